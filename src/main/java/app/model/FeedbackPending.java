/*
 * Gson model pairing grievance_id with comp_desc, both kept as strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackPending {

    @SerializedName("grievance_id")
    @Expose
    private String grievanceId;
    @SerializedName("comp_desc")
    @Expose
    private String compDesc;

    public String getCompDesc() {
        return compDesc;
    }

    public String getGrievanceId() {
        return grievanceId;
    }
}
