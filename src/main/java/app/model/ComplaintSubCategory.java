/*
 * Gson model pairing sub_cat_id with sub_desc, both kept as strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintSubCategory {

    @SerializedName("sub_cat_id")
    @Expose
    private String subCatId;
    @SerializedName("sub_desc")
    @Expose
    private String subDesc;

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubDesc() {
        return subDesc;
    }
}
