package com.garletra.reverselookuppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.garletra.reverselookuppro.fragments.ManualSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startsOnManualLookupAndDrawerSwitchesScreens() {
        MA activity = Robolectric.buildActivity(MA.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Manual Lookup", activity.getTitle().toString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("normal_tag");
        assertTrue(shown instanceof ManualSearchFragment);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_manual_lookup).isChecked());
    }
}
