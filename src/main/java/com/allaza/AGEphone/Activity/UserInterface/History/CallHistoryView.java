package com.allaza.AGEphone.Activity.UserInterface.History;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryAccessor;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryChangeListener;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryItem;
import com.allaza.AGEphone.Activity.UserInterface.ContextMenuHandler;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.BackgroundProgressLayer;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.BaseViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides the View for the CallHistory
 */
public class CallHistoryView extends LinearLayout implements ContextMenuHandler,
                                                             SocketViewInterface,
                                                             BaseViewInterface,
                                                             CallHistoryChangeListener {

    /** Construct the CallHistoryView from the Layout description */
    public CallHistoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Class constructor */
    public CallHistoryView(Context context) {
        super(context);
    }

    /** Look up the header, the list and the progress layer once the layout is inflated */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.viewHeader = (ViewHeader) UserInterface.findSubViewWithAssertion(this, R.id.CallHistoryViewHeader);
        this.callHistoryList = (CustomListView) UserInterface.findSubViewWithAssertion(this, R.id.CallHistoryViewList);
        this.backgrundProgressLayer = (BackgroundProgressLayer) UserInterface.findSubViewWithAssertion(this, R.id.ProgressLayer);
    }

    /**
     *  Initialize the interface and register ContentObserver at the callHistory.<br>
     *  Initialize the ListView and the Adapter.
     */
    public void initialize(Context context) {
        // initialize the ListView and the Adapter
        this.viewHeader.updateHeader(StringFormatter.getString(R.string.history), null);
        // The adapter starts with an empty list. Rows appear only once onCallHistoryChanged
        // delivers data, which onViewOpen triggers.
        this.callHistoryListAdapter = new CallHistoryViewListAdapter(this.callHistoryList, context, R.layout.view_history_callhistory_list_item, R.id.HistoryItemName, new LinkedList<CallHistoryItem>());
        this.callHistoryList.setAdapter(this.callHistoryListAdapter);

        // get and set the strings from the localized resources
        this.contextMenuCallString = StringFormatter.getString(R.string.call);
        this.contextMenuDeleteItemString = StringFormatter.getString(R.string.delete_item);
        this.contextMenuDeleteAllString = StringFormatter.getString(R.string.delete_all);
        this.contextMenuReachabilityLogString = StringFormatter.getString(R.string.reachability_log);

        // register the context menu for the callHistoryList
        final CallHistoryView callHistoryView = this;
        UserInterface.registerForContextMenu(this.callHistoryList, new ContextMenuHandler() {
            public void onCreateContextMenu(ContextMenu menu, View activatingView, ContextMenu.ContextMenuInfo menuInfo) {
                // Get the item for which the context menu should be created from the listView
                AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // The menu position indexes the adapter, so the title and the actions refer to the
                // row that was pressed.
                CallHistoryItem historyItem = (CallHistoryItem) callHistoryView.callHistoryList.getAdapter().getItem(adapterMenuInfo.position);

                // Add the title (This should be the name, if available, else the address of the call history item)
                if(historyItem.getContact() != null) {
                    menu.setHeaderTitle(historyItem.getContact().getDisplayName());
                }
                else {
                    menu.setHeaderTitle(historyItem.getAddress());
                }

                // add the relevant options
                menu.add(Menu.NONE, CallHistoryView.CONTEXT_MENU_CALL_CONTACT, Menu.NONE, callHistoryView.contextMenuCallString);
                menu.add(Menu.NONE, CallHistoryView.CONTEXT_MENU_DELETE_ITEM, Menu.NONE, callHistoryView.contextMenuDeleteItemString);
            }

            public boolean onContextItemSelected(View activatingView, MenuItem item) {
                // Any other item ID returns false, leaving the selection to other handlers.
                switch(item.getItemId()) {
                    case CONTEXT_MENU_CALL_CONTACT:
                    case CONTEXT_MENU_DELETE_ITEM:
                    	// Get the item for which the context menu was activated and do the selected action
                        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                        CallHistoryItem historyItem = (CallHistoryItem) callHistoryView.callHistoryList.getAdapter().getItem(menuInfo.position);

                        // call or delete the CallHistoryItem
                        switch(item.getItemId()) {
                            case CONTEXT_MENU_CALL_CONTACT:
                                CallManager.call(historyItem.getName());
                                break;
                            case CONTEXT_MENU_DELETE_ITEM:
                                // The adapter is not edited here. The row disappears only with a
                                // later reload of the list.
                                CallHistoryAccessor.deleteHistoryItem(historyItem);
                                break;
                        }

                        return true;
                }
                return false;
            }
        });

        // register an on-click listener that opens the context menu,
        // so that a click has the same action as a long click.
        this.callHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInterface.openContextMenu(view);
            }
        });

        // register an observer to the callHistory, so that it is able to update its content
        this.callHistoryObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                callHistoryView.onCallHistoryChanged();
            }
        };
    }


    /** On create context menu. Needs to be empty, because the ListView is used to call this objects context menu functions. See initialize. */
    public void onCreateContextMenu(ContextMenu menu, View activatingView, ContextMenu.ContextMenuInfo menuInfo) {}


    /** On context item selected. Needs to be empty, because the ListView is used to call this objects context menu functions. See initialize. */
    public boolean onContextItemSelected(View activatingView, MenuItem item) {return false;}


    /** Register this view in the ViewHierarchy */
    public void registerSubViews(SocketViewInterface parent) {
        // The parent argument is not used. The reachability log taken from the host view is
        // registered in relation to this view instead.
        ViewHierarchyController.registerSubView(this, UserInterface.getHistoryHostView().getSubViewReachability());
    }
    
    /** Register this view in the ViewHierarchy */
    public void registerViewHierarchy() {
    }


    /** When the view is opened:
     *      -Register the ContentObserver to the callHistory
     *      -Update the interface with the newest data
     *      -Cancel the call history notification */
    public void onViewOpen() {
        // register the ContentObserver at the call history
        CallHistoryAccessor.registerObserver(this.callHistoryObserver);

        // trigger the data update
        onCallHistoryChanged();

        // cancel the call history notification
        NotificationManager myNotificationManager = (NotificationManager) AGEphone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes only the notification posted with ID 1 and no tag, so this ID must stay
        // equal to the one used when posting it.
        myNotificationManager.cancel(com.allaza.AGEphone.Service.NotificationManager.NOTIFICATION_ID_MISSED_CALL);
    }


    /** When the view is closed:
     *      -Unregister the contentObserver
     *      -Hide the ProgressLayer */
    public void onViewClose() {
        // unregister the ContentObserver
        CallHistoryAccessor.unregisterObserver(this.callHistoryObserver);

        // hide the progressLayer
        this.backgrundProgressLayer.setVisibility(View.GONE, true);
    }


    /** when it gets the focus, call the onViewOpen method */
    public void onGetFocus() {
        // Focus changes reuse the open and close path, so the observer is registered on focus and
        // unregistered on losing it. The two must stay paired, or onChange keeps firing while the
        // view is hidden.
        this.onViewOpen();
    }


    /** when it loses the focus, call the onViewClose method */
    public void onLoseFocus() {
        this.onViewClose();
    }
    

    /** creates the options menu dynamically */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;
        // "Delete all" is offered only when the list holds at least one row. The count comes from
        // the last reload, so it is at most 100.
        if(this.callHistoryListAdapter.getCount() > 0) {
            // Set delete all item
            menuItem = menu.add(this.contextMenuDeleteAllString);
            menuItem.setIcon(android.R.drawable.ic_menu_delete);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    DialogManager.showDialog(DialogManager.DIALOG_ID_CALL_HISTORY_DELETE_DIALOG);
                    return true;
                }
            });
        }
        // set reachability log item (hidden)
        menuItem = menu.add(this.contextMenuReachabilityLogString);
        menuItem.setIcon(android.R.drawable.ic_menu_recent_history);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                UserInterface.getHistoryHostView().changeToSubView(UserInterface.getHistoryHostView().getSubViewReachability());
                return true;
            }
        });
        // The reachability entry is built with its listener but stays hidden, so it never shows in
        // the menu.
        menuItem.setVisible(false);

        // Returning true lets the menu be shown even when only the hidden item was added.
        return true;
    }

    /** Has to be filled, but is not necessary here */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** As this is executed asynchronously, this method can be called directly from any CallHistory event-context */
    public void onCallHistoryChanged() {
        final CallHistoryView callHistoryView = this;
        // A new AsyncTask is built on every call, because one task instance can execute only once.
        // Retrieval runs on a worker thread, while onPreExecute and onPostExecute run on the UI
        // thread. That is why the progress layer and the adapter are touched only there.
        AsyncTask<Void,Void,List<CallHistoryItem>> myTask = new AsyncTask<Void, Void, List<CallHistoryItem>>() {
            protected void onPreExecute() {
                // show the progress layer asynchronous
                callHistoryView.backgrundProgressLayer.setVisibilityWithFading(View.VISIBLE);
            }

            protected List<CallHistoryItem> doInBackground(Void... params) {
                // Arrays.asList wraps the returned array in a fixed-size list. reload only reads
                // from it.
                return Arrays.asList(CallHistoryAccessor.retrieveCallHistoryItems());
            }

            // The adapter keeps at most the first 100 items of this result.
            protected void onPostExecute(List<CallHistoryItem> result) {
                 // Set the call history items to the history list view
                callHistoryView.callHistoryListAdapter.reload(result);
                // hide the progress layer asynchronous
                callHistoryView.backgrundProgressLayer.setVisibilityWithFading(View.GONE);
            }
        };
        // Each call starts its own task, so several changes in a row lead to several retrievals
        // and reloads.
        myTask.execute((Void)null);
    }


    @Override
    public boolean handleBackButtonPressed() {
        // independent what happens, never use static back handling here.
        return false;
    }

    @Override
    public void openSubView(int subViewId) throws IndexOutOfBoundsException {
        // This view has no sub-views of its own. 0 is the only accepted ID, and it opens nothing.
        if(subViewId != 0) {
            throw new IndexOutOfBoundsException();
        }
    }


    @Override
    public int getTabId() {
        // This is the same tab ID that HistoryHostView returns, so both report the same tab.
        return UserInterface.TAB_ID_HISTORY;
    }
	

    /** The callHistoryList ListView */
    private CustomListView callHistoryList;

    /** The adapter for the ListView callHistoryList */
    private CallHistoryViewListAdapter callHistoryListAdapter;

    /** The ContentObserver to register to the CallHistory */
    private ContentObserver callHistoryObserver;

    /** The Header Bar of this view */
    private ViewHeader viewHeader;

    /** Strings from the localized resources used in context menu*/
    private String contextMenuCallString = "", contextMenuDeleteItemString = "", contextMenuDeleteAllString = "", contextMenuReachabilityLogString = "";

    /** The progress layer for the history view */
    private BackgroundProgressLayer backgrundProgressLayer;

    /** The ID of the call contact context menu entry */
    public static final int CONTEXT_MENU_CALL_CONTACT = 1;

    /** The ID of the delete item context menu entry */
    public static final int CONTEXT_MENU_DELETE_ITEM = 2;
}
