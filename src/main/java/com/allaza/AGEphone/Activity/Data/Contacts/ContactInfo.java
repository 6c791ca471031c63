/*
 * A mutable contact record filled through setters by ContactAccessor and read through the
 * ContactDataProvider getters. Its defaults (empty name, no numbers, id -1, null URI and photo,
 * not favorite, not valid) mean a freshly built object reads as an invalid, unnamed contact until
 * a loader fills it.
 */
package com.allaza.AGEphone.Activity.Data.Contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

/**
 * Data object for a phonebook contact with a collection of properties and an unique ID.
 */
public class ContactInfo implements ContactDataProvider
{
    private String displayName = "";
    private List<String> phoneNumbers = new LinkedList<String>();
    /**
     * -1 means no contact row was resolved.
     */
    private long contactId = -1;
    private Uri contactUri = null;
    private Bitmap photo = null;
    private boolean isFavorite = false;
    /**
     * Starts false so only a loader that found a row marks the record valid.
     */
    private boolean isValid = false;

    public void setIsFavorite(boolean favorite)
    {
        isFavorite = favorite;
    }

    public void setContactId(long id)
    {
        contactId = id;
    }
    
    public void setContactUri(Uri uri)
    {
        contactUri = uri;
    }

    public void setDisplayName(String name)
    {
        displayName = name;
    }

    public void setPhoto(Bitmap p)
    {
        photo = p;
    }

    public void setIsValid(boolean valid)
    {
        isValid = valid;
    }

    public void addPhoneNumber(String number)
    {
        // Only hyphens are removed, e.g. "555-0100" becomes "5550100"; spaces and parentheses
        // stay.
        phoneNumbers.add(number.replaceAll("-", ""));
    }

    @Override
    public long getContactId()
    {
        return contactId;
    }
    
    @Override
    public Uri getContactUri()
    {
        return contactUri;
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public List<String> getPhoneNumbers()
    {
        // The list itself is returned, so changes by a caller show up in this object.
        return phoneNumbers;
    }

    @Override
    public Bitmap getPhoto()
    {
        return photo;
    }

    @Override
    public boolean isFavorite()
    {
        return isFavorite;
    }

    @Override
    public boolean isValid()
    {
        return isValid;
    }
}
