package com.allaza.AGEphone.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.DeleteConfirmatonDialog;
import com.allaza.AGEphone.Activity.UserInterface.QuitActivityConfirmationDialog;
import com.allaza.AGEphone.Activity.UserInterface.UserInteractionListener;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.AdManager;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class AGEphone.
 *
 * Main Activity class
 */
public class AGEphone extends Activity {

    /**
     * Log module name
     */
    private static final String LOG_MODULE = "AGEphone";

    /**
     * Action to trigger activity startup from another component
     */
    public static final String ACTION_CUSTOM_START_ACTIVITY = "com.allaza.AGEphone.ACTION.START_ACTIVITY";

    /**
     * Extra to specify tab to show
     */
    public static final String IDENTIFIER_TABID_TO_SHOW = "tabToShow";

    /**
     * Extra to specify sub-view to show
     */
    public static final String IDENTIFIER_SUBVIEWID_TO_SHOW = "subViewToShow";

    /**
     * Extra to start activity for incoming call if required
     */
    public static final String START_ACTIVITY_REASON_INCOMING_CALL = "incomingCall";

    /**
     * Extra to start activity for incoming call phone number
     */
    public static final String START_ACTIVITY_EXTRA_INCOMING_CALL_PHONENUMBER = "incomingCallExtraPhoneNumber";

    /**
     * Extra to start activity for missed call notification
     */
    public static final String START_ACTIVITY_REASON_MISSED_CALL_NOTIFICATION = "missedCallNotification";

    /**
     * Extra to start activity for error notification
     */
    public static final String START_ACTIVITY_REASON_ERROR_NOTIFICATION = "errorNotification";

    /**
     * Extra to specify a reason
     */
    public static final String IDENTIFIER_REASON = "reason";

    /**
     * Intent-Action CALL_PRIVILEGED
     */
    private static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";

    /**
     * The one and only instance of AGEphone.
     */
    public static AGEphone instance;

    /**
     * The audio manager.
     */
    public static AudioManager audioManager;

    /**
     * Application settings valid on Android activity level
     */
    private ApplicationSettings applicationSettings;

    /**
     * Flag if the instance was initialized.
     */
    public boolean isInitialized = false;

    /**
     * Flag if the instance was disposed, false if not, true for disposed
     */
    private boolean isDisposed = true;

    /**
     * Task loading additional information (if any) etc.
     */
    private AsyncTask<Void, Void, Boolean> loadingTask;

    /**
     * Listeners watching for user interaction
     */
    private Set<UserInteractionListener> userInteractionListeners = new HashSet<UserInteractionListener>();

    /**
     * Listeners watching if libary is restarted
     */
    private Set<OnLibraryRestartedListener> onLibraryRestartedListeners = new HashSet<OnLibraryRestartedListener>();

