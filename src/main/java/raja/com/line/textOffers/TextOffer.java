/*
 * Gson wrapper: getData returns the text-offer entry parsed from the JSON key "data", or null when
 * that key is absent.
 */
package raja.com.line.textOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextOffer {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
