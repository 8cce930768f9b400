/*
 * Adapts TextWatcher to one callback that reports the watched EditText with its full current text
 * after every change; the before and after hooks do nothing.
 */
package com.garletra.reverselookuppro.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher
{
	private final TextChangeListener listener;
	private final EditText editText;
	
	public interface TextChangeListener
	{
		void onTextValueChanged(EditText editText, String value);
	}
	
	public TextChangeWatcher(EditText editText, TextChangeListener listener)
	{
		this.editText=editText;
		this.listener=listener;
	}
	
	@Override
	public void afterTextChanged(Editable arg0)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// s holds the whole text after the edit, not only the changed range, so the listener
		// always receives the complete value.
		listener.onTextValueChanged(editText, s.toString());
	}

}
