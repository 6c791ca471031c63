/*
 * Runs the background Android service that owns the native SIP stack and turns command intents
 * into NativeInterface calls. onCreate builds the shared settings, status, timers and helpers,
 * onStart registers logging receivers and initializes SIP on the first start only, and onDestroy
 * tears down in the reverse order. Commands enter through receiveIntent, which dispatches on the
 * exact action string to sip* methods that validate extras and call native code. Native results
 * come back through the static handleEvent, which updates currentSipStatus, runs per-event side
 * effects, forwards to NotificationManager and only then updates lastSipStatus. A single static
 * instance backs all static accessors and the binder.
 */
package com.allaza.AGEphone.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipCodecSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipInternalSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.SipStatus.SipStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.DesiredNetworkConnectionType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.DtmfType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.HoldType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.PrivacyType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.TransportType;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.HandlerBasedTimer;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NetworkConnection;
import com.allaza.AGEphone.Helper.OnHandlerBasedTimerUpdatedListener;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Helper.VibrationTimer;
import com.allaza.AGEphone.Messaging.CommandAddAccountExecutedIntent;
import com.allaza.AGEphone.Messaging.CommandAddAccountIntent;
import com.allaza.AGEphone.Messaging.CommandRemoveAccountIntent;
import com.allaza.AGEphone.Messaging.ErrorIntent;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventCategory;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventGroup;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventType;
import com.allaza.AGEphone.R;
import com.allaza.AGEphone.Service.DebugLogger.ConnectivityLogBroadcastReceiver;
import com.allaza.AGEphone.Service.DebugLogger.PowerLogBroadcastReceiver;
import com.allaza.AGEphone.Service.SipServiceState.ReadyState;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SipService extends Service 
	implements OnHandlerBasedTimerUpdatedListener
{
	/**
	 * Tag looked up in callIdTags for every call-specific event in handleEventByInstance.
	 */
	private static final String TAG_HIDE_FROM_USER = "HIDE_FROM_USER";
	
	/**
	 * When non-null, stands in for an empty reference identifier on the next account-add result
	 * and is then cleared, so it is used at most once; the SIP_ACCOUNT_ADD handler also resets it
	 * to null before deciding whether to re-add.
	 */
	public String pendingAccountReferenceIdentifier;
	/**
	 * Updated from each SIP notification before the event is dispatched, so the busy checks, the
	 * legacy-call handling and the periodic timer see the effect of the event being processed.
	 */
	public SipStatus currentSipStatus;
	/**
	 * Updated only after NotificationManager has handled an event, so during dispatch it still
	 * holds the previous state; binder clients and the "account already added" reply read this
	 * copy.
	 */
	public SipStatus lastSipStatus;
	
	public static final String LOG_MODULE = "SipService";
	
	public static final String DEBUG_DATABASE_NAME = "DebugDatabase.db";
	
	/**
	 * Interval passed to VibrationTimer, which starts when an incoming call is answered with
	 * ringing and stops when a call is established or disconnected.
	 */
	public static final int VIBRATION_INTERVAL = 2000;
	
	/**
	 * Tick interval of broadcastVoipCommunicatingActionTimer; each tick rebroadcasts the
	 * VoIP-communicating action while at least one call is busy.
	 */
	public static final int BROADCAST_VOIP_COMMUNICATING_ACTION_INTERVAL = 15000;
	
	/**
	 * Static, so the throttle in addSipAccounts holds across service instances in the same
	 * process; it stores the System.currentTimeMillis value of the last accepted call.
	 */
	private static long lastAddAccountTime = 0;
		
	private TelephonyManager telephonyManager;
	
	/**
	 * Integer multipliers applied to the stored volumes before they reach native code; 1 leaves a
	 * volume unchanged, and both are reloaded from media settings on every initialize and volume
	 * apply.
	 */
	private int microphoneBoost = 1;
	private int speakerBoost = 1;
	
	/**
	 * Set in onCreate and cleared in onDestroy; onCreate throws while it is non-null, so at most
	 * one service object is live at a time.
	 */
	public static SipService instance;

	public SipSettings sipSettings;
	
    private VibrationTimer vibrationTimer;
	
	/**
	 * Non-null only while the background wake lock is held; stopBackgroundWakelockIfActive resets
	 * it after release.
	 */
	private WakeLock wakeLockBackground;
	
	public BroadcastReceiver intentReceiver;

	/**
	 * Registered once in onStart and unregistered in onDestroy only when non-null, so destroying a
	 * service that was never started does not unregister a receiver that was never registered.
	 */
	private PowerLogBroadcastReceiver powerReceiver;
	
	private ConnectivityLogBroadcastReceiver connectivityReceiver;
		
	/**
	 * Binder returned for every bind; both methods read through the static instance rather than
	 * the enclosing object.
	 */
	public final ServiceBinderInterface.Stub serviceBinder = new ServiceBinderInterface.Stub()
	{
		// Returns the status as of the last completed dispatch, not currentSipStatus, so a client
		// never sees a change before NotificationManager has processed it.
		public SipStatus getSipStatus()
			throws RemoteException
		{
			return SipService.instance.lastSipStatus;
		}
		
		@Override
		public ReadyState getReadyState() throws RemoteException {
			return SipService.instance.sipServiceState.getReadyState();
		}
	};

	/**
	 * Created lazily on first need and set back to null after release, so the next acquire builds
	 * a fresh lock.
	 */
	private WifiLock wifiLock;
	
	/**
	 * Set by sipExitIfNotBusy and sipRestartIfNotBusy while a call is busy and cleared by sipExit
	 * and sipRestart; a scheduled restart replaces a scheduled exit, but an exit is never
	 * scheduled while either is pending.
	 */
	private boolean isScheduledToExit = false;
	private boolean isScheduledToRestart = false;
	
	private SipServiceState sipServiceState = null;
	
	private WifiManager wifiManager = null;
	
	/**
	 * Started in onCreate and stopped in onDestroy; its listener is this service, via
	 * onHandlerBasedTimerUpdated.
	 */
	private HandlerBasedTimer broadcastVoipCommunicatingActionTimer = null;
		
	@Override
	public IBinder onBind(Intent intent)
	{
		ManagedLog.d(LOG_MODULE, "onBind");
		return serviceBinder;
	}

	@Override
	public void onCreate()
	{
		// Applies the profile before anything else, including the first log line below.
		AGEphoneProfile.apply();
		
		ManagedLog.i(LOG_MODULE, "onCreate");
		
	    super.onCreate();

		// Guard for the single-instance rule; onDestroy clears the field, so a new service can be
		// created after the previous one is destroyed.
		if (instance != null)
		{
			throw new RuntimeException();
		}
		
	    // Published before the helpers below are initialized, so the static accessors already
	    // resolve to this service while that setup runs.
	    instance = this;

	    this.wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
	    
	    // InitializationManager brackets the setup up to finishInitialization, matching
	    // startDisposing and finishDisposing in onDestroy.
	    InitializationManager.startInitialization();
	    
	    this.audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    this.telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    
		// Two separate status objects: one updated before dispatch and one after, as
		// handleEventByInstance requires.
		this.currentSipStatus = new SipStatus();
		this.lastSipStatus = new SipStatus();
		
	    // Settings are loaded before ContactAccessor, SipServiceState and the other helpers are
	    // created, since the service's settings are in place by then.
	    this.sipSettings = new SipSettings(DataHolder.Service, this);
	    this.sipSettings.initialize();
	    
	    ContactAccessor.initialize(this);
	    
	    sipServiceState = new SipServiceState(this);
		
	    NotificationManager.initialize(this);

		this.intentReceiver = new SipServiceBroadcastReceiver();
	    	    
	    this.vibrationTimer = new VibrationTimer(this, VIBRATION_INTERVAL);
	    	    
	    // The native interface is initialized last among the helpers, after the audio manager
	    // wrapper it may need to use.
	    ServiceAudioManager.initialize(this);
	    
	    NativeInterface.initialize(this);
	    
	    InitializationManager.finishInitialization();
	    
	    // The timer runs for the whole service lifetime; each tick checks the busy call count
	    // itself, so it needs no restarting when calls begin or end.
	    broadcastVoipCommunicatingActionTimer = new HandlerBasedTimer(BROADCAST_VOIP_COMMUNICATING_ACTION_INTERVAL);
    	broadcastVoipCommunicatingActionTimer.setOnHandlerBasedTimerListener(this);
    	broadcastVoipCommunicatingActionTimer.start();
	    
		// A separate general-settings object is loaded here just to read the autostart flag.
		SipGeneralSettings sipGeneralSettings = new SipGeneralSettings(
				DataHolder.Service, 
				this);
		
		sipGeneralSettings.initialize();
		
		// With autostart on, the service issues a start request for the component named by
		// ApplicationBase.getServiceClassName in this package; a null ComponentName means the
		// system found nothing to start, which is only logged.
		if(sipGeneralSettings.getAutostartServiceOnBoot())
		{
			ComponentName comp = new ComponentName(
					this.getPackageName(), 
					ApplicationBase.getServiceClassName());
			
			Intent service = new Intent();
			service.setComponent(comp);
			
			ComponentName componentName = this.startService(service);
			
			if (componentName == null)
			{
				ManagedLog.e(LOG_MODULE, "onCreate Error starting SipService on startup");
			}
			else
			{
				ManagedLog.i(LOG_MODULE, "onCreate SipService started");
			}
		}
	}
	
	/**
	 * Takes a partial wake lock only when the general settings ask for it; any lock already held
	 * is released first, so at most one is held, and it stays held with no timeout until
	 * stopBackgroundWakelockIfActive.
	 */
	private void startBackgroundWakelockIfNeeded()
    {      
        if (this.sipSettings.getGeneralSettings().getUseWakeLock())
        {
        	this.stopBackgroundWakelockIfActive();
        	PowerManager powerManager = ((PowerManager)(instance.getSystemService(Context.POWER_SERVICE)));
            this.wakeLockBackground = powerManager.newWakeLock(
            		PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "AGEphoneServiceWakeLock");
            
            this.wakeLockBackground.acquire();
        }
    }

    /**
     * Releases and clears the lock, so repeated calls after the first do nothing.
     */
    private void stopBackgroundWakelockIfActive()
    {
    	if (this.wakeLockBackground != null)
        {
    		this.wakeLockBackground.release();
    		this.wakeLockBackground = null;
        }
    }

    /**
     * Decides whether to hold a Wi-Fi lock when the Wi-Fi lock setting is on. If a mobile network
     * is available, the lock is taken only for WIFI_ONLY; otherwise it is taken for every type
     * except NOT_WIFI. For example, with no mobile network and WIFI_ONLY the lock is acquired,
     * while with a mobile network and any other type it is released. With the setting off, any
     * lock already held is left untouched.
     */
    private void startWifilockIfNeeded()
    {      
        if (this.sipSettings.getGeneralSettings().getUseWifiLock())
        {
        	ConnectivityManager connectivityManager = ((ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE));
        	boolean startLock;
        	
        	NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
        	DesiredNetworkConnectionType desiredNetworkConnectionType = this.sipSettings.getNetworkSettings().getDesiredNetworkConnectionType();
        	
        	if (networkInfo != null && networkInfo.isAvailable())
        	{
        		startLock = desiredNetworkConnectionType == DesiredNetworkConnectionType.WIFI_ONLY;
        	}
        	else
        	{
        		startLock = desiredNetworkConnectionType != DesiredNetworkConnectionType.NOT_WIFI;
        	}
        	
        	if (startLock)
        	{
		        // Create the lock on first use
		        if (this.wifiLock == null)
		        {
		            // WIFI_MODE_FULL keeps the Wi-Fi radio associated while the lock is held.
		            this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "AGEphoneServiceWifiLock");
		        }
		        
		        // Wi-Fi locks are reference-counted by default, so the isHeld check stops a second
		        // acquire that a single release could not undo.
		        if (!this.wifiLock.isHeld())
		        {
		            this.wifiLock.acquire();
		        }
        	}
        	else
        	{
        		this.stopWifilockIfActive();
        	}
        }
    }
    
    /**
     * Releases once and drops the reference; startWifilockIfNeeded creates a new lock the next
     * time one is needed.
     */
    private void stopWifilockIfActive()
    {
    	if (this.wifiLock != null)
        {
    		this.wifiLock.release();
    		this.wifiLock = null;
        }
    }
    
    /**
     * Teardown order matters: the timer listener is detached first so no tick runs mid-teardown,
     * the Wi-Fi app status is cleared while instance is still set, native SIP exits before the
     * locks are released, and instance is cleared only after both subsystems are disposed.
     */
    @Override
    public void onDestroy()
    {    	
    	ManagedLog.i(LOG_MODULE, "onDestroy");
    	this.broadcastVoipCommunicatingActionTimer.setOnHandlerBasedTimerListener(null);
    	this.broadcastVoipCommunicatingActionTimer.stop();
    	
    	// Resetting the static flag lets the next service instance register receivers and
    	// initialize SIP again in its first onStart.
    	isServiceStarted = false;
    	
    	// This has to run before instance is cleared, because setWifiAppStatusHO reads the static
    	// instance and only logs when it is null.
    	setWifiAppStatusHO(0);
		
		if (powerReceiver != null)
			this.unregisterReceiver(powerReceiver);
		
		if (connectivityReceiver != null)
			this.unregisterReceiver(connectivityReceiver);
		
    	InitializationManager.startDisposing();
    	
        // A non-zero result is only logged; teardown continues regardless.
        int result = NativeInterface.sipExit();
        
        if (result != 0)
        {
        	ManagedLog.e(LOG_MODULE, "Error destroying SipManager");
        }
                
        this.vibrationTimer.stop();
        
        this.stopBackgroundWakelockIfActive();
        this.stopWifilockIfActive();

    	NotificationManager.dispose();
    	
		NativeInterface.dispose();
		
		// Clearing the field lets the next onCreate pass its single-instance guard.
		SipService.instance = null;

		InitializationManager.finishDisposing();
		
		ManagedLog.i(LOG_MODULE, "Service Destroyed");
		
		super.onDestroy();
    }
    
    /**
     * Static, so it records whether the current service instance has already done its one-time
     * start work; onDestroy resets it.
     */
    private static boolean isServiceStarted = false;

	@Override
	public void onStart(Intent intent, int startId) {
		ManagedLog.d(LOG_MODULE, "onStart");
		
		super.onStart(intent, startId);
		
		// Register the receivers and initialize the SIP library only on the first start
		if (!isServiceStarted)
		{
		// Both receivers only log power, screen, storage, Wi-Fi and connectivity broadcasts; they
		// are unregistered in onDestroy.
		powerReceiver = new PowerLogBroadcastReceiver();
    	IntentFilter powerIntentFilter = new IntentFilter();
    	powerIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
    	powerIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    	powerIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
    	powerIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
    	powerIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
    	powerIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    	powerIntentFilter.addAction(Intent.ACTION_UMS_CONNECTED);
    	powerIntentFilter.addAction(Intent.ACTION_UMS_DISCONNECTED);
    	powerIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
    	this.registerReceiver(powerReceiver, powerIntentFilter);

		connectivityReceiver = new ConnectivityLogBroadcastReceiver();
    	IntentFilter connectivityIntentFilter = new IntentFilter();
    	connectivityIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    	connectivityIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    	connectivityIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	connectivityIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
    	this.registerReceiver(connectivityReceiver, connectivityIntentFilter);

			// The start intent is applied as initialization data only if it carries
			// containsInitializationData; a null intent from a sticky restart initializes from the
			// stored settings.
			this.sipInitialize(intent);
			
			ManagedLog.i(LOG_MODULE, "sip service initialized. comparison of instances: "+String.valueOf(this == SipService.instance));
		
			// Set only after sipInitialize returns, at the end of the first-start block.
			isServiceStarted = true;
		}
	}
    
	/**
	 * Builds an account-add command from the stored account settings and passes it to
	 * sipAccountAdd. Calls within 5000 ms of the last accepted one return at once without updating
	 * the timestamp: for example, after an accepted call at t=10000, a call at t=13000 is skipped,
	 * and one at t=15000 goes ahead.
	 */
	private void addSipAccounts()
	{
		long t = System.currentTimeMillis();
		ManagedLog.i(LOG_MODULE, "addSipAccounts TimeDiff:" + (t - lastAddAccountTime));
		if (t - lastAddAccountTime < 5000)
			return;
		lastAddAccountTime = t;

        AccountSettings accountSettings = sipSettings.getAccountSettings();
        
        // The reference identifier is empty here; an empty identifier on an account-add result can
        // be replaced by pendingAccountReferenceIdentifier in handleEventByInstance.
        Intent commandAddAccountIntent = new CommandAddAccountIntent(
				accountSettings.getDomain(), 
				accountSettings.getRealm(), 
				accountSettings.getProxy(), 
				accountSettings.getRegistrar(), 
				accountSettings.getUserId(),
				accountSettings.getDisplayName(),
				accountSettings.getAuthenticationId(),
				accountSettings.getPassword(),
				accountSettings.getDoRegister(),
				accountSettings.getRegisterExpires(), 
				accountSettings.getUseSessionExpires(), 
				accountSettings.getSessionExpires(),
				accountSettings.getHoldType(),
				accountSettings.getTransportType(),
				accountSettings.getPrivacyType(),
				accountSettings.getEnableRandomUserInfoInContactHeader(),
				accountSettings.getDeclineCallIfCallHasVideo(),
				accountSettings.getUseExtensionDigitCount(),
				accountSettings.getExtensionDigitCount(),
				accountSettings.getUseExternalAddressPrefix(),
				accountSettings.getExternalAddressPrefix(),
				accountSettings.getExternalPrefixDigits(),
				accountSettings.getPrivatePrefixDigits(),
				""
				);

        ManagedLog.i(LOG_MODULE, "addSipAccounts Adding account");
        
        sipAccountAdd(commandAddAccountIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ManagedLog.d(LOG_MODULE, "onStartCommand");
		
		this.onStart(intent, startId);

        // Keep running until explicitly stopped
        return START_STICKY;
	}

	/**
	 * Dispatches on exact action strings, so the intent must carry an action; a null action throws
	 * at the first equals. Actions that match nothing are logged as a warning and otherwise
	 * ignored.
	 */
	public void receiveIntent(Intent intent)
	{
		ManagedLog.d(LOG_MODULE, "receiveIntent action: %s", intent.getAction());

		String action = intent.getAction();
		
		if (action.equals("com.allaza.AGEphone.ACTION.DISPOSE_SCREEN_ON_WAKELOCK"))
		{
			ManagedLog.i(LOG_MODULE, "Service received ACTION_DISPOSE_SCREEN_ON_WAKELOCK");
			// Forwards to NotificationManager, which owns the screen-on wake lock.
			NotificationManager.disposeScreenOnWakeLockIntent();
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_DIAL"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_DIAL");
			this.sipCallDial(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_HANGUP"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_HANGUP");
			this.sipCallHangup(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_HOLD");
			this.sipCallHold(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_UNHOLD"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_UNHOLD");
			this.sipCallUnhold(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD_ALL_EXCEPT"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_HOLD_ALL_EXCEPT");
			this.sipCallHoldAllExcept(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_ACCEPT_WITH_RESPONSE_CODE_OK"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_ACCEPT_WITH_RESPONSE_CODE_OK");
			this.sipCallAcceptWithResponseCodeOk(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY");
			this.sipCallRejectWithResponseCodeBusy(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE");
			this.sipCallRejectWithResponseCodeDecline(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM");
			this.sipCallAnswerWithResponseCodeCustom(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_SEND_DTMF"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_SEND_DTMF");
			this.sipCallSendDTMF(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_CALL_TRANSFER"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_CALL_TRANSFER");
			this.sipCallTransfer(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_ADD"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_ACCOUNT_ADD");
			
			String domain = CommandAddAccountIntent.getDomain(intent);
			String realm = CommandAddAccountIntent.getRealm(intent);
			String proxy = CommandAddAccountIntent.getProxy(intent);
			String registrar = CommandAddAccountIntent.getRegistrar(intent);
			String userId = CommandAddAccountIntent.getUserId(intent);
			String displayName = CommandAddAccountIntent.getDisplayName(intent);
			String authenticationId = CommandAddAccountIntent.getAuthenticationId(intent);
			String password = CommandAddAccountIntent.getPassword(intent);
			boolean doRegister = CommandAddAccountIntent.getDoRegister(intent);
			int registrationExpires = CommandAddAccountIntent.getRegistrationExpires(intent);
			boolean useSessionExpires = CommandAddAccountIntent.getUseSessionExpires(intent);
			int sessionExpires = CommandAddAccountIntent.getSessionExpires(intent);
			HoldType holdType = CommandAddAccountIntent.getHoldType(intent);
			TransportType transportType = CommandAddAccountIntent.getTransportType(intent);
			PrivacyType privacyType = CommandAddAccountIntent.getPrivacyType(intent);
			String referenceIdentifier = CommandAddAccountIntent.getReferenceIdentifier(intent);
			boolean enableRandomUserInfoInContactHeader = MessagingSystem.getBoolean(intent, "enableRandomUserInfoInContactHeader");
			boolean declineCallIfCallHasVideo = MessagingSystem.getBoolean(intent, "declineCallIfCallHasVideo");
			boolean useExtensionDigitCount = MessagingSystem.getBoolean(intent, "useExtensionDigitCount");
			int extensionDigitCount = MessagingSystem.getInt(intent, "extensionDigitCount");
			boolean useExternalAddressPrefix = MessagingSystem.getBoolean(intent, "useExternalAddressPrefix");
			String externalAddressPrefix = MessagingSystem.getString(intent, "externalAddressPrefix");
			String externalPrefixDigits = MessagingSystem.getString(intent, "externalPrefixDigits");
			String privatePrefixDigits = MessagingSystem.getString(intent, "privatePrefixDigits");
			
			// The password is logged only as a fixed mask.
			ManagedLog.i(LOG_MODULE, String.format("Service received COMMAND_SIP_ADD_ACCOUNT: domain : %s, realm : %s, proxy : %s, registrar : %s, userId : %s, displayName : %s, authenticationId : %s, password : %s",
					domain, realm, proxy, registrar, userId, displayName, authenticationId, "********"));
			
			ManagedLog.i(LOG_MODULE, String.format("Service received COMMAND_SIP_ADD_ACCOUNT: registrationExpires : %d, sessionExpires : %d, holdType: %s, transportType : %s, enableRandomUserInfoInContactHeader : %b",
					registrationExpires, sessionExpires, holdType.toString(), transportType.toString(), enableRandomUserInfoInContactHeader));

			ManagedLog.i(LOG_MODULE, String.format("Service received COMMAND_SIP_ADD_ACCOUNT: declineCallIfCallHasVideo : %b, useExtensionDigitCount : %b, extensionDigitCount : %d," +
					"useExternalAddressPrefix : %b, externalAddressPrefix : %s",
					declineCallIfCallHasVideo, useExtensionDigitCount, extensionDigitCount,
					useExternalAddressPrefix, externalAddressPrefix));
			
			ManagedLog.i(LOG_MODULE, String.format("Service received COMMAND_SIP_ADD_ACCOUNT: referenceIdentifier : %s", referenceIdentifier));
			
			AccountSettings accountSettings = this.sipSettings.getAccountSettings();
			
			// The stored id is SipTypes.INVALID_ID until an add result stores a real id, and
			// sipInitialize resets it after each successful initialize.
			int accountId = accountSettings.getSipAccountId();

			pendingAccountReferenceIdentifier = null;
			
			boolean readdAccount = false;
			
			// Example: id INVALID_ID gives a re-add; id 3 with a new password gives a re-add that
			// first removes account 3; id 3 with identical fields gives the direct reply below.
			if (accountId == SipTypes.INVALID_ID)
			{
				ManagedLog.d(LOG_MODULE, "account is not registered");				
				readdAccount = true;
			}
			else
			{
				boolean accountChanged = accountSettings.hasChanges(
						domain, 
						realm, 
						proxy, 
						registrar, 
						userId, 
						displayName, 
						authenticationId, 
						password,
						doRegister,
						registrationExpires, 
						useSessionExpires, 
						sessionExpires, 
						holdType,
						transportType,
						privacyType,
						enableRandomUserInfoInContactHeader,
						declineCallIfCallHasVideo,
						useExtensionDigitCount, extensionDigitCount,
						useExternalAddressPrefix, externalAddressPrefix,
						externalPrefixDigits, privatePrefixDigits);

				if (accountChanged)
				{
					ManagedLog.d(LOG_MODULE, "account changed");					
					readdAccount = true;
				}
			}
			
			if (readdAccount)
			{
				// The settings are saved before the old account is removed, because
				// sipAccountRemove reinitializes the library from the stored settings.
				accountSettings.updateData(
						domain, 
						realm, 
						proxy, 
						registrar, 
						userId, 
						displayName, 
						authenticationId, 
						password, 
						doRegister,
						registrationExpires, 
						useSessionExpires, 
						sessionExpires, 
						holdType,
						transportType, 
						privacyType, 
						enableRandomUserInfoInContactHeader, 
						declineCallIfCallHasVideo, 
						useExtensionDigitCount, extensionDigitCount, 
						useExternalAddressPrefix, externalAddressPrefix, 
						externalPrefixDigits, privatePrefixDigits);
				
				// Removing an account exits and reinitializes the whole native library through
				// sipAccountRemove, which also broadcasts EVENT_ON_SERVICE_EXIT, before the new
				// account is added.
				if (accountId != SipTypes.INVALID_ID)
				{
					ManagedLog.d(LOG_MODULE, "account id was valid");					
					Intent commandRemoveAccountIntent = new CommandRemoveAccountIntent(accountId);					
					this.sipAccountRemove(commandRemoveAccountIntent);
				}
				
				ManagedLog.d(LOG_MODULE, "receiveIntent Adding account");
				// sipAccountAdd reads the same intent again by extra key, so the command's key
				// names must match the keys it reads.
				this.sipAccountAdd(intent);
			}
			else
			{
				ManagedLog.d(LOG_MODULE, "no need to readd account");
				
				if (accountId == SipTypes.INVALID_ID)
				{
					ManagedLog.i(LOG_MODULE, "account id was invalid");
					this.sipAccountAdd(intent);
				}
				else
				{
					ManagedLog.i(LOG_MODULE, "account id was valid");
					
					// Replies with status 0 and the account status from lastSipStatus, sent
					// through NotificationManager directly rather than through
					// handleEventByInstance, so neither status object is updated by this reply.
					CommandAddAccountExecutedIntent eventIntent = new CommandAddAccountExecutedIntent(accountId, 0, referenceIdentifier, lastSipStatus.getAccountStatus());
					NotificationManager.handleEvent(eventIntent, this, false);
				}
			}
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_REMOVE"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_ACCOUNT_REMOVE");
			this.sipAccountRemove(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_INITIALIZE"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_INITIALIZE");
			// Initialization runs only from NOT_READY; in any other ready state the command is
			// ignored, so repeated initialize commands do not restart a running library.
			if (this.sipServiceState.getReadyState() == ReadyState.NOT_READY)
			{
				this.sipInitialize(intent);
			}
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_EXIT"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_EXIT");
			this.sipExit();
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_RESTART"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_RESTART");
			// Runs the exit-then-initialize sequence at once, even during a call;
			// sipRestartIfNotBusy is the variant that waits for calls to end.
			this.sipRestart(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_RESTART_FINALIZE"))
		{
			ManagedLog.i(LOG_MODULE, "receiveIntent() COMMAND_SIP_RESTART_FINALIZE received, processing...");
			// Second half of a restart: the intent that sipRestart rebroadcast, still carrying the
			// original initialization extras.
			this.sipRestartFinalize(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_SET_ACTIVE_CALL_FOR_SOUND"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_SET_ACTIVE_CALL_FOR_SOUND");
			this.sipSetActiveCallForSound(intent);
		}
		else if (action.equals("com.allaza.AGEphone.COMMAND.SIP_SET_AND_APPLY_VOLUME"))
		{
			ManagedLog.i(LOG_MODULE, "Service received COMMAND_SIP_SET_AND_APPLY_VOLUME");
			this.sipSetAndApplyVolume(intent);
		}
		else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
		{
			ManagedLog.i(LOG_MODULE, "Service received " + TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			
			String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			ManagedLog.d("PHONE_STATE", String.format("state : %s", phoneState));
        	
            // The phone's current call state decides, not the state extra of the broadcast
						
			SipGeneralSettings.SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall = instance.sipSettings.getGeneralSettings().getSipCallHandlingOnLegacyCall();
			                
            switch (telephonyManager.getCallState())
            {
	            // Off-hook means the phone has a call in progress. With HOLD, SIP sound is muted
	            // for all calls, every call is put on hold with INVALID_ID as the call to keep,
	            // calls still dialing are hung up and ringing ones are rejected with busy.
	            case TelephonyManager.CALL_STATE_OFFHOOK:
            		switch (sipCallHandlingOnLegacyCall)
		            {
		            	case HOLD:
		            	{
	            			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] User's preference is to HOLD");
	            			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] Muting sound effects during 3G call");
	            			
	            			Intent commandSetActiveCallForSound = new Intent();
	            			commandSetActiveCallForSound.setAction("com.allaza.AGEphone.COMMAND.SIP_SET_ACTIVE_CALL_FOR_SOUND");
	            			// A special call id that the native layer reads as "all calls" rather
	            			// than a real call.
	            			commandSetActiveCallForSound.putExtra("callId", SipTypes.SIP_MANAGER_MUTE_SOUND_FOR_ALL_CALLS);
	            			this.sipSetActiveCallForSound(commandSetActiveCallForSound);
	            			
	                		Intent commandCallHoldAllExcept = new Intent();
	                		commandCallHoldAllExcept.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD_ALL_EXCEPT");
	                		// The built intents carry the same callId and referenceIdentifier
	                		// extras the command handlers read, so they go through the same checks
	                		// and logging as external commands.
	                		commandCallHoldAllExcept.putExtra("callId", SipTypes.INVALID_ID);
	                		commandCallHoldAllExcept.putExtra("referenceIdentifier", "");
	                    	this.sipCallHoldAllExcept(commandCallHoldAllExcept);
	            			
	            			// The loop reads currentSipStatus, which holds the call state as of
	            			// the last processed event.
	            			CallData[] callDatas = this.currentSipStatus.getCallStatus().getData();
	            			for (CallData callData : callDatas)
	            			{
	            				if (callData.isDialing())
	            				{		            					
	            	    			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] Hanging up a call because it is not yet connected");
	            	    			
	                    			Intent commandSipCallHangup = new Intent();
	                    			commandSipCallHangup.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HANGUP");
	                    			commandSipCallHangup.putExtra("callId", callData.getCallId());
	                    			commandSipCallHangup.putExtra("referenceIdentifier", "");
	                    	    	this.sipCallHangup(commandSipCallHangup);
	            				}
	            				else if (callData.isRinging())
	            				{
	            					ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] There is an ongoing RINGING call, rejecting with busy");
	            					
	                    			Intent commandSipCallRejectWithResponseCodeBusy = new Intent();
	                    			commandSipCallRejectWithResponseCodeBusy.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY");
	                    			commandSipCallRejectWithResponseCodeBusy.putExtra("callId", callData.getCallId());
	                    			commandSipCallRejectWithResponseCodeBusy.putExtra("referenceIdentifier", "");
	                    	    	this.sipCallRejectWithResponseCodeBusy(commandSipCallRejectWithResponseCodeBusy);
	            				}
	            			}
		            		break;
		            	}
		            	// With HANG_UP, ringing calls are rejected with busy and busy calls are
		            	// hung up; calls in other states are left alone.
		            	case HANG_UP:
		            	{
	            			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] User's preference is to HANG_UP");
	            			
	            			CallData[] callDatas = this.currentSipStatus.getCallStatus().getData();
	            			for (CallData callData : callDatas)
	            			{
	            				if (callData.isRinging())
	            				{
	            					ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] There is an ongoing RINGING call, rejecting with busy");
	            					
	                    			Intent rejectIntent = new Intent();
	                    			rejectIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY");
	                    			rejectIntent.putExtra("callId", callData.getCallId());
	                    			rejectIntent.putExtra("referenceIdentifier", "");
	                    	    	this.sipCallRejectWithResponseCodeBusy(rejectIntent);
	            				}
	            				else if (callData.isBusy())
	            				{
	            					ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] There is an ongoing call, hanging up");
	            					
	                    			Intent hangupIntent = new Intent();
	                    			hangupIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HANGUP");
	                    			hangupIntent.putExtra("callId", callData.getCallId());
	                    			hangupIntent.putExtra("referenceIdentifier", "");
	                    	    	this.sipCallHangup(hangupIntent);
	            				}
	            			}
		            		break;
		            	}
		            }
	            	break;
	            // When the phone call ends with HOLD, only the sound mute is lifted; the calls put
	            // on hold are not resumed here. HANG_UP needs no step here, and RINGING is not
	            // handled.
	            case TelephonyManager.CALL_STATE_IDLE:
	            	switch (sipCallHandlingOnLegacyCall)
		            {
		            	case HOLD:
		            	{
	            			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_IDLE] User's preference is was to HOLD");
	            			ManagedLog.i(LOG_MODULE, "[PHONE_STATE] [CALL_STATE_OFFHOOK] Unmuting sound effects after 3G call");
	            			
	            			Intent commandSetActiveCallForSound = new Intent();
	            			commandSetActiveCallForSound.setAction("com.allaza.AGEphone.COMMAND.SIP_SET_ACTIVE_CALL_FOR_SOUND");
	            			commandSetActiveCallForSound.putExtra("callId", SipTypes.SIP_MANAGER_UNMUTE_SOUND_FOR_ALL_CALLS);
	            			this.sipSetActiveCallForSound(commandSetActiveCallForSound);
		            		break;
		            	}

		            }
	            	break;
            }                
		}
		else if (action.equals("com.allaza.AGEphone.EVENT.ON_READY_STATUS_CHANGED"))
		{
			ManagedLog.i(LOG_MODULE, "[SIP_SERVICE_STATE] Service received com.allaza.AGEphone.EVENT.ON_READY_STATUS_CHANGED");			
			int readyStateInt = MessagingSystem.getInt(intent, "readyState");
			
			ReadyState readyState = SipServiceState.intToReadyState(readyStateInt);
			
			this.sipServiceState.setReadyState(readyState);						
		}
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			ManagedLog.i(LOG_MODULE, "Service received " + ConnectivityManager.CONNECTIVITY_ACTION);
			
			boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			
			if (isFailover)
			{
				this.stopWifilockIfActive();
				this.startWifilockIfNeeded();
			}
		}
		else
		{
			ManagedLog.w(LOG_MODULE, "Unknown Intent received : %s", intent.getAction());
		}
	}

	/**
	 * Only logs the payload through writeToast.
	 */
	public void receiveRPC(String s)
	{
		ManagedLog.d(LOG_MODULE, "receiveRPC");
		this.writeToast("Service: RPC received : " + s);
	}
	
	/**
	 * Restarts SIP now unless a call is busy. While busy it marks a restart as scheduled,
	 * replacing any scheduled exit, and returns. If reading the busy count throws, for example
	 * because the call status is missing, the exception is printed and the restart runs at once.
	 */
	public void sipRestartIfNotBusy(Intent intent)
	{
		try
		{
			if (this.currentSipStatus.getCallStatus().getBusyCallCount() > 0)
			{
				ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipRestartIfNotBusy() We're currently in a call.");

				if (this.isScheduledToRestart)
				{
					ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipRestartIfNotBusy() There is already a restart scheduled.");
				}
				else
				{
					// Schedule a restart for when we're not in a call
					if (this.isScheduledToExit)
					{
						ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipRestartIfNotBusy() A previously scheduled sipExit() will we replaced.");
						this.isScheduledToExit = false;
					}
				
					ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipRestartIfNotBusy() We're currently in a call. sipRestart() will be scheduled.");
				
					this.isScheduledToRestart = true;
				}
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipRestartIfNotBusy() We're not busy now. Restarting...");
		
	    this.sipRestart(intent);		
	}
		
	/**
	 * Clears the restart flag, exits the library, then reuses the caller's intent with its action
	 * changed to SIP_RESTART_FINALIZE and broadcasts it, so the initialization extras travel with
	 * it to sipRestartFinalize. The caller's intent object is modified.
	 */
	public void sipRestart(Intent intent)
	{
		ManagedLog.d(LOG_MODULE, "sipRestart() Exiting...");
		
		this.isScheduledToRestart = false;
		
		// Unregister all current accounts and exit the lib
		this.sipExit();
		
		ManagedLog.d(LOG_MODULE, "sipRestart() Sending COMMAND_SIP_RESTART_FINALIZE...");
		
		intent.setAction("com.allaza.AGEphone.COMMAND.SIP_RESTART_FINALIZE");
		this.sendBroadcast(intent);
	}
	
	/**
	 * EVENT_LIBRARY_RESTARTED is broadcast after sipInitialize returns, whether or not native
	 * initialization succeeded, since sipInitialize reports failures only by logging and error
	 * events.
	 */
	public void sipRestartFinalize(Intent intent)
	{
		ManagedLog.d(LOG_MODULE, "sipRestartFinalize() Initializing...");
		
		this.sipInitialize(intent);

		ManagedLog.i(LOG_MODULE, "sipRestartFinalize() Sending EVENT_LIBRARY_RESTARTED");
		Intent libraryRestartedIntent = MessagingSystem.prepareNewIntent(EventType.EVENT_LIBRARY_RESTARTED);
		this.sendBroadcast(libraryRestartedIntent);
	}
	
	/**
	 * Works in two phases: when the intent has containsInitializationData, its extras overwrite
	 * the stored network, internal, media, codec and general settings; then a network interface is
	 * chosen and native SIP is initialized from the stored settings. An InvalidParameterException
	 * from any extra is rethrown as a RuntimeException, so a partial update can abort the whole
	 * call.
	 */
	protected void sipInitialize(Intent intent)
	{
		ManagedLog.d(LOG_MODULE, "sipInitialize()");
		
    	SipSettings sipSettings = this.sipSettings;
    	
    	if (intent != null && intent.getBooleanExtra("containsInitializationData", false))
    	{
    		ManagedLog.d(LOG_MODULE, "sipInitialize() initialize or restart intent was received");
    		try
    		{
	    		sipSettings.getNetworkSettings().updateData(
	    				SipTypes.desiredNetworkConnectionTypeFromInt(MessagingSystem.getInt(intent, "desiredNetworkConnectionType")),
	    				MessagingSystem.getBoolean(intent, "useStun"),
	    				MessagingSystem.getBoolean(intent, "usePrimaryStunServer"),
	    				MessagingSystem.getBoolean(intent, "useSecondaryStunServer"),
	    				MessagingSystem.getString(intent, "primaryStunServer"),
	    				MessagingSystem.getString(intent, "secondaryStunServer"));
	    		
	    		sipSettings.getInternalSettings().updateData(
	    				MessagingSystem.getInt(intent, "sipPort"),
	    				MessagingSystem.getInt(intent, "tsx1xxRetransDelay"),
	    				MessagingSystem.getBoolean(intent, "enableSipHeaderUserAgent"),
	    				MessagingSystem.getBoolean(intent, "useSymmetricResponse"),
	    				MessagingSystem.getBoolean(intent, "useQos"),
	    				SipTypes.dscpTypeFromInt(MessagingSystem.getInt(intent, "qosDscpType")));
	    		
	    		sipSettings.getMediaSettings().updateData(
	    				SipTypes.dtmfTypeFromInt(MessagingSystem.getInt(intent, "dtmfType")),
	    				MessagingSystem.getBoolean(intent, "useMediaQos"),
	    				SipTypes.dscpTypeFromInt(MessagingSystem.getInt(intent, "mediaQosDscpType")),
	    				MessagingSystem.getBoolean(intent, "useVoiceActivityDetection"),
	    				MessagingSystem.getInt(intent, "pTime"),
	    				MessagingSystem.getBoolean(intent, "addRtpmapForStaticPt"),
	    				MessagingSystem.getInt(intent, "jitterBufferSize"),
	    				MessagingSystem.getInt(intent, "ecTailLength"),
	    				MessagingSystem.getInt(intent, "microphoneBoost"),
	    				MessagingSystem.getInt(intent, "speakerBoost"));
       		
				sipSettings.getCodecSettings().updateData(
						Arrays.asList(MessagingSystem.getStringArray(intent, "codecsInUse")));
					
	    		// Screen lock and ringer values are not taken from the intent; the general
	    		// settings' getDefault getters supply them.
	    		sipSettings.getGeneralSettings().updateData(
	    				MessagingSystem.getBoolean(intent, "autostartServiceOnBoot"),
	    				MessagingSystem.getBoolean(intent, "useWakeLock"),
	    				MessagingSystem.getBoolean(intent, "useWifiLock"),
	    				MessagingSystem.getBoolean(intent, "dialWithAGEphone"),
	    				this.sipSettings.getGeneralSettings().getDefaultUseCallScreenlock(),
	    				this.sipSettings.getGeneralSettings().getDefaultCallScreenlockDelay(),
	    				SipGeneralSettings.sipCallHandlingOnLegacyCallFromInt(MessagingSystem.getInt(intent, "sipCallHandlingOnLegacyCall")),
	    				this.sipSettings.getGeneralSettings().getDefaultRingerIdInternal(),
                        this.sipSettings.getGeneralSettings().getDefaultRingerIdExternal(),
                        this.sipSettings.getGeneralSettings().getDefaultRingerIdDedicated());
    		}
    		catch (InvalidParameterException e)
    		{
    			throw new RuntimeException(e.getMessage());
    		}
    	}
    	else
    	{
    		ManagedLog.w(LOG_MODULE, "sipInitialize() intent was null or unknown");
    	}
    	
    	// Empty unless a matching connection is found; the chosen connection's IP address is
    	// passed to native init as the interface to use.
    	String myInterface = "";
    	
		List<String> stunServer = new LinkedList<String>();
		List<String> codecsList = new LinkedList<String>();
		
		// Only WIFI_ONLY and NOT_WIFI can clear this flag; for any other desired type it stays
		// true and the error branch below runs.
		boolean cannotStartBecauseDesiredNetworkTypeIsUnavailable = true;
		
        SipNetworkSettings sipNetworkSettings = sipSettings.getNetworkSettings();
        
        DesiredNetworkConnectionType desiredNetworkConnectionType = sipNetworkSettings.getDesiredNetworkConnectionType();
        
        ManagedLog.d(LOG_MODULE, "sipInitialize() DesiredNetworkConnectionType = " + desiredNetworkConnectionType);
        
        NetworkConnection[] networkConnections = new NetworkConnection[0];
        
        switch (desiredNetworkConnectionType)
        {
	        // Uses the first WIFI connection found; with several, later ones are ignored.
	        case WIFI_ONLY:
	        	networkConnections = NetworkConnection.enumerateNetworkConnections(SipService.instance.getApplicationContext());
	        	
	        	for (int i = 0; i < networkConnections.length; i++)
	        	{
	        		if (networkConnections[i].getNetworkType() == NetworkConnection.NetworkType.WIFI)
	        		{
	        			myInterface = networkConnections[i].getIpAddress();
	        			cannotStartBecauseDesiredNetworkTypeIsUnavailable = false;
	        			
	        			ManagedLog.d(LOG_MODULE, "sipInitialize() WiFi interface was found at " + myInterface);
	        			
	        			break;
	        		}
	        	}
	        	
	        	break;
	        // Uses the first connection of type OTHER.
	        case NOT_WIFI:
	        	networkConnections = NetworkConnection.enumerateNetworkConnections(SipService.instance.getApplicationContext());
	        	
	        	for (int i = 0; i < networkConnections.length; i++)
	        	{
	        		if (networkConnections[i].getNetworkType() == NetworkConnection.NetworkType.OTHER)
	        		{
	        			myInterface = networkConnections[i].getIpAddress();
	        			cannotStartBecauseDesiredNetworkTypeIsUnavailable = false;
	        			
	        			ManagedLog.d(LOG_MODULE, "sipInitialize() Non-Wifi interface was found at " + myInterface);
	        			
	        			break;
	        		}
	        	}
	        	
	        	break;
	        default:
	        	break;
        }
        
        // No native initialization takes place and no lock is taken; instead an error event is
        // raised whose log text lists the addresses of every enumerated connection.
        if (cannotStartBecauseDesiredNetworkTypeIsUnavailable)
        {
        	ManagedLog.e(LOG_MODULE, "sipInitialize() No network interface matching the user's preferences was found");
        	
        	String notificationMessage = StringFormatter.getString(R.string.desired_network_type_unavailable_notification);
        	String popupMessage = StringFormatter.getString(R.string.desired_network_type_unavailable_popup);
        	String logMessage = StringFormatter.getString(R.string.desired_network_type_unavailable_log, desiredNetworkConnectionType);
        	logMessage += "\n\n" + NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(networkConnections);
        	
        	Intent errorIntent = new ErrorIntent(
					0,
        			ManagedLog.LogLevel.ERROR,
					ReachabilityAccessor.LogType.LOG_TYPE_NETWORK,
					notificationMessage,
					popupMessage,
        			logMessage);
			
			// Goes through the static handleEvent into handleEventByInstance, so the error reaches
			// NotificationManager like any other event.
			this.handleEvent(errorIntent);
        }
        else
        {
			
			ManagedLog.d(LOG_MODULE, String.format("sipInitialize() useStun:%s, usePrimaryStun:%s, primaryStun:%s, useSecondaryStun:%s, secondaryStun:%s",
					Boolean.toString(sipNetworkSettings.getUseStun()),
					Boolean.toString(sipNetworkSettings.getUsePrimaryStunServer()),
					sipNetworkSettings.getPrimaryStunServer(),
					Boolean.toString(sipNetworkSettings.getUseSecondaryStunServer()),
					sipNetworkSettings.getSecondaryStunServer()));
			
			// The list holds the primary server first and the secondary second, each only when
			// enabled and non-empty; with STUN off an empty array reaches native code.
			if (sipNetworkSettings.getUseStun())
			{
				if (sipNetworkSettings.getUsePrimaryStunServer()
						&& sipNetworkSettings.getPrimaryStunServer().length() > 0)
				{
					stunServer.add(sipNetworkSettings.getPrimaryStunServer());
				}
				
				if (sipNetworkSettings.getUseSecondaryStunServer()
						&& sipNetworkSettings.getSecondaryStunServer().length() > 0)
				{
					stunServer.add(sipNetworkSettings.getSecondaryStunServer());
				}
			}
			
			SipCodecSettings sipCodecSettings = sipSettings.getCodecSettings();
			
			List<String> codecPriorityList = sipCodecSettings.getCodecsInUse();
			
			SipInternalSettings sipInternalSettings = sipSettings.getInternalSettings();
			
			int networkPort = sipInternalSettings.getSipPort();
			boolean useSymmetricResponse = sipInternalSettings.getUseSymmetricResponse();
			int tsx1xxRetransDelay = sipInternalSettings.getTsx1xxRetransDelay();
			boolean enableSipHeaderUserAgent = sipInternalSettings.getEnableSipHeaderUserAgent();
			
			// -1 is passed when QoS is off; otherwise the configured DSCP type is decoded to its
			// value.
			int sipQosDscpValue = -1;
			
			if (sipInternalSettings.getUseQos())
			{
				sipQosDscpValue = SipTypes.decodeDscpType(sipInternalSettings.getQosDscpType());
			}
			
			SipMediaSettings sipMediaSettings = sipSettings.getMediaSettings();
			
			DtmfType dtmfType = sipMediaSettings.getDtmfType();
			
			int mediaQosDscpValue = -1;
			
			if (sipMediaSettings.getUseMediaQos())
			{
				mediaQosDscpValue = SipTypes.decodeDscpType(sipMediaSettings.getMediaQosDscpType());
			}
			
			boolean useVoiceActivityDetection = sipMediaSettings.getUseVoiceActivityDetection();
			int pTime = sipMediaSettings.getPTime();
			int jitterBufferSize = sipMediaSettings.getJitterBufferSize();
			int ecTailLength = sipMediaSettings.getEcTailLength();
			boolean addRtpmapForStaticPt = sipMediaSettings.getAddRtpmapForStaticPayloadType();
			
			SipGeneralSettings sipGeneralSettings = sipSettings.getGeneralSettings();

			// The locks are taken before the native call and are not released here if it fails;
			// sipExit releases them.
			this.startBackgroundWakelockIfNeeded();
			this.startWifilockIfNeeded();
			
			this.microphoneBoost = sipMediaSettings.getMicrophoneBoost();
			this.speakerBoost = sipMediaSettings.getSpeakerBoost();
			
			// The log level is passed as its enum ordinal, so reordering the LogLevel constants
			// changes the level the native side receives.
			int initializeStatus = NativeInterface.sipInitialize(StringFormatter.getString(R.string.app_name), 
					networkPort, 
					stunServer.toArray(new String[0]), 
					codecPriorityList.toArray(new String[0]), 
					myInterface, 
					useSymmetricResponse, 
					dtmfType, 
					useVoiceActivityDetection, 
					pTime, 
					jitterBufferSize,
					ecTailLength, 
					addRtpmapForStaticPt, 
					enableSipHeaderUserAgent,
					sipQosDscpValue,
					mediaQosDscpValue, 
					tsx1xxRetransDelay,
					AGEphoneProfile.getLogLevel().ordinal());
			
	        // A failure is only logged; the ready state is not changed here and the account id
	        // keeps its previous value.
	        if (initializeStatus != 0)
	        {
	                this.writeToast(String.format("Service: initializing SIP failed (%d)", initializeStatus));
	        }
	        else
	        {
	        	if (this.wifiManager != null)
	        	{
	        		// setWifiAppNameHO is looked up by reflection, so it is called only on Wi-Fi
	        		// managers that have it; a missing method, or any other reflection error, is
	        		// logged.
	        		if (!AGEphoneProfile.useNecCustomWifiManager())
	        		{
	        			ManagedLog.d(LOG_MODULE, "sipInitialize() NEC custom Wifi manager is disabled");
	        		}
	        		else
	        		{
	        			String appName = StringFormatter.getString(R.string.app_name);
	        			ManagedLog.d(LOG_MODULE, "setWifiAppNameHO(" + appName + ")");
		        		try { this.wifiManager.getClass().getMethod("setWifiAppNameHO", String.class).invoke(this.wifiManager, appName); }
		        		catch (ReflectiveOperationException e) { ManagedLog.e(LOG_MODULE, "setWifiAppNameHO() not on this device"); }
	        		}
	        	}
	        	
		    	// Reports status 1 after a successful initialize; sipExit and onDestroy report 0.
		    	setWifiAppStatusHO(1);
		    	
	        	// The account is added only when the activity asks for it, behind the profile's
	        	// activation check.
	        	this.sipSettings.getAccountSettings().setSipAccountId(SipTypes.INVALID_ID);
	    	
	        // Reapplies the stored volumes, so the boosts loaded above take effect after every
	        // initialize.
	        this.sipSetAndApplyVolume(
	        		sipGeneralSettings.getVolumeMicrophone(),
	        		sipGeneralSettings.getVolumeSpeaker());
	        }
        }
	}

	/**
	 * Reads every account field from the intent by key and hands them to native code. An
	 * InvalidParameterException from any getter is caught, logged, and the native add is skipped.
	 * The new account id is not returned here; handleEventByInstance stores it when
	 * EVENT_CMD_ON_ACCOUNT_ADD_RESULT arrives.
	 */
	protected void sipAccountAdd(Intent intent)
	{
		try
		{
			String domain = MessagingSystem.getString(intent, "domain");
			String realm = MessagingSystem.getString(intent, "realm");
			String proxy = MessagingSystem.getString(intent, "proxy");
			String registrar = MessagingSystem.getString(intent, "registrar");
			String userId = MessagingSystem.getString(intent, "userId");
			String displayName = MessagingSystem.getString(intent, "displayName");
			String authenticationId = MessagingSystem.getString(intent, "authenticationId");
			String password = MessagingSystem.getString(intent, "password");
			boolean doRegister = MessagingSystem.getBoolean(intent, "doRegister");
			int registrationExpires = MessagingSystem.getInt(intent, "registrationExpires");
			boolean useSessionExpires = MessagingSystem.getBoolean(intent, "useSessionExpires");
			int sessionExpires = MessagingSystem.getInt(intent, "sessionExpires");
			int holdTypeInt = MessagingSystem.getInt(intent, "holdType");
			HoldType holdType = SipTypes.holdTypeFromInt(holdTypeInt);
			String referenceIdentifier = MessagingSystem.getString(intent, "referenceIdentifier");
			TransportType transportType = SipTypes.transportTypeFromInt(MessagingSystem.getInt(intent, "transportType"));
			PrivacyType privacyType = SipTypes.privacyTypeFromInt(MessagingSystem.getInt(intent, "privacyType"));
			boolean enableRandomUserInfoInContactHeader = MessagingSystem.getBoolean(intent, "enableRandomUserInfoInContactHeader");
			boolean declineCallIfCallHasVideo = MessagingSystem.getBoolean(intent, "declineCallIfCallHasVideo");
			boolean useExtensionDigitCount = MessagingSystem.getBoolean(intent, "useExtensionDigitCount");
			int extensionDigitCount = MessagingSystem.getInt(intent, "extensionDigitCount");
			boolean useExternalAddressPrefix = MessagingSystem.getBoolean(intent, "useExternalAddressPrefix");
			String externalAddressPrefix = MessagingSystem.getString(intent, "externalAddressPrefix");
			String externalPrefixDigits = MessagingSystem.getString(intent, "externalPrefixDigits");
			String privatePrefixDigits = MessagingSystem.getString(intent, "privatePrefixDigits");

			ManagedLog.d(LOG_MODULE, "sipAccountAdd Call NativeInterface.sipAccountAdd %s@%s...", 
					userId, domain);
			
			NativeInterface.sipAccountAdd(domain, 
					realm,
					proxy,
					registrar,
					userId,
					displayName,
					authenticationId,
					password, 
					doRegister,
					registrationExpires, 
					useSessionExpires, 
					sessionExpires,
					holdType,
					transportType,
					privacyType,
					enableRandomUserInfoInContactHeader,
					declineCallIfCallHasVideo,
					useExtensionDigitCount, extensionDigitCount,
					useExternalAddressPrefix, externalAddressPrefix,
					externalPrefixDigits, privatePrefixDigits,
					referenceIdentifier);
		}
		catch (InvalidParameterException e)
		{
			this.writeToast(String.format("Service: adding account failed, missing parameters"));
		}
	}

	/**
	 * -100 marks a missing accountId. Rather than removing a single account, it exits and
	 * reinitializes the whole library from the stored settings (a null intent skips the extras),
	 * then clears the stored account id if it matches the one removed.
	 */
	protected void sipAccountRemove(Intent intent)
	{
		int accountId = intent.getIntExtra("accountId", -100);

		if (accountId == -100)
        {
        	this.writeToast(String.format("Service: adding account failed, missing parameters"));
        }
		else
		{
			this.sipExit();
			this.sipInitialize(null);
			
			if (this.sipSettings.getAccountSettings().getSipAccountId() == accountId)
			{
				this.sipSettings.getAccountSettings().setSipAccountId(SipTypes.INVALID_ID);
	        }
		}
	}
	
	/**
	 * -100 and null mark missing extras; the reference identifier may be null and is passed
	 * through as is.
	 */
	public void sipCallDial(Intent intent)
    {
		int accountId = intent.getIntExtra("accountId", -100);
		String calledAddress = intent.getStringExtra("calledAddress");
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
        if (accountId == -100 || calledAddress == null)
        {
        	this.writeToast(String.format("Service: calling failed, missing parameters"));
        }
        else
        {
			this.writeToast(String.format("Service: calling %s...", calledAddress));
	        NativeInterface.sipCallDial(accountId, calledAddress, referenceIdentifier);
        }
    }
	
	/**
	 * The callId may also be one of the SipTypes mute or unmute constants, which the phone-state
	 * handling uses to silence all calls.
	 */
	public void sipSetActiveCallForSound(Intent intent)
    {
		int callId;
		
		try
		{
			callId = MessagingSystem.getInt(intent, "callId");
		}
		catch (InvalidParameterException e)
		{
			throw new RuntimeException(e.getMessage());
		}

		NativeInterface.sipSetActiveCallForSound(callId);
    }
	
	/**
	 * Unlike the call commands, missing volume extras throw a RuntimeException here instead of
	 * being logged.
	 */
	public void sipSetAndApplyVolume(Intent intent)
    {
		float volumeMicrophone;
		float volumeSpeaker;
		
		try
		{
			volumeMicrophone = MessagingSystem.getFloat(intent, "volumeMicrophone");
			volumeSpeaker = MessagingSystem.getFloat(intent, "volumeSpeaker");
		}
		catch (InvalidParameterException e)
		{
			throw new RuntimeException(e.getMessage());
		}
    	
    	sipSetAndApplyVolume(volumeMicrophone, volumeSpeaker);
    }
		
	/**
	 * Stores the unboosted volumes, then sends volume times boost to native code. For example, a
	 * speaker volume of 0.5 with boost 2 sends 1.0 while the settings keep 0.5, so reapplying
	 * never compounds the boost.
	 */
	private void sipSetAndApplyVolume(float volumeMicrophone, float volumeSpeaker)
    {
    	SipGeneralSettings sipGeneralSettings = this.sipSettings.getGeneralSettings();
    	
		sipGeneralSettings.updateVolumeMicrophone(volumeMicrophone);
		
		sipGeneralSettings.updateVolumeSpeaker(volumeSpeaker);
		
        // Apply the volume settings with boost
        SipMediaSettings sipMediaSettings = this.sipSettings.getMediaSettings();
        
        this.microphoneBoost = sipMediaSettings.getMicrophoneBoost();
        this.speakerBoost = sipMediaSettings.getSpeakerBoost();
        
        float microphoneBoost = this.microphoneBoost * 1.0f;
        float speakerBoost = this.speakerBoost * 1.0f;
        
    	float volumeMicrophoneBoosted = volumeMicrophone * microphoneBoost;
        float volumeSpeakerBoosted = volumeSpeaker * speakerBoost;
        
        ManagedLog.d(LOG_MODULE, "sipSetAndApplyVolume(), microphoneBoost = " + this.microphoneBoost + ", speakerBoost = " + this.speakerBoost + ", volumeMicrophone = " + volumeMicrophone + ", volumeSpeaker = " + volumeSpeaker + ", volumeMicrophoneBoosted = " + volumeMicrophoneBoosted + ", volumeSpeakerBoosted = " + volumeSpeakerBoosted);
        
    	NativeInterface.sipSetAndApplyVolume(volumeMicrophoneBoosted, volumeSpeakerBoosted);
    }

	/**
	 * The call commands below share one pattern: an absent callId reads as -100 and is logged as a
	 * missing parameter, otherwise the native call receives the id and the optional reference
	 * identifier.
	 */
	public void sipCallHangup(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");

		if (callId == -100)
        {
            this.writeToast(String.format("Service: hanging up failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: hanging up call %d...", callId));
            NativeInterface.sipCallHangup(callId, referenceIdentifier);
        }
    }

	public void sipCallHold(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (callId == -100)
        {
            this.writeToast(String.format("Service: hanging up failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: putting call %d on hold...", callId));
        	NativeInterface.sipCallHold(callId, referenceIdentifier);
        }
    }

	public void sipCallUnhold(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");

		if (callId == -100)
        {
            this.writeToast(String.format("Service: hanging up failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: resuming call %d from hold...", callId));
        	NativeInterface.sipCallUnhold(callId, referenceIdentifier);
        }
    }
	
	/**
	 * Passing INVALID_ID as callId is how the phone-state handling puts every call on hold.
	 */
	public void sipCallHoldAllExcept(Intent intent)
	{
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");

		if (callId == -100)
        {
            this.writeToast(String.format("Service: missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: holding all calls except %d", callId));
        	NativeInterface.sipCallHoldAllExcept(callId, referenceIdentifier);
        }
	}

	public void sipCallAcceptWithResponseCodeOk(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (callId == -100)
        {
            this.writeToast(String.format("Service: accepting call failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: accepting call %d ...", callId));
        	NativeInterface.sipCallAcceptWithResponseCodeOk(callId, referenceIdentifier);
        }
    }

	public void sipCallRejectWithResponseCodeBusy(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (callId == -100)
        {
            this.writeToast(String.format("Service: rejecting call with busy response failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: rejecting call %d with busy response ...", callId));
        	NativeInterface.sipCallRejectWithResponseCodeBusy(callId, referenceIdentifier);
        }
    }

	public void sipCallRejectWithResponseCodeDecline(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");

		if (callId == -100)
        {
            this.writeToast(String.format("Service: rejecting call with decline response failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: rejecting call %d with decline response ...", callId));
        	NativeInterface.sipCallRejectWithResponseCodeDecline(callId, referenceIdentifier);
        }
    }

	/**
	 * Answering with SIP_RESPONSE_CODE_RINGING also starts the vibration timer; other response
	 * codes leave it as it is. The call is established or disconnected later through events that
	 * stop it.
	 */
	public void sipCallAnswerWithResponseCodeCustom(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		int responseCode = intent.getIntExtra("responseCode", -100);
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (callId == -100 || responseCode == -100)
        {
            this.writeToast(String.format("Service: answering call failed, missing parameter"));
        }
        else
        {
            switch (responseCode){
                    case SipResponseCodes.SIP_RESPONSE_CODE_RINGING: this.vibrationTimer.start();
            }

        	this.writeToast(String.format("Service: answering call %d with %d...", callId, responseCode));
        	NativeInterface.sipCallAnswerWithResponseCodeCustom(callId, responseCode, referenceIdentifier);
        }
    }

	/**
	 * A null digits string counts as missing, but an empty string is passed through to native
	 * code.
	 */
	public void sipCallSendDTMF(Intent intent)
    {
		int callId = intent.getIntExtra("callId", -100);
		String digits = intent.getStringExtra("digits");
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (callId == -100 || digits == null)
        {
            this.writeToast(String.format("Service: answering call failed, missing parameter"));
        }
        else
        {
        	this.writeToast(String.format("Service: sending dtmf (%s) on call id %d...", digits, callId));
        	NativeInterface.sipCallSendDTMF(callId, digits, referenceIdentifier);
        }
    }

	/**
	 * Missing extras are detected by MessagingSystem's InvalidParameterException and only logged.
	 */
	public void sipCallTransfer(Intent intent)
	{
		try
		{
			int callIdSource = MessagingSystem.getInt(intent, "callIdSource");
			int callIdTarget = MessagingSystem.getInt(intent, "callIdTarget");
			String referenceIdentifier = MessagingSystem.getString(intent, "referenceIdentifier");

			ManagedLog.d(LOG_MODULE, "Transferring call id %d to call id %d", callIdSource, callIdTarget);
			NativeInterface.nativeSIPCallTransfer(callIdSource, callIdTarget, referenceIdentifier);
		}
		catch (InvalidParameterException e)
		{
			ManagedLog.e(LOG_MODULE, "Transferring call failed, missing parameter");
		}
	}
	
	/**
	 * Exits now unless a call is busy. While busy it schedules an exit only when neither a restart
	 * nor an exit is already pending, so a pending restart wins. An exception while reading the
	 * busy count is printed and the exit runs at once.
	 */
	public void sipExitIfNotBusy()
	{
		try
		{
			if (this.currentSipStatus.getCallStatus().getBusyCallCount() > 0)
			{
				ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipExitIfNotBusy() We're currently in a call.");

				if (!this.isScheduledToRestart && !this.isScheduledToExit)
				{
					ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipExitIfNotBusy() sipExit() will be scheduled.");
					
					this.isScheduledToExit = true;
				}
				else
				{
					ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipExitIfNotBusy() There is already a restart or exit scheduled.");
				}
				
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] sipExitIfNotBusy() We're not busy now. Exitting...");
		
	    this.sipExit();
	}
	
	/**
	 * Clears the Wi-Fi app status and the exit flag and releases both locks before exiting native
	 * SIP. EVENT_ON_SERVICE_EXIT is broadcast even when the native exit fails. It does not clear
	 * isScheduledToRestart or the stored account id; sipRestart and sipInitialize handle those.
	 */
	public void sipExit()
    {
        ManagedLog.d(LOG_MODULE, "sipExit() Exiting...");
        
    	setWifiAppStatusHO(0);
    	
        this.isScheduledToExit = false;
        
        this.stopBackgroundWakelockIfActive();
		this.stopWifilockIfActive();
		
        int result = NativeInterface.sipExit();
        
        if (result != 0)
        {
        	ManagedLog.w(LOG_MODULE, "sipExit() NativeInterface.sipExit() error " + result);
        	this.writeToast("Service: exiting SIP failed...");
        }
        
        ManagedLog.d(LOG_MODULE, "sipExit() Done!");
        
		ManagedLog.i(LOG_MODULE, "sipExit() Sending EVENT_ON_SERVICE_EXIT");
		Intent exitIntent = MessagingSystem.prepareNewIntent(EventType.EVENT_ON_SERVICE_EXIT);
		this.sendBroadcast(exitIntent);
    }
	
	/**
	 * Passes the text to ManagedLog.d under this module's tag; all status messages in this class
	 * go through here.
	 */
	public void writeToast(String s)
    {
        ManagedLog.d(LOG_MODULE, s);
    }
	
	/**
	 * Entry point for native and internal events; it dereferences instance directly, so it must
	 * run only while a service exists.
	 */
	public static void handleEvent(Intent eventIntent)
	{
		instance.handleEventByInstance(eventIntent);
	}
	
	/**
	 * Processes one event in a fixed order: update currentSipStatus, run group-specific side
	 * effects, dispatch through NotificationManager, then update lastSipStatus. Side effects and
	 * dispatch therefore see the new state in currentSipStatus and the old one in lastSipStatus.
	 */
	public void handleEventByInstance(Intent eventIntent)
	{
		EventType eventType = (EventType)eventIntent.getSerializableExtra("");
		// Every event type needs entries in both mapping tables; a null group or category makes
		// the switch statements below throw.
		EventGroup eventGroup = MessagingTypes.mappingEventTypeToEventGroup.get(eventType);
		EventCategory eventCategory = MessagingTypes.mappingEventTypeToEventCategory.get(eventType);
		ManagedLog.logIntent(LOG_MODULE, "handleEventByInstance()", eventIntent);
		
		boolean cancelEvent = false;
		boolean cancelDispatch = false;
		
		// build the SipStatus object using the callback-events
		if (eventCategory == MessagingTypes.EventCategory.SIP_NOTIFICATION)
		{
			switch (eventGroup)
			{
				case ACCOUNT_SPECIFIC:
					this.currentSipStatus.updateAccountStatus(eventIntent);
					break;
				case CALL_SPECIFIC:
					this.currentSipStatus.updateCallStatus(eventIntent);
					this.sipServiceState.updateOverallCallState();
					break;
			}
		}
			
		// Preprocessing for specific events
		switch (eventCategory)
		{
			default:
				switch (eventGroup)
				{
					case ACCOUNT_SPECIFIC:
						if (eventType == EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT
							|| eventType == EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT)
						{
							// Account add and remove results must carry both accountId and
							// referenceIdentifier; a missing one throws instead of dispatching.
							int accountId = eventIntent.getIntExtra("accountId", -100);
							
							if (accountId == -100)
							{
								throw new RuntimeException();
							}
							
							String referenceIdentifier = eventIntent.getStringExtra("referenceIdentifier");
							
							if (referenceIdentifier == null)
							{
								throw new RuntimeException();
							}
							
							if (eventType == EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT)
							{
								// The id from the add result becomes the stored account id that
								// SIP_ACCOUNT_ADD later compares against.
								this.sipSettings.getAccountSettings().setSipAccountId(accountId);
								
								if ("".equals(referenceIdentifier)
										&& pendingAccountReferenceIdentifier != null)
								{
									eventIntent.putExtra("referenceIdentifier", pendingAccountReferenceIdentifier);
									pendingAccountReferenceIdentifier = null;
								}
							}
							
							if (eventType == EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT)
							{
								// Clears the stored id only if the removed account is the stored
								// one.
								if (this.sipSettings.getAccountSettings().getSipAccountId() == accountId)
								{
									this.sipSettings.getAccountSettings().setSipAccountId(SipTypes.INVALID_ID);
								}
							}
						}
						break;
					case CALL_SPECIFIC:
						// Read before the switch so all three call events use the same id.
						int callId = MessagingSystem.getCallId(eventIntent);
						
						this.isCallIdTagged(callId, TAG_HIDE_FROM_USER);
						
						switch (eventType)
						{
							case EVENT_ON_CALL_INCOMING:
								// currentSipStatus already includes this incoming call. Busy
								// rejection and the ringing reply go to native code directly, with
								// an empty reference identifier, skipping the logging command
								// wrappers.
								if (shouldRejectIncomingCallBecauseBusy(this.currentSipStatus.getCallStatus(), this.telephonyManager))
								{
									NativeInterface.sipCallRejectWithResponseCodeBusy(callId, "");
								}
								else
								{
									NativeInterface.sipCallAnswerWithResponseCodeCustom(callId, SipResponseCodes.SIP_RESPONSE_CODE_RINGING, "");
									this.vibrationTimer.start();
								}
								
								break;
							case EVENT_ON_CALL_ESTABLISHED:
							{
								this.vibrationTimer.stop();
								break;
							}
							case EVENT_ON_CALL_DISCONNECTED:
							{
								instance.removeCallIdTags(callId);
								
								this.vibrationTimer.stop();
								
								try
								{
									// History start time is now minus the total duration in epoch
									// milliseconds; for example, a total of 90000 records a start
									// 90 seconds ago. The connect duration is recorded only when
									// the last status was SIP_RESPONSE_CODE_OK, otherwise null.
									CallData callData = instance.currentSipStatus.getCallStatus().getData(callId);

									Long connectDuration = null;
									
									if (callData.getLastStatus() == SipResponseCodes.SIP_RESPONSE_CODE_OK) {
										connectDuration = (long)callData.getConnectDuration();							
									}
									
									AccountSettings accountSettings = this.sipSettings.getAccountSettings();

									CallHistoryAccessor.addToHistory(
											callData.getRemoteInfo(),
											callData.getRemoteUserId(), 
											callData.getCallDirection(), 
											new Date(new Date().getTime() - callData.getTotalDuration()), 
											connectDuration, 
											accountSettings.getExternalAddressPrefix(),
											accountSettings.getExternalPrefixDigits());
								}
								catch (InvalidParameterException e)
								{
									throw new RuntimeException();
								}

								break;
							}
						}	
						break;
				}
				break;
		}
		
		// Dispatch happens after the side effects above, so NotificationManager receives the
		// intent with any substituted reference identifier.
		if (!cancelEvent)
		{
			NotificationManager.handleEvent(eventIntent, this, cancelDispatch);
		}
		else
		{
			ManagedLog.i(LOG_MODULE, "handleEventByInstance() event was cancelled");
		}
		
		// Update the last known SipStatus
		if (eventCategory == MessagingTypes.EventCategory.SIP_NOTIFICATION)
		{
			switch (eventGroup)
			{
				case ACCOUNT_SPECIFIC:
					this.lastSipStatus.updateAccountStatus(eventIntent);
					break;
				case CALL_SPECIFIC:
					this.lastSipStatus.updateCallStatus(eventIntent);
					break;
			}
		}
	}
	
	private AudioManager audioManager;
	
	/**
	 * The static accessors below print a stack trace and return null when no service exists,
	 * rather than throwing; callers must handle null.
	 */
	public static AudioManager getAudioManager()
	{
		AudioManager result;
		
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
			result = null;
		}
		else
		{
			result = instance.audioManager;
		}
		
		return result;
	}
	
	public static TelephonyManager getTelephonyManager()
	{
		TelephonyManager result;
		
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
			result = null;
		}
		else
		{
			result = instance.telephonyManager;
		}
		
		return result;
	}
	
	public static AssetManager getAssetManager()
	{
		AssetManager result;
		
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
			result = null;
		}
		else
		{
			result = instance.getAssets();
		}
		
		return result;
	}
	
	public static SipStatus getCurrentSipStatus()
	{
		SipStatus result;
		
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
			result = null;
		}
		else
		{
			result = instance.currentSipStatus;
		}
		
		return result;
	}
	
	/**
	 * Maps a call id to its tags; entries are dropped when a call disconnects. emptyTagSet is the
	 * shared result for untagged ids, so it must never be changed.
	 */
	private Map<Integer, Set<String>> callIdTags = new HashMap<Integer, Set<String>>();
	private Set<String> emptyTagSet = new HashSet<String>();
	
	private void removeCallIdTags(int callId)
	{
		callIdTags.remove(callId);
	}
	
	private Set<String> getTagsForCallId(int callId)
	{
		Set<String> result = callIdTags.get(callId);
		
		if (result == null)
		{
			result = emptyTagSet;
		}
		
		return result;
	}
	
	private boolean isCallIdTagged(int callId, String tag)
	{
		return getTagsForCallId(callId).contains(tag);
	}
	
	public boolean isScheduledToExit()
	{
		return this.isScheduledToExit;
	}

	public boolean isScheduledToRestart()
	{
		return this.isScheduledToRestart;
	}
	
	/**
	 * Unlike the other static accessors, returns null without printing a stack trace.
	 */
	public static SipServiceState getSipServiceState()
	{
		SipServiceState result;
		
		if (instance == null)
		{
			result = null;
		}
		else
		{
			result = instance.sipServiceState;
		}
		
		return result;
	}
	
	/**
	 * Reports the app's Wi-Fi status, 1 after a successful initialize and 0 on exit and destroy,
	 * through a method looked up by reflection. It only logs when the profile's custom Wi-Fi
	 * manager switch is off, when no instance exists or when no Wi-Fi manager is set.
	 */
	public static void setWifiAppStatusHO(int status)
	{
		if (!AGEphoneProfile.useNecCustomWifiManager())
		{
			ManagedLog.d(LOG_MODULE, "setWifiAppStatusHO() NEC custom wifi manager is disabled");
		}
		else if (instance == null)
		{
			ManagedLog.e(LOG_MODULE, "setWifiAppStatusHO() no instance");
		}
		else if (instance.wifiManager == null)
		{
			ManagedLog.e(LOG_MODULE, "setWifiAppStatusHO() no wifi manager");
		}
		else
		{
			ManagedLog.d(LOG_MODULE, "setWifiAppStatusHO(" + status + ")");
			try { instance.wifiManager.getClass().getMethod("setWifiAppStatusHO", int.class).invoke(instance.wifiManager, status); }
			catch (ReflectiveOperationException e) { ManagedLog.e(LOG_MODULE, "setWifiAppStatusHO() not on this device"); }
		}
	}
	
	/**
	 * Runs on every timer tick. While at least one call is busy and the custom Wi-Fi manager
	 * switch is on, it broadcasts the VoIP-communicating action. A missing status or call status
	 * is logged and the tick is skipped.
	 */
	@Override
	public void onHandlerBasedTimerUpdated(HandlerBasedTimer timer)
	{
		if (this.currentSipStatus == null)
		{
			ManagedLog.e(LOG_MODULE, "onHandlerBasedTimerUpdated() no SIP status");
		}
		else
		{
			CallStatus callStatus = this.currentSipStatus.getCallStatus();
		
			if (callStatus == null)
			{
				ManagedLog.e(LOG_MODULE, "onHandlerBasedTimerUpdated() no Call status");
			}
			else
			{
				if (callStatus.getBusyCallCount() > 0)
				{
					if (!AGEphoneProfile.useNecCustomWifiManager())
					{
						ManagedLog.d(LOG_MODULE, "onHandlerBasedTimerUpdated() NEC custom wifi manager is disabled");
					}
					else
					{
				        Intent iVoIPCommActionIntent = new Intent();
				        iVoIPCommActionIntent.setAction("android.net.wifi.WIFI_VOIP_COMMUNICATING");
						
						ManagedLog.d(LOG_MODULE, "onHandlerBasedTimerUpdated() broadcasting Intent with WIFI_VOIP_COMMUNICATING_ACTION");
						
				        this.sendBroadcast(iVoIPCommActionIntent);
					}
				}	
			}
		}
	}
	
	/**
	 * Rejects when more than one call is busy or the phone is not idle. For example, two busy
	 * calls reject; one busy call with the phone idle accepts; no busy calls with the phone
	 * ringing or off-hook reject.
	 */
	public static boolean shouldRejectIncomingCallBecauseBusy(CallStatus callStatus, TelephonyManager telephonyManager)
	{
		boolean result;
		
		if (callStatus.getBusyCallCount() > 1)
		{
			ManagedLog.d(LOG_MODULE, "Call needs to be rejected, busy call count exceeded (%d > %d)", callStatus.getBusyCallCount(), 1);
			result = true;
		}
		else if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
		{
			ManagedLog.d(LOG_MODULE, "Call needs to be rejected, telephonymanager not in idle state (%s)", String.valueOf(telephonyManager.getCallState()));
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
}
