/*
 * Lets the user browse external storage and pick a backup file to import through NoteStore.
 * showFolder builds the adapter rows from entries in the same order, so a clicked row position
 * indexes straight into entries. Clicking a folder shows that folder. Clicking a file imports it,
 * and the screen closes only if the import succeeds. Back climbs one level at a time until the
 * storage root, where it leaves the screen.
 */
package com.garletra.reverselookuppro;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.custom.FileTypeComparator;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picks a backup to restore: lists a folder of external storage, folders first, then the files
 * with the "extension" extra. A folder opens, a file is imported; back goes up a folder.
 */
public class FMa extends ThemedActivity {
	private final File root = Environment.getExternalStorageDirectory();
	private File folder;
	private String extension;
	private ListView listView;
	/**
	 * Kept in step with the list rows; it is cleared and refilled on every showFolder.
	 */
	private final ArrayList<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extension = getIntent().getExtras().getString("extension");
		listView = setThemedList("Restore");
		((TextView) findViewById(R.id.noitems)).setText("No " + extension + " Files...");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					showFolder(file);
				} else if (new NoteStore(FMa.this).importDatabase(file.getAbsolutePath())) {
					finish();
				}
			}
		});
		showFolder(root);
	}

	private void showFolder(File newFolder) {
		folder = newFolder;
		getSupportActionBar().setSubtitle(folder.getAbsolutePath());
		entries.clear();
		File[] files = folder.listFiles();
		// listFiles gives null for an unreadable or non-directory path; entries then stays empty
		// and the "No ... Files" view shows.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory() || file.getName().endsWith(extension)) {
					entries.add(file);
				}
			}
		}
		// Collections.sort is stable, so the folders-first pass keeps each group in name order:
		// a.db, b/, c/ becomes b/, c/, a.db.
		Collections.sort(entries, new FileTypeComparator());
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for (File file : entries) {
			boolean isFolder = file.isDirectory();
			items.add(new FileItem(isFolder ? R.drawable.ic_folder : R.drawable.ic_file, file.getName(),
					file.length(), null, isFolder));
		}
		listView.setAdapter(new ResultListAdapter(this, items, null));
	}

	@Override
	public void onBackPressed() {
		// At the storage root, back leaves the screen instead of climbing further.
		if (folder.equals(root)) {
			super.onBackPressed();
		} else {
			showFolder(folder.getParentFile());
		}
	}
}
