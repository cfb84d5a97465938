/*
 * Holds the fb_link and twitter_link strings from a JSON reply, mapped by Gson to camel-case
 * fields that stay null if the keys are absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialContact {

    @SerializedName("fb_link")
    @Expose
    private String fbLink;
    @SerializedName("twitter_link")
    @Expose
    private String twitterLink;

    public String getFbLink() {
        return fbLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }
}
