/*
 * Checks how the loaded match list is sorted and which match is shown. It also checks how
 * second-innings values are stored, and that a failed load or an empty list still takes the
 * loading dialog down.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The live match list
public class MatchListTest extends AppTestBase {

    @Test
    public void orderZeroMatchIsShownAndHandedToBothTabs() throws Exception {
        orderMatchTwoFirst();
        startApp();
        assertEquals("Pakistan vs Australia, 3rd T20", text(R.id.match_title));
        // The shown match's key and type reach the scoreboard, and the same key reaches the
        // scorecard tab.
        assertEquals("m2", MainActivity.scoreboard.currentKey);
        assertEquals(2, MainActivity.scoreboard.type);
        assertEquals("m2", MainActivity.fullscore.key);
        // The list is sorted by order, so m2 with "0" comes before m1.
        assertEquals("m2", MainActivity.liveMatchDetailsArrayList.get(0).getKey());
        assertEquals("m1", MainActivity.liveMatchDetailsArrayList.get(1).getKey());
    }

    @Test
    public void secondInningsSwapsScoreWicketAndBalls() throws Exception {
        startApp();
        LiveMatchDetails first = MainActivity.liveMatchDetailsArrayList.get(0);
        LiveMatchDetails second = MainActivity.liveMatchDetailsArrayList.get(1);
        assertEquals("212 4 180", first.score + " " + first.wicket + " " + first.ballsdone);
        // In m2's second innings, score, wicket and balls hold 95, 3 and 120, while the second set
        // holds 160, 6 and 110.
        assertEquals("95 3 120 160 6 110", second.score + " " + second.wicket + " " + second.ballsdone + " "
                + second.score2 + " " + second.wicket2 + " " + second.ballsdone2);
    }

    @Test
    public void withoutOrderZeroTheFirstMatchIsShown() throws Exception {
        // No match has order "0", so the first match after sorting, m2, is shown.
        put("liveMatches/m1/order", "2");
        startApp();
        assertEquals("Pakistan vs Australia, 3rd T20", text(R.id.match_title));
        assertEquals("m2", MainActivity.scoreboard.currentKey);
    }

    @Test
    public void loadThatFailsOrBringsNoMatchTakesLoadingDown() throws Exception {
        // A null list makes the load fail, which toasts "Error Loading" and closes the dialog.
        put("liveMatches", JSONObject.NULL);
        launch();
        pressOkay();
        controller.pause().resume();
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Error Loading", ShadowToast.getTextOfLatestToast());

        // a match that lacks its fields is skipped, leaving none
        put("liveMatches", new JSONObject().put("m1", new JSONObject().put("title", "India vs England, 1st Test")));
        controller.pause().resume();
        waitUntil(() -> !activity.progressDialog.isShowing());
        // The title stays empty because no match was kept.
        assertEquals("", text(R.id.match_title));
    }
}
