/*
 * Gson model of one service request as the server reports it: id, date, time, address and amount.
 * Every field, the amount included, stays a string, so a caller must parse it before doing
 * arithmetic or date handling.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestDetails {

    @SerializedName("req_id")
    @Expose
    private String reqId;
    @SerializedName("req_date")
    @Expose
    private String reqDate;
    @SerializedName("req_time")
    @Expose
    private String reqTime;
    @SerializedName("req_address")
    @Expose
    private String reqAddress;
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getReqAddress() {
        return reqAddress;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getReqId() {
        return reqId;
    }

    public String getReqTime() {
        return reqTime;
    }
}
