/*
 * Wraps a content resolver in a static singleton to read, insert, update and delete call history
 * rows at CallHistoryProvider.CONTENT_URI, turning each row into a CallHistoryItem. initialize
 * must run first; until then, and after dispose, the query, write, delete and observer methods
 * throw NotInitializedException. Each row stores the call direction as its enum ordinal and the
 * date as epoch milliseconds. createContentValues and the selection builder write these encodings
 * and retrieveCallHistoryItemFromCursor reads them back, so the three must stay in step. Content
 * observers can be registered on the table URI to hear about changes.
 */
package com.allaza.AGEphone.Activity.Data.CallHistory;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactInfo;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.ContentProvider.CallHistoryProvider;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NotInitializedException;

import java.security.InvalidParameterException;
import java.util.Date;

public class CallHistoryAccessor {
    private static final String LOG_MODULE = "CallHistoryAccessor";

    /**
     * Taken from the context passed to initialize; every query, write and observer call goes
     * through it.
     */
    private ContentResolver contentResolver = null;

    /**
     * Set by initialize and cleared by dispose; calling initialize again replaces it with one
     * bound to the new context's resolver.
     */
    private static CallHistoryAccessor instance = null;

    /**
     * Finds the constant whose ordinal equals the stored value, so 1 yields the second declared
     * constant; a value with no match, such as -1, throws InvalidParameterException. Reordering
     * the enum constants changes how existing rows are read.
     */
    public static CallDataProvider.CallDirection directionFromInt(int value) throws InvalidParameterException  {
        for (CallDataProvider.CallDirection direction : CallDataProvider.CallDirection.values()) {
            if (value == direction.ordinal()) {
                return direction;
            }
        }

        throw new InvalidParameterException(String.format("Cannot convert %d to Direction", value));

    }

    /**
     * Uses the declaration position as the stored value; a null direction throws
     * NullPointerException here.
     */
    public static int directionToInt(CallDataProvider.CallDirection direction) {
        return direction.ordinal();
    }

    private CallHistoryAccessor(Context context) {
        contentResolver = context.getContentResolver();
    }


    public static void initialize(Context context) {
        instance = new CallHistoryAccessor(context);
    }

    public static void dispose() {
        instance = null;
    }


    /**
     * Returns all rows newest first, because of the descending date order, in an array sized from
     * the cursor count. A null cursor or any exception while reading yields an empty array instead
     * of an exception, and the log is the only sign of which happened.
     */
    public static CallHistoryItem[] retrieveCallHistoryItems() throws NotInitializedException {
        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }

        // Log
        ManagedLog.i(LOG_MODULE, "Retrieving call history...");

        // Query the call history
        String[] projection = new String[] {
                "_id",
                "address",
                "name",
                "date",
                "direction",
                "duration",
        };
        Cursor c = instance.contentResolver.query(CallHistoryProvider.CONTENT_URI,
                projection,
                null,
                null,
                "date DESC");

        // Check result
        if (c == null) {
            ManagedLog.e(LOG_MODULE, "Error contacting database");
            return new CallHistoryItem[0];
        }

