/*
 * Bridges a phone service's Java side and a native SIP library, which is loaded when the class is
 * first initialized. Outgoing requests go through static wrappers. These log, replace a null
 * referenceIdentifier with an empty string and convert enums to ints; the initializer also reads
 * eight bundled sound assets into byte arrays. Each wrapper then calls its private native
 * counterpart. Most event callbacks pack their arguments into Intents under fixed extra keys and
 * pass them to SipService.handleEvent. The ready-status callback instead broadcasts through a
 * stored Context, and the audio callbacks delegate to ServiceAudioManager. The Context is set by
 * initialize and cleared by dispose, and only the ready-status broadcast depends on it.
 */
package com.allaza.AGEphone.Service;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.SipStatus.AccountStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Messaging.ErrorIntent;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;

import java.io.IOException;
import java.io.InputStream;

/**
 * Has no instance state: every member is static, so the class acts as one process-wide facade and
 * the stored Context is shared by all callers.
 */
public class NativeInterface {

    /**
     * Tag passed to ManagedLog by every method here except sipSetAndApplyVolume, which logs under
     * its own tag. Filtering logs on this tag therefore misses the volume lines.
     */
    private static final String LOG_MODULE = "NativeInterface";

    /**
     * Null until initialize runs and null again after dispose. onReadyStatusChanged is the only
     * reader, and it skips its broadcast while this is null.
     */
    private static Context context;  // Need to get context in static functions

    /**
     * Stores the service as the Context used for broadcasts; a SipService is accepted here because
     * it is assigned to a Context field. Calling this again simply replaces the earlier reference.
     */
    public static void initialize(SipService context) {
        NativeInterface.context = context;
    }

    /**
     * Drops the stored Context. Ready-status changes reported after this are still logged on
     * entry, but no broadcast is sent.
     */
    public static void dispose() {
        NativeInterface.context = null;
    }

    /* Load native library; a missing library is only logged */
    static {
        // Runs once, when the class is first initialized, so it runs before initialize or any
        // wrapper. If loading fails, class initialization still completes, and each later native
        // method call throws UnsatisfiedLinkError instead.
        try {
            // On Android the name given here is mapped to a shared object file named
            // libNativeSIP.so in the app's native library directories.
            System.loadLibrary("NativeSIP");
        } catch (UnsatisfiedLinkError e) {
            // Printed to standard error rather than through ManagedLog, so the failure does not
            // appear under LOG_MODULE.
            e.printStackTrace();
        }
    }

