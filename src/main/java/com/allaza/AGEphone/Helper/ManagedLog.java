/*
 * A static logging facade over android.util.Log that filters messages by a level taken from
 * AGEphoneProfile and writes them under one shared tag, logPrefix. Every public writer follows the
 * same steps: a level check through dolog, a debug-only check against the boosted tag set that can
 * print the message at error priority and stop there, then prepending the module name and calling
 * the matching Log method. The error writers check the level before the boost; the warning, info,
 * debug and verbose writers check it after, so a boosted module still prints when its level is
 * filtered out. initLog should run first, because it rebuilds logPrefix and rereads the level.
 */
package com.allaza.AGEphone.Helper;

import android.content.Intent;
import android.util.Log;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Messaging.MessagingTypes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ManagedLog {
	/**
	 * The declaration order is the filter order: dolog compares ordinals, so a later constant lets
	 * through everything declared before it.
	 */
	public enum LogLevel {
		NONE,
		ERROR,
		WARNING,
		INFO,
		DEBUG,
		VERBOSE
	}
	
	private static String applicationName;
	private static String programPart;
	
	/**
	 * Set of module names whose messages are printed at error priority in debug builds;
	 * setBoostedLogTags replaces the whole set.
	 */
	private static Set<String> boostedLogTags = null;
	
	static {
    	// The field is always null here, so this creates the empty set, which lets
    	// checkForBoostedLogTag call contains without a null check.
    	if(boostedLogTags == null) {
    		boostedLogTags = new HashSet<String>();
    	}
	}
	
	/**
	 * Read once when the class loads, so filtering works even before initLog.
	 */
	private static LogLevel logLevel = AGEphoneProfile.getLogLevel();
	
	public static void initLog(String applicationName, String programPart) {
		ManagedLog.applicationName = applicationName; 
		ManagedLog.programPart = programPart;
		
		// For example, ("App", "") gives "App" and ("App", "Ui") gives "App Ui". programPart must
		// not be null, because its length is read.
		logPrefix = applicationName + (programPart.length() == 0 ? "" : " " + programPart);
		
		// Rereads the level so a profile change made before this call takes effect.
		logLevel = AGEphoneProfile.getLogLevel();
	}

    private static String prependLogModule(String outputClass, String message) {
    	return outputClass + " " + message;
    }
	
	/**
	 * Writes all the information of the given intent into the log
	 */
	public static void logIntent(String logModule, String message, Intent intent) {
		
		// eventType
		MessagingTypes.EventType eventType = (MessagingTypes.EventType)intent.getSerializableExtra("");
		// Both lookups use the extracted event type as their key, so group and category describe
		// the same event.
		MessagingTypes.EventGroup eventGroup = MessagingTypes.mappingEventTypeToEventGroup.get(eventType);
		MessagingTypes.EventCategory eventCategory = MessagingTypes.mappingEventTypeToEventCategory.get(eventType);
		
		// Goes through dTagged, so it appears only at DEBUG level or above, or when the module is
		// boosted. getExtras() on an Intent returns null when there are no extras, so this line
		// needs an intent that carries some.
		dTagged(logModule, "MESSAGING", message+ "\n" +
				"   eventType = " + eventType + "\n" +
				"   eventGroup = " + eventGroup + "\n" +
				"   eventCategory = " + eventCategory + "\n" +
				"   Bundle = " + intent.getExtras().toString());
	}
	
    public static void println (LogLevel inputLogLevel, String logModule, String message) {
    	if(!dolog(inputLogLevel)) {
    		return;
    	}
    	
    	// In debug builds, a boosted module is printed at this point, and the caller's position is
    	// appended only when the boost check did not already print.
    	if(AGEphoneProfile.isDebug()) {
    		if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
    		
    		message = message + getDebugPositionData();
    	}
    	
    	// All levels are written with error priority
    	switch (inputLogLevel) {
    	// Only a default branch exists, so every level, including VERBOSE, goes to Log.println
    	// with ERROR priority once it passes dolog.
    	default:
    		message = prependLogModule(logModule, message);
        	Log.println(Log.ERROR, logPrefix, message);
    	}
    }
    
	
	public static void println (LogLevel inputLogLevel, String logModule, String message, Object... formatArguments) {
    	if(!dolog(inputLogLevel)) {
    		return;
    	}
    	
    	// Formatting happens before the boost check, so boosted output and normal output show the
    	// same text.
    	String formattedMessage = String.format(message, formatArguments);
    	
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, formattedMessage)) {
    			return;
    		}
			
			formattedMessage += getDebugPositionData();
    	}
    	
    	
    	// All levels are written with error priority
    	switch (inputLogLevel) {
    	default:
    		formattedMessage = prependLogModule(logModule, formattedMessage);
        	Log.println(Log.ERROR, logPrefix, formattedMessage);
    	}
    }

	/**
	 * Static initializers run in textual order, so this runs at class load before initLog has set
	 * either name; initLog then overwrites it.
	 */
	private static String logPrefix = applicationName + " " + programPart;
    
    /**
     * The ERROR filter runs first, so with logLevel NONE nothing is written, even for boosted
     * modules.
     */
    public static void e(String logModule, String message){
    	if(!dolog(LogLevel.ERROR)) {
    		return;
    	}
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}

    		// Position data is added only in debug builds, after the boost check has failed.
    		message += getDebugPositionData();
    	}
    	
    	message = prependLogModule(logModule, message);
    	Log.e(logPrefix, message);
    }
    
    /** 
     * Writes an error message with tags to the principal log
     */
    public static void eTagged(String logModule, String tags, String message) {
    	if(!dolog(LogLevel.ERROR)) {
    		return;
    	}
    	

    	// The tags go in front of the message before the boost check, so boosted output carries
    	// them as well.
    	if(AGEphoneProfile.isDebug()) {
    		message = appendTagsToMessage(message, tags);
    		if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}

    		message += getDebugPositionData();
    	}
    	
    	message = prependLogModule(logModule, message);
    	Log.e(logPrefix, message);
    }
    
    public static void e(String logModule, String message, Object... formatArguments){
    	if(!dolog(LogLevel.ERROR)) {
    		return;
    	}

    	// The message is formatted before the module name is prepended, so a '%' in logModule is
    	// not read as a format specifier.
    	String formattedMessage = String.format(message, formatArguments);
    	
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, formattedMessage)) {
    			return;
    		}

    		formattedMessage += getDebugPositionData();
    	}

    	formattedMessage = prependLogModule(logModule, formattedMessage);
    	Log.e(logPrefix, formattedMessage);
    }
    
    /** 
     * Writes an error message with tags to the principal log
     */
    public static void eTagged(String logModule, String tags, String message, Object... formatArguments) {
    	if(!dolog(LogLevel.ERROR)) {
    		return;
    	}

    	String formattedMessage = String.format(message, formatArguments);
    	
    	if(AGEphoneProfile.isDebug()) {
    		// The tags are added after formatting, so a '%' in the tags is printed as is.
    		formattedMessage = appendTagsToMessage(formattedMessage, tags);

    		if(checkForBoostedLogTagAndPrint(logModule, formattedMessage)) {
    			return;
    		}

    		formattedMessage += getDebugPositionData();
    	}

    	formattedMessage = prependLogModule(logModule, formattedMessage);
    	Log.e(logPrefix, formattedMessage);
    }
    
	/**
	 * Returns " [ at Class.method(File:line) ]" for the frame two levels above this method, or an
	 * empty string when the stack is shorter than three frames.
	 */
	private static String getDebugPositionData() {
		String result = "";
		
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		if (stack.length >= 3) {
			// Index 0 is this method and index 1 is its direct caller. When e is called from
			// outside, index 2 is that outside code; when the call goes through
			// checkForBoostedLogTagAndPrint, index 2 is the ManagedLog method that ran the check.
			StackTraceElement traceElement = stack[2];
			result = String.format(" [ at %s.%s(%s:%d) ]",
					traceElement.getClassName(), traceElement.getMethodName(),
					traceElement.getFileName(), traceElement.getLineNumber());
		}
		return result;
	}
    
    public static void w(String logModule, String message) {
    	
    	// The boost check comes before the level filter here, so boosted modules print even when
    	// WARNING is filtered out.
    	if(AGEphoneProfile.isDebug()) {
			// boosted tags are always printed as errors
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.WARNING)) {
    		return;
    	}
    	
    	message = prependLogModule(logModule, message);
    	Log.w(logPrefix, message);
    }

    /**
     * Writes a Warning to the principal log
     */
    public static void w(String logModule, String message, Object... formatArguments) {

    	// The raw pattern and its arguments are passed on, and the boost helper formats them.
    	if(AGEphoneProfile.isDebug()) {
			// boosted tags are always printed as errors
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}

    	if(!dolog(LogLevel.WARNING)) {
    		return;
    	}
    	
    	// The module name is prepended before String.format, so it becomes part of the format
    	// string and any '%' in it is treated as a specifier.
    	message = prependLogModule(logModule, message);
    	Log.w(logPrefix, String.format(message, formatArguments));
    }

    
    /** 
     * Writes a warning message with tags to the principal log
     */
    public static void wTagged(String logModule, String tags, String message) {

    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
    		
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
    	}
    	
    	
    	if(!dolog(LogLevel.WARNING)) {
    		return;
    	}
    	
    	message = prependLogModule(logModule, message);
    	Log.w(logPrefix, message);
    }
    
    public static void wTagged(String logModule, String tags, String message, Object... formatArguments) {

    	if(AGEphoneProfile.isDebug()) {
    		
    		// In the formatted tagged variants, the tags also become part of the format pattern.
    		message = appendTagsToMessage(message, tags);
    		
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
    	}
    	
    	
    	if(!dolog(LogLevel.WARNING)) {
    		return;
    	}
    	
    	message = prependLogModule(logModule, message);
    	Log.w(logPrefix, String.format(message, formatArguments));
    }
    
    /**
     * Same order as w: boost in debug builds, then the INFO filter, then Log.i.
     */
    public static void i(String logModule, String message) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.INFO)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.i(logPrefix, message);
    }
    
    /** 
     * Writes an information message with tags to the principal log
     */
    public static void iTagged(String logModule, String tags, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
    		
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.INFO)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.i(logPrefix, message);
    }
    
    public static void i(String logModule, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.INFO)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.i(logPrefix, String.format(message, formatArguments));
    }
    
    /** 
     * Writes an information message with tags to the principal log
     */
    public static void iTagged(String logModule, String tags, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
    		
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.INFO)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.i(logPrefix, String.format(message, formatArguments));
    }
    
    /**
     * The DEBUG filter passes only when logLevel is DEBUG or VERBOSE.
     */
    public static void d(String logModule, String message) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.DEBUG)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.d(logPrefix, message);
    }
    
    /** 
     * Writes a debug message with tags to the principal log
     */
    public static void dTagged(String logModule, String tags, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.DEBUG)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.d(logPrefix, message);
    }
    
    public static void d(String logModule, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.DEBUG)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.d(logPrefix, String.format(message, formatArguments));
    }
    
    /** 
     * Writes a debug message with tags to the principal log
     */
    public static void dTagged(String logModule, String tags, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.DEBUG)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.d(logPrefix, String.format(message, formatArguments));
    }
    
    /**
     * The VERBOSE filter passes only when logLevel is VERBOSE.
     */
    public static void v(String logModule, String message) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.VERBOSE)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.v(logPrefix, message);
    }
    
    /** 
     * Writes a verbose message with tags to the principal log
     */
    public static void vTagged(String logModule, String tags, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
			if(checkForBoostedLogTagAndPrint(logModule, message)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.VERBOSE)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.v(logPrefix, message);
    }
    
    public static void v(String logModule, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
    	
    	if(!dolog(LogLevel.VERBOSE)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.v(logPrefix, String.format(message, formatArguments));
    }
    
    /** 
     * Writes a verbose message with tags to the principal log
     */
    public static void vTagged(String logModule, String tags, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		
    		message = appendTagsToMessage(message, tags);
			if(checkForBoostedLogTagAndPrint(logModule, message, formatArguments)) {
    			return;
    		}
		}
		
		if(!dolog(LogLevel.VERBOSE)) {
    		return;
    	}
    	message = prependLogModule(logModule, message);
    	Log.v(logPrefix, String.format(message, formatArguments));
    }
    
    /**
     * Builds "[tags] message"; for example, tags "CALL" and message "dial" give "[CALL] dial".
     */
    private static String appendTagsToMessage(String message, String tags) {
    	StringBuffer messageBuffer = new StringBuffer();
    	messageBuffer.append("[");
		messageBuffer.append(tags);
		messageBuffer.append("] ");
		messageBuffer.append(message);
		
		return messageBuffer.toString();
    }
    
    private static boolean dolog(LogLevel inputLogLevel) {
    	
		// For example, with logLevel WARNING (ordinal 2), ERROR (1) and WARNING (2) pass, while
		// INFO (3) is dropped. NONE (0) blocks every level.
		return inputLogLevel.ordinal() <= logLevel.ordinal();
    }
    
    
    
    /**
     * Sets boosted log tags
     */
    public static void setBoostedLogTags(String[] logTagsToBoost) {
    	// Replaces the whole set instead of adding to it, so modules boosted earlier lose their
    	// boost unless they are listed again.
    	boostedLogTags = new HashSet<String>(Arrays.asList(logTagsToBoost));
    }
    
    /**
     * Returns true only when it has printed. Callers use this to skip their normal output, so a
     * boosted message is never written twice.
     */
    private static boolean checkForBoostedLogTagAndPrint(String logTag, String message) {
    	boolean result = false;
    	if(checkForBoostedLogTag(logTag)){
			message = prependLogModule(logTag, message + getDebugPositionData());
	    	Log.e(logPrefix, message);
			
			result = true;
    	}
    	
    	return result;
    }
    
    private static boolean checkForBoostedLogTagAndPrint(String logTag, String message, Object... arguments) {
    	boolean result = false;
    	if(checkForBoostedLogTag(logTag)){
			// The position text is appended before String.format, so it becomes part of the format
			// pattern along with the module name.
			message = prependLogModule(logTag, message + getDebugPositionData());
	    	Log.e(logPrefix, String.format(message,arguments));
			
			result = true;
    	}
    	
    	return result;
    }
    
    
    /**
     * Matches the module name exactly, because the lookup uses HashSet equality.
     */
    private static boolean checkForBoostedLogTag(String logTag) {
    	return boostedLogTags.contains(logTag);
    }
    
    /**
     * Forwards to e, so besides the debug-build check it still passes through the ERROR filter and
     * the boost check.
     */
    public static void debugPrint(String outputClass, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		e(outputClass, message);
    	}
    }

    /** 
     * Writes a tagged error message to the principal log in debug builds
     */
    public static void debugPrintTagged(String logModule, String tags, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		eTagged(logModule, tags, message);
    	}
    }
    
    public static void debugPrint(String outputClass, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		e(outputClass, message, formatArguments);
    	}
    }

    /** 
     * Writes a tagged error message to the principal log in debug builds
     */
    public static void debugPrintTagged(String logModule, String tags, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		eTagged(logModule, tags, message, formatArguments);
    	}
    }
    
    
    /**
     * The message becomes the text of a new Throwable, so the log entry is the full stack trace
     * string starting with that message.
     */
    public static void debugPrintAndStack(String outputClass, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		e(outputClass, Log.getStackTraceString(new Throwable(message)));
    	}
    }
    
    /** 
     * Writes a tagged error message and a stack trace to the principal log in debug builds
     */
    public static void debugPrintTaggedAndStack(String logModule, String tags, String message) {
    	if(AGEphoneProfile.isDebug()) {
    		// The tags are placed in front of the message before the Throwable is built, so they
    		// appear on the first line of the trace.
    		message = appendTagsToMessage(message, tags);
    		e(logModule, Log.getStackTraceString(new Throwable(message)));
    	}
    }
    
    /**
     * Formats first, so the Throwable carries the final text. e then gets that text with no
     * arguments, and it is not formatted a second time.
     */
    public static void debugPrintAndStack(String outputClass, String message, Object... formatArguments) {
    	if(AGEphoneProfile.isDebug()) {
    		e(outputClass, Log.getStackTraceString(new Throwable(String.format(message, formatArguments))));
    	}
    }
    
    /** 
     * Writes a tagged error message and a stack trace to the principal log in debug builds
     */
    public static void debugPrintTaggedAndStack(String logModule, String tags, String message, Object... formatArguments) {
    	// Unlike debugPrintTagged, the tags here are added before String.format, so they become
    	// part of the pattern.
    	if(AGEphoneProfile.isDebug()) {
    		message = appendTagsToMessage(message, tags);
    		e(logModule, Log.getStackTraceString(new Throwable(String.format(message, formatArguments))));
    	}
    }
}
