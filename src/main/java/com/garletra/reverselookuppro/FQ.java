/*
 * Shows one FAQ page, chosen by the integer "faq_index" extra, under a themed toolbar with an up
 * arrow and an ad banner. onCreate reads the extra into the static currentIndex, and showSection
 * then maps it to one of five nested fragments placed in content_main. Each fragment builds a
 * fixed list of question and answer LabelItems and shows them through a ResultListAdapter, passing
 * currentIndex with every item. The fragments read currentIndex when their views are built, so it
 * must be set before showSection runs. The committed transaction only builds the fragment view
 * after onCreate returns.
 */
package com.garletra.reverselookuppro;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.LabelItem;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;

public class FQ extends AppCompatActivity {
	// FAQ section requested through the "faq_index" extra; also handed to every list item.
	private static int currentIndex;
	private AdView adView;

	/**
	 * All five nested fragments follow one pattern: clear the container, inflate layout_list, and
	 * fill its ListView with LabelItems that each carry a title, a body text, a 0 and
	 * currentIndex. They are public static classes with no-argument constructors, which the
	 * fragment framework needs in order to recreate them, and they keep no state of their own.
	 */
	public static class CommentsFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Any views left in the container are dropped before this page's view is added. The
			// container here is content_main, which showFragment's replace supplies.
			container.removeAllViews();
			// attachToRoot is false because the fragment manager attaches the returned view to the
			// container itself.
			final View rootView = inflater.inflate(R.layout.layout_list, container, false);
			ListView list = (ListView) rootView.findViewById(R.id.list);
			ArrayList<ListItem> results = new ArrayList<ListItem>();

			// Items appear in the order they are added. The 0 and currentIndex arguments are the
			// same on every item of every page.
			results.add(new LabelItem("Searching?", "When searching through comments you can use keywords that are in the comments, part of a phone number, or simply the entire phone number.", 0, currentIndex));
			results.add(new LabelItem("Are my comments automatically shared?", "No, Your comments are stored in a database on this device only and are intended for you to be able to use as a reference to a particular number.", 0, currentIndex));

