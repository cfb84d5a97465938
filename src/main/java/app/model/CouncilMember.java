/*
 * Gson model of one council member with five String fields: name, designation, party, mobile and
 * img_url.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouncilMember {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("party")
    @Expose
    private String party;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * A string as received. Loading the image is left to the caller.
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

    public String getParty() {
        return party;
    }
}
