package com.allaza.AGEphone.Activity.SipSettings.Profiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Activity.SipSettings.PreferencesBasedSettings;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds all possible SettingsProfiles, and allows activation of the active one.
 * 
 * After all profiles have
 * been added, the static repository has to be finalized. After that point, no
 * new profiles can be added, and the list of possible profiles can be
 * retrieved using getProfile(). To activate a profile use
 * activateProfile().
 * If no initial profile was stored, the first profile in the list is used.
 * 
 */
public class SettingsProfileRepository extends PreferencesBasedSettings
{
    /**
     * The log module identifer
     */
    private final static String LOG_MODULE = "SettingsProfileRepository";
    
    /**
     * A list of all available profiles
     */
    private List<SettingsProfile> profiles;
    
    /**
     * The currently active profile. If none is activated, this is null.
     */
    private SettingsProfile currentProfile;
    
    /**
     * The index of the current profile in the list of profiles
     */
    private int currentProfileIndex;
    
    /**
     * A flag indicating whether the setup has been completed (i.e. if
     * finishInitialization() has been called yet)
     */
    private boolean isLoaded;
    
    /**
     * An instance of this class, so it can be accessed without getting a Context
     * object from somewhere.
     */
    private static SettingsProfileRepository instance = null;

    /**
     * The version of the currently running shared preferences
     */
    private static final int PREFERENCES_CURRENT_VERSION = 1;
    

    /**
     * The identifier used for the shared preferences value in which the identifier of the default profile is stored
     */
    private static final String IDENTIFIER_INITIAL_PROFILE_UNIQUE_NAME = "initialProfileUniqueName";
        
    /**
     * Constructor used for initializing the static repository
     */
    public SettingsProfileRepository(Context initializationContext) {
        // Profiles start empty, and the index is -1 until finishInitialization() picks an active
        // profile.
        super(DataHolder.Activity, initializationContext, LOG_MODULE, "", PREFERENCES_CURRENT_VERSION);
        profiles = new LinkedList<SettingsProfile>();
        currentProfile = null;
        currentProfileIndex = -1;
        
        isLoaded = false;
    }

    /**
     * Initializes the repository
     */
    public static void initializeRepository(Context initializationContext) {
        // Replaces any earlier instance, which drops its profiles and active profile.
        instance = new SettingsProfileRepository(initializationContext);
    }

    /**
     * Disposes the repository
     */
    public static void disposeRepository() {
        instance = null;
    }

    /**
     * Adds the given profile to the repository
     */
    public static void addProfile(SettingsProfile profileToAdd) {
        if (instance == null)
            throw new RuntimeException("SettingsProfileRepository is not initialized");
        
        instance.addProfileByInstance(profileToAdd);
    }
    
    /**
     * Protected "instance" version of addProfile
     */
    protected void addProfileByInstance(SettingsProfile profileToAdd) {
        // Adding is only allowed before finishInitialization(). Once that has run, even if it
        // threw, every add fails.
        if (isLoaded)
            throw new RuntimeException("Cannot load profile after loading finished");
        
        // The same instance twice, or two profiles with equal identifiers, are rejected. The
        // identifier is the key saved in preferences, so it must point to exactly one profile.
        for (SettingsProfile profile : profiles) {
            if (profile == profileToAdd)
                throw new RuntimeException(String.format("Tried to add an already existing profile (%s)!",  profile.getUniqueProfileIdentifier()));
            else if (profile.getUniqueProfileIdentifier().equals(profileToAdd.getUniqueProfileIdentifier())) 
                throw new RuntimeException(String.format("Using non unique profile identifier (%s)!",  profile.getUniqueProfileIdentifier()));
        }
        
        profiles.add(profileToAdd);
    }

    /**
     * Ends the profile loading phase. After this point no more profiles can be
     * added
     * 
     * @param context
     */
    public static void finishInitialization(Context context)
    {
        if (instance == null)
            throw new RuntimeException("SettingsProfileRepository is not initialized");
        
        instance.finishInitializationByInstance(context);
    }

