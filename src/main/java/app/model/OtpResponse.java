/*
 * Gson model of an OTP reply with a message, a username and two integer codes, otp_status and
 * status_code. Both codes are boxed Integers and are null when their key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("otp_status")
    @Expose
    private Integer otpStatus;
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public Integer getOtpStatus() {
        return otpStatus;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getUsername() {
        return username;
    }
}
