/*
 * Plain LinearLayout subclass with both standard view constructors and an initialize hook that
 * currently does nothing.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PredictionView extends LinearLayout
{
	public PredictionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PredictionView(Context context)
	{
		super(context);
	}

	public void initialize(final Context context)
	{
		// currently nothing to initialize
	}
}
