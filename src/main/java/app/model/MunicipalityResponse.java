/*
 * Gson model of a municipality reply holding a ULB id and name, a string status code and a
 * message. It implements Serializable so the whole object can go through Java serialization, for
 * example as a Bundle extra.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MunicipalityResponse implements Serializable {

    @SerializedName("ulbid")
    @Expose
    private String ulbId;
    @SerializedName("ulbname")
    @Expose
    private String ulbName;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("message")
    @Expose
    private String message;


    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getUlbid() {
        return ulbId;
    }

    public String getUlbname() {
        return ulbName;
    }
}
