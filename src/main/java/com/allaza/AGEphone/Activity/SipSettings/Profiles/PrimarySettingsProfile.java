package com.allaza.AGEphone.Activity.SipSettings.Profiles;

import android.view.LayoutInflater;

import com.allaza.AGEphone.Activity.UserInterface.DefaultProfileFirstStartView;
import com.allaza.AGEphone.Activity.UserInterface.FirstStartView;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

/**
 * Settings profile for the primary SIP account, which also provides
 * the view used on the first start screen.
 *
 */
public class PrimarySettingsProfile extends DefaultSettingsProfile implements SettingsProfile.FirstStartProfileViewProvider {
    /**
     * SERIAL ID USED BY SERIALIZATION 
     */   
    private static final long serialVersionUID = 8458273943412371910L;
    
    /**
     * The resource string is the display name. getUniqueProfileIdentifier(), not this name, is
     * what the repository stores and matches.
     */
    @Override
    public int getProfileNameRessourceId() {
        return R.string.primary_profile;
    }
    
    @Override
    public String getUniqueProfileIdentifier() {
        // This identifier is saved in shared preferences as the last active profile. If it is
        // renamed, the stored value no longer matches, and startup falls back to the first profile
        // in the list.
        return "Primary Profile";
    }

    @Override
    public String getProfileShortName() {
        return "1";
    }  

    /**
     * The root element of the layout must be a DefaultProfileFirstStartView, or this cast throws
     * ClassCastException. It is inflated without a parent.
     */
    @Override
    public FirstStartView.SettingsProfileFirstStartView getViewUsedOnFirstStartScreen(LayoutInflater inflater) {
        // the inflated layout's root is the first start view of this profile
        return (DefaultProfileFirstStartView) inflater.inflate(R.layout.first_start_default_profile, null, false);
    }

    @Override
    public String getProfileNameUsedOnFirstStartScreen() {
        return StringFormatter.getString(R.string.general_sip_server);
    }
}
