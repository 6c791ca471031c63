package com.allaza.AGEphone.Activity.UserInterface.Contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.ContextMenuHandler;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomFrameLayout;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.List;

/**
 * Represents a contact that can be used for calling
 */
public class FriendButton extends CustomFrameLayout implements ContextMenuHandler
{
	/**
	 * Selects which menu onCreateContextMenu builds. It is set just before each openContextMenu
	 * call.
	 */
	public static final int CONTEXT_MENU_CHOOSE_DIAL_NUMBER = 1;
	public static final int CONTEXT_MENU_CONTACT_FRIEND_CHOICES = 2;
	
	private ContactsView contactsView;
	private int contactIndex;
	private ContactDataProvider contactDataProvider;
	private ImageButton button;
	private ImageView picture;
	private TextView text;
	
	/**
	 * Must hold one of the two constants when the menu is built; the initial 0 makes
	 * onCreateContextMenu throw.
	 */
	private int contextMenuIdentifier;
	private String contextMenuCallFormatString = "";
	private String contextMenuCancelString = "";
	private String contextMenuPickNewContactString = "";
	private String contextMenuDeleteContactString = "";
	
	/**
	 * Constructor
	 */
	public FriendButton(Context context)
	{
		super(context);
	}
	
	/**
	 * Constructor
	 */
	public FriendButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 */
	public FriendButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Called when the sub-elements have been added to this view
	 */
	@Override
	public void onFinishInflate()
	{
		// handle sub-elements from CustomFrameLayout
		super.onFinishInflate();
		
		// find sub-elements
		this.button = (ImageButton)UserInterface.findSubViewWithAssertion(this, R.id.Button);
		this.picture = (ImageView)UserInterface.findSubViewWithAssertion(this, R.id.Picture);
		this.text = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.Text);
		
