package com.allaza.AGEphone.Activity.Data.Reachability;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.allaza.AGEphone.ContentProvider.ReachabilityProvider;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;

import java.security.InvalidParameterException;
import java.util.Date;

/**
 * ReachabilityAccessor retrieves information from the reachability log store.
 *
 */
public class ReachabilityAccessor {

	/**
	 * The ordinal of each constant is the value stored in the "type" column. Reordering or
	 * inserting constants changes the meaning of rows already stored, so new types belong at the
	 * end.
	 */
	public enum LogType {
		LOG_TYPE_DEBUG,
		LOG_TYPE_NETWORK,
		LOG_TYPE_POWER,
		LOG_TYPE_SIP_REGISTRATION,
		LOG_TYPE_SIP_MANAGER_ERROR,
		LOG_TYPE_SIP_PROTOCOL_ERROR,
		LOG_TYPE_JAVA_ERROR
	}; 

	//helper methods
	public static LogType logTypeFromInt(int logTypeAsInt) throws InvalidParameterException {
		// Linear search over the ordinals; 2 maps to LOG_TYPE_POWER. An out-of-range value such as
		// 7 or -1 throws InvalidParameterException.
		for(LogType logType : LogType.values()) {  
			if(logTypeAsInt == logType.ordinal()) {  
				return logType;  
			}
		}
		throw new InvalidParameterException(String.format("Cannot convert %d to LogType", logTypeAsInt));
	}

	public static int logTypeToInt(LogType logType) {
		return logType.ordinal();
	}

	public static String logTypeToString(LogType logType) {
		// Gives the ordinal as decimal text, e.g. LOG_TYPE_NETWORK becomes "1", for use in the
		// type filter of the where clause.
		int logTypeAsInt = ReachabilityAccessor.logTypeToInt(logType);
		return String.valueOf(logTypeAsInt);
	}

	////////////////////////////////////////////////////////////////////////////////
	// constants 

	/** Type of module for logging */
	private static final String LOG_MODULE = "ReachabilityAccessor";

	/** The singleton of the ReachabilityAccessor */
	private static ReachabilityAccessor instance = null;

	/** The resolver */
	private ContentResolver contentResolver = null;

	////////////////////////////////////////////////////////////////////////////////
	// public static methods

	/**
	 * Creates a new instance of the ReachabilityAccessor.
	 * @param applicationContext the context of the application.
	 */
	public static void initialize(Context applicationContext) {
		// Each call replaces any previous instance; only the context's ContentResolver is kept.
		instance = new ReachabilityAccessor(applicationContext);

	}

	/**
	 * Frees up the instance of the ReachabilityAccessor.
	 */
	public static void dispose() {
		// Afterwards the checking methods throw NotInitializedException, addToReachabilityLog only
		// prints a stack trace, and the observer methods dereference a null instance.
		instance = null;
	}

	/**
	 * Retrieves all current reachability items.
	 * @return the items
	 * @throws NotInitializedException
	 */
	public static ReachabilityLogItem[] retrieveReachabilityItems() throws NotInitializedException {
		// Returns every row, newest first ("date DESC").
		if (instance == null) {
			throw new NotInitializedException();
		}

		// prepare return
		ReachabilityLogItem[] resultingReachabilityItems = null;

		ManagedLog.d(LOG_MODULE, "Retrieving reachability log...");

		Cursor reachabilityCursor = instance.contentResolver.query(ReachabilityProvider.CONTENT_URI, new String[] {"_id", "type", "module", "function", "tag", "message", "date"}, null, null, "date DESC");
		// A null cursor yields an empty array rather than null, so callers can iterate without a
		// null check.
		if (reachabilityCursor == null) {
			ManagedLog.e(LOG_MODULE, "Error contacting database");
			resultingReachabilityItems = new ReachabilityLogItem[0];
		} else {
			try {
				// retrieve all info
				resultingReachabilityItems = new ReachabilityLogItem[reachabilityCursor.getCount()];

				// The array is sized from getCount(), and itemCount fills it in cursor order.
				int itemCount = 0;
				if (reachabilityCursor.moveToFirst()) {
					do {
						resultingReachabilityItems[itemCount] = retrieveReachabilityItemFromCursor(reachabilityCursor);
						itemCount++;
					} while (reachabilityCursor.moveToNext());
				} else {
					ManagedLog.d(LOG_MODULE, "Reachability log is empty");
				}
			} catch (Exception e) {
				// Any failure while reading, such as an unknown type value, discards the partial
				// results and returns an empty array. The finally block closes the cursor in every
				// case.
				e.printStackTrace();
				resultingReachabilityItems = new ReachabilityLogItem[0];
			} finally {
				reachabilityCursor.close();
			}
		}
		return resultingReachabilityItems;
	}

