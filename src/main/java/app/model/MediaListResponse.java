/*
 * Gson model of a media list reply: a numeric status code, a status description and a list of
 * media entries. Each entry carries a serial number, file URL, edition date, title and content
 * number.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaListResponse {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;
    @SerializedName("status_desc")
    @Expose
    private String statusDesc;
    @SerializedName("medialist")
    @Expose
    private List<MediaItem> medialist = null;

    public List<MediaItem> getMedialist() {
        return medialist;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * One media entry exactly as the server sends it; the edition date is a plain string, not a
     * parsed date.
     */
    public class MediaItem {

        @SerializedName("sno")
        @Expose
        private Integer sno;
        @SerializedName("file_url")
        @Expose
        private String fileUrl;
        @SerializedName("edition_date")
        @Expose
        private String editionDate;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("content_no")
        @Expose
        private String contentNo;

        public String getContentNo() {
            return contentNo;
        }

        public String getEditionDate() {
            return editionDate;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public Integer getSno() {
            return sno;
        }

        public String getTitle() {
            return title;
        }
    }
}
