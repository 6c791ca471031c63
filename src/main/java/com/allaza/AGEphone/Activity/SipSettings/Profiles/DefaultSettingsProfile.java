package com.allaza.AGEphone.Activity.SipSettings.Profiles;

/**
 * Base class for profiles, which show both the quick settings and the
 * detailed settings.
 *
 */
public abstract class DefaultSettingsProfile extends SettingsProfile {

    /**
     * Every subclass shows both the quick and the detailed settings group. The map passed in is
     * changed in place and then returned.
     */
    @Override
    protected SettingsTypeMap getProfileSettings(SettingsTypeMap settingsMapping) {
        // enable both quick settings & detailed settings group
        settingsMapping.setShowQuickSettings(true);
        settingsMapping.setShowDetailedSettings(true);
        return settingsMapping;
    }

    /**
     * Profiles built on this class need no work when they are switched on or off.
     */
    @Override
    public void onActivation(boolean isCausedByUser) {
        // nothing to do
    }

    @Override
    public void onDeactivation(boolean isCausedByUser) {
        // nothing to do
    }

    @Override
    public void registerAdditionalSettingViews() {
        // no additional setting views needed
    }
}
