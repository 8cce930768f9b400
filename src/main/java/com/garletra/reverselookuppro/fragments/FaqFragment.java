/*
 * Static FAQ menu built once when the view is created: a heading row, then one ButtonItem per
 * section carrying that section's index, its title and a themed right-arrow drawable, all shown
 * through a ResultListAdapter.
 */
package com.garletra.reverselookuppro.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.ButtonItem;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;

public class FaqFragment extends Fragment
{
	/**
	 * sectionTitles and sectionFaqIndexes are parallel arrays. The loop runs over the titles, so a
	 * shorter index array throws.
	 */
	private static final String[] sectionTitles=new String[]{ "Major Changes", "Comments", "Results", "Troubleshooting" };
	/**
	 * Read in the same order as sectionTitles, so "Comments" pairs with 12 and "Troubleshooting"
	 * with 15; the values go to ButtonItem unchanged.
	 */
	private static final int[] sectionFaqIndexes=new int[] { 16, 12, 14, 15 };
	private View rootView;
	private ListView listView;
	private ResultListAdapter adapter;
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
    private void populateList()
    {
		ArrayList<ListItem> items=new ArrayList<ListItem>();
		// One drawable instance is shared by every button row.
		Drawable drawable=ThemeManager.getRightArrowDrawable(getActivity());
		items.add(new SeparatorItem("Frequently Asked Questions", false, 9));
		for(int i=0;i<sectionTitles.length;i++)
		{
			items.add(new ButtonItem(sectionFaqIndexes[i], sectionTitles[i], drawable));
		}
		listView=(ListView)rootView.findViewById(R.id.list);
		// Unlike the comments list, this adapter is built without a Refreshable.
		adapter=new ResultListAdapter(getActivity(), items, null);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
	
	public static FaqFragment newInstance()
	{
		return new FaqFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Empties the container so the inflated layout becomes its only content.
		container.removeAllViews();
		rootView=inflater.inflate(R.layout.layout_list, container, false);
        populateList();
		return rootView;
	}
}
