package com.allaza.AGEphone.Activity.Data.Provisioning;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * NttProvisioningHttpResponseParser is responsible for parsing the HTTP response of the provisioning server.
 */
public class NttProvisioningHttpResponseParser {

	////////////////////////////////////////////////////////////////////////////////
	// constants

	/** The log module */
	private static final String LOG_TAG = "NttProvisioningHttpResponseParser";

	/** The key for the extensions list */
	private static final String KEY_CONF_LIST = "ConfList";

	/** The delimiter of the extensions list */
	private static final String CONF_LIST_DELIMITER = ",";

	/** The key for the response code */
	private static final String KEY_RESPONSE_CODE = "ResultCode";

	/** The keys used for retrieving the extension data */
	private static final String KEY_SIP_DOMAIN = "sip_domain";
	private static final String KEY_SIP_EXTENSION = "ip_tel_num";
	private static final String KEY_USER_NAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SIP_SERVER_ADDRESS = "sipsv_addr";
	private static final String KEY_SIP_SERVER_PORT = "sipsv_port";
	private static final String KEY_REGISTRAR_SERVER_ADDRESS = "regsv_addr";
	private static final String KEY_REGISTRAR_SERVER_PORT = "regsv_port";

	////////////////////////////////////////////////////////////////////////////////
	// public static methods

	/**
	 * Parses the given HTTP respone message of an ExtensionListRequest
	 * @param response the response
	 * @return the parsed data
	 */
	public static NttProvisioningData parseExtensionListResponse(final String response) {
		// parse key value pairs
		final HashMap<String, String> keyValuePairs = parseKeyValuePairs(response);

		// extract response code
		NttProvisioningData data = new NttProvisioningData();
		// A missing ResultCode gives -1, so a response without a code counts as a failure, not a
		// success.
		final int defaultResponseCode = NttProvisioningData.ID_INVALID;
		data.responseCode = getIntValue(keyValuePairs, KEY_RESPONSE_CODE, defaultResponseCode);

		// check for success
		if (data.responseCode != NttProvisioningData.ID_SUCCESS) {
			// Any code other than 0 counts as failure. The returned data keeps that code, and none
			// of the extension fields or isValid are set here.
			ManagedLog.e(LOG_TAG, "parseExtensionListResponse() Pesponse code was FAILURE, not retrieving values.");
		} else {
			ManagedLog.d(LOG_TAG, "parseExtensionListResponse() Pesponse code was SUCCESS, retrieving values.");

			// now retrieve the "ConfList"
			final ArrayList<String> extensionList = parseComponentsSeparatedBy(keyValuePairs.get(KEY_CONF_LIST), CONF_LIST_DELIMITER);
			// A missing ConfList key and an empty or delimiter-only value such as "," both give an
			// empty list. -2 then marks a response whose code was 0 but which carried no
			// extension.
			if (extensionList.size() == 0) {
				// no valid configuration values found
				data.responseCode = NttProvisioningData.ID_EMPTY_LIST;
				ManagedLog.e(LOG_TAG, "parseExtensionListResponse() ConfList not found or empty");
			} else {
				data.isValid = true;
				// Only the first listed extension is kept; "ConfList=101,102" yields extensionId
				// "101".
				data.extensionId = extensionList.get(0);
				
				//update provisioning data
				data.update();			
				data.printToLog();
			}
		}

		return data;
	}

	/**
	 * Parses the given HTTP respone message of an ExtensionDataRequest.
	 * @param response the response
	 * @return the parsed data
	 */
	public static NttProvisioningData parseExtensionDataResponse(final String response) {
		// parse key value pairs
		final HashMap<String, String> keyValuePairs = parseKeyValuePairs(response);

		// extract response code
		NttProvisioningData data = new NttProvisioningData();
		final int defaultResponseCode = NttProvisioningData.ID_INVALID;
		data.responseCode = getIntValue(keyValuePairs, KEY_RESPONSE_CODE, defaultResponseCode);

		// check for success
		if (data.responseCode != NttProvisioningData.ID_SUCCESS) {
			ManagedLog.e(LOG_TAG, "parseExtensionDataResponse() Pesponse code was FAILURE, not retrieving values.");
		} else {
			ManagedLog.d(LOG_TAG, "parseExtensionDataResponse() Pesponse code was SUCCESS, retrieving values.");

			// check if we have all keys
			data.sipDomain = getStringValue(keyValuePairs, KEY_SIP_DOMAIN);
			// A missing or empty value only logs a warning; the field gets the empty string and
			// parsing continues with the next key.
			if (data.sipDomain.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipDomain is invalid");
			}
			data.sipExtension = getStringValue(keyValuePairs, KEY_SIP_EXTENSION);
			if (data.sipExtension.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() extension is invalid");
			}
			data.userName = getStringValue(keyValuePairs, KEY_USER_NAME);
			if (data.userName.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() userName is invalid");
			}
			data.password = getStringValue(keyValuePairs, KEY_PASSWORD);
			if (data.password.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() password is invalid");
			}
			data.sipServerAddress = getStringValue(keyValuePairs, KEY_SIP_SERVER_ADDRESS);
			if (data.sipServerAddress.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerAddress is invalid");
			}
			data.sipServerPort = getStringValue(keyValuePairs, KEY_SIP_SERVER_PORT);
			if (data.sipServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerPort is invalid");
			}
			data.sipServerPort = getStringValue(keyValuePairs, KEY_SIP_SERVER_PORT);
			if (data.sipServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerPort is invalid");
			}
			data.registrarServerAddress = getStringValue(keyValuePairs, KEY_REGISTRAR_SERVER_ADDRESS);
			if (data.registrarServerAddress.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() registrarServerAddress is invalid");
			}
			data.registrarServerPort = getStringValue(keyValuePairs, KEY_REGISTRAR_SERVER_PORT);
			if (data.registrarServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() registrarServerPort is invalid");
			}
			
			//update provisioning data
			data.update();
			
			// isValid is set once every field has been read, whether or not any of the warnings
			// above fired.
			data.isValid = true;
			data.printToLog();
		}

		return data;
	}

