/*
 * Wraps the JSON array under "designations". Each element is a RepresentativeDetail with name,
 * designation, mobile and image URL strings that Gson fills in.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicRepresentativeDetails {

    @SerializedName("designations")
    @Expose
    private List<RepresentativeDetail> designations = null;

    public List<RepresentativeDetail> getDesignations() {
        return designations;
    }

    public static class RepresentativeDetail {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        /**
         * Filled from the JSON key img_url; it is the one field whose Java name differs from its
         * key.
         */
        @SerializedName("img_url")
        @Expose
        private String imgUrl;

        public String getDesignation() {
            return designation;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }
}