    /**
     * Protected "instance" version of finishInitialization
     */
    protected void finishInitializationByInstance(Context context) {
        // This is set before the empty check, so a failed finish still closes the repository to
        // new profiles.
        isLoaded = true;
        if (profiles.size() == 0)
            throw new RuntimeException("There were no profiles loaded!");

        // Every profile is initialized before one is picked and activated, so activate() never
        // runs on an uninitialized profile.
        for (SettingsProfile profile : profiles) {
            profile.initialize(context);
        }
        
        // profiles are initialized before the initial profile is loaded and activated
        loadInitialProfile();
                
        // got a initial profile loaded?
        if (currentProfile == null) {            
            // no, activate first profile (see class documentation)            
            currentProfile = profiles.get(0);
            currentProfileIndex = 0;
            
            ManagedLog.d(LOG_MODULE, "Initial profile not found, using first in list : %s", currentProfile.getProfileName());
        }
        
        // The first activation always counts as not caused by the user. Nothing is deactivated
        // here because no profile was active before.
        currentProfile.activate(false);
    }
    
    /**
     * Returns how many profiles have been added
     */
    public static int getProfileCount() {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return 0;
        }
                        
        return instance.profiles.size();
    }
    
    /**
     * 
     * Returns the idx-th profile<br>
     * If no profile was found (no list initialized , or idx out of bounds)
     * null is returned
     * 
     * @param idx The index of the wanted profile in the list
     * @return The profile if it could be found, null otherwise
     */
    public static SettingsProfile getProfile(int idx)  {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return null;
        }
                
        SettingsProfile resultProfile = null;
        
        try {
            // A negative index or one past the end both end up in the catch and return null.
            resultProfile = instance.profiles.get(idx);
        }
        catch (IndexOutOfBoundsException ex) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Trying to access invalid profile (index %d)", idx);
            return null;
        }
        
        return resultProfile;
    }

    /**
     * 
     * Returns the profile having the given unique profile ID<br/>
     * If no profile was found (no list initialized, or the identifier was not found)
     * null is returned
     * 
     * @param uniqueProfileIdentifier The UNIQUE identifier of the profile to get
     * @return The profile or null, if no matching profile was found
     */
    @SuppressWarnings("unchecked")
    public static <T extends SettingsProfile> T getProfile(String uniqueProfileIdentifier) {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return null;
        }

        if (uniqueProfileIdentifier == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Trying to retrieve invalid profile (null)");
            return null;
        }
        
        // The cast is unchecked. A caller that asks for the wrong subtype gets a
        // ClassCastException where it assigns the result, not here.
        return (T)instance.getProfileByInstance(uniqueProfileIdentifier);
    }
    
    /**
     * "Instance" version of getProfile
     */
    @SuppressWarnings("unchecked")
    public <T extends SettingsProfile> T getProfileByInstance(String uniqueProfileIdentifier)
    {
        SettingsProfile resultProfile = null;
        
        // Identifiers are unique, so the first match is the only one. No match returns null.
        for (int i = 0; i < profiles.size(); i++) {     
            SettingsProfile currentProfile = profiles.get(i);
        
            if (currentProfile.getUniqueProfileIdentifier().equals(uniqueProfileIdentifier)) {
                resultProfile = currentProfile;
                break;
            }
        }
        
        return (T)resultProfile;
    }
    
    /**
     * 
     * Returns the currently active profile<br/>
     * 
     * @return The currently active profile, or null if the
     *         SettingsProfileRepository has not been initialized
     */
    public static SettingsProfile getCurrentProfile() {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return null;
        }
        
        return instance.currentProfile;
    }

    /**
     * 
     * Returns the position of the currently active profile, if any.<br/>
     * May return -1, if the SettingsProfileRepository has not been completed initialized yet.
     * 
     * @return The index of the currently active profile, or 0 if the
     *         SettingsProfileRepository has not been initialized
     */
    public static int getCurrentProfileIndex() {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return 0;
        }
        
        return instance.currentProfileIndex;
    }

    /**
     * Activates the profile at the given index<br/>
     * 
     * @param idx The index of the profile in the repository
     * @param isCausedByUser Flag indicating whether the profile was activated by the user 
     * (this does not necessary mean that the user changed the active profile: he could have set the same one again!)
     */
    public static void activateProfile(int idx, boolean isCausedByUser)  {
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return;
        }
        
        // An invalid index is reported here, and the null result is then reported again and
        // ignored by activateProfile().
        SettingsProfile profileToActivate = getProfile(idx);
        
        if (profileToActivate != null)
            ManagedLog.d(LOG_MODULE, "Activated new profile : %s", profileToActivate.getUniqueProfileIdentifier());
        
        activateProfile(profileToActivate, isCausedByUser);        
    }

    /**
     * Activates the given profile
     * 
     * @param profileToActivate
     * @param isCausedByUser Flag indicating whether the profile was activated by the user 
     * (this does not necessary mean that the user changed the active profile: he could have set the same one again!)
     */
    public static void activateProfile(SettingsProfile profileToActivate, boolean isCausedByUser) {   
        if (instance == null) {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "SettingsProfileRepository is not initialized");
            return;
        }   

        if (profileToActivate == null)
        {
            ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Trying to activate invalid profile (null)");
            return;
        }
        
        instance.activateProfileByInstance(profileToActivate, isCausedByUser);        
    }
    
    /**
     * Protected "instance" version of activateProfile
     */
    protected void activateProfileByInstance(SettingsProfile profileToActivate, boolean isCausedByUser) {   
        // Lookup is by object identity. A different instance with the same identifier counts as
        // not added, and nothing changes.
        int idx = getProfileIndex(profileToActivate);
        if (idx >= 0) {
            // The old profile is deactivated before the new one is activated. If the same profile
            // is chosen again, it still gets both calls.
            currentProfile.deactivate(isCausedByUser);
            currentProfile = profileToActivate;
            currentProfileIndex = idx;
            currentProfile.activate(isCausedByUser);
            
            // This is only saved after a successful switch, so the next startup restores this
            // profile.
            saveInitialProfile();
        }         
    }
    
    /**
     * 
     * Returns the index of the given profile in the unerlying list<br/>
     * 
     * @param profile The profile to find
     * @return The index of the profile if it has been added to the repository
     */
    protected int getProfileIndex(SettingsProfile profile)
    {
        int idx = -1;
        
        for (int i = 0; i < profiles.size(); i++) {            
            // Identity comparison, matching the duplicate check in addProfileByInstance().
            if (profiles.get(i) == profile) { 
                idx = i;
                break;
            }
        }
                
        if (idx < 0) {
            ErrorManager.handleInternalNotFatalError("SettingsProfileRepository", "Invalid profile (was not added before)");
        }
        
        return idx;
    }
        
    /**
     * 
     *  Tries to load the initial profile from the local preferences
     */
    protected void loadInitialProfile()
    {
        // The stored identifier from the last saveInitialProfile().
        String initialProfileUniqueName = getSharedPreferences().getString(IDENTIFIER_INITIAL_PROFILE_UNIQUE_NAME, "");
                
        // currentProfile stays null when no profile matches the stored identifier. The caller then
        // falls back to the first profile.
        currentProfile = null;
        
        for (int i = 0; i < profiles.size(); i++) {
            // This local variable hides the field, which is why the assignments below use this.
            SettingsProfile currentProfile = profiles.get(i);
            
            if (currentProfile.getUniqueProfileIdentifier().equals(initialProfileUniqueName)) {
                this.currentProfile = currentProfile;
                this.currentProfileIndex = i;
                break;
            }
        }
    }
    
    /**
     * 
     * Saves the current profile as inital profile<br/>
     *
     */
    protected void saveInitialProfile()
    {
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        
        String initialProfileUniqueName = currentProfile.getUniqueProfileIdentifier();
        editor.putString(IDENTIFIER_INITIAL_PROFILE_UNIQUE_NAME, initialProfileUniqueName);
        
        // commit() writes synchronously, so the choice is on disk when this returns.
        editor.commit();
    }


    /**
     * 
     * Nothing to load here; the initial profile is read in loadInitialProfile() <br/>
     * 
     */
    @Override
    protected void loadSettings() {
        // nothing to do
    }
    
}
