/*
 * Supplies this build's feature profile as a map from profile type to value, built fresh on each
 * call; eight entries are booleans and only the conversation limit is an integer.
 */
package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Activity.AGEphoneProfile;

import java.util.HashMap;
import java.util.Map;

public class AGEphoneProfileNEC extends AGEphoneProfile {

	@Override
	protected Map<ProfileType, Object> getProfileData()
	{
		Map<ProfileType, Object> profileData = new HashMap<ProfileType, Object>();
		profileData.put(ProfileType.IS_DEBUG, false);
		profileData.put(ProfileType.SHOW_ADS, false);
		profileData.put(ProfileType.ENABLE_CONVERSATION_VIEW_SWAP_ACTIVE_CONVERSATION, false);
		profileData.put(ProfileType.ENABLE_CONVERSATION_VIEW_HOLD, false);
		profileData.put(ProfileType.SHOW_VERSION_NUMBER_ON_LOADING_SCREEN, false);
		profileData.put(ProfileType.SHOW_DETAILED_MEDIA_SETTINGS, false);
		profileData.put(ProfileType.USE_NEC_CUSTOM_WIFI_MANAGER, false);
		profileData.put(ProfileType.USE_MODE_IN_COMMUNICATION, true);
		// The only integer entry, so whatever reads this map must cast it differently from the
		// boolean flags above.
		profileData.put(ProfileType.MAXIMUM_ACTIVE_CONVERSATIONS, 2);

		return profileData;
	}
}
