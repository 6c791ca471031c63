/*
 * Names SIP response status codes grouped by class, from provisional 1xx through global 6xx
 * failures. isErrorResponse classifies a code against a single threshold. getSipResponseCodeText
 * turns a code into display text through a string resource key and falls back to a caller-supplied
 * default when the key has no text.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;

public class SipResponseCodes {

	/**
	 * Provisional 1xx codes, which isErrorResponse never treats as errors.
	 */
	public final static int SIP_RESPONSE_CODE_TRYING = 100;
	public final static int SIP_RESPONSE_CODE_RINGING = 180;
	public final static int SIP_RESPONSE_CODE_CALL_IS_BEING_FORWARDED = 181;
	public final static int SIP_RESPONSE_CODE_QUEUED = 182;
	public final static int SIP_RESPONSE_CODE_SESSION_PROGRESS = 183;
	
	/**
	 * Success 2xx codes, also below the error threshold.
	 */
	public final static int SIP_RESPONSE_CODE_OK = 200;
	public final static int SIP_RESPONSE_CODE_ACCEPTED = 202;
	
	/**
	 * FIRST_FAILURE and MULTIPLE_CHOICES share the value 300, the threshold isErrorResponse uses,
	 * so every redirection 3xx code counts as an error here.
	 */
	public final static int SIP_RESPONSE_CODE_FIRST_FAILURE = 300;
	public final static int SIP_RESPONSE_CODE_MULTIPLE_CHOICES = 300;
	public final static int SIP_RESPONSE_CODE_MOVED_PERMANENTLY = 301;
	public final static int SIP_RESPONSE_CODE_MOVED_TEMPORARILY = 302;
	public final static int SIP_RESPONSE_CODE_USE_PROXY = 305;
	public final static int SIP_RESPONSE_CODE_ALTERNATIVE_SERVICE = 380;
	

	/**
	 * Client failure 4xx codes. They are not in numeric order, and more 4xx codes follow after the
	 * 5xx block.
	 */
	public final static int SIP_RESPONSE_CODE_BAD_REQUEST = 400;
	public final static int SIP_RESPONSE_CODE_UNAUTHORIZED = 401;
	public final static int SIP_RESPONSE_CODE_PAYMENT_REQUIRED = 402;
	public final static int SIP_RESPONSE_CODE_FORBIDDEN = 403;
	public final static int SIP_RESPONSE_CODE_NOT_FOUND = 404;
	public final static int SIP_RESPONSE_CODE_METHOD_NOT_ALLOWED = 405;
	public final static int SIP_RESPONSE_CODE_CLIENT_NOT_ACCEPTABLE = 406;
	public final static int SIP_RESPONSE_CODE_PROXY_AUTHENTICATION_REQUIRED = 407;
	public final static int SIP_RESPONSE_CODE_REQUEST_TIMEOUT = 408;
	public final static int SIP_RESPONSE_CODE_CONFLICT = 409;
	public final static int SIP_RESPONSE_CODE_GONE = 410;
	public final static int SIP_RESPONSE_CODE_CONDITIONAL_REQUEST_FAILED = 412;
	public final static int SIP_RESPONSE_CODE_REQUEST_ENTITY_TOO_LARGE = 413;
	public final static int SIP_RESPONSE_CODE_REQUEST_URI_TOO_LONG = 414;
	public final static int SIP_RESPONSE_CODE_UNSUPPORTED_MEDIA_TYPE = 415;
	public final static int SIP_RESPONSE_CODE_UNSUPPORTED_URI_SCHEME = 416;
	public final static int SIP_RESPONSE_CODE_BAD_EXTENSION = 420;
	public final static int SIP_RESPONSE_CODE_EXTENSION_REQUIRED = 421;
	public final static int SIP_RESPONSE_CODE_SESSION_INTERVAL_TOO_SMALL = 422;
	public final static int SIP_RESPONSE_CODE_INTERVAL_TOO_BRIEF = 423;
	public final static int SIP_RESPONSE_CODE_BAD_LOCATION_INFORMATION = 424;
	public final static int SIP_RESPONSE_CODE_USE_IDENTITY_HEADER = 428;
	public final static int SIP_RESPONSE_CODE_PROVIDE_REFERRED_IDENTITY = 429;
	public final static int SIP_RESPONSE_CODE_ANONYMITY_DISALLOWED = 433;
	public final static int SIP_RESPONSE_CODE_BAD_IDENTITY_INFO = 436;
	public final static int SIP_RESPONSE_CODE_UNSUPPORTED_CERTIFICATE = 437;
	public final static int SIP_RESPONSE_CODE_INVALID_IDENTITY_HEADER = 438;
	public final static int SIP_RESPONSE_CODE_UNKNOWN_RESOURCE_PRIORITY = 417;
	public final static int SIP_RESPONSE_CODE_BAD_EVENT = 489;
	public final static int SIP_RESPONSE_CODE_REQUEST_PENDING = 491;
	public final static int SIP_RESPONSE_CODE_UNDECIPHERABLE = 493;
	public final static int SIP_RESPONSE_CODE_SECURITY_AGREEMENT_REQUIRED = 494;
	
	/**
	 * Server failure 5xx codes.
	 */
	public final static int SIP_RESPONSE_CODE_SERVER_INTERNAL_ERROR = 500;
	public final static int SIP_RESPONSE_CODE_NOT_IMPLEMENTED = 501;
	public final static int SIP_RESPONSE_CODE_BAD_GATEWAY = 502;
	public final static int SIP_RESPONSE_CODE_SERVICE_UNAVAILABLE = 503;
	public final static int SIP_RESPONSE_CODE_SERVER_TIMEOUT = 504; 
	public final static int SIP_RESPONSE_CODE_VERSION_NOT_SUPPORTED = 505;
	public final static int SIP_RESPONSE_CODE_MESSAGE_TOO_LARGE = 513;
	public final static int SIP_RESPONSE_CODE_PRECONDITION_FAILURE = 580;
	
	/**
	 * Further 4xx client failure codes, listed apart from the first block; isErrorResponse treats
	 * each of them as an error as well.
	 */
	public final static int SIP_RESPONSE_CODE_TEMPORARILY_UNAVAILABLE = 480;
	public final static int SIP_RESPONSE_CODE_BUSY_HERE = 486;
	public final static int SIP_RESPONSE_CODE_REQUEST_TERMINATED = 487;
	public final static int SIP_RESPONSE_CODE_NOT_ACCEPTABLE_HERE = 488;
	public final static int SIP_RESPONSE_CODE_CALL_DOES_NOT_EXIST = 481;
	public final static int SIP_RESPONSE_CODE_LOOP_DETECTED = 482;
	public final static int SIP_RESPONSE_CODE_TOO_MANY_HOPS = 483;
	public final static int SIP_RESPONSE_CODE_ADDRESS_INCOMPLETE = 484;
	public final static int SIP_RESPONSE_CODE_AMBIGUOUS = 485;
	 
	/**
	 * Global failure 6xx codes.
	 */
	public final static int SIP_RESPONSE_CODE_BUSY_ELSEWHERE = 600;
	public final static int SIP_RESPONSE_CODE_DECLINE = 603;
	public final static int SIP_RESPONSE_CODE_DOES_NOT_EXIST_ANYWHERE = 604;
	public final static int SIP_RESPONSE_CODE_SERVER_NOT_ACCEPTABLE = 606;
	
	/**
	 * Any code of 300 or above is an error: 183 gives false, while 302 and 486 give true. Values
	 * below 100 also give false.
	 */
	public static boolean isErrorResponse(int responseCode) 
	{
		return (responseCode >= SIP_RESPONSE_CODE_MULTIPLE_CHOICES);
	}

	private final static String SIP_RESPONSE_CODE_PREFIX = "sip_response_code_";
	/**
	 * The fully qualified class name serves as the log tag here, unlike the short LOG_MODULE
	 * strings of the status classes.
	 */
	private final static String LOG_TAG = SipResponseCodes.class.getName();
	
	/**
	 * The key is the prefix plus the decimal code, so 486 looks up "sip_response_code_486". An
	 * empty result counts as not found, is logged as a warning and is replaced by defaultText.
	 */
	public static String getSipResponseCodeText(int sipResponseCode, String defaultText) {
		String key = SIP_RESPONSE_CODE_PREFIX + sipResponseCode;
		String sipResponseCodeText = StringFormatter.getStringByKey(key);
		if (sipResponseCodeText.length() == 0) {
			ManagedLog.w(LOG_TAG, "SipResponseCode " + sipResponseCode + " not found - using default text \"" + defaultText + "\"");
			sipResponseCodeText = defaultText;
		}
		
		return sipResponseCodeText;
	}
}
