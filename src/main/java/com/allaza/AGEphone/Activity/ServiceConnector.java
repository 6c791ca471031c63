/*
 * Starts and binds to the app's background SIP service, and turns UI requests into broadcast
 * intents that command it. One static instance holds the binding state. Start creates it, and the
 * constructor starts and binds the service. The binding callbacks then rebuild call and
 * conversation state from the service on connect, and close all known calls on disconnect. Each
 * sendSipCommand method builds an action intent with extras and hands it to sendIntent, which
 * throws before Start or after Stop and only broadcasts while the binding is active. Stop sets
 * expectServiceDisconnect before it unbinds, so a disconnect callback that follows is not reported
 * as a service crash.
 */
package com.allaza.AGEphone.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipInternalSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Messaging.CommandAddAccountIntent;
import com.allaza.AGEphone.Messaging.CommandRemoveAccountIntent;
import com.allaza.AGEphone.R;
import com.allaza.AGEphone.Service.ServiceBinderInterface;
import com.allaza.AGEphone.Service.SipServiceState;

public class ServiceConnector implements ServiceConnection, InitializationManager.InitializationElement
{
    /**
     * Tag passed to ManagedLog and ErrorManager, and used as a prefix in user messages.
     */
    public static final String LOG_MODULE = "ServiceConnector";

    /**
     * The single connector that all static methods work through. It is null before Start and after
     * Stop, and the static accessors below dereference it without a check, so they may only be
     * called while it exists.
     */
    protected static ServiceConnector instance = null;
    /**
     * Cleared by Start and set by Stop. While it is false, onServiceDisconnected treats the lost
     * binding as an error and resets the library.
     */
    private static boolean expectServiceDisconnect = false;

    /**
     * Reset to INVALID_ID, with callNumber reset to empty, whenever stopInstance runs.
     */
    protected int callId = SipTypes.INVALID_ID;
    protected String callNumber = "";
    protected boolean isStarted=false;
    /**
     * True from onServiceConnected until onServiceDisconnected. sendIntent broadcasts only while
     * it is true.
     */
    protected boolean bindingIsActive=false;
    protected Context context=null;
    /**
     * Binder proxy obtained in onServiceConnected. It is null until then and again after a
     * disconnect.
     */
    protected ServiceBinderInterface serviceBinderInterface = null;
    /**
     * Plain flag stored and read only through the two static accessors below.
     */
    protected boolean realCallIsActive = false;

    /**
     * Writes to the current instance, so this throws NullPointerException if called before Start
     * or after Stop.
     */
    public static void setRealCallIsActive(boolean realCallIsActive)
    {
        instance.realCallIsActive = realCallIsActive;
    }
    public static boolean getRealCallIsActive()
    {
        return instance.realCallIsActive;
    }

    /**
     * Builds the service component from this package and the class name supplied by
     * ApplicationBase. It first starts the service, so by Android's rules the service keeps
     * running after an unbind. It then binds with BIND_AUTO_CREATE. Binding is asynchronous, so
     * bindingIsActive stays false until onServiceConnected runs; both results are only reported to
     * the user.
     */
    private ServiceConnector(Context context)
    {
        this.context=context;

        ComponentName comp = new ComponentName(context.getPackageName(), ApplicationBase.getServiceClassName());

        ComponentName service = context.startService(new Intent().setComponent(comp));
        UserInterface.messageToUser("ServiceConnector: startService : " + service);

        boolean bindResult = this.context.bindService(new Intent().setComponent(comp), this, Context.BIND_AUTO_CREATE);
        UserInterface.messageToUser("ServiceConnector: bindResult : " + String.valueOf(bindResult));
    }

    /**
     * Only the first call has an effect while an instance exists. A second call, even with another
     * context, is ignored until Stop clears the instance.
     */
    public static void Start(Context context)
    {
        if ( instance == null )
        {
            instance = new ServiceConnector(context);
            // Registration with InitializationManager happens after the constructor has already
            // requested the bind.
            InitializationManager.elementHasBeenInitialized(instance);
            expectServiceDisconnect = false;
        }
    }

    /**
     * The order matters. The expected-disconnect flag is raised before unbinding, status is
     * disposed, InitializationManager is told, and only then is the instance cleared, after which
     * sendIntent throws. Calling Stop when not started does nothing.
     */
    public static void Stop()
    {
        if ( instance != null )
        {
            expectServiceDisconnect = true;
            instance.stopInstance();
            ActivitySipStatus.dispose();
            InitializationManager.elementHasBeenDisposed(instance);
            instance = null;
        }
    }