        // Retrieve call history items iterating on the cursor
        try {
            // Length equals the row count, so the loop below fills each slot once; with zero rows
            // moveToFirst returns false and the empty array is returned.
            CallHistoryItem[] resultingHistoryItems = new CallHistoryItem[c.getCount()];

            if (c.moveToFirst()) {
                int counter = 0;
                do {
                    // Each row also causes a contact lookup by address inside
                    // retrieveCallHistoryItemFromCursor.
                    resultingHistoryItems[counter] = retrieveCallHistoryItemFromCursor(c);
                    ++counter;
                }
                while (c.moveToNext() != false);

            }
            else {
                // No result
                ManagedLog.d(LOG_MODULE, "Call history is empty");
            }

            return resultingHistoryItems;
        }
        catch (Exception e) {
            // Returns an empty array rather than the partly filled one; the finally block still
            // closes the cursor.
            e.printStackTrace();
            return new CallHistoryItem[0];
        }
        finally {
            // Close cursor
            c.close();
        }
    }

    /**
     * Each value is paired with a use flag, and only flagged values become conditions, joined with
     * AND; for address, name and duration a flagged null becomes an IS NULL test. With no flags
     * set the selection string stays empty. Results are sorted by ascending date, so the earliest
     * match is returned. Returns null when the cursor is null, nothing matches or reading fails.
     */
    public static CallHistoryItem retrieveCallHistoryItem(
            String address, boolean useAddress,
            String name, boolean useName,
            CallDataProvider.CallDirection direction, boolean useDirection,
            Date date, boolean useDate,
            Long duration, boolean useDuration) throws NotInitializedException {

        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }

        ManagedLog.i(LOG_MODULE, "Retrieving first call history item that matches condition:");

        if (useAddress) {
            ManagedLog.i(LOG_MODULE, String.format("address : %s", address));
        }

        if (useName) {
            ManagedLog.i(LOG_MODULE, String.format("name : %s", name));
        }

        if (useDirection) {
            ManagedLog.i(LOG_MODULE, String.format("direction : %s", direction.toString()));
        }

        if (useDate) {
            ManagedLog.i(LOG_MODULE, String.format("date : %s", date.toString()));
        }

        if (useDuration) {
            ManagedLog.i(LOG_MODULE, String.format("duration : %d", duration));
        }

        if (!useAddress && !useDirection && !useDate && !useDuration) {
            ManagedLog.i(LOG_MODULE, "none");
        }

        // Build selection string
        String selection = "";

        if (useAddress) {
            // Adds " AND " only after an earlier condition, so the first has no leading joiner.
            // Example: address "x" and duration 30 flagged give (address = 'x') AND (duration =
            // '30').
            selection += (selection.length() == 0) ? "" : " AND ";

            if (address != null) {
                // sqlEscapeString wraps the value in single quotes and doubles any quotes inside
                // it, so the text stays one literal.
                selection += "(" + "address" + " = " + DatabaseUtils.sqlEscapeString(address) + ")";
            }
            else {
                selection += "(" + "address" + " IS NULL " + ")";
            }
        }

        if (useName) {
            selection += (selection.length() == 0) ? "" : " AND ";

            if (name != null) {
                selection += "(" + "name" + " = " + DatabaseUtils.sqlEscapeString(name) + ")";
            }
            else {
                selection += "(" + "name" + " IS NULL " + ")";
            }
        }

        if (useDirection) {
            selection += (selection.length() == 0) ? "" : " AND ";

            if (direction != null) {
                // Compares against the ordinal, matching what createContentValues stores.
                selection += "(" + "direction" + " = '" + directionToInt(direction) + "'" + ")";
            }
            else {
                selection += "(" + "direction" + " IS NULL " + ")";
            }
        }

        if (useDate) {
            selection += (selection.length() == 0) ? "" : " AND ";

            if (date != null) {
                // Matches the exact millisecond value, so a Date that differs by one millisecond
                // finds nothing.
                selection += "(" + "date" + " = '" + date.getTime() + "'" + ")";
            }
            else {
                selection += "(" + "date" + " IS NULL " + ")";
            }
        }

        if (useDuration) {
            selection += (selection.length() == 0) ? "" : " AND ";

            if (duration != null) {
                selection += "(" + "duration" + " = '" + duration + "'" + ")";
            }
            else {
                selection += "(" + "duration" + " IS NULL " + ")";
            }
        }


        // Query the call history
        String[] projection = new String[] {
                "_id",
                "address",
                "name",
                "date",
                "direction",
                "duration",
        };
        Cursor c = instance.contentResolver.query(CallHistoryProvider.CONTENT_URI,
                projection,
                selection,
                null,
                "date");

        // Check result
        if (c == null) {
            ManagedLog.e(LOG_MODULE, "Error contacting database");
            return null;
        }

        // Retrieve call history item from cursor
        try {
            if (c.moveToFirst()) {
                return retrieveCallHistoryItemFromCursor(c);
            }
            else {
                // No result
                ManagedLog.d(LOG_MODULE, "No result found");
                return null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            // Close cursor
            c.close();
        }
    }

    /**
     * Reads the row at the cursor's current position; the caller must have moved to a valid row
     * and keeps the job of closing the cursor. Only duration is checked for NULL, so it alone can
     * come back null. An unknown direction value throws InvalidParameterException, which both
     * callers catch.
     */
    private static CallHistoryItem retrieveCallHistoryItemFromCursor(Cursor c) {
        // Get data
        int id = c.getInt(c.getColumnIndex("_id"));

        CallDataProvider.CallDirection direction = directionFromInt(
                c.getInt(c.getColumnIndex("direction")));

        String address = c.getString(c.getColumnIndex("address"));

        String name = c.getString(c.getColumnIndex("name"));

        // The column holds epoch milliseconds, as written by createContentValues.
        Date date = new Date(c.getLong(c.getColumnIndex("date")));

        Long duration = c.isNull((c.getColumnIndex("duration"))) ?
                null :
                c.getLong(c.getColumnIndex("duration"));

        // A lookup runs for every row read, so building long histories costs one contact lookup
        // per row.
        ContactInfo contact = ContactAccessor.loadContactInfo(address);

        // Create and return item
        CallHistoryItem result = new CallHistoryItem(
                id,
                direction,
                address,
                name,
                date,
                duration,
                contact);

        return result;
    }

    /**
     * Inserts a new row built by createContentValues; direction and date must be non-null because
     * both are dereferenced for logging and conversion.
     */
    public static void addToHistory(String address, String name,
                                    CallDataProvider.CallDirection direction, Date date, Long duration) throws NotInitializedException {
        if (instance == null) {
            throw new NotInitializedException();
        }

        // Log action
        ManagedLog.i(LOG_MODULE, String.format("Adding call to history (address : %s, name: %s, direction : %s, date : %s, duration : %d",
                address, name, direction.toString(), date.toString(), duration));

        // Assemble values
        ContentValues contentValues = createContentValues(address, name, direction, date, duration);

        // Add to store
        instance.contentResolver.insert(CallHistoryProvider.CONTENT_URI, contentValues);
    }

    /**
     * Strips an external dialing prefix before storing. The first four characters of address are
     * cut off and "sip:" is put back in front of the result. If the rest starts with
     * externalAddressPrefix and the next character is one of externalPrefixDigits, the prefix is
     * removed from the address, and name is shortened by the same length without checking its
     * content. Example: "sip:0912" with prefix "0" and digits "9" stores "sip:912", and name
     * "0912" becomes "912".
     */
    public static void addToHistory(String address, String name,
            CallDataProvider.CallDirection direction, Date date, Long duration,
            String externalAddressPrefix, String externalPrefixDigits) throws NotInitializedException {
        if (instance == null) {
            throw new NotInitializedException();
        }

        String remoteInfo = address;
        String remoteUserId = name;

        String remoteInfoWithoutPrefix = remoteInfo.substring(4); //remove "sip:"
        // This first value only reaches the log line when the prefix does not match.
        char prefix = remoteInfoWithoutPrefix.charAt(0);
        // The remainder must be at least as long as the prefix and have one more character for
        // charAt below, otherwise StringIndexOutOfBoundsException is thrown.
        if (remoteInfoWithoutPrefix.substring(0, externalAddressPrefix.length()).equals(externalAddressPrefix)){
            // Strip off special sip prefix from remote user id string
            prefix = remoteInfoWithoutPrefix.charAt(externalAddressPrefix.length());
            for (int i = 0; i < externalPrefixDigits.length(); ++i){
                if (prefix == externalPrefixDigits.charAt(i)) {
                    // break stops at the first matching digit, so the prefix is removed at most
                    // once.
                    remoteInfoWithoutPrefix = remoteInfoWithoutPrefix.substring(externalAddressPrefix.length());
                    remoteUserId = remoteUserId.substring(externalAddressPrefix.length());
                    break;
                }
            }
        }
        remoteInfo = "sip:" + remoteInfoWithoutPrefix;

        ManagedLog.d("SipService", "addToHistory remoteInfo:%s(%s) ExternalAddressPrefix:%s prefix:%s ExternalPrefixDigits:%s remoteUserId:%s", address, remoteInfo, externalAddressPrefix, prefix, externalPrefixDigits, remoteUserId);

        // Delegates to the five-argument overload, which checks the singleton again and performs
        // the insert.
        addToHistory(remoteInfo, remoteUserId, direction, date, duration);
    }

    /**
     * Overwrites all five columns of the row at the URI derived from the item; the item object has
     * no setters and keeps its old values, so callers reread to see the change.
     */
    public static void updateHistoryItem(CallHistoryItem historyItemToUpdate, String address, String name,
                                         CallDataProvider.CallDirection direction, Date date, Long duration) throws NotInitializedException {
        if (instance == null) {
            throw new NotInitializedException();
        }

        // Log action
        ManagedLog.i(LOG_MODULE, String.format("Updating history item (address : %s, name: %s, direction : %s, date : %s, duration : %d",
                address, name, direction.toString(), date.toString(), duration));

        // Assemble values
        ContentValues contentValues = createContentValues(address, name, direction, date, duration);

        // Update store
        instance.contentResolver.update(CallHistoryProvider.retrieveContentUriForCallHistoryItem(historyItemToUpdate),
                contentValues, null, null);
    }

    /**
     * Fixes the stored encoding in one place: direction as ordinal, date as epoch milliseconds,
     * and a null duration put as a null value.
     */
    private static ContentValues createContentValues( String address, String name,
                                                      CallDataProvider.CallDirection direction, Date date, Long duration) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("address", address);
        contentValues.put("name", name);
        contentValues.put("direction", directionToInt(direction));
        contentValues.put("date", date.getTime());
        contentValues.put("duration", duration);

        return contentValues;
    }

    /**
     * Targets only the row at the URI derived from the item, with no extra selection.
     */
    public static void deleteHistoryItem(CallHistoryItem historyItemToDelete) throws NotInitializedException {
        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }

        // Log action
        ManagedLog.i(LOG_MODULE, String.format("Deleting call history item with id %d", historyItemToDelete.getId()));

        // Delete from contentProvider
        instance.contentResolver.delete(CallHistoryProvider.retrieveContentUriForCallHistoryItem(historyItemToDelete), null, null);
    }

    /**
     * Passes no selection on the table URI, so the delete is not narrowed to any row.
     */
    public static void deleteCompleteHistory() throws NotInitializedException {
        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }

        // Log action
        ManagedLog.i(LOG_MODULE, "Deleting call history");

        // Delete from contentProvider
        instance.contentResolver.delete(CallHistoryProvider.CONTENT_URI, null, null);
    }


    /**
     * notifyForDescendants is true, so the observer also hears changes notified on URIs beneath
     * CONTENT_URI. Pair each call with unregisterObserver.
     */
    public static void registerObserver(ContentObserver contentObserver) {
        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }
        instance.contentResolver.registerContentObserver(CallHistoryProvider.CONTENT_URI,
                true,
                contentObserver);
    }
    /**
     * Also needs the singleton, so observers must be removed before dispose or this throws.
     */
    public static void unregisterObserver(ContentObserver contentObserver) {
        // Check instance
        if (instance == null) {
            throw new NotInitializedException();
        }
        instance.contentResolver.unregisterContentObserver(contentObserver);

    }

}
