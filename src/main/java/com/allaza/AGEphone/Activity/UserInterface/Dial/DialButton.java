/*
 * Implements one key of the phone dial pad as an image button whose role is fixed by its layout
 * id. On inflation the constructors turn the two texture attributes into a pressed/normal drawable
 * and pick one handler by key type. That handler fires on touch down rather than on click. Digit
 * keys append to the owning DialView's number and may send DTMF, while call, hold and hang-up keys
 * check the static state of AccountManager, CallManager, ConversationManager and ServiceConnector
 * before acting. initialize(DialView) must be called before the first press, because every handler
 * and sound reads that view's number field, sound pool and sound ids.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AccountManager;
import com.allaza.AGEphone.Activity.ActivitySipStatus;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.Map;

public class DialButton extends ImageButton
{
    // Button type.
    public enum DialPadButtonType
    {

        /**
         * The first twelve constants are keys that produce a dial character; the last three are
         * call-control keys whose character entry is the empty string.
         */
        BUTTON_NUMBER_1,
        BUTTON_NUMBER_2,
        BUTTON_NUMBER_3,
        BUTTON_NUMBER_4,
        BUTTON_NUMBER_5,
        BUTTON_NUMBER_6,
        BUTTON_NUMBER_7,
        BUTTON_NUMBER_8,
        BUTTON_NUMBER_9,
        BUTTON_NUMBER_0,
        BUTTON_ASTERISK,
        BUTTON_HASHMARK,
        BUTTON_HANGUP,
        BUTTON_HOLD,
        BUTTON_CALL

    }

    /**
     * Owning dial pad, set through initialize(DialView); it supplies the dialed number,
     * hold-button state, sound pool and sound ids used by every handler.
     */
    private DialView dialView;

    // Current button type.


    private DialPadButtonType buttonType;

    /**
     * Resolves a view's layout id to its key type in the constructor. An id missing from this map
     * makes the constructor throw, so each new key needs an entry here as well as an enum
     * constant.
     */
    private static Map<Integer, DialPadButtonType> buttonIdToTypeMapping = new HashMap<Integer, DialPadButtonType>();

    // Value type mapping.


    private static Map<DialPadButtonType, String> buttonTypeToDigitTextMapping;
    /**
     * Tag passed to ManagedLog by the call, hold and hang-up handlers; set in the static
     * initializer.
     */
    private static String logTag;

    public DialButton(final Context context, final AttributeSet attributes)
    {
        super(context, attributes);

        // Both constructors share one setup, so the key type and textures are resolved the same
        // way whether or not a default style is given.
        this.initialize(context, attributes);
    }

    public DialButton(final Context context, final AttributeSet attributes, int defaultStyle)
    {
        super(context, attributes, defaultStyle);

        this.initialize(context, attributes);
    }

    // Initialize
    private void initialize(Context context, AttributeSet attributes)
    {
        // Get custom attributes
        TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.DialButton);
        // Each texture is read twice, as a Drawable to use and as its raw attribute string, so a
        // failed load can name the attribute value in the exception message.
        Drawable texture = array.getDrawable(R.styleable.DialButton_texture);
        Drawable selectedTexture = array.getDrawable(R.styleable.DialButton_selected_texture);
        String textureName = array.getString(R.styleable.DialButton_texture);
        String selectedTextureName = array.getString(R.styleable.DialButton_selected_texture);
        // Recycled only after all four reads, because a TypedArray must not be read once recycled.
        array.recycle();

        // Get button type
        this.buttonType = DialButton.buttonIdToTypeMapping.get(this.getId());

        // Check if button type is valid.
        if (this.buttonType == null)
        {
            throw new RuntimeException();
        }

        if (texture == null)
        {
            throw new RuntimeException(String.format("Could not load provided drawable \"%s\" at attribute \"texture\" for DialButton component", textureName));
        }

        if (selectedTexture == null)
        {
            throw new RuntimeException(String.format("Could not load provided drawable \"%s\" at attribute \"selected_texture\" for DialButton component", selectedTextureName));
        }

        // Load textures
        StateListDrawable buttonDrawable = new StateListDrawable();
        // Both pressed entries map to the selected texture, and the enabled and empty entries map
        // to the normal one. A StateListDrawable uses the first matching set, so the pressed
        // entries must stay ahead of the general ones.
        buttonDrawable.addState(ImageButton.PRESSED_SELECTED_STATE_SET, selectedTexture);
        buttonDrawable.addState(ImageButton.PRESSED_ENABLED_STATE_SET, selectedTexture);
        buttonDrawable.addState(ImageButton.ENABLED_STATE_SET, texture);
        buttonDrawable.addState(ImageButton.EMPTY_STATE_SET, texture);
        setImageDrawable(buttonDrawable);
        setPadding(0, 0, 0, 0);

        // Set up button listeners, depended on the button type.
        OnClickListener onClickListener;

        // The switch only picks which handler to bind. No setOnClickListener call follows, so the
        // chosen listener is reached only through the touch listener below.
        switch (this.buttonType)
        {
        case BUTTON_NUMBER_1:
        case BUTTON_NUMBER_2:
        case BUTTON_NUMBER_3:
        case BUTTON_NUMBER_4:
        case BUTTON_NUMBER_5:
        case BUTTON_NUMBER_6:
        case BUTTON_NUMBER_7:
        case BUTTON_NUMBER_8:
        case BUTTON_NUMBER_9:
        case BUTTON_NUMBER_0:
        case BUTTON_ASTERISK:
        case BUTTON_HASHMARK:
            onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialButton.this.handleDigitButtonPressed();
                }
            };
            break;
        case BUTTON_HANGUP:
            onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialButton.this.handleHangupButtonPressed();
                }
            };
            break;
        case BUTTON_HOLD:
            onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialButton.this.handleHoldButtonPressed();
                }
            };
            break;
        case BUTTON_CALL:
            onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialButton.this.handleCallButtonPressed();
                }
            };
            break;
        default:
            // Every current enum constant has a case, so this is reached only if a constant is
            // added without a handler.
            throw new RuntimeException();
        }

        // Copied into a final local so the anonymous touch listener can capture it.
        final OnClickListener usedOnClickListener = onClickListener;

        OnTouchListener clickDownListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Acting on ACTION_DOWN makes the key respond at the moment of contact, once per
                // touch, since later MOVE and UP events are ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    usedOnClickListener.onClick(view);
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs and shows the pressed texture.
                return false;
            }
        };

        this.setOnTouchListener(clickDownListener);
    }


    /*
     * Static initializer. Used to initialize the static maps for the id to
     * type and type to value mappings.
     */

    static
    {
        // Runs once at class initialization, before any constructor, so both maps are full when
        // the first button is inflated.
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton1, DialPadButtonType.BUTTON_NUMBER_1);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton2, DialPadButtonType.BUTTON_NUMBER_2);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton3, DialPadButtonType.BUTTON_NUMBER_3);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton4, DialPadButtonType.BUTTON_NUMBER_4);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton5, DialPadButtonType.BUTTON_NUMBER_5);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton6, DialPadButtonType.BUTTON_NUMBER_6);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton7, DialPadButtonType.BUTTON_NUMBER_7);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton8, DialPadButtonType.BUTTON_NUMBER_8);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton9, DialPadButtonType.BUTTON_NUMBER_9);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButton0, DialPadButtonType.BUTTON_NUMBER_0);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButtonAsterisk, DialPadButtonType.BUTTON_ASTERISK);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButtonHashmark, DialPadButtonType.BUTTON_HASHMARK);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButtonHangUp, DialPadButtonType.BUTTON_HANGUP);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButtonHold, DialPadButtonType.BUTTON_HOLD);
        DialButton.buttonIdToTypeMapping.put(R.id.DialButtonCall, DialPadButtonType.BUTTON_CALL);

        DialButton.buttonTypeToDigitTextMapping = new HashMap<DialPadButtonType, String>();
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_1, "1");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_2, "2");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_3, "3");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_4, "4");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_5, "5");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_6, "6");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_7, "7");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_8, "8");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_9, "9");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_NUMBER_0, "0");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_ASTERISK, "*");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_HASHMARK, "#");
        // Control keys map to an empty string; their handlers never read this map.
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_HANGUP, "");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_HOLD, "");
        DialButton.buttonTypeToDigitTextMapping.put(DialPadButtonType.BUTTON_CALL, "");

        DialButton.logTag = "DialButton";
    }


    public void initialize(DialView dialView)
    {
        // Must be called before the first press, since the handlers and sound methods read
        // dialView without a null check.
        this.dialView = dialView;
    }

    // Button handler.


    private void handleDigitButtonPressed()
    {
        // Sound and dial-field update happen on every digit press. DTMF is sent only when a call
        // is active, past dialing and ringing, and the first call data of the active conversation
        // is not on hold. For example, pressing 5 during an established unheld call appends "5"
        // and sends "5"; the same press while ringing only appends it.
        this.playDtmfButtonSound();
        String dtmfDigit = DialButton.buttonTypeToDigitTextMapping.get(this.buttonType);
        this.dialView.appendToDialNumber(dtmfDigit);

        if (CallManager.isCallActive() && !CallManager.isCallDialing() && !CallManager.isCallRinging())
        {
            if (ConversationManager.getActiveConversation() == null)
            {
                // A missing conversation or call data is only reported by printing a stack trace;
                // the digit stays in the field and nothing is sent.
                Error e = new Error("NullPointer exception caught (no active conversation). This should not happen!");
                e.printStackTrace();
            }
            else if (ConversationManager.getActiveConversation().getCallData(0) == null)
            {
                Error e = new Error("NullPointer exception caught (no call data). This should not happen!");
                e.printStackTrace();
            }
            else
            {
                if (!ConversationManager.getActiveConversation().getCallData(0).isHold())
                    CallManager.sendDTMF(dtmfDigit);
            }
        }
    }

    /**
     * Chooses among accept, second call, first call or reconnect. With an account connected and no
     * real call active, a ringing call is accepted, and a busy unheld conversation is left alone.
     * Otherwise a non-empty dial field starts another call, and with no call active the dial field
     * is dialed directly. The dial field is cleared on every connected path.
     */
    private void handleCallButtonPressed()
    {
        ManagedLog.v(logTag, "handleCallButtonPressed() start.");

        // Check Sip is ready and no real call is active.
        if (AccountManager.isConnectedToAccount() && !ServiceConnector.getRealCallIsActive())
        {
            // Check for an active call.
            if (CallManager.isCallActive())
            {
                ManagedLog.v(logTag, "handleCallButtonPressed() is Call Active.");

                // Incoming Call, ringing.
                if (CallManager.isCallRinging())
                {
                    // Accept Call
                    ManagedLog.v(logTag, "handleCallButtonPressed() Accept incoming call.");
                    this.playCallButtonPickupSound();
                    CallManager.acceptCall();
                }
                else if (!ConversationManager.getActiveConversation().isHold() && ConversationManager.getActiveConversation().isBusy())
                {
                    // active call not on hold > no action
                    ManagedLog.v(logTag, "handleCallButtonPressed() call active > no action.");
                }
                else
                {
                    ManagedLog.v(logTag, "handleCallButtonPressed() isHold and not isBusy.");
                    // Dial field contains a number.
                    if (this.dialView.getDialNumber().length() > 0)
                    {
                        // Call second number.
                        ManagedLog.v(logTag, "handleCallButtonPressed() Dial new number.");
                        this.playCallButtonPickupSound();
                        // The number is read before the field is cleared, so the call uses what
                        // the user typed.
                        String calledAddress = this.dialView.getDialNumber();
                        this.dialView.deleteDialNumber();

                        // A failed call is reported only by a printed stack trace, and the field
                        // is already empty by then.
                        if (!CallManager.call(calledAddress))
                        {
                            Error e = new Error("Could not make call");
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ManagedLog.v(logTag, "handleCallButtonPressed() Dial no number. > no action");
                    }
                }
                // Runs after every active-call branch, including accepting a ringing call, so
                // leftover digits never carry into the next action.
                this.dialView.deleteDialNumber();
            }
            else
            {
                this.playCallButtonPickupSound();
                String calledAddress = this.dialView.getDialNumber();

                ManagedLog.v(logTag, "handleCallButtonPressed() We are outside of a call. calledAddress:" + calledAddress);
                // The field is cleared before dialing, so it is empty whether or not
                // CallManager.call succeeds.
                this.dialView.deleteDialNumber();

                if (!CallManager.call(calledAddress))
                {
                    Error e = new Error("Could not make call");
                    e.printStackTrace();
                }
            }
        }
        else
        {
            ManagedLog.v(logTag, "handleCallButtonPressed() is not connected or Real Call is Active.");
            // The disabled sound always plays here. A restart is attempted only when the account
            // is ready but not connected and no real call is active, so pressing call during a
            // real call gives only the sound.
            this.playDisabledButtonSound();
            // try reconnect to sip stack.
            if (AccountManager.isReady() && !AccountManager.isConnectedToAccount() && !ServiceConnector.getRealCallIsActive())
            {
                ManagedLog.v(logTag, "handleCallButtonPressed() restartSipLibrary.");
                ServiceConnector.restartSipLibrary();
            }
        }
    }

    /**
     * Hold acts only during an answered call with a connected account and no real call active;
     * dialing or ringing counts as disabled. Even then, DialView's hold-button state can block it,
     * which logs a warning without any sound. Otherwise CallManager toggles hold on the current
     * call.
     */
    private void handleHoldButtonPressed()
    {
        // Check Sip is active and incoming call is off.
        if (!AccountManager.isConnectedToAccount() || !CallManager.isCallActive() || ServiceConnector.getRealCallIsActive() || CallManager.isCallDialing() || CallManager.isCallRinging())
        {
            ManagedLog.d(logTag, "handleHoldButtonPressed() button disabled");
            this.playDisabledButtonSound();
        }
        else
        {
            if (this.dialView.getHoldButtonEnabledState() == false)
            {
            	ManagedLog.w(logTag, "handleHoldButtonPressed() button blocked");
            }
            else
            {
            	ManagedLog.d(logTag, "handleHoldButtonPressed() button active");
                this.playHoldButtonSound(); // Play sound .
                CallManager.holdOrUnholdCall(); // Hold Event.
            }
        }
    }

    /**
     * The dial field is cleared and the call status logged on every press, before any check. With
     * a connected account and an active call, a dialing or established call is hung up and a
     * ringing one rejected. An active call in none of these states gets only the hang-up sound.
     */
    private void handleHangupButtonPressed()
    {
        this.dialView.deleteDialNumber();
        ActivitySipStatus.getCallStatus().PrintToLog();

        if (AccountManager.isConnectedToAccount() && CallManager.isCallActive())
        {
            this.playHangupButtonSound();

            if (CallManager.isCallDialing() || CallManager.isCallEstablished())
                CallManager.hangUpCall();
            else if (CallManager.isCallRinging())
                CallManager.rejectCall();
        }
        else
        {
            this.playDisabledButtonSound();
        }
    }

    private void playCallButtonPickupSound()
    {
        // Pickup, digit and hold feedback all play the DTMF sample at DialView.DTMF_VOLUME on both
        // channels, priority 1, loop 0 (play once) and rate 1.
        this.playButtonSound(this.dialView.dtmfSoundId, DialView.DTMF_VOLUME, DialView.DTMF_VOLUME, 1, 0, 1f);
    }

    private void playDtmfButtonSound()
    {
        this.playButtonSound(this.dialView.dtmfSoundId, DialView.DTMF_VOLUME, DialView.DTMF_VOLUME, 1, 0, 1f);
    }

    private void playHoldButtonSound()
    {
        this.playButtonSound(this.dialView.dtmfSoundId, DialView.DTMF_VOLUME, DialView.DTMF_VOLUME, 1, 0, 1f);
    }

    private void playDisabledButtonSound()
    {
        // Same sample at rate 0.5, the lowest SoundPool accepts, so the disabled tone plays lower
        // and slower than a normal key press.
        this.playButtonSound(this.dialView.dtmfSoundId, DialView.DTMF_VOLUME, DialView.DTMF_VOLUME, 1, 0, 0.5f);
    }

    private void playHangupButtonSound()
    {
        // Hang-up uses its own sample at a fixed 0.10 volume instead of DialView.DTMF_VOLUME.
        this.playButtonSound(this.dialView.hangupSoundId, 0.10f, 0.10f, 1, 0, 1f);
    }

    private void playButtonSound(int soundID, float leftVolume, float rightVolum, int priority, int loop, float rate)
    {
        try
        {
            // Sounds play only in normal ringer mode, so silent and vibrate modes mute key
            // feedback.
            if (AGEphone.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            {
                this.dialView.soundPool.play(soundID, leftVolume, rightVolum, priority, loop, rate);
            }
        }
        catch (Exception ex)
        {
            // Any failure from the audio manager or sound pool is printed and swallowed, so it
            // never aborts the handler that asked for the sound.
            ex.printStackTrace();
        }
    }
}
