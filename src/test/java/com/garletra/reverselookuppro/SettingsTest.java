/*
 * Exercises MA's settings screen: the theme chooser and its restart, backup and restore through
 * FMa, FMa's own listing, the privacy, app-details, shortcut and backup-location rows, and rows
 * disabled on large screens. openSettings starts MA past the first run and returns the
 * PreferenceFragment from the platform fragment manager. click calls a row's click listener
 * directly and then drains the main looper. Files go to Robolectric's external storage directory,
 * and the backup test grants storage permissions before touching it.
 */
package com.garletra.reverselookuppro;

import static com.garletra.reverselookuppro.TestSupport.app;
import static com.garletra.reverselookuppro.TestSupport.idle;
import static com.garletra.reverselookuppro.TestSupport.nextStarted;
import static com.garletra.reverselookuppro.TestSupport.position;
import static com.garletra.reverselookuppro.TestSupport.prefs;
import static com.garletra.reverselookuppro.TestSupport.rows;
import static com.garletra.reverselookuppro.TestSupport.startMain;
import static com.garletra.reverselookuppro.TestSupport.text;
import static com.garletra.reverselookuppro.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.themer.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MA main;

    private PreferenceFragment openSettings() {
        main = startMain();
        main.selectScreen(7);
        idle();
        return (PreferenceFragment) main.getFragmentManager().findFragmentByTag("settings_tag");
    }

    private static void click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        // Bypasses the row's view; a preference with no click listener makes this throw
        // NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    private static int colorPrimary(MA activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed so data holds the final color value
        // rather than a resource id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void choosingAThemeRestartsOnSettingsWithIt() {
        click(openSettings(), "pref_style");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ((SwitchCompat) chooser.findViewById(R.id.switchLD)).setChecked(false);
        // Flipping the switch is expected to close this chooser and open a new one, so the grid is
        // taken from the latest dialog.
        assertFalse(chooser.isShowing());
        GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridView);
        assertEquals(19, grid.getAdapter().getCount());
        // Clicks position 3 with no row view; the test expects that position stored as pref_accent
        // and the switch state as pref_light_dark.
        grid.performItemClick(null, 3, 3);

        // The theme is applied by finishing and restarting MA, so the next recorded intent targets
        // MA.
        assertTrue(main.isFinishing());
        Intent restart = nextStarted();
        assertEquals(MA.class.getName(), restart.getComponent().getClassName());
        assertFalse(prefs().getBoolean("pref_light_dark", true));
        assertEquals(3, prefs().getInt("pref_accent", 0));

        // Built from the restart intent, which brings MA back on Settings; the later plain start
        // shows Manual Lookup, so the return rides on the intent.
        MA restarted = Robolectric.buildActivity(MA.class, restart).setup().get();
        idle();
        assertEquals("Settings", restarted.getTitle().toString());
        assertNotNull(restarted.getFragmentManager().findFragmentByTag("settings_tag"));
        // Accent 3 with pref_light_dark false is expected to resolve to the dark cyan-2 color and
        // style.
        assertEquals(app().getColor(R.color.colorPrimaryD_Cyan_2), colorPrimary(restarted));
        assertEquals(R.style.AppTheme_Dark_Cyan2, ThemeManager.getCurrentTheme());

        MA later = Robolectric.buildActivity(MA.class).setup().get();
        idle();
        assertEquals("Manual Lookup", later.getTitle().toString());
    }

    @Test
    public void backupThenRestoreBringsTheSavedCommentsBack() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NoteStore store = new NoteStore(app());
        store.open().insertNote("4155550123", "before the backup", 1000L);
        store.close();
        PreferenceFragment settings = openSettings();
        click(settings, "pref_backup_now");
        assertEquals("Database Export Successful!", ShadowToast.getTextOfLatestToast());
        // Backups go to a ReverseLookupPro folder at the storage root, named database_, eight
        // digits, an underscore, six digits and .revdb.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "ReverseLookupPro").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().matches("database_\\d{8}_\\d{6}\\.revdb"));

        // Added after the backup so the restore must drop it, showing the import replaces the
        // notes rather than merging them.
        store.open().insertNote("4155550123", "after the backup", 2000L);
        store.close();
        click(settings, "pref_restore_comments");
        Intent picker = nextStarted();
        assertEquals(".revdb", picker.getStringExtra("extension"));
        FMa files = Robolectric.buildActivity(FMa.class, picker).setup().get();
        ListView list = (ListView) files.findViewById(R.id.list);
        // The first click enters the ReverseLookupPro folder, the second picks the first row
        // holding .revdb, the single backup counted above.
        list.performItemClick(null, position(list, "ReverseLookupPro"), 0);
        list.performItemClick(null, position(list, ".revdb"), 0);
        assertEquals("Database Import Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(files.isFinishing());

        String kept = texts(rows((ListView) TestSupport.start(NA.class, "4155550123").findViewById(R.id.list)));
        assertTrue(kept, kept.contains("before the backup"));
        assertFalse(kept.contains("after the backup"));
    }

    @Test
    public void filePickerListsFoldersFirstThenMatchingFilesWithSizes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Zeta").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.revdb"))) {
            // 2048 bytes, expected in the listing as 2.0 kB (2048 / 1024 with one decimal); the
            // other files are empty and show as 0 B.
            out.write(new byte[2048]);
        }
        new File(root, "notes.txt").createNewFile();
        new File(root, "Zeta/inner.revdb").createNewFile();
        FMa files = Robolectric.buildActivity(FMa.class, new Intent(app(), FMa.class).putExtra("extension", ".revdb")).setup().get();
        ListView list = (ListView) files.findViewById(R.id.list);
        String shown = texts(rows(list));
        // Folders are expected before files, and notes.txt is hidden since it lacks the .revdb
        // extension.
        assertTrue(shown, shown.indexOf("Zeta") < shown.indexOf("a.revdb"));
        assertTrue(shown.contains("2.0 kB"));
        assertFalse(shown.contains("notes.txt"));

        list.performItemClick(null, position(list, "Zeta"), 0);
        // Inside Zeta only inner.revdb shows, as its name and size texts, with no row for going
        // up.
        assertEquals("inner.revdb\n0 B\n", texts(rows(list)));
        // Back inside a subfolder returns to its parent instead of finishing; the second back, at
        // the root, finishes.
        files.onBackPressed();
        assertFalse(files.isFinishing());
        assertTrue(texts(rows(list)).contains("a.revdb"));
        files.onBackPressed();
        assertTrue(files.isFinishing());
    }

    @Test
    public void settingsRowsOpenPrivacyDetailsShortcutAndNormalizeTheBackupPath() {
        PreferenceFragment settings = openSettings();
        click(settings, "pref_privacy");
        PP privacy = Robolectric.buildActivity(PP.class, nextStarted()).setup().get();
        assertTrue(text(privacy.findViewById(R.id.txtPolicy)).contains("database on this device"));

        click(settings, "pref_app_details");
        Intent details = nextStarted();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.garletra.reverselookuppro", details.getDataString());

        click(settings, "pref_shortcut");
        // The shortcut goes out as a broadcast, the first one recorded, carrying the app icon as
        // an icon resource.
        Intent shortcut = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app().getResources().getResourceName(R.mipmap.ic_blue1_logo), icon.resourceName);

        Preference location = settings.findPreference("pref_backup_location");
        // The listener is called directly, so nothing persists the value on its behalf; the stored
        // "/MyBackups/" must come from the listener, which adds a slash at each end.
        location.getOnPreferenceChangeListener().onPreferenceChange(location, "MyBackups");
        assertEquals("/MyBackups/", location.getSummary().toString());
        assertEquals("/MyBackups/", prefs().getString("pref_backup_location", null));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensDisableAreaCodeAndPrivateCall() {
        PreferenceFragment settings = openSettings();
        assertFalse(settings.findPreference("pref_prefix").isEnabled());
        assertFalse(settings.findPreference("pref_private_call").isEnabled());
        assertTrue(settings.findPreference("pref_record_lookups").isEnabled());
    }
}
