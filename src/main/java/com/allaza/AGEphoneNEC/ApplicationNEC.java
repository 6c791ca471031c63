/*
 * Wires the application base to this build: it returns the feature profile from AGEphoneProfileNEC
 * and registers the two settings profiles that carry activation-code handling. It keeps the stock
 * activity, service and first-start classes unchanged.
 */
package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneFirstStart;
import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Service.SipService;

public class ApplicationNEC extends ApplicationBase {
    @Override
    protected AGEphoneProfile getApplicationProfile() {return new AGEphoneProfileNEC();}

    @Override
    protected void loadSettingProfiles()
    {
        // Primary profile first, then the secondary one, which subclasses it and differs only in
        // name resource, unique identifier and short name.
        SettingsProfileRepository.addProfile(new NECSettingsProfile());
        SettingsProfileRepository.addProfile(new NECSecondarySettingsProfile());
    }

    @Override
    protected Class<? extends AGEphone> getActivityClass() {
        return AGEphone.class;
    }

    @Override
    protected Class<? extends SipService> getServiceClass() {
        return SipService.class;
    }

    @Override
    protected Class<? extends AGEphoneFirstStart> getActivityFirstStartClass() {
        return AGEphoneFirstStart.class;
    }
}