			// The hosting activity is passed as the adapter's context, and the list is complete
			// before the adapter is built.
			final ResultListAdapter adapter = new ResultListAdapter(getActivity(), results, null);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return rootView;
		}
	}

	public static class ImportFormatFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			container.removeAllViews();
			final View rootView = inflater.inflate(R.layout.layout_list, container, false);
			ListView list = (ListView) rootView.findViewById(R.id.list);
			ArrayList<ListItem> results = new ArrayList<ListItem>();

			// Paragraphs are split with \n\n. The three sample lines show the accepted layouts for
			// a number, each ending in a semicolon.
			results.add(new LabelItem("Correct format to import blocked numbers?", "Note: When importing numbers to your assigned blocked contact you must first have a blocked contact assigned.\n\nExample of the different types of formatting allowed in a (*.txt) file for importing blocked numbers:\n\n1231231234;\n123-123-1234;\n(123) 123-1234;\n\nNote: only one number per line with a semi-colon at the end of each line is allowed.", 0, currentIndex));

			final ResultListAdapter adapter = new ResultListAdapter(getActivity(), results, null);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return rootView;
		}
	}

	public static class ResultsFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			container.removeAllViews();
			final View rootView = inflater.inflate(R.layout.layout_list, container, false);
			ListView list = (ListView) rootView.findViewById(R.id.list);
			ArrayList<ListItem> results = new ArrayList<ListItem>();

			results.add(new LabelItem("How to read the results?", "Usually the first result is the primary result found. Associated contacts can also end up in the results found related to the number being searched. Sometimes results contain names of previous owners/associations.\n\nNote: Some information may not be up-to-date.", 0, currentIndex));
			results.add(new LabelItem("Unlisted numbers?", "Occasionally, the app will not find any information on the number being searched. An 'Extended Search' section of the app will usually help aid you in finding more information.\n\nNote: Cell phone numbers and/or pre-paid phones are usually unlisted as well as some telemarketing numbers.", 0, currentIndex));

			final ResultListAdapter adapter = new ResultListAdapter(getActivity(), results, null);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return rootView;
		}
	}

	public static class TroubleshootingFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			container.removeAllViews();
			final View rootView = inflater.inflate(R.layout.layout_list, container, false);
			ListView list = (ListView) rootView.findViewById(R.id.list);
			ArrayList<ListItem> results = new ArrayList<ListItem>();

			results.add(new LabelItem("Internet Connection?", "A strong internet connection is recommended. If you are having issues with the app sticking or misbehaving, try going to Settings -> App Info and force stop the app and then re-launch the app.\n\nIf all else fails it may be worth restarting your device.\n\nNote: If the problem persists it could be a server related issue do to too many requests in which case you will have to check back later and see if the problem has been corrected.", 0, currentIndex));
			results.add(new LabelItem("Theme shortcut not changing?", "If the 'Create Themed Shortcut' does not seem to be working in that it doesn't change to the newly selected theme, try manually removing the current shortcut from the home screen and then try creating the themed shortcut again!\n\nNote: This feature may not work on all devices.", 0, currentIndex));

			final ResultListAdapter adapter = new ResultListAdapter(getActivity(), results, null);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return rootView;
		}
	}

	public static class MajorChangesFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			container.removeAllViews();
			final View rootView = inflater.inflate(R.layout.layout_list, container, false);
			ListView list = (ListView) rootView.findViewById(R.id.list);
			ArrayList<ListItem> results = new ArrayList<ListItem>();
			
			results.add(new LabelItem("Call Log Feature?", "As of March 9, 2019 Google has made it mandatory that apps must remove the CALL_LOG permission in their apps. This permission was required to be able to show the call logs inside of the app.", 0, currentIndex));
			results.add(new LabelItem("Call Log Copy and Paste", "Due to the recent Google policy the only way to get the number from the call log is to hold down on the call log entry and select 'Copy number'. Then go back into the reverse lookup app and hold down in the manual entry text box and select 'Paste'.", 0, currentIndex));
			results.add(new LabelItem("SMS Feature?", "As of March 9, 2019 Google has made it mandatory that apps must remove the SMS permission in their apps. This permission was required to be able to show the sms messages inside of the app.", 0, currentIndex));

			final ResultListAdapter adapter = new ResultListAdapter(getActivity(), results, null);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return rootView;
		}
	}

	/**
	 * Replaces whatever fills content_main and tags the new fragment "normal_tag", the same tag MA
	 * searches for when it swaps its own support fragments out. commit() is asynchronous, so the
	 * new view is built on a later pass of the main thread, not inside this call.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment, "normal_tag");
		transaction.commit();
	}

	// Sections 12 to 16 each map to one FAQ page; any other index shows nothing.
	private void showSection(int position) {
		Fragment fragment = null;
		switch (position) {
			case 12:
				setTitle("FAQ: Comments");
				fragment = new CommentsFragment();
				break;
			case 13:
				setTitle("FAQ: Importing Format");
				fragment = new ImportFormatFragment();
				break;
			case 14:
				setTitle("FAQ: Results");
				fragment = new ResultsFragment();
				break;
			case 15:
				setTitle("FAQ: Troubleshooting");
				fragment = new TroubleshootingFragment();
				break;
			case 16:
				setTitle("FAQ: Major Changes");
				fragment = new MajorChangesFragment();
				break;
		}
		// When nothing matches, both the title and the content stay as the layout set them.
		if (fragment != null) {
			showFragment(fragment);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the views inflated afterward,
		// including the toolbar, use it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		AppUtils.overrideSlideInRight(this);
		setContentView(R.layout.layout_faq_details);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
		// activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// From Lollipop on, the status bar takes the theme's dark primary color. Both branches
		// clear the translucent-status flag.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ThemeManager themeManager = new ThemeManager(this);
			getWindow().setStatusBarColor(getResources().getColor(themeManager.getPrimaryDarkColorRes()));
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// getInt returns 0 when the extras lack "faq_index", and 0 matches no section, so the page
		// stays empty. An intent with no extras at all makes getExtras() null, and this line then
		// throws.
		currentIndex = this.getIntent().getExtras().getInt("faq_index");

		// The banner in layout_faq_details loads a request built with one registered test device.
		this.adView = this.findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("YOUR_TEST_DEVICE_ID");
		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);

		// This runs last so that currentIndex is already set when the chosen fragment later reads
		// it.
		showSection(currentIndex);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with overrideSlideInRight in onCreate. It runs on every pause, not only when the
		// activity finishes.
		AppUtils.overrideSlideInLeft(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// Finishing returns to whichever activity started this one.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the toolbar carries only the title and the up arrow.
		return true;
	}
}
