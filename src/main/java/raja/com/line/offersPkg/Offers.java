/*
 * Gson fills offers from the JSON array "offers" with untyped elements; if that key is absent,
 * getOffers returns null.
 */
package raja.com.line.offersPkg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Offers {

    @SerializedName("offers")
    @Expose
    private List<Object> offers = null;

    public List<Object> getOffers() {
        return offers;
    }

}
