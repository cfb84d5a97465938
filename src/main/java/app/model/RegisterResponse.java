/*
 * Gson target for the register reply: a numeric status code and OTP status, plus message, user id,
 * user type, ulbid and OTP strings, each null when its key is missing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    /**
     * Boxed Integer, so an absent status_code reads as null rather than 0, and unboxing that null
     * into an int throws a NullPointerException.
     */
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_type")
    @Expose
    private String userType;
    @SerializedName("ulbid")
    @Expose
    private String ulbid;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("otp_status")
    @Expose
    private Integer otpStatus;

    public String getMsg() {
        return msg;
    }

    public String getOtp() {
        return otp;
    }

    public Integer getOtpStatus() {
        return otpStatus;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getUlbid() {
        return ulbid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}
