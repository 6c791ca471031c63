/*
 * Resolves a settings key given as a layout attribute and loads the matching settings item for a
 * settings widget to read and update. The two-argument constructor reads the key from the styled
 * attributes first, then retrieves the item by that key; the no-argument constructor skips both
 * and keeps the placeholder item.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.Data.Settings.SettingsAccessor;
import com.allaza.AGEphone.Activity.Data.Settings.SettingsItem;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.MissingLayoutAttributeException;
import com.allaza.AGEphone.R;

public class SettingsUiElement
{
	private static final String LOG_MODULE = "SettingsUiElement";		 

	private String key = "";
	/**
	 * Placeholder item returned until loadSettingsItem replaces it.
	 */
	private SettingsItem settingsItem = new SettingsItem( -1, "", "" );
	
    private Context			context;
    private AttributeSet	attributes;
    
    public SettingsUiElement()
    {
    	
    }

	public SettingsUiElement(Context context, AttributeSet attrs)
	{
		this.context = context;
		this.attributes = attrs;
		initialize();
	}    
    
    private void initialize()
    {
    	// The key must be loaded first, because loadSettingsItem looks the item up by it.
    	loadKeyFromLayout();
    	loadSettingsItem();
    }
    
    private void loadKeyFromLayout()
    {
    	try
    	{
    		TypedArray a = context.obtainStyledAttributes( this.attributes, R.styleable.com_allaza_AGEphone_SettingsUiElement );
    		// If the key is missing, the error is only
    		// printed, and loading continues with the key still empty.
    		if ( a.hasValue(R.styleable.com_allaza_AGEphone_SettingsUiElement_settings_key) )
    		{
    			key = a.getString(R.styleable.com_allaza_AGEphone_SettingsUiElement_settings_key);
    		}
    		else
    		{
    			new MissingLayoutAttributeException().printStackTrace();
    		}
    		    		
    		a.recycle();
    		ManagedLog.d( LOG_MODULE, "loadKeyFromLayout() key = " + this.key );
    	}
    	catch (Exception e)
    	{
    		// Any failure, such as a null context, is only printed, and the key stays empty.
    		e.printStackTrace();
    	}
    }
    
    private void loadSettingsItem()
    {
		// If the attribute was missing or reading it failed, the item is retrieved with an empty
		// key.
		this.settingsItem = SettingsAccessor.retrieveSettingsItem(this.key, "");		 
		ManagedLog.d( LOG_MODULE, "loadSettingsItem() key = " + this.settingsItem.getKey() + ", value = " + this.settingsItem.getStringValue() );
    }
    
    public SettingsItem getSettingsItem()
    {
    	return this.settingsItem;
    }
}
