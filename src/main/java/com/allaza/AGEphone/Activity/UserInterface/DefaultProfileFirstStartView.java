/*
 * A first-start page that takes the account's domain, user ID, authentication ID and password from
 * four text inputs and writes them into the account settings. onFinishInflate binds the inputs
 * from the inflated layout, so saveToProfile only works after inflation has finished.
 * saveToProfile reads every other account value back from the same AccountSettings and passes it
 * unchanged to updateData, so only those four entries change.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.R;

public class DefaultProfileFirstStartView extends FirstStartView.SettingsProfileFirstStartView
{
    /**
     * Bound in onFinishInflate and null until then.
     */
    protected EditText inputDomain;
    protected EditText inputUserId;
    protected EditText inputAuthenticationId;
    protected EditText inputPassword;
    
    public DefaultProfileFirstStartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Calls the superclass first, then looks up each of the four inputs by its layout ID through
     * findSubViewWithAssertion.
     */
    public void onFinishInflate()
    {        
        super.onFinishInflate();
        
        // link UI elements to their controllers
        this.inputDomain             = (EditText)UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsAccountDomain);
        this.inputUserId             = (EditText)UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsAccountUserId);
        this.inputAuthenticationId   = (EditText)UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsAccountAuthenticationId);        
        this.inputPassword           = (EditText)UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsAccountPassword);
    }    
    
    /**
     * Nothing happens when the page opens or closes; the inputs keep whatever the user typed.
     */
    public void onViewOpen()
    {
        
    }
    
    public void onViewClose()
    {
        
    }

    /**
     * The profile argument is not read; every change goes through the AccountSettings of
     * sipSettings.
     */
    public void saveToProfile(SettingsProfile profile, SipSettings sipSettings)
    {
        AccountSettings accountSettings = sipSettings.getAccountSettings();
        
        // updateData takes its values by position, so the argument order must stay: domain, realm,
        // proxy, registrar, user ID, display name, authentication ID, password, then the remaining
        // unchanged settings. The text is passed as typed, without trimming.
        accountSettings.updateData(
                                   this.inputDomain.getText().toString(), 
                                   accountSettings.getRealm(), 
                                   accountSettings.getProxy(), 
                                   accountSettings.getRegistrar(), 
                                   this.inputUserId.getText().toString(), 
                                   accountSettings.getDisplayName(), 
                                   this.inputAuthenticationId.getText().toString(), 
                                   this.inputPassword.getText().toString(), 
                                   accountSettings.getDoRegister(), 
                                   accountSettings.getRegisterExpires(), 
                                   accountSettings.getUseSessionExpires(), 
                                   accountSettings.getSessionExpires(), 
                                   accountSettings.getHoldType(), 
                                   accountSettings.getTransportType(),
                                   accountSettings.getPrivacyType(), 
                                   accountSettings.getEnableRandomUserInfoInContactHeader(), 
                                   accountSettings.getDeclineCallIfCallHasVideo(), 
                                   accountSettings.getUseExtensionDigitCount(), 
                                   accountSettings.getExtensionDigitCount(), 
                                   accountSettings.getUseExternalAddressPrefix(),
                                   accountSettings.getExternalAddressPrefix(),
                                   accountSettings.getExternalPrefixDigits(), 
                                   accountSettings.getPrivatePrefixDigits());
    }
    
}
