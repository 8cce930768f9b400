/*
 * Tests comments and recent lookups through the UI and checks them against NoteStore. Each test
 * begins with TestSupport.inlineTasks and a fresh NoteStore on the application context. The
 * comment helper saves a note through the NEA editor, pick opens a row's popup menu and fires an
 * item, and tab switches MA to a screen index and returns that screen's list: index 5 for comments
 * and 3 for recent lookups. The last test calls NoteStore alone with fixed timestamps.
 */
package com.garletra.reverselookuppro;

import static com.garletra.reverselookuppro.TestSupport.app;
import static com.garletra.reverselookuppro.TestSupport.idle;
import static com.garletra.reverselookuppro.TestSupport.inlineTasks;
import static com.garletra.reverselookuppro.TestSupport.nextStarted;
import static com.garletra.reverselookuppro.TestSupport.position;
import static com.garletra.reverselookuppro.TestSupport.prefs;
import static com.garletra.reverselookuppro.TestSupport.row;
import static com.garletra.reverselookuppro.TestSupport.rows;
import static com.garletra.reverselookuppro.TestSupport.start;
import static com.garletra.reverselookuppro.TestSupport.startMain;
import static com.garletra.reverselookuppro.TestSupport.text;
import static com.garletra.reverselookuppro.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.DatedEntry;
import com.garletra.reverselookuppro.g.RecentItem;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.NoteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * One day in milliseconds, 86,400,000, used to back-date recent lookups from the current time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Rebuilt for each test; open returns the store itself, so calls can be chained, and callers
     * close it after their queries.
     */
    private NoteStore store;

    @Before
    public void setUp() {
        inlineTasks();
        store = new NoteStore(app());
    }

    /**
     * Saves one comment through the editor and asserts the screen finishes, so a refused save
     * fails the calling test at this point.
     */
    private void comment(String number, String text) {
        NEA editor = start(NEA.class, number);
        ((EditText) editor.findViewById(R.id.edtNote)).setText(text);
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Opens the row's menu and picks the item, confirming when a dialog asks. */
    private void pick(View row, int itemId, boolean confirm) {
        row.findViewById(R.id.action).performClick();
        // Robolectric keeps the most recent popup, which is the one the click above opened.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item found by id rather than clicking
        // the item's view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        if (confirm) {
            // Presses the positive button of the latest dialog, then idles the looper so work
            // posted by the confirmed action runs before the caller asserts.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    private ListView tab(MA main, int screen) {
        main.selectScreen(screen);
        idle();
        // Every screen the tests open is looked up under the same tag normal_tag, so this returns
        // the list of whichever screen was just selected.
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("normal_tag").getView().findViewById(R.id.list);
    }

    @Test
    public void addedCommentShowsForTheNumberAndInTheCommentsTab() {
        // Saved with the formatted number, then opened with bare digits; the match shows both
        // forms reach the same comments.
        comment("(415) 555-0123", "Said he was from the bank");
        NA notes = start(NA.class, "4155550123");
        assertEquals("(415) 555-0123", notes.getTitle().toString());
        String shown = texts(rows((ListView) notes.findViewById(R.id.list)));
        assertTrue(shown, shown.contains("Said he was from the bank"));

        MA main = startMain();
        ListView comments = tab(main, 5);
        assertEquals("Comments (1 #'s)", main.getTitle().toString());
        int position = position(comments, "(415) 555-0123");
        comments.performItemClick(comments.getAdapter().getView(position, null, comments), position, 0);
        Intent opened = nextStarted();
        assertEquals(NA.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the bare ten digits, not the formatted text the row was found by.
        assertEquals("4155550123", opened.getStringExtra("phoneNumber"));
    }

    @Test
    public void blankCommentIsRefusedAndAnExistingOneIsEdited() {
        NEA editor = start(NEA.class, "4155550123");
        // Saving with the field left empty shows a toast and keeps the editor open.
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("A comment is required!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Inserted straight into the store at time 1000 so the editor can be opened on an existing
        // note by its id.
        long id = store.open().insertNote("4155550123", "first words", 1000L);
        store.close();
        Intent intent = new Intent(app(), NEA.class).putExtra("phoneNumber", "4155550123").putExtra("noteId", id);
        editor = Robolectric.buildActivity(NEA.class, intent).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.edtNote);
        assertEquals("first words", field.getText().toString());
        field.setText("better words");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("better words", store.open().getNote(id).getText());
        // Still one note for the number: saving with noteId updated the stored note rather than
        // adding another.
        assertEquals(1, store.countByNumber("4155550123"));
    }

    @Test
    public void numberScreenDeletesOneCommentAndAddsAnother() {
        comment("4155550123", "keep me");
        comment("4155550123", "delete me");
        NA notes = start(NA.class, "4155550123");
        ListView list = (ListView) notes.findViewById(R.id.list);
        // Deleting asks for confirmation, so pick presses the positive button; the same ListView
        // is read again without restarting the screen.
        pick(row(list, "delete me"), R.id.action_delete, true);
        String shown = texts(rows(list));
        assertFalse(shown, shown.contains("delete me"));
        assertTrue(shown.contains("keep me"));

        notes.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent add = nextStarted();
        assertEquals(NEA.class.getName(), add.getComponent().getClassName());
        // The add action passes noteId as 0; the default of -1 would show only if the extra were
        // absent.
        assertEquals(0, add.getLongExtra("noteId", -1));
    }

    @Test
    public void commentsTabDeletesAllOfANumberAndCopiesIt() {
        comment("4155550123", "one");
        comment("4155550123", "two");
        comment("2125550199", "other");
        MA main = startMain();
        ListView comments = tab(main, 5);
        assertEquals(3, comments.getAdapter().getCount());
        // Copy format 1 is the dashed form, so 4155550123 is copied as 415-555-0123.
        prefs().putString("pref_def_copy_number", "1");
        pick(row(comments, "(415) 555-0123"), R.id.action_copy, false);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("415-555-0123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting from this tab removes every comment of that number, leaving the other number's
        // note and a title count of one.
        pick(row(comments, "(415) 555-0123"), R.id.action_delete, true);
        assertEquals(0, store.open().countByNumber("4155550123"));
        assertEquals(1, store.countByNumber("2125550199"));
        assertEquals("Comments (1 #'s)", main.getTitle().toString());
    }

    @Test
    public void leavingTheCommentsTabCancelsItsRefresh() {
        prefs().putBoolean("first_run_prompt4", false);
        ActivityController<MA> screen = Robolectric.buildActivity(MA.class).setup();
        tab(screen.get(), 5);
        Fragment comments = screen.get().getSupportFragmentManager().findFragmentByTag("normal_tag");
        // Starts a refresh, then pauses, stops and destroys the activity before idling, so any
        // work the refresh queued runs only after teardown.
        comments.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        screen.pause().stop().destroy();
        idle();
        assertFalse(comments.isAdded());
    }

    @Test
    public void recentLookupsAreListedByDayTrimmedSharedAndDeleted() {
        // Times are relative to now so the records fall on today, yesterday and three days ago.
        long now = System.currentTimeMillis();
        store.open();
        store.insertRecent("4155550101", "Oldest", null, false, now - 3 * DAY);
        store.insertRecent("4155550102", "Yesterday", "Telemarketer", true, now - DAY);
        store.insertNote("4155550103", "a comment", now);
        store.close();
        // With pref_record_limit at 2, only the two newest lookups remain once the lookup below is
        // recorded, so Oldest is not shown.
        prefs().putString("pref_record_limit", "2");
        // Opening results for 4155550103 records a new lookup for a number that already has a
        // comment.
        start(RA.class, "4155550103");

        MA main = startMain();
        ListView recent = tab(main, 3);
        List<View> rows = rows(recent);
        // Four rows for two lookups on different days means two rows besides the lookups, with the
        // newest, Unlisted, above Yesterday.
        assertEquals(4, rows.size());
        String shown = texts(rows);
        assertFalse(shown.contains("Oldest"));
        assertTrue(shown.indexOf("Unlisted") < shown.indexOf("Yesterday"));
        assertTrue(shown.contains("Telemarketer"));
        assertEquals(View.VISIBLE, row(recent, "Unlisted").findViewById(R.id.commentCount).getVisibility());
        assertEquals(View.GONE, row(recent, "Yesterday").findViewById(R.id.commentCount).getVisibility());

        main.getSupportFragmentManager().findFragmentByTag("normal_tag").onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The share is read from the started intent's EXTRA_INTENT, the extra that wraps the real
        // share intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.startsWith("Recent Lookups:"));
        assertTrue(sent.contains("415-555-0103") && sent.contains("415-555-0102"));
        // No missing field of a record may be printed as the word null.
        assertFalse(sent, sent.contains("null"));

        main.getSupportFragmentManager().findFragmentByTag("normal_tag").onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, recent.getAdapter().getCount());
        assertEquals("No Recent Lookups...", text(main.findViewById(R.id.noitems)).trim());
    }

    @Test
    public void recentRowMenuCallsPrivatelyLooksUpAndCopies() {
        store.open().insertRecent("4155550123", "Acme Plumbing", "Survey Call", false, System.currentTimeMillis());
        store.close();
        // With private calling on, the dialled number is prefixed with *67, giving
        // tel:*674155550123.
        prefs().putBoolean("pref_private_call", true);
        MA main = startMain();
        ListView recent = tab(main, 3);
        pick(row(recent, "Acme Plumbing"), R.id.action_call, false);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:*674155550123", call.getDataString());

        pick(row(recent, "Acme Plumbing"), R.id.action_lookup, false);
        assertEquals("4155550123", nextStarted().getStringExtra("phoneNumber"));
        pick(row(recent, "Acme Plumbing"), R.id.action_copy_desc, false);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Acme Plumbing\nSurvey Call", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pick(row(recent, "Acme Plumbing"), R.id.action_add_contact, false);
        assertEquals("Acme Plumbing", nextStarted().getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void noteStoreTrimsSearchesAndCounts() {
        store.open();
        // Numbers run 4155550110 to 4155550150 and times 1000 to 5000 ms, so n5 is the newest.
        for (int i = 1; i <= 5; i++) {
            store.insertRecent("41555501" + i + "0", "n" + i, null, false, i * 1000L);
        }
        assertTrue(store.trimRecent("3"));
        // A limit that is not a number is refused and returns false, leaving the three records
        // kept by the trim above.
        assertFalse(store.trimRecent("three"));
        List<ListItem> kept = store.getRecentNotes(null);
        // All five times fall in the first seconds of the epoch, one day, so the 4 rows are one
        // leading row then three lookups, n5 at index 1 down to n3 at index 3.
        assertEquals(4, kept.size());
        assertEquals("n5", ((RecentItem) kept.get(1)).getName());
        assertEquals("n3", ((RecentItem) kept.get(3)).getName());

        store.insertNote("4155550123", "Pushy caller about a cruise", 1000L);
        store.insertNote("4155550123", "Again today", 2000L);
        store.insertNote("2125550199", "Dentist office", 3000L);
        assertEquals(2, store.countByNumber("4155550123"));
        assertEquals(0, store.countByNumber("555"));
        assertEquals("4155550123", ((DatedEntry) store.searchNotes("555-0123").get(0)).getNumber());
        assertEquals(1, store.searchNotes("cruise").size());
        // searchNotes matches numbers by part and notes by text, one entry per number here: 555
        // and the empty query each give 2 for two numbers holding three notes, and the dashed
        // 555-0123 still finds 4155550123.
        assertEquals(2, store.searchNotes("555").size());
        assertEquals(2, store.searchNotes("").size());
        assertEquals(0, store.searchNotes("nothing like it").size());

        List<ListItem> notes = store.getNotesByNumber("4155550123");
        // Notes of one number follow a leading separator, newest first: Again today at 2000
        // precedes the note at 1000.
        assertTrue(notes.get(0) instanceof SeparatorItem);
        assertEquals("Again today", ((NoteItem) notes.get(1)).getText());
        store.close();
    }
}
