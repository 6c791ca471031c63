/*
 * Shows one call member as a picture and a name line. onFinishInflate binds both child views, so
 * initialize must only run on an inflated view. Each initialize call resets the picture to the
 * default contact image and fills the name from the contact looked up by the call's partner
 * number.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.R;

public class ConversationMemberView extends LinearLayout {

	private ImageView conversationMemberPicture;
	private TextView conversationMemberName;

	public ConversationMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationMemberView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		conversationMemberPicture = (ImageView) UserInterface
				.findSubViewWithAssertion(this, R.id.Picture);

		conversationMemberName = (TextView) UserInterface
				.findSubViewWithAssertion(this, R.id.Name);
	}

	public void initialize(CallData data) {
		// initialize the contact image
		conversationMemberPicture.setImageBitmap(UserInterface
				.getDefaultContactBitmap());

		if (data != null) {
			// Any failure during the lookup or while setting the text is swallowed, and the name
			// keeps whatever text it had before.
			try {
				// look up the contact for the partner number
				ContactDataProvider cData = ContactAccessor
						.loadContactInfo(data.getPartnerNumber());

				// A valid contact shows its display name followed by the number in parentheses;
				// for example, name D and number 555 give "D (555)". Otherwise only the display
				// name from the lookup is shown.
				if (cData.isValid()) {
					conversationMemberName.setText(cData.getDisplayName()
							+ " (" + data.getPartnerNumber() + ")");
				} else {
					// no known contact, only show the display name
					conversationMemberName.setText(cData.getDisplayName());
				}
			} catch (Exception e) {
				// ignore any error
			}
		}

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// do nothing
			}
		};
		conversationMemberPicture.setOnClickListener(clickListener);
		conversationMemberName.setOnClickListener(clickListener);
	}
}
