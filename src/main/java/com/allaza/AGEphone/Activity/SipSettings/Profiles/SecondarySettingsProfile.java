/*
 * Defines the second SIP settings profile: it keeps the base class's quick and detailed settings
 * and supplies only its name resource, unique identifier and short label.
 */
package com.allaza.AGEphone.Activity.SipSettings.Profiles;

import com.allaza.AGEphone.R;

public class SecondarySettingsProfile extends DefaultSettingsProfile {
    /**
     * SERIAL ID USED BY SERIALIZATION 
     */   
    private static final long serialVersionUID = -1017242251705488291L;

    @Override
    public int getProfileNameRessourceId() {
        return R.string.secondary_profile;
    }

    @Override
    public String getUniqueProfileIdentifier() {
        // Must differ from every other profile's identifier, since the repository rejects
        // duplicates and saves this string to restore the active profile.
        return "Secondary Profile";
    }

    @Override
    public String getProfileShortName() {
        return "2";
    }

    
}
