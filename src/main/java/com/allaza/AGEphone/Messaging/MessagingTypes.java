/*
 * Defines the shared vocabulary for messages passed between the main process and the service
 * process: the key names for message fields, the command strings, the event strings, and three
 * enums that classify events. Three static maps link each EventType to a group, a category and its
 * event string. Static blocks fill these maps in source order when the class first loads. Loops at
 * the end of the blocks throw if an EventType lacks a group or an event string, so a gap fails at
 * load time rather than showing up as a null lookup later. The class has no methods, so both
 * processes must be built against the same constant values.
 */
package com.allaza.AGEphone.Messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * holds all types used in the IPC interface between the main and the service process
 */
public class MessagingTypes
{
    /**
     * A fixed numeric marker shared by both processes. Because it is an ordinary number, a real
     * value of -100 cannot be told apart from it, so a field that may legitimately hold -100 needs
     * some other way to signal that it has no value.
     */
    public static final float INVALID_FLOAT = -100.0f;
    /**
     * The int counterpart of the float marker above. The float -100.0f is exactly representable,
     * so comparing a received value with either marker using == is reliable and needs no
     * tolerance.
     */
    public static final int INVALID_INT = -100;


    // these strings do not matter, they simply have to be unique for each type
    public static final String IDENTIFIER_REFERENCE_IDENTIFIER = "referenceIdentifier";
    /**
     * Every key here is compared as an exact string on both sides of the interface. Changing a
     * value in only one process's build breaks that field's lookup. Two keys sharing a value would
     * make one field overwrite the other when both go into the same keyed message.
     */
    public static final String IDENTIFIER_ACCOUNT_ID = "accountId";
    public static final String IDENTIFIER_USER_ID = "userId";
    public static final String IDENTIFIER_PASSWORD = "password";
    public static final String IDENTIFIER_DISPLAY_NAME = "displayName";
    public static final String IDENTIFIER_DOMAIN = "domain";
    public static final String IDENTIFIER_REALM = "realm";
    public static final String IDENTIFIER_AUTHENTICATION_ID = "authenticationId";
    public static final String IDENTIFIER_PROXY = "proxy";
    public static final String IDENTIFIER_REGISTRAR = "registrar";
    public static final String IDENTIFIER_DO_REGISTER = "doRegister";
    public static final String IDENTIFIER_REGISTRATION_EXPIRES = "registrationExpires";
    public static final String IDENTIFIER_USE_SESSION_EXPIRES = "useSessionExpires";
    public static final String IDENTIFIER_SESSION_EXPIRES = "sessionExpires";
    /**
     * The call is identified by one key, a before/after pair, or a source/target pair. The pair
     * keys let a single message carry two call identifiers without them colliding under the same
     * key.
     */
    public static final String IDENTIFIER_CALL_ID = "callId";
    public static final String IDENTIFIER_CALL_ID_OLD = "callIdOld";
    public static final String IDENTIFIER_CALL_ID_NEW = "callIdNew";
    public static final String IDENTIFIER_CALL_ID_SOURCE = "callIdSource";
    public static final String IDENTIFIER_CALL_ID_TARGET = "callIdTarget";
    public static final String IDENTIFIER_DIGITS = "digits";
    public static final String IDENTIFIER_DTMF_TYPE = "dtmfType";
    public static final String IDENTIFIER_HOLD_TYPE = "holdType";
    /**
     * Microphone and speaker volumes travel under separate keys, so one message can carry both
     * levels at once.
     */
    public static final String IDENTIFIER_VOLUME_MICROPHONE = "volumeMicrophone";
    public static final String IDENTIFIER_VOLUME_SPEAKER = "volumeSpeaker";
    public static final String IDENTIFIER_TRANSPORT_TYPE = "transportType";
    public static final String IDENTIFIER_PRIVACY_TYPE = "privacyType";
    public static final String IDENTIFIER_CALLED_ADDRESS = "calledAddress";
    public static final String IDENTIFIER_IS_HOLD = "isHold";
    /**
     * Level, type and text of a log entry travel as three separate fields rather than one combined
     * string.
     */
    public static final String IDENTIFIER_LOG_LEVEL = "logLevel";
    public static final String IDENTIFIER_LOG_TYPE = "logType";
    public static final String IDENTIFIER_LOG_MESSAGE = "logMessage";
    public static final String IDENTIFIER_IS_ERROR = "isError";
    /**
     * Status code, response code and the several message texts are separate keys, so a receiver
     * can read a number without parsing it out of text.
     */
    public static final String IDENTIFIER_STATUS_CODE = "statusCode";
    public static final String IDENTIFIER_RESPONSE_CODE = "responseCode";
    public static final String IDENTIFIER_STATUS_MESSAGE = "statusMessage";
    public static final String IDENTIFIER_FULL_MESSAGE = "fullMessage";
    public static final String IDENTIFIER_USER_MESSAGE = "userMessage";
    public static final String IDENTIFIER_NOTIFICATION_MESSAGE = "notificationMessage";
    public static final String IDENTIFIER_POPUP_MESSAGE = "popupMessage";


