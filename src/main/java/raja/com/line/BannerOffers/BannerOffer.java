/*
 * Gson wrapper: getData returns the banner entry parsed from the JSON key "data", or null when
 * that key is absent.
 */
package raja.com.line.BannerOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerOffer {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
