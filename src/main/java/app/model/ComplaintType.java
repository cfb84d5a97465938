/*
 * Gson model over the cs_id and cs_desc keys, the same keys CitizenService maps, so the same JSON
 * parses into either class.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintType {

    @SerializedName("cs_id")
    @Expose
    private String csId;
    @SerializedName("cs_desc")
    @Expose
    private String csDesc;

    public String getCsDesc() {
        return csDesc;
    }

    public String getCsId() {
        return csId;
    }
}
