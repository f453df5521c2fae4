/*
 * Tests pressing Okay on the first-run dialog: the app records a value in preferences and tries to
 * share on WhatsApp. Matches load whether the share starts or fails.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The first-run share
public class FirstRunShareTest extends AppTestBase {

    @Test
    public void okaySharesOnWhatsappAndMatchesLoadOnReturn() throws Exception {
        launch();
        pressOkay();
        // Okay stores checkId in the "check" preferences; -1 here would mean nothing was stored.
        assertEquals(3, activity.getSharedPreferences("check", 0).getInt("checkId", -1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=raja.com.line"));

        // On return the loading dialog shows "Loading..." until the first match's title appears.
        controller.pause().resume();
        assertTrue(activity.progressDialog.isShowing());
        assertEquals("Loading...", shadowOf(activity.progressDialog).getMessage());
        waitForText(R.id.match_title, "India vs England, 1st Test");
    }

    @Test
    public void shareThatCannotStartToastsAndMatchesLoad() throws Exception {
        // With this set, starting an activity that nothing resolves throws, so the share fails and
        // the app toasts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        pressOkay();
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        waitForText(R.id.match_title, "India vs England, 1st Test");
    }
}
