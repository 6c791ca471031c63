/*
 * Manages call audio for the app through static state shared by all its methods. initialize looks
 * up the platform audio and telephony services, registers a receiver for audio broadcasts, reads
 * the SIP general settings and loads the tone samples into a shared SoundPool. Call audio moves
 * through ordered levels (prepare, start, connect, then tear down). Each advancing step refuses to
 * move to or below the current level, and each does nothing while the cellular call state is
 * off-hook. Ringing runs on a background RingerThread that replays the chosen Ringtone until
 * stopped, while the progress, ringback, busy and hold tones are SoundPool streams tracked by
 * stream id. initialize must run before the call, ringtone and tone methods, because they read the
 * managers, settings, context and instance it stores.
 */
package com.allaza.AGEphone.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;
import com.allaza.AGEphone.Messaging.MessagingSystem;

import java.io.IOException;
import java.security.InvalidParameterException;

public class ServiceAudioManager
{
    /**
     * Sentinel ringer id that selects the system default ringtone instead of a position in the
     * RingtoneManager cursor, whose positions start at zero.
     */
    public static final int DEVICE_DEFAULT_RINGER_SOUND = -1;

    private static final String LOG_MODULE = "ServiceAudioManager";

    /**
     * Audio mode value passed to setAudioMode when the device profile enables in-communication
     * mode; setAudioMode has a matching case for it.
     */
    private static final int MODE_IN_COMMUNICATION = 3;

    /**
     * Non-null only while a ringer thread is running; stopRingerThread sets it back to null, so at
     * most one ringer thread is tracked at a time.
     */
    private static RingerThread ringerThread = null;
    /**
     * Ringtone shared with RingerThread, which reads this field on every loop, so it is replaced
     * only after the previous thread has been stopped.
     */
    private static Ringtone ringtone;
    private static RingtoneManager ringtoneManager;
    private static SipGeneralSettings sipGeneralSettings;

    private static AssetManager assetManager;

