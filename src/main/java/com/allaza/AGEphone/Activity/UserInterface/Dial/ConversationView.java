/*
 * Hosts the conversation list and a close button. After inflation it binds the ConversationList
 * child to a new ConversationListAdapter, which registers itself for conversation state updates,
 * and it wires the button to hide the view.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.R;

public class ConversationView extends LinearLayout {

	private Button buttonCloseConversationView;
	private ConversationListAdapter conversationListAdapter;

	public ConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		// Passes the context returned by AGEphone.getContext() rather than the context the view
		// was built with.
		initialize(AGEphone.getContext());
	}

	public void initialize(Context context) {
		// attach the conversation list to its adapter
		CustomListView conversationList = (CustomListView) UserInterface
				.findSubViewWithAssertion(this, R.id.ConversationList);
		conversationListAdapter = new ConversationListAdapter(conversationList,
				context);
		conversationList.setAdapter(conversationListAdapter);

		buttonCloseConversationView = (Button) UserInterface
				.findSubViewWithAssertion(this,
						R.id.ConversationViewCloseButton);

		final ConversationView view = this;
		// Closing only makes the view invisible and keeps its layout space; the adapter stays
		// registered for updates until dispose is called.
		buttonCloseConversationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close the conversation view
				view.setVisibility(INVISIBLE);
			}
		});
	}

	/**
	 * Unregisters the adapter from ConversationManager and disposes its item views. This relies on
	 * onFinishInflate having created the adapter first.
	 */
	public void dispose() {
		conversationListAdapter.dispose();
	}
}