    // event types, which are sent from client to service
    // and also from service to client
    public static final String COMMAND_SIP_INITIALIZE = "com.allaza.AGEphone.COMMAND.SIP_INITIALIZE";  // start SIP capability
    public static final String COMMAND_SIP_EXIT = "com.allaza.AGEphone.COMMAND.SIP_EXIT";  // exits the SIP service

    /**
     * Command strings use the ".COMMAND." segment and event strings use ".EVENT.", so the two sets
     * cannot collide. Commands have no enum counterpart; only events are classified by the enums
     * and maps below.
     */
    public static final String COMMAND_SIP_ACCOUNT_ADD = "com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_ADD";  // add new sip account
    public static final String COMMAND_SIP_ACCOUNT_REMOVE = "com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_REMOVE";  // remove sip account

    public static final String COMMAND_SIP_CALL_DIAL = "com.allaza.AGEphone.COMMAND.SIP_CALL_DIAL";  // dial a number
    public static final String COMMAND_SIP_CALL_HANGUP = "com.allaza.AGEphone.COMMAND.SIP_CALL_HANGUP";  // hangup the call
    public static final String COMMAND_SIP_CALL_SEND_DTMF = "com.allaza.AGEphone.COMMAND.SIP_CALL_SEND_DTMF";  // send DTMF

    /**
     * Each of these four answer commands has a matching EVENT_CMD_..._RESULT string below.
     * Initialize, exit, set-active-call, set-volume and the two restart commands have no result
     * string in this class.
     */
    public static final String COMMAND_SIP_CALL_ACCEPT_WITH_RESPONSE_CODE_OK = "com.allaza.AGEphone.COMMAND.SIP_CALL_ACCEPT_WITH_RESPONSE_CODE_OK";  // accept incoming call
    public static final String COMMAND_SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY = "com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_BUSY";  // reject incoming call with busy state
    public static final String COMMAND_SIP_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE = "com.allaza.AGEphone.COMMAND.SIP_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE";  // reject incoming call with decline state
    public static final String COMMAND_SIP_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM = "com.allaza.AGEphone.COMMAND.SIP_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM";  // answer incoming call with custom code
    public static final String COMMAND_SIP_CALL_HOLD = "com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD";  // put call on hold
    public static final String COMMAND_SIP_CALL_HOLD_ALL_EXCEPT = "com.allaza.AGEphone.COMMAND.SIP_CALL_HOLD_ALL_EXCEPT";  // put all calls on hold, except the specified one
    public static final String COMMAND_SIP_CALL_UNHOLD = "com.allaza.AGEphone.COMMAND.SIP_CALL_UNHOLD";  // resume a call if it was on hold
    public static final String COMMAND_SIP_CALL_TRANSFER = "com.allaza.AGEphone.COMMAND.SIP_CALL_TRANSFER";  // transfer the complete call
    public static final String COMMAND_SIP_SET_ACTIVE_CALL_FOR_SOUND = "com.allaza.AGEphone.COMMAND.SIP_SET_ACTIVE_CALL_FOR_SOUND";  // set current active call
    public static final String COMMAND_SIP_SET_AND_APPLY_VOLUME = "com.allaza.AGEphone.COMMAND.SIP_SET_AND_APPLY_VOLUME";  // set and apply the microphone and speaker audio volume levels
    public static final String COMMAND_SIP_RESTART = "com.allaza.AGEphone.COMMAND.SIP_RESTART";  // start the restart process of the sip stack
    public static final String COMMAND_SIP_RESTART_FINALIZE = "com.allaza.AGEphone.COMMAND.SIP_RESTART_FINALIZE";  // finish the restart process of the sip stack


