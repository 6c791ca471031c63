package com.allaza.AGEphone.Activity.Data.Contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * Interface for contact data provider.
 */
public interface ContactDataProvider
{
    /**
     * Get Id of contact, provided by "the" system.
     * 
     * @return Contact Id
     */
    public abstract long getContactId();

    /**
     * Get URI of contact.
     * 
     * @return URI of Contact
     */
    public abstract Uri getContactUri();

    /**
     * Get Display Name of Contact.
     * 
     * @return Display Name.
     */
    public abstract String getDisplayName();

    /**
     * Get phone numbers of contact.
     * 
     * @return List of Phone Numbers.
     */
    public abstract List<String> getPhoneNumbers();

    /**
     * Get Contact Photo as Bitmap.
     * 
     * @return Bitmap of Photo.
     */
    public abstract Bitmap getPhoto();

    /**
     * Is this Contact a favorite?
     * 
     * @return true if favorite.
     */
    public abstract boolean isFavorite();

    /**
     * Is this contact info valid?
     * 
     * @return true if valid
     */
    public abstract boolean isValid();
}
