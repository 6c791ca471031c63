/*
 * Wraps a single ContentResolver in a static singleton, so initialize must run before any static
 * method, and after dispose every static method throws NotInitializedException. Contacts are read
 * in three steps by loadContactInfo(Uri): the contact row, then its phone numbers, then its photo.
 * Each step can mark the result invalid. The String overload reduces a SIP address to its user
 * part, turns it into a phone-lookup URI and reuses that method. getNextContact walks all contacts
 * in display-name order. loadContactInfoList loads each contact fully and keeps those with phone
 * numbers.
 */
package com.allaza.AGEphone.Activity.Data.Contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class provides functions to access and store contacts.
 */
public class ContactAccessor
{
    private static final String LOG_MODULE = "ContactAccessor";
    
    /**
     * Stays null until initialize runs and is reset by dispose; each public method checks it
     * before touching the resolver.
     */
    private static ContactAccessor instance = null;
    
    private ContentResolver contentResolver = null;
    private Context context = null;

    /**
     * Create ContactAccessor with Activity context.
     * 
     * @param context Activity Context
     * 
     * @see ContactAccessor#initialize(Context)
     */
    private ContactAccessor(Context context)
    {
        this.context = context;
        
        // The resolver is taken once here and shared by every later query.
        contentResolver = this.context.getContentResolver();
    }
    
    /**
     * Initialize singleton with application context.
     * 
     * @param context Context to create ContactAccessor with.
     * 
     * @see ContactAccessor#ContactAccessor(Context)
     */
    public static void initialize(Context context)
    {
        // Each call replaces any earlier instance; nothing stops it being called again.
        instance = new ContactAccessor(context);
    }
    
    /**
     * Dispose singleton.
     */
    public static void dispose()
    {
        instance = null;
    }
    
    /**
     * Load ContactInfo from given Phone ID.
     * 
     * @param contactUri Uniform Resource Identifier to contact.
     * 
     * @return ContactInfo which is populated with phone number and ID data.
     * 
     * @throws NotInitializedException ContactAccessor was not initialized with a valid context
     */
    public static ContactInfo loadContactInfo(Uri contactUri) throws NotInitializedException
    {
        if (null == instance)
        {
            throw new NotInitializedException();
        }
        
        ContactInfo contactInfo = new ContactInfo();
        
        contactInfo.setContactUri(contactUri);
        contactInfo.setIsValid(true);
        
        // The same three columns are requested whether the URI names a contact directly or is the
        // phone-lookup filter URI built by the String overload.
        Cursor phonesCursor = instance.contentResolver.query(contactUri, new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED}, null, null, null);
        
        if (null == phonesCursor)
        {
            contactInfo.setIsValid(false);
            // With no cursor, the URI's user-info part becomes the display name, and the number
            // and photo steps are skipped.
            contactInfo.setDisplayName(contactUri.getUserInfo());
        }
        else
        {
            try
            {
                // Only the first row is used; further matches for a lookup are ignored.
                if (phonesCursor.moveToFirst())
                {
                    contactInfo.setContactId(phonesCursor.getLong(phonesCursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    contactInfo.setDisplayName(phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));    
                    contactInfo.setIsFavorite(phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.Contacts.STARRED)) != 0);
                }
                else
                {
                    // No matching row: return at once, still with id -1, so no number or photo
                    // query runs with a missing id.
                    contactInfo.setIsValid(false);
                    return contactInfo;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // A read failure marks the result invalid but still falls through to the number
                // and photo queries, using whatever id was set.
                contactInfo.setIsValid(false);
            } finally
            {
                phonesCursor.close();
            }
        
            // Filters numbers by the id read above and sorts super-primary first, so the default
            // number lands at index 0 of the list.
            Cursor numberCursor = instance.contentResolver.query(Phone.CONTENT_URI, new String[] {Phone.NUMBER}, Phone.CONTACT_ID + "=" + contactInfo.getContactId(), null, Phone.IS_SUPER_PRIMARY + " DESC");
            
            try
            {
                if (numberCursor.moveToFirst())
                {
                    do
                    {
                        // addPhoneNumber strips hyphens before storing.
                        contactInfo.addPhoneNumber(numberCursor.getString(numberCursor.getColumnIndex(Phone.NUMBER)));
                    }
                    while (numberCursor.moveToNext());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                contactInfo.setIsValid(false);
            } finally
            {
                numberCursor.close();
            }
            
            try
            {
                // The photo URI is rebuilt from the contact id because the passed URI may be a
                // lookup URI rather than a contact URI.
                final Uri contactPhotoUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactInfo.getContactId()));
                InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(instance.contentResolver, contactPhotoUri);
                
                try
                {
                    contactInfo.setPhoto(BitmapFactory.decodeStream(photo));
                } finally
                {
                    // The photo stream is closed only when one was opened.
                    if (null != photo)
                    {
                        photo.close();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // A photo failure marks the whole contact invalid even though its name and numbers
                // were already filled in.
                contactInfo.setIsValid(false);
            }
        }
        
        return contactInfo;
    }
    