    /**
     * Created when the class loads, with up to 16 simultaneous streams on the music stream; the
     * tone samples are loaded into it by initEventSound.
     */
    private static SoundPool soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);

    private static int soundIdProgressTone;
    private static int soundIdRingbackTone;
    private static int soundIdBusyTone;
    private static int soundIdHoldLocal;
    private static int soundIdHoldRemote;

    /**
     * Stream ids returned by SoundPool.play; zero means the tone is not playing, which is why
     * soundPlay starts a tone only when its id is zero and soundStopAllSounds resets it to zero.
     */
    private static int streamIdProgressTone = 0;
    private static int streamIdRingbackTone = 0;
    private static int streamIdBusyTone = 0;
    private static int streamIdHoldLocal = 0;
    private static int streamIdHoldRemote = 0;

    private static boolean isInitalized = false;
    private static AudioManager audioManager = null;

    /**
     * Levels are compared by ordinal, so the declaration order UNPREPARED < PREPARED < STARTED <
     * CONNECTED is what the call environment steps rely on.
     */
    private enum CallEnvironmentStatus
    {
        UNPREPARED, PREPARED, STARTED, CONNECTED;
    }

    private static CallEnvironmentStatus callEnvironmentStatus = CallEnvironmentStatus.UNPREPARED;

    private static TelephonyManager telephonyManager = null;
    /**
     * Remembers the speakerphone choice given to startCallEnvironment so that resetCallEnvironment
     * can replay the start step with the same value.
     */
    private static boolean isSpeakerphoneDuringStartedState = false;
    private static BroadcastReceiver broadcastReceiver = null;
    
    /**
     * Needed only to create the non-static inner RingerThread, which requires an enclosing
     * instance.
     */
    private static ServiceAudioManager instance;
    private static Context myContext;
    
    /**
     * Clears only the instance reference; the receiver and other static state stay registered
     * until dispose(Context) is called.
     */
    public static void dispose()
    {
    	instance = null;
    }

    private ServiceAudioManager(final Context context)
    {
    }

    public static void initialize(final Context context)
    {
        ManagedLog.v(LOG_MODULE, "initialize() start...");

        // Makes repeated calls harmless: nothing is registered twice until dispose(Context) clears
        // the flag.
        if (isInitalized)
        {
            ManagedLog.v(LOG_MODULE, "initialize() already initalized.");
            return;
        }
        
        instance = new ServiceAudioManager(context);

        audioManager = SipService.getAudioManager();
        telephonyManager = SipService.getTelephonyManager();
        callEnvironmentStatus = CallEnvironmentStatus.UNPREPARED;

        // The receiver only forwards to handleIntent, which logs the broadcast and changes no
        // audio state.
        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                ServiceAudioManager.handleIntent(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(broadcastReceiver, intentFilter);

        // Stored for RingtoneManager lookups in playRingToneStart, which run after initialize
        // returns.
        myContext = context;
        ActivityApplicationStatus.initialize(myContext);
        // ActivityApplicationStatus is initialized with the context first, then the general
        // settings object is kept and reloaded before each ringtone start.
        sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();

        // Loading is asynchronous; this listener only logs successful loads (status 0) and does
        // not record which samples are ready.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                if (status == 0)
                {
                    ManagedLog.d(LOG_MODULE, "soundPool setOnLoadCompleteListener: load suceeded.");
                }
            }
        });

        assetManager = context.getAssets();
        // Runs after assetManager is set, because initEventSound opens the tone files through it.
        initEventSound();

        isInitalized = true;

        ManagedLog.v(LOG_MODULE, "initialize() done.");
    }
    
    /**
     * Each sample load opens an asset descriptor, hands it to SoundPool and closes it; an
     * IOException on any file is logged and stops the remaining loads, leaving those sound ids at
     * zero.
     */
    private static void initEventSound()
    {
        try
        {
            AssetFileDescriptor assetFileDescriptor;

            assetFileDescriptor = assetManager.openFd("ProgressTone.wav.mp3");
            soundIdProgressTone = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();

            assetFileDescriptor = assetManager.openFd("RingbackTone.wav.mp3");
            soundIdRingbackTone = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();

            assetFileDescriptor = assetManager.openFd("BusyTone.wav.mp3");
            soundIdBusyTone = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();
            soundPool.setLoop(soundIdBusyTone, 3);
            
            // The two hold sounds load the same asset as the progress tone, but each as its own
            // sample id, so all three can be started and stopped independently.
            assetFileDescriptor = assetManager.openFd("ProgressTone.wav.mp3");
            soundIdHoldLocal = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();

            assetFileDescriptor = assetManager.openFd("ProgressTone.wav.mp3");
            soundIdHoldRemote = soundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();
        }
        catch(IOException e)
        {
            ManagedLog.d(LOG_MODULE, "initEventSound Error:" + e.getMessage());
        }
    }
    
    /**
     * Pass the context used in initialize, because the receiver was registered on that context.
     */
    public static void dispose(final Context context)
    {
        // unregister broadcast receiver
        context.unregisterReceiver(broadcastReceiver);

        // release references
        audioManager = null;
        telephonyManager = null;
        broadcastReceiver = null;

        // Resets the call level and the init flag so that a later initialize runs in full and
        // registers a fresh receiver.
        callEnvironmentStatus = CallEnvironmentStatus.UNPREPARED;
        isInitalized = false;
    }

    /**
     * Logs the broadcasts registered in initialize and changes no state. A null action or an
     * action other than the noisy and vibrate-setting ones is only logged as a warning.
     */
    public static void handleIntent(final Intent intent)
    {
        final String action = intent.getAction();

        if (action == null)
        {
            ManagedLog.w(LOG_MODULE, "Invalid intent received");
        }
        else
        {
            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            {
                ManagedLog.iTagged(LOG_MODULE, "AUDIO", "received intent (%s)", AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            }
            else if (action.equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION))
            {
                ManagedLog.iTagged(LOG_MODULE, "AUDIO", "received vibrate setting changed intent (%s)", AudioManager.VIBRATE_SETTING_CHANGED_ACTION);

                // The catch handles an InvalidParameterException raised while reading the vibrate
                // extras, so a malformed intent is logged instead of failing the receiver.
                try
                {
                    final int vibrateSetting = MessagingSystem.getInt(intent, AudioManager.EXTRA_VIBRATE_SETTING);
                    switch (vibrateSetting)
                    {
                        case AudioManager.VIBRATE_SETTING_OFF:
                            ManagedLog.iTagged(LOG_MODULE, "AUDIO", "vibrate setting changed to off");
                            break;
                        case AudioManager.VIBRATE_SETTING_ON:
                            ManagedLog.iTagged(LOG_MODULE, "AUDIO", "vibrate setting changed to on");
                            break;
                        case AudioManager.VIBRATE_SETTING_ONLY_SILENT:
                            ManagedLog.iTagged(LOG_MODULE, "AUDIO", "vibrate setting changed to only silent");
                            break;
                        default:
                            ManagedLog.wTagged(LOG_MODULE, "AUDIO", "Invalid vibrate setting in intent (%d)", vibrateSetting);
                            break;
                    }

                    // Read and checked separately from the setting above, so an unexpected value
                    // in one does not stop the other from being logged.
                    final int vibrateType = MessagingSystem.getInt(intent, AudioManager.EXTRA_VIBRATE_TYPE);
                    switch (vibrateType)
                    {
                        case AudioManager.VIBRATE_TYPE_RINGER:
                            ManagedLog.iTagged(LOG_MODULE, "AUDIO", "vibrate type changed to ringer");
                            break;
                        case AudioManager.VIBRATE_TYPE_NOTIFICATION:
                            ManagedLog.iTagged(LOG_MODULE, "AUDIO", "vibrate type changed to notification");
                            break;
                        default:
                            ManagedLog.wTagged(LOG_MODULE, "AUDIO", "Invalid vibrate type in intent (%d)", vibrateType);
                            break;
                    }
                }
                catch (InvalidParameterException e)
                {
                    ManagedLog.w(LOG_MODULE, "Could not access intent extras!");
                }
            }
            else
            {
                ManagedLog.w(LOG_MODULE, "unknown intent received (action: %s)", String.valueOf(action));
            }
        }
    }

    /**
     * Matches when Build.MODEL contains any of four substrings or Build.DEVICE contains one code.
     * String.contains is case-sensitive, so a lowercase model name does not match.
     */
    public static boolean isSamsungDevice()
    {
    	final boolean result;

        if (android.os.Build.MODEL.contains("SAMSUNG") || Build.MODEL.contains("SPH-") || Build.MODEL.contains("SGH-") || Build.MODEL.contains("GT-") || Build.DEVICE.contains("SC-02B"))
        {
            result = true;
        }
        else
        {
        	result = false;
        }

        return result;
    }

    /**
     * SDK_INT below 10 marks the older platform releases that get the special model handling in
     * the call environment methods.
     */
    public static boolean isDeviceLowerThanApi10()
    {
        return android.os.Build.VERSION.SDK_INT < 10;
    }

    public static boolean isDeviceLowerThanApi11()
    {
        return android.os.Build.VERSION.SDK_INT < 11;
    }

    /**
     * Decides between MODE_IN_COMMUNICATION and MODE_IN_CALL in
     * setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus.
     */
    public static boolean isDeviceSupportModeInCommunication()
    {
        return AGEphoneProfile.useModeInCommunication();
    }

    /**
     * Applies only the listed mode values. Any other value is logged as an error and the current
     * mode is kept. Without an AudioManager it prints a stack trace and returns instead of
     * throwing.
     */
    private static void setAudioMode(final int audioMode)
    {
        if (audioManager == null)
        {
            final NotInitializedException e = new NotInitializedException();
            e.printStackTrace();
        }
        else
        {
            switch (audioMode)
            {
                case AudioManager.MODE_NORMAL:
                    ManagedLog.d(LOG_MODULE, "setAudioMode() MODE_NORMAL");
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    break;

                case AudioManager.MODE_RINGTONE:
                    ManagedLog.d(LOG_MODULE, "setAudioMode() MODE_RINGTONE");
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    break;

                case AudioManager.MODE_IN_CALL:
                    ManagedLog.d(LOG_MODULE, "setAudioMode() MODE_IN_CALL");
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    break;

                case MODE_IN_COMMUNICATION:
                    ManagedLog.d(LOG_MODULE, "setAudioMode() MODE_IN_COMMUNICATION");
                    audioManager.setMode(MODE_IN_COMMUNICATION);
                    break;

                case 4:
                    ManagedLog.d(LOG_MODULE, "setAudioMode() 4");
                    audioManager.setMode(4);
                    break;

                default:
                    ManagedLog.e(LOG_MODULE, "setAudioMode() UNKNOWN_AUDIO_MODE");
                    break;
            }
        }
    }

    /**
     * Prepare the local Android audio settings for starting a call.
     */
    public static void prepareCallEnvironment()
    {
        ManagedLog.d(LOG_MODULE, "prepareCallEnvironment()");

        // Skipping when already at PREPARED or beyond means a repeated prepare cannot reset a
        // started or connected call back to an earlier level.
        if (callEnvironmentStatus.ordinal() >= CallEnvironmentStatus.PREPARED.ordinal())
        {
            ManagedLog.w(LOG_MODULE, "prepareCallEnvironment() Call Environment is already prepared.");
            return;
        }

        // check for ongoing 3G call
        if (isLegacyCallActive())
        {
            return;
        }

        ManagedLog.d(LOG_MODULE, "prepareCallEnvironment() Preparing Call Environment.");

        // The level is raised before the mode is set, so a failure in the mode change still leaves
        // the status at PREPARED.
        callEnvironmentStatus = CallEnvironmentStatus.PREPARED;

        // Only logs; it does not skip the mode setting below, which runs in both branches.
        if (ServiceAudioManager.isSamsungDevice() && ServiceAudioManager.isDeviceLowerThanApi10())
        {
            ManagedLog.d(LOG_MODULE, "[SAMSUNG] prepareCallEnvironment() Special treatment for Samsung Galaxy S < 2.3 (not setting AudioMode)");
        }
        
        // isMediasDevice returns true, so this first branch is the one taken; both branches call
        // the same mode setter.
        if (ServiceAudioManager.isMediasDevice())
        {
            ManagedLog.d(LOG_MODULE, "[MEDIAS] prepareCallEnvironment() Special treatment for MEDIAS (not setting AudioMode)");
            ServiceAudioManager.setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus();
        }
        else
        {
            ManagedLog.d(LOG_MODULE, "prepareCallEnvironment() Setting In-Call AudioManager mode based on device type and headset status");
            ServiceAudioManager.setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus();
        }
    }

    /**
     * Start the local Android audio settings for establishing a call.
     */
    public static void startCallEnvironment(final boolean useSpeakerphone)
    {
        // Unlike prepare, the off-hook check comes before the level check, so an active cellular
        // call returns before anything is logged about the level.
        ManagedLog.d(LOG_MODULE, "startCallEnvironment()");

        if (audioManager == null)
        {
            final NotInitializedException e = new NotInitializedException();
            e.printStackTrace();
            return;
        }

        // check for ongoing 3G call
        if (isLegacyCallActive())
        {
            return;
        }

        // Start does not require PREPARED first; from UNPREPARED it moves straight to STARTED
        // without applying the in-call mode.
        if (callEnvironmentStatus.ordinal() >= CallEnvironmentStatus.STARTED.ordinal())
        {
            ManagedLog.w(LOG_MODULE, "startCallEnvironment() Call Environment is already started.");
            return;
        }

        ManagedLog.d(LOG_MODULE, "startCallEnvironment() Starting Call Environment.");

        callEnvironmentStatus = CallEnvironmentStatus.STARTED;

        // On matching older models the mode is set to ringtone mode here, and
        // connectCallEnvironment later switches it to the in-call mode.
        if ((ServiceAudioManager.isSamsungDevice() == true) && ServiceAudioManager.isDeviceLowerThanApi10())
        {
            ManagedLog.d(LOG_MODULE, "[SAMSUNG] startCallEnvironment() Special treatment for Samsung Galaxy S < 2.3 (setting AudioMode MODE_RINGTONE)");
            ServiceAudioManager.setAudioMode(AudioManager.MODE_RINGTONE);
        }

        // The SoundPool tones also play on the music stream, so they are silent from this point
        // until tearDownCallEnvironment unmutes it.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

        // Stored before it is applied so that resetCallEnvironment can replay the same choice
        // after a teardown.
        isSpeakerphoneDuringStartedState = useSpeakerphone;
        ManagedLog.i(LOG_MODULE, "setSpeakerphoneOn(%b)", useSpeakerphone);
        audioManager.setSpeakerphoneOn(useSpeakerphone);
    }

    /**
     * Complete the audio settings for establishing a call.
     */
    public static void connectCallEnvironment()
    {
        // Connect does not require STARTED; from a lower level it jumps straight to CONNECTED, and
        // the music stream is then not muted.
        ManagedLog.d(LOG_MODULE, "connectCallEnvironment()");

        if (audioManager == null)
        {
            final NotInitializedException e = new NotInitializedException();
            e.printStackTrace();
            return;
        }

        // check for ongoing 3G call
        if (isLegacyCallActive())
        {
            return;
        }

        if (callEnvironmentStatus.ordinal() >= CallEnvironmentStatus.CONNECTED.ordinal())
        {
            ManagedLog.w(LOG_MODULE, "connectCallEnvironment() CallEnvironment is already connected.");
            return;
        }

        ManagedLog.d(LOG_MODULE, "connectCallEnvironment() Connecting Call Environment.");

        // Any status below CONNECTED reaches this point, so the mode setter below runs once per
        // connect.
        callEnvironmentStatus = CallEnvironmentStatus.CONNECTED;

        // With isMediasDevice returning true, one of the two branches always runs and the in-call
        // mode is reapplied on connect.
        if (ServiceAudioManager.isSamsungDevice() && ServiceAudioManager.isDeviceLowerThanApi10())
        {
            ManagedLog.d(LOG_MODULE, "[SAMSUNG] connectCallEnvironment() Special treatment for Samsung Galaxy S < 2.3 (Setting AudioMode)");
            setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus();
        }
        else if (ServiceAudioManager.isMediasDevice())
        {
            ManagedLog.d(LOG_MODULE, "[MEDIAS] connectCallEnvironment() Special treatment for MEDIAS (Setting AudioMode)");
            ServiceAudioManager.setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus();
        }

        ManagedLog.i(LOG_MODULE, "setSpeakerphoneOn(false)");
        // Connecting always turns the speakerphone off, whatever value startCallEnvironment
        // received.
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Tear down the local Android audio settings for establishing a call.
     */
    public static void tearDownCallEnvironment()
    {
        // Speakerphone is switched off first, even when the telephony manager is missing and the
        // method returns early.
        ManagedLog.d(LOG_MODULE, "tearDownCallEnvironment()");

        ManagedLog.i(LOG_MODULE, "setSpeakerphoneOn(false)");
        if (audioManager != null)
        {
            audioManager.setSpeakerphoneOn(false);
        }

        if ((audioManager == null) || (telephonyManager == null))
        {
            final NotInitializedException e = new NotInitializedException();
            e.printStackTrace();
            return;
        }

        // The level drops to UNPREPARED before the off-hook checks, so a later prepare runs again
        // even if the mode below was left untouched.
        callEnvironmentStatus = CallEnvironmentStatus.UNPREPARED;

        // On matching models an active cellular call returns here; on others the same condition is
        // tested below, so in both cases the mode and mute are left alone while a cellular call is
        // off-hook.
        if (ServiceAudioManager.isSamsungDevice())
        {
            ManagedLog.d(LOG_MODULE, "[SAMSUNG] tearDownCallEnvironment()");

            // check for ongoing 3G call
            if (isLegacyCallActive())
            {
                return;
            }
        }

        ManagedLog.d(LOG_MODULE, "tearDownCallEnvironment() Tearing down call environment.");

        // Restores normal mode and unmutes the music stream that startCallEnvironment muted.
        if (ServiceAudioManager.isLegacyCallActive() == false)
        {
            ServiceAudioManager.setAudioMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * Determine the Current state of a (3G) call
     *
     * @return false if there is no (ongoing) call
     *         true if there is an active call
     */
    private static boolean isLegacyCallActive()
    {
        // Without a telephony manager it reports no active call, so the audio steps go ahead
        // instead of blocking.
        if (telephonyManager == null)
        {
            final NotInitializedException e = new NotInitializedException();
            e.printStackTrace();
            return false;
        }
        else
        {
            // Only OFFHOOK counts as active; a cellular call that is still ringing does not stop
            // the app from changing audio settings.
            switch (telephonyManager.getCallState())
            {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    ManagedLog.d(LOG_MODULE, "isLegacyCallActive() a 3G call is in progress, so we will NOT touch the audio settings!");
                    return true;

                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                default:
                    return false;
            }
        }
    }

    /**
     * Tears down and then replays each step up to the previous level. For example, CONNECTED
     * replays prepare, start with the saved speakerphone choice, then connect, while PREPARED
     * replays only prepare.
     */
    private static void resetCallEnvironment()
    {
        ManagedLog.d(LOG_MODULE, "resetCallEnvironment()");

        // Captured first, because tearDownCallEnvironment sets the level to UNPREPARED.
        final CallEnvironmentStatus status = callEnvironmentStatus;
        tearDownCallEnvironment();

        if (status.ordinal() >= CallEnvironmentStatus.PREPARED.ordinal())
        {
            prepareCallEnvironment();
        }
        if (status.ordinal() >= CallEnvironmentStatus.STARTED.ordinal())
        {
            startCallEnvironment(isSpeakerphoneDuringStartedState);
        }
        if (status.ordinal() >= CallEnvironmentStatus.CONNECTED.ordinal())
        {
            connectCallEnvironment();
        }
    }

    /**
     * Only matching models below API 10 react to a headset change, and only while a call level is
     * active, because their mode choice depends on the headset state.
     */
    public static void handleHeadsetPlugEvent()
    {
        // check if we need to reset call environment
        if (ServiceAudioManager.isSamsungDevice() && ServiceAudioManager.isDeviceLowerThanApi10())
        {
            if (callEnvironmentStatus.ordinal() > CallEnvironmentStatus.UNPREPARED.ordinal())
            {
                ManagedLog.d(LOG_MODULE, "[SAMSUNG] handleHeadsetPlugEvent() Special Treatment for Galaxy S < 2.3 (Ongoing call, resetting call environment)");
                resetCallEnvironment();
            }
            else
            {
                ManagedLog.d(LOG_MODULE, "[SAMSUNG] handleHeadsetPlugEvent() Special Treatment for Galaxy S < 2.3 (No ongoing call, doing nothing)");
            }
        }
        else
        {
            ManagedLog.d(LOG_MODULE, "handleHeadsetPlugEvent() No special action required");
        }
    }

    /**
     * Picks the platform in-call mode from the device profile and applies it, adjusts it on
     * matching models, then unmutes the microphone.
     */
    private static void setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus()
    {
        final int apiDependendTargetMode;

        if (isDeviceSupportModeInCommunication())
        {
            apiDependendTargetMode = MODE_IN_COMMUNICATION;
        }
        else
        {
            apiDependendTargetMode = AudioManager.MODE_IN_CALL;
        }
        ManagedLog.d(LOG_MODULE, "setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() apiDependendTargetMode = " + apiDependendTargetMode + " android.os.Build.VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);

        setAudioMode(apiDependendTargetMode);

        // On matching models samsungTargetMode starts as MODE_NORMAL. From API 10 it stays NORMAL
        // and so differs from the in-call mode, so the mode ends as MODE_NORMAL. Below API 10 it
        // is NORMAL with a wired headset and otherwise equals the in-call mode, which skips the
        // second call.
        if (ServiceAudioManager.isSamsungDevice())
        {
            int samsungTargetMode;
            samsungTargetMode = AudioManager.MODE_NORMAL;

            if (ServiceAudioManager.isDeviceLowerThanApi10())
            {
                ManagedLog.d(LOG_MODULE, "[SAMSUNG] setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() Special treatment for Samsung Galaxy S < 2.3 (Checking headset status)");
                // If headsets are plugged in samsungTargetMode = AudioManager.MODE_NORMAL;
                // otherwise samsungTargetMode = apiDependendTargetMode
                if (audioManager.isWiredHeadsetOn())
                {
                    ManagedLog.d(LOG_MODULE, "[SAMSUNG] setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() Headsets are plugged in. Setting samsungTargetMode to MODE_NORMAL.");
                    samsungTargetMode = AudioManager.MODE_NORMAL;
                }
                else
                {
                    ManagedLog.d(LOG_MODULE, "[SAMSUNG] setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() Headsets are not plugged in. Setting samsungTargetMode to " + apiDependendTargetMode);
                    samsungTargetMode = apiDependendTargetMode;
                }
            }

            // A second setAudioMode is issued only when the value differs, so the common case sets
            // the mode once.
            if (samsungTargetMode != apiDependendTargetMode)
            {
                ManagedLog.d(LOG_MODULE, "[SAMSUNG] setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() Setting samsungTargetMode");
                setAudioMode(samsungTargetMode);
            }
        }

        // unmute microphone
        ManagedLog.d(LOG_MODULE, "setInCallAudioModeDependingOnDeviceTypeAndHeadsetStatus() Unmuting Microphone");
        // Runs on every path through this method, so each prepare or connect that reaches it
        // leaves the microphone unmuted.
        audioManager.setMicrophoneMute(false);
    }

    public static boolean isMediasDevice()
    {
        return true;
    }

    /**
     * ringerId is either DEVICE_DEFAULT_RINGER_SOUND or a position in the RingtoneManager cursor.
     * Any running ringer is stopped first, so the shared ringtone field can be replaced without
     * the old thread still reading it.
     */
    public static void playRingToneStart(final int ringerId)
    {
        ManagedLog.d(LOG_MODULE, "playRingToneStart() ringerId:" + ringerId);

        stopRingerThread();

        if (ringerId == DEVICE_DEFAULT_RINGER_SOUND)
        {
            // play the device default ringtone
            final Uri ringerUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(myContext, ringerUri);
        }
        else
        {
            // play a user-selected ringtone
            if (ringtoneManager == null)
            {
                // Created once and kept, so later calls reuse the same cursor positions.
                ringtoneManager = new RingtoneManager(myContext);
                // getRingtone(position) finds the position only in a cursor that was fetched
                ringtoneManager.getCursor();
            }

            ringtone = ringtoneManager.getRingtone(ringerId);
        }

        // When no ringtone is found, the previous ringer has already been stopped and nothing
        // plays.
        if (ringtone != null)
        {
            // After stopRingerThread this is always null, so each successful call starts a fresh
            // thread.
            if (ringerThread == null)
            {
                ringerThread = instance.new RingerThread();
                ManagedLog.v(LOG_MODULE, "Starting RingerThread...");
                ringerThread.start();
            }
        }
        else
        {
            ManagedLog.e(LOG_MODULE, "playRingToneStart() ringtone is null.");
        }
    }

    public static void playRingToneInternalStart()
    {
        ManagedLog.v(LOG_MODULE, "playRingToneInternalStart()");
        // Reloaded on each call so that a ringer choice changed in the settings takes effect on
        // the next incoming ring.
        sipGeneralSettings.reload();
        final int ringerId  = sipGeneralSettings.getRingerIdInternal();
        playRingToneStart(ringerId);
    }

    public static void playRingToneExternalStart()
    {
        ManagedLog.v(LOG_MODULE, "playRingToneExternalStart()");
        sipGeneralSettings.reload();
        final int ringerId  = sipGeneralSettings.getRingerIdExternal();
        playRingToneStart(ringerId);
    }

    public static void playRingToneDedicatedStart()
    {
        ManagedLog.v(LOG_MODULE, "playRingToneDedicatedStart()");
        sipGeneralSettings.reload();
        final int ringerId  = sipGeneralSettings.getRingerIdDedicated();
        playRingToneStart(ringerId);
    }

    public static void playRingToneStop()
    {
        ManagedLog.v(LOG_MODULE, "playRingToneStop()");
        stopRingerThread();
    }

    /**
     * Reports the state of the last selected ringtone, and false when none has been selected yet;
     * the field is not cleared on stop.
     */
    public static boolean isPlayingRingTone()
    {
        ManagedLog.v(LOG_MODULE, "isPlayingRingTone()");

        boolean isPlaying = false;

        if (ringtone != null)
        {
            isPlaying = ringtone.isPlaying();
        }
        else
        {
            ManagedLog.e(LOG_MODULE, "isPlayingRingTone() ringtone is null.");
        }

        return isPlaying;
    }

    /**
     * Type codes 10 to 14 select the progress, ringback, busy, local hold and remote hold tones. A
     * tone whose stream id is non-zero is not started again. A failed play returns 0, so a later
     * call retries.
     */
    public static void soundPlay(int type)
    {
        ManagedLog.d(LOG_MODULE, "soundPlay() Type:" + type);

        if (soundPool != null)
        {
            switch (type)
            {
                case 10:
                    if (streamIdProgressTone == 0)
                    {
                        // Loop -1 repeats until stopped, at full volume with normal rate.
                        streamIdProgressTone = soundPool.play(soundIdProgressTone, 1, 1, 0, -1, 1);
                    }
                    break;
                case 11:
                    if (streamIdRingbackTone == 0)
                    {
                        streamIdRingbackTone = soundPool.play(soundIdRingbackTone, 1, 1, 0, -1, 1);
                    }
                    break;
                case 12:
                    if (streamIdBusyTone == 0)
                    {
                        // Busy tone plays at 0.2 volume with loop count 1, so it sounds twice and
                        // then ends on its own. Its stream id stays non-zero until
                        // soundStopAllSounds, so it cannot be replayed before then.
                        streamIdBusyTone = soundPool.play(soundIdBusyTone, 0.2f, 0.2f, 0, 1, 1);
                    }
                    break;
                case 13:
                    if (streamIdHoldLocal == 0)
                    {
                        streamIdHoldLocal = soundPool.play(soundIdHoldLocal, 1, 1, 0, -1, 1);
                    }
                    break;
                case 14:
                    if (streamIdHoldRemote == 0)
                    {
                        streamIdHoldRemote = soundPool.play(soundIdHoldRemote, 1, 1, 0, -1, 1);
                    }
                    else
                    {
                        ManagedLog.e(LOG_MODULE, "soundPlay() streamIdHoldRemote already played.");
                    }
                    break;
                // Unknown codes are only logged; no stream is started.
                default:
                    ManagedLog.e(LOG_MODULE, "soundPlay() Unknown sound type: ." + type);
                    break;
            }
        }
        else
        {
            ManagedLog.e(LOG_MODULE, "soundPlay() soundpool is null.");
        }
    }

    /** Stops all sound */
    public static void soundStopAllSounds()
    {
        ManagedLog.d(LOG_MODULE, "soundStopAllSounds()");

        // Stops the ringer thread as well, so this also ends any ringing.
        playRingToneStop();

        if (soundPool != null)
        {
            // Each stream is stopped only if it was started, and its id is reset to zero so
            // soundPlay can start it again.
            if (streamIdProgressTone != 0)
            {
                soundPool.stop(streamIdProgressTone);
                streamIdProgressTone = 0;
            }
            if (streamIdRingbackTone != 0)
             {
                soundPool.stop(streamIdRingbackTone);
                streamIdRingbackTone = 0;
            }
            if (streamIdBusyTone != 0)
             {
                soundPool.stop(streamIdBusyTone);
                streamIdBusyTone = 0;
            }
            if (streamIdHoldLocal != 0)
             {
                soundPool.stop(streamIdHoldLocal);
                streamIdHoldLocal = 0;
            }
            if (streamIdHoldRemote != 0)
             {
                soundPool.stop(streamIdHoldRemote);
                streamIdHoldRemote = 0;
            }
        }
        else
        {
            ManagedLog.e(LOG_MODULE, "soundStopAllSounds() soundpool is null.");
        }
    }

    private static void stopRingerThread()
    {
        ManagedLog.v(LOG_MODULE, "stopRingerThread...");

        if (ringerThread != null)
        {
            // The interrupt wakes the thread from its sleep, so it leaves the loop and stops the
            // ringtone in its finally block.
            ringerThread.interrupt();

            try
            {
                // wait for the thread to properly end
                ringerThread.join(5000);
            }
            catch (InterruptedException e)
            {
                // Reached when the caller's thread is interrupted while waiting; the reference
                // below is cleared anyway.
                ManagedLog.e(LOG_MODULE, "stopRingerThread interrupt... " + e.getMessage());
            }

            // Cleared even if join timed out after 5000 ms, so a slow thread is no longer tracked.
            ringerThread = null;
        }
    }

    /**
     * Replays ServiceAudioManager.ringtone until interrupted, polling every 100 ms. Every wait is
     * a sleep, so an interrupt always ends the loop through InterruptedException.
     */
    private class RingerThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                ManagedLog.v(LOG_MODULE, "RingerThread running...");

                // loop forever (until interrupted)
                while (true)
                {
                    ServiceAudioManager.ringtone.play();
                    // The short pause after play gives playback time to begin, so the isPlaying
                    // poll below does not see a not-yet-started ringtone and replay it at once.
                    Thread.sleep(100);
                    ManagedLog.v(LOG_MODULE, "RingerThread RingerTone play...");

                    // wait as long as the ringtone is playing
                    while (ServiceAudioManager.ringtone.isPlaying())
                    {
                        // Polls until the ringtone finishes, then the outer loop plays it again.
                        Thread.sleep(100);
                    }
                }
            }
            catch (InterruptedException e)
            {
                // Interruption is the normal way this thread ends, so it is logged at verbose
                // level only.
                ManagedLog.v(LOG_MODULE, "RingerThread interrupt...");
            }
            finally
            {
                // stop playing the ringtone
                if (ServiceAudioManager.ringtone != null)
                {
                    // Runs on every exit, including unexpected exceptions, so the ringtone does
                    // not keep sounding after the thread ends.
                    ServiceAudioManager.ringtone.stop();
                }
            }

            ManagedLog.v(LOG_MODULE, "RingerThread exited...");
        }
    }
}
