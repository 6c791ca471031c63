/*
 * Tracks the phone's conversations: each conversation groups one or more calls and gets a small
 * integer id that is reused after the conversation ends. Calls enter through addNewConversation
 * and leave through removeParticipant. Freeing an id moves it from the ordered list of live ids to
 * a queue of free ids, and a later allocation takes it back. The manager also keeps which
 * conversation is active, forwarding that choice and background call updates to the top animator.
 * It tells registered listeners when conversations are created or deleted. initialize must run
 * before any other static method, because each one goes through the single instance.
 */
package com.allaza.AGEphone.Activity;

import com.allaza.AGEphone.Activity.CallManager.CallStateChangeType;
import com.allaza.AGEphone.Activity.CallManager.CallStateListener;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.InitializationManager.InitializationElement;
import com.allaza.AGEphone.Helper.InitializationManager.InitializationElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Singleton that listens to call state changes and takes part in the initialization ordering as
 * the conversation manager element.
 */
public class ConversationManager implements CallStateListener, InitializationElement
{

    private static final String LOG_MODULE = "ConversationManager";

    /**
     * Set by initialize and cleared by dispose; the static methods other than dispose and
     * getTalkingConversations dereference it directly.
     */
    private static ConversationManager instance;

    /**
     * Creates the instance and only then reports it as initialized, so that it is already
     * registered with CallManager when others learn it is ready.
     */
    public static void initialize()
    {
        instance = new ConversationManager();
        InitializationManager.elementHasBeenInitialized(instance);
    }

    /**
     * Registers with CallManager at construction, so call state updates can arrive as soon as the
     * instance exists.
     */
    private ConversationManager()
    {
        CallManager.addCallStateListener(ConversationManager.this);
    }

    /**
     * Does nothing when not initialized, so repeated calls are harmless; afterwards isInitialized
     * reports false.
     */
    public static void dispose()
    {
        if (instance != null)
        {
            instance.disposeInstance();
            InitializationManager.elementHasBeenDisposed(instance);
            instance = null;
        }
    }

    /**
     * Empties and drops every collection and unregisters from CallManager; the instance cannot be
     * used again afterwards.
     */
    public void disposeInstance()
    {
        conversationData.clear();
        conversationData = null;

        mappingCallIdToConversationData.clear();
        mappingCallIdToConversationData = null;

        mappingConversationIndexToId.clear();
        mappingConversationIndexToId = null;

        freeConversationIds.clear();
        freeConversationIds = null;

        CallManager.removeCallStateListener(ConversationManager.this);

        // Listeners that are still registered at this point are reported silently and then
        // discarded, not notified.
        if (mappingConversationIdToConversationStateListener.size() > 0)
        {
            ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE,
                "There are still conversation state listeners registered");
            mappingConversationIdToConversationStateListener.clear();
        }

        mappingConversationIdToConversationStateListener = null;

