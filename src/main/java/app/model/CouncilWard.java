/*
 * Gson model pairing ward_id with ward_desc, both kept as strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouncilWard {

    @SerializedName("ward_id")
    @Expose
    private String wardId;
    @SerializedName("ward_desc")
    @Expose
    private String wardDesc;

    public String getWardDesc() {
        return wardDesc;
    }

    public String getWardId() {
        return wardId;
    }
}
