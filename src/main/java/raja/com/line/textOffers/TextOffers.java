/*
 * Holds the text offer list that Gson maps to and from a JSON object.
 */
package raja.com.line.textOffers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextOffers {

    @SerializedName("textOffers")
    @Expose
    private List<TextOffer> textOffers = null;

    public List<TextOffer> getTextOffers() {
        return textOffers;
    }

    public void setTextOffers(List<TextOffer> textOffers) {
        this.textOffers = textOffers;
    }

}
