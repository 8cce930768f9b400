/*
 * Lets the user type a phone number and look it up. The field formats digits as they are typed and
 * shows themed phone and delete icons, and the search button normalizes the text with a prefix
 * before handing it to Navigator. The import button opens the device call log. The fragment also
 * handles a contact-pick result with request code 101, started once permission request 2 is
 * granted, and fills the field with the contact's single number or one picked from a dialog. The
 * soft keyboard is hidden on pause.
 */
package com.garletra.reverselookuppro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Navigator;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.util.ArrayList;

public class ManualSearchFragment extends Fragment
{
	private View rootView;
	private EditText numberInput;
	private Navigator lookupService;
	
	public static ManualSearchFragment newInstance()
	{
		return new ManualSearchFragment();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	    InputMethodManager manager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Uses the fragment's view for the window token; this hides the keyboard that requestFocus
	    // in onCreateView may have opened.
	    manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		container.removeAllViews();
		// Lollipop and later inflate the newer layout and older devices the _old variant.
		rootView=inflater.inflate((Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)?R.layout.layout_manual_search:R.layout.layout_manual_search_old, container, false);
		lookupService=new Navigator(getActivity());
		numberInput=(EditText)rootView.findViewById(R.id.edtNumber);
		// PhoneNumberFormattingTextWatcher inserts separators for the current locale as the user
		// types, so the raw text may contain punctuation.
		numberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		ThemeManager theme=new ThemeManager(getActivity());
		// Phone icon on the left edge, delete icon on the right.
		numberInput.setCompoundDrawablesWithIntrinsicBounds(theme.getPhoneIcon(), 0, theme.getDeleteIcon(), 0);
		Button searchButton=(Button)rootView.findViewById(R.id.btnSearch);
		ImageButton importButton=(ImageButton)rootView.findViewById(R.id.btnImport);
		
		importButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any failure opening the call log, such as no app that handles it, is ignored.
				try
				{
					openCallLog();
				}
				catch (Exception e) {}
			}
		});
        
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {                         
            	// The typed text, formatting included, is passed through normalizeWithPrefix
            	// before the lookup.
            	lookupService.openReverseLookup(getActivity(), AppUtils.normalizeWithPrefix(getContext(), numberInput.getText().toString()));
            }
        });
        
        numberInput.requestFocus();
        
        // On large screens the import button is hidden.
        if (AppUtils.isLargeScreen(getContext()))
        	importButton.setVisibility(View.GONE);
      
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful result for request 101 is handled; cancelled picks and other requests
	    // are ignored.
	    if (requestCode==101 && resultCode==Activity.RESULT_OK)
	    {
	    	try
	    	{
	    		// The last path segment of the picked contact URI is the contact id, used to fetch
	    		// all of that contact's phone rows.
	    		String id=data.getData().getLastPathSegment();
	    		Cursor cursor=getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+" = ?", new String[] {id}, null);
	    		ArrayList<String> phones=new ArrayList<String>();
	    		
				while (cursor.moveToNext())
				{
	    	        int phoneIdx=cursor.getColumnIndex(Phone.DATA);
	    	        String number=cursor.getString(phoneIdx);
	    	        // Null and empty numbers are skipped. Then zero numbers clear the field with a
	    	        // long toast, one fills it directly, and more open a chooser.
	    	        if (number!=null && !number.isEmpty())
	    	        	phones.add(number);
				}
				
				cursor.close();
				
	    	    if (phones.size()==0)
	    	    {
	    	    	numberInput.setText("");
					String msg=getContext().getResources().getString(R.string.error_activity_contact_result2);
					Toast toast=Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
					toast.show();
	    	    }
		        else if (phones.size()==1)
		        {
		        	String formatted=AppUtils.formatParenthesizedNumber(getContext(), phones.get(0));
		        	numberInput.setText(formatted);
		        }
		        else
		        {
		        	// Copied into a final array because setItems takes an array and the click
		        	// handler must index into it.
		        	final String[] numbers=new String[phones.size()];
		        	for (int i=0;i<phones.size();i++)
		        		numbers[i]=phones.get(i);
		        	AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		        	builder.setTitle("Choose One...");
		        	builder.setItems(numbers, new DialogInterface.OnClickListener(){
		        		@Override
		        		public void onClick(DialogInterface dialog, int index)
		        		{
		        			// The tapped dialog index selects the matching number, which is
		        			// formatted before it fills the field.
		        			String number=numbers[index];
    						String formatted=AppUtils.formatParenthesizedNumber(getContext(), number);
		        			numberInput.setText(formatted);
		        		}
		        	});
		        	builder.create();
		        	builder.show();
		        }
	    	}
	    	catch (Exception e)
	    	{
	    		// Any failure while reading the result, such as null data or a null cursor, clears
	    		// the field and shows a short toast.
	    		numberInput.setText("");
	    		String msg=getActivity().getResources().getString(R.string.error_activity_contact_result);
				Toast toast=Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				toast.show();
	    	}
	    }
	}
	
  	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		    // When request 2 is granted, the contact picker starts with code 101, which
		    // onActivityResult then handles; an empty grantResults array does nothing.
		    case 2:
			{
		        if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
		        {
		        	try
		        	{
		        		Intent intent=new Intent(Intent.ACTION_PICK);
		        		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		        		startActivityForResult(intent, 101);
		        	}
		        	catch (Exception e) {}
		        }
			}
			break;
		}
	}
	
	public void openCallLog()
	{
	    // Opens the call log viewer as a separate screen without asking for a result, so nothing
	    // comes back into the field.
	    Intent intent=new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setType(CallLog.Calls.CONTENT_TYPE);
	    getContext().startActivity(intent);
	}
}
