/*
 * Gson model of a login reply carrying eleven fields. It includes status and message, user id,
 * type, name and email, ulbid, an id, an otp and OTP and login status values. Three of the fields
 * are boxed Integers and the rest are Strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * statusCode, otpStatus and loginStatus are Integers, so each is null when its key is missing.
     * Comparing one with == against an int unboxes it and throws NullPointerException in that
     * case.
     */
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_type")
    @Expose
    private String userType;
    /**
     * Read from the JSON key ulbid, kept apart from user_id and id.
     */
    @SerializedName("ulbid")
    @Expose
    private String ulbid;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("otp_status")
    @Expose
    private Integer otpStatus;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_email")
    @Expose
    private String userEmail;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("login_status")
    @Expose
    private Integer loginStatus;

    public String getId() {
        return id;
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }

    public String getMessage() {
        return message;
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

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }
}
