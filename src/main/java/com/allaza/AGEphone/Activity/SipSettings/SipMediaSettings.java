/*
 * Keeps the SIP media settings (DTMF type, media QoS and DSCP type, voice activity detection,
 * pTime, the rtpmap flag, jitter buffer size, echo-canceller tail length, microphone and speaker
 * boost) as fields mirrored in SharedPreferences supplied by the base class. loadSettings reads
 * each key and falls back to a per-instance default field when the key is absent. updateData first
 * asks hasChanges whether any value differs, and only then copies all ten values into the fields
 * and commits every key in one editor. setToDefaults sends the default fields through that same
 * path. Defaults changed with setDefaultValues take effect only on a later reload or
 * setToDefaults.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.security.InvalidParameterException;

public class SipMediaSettings extends PreferencesBasedSettings {

	/**
	 * Handed to the base constructor together with the store name, so the base class receives a
	 * version number for this preference set.
	 */
	private static final int PREFERENCES_CURRENT_VERSION = 1; 
	
	public static final String LOG_MODULE = "SipMediaSettings";

	/**
	 * Each key is used both when reading in loadSettings and when writing in updateData, so
	 * renaming one leaves the old stored value unread and loadSettings falls back to the matching
	 * default.
	 */
	public static final String IDENTIFIER_DTMF_TYPE = "dtmfType";
	public static final String IDENTIFIER_USE_MEDIA_QOS = "useMediaQos";
	public static final String IDENTIFIER_MEDIA_QOS_DSCP_VALUE = "mediaQosDscpType";
	public static final String IDENTIFIER_USE_VAD = "useVoiceActivityDetection";
	public static final String IDENTIFIER_P_TIME = "pTime";
	public static final String IDENTIFIER_ADD_RTPMAP_FOR_STATIC_PT = "addRtpmapForStaticPt";
	public static final String IDENTIFIER_JITTER_BUFFER_SIZE = "jitterBufferSize";
	public static final String IDENTIFIER_EC_TAIL_LENGTH = "ecTailLength";
	
	public static final String IDENTIFIER_MICROPHONE_BOOST = "microphoneBoost";
	public static final String IDENTIFIER_SPEAKER_BOOST = "speakerBoost";


	/**
	 * Current values, filled by loadSettings and replaced as a whole by updateData; the getters
	 * return these fields without reading storage again.
	 */
	private SipTypes.DtmfType dtmfType;
	private boolean useMediaQos;
	private SipTypes.DscpType mediaQosDscpType;
	private boolean useVoiceActivityDetection;
	private int pTime;
	private boolean addRtpmapForStaticPayloadType;
	private int jitterBufferSize;
	private int ecTailLength;
	/**
	 * Both boosts start at 1, equal to their defaults, so they hold a usable value even before
	 * anything is loaded.
	 */
	private int microphoneBoost = 1;
	private int speakerBoost = 1;

	/**
	 * Defaults act as fallbacks in loadSettings for missing keys and as the target of
	 * setToDefaults; setDefaultValues can replace them per instance.
	 */
	private SipTypes.DtmfType defaultDtmfType = SipTypes.DEFAULT_DTMF_TYPE;
	private boolean defaultUseMediaQos = false;
	private SipTypes.DscpType defaultMediaQosDscpType = SipTypes.DEFAULT_DSCP_TYPE;
	private boolean defaultUseVoiceActivityDetection = false;
	private int defaultPTime = -1;
	private boolean defaultAddRtpmapForStaticPayloadType = false;
	private int defaultJitterBufferSize = 240;
	private int defaultEcTailLength = 180;
	private int defaultMicrophoneBoost = 1;
	private int defaultSpeakerBoost = 1;
	
	
	/**
	 * Passes the base class the fixed store name media_settings, the caller's key prefix and the
	 * version.
	 */
	public SipMediaSettings(DataHolder settingHolder, Context context, String preferencesIdentifierPrefix)
	{
		super(settingHolder, context, "media_settings", preferencesIdentifierPrefix,
				PREFERENCES_CURRENT_VERSION);
	}
	
		
	/**
	 * Reads every value from storage again, so absent keys pick up any defaults installed since
	 * the last load.
	 */
	public void reload()
	{
		loadSettings();
	}
	
	@Override
	protected void loadSettings()
	{
		SharedPreferences sipSettings = getSharedPreferences();
		// The DTMF type is stored as an int, so the default goes through dtmfTypeToInt to give
		// getInt a fallback in the same encoding before dtmfTypeFromInt turns it back.
		this.dtmfType = SipTypes.dtmfTypeFromInt(sipSettings.getInt(IDENTIFIER_DTMF_TYPE, SipTypes.dtmfTypeToInt(defaultDtmfType)));
		this.useMediaQos = sipSettings.getBoolean(IDENTIFIER_USE_MEDIA_QOS, this.defaultUseMediaQos);
		// A stored int that dscpTypeFromInt rejects is replaced by SipTypes.DEFAULT_DSCP_TYPE
		// rather than by this instance's defaultMediaQosDscpType. The stored int itself stays in
		// preferences until updateData writes again.
		try
		{
			this.mediaQosDscpType = SipTypes.dscpTypeFromInt(sipSettings.getInt(IDENTIFIER_MEDIA_QOS_DSCP_VALUE, SipTypes.dscpTypeToInt(this.defaultMediaQosDscpType)));
		}
		catch (InvalidParameterException e)
		{
			// stored value is not a known DSCP type
			this.mediaQosDscpType = SipTypes.DEFAULT_DSCP_TYPE;
		}
		this.useVoiceActivityDetection = sipSettings.getBoolean(IDENTIFIER_USE_VAD, this.defaultUseVoiceActivityDetection);
		// The pTime, jitter, tail and boost ints are taken as stored, with no range check, so any
		// int written earlier comes back unchanged.
		this.pTime = sipSettings.getInt(IDENTIFIER_P_TIME, this.defaultPTime);
		this.addRtpmapForStaticPayloadType = sipSettings.getBoolean(IDENTIFIER_ADD_RTPMAP_FOR_STATIC_PT, this.defaultAddRtpmapForStaticPayloadType);
		this.jitterBufferSize = sipSettings.getInt(IDENTIFIER_JITTER_BUFFER_SIZE, this.defaultJitterBufferSize);
		this.ecTailLength = sipSettings.getInt(IDENTIFIER_EC_TAIL_LENGTH, this.defaultEcTailLength);
		this.microphoneBoost = sipSettings.getInt(IDENTIFIER_MICROPHONE_BOOST, this.defaultMicrophoneBoost);
		this.speakerBoost = sipSettings.getInt(IDENTIFIER_SPEAKER_BOOST, this.defaultSpeakerBoost);
		// Only the microphone boost is logged on each load.
		ManagedLog.v(LOG_MODULE, "loadSettings microphoneBoost:" + this.microphoneBoost);
	}

	
	/**
	 * Returns true only when at least one current value differs from its default; in that case all
	 * ten keys are rewritten with the defaults, otherwise nothing is written.
	 */
	public boolean setToDefaults()
	{
		return updateData(
				defaultDtmfType,
				defaultUseMediaQos,
				defaultMediaQosDscpType,
				defaultUseVoiceActivityDetection,
				defaultPTime,
				defaultAddRtpmapForStaticPayloadType,
				defaultJitterBufferSize,
				defaultEcTailLength,
				defaultMicrophoneBoost,
                defaultSpeakerBoost);
	}
	
	
	public boolean updateData(
				SipTypes.DtmfType dtmfType,
				boolean useMediaQos,
				SipTypes.DscpType mediaQosDscpType,
				boolean useVoiceActivityDetection,
				int pTime,
				boolean addRtpmapForStaticPt,
				int jitterBufferSize,
				int ecTailLength,
                int microphoneBoost,
                int speakerBoost)
	{
		// The comparison runs before any field is assigned. For example, if every argument equals
		// the current value, dataChanged is false and nothing is stored. If only speakerBoost goes
		// from 1 to 2, dataChanged is true and all ten keys are written again, not just that one.
		boolean dataChanged = hasChanges(
				dtmfType,
				useMediaQos,
				mediaQosDscpType,
				useVoiceActivityDetection,
				pTime,
				addRtpmapForStaticPt,
				jitterBufferSize,
				ecTailLength,
				microphoneBoost,
                speakerBoost);
		// Runs before the assignments below, so it logs the microphone boost as it was before this
		// call.
		ManagedLog.v(LOG_MODULE, "updateData microphoneBoost:" + this.microphoneBoost);
		if(dataChanged)
		{
			this.dtmfType = dtmfType;
			this.useMediaQos = useMediaQos;
			this.mediaQosDscpType = mediaQosDscpType;
			this.useVoiceActivityDetection = useVoiceActivityDetection;
			this.pTime = pTime;
			this.addRtpmapForStaticPayloadType = addRtpmapForStaticPt;
			this.jitterBufferSize = jitterBufferSize;
			this.ecTailLength = ecTailLength;
			this.microphoneBoost = microphoneBoost;
			this.speakerBoost = speakerBoost;
			
			// One editor collects all ten puts, so they are applied together by a single commit.
			// commit is synchronous, and its boolean result is not checked here.
			SharedPreferences sipSettings = getSharedPreferences();
			SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();
	    	sipSettingsEditor.putInt(IDENTIFIER_DTMF_TYPE, SipTypes.dtmfTypeToInt(this.dtmfType));
	    	sipSettingsEditor.putBoolean(IDENTIFIER_USE_MEDIA_QOS, this.useMediaQos);
			sipSettingsEditor.putInt(IDENTIFIER_MEDIA_QOS_DSCP_VALUE, SipTypes.dscpTypeToInt(this.mediaQosDscpType));
			sipSettingsEditor.putBoolean(IDENTIFIER_USE_VAD, this.useVoiceActivityDetection);
			sipSettingsEditor.putInt(IDENTIFIER_P_TIME, this.pTime);
			// Writes the parameter rather than the field, but the field was just set to that same
			// value, so the result is identical.
			sipSettingsEditor.putBoolean(IDENTIFIER_ADD_RTPMAP_FOR_STATIC_PT, addRtpmapForStaticPt);
			sipSettingsEditor.putInt(IDENTIFIER_JITTER_BUFFER_SIZE, this.jitterBufferSize);
			sipSettingsEditor.putInt(IDENTIFIER_EC_TAIL_LENGTH, this.ecTailLength);
			sipSettingsEditor.putInt(IDENTIFIER_MICROPHONE_BOOST, this.microphoneBoost);
			sipSettingsEditor.putInt(IDENTIFIER_SPEAKER_BOOST, this.speakerBoost);
			sipSettingsEditor.commit();
		}
		
		// The return value tells callers whether a write happened, which lets them skip further
		// work when nothing changed.
		return dataChanged;
	}
	
	
	/**
	 * Read-only; it compares the ten arguments with the current fields and changes no state.
	 * Object-typed values use !=, which is reference comparison. Booleans use XOR, so true ^ false
	 * gives true and equal flags give false. The |= chain checks every value rather than stopping
	 * at the first difference.
	 */
	public boolean hasChanges(SipTypes.DtmfType dtmfType,
							boolean useMediaQos,
							SipTypes.DscpType mediaQosDscpType,
							boolean useVoiceActivityDetection,
							int pTime,
							boolean addRtpmapForStaticPt,
							int jitterBufferSize,
							int ecTailLength,
                            int microphoneBoost,
                            int speakerBoost)
	{
		boolean hasChanges = false;
		
		hasChanges |= this.dtmfType != dtmfType;
		hasChanges |= this.useMediaQos ^ useMediaQos;
		hasChanges |= this.mediaQosDscpType != mediaQosDscpType;
		hasChanges |= this.useVoiceActivityDetection ^ useVoiceActivityDetection;
		hasChanges |= this.pTime != pTime;
		hasChanges |= this.addRtpmapForStaticPayloadType ^ addRtpmapForStaticPt;
		hasChanges |= this.jitterBufferSize != jitterBufferSize;
		hasChanges |= this.ecTailLength != ecTailLength;
		hasChanges |= this.microphoneBoost != microphoneBoost;
		hasChanges |= this.speakerBoost != speakerBoost;
		
		return hasChanges;
	}
	
	
	/**
	 * Changes only the default fields. Current values and storage stay as they are until reload
	 * uses the new defaults for keys that are missing, or until setToDefaults writes them.
	 */
	public void setDefaultValues(SipTypes.DtmfType defaultDtmfType,
			boolean defaultUseMediaQos,
			SipTypes.DscpType defaultMediaQosDscpType,
			boolean defaultUseVoiceActivityDetection,
			int defaultPTime,
			boolean defaultAddRtpmapForStaticPayloadType,
			int defaultJitterBufferSize,
			int defaultEcTailLength,
            int defaultMicrophoneBoost,
            int defaultSpeakerBoost)
	{
		this.defaultDtmfType = defaultDtmfType;
		this.defaultUseMediaQos = defaultUseMediaQos;
		this.defaultMediaQosDscpType = defaultMediaQosDscpType;
		this.defaultUseVoiceActivityDetection = defaultUseVoiceActivityDetection;
		this.defaultPTime = defaultPTime;
		this.defaultAddRtpmapForStaticPayloadType = defaultAddRtpmapForStaticPayloadType;
		this.defaultJitterBufferSize = defaultJitterBufferSize;
		this.defaultEcTailLength = defaultEcTailLength;
		this.defaultMicrophoneBoost = defaultMicrophoneBoost;
		this.defaultSpeakerBoost = defaultSpeakerBoost;
	}
	
	
	/**
	 * Same comparison as hasChanges, but against the default fields. For example, passing pTime 20
	 * when defaultPTime is still -1 yields true even if every other argument matches its default.
	 */
	public boolean hasChangesToDefaultValues(SipTypes.DtmfType dtmfType,
			boolean useMediaQos,
			SipTypes.DscpType mediaQosDscpType,
			boolean useVoiceActivityDetection,
			int pTime,
			boolean addRtpmapForStaticPt,
			int jitterBufferSize,
			int ecTailLength,
            int microphoneBoost,
            int speakerBoost)
	{
		boolean hasChanges = false;
		
		hasChanges |= this.defaultDtmfType != dtmfType;
		hasChanges |= this.defaultUseMediaQos ^ useMediaQos;
		hasChanges |= this.defaultMediaQosDscpType != mediaQosDscpType;
		hasChanges |= this.defaultUseVoiceActivityDetection ^ useVoiceActivityDetection;
		hasChanges |= this.defaultPTime != pTime;
		hasChanges |= this.defaultAddRtpmapForStaticPayloadType ^ addRtpmapForStaticPt;
		hasChanges |= this.defaultJitterBufferSize != jitterBufferSize;
		hasChanges |= this.defaultEcTailLength != ecTailLength;
		hasChanges |= this.defaultMicrophoneBoost != microphoneBoost;
		hasChanges |= this.defaultSpeakerBoost != speakerBoost;
		
		return hasChanges;
	}
	
	
	/**
	 * These getters return the in-memory values from the last load or updateData, so storage
	 * edited elsewhere shows only after reload.
	 */
	public SipTypes.DtmfType getDtmfType()
	{
		return this.dtmfType;
	}
	
	public boolean getUseMediaQos()
	{
		return this.useMediaQos;
	}
	
	public SipTypes.DscpType getMediaQosDscpType()
	{
		return this.mediaQosDscpType;
	}
	
	public boolean getUseVoiceActivityDetection()
	{
		return this.useVoiceActivityDetection;
	}
	
	public int getPTime()
	{
		return this.pTime;
	}
	
	public int getJitterBufferSize()
	{
		return this.jitterBufferSize;	
	}
	
	public int getEcTailLength()
	{
		return this.ecTailLength;
	}
	
	public boolean getAddRtpmapForStaticPayloadType()
	{
		return this.addRtpmapForStaticPayloadType;
	}
	
	/**
	 * These return the defaults currently in use, either the initializers or whatever
	 * setDefaultValues last installed.
	 */
	public SipTypes.DtmfType getDefaultDtmfType()
	{
		return this.defaultDtmfType;
	}
	
	public boolean getDefaultUseMediaQos()
	{
		return this.defaultUseMediaQos;
	}
	
	public SipTypes.DscpType getDefaultMediaQosDscpType()
	{
		return this.defaultMediaQosDscpType;
	}
	
	public boolean getDefaultUseVoiceActivityDetection()
	{
		return this.defaultUseVoiceActivityDetection;
	}
	
	public int getDefaultPTime()
	{
		return this.defaultPTime;
	}
	
	public boolean getDefaultAddRtpmapForStaticPayloadType()
	{
		return this.defaultAddRtpmapForStaticPayloadType;
	}
	
	public int getDefaultJitterBufferSize()
	{
		return this.defaultJitterBufferSize;	
	}
	
	public int getDefaultEcTailLength()
	{
		return this.defaultEcTailLength;
	}	
	
	public int getMicrophoneBoost(){
		return microphoneBoost;
	}
	
	public int getSpeakerBoost(){
		return speakerBoost;
	}

	public int getDefaultMicrophoneBoost() { return defaultMicrophoneBoost; }
	
	public int getDefaultSpeakerBoost() { return defaultSpeakerBoost; }
	
	
	/**
	 * Logs the current values and then the defaults, each line starting with prefix. It calls
	 * toString on dtmfType, mediaQosDscpType and their defaults, so those must be set before this
	 * is called.
	 */
	public void printToLog(ManagedLog.LogLevel logLevel, String logModule, String prefix)
	{
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
		
		ManagedLog.println(logLevel, logModule, prefix + "Printing Media Settings:");
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");

	
		ManagedLog.println(logLevel, logModule, prefix + "current data:");
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");	
		
		ManagedLog.println(logLevel, logModule, prefix + String.format("  dtmfType: %s", dtmfType.toString()));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  useMediaQos: %b", useMediaQos));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  mediaQosDscpType: %s", mediaQosDscpType.toString()));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  useVoiceActivityDetection: %b", useVoiceActivityDetection));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  pTime: %d", pTime));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  addRtpmapForStaticPayloadType: %b", addRtpmapForStaticPayloadType));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  jitterBufferSize: %d", jitterBufferSize));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  ecTailLength: %d", ecTailLength));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  MicrophoneBoost: %d", microphoneBoost));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  SpeakerBoost: %d", speakerBoost));
		
		
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");	
		ManagedLog.println(logLevel, logModule, prefix + "default data:");
		ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");	
		
		// The default block mirrors the current block line for line, which makes it easy to
		// compare each value with its default in the log output.
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultDtmfType: %s", defaultDtmfType.toString()));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultUseMediaQos: %b", defaultUseMediaQos));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultMediaQosDscpType: %s", defaultMediaQosDscpType.toString()));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultUseVoiceActivityDetection: %b", defaultUseVoiceActivityDetection));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultPTime: %d", defaultPTime));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultAddRtpmapForStaticPayloadType: %b", defaultAddRtpmapForStaticPayloadType));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultJitterBufferSize: %d", defaultJitterBufferSize));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultEcTailLength: %d", defaultEcTailLength));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultMicrophoneBoost: %d", defaultMicrophoneBoost));
		ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultSpeakerBoost: %d", defaultSpeakerBoost));
	}
}
