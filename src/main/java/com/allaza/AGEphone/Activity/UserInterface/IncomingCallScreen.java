package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.ActivityBroadcastReceiver;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactInfo;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Helper.CustomIntentHandlerCollection;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;
import com.allaza.AGEphone.R;

/**
 * Implements the incoming layout
 */
public class IncomingCallScreen extends LinearLayout
        implements CustomIntentHandlerCollection.CustomIntentHandler, Runnable {

    private final static String LOG_MODULE = "IncomingCallScreen";

    /**
     * Pending auto-close after a disconnect. It is non-null only while a delayed run() is posted,
     * and it is cleared when the screen closes or a new incoming call arrives.
     */
    private Handler closeActivityTimer = null;

    /**
     * Constructor
     */
    public IncomingCallScreen(Context context) {
        super(context);
    }

    /**
     * Constructor used when instantiating the widget object from an XML resource
     */
    public IncomingCallScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this class to receive (and be called back for) intents related to the incoming call
     */
    @Override
    public void onFinishInflate() {
        // This registration is undone in closeScreen(). Every exit path (answer, decline, unlock,
        // missing call data, auto-close) goes through it.
        ActivityBroadcastReceiver.addCustomIntentHandler(this);

        // initialize widgets
        widgetCallState = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.CallStateText);
        widgetContactImage = (ImageView) UserInterface.findSubViewWithAssertion(this, R.id.ContactPicture);
        widgetContactName = (TextView) UserInterface.findSubViewWithAssertion(this, R.id.ContactName);
        widgetUnlockAndAcceptBar = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewAcceptBar);
        widgetUnlockAndDeclineCall = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewDeclineBar);
        widgetUnlock = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewUnlockBar);

        widgetCallState.setText(StringFormatter.getString(R.string.call_incoming));

        // The number is read from the intent that launched the activity. The screen shows that
        // call until an incoming-call event refreshes it.
        String phoneNumber = AGEphone.instance.getIntent().getStringExtra("incomingCallExtraPhoneNumber");
        if (phoneNumber == null) {
            // there was an error accessing the call data, close this layout
            ErrorManager.handleInternalNotFatalError(LOG_MODULE,
                    String.format("Error accessing call data for incoming call"));
            closeScreen();
        } else {
            // update icon and phone number
            ContactInfo contactInfo = ContactAccessor.loadContactInfo(phoneNumber);
            Bitmap photo = contactInfo.getPhoto();
            if (photo == null) {
                photo = UserInterface.getDefaultContactBitmap();
            }
            widgetContactImage.setImageBitmap(photo);

            String partnerName = contactInfo.getDisplayName();
            // A contact that is not valid, or whose display name is null or empty, is shown by its
            // raw number instead.
            if (contactInfo.isValid() && (partnerName != null) && (partnerName.length() > 0)) {
                widgetContactName.setText(partnerName);
            } else {
                widgetContactName.setText(phoneNumber);
            }

            widgetUnlockAndAcceptBar.setScreenlockSliderTriggerHandler(
                    new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                        @Override
                        public void handleSliderTriggered() {
                            handleAnswerCall();
                        }
                    }
            );
            widgetUnlockAndDeclineCall.setScreenlockSliderTriggerHandler(
                    new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                        @Override
                        public void handleSliderTriggered() {
                            handleDeclineCall();
                        }
                    }
            );
            widgetUnlock.setScreenlockSliderTriggerHandler(
                    new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                        @Override
                        public void handleSliderTriggered() {
                            handleUnlockScreen();
                        }
                    }
            );
        }
    }

    /**
     * The call is accepted before the handler and timer are removed. The layout is swapped last,
     * so this view stops receiving intents before it is replaced.
     */
    private void handleAnswerCall() {
        CallManager.acceptCall();
        closeScreen();
        switchLayout();
    }

    /**
     * Declining finishes the whole activity. Answering and unlocking only switch the layout.
     */
    private void handleDeclineCall() {
        CallManager.rejectCall();
        closeActivity();
    }

    private void handleUnlockScreen() {
        closeScreen();
        switchLayout();
    }

    /**
     * A null timer is skipped, so this can run more than once. Removing the callbacks keeps a
     * pending run() from finishing the activity later.
     */
    private void closeScreen() {
        ActivityBroadcastReceiver.removeCustomIntentHandler(this);
        if (this.closeActivityTimer != null) {
            this.closeActivityTimer.removeCallbacks(this);
            this.closeActivityTimer = null;
        }
    }

    /**
     * Cancels any pending auto-close before finishing, so run() cannot fire after finish().
     */
    private void closeActivity() {
        closeScreen();
        AGEphone.instance.finish();
    }

    /**
     * Before UserInterface has finished initializing, the loading screen is shown instead. It sets
     * the root view itself once loading completes.
     */
    private void switchLayout() {
        if (UserInterface.hasInitializationFinished()) {
            AGEphone.instance.setContentView(UserInterface.getRootView());
        } else {
            UserInterface.changeVisibleLayout(R.layout.loading_screen);
        }
    }

    /**
     * Called by the activity indicating that an Intent came in that needs to be handled
     * Here we listen to ON_CALL_INCOMING events to refresh the incoming call GUI, and to ON_CALL_DISCONNECTED
     * events to make sure that the incoming call GUI is cleared and to close the activity if the user has not
     * done anything meanwhile
     */
    @Override
    public boolean handleIntent(Intent intent) {
        // The event type arrives as a serialized enum extra.
        MessagingTypes.EventType eventType =
                (MessagingTypes.EventType) intent.getSerializableExtra("");

        switch (eventType) {
            case EVENT_ON_CALL_INCOMING: {
                // A new incoming call cancels the auto-close left by an earlier disconnect, so the
                // activity is not finished under the new call.
                if (this.closeActivityTimer != null) {
                    this.closeActivityTimer.removeCallbacks(this);
                    this.closeActivityTimer = null;
                }

                widgetCallState.setText(StringFormatter.getString(R.string.call_incoming));

                // Shows again the sliders that a disconnect made invisible.
                widgetUnlockAndAcceptBar.setVisibility(VISIBLE);
                widgetUnlockAndDeclineCall.setVisibility(VISIBLE);

                // update icon and phone number
                CallStatus callStatus = CallStatus.readFromIntent(intent);
                int callId = MessagingSystem.getInt(intent, "callId");

                CallData data = callStatus.getData(callId);
                if (data == null) {
                    // there was an error accessing the call data, close this layout
                    ErrorManager.handleInternalNotFatalError(LOG_MODULE,
                            String.format("Error accessing call data for incoming call"));
                    closeScreen();
                    // On this path the sliders stay visible but the view no longer receives
                    // intents.
                    return false;
                }

                ContactInfo contactInfo = ContactAccessor.loadContactInfo(data.getPartnerNumber());
                Bitmap photo = contactInfo.getPhoto();
                if (photo == null) {
                    photo = UserInterface.getDefaultContactBitmap();
                }
                widgetContactImage.setImageBitmap(photo);

                String partnerName = contactInfo.getDisplayName();
                if ((partnerName != null) && (partnerName.length() > 0)) {
                    widgetContactName.setText(partnerName);
                } else {
                    // no name found
                    widgetContactName.setText(data.getPartnerNumber());
                }
            }
            break;
            case EVENT_ON_CALL_DISCONNECTED:
                // initialize invisible gui elements for an idle state
                widgetUnlockAndAcceptBar.setVisibility(INVISIBLE);
                widgetUnlockAndDeclineCall.setVisibility(INVISIBLE);

                // automatically close this activity in five seconds
                this.closeActivityTimer = new Handler();
                // new Handler() binds to the looper of the thread calling handleIntent. After 5000
                // ms (five seconds) run() finishes the activity, unless an incoming call or a user
                // action cancels it first.
                this.closeActivityTimer.postDelayed(this, 5000);

                widgetCallState.setText(StringFormatter.getString(R.string.call_disconnected));
                break;
            default:
                break;
        }

        // Returns false for every event type.
        return false;
    }

    /**
     * Runnable callback for closing the entire activity after the incoming call has disconnected
     */
    @Override
    public void run() {
        // Reached only through the delayed post from the disconnect branch.
        closeActivity();
    }

    /**
     * Private class members
     */
    private TextView widgetCallState;
    private ImageView widgetContactImage;
    private TextView widgetContactName;
    private ScreenlockViewSliderBar widgetUnlockAndAcceptBar;
    private ScreenlockViewSliderBar widgetUnlockAndDeclineCall;
    private ScreenlockViewSliderBar widgetUnlock;
}
