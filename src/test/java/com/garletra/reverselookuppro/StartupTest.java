/*
 * Covers FRun's area-code form, the rate prompt timed by rate_time_choice, the update notice fed
 * by a local HTTP server, the hotspot flag and the FAQ screens. Each rate test backdates the
 * stored prompt time and then starts MA through startMain. startWithServerVersion rewrites the
 * update data and serves it on the port named by the http.proxyPort property. It then waits on
 * real threads for the background check to store its result.
 */
package com.garletra.reverselookuppro;

import static com.garletra.reverselookuppro.TestSupport.idle;
import static com.garletra.reverselookuppro.TestSupport.nextStarted;
import static com.garletra.reverselookuppro.TestSupport.prefs;
import static com.garletra.reverselookuppro.TestSupport.row;
import static com.garletra.reverselookuppro.TestSupport.startMain;
import static com.garletra.reverselookuppro.TestSupport.texts;
import static com.garletra.reverselookuppro.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garletra.reverselookuppro.lookup.HotspotDetector;
import com.garletra.reverselookuppro.lookup.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * 86,400,000 ms; the 1000L factor makes the product long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void areaCodeScreenChecksTheEntryAndSavesThreeCharacters() {
        FRun screen = Robolectric.buildActivity(FRun.class).setup().get();
        // FRun's fields are found in the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText areaCode = (EditText) dialog.findViewById(R.id.edtAreaCode);
        View done = dialog.findViewById(R.id.btnGotIt);

        // An empty entry, then two digits, are refused with different toasts and the screen stays
        // open; three digits are saved.
        done.performClick();
        assertEquals("A Local Area Code is Required!", ShadowToast.getTextOfLatestToast());
        areaCode.setText("41");
        done.performClick();
        assertEquals("A 3-Digit Local Area Code is Required!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        areaCode.setText("415");
        done.performClick();
        assertEquals("415", prefs().getString("pref_prefix", null));
        assertFalse(prefs().getBoolean("first_run_prompt4", true));
        assertTrue(screen.isFinishing());
    }

    private Dialog startWithLastPrompt(long age) {
        prefs().putLong("rate_time_choice", System.currentTimeMillis() - age);
        startMain();
        // getLatestDialog keeps the last dialog of the whole test, so a later start that shows
        // none still returns an earlier one; reset below clears it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptShowsAfterThreeDaysAndRateOpensTheStore() {
        // A two-day-old stamp shows no prompt, a four-day-old one does, so the threshold lies
        // between.
        assertNull(startWithLastPrompt(2 * DAY));
        Dialog prompt = startWithLastPrompt(4 * DAY);
        prompt.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.garletra.reverselookuppro", nextStarted().getDataString());
        assertTrue(prefs().getBoolean("rate_no_more", false));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void ratePromptLaterWaitsAgainAndNeverStopsIt() {
        startWithLastPrompt(4 * DAY).findViewById(R.id.btnLater).performClick();
        // Later stores the current time, so the wait starts again.
        assertTrue(System.currentTimeMillis() - prefs().getLong("rate_time_choice", 0) < DAY);
        startWithLastPrompt(4 * DAY).findViewById(R.id.btnNever).performClick();
        // Clears the dialog from the previous start so null reflects only the third start.
        ShadowDialog.reset();
        assertNull(startWithLastPrompt(4 * DAY));
    }

    /** Starts MA with the update server stand-in reporting versionCode, and waits for the notice. */
    private MA startWithServerVersion(int versionCode) throws Exception {
        Path data = Files.createTempFile("update", ".json");
        // If the data file lacks that exact text, the served code stays unchanged and the check
        // below fails.
        Files.write(data, Files.readString(Path.of("stubs/update-server/update.json"))
                .replace("\"vcode\": 40", "\"vcode\": " + versionCode).getBytes());
        // Integer.getInteger gives null when the property is unset, and unboxing it then throws
        // NullPointerException.
        HttpServer server = UpdateServer.start(Integer.getInteger("http.proxyPort"), data);
        try {
            // Set to -1 first so the check below proves the update request stored the served code.
            prefs().putInt("latest_vcode2", -1);
            MA activity = startMain();
            // Polls up to 100 times 50 ms, five seconds, for the background check to stamp
            // call_update_wait2.
            for (int i = 0; i < 100 && prefs().getLong("call_update_wait2", 0) == 0; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            // Runs the main-looper tasks posted by the background check before the notice is
            // inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(versionCode, prefs().getInt("latest_vcode2", 0));
            return activity;
        } finally {
            // Stopped even on failure, freeing the port for the next call in the same test.
            server.stop(0);
        }
    }

    @Test
    public void updateNoticeShowsOnlyForANewerVersion() throws Exception {
        MA activity = startWithServerVersion(41);
        View notice = activity.findViewById(R.id.linUpdateNotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("market://details?id=com.garletra.reverselookuppro", nextStarted().getDataString());
        assertEquals(0, prefs().getLong("call_update_wait2", -1));

        activity = startWithServerVersion(40);
        assertEquals(View.GONE, activity.findViewById(R.id.linUpdateNotice).getVisibility());
    }

    @Test
    public void updateResponseNamingAHotspotIsNoted() {
        // The checker is constructed and discarded; only effects of its constructor can matter
        // here.
        new UpdateChecker(startMain());
        HotspotDetector.checkMetroHotspot("<p>{\"ssid\": \"Metropcs 4G Mobile Hotspot\"}</p>");
        assertTrue(prefs().getBoolean("is_metro", false));
    }

    @Test
    public void faqSectionOpensItsQuestions() {
        MA main = startMain();
        main.selectScreen(6);
        idle();
        Fragment faq = main.getSupportFragmentManager().findFragmentByTag("normal_tag");
        ListView sections = (ListView) faq.getView().findViewById(R.id.list);
        row(sections, "Troubleshooting").findViewById(R.id.button).performClick();
        Intent intent = nextStarted();
        // The section's button records an intent carrying faq_index, which is then used to build
        // FQ.
        assertEquals(15, intent.getIntExtra("faq_index", 0));

        FQ screen = Robolectric.buildActivity(FQ.class, intent).setup().get();
        idle();
        assertEquals("FAQ: Troubleshooting", screen.getTitle().toString());
        String questions = texts(rows((ListView) screen.findViewById(R.id.list)));
        assertTrue(questions, questions.contains("Internet Connection?"));
        assertTrue(questions.contains("Theme shortcut not changing?"));
    }
}
