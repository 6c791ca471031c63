/*
 * A dial pad screen that builds a number from key presses, shows it centred or right-aligned
 * depending on its measured width, and plays a short tone when the delete key is pressed.
 * initialize must run after the layout is inflated, before anything else: it resolves every sub
 * view, hands each dial button this view, creates the SoundPool and registers as a conversation
 * listener. dispose undoes the listener and the SoundPool. Hold button state and its progress
 * layer are coupled: disabling shows the layer, and the layer hiding re-enables the button. The
 * conversation view and its show button appear only while more than one conversation exists.
 */
package com.allaza.AGEphone.Activity.UserInterface.Dial;

import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.UserInterface.Helper;
import com.allaza.AGEphone.Activity.UserInterface.TabHostBaseView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.BackgroundProgressLayer;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

/**
 * Main view containing all dial pad buttons.
 */
public class DialView
        extends FrameLayout
        implements SocketViewInterface, Helper.UpdateTextSizeResultHandler, ConversationManager.ConversationStateListener,
        BackgroundProgressLayer.OnBackgroundProgressLayerHideListener {
    /**
     * Tag passed to ManagedLog and ErrorManager so messages from this view can be told apart.
     */
    private static final String LOG_MODULE = "DialView";
    private TextView dialTextView;
    private TextView statusText2; // status info
    private ImageButton dialTextDeleteButton;

    private DialButton dialPadButtonNumber0;
    private DialButton dialPadButtonNumber1;
    private DialButton dialPadButtonNumber2;
    private DialButton dialPadButtonNumber3;
    private DialButton dialPadButtonNumber4;
    private DialButton dialPadButtonNumber5;
    private DialButton dialPadButtonNumber6;
    private DialButton dialPadButtonNumber7;
    private DialButton dialPadButtonNumber8;
    private DialButton dialPadButtonNumber9;
    private DialButton dialPadButtonAsterisk;
    private DialButton dialPadButtonHashmark;
    private DialButton dialPadButtonCall;
    private DialButton dialPadButtonHold;
    /**
     * Shown over the hold button while it is disabled; its hide callback is what turns the button
     * back on.
     */
    private BackgroundProgressLayer dialPadButtonHoldProgressLayer;
    private DialButton dialPadButtonHangUp;

    private ConversationView conversationView;
    private ImageButton buttonShowConversationView;

    /**
     * The digits typed so far. It is the only source for dialTextView's text and for
     * getDialNumber, and initialize resets it to empty.
     */
    private String dialedNumber = "";

    /**
     * Created in initialize and released and set to null in dispose, so it exists only between
     * those two calls.
     */
    SoundPool soundPool;
    /**
     * Per-channel volume on SoundPool's 0 to 1 scale, used for the delete key tone.
     */
    public static final float DTMF_VOLUME = 0.10f;
    /**
     * Ids returned by SoundPool.load, which are the handles SoundPool.play expects.
     */
    int dtmfSoundId, pickupSoundId, hangupSoundId;

    public DialView(
            Context context
    ) {
        super(context);
    }

    public DialView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    /**
     * Every field that refers to a sub view stays null until this runs, so calls such as
     * appendToDialNumber fail before it. Each lookup goes through findSubViewWithAssertion, so a
     * layout without one of these ids is reported here and not later.
     */
    public void initialize(
            final Context context
    ) {
        // Captured so the anonymous touch listener below can reach the outer view's delete method.
        final DialView view = this;
        dialedNumber = "";
        dialTextView = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.DialTextView);
        dialTextView.setPadding(0, 0, 0, 0);
        statusText2 = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.StatusText2);
        dialTextDeleteButton = (ImageButton)UserInterface.findSubViewWithAssertion(this, R.id.DialTextDeleteButton);

        dialPadButtonNumber1 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton1);
        dialPadButtonNumber2 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton2);
        dialPadButtonNumber3 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton3);
        dialPadButtonNumber4 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton4);
        dialPadButtonNumber5 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton5);
        dialPadButtonNumber6 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton6);
        dialPadButtonNumber7 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton7);
        dialPadButtonNumber8 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton8);
        dialPadButtonNumber9 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton9);
        dialPadButtonNumber0 = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButton0);
        dialPadButtonAsterisk = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButtonAsterisk);
        dialPadButtonHashmark = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButtonHashmark);

        dialPadButtonCall = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButtonCall);

        // Hold button and its progress layer are looked up inside their group view, not in the
        // whole dial view.
        View dialButtonHoldGroup = UserInterface.findSubViewWithAssertion(this, R.id.DialButtonHoldGroup);
        dialPadButtonHold = (DialButton)UserInterface.findSubViewWithAssertion(dialButtonHoldGroup, R.id.DialButtonHold);
        dialPadButtonHoldProgressLayer = (BackgroundProgressLayer)UserInterface.findSubViewWithAssertion(dialButtonHoldGroup, R.id.ProgressLayer);
        // Without this registration onBackgroundProgressLayerHide would never run and the hold
        // button would stay disabled.
        dialPadButtonHoldProgressLayer.setOnBackgroundProgressLayerHideListener(this);

        dialPadButtonHangUp = (DialButton)UserInterface.findSubViewWithAssertion(this, R.id.DialButtonHangUp);

        conversationView = (ConversationView)UserInterface.findSubViewWithAssertion(this, R.id.ConversationView);
        buttonShowConversationView = (ImageButton)UserInterface.findSubViewWithAssertion(this, R.id.ConversationViewShowButton);
        buttonShowConversationView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        conversationView.setVisibility(VISIBLE);
                    }
                }
        );
        // Uses INVISIBLE, not GONE, so the button keeps its layout space when there is only one
        // conversation.
        buttonShowConversationView.setVisibility(getConversationViewVisibility());
        conversationView.setVisibility(getConversationViewVisibility());

        dialPadButtonNumber1.initialize(this);
        dialPadButtonNumber2.initialize(this);
        dialPadButtonNumber3.initialize(this);
        dialPadButtonNumber4.initialize(this);
        dialPadButtonNumber5.initialize(this);
        dialPadButtonNumber6.initialize(this);
        dialPadButtonNumber7.initialize(this);
        dialPadButtonNumber8.initialize(this);
        dialPadButtonNumber9.initialize(this);
        dialPadButtonNumber0.initialize(this);
        dialPadButtonAsterisk.initialize(this);
        dialPadButtonHashmark.initialize(this);
        dialPadButtonCall.initialize(this);
        dialPadButtonHold.initialize(this);
        dialPadButtonHangUp.initialize(this);

        dialTextDeleteButton.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(
                            View v,
                            MotionEvent event
                    ) {
                        // Acts on the press itself, so one tap deletes one character. Returning
                        // false leaves the event unconsumed, so the button's own touch handling
                        // still runs.
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            view.deleteLastCharacterFromDialNumber();
                            // Priority 1, loop 0 (play once), rate 0.85 (slightly slower and lower
                            // than the recorded tone).
                            playButtonSound(dtmfSoundId, DTMF_VOLUME, DTMF_VOLUME, 1, 0, 0.85f);
                        }
                        return false;
                    }
                }
        );

        // add sounds
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load works asynchronously, so a play call made before loading finishes may
        // produce no sound.
        dtmfSoundId = soundPool.load(context, R.raw.dtmf, 1);
        pickupSoundId = soundPool.load(context, R.raw.pickup, 1);
        hangupSoundId = soundPool.load(context, R.raw.hangup, 1);

        // The hold button starts without its progress overlay.
        dialPadButtonHoldProgressLayer.setVisibility(GONE, true);

        // From here CREATED and DELETED events refresh the conversation view visibility; dispose
        // removes the listener again.
        ConversationManager.addConversationStateListener(this);
    }

    private int getConversationViewVisibility(
    ) {
        // Example: with 2 conversations this returns VISIBLE; with 0 or 1 it returns INVISIBLE.
        return ConversationManager.getConversationCount() > 1 ?  View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void registerViewHierarchy(
    ) {
        // nothing to do
    }
    /**
     * The null check means a second call skips the release. After dispose, playButtonSound hits a
     * null soundPool in normal ringer mode, and its catch block swallows the resulting exception.
     */
    public void dispose(
    ) {
        ConversationManager.removeConversationStateListener(this);
        conversationView.dispose();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void updateInterface(
    ) {
        // nothing to do
    }

    @Override
    public void onGetFocus(
    ) {
        // nothing to do
    }

    @Override
    public void onLoseFocus(
    ) {
        // nothing to do
    }

    @Override
    public boolean onCreateOptionsMenu(
            Menu menu
    ) {
        TabHostBaseView.addCommonItemsToOptionsMenu(menu);
        return true;
	}

	@Override
    public boolean onOptionsItemSelected(
            MenuItem item
    ) {
		// Returns false because no menu item is handled by this view.
		return false;
	}

    @Override
    public boolean handleBackButtonPressed(
    ) {
        // nothing to do
        return false;
    }

    /**
     * Only id 0 is accepted and has no effect; any other id throws.
     */
    @Override
    public void openSubView(
            int viewId
    ) throws IndexOutOfBoundsException {
        // DialView doesn't have sub views
        switch (viewId) {
            case 0:
                // nothing to do
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Example: dialedNumber "12" plus "3" gives "123". The delete button is made visible only
     * here, on the first character after it was hidden.
     */
    public void appendToDialNumber(
            String stringToAppend
    ) {
        dialedNumber += stringToAppend;
        dialTextView.setText(dialedNumber);
        if (dialTextDeleteButton.getVisibility() == View.INVISIBLE) {
            dialTextDeleteButton.setVisibility(View.VISIBLE);
        }
        updateTextSizeInTextView();
    }

    public void deleteLastCharacterFromDialNumber(
    ) {
        // Guards the empty case, where substring(0, -1) would throw; deleting from an empty number
        // leaves it empty.
        if (dialedNumber.length() > 0) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
        }
        // Redraws the text and hides the delete button once the number is empty.
        updateDialNumber();
    }

    public void deleteDialNumber(
    ) {
        dialedNumber = "";
        updateDialNumber();
    }

    private void updateDialNumber() {
        dialTextView.setText(dialedNumber);
        // This method only hides the button; showing it again is left to appendToDialNumber.
        if (dialedNumber.length() == 0) {
            dialTextDeleteButton.setVisibility(View.INVISIBLE);
        }
        updateTextSizeInTextView();
    }

    public void setDialNumber(
            String newDialNumber
    ) {
        // Do nothing at the moment
    }

    public String getDialNumber(
    ) {
        return dialedNumber;
    }

    public void setStatusText(
            String text
    ) {
        statusText2.setText(text);
    }

    /**
     * Compares the pixel width of the current text with the view width. If the text is wider it is
     * aligned right, otherwise it is centred. Before the first layout getWidth() is 0, so any
     * non-empty text counts as too wide.
     */
    private void updateTextSizeInTextView(
    ) {
        // now we update the gravity to align the text correctly
        Paint paint = dialTextView.getPaint();
        float exactTextWidth = paint.measureText(dialTextView.getText().toString());
        if (exactTextWidth > dialTextView.getWidth()) {
            dialTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            dialTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void handleTextSizeResult(
            float newTextSize,
            boolean doesNotFit
    ) {
        // The size arrives in pixels, so COMPLEX_UNIT_PX applies it without a density conversion.
        dialTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        if (doesNotFit) {
            // we have to correct the alignment to the right
            dialTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // TruncateAt.START drops leading characters behind an ellipsis, which keeps the most
            // recently typed digits visible.
            dialTextView.setEllipsize(TextUtils.TruncateAt.START); // just add ellipsize in case numbers are too long to really fit onto screen
        } else {
            dialTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dialTextView.setEllipsize(null);
        }
    }

    public boolean getHoldButtonEnabledState() {
        return dialPadButtonHold.isEnabled();
    }

    public void setHoldButtonEnabledState(
            boolean enable
    ) {
        // The [HOLD] prefix groups hold-related log lines.
        ManagedLog.d(LOG_MODULE, "[HOLD] setHoldButtonEnabledState(" + enable + ")");
        dialPadButtonHold.setEnabled(enable);
        if (enable) {
            // Enabling hides the overlay. The layer's hide callback then calls setEnabled(true)
            // again, which has no further effect.
            dialPadButtonHoldProgressLayer.hide();
        } else {
            // Disabling shows the progress overlay on top of the greyed-out hold button.
            dialPadButtonHoldProgressLayer.show(30);
        }
    }

    @Override
    public void handleConversationStateUpdate(
            int newConversationId,
            ConversationData newConversationData,
            ConversationManager.ConversationStateChangeType changeType
    ) {
        // Only creation and deletion change the conversation count, so only they re-evaluate
        // visibility; member changes leave the count untouched.
        switch (changeType) {
            case CREATED:
            case DELETED:
                buttonShowConversationView.setVisibility(getConversationViewVisibility());
                conversationView.setVisibility(getConversationViewVisibility());
                break;
            case MEMBER_ADDED:
            case MEMBER_REMOVED:
                break;
            default:
                // Any other change type is reported as a non-fatal internal error and otherwise
                // ignored.
                ErrorManager.handleInternalNotFatalError(LOG_MODULE, "unhandled conversation event encountered");
                break;
        }
    }
    
	@Override
	public int getTabId() {
		return UserInterface.TAB_ID_DIALPAD;
	}

    @Override
    public void onBackgroundProgressLayerHide() {
        // Re-enables the hold button whenever the overlay hides, whichever path triggered the
        // hide.
        dialPadButtonHold.setEnabled(true);
    }

    private void playButtonSound(
            int soundID,
            float leftVolume,
            float rightVolume,
            int priority,
            int loop,
            float rate
    ) {
        try {
            // Sounds play only in normal ringer mode, so the silent and vibrate modes stay quiet.
            // Any exception, such as one from a released SoundPool, is printed and swallowed.
            if (AGEphone.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ) {
                soundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
