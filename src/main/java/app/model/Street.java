/*
 * One street row from JSON with a street_id and a street_desc, both strings;
 * RegisterComplaintActivity copies them into parallel lists for its street spinner.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Street {

    @SerializedName("street_id")
    @Expose
    private String streetId;
    @SerializedName("street_desc")
    @Expose
    private String streetDesc;

    public String getStreetDesc() {
        return streetDesc;
    }

    public String getStreetId() {
        return streetId;
    }
}
