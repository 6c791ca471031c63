/*
 * Shows the status of one conversation inside the top animator: the partner's photo, name and
 * number, an animated call-state icon and a running call time. After inflation finds the sub views
 * and creates the timer, initialize must run to build the date format and the icon tables before
 * resetConversation fills the views and registers this view as a conversation listener and, for a
 * single-person conversation, as a call listener. Call and conversation callbacks then drive
 * update, start or stop the timer, and ask the top animator to boost or disable this sub view.
 * Each timer tick redraws the call time from the stored initial duration plus the timer's elapsed
 * time.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator.ConversationStatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Activity.CallManager.CallStateChangeType;
import com.allaza.AGEphone.Activity.CallManager.CallStateListener;
import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.ConversationManager.ConversationStateChangeType;
import com.allaza.AGEphone.Activity.ConversationManager.ConversationStateListener;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactDataProvider;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomTextView;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider.CallState;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView.SubViewType;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView.TopAnimatorSubViewChangeListener;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView.TopAnimatorSubViewChangeType;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.HandlerBasedTimer;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.OnHandlerBasedTimerUpdatedListener;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Also acts as its own timer, sub-view and state listener, so every callback below reads and
 * writes the same view fields.
 */
public class ConversationStatusView extends LinearLayout implements OnHandlerBasedTimerUpdatedListener,
																	TopAnimatorSubViewChangeListener,
																	ConversationStateListener, CallStateListener
{
	private static final String LOG_MODULE = "ConversationStatusView";

	// Sub views
	private ImageView photo;
	private CustomTextView displayName;
	private TextView phoneNumber;
	private ImageView callStatusIcon;
	private TextView callTime;

	// Internal data
	private HandlerBasedTimer timer;
	/**
	 * Created in initialize, so reset, resetConversation and the timer callback must not run
	 * before initialize.
	 */
	private SimpleDateFormat dateFormatForElapsedTime;
	/**
	 * Milliseconds the call had already run before the timer was reset; the displayed time is this
	 * value plus the timer's elapsed time.
	 */
	private long callInitialDuration = 0;
	/**
	 * Source state for the next animation lookup; update replaces it with the new state after
	 * choosing the animation.
	 */
	private CallState lastCallState = CallState.IDLE;

	private Map<CallState, Bitmap> mappingCallStateToBitmap = new HashMap<CallState, Bitmap>();

	/**
	 * Keyed first by the previous call state and then by the new one, so each entry describes a
	 * transition rather than a single state.
	 */
	private Map<CallState, Map<CallState, Integer[]>> mappingCallStateToDrawable = new HashMap<CallState, Map<CallState, Integer[]>>();
	/**
	 * Keyed by the new state only, and used when a transition has no entry or its animation cannot
	 * be loaded.
	 */
	private Map<CallState, Integer> mappingCallStateToDrawableFallback = new HashMap<CallState, Integer>();

	// App data
	private SubViewType subViewType = null;
	private String packageName;

	private boolean isActiveConversation = false;

	public ConversationStatusView(Context context) {
		super(context);
	}

	public ConversationStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		photo = (ImageView)UserInterface.findSubViewWithAssertion(this, R.id.photo);
		displayName = (CustomTextView)UserInterface.findSubViewWithAssertion(this, R.id.DisplayName);
		phoneNumber = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.PhoneNumber);
		callStatusIcon = (ImageView)UserInterface.findSubViewWithAssertion(this, R.id.CallStatusIcon);
		callTime = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.CallTime);

		// Default size for the empty view; it is raised to 20 once contact or error details are
		// shown.
		this.displayName.setTextSize(12);

		this.timer = new HandlerBasedTimer(200);
		// Each tick of this timer ends in onHandlerBasedTimerUpdated below.
		this.timer.setOnHandlerBasedTimerListener(this);
	}

	public void initialize(Context context, SubViewType subViewType)
	{
		this.subViewType = subViewType;

		this.dateFormatForElapsedTime = new SimpleDateFormat(StringFormatter.getString(R.string.time_format_string));
		// The formatter treats a millisecond count as a time after the epoch; in GMT, 65000 ms
		// falls at one minute five seconds past midnight, so the clock fields show the elapsed
		// time without a local offset.
		this.dateFormatForElapsedTime.setTimeZone(TimeZone.getTimeZone("GMT")); // We need this, so we do not display the timezone-shift. We want to display just the date time difference information.
		this.callTime.setText(this.dateFormatForElapsedTime.format(0)); // initial text

		// Mappings from CallStates and their transitions to the images shown for them
		this.mappingCallStateToBitmap.put(CallState.IDLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_idle));
		this.mappingCallStateToBitmap.put(CallState.DIALING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_dialing));
		this.mappingCallStateToBitmap.put(CallState.RINGING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_ringing));
		this.mappingCallStateToBitmap.put(CallState.TALKING, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_talking));
		this.mappingCallStateToBitmap.put(CallState.HOLD, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callstate_hold));

		// An IDLE to IDLE entry lets update run with an unchanged idle state and still find a
		// transition animation.
		addCallStateDrawableMapping(CallState.IDLE, CallState.IDLE, R.drawable.icon_animation_call_idle);
		addCallStateDrawableMapping(CallState.IDLE, CallState.DIALING, R.drawable.icon_ringing);
		addCallStateDrawableMapping(CallState.IDLE, CallState.RINGING, R.drawable.icon_ringing);						// similar to DIALING
		addCallStateDrawableMapping(CallState.DIALING, CallState.TALKING, R.drawable.icon_animation_call_idle_to_talking);
		addCallStateDrawableMapping(CallState.DIALING, CallState.IDLE, R.drawable.icon_animation_call_idle_to_disconnected);
		addCallStateDrawableMapping(CallState.RINGING, CallState.TALKING, R.drawable.icon_animation_call_idle_to_talking);
		addCallStateDrawableMapping(CallState.RINGING, CallState.IDLE, R.drawable.icon_animation_call_idle_to_disconnected);
		addCallStateDrawableMapping(CallState.TALKING, CallState.HOLD, new Integer[] { R.drawable.icon_animation_call_talking_to_hold, R.drawable.icon_animation_call_hold });
		addCallStateDrawableMapping(CallState.TALKING, CallState.IDLE, R.drawable.icon_animation_call_talking_to_disconnected);
		addCallStateDrawableMapping(CallState.HOLD, CallState.TALKING, R.drawable.icon_animation_call_hold_to_talking);
		addCallStateDrawableMapping(CallState.HOLD, CallState.IDLE, R.drawable.icon_animation_call_hold_to_disconnected);

		this.mappingCallStateToDrawableFallback.put(CallState.IDLE, R.drawable.icon_hangup);
		this.mappingCallStateToDrawableFallback.put(CallState.DIALING, R.drawable.icon_ringing);
		this.mappingCallStateToDrawableFallback.put(CallState.RINGING, R.drawable.icon_ringing);
		this.mappingCallStateToDrawableFallback.put(CallState.TALKING, R.drawable.icon_pickup);
		this.mappingCallStateToDrawableFallback.put(CallState.HOLD, R.drawable.icon_hold);

		this.packageName = context.getPackageName();
	}

	private void addCallStateDrawableMapping(CallState sourceState, CallState targetState, Integer drawableId)
	{
		addCallStateDrawableMapping(sourceState, targetState, new Integer[] { drawableId });
	}

	/**
	 * A second registration of the same source and target pair is logged and ignored, so the first
	 * mapping stays in force.
	 */
	private void addCallStateDrawableMapping(CallState sourceState, CallState targetState, Integer[] drawableIds)
	{
		Map<CallState, Integer[]> targetMapping = this.mappingCallStateToDrawable.get(sourceState);

		if (targetMapping == null)
		{
			targetMapping = new HashMap<CallState, Integer[]>();
			this.mappingCallStateToDrawable.put(sourceState, targetMapping);
		}

		if (targetMapping.containsKey(targetState))
		{
			// Notify about conflicts in the mapping
			ManagedLog.e(LOG_MODULE, "Animation mapping %s-%s was applied twice", sourceState.toString(), targetState.toString());
		}
		else
		{
			targetMapping.put(targetState, drawableIds);
		}
	}

	/**
	 * Looks up the transition from sourceState to targetState and loads its first resource as an
	 * animation; if there is no entry or loading throws, it loads the fallback for targetState.
	 * For example, TALKING to DIALING has no entry, so the DIALING fallback is used. The result is
	 * null when both attempts fail.
	 */
	private AnimationDrawable getNextCallStateDrawable(CallState sourceState, CallState targetState, int index)
	{
		AnimationDrawable nextDrawable = null;
		Map<CallState, Integer[]> targetMapping = this.mappingCallStateToDrawable.get(sourceState);

		if (targetMapping != null)
		{
			Integer[] drawableIds = targetMapping.get(targetState);
			if (drawableIds != null)
			{
				try
				{
					nextDrawable = (AnimationDrawable)AGEphone.getContext().getResources().getDrawable(drawableIds[0]);
				}
				catch (Exception ex)
				{
					ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not load animation for state %s (%s)", targetState.toString(), ex.getMessage());
				}
			}
		}

		// Set fallback if needed
		if (nextDrawable == null)
		{
			try
			{
				nextDrawable = (AnimationDrawable)AGEphone.getContext().getResources().getDrawable(this.mappingCallStateToDrawableFallback.get(targetState));
			}
			catch(Exception ex)
			{
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not load fallback animation for state %s (%s)", targetState.toString(), ex.getMessage());
			}
		}

		return nextDrawable;
	}

	/**
	 * Deregisters from both managers; the views and timer are left as they are.
	 */
	public void dispose()
	{
		// Deregister listeners
		ConversationManager.removeConversationStateListener(this);
		CallManager.removeCallStateListener(this);
	}

	/**
	 * Puts the call time label back to the formatted zero value without touching the timer or the
	 * stored initial duration.
	 */
	public void reset()
	{
		this.callTime.setText(this.dateFormatForElapsedTime.format(0));
	}

	/**
	 * Only a SINGLE_PERSON conversation fills the views and registers for call updates; any other
	 * type only registers for conversation updates. Any exception in the single-person path ends
	 * that path silently, and the conversation listener is still added.
	 */
	public void resetConversation(ConversationDataProvider conversationData, boolean isActiveConversation)
	{
		this.isActiveConversation = isActiveConversation;

		switch (conversationData.getConversationType())
		{
		case SINGLE_PERSON:
			boolean initialDataLoadSucceeded = false;

			try
			{
				CallDataProvider callData = conversationData.getCallDataProvider(0);
				ContactDataProvider contactData = ContactAccessor.loadContactInfo(callData.getPartnerNumber());

				Bitmap bitmap = contactData.getPhoto();
				if (bitmap == null)
				{
					bitmap = UserInterface.getDefaultContactBitmap();
				}
				photo.setImageBitmap(bitmap);

				// A valid contact shows its name and the partner number; otherwise the contact's
				// display name is kept and the number line is cleared.
				if ((contactData != null) && (callData != null) && contactData.isValid())
				{
					displayName.setText(contactData.getDisplayName());
					phoneNumber.setText(callData.getPartnerNumber());
					initialDataLoadSucceeded = true;
				}

				if (!initialDataLoadSucceeded)
				{
					displayName.setText(contactData.getDisplayName());
					phoneNumber.setText("");
				}

				displayName.setTextSize(20);

				// Seeds the transition source so the first update animates from the call's present
				// state.
				this.lastCallState = callData.getCallState();

				int initialTime = callData.getConnectDuration();
				// Time since the call data was stamped. For a TALKING or HOLD call with a connect
				// duration of 30000 ms stamped 5000 ms ago, the clock starts at 35000 ms; in other
				// states the adjustment is not added.
				int initialTimerTimeAdjustment = (int)((new Date().getTime()) - callData.getTimestamp());
				if ((callData.getCallState() == CallDataProvider.CallState.HOLD) || (callData.getCallState() == CallDataProvider.CallState.TALKING))
				{
					initialTime += initialTimerTimeAdjustment;
				}
				this.callInitialDuration = initialTime;
				// Resetting the timer here keeps its elapsed time from being added on top of the
				// new initial duration.
				this.timer.reset();
				this.callTime.setText(this.dateFormatForElapsedTime.format(callInitialDuration));

				// register as listener
				CallManager.addCallStateListener(callData.getCallId(), this);
			}
			catch (Exception ex)
			{
			}
			break;
		}

		// register as listener
		ConversationManager.addConversationStateListener(conversationData.getConversationId(), this);
	}

	/**
	 * A null callData is treated as IDLE, so a missing call animates toward the idle state.
	 */
	public void update(CallDataProvider callData)
	{
		CallState callState;
		if (callData != null)
		{
			callState = callData.getCallState();
		}
		else
		{
			callState = CallState.IDLE;
		}

		// Animate call state
		AnimationDrawable animationDrawable = getNextCallStateDrawable(this.lastCallState, callState, 0);

		// Stopping first lets start() run the animation from the beginning, since start() has no
		// effect on an AnimationDrawable that is already running.
		animationDrawable.stop();
		this.callStatusIcon.setImageDrawable(animationDrawable);
		animationDrawable.start();

		// Show the error information if the call ended with an error response
		if ((callData != null) && (callData.getCallState() == CallState.IDLE))
		{
			// Only a call that is now IDLE with an error status replaces the name with the
			// localized SIP response text and the photo with the missed-call icon.
			if (SipResponseCodes.isErrorResponse(callData.getLastStatus()))
			{
				String sipResponseCodeLocalizedText = SipResponseCodes.getSipResponseCodeText(callData.getLastStatus(), callData.getLastStatusText());

				this.displayName.setText(sipResponseCodeLocalizedText);
				this.photo.setImageResource(android.R.drawable.sym_call_missed); // Show missed-call icon
				this.phoneNumber.setText(callData.getPartnerNumber());
				this.displayName.setTextSize(20);
			}
		}

		// Saved last so the next update looks up the transition from this state.
		this.lastCallState = callState;
	}

	public void startTimer()
	{
		this.timer.start();
	}

	public void stopTimer()
	{
		this.timer.stop();
	}

	///////////////////////////////////////////////////////////
	// Timer related callbacks
	@Override
	public void onHandlerBasedTimerUpdated(HandlerBasedTimer timer)
	{
		// Example: an initial duration of 35000 ms plus 2000 ms of timer time shows 37000 ms
		// through the formatter.
		this.callTime.setText(this.dateFormatForElapsedTime.format(this.callInitialDuration + timer.getElapsedTimeInMs()));
	}
	///////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////
	// Listener-handling callbacks
	@Override
	public void topAnimatorSubViewChanged(SubViewType subViewType, TopAnimatorSubViewChangeType changeType) 
	{
		switch (changeType)
		{
		// Other change types are ignored; only deactivation drops both listener registrations.
		case GOT_DEACTIVATED:
			ConversationManager.removeConversationStateListener(this);
			CallManager.removeCallStateListener(this);
			break;
		}
	}
	///////////////////////////////////////////////////////////
	@Override
	public void handleCallStateUpdate(int callId, CallData callData, CallStateChangeType changeType) 
	{
		// Every call change redraws the icon and boosts the sub view; only ESTABLISHED and
		// DISCONNECTED change the timer.
		this.update(callData);
		temporaryBoostPriorityOfView();

		// Update timer
		switch (changeType)
		{
		case ESTABLISHED:
			startTimer();
			break;
		case DISCONNECTED:
			stopTimer();
			break;
		}
	}

	@Override
	public void handleConversationStateUpdate(int conversationId, ConversationData conversationData, ConversationStateChangeType changeType)
	{
		switch (changeType)
		{
		case CREATED:
			this.temporaryBoostPriorityOfView();
			break;
		case MEMBER_ADDED:
			// With more than one member the view no longer follows a single call, so call updates
			// are dropped.
			if (conversationData.getMemberCount() > 1)
			{
				CallManager.removeCallStateListener(this);
			}
			this.temporaryBoostPriorityOfView();
			break;
		case MEMBER_REMOVED:
			if (conversationData.getMemberCount() == 1)
			{
				// Going back to one member registers for call updates again, here without a call
				// id.
				CallManager.addCallStateListener(this);
			}
			this.temporaryBoostPriorityOfView();
			break;
		// Deregisters from both managers before the top animator disables this sub view after a
		// short delay.
		case DELETED:
			CallManager.removeCallStateListener(this);
			ConversationManager.removeConversationStateListener(this);

			// Now is a good time to remove the sub-view
			UserInterface.getTopAnimator().changeSubViewPriorityPostponed(this.subViewType, TopAnimatorView.PRIORITY_DISABLED, TopAnimatorView.DURATION_SHORT);
			break;
		}
	}

	 /**
	  * Picks the active or the background boosted priority from the flag set in resetConversation
	  * and applies it for a short time.
	  */
	 private void temporaryBoostPriorityOfView()
	 {
		 UserInterface.getTopAnimator().temporaryChangeSubViewPriority(this.subViewType, this.isActiveConversation ? TopAnimatorView.PRIORITY_CONVERATION_STATUS_ACTIVE_BOOSTED : TopAnimatorView.PRIORITY_CONVERATION_STATUS_BACKGROUND_BOOSTED, TopAnimatorView.DURATION_SHORT);
	 }
}
