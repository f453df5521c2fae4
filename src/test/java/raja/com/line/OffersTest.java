/*
 * Checks the text offer, the banner offer and the offers feed. Active offers appear and open their
 * links, inactive offers stay hidden, and the feed's entries are parsed.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;

// The text offer, the banner offer and the offers feed
public class OffersTest extends AppTestBase {

    /**
     * Clicks the view and returns the URI of the VIEW intent it started.
     */
    String openedLink(int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void textOfferIsShownAndOpensItsLinkWithHttp() throws Exception {
        launch();
        // The offer row appears once the offer has loaded.
        waitUntil(() -> activity.findViewById(R.id.llTextOffers).getVisibility() == View.VISIBLE);
        assertEquals("Join the fantasy league", text(R.id.textLinkOffers));
        assertEquals("http://fantasy.example/join", openedLink(R.id.textLinkOffers));
    }

    @Test
    public void bannerOfferIsLoadedAndOpensItsLink() throws Exception {
        launch();
        ImageView banner = activity.findViewById(R.id.IvBannerAdView);
        // The banner counts as ready only when it is visible and its image has been set.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE && banner.getDrawable() != null);
        assertEquals("https://fantasy.example/banner", openedLink(R.id.IvBannerAdView));
    }

    @Test
    public void inactiveOffersStayHidden() throws Exception {
        // Both offers are marked inactive.
        put("textOffers/textOffers", new JSONArray("[{\"data\": {\"isActive\": false, \"text\": \"Old\", \"link\": \"a.example\"}}]"));
        put("bannerOffers/bannerOffers", new JSONArray("[{\"data\": {\"isActive\": false, \"image\": \"https://beta-functions.example/banner.png\", \"link\": \"a.example\"}}]"));
        launch();
        // The offers are fetched but not shown. Ten more sleeps and idles, about 200 ms, give a
        // late show the chance to happen before the GONE checks.
        waitUntil(() -> MainActivity.scoreboard.textOffers != null && MainActivity.scoreboard.bannerOffers != null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.llTextOffers).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.IvBannerAdView).getVisibility());
    }

    @Test
    public void offersFeedIsParsed() throws Exception {
        launch();
        waitUntil(() -> MainActivity.scoreboard.offers != null);
        // The feed in the data has two offers.
        assertEquals(2, MainActivity.scoreboard.offers.getOffers().size());
    }
}
