/*
 * An edit text bound to one stored setting: once inflated it shows the setting's string value, and
 * it writes every text change back to the setting and saves it.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomEditText;

public class SettingsUiEditText extends CustomEditText
{
	private  SettingsUiElement settingsUiElement = null;
	
	public SettingsUiEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		settingsUiElement = new SettingsUiElement(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		this.setText(settingsUiElement.getSettingsItem().getStringValue());
	}

	protected void onTextChanged(CharSequence text, int start,
			int before, int after)
	{
		// The field is still null while the superclass constructor runs, so any text change
		// reported then is skipped.
		if(settingsUiElement != null)
		{
			settingsUiElement.getSettingsItem().setStringValue(this.getText().toString());
			settingsUiElement.getSettingsItem().save();		
		}

	}
}
