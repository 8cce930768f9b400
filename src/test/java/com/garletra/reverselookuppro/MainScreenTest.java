/*
 * Drives MA under Robolectric to check drawer navigation, the back key, drawer entries that follow
 * stored preferences, the update entry and the first run on phones and tablets. Every helper reads
 * the activity field, which each test assigns first. select opens the drawer, calls the selection
 * handler, lets the close animation run out and returns the fragment on screen. Tests using
 * startMain begin with first_run_prompt4 false. The last two build MA directly, so no flag is
 * stored.
 */
package com.garletra.reverselookuppro;

import static com.garletra.reverselookuppro.TestSupport.idle;
import static com.garletra.reverselookuppro.TestSupport.nextStarted;
import static com.garletra.reverselookuppro.TestSupport.prefs;
import static com.garletra.reverselookuppro.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.garletra.reverselookuppro.fragments.CommentsFragment;
import com.garletra.reverselookuppro.fragments.FaqFragment;
import com.garletra.reverselookuppro.fragments.ManualSearchFragment;
import com.garletra.reverselookuppro.fragments.RecentLookupsFragment;
import com.garletra.reverselookuppro.fragments.SettingsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MA activity;

    private Menu menu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's animation finish: its steps run when the window draws. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Draws into a 1x1 bitmap only to trigger a draw pass; the pixels are discarded, and idle
        // then runs whatever that pass posted.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private Object select(int itemId) {
        // Opened without animation so the drawer is open at once and the selection has something
        // to close.
        drawer().openDrawer(GravityCompat.START, false);
        activity.onNavigationItemSelected(menu().findItem(itemId));
        settle();
        // Every selection, even one that leaves the screen unchanged, is expected to close the
        // drawer.
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // Settings lives in the platform fragment manager under settings_tag, the other screens in
        // the support manager under normal_tag; null comes back if neither holds one.
        Object settings = activity.getFragmentManager().findFragmentByTag("settings_tag");
        return settings != null ? settings : activity.getSupportFragmentManager().findFragmentByTag("normal_tag");
    }

    @Test
    public void startsOnManualLookupAndDrawerSwitchesScreens() {
        activity = startMain();
        assertEquals("Manual Lookup", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("normal_tag") instanceof ManualSearchFragment);
        assertTrue(menu().findItem(R.id.nav_manual_lookup).isChecked());

        assertTrue(select(R.id.nav_recent_lookup) instanceof RecentLookupsFragment);
        assertEquals("Recent Lookups", activity.getTitle().toString());
        assertTrue(menu().findItem(R.id.nav_recent_lookup).isChecked());
        assertFalse(menu().findItem(R.id.nav_manual_lookup).isChecked());
        assertTrue(select(R.id.nav_comments) instanceof CommentsFragment);
        assertTrue(select(R.id.nav_faq) instanceof FaqFragment);
        assertEquals("FAQ", activity.getTitle().toString());
        assertTrue(select(R.id.nav_settings) instanceof SettingsFragment);
        assertEquals("Settings", activity.getTitle().toString());
        // Showing settings removes the support-manager screen, so the two managers don't both hold
        // a screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("normal_tag"));
        assertTrue(select(R.id.nav_manual_lookup) instanceof ManualSearchFragment);
        assertNull(activity.getFragmentManager().findFragmentByTag("settings_tag"));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        activity = startMain();
        drawer().openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer; settle lets that close finish before
        // the check.
        activity.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerEntriesFollowThePreferences() {
        activity = startMain();
        assertTrue(menu().findItem(R.id.nav_recent_lookup).isVisible());
        assertFalse(menu().findItem(R.id.nav_blocked_numbers).isVisible());
        // Changed after start; the menu is checked again only after a selection, which is where
        // the test expects it to be refreshed.
        prefs().putBoolean("pref_record_lookups", false);
        prefs().putBoolean("pref_enable_blocked_feature", true);
        select(R.id.nav_faq);
        assertFalse(menu().findItem(R.id.nav_recent_lookup).isVisible());
        assertTrue(menu().findItem(R.id.nav_blocked_numbers).isVisible());
    }

    @Test
    public void checkForUpdatesOpensTheStoreListing() {
        activity = startMain();
        select(R.id.nav_check_for_updates);
        // Takes the next recorded started intent; the title staying on Manual Lookup shows the
        // entry leaves the current screen in place.
        Intent store = nextStarted();
        assertEquals("market://details?id=com.garletra.reverselookuppro", store.getDataString());
        assertEquals("Manual Lookup", activity.getTitle().toString());
    }

    @Test
    public void firstRunOnAPhoneAsksForTheAreaCodeAndShowsTheNotice() {
        // Built without startMain, so first_run_prompt4 is absent and reads as its default true.
        activity = Robolectric.buildActivity(MA.class).setup().get();
        idle();
        // FRun is only recorded as a started intent here and never built, so its own saving code
        // doesn't run.
        assertEquals(FRun.class.getName(), nextStarted().getComponent().getClassName());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Major Changes!", shadowOf(notice).getTitle().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Read with default true, so false proves the flag was written during this start.
        assertFalse(prefs().getBoolean("first_run_prompt4", true));

        Robolectric.buildActivity(MA.class).setup();
        idle();
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsSkipTheFirstRun() {
        activity = Robolectric.buildActivity(MA.class).setup().get();
        idle();
        assertNull(nextStarted());
        // Robolectric resets shadow state between tests, so null means no alert dialog appeared in
        // this one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Manual Lookup", activity.getTitle().toString());
    }
}