	/**
	 * Retrieves all current reachability items from the reachability log.
	 * @return the items as a string
	 * @throws NotInitializedException
	 */
	public static String retrieveReachabilityItemsAsString() {
		String reachibilityItemsString = "";
		// NotInitializedException is unchecked, so it passes through here even though this method
		// does not declare it.
		ReachabilityLogItem[] reachibilityItems = retrieveReachabilityItems();
		for (int i= 0; i < reachibilityItems.length; i++)
		{
			// Items are separated by a blank line; an empty log yields "".
			reachibilityItemsString += reachibilityItems[i].toString() + "\n\n";
		}
		
		return reachibilityItemsString;

	}

	/**
	 * Retrieves the first reachability item (sorted by date) which matches the given constraints.
	 * @param logType the logType to match, null matches entries without a logType
	 * @param shouldCheckLogType whether the logType should be considered
	 * @param module the module 
	 * @param shouldCheckModule whether the module should be considered
	 * @param function the function
	 * @param shouldCheckFunction whether the function should be considered
	 * @param tag the tag
	 * @param shouldCheckTag whether the tag should be considered
	 * @param message the message
	 * @param shouldCheckMessage whether the message should be considered
	 * @param date the date 
	 * @param shouldCheckDate whether the date should be considered
	 * @return the matching reachability item, or null if no matching item was found
	 * @throws NotInitializedException
	 */
	public static ReachabilityLogItem retrieveReachabilityItem(LogType logType, boolean shouldCheckLogType, String module, boolean shouldCheckModule, String function, boolean shouldCheckFunction, String tag, boolean shouldCheckTag, String message, boolean shouldCheckMessage, Date date, boolean shouldCheckDate) throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}

		// With every check disabled only a debug line is logged. The empty where clause then
		// matches all rows, and the oldest item is returned.
		if (!shouldCheckLogType && !shouldCheckModule && !shouldCheckDate && !shouldCheckFunction && !shouldCheckTag && !shouldCheckMessage) {
			ManagedLog.d(LOG_MODULE, "none");
		}

		///////////////////////////////////
		// prepare command

		String whereClause = "";

		// type
		if (shouldCheckLogType) {
			// " AND " is prefixed only when a condition is already present. Enabled checks combine
			// as a conjunction in the order type, module, function, tag, message, date.
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (logType != null) {
				// The type is compared as ordinal text, e.g. "(type = '3')" for
				// LOG_TYPE_SIP_REGISTRATION. The string columns go through sqlEscapeString
				// instead.
				whereClause += "(" + "type" + " = '" + logTypeToString(logType) + "'" + ")";
			} else {
				// A null value with its check enabled matches rows where the column IS NULL,
				// because "= NULL" never matches in SQL.
				whereClause += "(" + "type" + " IS NULL )";
			}
		}

		// module
		if (shouldCheckModule) {
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (module != null) {
				whereClause += "(" + "module" + " = " + DatabaseUtils.sqlEscapeString(module) + ")";
			} else {
				whereClause += "(" + "module" + " IS NULL )";
			}
		}

		// function
		if (shouldCheckFunction) {
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (function != null) {
				whereClause += "(" + "function" + " = " + DatabaseUtils.sqlEscapeString(function) + ")";
			} else {
				whereClause += "(" + "function" + " IS NULL )";
			}

		}

		// tag
		if (shouldCheckTag) {
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (tag != null) {
				whereClause += "(" + "tag" + " = " + DatabaseUtils.sqlEscapeString(tag) + ")";
			} else {
				whereClause += "(" + "tag" + " IS NULL )";
			}
		}

		// message
		if (shouldCheckMessage) {
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (message != null) {
				whereClause += "(" + "message" + " = " + DatabaseUtils.sqlEscapeString(message) + ")";
			} else {
				whereClause += "(" + "message" + " IS NULL )";
			}
		}


		// check date
		if (shouldCheckDate) {
			whereClause += (whereClause.length() == 0) ? "" : " AND ";
			if (date != null) {
				// The date is compared exactly, in milliseconds since the epoch, as written by
				// createContentValues.
				whereClause += "(" + "date" + " = '" + date.getTime() + "'" + ")";
			} else {
				whereClause += "(" + "date" + " IS NULL )";
			}
		}

		// prepare cursor
		Cursor reachibilityCursor = instance.contentResolver.query(ReachabilityProvider.CONTENT_URI, new String[] {"_id", "type", "module", "function", "tag", "message", "date"}, whereClause, null, "date");

		// prepare return
		ReachabilityLogItem resultingReachabilityItem = null;	

		// This query sorts by "date" ascending, so the first row is the oldest match, unlike
		// retrieveReachabilityItems.
		if (reachibilityCursor == null) {
			ManagedLog.e(LOG_MODULE, "Error contacting database");
		} else {
			try {
				if (reachibilityCursor.moveToFirst()) {
					resultingReachabilityItem = retrieveReachabilityItemFromCursor(reachibilityCursor);
				} else {
					ManagedLog.d(LOG_MODULE, "No result found");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A read failure is reported the same way as no match, as null.
				resultingReachabilityItem = null;
			} finally {
				reachibilityCursor.close();
			}
		}

		return resultingReachabilityItem;


	}

	/**
	 * Parses the given Cursor for an ReachibilityItem.
	 * @param reachabilityCursor the cursor to the reachibility table
	 * @return the ReachibilityItem
	 */
	private static ReachabilityLogItem retrieveReachabilityItemFromCursor(final Cursor reachabilityCursor) {
		// Columns are looked up by name, so every query's projection must include all seven;
		// getColumnIndex returns -1 for an absent column.
		int id = reachabilityCursor.getInt(reachabilityCursor.getColumnIndex("_id"));
		// Throws InvalidParameterException if the stored type is not an ordinal of LogType.
		LogType logType = logTypeFromInt(reachabilityCursor.getInt(reachabilityCursor.getColumnIndex("type")));
		String module = reachabilityCursor.getString(reachabilityCursor.getColumnIndex("module"));
		String function = reachabilityCursor.getString(reachabilityCursor.getColumnIndex("function"));
		String tag = reachabilityCursor.getString(reachabilityCursor.getColumnIndex("tag"));
		String message = reachabilityCursor.getString(reachabilityCursor.getColumnIndex("message"));
		// "date" holds milliseconds since the epoch.
		Date date = new Date(reachabilityCursor.getLong(reachabilityCursor.getColumnIndex("date")));

		ReachabilityLogItem reachabilityItem = new ReachabilityLogItem(id, logType, module, function, tag, message, date); 
		return reachabilityItem;
	}

	/**
	 * Adds a new reachibility item .
	 * @param logType  the logType
	 * @param module the module which logs the item
	 * @param function the function which logs the item
	 * @param tag the tag which categorize the log item
	 * @param message The log message
	 * @param date The date which should be associated with this  item
	 */
	public static void addToReachabilityLog(final LogType logType, final String module, final String function, final String tag, final String message, final Date date) {
		// Unlike the other operations, a missing instance does not throw here: the stack trace is
		// printed and the item is dropped.
		if (instance == null) {
			NotInitializedException notInitializedException = new NotInitializedException();
			notInitializedException.printStackTrace();
		} else {
			// insert data
			ContentValues contentValues = createContentValues(logType, module, function, tag, message, date);
			instance.contentResolver.insert(ReachabilityProvider.CONTENT_URI, contentValues);
		}
	}

	/**
	 * Updates the given reachabilityItem with the given information 
	 * @param reachabilityItemToUpdate the reachability item to update
	 * @param logType 
	 * @param module 
	 * @param function
	 * @param tag 
	 * @param message 
	 * @param date
	 * @throws NotInitializedException
	 */
	public static void updateReachabilityItem(final ReachabilityLogItem reachabilityItemToUpdate, LogType logType, final String module, final String function, final String tag, final String message, final Date date) throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}

		// prepare values
		ContentValues contentValues = createContentValues(logType, module, function, tag, message, date);

		// The row is addressed through the item's own URI, so no selection is passed. Only that
		// row changes, and all six columns are overwritten.
		Uri reachibilityUriToUpdate = ReachabilityProvider.retrieveContentUriForReachabilityItem(reachabilityItemToUpdate);
		instance.contentResolver.update(reachibilityUriToUpdate, contentValues, null, null);
	}

	/**
	 * Creates ContentValues from the given information.
	 * @param logType 
	 * @param module
	 * @param function
	 * @param tag
	 * @param message
	 * @param date
	 * @return the ContentValues
	 */
	private static ContentValues createContentValues(final LogType logType, final String module, final String function, final String tag, final String message, final Date date) {
		ContentValues contentValues = new ContentValues();
		// logType and date must be non-null. The type is stored as its ordinal and the date as
		// epoch milliseconds.
		contentValues.put("type", ReachabilityAccessor.logTypeToInt(logType));
		contentValues.put("module",  module);
		contentValues.put("function",  function);
		contentValues.put("tag",  tag);
		contentValues.put("message",  message);
		contentValues.put("date", date.getTime());
		return contentValues;
	}

	/**
	 * Deletes the given reachabilityItem
	 * @param reachabilityItemToDelete the reachabilityItem to delete
	 * @throws NotInitializedException
	 */
	public static void deleteReachabilityItem(final ReachabilityLogItem reachabilityItemToDelete) throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}

		ManagedLog.d(LOG_MODULE, String.format("Deleting reachability item with id %d", reachabilityItemToDelete.getId()));
		// Only the row behind this item's URI is deleted.
		Uri reachibilityUriToDelete = ReachabilityProvider.retrieveContentUriForReachabilityItem(reachabilityItemToDelete);
		instance.contentResolver.delete(reachibilityUriToDelete, null, null);
	}

	/**
	 * Deleting all reachabilityItems
	 * @throws NotInitializedException
	 */
	public static void deleteCompleteReachability() throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}

		ManagedLog.d(LOG_MODULE, "Deleting reachability log");

		// A null selection deletes every row of the log.
		instance.contentResolver.delete(ReachabilityProvider.CONTENT_URI, null, null);
	}

	/**
	 * Adds an observer for any changes of the reachability log.
	 * @param contentObserver the observer to add
	 */
	public static void registerObserver(ContentObserver contentObserver) {
		// notifyForDescendants is true, so changes to individual item URIs below CONTENT_URI also
		// reach the observer. This requires initialize() to have run.
		instance.contentResolver.registerContentObserver(ReachabilityProvider.CONTENT_URI, true, contentObserver);
	}

	/**
	 * Removes the given observer.
	 * @param contentObserver the observer to unregister
	 */
	public static void unregisterObserver(ContentObserver contentObserver) {
		instance.contentResolver.unregisterContentObserver(contentObserver);
	}

	/////////////////////////////: 
	//
	// private methods 
	// 
	/////////////////////////////:	
	/**
	 * Constructor. Creates a new instance of the ReachabilityAccessor and prepares it for use.
	 * @param applicationContext the context of the current process
	 */
	private ReachabilityAccessor(Context applicationContext) {
		// get resolver
		contentResolver = applicationContext.getContentResolver();
	}
}
