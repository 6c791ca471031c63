/*
 * Reacts to SIP account events. Each static handler refreshes the user interface and changes the
 * priority of the account status subview in the top animator. The subview is boosted when an
 * account is added, removed or loses registration, and it goes back to the default priority after
 * a successful registration. isReady checks the SIP status for READY, and isConnectedToAccount
 * checks whether a SIP account id has been assigned. The class is a singleton registered with
 * InitializationManager. It has no initialization dependencies, but it needs the user interface
 * components, which the handlers call directly.
 */
package com.allaza.AGEphone.Activity;

import android.content.Intent;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.TopAnimatorView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Service.SipServiceState;

public class AccountManager implements InitializationManager.InitializationElement {

    /**
     * Variables.
     */
    private static AccountManager instance;

    /**************************************************************************************************************************************
     * Initialization and disposing.
     **************************************************************************************************************************************/
    public static void initialize() {
        // The instance exists for InitializationManager bookkeeping. The static handlers do not
        // use it.
        instance = new AccountManager();
        InitializationManager.elementHasBeenInitialized(instance);
    }
    private AccountManager() {
        super();
    }

    /**
     * Does nothing when called a second time or before initialize, because of the null check.
     */
    public static void dispose() {
        if (instance != null) {
            instance.disposeInstance();
            InitializationManager.elementHasBeenDisposed(instance);
            instance = null;
        }
    }
    /**
     * Holds no resources, so there is nothing to release. dispose still calls it before reporting
     * the element as disposed.
     */
    public void disposeInstance() {
    }

    /**************************************************************************************************************************************
     * Methods.
     **************************************************************************************************************************************/
    public static boolean isReady() {
        // Any ready state other than READY counts as not ready.
        return ActivitySipStatus.getAccountStatus().getReadyState() == SipServiceState.ReadyState.READY;
    }
    public static boolean isConnectedToAccount() {
        // The id is set by ActivityApplicationStatus.handleAddAccountConfirmation. INVALID_ID
        // means no add-account confirmation has been accepted yet.
        return ActivityApplicationStatus.getSipSettings().getAccountSettings().getSipAccountId() != SipTypes.INVALID_ID;
    }
    public static void onAccountAddResult(final Intent intent, final boolean bAddedToService, final int iPriorAccountID) {
        // The confirmation is handled before updateInterface, so the refreshed interface already
        // sees any newly stored account id.
        ActivityApplicationStatus.handleAddAccountConfirmation(intent);
        UserInterface.updateInterface();
        // If the account was added, the priority is boosted temporarily, with the default priority
        // passed together with DURATION_MID. Otherwise the boosted priority is set with no
        // duration.
        if (bAddedToService)
            UserInterface.getTopAnimator().temporaryChangeSubViewPriority(TopAnimatorView.SubViewType.ACCOUNT_STATUS, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_BOOSTED, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_DEFAULT, TopAnimatorView.DURATION_MID);
        else
            UserInterface.getTopAnimator().changeSubViewPriority(TopAnimatorView.SubViewType.ACCOUNT_STATUS, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_BOOSTED);
    }

    public static void onAccountRemoveResult(final boolean bRemovedFromService, final int iPriorAccountID) {
        // The status text is cleared only when the profile runs in debug mode.
        if (AGEphoneProfile.isDebug())
            UserInterface.getDialView().setStatusText("");
        UserInterface.updateInterface();

        // Unlike the add case, only the boosted priority and DURATION_SHORT are passed.
        UserInterface.getTopAnimator().temporaryChangeSubViewPriority(TopAnimatorView.SubViewType.ACCOUNT_STATUS, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_BOOSTED,
                TopAnimatorView.DURATION_SHORT);
    }
    public static void onRegistrationSuccessful(final int iAccountID) {
        if (AGEphoneProfile.isDebug())
            UserInterface.getDialView().setStatusText("");
        UserInterface.updateInterface();

        // The drop to the default priority is postponed by DURATION_MID rather than applied at
        // once.
        UserInterface.getTopAnimator().changeSubViewPriorityPostponed(TopAnimatorView.SubViewType.ACCOUNT_STATUS,
                TopAnimatorView.PRIORITY_ACCOUNT_STATUS_DEFAULT, TopAnimatorView.DURATION_MID);
    }
    public static void onRegistrationLost(final int iAccountID) {
        if (AGEphoneProfile.isDebug())
            UserInterface.getDialView().setStatusText("");
        UserInterface.updateInterface();

        // A lost registration boosts the account status with no duration, as a failed add does.
        UserInterface.getTopAnimator().changeSubViewPriority(TopAnimatorView.SubViewType.ACCOUNT_STATUS, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_BOOSTED);
    }

    /**************************************************************************************************************************************
     * InitializationElement.
     **************************************************************************************************************************************/
    public InitializationManager.InitializationElementType getInitializationElementType() {
        return InitializationManager.InitializationElementType.ACCOUNT_MANAGER;
    }
    public InitializationManager.InitializationElementType[] getInitializationDependencies() {
        // The empty list places no ordering constraint on when this element is initialized.
        return new InitializationManager.InitializationElementType[]{};
    }
    public InitializationManager.InitializationElementType[] getWorkingDependencies() {
        // we need the user interface components to work
        return new InitializationManager.InitializationElementType[]{InitializationManager.InitializationElementType.USER_INTERFACE_COMPONENTS};
    }
    public boolean isInitialized() {
        // Reads the static instance, so it reflects the singleton rather than this object.
        return instance != null;
    }
    public void rollbackInitialization() {
        // Rollback is a full dispose, which also reports the element to InitializationManager as
        // disposed.
        dispose();
    }
}
