/*
 * Collects the user's local area code on first run, through a dialog over an empty layout that
 * cannot be cancelled. onCreate creates the Prefs object before showing the dialog, because the
 * button's click handler writes through it. A three-character entry is stored as "pref_prefix" and
 * "first_run_prompt4" is set to false, and then the dialog and the activity close. Any other entry
 * only shows a toast.
 */
package com.garletra.reverselookuppro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Prefs;

public class FRun extends AppCompatActivity {
	private Prefs preferences;

	// Asks for the local 3-digit area code; the dialog can only be left by entering one.
	public void showFirstRunDialog() {
		final Dialog dialog = new Dialog(this, R.style.AppTheme_Light_Blue1);
		dialog.setContentView(R.layout.layout_first_run_2);
		dialog.setCancelable(false);

		final EditText areaCodeField = (EditText) dialog.findViewById(R.id.edtAreaCode);
		gotItButton = (Button) dialog.findViewById(R.id.btnGotIt);
		if (AppUtils.isAtLeastNougat()) {
			gotItButton.setText("Done");
		}

		gotItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String areaCode = areaCodeField.getText().toString();
				if (!(AppUtils.isBlank(areaCode))) {
					// Only the length is checked here, so any three characters pass.
					if (areaCode.length() == 3 ) {
						preferences.putString("pref_prefix", areaCode);
						// The catch repeats the same three steps, so an exception from one of them
						// leads to a second attempt at all three.
						try {
							preferences.putBoolean("first_run_prompt4", false);
							dialog.dismiss();
							finish();
						} catch (Exception e) {
							preferences.putBoolean("first_run_prompt4", false);
							dialog.dismiss();
							finish();
						}
					}
					else {
						Toast.makeText(FRun.this, "A 3-Digit Local Area Code is Required!", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(FRun.this, "A Local Area Code is Required!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}
	private static Button gotItButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_empty);
		preferences = new Prefs(this);
		showFirstRunDialog();
	}
}
