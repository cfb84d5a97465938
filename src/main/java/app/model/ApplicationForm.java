/*
 * Gson model of a response that groups downloadable items under four JSON keys: ENGINEERING,
 * SANITATION, REVENUE and PENSION. Each key holds a list of its own nested item type. Every item
 * type carries the same two strings, sub_cat_desc and file_url. A list stays null when its key is
 * missing, so callers must check before iterating.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationForm {

    /**
     * The null initializer stays when the JSON omits the key. Gson assigns only keys that are
     * present.
     */
    @SerializedName("ENGINEERING")
    @Expose
    private List<EngineeringItem> engineering = null;
    @SerializedName("SANITATION")
    @Expose
    private List<SanitationItem> sanitation = null;
    @SerializedName("REVENUE")
    @Expose
    private List<RevenueItem> revenue = null;
    @SerializedName("PENSION")
    @Expose
    private List<PensionItem> pension = null;

    /**
     * The getters return the stored lists themselves, so a change made through one is seen by
     * every holder of this object.
     */
    public List<EngineeringItem> getENGINEERING() {
        return engineering;
    }

    public List<PensionItem> getPENSION() {
        return pension;
    }

    public List<RevenueItem> getREVENUE() {
        return revenue;
    }

    public List<SanitationItem> getSANITATION() {
        return sanitation;
    }

    /**
     * The four nested item classes are identical field for field but are separate types, so a list
     * of one cannot be used where another is expected.
     */
    public static class EngineeringItem {

        @SerializedName("sub_cat_desc")
        @Expose
        private String subCatDesc;
        @SerializedName("file_url")
        @Expose
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSubCatDesc() {
            return subCatDesc;
        }
    }

    public static class SanitationItem {

        @SerializedName("sub_cat_desc")
        @Expose
        private String subCatDesc;
        @SerializedName("file_url")
        @Expose
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSubCatDesc() {
            return subCatDesc;
        }
    }

    public static class RevenueItem {

        @SerializedName("sub_cat_desc")
        @Expose
        private String subCatDesc;
        @SerializedName("file_url")
        @Expose
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSubCatDesc() {
            return subCatDesc;
        }
    }

    public static class PensionItem {

        @SerializedName("sub_cat_desc")
        @Expose
        private String subCatDesc;
        @SerializedName("file_url")
        @Expose
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSubCatDesc() {
            return subCatDesc;
        }
    }
}
