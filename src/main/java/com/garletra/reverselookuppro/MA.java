/*
 * Hosts the main navigation drawer and swaps screens into content_main by screen number. Settings
 * is a framework fragment while the other screens are support fragments, so selectScreen uses the
 * static normalFragmentShown flag to know which fragment manager must remove the current screen.
 * onCreate picks the first screen and adds a rating prompt; on phones it also runs the first-run
 * flow or loads the ad. onStart checks for updates on a background thread and reveals an update
 * notice five seconds later. The static mainActivity, set in onCreate, lets restartActivity finish
 * and relaunch the activity from static code.
 */
package com.garletra.reverselookuppro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.garletra.reverselookuppro.fragments.ManualSearchFragment;
import com.garletra.reverselookuppro.fragments.RecentLookupsFragment;
import com.garletra.reverselookuppro.fragments.SettingsFragment;
import com.garletra.reverselookuppro.fragments.FaqFragment;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.FirstRunDialog;
import com.garletra.reverselookuppro.lookup.Prefs;
import com.garletra.reverselookuppro.lookup.RatePrompt;
import com.garletra.reverselookuppro.lookup.ReverseLookup;
import com.garletra.reverselookuppro.lookup.UpdateChecker;
import com.garletra.reverselookuppro.themer.ThemeManager;

