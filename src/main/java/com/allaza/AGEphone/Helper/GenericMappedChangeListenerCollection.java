/*
 * Keeps listeners grouped by a mapping key, each key owning a set of listeners, and defers every
 * change to that grouping. addListener and removeListener only record requests in two staging
 * collections. conductPendingChanges applies all staged additions first and then all staged
 * removals to the live map returned by getData, so that map stays unchanged between calls. After
 * dispose the object can't be used, because its collections are null.
 */
package com.allaza.AGEphone.Helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE>
{
	private static final String LOG_MODULE = "GenericMappedChangeListenerCollection";
	
	/**
	 * Map from key to a set of listeners; a key is created on its first add and dropped when its
	 * set empties, so every stored set holds at least one listener.
	 */
	private class BaseGenericMappedChangeListenerCollection<INNER_MAPPING_TYPE, INNER_LISTENER_TYPE, INNER_CHANGE_TYPE>
	{
		public Map<INNER_MAPPING_TYPE, Set<INNER_LISTENER_TYPE>> data = new HashMap<INNER_MAPPING_TYPE, Set<INNER_LISTENER_TYPE>>();
		
		public BaseGenericMappedChangeListenerCollection()
		{
		}
		
		public void dispose()
		{
			// Leftover listeners are reported through the error dialog before the map is released.
			if(data.size() > 0)
			{
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "There are still listeners registered");
				
				data.clear();
			}
			
			data = null;
		}
		
		public void addListener(INNER_MAPPING_TYPE mappingIdentifier, INNER_LISTENER_TYPE listener)
		{
			Set<INNER_LISTENER_TYPE> mappedListeners = data.get(mappingIdentifier);
			if(mappedListeners == null)
			{
				mappedListeners = new HashSet<INNER_LISTENER_TYPE>();
				data.put(mappingIdentifier, mappedListeners);
			}
			
			// Because the set is a HashSet, adding the same listener twice under one key keeps a
			// single entry.
			mappedListeners.add(listener);
		}
		
		public void removeListener(INNER_MAPPING_TYPE mappingIdentifier, INNER_LISTENER_TYPE listener)
		{
			Set<INNER_LISTENER_TYPE> mappedListeners = data.get(mappingIdentifier);
			if(mappedListeners != null)
			{
				// The key is dropped only when this removal actually emptied its set.
				if(mappedListeners.remove(listener))
				{
					if(mappedListeners.isEmpty())
					{
						data.remove(mappingIdentifier);
					}
				}		
			}
		}
	}
	
	/**
	 * Live listeners; the other two collections hold only staged requests.
	 */
	private BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE> data = new BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE>();
	private BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE> listenersToAdd = new BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE>();
	private BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE> listenersToRemove = new BaseGenericMappedChangeListenerCollection<MAPPING_TYPE, LISTENER_TYPE, CHANGE_TYPE>();
	
	public GenericMappedChangeListenerCollection()
	{
	}
	
	public void dispose()
	{
		// Applying pending requests first empties both staging collections, so only listeners
		// still in the live map can trigger the leftover report.
		conductPendingChanges();
		
		data.dispose();
		data = null;
		
		listenersToAdd.dispose();
		listenersToAdd = null;
		
		listenersToRemove.dispose();
		listenersToRemove = null;
	}
	
	public void addListener(MAPPING_TYPE mappingIdentifier, LISTENER_TYPE listener)
	{
		listenersToAdd.addListener(mappingIdentifier, listener);
	}	
	
	/**
	 * Scans only the live map, so a listener that is still only staged for adding is not found and
	 * stays scheduled.
	 */
	public void removeListener(LISTENER_TYPE listener)
	{
		for(Map.Entry<MAPPING_TYPE, Set<LISTENER_TYPE>> curMappingsInData : data.data.entrySet())
		{
			MAPPING_TYPE curMappingIdentifier = curMappingsInData.getKey();
			Set<LISTENER_TYPE> mappedListeners = curMappingsInData.getValue();
			
			if(mappedListeners.contains(listener))
			{
				listenersToRemove.addListener(curMappingIdentifier, listener);
			}
		}
	}
	
	public void removeListener(MAPPING_TYPE mappingIdentifier, LISTENER_TYPE listener)
	{
		listenersToRemove.addListener(mappingIdentifier, listener);
	}
	
	public Map<MAPPING_TYPE, Set<LISTENER_TYPE>> getData()
	{
		return data.data;
	}
	
	public void conductPendingChanges()
	{
		// Example: if L was staged both to be added and to be removed under key K, the add runs
		// first and the removal then deletes it, leaving K absent if L was its only listener.
		for(Map.Entry<MAPPING_TYPE, Set<LISTENER_TYPE>> curEntryToAdd : listenersToAdd.data.entrySet())
		{
			for(LISTENER_TYPE curListenerToAdd : curEntryToAdd.getValue())
			{
				data.addListener(curEntryToAdd.getKey(), curListenerToAdd);
			}
		}
		
		// The staging maps are cleared after each loop, not while iterating, which would break the
		// iteration.
		listenersToAdd.data.clear();
		
		for(Map.Entry<MAPPING_TYPE, Set<LISTENER_TYPE>> curEntryToRemove : listenersToRemove.data.entrySet())
		{
			for(LISTENER_TYPE curListenerToRemove : curEntryToRemove.getValue())
			{
				data.removeListener(curEntryToRemove.getKey(), curListenerToRemove);
			}
		}
		
		listenersToRemove.data.clear();
	}
}