    /**
     * Starts the native SIP stack and returns whatever status code the native initializer returns,
     * unchanged. stunServerList must not be null, because its length is read while the first log
     * line is built, before any other work. An empty array is logged as "use stun false" and is
     * still passed on unchanged. The asset loading below never throws out of this method for I/O
     * errors, so the native call always runs.
     */
    public static int sipInitialize(String applicationName,
                                    int sipPort,
                                    String[] stunServerList,
                                    String[] codecPriorityList,
                                    String networkInterface,
                                    boolean useSymmetricResponse,
                                    SipTypes.DtmfType dtmfType,
                                    boolean useVoiceActivityDetection,
                                    int pTime,
                                    int jitterBufferSize,
                                    int ecTailLength,
                                    boolean addRtpmapForStaticPt,
                                    boolean enableSipHeaderUserAgent,
                                    int sipQosDscpValue,
                                    int mediaQosDscpValue,
                                    int tsx1xxRetransDelay,
                                    int logLevel) {
        // Logs only part of the configuration; the application name, codec list, timing values,
        // DTMF type and log level are left out. Both booleans print as the text true or false,
        // whichever of Boolean.toString or Boolean.valueOf is used.
        ManagedLog.i(LOG_MODULE, String.format("sipInitialize: sipPort %d, use stun %s, useSymmetricResponse %s, sipQosDscpValue %d, mediaQosDscpValue %d, networkInterface %s",
                sipPort,
                Boolean.toString(stunServerList.length > 0),
                Boolean.valueOf(useSymmetricResponse),
                sipQosDscpValue,
                mediaQosDscpValue,
                networkInterface
        ));
        // When this is null, the whole asset block is skipped and the native initializer receives
        // null for all eight sound buffers.
        AssetManager assets = SipService.getAssetManager();

        // There is one buffer per bundled sound, and each stays null unless its asset is opened
        // and its array allocated below. Each sound follows the same five steps: open, size,
        // stream, read, close. Adding a sound therefore means extending every group below as well
        // as both parameter lists.
        byte[] ringtoneInternalByteBuffer = null;
        byte[] ringtoneExternalByteBuffer = null;
        byte[] ringtoneDedicatedByteBuffer = null;
        byte[] ringbacktoneByteBuffer = null;
        byte[] progresstoneByteBuffer = null;
        byte[] busytoneByteBuffer = null;
        byte[] hanguptoneByteBuffer = null;

        byte[] holdmusicByteBuffer = null;

        if (assets != null) {
            // All eight descriptors are opened before any array is allocated. An IOException from
            // any openFd therefore leaves every buffer null, not only the one that failed. An
            // exception after the allocation step leaves all eight arrays allocated, with those
            // not yet read still zero-filled.
            try {
                // AssetManager.openFd works only on assets stored uncompressed in the package. For
                // a compressed asset it throws a FileNotFoundException, which the IOException
                // handler below catches.
                AssetFileDescriptor ringToneInternalAsset = assets.openFd("RingTone_Default.wav.mp3");
                AssetFileDescriptor ringToneExternalAsset = assets.openFd("Ring08.wav.mp3");
                AssetFileDescriptor ringToneDedicatedAsset = assets.openFd("Ring03.wav.mp3");
                AssetFileDescriptor ringbackToneAsset = assets.openFd("RingbackTone.wav.mp3");
                AssetFileDescriptor progressToneAsset = assets.openFd("ProgressTone.wav.mp3");
                AssetFileDescriptor busyToneAsset = assets.openFd("BusyTone.wav.mp3");
                AssetFileDescriptor hangupToneAsset = assets.openFd("HangupTone.wav.mp3");
                AssetFileDescriptor holdMusicAsset = assets.openFd("HoldMusic.wav.mp3");

                // Each array is sized from the length its descriptor reports, cast from long to
                // int, so that a single read can take the whole asset.
                ringtoneInternalByteBuffer = new byte[(int) ringToneInternalAsset.getLength()];
                ringtoneExternalByteBuffer = new byte[(int) ringToneExternalAsset.getLength()];
                ringtoneDedicatedByteBuffer = new byte[(int) ringToneDedicatedAsset.getLength()];
                ringbacktoneByteBuffer = new byte[(int) ringbackToneAsset.getLength()];
                progresstoneByteBuffer = new byte[(int) progressToneAsset.getLength()];
                busytoneByteBuffer = new byte[(int) busyToneAsset.getLength()];
                hanguptoneByteBuffer = new byte[(int) hangupToneAsset.getLength()];
                holdmusicByteBuffer = new byte[(int) holdMusicAsset.getLength()];

                // A stream from AssetFileDescriptor reads only the asset's own region of the
                // package file, starting at the descriptor's offset, so each buffer gets only its
                // own sound.
                InputStream ringToneInternalInputStream = ringToneInternalAsset.createInputStream();
                InputStream ringToneExternalInputStream = ringToneExternalAsset.createInputStream();
                InputStream ringToneDedicatedInputStream = ringToneDedicatedAsset.createInputStream();
                InputStream ringbackToneInputStream = ringbackToneAsset.createInputStream();
                InputStream progressToneInputStream = progressToneAsset.createInputStream();
                InputStream busyToneInputStream = busyToneAsset.createInputStream();
                InputStream hangupToneInputStream = hangupToneAsset.createInputStream();
                InputStream holdMusicInputStream = holdMusicAsset.createInputStream();

                // Each read fills its buffer from the start of the asset. Native code therefore
                // gets the raw file bytes, not decoded audio samples.
                ringToneInternalInputStream.read(ringtoneInternalByteBuffer);
                ringToneExternalInputStream.read(ringtoneExternalByteBuffer);
                ringToneDedicatedInputStream.read(ringtoneDedicatedByteBuffer);
                ringbackToneInputStream.read(ringbacktoneByteBuffer);
                progressToneInputStream.read(progresstoneByteBuffer);
                busyToneInputStream.read(busytoneByteBuffer);
                hangupToneInputStream.read(hanguptoneByteBuffer);
                holdMusicInputStream.read(holdmusicByteBuffer);

                // The descriptors are closed only after all eight reads, because each stream reads
                // through the file descriptor owned by its AssetFileDescriptor.
                ringToneInternalAsset.close();
                ringToneExternalAsset.close();
                ringToneDedicatedAsset.close();
                ringbackToneAsset.close();
                progressToneAsset.close();
                busyToneAsset.close();
                hangupToneAsset.close();
                holdMusicAsset.close();
            } catch (IOException e) {
                // Failures are only printed. Initialization carries on, and the native call runs
                // with whatever buffers exist at that point.
                e.printStackTrace();
            }
        }

        // The argument order differs from this method's own: logLevel moves to second place and
        // the eight buffers are added at the end, matching the native declaration below. The DTMF
        // enum becomes an int through SipTypes.dtmfTypeToInt, whereas sipAccountAdd uses ordinal()
        // for its enums.
        return nativeSIPInitialize(applicationName, logLevel,
                sipPort,
                stunServerList,
                codecPriorityList,
                networkInterface,
                useSymmetricResponse,
                SipTypes.dtmfTypeToInt(dtmfType),
                useVoiceActivityDetection,
                pTime,
                jitterBufferSize,
                ecTailLength,
                addRtpmapForStaticPt,
                enableSipHeaderUserAgent,
                sipQosDscpValue,
                mediaQosDscpValue,
                tsx1xxRetransDelay,
                ringtoneInternalByteBuffer,
                ringtoneExternalByteBuffer,
                ringtoneDedicatedByteBuffer,
                ringbacktoneByteBuffer,
                progresstoneByteBuffer,
                busytoneByteBuffer,
                hanguptoneByteBuffer,
                holdmusicByteBuffer
        );
    }

    /**
     * Native entry point. JNI binds it by class, name and signature, so its parameter order and
     * types must match the native library's function. A mismatch shows up as UnsatisfiedLinkError
     * only when the method is first called.
     */
    private static native int nativeSIPInitialize(String applicationName,
                                                  int logLevel,
                                                  int sipPort,
                                                  String[] stunServerList,
                                                  String[] codecPriorityList,
                                                  String networkInterface,
                                                  boolean useSymmetricResponse,
                                                  int dtmfType,
                                                  boolean useVoiceActivityDetection,
                                                  int pTime,
                                                  int jitterBufferSize,
                                                  int ecTailLength,
                                                  boolean addRtpmapForStaticPt,
                                                  boolean enableSipHeaderUserAgent,
                                                  int sipQosDscpValue,
                                                  int mediaQosDscpValue,
                                                  int tsx1xxRetransDelay,
                                                  byte[] ringtoneInternalByteBuffer,
                                                  byte[] ringtoneExternalByteBuffer,
                                                  byte[] ringtoneDedicatedByteBuffer,
                                                  byte[] ringbacktoneByteBuffer,
                                                  byte[] progresstoneByteBuffer,
                                                  byte[] busytoneByteBuffer,
                                                  byte[] hanguptoneByteBuffer,
                                                  byte[] holdmusicByteBuffer);

    /**
     * Shuts down the native stack and returns its status code unchanged. It does not clear the
     * stored Context; dispose does that separately.
     */
    public static int sipExit() {
        ManagedLog.i(LOG_MODULE, String.format("sipExit"));
        return nativeSIPExit();
    }

    /**
     * Takes no arguments and returns the native status code, which sipExit passes straight back to
     * its caller.
     */
    private static native int nativeSIPExit();


