/*
 * Gson target that keeps only the status_desc text of a reply, which is null when absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TankerResponse {

    @SerializedName("status_desc")
    @Expose
    private String statusDesc;

    public String getStatusDesc() {
        return statusDesc;
    }
}
