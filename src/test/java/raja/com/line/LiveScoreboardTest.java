/*
 * Shows m2 first, then checks every field of the live scoreboard. It also follows live updates of
 * the ball, score, session and innings, and which layouts hide in each case.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

// The live scoreboard: the limited-overs match m2, in its 2nd innings
public class LiveScoreboardTest extends AppTestBase {

    @Before
    public void showLimitedOversMatch() throws Exception {
        orderMatchTwoFirst();
        startApp();
        waitForText(R.id.score, "95/3");
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void everyFieldIsShownAndFollowsChanges() throws Exception {
        // One joined string shows every field that differs in a single failure.
        assertEquals("Chase on|60|62|AUS|Smith *|30|20|Warner|50|35|Shaheen|1 6 0 W|Need a boundary|AUS|Head 12(10)|Wicket|66/10",
                String.join("|", text(R.id.comment), text(R.id.bhavLeft), text(R.id.bhavRight), text(R.id.rateTeam),
                        text(R.id.player1), text(R.id.player1_run), text(R.id.player1_balls),
                        text(R.id.player2), text(R.id.player2_run), text(R.id.player2_balls),
                        text(R.id.bowler), text(R.id.thisover), text(R.id.comment2), text(R.id.scorelabel),
                        text(R.id.lastWicket), text(R.id.ball), text(R.id.need)));
        // The ball text's size depends on its value: 18 for "Wicket" and 40 for "4".
        assertEquals(18f, ((TextView) activity.findViewById(R.id.ball)).getTextSize(), 0.01);
        // The second-team and draw rate rows are hidden for this match.
        assertEquals(View.GONE, visibility(R.id.bhavTeam2Layout));
        assertEquals(View.GONE, visibility(R.id.bhavDrawLayout));

        put("scoreboards/m2/currentball", "4");
        put("scoreboards/m2/score", "99");
        waitForText(R.id.score, "99/3");
        assertEquals("4", text(R.id.ball));
        assertEquals(40f, ((TextView) activity.findViewById(R.id.ball)).getTextSize(), 0.01);
    }

    @Test
    public void sessionRunRatesAndRequiredRate() throws Exception {
        assertEquals(View.VISIBLE, visibility(R.id.overLayout));
        // session of 20 overs: 120 - 110 balls left, 100 - 95 runs to pass
        assertEquals("20 over|98|100|10|5", String.join("|", text(R.id.session_overs), text(R.id.sessionLeft),
                text(R.id.overRight), text(R.id.sessionPassLeft), text(R.id.sessionPassRight)));
        // 95 runs in 110 balls; 66 needed from 10 balls
        assertEquals("5.18|18.2|39.6", String.join("|", text(R.id.crr), text(R.id.overs), text(R.id.rr)));

        // A session of "0" hides the session layout.
        put("scoreboards/m2/session2", "0");
        put("scoreboards/m2/remainingballs", "0");
        // With no balls remaining the need text reads "66/0", and the required rate below is left
        // empty instead of dividing by zero.
        waitForText(R.id.need, "66/0");
        assertEquals(View.GONE, visibility(R.id.overLayout));
        assertEquals("", text(R.id.rr));

        // In the first innings nothing is needed, so the need text shows "-" and the required-rate
        // layout becomes invisible.
        put("scoreboards/m2/inning", "1");
        waitForText(R.id.need, "-");
        assertEquals(View.INVISIBLE, visibility(R.id.rrLayout));
    }
}
