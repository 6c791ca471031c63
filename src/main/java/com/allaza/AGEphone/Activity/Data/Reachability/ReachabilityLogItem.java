package com.allaza.AGEphone.Activity.Data.Reachability;

import java.util.Date;

/**
 * Represents an item in the reachability log.
 *
 */
public class ReachabilityLogItem {

	////////////////////////////////////////////////////////////////////////////////
	// member variables

	/** The id of the reachability entry */
	private int id;

	/** The log type of the reachability entry */
	private ReachabilityAccessor.LogType logType;

	/** The module of the reachability entry */
	private String module;

	/** The function of the reachability entry */
	private String function;

	/** The tag of the reachability entry */
	private String tag;

	/** The message of the reachability entry */
	private String message;

	/** The date of the reachability entry */
	private Date date;

	////////////////////////////////////////////////////////////////////////////////
	// getter
	/**
	 * Retrieves the id of the reachability entry.
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Retrieves the log type of the reachability entry.
	 * @return the log type
	 */
	public ReachabilityAccessor.LogType getLogType() {
		return logType;
	}

	/**
	 * Retrieves the module of the reachability entry.
	 * @return the module
	 */
	public String getModule() {
		return module;
	}

	/**
	 * Retrieves the function of the reachability entry.
	 * @return the function
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * Retrieves the tag of the reachability entry.
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Retrieves the message of the reachability entry.
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Retrieves the date of the reachability entry.
	 * @return the date
	 */
	public Date getDate() {
		// Returns the stored Date object itself, so changes made by a caller alter this item.
		return date;
	}
	
	/**
	 * Return a string that represent the actual reachability item.
	 */
	@Override
	public String toString(){
		String reachabilityItemsString = "";
		// Requires a non-null date. Module, function and tag are left out, and logType prints as
		// its constant name, e.g. "LOG_TYPE_POWER".
		reachabilityItemsString += "date = " + date.toString() + "\n";
		reachabilityItemsString += "logType = " + logType + "\n";
		reachabilityItemsString += "message = " + message;
		
		return reachabilityItemsString;
	}
	
	/////////////////////////////: 
	//
	// constructor 
	// 
	/////////////////////////////:	
	/**
	 * Constructor. Creates a new instance and initializes it.
	 * @param id the id
	 * @param logType 
	 * @param module 
	 * @param function 
	 * @param tag 
	 * @param message 
	 * @param date the date of the reachability entry
	 */
	public ReachabilityLogItem(final int id, final ReachabilityAccessor.LogType logType, final String module, final String function, final String tag, final String message ,  final Date date) {
		// Values are stored as passed, with no null checks and no copy of the Date. id is the row
		// id that ReachabilityAccessor reads from "_id" and uses to address the row.
		this.id = id;
		this.logType = logType;
		this.module = module;
		this.function = function;
		this.tag = tag;
		this.message = message;
		this.date = date;
	}
}
