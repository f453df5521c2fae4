/*
 * A single Robolectric test drives the app from start to finish. It starts the backend, builds and
 * resumes MainActivity, and then drains the main looper repeatedly so that work posted from
 * background threads lands. After that it dumps the visible texts of the window and of the latest
 * dialog, if one is showing, and draws the decor view into a PNG.
 */
package raja.com.line;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

// The start: mvn test -Dtest=StartApp (see README). Runs the app on Robolectric against the
// backend stand-in serving stubs/data, prints the texts on screen and saves target/screenshot.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend is started before the activity is built; according to the database stub, its
        // pollers read their URL from a system property that the backend sets.
        Backend.serve(new File("stubs/data"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eighty rounds of idle() plus a 25 ms sleep give about two seconds: idle runs queued
        // main-thread tasks, and the sleep lets background threads, such as pollers working every
        // 500 ms, finish their reads and post results, which the next idle() then runs.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // getLatestDialog returns null if no dialog was ever shown, and isShowing skips one that
        // has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The size comes from the laid-out decor view; Bitmap.createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Walks the views depth-first and prints, indented by two spaces, every TextView (including
     * subclasses such as Button) that is shown and has non-empty text.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
