/*
 * Gson model of a service's details, holding two lists. info carries descriptive rows and docs
 * lists the documents, one doc_desc each. Either list is null when its key is absent from the
 * JSON.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CitizenServiceDetails {

    @SerializedName("info")
    @Expose
    private List<ServiceInfo> info = null;
    @SerializedName("docs")
    @Expose
    private List<ServiceDocument> docs = null;

    public List<ServiceDocument> getDocs() {
        return docs;
    }

    public List<ServiceInfo> getInfo() {
        return info;
    }

    /**
     * Six String fields. app_fee and fine_per_day are text, so any arithmetic needs the caller to
     * parse them first. A missing or non-numeric value would make that parse fail.
     */
    public static class ServiceInfo {

        @SerializedName("comp_desc")
        @Expose
        private String compDesc;
        @SerializedName("department_name")
        @Expose
        private String departmentName;
        @SerializedName("cutt_of_time")
        @Expose
        private String cuttOfTime;
        @SerializedName("app_fee")
        @Expose
        private String appFee;
        @SerializedName("fine_per_day")
        @Expose
        private String finePerDay;
        /**
         * Maps the JSON key mod as it stands.
         */
        @SerializedName("mod")
        @Expose
        private String mod;

        public String getAppFee() {
            return appFee;
        }

        public String getCompDesc() {
            return compDesc;
        }

        public String getCuttOfTime() {
            return cuttOfTime;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getFinePerDay() {
            return finePerDay;
        }

        public String getMod() {
            return mod;
        }
    }

    /**
     * Holds only doc_desc. Other keys in a docs entry are ignored.
     */
    public static class ServiceDocument {

        @SerializedName("doc_desc")
        @Expose
        private String docDesc;

        public String getDocDesc() {
            return docDesc;
        }
    }
}
