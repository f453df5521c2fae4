/*
 * Gson fills this read-only holder from the object under "data", mapping isActive, image and link
 * by their JSON names; a missing isActive stays false and missing strings stay null.
 */
package raja.com.line.BannerOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("link")
    @Expose
    private String link;

    public boolean getIsActive() {
        return isActive;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

}
