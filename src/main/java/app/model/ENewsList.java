/*
 * Gson model of one e-news edition. The row has sno, content_no, description, edition_date,
 * edition_desc and file_url.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENewsList {

    /**
     * sno is the only non-String field. As a boxed Integer it is null when absent, and unboxing it
     * to int would then throw NullPointerException.
     */
    @SerializedName("sno")
    @Expose
    private Integer sno;
    @SerializedName("content_no")
    @Expose
    private String contentNo;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as raw text. No date parsing happens here.
     */
    @SerializedName("edition_date")
    @Expose
    private String editionDate;
    @SerializedName("edition_desc")
    @Expose
    private String editionDesc;
    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    public String getContentNo() {
        return contentNo;
    }

    public String getDescription() {
        return description;
    }

    public String getEditionDate() {
        return editionDate;
    }

    public String getEditionDesc() {
        return editionDesc;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Integer getSno() {
        return sno;
    }
}