    /**
     * Unbinds through the static instance, which is this same object when called from Stop, and
     * clears the local call fields.
     */
    private void stopInstance()
    {
        instance.context.unbindService(instance);
        isStarted=false;

        callId = SipTypes.INVALID_ID;
        callNumber = "";
    }

    /**
     * Runs on each (re)connection. It wraps the binder, pulls the full status from the service,
     * refreshes the UI and screen-lock handling, then replays every busy call into CallManager so
     * local handling matches what the service reports. Finally it activates the conversation of
     * one chosen call.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
         ManagedLog.d(LOG_MODULE, "onServiceConnected() name = " + name);

         bindingIsActive=true;
         serviceBinderInterface = ServiceBinderInterface.Stub.asInterface(service);

         ActivitySipStatus.updateFromService(serviceBinderInterface);
         UserInterface.updateInterface();

         ScreenlockManager.handleCallStateChanged();
         ActivityApplicationStatus.handleServiceConnected();

         // Settings stay locked while the account's ready state is TRYING, and are unlocked for
         // every other state.
         if ( ActivitySipStatus.getAccountStatus().getReadyState() != SipServiceState.ReadyState.TRYING )
         {
             UserInterface.getSettingsView().unlockSettings();
         }

         // Chosen call: the last talking call in the list, or if none is talking, the first busy
         // one. Example: for [A busy, B talking], A is picked first and then replaced by B; for [B
         // talking, A busy], B stays because A is not talking and the id is already set.
         int activeCallId = SipTypes.INVALID_ID;

         for(CallData callData : ActivitySipStatus.getCallStatus().getData())
         {
             int callId = callData.getCallId();

             // Calls that are not busy are skipped entirely, so they never reach CallManager or
             // the choice of call.
             if (callData.isBusy())
             {
                 if (callData.getCallDirection() == CallDataProvider.CallDirection.INCOMING)
                 {
                     CallManager.onCallIncoming(callId, false);
                 }
                 else
                 {
                     CallManager.onCallOutgoingPlaced(callId, false);
                 }

                 // A talking call overwrites any earlier choice, which is why a later talking call
                 // wins.
                 if (callData.isTalking())
                 {
                     CallManager.onCallEstablished(callId);
                     activeCallId=callId;
                 }
                 if (callData.isLocalHold())
                 {
                     CallManager.onCallHold(callId, true);
                 }
                 // Reached only when no choice exists yet, so the first busy call becomes the
                 // fallback.
                 if ( activeCallId == SipTypes.INVALID_ID )
                 {
                    activeCallId = callId;
                 }
             }
         }

         // With no busy calls the current conversation is left unchanged.
         if ( activeCallId != SipTypes.INVALID_ID )
         {
            ConversationData conversationData = ConversationManager.getConversationDataByCallId(activeCallId);

            // A call may have no conversation, in which case nothing is activated.
            if ( conversationData != null )
            {
               ConversationManager.setActivateConversation(conversationData.getConversationId(),false);
            }
         }
    }

    /**
     * Each call still held in the cached status is reported as disconnected before the binder is
     * dropped. The failure is then logged and the binding marked inactive so that sendIntent stops
     * broadcasting.
     */
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        for(CallData callData : ActivitySipStatus.getCallStatus().getData())
        {
            CallManager.onCallDisconnected(callData.getCallId());
        }

        ManagedLog.d(LOG_MODULE, "onServiceDisconnected() name = " + name);

        bindingIsActive=false;
        serviceBinderInterface = null;

