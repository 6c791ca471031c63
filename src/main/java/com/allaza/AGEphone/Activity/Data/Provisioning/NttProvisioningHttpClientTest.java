package com.allaza.AGEphone.Activity.Data.Provisioning;

import android.content.Context;

import com.allaza.AGEphone.Helper.ManagedLog;

/**
 ** @file      NttProvisioningHttpClientTest.java
 **/
public class NttProvisioningHttpClientTest implements OnRequestProvisioningDataResultListener {

    /** LOG_TAG for this class **/
    private static final String           LOG_TAG                               = "NttProvisioningHttpClientTest";

    private static NttProvisioningHttpClient client   = null;
    private static NttProvisioningHttpClientTest instance = null;

    public static void runTest(Context context) {
        instance = new NttProvisioningHttpClientTest();

        client = new NttProvisioningHttpClient(context, "192.168.0.234", "user", "password");
        client.setOnRequestProvisioningDataResultListener(instance);
        client.setExtensionListUrlSuffixForTest("list_responce.php");
        client.setExtensionDataUrlSuffixForTest("config_responce.php");
        client.requestProvisioningData();
    }

    // Interface Implementation ////////
    
    /**
     * Handle the result of the request.
     *
     * @param provisioningData The Ntt Provisioning Data result of the request
     */
    @Override
    public void onRequestProvisioningDataResult(NttProvisioningData provisioningData) {
        ManagedLog.d(LOG_TAG, "onRequestProvisioningDataResult() success=" + provisioningData.isValid);
    }

} // end of NttProvisioningHttpClientTest
