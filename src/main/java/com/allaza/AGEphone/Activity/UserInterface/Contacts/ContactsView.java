package com.allaza.AGEphone.Activity.UserInterface.Contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ActivityResultManager;
import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationContactStatus;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactInfo;
import com.allaza.AGEphone.Activity.UserInterface.ContextMenuHandler;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomViewAnimator;
import com.allaza.AGEphone.Activity.UserInterface.TabHostBaseView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the GUI containing a list of contacts
 */
public class ContactsView extends CustomViewAnimator implements ContextMenuHandler, SocketViewInterface
{
	private Button addressBookButton;
	private List<FriendButton> friendButtons = new LinkedList<FriendButton>();
	private FriendButton currentFriendButton = null;
	private ContactInfo requestedContactInfo = null;
	
	private String contextMenuCallFormatString = "";
	private String contextMenuCancelString = "";
	
	/**
	 * Constructor
	 */
	public ContactsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Called when the sub-elements have been added to this view
	 */
	@Override
	public void onFinishInflate()
	{
		// handle sub-elements from CustomViewAnimator
		super.onFinishInflate();
		
		// find sub-elements
		this.addressBookButton = (Button)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewAddressBookButton);
		// List order sets the contact indexes: button 01 is index 0 and button 09 is index 8.
		// initialize and deleteContact both rely on this order.
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton01));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton02));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton03));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton04));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton05));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton06));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton07));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton08));
		this.friendButtons.add((FriendButton)UserInterface.findSubViewWithAssertion(this, R.id.ContactsViewFriendButton09));
		
		// set listeners
		final ContactsView view = this;
		// Clearing currentFriendButton marks the pick as a direct call rather than filling a slot.
		// handleActivityResult branches on this.
		this.addressBookButton.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{				
				// open the contact provider (standard procedure if no friend was initiated)
				view.currentFriendButton = null;
				view.openContactPicker();
			}
		});
		this.addressBookButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// open the contact provider (standard procedure if no friend was initiated)
				view.currentFriendButton = null;
				view.openContactPicker();
				
				// long click was handled
				return true;
			}
		});
	}
	
	/**
	 * Initializes the contacts view
	 * 
	 * @param context
	 */
	public void initialize(Context context)
	{
		// initialize all registered friend buttons
		int contactIndex = 0;
		// The i-th button gets index i and the status entry at that index.
		ApplicationContactStatus contactStatus = ActivityApplicationStatus.getContactStatus();
		for (FriendButton friendButton : this.friendButtons)
		{
			friendButton.initialize(context, this, contactIndex, contactStatus.getContact(contactIndex));
			contactIndex++;
		}
		
		// read GUI strings
		this.contextMenuCallFormatString = StringFormatter.getString(R.string.call_format_string);
		// The context menu uses these strings, so initialize must run before the menu can open.
		this.contextMenuCancelString = StringFormatter.getString(R.string.cancel);
		
		// register for context menu
		UserInterface.registerForContextMenu(this.addressBookButton, this);
	}
	
	/**
	 * A friend button was pressed
	 * 
	 * @param friendButton
	 */
	public void openContactPickerByFriendButton(FriendButton friendButton)
	{
		// Kept until the picker result arrives. It decides between filling this slot and calling
		// directly.
		currentFriendButton = friendButton;
		
		// open contact picker
		openContactPicker();
	}
	
	/**
	 * Opens the built in contact picker 
	 */
	private void openContactPicker()
	{
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// handleActivityResult does not check request code 1; it acts on any RESULT_OK.
		AGEphone.instance.startActivityForResult(contactPickerIntent, ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_CONTACTPICKER);
	}
	
	/**
	 * Handles the result of the activity to pick a contact
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// pick request
		if (resultCode == Activity.RESULT_OK)
		{
			// get URI to contact data
			Uri contactUri = intent.getData();

			// read the contact data only if some were selected
			if (contactUri != null)
			{
				// A cancelled pick or a null URI changes nothing, and currentFriendButton keeps
				// its value.
				ContactInfo contactInfo = ContactAccessor.loadContactInfo(contactUri);
				if (currentFriendButton != null)
				{
					// replace the contents of a contact
					ActivityApplicationStatus.getContactStatus().updateContact(currentFriendButton.getContactIndex(), contactInfo);
					// The stored status is updated first and the button display second, so both
					// show the same contact.
					currentFriendButton.handleContentProviderChanged(contactInfo);
				}
				else
				{
					List<String> phoneNumbers = contactInfo.getPhoneNumbers();
					// A picked contact with no numbers does nothing.
					if (phoneNumbers.size() != 0)
					{
						if (phoneNumbers.size() == 1)
						{
							// only one number to call, so call it directly
							CallManager.call(phoneNumbers.listIterator().next());
						}
						else
						{
							// more than one number found, open the context menu
							this.requestedContactInfo = contactInfo;
							// Saved before opening, because onCreateContextMenu builds its items
							// from requestedContactInfo.
							UserInterface.openContextMenu(addressBookButton);
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes a contact at a certain index
	 * 
	 * @param contactIndex
	 */
	public void deleteContact(int contactIndex)
	{
		// contactIndex is a list position; a value outside 0..8 throws IndexOutOfBoundsException.
		FriendButton friendButton = this.friendButtons.get(contactIndex);

		// use empty contact info to clear the entry at the desired index
		ContactInfo emptyContactInfo = new ContactInfo();
		// The slot is overwritten with an empty ContactInfo rather than removed, so the other
		// indexes do not shift.
		ActivityApplicationStatus.getContactStatus().updateContact(friendButton.getContactIndex(), emptyContactInfo);
		friendButton.handleContentProviderChanged(emptyContactInfo);
	}
	
	/**
	 * Creates the context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		///////////////////////////////////
		// create the menu header
		///////////////////////////////////
		if (requestedContactInfo.isValid())
		{
			// add header photo
			Bitmap photo = requestedContactInfo.getPhoto();
			// The photo is optional; without one the header has a title only.
			if (photo != null)
			{
				menu.setHeaderIcon(new BitmapDrawable(photo));
			}
			
			// add header title
			menu.setHeaderTitle(requestedContactInfo.getDisplayName());
		}
		
		///////////////////////////////////
		// add phone numbers
		///////////////////////////////////
		List<String> phoneNumbers = requestedContactInfo.getPhoneNumbers();
		// Adds one item per number in list order. The cancel item added afterwards has no listener
		// and only closes the menu.
		for (String phoneNumber : phoneNumbers)
		{
			// add a menu item for the phone number
			MenuItem item = menu.add(String.format(this.contextMenuCallFormatString, phoneNumber));
			// Each item captures its own number, so choosing it calls exactly that number.
			final String phoneNumberCopy = phoneNumber;
			
			// calling this phone number
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				public boolean onMenuItemClick(MenuItem item)
				{
					CallManager.call(phoneNumberCopy);
					return true;
				}
			});
		}
		
		///////////////////////////////////
		// item to terminate the menu
		///////////////////////////////////
		menu.add(this.contextMenuCancelString);
	}

	/**
	 * Called when a context menu item was selected
	 */
	public boolean onContextItemSelected(View activatingView, MenuItem item)
	{
		// false leaves the work to each item's own click listener.
		return false;
	}


	/**
	 * Registers the view hierarchy
	 */
	public void registerViewHierarchy()
	{
		// not needed for this class
	}

	/**
	 * Called when the tab is displayed
	 */
	public void onGetFocus()
	{
		// not needed for this class
	}

	/**
	 * Called when the tab will get invisible
	 */
	public void onLoseFocus()
	{
		// not needed for this class
	}

	
	///////////////////////////////////
	// ViewHierarchyInterface methods
	///////////////////////////////////
	
	/**
	 * Returns the tab ID of this view
	 */
	public int getTabId()
	{
		// Fixed tab ID reported for this view.
		return UserInterface.TAB_ID_CONTACTS;
	}

	/**
	 * Opens the specified subview
	 */
	public void openSubView(int subViewId) throws IndexOutOfBoundsException
	{
		// Only subview 0 exists and needs no work; any other ID throws.
		switch (subViewId)
		{
		case 0:
			break;
			
		default:
			throw new IndexOutOfBoundsException();
		}
	}
	

	///////////////////////////////////
	// BackButtonHandlerInterface methods
	///////////////////////////////////
	
	/**
	 * Handles the hardware back button
	 */
	public boolean handleBackButtonPressed()
	{
		// false means the back press is not consumed by this view.
		return false;
	}
	
	///////////////////////////////////
	// Options Menu (when clicking the smartphone's menu button)
	///////////////////////////////////
	
	/**
	 * Creates the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		// reuse common items from tab host view
		TabHostBaseView.addCommonItemsToOptionsMenu(menu);
		
		// show the menu
		return true;
	}

	/**
	 * Called when an options menu item was selected
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// false reports the item as not handled by this view.
		return false;
	}
}
