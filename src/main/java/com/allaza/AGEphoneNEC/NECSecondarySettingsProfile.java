/*
 * Second settings profile with the same activation handling as its parent, set apart by its name
 * resource, its unique identifier and the short name "2".
 */
package com.allaza.AGEphoneNEC;

public class NECSecondarySettingsProfile extends NECSettingsProfile {
	private static final long serialVersionUID = -1017242251705488291L;

	@Override
	public int getProfileNameRessourceId()
	{
		return R.string.secondary_profile;
	}

	@Override
	public String getUniqueProfileIdentifier()
	{
		return "NEC Secondary Profile";
	}

	@Override
	public String getProfileShortName()
	{
		return "2";
	}
}
