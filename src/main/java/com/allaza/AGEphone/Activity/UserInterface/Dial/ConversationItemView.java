/*
 * A list row for one conversation. It shows a numbered heading, one inflated member view per call,
 * a status icon driven by the first call's state, and a context menu for transfer, hold, unhold
 * and hang-up. onFinishInflate finds the child views, and initialize then binds the data, adds
 * members, listens to the first call and sets the icon once. dispose removes the member views and
 * the listener. The menu dialog is built and filled through DialogManager callbacks. Every call
 * state update sets the icon again and refreshes or closes the open menu. Actions and row taps go
 * to ConversationManager by conversation id.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.ArrayList;

public class ConversationItemView extends LinearLayout implements DialogManager.DialogProviderInterface, View.OnClickListener, CallManager.CallStateListener
{
    /**
     * Module tag passed to ErrorManager when the transfer data is inconsistent.
     */
    private String LOG_MODULE = "ConversationItemView";

    private TextView conversationGroupName;
    private ImageView conversationItemStatus;
    private LinearLayout conversationMemberList;
    private ImageButton contextMenuButton;
    private LayoutInflater layoutInflater;
    private ConversationData conversationData;
    private Context context;
    /**
     * The dialog most recently created or prepared. It stays null until the menu is first opened,
     * and the refresh methods do nothing while it is null.
     */
    private Dialog contextMenuDialog;

    /**
     * Levels passed to setImageLevel on the status icon. The icon's drawable must map each of
     * these values to its picture.
     */
    public static final int LEVEL_ICON_CALL_STATE_RINGING = 0;
    public static final int LEVEL_ICON_CALL_STATE_ESTABLISHED = 1;
    public static final int LEVEL_ICON_CALL_STATE_HOLD = 2;
    public static final int LEVEL_ICON_CALL_STATE_DISCONNECTED = 3;

    public ConversationItemView(Context context)
    {
	super(context);

	this.context = context;

	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ConversationItemView(Context context, AttributeSet attrs)
    {
	super(context, attrs);

	this.context = context;

	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onFinishInflate()
    {
	// These lookups wait until inflation has finished, because the children do not exist before
	// then. initialize relies on all four fields.
	contextMenuButton = (ImageButton) UserInterface.findSubViewWithAssertion(this, R.id.ConversationItemContextMenuButton);
	conversationGroupName = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.ConversationItemTopBarText);
	conversationItemStatus = (ImageView) UserInterface.findSubViewWithAssertion(this, R.id.ConversationItemStatus);
	conversationMemberList = (LinearLayout) UserInterface.findSubViewWithAssertion(this, R.id.ConversationItemMemberList);

	setOnClickListener(this);
    }

    public void initialize(ConversationData conversationData)
    {
	this.conversationData = conversationData;

	conversationGroupName.setText( String.format("Conversation %d", this.conversationData.getId()) );

	contextMenuButton.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
		// Only one dialog is registered under the shared conversation-menu id, so any earlier
		// registration is removed first. That way the dialog shown is built and prepared by this
		// row.
		if (DialogManager.isDialogIdRegistered(DialogManager.DIALOG_ID_CONVERSATION_GROUP_CHOICES))
		{
		    DialogManager.deregisterDialog(DialogManager.DIALOG_ID_CONVERSATION_GROUP_CHOICES, false);
		}
		DialogManager.registerDialog(DialogManager.DIALOG_ID_CONVERSATION_GROUP_CHOICES, ConversationItemView.this);
		DialogManager.showDialog(DialogManager.DIALOG_ID_CONVERSATION_GROUP_CHOICES);
	    }
	});

	int memberCount = conversationData.getMemberCount();
	for(int memberIndex = 0; memberIndex < memberCount; memberIndex++)
	{
	    CallData currentCallData = this.conversationData.getCallData(memberIndex);

	    addMember(currentCallData);
	}

	// setup call state icon listener
	try
	{
	    // Only the first member's call is listened to. Any exception in this block is caught and
	    // ignored, which leaves the row without a listener and without an initial icon.
	    CallData firstCallData = conversationData.getCallData(0);
	    CallManager.addCallStateListener(firstCallData.getCallId(), this);

	    // update state immediately
	    handleCallStateUpdate(firstCallData.getCallId(), firstCallData, CallManager.CallStateChangeType.OUTGOING_PLACED);
	}
	catch (Exception e)
	{
	}
    }

    public void dispose()
    {
	// Clears the member rows and removes this view from CallManager's call state listeners, so a
	// later initialize starts from an empty list.
	conversationMemberList.removeAllViews(); // remove all member views

	CallManager.removeCallStateListener(this);
    }

    private void addMember(CallData callData)
    {
	// The view is inflated with the member list as parent but not attached, so it gets that list's
	// layout params. It is then added explicitly.
	ConversationMemberView addedMember = (ConversationMemberView) layoutInflater.inflate(R.layout.view_dial_conversation_member_item, this.conversationMemberList, false);
	// add view to member list before initializing it
	conversationMemberList.addView(addedMember);

	addedMember.initialize(callData);
    }

    @Override
    public Dialog createDialog(int dialogId)
    {
	// Builds only the shell: title, custom layout and a Cancel button that does nothing beyond the
	// dialog closing itself. The click handlers and visibility are set later in prepareDialog.
	View conversationMenuLayout = layoutInflater.inflate(R.layout.dialog_context_menu_conversation, null);

	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
	alertBuilder.setTitle(StringFormatter.getString(R.string.conversation_choices));
	alertBuilder.setView(conversationMenuLayout);

	AlertDialog conversationMenuDialog = alertBuilder.create();
	conversationMenuDialog.setButton(Dialog.BUTTON_NEUTRAL, StringFormatter.getString(R.string.cancel), new DialogInterface.OnClickListener()
	{
	    @Override
	    public void onClick(DialogInterface dialogInterface, int which)
	    {
		// nothing, just close dialog
	    }
	});

	this.contextMenuDialog = conversationMenuDialog;

	return conversationMenuDialog;
    }

    @Override
    public void prepareDialog(int dialogId, final Dialog dialog, Object userData)
    {
	// The dialog is kept in a field so that later call state updates can refresh or cancel it.
	contextMenuDialog = dialog;

	ContactDataProvider contactData = ContactAccessor.loadContactInfo( this.conversationData.getConversationName() );
	String dialogTitleContactName = this.conversationData.getConversationName();

	// valid contact found? display display name + call id
	if (contactData.isValid())
	{
	    // For example, a contact named Bob for conversation name 1234 gives the title "Bob
	    // (1234)".
	    dialogTitleContactName = (contactData.getDisplayName() + " (" + this.conversationData.getConversationName() + ")");
	}
	else
	{
	    // no valid contact -> use the contact data's display name
	    dialogTitleContactName = contactData.getDisplayName();
	}

	dialog.setTitle(dialogTitleContactName);

	// The custom layout was set with setView, so its groups are found under the window's decor
	// view.
	View dialogRootView = dialog.getWindow().getDecorView();

	LinearLayout holdGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.HoldGroup);
	LinearLayout unholdGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.UnholdGroup);
	LinearLayout hangupGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.HangupGroup);

	// Each action runs first and then cancels the dialog. Cancel also closes it if the action
	// changes nothing.
	holdGroup.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View clickedView)
	    {
		contextMenuHold();

		dialog.cancel();
	    }
	});

	unholdGroup.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View clickedView)
	    {
		contextMenuUnhold();

		dialog.cancel();
	    }
	});

	hangupGroup.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View clickedView)
	    {
		contextMenuHangup();

		dialog.cancel();
	    }
	});

	// Runs after the listeners are attached, so the transfer and hold sections match the call
	// state at the moment the menu opens.
	updateContextMenuDialog();
    }

    private void updateContextMenuDialog()
    {
	// The checks stop at the first true condition, so getCallData(0) is only reached when there is
	// at least one member. When the menu is cancelled here, the two refresh steps below still run.
	if ((this.conversationData == null) || // conversationData null
	        (this.conversationData.getMemberCount() == 0) || // unexpected member size
	        (this.conversationData.getCallData(0) == null) || // unexpected member size or invalid member call data
	        (this.conversationData.getCallData(0).isBusy() == false) // call not busy (or already disconnected)
	        )
	{
	    // close dialog
	    if ((this.contextMenuDialog != null) && (this.contextMenuDialog.isShowing()))
	    {
		this.contextMenuDialog.cancel();
	    }
	}

	updateContextMenuDialogTransfers();

	updateContextMenuDialogHold();
    }

    private void updateContextMenuDialogTransfers()
    {
	// Does nothing until the menu dialog has been created or prepared.
	if (this.contextMenuDialog != null)
	{
	    View dialogRootView = this.contextMenuDialog.getWindow().getDecorView();

	    TextView transferGroupHeading = (TextView) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.TransferGroupHeading);
	    LinearLayout transferGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.TransferGroup);
	    LinearLayout transferGroupChoices = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.TransferGroupChoices);

	    // initialize
	    transferGroupChoices.removeAllViews();

	    // show all transfer views by default
	    transferGroup.setVisibility(View.VISIBLE);
	    // Every refresh starts with all three transfer views visible and the choice list empty.
	    // The branches below then hide whatever does not apply.
	    transferGroupHeading.setVisibility(View.VISIBLE);
	    transferGroupChoices.setVisibility(View.VISIBLE);

	    ArrayList<ConversationData> talkingConversations = ConversationManager.getTalkingConversations();
	    // One or no talking conversations hides the whole transfer section.
	    if (talkingConversations.size() <= 1)
	    {
		transferGroup.setVisibility(View.GONE);
		transferGroupHeading.setVisibility(View.GONE);
		transferGroupChoices.setVisibility(View.GONE);
	    }
	    else
	    {
		// With exactly two, the heading itself becomes the tap target and names the other
		// conversation, and the choice list stays hidden.
		if (talkingConversations.size() == 2)
		{
		    // only one other conversation in list, display straight away
		    ConversationData foundTargetConversation = null;
		    for(int conversationIndex = 0; conversationIndex < talkingConversations.size(); conversationIndex++)
		    {
			ConversationData currentConversation = talkingConversations.get(conversationIndex);
			// Conversations are compared by reference, not with equals.
			if (currentConversation != this.conversationData)
			{
			    foundTargetConversation = currentConversation;
			    break;
			}
		    }

		    // The target is null only when both entries are this same object. The error is
		    // reported and the heading shows "-" with no new click handler.
		    if (foundTargetConversation == null)
		    {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "invalid data");
			transferGroupHeading.setText("-");
		    }
		    else
		    {
			// setup name
			String displayedConversationName = "";

			// Final copy so the anonymous click listener can capture it.
			final ConversationData targetConversationData = foundTargetConversation;

			ContactDataProvider contactData = ContactAccessor.loadContactInfo( foundTargetConversation.getName() );

			// A contact with a display name gives "Bob (1234)". Otherwise the raw name is used,
			// and "Anonymous" in any letter case is replaced by the localized string.
			if (contactData.getDisplayName().length() > 0)
			{
			    displayedConversationName = contactData.getDisplayName() + " (" + foundTargetConversation.getName() + ")";
			}
			else
			{
			    displayedConversationName = foundTargetConversation.getName();

			    if (displayedConversationName.equalsIgnoreCase("Anonymous"))
			    {
				displayedConversationName = StringFormatter.getString(R.string.anonymous_name);
			    }
			}

			transferGroupHeading.setText( StringFormatter.getString(R.string.transfer_to_format, displayedConversationName) );
			transferGroupHeading.setOnClickListener(new OnClickListener()
			{
			    @Override
			    public void onClick(View clickedView)
			    {
				contextMenuTransfer(targetConversationData);

				if (contextMenuDialog != null)
				{
				    contextMenuDialog.cancel();
				}
			    }
			});
		    }

		    transferGroupChoices.setVisibility(View.GONE);
		}
		else
		{
		    // With three or more, one tappable TextView is added for each other conversation. The
		    // list is rebuilt on every refresh, since it was cleared above.
		    transferGroupHeading.setText(context.getText(R.string.transfer_dots));

		    for(int conversationIndex = 0; conversationIndex < talkingConversations.size(); conversationIndex++)
		    {
			ConversationData currentConversation = talkingConversations.get(conversationIndex);
			if (currentConversation != this.conversationData)
			{
			    TextView textView = new TextView(context);
			    textView.setText(currentConversation.getName());

			    transferGroupChoices.addView(textView);

			    final ConversationData targetConversationData = currentConversation;

			    textView.setOnClickListener(new OnClickListener()
			    {
				@Override
				public void onClick(View v)
				{
				    contextMenuTransfer(targetConversationData);

				    if (contextMenuDialog != null)
				    {
					contextMenuDialog.cancel();
				    }
				}
			    });
			}
		    }
		}
	    }
	}
    }

    private void updateContextMenuDialogHold()
    {
	if (this.contextMenuDialog != null)
	{
	    View dialogRootView = this.contextMenuDialog.getWindow().getDecorView();

	    LinearLayout holdGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.HoldGroup);
	    LinearLayout unholdGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(dialogRootView, R.id.UnholdGroup);

	    // Both groups start hidden and are shown only when the profile enables hold. Local hold is
	    // checked before talking, so it decides when both are true.
	    holdGroup.setVisibility(View.GONE);
	    unholdGroup.setVisibility(View.GONE);
	    if (AGEphoneProfile.enableConversationViewHold())
	    {
		if (this.conversationData.getCallData(0).isLocalHold())
		{
		    // call is on local hold -> offer unhold
		    unholdGroup.setVisibility(View.VISIBLE);
		}
		else if (this.conversationData.getCallData(0).isTalking())
		{
		    // call is talking -> offer hold
		    holdGroup.setVisibility(View.VISIBLE);
		}
	    }
	}
    }

    private void contextMenuTransfer(ConversationData transferTarget)
    {
	// The transfer passes both conversation ids. Neither the dialog nor this view changes state
	// here.
	ConversationManager.transferConversation(this.conversationData.getId(), transferTarget.getId() );
    }

    private void contextMenuHold()
    {
	ConversationManager.holdConversation(conversationData.getId());
    }

    private void contextMenuUnhold()
    {
	ConversationManager.unholdConversation(conversationData.getId());
    }

    private void contextMenuHangup()
    {
	ConversationManager.hangUpConversation(conversationData.getId());
    }

    @Override
    public void onClick(View view)
    {
	// activate this conversation when it is clicked
	if (AGEphoneProfile.enableConversationViewSwapActiveCall())
	{
	    // Tapping the row activates this conversation only when the profile allows swapping.
	    ConversationManager.setActivateConversation(this.conversationData.getId(), true);
	}
    }

    @Override
    public void handleCallStateUpdate(int callId, CallData callData, CallManager.CallStateChangeType changeType)
    {
	// Icon order: not busy means disconnected, ringing or dialing means ringing, any hold means
	// hold, and talking means established. Anything else still busy also shows as disconnected.
	// The menu is refreshed after the icon is set.
	if (callData.isBusy() == false)
	{
	    conversationItemStatus.setImageLevel( ConversationItemView.LEVEL_ICON_CALL_STATE_DISCONNECTED );
	}
	else
	{
	    // busy
	    if ((callData.isRinging()) || (callData.isDialing()))
	    {
		conversationItemStatus.setImageLevel( ConversationItemView.LEVEL_ICON_CALL_STATE_RINGING );
	    }
	    else
	    {
		if (callData.isHold())
		{
		    conversationItemStatus.setImageLevel( ConversationItemView.LEVEL_ICON_CALL_STATE_HOLD );
		}
		else
		{
		    if (callData.isTalking())
		    {
			conversationItemStatus.setImageLevel( ConversationItemView.LEVEL_ICON_CALL_STATE_ESTABLISHED );
		    }
		    else
		    {
			// still busy and not in talking state -> show it as disconnected
			conversationItemStatus.setImageLevel( ConversationItemView.LEVEL_ICON_CALL_STATE_DISCONNECTED );
		    }
		}
	    }
	}

	// update the context dialog
	updateContextMenuDialog();
    }

}
