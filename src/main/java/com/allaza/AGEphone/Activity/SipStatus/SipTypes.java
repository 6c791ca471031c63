/*
 * Collects the SIP constants, default settings and small enums that the phone code shares, and
 * converts each enum to and from a plain int so it can be stored where only ints fit. Every int
 * form is the enum's ordinal. Each fromInt method scans values() for the matching ordinal and
 * throws InvalidParameterException when none matches, and each toInt method returns ordinal().
 * This makes the declaration order of the enum constants part of any stored value. decodeDscpType
 * works apart from that mapping: it turns a DSCP constant into the binary number spelled out in
 * its name.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import java.security.InvalidParameterException;

public class SipTypes
{
    public static final int DEFAULT_SIP_PORT = 5060;
    public static final int DEFAULT_SIP_TIMEOUT_IN_SECONDS = 30;
    
    public static final int SIP_RESPONSE_CODE_OK = 200; 
    public static final int SIP_RESPONSE_CODE_BUSY = 486; 
    public static final int SIP_RESPONSE_CODE_INTERNAL_ERROR = 500;
    public static final int SIP_RESPONSE_CODE_DECLINE = 603; 

    public static final int DEFAULT_REGISTER_EXPIRES = 3600;

    public static final int DEFAULT_SESSION_EXPIRES = 180;
        
    public static final int STATUS_SUCCESS = 0;
    public static final int INVALID_ID = -1;     
    
    public static final int ID_FOR_UNHOLD = 1;
    public static final int ID_FOR_LOCAL_HOLD = 2;
    public static final int ID_FOR_REMOTE_HOLD = 3;

    /**
     * These ints are separate from the HoldType ordinals used by holdTypeToInt, where RFC2543 is 0
     * and RFC3264 is 1, so the two numberings must not be mixed.
     */
    public static final int SIP_CALL_HOLD_TYPE_RFC3264 = 0;
    public static final int SIP_CALL_HOLD_TYPE_RFC2543 = 1;

    public static final int DEFAULT_TSX_1XX_RETRANS_DELAY = 0;
    
    public static final int SIP_MANAGER_ERROR_EINVAL = 70004;
    
    public static final int SIP_MANAGER_ERROR_CODE_EINVALIDOP = 70013;           

    public static final int SIP_MANAGER_ERROR_CODE_DTMF_2833_UNSUPPORTED_BY_REMOTE = 220107;
    
    public static final int SIP_MANAGER_ERROR_CODE_SESSION_TERMINATED = 171140;
    
    public static final int SIP_MANAGER_ERROR_CODE_NETWORK_UNREACHABLE = 120101;
    
    public static final int SIP_MANAGER_ERROR_CODE_INVALID_URI = 171039;
    
    /**
     * The all-call mute and unmute markers are -2 and -3, so neither matches INVALID_ID (-1) or
     * STATUS_SUCCESS (0).
     */
    public static final int SIP_MANAGER_MUTE_SOUND_FOR_ALL_CALLS = -2;
        
    public static final int SIP_MANAGER_UNMUTE_SOUND_FOR_ALL_CALLS = -3;
    
    // Call states
    public static final int CALL_STATE_NULL = 0;
    public static final int CALL_STATE_CALLING = 1;
    public static final int CALL_STATE_INCOMING = 2;
    public static final int CALL_STATE_EARLY = 3;
    public static final int CALL_STATE_CONNECTING = 4;
    public static final int CALL_STATE_CONFIRMED = 5;
    public static final int CALL_STATE_DISCONNECTED = 6;

    // Account states
    public static final int ACCOUNT_STATE_REGISTERED = 200;

    // Call roles
    public static final int CALL_ROLE_CLIENT = 0;    /**< We are the client.             */
    public static final int CALL_ROLE_SERVER = 1;    /**< We are the server              */
    
    
    /**
     * The ordinals UDP = 0 and TCP = 1 are what transportTypeToInt returns and
     * transportTypeFromInt accepts; inserting a constant before TCP would change what a stored 1
     * means.
     */
    static public enum TransportType
    {
        UDP,
        TCP;
        
    }

    static public enum HoldType
    {
        RFC2543,
        RFC3264;
    }

    static public enum DtmfType
    {
        RFC2833,
        INBAND;
    }

    static public enum PrivacyType
    {
        NOT_USED,
        NONE,
        ID;
    }

    /**
     * Each constant name carries six binary digits that decodeDscpType parses, and that value is
     * unrelated to the ordinal: DSCP_001000 has ordinal 13 but decodes to 8.
     */
    static public enum DscpType
    {
        DSCP_000000,
        DSCP_001010,
        DSCP_001100,
        DSCP_001110,
        DSCP_010010,
        DSCP_010100,
        DSCP_010110,
        DSCP_011010,
        DSCP_011100,
        DSCP_011110,
        DSCP_100010,
        DSCP_100100,
        DSCP_100110,
        DSCP_001000,
        DSCP_010000,
        DSCP_011000,
        DSCP_100000,
        DSCP_101000,
        DSCP_110000,
        DSCP_111000,
        DSCP_101110;
    }

    static public enum DesiredNetworkConnectionType
    {
        WIFI_ONLY,
        NOT_WIFI;
    }

    // Default values
    static public final TransportType DEFAULT_TRANSPORT_TYPE = TransportType.UDP;
    static public final HoldType      DEFAULT_HOLD_TYPE      = HoldType.RFC3264;
    static public final DtmfType      DEFAULT_DTMF_TYPE      = DtmfType.INBAND;
    static public final PrivacyType   DEFAULT_PRIVACY_TYPE   = PrivacyType.NOT_USED;
    /**
     * DSCP_000000 has ordinal 0 and also decodes to 0.
     */
    static public final DscpType      DEFAULT_DSCP_TYPE      = DscpType.DSCP_000000;
        
    static public final boolean       DEFAULT_ENABLE_SIP_HEADER_USER_AGENT                          = true;
    static public final boolean       DEFAULT_USE_SESSION_EXPIRES                                   = true;
    static public final boolean       DEFAULT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER             = false;
    static public final boolean       DEFAULT_DECLINE_CALL_IF_CALL_HAS_VIDEO                        = false;
    static public final boolean       DEFAULT_USE_EXTENSION_DIGIT_COUNT                             = true;
    static public final int           DEFAULT_EXTENSION_DIGIT_COUNT                                 = 1;
    static public final boolean       DEFAULT_USE_EXTERNAL_ADDRESS_PREFIX                           = false;
    static public final String        DEFAULT_EXTERNAL_ADDRESS_PREFIX                               = "";

    /**
     * Runs a linear search over values(), comparing ordinals. For example, 1 returns TCP, while 2
     * or -1 matches nothing and raises InvalidParameterException with the value in its message.
     */
    static public TransportType transportTypeFromInt(int value) throws InvalidParameterException
    {
        TransportType[] enumConstants = TransportType.values();
        
        for(TransportType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to TransportType", value));
    }
    
    /**
     * Returns the ordinal, the inverse of transportTypeFromInt; a null argument throws
     * NullPointerException, as in every toInt method here.
     */
    static public int transportTypeToInt(TransportType value)
    {
        return value.ordinal();
    }

    /**
     * Uses the same ordinal scan: 0 yields RFC2543, 1 yields RFC3264, and any other value throws.
     */
    static public HoldType holdTypeFromInt(int value) throws InvalidParameterException
    {
        HoldType[] enumConstants = HoldType.values();
        
        for(HoldType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to HoldType", value));
    }

    static public int holdTypeToInt(HoldType value)
    {
        return value.ordinal();
    }

    
    /**
     * 0 yields RFC2833, 1 yields INBAND, and any other value throws InvalidParameterException.
     */
    static public DtmfType dtmfTypeFromInt(int value) throws InvalidParameterException
    {
        DtmfType[] enumConstants = DtmfType.values();
        
        for(DtmfType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to DtmfType", value));
    }

    static public int dtmfTypeToInt(DtmfType value)
    {
        return value.ordinal();
    }

    /**
     * Accepts ordinals 0 through 20 for the 21 constants. It takes the ordinal, not the decoded
     * DSCP number, so 8 returns DSCP_011100 rather than DSCP_001000.
     */
    static public DscpType dscpTypeFromInt(int value) throws InvalidParameterException
    {
        DscpType[] enumConstants = DscpType.values();
        
        for(DscpType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to DscpType", value));
    }

    /**
     * Returns the position in the enum, not the DSCP value; decodeDscpType gives the latter.
     */
    static public int dscpTypeToInt(DscpType value)
    {
        return value.ordinal();
    }

    /**
     * 0 yields NOT_USED, 1 yields NONE, 2 yields ID, and anything else throws.
     */
    static public PrivacyType privacyTypeFromInt(int value) throws InvalidParameterException
    {
        PrivacyType[] enumConstants = PrivacyType.values();
        
        for(PrivacyType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to PrivacyType", value));
    }

    static public int privacyTypeToInt(PrivacyType value)
    {
        return value.ordinal();
    }

    /**
     * 0 yields WIFI_ONLY and 1 yields NOT_WIFI; any other value throws, with a message that names
     * networkConnectionType.
     */
    static public DesiredNetworkConnectionType desiredNetworkConnectionTypeFromInt(int value) throws InvalidParameterException
    {
        DesiredNetworkConnectionType[] enumConstants = DesiredNetworkConnectionType.values();
        
        for(DesiredNetworkConnectionType currentEnumConstant : enumConstants)
        {
            if(value == currentEnumConstant.ordinal())
            {
                return currentEnumConstant;
            }
        }
        
        throw new InvalidParameterException(String.format("Cannot convert %d to networkConnectionType", value));
    }

    static public int desiredNetworkConnectionTypeToInt(DesiredNetworkConnectionType value)
    {
        return value.ordinal();
    }

    /*!
     * Decodes the given DSCP type into its binary value.
     * 
     * @param    dscpType            DSCP class the method should return the value of. 
     * @return                   The decoded value.
     * @exception   RuntimeException   Thrown if the given type is invalid.
     */
    static public int decodeDscpType(DscpType dscpType)
    {        
        try
        {
            // An enum's toString() gives its constant name, such as DSCP_101110. substring(5)
            // leaves 101110, and parsing that in base 2 gives 46. A null argument throws
            // NullPointerException, which neither handler below catches.
            return Integer.parseInt(dscpType.toString().substring(5), 2);  // discard "DSCP_"
        }
        catch(IndexOutOfBoundsException e)
        {
            // Every current constant has six binary digits after the prefix, so these handlers are
            // reached only if a constant name changes; the thrown exception carries no message and
            // no cause.
            throw new RuntimeException();
        }
        catch(NumberFormatException e)
        {
            throw new RuntimeException();
        }
    }    
}
