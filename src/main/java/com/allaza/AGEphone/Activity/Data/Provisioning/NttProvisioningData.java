package com.allaza.AGEphone.Activity.Data.Provisioning;

import com.allaza.AGEphone.Helper.ManagedLog;

/**
 ** @file      NttProvisioningData.java
 **/
public class NttProvisioningData {

    // Constants /////////////

    /** LOG_TAG for this class **/
    private static final String LOG_TAG = "NttProvisioningData";

    /** ID_SUCCESS indicates a successful operation (response code) **/
    public static final int ID_SUCCESS     =  0;

    /** ID_INVALID indicates an invalid response code **/
    public static final int ID_INVALID     = -1;

    /** ID_EMPTY_LIST indicates that the extension list was empty (response code) **/
    public static final int ID_EMPTY_LIST  = -2;

    private static final String UNDESIRED_EXTENSION_ID = "0";
    private static final String DEFAULT_EXTENSION_ID = "3";
    private static final String INVALID_EXTENSION_ID = "INVALID";
    private static final String DEFAULT_SIP_PORT = "5060";

    // Members //////////////

    // Validity
    public boolean isValid = false;
    public int     responseCode = ID_INVALID;

    // Provisioned data
    public String extensionId = INVALID_EXTENSION_ID;
    public String sipDomain = "";
    public String sipExtension = "";
    public String userName = "";
    public String password = "";

    // Generated SIP Server data
    public String sipServerAddress = "";
    public String sipServerPort = "";
    public String sipServerAddressWithPort = "";

    // Generated Registrar Server data
    public String registrarServerAddress = "";
    public String registrarServerPort = "";
    public String registrarServerAddressWithPort = "";

    /**
     * print all data to the log for debugging
     */
    public void printToLog() {
        ManagedLog.d(LOG_TAG, "NttProvisioningData() isValid=" + isValid +
                                     ", responseCode=" + responseCode +
                                     ", extensionId=" + extensionId +
                                     ", sipDomain=" + sipDomain +
                                     ", sipExtension=" + sipExtension +
                                     ", userName=" + userName +
                                     ", password=***" +
                                     ", sipServerAddress=" + sipServerAddress +
                                     ", sipServerPort=" + sipServerPort +
                                     ", sipServerAddressWithPort=" + sipServerAddressWithPort +
                                     ", registrarServerAddress=" + registrarServerAddress +
                                     ", registrarServerPort=" + registrarServerPort +
                                     ", registrarServerAddressWithPort=" + registrarServerAddressWithPort);
    }

    /**
     * update the NTT Provisioning Data before using it
     */
    public void update() {
        normalizeExtensionId();
        generateSipServerAddressWithPort();
        generateRegistrarServerAddressWithPort();
    }

    /**
     * Transform undesired ExtensionId values to desired ExtensionId
     */
    private void normalizeExtensionId() {
        if (extensionId.compareTo(UNDESIRED_EXTENSION_ID) == 0) {
            extensionId = DEFAULT_EXTENSION_ID;
        }
    }

    /**
     * Generate the value in sipServerAddressWithPort from sipServerAddress and sipServerPort
     */
    private void generateSipServerAddressWithPort() {
        if ((sipServerPort.length() > 0) && (sipServerPort.compareTo(DEFAULT_SIP_PORT) != 0)) {
            sipServerAddressWithPort = sipServerAddress + ":" + sipServerPort;
        }
        else {
            sipServerAddressWithPort = sipServerAddress;
        }
    }

    /**
     * Generate the value in registrarServerAddressWithPort from registrarServerAddress and registrarServerPort
     */
    private void generateRegistrarServerAddressWithPort() {
        if ((registrarServerPort.length() > 0) && (registrarServerPort.compareTo(DEFAULT_SIP_PORT) != 0)) {
            registrarServerAddressWithPort = registrarServerAddress + ":" + registrarServerPort;
        }
        else {
            registrarServerAddressWithPort = registrarServerAddress;
        }
    }

} // end of NttProvisioningData
