/*
 * Gson fills this read-only text-offer holder from the object under "data", mapping isActive, text
 * and link by their JSON names; a missing isActive stays false and missing strings stay null.
 */
package raja.com.line.textOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("link")
    @Expose
    private String link;

    public boolean getIsActive() {
        return isActive;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

}
