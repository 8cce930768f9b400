/*
 * Lists stored comments under one heading row, optionally filtered by a keyword, and opens caller
 * info for a tapped number. Each load runs in an AsyncTask. onPreExecute saves the scroll state
 * and shows a blinking "Loading..." text, the background step reads notes from the NoteStore, and
 * onPostExecute builds a new adapter, restores scroll and puts the count in the activity title.
 * onResume starts a load, and search submit and the refresh item start one through refresh(). The
 * fields items, adapter and the scroll values are shared by the UI thread and the task.
 */
package com.garletra.reverselookuppro.fragments;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.g.DatedEntry;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Navigator;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.f.Refreshable;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CommentsFragment extends Fragment implements Refreshable
{
	private ArrayList<ListItem> items;
	private ResultListAdapter adapter;
	private Refreshable listener;
	private ListView listView;
	/**
	 * scrollPosition and scrollOffset are saved before each reload and reapplied after it, so a
	 * reload keeps the list where it was; both start at 0, the top.
	 */
	private int scrollPosition=0;
	private int scrollOffset=0;
	private FrameLayout emptyView;
	private AsyncTask<Boolean, Integer, Boolean> loadTask;
	private ProgressBar progressBar;
	private View rootView;
	private Navigator lookupService;
	private NoteStore dataSource;
	private TextView noItemsText;
	/**
	 * Keyword handed to searchNotes; it is set to empty in onCreateView and by the refresh item,
	 * and search submit replaces it.
	 */
	private String searchQuery;
	private SearchView searchView;
	
	public static CommentsFragment newInstance()
	{
		return new CommentsFragment();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Only the task held in loadTask is cancelled here. Search submit and the refresh menu
		// start theirs through refresh(), which stores it there.
		if (loadTask!=null)
			loadTask.cancel(true);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		AppUtils.dismissPopup(adapter);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Every return to the foreground reloads, so the list reflects notes changed while the
		// fragment was away.
		loadTask=new LoadCommentsTask();
		loadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		container.removeAllViews();
		rootView=inflater.inflate(R.layout.layout_list, container, false);
		listView=(ListView)rootView.findViewById(R.id.list);
        setHasOptionsMenu(true);
		emptyView=(FrameLayout)rootView.findViewById(R.id.empty);
		progressBar=(ProgressBar)rootView.findViewById(R.id.progress);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar));
		}
		noItemsText=(TextView)rootView.findViewById(R.id.noitems);
		// The empty view appears whenever the adapter has no rows, which is why onPostExecute
		// clears a list that holds only the heading.
		listView.setEmptyView(emptyView);
		lookupService=new Navigator(getActivity());
		dataSource=new NoteStore(getActivity());
		searchQuery="";
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The number comes from the tapped row's row1 text, not from the items list.
				String number=((TextView)view.findViewById(R.id.row1)).getText().toString();
				lookupService.openCallerInfo(number);
			}
			
		});
		// The fragment itself is handed to each new ResultListAdapter as its Refreshable.
		listener=this;
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.frag_comment_number, menu);
		try
		{
			searchView=(SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
			SearchManager searchManager=(SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setQueryHint("Keyword...");
			final MenuItem searchItem=menu.findItem(R.id.action_search);
			AutoCompleteTextView searchPlate=(AutoCompleteTextView)searchView.findViewById(R.id.search_src_text);
			try
			{
				// Reflection sets TextView's hidden mCursorDrawableRes field so the search box
				// uses the app's cursor drawable; if this fails, the exception is ignored and the
				// default cursor stays.
				Field f=TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(searchPlate, R.drawable.cursor);
			}
			catch(Exception e) { }
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{

				@Override
				public boolean onQueryTextChange(String text)
				{
					// Typing does nothing; filtering happens only on submit.
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String text)
				{
					// The search UI collapses first, then the submitted text becomes searchQuery
					// and refresh() reloads with it.
					searchView.clearFocus();
					searchView.onActionViewCollapsed();
					MenuItemCompat.collapseActionView(searchItem);
					searchQuery=text;
					refresh();
					return false;
				}
				
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId()==R.id.action_refresh)
		{
			// Clearing the keyword makes the reload return all comments.
			searchQuery="";
			refresh();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void refresh()
	{	
		// The load in flight is cancelled; onPostExecute checks isCancelled, so a cancelled load
		// does not touch the views.
		if (loadTask!=null)
			loadTask.cancel(true);
		loadTask=new LoadCommentsTask();
		loadTask.execute();
	}
	
	/**
	 * Counts only DatedEntry items, skipping the heading. For example, [heading, entry, entry]
	 * gives 2, and a cleared empty list gives 0.
	 */
	public int countNumberItems()
	{
		int count=0;
		
		for(ListItem item:items)
		{
			if (item instanceof DatedEntry)
				count++;
		}
		
		return count;
	}
	
	public void loadItems()
	{
		// Runs on the background thread. The heading is always first and the matches follow it,
		// with the store opened only around the query.
		items=new ArrayList<ListItem>();
		items.add(new SeparatorItem("All Comments", false, 9));
		dataSource.open();
		items.addAll(dataSource.searchNotes(searchQuery));		
		dataSource.close();
	}
	
	private class LoadCommentsTask extends AsyncTask<Boolean, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Boolean... params)
		{
			try {
				// Waits 300 ms before querying; an interruption is ignored and loading goes on.
				Thread.sleep(300);
			} catch (Exception e) {}
			loadItems();
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean b)
		{
			if (!this.isCancelled())
			{
				// Size 1 means only the heading and no matching notes, so the list is emptied to
				// let the empty view show.
				if (items.size()==1)
					items.clear();
				adapter=new ResultListAdapter(getActivity(), items, null, listener);		
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView.setSelectionFromTop(scrollPosition, scrollOffset);
				noItemsText.setText("No Comments...");
				AppUtils.clearViewAnimation(noItemsText);
				progressBar.setVisibility(View.GONE);
				int count=countNumberItems();
				String title=getString(R.string.nav_comments);
				// With three entries this produces the nav_comments text followed by " (3 #'s)".
				getActivity().setTitle(title+" ("+count+" #'s)");
			}
		}
		
		@Override
		protected void onPreExecute()
		{		
			items=new ArrayList<ListItem>();
			noItemsText.setText("Loading...");
			AppUtils.blinkView(noItemsText);
			progressBar.setVisibility(View.VISIBLE);
			lookupService=new Navigator(getActivity().getApplicationContext());

			// If the list view reference is missing it is looked up again. Otherwise the current
			// scroll state is saved and the old adapter emptied before the new load.
			if (listView==null)
				listView=(ListView)rootView.findViewById(R.id.list);
			else
			{
				scrollPosition=listView.getFirstVisiblePosition();
				View viewItem=listView.getChildAt(0);
				// The offset is the first visible child's top edge, 0 when no rows are shown. For
				// example, row 5 scrolled up by 20 px saves position 5 and offset -20.
				scrollOffset=(viewItem==null)?0:(viewItem.getTop());
				if (adapter!=null)
					adapter.clear();
			}
		}
	}
}