        if (generalConversationStateListener.size() > 0)
        {
            ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE,
                "There are still conversation state listeners registered");
            generalConversationStateListener.clear();
        }

        generalConversationStateListener = null;
    }

    public enum ConversationType
    {
        CONFERENCE, SINGLE_PERSON
    }

    /**
     * Slot list indexed by conversation id; a slot is null while its id is free, so the list only
     * grows and its size counts both live and freed ids.
     */
    private ArrayList<ConversationData> conversationData = new ArrayList<>(5);

    /**
     * Maps each call id to the conversation that holds it; an entry is removed only when that
     * conversation's last member leaves.
     */
    private Map<Integer, ConversationData> mappingCallIdToConversationData = new HashMap<>();

    /**
     * Live conversation ids in allocation order; a position in this list is the "index" used by
     * getConversationDataByIndex.
     */
    private ArrayList<Integer> mappingConversationIndexToId = new ArrayList<>();

    /**
     * Freed ids waiting for reuse; new ones are appended and reuse takes from the front, so the
     * oldest freed id comes back first.
     */
    private LinkedList<Integer> freeConversationIds = new LinkedList<>();

    /**
     * Stores the id before any check, so passing an invalid id clears the active conversation
     * without notifying the user interface.
     */
    public static void setActivateConversation(int conversationId, boolean unholdAllExceptActive)
    {
        instance.activeConversationId = conversationId;

        if (instance.activeConversationId != SipTypes.INVALID_ID)
        {

            // Uses the slot list directly, so a freed id yields null here and is reported as an
            // error.
            ConversationData conversation = getConversationDataById(conversationId);

            if (conversation == null)
            {
                ErrorManager.handleInternalNotFatalError(LOG_MODULE,
                    "Could not retrieve conversation data for id %d", conversationId);
            }

            else
            {
                switch (conversation.getConversationType())
                {
                    case CONFERENCE:
                        break;

                    case SINGLE_PERSON:

                        // The size counts slots, including freed ones, so the hold-all-except
                        // command can be sent even when only one conversation is live.
                        if ((instance.conversationData.size() > 1) && unholdAllExceptActive)
                        {
                            // A single-person conversation is represented by its first call, which
                            // is the only call kept on hold-off; the others are held.
                            int callId = conversation.getCallData(0).getCallId();

                            ServiceConnector.sendSipCommandCallHoldAllExcept(callId);
                        }

                        break;

                    default:
                        ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Invalid operation performed");
                        break;

                }

                // Reached for every known conversation type, so the user interface is informed
                // even for conferences.
                UserInterface.getTopAnimator().handleNewActiveConversation(conversation);
            }
        }
    }

    /**
     * Read once from the profile when the instance is built; later profile changes are not picked
     * up.
     */
    private int maximumActiveConversationCount = AGEphoneProfile.maximumActiveConversation();

    /**
     * Starts with no active conversation; getActiveConversation then returns an empty
     * ConversationData rather than null.
     */
    private int activeConversationId = SipTypes.INVALID_ID;

    public enum ConversationStateChangeType
    {
        CREATED, MEMBER_ADDED, MEMBER_REMOVED, DELETED
    }

    public static void addNewConversation(int callId, boolean setAsActive)
    {
        instance.addNewConversationByInstance(callId, setAsActive);
    }

    private void addNewConversationByInstance(int callId, boolean setAsActive)
    {
        // A call that already belongs to a conversation creates nothing new and fires no CREATED
        // event.
        if (mappingCallIdToConversationData.containsKey(callId))
        {
            CallData callData = ActivitySipStatus.getCallData(callId);

            if (callData != null)
            {
                // The boolean result of isDialing is discarded here.
                callData.isDialing();
            }
        }

        else
        {

            // Allocation also records the id in the live-id list, so the slot must be filled right
            // after.
            int conversationId = getNewConversationId();

            ConversationData conversation = new ConversationData(conversationId, new int[]
            { callId });

            // Safe to set because getNewConversationId either reused an existing null slot or
            // appended one.
            conversationData.set(conversationId, conversation);

            mappingCallIdToConversationData.put(callId, conversation);

            if (setAsActive)
            {
                // Activation, which may put other calls on hold, runs before listeners hear about
                // the new conversation.
                setActivateConversation(conversationId, true);
            }

            informConversationStateListeners(conversationId, conversation, ConversationStateChangeType.CREATED);
        }
    }

    public static void removeParticipant(int callId)
    {
        instance.removeParticipantByInstance(callId);
    }

    private void removeParticipantByInstance(int callId)
    {
        // Unknown call ids are ignored without an error.
        ConversationData conversationData = mappingCallIdToConversationData.get(callId);

        if (conversationData != null)
        {
            conversationData.removeMember(callId);

            // The call-id mapping is kept while the conversation still has members, so the call id
            // keeps resolving to the conversation until it is empty.
            if (conversationData.getMemberCount() == 0)
            {
                mappingCallIdToConversationData.remove(callId);
                removeConversation(conversationData.getId());
            }
        }
    }

    /**
     * Clears the slot and frees the id first, so the fallback choice below only sees the remaining
     * live conversations.
     */
    private void removeConversation(int conversationId)
    {
        conversationData.set(conversationId, null);
        freeUnusedConversationId(conversationId);

        if (activeConversationId == conversationId)
        {

            int activeConversation;

            int conversationCount = getConversationCount();

            // With no conversations left the active id becomes invalid; otherwise the oldest live
            // id is chosen. Example: live ids [0, 2] after removing active id 1 gives active id 0.
            if (conversationCount == 0)
            {
                activeConversation = SipTypes.INVALID_ID;
            }

            else if (conversationCount == 1)
            {
                activeConversation = mappingConversationIndexToId.get(0);
            }

            else
            {
                activeConversation = mappingConversationIndexToId.get(0);
            }

            // The false flag means choosing the fallback does not send a hold-all-except command.
            setActivateConversation(activeConversation, false);
        }

        // The slot was cleared above, so the data passed with DELETED is the slot's current value,
        // which is null.
        ConversationData conversation = getConversationDataById(conversationId);
        informConversationStateListeners(conversationId, conversation, ConversationStateChangeType.DELETED);
    }

    // Reuses a freed id if there is one, otherwise appends a new slot
    private int getNewConversationId()
    {
        int newId;

        // Example: after ids 0 and 1 exist and 0 is freed, the next call reuses 0 and the live-id
        // list becomes [1, 0].
        if (freeConversationIds.size() > 0)
        {
            newId = freeConversationIds.removeFirst();
        }

        else
        {
            // Appending a null slot makes the new id equal to the last index of the slot list.
            conversationData.add(null);

            newId = conversationData.size() - 1;
        }

        mappingConversationIndexToId.add(newId);

        // After allocation, live ids must equal slots minus free ids, e.g. 2 live = 3 slots − 1
        // free.
        checkConsistency();

        return newId;
    }

    /**
     * Removes only the first matching entry; the id is then queued for reuse whether or not it was
     * found.
     */
    private void freeUnusedConversationId(Integer conversationId)
    {
        for (int i = 0; i < mappingConversationIndexToId.size(); i++)
        {
            if (mappingConversationIndexToId.get(i).equals(conversationId))
            {
                mappingConversationIndexToId.remove(i);
                break;
            }
        }

        freeConversationIds.add(conversationId);
        checkConsistency();
    }

    /**
     * Reports a mismatch but does not repair it; callers continue either way.
     */
    private void checkConsistency()
    {
        if (mappingConversationIndexToId.size() != (conversationData.size() - freeConversationIds.size()))
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Conversation ids/indices are out of sync!");
        }
    }

    public interface ConversationStateListener
    {
        public void handleConversationStateUpdate(int conversationId, ConversationData conversationData,
            ConversationStateChangeType conversationStateChangeType);
    }

    /**
     * Listeners for one conversation id; an empty set is removed so the map only holds ids that
     * still have listeners.
     */
    private Map<Integer, Set<ConversationStateListener>> mappingConversationIdToConversationStateListener = new HashMap<>();

    /**
     * Listeners notified for every conversation; the set ignores duplicate registrations.
     */
    private Set<ConversationStateListener> generalConversationStateListener = new HashSet<>();

    public static void addConversationStateListener(ConversationStateListener conversationStateListener)
    {
        instance.generalConversationStateListener.add(conversationStateListener);
    }

    /**
     * Creates the per-id set lazily, and the id need not belong to a live conversation yet.
     */
    public static void addConversationStateListener(int conversationId,
        ConversationStateListener conversationStateListener)
    {
        Set<ConversationStateListener> conversationStateListeners = instance.mappingConversationIdToConversationStateListener
            .get(conversationId);

        if (conversationStateListeners == null)
        {
            conversationStateListeners = new HashSet<>();
            instance.mappingConversationIdToConversationStateListener.put(conversationId, conversationStateListeners);
        }

        conversationStateListeners.add(conversationStateListener);
    }

    /**
     * Removes the listener from the general set and from every per-id set in a single call.
     */
    public static void removeConversationStateListener(ConversationStateListener conversationStateListener)
    {
        instance.generalConversationStateListener.remove(conversationStateListener);

        // Emptied ids are collected and removed after the loop, because removing from the map
        // while iterating its entry set would throw a ConcurrentModificationException.
        List<Integer> conversationIdsToRemove = new LinkedList<>();

        for (Entry<Integer, Set<ConversationStateListener>> entry : instance.mappingConversationIdToConversationStateListener
            .entrySet())
        {
            Integer conversationId = entry.getKey();

            Set<ConversationStateListener> conversationStateListeners = entry.getValue();

            if (conversationStateListeners.remove(conversationStateListener))
            {
                if (conversationStateListeners.isEmpty())
                {
                    conversationIdsToRemove.add(conversationId);
                }
            }
        }

        for (Integer conversationId : conversationIdsToRemove)
        {
            instance.mappingConversationIdToConversationStateListener.remove(conversationId);
        }
    }

    /**
     * General listeners are notified before the conversation's own listeners.
     */
    private void informConversationStateListeners(int conversationId, ConversationData conversationData,
        ConversationStateChangeType conversationStateChangeType)
    {
        if (generalConversationStateListener.size() > 0)
        {
            // Iterating a copy lets a listener register or unregister from inside its callback
            // without breaking the loop.
            Set<ConversationStateListener> tempSet = new HashSet<>(generalConversationStateListener);

            for (ConversationStateListener element : tempSet)
            {
                element.handleConversationStateUpdate(conversationId, conversationData, conversationStateChangeType);
            }
        }

        Set<ConversationStateListener> individualListener = mappingConversationIdToConversationStateListener
            .get(conversationId);

        if (individualListener != null)
        {

            Set<ConversationStateListener> tempSet = new HashSet<>(individualListener);

            for (ConversationStateListener element : tempSet)
            {
                element.handleConversationStateUpdate(conversationId, conversationData, conversationStateChangeType);
            }
        }
    }

    public static void hangUpConversation(int conversationId)
    {
        instance.hangUpConversationByInstance(conversationId);
    }

    /**
     * Only single-person conversations are acted on, through their first call; conferences are
     * left unchanged.
     */
    public void hangUpConversationByInstance(int conversationId)
    {
        ConversationData conversation = getConversationDataById(conversationId);

        if (conversation == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not retrieve conversation to hang up");
        }

        else
        {
            switch (conversation.getConversationType())
            {
                case CONFERENCE:
                    break;

                case SINGLE_PERSON:
                    int callId = conversation.getCallData(0).getCallId();
                    CallManager.hangUpCall(callId);
                    break;

                default:
                    break;
            }
        }
    }

    public static void holdConversation(int conversationId)
    {
        instance.holdConversationByInstance(conversationId);
    }

    /**
     * Like hang-up, holds only the first call of a single-person conversation.
     */
    public void holdConversationByInstance(int conversationId)
    {
        ConversationData conversation = getConversationDataById(conversationId);

        if (conversation == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not retrieve conversation to hold");
        }

        else
        {
            switch (conversation.getConversationType())
            {
                case CONFERENCE:
                    break;

                case SINGLE_PERSON:
                    int callId = conversation.getCallData(0).getCallId();
                    CallManager.holdCall(callId);
                    break;

                default:
                    break;
            }
        }
    }

    public static void unholdConversation(int conversationId)
    {
        instance.unholdConversationByInstance(conversationId);
    }

    /**
     * Unholds only the first call of a single-person conversation; conferences are ignored.
     */
    public void unholdConversationByInstance(int conversationId)
    {
        ConversationData conversation = getConversationDataById(conversationId);

        if (conversation == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not retrieve conversation to unhold (id: %d)",
                conversationId);
        }

        else
        {
            switch (conversation.getConversationType())
            {
                case CONFERENCE:
                    break;

                case SINGLE_PERSON:
                    int callId = conversation.getCallData(0).getCallId();
                    CallManager.unholdCall(callId);
                    break;

                default:
                    break;
            }
        }
    }

    public static void transferConversation(int sourceConversationId, int destinationConversationId)
    {
        instance.transferConversationByInstance(sourceConversationId, destinationConversationId);
    }

    /**
     * A transfer is issued only when both conversations are single-person, connecting their first
     * calls.
     */
    public void transferConversationByInstance(int sourceConversationId, int destinationConversationId)
    {
        ConversationData sourceConversation = getConversationDataById(sourceConversationId);
        ConversationData destinationConversation = getConversationDataById(destinationConversationId);

        if ((sourceConversation == null) || (destinationConversation == null))
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not retrieve conversations to transfer");
        }

        else
        {
            switch (sourceConversation.getConversationType())
            {
                case CONFERENCE:
                    break;

                case SINGLE_PERSON:
                    switch (destinationConversation.getConversationType())
                    {
                        case CONFERENCE:
                            break;

                        case SINGLE_PERSON:
                            int sourceCallId = sourceConversation.getCallData(0).getCallId();
                            int destinationCallId = destinationConversation.getCallData(0).getCallId();

                            CallManager.transferCall(sourceCallId, destinationCallId);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Counts live conversations only, not freed slots.
     */
    public static int getConversationCount()
    {
        return instance.mappingConversationIndexToId.size();
    }

    /**
     * Returns conversations in id order whose first call is talking; an uninitialized manager
     * yields an empty list after printing a stack trace.
     */
    public static ArrayList<ConversationData> getTalkingConversations()
    {
        ArrayList<ConversationData> result = new ArrayList<>(0);

        if (instance == null)
        {
            new NullPointerException().printStackTrace();
        }

        else
        {
            // Freed slots are null and are skipped.
            for (ConversationData conversation : instance.conversationData)
            {
                if (conversation == null)
                {
                    continue;
                }

                // Only the first call decides whether a conversation counts as talking.
                CallData callData = conversation.getCallData(0);

                if (callData == null)
                {
                    continue;
                }

                if (callData.isTalking())
                {
                    result.add(conversation);
                }
            }
        }

        return result;
    }

    /**
     * Translates a position in allocation order into an id before reading the slot.
     */
    public static ConversationData getConversationDataByIndex(int conversationIndex)
    {
        return instance.conversationData.get(instance.mappingConversationIndexToId.get(conversationIndex));
    }

    /**
     * Returns null for a freed id; an id outside the slot list makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public static ConversationData getConversationDataById(int conversationId)
    {
        return instance.conversationData.get(conversationId);
    }

    public static ConversationData getConversationDataByCallId(int callId)
    {
        // Returns null for call ids that were never added or whose conversation has emptied.
        return instance.mappingCallIdToConversationData.get(callId);
    }

    public static ConversationData getActiveConversation()
    {
        ConversationData result;

        // With no active conversation a fresh empty ConversationData is returned, so callers get a
        // non-null object.
        if (instance.activeConversationId == SipTypes.INVALID_ID)
        {
            result = new ConversationData();
        }

        else
        {
            result = getConversationDataById(instance.activeConversationId);
        }

        return result;
    }

    /**
     * Call state changes for the active conversation are ignored here; only background
     * conversations are forwarded to the top animator.
     */
    @Override
    public void handleCallStateUpdate(int callId, CallData callData, CallStateChangeType callStateChangeType)
    {
        ConversationData conversation = mappingCallIdToConversationData.get(callId);

        // A call that was never added through addNewConversation is reported as an error.
        if (conversation == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Could not retrieve conversation data for call id %d",
                callId);
        }

        else
        {

            if (conversation.getId() != activeConversationId)
            {
                UserInterface.getTopAnimator().handleBackgroundConversationUpdate(conversation);
            }
        }
    }

    @Override
    public InitializationElementType getInitializationElementType()
    {
        return InitializationElementType.CONVERSATION_MANAGER;
    }

    /**
     * Must be initialized after the error manager, call manager and user interface, which the
     * constructor and callbacks rely on.
     */
    @Override
    public InitializationElementType[] getInitializationDependencies()
    {
        return new InitializationElementType[]
        { InitializationElementType.ERROR_MANAGER, InitializationElementType.CALL_MANAGER,
            InitializationElementType.USER_INTERFACE };
    }

    /**
     * Working needs the user interface components too, since activation and background updates go
     * to the top animator.
     */
    @Override
    public InitializationElementType[] getWorkingDependencies()
    {
        return new InitializationElementType[]
        { InitializationElementType.ERROR_MANAGER, InitializationElementType.CALL_MANAGER,
            InitializationElementType.USER_INTERFACE, InitializationElementType.USER_INTERFACE_COMPONENTS };
    }

    /**
     * Tied to the static instance, so it reports false again after dispose.
     */
    @Override
    public boolean isInitialized()
    {
        return instance != null;
    }

    /**
     * Rolling back is a full dispose, which also unregisters from CallManager.
     */
    @Override
    public void rollbackInitialization()
    {
        dispose();
    }

    /**
     * Returns the profile value captured when the instance was built.
     */
    public static int getMaximumActiveConversationCount()
    {
        return instance.maximumActiveConversationCount;
    }

}