        // Only an unexpected loss, one not preceded by Stop, is reported as a non-fatal error and
        // triggers a library reset.
        if(!expectServiceDisconnect)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, StringFormatter.getString(R.string.service_cashed));
            AGEphone.handleLibraryReset();
        }
    }

    /**
     * Before Start or after Stop, the stack trace is printed and the exception is thrown to the
     * caller. While unbound, the intent is dropped rather than queued: a trace is printed and the
     * user is told the action, and no exception is thrown.
     */
    private static void sendIntent(Intent intentToSend) throws NotInitializedException
    {
        if(instance==null)
        {
            NotInitializedException e = new NotInitializedException("[CALL_INTENT] sendIntent()");
            e.printStackTrace();
            throw e;
        }

        if(instance.bindingIsActive)
        {
            // Setting the package limits the broadcast to receivers inside this app.
            intentToSend.setPackage(instance.context.getPackageName());
            instance.context.sendBroadcast(intentToSend);
        }
        else
        {
            new NotInitializedException("[CALL_INTENT] sendIntent()" + " binding is inactive").printStackTrace();
            UserInterface.messageToUser(LOG_MODULE + ": Cannot send intent because binding is inactive : " + intentToSend.getAction());
        }
    }

	/**
	 * Packs the current network, internal, media, codec and general settings from
	 * ActivityApplicationStatus into a single SIP_RESTART broadcast. Enum settings are converted
	 * to int extras through the SipTypes and SipGeneralSettings helpers. Both boolean flags are
	 * set true on every restart intent.
	 */
	public static void restartSipLibrary()
	{
		Intent serviceRestartIntent = new Intent();
		serviceRestartIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_RESTART");
		serviceRestartIntent.putExtra("distributeIntentWithLibraryOffline", true);
		serviceRestartIntent.putExtra("containsInitializationData", true);

		SipSettings sipSettings = ActivityApplicationStatus.getSipSettings();

		// Add network settings from global settings to the intent
		SipNetworkSettings sipNetworkSettings = sipSettings.getNetworkSettings();
		serviceRestartIntent.putExtra("desiredNetworkConnectionType", SipTypes.desiredNetworkConnectionTypeToInt(sipNetworkSettings.getDesiredNetworkConnectionType()));
		serviceRestartIntent.putExtra("useStun", sipNetworkSettings.getUseStun());
		serviceRestartIntent.putExtra("usePrimaryStunServer", sipNetworkSettings.getUsePrimaryStunServer());
		serviceRestartIntent.putExtra("useSecondaryStunServer", sipNetworkSettings.getUseSecondaryStunServer());
		serviceRestartIntent.putExtra("primaryStunServer", sipNetworkSettings.getPrimaryStunServer());
		serviceRestartIntent.putExtra("secondaryStunServer", sipNetworkSettings.getSecondaryStunServer());

		// Add internal settings from global settings to the intent
		SipInternalSettings sipInternalSettings = sipSettings.getInternalSettings();
		serviceRestartIntent.putExtra("sipPort", sipInternalSettings.getSipPort());
		serviceRestartIntent.putExtra("tsx1xxRetransDelay", sipInternalSettings.getTsx1xxRetransDelay());
        serviceRestartIntent.putExtra("enableSipHeaderUserAgent", sipInternalSettings.getEnableSipHeaderUserAgent());
        serviceRestartIntent.putExtra("useSymmetricResponse", sipInternalSettings.getUseSymmetricResponse());
        serviceRestartIntent.putExtra("useQos", sipInternalSettings.getUseQos());
        serviceRestartIntent.putExtra("qosDscpType", SipTypes.dscpTypeToInt(sipInternalSettings.getQosDscpType()));

		// Add media settings from global settings to the intent
		SipMediaSettings sipMediaSettings = sipSettings.getMediaSettings();
		serviceRestartIntent.putExtra("dtmfType", SipTypes.dtmfTypeToInt(sipMediaSettings.getDtmfType()));
        serviceRestartIntent.putExtra("useMediaQos", sipMediaSettings.getUseMediaQos());
        serviceRestartIntent.putExtra("mediaQosDscpType", SipTypes.dscpTypeToInt(sipMediaSettings.getMediaQosDscpType()));
        serviceRestartIntent.putExtra("useVoiceActivityDetection", sipMediaSettings.getUseVoiceActivityDetection());
		serviceRestartIntent.putExtra("pTime", sipMediaSettings.getPTime());
		serviceRestartIntent.putExtra("addRtpmapForStaticPt", sipMediaSettings.getAddRtpmapForStaticPayloadType());
		serviceRestartIntent.putExtra("jitterBufferSize", sipMediaSettings.getJitterBufferSize());
		serviceRestartIntent.putExtra("ecTailLength", sipMediaSettings.getEcTailLength());
        serviceRestartIntent.putExtra("microphoneBoost", sipMediaSettings.getMicrophoneBoost());
        serviceRestartIntent.putExtra("speakerBoost", sipMediaSettings.getSpeakerBoost());

		// Add codec descriptions to the intent
		String[] codecsInUse = sipSettings.getCodecSettings().getCodecsInUse().toArray(new String[0]);
		// The codec list is sent as a String array because Intent extras accept String[]. toArray
		// with a zero-length array returns an array sized to the list, so an empty list yields an
		// empty array.
		serviceRestartIntent.putExtra("codecsInUse", codecsInUse);

		// Add general settings from global settings to the intent
        SipGeneralSettings sipGeneralSettings = sipSettings.getGeneralSettings();
        serviceRestartIntent.putExtra("autostartServiceOnBoot", sipGeneralSettings.getAutostartServiceOnBoot());
        serviceRestartIntent.putExtra("useWakeLock", sipGeneralSettings.getUseWakeLock());
        serviceRestartIntent.putExtra("useWifiLock", sipGeneralSettings.getUseWifiLock());
        serviceRestartIntent.putExtra("dialWithAGEphone", sipGeneralSettings.getDialWithAGEphone());
        serviceRestartIntent.putExtra("sipCallHandlingOnLegacyCall", SipGeneralSettings.sipCallHandlingOnLegacyCallToInt(sipGeneralSettings.getSipCallHandlingOnLegacyCall()));

		sendIntent(serviceRestartIntent);
	}

	/**
	 * Every account field is packed by CommandAddAccountIntent. Only the domain and user id are
	 * logged, never the password.
	 */
	public static void sendSipCommandAddAccount(String domain, String realm, String proxy, String registrar, String userId, String displayName, String authenticationId, String password, boolean doRegister, int registrationExpires,
                                                boolean useSessionExpires, int sessionExpires, SipTypes.HoldType holdType, SipTypes.TransportType transportType, SipTypes.PrivacyType privacyType, boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
                                                boolean useExtensionDigitCount, int extensionDigitCount, boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits, String privatePrefixDigits, String referenceIdentifier)
	{
		ManagedLog.i(LOG_MODULE, "sendSipCommandAddAccount() Adding new sip account with domain %s and userId %s", domain, userId);

		CommandAddAccountIntent serviceAddAccountIntent = new CommandAddAccountIntent(domain, realm, proxy, registrar, userId, displayName, authenticationId, password, doRegister, registrationExpires, useSessionExpires, sessionExpires, holdType,
                transportType, privacyType, enableRandomUserInfoInContactHeader, declineCallIfCallHasVideo, useExtensionDigitCount, extensionDigitCount, useExternalAddressPrefix, externalAddressPrefix, externalPrefixDigits, privatePrefixDigits, referenceIdentifier);

		sendIntent(serviceAddAccountIntent);
	}

	/**
	 * Like the other short overloads below, this sends an empty referenceIdentifier.
	 */
	public static void sendSipCommandRemoveAccount(int accountId)
	{
        ServiceConnector.sendSipCommandRemoveAccount(accountId, "");
	}

    /**
     * Sends the id together with the caller's reference identifier through
     * CommandRemoveAccountIntent.
     */
    public static void sendSipCommandRemoveAccount(int accountId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "removeSipAccount() Removing registered sip account with id %d", accountId);

		CommandRemoveAccountIntent serviceRemoveAccountIntent = new CommandRemoveAccountIntent(accountId, referenceIdentifier);
		sendIntent(serviceRemoveAccountIntent);
	}
	
	public static void sendSipCommandCallDial(int accountId, String calledAddress)
	{
        ServiceConnector.sendSipCommandCallDial(accountId, calledAddress, "");
	}

    /**
     * Sends the account to dial from and the target address as given, with no checks here.
     */
    public static void sendSipCommandCallDial(int accountId, String calledAddress, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "[CALL_INTENT] sendSipCommandCall() Calling %s with account id %d", calledAddress, accountId);

		Intent callIntent = new Intent();
		callIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_DIAL");
		callIntent.putExtra("accountId", accountId);
		callIntent.putExtra("calledAddress", calledAddress);
        callIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(callIntent);
	}

	/**
	 * Both volumes are sent as float extras without range checks.
	 */
	public static void sendSipCommandSetAndApplyVolume(float volumeMicrophone, float volumeSpeaker)
	{
		ManagedLog.i(LOG_MODULE, "sendSipCommandSetAndApplyVolume(%f, %f)", volumeMicrophone, volumeSpeaker);

		Intent callIntent = new Intent();
		callIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_SET_AND_APPLY_VOLUME");
		callIntent.putExtra("volumeMicrophone", volumeMicrophone);
		callIntent.putExtra("volumeSpeaker", volumeSpeaker);
		sendIntent(callIntent);
	}

	public static void sendSipCommandCallHold(int callId)
	{
        ServiceConnector.sendSipCommandCallHold(callId, "");
	}

    /**
     * Like the other per-call commands, this puts callId and referenceIdentifier into extras under
     * those exact key names.
     */
    public static void sendSipCommandCallHold(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandHold() Putting call id %d on hold", callId);

		// Send call hold via SIP library:
		Intent serviceHoldIntent = new Intent();
		serviceHoldIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD");
		serviceHoldIntent.putExtra("callId", callId);
        serviceHoldIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceHoldIntent);
	}

	public static void sendSipCommandCallUnhold(int callId)
	{
        ServiceConnector.sendSipCommandCallUnhold(callId, "");
	}

    public static void sendSipCommandCallUnhold(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandHold() Resuming call id %d from hold", callId);

		// Send call unhold via SIP library:
		Intent serviceUnholdIntent = new Intent();
		serviceUnholdIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_UNHOLD");
		serviceUnholdIntent.putExtra("callId", callId);
        serviceUnholdIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceUnholdIntent);
	}

	public static void sendSipCommandCallHoldAll()
	{
        ServiceConnector.sendSipCommandCallHoldAll("");
	}

    /**
     * Delegates with INVALID_ID, the same sentinel this class uses for "no call", as the call to
     * keep.
     */
    public static void sendSipCommandCallHoldAll(String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandCallHoldAllExcept() Putting all calls on hold");
		sendSipCommandCallHoldAllExcept(SipTypes.INVALID_ID, referenceIdentifier);
	}

	public static void sendSipCommandCallHoldAllExcept(int callId)
	{
        ServiceConnector.sendSipCommandCallHoldAllExcept(callId, "");
	}

    public static void sendSipCommandCallHoldAllExcept(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandCallHoldAllExcept() Putting all calls on hold except call id %d", callId);

		// Send call hold via SIP library:
		Intent serviceHoldIntent = new Intent();
		serviceHoldIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD_ALL_EXCEPT");
		serviceHoldIntent.putExtra("callId", callId);
        serviceHoldIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceHoldIntent);
	}

	public static void sendSipCommandCallSendDTMF(int callId, String digits)
	{
        ServiceConnector.sendSipCommandCallSendDTMF(callId, digits, "");
	}

    /**
     * The digits travel as one string in a single intent, not one intent per digit.
     */
    public static void sendSipCommandCallSendDTMF(int callId, String digits, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandSendDTMF() Sending DTMF (%s) in call with id %d", digits, callId);

		// Send DTMF via SIP library:
		Intent serviceSendDTMFIntent = new Intent();
		serviceSendDTMFIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_SEND_DTMF");
		serviceSendDTMFIntent.putExtra("callId", callId);
		serviceSendDTMFIntent.putExtra("digits", digits);
        serviceSendDTMFIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceSendDTMFIntent);
	}

	public static void sendSipCommandCallAcceptWithResponseCodeOk(int callId)
	{
        ServiceConnector.sendSipCommandCallAcceptWithResponseCodeOk(callId, "");
	}

    public static void sendSipCommandCallAcceptWithResponseCodeOk(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandAcceptCallWithResponseCodeOk() call id %d", callId);

		Intent serviceAcceptCallIntent = new Intent();
		serviceAcceptCallIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_ACCEPT_WITH_RESPONSE_CODE_OK");
		serviceAcceptCallIntent.putExtra("callId", callId);
        serviceAcceptCallIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceAcceptCallIntent);
	}

	public static void sendSipCommandCallRejectWithResponseCodeBusy(int callId)
	{
        ServiceConnector.sendSipCommandCallRejectWithResponseCodeBusy(callId, "");
	}

    public static void sendSipCommandCallRejectWithResponseCodeBusy(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandRejectCallWithResponseCodeBusy() call id %d", callId);

		Intent serviceRejectCallWithBusyIntent = new Intent();
		serviceRejectCallWithBusyIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY");
		serviceRejectCallWithBusyIntent.putExtra("callId", callId);
        serviceRejectCallWithBusyIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceRejectCallWithBusyIntent);
	}

	public static void sendSipCommandCallRejectWithResponseCodeDecline(int callId)
	{
        ServiceConnector.sendSipCommandCallRejectWithResponseCodeDecline(callId, "");
	}

    public static void sendSipCommandCallRejectWithResponseCodeDecline(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandRejectCallWithResponseCodeDecline() call id %d", callId);

		Intent serviceRejectCallWithDeclineIntent = new Intent();
		serviceRejectCallWithDeclineIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE");
		serviceRejectCallWithDeclineIntent.putExtra("callId", callId);
        serviceRejectCallWithDeclineIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceRejectCallWithDeclineIntent);
	}

	public static void sendSipCommandCallAnswerWithResponseCodeCustom(int callId, int responseCode)
	{
        ServiceConnector.sendSipCommandCallAnswerWithResponseCodeCustom(callId, responseCode, "");
	}

    /**
     * The response code is passed through as given; this method does not validate it.
     */
    public static void sendSipCommandCallAnswerWithResponseCodeCustom(int callId, int responseCode, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandAnswerCallWithCustomResponseCode() Sending response code %d to call id %d", responseCode, callId);

		Intent serviceAnswerCallIntent = new Intent();
		serviceAnswerCallIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM");
		serviceAnswerCallIntent.putExtra("callId", callId);
		serviceAnswerCallIntent.putExtra("responseCode", responseCode);
        serviceAnswerCallIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(serviceAnswerCallIntent);
	}

	public static void sendSipCommandCallHangup(int callId)
	{
        ServiceConnector.sendSipCommandCallHangup(callId, "");
	}

    public static void sendSipCommandCallHangup(int callId, String referenceIdentifier)
    {
		ManagedLog.i(LOG_MODULE, "sendSipCommandHangUp()Hanging up call with id %d", callId);

		// Send hangup via SIP library:
		Intent hangupIntent = new Intent();
		hangupIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_HANGUP");
		hangupIntent.putExtra("callId", callId);
        hangupIntent.putExtra("referenceIdentifier", referenceIdentifier);
		sendIntent(hangupIntent);
	}

	public static void sendSipCommandCallTransfer(int sourceCallId, int targetCallId)
	{
        ServiceConnector.sendSipCommandCallTransfer(sourceCallId, targetCallId, "");
	}

    /**
     * Unlike the other commands, the two ids use the keys callIdSource and callIdTarget instead of
     * callId.
     */
    public static void sendSipCommandCallTransfer(int sourceCallId, int targetCallId, String referenceIdentifier)
    {
        ManagedLog.i(LOG_MODULE, "sendSipCommandCallTransfer() Transferring call id %d to call id %d", sourceCallId, targetCallId);

        // Send transfer via SIP library:
        Intent transferIntent = new Intent();
        transferIntent.setAction("com.allaza.AGEphone.COMMAND.SIP_CALL_TRANSFER");
        transferIntent.putExtra("callIdSource", sourceCallId);
        transferIntent.putExtra("callIdTarget", targetCallId);
        transferIntent.putExtra("referenceIdentifier", referenceIdentifier);
        sendIntent(transferIntent);
    }

    @Override
    public InitializationManager.InitializationElementType getInitializationElementType()
    {
        return InitializationManager.InitializationElementType.SERVICE_CONNECTOR;
    }

    /**
     * Initialization depends on USER_INTERFACE because the constructor and callbacks call
     * UserInterface directly.
     */
    @Override
    public InitializationManager.InitializationElementType[] getInitializationDependencies()
    {
        return new InitializationManager.InitializationElementType[] { InitializationManager.InitializationElementType.USER_INTERFACE };
    }

    @Override
    public InitializationManager.InitializationElementType[] getWorkingDependencies()
    {
        return new InitializationManager.InitializationElementType[] { InitializationManager.InitializationElementType.USER_INTERFACE };
    }

    /**
     * Reads the static instance, so the answer covers the singleton rather than this object.
     */
    @Override
    public boolean isInitialized()
    {
        return instance != null;
    }

    /**
     * Rolling back runs the full Stop sequence, including the expected-disconnect flag.
     */
    @Override
    public void rollbackInitialization()
    {
        Stop();
    }
}
