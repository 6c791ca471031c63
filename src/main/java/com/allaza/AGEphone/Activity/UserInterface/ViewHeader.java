package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaza.AGEphone.R;

/**
 * Header bar whose back button forwards clicks to the handler given in updateHeader.
 */
public class ViewHeader extends RelativeLayout implements View.OnClickListener
{
	protected Button backButton = null;
	protected TextView headerText = null;
	protected BackButtonHandlerInterface backButtonHandler;
	
	public ViewHeader(Context context)
	{
		super(context);
	}
	
	public ViewHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ViewHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Called when the header has been inflated
	 */
	@Override
	public void onFinishInflate()
	{		
		// Both views exist only after inflation, so updateHeader must not be called before this
		// method has run.
		this.backButton = (Button)findViewById(R.id.HeaderBackButton);
		this.headerText = (TextView)findViewById(R.id.HeaderText);
		
		// The header itself is the listener, so every back-button click goes through onClick
		// below.
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Updates the header information
	 * 
	 * @param headerText
	 * @param backButtonHandler
	 */
	public void updateHeader(String headerText, BackButtonHandlerInterface backButtonHandler)
	{
		// set header text
		this.headerText.setText(headerText);
		
		// set back button handler
		this.backButtonHandler = backButtonHandler;
		
		// show / hide back button
		if (backButtonHandler == null)
		{
			// hide
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called when the back button has been pressed
	 */
	public void onClick(View view)
	{
		// tell the hosting view to handle the back button
		backButtonHandler.handleBackButtonPressed();
	}
}