    /**
     * Load ContactInfo from given phone number string.
     * 
     * @param strPhoneNumber phone number of the contact
     * 
     * @return ContactInfo
     * 
     * @throws NotInitializedException ContactAccessor was not initialized with a valid context
     */
    public static ContactInfo loadContactInfo(String strPhoneNumber) throws NotInitializedException
    {
        if (null == instance)
        {
            throw new NotInitializedException();
        }
        
        ContactInfo contact;
        
        // Null or empty input yields a default ContactInfo (invalid, empty name, id -1) without
        // any query.
        if (TextUtils.isEmpty(strPhoneNumber))
        {
            ManagedLog.e(LOG_MODULE, "invalid phone number was passed");
            
            contact = new ContactInfo();
        }
        else
        {
            Pattern pattern = Pattern.compile("sip:([A-Z0-9._\\-\\s]+)@([A-Z0-9.:-]+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(strPhoneNumber);
            if (matcher.find())
            {
                if (matcher.groupCount() == 2)
                {
                    strPhoneNumber = matcher.group(1);
                }
            }

            // Encoding keeps characters such as '+' or spaces intact inside the path segment of
            // the filter URI.
            Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(strPhoneNumber));
            
            contact = loadContactInfo(lookupUri);
            
            // When no contact matched, a readable name is still supplied: the localized anonymous
            // name for "Anonymous" in any case, otherwise the looked-up string itself.
            if (!contact.isValid())
            {
                if (strPhoneNumber.equalsIgnoreCase("Anonymous"))
                {
                    contact.setDisplayName(StringFormatter.getString(R.string.anonymous_name));
                }
                else
                {
                    // Decoding turns percent escapes in the caller's string into plain characters,
                    // e.g. "%2B49" shows as "+49".
                    contact.setDisplayName(Uri.decode(strPhoneNumber));
                }
            }
        }
        
        return contact;
    }
    
    /**
     * Retrieve next contact.
     * 
     * @param contactUri Uri of current contact.
     * @param bNext true to get next contact, false to get previous
     * 
     * @return Uri of new contact.
     * 
     * @throws NotInitializedException ContactAccessor was not initialized with a valid context
     */
    public static Uri getNextContact(Uri contactUri, boolean bNext) throws NotInitializedException
    {
        if (null == instance)
        {
            throw new NotInitializedException();
        }
        
        Uri resultUri = null;
        
        // -1 marks "not found" for all three ids; the check before building the result relies on
        // real ids being non-negative.
        long nCurrentId = -1;
        long nResultId = -1;
        long nFirstId = -1;
        
        // Resolves the given URI to a plain contact id so it can be compared with rows of the full
        // contact list.
        Cursor currentContactCursor = instance.contentResolver.query(contactUri, new String[] {ContactsContract.Contacts._ID}, null, null, null);
        
        try
        {
            if (currentContactCursor.moveToFirst())
            {
                nCurrentId = currentContactCursor.getLong(currentContactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            currentContactCursor.close();
        }
        
        // Sorting descending for the previous contact lets the same forward walk below serve both
        // directions.
        Cursor contactsCursor = instance.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts._ID}, null, null, bNext ? ContactsContract.Contacts.DISPLAY_NAME + " ASC" : ContactsContract.Contacts.DISPLAY_NAME + " DESC");
        
        try
        {
            if (contactsCursor.moveToFirst())
            {                
                nFirstId = contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                
                do
                {
                    // Linear scan until the current id is found; the row after it is the answer.
                    if (contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID)) == nCurrentId)
                    {
                        if(contactsCursor.moveToNext())
                        {
                            nResultId = contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        }
                        
                        break;
                    }
                }
                while (contactsCursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            contactsCursor.close();
        }
        
        // No successor (current is last or was not found) wraps to the first row of the sort.
        // Example with names A, B, C: next from C gives A; previous from A walks C, B, A, finds no
        // row after A and returns C. With no contacts at all, the URI ends in "-1".
        if (nResultId >= 0)
        {
            resultUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(nResultId));    
        }
        else
        {
            resultUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(nFirstId));
        }
        
        return resultUri;
    }
    
    /**
     * Load list of contact infos.
     * 
     * @param bFavoritesOnly true to load only favorite contacts
     * 
     * @return Array of ContactInfo
     * 
     * @throws NotInitializedException ContactAccessor was not initialized with a valid context
     */
    public static ContactInfo[] loadContactInfoList(boolean bFavoritesOnly) throws NotInitializedException
    {
        if (null == instance)
        {
            throw new NotInitializedException();
        }
        
        // Returns every contact, sorted by name ascending, and the list keeps that order.
        Cursor contactsCursor = instance.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        
        List<ContactInfo> contactList = new LinkedList<ContactInfo>();
        
        try
        {
            if (contactsCursor.moveToFirst())
            {
                do
                {
                    long nID = contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                    
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(nID));
                    // Each contact costs a full load: a row query, a number query and a photo
                    // read.
                    ContactInfo info = loadContactInfo(contactUri);
                    
                    // Keeps contacts that have at least one number and, when favorites are
                    // requested, are starred; an invalid result with numbers is still kept.
                    if (!info.getPhoneNumbers().isEmpty() && (!bFavoritesOnly || info.isFavorite()))
                    {
                        contactList.add(info);
                    }
                }
                while (contactsCursor.moveToNext());
            }
        } catch (Exception e)
        {
            // An exception stops the walk, but contacts collected so far are still returned.
            e.printStackTrace();
        } finally
        {
            contactsCursor.close();
        }
        
        ContactInfo[] ret = new ContactInfo[contactList.size()];
        
        for (int nIndex = 0; nIndex < contactList.size(); nIndex++)
        {
            ret[nIndex] = contactList.get(nIndex);
        }
        
        return ret;
    }
}
