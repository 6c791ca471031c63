package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomLinearLayout;
import com.allaza.AGEphone.Helper.AdManager;

/**
 * Ad provider that hands out itself, with content coming from its layout.
 */
public class CustomAdView extends CustomLinearLayout implements AdManager.AdProviderInterface
{
	public CustomAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initialize()
	{
		// currently nothing to initialize
	}

	// Interface: AdProviderInterface
	@Override
	public View getNextAdView(Context context, LayoutInflater layoutInflater)
	{
		// this view itself is returned as the ad view
		return this;
	}	
}