		// set listeners
		final FriendButton button = this;
		this.button.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// initiate call or change/choose contact?
				if (button.contactDataProvider.isValid())
				{
					// initiate call
					List<String> phoneNumbers = button.contactDataProvider.getPhoneNumbers();
					// Exactly one number calls it directly. Zero or several numbers open the
					// number menu, which for zero holds only cancel.
					if (phoneNumbers.size() == 1)
					{
						// only one number to call, so call it directly
						CallManager.call(phoneNumbers.listIterator().next());
					}
					else
					{
						// otherwise let the user choose from the context menu
						button.contextMenuIdentifier = CONTEXT_MENU_CHOOSE_DIAL_NUMBER;
						// The identifier is set before opening because the menu is built from it.
						UserInterface.openContextMenu(button);
					}
				}
				else
				{
					// change/choose a contact
					
					button.contactsView.openContactPickerByFriendButton(button);
				}
			}
		});
		this.button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// open the context menu for currently selected contact
				button.contextMenuIdentifier = CONTEXT_MENU_CONTACT_FRIEND_CHOICES;
				// Gives delete and call choices for a filled slot, or pick for an empty one.
				UserInterface.openContextMenu(button);
				
				// do not handle a regular click event after this long click
				return true;
			}
		});
	}
	
	/**
	 * Initializes the friend button
	 * 
	 * @param context
	 * @param contactsView
	 * @param contactIndex
	 * @param contactDataProvider
	 */
	public void initialize(Context context, ContactsView contactsView, int contactIndex, ContactDataProvider contactDataProvider)
	{
		this.contactsView = contactsView;
		this.contactIndex = contactIndex;
		// Shows the stored contact right away; text and picture must already have been found in
		// onFinishInflate.
		handleContentProviderChanged(contactDataProvider);

		// read GUI strings
		this.contextMenuCallFormatString = StringFormatter.getString(R.string.call_format_string);
		this.contextMenuCancelString = StringFormatter.getString(R.string.cancel);
		this.contextMenuPickNewContactString = StringFormatter.getString(R.string.pick_new_contact);
		this.contextMenuDeleteContactString = StringFormatter.getString(R.string.delete_contact);
		
		// register for context menu
		UserInterface.registerForContextMenu(this, this);
	}
	
	/**
	 * Handles a changed content provider
	 * 
	 * @param newProvider
	 */
	public void handleContentProviderChanged(ContactDataProvider newProvider)
	{
		this.contactDataProvider = newProvider;
		// newProvider must not be null. An invalid provider shows a blank name and the add
		// picture.
		if (contactDataProvider.isValid())
		{
			// display contact name
			text.setText(contactDataProvider.getDisplayName());
			
			// set contact picture or default (empty) picture
			Bitmap photo = contactDataProvider.getPhoto();
			// A valid contact without a photo gets the empty picture, which differs from the add
			// picture of an empty slot.
			if (photo != null)
			{
				// valid photo
				picture.setImageBitmap(photo);
			}
			else
			{
				// empty picture
				picture.setImageResource(R.drawable.contacts_friend_picture_empty);	
			}
		}
		else
		{
			// set default (empty) values for this contact
			text.setText("");
			picture.setImageResource(R.drawable.contacts_friend_picture_add);
		}
	}

	/**
	 * @return the index of this view in the container of friend buttons 
	 */
	public int getContactIndex()
	{
		// Set in initialize; equals this button's position in the ContactsView list.
		return contactIndex;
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
		if (this.contactDataProvider.isValid())
		{
			// add header photo
			Bitmap photo = this.contactDataProvider.getPhoto();
			if (photo != null)
			{
				menu.setHeaderIcon(new BitmapDrawable(photo));
			}
			
			// add header title
			menu.setHeaderTitle(this.contactDataProvider.getDisplayName());
		}
		
		///////////////////////////////////
		// determine the context menu type
		///////////////////////////////////
		switch (contextMenuIdentifier)
		{
		// Number choice: one item per number, then cancel.
		case CONTEXT_MENU_CHOOSE_DIAL_NUMBER:
		{
			///////////////////////////////////
			// add phone numbers
			///////////////////////////////////
			List<String> phoneNumbers = this.contactDataProvider.getPhoneNumbers();
			for (String phoneNumber : phoneNumbers)
			{
				// add a menu item for the phone number
				MenuItem item = menu.add(String.format(this.contextMenuCallFormatString, phoneNumber));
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
			break;
		}
			
		// Long-click menu: delete plus numbers for a filled slot, otherwise pick new contact. Both
		// end with cancel.
		case CONTEXT_MENU_CONTACT_FRIEND_CHOICES:
		{
			if (this.contactDataProvider.isValid())
			{
				///////////////////////////////////
				// delete contact
				///////////////////////////////////
				MenuItem item = menu.add(this.contextMenuDeleteContactString);
				
				// use this context to delete the contact
				final FriendButton button = this;
				// Deletes through ContactsView, so the stored status and this button are cleared
				// together.
				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					public boolean onMenuItemClick(MenuItem item)
					{
						// delete the contact
						button.contactsView.deleteContact(button.contactIndex);
						return true;
					}
				});
				
				///////////////////////////////////
				// add phone numbers
				///////////////////////////////////
				List<String> phoneNumbers = this.contactDataProvider.getPhoneNumbers();
				for (String phoneNumber : phoneNumbers)
				{
					// add a menu item for the phone number
					item = menu.add(String.format(this.contextMenuCallFormatString, phoneNumber));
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
			else
			{
				///////////////////////////////////
				// item to pick a new contact
				///////////////////////////////////
				MenuItem item = menu.add(this.contextMenuPickNewContactString);
				
				// add a contact for this friend button
				final FriendButton button = this;
				// Opens the picker with this button remembered, so the result fills this slot.
				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					public boolean onMenuItemClick(MenuItem item)
					{
						// open the contact picker
						button.contactsView.openContactPickerByFriendButton(button);
						return true;
					}
				});
				
				///////////////////////////////////
				// item to terminate the menu
				///////////////////////////////////
				menu.add(this.contextMenuCancelString);
			}
			break;
		}
			
		default:
			// Reached when contextMenuIdentifier is still 0 or holds another unknown value.
			throw new RuntimeException();
		}
	}

	/**
	 * Called when a context menu item was selected
	 */
	public boolean onContextItemSelected(View activatingView, MenuItem item)
	{
		// false leaves the work to each item's own click listener.
		return false;
	}

}