    /**
     * There are 13 result strings, one for each command that has a result. Each one is the prefix
     * followed by the enum constant's name without its leading "EVENT_". For example,
     * EventType.EVENT_CMD_ON_CALL_DIAL_RESULT pairs with
     * "com.allaza.AGEphone.EVENT.CMD_ON_CALL_DIAL_RESULT".
     */
    public static final String EVENT_CMD_ON_ACCOUNT_ADD_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_ACCOUNT_ADD_RESULT";
    public static final String EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_ACCOUNT_REMOVE_RESULT";
    public static final String EVENT_CMD_ON_CALL_DIAL_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_DIAL_RESULT";
    public static final String EVENT_CMD_ON_CALL_HANGUP_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_HANGUP_RESULT";
    public static final String EVENT_CMD_ON_CALL_SEND_DTMF_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_SEND_DTMF_RESULT";
    public static final String EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT";
    public static final String EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT";
    public static final String EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT";
    public static final String EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT";
    public static final String EVENT_CMD_ON_CALL_HOLD_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_HOLD_RESULT";
    public static final String EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT";
    public static final String EVENT_CMD_ON_CALL_UNHOLD_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_UNHOLD_RESULT";
    public static final String EVENT_CMD_ON_CALL_TRANSFER_RESULT = "com.allaza.AGEphone.EVENT.CMD_ON_CALL_TRANSFER_RESULT";

    /**
     * There are three registration strings, but the enum has PENDING, SUCCESSFUL and UNREGISTER.
     * The FAILED string is reached only through EVENT_ON_UNREGISTER in the intent-action map.
     */
    public static final String EVENT_ON_REGISTRATION_PENDING = "com.allaza.AGEphone.EVENT.ON_REGISTRATION_PENDING";
    public static final String EVENT_ON_REGISTRATION_SUCCESSFUL = "com.allaza.AGEphone.EVENT.ON_REGISTRATION_SUCCESSFUL";
    public static final String EVENT_ON_REGISTRATION_FAILED = "com.allaza.AGEphone.EVENT.ON_REGISTRATION_FAILED";

    /**
     * The six call notification strings match the six call EventType constants one to one, by
     * name.
     */
    public static final String EVENT_ON_CALL_INCOMING = "com.allaza.AGEphone.EVENT.ON_CALL_INCOMING";
    public static final String EVENT_ON_CALL_OUTGOING_PLACED = "com.allaza.AGEphone.EVENT.ON_CALL_OUTGOING_PLACED";
    public static final String EVENT_ON_CALL_ESTABLISHED = "com.allaza.AGEphone.EVENT.ON_CALL_ESTABLISHED";
    public static final String EVENT_ON_CALL_DISCONNECTED = "com.allaza.AGEphone.EVENT.ON_CALL_DISCONNECTED";
    public static final String EVENT_ON_CALL_HOLD = "com.allaza.AGEphone.EVENT.ON_CALL_HOLD";
    public static final String EVENT_ON_CALL_REPLACED = "com.allaza.AGEphone.EVENT.ON_CALL_REPLACED";