	////////////////////////////////////////////////////////////////////////////////
	// private methods

	/**
	 * Extracts the key value pairs from the given string, which contains one key=value pair per line.
	 * @param streamKeyValuePairs list of key value pairs in the format above
	 * @return hashmap where each key maps to the according value
	 */
	private static HashMap<String, String> parseKeyValuePairs(final String streamKeyValuePairs) {
		// This is only the initial capacity; the map grows as more lines arrive.
		final int estimatedNumberOfValues = 10;
		final HashMap<String, String> keyValuePairs = new HashMap<String, String>(estimatedNumberOfValues);

		// check if the stream contains key value pairs
		final StringTokenizer valuesTokenizer = new StringTokenizer(streamKeyValuePairs, "\n");
		// Lines are split on "\n" only; StringTokenizer skips empty lines, and a trailing "\r"
		// stays part of the value.
		while (valuesTokenizer.hasMoreTokens()) {
			final String keyValuePairString = valuesTokenizer.nextToken();

			// extract key and value for one step: they are split at the first "=", so "a=b=c"
			// gives value "b=c", and "a" alone maps to ""
			final int separatorIndex = keyValuePairString.indexOf('=');
			String key = (separatorIndex >= 0) ? keyValuePairString.substring(0, separatorIndex) : keyValuePairString;
			String value = (separatorIndex >= 0) ? keyValuePairString.substring(separatorIndex + 1) : "";
			ManagedLog.d(LOG_TAG, "parseKeyValuePairs() Found key=" + key + ", value=" + value);
			// A key repeated on a later line overwrites the earlier value.
			keyValuePairs.put(key, value);
		}
		return keyValuePairs;
	}

	/**
	 * Separates the given string by the given delimiter and returns the components as a string list.
	 * @param originString the string to be separated
	 * @param delimiter the delimiter to be used
	 * @return the separated components
	 */
	private static ArrayList<String> parseComponentsSeparatedBy(final String originString, final String delimiter) {
		final ArrayList<String> components = new ArrayList<String>();
		// a missing value yields no components
		if (originString == null) {
			return components;
		}
		// Consecutive delimiters produce no empty components; "a,,b" yields ["a", "b"].
		final StringTokenizer valuesTokenizer = new StringTokenizer(originString, delimiter);
		while (valuesTokenizer.hasMoreTokens()) {
			final String valueString = valuesTokenizer.nextToken();
			ManagedLog.d(LOG_TAG, "parseComponentsSeparatedBy() Found value=" + valueString + " (delimiter=" + delimiter + ")");
			components.add(valueString);
		}
		return components;
	}

	/**
	 * Retrieves a string value from the given hash map.
	 * @param hashMapToParse the hashmap to parse
	 * @param key the key to parse
	 * @return the value, or "" if the key is missing
	 */
	private static String getStringValue(final HashMap<String, String> hashMapToParse, final String key) {
		final String stringValue = hashMapToParse.get(key);
		if (stringValue == null) {
			ManagedLog.w(LOG_TAG, "getStringValue() key=" + key + " not found, returning empty value");
			return "";
		}
		return stringValue;
	}

	/**
	 * Retrieves an integer value from the given hash map.
	 * @param hashMapToParse the hashmap to parse
	 * @param key the key to parse
	 * @param defaultValue the default value
	 * @return the integer value
	 */
	private static int getIntValue(final HashMap<String, String> hashMapToParse, final String key, final int defaultValue) {
		int value;
		final String stringValue = hashMapToParse.get(key);
		if (stringValue != null) {
			// A non-numeric value such as "OK" throws NumberFormatException, which is not caught
			// here and reaches the caller of the public parse method.
			value = Integer.parseInt(stringValue);
			ManagedLog.d(LOG_TAG, "getIntValue() stringValue=" + stringValue + ", intValue=" + value);
		} else {
			value = defaultValue;
			ManagedLog.w(LOG_TAG, "getIntValue() key=" + key + " not found, returning default value=" + value);
		}
		return value;
	}
}
