/*
 * Opens the Full Scorecard tab and reads its expandable list row by row, as the adapter draws each
 * row. The tests check header and player rows, the strike-rate and economy rules, pull-to-refresh,
 * and the toast shown when the scorecard node is null.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The full scorecard, on the Full Scorecard tab
public class FullScorecardTest extends AppTestBase {
    /**
     * Set by openScorecard; row reads from it.
     */
    ExpandableListView list;

    void openScorecard() throws Exception {
        startApp();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        list = activity.findViewById(R.id.scoreExpandableView);
        // Waits until the first group is India and the refresh spinner has stopped, so no reload
        // is still running.
        waitUntil(() -> "India".equals(list.getExpandableListAdapter().getGroup(0)) && !MainActivity.fullscore.swipeRefreshLayout.isRefreshing());
    }

    // the texts of row i of the first innings, as its adapter draws it
    String row(int i) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A null convert view makes the adapter inflate a new row. The isLastChild flag is true
        // only for the final child.
        View row = adapter.getChildView(0, i, i == adapter.getChildrenCount(0) - 1, null, list);
        // Header rows have no player_name and give only their team text.
        if (row.findViewById(R.id.player_name) == null)
            return ((TextView) row.findViewById(R.id.team)).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.player_name, R.id.outstatus, R.id.runs_overs, R.id.balls_maidens, R.id.fours_runs, R.id.sixes_wickets, R.id.strikerate_economy}) {
            TextView view = row.findViewById(id);
            // Hidden cells are skipped, so a batsman with no out status gives six cells, not
            // seven.
            if (view.getVisibility() == View.VISIBLE)
                texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void bothInningsShowAndPullToRefreshReloads() throws Exception {
        openScorecard();
        assertEquals("England", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(0);
        // The seven rows are: batting header, batsman header, two batsmen, bowling header, bowler
        // header and one bowler.
        assertEquals(7, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Batting team", row(0));
        assertEquals("Batsman Name|R|B|4s|6s|SR|", row(1));
        // Worked example: 88 × 100 / 150 = 58.67.
        assertEquals("Rohit|88|150|10|2|58.67|", row(2));
        assertEquals("Gill|c Root b Anderson|30|45|4|0|66.67|", row(3));
        assertEquals("Bowling Team", row(4));
        assertEquals("Bowler Name|O|M|R|W|ER|", row(5));
        // Worked example: 15.3 overs is 93 balls, and 40 × 6 / 93 = 2.58.
        assertEquals("Anderson|15.3|5|40|1|2.58|", row(6));

        put("scorecards/m1/team1/teamName", "India A");
        // a pull calls the app's refresh listener once the spinner's animation ends, which Robolectric does not draw
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(MainActivity.fullscore.swipeRefreshLayout)).onRefresh();
        waitUntil(() -> "India A".equals(list.getExpandableListAdapter().getGroup(0)));
    }

    @Test
    public void strikeRateAndEconomyRules() throws Exception {
        put("scorecards/m1/team1/players/p2/player/balls", "0");
        put("scorecards/m1/team1/bowlers/b1/bowler", new JSONObject()
                .put("bowlerName", "Wood").put("maiden", "0").put("overs", "4.3").put("run", "27").put("wickets", "0"));
        openScorecard();
        // no balls faced: no strike rate; 4.3 overs are 27 balls
        assertEquals("Gill|c Root b Anderson|30|0|4|0||", row(3));
        // Worked example: 27 × 6 / 27 = 6.00.
        assertEquals("Wood|4.3|0|27|0|6.00|", row(6));
    }

    @Test
    public void scorecardThatCannotLoadToastsErrorLoading() throws Exception {
        // The backend answers "null" for this node.
        put("scorecards/m1", JSONObject.NULL);
        startApp();
        waitUntil(() -> "Error Loading".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner is stopped even when loading fails.
        assertFalse(MainActivity.fullscore.swipeRefreshLayout.isRefreshing());
    }
}
