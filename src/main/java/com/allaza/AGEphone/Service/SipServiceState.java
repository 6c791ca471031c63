/*
 * Tracks two pieces of service state, the ready state and the overall call state, and drives the
 * service's status notification from them. It acts as the notification's data provider: when
 * either state really changes, the setters use getUpdateType to decide whether the display must
 * change. getMessage and getIcon then pick text and icon from lookup maps, preferring the call
 * state whenever it is not idle. The call state is pulled from SipService's current status rather
 * than pushed, so updateOverallCallState must be called when call status changes.
 */
package com.allaza.AGEphone.Service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus.OverallCallState;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.Map;

public class SipServiceState implements ServiceStateNotification.ServiceStateNotificationDataProvider {
    
    private static final String LOG_TAG = "SipServiceState";
    
    /**
     * Integer codes accepted by intToReadyState; any other value maps to NOT_READY.
     */
    private final static int READY_STATE_NOT_READY_VALUE = 0;
    private final static int READY_STATE_TRYING_VALUE = 1;
    private final static int READY_STATE_READY_VALUE = 2;
    
    /**
     * Fallback used by getIcon when no map entry exists for the current state.
     */
    private final static int DEFAULT_ICON = R.drawable.sip_service_state_icon_ready_state_not_ready;
    
    /**
     * Parcelled by name: writeToParcel stores toString() and createFromParcel feeds it back to
     * valueOf, so the constant names themselves are what travels in the parcel.
     */
    public static enum ReadyState implements Parcelable {
        NOT_READY,
        TRYING,
        READY;

        public static final Parcelable.Creator<ReadyState> CREATOR = new Parcelable.Creator<ReadyState>() {
            @Override
            public ReadyState createFromParcel(Parcel in) {
                return ReadyState.valueOf((String)in.readSerializable());
            }

            @Override
            public ReadyState[] newArray(int i) {
                return new ReadyState[i];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeSerializable(toString());
        }
    }

    private enum UpdateType {
        NOT_REQUIRED,
        READY_STATE,
        OVERALL_CALL_STATE
    };
    
    /**
     * Each last field holds the value from before the most recent change and is only touched
     * inside the setters. The didChange checks therefore compare against the previous state, not
     * against what the notification last showed.
     */
    private ReadyState currentReadyState;
    private ReadyState lastReadyState;

    private OverallCallState currentOverallCallState;
    private OverallCallState lastOverallCallState;
    
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Map<ReadyState, CharSequence> readyStateToMessage = new HashMap<ReadyState, CharSequence>();
    private Map<OverallCallState, CharSequence> overallCallStateToMessage = new HashMap<OverallCallState, CharSequence>();
    
    private Map<ReadyState, Integer> readyStateToIcon = new HashMap<ReadyState, Integer>();
    private Map<OverallCallState, Integer> overallCallStateToIcon = new HashMap<OverallCallState, Integer>();
    
    private ServiceStateNotification serviceStateNotification = null;

