/*
 * Gson model of one complaint row with nine String fields. These include grievance_id, the status
 * text, address, subject, file_url and rating_no. All values stay as received text.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintItem {

    @SerializedName("file_url")
    @Expose
    private String fileUrl;
    @SerializedName("date_regd")
    @Expose
    private String dateRegd;
    @SerializedName("grievance_id")
    @Expose
    private String grievanceId;
    @SerializedName("comp_desc")
    @Expose
    private String compDesc;
    @SerializedName("grievance_status_desc")
    @Expose
    private String grievanceStatusDesc;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * Held as a String, so the caller must parse it before doing any numeric comparison. An absent
     * key leaves it null.
     */
    @SerializedName("rating_no")
    @Expose
    private String ratingNo;
    /**
     * Null when the JSON row has no comment_desc key.
     */
    @SerializedName("comment_desc")
    @Expose
    private String commentDesc;

    public String getAddress() {
        return address;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public String getCompDesc() {
        return compDesc;
    }

    public String getDateRegd() {
        return dateRegd;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getGrievanceId() {
        return grievanceId;
    }

    public String getGrievanceStatusDesc() {
        return grievanceStatusDesc;
    }

    public String getRatingNo() {
        return ratingNo;
    }

    public String getSubject() {
        return subject;
    }
}
