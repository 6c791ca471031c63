/*
 * Intent subclass that carries its event type twice: as the action string, taken from the enum's
 * toString, and as a serializable extra. It can be rebuilt from a received Intent by reading that
 * extra back. Group and category are looked up in MessagingTypes maps keyed by the type.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class ServiceEventIntent extends Intent {
	
	protected MessagingTypes.EventType eventType;

	public ServiceEventIntent(MessagingTypes.EventType eventType) {
		super(eventType.toString());
		
		this.eventType = eventType;
		
		putExtra("", (Serializable)this.eventType);
	}
	
	public ServiceEventIntent(Intent intent) {
		super(intent);

		eventType = getEventType(intent);
	}
	
	public MessagingTypes.EventType getEventType() {
		return eventType;
	}
	
	public MessagingTypes.EventGroup getEventGroup() {
		return MessagingTypes.mappingEventTypeToEventGroup.get(eventType);
	}
	
	public MessagingTypes.EventCategory getEventCategory() {
		return MessagingTypes.mappingEventTypeToEventCategory.get(eventType);
	}
	
	
	public static boolean isServiceEventIntent(Intent intent) {
		return intent.hasExtra("");
	}
	
	public static MessagingTypes.EventType getEventType (Intent intent) throws InvalidParameterException {
		MessagingTypes.EventType eventType = null;
		
		try {
			// A missing extra and an extra of another type both leave eventType null, so the
			// method throws in either case.
			eventType = (MessagingTypes.EventType)intent.getSerializableExtra("");			
		}
		catch (ClassCastException e) {
			// this exception indicates that
			// an invalid EventType enumeration reference type is in the intent
		}
		
		if (eventType == null) {
			throw new InvalidParameterException("The passed intent is no ServiceEventIntent");
		}
		
		return eventType;
	}

}
