/*
 * Shows the saved recent lookups in a list and keeps the list in step with the store. Each load
 * runs in LoadTask. onPreExecute saves the scroll position and shows a loading state. The
 * background step reads the records from NoteStore, trimmed to the user's record limit.
 * onPostExecute binds them to a new ResultListAdapter and restores the scroll position. A load
 * starts on resume, after "delete all" and whenever the adapter calls refresh() through the
 * fragment's Refreshable role. A pause or stop cancels it. The options menu shares the loaded
 * records as text or clears them after a confirmation.
 */
package com.garletra.reverselookuppro.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Prefs;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.f.Refreshable;
import com.garletra.reverselookuppro.g.RecentItem;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;

/** 
 * Recent Lookups Fragment
 * 
 *
 */
public class RecentLookupsFragment extends Fragment implements Refreshable {
	
	private NoteStore lookupStore;
	private Prefs prefs;
	/**
	 * Holds this fragment as the Refreshable handed to each new adapter, so rows can ask the
	 * fragment to reload.
	 */
	private Refreshable itemListener;
	private ArrayList<ListItem> records;
	private ResultListAdapter adapter;
	/**
	 * Scroll position and offset are captured before every reload and reapplied once the new
	 * adapter is bound, so a refresh does not jump the list back to the top.
	 */
	private int scrollPosition = 0;
	private int scrollOffset = 0;
	private ListView listView;
	private FrameLayout emptyContainer;
	private View rootView;
	private TextView emptyText;
	private ProgressBar progressBar;
	/**
	 * Only the most recent task is kept; onPause and onStop cancel it through this field.
	 */
	private AsyncTask<Boolean, Integer, Boolean> loadTask;
			

