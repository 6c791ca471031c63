/*
 * Keeps a fixed number of contact slots and persists each slot's contact URI in a private shared
 * preferences file. Loading reads the slot count, which defaults to 9, then turns each stored URI
 * string into a ContactInfo through ContactAccessor. Saving rewrites the whole file from the
 * in-memory array, while updateContact changes and commits a single slot. The array stays null
 * until loadData runs, so initialize or reload must come before any data access.
 */
package com.allaza.AGEphone.Activity.ApplicationStatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactInfo;

/**
 * Slots are addressed by a virtual index from 0 up to one less than getContactCount.
 */
public class ApplicationContactStatus 
{
	
    private static final String IDENTIFIER_CONTACTS_COUNT = "contacts_count";
	private static final int DEFAULT_CONTACTS_COUNT = 9;
	
	private ContactInfo[] contacts;
    private Context context;
    
    public ApplicationContactStatus(Context context)
    {
        this.contacts = null;
        this.context = context;
    }
    
    /**
     * Loading and then saving at once writes the default count and empty slots to the file on
     * first run, so later loads read explicit values.
     */
    public void initialize() 
    {
        loadData();
        saveData();
    }
    
    public void reload()
    {
        loadData();
    }
    
    public void loadData()
    {
        SharedPreferences contactStatusData = getSharedPreferences();
        int contactsCount = contactStatusData.getInt(IDENTIFIER_CONTACTS_COUNT, DEFAULT_CONTACTS_COUNT);
        // Replaces the whole array, so ContactInfo objects read from earlier loads are no longer
        // reachable through this object.
        this.contacts = new ContactInfo[contactsCount];
        for(int i = 0; i < contactsCount; ++i)
        {
        	// An empty string is stored for empty slots and is also the default for missing keys;
        	// it is still parsed and handed to ContactAccessor like any other URI.
        	String contactUriStr = contactStatusData.getString(createContactUriIdentifier(i), "");
        	Uri contactUri = Uri.parse(contactUriStr);

        	this.contacts[i] = ContactAccessor.loadContactInfo(contactUri);
        }
        
    }
    
    public void saveData()
    {
        SharedPreferences contactStatusData = getSharedPreferences();
        
        SharedPreferences.Editor contactStatusDataEditor = contactStatusData.edit();
        // Clearing first drops keys of slots beyond the current count left over from a larger
        // earlier array.
        contactStatusDataEditor.clear();
        
        contactStatusDataEditor.putInt(IDENTIFIER_CONTACTS_COUNT, contacts.length);
        for(int i = 0; i < contacts.length; ++i)
        {
        	storeContactUri(contactStatusDataEditor, i, contacts[i]);
        }

        contactStatusDataEditor.commit();
    }
    
    /**
     * The index must lie within the loaded array or the assignment throws. Only this slot's key is
     * rewritten, and the count stays unchanged.
     */
    public void updateContact(int virtualIndex, ContactInfo contactInfo)
    {
		contacts[virtualIndex] = contactInfo;
        
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        
        // persist in SharedPreferences
        storeContactUri(editor, virtualIndex, contactInfo);

        // commit changes
        editor.commit();
    }

    /**
     * Writes the empty string when the contact is invalid or has no URI, so the slot loads as
     * empty later.
     */
    private static void storeContactUri(SharedPreferences.Editor contactStatusDataEditor, int index, ContactInfo contactInfo) 
	{
    	String preferencesValue = "";
		if(contactInfo.isValid() && (contactInfo.getContactUri() != null))
		{
			preferencesValue = contactInfo.getContactUri().toString();
		}	
		contactStatusDataEditor.putString(createContactUriIdentifier(index), preferencesValue);
	}

	private SharedPreferences getSharedPreferences()
    {
        String preferencesIdentifier = "application_contact_status";
        return context.getSharedPreferences(preferencesIdentifier, Context.MODE_PRIVATE);
    }

	/**
	 * Builds the key for a slot, e.g. index 3 gives "contact_3".
	 */
	private static String createContactUriIdentifier(int index) 
	{
		return String.format("contact_%d", index);
	}

	// ***************************************************************************
	// * Data access
	// ***************************************************************************

	public int getContactCount()
	{
		return contacts.length;
	}

	public ContactInfo getContact(int virtualIndex)
	{
		return contacts[virtualIndex];
	}

}
