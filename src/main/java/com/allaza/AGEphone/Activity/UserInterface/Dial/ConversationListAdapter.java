package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Lists the current conversations from a snapshot array. The snapshot is rebuilt only on CREATED
 * and DELETED events.
 */
public class ConversationListAdapter extends BaseAdapter implements
		ConversationManager.ConversationStateListener {

	private static final String LOG_MODULE = "ConversationListAdapter";

	private LayoutInflater layoutInflater;

	/**
	 * Read by getCount and getItem, so it must be reloaded before notifyDataSetChanged is called.
	 * A count of zero gives an empty array and an empty list.
	 */
	private ConversationData[] conversationData;

	// keeps track of the list of created views for this adapter
	// this enables a simple and deterministic management of view resources
	private Set<ConversationItemView> createdViews;

	private CustomListView listView;

	public ConversationListAdapter(CustomListView parentListView,
			Context context) {
		listView = parentListView;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		createdViews = new HashSet<ConversationItemView>();

		initialize();
	}

	public void initialize() {
		ConversationManager.addConversationStateListener(this);

		reloadConversationData();
	}

	/**
	 * Views are disposed before the listener is removed. After this call no further conversation
	 * events reach the adapter.
	 */
	public void dispose() {
		// deactivate logic for all created conversation views
		disposeCreatedViews();

		ConversationManager.removeConversationStateListener(this);
	}

	private void reloadConversationData() {
		int count = ConversationManager.getConversationCount();

		conversationData = new ConversationData[count];

		for (int i = 0; i < count; i++) {
			conversationData[i] = ConversationManager
					.getConversationDataByIndex(i);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationItemView conversationItemView = (ConversationItemView) convertView;

		if (convertView == null) {
			conversationItemView = (ConversationItemView) layoutInflater
					.inflate(R.layout.view_dial_conversation_list_item, parent,
							false);

		}

		// keep track of the created view
		createdViews.add(conversationItemView);

		ConversationData data = conversationData[position];

		conversationItemView.initialize(data);

		return conversationItemView;
	}

	@Override
	public int getCount() {
		return conversationData.length;
	}

	@Override
	public Object getItem(int position) {
		return conversationData[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void handleConversationStateUpdate(int conversationId,
			ConversationData data,
			ConversationManager.ConversationStateChangeType changeType) {

		switch (changeType) {
		case CREATED:
		case DELETED:
			// an entry is added to or removed from the list

			// we have to throw away all created views, because all entries of
			// the
			// list might change. if we wouldn't do that, we might get an
			// inconsistency of to new obtained list and the list
			// of already created views

			// deactivate logic for all created conversation views
			disposeCreatedViews();

			// reload the list of conversations
			reloadConversationData();
			// tell Android that the data set has been changed
			notifyDataSetChanged();
			break;

		case MEMBER_ADDED:
		case MEMBER_REMOVED:
			// no handling necessary for this event
			break;

		default:
			ErrorManager.handleInternalNotFatalError(LOG_MODULE,
					"unhandled conversation event encountered");

			// do nothing
			break;
		}
	}

	/**
	 * Disposed views may still be handed back by the list as convertView. getView adds them to the
	 * set again when that happens.
	 */
	private void disposeCreatedViews() {
		// deactivate logic for all created conversation views
		Iterator<ConversationItemView> iterator = createdViews.iterator();
		while (iterator.hasNext()) {
			ConversationItemView conversationItemView = iterator.next();
			conversationItemView.dispose();
		}

		// all views have been disposed so we clear our list
		createdViews.clear();
	}

	/**
	 * After notifying, the list view is also asked to lay out its children right away.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		listView.layoutChildren();
	}
}
