/*
 * Shows one call's contact photo, name, number, animated state icon and elapsed call time inside a
 * LinearLayout. onFinishInflate finds the child views and creates the timer, and initialize must
 * run after it to build the time format and the per-state icon maps that reset, updateCallStatus
 * and the timer callback rely on. updateContact fills in the photo and text lines from contact and
 * call data. updateCallStatus swaps the state icon and, for an idle call with an error status,
 * overwrites those fields with the failure text. The start, pause, resume and stop methods drive
 * the timer, and each tick rewrites the elapsed time label.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.HandlerBasedTimer;
import com.allaza.AGEphone.Helper.OnHandlerBasedTimerUpdatedListener;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CallStatusView extends LinearLayout implements OnHandlerBasedTimerUpdatedListener {
    private ImageView photo;
    private TextView displayName;
    private TextView phoneNumber;
    private ImageView callStatusIcon;
    private TextView callTime;

    private HandlerBasedTimer timer;

    /**
     * Filled only by initialize; until then every lookup returns null.
     */
    private Map<CallDataProvider.CallState, Bitmap> mappingCallStateToBitmap = new HashMap<CallDataProvider.CallState, Bitmap>();
    /**
     * Also filled by initialize, with one animated icon per state; updateCallStatus restarts the
     * one for the current state.
     */
    private Map<CallDataProvider.CallState, AnimationDrawable> mappingCallStateToDrawable = new HashMap<CallDataProvider.CallState, AnimationDrawable>();
    /**
     * Formats an elapsed millisecond count as a clock value, not as a calendar date.
     */
    private SimpleDateFormat dateFormatForElapsedTime;

    public CallStatusView(Context context) {
        super(context);
    }

    public CallStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run here because the child views exist only once inflation has finished.
        photo = (ImageView) UserInterface.findSubViewWithAssertion(this, R.id.photo);
        displayName = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.DisplayName);
        phoneNumber = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.PhoneNumber);
        callStatusIcon = (ImageView) UserInterface.findSubViewWithAssertion(this, R.id.CallStatusIcon);
        callTime = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.CallTime);

        timer = new HandlerBasedTimer(200);
        // Every tick from this timer arrives in onHandlerBasedTimerUpdated.
        timer.setOnHandlerBasedTimerListener(this);
    }

    public void initialize(Context context) {
        dateFormatForElapsedTime = new SimpleDateFormat(StringFormatter.getString(R.string.time_format_string));
        // GMT stops the device's zone offset from being added to the count, so 65000 ms formats as
        // 1 minute 5 seconds rather than that plus the local offset.
        dateFormatForElapsedTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Shows zero elapsed time before any call starts.
        callTime.setText(dateFormatForElapsedTime.format(0));

        mappingCallStateToBitmap.put(CallDataProvider.CallState.IDLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_idle));
        mappingCallStateToBitmap.put(CallDataProvider.CallState.DIALING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_dialing));
        mappingCallStateToBitmap.put(CallDataProvider.CallState.RINGING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_ringing));
        mappingCallStateToBitmap.put(CallDataProvider.CallState.TALKING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_talking));
        mappingCallStateToBitmap.put(CallDataProvider.CallState.HOLD, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_hold));

        // Each resource is cast to AnimationDrawable, so it must be an animation list, or
        // initialize fails with a ClassCastException. DIALING and RINGING use the same resource.
        mappingCallStateToDrawable.put(CallDataProvider.CallState.IDLE, (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_hangup));
        mappingCallStateToDrawable.put(CallDataProvider.CallState.DIALING, (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_ringing));
        mappingCallStateToDrawable.put(CallDataProvider.CallState.RINGING, (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_ringing));
        mappingCallStateToDrawable.put(CallDataProvider.CallState.TALKING, (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_pickup));
        mappingCallStateToDrawable.put(CallDataProvider.CallState.HOLD, (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_talking));
    }

    public void reset() {
        // Needs initialize to have created the format first.
        callTime.setText(dateFormatForElapsedTime.format(0));
    }

    public void updateContact(ContactDataProvider contactDataProvider, CallDataProvider callData) {
        Bitmap contactImage = contactDataProvider.getPhoto();
        // A contact with no stored photo falls back to the shared default bitmap.
        if (contactImage == null) {
            contactImage = UserInterface.getDefaultContactBitmap();
        }
        photo.setImageBitmap(contactImage);

        // For an unknown contact, the partner number moves to the name line and the number line is
        // cleared, so the number is not shown twice.
        if (contactDataProvider.isValid()) {
            displayName.setText(contactDataProvider.getDisplayName());
            phoneNumber.setText(callData.getPartnerNumber());
        } else {
            displayName.setText(callData.getPartnerNumber());
            phoneNumber.setText("");
        }
    }

    public void updateCallStatus(CallDataProvider callData) {
        // A null call is drawn as IDLE, which still needs the IDLE entry that initialize adds.
        CallDataProvider.CallState callState = (callData != null) ? callData.getCallState() : CallDataProvider.CallState.IDLE;

        AnimationDrawable animation = mappingCallStateToDrawable.get(callState);
        // Stopping first makes start replay the animation from its first frame, because start has
        // no effect on an AnimationDrawable that is already running.
        animation.stop();
        callStatusIcon.setImageDrawable(animation);
        animation.start();

        // Only an IDLE call whose last status counts as an error replaces the contact details,
        // showing the status text as the name, the missed-call icon and the partner number below
        // it. Every other case keeps what updateContact set.
        if ((callData != null) && (callData.getCallState() == CallDataProvider.CallState.IDLE)) {
            if (SipResponseCodes.isErrorResponse(callData.getLastStatus())) {
                displayName.setText(callData.getLastStatusText());
                photo.setImageResource(android.R.drawable.sym_call_missed);
                phoneNumber.setText(callData.getPartnerNumber());
            }
        }
    }

    public void startTimer() {
        timer.start();
    }

    public void pauseTimer() {
        // Pausing and stopping both call timer.stop; they differ only in whether resumeTimer or
        // startTimer is called afterwards.
        timer.stop();
    }

    public void resumeTimer() {
        timer.resume();
    }

    public void stopTimer() {
        timer.stop();
    }

    @Override
    public void onHandlerBasedTimerUpdated(HandlerBasedTimer handlerBasedTimer) {
        // Runs on each tick and formats the total elapsed time. For example, 125000 ms shows as 2
        // minutes 5 seconds in the resource's pattern.
        callTime.setText(dateFormatForElapsedTime.format(handlerBasedTimer.getElapsedTimeInMs()));
    }
}
