/*
 * Backs a list view with one row per call in the CallData array given at construction; each row is
 * a ConversationMemberView, inflated on demand or reused from the list's recycled views, then
 * filled through its initialize method.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.R;

public class ConversationMemberListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private CallData[] memberContent;

	public ConversationMemberListAdapter(Context context,
			CallData[] memberContent) {
		this.memberContent = memberContent;

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationMemberView conversationMemberItem = (ConversationMemberView) convertView;

		// A recycled row is reused as it is; otherwise a new row is inflated without a parent, so
		// it gets no layout parameters from the list at this point.
		if (conversationMemberItem == null) {
			conversationMemberItem = (ConversationMemberView) layoutInflater
					.inflate(R.layout.view_dial_conversation_member_item, null);
		}

		CallData data = memberContent[position];

		conversationMemberItem.initialize(data);

		return conversationMemberItem;
	}

	@Override
	public int getCount() {
		// The row count is the array's length, which stays fixed because the field is only set in
		// the constructor.
		return memberContent.length;
	}

	@Override
	public Object getItem(int position) {
		return memberContent[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
