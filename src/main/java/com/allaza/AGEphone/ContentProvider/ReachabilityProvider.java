/*
 * Serves one SQLite table of reachability log entries through Android's content provider
 * interface, addressed either as the whole collection or as one row by numeric id. Each query,
 * insert, delete and update first takes the instance-wide monitor and then reopens the database
 * through the helper, so calls into one provider instance run one after another. After each
 * successful insert the table is trimmed to at most ENTRY_LIMIT rows, dropping those with the
 * earliest date. Writes call notifyChange, and query cursors register the URI they were asked for,
 * so observers of those cursors learn of later changes.
 */
package com.allaza.AGEphone.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityLogItem;
import com.allaza.AGEphone.Helper.ManagedLog;

public class ReachabilityProvider extends ContentProvider
{
    private static final String LOG_MODULE = "ReachabilityProvider";

    /**
     * Row id column: the numeric segment of a single-item URI is compared against it, and the
     * trimming step in insert deletes rows by it.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_TAG = "tag";
    public static final String COLUMN_NAME_MODULE = "module";
    public static final String COLUMN_NAME_FUNCTION = "function";
    public static final String COLUMN_NAME_MESSAGE = "message";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_TYPE = "type";

    /**
     * Authority for both URI patterns; together with PROVIDER_NAME it forms CONTENT_URI and the
     * single-item URIs.
     */
    public static final String PROVIDER_FULL_NAME = "com.allaza.agephone.contentprovider.reachability";
    public static final int REQUEST_URI_COMPLETE_REACHABILITY = 1;
    public static final int REQUEST_URI_SINGLE_REACHABILITY_ITEM = 2;
    public static final String COMPANY_NAME = "ageet";
    public static final String PROVIDER_PATH = "com.allaza.agephone.contentprovider";
    public static final String PROVIDER_NAME = "reachability";
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_FULL_NAME + "/" + PROVIDER_NAME);
    public static final String TABLE_NAME = "Reachability";

    /**
     * Row cap enforced after every successful insert; the table may still exceed it if a trim step
     * fails, which is only logged.
     */
    public static final int ENTRY_LIMIT = 100;

    /**
     * Built in onCreate; any URI other than the two registered paths yields NO_MATCH.
     */
    private UriMatcher uriMatcher;

    /**
     * Reassigned from the helper at the start of every operation, always while holding monitor.
     */
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;

    /**
     * Guards every database operation of this instance, so the insert-then-trim sequence cannot
     * interleave with another call.
     */
    private Object monitor;

    public static Uri retrieveContentUriForReachabilityItem(ReachabilityLogItem reachabilityItem)
    {
        return Uri.parse("content://" + PROVIDER_FULL_NAME + "/" + PROVIDER_NAME + "/" + reachabilityItem.getId());
    }

    @Override
    public boolean onCreate()
    {
        ManagedLog.d(LOG_MODULE, "Creating content provider");
        this.databaseHelper = new DatabaseHelper(this.getContext());
        this.monitor = new Object();

        this.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.uriMatcher.addURI(PROVIDER_FULL_NAME, ReachabilityProvider.PROVIDER_NAME, REQUEST_URI_COMPLETE_REACHABILITY);
        // "#" matches only a numeric segment, so the single-item branches below always read digits
        // at path segment 1.
        this.uriMatcher.addURI(PROVIDER_FULL_NAME, ReachabilityProvider.PROVIDER_NAME + "/#", REQUEST_URI_SINGLE_REACHABILITY_ITEM);
        return true;
    }

    /**
     * Throws for unmatched URIs instead of returning the empty initial value.
     */
    @Override
    public String getType(Uri uri) throws IllegalArgumentException
    {
        String returnValue = "";

        switch(this.uriMatcher.match(uri))
        {
            case ReachabilityProvider.REQUEST_URI_COMPLETE_REACHABILITY:
                returnValue = "vnd.android.cursor.dir/vnd." + COMPANY_NAME + ".reachabilityitem";
                break;
            case ReachabilityProvider.REQUEST_URI_SINGLE_REACHABILITY_ITEM:
                returnValue = "vnd.android.cursor.item/vnd." + COMPANY_NAME + ".reachabilityitem";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return(returnValue);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor returnCursor = null;

        ManagedLog.d(LOG_MODULE, "Query command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();
            sqlQueryBuilder.setTables(TABLE_NAME);

            // Segment 0 is "reachability" and segment 1 is the id; a URI that matches neither
            // pattern is not rejected here and reads the whole table.
            if(this.uriMatcher.match(uri) == REQUEST_URI_SINGLE_REACHABILITY_ITEM)
                sqlQueryBuilder.appendWhere(COLUMN_NAME_ID + " = " + uri.getPathSegments().get(1));

            // With no caller order, rows come back by date ascending, SQLite's default direction.
            if(TextUtils.isEmpty(sortOrder))
                sortOrder = COLUMN_NAME_DATE;

            // log generated SQL query
            String queryString = sqlQueryBuilder.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null);
            ManagedLog.d(LOG_MODULE, queryString);

            returnCursor = sqlQueryBuilder.query(this.database, projection, selection, selectionArgs, null, null, sortOrder);
            // Lets cursor holders be told when a later notifyChange hits this URI.
            returnCursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        }

        ManagedLog.d(LOG_MODULE, String.format("Returning cursor with %d result(s)", returnCursor.getCount()));
        return returnCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException
    {
        Uri returnURI = null;
        boolean entriesLimited = true;

        ManagedLog.d(LOG_MODULE, "Insert command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            // Returns -1 on failure, leaving returnURI null so the SQLException below is thrown;
            // the trim step is skipped then.
            long resultingRowID = this.database.insert(TABLE_NAME, "", values);
            if(resultingRowID >= 0)
            {
                returnURI = ContentUris.withAppendedId(CONTENT_URI, resultingRowID);
                this.getContext().getContentResolver().notifyChange(returnURI, null);

                // to ensure we don't have more than the allowed entry, delete old entries. First fetch data of the current number of entries
                SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();
                sqlQueryBuilder.setTables(TABLE_NAME);

                // SQLite names the result column by the expression text, so the same string is
                // used again to look up its index.
                String countSelector = String.format("COUNT(%s)", ReachabilityProvider.COLUMN_NAME_ID);
                Cursor entryCountCursor = sqlQueryBuilder.query(this.database, new String[]{countSelector}, null, null, null, null, null);

                if(entryCountCursor.moveToFirst())
                {
                    int entryCountColumnIndex = entryCountCursor.getColumnIndex(countSelector);

                    int entryCount = entryCountCursor.getInt(entryCountColumnIndex);

                    // if there are more than the allowed number of entries, delete starting from the oldest entry
                    if (entryCount > ENTRY_LIMIT)
                    {
                        // With 103 rows and a limit of 100, this is 3, used as the LIMIT of the
                        // oldest-first id query.
                        int entriesToDelete = (entryCount - ENTRY_LIMIT);

                        ManagedLog.d(LOG_MODULE, String.format("Database has %d entries, limit is %d, deleting %d element(s)", entryCount, ENTRY_LIMIT, entriesToDelete));

                        // select the items to be deleted
                        Cursor deleteItemIdCursor = sqlQueryBuilder.query(this.database, new String[]{ReachabilityProvider.COLUMN_NAME_ID}, null, null, null, null, ReachabilityProvider.COLUMN_NAME_DATE, String.valueOf(entriesToDelete));

                        // check if data could be retrieved
                        if (deleteItemIdCursor.moveToFirst())
                        {
                            do
                            {
                                // get id of the item to be deleted
                                int idToDelete = deleteItemIdCursor.getInt(deleteItemIdCursor.getColumnIndex(ReachabilityProvider.COLUMN_NAME_ID));

                                // delete the item
                                if (this.database.delete(TABLE_NAME, ReachabilityProvider.COLUMN_NAME_ID + " = " + idToDelete, null) == 1)
                                    ManagedLog.d(LOG_MODULE, String.format("Item with id %d deleted", idToDelete));
                                else
                                    entriesLimited = false;
                            }
                            while(deleteItemIdCursor.moveToNext());
                        }
                        else
                            entriesLimited = false;

                        deleteItemIdCursor.close();
                    }
                }
                else
                    entriesLimited = false;

                entryCountCursor.close();

                // A failed trim is only logged; the inserted row's URI is still returned.
                if(!entriesLimited)
                    ManagedLog.e(LOG_MODULE, "An error occured during limiting operation of database size");
            }
        }

        // Thrown outside the lock, so the monitor is already released.
        if(returnURI == null)
            throw new SQLException("Failed to insert new values into " + uri);

        return returnURI;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) throws IllegalArgumentException
    {
        int returnValue = 0;

        ManagedLog.d(LOG_MODULE, "Delete command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            try
            {
                String segment;

                switch(this.uriMatcher.match(uri))
                {
                    case REQUEST_URI_COMPLETE_REACHABILITY:
                        returnValue = this.database.delete(TABLE_NAME, selection, selectionArgs);
                        break;
                    case REQUEST_URI_SINGLE_REACHABILITY_ITEM:
                        segment = uri.getPathSegments().get(1);
                        // Caller arguments bind only to the caller's selection, since the id is
                        // written literally; for id 7 and selection "tag = ?" the clause is "_id =
                        // 7 AND (tag = ?)".
                        returnValue = this.database.delete(TABLE_NAME, COLUMN_NAME_ID + " = " + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported URI: " + uri);
                }
            }
            catch(IllegalArgumentException ex)
            {
                throw ex;
            }

            // Sent even when no row was deleted, on the URI the caller gave rather than per row.
            this.getContext().getContentResolver().notifyChange(uri, null);
        }

        ManagedLog.d(LOG_MODULE, String.format("%d dataset(s) have been deleted", returnValue));
        return returnValue;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int returnValue = 0;

        ManagedLog.d(LOG_MODULE, "Update command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            try
            {
                String segment;

                switch(this.uriMatcher.match(uri))
                {
                    case REQUEST_URI_COMPLETE_REACHABILITY:
                        returnValue = this.database.update(TABLE_NAME, values, selection, selectionArgs);
                        break;
                    case REQUEST_URI_SINGLE_REACHABILITY_ITEM:
                        segment = uri.getPathSegments().get(1);
                        // Same clause building as delete: the row id is fixed in the text and any
                        // caller selection is ANDed in parentheses.
                        returnValue = this.database.update(TABLE_NAME, values, COLUMN_NAME_ID + " = " + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported URI: " + uri);
                }
            }
            catch(IllegalArgumentException ex)
            {
                throw ex;
            }

            // Observers are notified regardless of how many rows were updated.
            this.getContext().getContentResolver().notifyChange(uri, null);
        }

        ManagedLog.d(LOG_MODULE, String.format("%d dataset(s) have been updated", returnValue));
        return returnValue;
    }
}