public class MA extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	private UpdateChecker updater;
	/**
	 * Holds the most recently created instance and is null until onCreate runs.
	 */
	private static Activity mainActivity;
	private Prefs preferences;
	private Toolbar toolbar;
	private NavigationView navigationView;
	private AdView adView;
	// True while a support-library fragment (not the settings fragment) fills the content area.
	private static boolean normalFragmentShown = true;

	/**
	 * Must only be called after onCreate has set mainActivity. The relaunch reuses the activity's
	 * own intent, with its flags replaced by FLAG_ACTIVITY_NEW_TASK, and starts it from the
	 * finishing activity.
	 */
	public static void restartActivity() {
		mainActivity.finish();
		Intent restartIntent = mainActivity.getIntent();
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActivity.startActivity(restartIntent);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Runs before the click is handled so that hidden items follow preference changes made
		// since the last resume.
		refreshMenuVisibility();

		// handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_manual_lookup) {
			selectScreen(2);
			checkMenuItem(item);
		}
		if (id == R.id.nav_recent_lookup) {
			selectScreen(3);
			checkMenuItem(item);
		}
		if (id == R.id.nav_comments) {
			selectScreen(5);
			checkMenuItem(item);
		}
		if (id == R.id.nav_faq) {
			selectScreen(6);
			checkMenuItem(item);
		}
		if (id == R.id.nav_settings) {
			selectScreen(7);
			checkMenuItem(item);
		}
		// Opens the app store and resets the update wait without changing the screen or the
		// checked item. The btnUpdate click runs the same pair.
		if (id == R.id.nav_check_for_updates) {
			AppUtils.openAppStore(this);
			updater.resetUpdateWait();
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer closes for every item, and returning true marks the clicked item as selected.
		drawer.closeDrawer(GravityCompat.START);

		return true;
	}

	public void checkMenuItem(MenuItem item) {
		// Only top-level items are visited, so items inside a submenu are neither checked nor
		// cleared here. The final setChecked still marks the clicked item when it sits in a
		// submenu.
		int size = navigationView.getMenu().size();
		for (int i = 0; i < size; i++) {
			MenuItem mi = navigationView.getMenu().getItem(i);
			if (mi.getItemId() == item.getItemId()) {
				mi.setChecked(true);
			} else {
				mi.setChecked(false);
			}
		}

		item.setChecked(true);
	}

	/**
	 * Returns the top-level item at index position, or null past the end. onCreate passes screen
	 * number 2 or 7 here, so those screens' items must sit at those indices, or setChecked lands
	 * on another item or on null.
	 */
	public MenuItem findMenuItem(int position) {
		int size = navigationView.getMenu().size();
		for (int i = 0; i < size; i++) {
			MenuItem mi = navigationView.getMenu().getItem(i);
			if (i == position) {
				return mi;
			}
		}
		return null;
	}

	// Screens: 2 manual lookup, 3 recent lookups, 5 comments, 6 FAQ, 7 settings.
	public void selectScreen(int position) {
		Fragment fragment = null;
		// The transaction is begun before the switch but is only committed on the non-settings
		// path; case 7 returns with it uncommitted.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		switch (position) {
			case 2:
				setTitle(getString(R.string.nav_manual_lookup));
				fragment = ManualSearchFragment.newInstance();
				break;
			case 3:
				setTitle(getString(R.string.nav_recent_lookup));
				fragment = RecentLookupsFragment.newInstance();
				break;
			case 5:
				setTitle(getString(R.string.nav_comments));
				fragment = com.garletra.reverselookuppro.fragments.CommentsFragment.newInstance();
				break;
			case 6:
				setTitle(getString(R.string.nav_faq));
				fragment = FaqFragment.newInstance();
				break;
			case 7:
				// Settings is a framework fragment, so the support fragment is removed first.
				if (normalFragmentShown) {
					Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("normal_tag");
					if (oldFragment != null) {
						FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
						removeTransaction.remove(oldFragment);
						removeTransaction.commit();
					}
				}
				// Settings goes into the framework fragment manager under "settings_tag".
				// normalFragmentShown is cleared so that the next other screen removes it from
				// that manager.
				getFragmentManager().beginTransaction().replace(R.id.content_main, new SettingsFragment(), "settings_tag").commit();
				normalFragmentShown = false;
				setTitle(getString(R.string.nav_settings));
				return;
		}

		// Whatever screen currently fills content_main is removed from the manager that owns it.
		// That removal is its own transaction, committed ahead of the replace below.
		if (!normalFragmentShown) {
			android.app.Fragment oldFragment = getFragmentManager().findFragmentByTag("settings_tag");
			if (oldFragment != null) {
				getFragmentManager().beginTransaction().remove(oldFragment).commit();
			}
		} else {
			Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("normal_tag");
			if (oldFragment != null) {
				FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
				removeTransaction.remove(oldFragment);
				removeTransaction.commit();
			}
		}

		// For example, going from settings (7) to recent lookups (3) removes "settings_tag" from
		// getFragmentManager and then replaces content_main with a RecentLookupsFragment tagged
		// "normal_tag".
		transaction.replace(R.id.content_main, fragment, "normal_tag");
		transaction.commit();
		normalFragmentShown = true;
		// Requests a rebuild of the options menu for the new screen.
		invalidateOptionsMenu();
	}

	public void refreshMenuVisibility() {
		// Recent lookups shows by default, while the blocked-numbers item stays hidden until its
		// preference is on. Both items must exist in the drawer menu, because findItem's result is
		// used without a null check.
		boolean recordLookups = preferences.getBoolean("pref_record_lookups", true);
		MenuItem mi = navigationView.getMenu().findItem(R.id.nav_recent_lookup);
		mi.setVisible(recordLookups);

		boolean enableBlockedFeature = preferences.getBoolean("pref_enable_blocked_feature", false);
		mi = navigationView.getMenu().findItem(R.id.nav_blocked_numbers);
		mi.setVisible(enableBlockedFeature);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Back first closes an open drawer and only leaves the activity when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme goes on before super.onCreate so that every view inflated afterward uses it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		// Lollipop and later use activity_main and color the status bar with the theme's dark
		// primary color. Older versions use activity_main_old.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			setContentView(R.layout.activity_main);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ThemeManager themeManager = new ThemeManager(this);
			getWindow().setStatusBarColor(getResources().getColor(themeManager.getPrimaryDarkColorRes()));
		}else{
			setContentView(R.layout.activity_main_old);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		MA.mainActivity = this;

		updater = new UpdateChecker(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The new object is not kept, so only the effects of its constructor matter here.
		new ReverseLookup(this, null);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
			this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// The toggle listens for the drawer opening and closing, and syncState aligns the
		// toolbar's drawer icon with the drawer's current state.
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		preferences = new Prefs(this);

		// On tablets the manual lookup item is forced visible, and no first-run flow or ad runs.
		if (getResources().getBoolean(R.bool.isTablet)) {
			navigationView.getMenu().findItem(R.id.nav_manual_lookup).setVisible(true);
			// When AppUtils.consumeRestartFlag returns true the activity opens on settings (7),
			// otherwise on manual lookup (2). The same number then indexes the drawer item to
			// check.
			int firstScreen = AppUtils.consumeRestartFlag(this) ? 7 : 2;
			selectScreen(firstScreen);
			findMenuItem(firstScreen).setChecked(true);
		} else {
			int firstScreen = AppUtils.consumeRestartFlag(this) ? 7 : 2;
			selectScreen(firstScreen);
			findMenuItem(firstScreen).setChecked(true);

			try {
				FirstRunDialog firstRun = new FirstRunDialog(this);
				// On first run, both the dialog and the FRun area-code activity start and no ad is
				// loaded. Any exception from this block is swallowed so that startup continues.
				if (firstRun.isFirstRun()) {
					firstRun.showDialog();
					startActivity(new Intent(this, FRun.class));
				} else {
					/*admob*/
					this.adView = this.findViewById(R.id.adView);
					AdRequest.Builder builder = new AdRequest.Builder();
					builder.addTestDevice("YOUR_TEST_DEVICE_ID");
					AdRequest adRequest = builder.build();
					adView.loadAd(adRequest);
						/*admob*/
				}
			} catch (Exception firstEx) {
			}
		}

		final Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openAppStore(MA.this);
				updater.resetUpdateWait();
			}
		});


		try {
			// Failures in the rating prompt are ignored so that they cannot stop startup.
			new RatePrompt(this).maybeShowPrompt();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drawer item visibility is recomputed each time the activity returns to the foreground.
		refreshMenuVisibility();
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			final LinearLayout updateNotice = (LinearLayout) findViewById(R.id.linUpdateNotice);
			if (updateNotice != null) {
				// The notice is hidden at every start and only shown again if the new check asks
				// for it.
				updateNotice.setVisibility(View.GONE);
			}
			// checkForUpdate runs off the main thread. updater is shared between this thread and
			// the delayed callback below, which runs on the main thread.
			Thread updateThread = new Thread() {
				public void run() {
					updater.checkForUpdate();
				}
			};
			updateThread.start();
			// Give the background check time to finish before showing the notice.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// shouldNotifyUpdate is read after 5000 ms without waiting for the thread, so
					// a check that takes longer leaves the notice hidden for this start.
					if (updater.shouldNotifyUpdate()) {

						AppUtils.expandView(updateNotice);
					}
				}
			}, 5000);
		} catch (Exception ignored) {

		}
	}
}
