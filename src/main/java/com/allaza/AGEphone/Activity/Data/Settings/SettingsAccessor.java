/*
 * Reads and writes key/value settings rows through the Android ContentResolver at
 * SettingsProvider.CONTENT_URI and returns them as SettingsItem objects. One static instance holds
 * the resolver, so initialize(Context) must run before any other static call; after dispose() each
 * of them throws NotInitializedException again. storeSettingsItem first looks the key up with
 * retrieveSettingsItem, then either updates the row it found through that row's own URI or inserts
 * a new row.
 */
package com.allaza.AGEphone.Activity.Data.Settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.allaza.AGEphone.ContentProvider.SettingsProvider;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;

public class SettingsAccessor
{
	private static final String LOG_MODULE = "SettingsAccessor";
	
	private static SettingsAccessor instance = null;
	private ContentResolver contentResolver = null;
	
	private SettingsAccessor(Context context)
	{
		contentResolver = context.getContentResolver();
	}
	
	public static void initialize(Context context)
	{
		instance = new SettingsAccessor(context);
	}
	
	public static void dispose()
	{
		instance = null;
	}
	
	
	
	public static SettingsItem[] retrieveAllSettingsItems() throws NotInitializedException
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
				
		// Send Query to content resolver.
		ManagedLog.d(LOG_MODULE, "Retrieving settings...");
		
		// There is no selection and the rows are ordered by key, so the array comes back sorted by
		// key.
		Cursor c = instance.contentResolver.query(SettingsProvider.CONTENT_URI,
				new String[]{"_id", "key", "value"}, // the columns we want to retrieve
				null,
		        null,
		        "key"); // sort ascending by this
		
		
		SettingsItem[] resultingSettingsItems = null;
		// A null cursor means the provider could not be reached, and the caller gets an empty
		// array rather than null.
		if (c == null)
		{
			ManagedLog.e(LOG_MODULE, "Error contacting database");
			resultingSettingsItems = new SettingsItem[0];
		}
		else
		{

			try
			{
				// table in cursor corresponds to resultingSettingsItems
				resultingSettingsItems = new SettingsItem[c.getCount()];
				// The array is sized from getCount() before the loop, so each row fills slot i in
				// order; an empty result leaves a zero-length array.
				if (c.moveToFirst())
				{
					int i = 0;
					do
					{
						resultingSettingsItems[i] = retrieveSettingsItemFromCursor(c);
						++i;
					} while (c.moveToNext());
				}
				else
				{
					ManagedLog.d(LOG_MODULE, "Settings are empty");
				}
			}
			catch (Exception ex)
			{
				// A failure while reading rows discards the partly filled array and returns an
				// empty one; the finally block still closes the cursor.
				ex.printStackTrace();
				resultingSettingsItems = new SettingsItem[0];
			}
			finally
			{
				c.close();
			}
		}
		return resultingSettingsItems;
	}
	
	/*
	 * Returns the stored item for the key, or an item with id -1 holding the default value.
	 */
	public static SettingsItem retrieveSettingsItem(String key, String defaultValue) throws NotInitializedException
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		
		ManagedLog.d(LOG_MODULE, "Retrieving first settings item that matches condition:");
		// Id -1 marks an item that is not stored. The caller gets this item when no row matches or
		// the cursor is null, and storeSettingsItem treats any id below zero as absent.
		SettingsItem resultingSettingsItem = new SettingsItem(-1, key, defaultValue);
		// quotes in the key are doubled so it stays a single SQL string literal
		String escapedKey = (key == null) ? null : key.replace("'", "''");
		// Example: the key it's gives the clause (key = 'it''s'); only the first matching row is
		// used.
		String WhereClause = "(key = '" + escapedKey + "')"; 

		Cursor c = instance.contentResolver.query(SettingsProvider.CONTENT_URI,
			new String[]{"_id", "key", "value"}, // the columns we want to retrieve
			WhereClause,
		    null,
		    "key"); // sort ascending by this
		
		
		if (c == null)
		{
			ManagedLog.e(LOG_MODULE, "Object not found, using default value");
		}
		else
		{
			try
			{
				if (c.moveToFirst())
				{
					resultingSettingsItem = retrieveSettingsItemFromCursor(c);
				}
				else
				{
					// not found, using default value
					ManagedLog.d(LOG_MODULE, "No result found, using default value");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// On an exception the method returns null, not the default item.
				resultingSettingsItem = null;
			}
			finally
			{
				c.close();
			}
		}
		return resultingSettingsItem;
	}
	
	/**
	 * Columns are read by name, so the query projection must include _id, key and value.
	 */
	private static SettingsItem retrieveSettingsItemFromCursor(Cursor c)
	{
		// extract data out of cursor
		int id = c.getInt(c.getColumnIndex("_id"));
		String key = c.getString(c.getColumnIndex("key"));
		String value = c.getString(c.getColumnIndex("value"));
		SettingsItem item = new SettingsItem(id, key, value);
		return item;
	}
	
	public static void storeSettingsItem(SettingsItem settingsItem)
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		
		// check if already present
		SettingsItem searchItem = retrieveSettingsItem(settingsItem.getKey(),"");
		if (searchItem.getId() >= 0)
		{
			// update
			try
			{
				// The caller's item receives the stored row id, so the update targets that row and
				// the item keeps the id afterwards.
				settingsItem.setId(searchItem.getId());
				updateSettingsItem(settingsItem);
			}
			catch(Exception ex)
			{
				// Failures from the update or insert are printed and swallowed, so the caller is
				// not told whether the write happened.
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				insertSettingsItem(settingsItem);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	private static void insertSettingsItem(SettingsItem settingsItem)
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		// add SettingsItem
		ManagedLog.d(LOG_MODULE, String.format("Adding to settings(key : %s, value: %s)", settingsItem.getKey(), settingsItem.getStringValue()));
	    
		ContentValues data = new ContentValues();
	    data.put("key", settingsItem.getKey());
	    data.put("value", settingsItem.getStringValue());
	    
	    instance.contentResolver.insert(SettingsProvider.CONTENT_URI,
	                           data);
	}
	
	private static void updateSettingsItem(SettingsItem settingsItem)
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		
	    // update SettingsItem
		ManagedLog.d(LOG_MODULE, String.format("Updating Settings(key : %s, value: %s)", settingsItem.getKey(), settingsItem.getStringValue()));
		
		ContentValues data = new ContentValues();
	    data.put("key", settingsItem.getKey());
	    data.put("value", settingsItem.getStringValue());
	    
	    // The row is addressed by the item's URI from SettingsProvider, so no selection is passed
	    // to update.
	    Uri changingUri = SettingsProvider.retrieveContentUriForSettingsItem(settingsItem);
	    
	    instance.contentResolver.update(changingUri, data, null, null);
	}
	
	public static void registerObserver(ContentObserver observer)
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		
		// Passing true for notifyForDescendants also reports changes to URIs beneath CONTENT_URI.
		instance.contentResolver.registerContentObserver(SettingsProvider.CONTENT_URI, true, observer);
	}
	
	public static void unregisterObserver(ContentObserver observer)
	{
		if(instance == null)
		{
			throw new NotInitializedException();
		}
		
		instance.contentResolver.unregisterContentObserver(observer);
	}
	
}
