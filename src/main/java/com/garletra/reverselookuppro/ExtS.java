/*
 * Builds the extended-search menu for the number in the "phoneNumber" extra: a titled separator,
 * then one arrow button per entry of engineNames. The items and the raw number go to
 * ResultListAdapter.
 */
package com.garletra.reverselookuppro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.ButtonItem;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;

/** Extended search: one button a search engine (codes 4 to 9 of Navigator.openSearchEngine). */
public class ExtS extends ThemedActivity {
	/**
	 * Order matters, because each name's action code is derived from its index below.
	 */
	private static final String[] engineNames = { "Google", "Bing", "Yahoo", "DuckDuckGo", "800notes", "BadNumbers" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String phoneNumber = getIntent().getExtras().getString("phoneNumber");
		ListView list = setThemedList(AppUtils.formatParenthesizedNumber(this, phoneNumber));

		ArrayList<ListItem> items = new ArrayList<ListItem>();
		Drawable arrow = ThemeManager.getRightArrowDrawable(this);
		items.add(new SeparatorItem("Extended Search", false, 9));
		for (int i = 0; i < engineNames.length; i++) {
			// Codes count up from 4 by position: "Google" at index 0 gets 4 and "BadNumbers" at
			// index 5 gets 9, so inserting a name shifts every later code.
			items.add(new ButtonItem(4 + i, engineNames[i], arrow));
		}
		list.setAdapter(new ResultListAdapter(this, items, phoneNumber));
	}
}
