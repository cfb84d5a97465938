/*
 * Gson model pairing sub_option_id with description, both kept as strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackSubOption {

    @SerializedName("sub_option_id")
    @Expose
    private String subOptionId;
    @SerializedName("description")
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }

    public String getSubOptionId() {
        return subOptionId;
    }
}
