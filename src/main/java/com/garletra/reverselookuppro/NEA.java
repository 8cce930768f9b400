/*
 * Edits one comment. With a nonzero "noteId" extra it loads that note's text into the field;
 * otherwise the field starts empty. Save rejects blank text with a toast and keeps the screen
 * open. Otherwise it inserts a new note stamped with the current time, or updates the existing
 * one, then finishes.
 */
package com.garletra.reverselookuppro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.lookup.AppUtils;

/** Adds a comment to a number (noteId 0) or edits the comment with that id. */
public class NEA extends ThemedActivity {
	private NoteStore noteStore;
	private EditText noteInput;
	private String phoneNumber;
	private long noteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number is normalized before saving, so a 7-digit entry is stored with the saved area
		// code in front.
		phoneNumber = AppUtils.normalizeWithPrefix(this, getIntent().getExtras().getString("phoneNumber"));
		// Bundle.getLong returns 0 when the extra is missing, which selects the new-comment path.
		noteId = getIntent().getExtras().getLong("noteId");
		setThemedContent(R.layout.layout_note_edit, AppUtils.formatParenthesizedNumber(this, phoneNumber));
		noteInput = (EditText) findViewById(R.id.edtNote);
		noteStore = new NoteStore(this);
		if (noteId != 0) {
			noteStore.open();
			noteInput.setText(noteStore.getNote(noteId).getText());
			noteStore.close();
		}
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNote();
			}
		});
	}

	private void saveNote() {
		String text = noteInput.getText().toString();
		if (AppUtils.isBlank(text)) {
			Toast.makeText(this, "A comment is required!", Toast.LENGTH_SHORT).show();
			return;
		}
		noteStore.open();
		if (noteId == 0) {
			noteStore.insertNote(phoneNumber, text, AppUtils.getCurrentTimeMillis());
		} else {
			noteStore.updateNote(noteId, text);
		}
		noteStore.close();
		finish();
	}
}
