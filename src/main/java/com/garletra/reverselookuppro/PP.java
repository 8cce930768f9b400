/*
 * Shows the app's privacy statement as fixed text in a themed screen.
 */
package com.garletra.reverselookuppro;

import android.os.Bundle;
import android.widget.TextView;

/** The privacy policy. */
public class PP extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, because the policy text view exists only once this layout
		// is set as the content.
		setThemedContent(R.layout.layout_privacy, "Privacy Policy");
		((TextView) findViewById(R.id.txtPolicy)).setText("What the app keeps:\n"
				+ "Your comments and your recent lookups are stored in a database on this device only. "
				+ "They are not shared; a backup is written only where you choose, and you can delete them at any time.\n\n"
				+ "What the app sends:\n"
				+ "The number you look up is sent to the lookup sources to find information on it. "
				+ "The app also asks its update server whether a newer version is available.");
	}
}
