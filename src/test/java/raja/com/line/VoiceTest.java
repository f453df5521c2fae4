/*
 * Reads what MainActivity's text-to-speech has spoken on m1: ball and session updates, and the
 * score at "OVER", in each language. It also checks that switched-off parts stay silent and that
 * the switches survive a new launch through the "speech" preferences.
 */
package raja.com.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.util.List;

import org.junit.Test;

// Voice, on the test match m1 (Hindi by default)
public class VoiceTest extends AppTestBase {

    List<String> spoken() {
        // Robolectric's shadow records each text passed to the engine.
        return shadowOf(MainActivity.scoreboard.tts).getSpokenTextList();
    }

    void waitToSpeak(String text) throws Exception {
        try {
            waitUntil(() -> spoken().contains(text));
        } catch (AssertionError e) {
            // On timeout, comparing the text with the whole list shows what was actually spoken.
            assertEquals(text, spoken());
        }
    }

    void toggle(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void ballsSessionsAndOverAreSpoken() throws Exception {
        startApp();
        waitToSpeak("चोका आया चोका");
        waitToSpeak("230");
        waitToSpeak("235");

        // "OVER" makes the app speak the score and wickets.
        put("scoreboards/m1/currentball", "OVER");
        waitToSpeak("212 रन पर 4 विकेट ");

        // Switching the language makes the next ball and session updates spoken in English.
        toggle(R.id.langToggle);
        put("scoreboards/m1/currentball", "4");
        waitToSpeak("Four Four Four");
        put("scoreboards/m1/session", "240");
        waitToSpeak("240");
    }

    @Test
    public void switchedOffPartsAreSilentAndSettingsAreKept() throws Exception {
        startApp();
        waitToSpeak("चोका आया चोका");
        toggle(R.id.ballUpdateSpeechSwitch);
        toggle(R.id.sessionUpdateSpeechSwitch);
        toggle(R.id.langToggle);
        put("scoreboards/m1/currentball", "6");
        put("scoreboards/m1/session", "240");
        // Waiting for the session value on screen shows that the update arrived, so the silence
        // checks below mean something.
        waitForText(R.id.sessionLeft, "240");
        assertEquals("6", text(R.id.ball));
        assertFalse(spoken().contains("Six Six Six"));
        assertFalse(spoken().contains("240"));

        SharedPreferences speech = activity.getSharedPreferences("speech", 0);
        // All three switches were stored as false.
        assertEquals("false false false", speech.getBoolean("ballUpdateSpeechOn", true) + " "
                + speech.getBoolean("sessionSpeechOn", true) + " " + speech.getBoolean("lang", true));
        controller.pause();
        // A fresh launch reads the stored settings back into the switches.
        launch();
        waitUntil(() -> activity.findViewById(R.id.langToggle) != null);
        for (int id : new int[]{R.id.ballUpdateSpeechSwitch, R.id.sessionUpdateSpeechSwitch, R.id.langToggle})
            assertFalse(((CompoundButton) activity.findViewById(id)).isChecked());
    }
}
