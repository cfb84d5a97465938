/*
 * Gson model of an upload reply with three strings: status_code, status_desc and message.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintUploadResponse {

    /**
     * Here status_code is a String, whereas LoginResponse and LogoutResponse read the same key as
     * an Integer.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_desc")
    @Expose
    private String statusDesc;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