    /**
     * The six remaining strings pair by name with the six constants in the enum's "other" section.
     */
    public static final String EVENT_ON_LOG_MESSAGE = "com.allaza.AGEphone.EVENT.ON_LOG_MESSAGE";
    public static final String EVENT_ON_ERROR = "com.allaza.AGEphone.EVENT.ON_ERROR";
    public static final String EVENT_ON_READY_STATUS_CHANGED = "com.allaza.AGEphone.EVENT.ON_READY_STATUS_CHANGED";
    public static final String EVENT_ON_IP_ADDRESS_CHANGED = "com.allaza.AGEphone.EVENT.ON_IP_ADDRESS_CHANGED";
    public static final String EVENT_LIBRARY_RESTARTED = "com.allaza.AGEphone.EVENT.LIBRARY_RESTARTED";
    public static final String EVENT_ON_SERVICE_EXIT = "com.allaza.AGEphone.EVENT.ON_SERVICE_EXIT";


    public static final String EVENT_TYPE_INTENT_IDENTIFIER = "";

    /**
     * This key sits apart from the identifier block above, but it is used the same way, as a
     * message field name.
     */
    public static final String IDENTIFIER_CONTAINS_INITIALIZATION_DATA = "containsInitializationData";  // tells if the initialization data should be loaded into the sip stack



    /**
     * Classifies an event by what it concerns. The group map below gives every EventType exactly
     * one group. Command results are grouped by the object they act on rather than by being
     * results.
     */
    public enum EventGroup
    {
        // used to specify a group which an event belongs to
        // this is only needed to make categorize the enum value

        ACCOUNT_SPECIFIC,
        CALL_SPECIFIC,
        TRANSPORT_SPECIFIC,
        COMMAND_RESULTS,
        OTHER
    }

    /**
     * A second, independent classification, held in its own map. It separates command
     * confirmations from SIP notifications and from everything else, following the three commented
     * sections of EventType.
     */
    public enum EventCategory
    {
        // used to specify categories of events
        // this is an alternative to the event groups

        SIP_COMMAND_CONFIRMATION,
        SIP_NOTIFICATION,
        OTHER_NOTIFICATION
    }

    /**
     * There are 28 constants in three commented sections. A new constant must be added to the
     * group and intent-action maps, or class loading throws. It also needs a category entry, or
     * category lookups for it return null.
     */
    public enum EventType
    {
        // used to specify the type of the event

        // commands
        EVENT_CMD_ON_ACCOUNT_ADD_RESULT,
        EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT,
        EVENT_CMD_ON_CALL_DIAL_RESULT,
        EVENT_CMD_ON_CALL_HANGUP_RESULT,
        EVENT_CMD_ON_CALL_SEND_DTMF_RESULT,
        EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT,
        EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT,
        EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT,
        EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT,
        EVENT_CMD_ON_CALL_HOLD_RESULT,
        EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT,
        EVENT_CMD_ON_CALL_UNHOLD_RESULT,
        EVENT_CMD_ON_CALL_TRANSFER_RESULT,

        // notifications
        EVENT_ON_REGISTRATION_PENDING,
        EVENT_ON_REGISTRATION_SUCCESSFUL,
        /**
         * This is the one constant whose event string does not share its name. The intent-action
         * map sends it as the registration-failed string, so a receiver that matches on that
         * string receives unregister events.
         */
        EVENT_ON_UNREGISTER,
        EVENT_ON_CALL_INCOMING,
        EVENT_ON_CALL_OUTGOING_PLACED,
        EVENT_ON_CALL_ESTABLISHED,
        EVENT_ON_CALL_DISCONNECTED,
        EVENT_ON_CALL_HOLD,
        EVENT_ON_CALL_REPLACED,

        // other
        EVENT_ON_LOG_MESSAGE,
        /**
         * These six constants map to group OTHER and category OTHER_NOTIFICATION.
         */
        EVENT_ON_ERROR,
        EVENT_ON_READY_STATUS_CHANGED,
        EVENT_ON_IP_ADDRESS_CHANGED,
        EVENT_LIBRARY_RESTARTED,
        EVENT_ON_SERVICE_EXIT
    }



    /**
     * This map is public and not final, so its reference and entries can be replaced after
     * loading. The completeness check below runs only once, at class initialization. HashMap.get
     * on a key without an entry returns null.
     */
    public static Map<EventType, EventGroup> mappingEventTypeToEventGroup = new HashMap<EventType, EventGroup>();

