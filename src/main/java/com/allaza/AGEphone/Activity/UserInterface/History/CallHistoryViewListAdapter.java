package com.allaza.AGEphone.Activity.UserInterface.History;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryItem;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider.CallDirection;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** 
 *   This is the adapter for the listView of the CallHistoryView.
 *   It maps the CallHistoryItems to its layout items.
 *   It is highly dependent on the views from /ressources/layouts/view_history_callhistory_list_item.xml
 *   This adapter uses the ContactAccessor to look up the contact of each item;
 *   its working is dependent on the working of this object.
 */
public class CallHistoryViewListAdapter extends ArrayAdapter<CallHistoryItem>{

    /**
     * The 'overridden' constructor from the ArrayAdapter.<br>
     * Maps the call direction to its Drawable, sets the DateFormat.<br>
     * <br>
     * It also sets the callHistoryListItems to the User Interface.
     *
     *  @param listView The ListView to which the adapter should be attached to.
     *  @param context The application context to access the resources via the resource ID.
     *  @param resource The resource ID for the layout file of a call history list item.
     *  @param textViewResourceId The id of the TextView within the layout resource to be populated.
     *  @param objects The objects to represent in the ListView.<br><br>
     */
    public CallHistoryViewListAdapter(CustomListView listView,
                                      Context context,
                                      int resource,
                                      int textViewResourceId,
                                      List<CallHistoryItem> objects) {
        // The list is not handed to the superclass. reload copies it in and applies the 100-item
        // cap. The base getView inflates the resource and writes each item's toString into
        // textViewResourceId, which getView below then overwrites.
        super(context, resource, textViewResourceId);

        // record reference to view that is populated by this adapter
        this.listView = listView;

        // create the DateFormat for the call history
        this.dateFormatForDate = new SimpleDateFormat(StringFormatter.getString(R.string.date_time_format_string));
        // The date column uses the device's default time zone. Only the duration formatter below
        // is switched to GMT.
        this.dateFormatForTime = new SimpleDateFormat(StringFormatter.getString(R.string.time_format_string));
        // The duration is formatted as an instant counted from the epoch, so this formatter must
        // use GMT. With GMT, 90,000 ms reads as 1 minute 30 seconds. In a UTC+9 zone it would gain
        // 9 hours.
        this.dateFormatForTime.setTimeZone(TimeZone.getTimeZone("GMT"));

        // setup map from call direction to actual drawable
        this.mappingCallDirectionToDrawable = new HashMap<CallDirection, Drawable>();
        // Only these two directions have icons, and getView throws for any other. A new
        // CallDirection value needs an entry here.
        mappingCallDirectionToDrawable.put(CallDirection.INCOMING, context.getResources().getDrawable(R.drawable.history_icon_incoming));
        mappingCallDirectionToDrawable.put(CallDirection.OUTGOING, context.getResources().getDrawable(R.drawable.history_icon_outgoing));

        // load data
        this.reload(objects);
    }


    /**
     * The 'overridden' getView method of the ArrayAdapter. For this instantiation it has to map the
     * <i>CallHistoryItems</i> to the items of the ListView.
     *
     *  @param position The position of the item to be represented.
     *  @param convertView The view that may be reused or null.
     *  @param parent The parent of the current view.
     *  @return Returns the view showing the data for the item at the <para>position</para>
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view is the recycled convertView when one is given. Every field below is
        // therefore set on each call, so no value is left over from another row.
        View resultingView = super.getView(position, convertView, parent);

        // access the interface items
        ImageView directionPicture = (ImageView) UserInterface.findSubViewWithAssertion(resultingView, R.id.HistoryItemDirection);
        TextView nameText = (TextView) UserInterface.findSubViewWithAssertion(resultingView, R.id.HistoryItemName);
        TextView dateText = (TextView) UserInterface.findSubViewWithAssertion(resultingView, R.id.HistoryItemDate);
        TextView durationText = (TextView) UserInterface.findSubViewWithAssertion(resultingView, R.id.HistoryItemDuration);

        // get data for this history item
        CallHistoryItem historyItem = this.getItem(position);

        // set the Drawable according to the data direction
        Drawable drawable = this.mappingCallDirectionToDrawable.get(historyItem.getDirection());
        // A null or unmapped direction ends rendering with a RuntimeException instead of showing a
        // row without an icon.
        if(drawable == null) {
            throw new RuntimeException();
        }
        directionPicture.setImageDrawable(drawable);

        // Set the name (the name of the history item, i.e. its number)
        String historyNumber = historyItem.getName();

        // If we have a contact we use the output name and the address, else we use only the address as name.
        ContactDataProvider contactData = ContactAccessor.loadContactInfo(historyNumber);
        // A contact lookup runs for every row on each getView call.
        if(contactData.isValid()) {
            nameText.setText(contactData.getDisplayName() + " (" + historyNumber + ")");
        }
        else {
         	 nameText.setText(contactData.getDisplayName());
        }
 
        // Set the date
        dateText.setText(this.dateFormatForDate.format(historyItem.getDate()));

        // Set the formatted duration or "-"
        if(historyItem.getDuration() != null) {
            durationText.setText(this.dateFormatForTime.format(historyItem.getDuration()));
        }
        else {
            durationText.setText("-");
        }
        // return the view from the layout-file 
        return resultingView;
    }

    /** This is the way to reload the CallHistory. The new data list should get provided to this method.
     *  All items will be automatically added and ListLayout automatically updated through the notifyDataSetChanged call.<br><br>
     *
     *  @param objects Call history items.
     */
    public void reload(List<CallHistoryItem> objects) {
        // disable the notification at the listView
        setNotifyOnChange(false);

        // With notifications off, clear and add do not each refresh the list. A single refresh
        // follows at the end.
        clear();

        // move all of the call history items into the new list
        int index=0;
        for (CallHistoryItem callHistoryItem : objects) {
            add(callHistoryItem);

            // store only the most recent 100 history items
            if(++index >= 100) {
                // index counts the items already added, so the loop stops right after the 100th.
                // With 250 items, the first 100 are kept in the given order. With 40 items, all 40
                // are kept. An empty list leaves the adapter empty but still notifies.
                break;
            }
        }

        // enable the notification at the view and notify it for the changes
        setNotifyOnChange(true);
        // Once notifyOnChange is back on, later add or clear calls also refresh through the
        // override below.
        notifyDataSetChanged();
    }


    /** Notifies the attached View that the underlying data has been changed and it should refresh itself. */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The rows are laid out at once, after the base class has told its observers about the
        // change.
        this.listView.layoutChildren();
    }


    /** The SDF for the date column of each call history item */
    private SimpleDateFormat dateFormatForDate;

    /** The SDF for the time column of each call history item */
    private SimpleDateFormat dateFormatForTime;

    /** This objects maps between the enumerated call direction type and the drawable for the call history direction picture */
    private Map<CallDirection, Drawable> mappingCallDirectionToDrawable;

    /** The view populated by this adapter */
    private CustomListView listView;
}
