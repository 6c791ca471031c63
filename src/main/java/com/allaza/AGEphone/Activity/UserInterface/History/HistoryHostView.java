package com.allaza.AGEphone.Activity.UserInterface.History;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.UserInterface.AnimationRepository;
import com.allaza.AGEphone.Activity.UserInterface.BackButtonHandlerInterface;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomViewAnimator;
import com.allaza.AGEphone.Activity.UserInterface.TabHostBaseView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SubViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is a container that takes care of switching between the call history and the Reachability Log. This container can contain
 * only one of those views and animates the transition between them when the view is asked to change its child.
 */
public class HistoryHostView extends CustomViewAnimator implements BackButtonHandlerInterface, SocketViewInterface {

    /**
     * Class constructor
     */
    public HistoryHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return subViewCallHistory
     */
    public CallHistoryView getSubViewCallHistory() {
        return subViewCallHistory;
    }

    /**
     * @return subViewReachabilityLog
     */
    public ReachabilityLogView getSubViewReachability() {
        return this.subViewReachabilityLog;
    }

    /**
     * Sets the child's for the {@link HistoryHostView}: <br>
     * -look up the subviews and link to them from the HistoryHostView <br>
     * -call initialize() on both subviews <br>
     * -set the current subview and print its class name to the logger
     *
     * @param context
     */
    public void initialize(Activity context) {
        // Both lookups come before registering, because registerViewHierarchy() reads
        // subViewCallHistory.
        this.subViewCallHistory = (CallHistoryView)UserInterface.findSubViewWithAssertion(this, R.id.CallHistoryView);
        this.subViewReachabilityLog = (ReachabilityLogView)UserInterface.findSubViewWithAssertion(this, R.id.ReachabilityLogView);

        // Register the viewHierarchy
        ViewHierarchyController.registerViewHierarchy(this);

        // The sub-views' initialize methods use children found in their onFinishInflate, so these
        // calls need the layout to be fully inflated.
        this.subViewCallHistory.initialize(context);
        this.subViewReachabilityLog.initialize(context);

        // add all subviews to the set and map them to their status-children
        Set<SubViewInterface> subViews = new HashSet<SubViewInterface>();
        subViews.add(this.subViewCallHistory);
        // The child IDs are indices into this animator's children and must follow their order in
        // the layout: call history is 0, reachability log is 1.
        this.mappingSubViewToChildId.put(this.subViewCallHistory, HISTORY_SUBVIEW_ID_CALL_HISTORY);
        subViews.add(this.subViewReachabilityLog);
        // currentSubView is set to the call history without calling setDisplayedChild. This relies
        // on child 0 being the one shown first.
        this.mappingSubViewToChildId.put(this.subViewReachabilityLog, HISTORY_SUBVIEW_ID_EVENT_LOG);
        // set the current subview to the call history
        this.currentSubView = this.subViewCallHistory;
        // report the current subView to the log
        this.printCurrentSubViewToLog();
    }

    @Override
    public void onGetFocus() {
        // no transition animation when the tab gets the focus
        this.setInAnimation(null);
        // Clearing both animations shows the current child at once when the tab switches. The next
        // changeToSubView sets new animations.
        this.setOutAnimation(null);
        // Only the current sub-view is opened here. The hidden one is not.
        this.currentSubView.onViewOpen();
    }

    @Override
    public void onLoseFocus() {
        this.currentSubView.onViewClose();
    }

    /**
     *  this method is not needed in this view.
     */
    public void updateInterface() {}


    @Override
    public boolean handleBackButtonPressed() {
        // Don't handle back button pressed static in this view
        return false;
    }

    /**
     * Performs a BACKWARD transition to the given view.
     *
     *  @param subView the {@link SubViewInterface} the newly started view
     */
    private void goBackToView(SubViewInterface subView) {
        // create and apply an animation transition (fade in)
        this.setInAnimation(AnimationRepository.animationFadeInAndMoveInFromLeft);
        // These animations apply to the setDisplayedChild call below. A view missing from the map
        // yields null, which fails when unboxed.
        this.setOutAnimation(AnimationRepository.animationFadeOutAndMoveOutToRight);

        // do the housework
        this.setDisplayedChild(this.mappingSubViewToChildId.get(subView));
    }

    /**
     * Same as for {@link #goBackToView} but performs a FORWARD transition
     *
     *  @param subView the {@link SubViewInterface} the newly started view
     */
    private void goForwardToView(SubViewInterface subView) {
        // create and apply an animation transition (fade in)
        this.setInAnimation(AnimationRepository.animationFadeInAndMoveInFromRight);
        this.setOutAnimation(AnimationRepository.animationFadeOutAndMoveOutToLeft);

        // do the housework
        this.setDisplayedChild(this.mappingSubViewToChildId.get(subView));
    }

