/*
 * Shows the reachability log as a list in the history tab and offers menu actions to delete the
 * log, share it as text, or switch to the call history. When the view gains focus it registers a
 * content observer with ReachabilityAccessor and reloads right away. Each change notification then
 * reloads the items on a background task and hands them to ReachabilityLogViewListAdapter, with
 * the progress layer visible while the load runs. Losing focus unregisters the observer and hides
 * the progress layer. onFinishInflate must run before initialize, which uses the header and list
 * found there, and initialize must run before the menu is built or any reload starts, because both
 * use the adapter it creates.
 */
package com.allaza.AGEphone.Activity.UserInterface.History;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.ActivityResultManager;
import com.allaza.AGEphone.Activity.Data.Reachability.OnReachabilityLogChangeListener;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityLogItem;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.BackgroundProgressLayer;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.BaseViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements both view-hierarchy interfaces but has no sub views of its own, so most of that
 * interface is empty or only accepts index 0.
 */
public class ReachabilityLogView extends LinearLayout implements SocketViewInterface, BaseViewInterface, OnReachabilityLogChangeListener {
   //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------
    private static final String LOG_MODULE = "ReachabilityLogView";
    
    
    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private ViewHeader viewHeader;
    private CustomListView reachabilityLogList;
    private ReachabilityLogViewListAdapter reachabilityLogListAdapter;
    private BackgroundProgressLayer backgroundProgressLayer;
    
    /**
     * Menu labels and share texts stay empty until initialize fills them from string resources.
     */
    private String contextMenuDeleteAllString = "";
    private String contextMenuShareString = "";
    private String contextMenuHistoryString = "";
    private String shareSubject = "";
    private String shareTitle = "";
    
    /**
     * Handler() is bound to the looper of the thread that builds the view, so onChange runs there.
     * The selfChange flag is ignored, and every notification triggers a full reload.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            onReachabilityLogChanged();
        }
    };
    
    
   //------------------------------------------------------------------------------------------------------------------
    // Constructor and Initializing
    //------------------------------------------------------------------------------------------------------------------
    public ReachabilityLogView(Context context) {
        super(context);
    }

    public ReachabilityLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Looks up the header, list and progress layer once the layout is inflated.
     * findSubViewWithAssertion is used, so each of these ids must be present in the layout.
     */
    public void onFinishInflate() {
        super.onFinishInflate();

        viewHeader = (ViewHeader)UserInterface.findSubViewWithAssertion(this, R.id.ReachabilityLogViewHeader);
        reachabilityLogList = (CustomListView)UserInterface.findSubViewWithAssertion(this, R.id.ReachabilityLogViewList);
        backgroundProgressLayer = (BackgroundProgressLayer)UserInterface.findSubViewWithAssertion(this, R.id.ProgressLayer);
    }
    
    /**
     * Requires onFinishInflate to have run first, because the header and list fields are used
     * here. The adapter starts with an empty list, and the data only arrives through
     * onReachabilityLogChanged.
     */
    public void initialize(Context context) {
        // Update header
        viewHeader.updateHeader(StringFormatter.getString(R.string.reachability_log), null);
        
        reachabilityLogListAdapter = new ReachabilityLogViewListAdapter(reachabilityLogList, context, R.layout.view_history_reachability_log_list_item, R.id.ReachabilityLogItemMessage, new LinkedList<ReachabilityLogItem>());
        reachabilityLogList.setAdapter(reachabilityLogListAdapter);
        
        contextMenuDeleteAllString = StringFormatter.getString(R.string.delete_all);
        contextMenuShareString = StringFormatter.getString(R.string.share);
        contextMenuHistoryString = StringFormatter.getString(R.string.history);
        shareSubject = StringFormatter.getString(R.string.share_subject);
        shareTitle = StringFormatter.getString(R.string.share_title);
    }
    
    
    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------
    
    //------------------------------------------------------------------------------------------------------------------
    // Start of SocketViewInterface Implementation
    //------------------------------------------------------------------------------------------------------------------
    public void registerSubViews(SocketViewInterface viewHolder) {
    }
    //------------------------------------------------------------------------------------------------------------------
    // End of SocketViewInterface Implementation
    //------------------------------------------------------------------------------------------------------------------

    
    //------------------------------------------------------------------------------------------------------------------
    // Start of BaseViewInterface Implementation
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void registerViewHierarchy() {
    }

    /**
     * Gaining focus is handled exactly like opening the view.
     */
    @Override
    public void onGetFocus() {
        onViewOpen();
    }

    @Override
    public void onLoseFocus() {
        ManagedLog.d(LOG_MODULE, "onLoseFocus()");
        onViewClose();
    }

    /**
     * Returns false, so this view never consumes the back press and leaves it to its caller.
     */
    @Override
    public boolean handleBackButtonPressed() {
        return false;
    }

