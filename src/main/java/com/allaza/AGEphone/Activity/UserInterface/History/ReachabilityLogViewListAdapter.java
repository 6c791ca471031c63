/*
 * Array adapter that backs the reachability log list. reload replaces its whole content and sends
 * one change notification, getView fills each row with an icon chosen by log type, the message and
 * the formatted date, and retrieveAllItemsAsString joins the items into text for sharing. Every
 * change notification also makes the CustomListView lay out its children again.
 */
package com.allaza.AGEphone.Activity.UserInterface.History;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityLogItem;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ReachabilityLogViewListAdapter extends ArrayAdapter<ReachabilityLogItem> {
    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private CustomListView listView;
    
    
    //------------------------------------------------------------------------------------------------------------------
    // Constructor and Initializing
    //------------------------------------------------------------------------------------------------------------------
    public ReachabilityLogViewListAdapter(CustomListView listView, Context context, int resource, int textViewResourceId, List<ReachabilityLogItem> objects) {
        // The superclass gets no list here, so the adapter keeps its own item list and the objects
        // passed in are copied into it by reload. objects must not be null, because iterating over
        // null throws a NullPointerException.
        super(context, resource, textViewResourceId);
        
        // Must be set before reload, because reload ends in notifyDataSetChanged, which uses
        // listView.
        this.listView = listView;
        
        this.reload(objects);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes the item's toString into the
        // message view; that text is replaced by the message below.
        View resultingView = super.getView(position, convertView, parent);
        
        final ImageView logTypePicture = (ImageView)UserInterface.findSubViewWithAssertion(resultingView, R.id.ReachabilityLogItemType);
        final TextView messageText = (TextView)UserInterface.findSubViewWithAssertion(resultingView, R.id.ReachabilityLogItemMessage);
        final TextView dateText = (TextView)UserInterface.findSubViewWithAssertion(resultingView, R.id.ReachabilityLogItemDate);
        
        final ReachabilityLogItem reachabilityLogItem = this.getItem(position);
        
        // Network and SIP registration entries share one icon, and so do both error types. Any log
        // type without a case here throws a RuntimeException, so a new type needs its own case.
        switch (reachabilityLogItem.getLogType()) {
        case LOG_TYPE_NETWORK:
        case LOG_TYPE_SIP_REGISTRATION:
            logTypePicture.setImageResource(android.R.drawable.ic_menu_sort_by_size);
            break;

        case LOG_TYPE_POWER:
            logTypePicture.setImageResource(android.R.drawable.ic_lock_idle_low_battery);
            break;
            
        case LOG_TYPE_SIP_MANAGER_ERROR:
        case LOG_TYPE_JAVA_ERROR:
            logTypePicture.setImageResource(R.drawable.error_notification);
            break;

        case LOG_TYPE_SIP_PROTOCOL_ERROR:
            logTypePicture.setImageResource(R.drawable.missed_call_notification);
            break;

        case LOG_TYPE_DEBUG:
            logTypePicture.setImageResource(android.R.drawable.ic_dialog_info);
            break;

        default:
            throw new RuntimeException();
        }

        // The formats are built from string resources each time a row is drawn. The date is shown
        // in the device's default time zone.
        SimpleDateFormat dateFormatForDate = new SimpleDateFormat(StringFormatter.getString(R.string.date_time_format_string));
        SimpleDateFormat dateFormatForTime = new SimpleDateFormat(StringFormatter.getString(R.string.time_format_string));
        dateFormatForTime.setTimeZone(TimeZone.getTimeZone("GMT"));

        messageText.setText(reachabilityLogItem.getMessage());
        dateText.setText(dateFormatForDate.format(reachabilityLogItem.getDate()));

        return resultingView;
    }
    
    
    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
        // Lays out the list's children again as soon as the data set changes.
        listView.layoutChildren();
    }
    
    public void reload(List<ReachabilityLogItem> reachabilityLogItems) {
        // Turns off automatic notification so that clear and each add stay silent. With 50 items
        // this gives one notification instead of 51.
        setNotifyOnChange(false);

        // Clear all items
        this.clear();
        
        // Add all items to the list
        for (ReachabilityLogItem reachabilityLogItem : reachabilityLogItems) {
            this.add(reachabilityLogItem);
        }
        
        // Notify data set changed
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }
    
    /**
     * Each item's toString is followed by a blank line. For items "a" and "b" the result is
     * "a\n\nb\n\n", and an empty adapter gives "".
     */
    public String retrieveAllItemsAsString() {
        String result = "";
        
        int count = getCount();
        for (int i=0; i<count; ++i) {
            ReachabilityLogItem item = getItem(i);
            result += item.toString() + "\n\n";
        }
        
        return result;
    }
}
