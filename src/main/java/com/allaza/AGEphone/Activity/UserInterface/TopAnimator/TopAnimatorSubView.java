/*
 * LinearLayout subclass that adds no behaviour and gives layouts a distinct type, with both
 * standard constructors.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TopAnimatorSubView extends LinearLayout
{
	public TopAnimatorSubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TopAnimatorSubView(Context context)
	{
		super(context);
	}
}
