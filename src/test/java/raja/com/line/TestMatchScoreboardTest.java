/*
 * Shows the default match m1, a test match. Checks the second-team and draw rates that only this
 * type shows, and that a draw-rate update reaches the screen.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

// The test-match scoreboard: m1, type 1
public class TestMatchScoreboardTest extends AppTestBase {

    @Test
    public void teamTwoAndDrawRatesAreShown() throws Exception {
        startApp();
        waitForText(R.id.score, "212/4");
        // Worked numbers: 212 × 6 / 180 = 7.07, and 180 balls is 30.0 overs.
        assertEquals("20|22|ENG|70|75|Rohit *|7.07|30.0", String.join("|", text(R.id.bhavTeam2Left),
                text(R.id.bhavTeam2Right), text(R.id.rateTeam2), text(R.id.bhavDrawLeft), text(R.id.bhavDrawRight),
                text(R.id.player1), text(R.id.crr), text(R.id.overs)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bhavTeam2Layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bhavTeam2LayoutView).getVisibility());
        // These three layouts are visible for this match type.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bhavDrawLayout).getVisibility());

        put("scoreboards/m1/rateD", "80");
        waitForText(R.id.bhavDrawLeft, "80");
    }
}
