/*
 * Gson model of one status reply with nine String fields. A status_code and an error_desc sit
 * beside the applicant's name, mobile, ward, subject and grievance status. Every value, including
 * date_regd and cutt_of_time, is kept as the raw text received. No parsing happens here.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationStatus {

    /**
     * A String, so checks on it must compare text, not numbers.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("error_desc")
    @Expose
    private String errorDesc;
    @SerializedName("person_name")
    @Expose
    private String personName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("ward_id")
    @Expose
    private String wardId;
    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * Held as received. Any date handling is left to the caller.
     */
    @SerializedName("date_regd")
    @Expose
    private String dateRegd;
    /**
     * The Java name follows the JSON key's spelling, cutt_of_time.
     */
    @SerializedName("cutt_of_time")
    @Expose
    private String cuttOfTime;
    @SerializedName("grievance_status_desc")
    @Expose
    private String grievanceStatusDesc;

    public String getCuttOfTime() {
        return cuttOfTime;
    }

    public String getDateRegd() {
        return dateRegd;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getGrievanceStatusDesc() {
        return grievanceStatusDesc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPersonName() {
        return personName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getSubject() {
        return subject;
    }

    public String getWardId() {
        return wardId;
    }
}
