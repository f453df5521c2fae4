/*
 * Checks what launch shows before any press: the two tab titles, the white tab text, the
 * keep-screen-on and fullscreen window flags, and the first-run dialog's message.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// The launch
public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsTabsAndFirstRunDialog() throws Exception {
        launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Live Match", pager.getAdapter().getPageTitle(0));
        assertEquals("Full Scorecard", pager.getAdapter().getPageTitle(1));
        PagerTabStrip tabs = activity.findViewById(R.id.pager_tab_strip);
        // Child 1 of the tab strip is read as a tab title view.
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        int flags = activity.getWindow().getAttributes().flags;
        // Each flag is tested as a bit in the window's flag mask.
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You're first time user, you need to share app with 5 whatsapp contacts to continue",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
