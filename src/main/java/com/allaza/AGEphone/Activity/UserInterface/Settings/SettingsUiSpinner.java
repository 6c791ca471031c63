/*
 * A spinner for settings screens that adds nothing to its base spinner and passes context and
 * attributes straight to it.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;

public class SettingsUiSpinner extends CustomSpinner
{
	public SettingsUiSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
