/*
 * Gson-filled record of an office contact with address, link and photo strings, each read from the
 * JSON key of the same name and null when that key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfficeContact {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("photo")
    @Expose
    private String photo;

    public String getAddress() {
        return address;
    }

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }
}