    /**
     * Registers a SIP account with the native stack and returns nothing. onAccountAddResult is the
     * callback that packs an account-add outcome and its accountId into an intent. Apart from
     * externalAddressPrefix and referenceIdentifier, every string is forwarded as given, null
     * included.
     */
    public static void sipAccountAdd(String domain,
                                     String realm,
                                     String proxy,
                                     String registrar,
                                     String userId,
                                     String displayName,
                                     String authenticationId,
                                     String password,
                                     boolean doRegister,
                                     int registrationExpires,
                                     boolean useSessionExpires,
                                     int sessionExpires,
                                     SipTypes.HoldType holdType,
                                     SipTypes.TransportType transportType,
                                     SipTypes.PrivacyType privacyType,
                                     boolean enableRandomUserIdInContactHeader,
                                     boolean enableRandomUserInfoInContactHeader,
                                     boolean useExtensionDigitCount,
                                     int extensionDigitCount,
                                     boolean useExternalAddressPrefix,
                                     String externalAddressPrefix,
                                     String externalPrefixes,
                                     String dedicatedPrefixes,
                                     String referenceIdentifier) {
        // Native code receives an empty string instead of null. Every wrapper that takes a
        // referenceIdentifier does the same before its native call.
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        // Enums are sent as their ordinal(), so reordering the constants in HoldType,
        // TransportType or PrivacyType changes the numbers native code sees, and a null enum
        // throws NullPointerException here. Optional values collapse into sentinels. If
        // useExtensionDigitCount is false, the digit count becomes -1 whatever was passed: (true,
        // 4) sends 4, (false, 4) sends -1. If useExternalAddressPrefix is false, the prefix
        // becomes an empty string.
        nativeSIPAccountAdd(domain, realm, proxy, registrar, userId, displayName, authenticationId, password, doRegister, registrationExpires, useSessionExpires, sessionExpires, holdType.ordinal(), transportType.ordinal(), privacyType.ordinal(), enableRandomUserIdInContactHeader, enableRandomUserInfoInContactHeader, useExtensionDigitCount ? extensionDigitCount : -1, useExternalAddressPrefix ? externalAddressPrefix : "", externalPrefixes, dedicatedPrefixes, referenceIdentifier);
    }

    /**
     * Receives values that are already converted: its int parameters carry enum ordinals, together
     * with the -1 and empty-string sentinels set by sipAccountAdd.
     */
    private static native void nativeSIPAccountAdd(String domain,
                                                   String realm,
                                                   String proxy,
                                                   String registrar,
                                                   String userId,
                                                   String displayName,
                                                   String authenticationId,
                                                   String password,
                                                   boolean doRegister,
                                                   int registrationExpires,
                                                   boolean useSessionExpires,
                                                   int sessionExpires,
                                                   int holdType,
                                                   int transportType,
                                                   int privacyType,
                                                   boolean enableRandomUserIdInContactHeader,
                                                   boolean enableRandomUserInfoInContactHeader,
                                                   int extensionDigitCount,
                                                   String externalAddressPrefix,
                                                   String externalPrefixes,
                                                   String dedicatedPrefixes,
                                                   String referenceIdentifier);

    /**
     * Removes the account with the given id and returns nothing. onAccountRemoveResult is the
     * callback that packs an account-remove outcome into an intent.
     */
    public static void sipAccountRemove(int accountId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        // accountId is forwarded as given; Java does no lookup to check that the account exists.
        nativeSIPAccountRemove(accountId, referenceIdentifier);
    }

    /**
     * Bound by JNI signature like the other native methods here; only the empty-string
     * substitution is done before it is called.
     */
    private static native void nativeSIPAccountRemove(int accountId, String referenceIdentifier);

    /**
     * Asks the native stack to dial calledAddress on accountId. No call id is returned here.
     * onCallDialResult packs a callId with a dial outcome, and onCallOutgoingPlaced packs the
     * call-state snapshot for a placed call.
     */
    public static void sipCallDial(int accountId, String calledAddress, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        // calledAddress is forwarded without any formatting or null check in Java; only
        // referenceIdentifier is replaced when null.
        nativeSIPCallDial(accountId, calledAddress, referenceIdentifier);
    }

    private static native void nativeSIPCallDial(int accountId, String calledAddress, String referenceIdentifier);

