/*
 * Runs a reverse lookup for the "phoneNumber" extra on a background AsyncTask and shows the
 * outcome as one list. The task calls each ReverseLookup source in turn and keeps the valid
 * contact results, sorted by name, as associated results. It then builds the primary listing from
 * lookup's getters and may record the lookup in NoteStore. Back on the main thread, it appends the
 * action buttons and sets the adapter. The task is cancelled when the screen is destroyed.
 */
package com.garletra.reverselookuppro;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.BusinessListing;
import com.garletra.reverselookuppro.g.ContactItem;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.ButtonItem;
import com.garletra.reverselookuppro.g.TitledItem;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Prefs;
import com.garletra.reverselookuppro.lookup.ReverseLookup;
import com.garletra.reverselookuppro.lookup.UpdateChecker;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The results of a reverse lookup of the "phoneNumber" extra: the primary listing, the associated
 * results and the actions on the number. The lookup is recorded when pref_record_lookups is on.
 */
public class RA extends ThemedActivity {
	private String phoneNumber;
	private ListView listView;
	private TextView noItemsText;
	private ProgressBar progressBar;
	private ReverseLookup lookup;
	private UpdateChecker updater;
	private Prefs prefs;
	/**
	 * Held so that onDestroy can cancel the lookup if the screen closes first.
	 */
	private LookupTask lookupTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNumber = getIntent().getExtras().getString("phoneNumber");
		listView = setThemedList(AppUtils.formatParenthesizedNumber(this, phoneNumber));
		noItemsText = (TextView) findViewById(R.id.noitems);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		prefs = new Prefs(this);
		// Both construct a WebView, so they are made here on the main thread.
		lookup = new ReverseLookup(this, phoneNumber);
		updater = new UpdateChecker(this);
		lookupTask = new LookupTask();
		lookupTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lookupTask.cancel(true);
	}

	/**
	 * Returns true when the contacts provider has at least one row for the number. A null cursor,
	 * or any thrown exception such as a missing contacts permission, gives false.
	 */
	private boolean isInContacts() {
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cursor = getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null);
			boolean found = cursor != null && cursor.moveToFirst();
			if (cursor != null)
				cursor.close();
			return found;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A source that returns null adds nothing.
	 */
	private static void addResults(List<ListItem> found, List<ListItem> results) {
		if (results != null)
			found.addAll(results);
	}

	private class LookupTask extends AsyncTask<Boolean, Integer, ArrayList<ListItem>> {
		private boolean inContacts;

		@Override
		protected void onPreExecute() {
			noItemsText.setText("Loading...");
			AppUtils.blinkView(noItemsText);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<ListItem> doInBackground(Boolean... params) {
			List<ListItem> found = new ArrayList<ListItem>();
			// Single-result sources are added as returned, even when null; the instanceof test
			// below drops nulls and every item that is not a ContactItem.
			found.add(lookup.lookupNumberDetails());
			found.add(lookup.lookupCallerId());
			addResults(found, lookup.lookupSpamReports());
			addResults(found, lookup.searchResults());
			found.add(lookup.lookupAddress());
			found.add(lookup.lookupUserInfo());
			addResults(found, lookup.lookupDirectory());
			addResults(found, lookup.lookupRecords());
			// A non-null result supplies the caller name saved in lookup and the description
			// stored with the recent lookup, and it makes the fourth insertRecent argument true.
			TitledItem caller = updater.lookup(phoneNumber);
			if (caller != null)
				lookup.saveCallerName(caller.getTitle());

			ArrayList<ListItem> associated = new ArrayList<ListItem>();
			for (ListItem item : found) {
				if (item instanceof ContactItem && ReverseLookup.isValidResult((ContactItem) item))
					associated.add(item);
			}
			Collections.sort(associated, ContactItem.BY_NAME);

			BusinessListing listing = new BusinessListing(lookup.getListingName(), lookup.getAddress(),
					lookup.getLineType(), lookup.getCity(), lookup.getCarrier());
			ArrayList<ListItem> items = new ArrayList<ListItem>();
			items.add(new SeparatorItem("Primary Result", false, 9));
			items.add(listing);
			// With no valid associated results, neither this header nor any contact rows appear,
			// so the actions follow the primary listing directly.
			if (!associated.isEmpty()) {
				items.add(new SeparatorItem("Associated Results", false, 8));
				items.addAll(associated);
			}

			// Recording stays on unless the user has turned pref_record_lookups off.
			if (prefs.getBoolean("pref_record_lookups", true)) {
				NoteStore noteStore = new NoteStore(RA.this);
				noteStore.open();
				noteStore.insertRecent(phoneNumber, listing.getListingName(), caller == null ? "" : caller.getSubtitle(),
						caller != null, AppUtils.getCurrentTimeMillis());
				noteStore.close();
			}
			// The contacts query runs here, off the main thread, and its result is kept for
			// onPostExecute.
			inContacts = isInContacts();
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<ListItem> items) {
			// Skips all view changes once the task is cancelled, as after onDestroy.
			if (isCancelled())
				return;
			Drawable arrow = ThemeManager.getRightArrowDrawable(RA.this);
			// Action codes run from 3 down to 0, top to bottom. The Block Number row, code 0, is
			// added only when pref_enable_blocked_feature is on, which it is not by default.
			items.add(new SeparatorItem("Actions", false, 8));
			items.add(new ButtonItem(3, "Add Comment", arrow));
			items.add(new ButtonItem(2, "View Comments", arrow));
			items.add(new ButtonItem(1, "Extended Search", arrow));
			if (prefs.getBoolean("pref_enable_blocked_feature", false))
				items.add(new ButtonItem(0, "Block Number", arrow));
			// The header avatar is the current theme's logo.
			Bitmap avatar = BitmapFactory.decodeResource(getResources(), ThemeManager.getLogo(RA.this));
			listView.setAdapter(new ResultListAdapter(RA.this, items, phoneNumber, avatar, inContacts));
			AppUtils.clearViewAnimation(noItemsText);
			progressBar.setVisibility(View.GONE);
		}
	}
}
