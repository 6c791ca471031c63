/*
 * Holds one call history row as read by CallHistoryAccessor, together with the contact info looked
 * up for its address. All values are set once in the constructor and only read through getters.
 * Changing a call therefore goes through the accessor's update and a fresh read, not through this
 * object. Direction and date arrive already decoded from their stored ordinal and millisecond
 * forms.
 */
package com.allaza.AGEphone.Activity.Data.CallHistory;

import com.allaza.AGEphone.Activity.Data.Contacts.ContactInfo;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;

import java.util.Date;

public class CallHistoryItem {
    private int id;

    private CallDataProvider.CallDirection direction;

    private String address;

    private String name;

    private Date date;

    /**
     * Null when the stored duration column is NULL.
     */
    private Long duration;

    private ContactInfo contact;

    public CallHistoryItem(int id, CallDataProvider.CallDirection direction, String address, String name, Date date, Long duration, ContactInfo contact) {
        this.id = id;

        this.direction = direction;

        this.address = address;

        this.name = name;

        this.date = date;

        this.duration = duration;

        this.contact = contact;
    }

    public int getId() {
        return id;
    }

    public CallDataProvider.CallDirection getDirection() {
        return direction;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held Date object itself, so a caller that mutates it changes this item's date.
     */
    public Date getDate() {
        return date;

    }

    public Long getDuration() {
        return duration;
    }

    public ContactInfo getContact() {
        return contact;
    }
}
