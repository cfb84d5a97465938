/*
 * Gson model pairing cat_id with description, both kept as strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintCategory {

    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("description")
    @Expose
    private String description;

    public String getCatId() {
        return catId;
    }

    public String getDescription() {
        return description;
    }
}
