/*
 * Opens the match picker from the title, checks its entries and which one is checked, and picks
 * one. The picked match must reach the title, the live score and the scorecard tab, and a pick
 * that no longer exists must fall back to the first match.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// Choosing a match
public class ChooseMatchTest extends AppTestBase {

    @Test
    public void pickingAnotherMatchSwitchesTitleAndBothTabs() throws Exception {
        orderMatchTwoFirst();
        startApp();
        assertEquals("Pakistan vs Australia, 3rd T20", text(R.id.match_title));
        activity.findViewById(R.id.match_title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose match", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        ListView list = dialog.getListView();
        assertEquals("Pakistan vs Australia, 3rd T20", list.getAdapter().getItem(0));
        assertEquals("India vs England, 1st Test", list.getAdapter().getItem(1));
        // The checked entry is the match currently shown.
        assertEquals(0, list.getCheckedItemPosition());

        // Picks position 1, the second entry.
        list.performItemClick(null, 1, 1);
        assertEquals("India vs England, 1st Test", text(R.id.match_title));
        waitForText(R.id.score, "212/4");
        // The scorecard tab reloads as well: its first innings group becomes India.
        waitUntil(() -> "India".equals(MainActivity.fullscore.expListView.getExpandableListAdapter().getGroup(0)));
    }

    @Test
    public void pickedMatchThatIsNoLongerListedFallsBackToTheFirst() throws Exception {
        // The default order shows m1 first, so picking position 1 below chooses m2.
        startApp();
        activity.findViewById(R.id.match_title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The list now holds only m2, so position 1 no longer exists and the first entry, m2, is
        // shown.
        put("liveMatches", new JSONObject().put("m2", data.getJSONObject("liveMatches").getJSONObject("m2")));
        controller.pause().resume();
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Pakistan vs Australia, 3rd T20", text(R.id.match_title));
    }
}
