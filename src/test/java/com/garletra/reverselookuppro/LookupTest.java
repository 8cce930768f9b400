/*
 * Tests number lookup end to end: typing a number on the MA search screen, the RA results and
 * their action rows, the ExtS engine list, and the AppUtils number rules. search drives the search
 * screen held by the main field, so each test that calls it sets main first; recent reads stored
 * lookups back through its own NoteStore.
 */
package com.garletra.reverselookuppro;

import static com.garletra.reverselookuppro.TestSupport.app;
import static com.garletra.reverselookuppro.TestSupport.inlineTasks;
import static com.garletra.reverselookuppro.TestSupport.nextStarted;
import static com.garletra.reverselookuppro.TestSupport.prefs;
import static com.garletra.reverselookuppro.TestSupport.row;
import static com.garletra.reverselookuppro.TestSupport.rows;
import static com.garletra.reverselookuppro.TestSupport.start;
import static com.garletra.reverselookuppro.TestSupport.startMain;
import static com.garletra.reverselookuppro.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.ContactItem;
import com.garletra.reverselookuppro.g.RecentItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    private MA main;

    @Before
    public void setUp() {
        inlineTasks();
    }

    private void search(String typed) {
        View screen = main.getSupportFragmentManager().findFragmentByTag("normal_tag").getView();
        ((EditText) screen.findViewById(R.id.edtNumber)).setText(typed);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void manualSearchOpensTheResultsForTheTenDigitNumber() {
        main = startMain();
        // Punctuation is stripped, so the formatted number reaches RA as ten digits.
        search("(415) 555-0123");
        Intent results = nextStarted();
        assertEquals(RA.class.getName(), results.getComponent().getClassName());
        assertEquals("4155550123", results.getStringExtra("phoneNumber"));

        // With pref_prefix set, a seven-digit entry gets the area code in front: 555-0199 becomes
        // 2125550199.
        prefs().putString("pref_prefix", "212");
        search("555-0199");
        assertEquals("2125550199", nextStarted().getStringExtra("phoneNumber"));
    }

    @Test
    public void manualSearchRefusesShortNumbersAndNoConnection() {
        main = startMain();
        // Six digits are refused with a toast, and no screen is started.
        search("555-01");
        assertEquals("10-digit number required!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection, so even a valid number is refused.
        shadowOf(manager).setActiveNetworkInfo(null);
        search("4155550123");
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void callLogButtonOpensTheCallLog() {
        main = startMain();
        // The import button opens the system call log by its content type.
        main.getSupportFragmentManager().findFragmentByTag("normal_tag").getView().findViewById(R.id.btnImport).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, intent.getType());
    }

    private List<RecentItem> recent() {
        NoteStore store = new NoteStore(app()).open();
        List<RecentItem> found = new ArrayList<>();
        // getRecentNotes can return other ListItem rows alongside RecentItem ones, so only
        // RecentItem rows are kept.
        for (ListItem item : store.getRecentNotes(null)) {
            if (item instanceof RecentItem) found.add((RecentItem) item);
        }
        store.close();
        return found;
    }

    @Test
    public void resultsShowTheUnlistedListingRecordTheLookupAndOpenTheActions() {
        RA results = start(RA.class, "4155550123");
        assertEquals("(415) 555-0123", results.getTitle().toString());
        ListView list = (ListView) results.findViewById(R.id.list);
        String shown = texts(rows(list));
        assertTrue(shown, shown.contains("Unlisted"));
        assertTrue(shown.contains("Limited information is currently available for this number"));
        // The Block Number row is absent with default settings.
        assertFalse(shown.contains("Block Number"));

        List<RecentItem> recorded = recent();
        assertEquals(1, recorded.size());
        assertEquals("4155550123", recorded.get(0).getNumber());
        assertEquals("Unlisted", recorded.get(0).getName());
        // Opening the results recorded one lookup, named Unlisted and not marked as spam.
        assertFalse(recorded.get(0).isSpam());

        // Each action row's button must start the named screen with the same ten digits.
        String[][] actions = { { "Add Comment", NEA.class.getName() }, { "View Comments", NA.class.getName() },
                { "Extended Search", ExtS.class.getName() } };
        for (String[] action : actions) {
            row(list, action[0]).findViewById(R.id.button).performClick();
            Intent intent = nextStarted();
            assertEquals(action[1], intent.getComponent().getClassName());
            assertEquals("4155550123", intent.getStringExtra("phoneNumber"));
        }

        // The row's image starts a contact insert with the formatted number and the Unlisted name.
        row(list, "Unlisted").findViewById(R.id.image).performClick();
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("(415) 555-0123", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Unlisted", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void settingsGateTheRecordAndTheBlockButton() {
        // Turning recording off leaves the store empty; enabling the blocked feature adds the
        // Block Number row.
        prefs().putBoolean("pref_record_lookups", false);
        prefs().putBoolean("pref_enable_blocked_feature", true);
        RA results = start(RA.class, "4155550123");
        assertTrue(texts(rows((ListView) results.findViewById(R.id.list))).contains("Block Number"));
        assertTrue(recent().isEmpty());
    }

    @Test
    public void associatedRowsMapTheAddressAndAddTheContact() {
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ContactItem("Jane Roe", "12 Main St, Springfield IL", null));
        RA host = start(RA.class, "4155550123");
        // Takes whatever RA started on opening, so the reads below see only what the test row
        // starts.
        nextStarted();
        ListView list = new ListView(host);
        // The adapter is built directly on one ContactItem, with RA serving only as the context.
        list.setAdapter(new ResultListAdapter(host, items, "4155550123", null, false));
        View row = rows(list).get(0);
        row.findViewById(R.id.action).performClick();
        // The address goes into a geo query with spaces as %20 and the comma as %2C.
        assertEquals("geo:0,0?q=12%20Main%20St%2C%20Springfield%20IL", nextStarted().getDataString());
        row.findViewById(R.id.image).performClick();
        Intent contact = nextStarted();
        assertEquals("Jane Roe", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // An associated contact is added with the phone type Other.
        assertEquals("Other", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE_TYPE));
    }

    @Test
    public void extendedSearchOpensTheEngineOnTheDashedNumber() {
        ExtS search = start(ExtS.class, "4155550123");
        ListView list = (ListView) search.findViewById(R.id.list);
        // Seven engine rows; DuckDuckGo gets the number in dashed form.
        assertEquals(7, list.getAdapter().getCount());
        row(list, "DuckDuckGo").findViewById(R.id.button).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://duckduckgo.com/?q=415-555-0123", browser.getDataString());
    }

    @Test
    public void phoneNumberRules() {
        // A leading +1 and punctuation are dropped to leave ten digits; with no prefix set, seven
        // digits stay seven.
        assertEquals("4155550123", AppUtils.normalizeWithPrefix(app(), "+1 (415) 555-0123"));
        assertEquals("5550123", AppUtils.normalizeWithPrefix(app(), "555-0123"));
        prefs().putString("pref_prefix", "212");
        assertEquals("2125550123", AppUtils.normalizeWithPrefix(app(), "555-0123"));
        // Five digits come back unchanged even with the prefix set.
        assertEquals("12345", AppUtils.normalizeWithPrefix(app(), "12-345"));
        // formatPhoneNumber drops the leading 1 of an eleven-digit number before formatting.
        assertEquals("(415) 555-0123", AppUtils.formatPhoneNumber("14155550123"));

        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String[] copied = { "2125550123", "212-555-0123", "(212) 555-0123" };
        // Formats 0, 1 and 2 give plain, dashed and bracketed forms; the 212 prefix set above
        // still completes the seven-digit input.
        for (int format = 0; format < 3; format++) {
            prefs().putString("pref_def_copy_number", String.valueOf(format));
            AppUtils.copyFormattedNumber(app(), "555 0123");
            assertEquals(copied[format], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }
}