    /**
     * Only index 0 is accepted, and it does nothing because there is no sub view to open. Any
     * other index throws.
     */
    @Override
    public void openSubView(int subViewIndex) throws IndexOutOfBoundsException {
        if (subViewIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    // End of BaseViewInterface Implementation
    //------------------------------------------------------------------------------------------------------------------

    
    @Override
    public void onViewOpen() {
        // The observer is registered before the first load, so a change that happens while that
        // load runs still starts another reload.
        ReachabilityAccessor.registerObserver(this.contentObserver);
        onReachabilityLogChanged();
        
        // Opening the view also cancels the service's notification with NOTIFICATION_ID_ERROR.
        NotificationManager notificationManager = (NotificationManager)AGEphone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(com.allaza.AGEphone.Service.NotificationManager.NOTIFICATION_ID_ERROR);
    }
    
    @Override
    public void onViewClose() {
        ManagedLog.d(LOG_MODULE, "onViewClose()");
        
        // After this no more change notifications reach the view, so no reloads start while it is
        // closed.
        ReachabilityAccessor.unregisterObserver(this.contentObserver);

        // Hides the progress layer in case a reload or share task had shown it and had not
        // finished yet.
        this.backgroundProgressLayer.setVisibility(View.GONE, true);
    }
    
    @Override
    public int getTabId() {
        return UserInterface.TAB_ID_HISTORY;
    }
    
    
    /**
     * Delete and Share are added only when the adapter holds at least one item at the moment the
     * menu is built; History is always added. Returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        
        // Delete all
        if (reachabilityLogListAdapter.getCount() > 0) {
            item = menu.add(contextMenuDeleteAllString);
            item.setIcon(android.R.drawable.ic_menu_delete);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // This item only opens the confirmation dialog. The deletion itself happens
                    // through DialogManager and not here.
                    DialogManager.showDialog(DialogManager.DIALOG_ID_EVENT_LOG_DELETE_DIALOG);
                    return true;
                }
            });
        }
        
        // Share
        if (reachabilityLogListAdapter.getCount() > 0) {
            item = menu.add(contextMenuShareString);
            item.setIcon(android.R.drawable.ic_menu_share);

            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // onPreExecute and onPostExecute run on the UI thread, while doInBackground
                    // runs on a worker thread.
                    new AsyncTask<Void, Void, Void>() {
                        private String shareText;
                        
                        @Override
                        protected void onPreExecute() {
                            // The text is taken on the UI thread before the background step, so
                            // later reloads of the adapter do not change what gets shared.
                            shareText = reachabilityLogListAdapter.retrieveAllItemsAsString();
                            
                            // Show progress
                            backgroundProgressLayer.setVisibilityWithFading(View.VISIBLE);
                        }
                        
                        @Override
                        protected Void doInBackground(Void... Nothing) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
                            intent.setType("text/plain"); 
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject); 
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                            
                            // The request code lets ActivityResultManager recognise the result of
                            // this chooser when it returns.
                            AGEphone.instance.startActivityForResult(Intent.createChooser(intent, shareTitle), ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SHARE_REACHABILITY_LOG);
                            
                            return null;
                        }
                        
                        @Override
                        protected void onPostExecute(Void Nothing) {
                            // Dismiss progress
                            backgroundProgressLayer.setVisibilityWithFading(View.GONE);
                        }
                    }.execute((Void)null);

                    return true;
                }
            });
        }

        // History
        item = menu.add(contextMenuHistoryString);
        item.setIcon(android.R.drawable.ic_menu_recent_history);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Switches the history host to its call-history sub view.
                UserInterface.getHistoryHostView().changeToSubView(UserInterface.getHistoryHostView().getSubViewCallHistory());
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item handles its own click through a listener, so nothing is handled here.
        return false;
    }
    
    /**
     * Each call starts a new task, and overlapping calls are not merged. Because reload replaces
     * the whole content, the task that finishes last decides what the list shows.
     */
    public void onReachabilityLogChanged() {
        new AsyncTask<Void, Void, List<ReachabilityLogItem>>() {
            @Override
            protected void onPreExecute() {
                // Show progress
                ManagedLog.d(LOG_MODULE, "onPreExecute() showing progress layer");
                backgroundProgressLayer.setVisibilityWithFading(View.VISIBLE);
            }
            
            @Override
            protected List<ReachabilityLogItem> doInBackground(Void... Nothing) {
                // The array returned by the accessor is wrapped as a fixed-size list for the
                // adapter.
                return Arrays.asList(ReachabilityAccessor.retrieveReachabilityItems());
            }
            
            @Override
            protected void onPostExecute(List<ReachabilityLogItem> reachabilityItems) {
                // Runs on the UI thread, so the adapter and list are changed only there.
                reachabilityLogListAdapter.reload(reachabilityItems);
                
                // Dismiss progress
                ManagedLog.d(LOG_MODULE, "onPostExecute() hiding progress layer");
                backgroundProgressLayer.setVisibilityWithFading(View.GONE);
            }
        }.execute((Void)null);
    }
}
