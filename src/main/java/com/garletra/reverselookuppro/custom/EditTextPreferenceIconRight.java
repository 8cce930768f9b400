/*
 * Preference that edits text through the standard dialog but draws its row from an app layout
 * chosen by platform level. On each bind it copies the preference's icon into that layout's icon
 * view.
 */
package com.garletra.reverselookuppro.custom;

import android.content.Context;
import android.os.Build;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garletra.reverselookuppro.R;

public class EditTextPreferenceIconRight extends EditTextPreference
{
	private ImageView iconView;
	
	public EditTextPreferenceIconRight(Context context)
	{
		super(context);
		// Lollipop and later get the newer row layout and older devices get the _old one; each
		// constructor repeats this so every creation path ends with one of the two.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			setLayoutResource(R.layout.right_icon_pref_template);
		else
			setLayoutResource(R.layout.right_icon_pref_template_old);
	}
	
	public  EditTextPreferenceIconRight(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			setLayoutResource(R.layout.right_icon_pref_template);
		else
			setLayoutResource(R.layout.right_icon_pref_template_old);
	}
	
	public  EditTextPreferenceIconRight(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			setLayoutResource(R.layout.right_icon_pref_template);
		else
			setLayoutResource(R.layout.right_icon_pref_template_old);
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		// Looked up by the framework id android.R.id.icon, so a layout without that id just shows
		// no icon.
		iconView=((ImageView)view.findViewById(android.R.id.icon));
		if (iconView!=null)
			iconView.setImageDrawable(getIcon());
	}
}