    /**
     * Static initializers run in source order, so the field initializer above has already created
     * the map before this block fills it. This block also runs before the category block that
     * follows.
     */
    static
    {
        // Account add and remove results go to ACCOUNT_SPECIFIC. All eleven call command results
        // go to CALL_SPECIFIC.
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT, EventGroup.ACCOUNT_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT, EventGroup.ACCOUNT_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_DIAL_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_HANGUP_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_SEND_DTMF_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_HOLD_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_UNHOLD_RESULT, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_CMD_ON_CALL_TRANSFER_RESULT, EventGroup.CALL_SPECIFIC);

        // Registration events, including unregister, go to ACCOUNT_SPECIFIC. The six call
        // notifications go to CALL_SPECIFIC.
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_REGISTRATION_PENDING, EventGroup.ACCOUNT_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_REGISTRATION_SUCCESSFUL, EventGroup.ACCOUNT_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_UNREGISTER, EventGroup.ACCOUNT_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_INCOMING, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_OUTGOING_PLACED, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_ESTABLISHED, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_DISCONNECTED, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_HOLD, EventGroup.CALL_SPECIFIC);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_CALL_REPLACED, EventGroup.CALL_SPECIFIC);

        // Log, error, readiness, IP change, library restart and service exit go to OTHER.
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_LOG_MESSAGE, EventGroup.OTHER);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_ERROR, EventGroup.OTHER);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_READY_STATUS_CHANGED, EventGroup.OTHER);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_IP_ADDRESS_CHANGED, EventGroup.OTHER);
        mappingEventTypeToEventGroup.put(EventType.EVENT_LIBRARY_RESTARTED, EventGroup.OTHER);
        mappingEventTypeToEventGroup.put(EventType.EVENT_ON_SERVICE_EXIT, EventGroup.OTHER);

        // The check runs only after every put, so it sees the finished map. For example, an
        // EventType constant added without a put here fails containsKey and throws when the class
        // first loads.
        for (EventType eventType : EventType.values())
        {
            if (!mappingEventTypeToEventGroup.containsKey(eventType))
            {
                // The name in the message is the enum constant's name, because EventType does not
                // override toString. Throwing from a static initializer surfaces as
                // ExceptionInInitializerError on first use. The class then stays unusable for the
                // rest of the process, so the gap shows at startup.
                throw new RuntimeException(String.format("enum %s was not added to mappingEventTypeToEventGroup", eventType.toString()));
            }
        }
    }


    /**
     * Like the group map, this map is public, mutable and not final. Lookups for a type without an
     * entry return null.
     */
    public static Map<EventType, EventCategory> mappingEventTypeToEventCategory = new HashMap<EventType, EventCategory>();

    /**
     * This block runs after the group block, so the group map is already complete when this block
     * starts.
     */
    static
    {
        // All 13 command results are SIP_COMMAND_CONFIRMATION, regardless of whether they concern
        // an account or a call.
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_DIAL_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_HANGUP_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_SEND_DTMF_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_HOLD_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_UNHOLD_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_CMD_ON_CALL_TRANSFER_RESULT, EventCategory.SIP_COMMAND_CONFIRMATION);

        // The nine registration and call notifications, including unregister, are
        // SIP_NOTIFICATION.
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_REGISTRATION_PENDING, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_REGISTRATION_SUCCESSFUL, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_UNREGISTER, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_INCOMING, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_OUTGOING_PLACED, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_ESTABLISHED, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_DISCONNECTED, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_HOLD, EventCategory.SIP_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_CALL_REPLACED, EventCategory.SIP_NOTIFICATION);

        // The six remaining event types are OTHER_NOTIFICATION, which gives 28 entries in total,
        // one per constant.
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_LOG_MESSAGE, EventCategory.OTHER_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_ERROR, EventCategory.OTHER_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_READY_STATUS_CHANGED, EventCategory.OTHER_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_IP_ADDRESS_CHANGED, EventCategory.OTHER_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_LIBRARY_RESTARTED, EventCategory.OTHER_NOTIFICATION);
        mappingEventTypeToEventCategory.put(EventType.EVENT_ON_SERVICE_EXIT, EventCategory.OTHER_NOTIFICATION);

        for (EventType eventType : EventType.values())
        {
            if (!mappingEventTypeToEventGroup.containsKey(eventType))
            {
                throw new RuntimeException(String.format("enum %s was not added to mappingEventTypeToEventGroup", eventType.toString()));
            }
        }
    }


    /**
     * The field is a blank final, which Java requires to be assigned exactly once in a static
     * initializer. The reference cannot be reassigned, but the HashMap's entries can still be
     * changed.
     */
    public static final Map<EventType, String> mappingEventTypeToIntentAction;
    static
    {
        // The map is created inside the block instead of at the declaration, which is what lets
        // the final field be assigned here.
        mappingEventTypeToIntentAction = new HashMap<EventType, String>();

        // Each entry pairs an enum constant with the string constant of the same name, apart from
        // the unregister entry. For example, EVENT_CMD_ON_CALL_HOLD_RESULT maps to the
        // ".EVENT.CMD_ON_CALL_HOLD_RESULT" string.
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT, MessagingTypes.EVENT_CMD_ON_ACCOUNT_ADD_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT, MessagingTypes.EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_DIAL_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_DIAL_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_HANGUP_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_HANGUP_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_SEND_DTMF_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_SEND_DTMF_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_HOLD_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_HOLD_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_UNHOLD_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_UNHOLD_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT);
        mappingEventTypeToIntentAction.put(EventType.EVENT_CMD_ON_CALL_TRANSFER_RESULT, MessagingTypes.EVENT_CMD_ON_CALL_TRANSFER_RESULT);

        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_REGISTRATION_PENDING, MessagingTypes.EVENT_ON_REGISTRATION_PENDING);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_REGISTRATION_SUCCESSFUL, MessagingTypes.EVENT_ON_REGISTRATION_SUCCESSFUL);
        // The registration-failed string has no same-named enum constant, so this entry is its
        // only source in the mapping.
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_UNREGISTER, MessagingTypes.EVENT_ON_REGISTRATION_FAILED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_INCOMING, MessagingTypes.EVENT_ON_CALL_INCOMING);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_OUTGOING_PLACED, MessagingTypes.EVENT_ON_CALL_OUTGOING_PLACED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_ESTABLISHED, MessagingTypes.EVENT_ON_CALL_ESTABLISHED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_DISCONNECTED, MessagingTypes.EVENT_ON_CALL_DISCONNECTED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_HOLD, MessagingTypes.EVENT_ON_CALL_HOLD);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_CALL_REPLACED, MessagingTypes.EVENT_ON_CALL_REPLACED);

        // These six entries complete the 28-entry mapping. Each non-command EventType now resolves
        // to a distinct string.
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_LOG_MESSAGE, MessagingTypes.EVENT_ON_LOG_MESSAGE);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_ERROR, MessagingTypes.EVENT_ON_ERROR);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_READY_STATUS_CHANGED, MessagingTypes.EVENT_ON_READY_STATUS_CHANGED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_IP_ADDRESS_CHANGED, MessagingTypes.EVENT_ON_IP_ADDRESS_CHANGED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_LIBRARY_RESTARTED, MessagingTypes.EVENT_LIBRARY_RESTARTED);
        mappingEventTypeToIntentAction.put(EventType.EVENT_ON_SERVICE_EXIT, MessagingTypes.EVENT_ON_SERVICE_EXIT);

        // Every constant must have a string before the class finishes loading. A missing entry
        // would otherwise give a null string for that event.
        for (EventType eventType : EventType.values())
        {
            if (!mappingEventTypeToIntentAction.containsKey(eventType))
            {
                // As with the group check, this throw aborts class initialization, so the error
                // appears on first access rather than when the affected event is sent.
                throw new RuntimeException(String.format("enum %s was not added to mappingEventTypeToIntentAction", eventType.toString()));
            }
        }
    }
}
