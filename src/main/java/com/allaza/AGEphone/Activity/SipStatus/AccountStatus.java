package com.allaza.AGEphone.Activity.SipStatus;

import android.content.Intent;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Service.SipServiceState;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * Holds miscellaneous status information associated with a SIP account.
 *
 */
public class AccountStatus extends GenericGroupStatus<AccountData> implements Serializable
{ 	
	/**
	 * SERIAL ID USED BY SERIALIZATION	
	 */	
	private static final long serialVersionUID = -6911566649651257588L;
    
    /**
     * The log module identifier for the logging messages.
     */
    public static final String LOG_MODULE = "AccountStatus";
    

    /**
     * Holds the current readiness state of the account status
     */
    protected SipServiceState.ReadyState accountReadyState = SipServiceState.ReadyState.NOT_READY;
    
    /**
     * Resets all data.
     */
    @Override
    public void reset() {
        // All data lives in the superclass, so nothing else needs to be cleared here.
        super.reset();
    }

    /**
     * Updates the current status with the values of another status update.<br />
     * 
     * @param otherStatus
     *            The new status update.
     */
    public void update(AccountStatus otherStatus) {
        // The other status's data array is passed through. Merging follows
        // GenericGroupStatus.updateStatus().
        super.updateStatus(otherStatus.data);
    }
    
    /**
     * Updates the current status with the values received in an intent.<br />
     * 
     * @throws InvalidParameterException
     *             If the intent does not contain all needed data, or the
     *             intent is null.
     */
    public void updateStatus(Intent intent) throws InvalidParameterException {        
        // Reading happens first, so a bad intent throws before the current data is touched.
        AccountData [] data = readFromIntent(intent);
        super.updateStatus(data);
    }
    
    /**
     * Update method for the internal account ready state
     */
    public void updateReadyState(SipServiceState.ReadyState accountReadyState)
    {
    	ManagedLog.d(LOG_MODULE, "updateReadyState() ready state changed %s -> %s", this.accountReadyState.toString(), accountReadyState.toString());
        this.accountReadyState = accountReadyState;
    }
    
    /**
     * Simple getter for the internal account ready state
     * 
     * Get a ReadyState structure holding the current account readiness state
     */
    public SipServiceState.ReadyState getReadyState()
    {
    	ManagedLog.d(LOG_MODULE, "getReadyState() return " + accountReadyState.toString());
        return accountReadyState;
    }

    /**
     * Creates and returns an empty array of the AccountData type.
     * 
     * @return An empty array of the AccountData type.
     */
    @Override
    AccountData[] createEmptyDataArray() {
        // The empty case is created here because the generic base cannot make an AccountData[] by
        // itself.
        return new AccountData[0];
    }
    
