/*
 * Sets up each test in a fresh temporary folder holding a copy of the data files, parses its
 * db.json, and points the backend at that folder. Tests change the data with put, which rewrites
 * db.json; the backend reads that file again on each request, so the app sees the change on its
 * next fetch. A test then launches MainActivity through a Robolectric controller and polls the
 * main looper until a view shows what is expected. The activity is paused after each test.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

// Runs MainActivity as Robolectric starts it, against the backend stand-in serving a copy of stubs/data.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File db;
    JSONObject data;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void serveData() throws Exception {
        // This is a static field, so it is reset here; otherwise a match picked in an earlier test
        // in the same JVM would carry over.
        MainActivity.this_match = -1;
        File dir = folder.newFolder();
        // Copying keeps put's writes away from stubs/data, so each test starts from the same data.
        for (File file : new File("stubs/data").listFiles())
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        db = new File(dir, "db.json");
        data = new JSONObject(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
        // Only the first call starts the server; later calls just switch the folder it reads from.
        Backend.serve(dir);
    }

    @After
    public void pauseApp() {
        if (controller != null)
            controller.pause();
    }

    // sets the node at a path such as "scoreboards/m1/score" in the backend's data (a live update)
    void put(String path, Object value) throws Exception {
        // Every name but the last must already name an object, or getJSONObject throws. For
        // "scoreboards/m1/score" the loop walks to scoreboards, then m1, and sets score there.
        // Passing JSONObject.NULL makes the node null.
        String[] names = path.split("/");
        JSONObject node = data;
        for (int i = 0; i < names.length - 1; i++)
            node = node.getJSONObject(names[i]);
        node.put(names[names.length - 1], value);
        // The whole tree is written back, not just the changed node.
        Files.write(db.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    // the limited-overs match m2, second in the data, becomes the one with order "0"
    void orderMatchTwoFirst() throws Exception {
        put("liveMatches/m1/order", "1");
        put("liveMatches/m2/order", "0");
    }

    void launch() {
        // setup() takes the activity through creation to resumed and visible, so the first-run
        // dialog is already showing afterwards.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // the first-run dialog: press "Okay", then come back to the app from WhatsApp
    void pressOkay() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click queued on the main looper, so their effects are visible on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // launched, past the first-run dialog, with the shown match loaded
    void startApp() throws Exception {
        launch();
        pressOkay();
        // A pause followed by a resume acts as the return to the app, which is when the matches
        // load.
        controller.pause().resume();
        // An empty score or "0/0" both count as not loaded yet.
        waitUntil(() -> !text(R.id.score).isEmpty() && !text(R.id.score).equals("0/0"));
    }

    /**
     * Polls about every 25 ms for up to 10 s. It idles the main looper before each check so posted
     * results apply, and sleeps between checks so the background fetches can progress. The
     * condition is checked before the deadline, so a last-moment success still passes.
     */
    void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            Thread.sleep(25);
        }
    }

    String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void waitForText(int id, String expected) throws Exception {
        try {
            // On timeout the assertion below reports both the expected and the actual text,
            // instead of the bare "timed out waiting".
            waitUntil(() -> text(id).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, text(id));
        }
    }
}
