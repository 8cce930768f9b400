/*
 * Shows the app's settings screen from a preference XML chosen by API level. Listed values such as
 * style, backup location, default copy number and record limit are shown in their summaries, and
 * each one is filled in when the screen opens. Click handling in one shared listener runs the
 * backup export, opens the restore picker, creates a shortcut and opens the app details or privacy
 * screen. On Android M and later, backup and restore first check storage permission; when it is
 * missing the check requests it, and onRequestPermissionsResult repeats the matching action once
 * it is granted.
 */
package com.garletra.reverselookuppro.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletra.reverselookuppro.FMa;
import com.garletra.reverselookuppro.PP;
import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.database.NoteStore;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Prefs;

/**
 * SettingsFragment - manages app settings
 * 
 * 
 */

public class SettingsFragment extends PreferenceFragment {
	
	/**
	 * The flag is static, so it is shared by every instance. onCreate clears it, and the change
	 * listener clears it again on a style change.
	 */
	private static boolean styleChanged = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//select xml pref file
		int xml = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.xml.prefs : R.xml.prefs_old;
		
		// Lollipop and later load R.xml.prefs; older releases load R.xml.prefs_old.
		addPreferencesFromResource(xml);
		
		//reset theme change
		styleChanged = false;
		
		// bind preferences summary value to their changing
		bindChangeListener(findPreference("pref_style"));
		// Each binding also calls the listener once with the stored value (or "" if none), so
		// summaries are correct as soon as the screen opens.
		bindChangeListener(findPreference("pref_backup_location"));
		bindChangeListener(findPreference("pref_def_copy_number"));
		bindChangeListener(findPreference("pref_record_limit"));
		
