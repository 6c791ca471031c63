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
		final int defaultResponseCode = -1;
		data.responseCode = getIntValue(keyValuePairs, KEY_RESPONSE_CODE, defaultResponseCode);

		// check for success
		if (data.responseCode != 0) {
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
				data.responseCode = -2;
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
		final int defaultResponseCode = -1;
		data.responseCode = getIntValue(keyValuePairs, KEY_RESPONSE_CODE, defaultResponseCode);

		// check for success
		if (data.responseCode != 0) {
			ManagedLog.e(LOG_TAG, "parseExtensionDataResponse() Pesponse code was FAILURE, not retrieving values.");
		} else {
			ManagedLog.d(LOG_TAG, "parseExtensionDataResponse() Pesponse code was SUCCESS, retrieving values.");

			// check if we have all keys
			data.sipDomain = keyValuePairs.get(KEY_SIP_DOMAIN);
			// An empty value only logs a warning; the field keeps the empty string and parsing
			// continues with the next key.
			if (data.sipDomain.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipDomain is invalid");
			}
			data.sipExtension = keyValuePairs.get(KEY_SIP_EXTENSION);
			if (data.sipExtension.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() extension is invalid");
			}
			data.userName = keyValuePairs.get(KEY_USER_NAME);
			if (data.userName.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() userName is invalid");
			}
			data.password = keyValuePairs.get(KEY_PASSWORD);
			if (data.password.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() password is invalid");
			}
			data.sipServerAddress = keyValuePairs.get(KEY_SIP_SERVER_ADDRESS);
			if (data.sipServerAddress.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerAddress is invalid");
			}
			data.sipServerPort = keyValuePairs.get(KEY_SIP_SERVER_PORT);
			if (data.sipServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerPort is invalid");
			}
			data.sipServerPort = keyValuePairs.get(KEY_SIP_SERVER_PORT);
			if (data.sipServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() sipServerPort is invalid");
			}
			data.registrarServerPort = keyValuePairs.get(KEY_REGISTRAR_SERVER_ADDRESS);
			if (data.registrarServerPort.length() == 0) {
				ManagedLog.w(LOG_TAG, "parseExtensionDataResponse() registrarServerPort is invalid");
			}
			data.registrarServerPort = keyValuePairs.get(KEY_REGISTRAR_SERVER_PORT);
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

			// extract key and value for one step
			final StringTokenizer keyValuePairTokenizer = new StringTokenizer(keyValuePairString, "=");
			// Each line is split on "=" with empty tokens skipped. "a=b=c" gives value "b" and
			// drops "c", "a" alone maps to "", and "=x" gives key "x".
			String key = "";
			String value = "";
			if (keyValuePairTokenizer.hasMoreTokens()) {
				// first goes the key
				key = keyValuePairTokenizer.nextToken();
			}
			if (keyValuePairTokenizer.hasMoreTokens()) {
				// then  follows the value
				value = keyValuePairTokenizer.nextToken();
			}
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
