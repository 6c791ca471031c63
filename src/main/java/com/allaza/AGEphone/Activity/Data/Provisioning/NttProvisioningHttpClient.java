package com.allaza.AGEphone.Activity.Data.Provisioning;

import android.content.Context;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NetworkConnection;

import java.util.HashMap;

/**
 ** @file      NttProvisioningHttpClient.java
 **/
public class NttProvisioningHttpClient extends HttpClient implements OnHttpClientListener {

    private enum NttRequestType {
        NONE,
        EXTENSION_LIST,
        EXTENSION_DATA
    }

    // Constants /////////////

    /** LOG_TAG for this class **/
    private static final String LOG_TAG = "NttProvisioningHttpClient";

    private static final String DEFAULT_SERVER_ADDRESS = "192.168.1.1";

    private static final String URL_SUFFIX_EXTENSION_LIST = "cas_tel_list/";
    private static final String URL_SUFFIX_EXTENSION_DATA = "cas_tel_conf/";

    private static final int MIN_SERVER_ADDRESS_LENGTH = 2;

    // Members //////////////

    private NttRequestType                      pendingRequestType                  = NttRequestType.NONE;
    private String                              serverAddress                       = DEFAULT_SERVER_ADDRESS;
    private String                              macAddress                          = "";
    private String                              extensionListUrlSuffixForTest       = "";
    private String                              extensionDataUrlSuffixForTest       = "";
    private NttProvisioningData                 provisioningData                    = new NttProvisioningData();
    private OnRequestProvisioningDataResultListener   resultListener                      = null;
    private Context                             context                             = null;

    // Methods //////////////

    /**
     * Constructor for NttProvisioningHttpClient
     * 
     * @param context The context used to enumerate the network connections
     * @param serverAddress The providing server address
     * @param user The user name to use for authentication
     * @param password The password to use for authentication
     */
    public NttProvisioningHttpClient(Context context, String serverAddress, String user, String password) {
        super(user, password);
        super.setOnHttpClientListener(this);
        
        this.context = context;

        pendingRequestType = NttRequestType.NONE;

        if (serverAddress.length() > 0) {
            this.serverAddress = serverAddress;
        }

        resultListener = null;
        provisioningData = new NttProvisioningData();

        retrieveMacAddress();

        if (this.serverAddress.length() < MIN_SERVER_ADDRESS_LENGTH) {
            // fall back to the default address if the given one is too short
            this.serverAddress = DEFAULT_SERVER_ADDRESS;
        }

        printToLog();
    }

    /**
     * Find the MAC Address of the WiFi interface and store it in the corresponding member
     */
    private void retrieveMacAddress() {
        NetworkConnection[] networkConnections = NetworkConnection.enumerateNetworkConnections(context);
        for (int i=0; i<networkConnections.length; i++) {
            if (networkConnections[i].getNetworkType() == NetworkConnection.NetworkType.WIFI) {
                macAddress = networkConnections[i].getMacAddressWithoutColons();
                break;
            }
        }
    }

    /**
     * print all data to the log for debugging
     */
    public void printToLog() {
        ManagedLog.d(LOG_TAG, "NttProvisioningHttpClient() : pendingRequestType=" + pendingRequestType +
                              ", serverAddress=" + serverAddress +
                              ", macAddress=" + macAddress +
                              ", extensionListUrlSuffixForTest=" + extensionListUrlSuffixForTest +
                              ", extensionDataUrlSuffixForTest=" + extensionDataUrlSuffixForTest);
        provisioningData.printToLog();
    }

    /**
     * Set the extensionListUrlSuffixForTest parameter (for testing purposes only!).
     * 
     * @param extensionListUrlSuffixForTest The new extensionListUrlSuffixForTest
     */
    public void setExtensionListUrlSuffixForTest(String extensionListUrlSuffixForTest) {
        ManagedLog.d(LOG_TAG, "extensionListUrlSuffix was set to " + extensionListUrlSuffixForTest + " for test");
        this.extensionListUrlSuffixForTest = extensionListUrlSuffixForTest;
    }

    /**
     * Set the extensionDataUrlSuffixForTest parameter (for testing purposes only!).
     * 
     * @param extensionDataUrlSuffixForTest The new extensionDataUrlSuffixForTest
     */
    public void setExtensionDataUrlSuffixForTest(String extensionDataUrlSuffixForTest) {
        ManagedLog.d(LOG_TAG, "extensionDataUrlSuffix was set to " + extensionDataUrlSuffixForTest + " for test");
        this.extensionDataUrlSuffixForTest = extensionDataUrlSuffixForTest;
    }

    /**
     * Set the serverAddress parameter (for testing purposes only!).
     * 
     * @param serverAddress The new serverAddress
     */
    public void setServerAddressForTest(String serverAddress) {
        ManagedLog.d(LOG_TAG, "serverAddress was set to " + serverAddress + " for test");
        this.serverAddress = serverAddress;
    }

