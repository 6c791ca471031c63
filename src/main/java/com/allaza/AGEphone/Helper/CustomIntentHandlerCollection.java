/*
 * Holds a set of intent handlers and a public flag that the add and remove methods keep true
 * exactly while the set is non-empty.
 */
package com.allaza.AGEphone.Helper;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class CustomIntentHandlerCollection
{

	public interface CustomIntentHandler
	{
		public boolean handleIntent(Intent intent);
	}
	
	public Set<CustomIntentHandler> customIntentHandlerList = new HashSet<CustomIntentHandler>();
	public boolean customIntentHandlingIsActive = false;
	
	public void addCustomIntentHandler(CustomIntentHandler customIntentHandler)
	{
		customIntentHandlerList.add(customIntentHandler);
		// Adding a handler that is already present leaves the set unchanged, because a set ignores
		// duplicates, but the flag is still true.
		customIntentHandlingIsActive  = true;
	}

	public void removeCustomIntentHandler(CustomIntentHandler customIntentHandler)
	{
		customIntentHandlerList.remove(customIntentHandler);
		customIntentHandlingIsActive = (customIntentHandlerList.isEmpty() == false);
	}
	
}