    /**
     * Starts as TRYING and idle, so the first notification shows the trying text and icon. The
     * maps must be filled before the notification is created, because the ServiceStateNotification
     * constructor immediately calls getMessage and getIcon on this object. During that callback
     * serviceStateNotification is still null.
     */
    public SipServiceState(Context context) {
        // set default state
        currentReadyState = ReadyState.TRYING;
        lastReadyState = ReadyState.TRYING;
        
        currentOverallCallState = OverallCallState.OVERALL_CALL_STATE_IDLE;
        lastOverallCallState = OverallCallState.OVERALL_CALL_STATE_IDLE;
        
        // fill data structures
        // --------------------
        
        readyStateToMessage.put(ReadyState.NOT_READY, StringFormatter.getString(R.string.sip_service_state_text_ready_state_not_ready));
        readyStateToMessage.put(ReadyState.TRYING, StringFormatter.getString(R.string.sip_service_state_text_ready_state_trying));
        readyStateToMessage.put(ReadyState.READY, StringFormatter.getString(R.string.sip_service_state_text_ready_state_ready));

        readyStateToIcon.put(ReadyState.NOT_READY, R.drawable.sip_service_state_icon_ready_state_not_ready);
        readyStateToIcon.put(ReadyState.TRYING, R.drawable.sip_service_state_icon_ready_state_trying);
        readyStateToIcon.put(ReadyState.READY, R.drawable.sip_service_state_icon_ready_state_ready);
        
        overallCallStateToMessage.put(OverallCallState.OVERALL_CALL_STATE_IDLE, StringFormatter.getString(R.string.sip_service_state_text_ready_state_ready));
        overallCallStateToMessage.put(OverallCallState.OVERALL_CALL_STATE_TALKING, StringFormatter.getString(R.string.sip_service_state_text_overall_call_state_talking));
        overallCallStateToMessage.put(OverallCallState.OVERALL_CALL_STATE_DIALING, StringFormatter.getString(R.string.sip_service_state_text_overall_call_state_dialing));
        overallCallStateToMessage.put(OverallCallState.OVERALL_CALL_STATE_RINGING, StringFormatter.getString(R.string.sip_service_state_text_overall_call_state_ringing));

        overallCallStateToIcon.put(OverallCallState.OVERALL_CALL_STATE_IDLE, R.drawable.sip_service_state_icon_ready_state_ready);
        overallCallStateToIcon.put(OverallCallState.OVERALL_CALL_STATE_TALKING, R.drawable.sip_service_state_icon_overall_call_state_talking);
        // Dialing shares the ringing icon.
        overallCallStateToIcon.put(OverallCallState.OVERALL_CALL_STATE_DIALING, R.drawable.sip_service_state_icon_overall_call_state_ringing);
        overallCallStateToIcon.put(OverallCallState.OVERALL_CALL_STATE_RINGING, R.drawable.sip_service_state_icon_overall_call_state_ringing);
        
        //
        // create view how the service state should be displayed to the user
        // --------------------------------------------------
        //
        serviceStateNotification = new ServiceStateNotification(context, NotificationManager.NOTIFICATION_ID_SERVICE_STATE, this);
    }

    public ReadyState getReadyState() {
        return currentReadyState;
    }
    
    public OverallCallState getOverallCallState() {
        return currentOverallCallState;
    }
    
    public ServiceStateNotification getServiceStateNotification() {
        return serviceStateNotification;
    }
    
    private boolean readyStateDidChange() {
        return currentReadyState != lastReadyState;
    }
    
    private boolean overallCallStateDidChange() {
        return currentOverallCallState != lastOverallCallState;
    }
    
    /**
     * A call-state change always wins. A ready-state change only counts while idle, because during
     * a call the notification shows the call state and the ready state would not be visible.
     * Example: READY to NOT_READY while TALKING gives NOT_REQUIRED unless the call state also
     * differs from its previous value.
     */
    private UpdateType getUpdateType() {
        UpdateType updateType = UpdateType.NOT_REQUIRED;
        
        if (overallCallStateDidChange()) {
            // the overall call state of the service has changed - do an update of the state
            updateType = UpdateType.OVERALL_CALL_STATE;
        }
        else if (readyStateDidChange()) {
            // if there is no call running, display the ready state of the service to the user
            
            if (currentOverallCallState == OverallCallState.OVERALL_CALL_STATE_IDLE) {
                // the ready state of the service has changed and no call is running - do an update of the ready state
                updateType = UpdateType.READY_STATE;
            }
        }
        
        ManagedLog.v(LOG_TAG, "[SIP_SERVICE_STATE] getUpdateType() updateType: " + updateType);
        
        return updateType;
    }

    /**
     * Repeated values are ignored. The call state is refreshed first so that getUpdateType sees
     * the current call state when it decides whether the ready-state change is visible. If the
     * call state changed too, setOverallCallState may already have updated the notification before
     * the check below runs.
     */
    public void setReadyState(ReadyState newReadyState) {
        if (newReadyState != currentReadyState) {
            lastReadyState = currentReadyState;
            currentReadyState = newReadyState;
            
            ManagedLog.v(LOG_TAG, "[SIP_SERVICE_STATE] setReadyState() last: " + lastReadyState + ", current: " + currentReadyState);            
            
            // since the ready state has changed, the overall call state might have also
            // changed...
            updateOverallCallState();
            
            updateServiceStateNotificationIfRequired();
        }
    }
    