    /**
     * Set the OnRequestProvisioningDataResultListener
     * 
     * @param resultListener The OnRequestProvisioningDataResultListener that gets notified upon completion of the request
     */
    public void setOnRequestProvisioningDataResultListener(OnRequestProvisioningDataResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Request Provisioning Data from the previously specified Server, using previously specified authentication data
     */
    public boolean requestProvisioningData() {
        boolean requestSent = true;

        if (pendingRequestType != NttRequestType.NONE) {
            ManagedLog.w(LOG_TAG, "requestProvisioningData() pending request in progress!");
            requestSent = false;
        }
        else if (macAddress.length() == 0) {
            ManagedLog.w(LOG_TAG, "requestProvisioningData() No WiFi MAC Address found, skipping provisioning");
            requestSent = false;
        }
        else {
            ManagedLog.d(LOG_TAG, "requestProvisioningData() starting request");

            retrieveExtensionList();
        }

        return requestSent;
    }

    /**
     * Request the extension list
     */
    private void retrieveExtensionList() {
        ManagedLog.d(LOG_TAG, "retrieveExtensionList()");

        pendingRequestType = NttRequestType.EXTENSION_LIST;
        provisioningData = new NttProvisioningData();

        String url = generateUrl();

        HashMap<String, String> propertyKeyValuePairs = new HashMap<String, String>(10);
        propertyKeyValuePairs.put("Content-Type", "application/x-www-form-urlencoded");

        asyncRequest(url, "", propertyKeyValuePairs, HttpClient.MethodType.METHOD_TYPE_GET);
    }

    /**
     * Request the extension data
     */
    private void retrieveExtensionData() {
        ManagedLog.d(LOG_TAG, "retrieveExtensionData()");

        pendingRequestType = NttRequestType.EXTENSION_DATA;

        String content = "id=" + macAddress;
        content += "&ip_tel_num=" + provisioningData.extensionId;
        content += "&term_type=1";

        String url = generateUrl();

        HashMap<String, String> propertyKeyValuePairs = new HashMap<String, String>(10);
        propertyKeyValuePairs.put("Content-Type", "application/x-www-form-urlencoded");

        asyncRequest(url, content, propertyKeyValuePairs, HttpClient.MethodType.METHOD_TYPE_POST);
    }

    /**
     * Generate the complete URL to use for the current request depending on the previously set parameters such as serverAddress
     */
    private String generateUrl() {
        String suffix = getSuffixForRequestType(pendingRequestType);

        switch (pendingRequestType) {
            case EXTENSION_LIST:
                if (extensionListUrlSuffixForTest.length() > 0) {
                    suffix = extensionListUrlSuffixForTest;
                }
                break;

            case EXTENSION_DATA:
                if (extensionDataUrlSuffixForTest.length() > 0) {
                    suffix = extensionDataUrlSuffixForTest;
                }
                break;

            case NONE:
            default:
                break;
        }

        String url = String.format("http://%s/%s", serverAddress, suffix);
        ManagedLog.d(LOG_TAG, "generateUrl() generated url " + url + " for pendingRequestType " + pendingRequestType);
        return url;
    }

    /**
     * Get the suffix for the specified request type
     * 
     * @param requestType The request type whose suffix to return
     */
    private static String getSuffixForRequestType(NttRequestType requestType) {
        String suffix = "";

        switch (requestType) {
            case EXTENSION_LIST:
                suffix = URL_SUFFIX_EXTENSION_LIST;
                break;

            case EXTENSION_DATA:
                suffix = URL_SUFFIX_EXTENSION_DATA;
                break;

            case NONE:
            default:
                break;
        }

        return suffix;
    }

    /**
     * Receive the response to a request and parse it
     * 
     * @param response The HTTP response as a String
     */
    @Override
    public void onResponse(String response) {
        ManagedLog.d(LOG_TAG, "onResponse() pending requestType is " + pendingRequestType + ". Received Http Response");

        switch(pendingRequestType) {
            case EXTENSION_LIST:
                provisioningData = NttProvisioningHttpResponseParser.parseExtensionListResponse(response);

                if (provisioningData.isValid) {
                    retrieveExtensionData();
                }
                else {
                    onFailure(provisioningData);
                }
                break;

            case EXTENSION_DATA:
                provisioningData = NttProvisioningHttpResponseParser.parseExtensionDataResponse(response);

                if (provisioningData.isValid) {
                    onSuccess(provisioningData);
                }
                else {
                    onFailure(provisioningData);
                }
                break;

            case NONE:
            default:
                break;
        }
    }

    /**
     * Notify the corresponding listener about the failure of the complete request
     * 
     * @param provisioningData The NttProvisioningData whose isValid member will be set to false and which will be sent to the resultListener
     */
    private void onFailure(NttProvisioningData provisioningData) {
        ManagedLog.d(LOG_TAG, "onFailure() request failed. notifying listener");

        pendingRequestType = NttRequestType.NONE;

        try {
            provisioningData.isValid = false;
            resultListener.onRequestProvisioningDataResult(provisioningData);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notify the corresponding listener about the success of the complete request and propagate the received provisioningData
     * 
     * @param provisioningData The received NttProvisioningData
     */
    private void onSuccess(NttProvisioningData provisioningData) {
        ManagedLog.d(LOG_TAG, "onSuccess() request succeeded. notifying listener");

        pendingRequestType = NttRequestType.NONE;

        try {
            resultListener.onRequestProvisioningDataResult(provisioningData);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

} // end of NttProvisioningHttpClient