    /**
     * Ends the call with this id and returns nothing. onCallHangupResult is the callback that
     * packs a hang-up outcome.
     */
    public static void sipCallHangup(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallHangup(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallHangup(int callId, String referenceIdentifier);

    /**
     * Requests a hold on the given call. The command's outcome is packed by onCallHoldResult,
     * while onCallHold packs the change in hold state together with a full call snapshot.
     */
    public static void sipCallHold(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallHold(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallHold(int callId, String referenceIdentifier);

    /**
     * Mirrors sipCallHold. onCallUnholdResult packs the command's outcome, and onCallHold, with
     * isHold false, carries the state change.
     */
    public static void sipCallUnhold(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallUnhold(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallUnhold(int callId, String referenceIdentifier);

    public static void sipCallHoldAllExcept(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallHoldAllExcept(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallHoldAllExcept(int callId, String referenceIdentifier);

    /**
     * Accepts the given call and returns nothing. onCallAcceptWithResponseCodeOkResult packs its
     * outcome and logs the numeric statusCode.
     */
    public static void sipCallAcceptWithResponseCodeOk(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallAcceptWithResponseCodeOk(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallAcceptWithResponseCodeOk(int callId, String referenceIdentifier);

    /**
     * Rejects the given call and returns nothing. The matching outcome callback is
     * onCallRejectWithResponseCodeBusyResult.
     */
    public static void sipCallRejectWithResponseCodeBusy(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallRejectWithResponseCodeBusy(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallRejectWithResponseCodeBusy(int callId, String referenceIdentifier);

    /**
     * Rejects the given call and returns nothing. The matching outcome callback is
     * onCallRejectWithResponseCodeDeclineResult.
     */
    public static void sipCallRejectWithResponseCodeDecline(int callId, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallRejectWithResponseCodeDecline(callId, referenceIdentifier);
    }

    private static native void nativeSIPCallRejectWithResponseCodeDecline(int callId, String referenceIdentifier);

    /**
     * Answers with a caller-chosen responseCode, which is forwarded as an int with no range check
     * in Java. The matching outcome callback is onCallAnswerWithResponseCodeCustomResult.
     */
    public static void sipCallAnswerWithResponseCodeCustom(int callId, int responseCode, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallAnswerWithResponseCodeCustom(callId, responseCode, referenceIdentifier);
    }

    private static native void nativeSIPCallAnswerWithResponseCodeCustom(int callId, int responseCode, String referenceIdentifier);

    /**
     * Sends DTMF digits on a call. digits is forwarded as given, null included; only
     * referenceIdentifier is replaced when null. onCallSendDtmfResult is the callback that packs
     * the outcome.
     */
    public static void sipCallSendDTMF(int callId, String digits, String referenceIdentifier) {
        if (referenceIdentifier == null) {
            referenceIdentifier = "";
        }
        nativeSIPCallSendDTMF(callId, digits, referenceIdentifier);
    }

    private static native void nativeSIPCallSendDTMF(int callId, String digits, String referenceIdentifier);

    /**
     * This command has no Java wrapper and is called directly, so referenceIdentifier reaches
     * native code exactly as given, null included. Its outcome callback is onCallTransferResult.
     */
    public static native void nativeSIPCallTransfer(int callId, int targetCallId, String referenceIdentifier);

    /**
     * Tells the native side which call to use for sound. It takes no referenceIdentifier and does
     * no logging before the native call.
     */
    public static void sipSetActiveCallForSound(int callId) {
        nativeSIPSetActiveCallForSound(callId);
    }

    private static native void nativeSIPSetActiveCallForSound(int callId);


    /**
     * Forwards both gain values as floats with no range check in Java. onSetAndApplyVolumeResult
     * only logs its outcome and dispatches no intent.
     */
    public static void sipSetAndApplyVolume(float volumeMicrophone, float volumeSpeaker) {
        // Uses the literal tag NativeSipManager instead of LOG_MODULE, and the debug level instead
        // of info.
        ManagedLog.d("NativeSipManager", "sipSetAndApplyVolume(" + volumeMicrophone + ", " + volumeSpeaker + ")");
        nativeSIPSetAndApplyVolume(volumeMicrophone, volumeSpeaker);
    }

    private static native void nativeSIPSetAndApplyVolume(float volumeMicrophone, float volumeSpeaker);


    // CALLBACKS
    static void onLogMessage(int logLevel, String fullMessage) {
    }

    /**
     * Wraps an error in an ErrorIntent tagged LOG_TYPE_SIP_MANAGER_ERROR and routes it through
     * SipService.handleEvent like other events. userMessage is left out of the log line but kept
     * in the intent. The log labels errorCode as statusCode and errorMessage as statusMessage.
     */
    static void onError(int errorCode, int logLevel, String errorMessage, String userMessage, String fullMessage) {
        ManagedLog.e(LOG_MODULE, String.format("onError: statusCode %d, logLevel: %d, statusMessage %s, fullMessage %s", errorCode, logLevel, errorMessage, fullMessage));

        ErrorIntent errorIntent = new ErrorIntent(errorCode, logLevel, ReachabilityAccessor.LogType.LOG_TYPE_SIP_MANAGER_ERROR, errorMessage, userMessage, fullMessage);
        SipService.handleEvent(errorIntent);
    }

    /**
     * internalReadyStatus appears only in the log; the intent carries readyStatus alone, under the
     * extra readyState. Unlike most callbacks, this one broadcasts directly through the stored
     * Context instead of calling SipService.handleEvent. It therefore depends on initialize having
     * run.
     */
    static void onReadyStatusChanged(int readyStatus, int internalReadyStatus) {

        ManagedLog.i(LOG_MODULE, String.format("[SIP_SERVICE_STATE] onReadyStatusChanged() readyStatus %d, internalReadyStatus: %d", readyStatus, internalReadyStatus));

        Intent readyStatusChangedIntent = new Intent();
        // This overload fills an Intent the caller supplies. The other callbacks use the overload
        // that returns a new Intent.
        MessagingSystem.prepareNewIntent(readyStatusChangedIntent, MessagingTypes.EventType.EVENT_ON_READY_STATUS_CHANGED);
        readyStatusChangedIntent.putExtra("readyState", readyStatus);
        // Before initialize or after dispose, no broadcast is sent and the confirming log line
        // inside this block is skipped too; only the entry log line remains.
        if (context != null) {
            context.sendBroadcast(readyStatusChangedIntent);
            ManagedLog.i(LOG_MODULE, String.format("[SIP_SERVICE_STATE] onReadyStatusChanged() (intent: " + readyStatusChangedIntent.getAction() + ") sendBroadcast! "));
        }
    }

    /**
     * Turns an account-add outcome into an EVENT_CMD_ON_ACCOUNT_ADD_RESULT intent. Every result
     * callback that dispatches an intent fills the same six extras: an id (accountId here, callId
     * for call commands), statusCode, statusMessage, userMessage, fullMessage and
     * referenceIdentifier. The errorMessage argument is stored under the key statusMessage.
     */
    static void onAccountAddResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int accountId) {
        ManagedLog.i(LOG_MODULE, String.format("onAccountAddResult: reference_identifier %s, account_id: %d, result %s", referenceIdentifier, accountId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT);
        resultIntent.putExtra("accountId", accountId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        // Copied as received. Since the wrappers send an empty string in place of null, receivers
        // comparing identifiers should treat an empty string as "none given".
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        // Dispatch is a plain static call, so it runs on whichever thread invoked this callback,
        // unless handleEvent hands the intent off.
        SipService.handleEvent(resultIntent);
    }

    /**
     * Same layout as onAccountAddResult under EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT; the accountId
     * extra holds the id reported with the outcome.
     */
    static void onAccountRemoveResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int accountId) {
        ManagedLog.i(LOG_MODULE, String.format("onAccountRemoveResult: reference_identifier %s, account_id: %d, result %s", referenceIdentifier, accountId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT);
        resultIntent.putExtra("accountId", accountId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Packs a registration-pending event for account_id, along with an account status snapshot
     * made of counter and ten arrays. The arrays go unchanged to AccountStatus.writeToIntent,
     * which decides how they are stored; this method adds only the accountId extra.
     */
    static void onRegistrationPending(
            int account_id,
            int counter,
            int[] id,
            boolean[] is_default,
            String[] uri,
            boolean[] has_registration,
            int[] expires,
            int[] status,
            int[] last_error,
            String[] status_text,
            boolean[] is_online_status_available,
            String[] online_status_text) {

        ManagedLog.i(LOG_MODULE, String.format("onRegistrationPending: account_id: %d", account_id));

        Intent registrationPendingIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_REGISTRATION_PENDING);
        registrationPendingIntent.putExtra("accountId", account_id);

        // onRegistrationSuccessful and onUnregister use the same writeToIntent call, so receivers
        // can decode account status the same way for all three registration events.
        AccountStatus.writeToIntent(registrationPendingIntent, counter, id, is_default, uri, has_registration, expires, status, last_error, status_text, is_online_status_available, online_status_text);

        SipService.handleEvent(registrationPendingIntent);
    }

    /**
     * Same shape as onRegistrationPending, differing only in the event type
     * EVENT_ON_REGISTRATION_SUCCESSFUL.
     */
    static void onRegistrationSuccessful(
            int account_id,
            int counter,
            int[] id,
            boolean[] is_default,
            String[] uri,
            boolean[] has_registration,
            int[] expires,
            int[] status,
            int[] last_error,
            String[] status_text,
            boolean[] is_online_status_available,
            String[] online_status_text) {

        ManagedLog.i(LOG_MODULE, String.format("onRegistrationSuccessful: account_id: %d", account_id));

        Intent registrationSuccessfulIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_REGISTRATION_SUCCESSFUL);
        registrationSuccessfulIntent.putExtra("accountId", account_id);

        AccountStatus.writeToIntent(registrationSuccessfulIntent,
                counter,
                id,
                is_default,
                uri,
                has_registration,
                expires,
                status,
                last_error,
                status_text,
                is_online_status_available,
                online_status_text);

        SipService.handleEvent(registrationSuccessfulIntent);
    }

    /**
     * Like the other two registration callbacks, but it also takes is_error, which it logs and
     * stores as the boolean extra isError.
     */
    static void onUnregister(
            int account_id,
            boolean is_error,
            int counter,
            int[] id,
            boolean[] is_default,
            String[] uri,
            boolean[] has_registration,
            int[] expires,
            int[] status,
            int[] last_error,
            String[] status_text,
            boolean[] is_online_status_available,
            String[] online_status_text) {

        // The %b format prints is_error as the text true or false.
        ManagedLog.i(LOG_MODULE, String.format("onUnregister: account_id: %d, is_error: %b", account_id, is_error));

        Intent intent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_UNREGISTER);
        intent.putExtra("accountId", account_id);
        // This is the only extra that differs in shape from the other two registration events; the
        // rest of the intent is filled by the shared AccountStatus.writeToIntent call.
        intent.putExtra("isError", is_error);

        AccountStatus.writeToIntent(intent,
                counter,
                id,
                is_default,
                uri,
                has_registration,
                expires,
                status,
                last_error,
                status_text,
                is_online_status_available,
                online_status_text);

        SipService.handleEvent(intent);
    }

    /**
     * Packs a dial outcome under EVENT_CMD_ON_CALL_DIAL_RESULT. The callId extra uses the same key
     * as the call-state events such as onCallOutgoingPlaced, so receivers can key both kinds of
     * event on it.
     */
    static void onCallDialResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallDialResult: reference_identifier %s, call_id: %d, result %s", referenceIdentifier, callId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_DIAL_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same six-extra layout as the other result callbacks, under EVENT_CMD_ON_CALL_HANGUP_RESULT.
     */
    static void onCallHangupResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallHangupResult: reference_identifier %s, call_id: %d, result %s", referenceIdentifier, callId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_HANGUP_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * The [HOLD] prefix in the log line is shared with onCallUnholdResult, so both hold commands
     * can be found together in logs.
     */
    static void onCallHoldResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("[HOLD] onCallHoldResult: reference_identifier %s, call_id: %d, result %s", referenceIdentifier, callId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_HOLD_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same layout as onCallHoldResult, under EVENT_CMD_ON_CALL_UNHOLD_RESULT.
     */
    static void onCallUnholdResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("[HOLD] onCallUnholdResult: reference_identifier %s, call_id: %d, result %s", referenceIdentifier, callId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_UNHOLD_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    static void onCallHoldAllExceptResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
    }

    /**
     * Its log line leaves out callId, unlike the other result callbacks, but the intent still
     * carries callId under the usual key.
     */
    static void onCallTransferResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallTransferResult: reference_identifier %s, result %s", referenceIdentifier, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_TRANSFER_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same six-extra layout, under EVENT_CMD_ON_CALL_SEND_DTMF_RESULT.
     */
    static void onCallSendDtmfResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallSendDtmfResult: reference_identifier %s, call_id: %d, result %s", referenceIdentifier, callId, errorMessage));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_SEND_DTMF_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Only logs the outcome. No intent is built or dispatched, so no receiver learns of a volume
     * result through this path.
     */
    static void onSetAndApplyVolumeResult(int statusCode, String errorMessage, String userMessage, String fullMessage) {
        ManagedLog.i(LOG_MODULE, String.format("onSetAndApplyVolumeResult: result %s", errorMessage));
    }

    /**
     * Packs an incoming-call event for callId together with a snapshot of all calls: summary
     * counters, callInfoCount and per-call arrays. The snapshot is passed unchanged to
     * MessagingSystem.fillCallStatusIntent. onCallIncoming, onCallOutgoingPlaced,
     * onCallEstablished, onCallDisconnected, onCallHold and onCallReplaced all share this
     * parameter list, apart from their leading arguments.
     */
    static void onCallIncoming(int callId,
                               int busyCallCount,
                               int busyCallCountWithoutIncomingRinging,
                               int outgoingCallCount,
                               int incomingCallCount,
                               int dialingCallCount,
                               int ringingCallCount,
                               int talkingCallCount,
                               int nextCallIdInSequence,
                               int overallCallState,
                               int callInfoCount,
                               int[] callInfoCallId,
                               int[] callInfoRole,
                               int[] callInfoAccountId,
                               String[] callInfoLocalInfo,
                               String[] callInfoLocalContact,
                               String[] callInfoLocalUserId,
                               String[] callInfoRemoteInfo,
                               String[] callInfoRemoteContact,
                               String[] callInfoRemoteUserId,
                               String[] callInfoCallIdString,
                               int[] callInfoState,
                               String[] callInfoStateText,
                               int[] callInfoLastStatus,
                               String[] callInfoLastStatusText,
                               int[] callInfoMediaStatus,
                               int[] callInfoMediaDirection,
                               int[] callInfoConferenceSlot,
                               int[] callInfoConnectDuration,
                               int[] callInfoTotalDuration,
                               boolean[] callInfoIsOutgoing,
                               boolean[] callInfoIsIncoming,
                               boolean[] callInfoIsBusy,
                               boolean[] callInfoIsRinging,
                               boolean[] callInfoIsDialing,
                               boolean[] callInfoIsTalking,
                               boolean[] callInfoIsHold,
                               boolean[] callInfoIsRemoteHold,
                               boolean[] callInfoIsLocalHold,
                               int[] callInfoPrivacyType,
                               String[] callInfoAssertedIdentity,
                               String[] callInfoCalledPartyId) {

        ManagedLog.i(LOG_MODULE, String.format("onCallIncoming: call_id: %d", callId));

        // The event type is the only thing that sets this intent apart from the other call-state
        // events; the extras added by fillCallStatusIntent have the same layout in each.
        Intent incomingIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_INCOMING);
        incomingIntent.putExtra("callId", callId);

        // fillCallStatusIntent decides how the snapshot is stored. Adding or reordering a snapshot
        // field means changing its signature and all six calls to it in this class.
        MessagingSystem.fillCallStatusIntent(incomingIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        SipService.handleEvent(incomingIntent);
    }

    /**
     * Same shape as onCallIncoming, with the event type EVENT_ON_CALL_OUTGOING_PLACED.
     */
    static void onCallOutgoingPlaced(int callId,
                                     int busyCallCount,
                                     int busyCallCountWithoutIncomingRinging,
                                     int outgoingCallCount,
                                     int incomingCallCount,
                                     int dialingCallCount,
                                     int ringingCallCount,
                                     int talkingCallCount,
                                     int nextCallIdInSequence,
                                     int overallCallState,
                                     int callInfoCount,
                                     int[] callInfoCallId,
                                     int[] callInfoRole,
                                     int[] callInfoAccountId,
                                     String[] callInfoLocalInfo,
                                     String[] callInfoLocalContact,
                                     String[] callInfoLocalUserId,
                                     String[] callInfoRemoteInfo,
                                     String[] callInfoRemoteContact,
                                     String[] callInfoRemoteUserId,
                                     String[] callInfoCallIdString,
                                     int[] callInfoState,
                                     String[] callInfoStateText,
                                     int[] callInfoLastStatus,
                                     String[] callInfoLastStatusText,
                                     int[] callInfoMediaStatus,
                                     int[] callInfoMediaDirection,
                                     int[] callInfoConferenceSlot,
                                     int[] callInfoConnectDuration,
                                     int[] callInfoTotalDuration,
                                     boolean[] callInfoIsOutgoing,
                                     boolean[] callInfoIsIncoming,
                                     boolean[] callInfoIsBusy,
                                     boolean[] callInfoIsRinging,
                                     boolean[] callInfoIsDialing,
                                     boolean[] callInfoIsTalking,
                                     boolean[] callInfoIsHold,
                                     boolean[] callInfoIsRemoteHold,
                                     boolean[] callInfoIsLocalHold,
                                     int[] callInfoPrivacyType,
                                     String[] callInfoAssertedIdentity,
                                     String[] callInfoCalledPartyId) {

        ManagedLog.i(LOG_MODULE, String.format("onCallOutgoingPlaced: call_id: %d", callId));

        Intent outgoingPlacedIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_OUTGOING_PLACED);
        outgoingPlacedIntent.putExtra("callId", callId);

        MessagingSystem.fillCallStatusIntent(outgoingPlacedIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        SipService.handleEvent(outgoingPlacedIntent);

    }

    /**
     * Same shape as onCallIncoming, with the event type EVENT_ON_CALL_ESTABLISHED.
     */
    static void onCallEstablished(int callId,
                                  int busyCallCount,
                                  int busyCallCountWithoutIncomingRinging,
                                  int outgoingCallCount,
                                  int incomingCallCount,
                                  int dialingCallCount,
                                  int ringingCallCount,
                                  int talkingCallCount,
                                  int nextCallIdInSequence,
                                  int overallCallState,
                                  int callInfoCount,
                                  int[] callInfoCallId,
                                  int[] callInfoRole,
                                  int[] callInfoAccountId,
                                  String[] callInfoLocalInfo,
                                  String[] callInfoLocalContact,
                                  String[] callInfoLocalUserId,
                                  String[] callInfoRemoteInfo,
                                  String[] callInfoRemoteContact,
                                  String[] callInfoRemoteUserId,
                                  String[] callInfoCallIdString,
                                  int[] callInfoState,
                                  String[] callInfoStateText,
                                  int[] callInfoLastStatus,
                                  String[] callInfoLastStatusText,
                                  int[] callInfoMediaStatus,
                                  int[] callInfoMediaDirection,
                                  int[] callInfoConferenceSlot,
                                  int[] callInfoConnectDuration,
                                  int[] callInfoTotalDuration,
                                  boolean[] callInfoIsOutgoing,
                                  boolean[] callInfoIsIncoming,
                                  boolean[] callInfoIsBusy,
                                  boolean[] callInfoIsRinging,
                                  boolean[] callInfoIsDialing,
                                  boolean[] callInfoIsTalking,
                                  boolean[] callInfoIsHold,
                                  boolean[] callInfoIsRemoteHold,
                                  boolean[] callInfoIsLocalHold,
                                  int[] callInfoPrivacyType,
                                  String[] callInfoAssertedIdentity,
                                  String[] callInfoCalledPartyId) {

        ManagedLog.i(LOG_MODULE, String.format("onCallEstablished: call_id: %d", callId));

        Intent establishedIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_ESTABLISHED);

        establishedIntent.putExtra("callId", callId);

        MessagingSystem.fillCallStatusIntent(establishedIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        SipService.handleEvent(establishedIntent);
    }

    /**
     * Unlike the other call-state callbacks, this one logs only after the intent is filled. It
     * also dumps the whole intent through ManagedLog.logIntent, so the log shows the snapshot that
     * was sent with the disconnect.
     */
    static void onCallDisconnected(int callId,
                                   int busyCallCount,
                                   int busyCallCountWithoutIncomingRinging,
                                   int outgoingCallCount,
                                   int incomingCallCount,
                                   int dialingCallCount,
                                   int ringingCallCount,
                                   int talkingCallCount,
                                   int nextCallIdInSequence,
                                   int overallCallState,
                                   int callInfoCount,
                                   int[] callInfoCallId,
                                   int[] callInfoRole,
                                   int[] callInfoAccountId,
                                   String[] callInfoLocalInfo,
                                   String[] callInfoLocalContact,
                                   String[] callInfoLocalUserId,
                                   String[] callInfoRemoteInfo,
                                   String[] callInfoRemoteContact,
                                   String[] callInfoRemoteUserId,
                                   String[] callInfoCallIdString,
                                   int[] callInfoState,
                                   String[] callInfoStateText,
                                   int[] callInfoLastStatus,
                                   String[] callInfoLastStatusText,
                                   int[] callInfoMediaStatus,
                                   int[] callInfoMediaDirection,
                                   int[] callInfoConferenceSlot,
                                   int[] callInfoConnectDuration,
                                   int[] callInfoTotalDuration,
                                   boolean[] callInfoIsOutgoing,
                                   boolean[] callInfoIsIncoming,
                                   boolean[] callInfoIsBusy,
                                   boolean[] callInfoIsRinging,
                                   boolean[] callInfoIsDialing,
                                   boolean[] callInfoIsTalking,
                                   boolean[] callInfoIsHold,
                                   boolean[] callInfoIsRemoteHold,
                                   boolean[] callInfoIsLocalHold,
                                   int[] callInfoPrivacyType,
                                   String[] callInfoAssertedIdentity,
                                   String[] callInfoCalledPartyId) {

        Intent disconnectedIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_DISCONNECTED);

        disconnectedIntent.putExtra("callId", callId);

        MessagingSystem.fillCallStatusIntent(disconnectedIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        // busyCallCount is logged alongside the id, which makes it possible to check in the log
        // how many calls were still counted as busy.
        ManagedLog.i(LOG_MODULE, String.format("onCallDisconnected(): call_id: %d busyCallCount: %d", callId, busyCallCount));
        ManagedLog.logIntent(LOG_MODULE, "onCallDisconnected()", disconnectedIntent);

        SipService.handleEvent(disconnectedIntent);
    }

    /**
     * Takes an isHold flag ahead of the snapshot. The flag is logged as the text true or false and
     * stored as the boolean extra isHold, next to the per-call hold arrays that
     * fillCallStatusIntent stores.
     */
    static void onCallHold(int callId,
                           boolean isHold,
                           int busyCallCount,
                           int busyCallCountWithoutIncomingRinging,
                           int outgoingCallCount,
                           int incomingCallCount,
                           int dialingCallCount,
                           int ringingCallCount,
                           int talkingCallCount,
                           int nextCallIdInSequence,
                           int overallCallState,
                           int callInfoCount,
                           int[] callInfoCallId,
                           int[] callInfoRole,
                           int[] callInfoAccountId,
                           String[] callInfoLocalInfo,
                           String[] callInfoLocalContact,
                           String[] callInfoLocalUserId,
                           String[] callInfoRemoteInfo,
                           String[] callInfoRemoteContact,
                           String[] callInfoRemoteUserId,
                           String[] callInfoCallIdString,
                           int[] callInfoState,
                           String[] callInfoStateText,
                           int[] callInfoLastStatus,
                           String[] callInfoLastStatusText,
                           int[] callInfoMediaStatus,
                           int[] callInfoMediaDirection,
                           int[] callInfoConferenceSlot,
                           int[] callInfoConnectDuration,
                           int[] callInfoTotalDuration,
                           boolean[] callInfoIsOutgoing,
                           boolean[] callInfoIsIncoming,
                           boolean[] callInfoIsBusy,
                           boolean[] callInfoIsRinging,
                           boolean[] callInfoIsDialing,
                           boolean[] callInfoIsTalking,
                           boolean[] callInfoIsHold,
                           boolean[] callInfoIsRemoteHold,
                           boolean[] callInfoIsLocalHold,
                           int[] callInfoPrivacyType,
                           String[] callInfoAssertedIdentity,
                           String[] callInfoCalledPartyId) {

        ManagedLog.i(LOG_MODULE, String.format("onCallHold: call_id: %d, hold: %s", callId, isHold ? "true" : "false"));

        Intent holdIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_HOLD);
        holdIntent.putExtra("callId", callId);
        holdIntent.putExtra("isHold", isHold);

        MessagingSystem.fillCallStatusIntent(holdIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        SipService.handleEvent(holdIntent);
    }

    /**
     * Reports that call callIdOld was replaced by callIdNew. The generic callId extra holds the
     * old id, so receivers keyed on callId treat this as an event on the call being replaced. For
     * example, old 3 and new 5 give callId 3, callIdOld 3 and callIdNew 5.
     */
    static void onCallReplaced(int callIdOld,
                               int callIdNew,
                               int busyCallCount,
                               int busyCallCountWithoutIncomingRinging,
                               int outgoingCallCount,
                               int incomingCallCount,
                               int dialingCallCount,
                               int ringingCallCount,
                               int talkingCallCount,
                               int nextCallIdInSequence,
                               int overallCallState,
                               int callInfoCount,
                               int[] callInfoCallId,
                               int[] callInfoRole,
                               int[] callInfoAccountId,
                               String[] callInfoLocalInfo,
                               String[] callInfoLocalContact,
                               String[] callInfoLocalUserId,
                               String[] callInfoRemoteInfo,
                               String[] callInfoRemoteContact,
                               String[] callInfoRemoteUserId,
                               String[] callInfoCallIdString,
                               int[] callInfoState,
                               String[] callInfoStateText,
                               int[] callInfoLastStatus,
                               String[] callInfoLastStatusText,
                               int[] callInfoMediaStatus,
                               int[] callInfoMediaDirection,
                               int[] callInfoConferenceSlot,
                               int[] callInfoConnectDuration,
                               int[] callInfoTotalDuration,
                               boolean[] callInfoIsOutgoing,
                               boolean[] callInfoIsIncoming,
                               boolean[] callInfoIsBusy,
                               boolean[] callInfoIsRinging,
                               boolean[] callInfoIsDialing,
                               boolean[] callInfoIsTalking,
                               boolean[] callInfoIsHold,
                               boolean[] callInfoIsRemoteHold,
                               boolean[] callInfoIsLocalHold,
                               int[] callInfoPrivacyType,
                               String[] callInfoAssertedIdentity,
                               String[] callInfoCalledPartyId) {

        ManagedLog.i(LOG_MODULE, String.format("onCallReplaced: call_id_old: %d, call_id_new: %d", callIdOld, callIdNew));

        Intent replacedIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_ON_CALL_REPLACED);
        replacedIntent.putExtra("callId", callIdOld);
        replacedIntent.putExtra("callIdOld", callIdOld);
        replacedIntent.putExtra("callIdNew", callIdNew);

        MessagingSystem.fillCallStatusIntent(replacedIntent,
                busyCallCount,
                busyCallCountWithoutIncomingRinging,
                outgoingCallCount,
                incomingCallCount,
                dialingCallCount,
                ringingCallCount,
                talkingCallCount,
                nextCallIdInSequence,
                overallCallState,
                callInfoCount,
                callInfoCallId,
                callInfoRole,
                callInfoAccountId,
                callInfoLocalInfo,
                callInfoLocalContact,
                callInfoLocalUserId,
                callInfoRemoteInfo,
                callInfoRemoteContact,
                callInfoRemoteUserId,
                callInfoCallIdString,
                callInfoState,
                callInfoStateText,
                callInfoLastStatus,
                callInfoLastStatusText,
                callInfoMediaStatus,
                callInfoMediaDirection,
                callInfoConferenceSlot,
                callInfoConnectDuration,
                callInfoTotalDuration,
                callInfoIsOutgoing,
                callInfoIsIncoming,
                callInfoIsBusy,
                callInfoIsRinging,
                callInfoIsDialing,
                callInfoIsTalking,
                callInfoIsHold,
                callInfoIsRemoteHold,
                callInfoIsLocalHold,
                callInfoPrivacyType,
                callInfoAssertedIdentity,
                callInfoCalledPartyId);

        SipService.handleEvent(replacedIntent);
    }

    /**
     * This and the other three accept, reject and answer result callbacks log statusCode with %d
     * instead of the error text; their intents use the usual six-extra layout.
     */
    static void onCallAcceptWithResponseCodeOkResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallAcceptWithResponseCodeOkResult: reference_identifier %s, call_id: %d, result %d", referenceIdentifier, callId, statusCode));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same layout under EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT.
     */
    static void onCallRejectWithResponseCodeBusyResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallRejectWithResponseCodeBusyResult: reference_identifier %s, call_id: %d, result %d", referenceIdentifier, callId, statusCode));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same layout under EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT.
     */
    static void onCallRejectWithResponseCodeDeclineResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallRejectWithResponseCodeDeclineResult: reference_identifier %s, call_id: %d, result %d", referenceIdentifier, callId, statusCode));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * Same layout under EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT; statusCode is
     * the outcome code, not the responseCode sent by the wrapper.
     */
    static void onCallAnswerWithResponseCodeCustomResult(String referenceIdentifier, int statusCode, String errorMessage, String userMessage, String fullMessage, int callId) {
        ManagedLog.i(LOG_MODULE, String.format("onCallAnswerWithResponseCodeCustomResult: reference_identifier %s, call_id: %d, result %d", referenceIdentifier, callId, statusCode));

        Intent resultIntent = MessagingSystem.prepareNewIntent(MessagingTypes.EventType.EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT);
        resultIntent.putExtra("callId", callId);
        resultIntent.putExtra("statusCode", statusCode);
        resultIntent.putExtra("statusMessage", errorMessage);
        resultIntent.putExtra("userMessage", userMessage);
        resultIntent.putExtra("fullMessage", fullMessage);
        resultIntent.putExtra("referenceIdentifier", referenceIdentifier);

        SipService.handleEvent(resultIntent);
    }

    /**
     * The four audio-environment callbacks forward straight to ServiceAudioManager without
     * logging. They run its code on the thread that invokes them, and their order is set by their
     * caller.
     */
    static void prepareAudioCallEnvironment() {

        ServiceAudioManager.prepareCallEnvironment();
    }

    /**
     * isIncomingCall is passed through unchanged.
     */
    static void startAudioCallEnvironment(boolean isIncomingCall) {

        ServiceAudioManager.startCallEnvironment(isIncomingCall);
    }

    static void connectAudioCallEnvironment() {

        ServiceAudioManager.connectCallEnvironment();
    }

    static void tearDownAudioCallEnvironment() {

        ServiceAudioManager.tearDownCallEnvironment();
    }

    /**
     * Each of the three ring-tone start callbacks has its own ServiceAudioManager method. The
     * single stop callback, playRingToneStop, has no variants.
     */
    static void playRingToneInternalStart() {

        ManagedLog.debugPrint(LOG_MODULE, "playRingToneStart()");

        ServiceAudioManager.playRingToneInternalStart();
    }

    static void playRingToneExternalStart() {

        ManagedLog.debugPrint(LOG_MODULE, "playRingToneStart()");

        ServiceAudioManager.playRingToneExternalStart();
    }

    static void playRingToneDedicatedStart() {

        ManagedLog.debugPrint(LOG_MODULE, "playRingToneStart()");

        ServiceAudioManager.playRingToneDedicatedStart();
    }

    static void playRingToneStop() {

        ServiceAudioManager.playRingToneStop();
    }

    /**
     * The int passed to soundPlay selects the sound. These five callbacks use the consecutive
     * codes 10 through 14, so a new sound type needs a code that soundPlay already understands.
     */
    static void soundPlayProgressTone() {

        ManagedLog.debugPrint(LOG_MODULE, "soundPlayProgressTone()");

        // audio handling type: progress tone
        ServiceAudioManager.soundPlay(10);
    }

    static void soundPlayRingbackTone() {

        ManagedLog.debugPrint(LOG_MODULE, "soundPlayRingbackTone()");

        // audio handling type: ringback tone
        ServiceAudioManager.soundPlay(11);
    }

    static void soundPlayBusyTone() {

        ManagedLog.debugPrint(LOG_MODULE, "soundPlayBusyTone()");

        // audio handling type: busy tone
        ServiceAudioManager.soundPlay(12);
    }

    static void soundPlayHoldLocal() {

        ManagedLog.debugPrint(LOG_MODULE, "soundPlayHoldLocal()");

        // audio handling type: local hold
        ServiceAudioManager.soundPlay(13);
    }

    static void soundPlayHoldRemote() {

        ManagedLog.debugPrint(LOG_MODULE, "soundPlayHoldRemote()");

        // audio handling type: remote hold
        ServiceAudioManager.soundPlay(14);
    }

    /**
     * Forwards to ServiceAudioManager without logging, unlike the soundPlay callbacks above.
     */
    static void soundStopAllSounds() {

        ServiceAudioManager.soundStopAllSounds();
    }
}
