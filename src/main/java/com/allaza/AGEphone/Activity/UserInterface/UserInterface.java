/*
 * Holds the main user interface in a single instance reached through static methods. initialize
 * creates the instance and sets up helper repositories. finalize then inflates and lays out the
 * main layout at the visible display size, looks up and initializes the sub-views, and registers a
 * second initialization element. onStartupCompleted marks startup done and runs the queued layout
 * callbacks, and dispose tears everything down, including the static context-menu state. In
 * between it switches tabs and routes back-button, options-menu and context-menu events to the
 * current socket view or a registered handler. Many accessors dereference the instance directly,
 * so they assume initialize has run and dispose has not.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.Contacts.ContactsView;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomTabHost;
import com.allaza.AGEphone.Activity.UserInterface.Dial.DialView;
import com.allaza.AGEphone.Activity.UserInterface.History.HistoryHostView;
import com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView;
import com.allaza.AGEphone.Activity.UserInterface.Various.ConfirmationToggleButton;
import com.allaza.AGEphone.Activity.UserInterface.Various.TextSizeManager;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provides access to the user interface
 */
public class UserInterface implements InitializationManager.InitializationElement {

    private static final String LOG_MODULE = "UserInterface";
    private static final String LOG_MESSAGE_ACTIVITY_NOT_RUNNING = "activity is not running";

    /**
     * Tab ids are passed directly as the tab index to tabHost.setCurrentTab in openView.
     */
    public static final int TAB_ID_DIALPAD = 0;
    public static final int TAB_ID_CONTACTS = 1;
    public static final int TAB_ID_HISTORY = 2;
    public static final int TAB_ID_SETTINGS = 3;

    /**
     * Set by initialize and cleared by dispose; most static methods read it without a null check.
     */
    private static UserInterface instance;
    private Bitmap defaultContactBitmap;
    private Activity activity;
    /**
     * Static so the size survives the instance; written by retrieveDisplayDimensions and used to
     * measure inflated layouts, 0 until the first call.
     */
    private static int displayWidth;
    private static int displayHeight;
    /**
     * Remembered by onCreateContextMenu so onContextItemSelected can pass the selection and the
     * opening view to the same handler.
     */
    private static View currentContextMenuActivatingView;
    private static ContextMenuHandler currentContextMenuHandler;
    /**
     * Static and keyed by view. Entries leave through unregisterFromContextMenu, and all of them
     * with dispose, so no view of a destroyed activity stays referenced.
     */
    private static Map<View, ContextMenuHandler> mappingActivatingViewToContextMenuHandler = new HashMap<View, ContextMenuHandler>();
    private View mainView;
    private CustomTabHost tabHost;
    private DialView dialView;
    private ContactsView contactsView;
    private HistoryHostView historyHostView;
    private SettingsView settingsView;
    private ScreenlockView screenlockView;
    private TopAnimatorView topAnimatorView;
    /**
     * Callbacks wait here until onStartupCompleted; afterwards the list is null and new callbacks
     * run immediately.
     */
    private List<LayoutLoadingCompletedCallback> layoutLoadingCompletedCallbacks;
    private boolean isInitialized = false;
    /**
     * Created and registered at the end of finalizeInstance, and disposed in dispose if it exists.
     */
    private InitializationManager.InitializationElement componentsInitializationElement;

    /**
     * Null until setCurrentSocketView is called; back and options-menu handling then return false.
     */
    private SocketViewInterface currentSocketView;

    private UserInterface(final Activity activity) {
        this.activity = activity;

        // retrieve the basic contact avatar picture
        defaultContactBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.contacts_friend_picture_empty);

