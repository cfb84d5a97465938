/*
 * Gson model whose only key, ulblist, holds a list of Ulb rows. Each row has ulbid, ulbname and
 * tanker_status. The list is null when the key is missing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MunicipalityList {

    @SerializedName("ulblist")
    @Expose
    private List<Ulb> ulblist = null;

    public List<Ulb> getUlblist() {
        return ulblist;
    }

    public static class Ulb {

        @SerializedName("ulbid")
        @Expose
        private String ulbid;
        @SerializedName("ulbname")
        @Expose
        private String ulbname;
        /**
         * A String, so any check on it is a text comparison. It is null when the row omits the
         * key.
         */
        @SerializedName("tanker_status")
        @Expose
        private String tankerStatus;

        public String getTankerStatus() {
            return tankerStatus;
        }

        public String getUlbid() {
            return ulbid;
        }

        public String getUlbname() {
            return ulbname;
        }
    }
}
