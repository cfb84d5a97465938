/*
 * Wraps the JSON array under the key distic. Each RepresentItem carries only a designation string
 * and a mobile string.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicRepresentativeList {

    @SerializedName("distic")
    @Expose
    private List<RepresentItem> distic = null;

    public List<RepresentItem> getDistic() {
        return distic;
    }

    public static class RepresentItem {

        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("mobile")
        @Expose
        private String mobile;

        public String getDesignation() {
            return designation;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
