/*
 * Gives static access to the activity-side application status. initialize builds an
 * ApplicationStatus for DataHolder.Activity, and every getter forwards to it, so calls made before
 * initialize or after dispose throw a NullPointerException. It also runs the account handshake
 * with the SIP service. When the service connects and the current settings profile allows
 * registration, the stored account settings are sent as an add-account command tagged with a new
 * reference id. A confirmation carrying that id stores the service's account id and processes a
 * call intent held back until then.
 */
package com.allaza.AGEphone.Activity;

import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationContactStatus;
import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Messaging.MessagingSystem;

public class ActivityApplicationStatus {
    public static final String LOG_MODULE = "ActivityApplicationStatus";
    /**
     * Application status variables.
     */
    protected static ApplicationStatus applicationStatus;


   /**
    * Reference id of the last add account request sent to the service.
    */
   private static int pendingReferenceId;

    /**************************************************************************************************************************************
     * Initialization and disposing.
     **************************************************************************************************************************************/
    public static void initialize(final Context context) {
        // Construction and initialize both receive the same context. The object is only usable
        // after the second call.
        applicationStatus = new ApplicationStatus(DataHolder.Activity, context);
        applicationStatus.initialize(context);
    }
    public static void dispose() {
        // Every getter and reload fail after this until initialize runs again. pendingReferenceId
        // is not reset.
        applicationStatus = null;
    }

    /**************************************************************************************************************************************
     * Methods.
     **************************************************************************************************************************************/
    public static ApplicationContactStatus getContactStatus() {
        return applicationStatus.getContactStatus();
    }
    public static SipSettings getSipSettings() {
        return applicationStatus.getSipSettings();
    }

    /**
     * Forwards to the current ApplicationStatus.
     */
    public static void reload() {
        applicationStatus.reload();
    }

    public static void printToLog() {
        applicationStatus.printToLog(LOG_MODULE);
    }


    public static void handleServiceConnected() {
        // we only register accounts, if the current settings profile allows it
        SettingsProfile currentProfile = SettingsProfileRepository.getCurrentProfile();

        // If the profile forbids registration, nothing is sent, so no confirmation arrives and the
        // SIP account id keeps its current value.
        if (currentProfile.shouldAccountGetRegistered()) {
            // register account
            addAccount(ActivityApplicationStatus.getSipSettings().getAccountSettings());
        }
    }


   /**
    * Add the account to the SIP service (only if it contains valid information).
    */
   private static void addAccount(AccountSettings accountSettings) {
      // Invalid account information sends nothing and leaves pendingReferenceId unchanged.
      if (accountSettings.hasValidAccountInformation()) {
         // The counter is incremented before it is sent. Starting from 0, the first command
         // carries "1" and the next "2", and only the most recent value counts as pending.
         ServiceConnector.sendSipCommandAddAccount(accountSettings.getDomain(), accountSettings.getRealm(),
               accountSettings.getProxy(), accountSettings.getRegistrar(), accountSettings.getUserId(),
               accountSettings.getDisplayName(), accountSettings.getAuthenticationId(), accountSettings.getPassword(),
               accountSettings.getDoRegister(), accountSettings.getRegisterExpires(), accountSettings.getUseSessionExpires(),
               accountSettings.getSessionExpires(), accountSettings.getHoldType(), accountSettings.getTransportType(),
               accountSettings.getPrivacyType(), accountSettings.getEnableRandomUserInfoInContactHeader(),
               accountSettings.getDeclineCallIfCallHasVideo(), accountSettings.getUseExtensionDigitCount(),
               accountSettings.getExtensionDigitCount(), accountSettings.getUseExternalAddressPrefix(),
               accountSettings.getExternalAddressPrefix(), accountSettings.getExternalPrefixDigits(),
               accountSettings.getPrivatePrefixDigits(), String.valueOf(++ActivityApplicationStatus.pendingReferenceId));
      }
   }


   /**
    * Handle the add account confirmation if it answers our pending request.
    */
   public static void handleAddAccountConfirmation(Intent intent) {
      // Account id and status code are read from the intent for logging and matching. The status
      // code is only logged.
      int sipAccountId = MessagingSystem.getAccountId(intent);
      int result = MessagingSystem.getStatusCode(intent);

      /**
       * We must have a reference ID, otherwise the implementation is incorrect.
       */
      String referenceIdentifier = MessagingSystem.getReferenceIdentifier(intent);

      ManagedLog.i(LOG_MODULE, String.format("handleAddAccountConfirmation() sipAccountId : %d, result : %d, referenceIdentifier : %s, pendingReferenceId: %d",
            sipAccountId, result, referenceIdentifier, ActivityApplicationStatus.pendingReferenceId));

      // Compared as text because the id was sent through String.valueOf. With pendingReferenceId
      // 2, "2" matches and a late "1" is ignored. referenceIdentifier must not be null, or equals
      // throws.
      if (referenceIdentifier.equals(String.valueOf(ActivityApplicationStatus.pendingReferenceId))) {


         /**
          * Set the accountId received from SipService to the account settings
          */
         ActivityApplicationStatus.getSipSettings().getAccountSettings().setSipAccountId(sipAccountId);

         // process a call intent received earlier
         ManagedLog.d("ServiceConnector", "[CALL_INTENT] handleAddAccountConfirmation()");
         // Runs only after the account id is stored, so the held-back call intent sees a connected
         // account.
         AGEphone.processCallPrivilegedIntent();
      }
   }
}