    public static RecentLookupsFragment newInstance() {
    	return new RecentLookupsFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // Removes whatever views the container already holds before this layout is inflated into
        // it.
        container.removeAllViews();
    	
        // Inflate the layout containing a title and body text.
        rootView = inflater.inflate(R.layout.layout_list, container, false);         
         
        // enable options menu in fragment
        setHasOptionsMenu(true);
        
        lookupStore = new NoteStore(getContext());
        
        prefs = new Prefs(getContext());
        
        itemListener = this;
        
    	listView = (ListView) rootView.findViewById(R.id.list);
		emptyContainer = (FrameLayout) rootView.findViewById(R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The custom indeterminate drawable is applied only on Lollipop and later; older devices
        // keep the default spinner.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.progressbar);
        	progressBar.setIndeterminateDrawable(drawable);
        }
		emptyText = (TextView) rootView.findViewById(R.id.noitems);
		
		//set listview empty view
		listView.setEmptyView(emptyContainer);

        return rootView;
    }
    
	
	private void showDeleteConfirmDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Confirm Delete All!");
        ThemeManager theme = new ThemeManager(getContext());
        alertDialog.setIcon(ThemeManager.isLightTheme() ? R.drawable.ic_warning_light : R.drawable.ic_warning_dark);
        alertDialog.setMessage("Are you sure you want to delete all recent lookups?");

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	// The store is opened and closed around the single clear call, and a fresh
            	// LoadTask then rebuilds the list so the removed rows disappear.
            	lookupStore.open();
				lookupStore.clearRecent();
				lookupStore.close();
				dialog.dismiss();	
				loadTask = new LoadTask();
				loadTask.execute();    		
        	}
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            }
        });
        
        alertDialog.show();
	}
	
	@Override
	public void onStop() {   
        super.onStop(); 
        // Cancelling here and in onPause keeps a load that finishes late from touching views of a
        // fragment that is no longer in the foreground.
        if (loadTask != null) 
        	loadTask.cancel(true);
	}
	
	@Override
	public void onPause() {   
        super.onPause(); 
		AppUtils.dismissPopup(adapter);
		if (loadTask != null) 
        	loadTask.cancel(true);
	}
	
	@Override
	public void onResume() {	
		super.onResume();   
		// A reload on every resume picks up lookups added while the fragment was hidden.
		loadTask = new LoadTask();
        loadTask.execute();
	}

    /**
     * onPreExecute runs on the main thread, then doInBackground, then onPostExecute back on the
     * main thread. The `records` field is replaced in the first two steps and read in the last.
     */
    private class LoadTask extends AsyncTask<Boolean, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The short pause lets the loading state show before the data arrives; an interrupt
			// from cancel(true) is swallowed here.
			try {Thread.sleep(300);} catch (Exception e){}
			loadRecords();
			return true;
		}

		@Override
        protected void onPostExecute(Boolean result) {
        	// A cancelled task leaves the views alone, so the loading text and progress bar stay
        	// as they were.
        	if (!this.isCancelled()) {
				// A new adapter is built around the freshly loaded list on each load rather than
				// updating the old one.
				adapter = new ResultListAdapter(getActivity(), records, null, itemListener);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView.setSelectionFromTop(scrollPosition, scrollOffset);	        	
	        	emptyText.setText(getContext().getResources().getString(R.string.empty_recent));
	        	AppUtils.clearViewAnimation(emptyText);
	        	progressBar.setVisibility(View.GONE);   	
			}    
	    }
	 
	    @Override
	    protected void onPreExecute() {
	    	// Starts from an empty list so that anything reading `records` during the load sees no
	    	// stale rows.
	    	records = new ArrayList<ListItem>();		
	    	emptyText.setText("Loading...");   	
	    	AppUtils.blinkView(emptyText);
	    	progressBar.setVisibility(View.VISIBLE);
	    	// remember the current scroll position
	    	if (listView == null) { 
		    	listView = (ListView) rootView.findViewById(R.id.list);
	    	} else {
	    		scrollPosition = listView.getFirstVisiblePosition();
	    		View itemView = listView.getChildAt(0);
	    		// getTop of the first visible child is its pixel offset from the list top. If row
	    		// 2 is first and scrolled 40 px up, this stores 2 and -40, and
	    		// setSelectionFromTop(2, -40) puts it back.
	    		scrollOffset = (itemView == null) ? 0 : itemView.getTop();
	    		if (adapter != null) 
	    			adapter.clear();
	    	}
	    }
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.frag_recent, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		return;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		//share recent lookups
		if (id == R.id.action_share) {
			shareRecentLookups();
		}
		//show delete all confirm dialog
		if (id == R.id.action_delete) {
			showDeleteConfirmDialog();
		}
		// The super result is returned after the share or delete handling, whatever that result
		// is.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds one text block from the loaded records and hands it to the system share flow; any
	 * exception ends the method silently with nothing shared.
	 */
	private void shareRecentLookups() {
		
		try {
			//get sharable string of comment lookup data
			StringBuilder sb = new StringBuilder();
			sb.append("Recent Lookups:");
			//check for lookup items
			if (records.size() != 0) { 
				sb.append("\n\n");
				//cycle through and build sharable string
				for (ListItem li : records) {
					//check for separator item
					if (li instanceof SeparatorItem) {
						SeparatorItem si = (SeparatorItem) li;
						sb.append(si.getTitle() + "\n");
						sb.append("---------------------------\n");
					}
					//check for recent item
					if (li instanceof RecentItem) {
						RecentItem ri = (RecentItem) li;
						sb.append(AppUtils.formatDashedNumber(getContext(), ri.getNumber()) + "\n");
						sb.append(ri.formatTime() + "\n");
						sb.append(ri.getName() + "\n");
						sb.append(ri.getDescription() + "\n\n");
					}
				}
			}
			
			//share string
			AppUtils.shareText(getContext(), sb.toString());	
			
		} catch (Exception e) {}
	}

	/**
	 * Called through the Refreshable interface; starts a full reload in the same way as onResume.
	 */
	@Override
	public void refresh() {	
		loadTask = new LoadTask();
        loadTask.execute();
	}	

	/**
	 * Runs on the LoadTask background thread and replaces `records` with the store's result.
	 */
	public void loadRecords() {	
		//open the database
		lookupStore.open();
		//get record limit pref
    	String size = prefs.getString("pref_record_limit", "50");
		// The same limit string, defaulting to "50", is passed to the trim and to the read, and
		// the trim runs first.
		lookupStore.trimRecent(size);
		//create array of records
		records = lookupStore.getRecentNotes(size);
		//close out DB
		lookupStore.close();
	}
}