    /**
     * Returns whether there is at least one account that has registration
     * activated.
     */
    public boolean hasRegistration() {

        // With no accounts this returns false.
        for (AccountData data : this.data) {
            if (data.hasRegistration == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether there is at least one account that has registration
     * activated, and for which the registration status is "OK".
     */
    public boolean isRegistered() {
        
        for (AccountData data : this.data) {
            // 200 is the SIP OK code. An account only counts if it both has registration enabled
            // and its last status was 200.
            if (data.hasRegistration == true && data.status == SipResponseCodes.SIP_RESPONSE_CODE_OK) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prints all data in the fields to the log
     */
    public void PrintToLog() {

        String prefix = "  ";
        ManagedLog.d("SipStatus", "Printing account status : ");
        // count comes from the base class. The loop below uses data.length.
        if (count == 0) {
            ManagedLog.d("SipStatus", prefix + "no accounts present");
        }
        else {
            for (int i = 0; i < data.length; i++) {
                ManagedLog.d("SipStatus", prefix + String.format("Printing %d. account : ", i + 1));
                data[i].PrintToLog(prefix + "  ");
            }
        }
    }

    /**
     * Adds all account data fields to the given intent.
     */
    public void writeToIntent(Intent intent) {

        AccountData [] data = getData();
        
        // Fields are split into parallel arrays, one entry per account at the same index, because
        // intent extras can carry arrays of primitives and strings.
        int accountCount = data.length;
        int[] accountIds = new int[accountCount];
        boolean [] isDefault = new boolean[accountCount];
        String [] accountUri = new String[accountCount];
        boolean [] hasRegistration = new boolean[accountCount];
        int [] expires = new int[accountCount];
        int [] status = new int[accountCount];
        int [] registrationLastError = new int[accountCount];
        String [] statusText = new String[accountCount];
        boolean [] onlineStatus = new boolean[accountCount];
        String [] onlineStatusText = new String[accountCount];
        
        for (int i = 0; i < accountCount; i++) {
            accountIds[i] = data[i].getAccountId();
            isDefault[i] = data[i].IsDefault();
            accountUri[i] = data[i].getAccountUri();
            hasRegistration[i] = data[i].hasRegistration();
            expires[i] = data[i].getExpires();
            status[i] = data[i].getStatus();
            registrationLastError[i] = data[i].getRegistrationLastError();
            statusText[i] = data[i].getStatusText();
            onlineStatus[i] = data[i].getOnlineStatus();
            onlineStatusText[i] = data[i].getOnlineStatusText();            
        }

        writeToIntent(intent, accountCount, accountIds, isDefault, accountUri, hasRegistration, expires, status, registrationLastError, statusText, onlineStatus, onlineStatusText);
    }

    /**
     * Adds all account data fields to the given intent.<br />
     * This is a static version of the same method, which receives all
     * information as method parameters.
     */
    public static void writeToIntent(Intent intent, int accountCount, int[] accountIds, boolean [] isDefault, String [] accountUri, boolean [] hasRegistration, int [] expires, int [] status, int [] registrationLastError,
    		String [] statusText, boolean [] onlineStatus, String [] onlineStatusText) {
        
        // These keys must match those read in readFromIntent(). Renaming one on only one side
        // makes reading fail with InvalidParameterException.
        intent.putExtra("accountCount", accountCount);
        intent.putExtra("accountIds", accountIds);
        intent.putExtra("isDefault", isDefault);
        intent.putExtra("accountUri", accountUri);
        intent.putExtra("hasRegistration", hasRegistration);
        intent.putExtra("expires", expires);
        intent.putExtra("status", status);
        intent.putExtra("registrationLastError", registrationLastError);
        intent.putExtra("statusText", statusText);
        intent.putExtra("onlineStatus", onlineStatus);
        intent.putExtra("onlineStatusText", onlineStatusText);
    }
    
    /**
     * Retrieve all account data fields from given intent.<br />
     * 
     * @param intent
     *             An intent filled by writeToIntent().
     *             
     * @throws InvalidParameterException
     *             If the intent does not contain all needed data, or the
     *             intent is null.
     *                     
     * @return An array of account data initialized with the data read from the intent.
     */
    public static AccountData [] readFromIntent(Intent intent) throws InvalidParameterException {
        if (intent == null)
        {
            throw new InvalidParameterException("Null pointer was passed");
        }
        
        AccountData [] data;

        // -1 marks a missing count. An intent without this extra is rejected before any array is
        // read.
        int accountCount = intent.getIntExtra("accountCount", -1);
        if (accountCount == -1)
            throw new InvalidParameterException("Intent does not contain required data (accountCount)");
        
        data = new AccountData[accountCount];
        
        int[] accountIds = intent.getIntArrayExtra("accountIds");
        if (accountIds == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (accountIds)"));

        boolean[] isDefault = intent.getBooleanArrayExtra("isDefault");
        if (isDefault == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (isDefault)"));
        
        String[] accountUri = intent.getStringArrayExtra("accountUri");
        if (accountUri == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (accountUri)"));

        boolean[] hasRegistration = intent.getBooleanArrayExtra("hasRegistration");
        if (hasRegistration == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (hasRegistration)"));

        int[] expires = intent.getIntArrayExtra("expires");
        if (expires == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (expires)"));

        int[] status = intent.getIntArrayExtra("status");
        if (status == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (status)"));
        
        int[] registrationLastError = intent.getIntArrayExtra("registrationLastError");
        if (registrationLastError == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (registrationLastError)"));

        String[] statusText = intent.getStringArrayExtra("statusText");
        if (statusText == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (statusText)"));

        boolean[] onlineStatus = intent.getBooleanArrayExtra("onlineStatus");
        if (onlineStatus == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (onlineStatus)"));

        String[] onlineStatusText = intent.getStringArrayExtra("onlineStatusText");
        if (onlineStatusText == null)
            throw new InvalidParameterException(String.format("Intent does not contain required data (onlineStatusText)"));
        
        // Every array must have at least accountCount entries. A shorter one raises
        // ArrayIndexOutOfBoundsException, which is turned into InvalidParameterException. Extra
        // entries are ignored.
        try {
	        for (int i = 0; i < accountCount; i++) {
	            data[i] = new AccountData(accountIds[i], isDefault[i], accountUri[i], hasRegistration[i], expires[i], status[i], registrationLastError[i], statusText[i], onlineStatus[i], onlineStatusText[i]);
	        }
	        
        } catch( IndexOutOfBoundsException ex ) {
        	throw new InvalidParameterException( "Wrong array size" );
        }
        
        return data;
    }
}
