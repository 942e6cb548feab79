/*
 * Checkbox preference whose title can wrap onto several lines instead of being held to one; the
 * four constructors only pass through to the superclass.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference
{
	public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CustomCheckboxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomCheckboxPreference(Context context)
	{
		super(context);
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		// The title view is looked up after the superclass has bound the row. A layout without
		// android.R.id.title is left as it is.
		TextView textView = (TextView)holder.findViewById(android.R.id.title);
		if(textView != null)
			textView.setSingleLine(false);

	}
}