    /**
     * Private: outside callers go through updateOverallCallState, which reads the value from the
     * service instead of accepting it.
     */
    private void setOverallCallState(OverallCallState newOverallCallState) {
        if (newOverallCallState != currentOverallCallState) {
            lastOverallCallState = currentOverallCallState;
            currentOverallCallState = newOverallCallState;
            
            ManagedLog.v(LOG_TAG, "[SIP_SERVICE_STATE] setOverallCallState() last: " + lastOverallCallState + ", current: " + currentOverallCallState);            
                        
            updateServiceStateNotificationIfRequired();
        }
    }
    
    public void updateOverallCallState() {
        // Falls back to idle when the service is not running, has no status yet, or reports no
        // call status, so the ready state is shown in those cases.
        OverallCallState newOverallCallState = OverallCallState.OVERALL_CALL_STATE_IDLE;
        
        CallStatus callStatus = null;
                
        if (SipService.instance != null && SipService.instance.currentSipStatus != null) {
            callStatus = SipService.instance.currentSipStatus.getCallStatus();
        }
        
        if (callStatus != null) {
            newOverallCallState = callStatus.getOverallCallState();
        }
        
        setOverallCallState(newOverallCallState);
    }
        
    
    private void updateServiceStateNotificationIfRequired() {
        UpdateType updateType = getUpdateType();
        
        // Both update kinds repaint the same way, since getMessage and getIcon choose from the
        // current states on their own. The null check skips the repaint when no notification
        // object exists.
        switch (updateType) {
        case NOT_REQUIRED:
            // no update required
            return;
            
        case OVERALL_CALL_STATE:
        case READY_STATE:
            // update required
            if (serviceStateNotification != null) {
                serviceStateNotification.updateNotification(this);
            }
            break;
        }
    }

    
    @Override
    public CharSequence getMessage() {
        // Example: READY and IDLE give the ready text; READY and RINGING give the ringing text. A
        // missing entry becomes an empty string, so the notification is never given null text.
        CharSequence result = null;
        
        if (currentOverallCallState == OverallCallState.OVERALL_CALL_STATE_IDLE) {
            // no call active, return ready state as message
            result = readyStateToMessage.get(currentReadyState);
        }
        else {
            // return text for overall call state as everything else
            result = overallCallStateToMessage.get(currentOverallCallState);
        }
        
        if (result == null) {
            result = "";
        }
        
        return result;
    }

    @Override
    public int getIcon() {
        // Uses the same selection as getMessage; a state without an icon entry falls back to
        // DEFAULT_ICON, the not-ready icon.
        Integer result = 0;
        
        if (currentOverallCallState == OverallCallState.OVERALL_CALL_STATE_IDLE) {
            // no call active, return icon according to ready state
            result = readyStateToIcon.get(currentReadyState);
        }
        else {
            // return icon for overall call state as everything else
            result = overallCallStateToIcon.get(currentOverallCallState);
        }

        if (result == null) {
            result = DEFAULT_ICON;
        }
        
        return result;
    }
    
    //
    // helper methods
    //
    
    public static ReadyState intToReadyState(int readyState) {
        // Unknown codes fall through the switch and keep the NOT_READY default: 2 gives READY, 1
        // gives TRYING, and 7 gives NOT_READY.
        ReadyState result = ReadyState.NOT_READY;
        
        switch (readyState) {
        case READY_STATE_NOT_READY_VALUE:
            result = ReadyState.NOT_READY;
            break;
            
        case READY_STATE_TRYING_VALUE:
            result = ReadyState.TRYING;
            break;

        case READY_STATE_READY_VALUE:
            result = ReadyState.READY;
            break;
        }
        
        return result;
    }
}