		// bind on click listeners
		bindClickListener(findPreference("pref_backup_now"));
		// All five click bindings share one listener, which tells the actions apart by preference
		// key.
		bindClickListener(findPreference("pref_restore_comments"));
		bindClickListener(findPreference("pref_shortcut"));
		bindClickListener(findPreference("pref_app_details"));
		bindClickListener(findPreference("pref_privacy"));
		//disable prefix and private call preferences on large screens
		if (AppUtils.isLargeScreen(getActivity())) {	
			// On large screens the prefix and private call preferences are shown but cannot be
			// changed.
			EditTextPreference prefix = (EditTextPreference) findPreference("pref_prefix");
			prefix.setEnabled(false);
			// The private call preference is cast by API level because the two XML files declare
			// it as different preference types.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SwitchPreference privateCall = (SwitchPreference) findPreference("pref_private_call");
				privateCall.setEnabled(false);
			} else {
				CheckBoxPreference privateCall = (CheckBoxPreference) findPreference("pref_private_call");
				privateCall.setEnabled(false);
			}
		}		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// Removes the container's current views before this screen's layout is inflated into it.
		container.removeAllViews();
		super.onCreateView(inflater, container, savedInstanceState);
		
        // Inflate the layout containing a title and body text.
        View rootView = inflater.inflate(R.layout.list, container, false);
        
        // Asks the activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
      
        return rootView;
    }
	
	
	// listens to preference change event, updates summary, and returns updated value
	// then stores same value to settings preference file
	private Preference.OnPreferenceChangeListener changeListener 
		= new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// Every value is handled as a string, including the value passed in from
					// bindChangeListener.
					String value = newValue.toString();

					if (preference instanceof ListPreference) {

						ListPreference list = (ListPreference) preference;
						// An unknown value gives index -1, which clears the summary to null
						// instead of showing an entry label.
						int index = list.findIndexOfValue(value);

						// Set the summary to reflect the new value.
						preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
						//reset theme change flag
						if (preference.getKey().equals("pref_style") && styleChanged)
							styleChanged = false;

					} else {

						// The backup path is normalized against "/" plus the app name with spaces
						// removed plus "/", and written back through Prefs before the summary
						// shows it.
						if (preference.getKey().equals("pref_backup_location")) {
							//normalize string path
							value = Prefs.normalizePath(value, "/" + getString(R.string.app_name).replace(" ", "") + "/");
							//update value
							Prefs prefs = new Prefs(getActivity());
							prefs.putString("pref_backup_location", value);

						}
						preference.setSummary(value);
					}

					// Returning true lets the preference accept the new value.
					return true;
				}
			};

	/**
	 * The listener must be set before the immediate call so later edits go through the same
	 * summary logic.
	 */
	private void bindChangeListener(Preference preference) {

		preference.setOnPreferenceChangeListener(changeListener);
		// Trigger the listener immediately with the preference's current value.
		changeListener.onPreferenceChange(preference,
				PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	private Preference.OnPreferenceClickListener clickListener 
		= new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {

					String key = preference.getKey();

					// Without write permission this branch is skipped; the export then happens in
					// onRequestPermissionsResult if the user grants it.
					if (key.equals("pref_backup_now") && checkWriteStoragePermission()) {
						//export; return here so preference activity does not close
						NoteStore backup = new NoteStore(getActivity());						
						Prefs prefs = new Prefs(getActivity());
						String path = prefs.getString("pref_backup_location", "/");
						//attempt to backup database and comments
						backup.exportDatabase(Prefs.normalizePath(path, "/ReverseLookupPro/"));
						return true;
					}

					// The picker is given the ".revdb" extension as the file type to restore from.
					if (key.equals("pref_restore_comments") && checkReadStoragePermission()) {
						Intent i = new Intent(getActivity(), FMa.class);
						Bundle extras = new Bundle();
						extras.putString("extension", ".revdb");
						i.putExtras(extras);
						startActivity(i);
						return true;
					}
					
					if (key.equals("pref_shortcut")) {
						//create shortcut
						AppUtils.createThemedShortcut(getActivity());
					}

					if (key.equals("pref_app_details")) {
						Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
					    i.setData(uri);
					    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(i);
					}
					
					if (key.equals("pref_privacy")) {
						Intent i = new Intent(getActivity(), PP.class);
						startActivity(i);
					}

					// Returning false for the shortcut, app details and privacy keys, or when a
					// permission check fails, leaves the preference's own click handling in place.
					return false;
				}
			};

	private void bindClickListener(Preference preference) {

		preference.setOnPreferenceClickListener(clickListener);
	}
	
	/**
	 * Below Android M it always returns true. On M and later, if the permission is missing, it
	 * starts a request with code 2 and returns false at once, without waiting for the answer.
	 */
	public boolean checkReadStoragePermission() {
	    
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
	                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

	            return true;

	        } else {
	            androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
	                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
	            
	            return false;
	        }
	    }   
	    return true;
	}
	
	/**
	 * Same pattern as the read check, but for write permission with request code 1.
	 */
	public boolean checkWriteStoragePermission() {
	    
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
	                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

	            return true;

	        } else {
	            androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	            
	            return false;
	        }
	    }   
	    return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String permissions[], int[] grantResults) {
	    // Code 1 repeats the backup export and code 2 repeats the restore picker launch, matching
	    // the two check methods. A denial or an empty result does nothing.
	    switch (requestCode) {
	        case 1: {
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	NoteStore backup = new NoteStore(getActivity());						
					Prefs prefs = new Prefs(getActivity());
					String path = prefs.getString("pref_backup_location", "/");
					//attempt to backup database and comments
					backup.exportDatabase(Prefs.normalizePath(path, "/ReverseLookupPro/"));

	            } 
	            return;
	        }
	        
	        case 2: {
	        	
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	Intent i = new Intent(getActivity(), FMa.class);
					Bundle extras = new Bundle();
					extras.putString("extension", ".revdb");
					i.putExtras(extras);
					startActivity(i);

	            } 
	            return;
	        }
	    }
	}
}
