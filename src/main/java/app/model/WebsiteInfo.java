/*
 * Gson model wrapping the single string read from the website key.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebsiteInfo {

    @SerializedName("website")
    @Expose
    private String website;

    public String getWebsite() {
        return website;
    }
}
