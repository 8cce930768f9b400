/*
 * Lists the saved comments for the number in the "phoneNumber" extra. The list is reread from
 * NoteStore on every resume, so comments added or edited in another screen show up on return. The
 * options menu's add action opens the new-comment screen through Navigator.
 */
package com.garletra.reverselookuppro;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.f.Refreshable;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Navigator;

/** The comments kept for one number, grouped by day; each can be deleted, and new ones added. */
public class NA extends ThemedActivity implements Refreshable {
	private String phoneNumber;
	private ListView listView;
	private ResultListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNumber = getIntent().getExtras().getString("phoneNumber");
		listView = setThemedList(AppUtils.formatParenthesizedNumber(this, phoneNumber));
		((TextView) findViewById(R.id.noitems)).setText("No Comments...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs when the screen is first shown, since onResume follows onCreate.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any popup menu the adapter left open before the screen goes to the background.
		AppUtils.dismissPopup(adapter);
	}

	@Override
	public void refresh() {
		NoteStore noteStore = new NoteStore(this);
		noteStore.open();
		// This activity is passed as the Refreshable, giving the adapter a way to trigger refresh.
		adapter = new ResultListAdapter(this, noteStore.getNotesByNumber(phoneNumber), phoneNumber, this);
		noteStore.close();
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_notes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			new Navigator(this).openNewNote(phoneNumber);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