    /**
     * Changes the visible view of the HistoryHostView! This method should be called by every class
     * that uses the HistoryHostView, in order to show a different subView.
     *
     * @param nextSubView the {@link SubViewInterface} to switch to
     */
    public void changeToSubView(SubViewInterface nextSubView) {
        if(this.isValidSubView(nextSubView) == true) {
            // currentSubView is updated before the close and open calls, so any code those calls
            // run already sees the new view.
            SubViewInterface lastSubView = this.currentSubView;
            this.currentSubView = nextSubView;

            // report the current subView to the log
            this.printCurrentSubViewToLog();

            // The old view is closed before the new one opens, so the two are never open together.
            this.onSubViewChanged(lastSubView, nextSubView);

            // determine transition direction and show the view
            int levelLastSubView = ViewHierarchyController.getSubViewLevel(lastSubView);
            int levelNextSubView = ViewHierarchyController.getSubViewLevel(nextSubView);
            // Equal levels include switching to the view already shown. In that case an error with
            // the stack trace is logged, but the switch still runs and closes and reopens that
            // view.
            if(levelLastSubView == levelNextSubView) {
                ManagedLog.e(LOG_MODULE, Log.getStackTraceString(new Throwable()));
            }
            // Equal levels fall through to the backward animation. Only a deeper level animates
            // forward.
            if(levelNextSubView <= levelLastSubView) {
                this.goBackToView(nextSubView);
            } else {
                this.goForwardToView(nextSubView);
            }
        }
    }

    /**
     * Called from changeToSubView() when the displayed child changes
     *
     * @param lastSubView
     * @param nextSubView
     */
    private void onSubViewChanged(SubViewInterface lastSubView, SubViewInterface nextSubView) {
        lastSubView.onViewClose();
        nextSubView.onViewOpen();
    }
	

    /** OPTIONS MENU */
    public boolean onCreateOptionsMenu(Menu menu) {
        // For an invalid current view, debug builds throw from isValidSubView before false is
        // returned.
        if(this.isValidSubView(this.currentSubView) == true) {
            // call all onCreateOptionsMenu for each component of the HistoryHostView
            if(this.currentSubView == this.subViewCallHistory) {
                this.subViewCallHistory.onCreateOptionsMenu(menu);
                // The common items are added after the sub-view's own items, so they follow them
                // in the menu.
                TabHostBaseView.addCommonItemsToOptionsMenu(menu);
            }
            else if(this.currentSubView == this.subViewReachabilityLog) {
                this.subViewReachabilityLog.onCreateOptionsMenu(menu);
                TabHostBaseView.addCommonItemsToOptionsMenu(menu);
            }
            else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Register this ViewHierarchy.
     */
    public void registerViewHierarchy() {
        ViewHierarchyController.addToHierarchy(this, this.subViewCallHistory);
    }

    /**
     * Opens the sub-view with the given ID, if this sub-view is valid. Otherwise an
     * IndexOutOfBoundsException is thrown.
     */
    public void openSubView(int subViewId) throws IndexOutOfBoundsException {
        boolean found = false;
        SubViewInterface subView = null;

        for(Map.Entry<SubViewInterface, Integer> curEntry : this.mappingSubViewToChildId.entrySet()) {
            // subViewId is boxed to Integer, so equals compares values: 0 finds the call history,
            // and 1 finds the reachability log.
            if(curEntry.getValue().equals(subViewId)) {
                found = true;
                subView = curEntry.getKey();
                break;
            }
        }

        if(!found) {
            // Any other ID, including a negative one, throws and leaves the current view
            // unchanged.
            throw new IndexOutOfBoundsException();
        }
        else {
            this.changeToSubView(subView);
        }
    }

    /**
     * Gives the info about the current subview to the logger
     */
    private void printCurrentSubViewToLog() {
        String currentSubView = "INVALID";
        if(this.currentSubView == this.subViewCallHistory) currentSubView = "CallHistoryView";
        else if (this.currentSubView == this.subViewReachabilityLog) currentSubView = "ReachabilityLogView";

        ManagedLog.d(LOG_MODULE, "The current subView is "+currentSubView);
    }

    /**
     * This method check, if it is possible to call methods on the given subView.<br>
     * if the subView does not belong to one of those existing subViews, it logs an error
     * and, in debug builds, throws an Exception.
     *
     * @param subView the subView, which should be checked
     * @return true if the subView is valid for this host view, else false
     */
    private boolean isValidSubView(SubViewInterface subView) {
        if(subView == this.subViewCallHistory) {
            return true;
        }
        else if(subView == this.subViewReachabilityLog) {
            return true;
        }
        else {
            ManagedLog.e(LOG_MODULE, "isValidSubView() The current sub view is neither CallHistory nor ReachabilityLog!");
            // In debug builds an unknown sub-view throws here, so callers see false only in other
            // builds. A null sub-view counts as unknown.
            if(AGEphoneProfile.isDebug()) throw new InvalidSubViewException();
            return false;
        }
    }


    @Override
    public int getTabId() {
        // This is the same tab ID that CallHistoryView returns.
        return UserInterface.TAB_ID_HISTORY;
    }



    /** Current child view */
    private SubViewInterface currentSubView;

    /** Maps the subView to the child Id of the HistoryHostView */
    private Map<SubViewInterface,Integer> mappingSubViewToChildId = new HashMap<SubViewInterface, Integer>();

    /** CallHistoryView */
    private CallHistoryView subViewCallHistory;

    /** ReachabilityLogView */
    private ReachabilityLogView subViewReachabilityLog;

    /** the logging module */
    private static final String LOG_MODULE = "HistoryHostView";

    /** The ID of {@link #subViewCallHistory} */
    public static final int HISTORY_SUBVIEW_ID_CALL_HISTORY = 0;

    /** The ID of {@link #subViewReachabilityLog} */
    public static final int HISTORY_SUBVIEW_ID_EVENT_LOG = 1;

    /** This exception is thrown when something is messed up in the subView architecture */
    public class InvalidSubViewException extends RuntimeException
    {
        private static final long serialVersionUID = -2984424287058617532L;}
}
