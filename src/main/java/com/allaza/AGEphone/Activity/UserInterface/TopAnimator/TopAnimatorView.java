/*
 * Decides which of six stacked status panels the top bar shows. Each panel type has an integer
 * priority, and any value above PRIORITY_DISABLED puts it on subViewTypeStack. The stack is kept
 * sorted in ascending order, and rearrangeViews displays its last entry. Timed boosts are done
 * with a Handler per type: the handler posts a runnable that later restores a stored base
 * priority. Incoming conversation data is routed to either ACTIVE_CONVERSATION_STATUS or
 * BACKGROUND_CONVERSATION_STATUS_UPDATE1, and each priority step notifies the listeners registered
 * for that type.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivitySipStatus;
import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationAccountStatus;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.UserInterface.AnimationRepository;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomViewAnimator;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.ConversationStatus.ConversationStatusView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.GenericMappedChangeListenerCollection;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TopAnimatorView extends CustomViewAnimator implements Runnable {
	private static final String LOG_MODULE = "TopAnimatorView";

	/**
	 * Durations in milliseconds, as passed to Handler.postDelayed by the temporary priority
	 * methods.
	 */
	public static final int DURATION_LONG = 20000;
	public static final int DURATION_MID = 10000;
	public static final int DURATION_SHORT = 5000;
	public static final int DURATION_DEFAULT = DURATION_SHORT;
	
	/**
	 * Any priority at or below this value takes a panel off the stack; a higher value wins the
	 * display.
	 */
	public static final int PRIORITY_DISABLED = -1;
	
	public static final int PRIORITY_PREDICTION_DEFAULT = PRIORITY_DISABLED;
	
	/**
	 * Only the relative order of these defaults matters: account 30 < ads 35 < active conversation
	 * 40 < background boost 45 < active boost 57 < account boost 60.
	 */
	public static final int PRIORITY_ADS_DEFAULT = 35;

	public static final int PRIORITY_ACCOUNT_STATUS_DEFAULT = 30;
	public static final int PRIORITY_ACCOUNT_STATUS_BOOSTED = 60;
	
	public static final int PRIORITY_CONVERATION_STATUS_BACKGROUND_DEFAULT = PRIORITY_DISABLED;
	public static final int PRIORITY_CONVERATION_STATUS_BACKGROUND_BOOSTED = 45;

	public static final int PRIORITY_CONVERATION_STATUS_ACTIVE_DEFAULT = 40;
	public static final int PRIORITY_CONVERATION_STATUS_ACTIVE_BOOSTED = PRIORITY_ACCOUNT_STATUS_BOOSTED - 3; // below PRIORITY_ACCOUNT_STATUS_BOOSTED
	
	/**
	 * Content views, each found inside the matching TopAnimatorSubView wrapper below.
	 */
	private AdAnimator adAnimator;
	private AccountStatusView accountStatusView;
	private ConversationStatusView activeConversationStatusView;
	private ConversationStatusView backgroundConversationStatusUpdateView1;
	private ConversationStatusView backgroundConversationStatusUpdateView2;
	private PredictionView predicitionView;

	/**
	 * Wrappers that are direct children of this animator; their child index is what
	 * setDisplayedChild receives.
	 */
	private TopAnimatorSubView subViewAdAnimator;
	private TopAnimatorSubView subViewAccountStatusView;
	private TopAnimatorSubView subViewActiveConversationStatusView;
	private TopAnimatorSubView subViewBackgroundConversationStatusUpdateView1;
	private TopAnimatorSubView subViewBackgroundConversationStatusUpdateView2;
	private TopAnimatorSubView subViewPredicitionView;
	
	/**
	 * Filled once in onFinishInflate for every SubViewType; a missing entry aborts inflation.
	 */
	private Map<SubViewType, TopAnimatorSubView> mappingSubViewTypeToView = new HashMap<SubViewType, TopAnimatorSubView>();
	/**
	 * Current effective priority, including any active temporary boost; every type has an entry
	 * from onFinishInflate on.
	 */
	private Map<SubViewType, Integer> mappingSubViewTypeToPriority = new HashMap<SubViewType, Integer>();
	/**
	 * Child index of each type's wrapper, used by rearrangeViews to switch the displayed child.
	 */
	private Map<SubViewType, Integer> mappingSubViewTypeToChildId = new HashMap<SubViewType, Integer>();
	/**
	 * Time of the last priority change, used to break ties in the comparator and in
	 * getNextConversationStatusSubViewType.
	 */
	private Map<SubViewType, Long> mappingSubViewTypeToLastUpdateTime = new HashMap<SubViewType, Long>();
	/**
	 * Holds only enabled types, sorted ascending by the comparator, so getLast is the panel to
	 * display.
	 */
	private LinkedList<SubViewType> subViewTypeStack = new LinkedList<SubViewType>();
	/**
	 * Pending restore state per type: handler, runnable and the priority to restore. Entries are
	 * added and removed together by the temporary and remove methods.
	 */
	private Map<SubViewType, Handler> delayedPriorityHandlers = new HashMap<SubViewType, Handler>();
	private Map<SubViewType, Runnable> delayedPriorityRunnables = new HashMap<SubViewType, Runnable>();
	private Map<SubViewType, Integer> delayedPriorityChangeBasePriorities = new HashMap<SubViewType, Integer>(); 

	/**
	 * Interface to listen for priority and activation changes of a sub view
	 *
	 */
	public interface TopAnimatorSubViewChangeListener {
		public void topAnimatorSubViewChanged(SubViewType subViewType, TopAnimatorSubViewChangeType changeType);
	}
	/**
	 * Listeners keyed by sub view type; set to null by dispose, after which no priority method may
	 * run.
	 */
	private GenericMappedChangeListenerCollection<SubViewType, TopAnimatorSubViewChangeListener, TopAnimatorSubViewChangeType> subViewChangeListeners;
	
	public enum SubViewType{
		ADS,
		PREDICITION,
		ACCOUNT_STATUS,
		ACTIVE_CONVERSATION_STATUS,
		BACKGROUND_CONVERSATION_STATUS_UPDATE1,
		BACKGROUND_CONVERSATION_STATUS_UPDATE2;
	}
	
	public enum TopAnimatorSubViewChangeType{
		PRIORITY_CHANGED,
		GOT_DEACTIVATED,
		GOT_ACTIVATED;
	}
	
	/**
	 * Orders by priority, then by last update time, oldest first. Example: ADS 35 vs
	 * ACCOUNT_STATUS 30 gives 5, so ADS sorts later and is shown.
	 */
	private Comparator<SubViewType> subViewTypeComparator = new Comparator<SubViewType>(){
		@Override
		public int compare(SubViewType subViewType1, SubViewType subViewType2) {
			int res = mappingSubViewTypeToPriority.get(subViewType1) - mappingSubViewTypeToPriority.get(subViewType2);
			if (res != 0) {
				return res;
			} else {
				// Equal priorities: the more recently changed type sorts later and therefore ends
				// up on top.
				return (int)(mappingSubViewTypeToLastUpdateTime.get(subViewType1) - mappingSubViewTypeToLastUpdateTime.get(subViewType2));
			}
			
		}
	};
	
	/**
	 * Slide animations measured in own height: move up goes from 0 to -1, move down comes in from
	 * -1 to 0, and static stays put; each lasts one second.
	 */
	private TranslateAnimation animationMoveUp;
	private TranslateAnimation animationMoveDown;
	private TranslateAnimation animationStatic;
	
	/**
	 * Captured in initialize; stays false until then.
	 */
	private boolean showAdView;
	
	public TopAnimatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Wires all lookups, then runs the initial priority setup. subViewChangeListeners must exist
	 * before the first changeSubViewPriority call, because that call notifies listeners.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		subViewChangeListeners = new GenericMappedChangeListenerCollection<SubViewType, TopAnimatorSubViewChangeListener, TopAnimatorSubViewChangeType>();

		subViewAdAnimator = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.AdAnimatorSubView);
		subViewAccountStatusView = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.AccountStatusSubView);
		subViewActiveConversationStatusView = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.ActiveConversationStatusSubView);
		subViewBackgroundConversationStatusUpdateView1 = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.BackgroundConversationStatusUpdateView1);
		subViewBackgroundConversationStatusUpdateView2 = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.BackgroundConversationStatusUpdateView2);
		subViewPredicitionView = (TopAnimatorSubView)UserInterface.findSubViewWithAssertion(this, R.id.PredictionSubView);
		
		adAnimator = (AdAnimator)UserInterface.findSubViewWithAssertion(subViewAdAnimator, R.id.AdAnimator);
		accountStatusView = (AccountStatusView)UserInterface.findSubViewWithAssertion(subViewAccountStatusView, R.id.AccountStatusView);
		activeConversationStatusView = (ConversationStatusView)UserInterface.findSubViewWithAssertion(subViewActiveConversationStatusView, R.id.ConversationStatusView);
		backgroundConversationStatusUpdateView1 = (ConversationStatusView)UserInterface.findSubViewWithAssertion(subViewBackgroundConversationStatusUpdateView1, R.id.ConversationStatusView);
		backgroundConversationStatusUpdateView2 = (ConversationStatusView)UserInterface.findSubViewWithAssertion(subViewBackgroundConversationStatusUpdateView2, R.id.ConversationStatusView);
		predicitionView = (PredictionView)UserInterface.findSubViewWithAssertion(subViewPredicitionView, R.id.PredictionView);

		mappingSubViewTypeToView.put(SubViewType.ADS, subViewAdAnimator);
		mappingSubViewTypeToView.put(SubViewType.ACCOUNT_STATUS, subViewAccountStatusView);
		mappingSubViewTypeToView.put(SubViewType.ACTIVE_CONVERSATION_STATUS, subViewActiveConversationStatusView);
		mappingSubViewTypeToView.put(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1, subViewBackgroundConversationStatusUpdateView1);
		mappingSubViewTypeToView.put(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE2, subViewBackgroundConversationStatusUpdateView2);
		mappingSubViewTypeToView.put(SubViewType.PREDICITION, subViewPredicitionView);
		
		Map<TopAnimatorSubView, View> mappingSubViewToContentView = new HashMap<TopAnimatorSubView, View>();
		mappingSubViewToContentView.put(subViewAdAnimator, adAnimator);
		mappingSubViewToContentView.put(subViewAccountStatusView, accountStatusView);
		mappingSubViewToContentView.put(subViewActiveConversationStatusView, activeConversationStatusView);
		mappingSubViewToContentView.put(subViewBackgroundConversationStatusUpdateView1, backgroundConversationStatusUpdateView1);
		mappingSubViewToContentView.put(subViewBackgroundConversationStatusUpdateView2, backgroundConversationStatusUpdateView2);
		mappingSubViewToContentView.put(subViewPredicitionView, predicitionView);
		
		Map<TopAnimatorSubView, Integer> mappingViewToChildId = new HashMap<TopAnimatorSubView, Integer>();
		// Child index is the position among this view's children; only the six wrappers are
		// recorded.
		for (int i = 0; i < getChildCount(); i++) {
			View currentView = getChildAt(i);
			if (mappingSubViewToContentView.containsKey(currentView)) {
				mappingViewToChildId.put((TopAnimatorSubView)currentView, i);
			}
		}
		
		long currentTime = System.currentTimeMillis();
		// Every type must map to a wrapper that is also a direct child; otherwise inflation fails
		// with a RuntimeException.
		for (SubViewType subViewType : TopAnimatorView.SubViewType.values()) {
			TopAnimatorSubView subView = mappingSubViewTypeToView.get(subViewType);
			if (subView == null) {
				throw new RuntimeException();
			}
			Integer childId = mappingViewToChildId.get(subView);
			if (childId == null) {
				throw new RuntimeException();
			}
			
			mappingSubViewTypeToChildId.put(subViewType, childId);
			mappingSubViewTypeToLastUpdateTime.put(subViewType, currentTime);
		}

		// initialize all views as disabled 
		mappingSubViewTypeToPriority.put(SubViewType.ADS, PRIORITY_DISABLED);
		// Pre-filling with PRIORITY_DISABLED is required because changeSubViewPriority unboxes the
		// previous value, and a missing entry would throw. It also makes the following calls count
		// as disabled-to-enabled transitions.
		mappingSubViewTypeToPriority.put(SubViewType.ACCOUNT_STATUS, PRIORITY_DISABLED);
		mappingSubViewTypeToPriority.put(SubViewType.ACTIVE_CONVERSATION_STATUS, PRIORITY_DISABLED);
		mappingSubViewTypeToPriority.put(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1, PRIORITY_DISABLED);
		mappingSubViewTypeToPriority.put(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE2, PRIORITY_DISABLED);
		mappingSubViewTypeToPriority.put(SubViewType.PREDICITION, PRIORITY_DISABLED);
		
		// set their initial priorities
		changeSubViewPriority(SubViewType.ADS, PRIORITY_ADS_DEFAULT, false);
		changeSubViewPriority(SubViewType.ACCOUNT_STATUS, PRIORITY_ACCOUNT_STATUS_DEFAULT, false);
		changeSubViewPriority(SubViewType.ACTIVE_CONVERSATION_STATUS, PRIORITY_DISABLED, false);
		changeSubViewPriority(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1, PRIORITY_DISABLED, false);
		changeSubViewPriority(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE2, PRIORITY_DISABLED, false);
		changeSubViewPriority(SubViewType.PREDICITION, PRIORITY_DISABLED, false);
		
		// The calls above skip sorting, so sorting happens once here. Result: [ACCOUNT_STATUS 30,
		// ADS 35], so ADS is displayed, and the stack is not empty when rearrangeViews calls
		// getLast.
		Collections.sort(subViewTypeStack, subViewTypeComparator);
		rearrangeViews();
		
		// Relative to own height, so moving up shifts by exactly one panel height.
		animationMoveUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animationMoveUp.setDuration(1000);
		animationMoveDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animationMoveDown.setDuration(1000);
		animationStatic = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animationStatic.setDuration(1000);
	}
	
	/**
	 * Must run after inflation. Registers the three conversation views as listeners for their own
	 * type only, so each receives just its own priority and activation events.
	 */
	public void initialize(Context iniContext){
		showAdView = AGEphoneProfile.showAds();
		
		adAnimator.initialize(iniContext, this);
		accountStatusView.initialize(iniContext);
		activeConversationStatusView.initialize(iniContext, SubViewType.ACTIVE_CONVERSATION_STATUS);
		addSubViewChangeListener(SubViewType.ACTIVE_CONVERSATION_STATUS, activeConversationStatusView);
		
		backgroundConversationStatusUpdateView1.initialize(iniContext, SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1);
		addSubViewChangeListener(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1, backgroundConversationStatusUpdateView1);

		backgroundConversationStatusUpdateView2.initialize(iniContext, SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE2);
		addSubViewChangeListener(SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE2, backgroundConversationStatusUpdateView2);
		
		predicitionView.initialize(iniContext);
	}
	
	/**
	 * Listeners are detached before their views are disposed. Pending restores are cancelled so no
	 * runnable fires on the emptied maps; the maps themselves are then set to null.
	 */
	public void dispose() {
		adAnimator.dispose();
		
		removeSubViewChangeListener(activeConversationStatusView);
		removeSubViewChangeListener(backgroundConversationStatusUpdateView1);
		removeSubViewChangeListener(backgroundConversationStatusUpdateView2);
		
		activeConversationStatusView.dispose();
		backgroundConversationStatusUpdateView1.dispose();
		backgroundConversationStatusUpdateView2.dispose();

		if (subViewChangeListeners != null) {
			subViewChangeListeners.dispose();
			subViewChangeListeners = null;
		}
		
		// Every handler entry has a matching runnable entry, since both are put and removed
		// together.
		for (Map.Entry<SubViewType, Handler> entry : delayedPriorityHandlers.entrySet()) {
			SubViewType subViewType = entry.getKey();
			Handler handler = entry.getValue();
			Runnable runnable = delayedPriorityRunnables.get(subViewType);
			handler.removeCallbacks(runnable);
		}
		delayedPriorityHandlers.clear();
		delayedPriorityHandlers = null;
		delayedPriorityRunnables.clear();
		delayedPriorityRunnables = null;
		delayedPriorityChangeBasePriorities.clear();
		delayedPriorityChangeBasePriorities = null;
	}
	
	/**
	 * Delegates to the listener collection; valid only between onFinishInflate and dispose.
	 */
	public void addSubViewChangeListener(SubViewType subViewType, TopAnimatorSubViewChangeListener subViewChangeListener) {
		subViewChangeListeners.addListener(subViewType, subViewChangeListener);
	}
	
	public void removeSubViewChangeListener(TopAnimatorSubViewChangeListener subViewChangeListener) {
		subViewChangeListeners.removeListener(subViewChangeListener);
	}
	
	/**
	 * Notifications are synchronous; listeners run inside the priority change, before the stack is
	 * re-sorted.
	 */
	private void informSubViewChangeListeners(SubViewType subViewType, TopAnimatorSubViewChangeType changeType) {
		subViewChangeListeners.conductPendingChanges();
		// Null when no listener was ever registered for this type.
		Set<TopAnimatorSubViewChangeListener> listeners = subViewChangeListeners.getData().get(subViewType);
		if (listeners != null) {
			for (TopAnimatorSubViewChangeListener listener : subViewChangeListeners.getData().get(subViewType)) {
				listener.topAnimatorSubViewChanged(subViewType, changeType);
			}
		}
	}
	
	/**
	 * Puts the new conversation into the slot chosen by getNextConversationStatusSubViewType and
	 * disables the other slot. Example: ACTIVE at 40, UPDATE1 disabled → UPDATE1 is chosen, ACTIVE
	 * is dropped, UPDATE1 is set to 40, then boosted to 57 for 5000 ms, then falls back to 40.
	 */
	public void handleNewActiveConversation(ConversationData newActiveConversation) {
		SubViewType currentActiveConversationStatusSubViewType = getNextConversationStatusSubViewType();
		// Only ACTIVE_CONVERSATION_STATUS and BACKGROUND_CONVERSATION_STATUS_UPDATE1 take part;
		// the other slot is whichever of the two was not chosen.
		SubViewType newBackgroundConversationSubViewType = (currentActiveConversationStatusSubViewType == SubViewType.ACTIVE_CONVERSATION_STATUS)? SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1 : SubViewType.ACTIVE_CONVERSATION_STATUS;

		// Read before the restores are cancelled, so a temporary boost does not count as base.
		boolean hasConverationStatusCurrentDefaultPriority = (getSubViewBasePriority(currentActiveConversationStatusSubViewType) > PRIORITY_DISABLED);

		// remove temporary changes
		removePostponedPriorityChanges(newBackgroundConversationSubViewType);
		removePostponedPriorityChanges(currentActiveConversationStatusSubViewType);
		
		// disable the other conversation status view
		changeSubViewPriority(newBackgroundConversationSubViewType, PRIORITY_DISABLED, false);

		
		// enable, set priority, if necessary
		if (! hasConverationStatusCurrentDefaultPriority) {
			// Done without sorting, because the temporary change below sorts and rearranges
			// anyway. Its base is read after the restores were removed, so it captures this
			// default of 40.
			changeSubViewPriority(currentActiveConversationStatusSubViewType, PRIORITY_CONVERATION_STATUS_ACTIVE_DEFAULT, false);
		}
		
		// boost the priority for a short time
		temporaryChangeSubViewPriority(currentActiveConversationStatusSubViewType, PRIORITY_CONVERATION_STATUS_ACTIVE_BOOSTED, DURATION_SHORT);
		
		// The conversation is reset after the priority steps, so listener callbacks above see the
		// old conversation.
		switch (currentActiveConversationStatusSubViewType){
			case ACTIVE_CONVERSATION_STATUS:
				activeConversationStatusView.resetConversation(newActiveConversation, true);
				break;
			case BACKGROUND_CONVERSATION_STATUS_UPDATE1:
				backgroundConversationStatusUpdateView1.resetConversation(newActiveConversation, true);
				break;
			default:
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "invalid sub view");
				break;
		}
	}
	
	/**
	 * Unlike a new active conversation, this never disables the other slot. Example: ACTIVE
	 * disabled → ACTIVE is chosen, shown at 45 for 5000 ms, then restored to -1 and removed from
	 * the stack.
	 */
	public void handleBackgroundConversationUpdate(ConversationData backgroundConversationUpdate) {
		SubViewType currentActiveConversationStatusSubViewType = getNextConversationStatusSubViewType();
		
		// either reset active or background
		switch (currentActiveConversationStatusSubViewType) {
			case ACTIVE_CONVERSATION_STATUS:
				activeConversationStatusView.resetConversation(backgroundConversationUpdate, false);
				break;
			case BACKGROUND_CONVERSATION_STATUS_UPDATE1:
				backgroundConversationStatusUpdateView1.resetConversation(backgroundConversationUpdate, false);
				break;
			default:
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "invalid sub view");
				return;
		}
		// Base is any pending restore value, otherwise the current priority, so an overlapping
		// boost still returns to the original level.
		temporaryChangeSubViewPriority(currentActiveConversationStatusSubViewType, PRIORITY_CONVERATION_STATUS_BACKGROUND_BOOSTED, DURATION_SHORT);
	}
	
	/**
	 * Returns ACTIVE if it is disabled; otherwise UPDATE1 if UPDATE1 is disabled. If both are
	 * enabled, it returns the lower-priority slot, or on a tie the one updated longer ago.
	 * Example: ACTIVE 57, UPDATE1 40 → UPDATE1.
	 */
	private SubViewType getNextConversationStatusSubViewType() {
		SubViewType currentActiveConversationStatusSubViewType = SubViewType.ACTIVE_CONVERSATION_STATUS; 
		SubViewType currentBackgroundConversationStatusSubViewType = SubViewType.BACKGROUND_CONVERSATION_STATUS_UPDATE1;
		
		// Reads the effective priority, so a running boost counts here.
		int currentActiveConversationStatusDefaultPriority = mappingSubViewTypeToPriority.get(currentActiveConversationStatusSubViewType);
		// active view is enabled
		if (currentActiveConversationStatusDefaultPriority > PRIORITY_DISABLED) {
			int currentBackgroundConversationStatusDefaultPriority = mappingSubViewTypeToPriority.get(currentBackgroundConversationStatusSubViewType);
			
			// background view is inactive
			if (currentBackgroundConversationStatusDefaultPriority <= PRIORITY_DISABLED) {
				currentActiveConversationStatusSubViewType = currentBackgroundConversationStatusSubViewType;
				
			// both views are enabled
			} else {
				
				// active view has lower priority, keep it
				if (currentActiveConversationStatusDefaultPriority < currentBackgroundConversationStatusDefaultPriority) {
					
				// background view has lower priority
				} else if (currentActiveConversationStatusDefaultPriority > currentBackgroundConversationStatusDefaultPriority) {
					currentActiveConversationStatusSubViewType = currentBackgroundConversationStatusSubViewType;
				
				// views have same priority
				} else {
					// choose the older one
					long activeConversationStatusLastUpdateTime = mappingSubViewTypeToLastUpdateTime.get(currentActiveConversationStatusSubViewType);
					long backroundConversationStatusLastUpdateTime = mappingSubViewTypeToLastUpdateTime.get(currentBackgroundConversationStatusSubViewType);
					// Equal timestamps fall through to UPDATE1.
					if (activeConversationStatusLastUpdateTime < backroundConversationStatusLastUpdateTime) {
						// keep the active view
					} else {
						currentActiveConversationStatusSubViewType = currentBackgroundConversationStatusSubViewType;
					}
				}
			}
		}
		return currentActiveConversationStatusSubViewType;
	}
	
	/**
	 * Prefers the value a pending timed change will restore over the currently boosted value.
	 */
	private int getSubViewBasePriority(SubViewType subViewType) {
		return delayedPriorityChangeBasePriorities.containsKey(subViewType)? delayedPriorityChangeBasePriorities.get(subViewType) : mappingSubViewTypeToPriority.get(subViewType);
	}
	
	/**
	 * Cancels any pending restore first, so the timer cannot overwrite this permanent value later;
	 * sorts and rearranges immediately.
	 */
	public void changeSubViewPriority(SubViewType subViewType, int newPriority){
		// remove temporary changes
		removePostponedPriorityChanges(subViewType);
		changeSubViewPriority(subViewType, newPriority, true);
	}
	
	/**
	 * Keyed on the runnable map; all three pending entries are dropped and the queued callback is
	 * cancelled.
	 */
	private void removePostponedPriorityChanges(SubViewType subViewType) {
		if (delayedPriorityRunnables.containsKey(subViewType)) {
			Handler handler = delayedPriorityHandlers.remove(subViewType);
			Runnable runnable = delayedPriorityRunnables.remove(subViewType);
			delayedPriorityChangeBasePriorities.remove(subViewType);
			handler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * Numbers run from the stack size down to 1, so the displayed top entry is logged as 1.
	 */
	public void printViewStackToLog() {
		int i = subViewTypeStack.size();
		for (SubViewType subViewType : subViewTypeStack) {
			ManagedLog.d(LOG_MODULE, "%d. name: %s priority: %d", i, subViewType.toString(), mappingSubViewTypeToPriority.get(subViewType));
			i--;
		}
	}
	
	/**
	 * Stores the priority, notifies PRIORITY_CHANGED, and then reports a crossing of
	 * PRIORITY_DISABLED as activation or deactivation. Changes from -1 to -1 or from 30 to 40
	 * cause no transition.
	 */
	private void changeSubViewPriority(SubViewType subViewType, int newPriority, boolean sortViews){
		ManagedLog.d(LOG_MODULE, String.format("changeSubViewPriority(%s, %d)", subViewType.toString(), newPriority));
		
		// Throws if the type has no entry; onFinishInflate guarantees one for every type.
		int lastPriority = mappingSubViewTypeToPriority.get(subViewType);
		mappingSubViewTypeToPriority.put(subViewType, newPriority);
		informSubViewChangeListeners(subViewType, TopAnimatorSubViewChangeType.PRIORITY_CHANGED);
		
		if (lastPriority > PRIORITY_DISABLED && newPriority <= PRIORITY_DISABLED) {
			deactivateSubView(subViewType);
		} else if (lastPriority <= PRIORITY_DISABLED && newPriority > PRIORITY_DISABLED) {
			activateSubView(subViewType);
		}
		// Set on every call, even when the priority is unchanged, which affects tie-breaking.
		mappingSubViewTypeToLastUpdateTime.put(subViewType, System.currentTimeMillis());
		
		if (sortViews) {
			// Removing a disabled entry keeps the rest in order, so only an enabled value needs a
			// re-sort. rearrangeViews still needs a non-empty stack, because getLast throws on an
			// empty list.
			if (newPriority > PRIORITY_DISABLED) {
				Collections.sort(subViewTypeStack, subViewTypeComparator);
			}
			rearrangeViews();
		}
	}
	
	/**
	 * Keeps the old priority now and applies newPriority after the delay. Example: ACCOUNT_STATUS
	 * at 30, (60, 10000) → briefly 60 unsorted, then 30 again with 60 stored as base; after 10 s
	 * it becomes 60.
	 */
	public void changeSubViewPriorityPostponed(final SubViewType subViewType, final int newPriority, final long postponeDuration){
		ManagedLog.d(LOG_MODULE, String.format("changeSubViewPriorityPostponed(%s, %d, %d)", subViewType.toString(), newPriority, postponeDuration));
		
		// remove previous postponed changes
		removePostponedPriorityChanges(subViewType);
		int currentPriority = mappingSubViewTypeToPriority.get(subViewType);
		// Applied unsorted only so that the next call captures newPriority as the base to restore.
		changeSubViewPriority(subViewType, newPriority, false);
		temporaryChangeSubViewPriority(subViewType, currentPriority, postponeDuration);
	}
	
	/**
	 * Overload that restores the pending base if one exists. Example: ACTIVE 40, boost to 57
	 * stores base 40; a second boost to 45 within 5 s still restores 40, not 57.
	 */
	public void temporaryChangeSubViewPriority(SubViewType subViewType, int newPriority, long duration) {
		ManagedLog.d(LOG_MODULE, String.format("temporaryChangeSubViewPriority(%s, %d, %d)", subViewType.toString(), newPriority, duration));
		int currentPriority;
		if (delayedPriorityChangeBasePriorities.containsKey(subViewType)) {
			currentPriority = delayedPriorityChangeBasePriorities.get(subViewType);
		} else {
			currentPriority = mappingSubViewTypeToPriority.get(subViewType);
		}
		temporaryChangeSubViewPriority(subViewType, newPriority, currentPriority, duration);
	}
	
	/**
	 * Sets newPriority now and restores finalPriority after the given duration.
	 */
	public void temporaryChangeSubViewPriority(final SubViewType subViewType, int newPriority, int finalPriority, long duration) {
		// One Handler per type is reused; a new call replaces the queued runnable, so only the
		// latest delay counts.
		ManagedLog.d(LOG_MODULE, String.format("temporaryChangeSubViewPriority(%s, %d, %d, %d)", subViewType.toString(), newPriority, finalPriority, duration));
		
		delayedPriorityChangeBasePriorities.put(subViewType, finalPriority);
		final TopAnimatorView view = this;
		Handler handler = delayedPriorityHandlers.get(subViewType);
		Runnable runnable = delayedPriorityRunnables.get(subViewType);

		if (handler == null) {
			handler = new Handler();
			delayedPriorityHandlers.put(subViewType, handler);
		} else {
			// Cancels the earlier restore, so its timer no longer applies.
			handler.removeCallbacks(runnable);
		}
		
		runnable = new Runnable() {
			@Override
			public void run() {
				// Does nothing if the base entry was already removed; otherwise it applies the
				// base with sorting and clears the handler and runnable entries.
				Integer basePriority = delayedPriorityChangeBasePriorities.remove(subViewType);
				if (basePriority != null) {
					view.changeSubViewPriority(subViewType, basePriority, true);
					delayedPriorityHandlers.remove(subViewType);
					delayedPriorityRunnables.remove(subViewType);
				}
			}
		};
		delayedPriorityRunnables.put(subViewType, runnable);

		// postDelayed returns false when the runnable could not be queued; that is treated as
		// fatal here.
		boolean result = handler.postDelayed(runnable, duration);
		if (!result) {
			throw new RuntimeException();
		}
		// Applied after the restore is registered, so during listener callbacks
		// getSubViewBasePriority already reports finalPriority.
		changeSubViewPriority(subViewType, newPriority, true);
	}
		
	/**
	 * Listeners hear GOT_ACTIVATED before the type is appended; sorting is left to the caller.
	 */
	private void activateSubView(SubViewType subViewType) throws InvalidParameterException{
		// only add views that are not on the stack yet
		if (! subViewTypeStack.contains(subViewType)) {
			informSubViewChangeListeners(subViewType, TopAnimatorSubViewChangeType.GOT_ACTIVATED);
			subViewTypeStack.add(subViewType);
		}
	}
	
	/**
	 * LinkedList.remove returns false when the type is absent, so repeated deactivation sends no
	 * second notification.
	 */
	private void deactivateSubView(SubViewType subViewType) throws InvalidParameterException{
		boolean objectFound = subViewTypeStack.remove(subViewType);
		// only inform listeners if the view was on the stack
		if (objectFound) {
			informSubViewChangeListeners(subViewType, TopAnimatorSubViewChangeType.GOT_DEACTIVATED);
		}
	}
	
	/**
	 * Switches only when the top entry's child differs from the displayed one: the new panel
	 * slides down from above while the old one fades out.
	 */
	private void rearrangeViews() {
		// Throws NoSuchElementException on an empty stack; callers must keep at least one type
		// enabled.
		SubViewType topViewType = subViewTypeStack.getLast();
		Integer topViewId = mappingSubViewTypeToChildId.get(topViewType);
		
		int lastViewId = getDisplayedChild();
		// Integer is unboxed for the comparison with the int child index.
		if (topViewId != lastViewId) {
			this.setInAnimation(animationMoveDown);
			this.setOutAnimation(AnimationRepository.animationFadeOut);
			this.setDisplayedChild(topViewId);
		}
	}

	/**
	 * updates the account status view
	 */
	public void updateInterface() {
		// Passes a freshly built status object along with the ready state of the current account
		// status.
		ApplicationAccountStatus accountSettings = new ApplicationAccountStatus();
		
		accountStatusView.updateInterface(accountSettings, ActivitySipStatus.getAccountStatus().getReadyState());
	}

	/**
	 * Body is empty, so running this view as a Runnable has no effect.
	 */
	@Override
	public void run() {
	}


	/**
	 * When the bounds change, every child is stretched to the full size at the origin. Example:
	 * l=0, r=480, t=100, b=180 gives each child (0, 0, 480, 80), because child coordinates are
	 * relative to this view.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (changed) {
			for (int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i);
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	public AdAnimator getAdAnimator() {
		return adAnimator;
	}


	/**
	 * @return the accountStatusView
	 */
	public AccountStatusView getAccountStatusView() {
		return accountStatusView;
	}

	public ConversationStatusView getActiveConversationStatusView() {
		return activeConversationStatusView;
	}

	public ConversationStatusView getBackgroundConversationStatusUpdateView1() {
		return backgroundConversationStatusUpdateView1;
	}

	public ConversationStatusView getBackgroundConversationStatusUpdateView2() {
		return backgroundConversationStatusUpdateView2;
	}

	public PredictionView getPredicitionView() {
		return predicitionView;
	}

	/**
	 * Reports the value read in initialize; false if initialize has not run.
	 */
	public boolean showAdView() {
		return showAdView;
	}
}
