package com.allaza.AGEphone.Activity.SipStatus;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.io.Serializable;

/**
 * Holds various information from a SIP account.<br />
 * 
 */
public class AccountData extends SipGroup implements Serializable {
	/**
	 * SERIAL ID USED BY SERIALIZATION	
	 */	
	private static final long serialVersionUID = -7668259238878262313L;

    /**
     * Flag indicating whether this is the default account.
     */
    protected boolean isDefault;

    /**
     * The URI of this account.
     */
    protected String accountUri;
    
    /**
     * The domain part of this account, if it could be obtained from the speicificed URI.
     */
    protected String accountDomain;

    /**
     * Flag indicating whether the account has a registration.
     */
    protected boolean hasRegistration;

    /**
     * The registration expiration.
     */
    protected int expires;

    /**
     * The integer status code of the last status update.
     */
    protected int status;

    /**
     * The error code of the last registration attempt.
     */
    protected int registrationLastError;
    
    /**
     * The text message of the status code.
     */
    protected String statusText;

    /**
     * Online status of the account.
     */
    protected boolean onlineStatus;

    /**
     * Text representation of the online status.
     */
    protected String onlineStatusText;

    /**
     * Creates a new object holding the given information.<br />
     * 
     * @param accountId
     *            The identifier of the account for which the data is exposed.
     * @param isDefault
     *            Flag indicating whether this account will be the default
     *            account.
     * @param accountUri
     *            The URI of this account.
     * @param hasRegistration
     *            Flag indicating whether the account has a registration.
     * @param expires
     *            The registration expiration.
     * @param status
     *            The integer status code of the last status update.
     * @param registrationLastError
     *            The error code of the last registration attempt.
     * @param statusText
     *            A text status message.
     * @param onlineStatus
     *            Online status of the account.
     * @param onlineStatusText
     *            Text representation of the online status.
     */
    public AccountData(int accountId, boolean isDefault, String accountUri, boolean hasRegistration, int expires, int status, int registrationLastError, String statusText, boolean onlineStatus,
        String onlineStatusText) {
        // The id is kept by SipGroup and read back through getAccountId().
        super(accountId);

        this.isDefault = isDefault;
        this.accountUri = accountUri;
        this.hasRegistration = hasRegistration;
        this.expires = expires;
        this.status = status;
        this.registrationLastError = registrationLastError;
        this.statusText = statusText;
        this.onlineStatus = onlineStatus;
        this.onlineStatusText = onlineStatusText;
        
        // parse SIP domain from account URI        
        this.accountDomain = "";
        String domain = this.accountUri;
        int position_sip = domain.indexOf("sip:");
        if( position_sip >= 0 )
        {
            // "sip:" only counts if something follows it. A URI ending in "sip:" keeps the scheme
            // text.
            if( position_sip + 4 < domain.length() )
                domain = domain.substring(position_sip +  4);
        }
        int position_at = domain.indexOf('@');
        if( position_at >= 0 )
        {
            // An '@' at the very end is not cut, so "user@" stays as it is.
            if( position_at + 1 < domain.length() )
                domain = domain.substring(position_at + 1);
        }
        int position_colon = domain.indexOf(':');
        // A colon at position 0 is left in place, because cutting there would give an empty
        // domain.
        if( position_colon > 0 )
        {
            domain = domain.substring(0, position_colon);
        }
        this.accountDomain = domain;
    }
    
    /**
     * Prints all data in the fields to the log
     * 
     * @param prefix
     *            A text prefix which will be printed in front of every message
     */
    public void PrintToLog(String prefix) {
        // id is the field inherited from SipGroup.
        ManagedLog.d("SipStatus", prefix + String.format("accountId : %d", id));
        ManagedLog.d("SipStatus", prefix + String.format("isDefault : %b", isDefault));
        ManagedLog.d("SipStatus", prefix + String.format("accountUri : %s", accountUri));
        ManagedLog.d("SipStatus", prefix + String.format("hasRegistration : %b", hasRegistration));
        ManagedLog.d("SipStatus", prefix + String.format("expires : %d", expires));
        ManagedLog.d("SipStatus", prefix + String.format("status : %d", status));
        ManagedLog.d("SipStatus", prefix + String.format("registrationLastError : %d", registrationLastError));
        ManagedLog.d("SipStatus", prefix + String.format("statusText : %s", statusText));
        ManagedLog.d("SipStatus", prefix + String.format("onlineStatus : %b", onlineStatus));
        ManagedLog.d("SipStatus", prefix + String.format("onlineStatusText : %s", onlineStatusText));
    }

    /**
     * Returns the identifier for which this account data is referred.
     */
    public int getAccountId() {
        return super.getId();
    }
    
    /**
     * Returns the flag indicating whether this is the default account 
     */
    public boolean IsDefault() {
		return isDefault;
	}

    /**
     * Returns the URI of this account.
     */
    public String getAccountUri() {
        return accountUri;
    }
    
    /**
     * Returns the domain part of this account's URI.
     */
    public String getAccountDomain() {
        return accountDomain;
    }    

    /**
     * Returns the flag indicating whether the account has a registration.
     */
    public boolean hasRegistration() {
        return hasRegistration;
    }

    /**
     * Returns the registration expiration
     */
    public int getExpires() {
        return expires;
    }

    /**
     * Returns the integer status code of the last status update.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the error code of the last registration attempt.
     */
    public int getRegistrationLastError() {
        return registrationLastError;
    }
    
    /**
     * Returns the text message of the status code.
     */
    public String getStatusText() {
        return statusText;
    }

    /**
     * Returns the online status of the account.
     */
    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Returns the text representation of the online status.
     */
    public String getOnlineStatusText() {
        return onlineStatusText;
    }
}