    /**
     * Resets the initialization flag, the loading task and the library restart listeners.
     */
    private void resetInstance() {
        // User interaction listeners are deliberately kept. Only restart listeners, the loading
        // task and the initialized flag are reset.
        this.isInitialized = false;
        this.loadingTask = null;
        this.onLibraryRestartedListeners.clear();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * Initialize activity (but not the application), called before onStart()
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Important: call apply at first place if all library members should be up to date
        AGEphoneProfile.apply();

        ManagedLog.i(LOG_MODULE, "onCreate");

        // output information about the OS and the device
        printOsAndVersionInfoToLog();

        // Profile and logging run before the superclass onCreate, so library members are up to
        // date when it runs.
        super.onCreate(savedInstanceState);

        // Check if we are running in the right context
        if (ApplicationBase.getProcessType() != ApplicationBase.ProcessType.ACTIVITY) {
            ManagedLog.e(LOG_MODULE, "Activity process data was not loaded properly!");

            if (AGEphoneProfile.isDebug()) {
                // Only debug builds stop here. Release builds log the problem and continue.
                throw new RuntimeException("Activity process data was not loaded properly!");
            }
        }

        // create application settings
        this.applicationSettings = new ApplicationSettings(this);

        // load settings from storage
        this.applicationSettings.initialize();

        // set the layout of this activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // turn the screen on when the activity is shown
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // retrieve and store the Android supplied screen size
        UserInterface.retrieveDisplayDimensions(this);

        // store instance
        if (AGEphone.instance != null) {
            // Only one AGEphone may exist at a time. onDestroy clears the static instance, so a
            // second onCreate before the previous onDestroy fails here.
            throw new RuntimeException();
        }

        AGEphone.instance = this;

        // Reset instance to clean up possible old broken data
        AGEphone.instance.resetInstance();

        // -------------------------------------------------------------------------
        // - Application status
        // -------------------------------------------------------------------------
        if (this.applicationSettings.getIsFirstApplicationStart()) {
            // Application is started for the first time, display first startup activity
            Intent firstStartIntent = new Intent();
            firstStartIntent.setComponent(new ComponentName(this.getPackageName(),
                    ApplicationBase.getActivityFirstStartClassName()));
            // The first-start screen is a separate activity. This one finishes immediately after
            // launching it.
            startActivity(firstStartIntent);

            // Set up basic part of application, so no one will need to check for null objects
            this.isInitialized = true;
            // isDisposed stays true on this path because initializeBasicComponents never runs, so
            // disposeInstance in onDestroy does nothing. isInitialized is set true so onDestroy
            // does not try to cancel a loading task, which is never created here.
            this.isDisposed = true;

            // No other initialization should be done here. This can not be guaranteed by us, but if the application is
            // wrongly killed (eg. by the OS) initialized elements shared between the first run activity and the
            // following activity won't get freed (eg. images or other ressources)

            // finish this application
            finish();
        }
        else {
            // InitializationManager must be started before any component. onDestroy rolls it back
            // if the loading task never finishes.
            InitializationManager.startInitialization();
            // After this call isDisposed is false, so a later onDestroy tears these components
            // down.
            this.initializeBasicComponents();

            // get the intent, that is fired when the activity is started
            Intent activitiyIntent = getIntent();

            String action = activitiyIntent.getAction();
            String reason = activitiyIntent.getStringExtra(IDENTIFIER_REASON);

            // Only start incoming call screen in some special cases: Activity must be started by background action
            // and reason has to be a non-null and valid reason
            boolean showIncomingCallScreen = false;
            // All four checks must hold. A missing action or reason, or any other reason, shows
            // the loading screen instead.
            if ((action != null)
                    && action.equals(AGEphone.ACTION_CUSTOM_START_ACTIVITY)
                    && (reason != null)
                    && reason.equals(START_ACTIVITY_REASON_INCOMING_CALL)) {
                showIncomingCallScreen = true;
            }

            // The incoming call layout replaces the loading screen. Initialization still runs in
            // the background either way.
            if (showIncomingCallScreen) {
                // Starting activity because of incoming call, the loading screen is not shown
                UserInterface.changeVisibleLayout(R.layout.incoming_call);
            }
            else {
                // Starting 'normal' activity, a loading screen is required
                UserInterface.changeVisibleLayout(R.layout.loading_screen);

                // The version text is only written on the loading layout, because the view id
                // belongs to it.
                if (AGEphoneProfile.showVersionNumberOnLoadingScreen()) {
                    TextView loadingScreenVersionName = (TextView) findViewById(R.id.loading_screen_version_name);
                    loadingScreenVersionName.setText(ApplicationBase.getLocalizedVersionName());
                }
            }

            // load additional information (if any) etc.
            this.loadingTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs on a background thread, so only non-UI setup belongs in
                    // initializeComponents. The static instance is used rather than the enclosing
                    // object.
                    AGEphone.instance.initializeComponents();

                    return true;
                }

                @Override
                protected void onPostExecute(Boolean param) {
                    // doInBackground always returns true, so this runs whenever the task was not
                    // cancelled. A cancelled task goes to onCancelled instead.
                    if (param != null) {
                        // Runs on the UI thread, after initializeComponents has completed.
                        AGEphone.instance.finalizeComponents();

                        AGEphone.instance.finishInitialization();
                    }
                }

                @Override
                protected void onCancelled() {
                    // Runs on the UI thread after cancel() in onDestroy.
                    AGEphone.this.cancelInitialization();
                }
            };
            // Returns at once. isInitialized stays false until finishInitialization runs in
            // onPostExecute.
            this.loadingTask.execute((Void[]) null);
        }
	}

    /**
     * Initialize basic parts (e.g. UI objects), this must be done as fast as possible since no one can handle
     * possible null pointers to the correct direction.
     */
    private void initializeBasicComponents() {
        // load broadcast receiver
        ActivityBroadcastReceiver.initialize();

        // display manager
        DialogManager.initialize(this);

        // error manager
        ErrorManager.initialize();

        // create user interface
        UserInterface.initialize(this);

        // basic components are setup, disposal has a meaning now
        this.isDisposed = false;
    }
	
	/**
	 * Initializes the various parts needed for the application to run properly
	 */
	private void initializeComponents() {
        ManagedLog.i(LOG_MODULE, "initialize");

		// get the audio manager
		AGEphone.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // intent manager
		ActivityResultManager.initialize();

        // SIP status
        ActivitySipStatus.initialize();

		// call manager
		CallManager.initialize();

        // configure conversation manager
        ConversationManager.initialize();
	}
	
    /**
     * Finalizes the various parts needed for the application to run properly.
     *
     * NOTE: During startup this method is called from onPostExecute in the GUI thread. In this method, you can
     * interact with the UI elements created earlier.
     */
    private void finalizeComponents() {
        // make sure the service AGEphoneService is running
        ServiceConnector.Start(this);

        // create the UI after the data are loaded
        UserInterface.finalize(this);

        // account manager
        AccountManager.initialize();

        // detect calls
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Check telephone call status at startup
        switch (telephonyManager.getCallState()) {
        // OFFHOOK and RINGING both mean a regular phone call is in progress. ServiceConnector is
        // told so, and IDLE or any unknown state clears the flag.
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            ServiceConnector.setRealCallIsActive(true);
            break;

        case TelephonyManager.CALL_STATE_IDLE:
        default:
            ServiceConnector.setRealCallIsActive(false);
            break;
        }

        // Look if this activity was started by the service to display a specific user interface
        Intent intent = getIntent();
        // Intents built by retrieveIntentToStartActivity carry this action together with tab and
        // sub-view extras.
        if (AGEphone.ACTION_CUSTOM_START_ACTIVITY.equals(intent.getAction())) {
            ManagedLog.d(LOG_MODULE, "Activity start was triggered by application component");

            // last chance to open the correct screen
            int tabIdToShow = intent.getIntExtra(AGEphone.IDENTIFIER_TABID_TO_SHOW, 0);
            int subViewToShow = intent.getIntExtra(AGEphone.IDENTIFIER_SUBVIEWID_TO_SHOW, 0);
            UserInterface.openView(tabIdToShow, subViewToShow);
        }
        else {
            ManagedLog.i(LOG_MODULE, "Activity start was triggered by user");
        }

        // Setup some dialogs
        DialogManager.registerDialog(DialogManager.DIALOG_ID_QUIT_ACTIVITY_CONFIRMATION_DIALOG, new QuitActivityConfirmationDialog());
        // The debug warning is registered and shown only in debug builds, once per completed
        // startup.
        if (AGEphoneProfile.isDebug()) {
            DialogManager.registerDialog(DialogManager.DIALOG_ID_DEBUG_NOTIFICATION,
                true,
                new DialogManager.DialogProviderInterface() {
                    @Override
                    public Dialog createDialog(final int dialogId) {
                        Context applicationContext = AGEphone.getContext();
                        AlertDialog dialog = new AlertDialog.Builder(applicationContext).create();
                        dialog.setTitle(StringFormatter
                            .getString(R.string.debug_version_warning_title));
                        dialog.setMessage(StringFormatter
                            .getString(R.string.debug_version_warning_text));
                        dialog.setButton(
                            AlertDialog.BUTTON_POSITIVE,
                            StringFormatter.getString(R.string.return_string),
                            (Message) null);
                        return dialog;
                    }

                    @Override
                    public void prepareDialog(int dialogId, Dialog dialog, Object userData) {
                    }
                });
            showDialog(DialogManager.DIALOG_ID_DEBUG_NOTIFICATION);
        }

        // Setup delete confirmation dialog for CallHistory
        DeleteConfirmatonDialog deleteConfimationDialog = new DeleteConfirmatonDialog(AGEphone.instance,
            DialogManager.DIALOG_ID_CALL_HISTORY_DELETE_DIALOG);
        // Each delete dialog gets its own instance, bound to the same id it is registered under.
        DialogManager.registerDialog(DialogManager.DIALOG_ID_CALL_HISTORY_DELETE_DIALOG,
            true,
            deleteConfimationDialog);

        // Setup delete confirmation dialog for EventLog
        deleteConfimationDialog = new DeleteConfirmatonDialog(AGEphone.instance,
            DialogManager.DIALOG_ID_EVENT_LOG_DELETE_DIALOG);
        DialogManager.registerDialog(DialogManager.DIALOG_ID_EVENT_LOG_DELETE_DIALOG,
            true,
            deleteConfimationDialog);
    }
	
	/**
	 * Called directly before the loading process ends
	 */
	private void finishInitialization() {
	    // initialize ScreenlockManager and check if the screen should be locked now
	    ScreenlockManager.initialize(this);
	    // The screen lock is checked before isInitialized becomes true, so the key handlers below
	    // still pass events through while it is being set up.
	    ScreenlockManager.checkScreenLock();
	    
		// delete the loading task
		this.loadingTask = null;

		// mark this instance as initialized
		this.isInitialized = true;

		// set AdManager reference to top animator
		AdManager.bindToActivity(this, UserInterface.getTopAnimator().getAdAnimator());

		// Listeners run after isInitialized is true, so anything they trigger sees a fully started
		// activity.
		this.onStartupCompleted();
		
		// notify the InitializationManager
		InitializationManager.finishInitialization(InitializationManager.InitializationElementType.values());
	}
	
	/**
	 * Processes a call privileged intent
	 */
	public static void processCallPrivilegedIntent() {
		// The static entry point only logs and returns when no activity exists, instead of
		// throwing.
		if (AGEphone.instance == null) {
			Error error = new Error("[CALL_INTENT] No AGEphone instance");
			error.printStackTrace();
			return;
		}
		
		// The current intent is used, which may have been replaced by onNewIntent.
		AGEphone.instance.processCallPrivilegedIntent(AGEphone.instance.getIntent());
	}

	/**
	 * Should be called after the initialization of known plug-ins.
	 */
	private void onStartupCompleted() {
		UserInterface.onStartupCompleted();
	}
	
	/**
	 * Called if the loading task is cancelled
	 */
	private void cancelInitialization() {
	}
	
	/**
	 * Initializes the AGEphone application.
	 */
	public void initialize() {
		// Runs both phases on the calling thread, unlike the startup path, which splits them
		// across the AsyncTask.
		this.initializeComponents();
		this.finalizeComponents();
	}

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        ManagedLog.i(LOG_MODULE, "onStart() Intent.action() = " + this.getIntent().getAction());
        super.onStart();
    }

	/* (non-Javadoc)
	 * Triggered by intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    ManagedLog.i(LOG_MODULE, "[CALL_INTENT] onNewIntent() Intent.action = " + intent.getAction());
	    
		// call the superclass method
		super.onNewIntent(intent);
		
		// update the current intent
		this.setIntent(intent);
		
		// process intent
		this.processCallPrivilegedIntent(intent);
	}

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        ManagedLog.i(LOG_MODULE, "onResume");

        // Before initialization finishes, audioManager and the managers are not set up, so nothing
        // but the superclass call happens.
        if (this.isInitialized) {
            if (CallManager.isCallActive()) {
                if (!CallManager.isCallRinging()) {
                    // An answered or outgoing call is routed to the earpiece.
                    AGEphone.audioManager.setSpeakerphoneOn(false);
                    ManagedLog.i(LOG_MODULE, "onResume setSpeakerphoneOn(false)");
                }
                else {
                    // A ringing call is routed to the speaker.
                    AGEphone.audioManager.setSpeakerphoneOn(true);
                    ManagedLog.i(LOG_MODULE, "onResume setSpeakerphoneOn(true)");
                }
            }

            ScreenlockManager.onResume();
        }
    }

    /**
     * Stops the AGEphoneService and finishes the AGEphone UI.
     */
    public static void exit() {
        if (AGEphone.instance == null) {
            throw new NotInitializedException();
        }

        // Stop AGEphoneService
        ComponentName componentName = new ComponentName(instance.getPackageName(),
            ApplicationBase.getServiceClassName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        AGEphone.instance.stopService(intent);

        // Stop UI
        AGEphone.instance.finish();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        ManagedLog.i(LOG_MODULE, "onPause");

        ScreenlockManager.onPause();

        // call the superclass method
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        ManagedLog.i(LOG_MODULE, "onStop");
        
        // call the superclass method
        super.onStop();
    }
    
    /* Method called when activity is finishing.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        ManagedLog.i(LOG_MODULE, "onDestroy");

        // cancel loading task if it did not finish
        if (!this.isInitialized) {
            // cancel(false) does not interrupt doInBackground. initializeComponents may still run
            // to the end, but AsyncTask then calls onCancelled instead of onPostExecute, so
            // finalizeComponents is skipped.
            this.loadingTask.cancel(false);

            // Undoes whatever InitializationManager.startInitialization in onCreate began, because
            // finishInitialization was never reached.
            InitializationManager.rollbackInitialization();
        }

        // Unregister this instance. From now on all callbacks are invalid.
        AGEphone.instance.disposeInstance();
        // The statics are cleared only after disposal, because the dispose steps may still reach
        // the activity through them. After this, getContext and getActivity return null.
        AGEphone.audioManager = null;
        AGEphone.instance = null;
        
        // call the superclass method
        super.onDestroy();
    }

    /**
     * Disposes the managers and components of the Activity process, if they were not disposed yet.
     */
    public void disposeInstance() {
        // Makes disposal idempotent. A second call, or a call for an activity that only showed the
        // first-start screen, does nothing.
        if (!this.isDisposed) {
            // Every teardown step between startDisposing and finishDisposing is bracketed by the
            // InitializationManager, mirroring startInitialization and finishInitialization.
            InitializationManager.startDisposing();

            // stop ScreenlockManager
            ScreenlockManager.onStop();
            ScreenlockManager.dispose();

            // tear down UI and clear dynamic entries
            UserInterface.dispose();

            // stop conversation manager
            ConversationManager.dispose();

            // unregister listener, calls, etc
            CallManager.dispose();
            AccountManager.dispose();

            // stop connection to the AGEphoneService
            ServiceConnector.Stop();

            // stop trigger for results from external programs
            ActivityResultManager.dispose();

            // unregister from error manager
            ErrorManager.dispose();

            // unregister from dialog manager
            DialogManager.dispose();

            // unregister broadcast receiver
            ActivityBroadcastReceiver.dispose();

            AdManager.unbindFromActivity();

            InitializationManager.finishDisposing();

            // set all flags up to date again since dispose has suceeded
            this.isDisposed = true;
            // After disposal the instance counts as neither initialized nor usable. onResume and
            // the key handlers fall back to default behaviour.
            this.isInitialized = false;
        }
    }

	/**
	 * Handles the library resets
	 */
    public static void handleLibraryReset() {
        // only display debug output if we are in debug mode
        if (AGEphoneProfile.isDebug()) {
            // delete information
            UserInterface.getDialView().setStatusText("");
        }

        // Reload settings from service
        ActivityApplicationStatus.reload();
        // -1 marks that no SIP account is assigned until the reloaded settings provide one.
        ActivityApplicationStatus.getSipSettings().getAccountSettings().setSipAccountId(SipTypes.INVALID_ID);

        // delete calls from call manager
        CallManager.handleLibraryReset();

        // reset sip accounts
        ActivitySipStatus.reset();

        // update the user interface
        UserInterface.updateInterface();

        // notify all listeners
        if (AGEphone.instance == null) {
            Error error = new Error("AGEphone instance is null");
            error.printStackTrace();
        }
        else {
            // Listeners are iterated directly over the HashSet, so a listener must not add or
            // remove restart listeners from inside onLibraryRestarted.
            for (OnLibraryRestartedListener listener : instance.onLibraryRestartedListeners) {
                listener.onLibraryRestarted();
            }
        }
    }
	
	/* (non-Javadoc)
	 * Display a dialog when user requested one
	 */
	@Override
	protected Dialog onCreateDialog (int id) {
		return DialogManager.createDialog(id);
	}

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        DialogManager.prepareDialog(id, dialog);
    }
	
	/**
	 * Handles the return from other intents.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Request codes 1 to 3 are handled here. Code 3 is deliberately ignored, and every other
		// code goes to ActivityResultManager.
		switch (requestCode) {
		// the contacts activity returned
		case ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_CONTACTPICKER:
			UserInterface.getContactsView().handleActivityResult(requestCode, resultCode, data);
			break;

		// restart the library
		case ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_FIRST_START:
			// Request code 2 reruns both initialization phases synchronously on the UI thread.
			// onResume is then called by hand to reapply speaker and screen lock state.
			this.initialize();
			this.onResume();
			break;

		// nothing to do
		case ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SHARE_REACHABILITY_LOG:
			break;

		default:
			// pass all activity requests to the activity results manager
			ActivityResultManager.handleActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Until initialization completes, ScreenlockManager is not set up, so keys get default
		// handling.
		if (!this.isInitialized) {
			return super.onKeyLongPress(keyCode, event);
		}
		
		// block events when the screen is locked
		if (ScreenlockManager.isScreenLocked()) {
			// While the screen is locked, key events are consumed so nothing reaches the UI. The
			// same rule holds in onKeyDown and onKeyUp.
			return true;
		}

		return super.onKeyLongPress(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!this.isInitialized) {
			return super.onKeyDown(keyCode, event);
		}
		
		// block events when the screen is locked
		if (ScreenlockManager.isScreenLocked()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * Handles clicks on the back button while it is released.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!this.isInitialized) {
			return super.onKeyUp(keyCode, event);
		}
		
		// block events when the screen is locked
		if (ScreenlockManager.isScreenLocked()) {
			return true;
		}

		// only handle back button clicks
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking()) && (!event.isCanceled())) {
        	// The back button is handled in this order: the current view first, then a return to
        	// the dial view (tab 0), then moving the task to the background. The activity is never
        	// finished by back.
        	if (UserInterface.handleBackButtonPressed()) {
        		return true;
        	}

            // check if the dial should be shown instead of the activity
            if (UserInterface.getCurrentSocketView() != UserInterface.getDialView()) {
                // Tab 0 is the dial view. When it is already showing, back falls through to moving
                // the task to the background.
                UserInterface.openView(UserInterface.TAB_ID_DIALPAD);
                return true;
            }

            // return back to the previous screen
            this.getActivity().moveTaskToBack(true);

            return true;
        }
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Processes a call-privileged intent sent before or after this activity has started
	 * 
	 * @param intent
	 * 		the intent received
	 */
	void processCallPrivilegedIntent(Intent intent) {
		// check if the instance was initialized
		if (!this.isInitialized) {
			Error error = new Error("[CALL_INTENT] Not initialized");
			error.printStackTrace();
			
			return;
		}
	    
		// get the bundle from the intent
		if (intent == null) {
			Error error = new Error("[CALL_INTENT] Intent was null!");
			error.printStackTrace();
			
			return;
		}
		
	    // get the given number to dial
	    String number = "";
	    
	    // get the data from the action
        String action = intent.getAction();
        // Only CALL_PRIVILEGED carries a number. Any other action leaves the number empty and ends
        // in the error branch below.
        if (AGEphone.ACTION_CALL_PRIVILEGED.equals(action)) {
        	number = PhoneNumberUtils.getNumberFromIntent(intent, this);
        }

	    // getNumberFromIntent can return null, so both null and empty numbers are rejected here.
	    if (number != null && number.length() > 0) {
	    	ManagedLog.d(LOG_MODULE, "[CALL_INTENT] AGEphone.processCallPrivilegedIntent() received intent to call " + number);
	    	
	    	// notify the phone library
			UserInterface.getDialView().setDialNumber(number);
			
		    // A false result means no call was started. This is reported as a non-fatal error, and
		    // the intent is still marked as processed.
		    if (!CallManager.call(number)) {
		    	// call could not be started (call state is wrong, no SIP Accounts available, ...)
		    	ErrorManager.handleInternalNotFatalError(AGEphone.LOG_MODULE,
		    			"Cannot make a call in the current program situation");
		    }

		    // The action is rewritten once the number has been used. A later call on the same
		    // intent, such as the static processCallPrivilegedIntent reading getIntent(), then no
		    // longer matches CALL_PRIVILEGED and does not dial again.
		    intent.setAction("this.intent.has.already.been.processed");
	    }
	    else {
            // No phone number provided, print and ignore this intent
	    	Error error = new Error("[CALL_INTENT] No phone number in intent");
	    	error.printStackTrace();
	    }
	}

	/**
	 * Returns the context for this application as Context object
	 * 
	 * @return application context (may be null if not initialized yet)
	 */
	public static Context getContext() {
		return AGEphone.instance;
	}

	/**
	 * Gets the activity.
	 * 
	 * @return the activity
	 */
	public static Activity getActivity() {
		return AGEphone.instance;
	}
	
	/**
	 * Adds a user interaction listener.
	 * 
	 * @param userInteractionListener
	 * 		the user interaction listener to add
	 */
	public static void addUserInteractionListener(final UserInteractionListener userInteractionListener) {
		// Requires a live instance, because the static field is dereferenced without a check.
		AGEphone.instance.userInteractionListeners.add(userInteractionListener);
	}
	
	/**
	 * Removes a user interaction listener.
	 * 
	 * @param userInteractionListener
	 * 		the user interaction listener to remove
	 */
	public static void removeUserInteractionListener(final UserInteractionListener userInteractionListener) {
		AGEphone.instance.userInteractionListeners.remove(userInteractionListener);
	}

    /**
     * Add a listener listening for restarts of the AGEphone library
     * @param onLibraryRestartedListener listener to add (will only added once)
     */
    public static void addOnLibraryRestartedListener(final OnLibraryRestartedListener onLibraryRestartedListener) {
        // Without an instance, the listener is dropped after logging. It must be added again once
        // a new activity exists.
        if (AGEphone.instance == null){
            Error error = new Error("AGEphone instance is null");
            error.printStackTrace();
        }
        else if(!AGEphone.instance.onLibraryRestartedListeners.contains(onLibraryRestartedListener)) {
            // Duplicate registrations are ignored. The set would also ignore them on its own.
            AGEphone.instance.onLibraryRestartedListeners.add(onLibraryRestartedListener);
        }
    }

    /**
     * Remove a listener listening for restarts of the AGEphone library
     * @param onLibraryRestartedListener listener to remove
     */
    public static void removeOnLibraryRestartedListener(final OnLibraryRestartedListener onLibraryRestartedListener) {
        if (AGEphone.instance == null){
            Error error = new Error("AGEphone instance is null");
            error.printStackTrace();
        }
        else {
            AGEphone.instance.onLibraryRestartedListeners.remove(onLibraryRestartedListener);
        }
    }

    /**
     * Event listener to tell user interaction listeners that the user entered something.
     *
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners are notified after the event has been dispatched, and for every touch event,
        // including moves and releases.
        boolean result = super.dispatchTouchEvent(ev);

        for (UserInteractionListener userInteractionListener : this.userInteractionListeners) {
            userInteractionListener.onUserInteraction();
        }

        return result;
    }

	/**
	 * Gets the application settings.
	 * 
	 * @return the application settings
	 */
	public static ApplicationSettings getApplicationSettings() {
		// Requires a live instance. This is not available after onDestroy.
		return AGEphone.instance.applicationSettings;
	}
	
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
     *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View view,
            android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        UserInterface.onCreateContextMenu(menu, view, menuInfo);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        return UserInterface.onContextItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = UserInterface.onCreateOptionsMenu(menu);

        if (result) {
            return result;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * Method is called whenever our option menu button is clicked
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every opening, so items from a previous view do not
        // remain.
        menu.clear();

        boolean result = UserInterface.onCreateOptionsMenu(menu);

        if (result) {
            return result;
        }

        // Falls back to the superclass creation method, not prepare, to match onCreateOptionsMenu.
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = UserInterface.onOptionsItemSelected(item);

        if (result) {
            return result;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Start an AGEphone activity without passing a reason.
     *
     * @param context Android context
     */
    public static void startActivity(final Context context) {
        // The defaults are tab 0, sub-view 0 and an empty reason, never null.
        startActivity(context, 0, 0, "");
    }

    /**
     * @see AGEphone#startActivity(Context, int, int, String)
     */
    public static void startActivity(final Context context, final String reason) {
        startActivity(context, 0, 0, reason);
    }

    /**
     * @see AGEphone#startActivity(Context, int, int, String)
     */
    public static void startActivity(final Context context, final int tabToShow) {
        startActivity(context, tabToShow, 0, "");
    }

    /**
     * @see AGEphone#startActivity(Context, int, int, String)
     */
    public static void startActivity(final Context context, final int tabToShow, final int subViewToShow) {
        startActivity(context, tabToShow, subViewToShow, "");
    }

    /**
     * Start an AGEphone activity. Optionally specify the tab to show and an additional identifier for the
     * specific reason showing the screen.
     *
     * No action is done after Activity has started. If you want to for example open a specific dialog,
     * you have to do this after a callback in onResume.
     *
     * @param context       Android context
     * @param tabToShow     tab number to show as default (optional, pass 0 as default)
     * @param subViewToShow sub view to open in specific tab
     * @param reason        Optional reason to start the activity
     */
    public static void startActivity(final Context context, final int tabToShow, final int subViewToShow,
                                      String reason) {
        Intent startIntent = retrieveIntentToStartActivity(context, tabToShow, subViewToShow, reason);
        // The target class comes from ApplicationBase, so this always starts whichever activity
        // class that reports.
        ComponentName componentName = new ComponentName(context.getPackageName(), ApplicationBase.getActivityClassName());
        startIntent.setComponent(componentName);
        context.startActivity(startIntent);
    }

    /**
     * Get a prepared intent to start the AGEphone activity
     *
     * @param context Android context
     */
    public static Intent retrieveIntentToStartActivity(final Context context) {
        return retrieveIntentToStartActivity(context, 0, 0, "");
    }

    /**
     * @see AGEphone#retrieveIntentToStartActivity(Context, int, int, String)
     */
    public static Intent retrieveIntentToStartActivity(final Context context, final String reason) {
        return retrieveIntentToStartActivity(context, 0, 0, reason);
    }

    /**
     * @see AGEphone#retrieveIntentToStartActivity(Context, int, int, String)
     */
    public static Intent retrieveIntentToStartActivity(final Context context, final int tabToShow) {
        return retrieveIntentToStartActivity(context, tabToShow, 0, "");
    }

    /**
     * @see AGEphone#retrieveIntentToStartActivity(Context, int, int, String)
     */
    public static Intent retrieveIntentToStartActivity(final Context context, final int tabToShow,
                                                       final int subViewToShow) {
        return retrieveIntentToStartActivity(context, tabToShow, subViewToShow, "");
    }

    /**
     * Get a prepared intent to start the AGEphone activity. Optionally specify the tab to show and the view in the tab.
     * You may also pass an additional identifier for the specific reason showing the screen.
     *
     * No action is done after Activity has started. If you want to for example open a specific dialog,
     * you have to do this after a callback in onResume.
     *
     * @param context       Android context
     * @param tabToShow     tab number to show as default (optional, pass 0 as default)
     * @param subViewToShow sub view to open in specific tab
     * @param reason        Optional reason to start the activity
     */
    public static Intent retrieveIntentToStartActivity(final Context context, final int tabToShow,
                                                       final int subViewToShow, String reason) {
        Intent startIntent = new Intent();
        startIntent.setAction(ACTION_CUSTOM_START_ACTIVITY);
        // NEW_TASK is needed because the context may be a service or receiver rather than an
        // activity.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startIntent.putExtra(AGEphone.IDENTIFIER_TABID_TO_SHOW, tabToShow);
        startIntent.putExtra(AGEphone.IDENTIFIER_SUBVIEWID_TO_SHOW, subViewToShow);
        // onCreate compares this extra with START_ACTIVITY_REASON_INCOMING_CALL. The empty default
        // never matches, so the loading screen is shown.
        startIntent.putExtra(AGEphone.IDENTIFIER_REASON, reason);

        return startIntent;
    }

    /**
     * Outputs build and version information to the debug log.
     */
    private void printOsAndVersionInfoToLog() {
        String versionInformation = "";

        versionInformation += "Application version : " + ApplicationBase.getVersion();

        versionInformation += "\nAndroid OS and device Information:";

        // Device and model
        versionInformation += "\nDevice = " + Build.DEVICE;
        versionInformation += "\nModel = " + Build.MODEL;
        versionInformation += "\nProduct = " + Build.PRODUCT;

        // Android OS information
        versionInformation += "\nOS Version Codename = " + Build.VERSION.CODENAME;
        versionInformation += "\nOS Version Incremental = " + Build.VERSION.INCREMENTAL;
        versionInformation += "\nOS Version Release = " + Build.VERSION.RELEASE;
        versionInformation += "\nOS Version SDK = " + Build.VERSION.SDK;
        versionInformation += "\nOS Version SDK Int = " + Build.VERSION.SDK_INT;

        // Written as a single log entry, before the superclass onCreate.
        ManagedLog.i(LOG_MODULE, versionInformation);
    }

    /**
     * Interface definition for a callback to be invoked
     * when the library is restarted.
     */
    public interface OnLibraryRestartedListener {
        /**
         * Called when AGEphone library has been restarted.
         */
        public void onLibraryRestarted();
    }
}