        layoutLoadingCompletedCallbacks = new LinkedList<LayoutLoadingCompletedCallback>();
    }

    /**
     * Without an instance the callback is dropped and a non-fatal error is reported.
     */
    public static void addLayoutLoadingCompletedCallback(LayoutLoadingCompletedCallback layoutloadingCompletedCallback) {
        if (instance != null) {
            instance.addLayoutLoadingCompletedCallbackByInstance(layoutloadingCompletedCallback);
        } else {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, LOG_MESSAGE_ACTIVITY_NOT_RUNNING);
        }
    }

    private void addLayoutLoadingCompletedCallbackByInstance(LayoutLoadingCompletedCallback layoutLoadingCompletedCallback) {
        // After startup the queue is already null, so the callback runs right away instead.
        if (isInitialized) {
            layoutLoadingCompletedCallback.handleLayoutLoadingCompleted();
        } else {
            layoutLoadingCompletedCallbacks.add(layoutLoadingCompletedCallback);
        }
    }

    public static Bitmap getDefaultContactBitmap() {
        return instance.defaultContactBitmap;
    }

    /**
     * The instance is created and reported to the InitializationManager before the helpers are set
     * up; finalize must follow to build the layout.
     */
    public static void initialize(Activity activity) {
        instance = new UserInterface(activity);
        InitializationManager.elementHasBeenInitialized(instance);

        AnimationRepository.initialize();
        ViewHierarchyController.initialize();
        ConfirmationToggleButton.initialize();
        Helper.initialize(activity);
    }

    public static void finalize(Activity activity) {
        instance.finalizeInstance(activity);
    }

    private void finalizeInstance(Activity activity) {
        // Determine the display size and reset the text sizes before the layout is loaded
        retrieveDisplayDimensions(activity);
        TextSizeManager.reset();

        // Load the main layout from XML. The mainView object
        // will be needed to find the individual sub-views (e.g. the tab host).
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view has no parent, so it is measured and laid out here at the exact
        // display size to give the sub-views their sizes.
        mainView = layoutInflater.inflate(R.layout.main, null);
        mainView.measure(
                View.MeasureSpec.makeMeasureSpec(getDisplayWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getDisplayHeight(), View.MeasureSpec.EXACTLY));
        mainView.layout(0, 0, getDisplayWidth(), getDisplayHeight());

        // Initialize the top animation bar
        topAnimatorView = UserInterface.findSubViewWithAssertion(mainView, R.id.TopAnimatorView);
        topAnimatorView.initialize(activity);

        // Initialize the sub-views
        dialView = UserInterface.findSubViewWithAssertion(mainView, R.id.ViewDialpad);
        dialView.initialize(activity);
        contactsView = UserInterface.findSubViewWithAssertion(mainView, R.id.ViewContacts);
        contactsView.initialize(activity);
        historyHostView = UserInterface.findSubViewWithAssertion(mainView, R.id.ViewHistoryHost);
        historyHostView.initialize(this.activity);
        settingsView = UserInterface.findSubViewWithAssertion(mainView, R.id.ViewSettings);
        settingsView.initialize(activity);
        tabHost = UserInterface.findSubViewWithAssertion(mainView, R.id.tabhost);
        // The tab host and screen lock view are only looked up here, not initialized.
        screenlockView = UserInterface.findSubViewWithAssertion(mainView, R.id.ScreenLockView);

        // Load text sizes for whole user interface
        TextSizeManager.calculate();

        // Reports itself initialized at once; it needs the error and dialog managers to initialize
        // and more managers to work, and a rollback disposes the whole interface.
        componentsInitializationElement = new InitializationManager.InitializationElement() {
            public boolean isInitialized() {
                return true;
            }

            public InitializationManager.InitializationElementType getInitializationElementType() {
                return InitializationManager.InitializationElementType.USER_INTERFACE_COMPONENTS;
            }

            public InitializationManager.InitializationElementType[] getInitializationDependencies() {
                return new InitializationManager.InitializationElementType[]{
                        InitializationManager.InitializationElementType.ERROR_MANAGER,
                        InitializationManager.InitializationElementType.DIALOG_MANAGER
                };
            }

            public InitializationManager.InitializationElementType[] getWorkingDependencies() {
                return new InitializationManager.InitializationElementType[]{
                        InitializationManager.InitializationElementType.ERROR_MANAGER,
                        InitializationManager.InitializationElementType.DIALOG_MANAGER,
                        InitializationManager.InitializationElementType.CONVERSATION_MANAGER,
                        InitializationManager.InitializationElementType.CALL_MANAGER,
                        InitializationManager.InitializationElementType.ACCOUNT_MANAGER,
                        InitializationManager.InitializationElementType.SCREENLOCK_MANAGER
                };
            }

            public void rollbackInitialization() {
                UserInterface.dispose();
            }
        };
        // Registered only after every sub-view was found; if a lookup throws earlier, this element
        // stays null, which dispose checks for.
        InitializationManager.elementHasBeenInitialized(componentsInitializationElement);
    }

    public static void onStartupCompleted() {
        if (instance != null) {
            instance.onStartupCompletedByInstance();
        } else {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, LOG_MESSAGE_ACTIVITY_NOT_RUNNING);
        }
    }

    public void onStartupCompletedByInstance() {
        // The flag is set before the loop, so a callback that adds another callback gets it run
        // directly instead of appended to the list being iterated.
        isInitialized = true;

        for (LayoutLoadingCompletedCallback layoutLoadingCompletedCallback : layoutLoadingCompletedCallbacks) {
            layoutLoadingCompletedCallback.handleLayoutLoadingCompleted();
        }

        layoutLoadingCompletedCallbacks.clear();
        // Nulling the list forces later additions onto the immediate path in
        // addLayoutLoadingCompletedCallbackByInstance.
        layoutLoadingCompletedCallbacks = null;

        // Relies on finalize having set topAnimatorView.
        topAnimatorView.getAccountStatusView().boostPriority(TopAnimatorView.DURATION_LONG);
    }

    /**
     * Views are disposed first, then helpers and static context-menu state, then both
     * initialization elements; the instance is cleared last because elementHasBeenDisposed
     * receives it.
     */
    public static void dispose() {
        if (instance != null) {
            instance.disposeInstance();

            ConfirmationToggleButton.dispose();
            ViewHierarchyController.dispose();
            Helper.dispose();
            AnimationRepository.dispose();
            // Clearing the static map releases every registered view of this activity.
            mappingActivatingViewToContextMenuHandler.clear();
            currentContextMenuActivatingView = null;
            currentContextMenuHandler = null;

            if (instance.componentsInitializationElement != null) {
                InitializationManager.elementHasBeenDisposed(instance.componentsInitializationElement);
            }
            InitializationManager.elementHasBeenDisposed(instance);
            instance = null;
        } else {
            ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE, LOG_MESSAGE_ACTIVITY_NOT_RUNNING);
        }
    }

    private void disposeInstance() {
        if (dialView != null) {
            dialView.dispose();
        }
        if (topAnimatorView != null) {
            topAnimatorView.dispose();
        }
    }

    public static void messageToUser(String message) {
        // Only writes the message to the debug log; nothing is shown to the user.
        ManagedLog.d(LOG_MODULE, "messageToUser: " + message);
    }

    public static void updateInterface() {
        instance.updateInterfaceInstance();
    }

    private void updateInterfaceInstance() {
        // Assumes finalize has set all three views.
        dialView.updateInterface();
        settingsView.updateInterface();
        topAnimatorView.updateInterface();
    }

    /**
     * Called when the user hits the back button.
     *
     * @return True, if the back key press is handled.
     */
    public static boolean handleBackButtonPressed() {
        // try to handle back button press by current socket view
        if (instance.currentSocketView != null) {
            return instance.currentSocketView.handleBackButtonPressed();
        } else {
            return false;
        }
    }

    /**
     * A missing id throws a RuntimeException without a message; the unchecked cast means a wrong
     * view type only fails as a ClassCastException at the caller's assignment.
     */
    public static <T extends View> T findSubViewWithAssertion(View topView, int subViewId) {
        View resultingView = topView.findViewById(subViewId);
        if (resultingView == null) {
            throw new RuntimeException();
        }

        return (T) resultingView;
    }

    public static <T extends View> T findSubViewWithAssertion(Object socketView, int subViewId) {
        // The object must implement SocketViewInterface, otherwise the cast throws.
        View resultingView = ((SocketViewInterface) socketView).findViewById(subViewId);
        if (resultingView == null) {
            throw new RuntimeException();
        }

        return (T) resultingView;
    }

    /**
     * Opens the specific view from the user interface specified in the passed id.
     *
     * @param tabId The id of the tab to open.
     */
    public static void openView(int tabId) {
        // Opens sub layer 0 of the tab.
        openView(tabId, 0);
    }

    /**
     * Opens the specific view from the user interface specified in the passed id.
     *
     * @param tabId    The id of the tab to open.
     * @param subLayer The sub layer in the view to show.
     */
    public static void openView(int tabId, int subLayer) {
        try {
            // openSubView is called on whatever currentSocketView holds after switching the tab;
            // any exception, including a null instance, is only printed.
            instance.tabHost.setCurrentTab(tabId);
            instance.currentSocketView.openSubView(subLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCurrentSocketView(SocketViewInterface currentSocketView) {
        instance.currentSocketView = currentSocketView;
    }

    public static SocketViewInterface getCurrentSocketView() {
        SocketViewInterface result;
        // A null instance surfaces as a NullPointerException here and yields null.
        try {
            result = instance.currentSocketView;
        } catch (NullPointerException e) {
            // instance is null while the activity is not running
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static void registerForContextMenu(View activatingView, ContextMenuHandler contextMenuHandler) {
        // Registering a view again replaces its handler; AGEphone.instance must be set for the
        // activity call below.
        mappingActivatingViewToContextMenuHandler.put(activatingView, contextMenuHandler);

        AGEphone.instance.registerForContextMenu(activatingView);
    }

    public static void unregisterFromContextMenu(View activatingView) {
        mappingActivatingViewToContextMenuHandler.remove(activatingView);

        AGEphone.instance.unregisterForContextMenu(activatingView);
    }

    public static void openContextMenu(View activatingView) {
        AGEphone.instance.openContextMenu(activatingView);
    }

    public static void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        ContextMenuHandler contextMenuHandler = mappingActivatingViewToContextMenuHandler.get(view);

        if (contextMenuHandler != null) {
            currentContextMenuHandler = contextMenuHandler;
            currentContextMenuActivatingView = view;
        } else {
            // A context menu from a view without a registered handler throws.
            throw new RuntimeException();
        }

        contextMenuHandler.onCreateContextMenu(menu, view, menuInfo);
    }

    public static boolean onContextItemSelected(MenuItem menuItem) {
        if (currentContextMenuHandler != null) {
            return currentContextMenuHandler.onContextItemSelected(currentContextMenuActivatingView, menuItem);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Lets the current socket view create the options menu.
     *
     * @param menu The options menu to fill.
     * @return False, if there is no current socket view.
     */
    public static boolean onCreateOptionsMenu(Menu menu) {
        // try to create option menu by the current visible tab
        if (instance.currentSocketView != null) {
            return instance.currentSocketView.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    /**
     * Is called when an user selects a menu item. This method passes control to the current
     * socket view in order to let the view behave on the event.
     *
     * @param menuItem The selected menu item.
     * @return False, if there is no current socket view.
     */
    public static boolean onOptionsItemSelected(MenuItem menuItem) {
        // let the current socket view react on the item selection
        if (instance.currentSocketView != null) {
            return instance.currentSocketView.onOptionsItemSelected(menuItem);
        } else {
            return false;
        }
    }

    public static void changeVisibleLayout(int layoutRessourceId) {
        // Uses the activity instance directly and the display size from the last
        // retrieveDisplayDimensions call.
        Activity activity = AGEphone.instance;

        // Reset the text sizes before the layout is loaded
        TextSizeManager.reset();

        // Load the layout from XML
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(layoutRessourceId, null);
        layoutView.measure(
                View.MeasureSpec.makeMeasureSpec(UserInterface.getDisplayWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(UserInterface.getDisplayHeight(), View.MeasureSpec.EXACTLY));
        layoutView.layout(0, 0, getDisplayWidth(), getDisplayHeight());

        // Load text sizes for this user interface
        TextSizeManager.calculate();

        // The layout is set only after it has been measured and its text sizes calculated.
        activity.setContentView(layoutView);
    }

    public static void retrieveDisplayDimensions(Activity activity) {
        Rect windowRectangle = new Rect();
        Window window = activity.getWindow();
        // The visible display frame leaves out the status bar area, so width and height describe
        // the usable window.
        window.getDecorView().getWindowVisibleDisplayFrame(windowRectangle);
        displayWidth = windowRectangle.width();
        displayHeight = windowRectangle.height();
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static View getRootView() {
        // These getters assume an instance exists and finalize has run.
        return instance.mainView;
    }

    public static DialView getDialView() {
        return instance.dialView;
    }

    public static ContactsView getContactsView() {
        return instance.contactsView;
    }

    public static HistoryHostView getHistoryHostView() {
        return instance.historyHostView;
    }

    public static SettingsView getSettingsView() {
        return instance.settingsView;
    }

    public static TopAnimatorView getTopAnimator() {
        return instance.topAnimatorView;
    }

    public static ScreenlockView getScreenlockView() {
        return instance.screenlockView;
    }

    public static boolean hasInitializationFinished() {
        // Without an instance it reports a non-fatal error and returns false.
        if (instance != null) {
            return instance.isInitialized;
        } else {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, LOG_MESSAGE_ACTIVITY_NOT_RUNNING);
            return false;
        }
    }

    public InitializationManager.InitializationElementType getInitializationElementType() {
        return InitializationManager.InitializationElementType.USER_INTERFACE;
    }

    public InitializationManager.InitializationElementType[] getInitializationDependencies() {
        return new InitializationManager.InitializationElementType[]{
                InitializationManager.InitializationElementType.ERROR_MANAGER
        };
    }

    public InitializationManager.InitializationElementType[] getWorkingDependencies() {
        return new InitializationManager.InitializationElementType[]{
                InitializationManager.InitializationElementType.ERROR_MANAGER
        };
    }

    public boolean isInitialized() {
        // Reports initialized as soon as initialize has assigned the instance, before the layout
        // is built.
        return (instance != null);
    }

    public void rollbackInitialization() {
        if (instance != null) {
            // Rollback disposes only when an instance exists, which keeps dispose from reporting
            // an error.
            dispose();
        }
    }

    /**
     * Registered through addLayoutLoadingCompletedCallback and run once onStartupCompleted has
     * been called.
     */
    public interface LayoutLoadingCompletedCallback {

        /**
         * Called by a notifier class when the layout loading has completed.
         */
        void handleLayoutLoadingCompleted();

    }

}
