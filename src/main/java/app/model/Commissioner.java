/*
 * Gson model of seven String fields from one JSON object: comm_name, photo, email, designation,
 * fax, land_line and mobile. Any key absent from the reply leaves its field null.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Commissioner {

    @SerializedName("comm_name")
    @Expose
    private String commName;
    /**
     * Kept as the received string. Nothing in this class loads or checks it.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("fax")
    @Expose
    private String fax;
    @SerializedName("land_line")
    @Expose
    private String landLine;
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getCommName() {
        return commName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getLandLine() {
        return landLine;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }
}
