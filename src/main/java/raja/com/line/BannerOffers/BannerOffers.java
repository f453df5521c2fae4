/*
 * Holds the banner offer list that Gson maps to and from a JSON object.
 */
package raja.com.line.BannerOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerOffers {

    @SerializedName("bannerOffers")
    @Expose
    private List<BannerOffer> bannerOffers = null;

    public List<BannerOffer> getBannerOffers() {
        return bannerOffers;
    }

    public void setBannerOffers(List<BannerOffer> bannerOffers) {
        this.bannerOffers = bannerOffers;
    }

}
