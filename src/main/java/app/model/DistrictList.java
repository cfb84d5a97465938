/*
 * Gson model whose only key, distic, holds a list of District rows. Each row has distid and
 * distname.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictList {

    /**
     * The field keeps the JSON spelling distic and stays null when the key is absent.
     */
    @SerializedName("distic")
    @Expose
    private List<District> distic = null;

    public List<District> getDistic() {
        return distic;
    }

    public static class District {

        @SerializedName("distid")
        @Expose
        private String distid;
        @SerializedName("distname")
        @Expose
        private String distname;

        public String getDistid() {
            return distid;
        }

        public String getDistname() {
            return distname;
        }
    }
}
