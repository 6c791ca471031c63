/*
 * Keeps the ordered list of audio codecs in use and saves it to SharedPreferences as a count plus
 * one codec_i entry per position. loadSettings() rebuilds the list from storage and accepts only
 * codecs in the static available set. It falls back to reset() on a missing, empty, duplicate or
 * unknown entry, and reset() writes the list given to setDefaultValues() through a forced
 * updateData(). The default list starts empty, so setDefaultValues() has to be called before
 * initialize() or reload() if a fallback is to store any codecs. Without forcing, updateData()
 * rewrites storage only when the new list differs from the current one in content or order.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SipCodecSettings extends PreferencesBasedSettings
{
	private static final String LOG_MODULE = "SipCodecSettings";
	


	
	// codec names:
	public static final String CODEC_PCMU        = "pcmu";
	public static final String CODEC_PCMA        = "pcma";
	public static final String CODEC_SPEEX_8000  = "speex/8000";
	public static final String CODEC_GSM         = "gsm";
	public static final String CODEC_SPEEX_16000 = "speex/16000";
	public static final String CODEC_SPEEX_32000 = "speex/32000";
	public static final String CODEC_G729        = "g729";
	public static final String CODEC_ILBC        = "ilbc";
	public static final String CODEC_AMR         = "amr";
	public static final String CODEC_G722        = "g722";
	public static final String CODEC_L16         = "l16";
 	


	
	/**
	 * Maps each codec name to whether it is supported; only four of the name constants are
	 * entered, all as true, and the map is made unmodifiable afterwards.
	 */
	private static Map<String,Boolean> existingCodecs;
	static 
	{
		existingCodecs = new HashMap<String,Boolean>(); // first: codec, second: whether its supported in this version
		
		existingCodecs.put(CODEC_PCMU,        true);
		existingCodecs.put(CODEC_PCMA,        true);	
		existingCodecs.put(CODEC_SPEEX_8000,  true);
		existingCodecs.put(CODEC_GSM,         true);

		existingCodecs = Collections.unmodifiableMap(existingCodecs); // make unmodifiable
	}
	

	public static Map<String, Boolean> getExistingCodecs()
	{
		return existingCodecs;
	}
	
	
	
	
	private List<String> defaultCodecList = new LinkedList<String>();
	

	private List<String> codecsInUseList = new LinkedList<String>();
	
	
	 
	 
	private static final int PREFERENCES_CURRENT_VERSION = 1;
	 
	
	
	private static Set<String> availableCodecSet;
	
	/**
	 * Static initializers run in textual order, so existingCodecs is already filled here; every
	 * entry is true, so this set holds the same four codecs.
	 */
	static
	{
		availableCodecSet = new HashSet<String>();
		for(Map.Entry<String, Boolean> entry : existingCodecs.entrySet())
		{
			// check if boolean is true
		    String codec = entry.getKey();
		    boolean isAvailable = entry.getValue();
		    
		    if(isAvailable)
		    {
		    	availableCodecSet.add(codec);
		    }
		}
		
		availableCodecSet = Collections.unmodifiableSet(availableCodecSet);
	}
	
	
	
	
	
	private static final String IDENTIFIER_CODEC = "codec";
	/**
	 * The list size is stored under codecsInUseCount, and each position under codec_0, codec_1 and
	 * so on, as built by getCodecIdentifier.
	 */
	public static final String IDENTIFIER_CODECS_IN_USE = "codecsInUse";
	private static final String IDENTIFIER_CODECS_IN_USE_COUNT = "codecsInUseCount";
	
	
	
	public static Set<String> getAvailableCodecSet()
	{
		return availableCodecSet;
	}
	
	
	
	public SipCodecSettings(DataHolder  settingsHolder,
							Context     context,
							String      preferencesNamePrefix
	                       )
	{
		super(settingsHolder, context, "codecs_settings", preferencesNamePrefix, PREFERENCES_CURRENT_VERSION);
	}

	public void reload()
	{
		loadSettings();
	}
	
	protected void loadSettings()
	{
		SharedPreferences codecSettings = getSharedPreferences();
		
		ManagedLog.d(LOG_MODULE, "Initializing codec list...");

		// add to codecs in use:
		if (codecSettings.contains(IDENTIFIER_CODECS_IN_USE_COUNT))
		{
			// Try to get all stored codecs
			codecsInUseList.clear();
			
			// get the number of codecs in use:
			int codecsInUseCount = codecSettings.getInt(IDENTIFIER_CODECS_IN_USE_COUNT, -100);
			
			ManagedLog.d(LOG_MODULE, "[CODECS] Loading codec list from preferences");
			
			// -100 means the count could not be read even though contains() found the key, and the
			// load stops with a RuntimeException.
			if(codecsInUseCount == -100)
			{
				// very bad thing happened, no codecs found but value stored?
				throw new RuntimeException();
			}
			
			// get all codecs in use:
			for (int i = 0; i < codecsInUseCount; ++i)
			{
				// CODEC
				String codec = codecSettings.getString(getCodecIdentifier(i), null);
				// A missing or empty slot, or a codec already loaded, counts as corruption.
				// Example: count 2 with codec_0 = gsm and codec_1 = gsm triggers reset() on the
				// second read.
				if (codec == null || codec.length() == 0 || codecsInUseList.contains(codec))
				{
					// this is bad, something went wrong while storing or retrieving from storage!!
					ManagedLog.e(LOG_MODULE, "[CODECS] Data is corrupted, resetting...");
					// reset() replaces the partly built list with the defaults and rewrites
					// storage, so the loop must stop here rather than keep adding to the new list.
					reset();
					break ;
				}
				else
				{
					// make sure the codec is in the unmodifiable list
					if(availableCodecSet.contains(codec))
					{
						ManagedLog.d(LOG_MODULE, String.format("[CODECS] loadSettings() Adding codec in use : %s", codec));
						codecsInUseList.add(codec);
					}
					else
					{
						ManagedLog.e(LOG_MODULE, String.format("[CODECS] Unknown codec found in preferences (%s), resetting...", codec));
						reset();
						break ;
					}
				}
			}
		}
		else
		{
			// Try to get default codecs
			ManagedLog.w(LOG_MODULE, "[CODECS] Preferences do not (yet) have codecs stored, using default codecs");
			// When no count is stored, as on a first run or after clearPreferences(), the defaults
			// are stored and taken over.
			reset();
		}
		
		ManagedLog.d(LOG_MODULE, "Initializing codec list finished");
	}

	
	
	
	/**
	 * Stores the default list through a forced updateData(), so storage is rewritten even when the
	 * defaults equal the current list; the declared InvalidParameterException is rethrown as a
	 * RuntimeException.
	 */
	private void reset()
	{
		List<String> newCodecsInUseList = new LinkedList<String>();
		for (String codec : defaultCodecList)
		{
			ManagedLog.d(LOG_MODULE, String.format("[CODECS] reset() Adding default codec : %s", codec));
			newCodecsInUseList.add(codec);
		}
		
		// update data:
		try
		{
			// here we force update:
			updateData(newCodecsInUseList, true);
		}
		catch (InvalidParameterException e)
		{
			// this should not happen
			throw new RuntimeException(e);
		}
	}

	
	
	
	private String getCodecIdentifier(int id)
	{
		// Index 0 gives codec_0; updateData() writes the same keys that loadSettings() reads.
		return String.format("codec_%d", id);
	}
	
	
	
	public boolean updateData(List<String> pCodecsInUse) throws InvalidParameterException
	{
		return updateData(pCodecsInUse, false);
	}
	
	
	
	public boolean updateData(List<String> codecsInUseList, boolean forceUpdate) throws InvalidParameterException
	{
		ManagedLog.d(LOG_MODULE, "[CODECS] Updating codec data...");

		// prior to storing, we need to make sure the values are really new
		boolean dataChanged = (forceUpdate || hasChanges(codecsInUseList));
		
		// forceUpdate skips the comparison, otherwise hasChanges() decides; the return value
		// reports whether anything was written.
		if (dataChanged)
		{
			// data is really new
			
			// clear (start from scratch)
			clearPreferences();
			
			// store codec settings:
			SharedPreferences codecSettings = getSharedPreferences();
			
			// clearPreferences() has already committed the wipe and the version number, so this
			// second editor only adds the count and the codecs.
			SharedPreferences.Editor editor_codecSettings = codecSettings.edit();
				
			// put count of inUse list
			editor_codecSettings.putInt(IDENTIFIER_CODECS_IN_USE_COUNT, codecsInUseList.size());
			
			// all codecs
			int i=0;
			
			
			Iterator<String> inUseIterator = codecsInUseList.iterator();
			// The count stored above is the full list size. An unknown codec is only reported
			// through a printed stack trace and gets no codec_i entry, but its position index is
			// still used up.
			for(i=0;i<codecsInUseList.size();++i)
			{
				// CODEC
				String codec = inUseIterator.next();
				if(availableCodecSet.contains(codec) == false)
				{
					// report the unknown codec without throwing
					InvalidParameterException e = new InvalidParameterException(String.format("[CODECS] Unknown codec was specified : %s", codec));
					e.printStackTrace();
				}
				else
				{
					editor_codecSettings.putString(getCodecIdentifier(i), codec);
					ManagedLog.d(LOG_MODULE, String.format("[CODECS] Storing codec %s", codec));
				}
			}
			
			
			// take over the new list
			this.codecsInUseList.clear();
			// The in-memory list takes every given entry, including any not written to storage,
			// and the caller's list object is copied from rather than kept.
			this.codecsInUseList.addAll(codecsInUseList);
			
			
			// Nothing reaches storage until this commit, which runs after the in-memory list has
			// already been replaced.
			editor_codecSettings.commit();
			ManagedLog.d(LOG_MODULE, "[CODECS] Codec data updated");
		}
		else
		{
			ManagedLog.d(LOG_MODULE, "[CODECS] Data does not differ, no update necessary");
		}
		
		ManagedLog.d(LOG_MODULE, "[CODECS] Updating codec data finished");
		// return value
		return dataChanged;
	}
	
	
	
	
	
	public boolean hasChanges(List<String> pCodecsInUse) throws InvalidParameterException
	{
		boolean hasChanges = false;

		// List.equals compares element by element in order, so [pcmu, gsm] and [gsm, pcmu] count
		// as a change.
		hasChanges |= !codecsInUseList.equals(pCodecsInUse);

		return hasChanges;
	}
	
	
	
	
	
	public void setDefaultValues(List<String> pDefaultCodecsInUse)
	{
		// The caller's list is kept by reference, so later changes to it alter the defaults that
		// reset() uses.
		defaultCodecList = pDefaultCodecsInUse;
	}
	
	
	
	public boolean hasChangesToDefaultValues(List<String> pCodecsInUse)
	{
		boolean hasChanges = false;

		hasChanges |= !defaultCodecList.equals(pCodecsInUse);

		return hasChanges;
	}
	
	
	
	public Set<String> getAvailableCodecs()
	{
		return availableCodecSet;
	}
	
	
	
	public List<String> getCodecsInUse()
	{
		// Returns the live internal list, not a copy, and changes made through it do not reach
		// storage.
		return codecsInUseList;
	}
	
	
	
	public List<String> getDefaultCodecsInUse()
	{
		return defaultCodecList;
	}
	
	
	
	public void printToLog(ManagedLog.LogLevel level, String logModule, String prefix)
	{
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + "Printing Codec Settings:");
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + "current data:");
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + String.format("  availableCodecs: %s", availableCodecSet.toString()));
		ManagedLog.println(level, logModule, prefix + String.format("  codecsInUse: %s", codecsInUseList.toString()));
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + "default data:");
		ManagedLog.println(level, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(level, logModule, prefix + String.format("  defaultCodecsInUse: %s", defaultCodecList.toString()));
	}
	
}
