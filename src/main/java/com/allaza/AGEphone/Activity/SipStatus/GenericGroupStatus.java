/*
 * Next to the group array, a map from each group's id to its array index turns getData(id) into
 * one map lookup instead of a scan. Subclasses supply only an empty typed array, and updateStatus
 * replaces the whole snapshot at once.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 
 * Base class for status containers that hold an array of groups, looked up by their id.
 */
public abstract class GenericGroupStatus<Group extends SipGroup> implements Serializable
{
	private static final long serialVersionUID = 3288231939707024727L;
	
	protected int count;
	protected Group[] data;
	
	protected Map<Integer, Integer> idToDataMapping;
	
	protected GenericGroupStatus() 
	{
		count = 0;
		data = null;
		
		idToDataMapping = new HashMap<Integer, Integer>();

		// This runs before a subclass's own fields are set and must return length zero, or
		// construction fails with RuntimeException.
		data = createEmptyDataArray();
		if (data.length != 0) {
			throw new RuntimeException();
		}
	}
	
	abstract Group[] createEmptyDataArray();
	
	protected void reset() 
	{
		count = 0;
		data = createEmptyDataArray();

		idToDataMapping.clear();
	}
		
	protected void updateStatus(Group[] data) {
		count = data.length;
		
		this.data = data;
		
		idToDataMapping.clear();
		for (int i = 0; i < count; i++) {
			// The caller's array is kept as given. Ids {5, 9} map 5 to 0 and 9 to 1, and a
			// repeated id keeps its last index.
			idToDataMapping.put(data[i].getId(), i);
		}
	}
	
	public Group getData(int id) 
	{
		Group result = null;
		
		Integer arrayId = idToDataMapping.get(id);
		if (arrayId != null) {			
			try {
				result = data[arrayId];
			}
			catch (IndexOutOfBoundsException e) {
				result = null;
			}
		}
		
		return result;
	}
	
	public Group[] getData() {
		return data;
	}
}
