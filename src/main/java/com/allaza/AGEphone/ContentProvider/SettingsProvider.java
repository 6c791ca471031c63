/*
 * Stores key/value settings rows in one SQLite table and serves them through Android's content
 * provider interface, either as the whole table or one row by numeric id. Each operation holds a
 * per-instance monitor, reopens the database through the helper and, on writes, notifies observers
 * of the URI it touched. Queries default to ordering by key, and inserts add rows with no size
 * cap, logging only the key of each new row.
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

import com.allaza.AGEphone.Activity.Data.Settings.SettingsItem;
import com.allaza.AGEphone.Helper.ManagedLog;

public class SettingsProvider extends ContentProvider
{
    private static final String LOG_MODULE = "SettingsProvider";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_KEY = "key";
    public static final String COLUMN_NAME_VALUE = "value";

    /**
     * Authority used both in the URI patterns and in CONTENT_URI; unlike the path, it is the full
     * provider identifier.
     */
    public static final String PROVIDER_NAME = "com.allaza.agephone.contentprovider.settings";
    public static final int REQUEST_URI_COMPLETE_SETTINGS = 1;
    public static final int REQUEST_URI_SINGLE_SETTINGS_ITEM = 2;
    public static final String COMPANY_NAME = "ageet";
    /**
     * Collection URI; inserted rows get their id appended to it by ContentUris.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/settings");
    public static final String TABLE_NAME = "Settings";

    private UriMatcher uriMatcher;

    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;

    /**
     * Serializes every database operation of this instance.
     */
    private Object monitor;

    public static Uri retrieveContentUriForSettingsItem(SettingsItem settingsItem)
    {
        return Uri.parse("content://" + PROVIDER_NAME + "/settings/" + settingsItem.getId());
    }

    @Override
    public boolean onCreate()
    {
        ManagedLog.i(LOG_MODULE, "Creating content provider");
        this.databaseHelper = new DatabaseHelper(this.getContext());
        this.monitor = new Object();

        this.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.uriMatcher.addURI(PROVIDER_NAME, "settings", REQUEST_URI_COMPLETE_SETTINGS);
        // "#" accepts only digits, so the single-item branches always get a numeric segment 1.
        this.uriMatcher.addURI(PROVIDER_NAME, "settings/#", REQUEST_URI_SINGLE_SETTINGS_ITEM);
        return true;
    }

    @Override
    public String getType(Uri uri) throws IllegalArgumentException
    {
        // Unmatched URIs throw, so this initial value is never returned.
        String returnValue = "";

        switch(this.uriMatcher.match(uri))
        {
            case REQUEST_URI_COMPLETE_SETTINGS:
                returnValue = "vnd.android.cursor.dir/vnd." + COMPANY_NAME + ".settingsitem";
                break;
            case REQUEST_URI_SINGLE_SETTINGS_ITEM:
                returnValue = "vnd.android.cursor.item/vnd." + COMPANY_NAME + ".settingsitem";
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

        ManagedLog.i(LOG_MODULE, "Query command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();
            sqlQueryBuilder.setTables(TABLE_NAME);

            // Path segment 1 holds the id; any URI not matching the single-item pattern, including
            // unknown ones, reads the whole table.
            if(this.uriMatcher.match(uri) == REQUEST_URI_SINGLE_SETTINGS_ITEM)
                sqlQueryBuilder.appendWhere(COLUMN_NAME_ID + " = " + uri.getPathSegments().get(1));

            // Without a caller order, rows are sorted by key ascending.
            if(TextUtils.isEmpty(sortOrder))
                sortOrder = COLUMN_NAME_KEY;

            // log generated SQL query
            String queryString = sqlQueryBuilder.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null);
            ManagedLog.i(LOG_MODULE, queryString);

            returnCursor = sqlQueryBuilder.query(this.database, projection, selection, selectionArgs, null, null, sortOrder);
            // Registers the requested URI so later notifyChange calls on it reach this cursor's
            // observers.
            returnCursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        }

        ManagedLog.i(LOG_MODULE, String.format("Returning cursor with %d result(s)", returnCursor.getCount()));
        return returnCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException
    {
        Uri returnURI = null;

        ManagedLog.i(LOG_MODULE, "Insert command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            // only the key is logged, values may hold credentials
            ManagedLog.i(LOG_MODULE, String.format("key : %s", values.get(SettingsProvider.COLUMN_NAME_KEY)));

            // A result of -1 signals failure and leads to the SQLException below instead of a URI.
            long resultingRowID = this.database.insert(TABLE_NAME, "", values);
            if(resultingRowID >= 0)
            {
                returnURI = ContentUris.withAppendedId(CONTENT_URI, resultingRowID);
                this.getContext().getContentResolver().notifyChange(returnURI, null);
            }
        }

        // Raised after the monitor is released.
        if(returnURI == null)
            throw new SQLException("Failed to insert new values into " + uri);

        return returnURI;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) throws IllegalArgumentException
    {
        int returnValue = 0;

        ManagedLog.i(LOG_MODULE, "Delete command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            try
            {
                String segment;

                switch(this.uriMatcher.match(uri))
                {
                    case REQUEST_URI_COMPLETE_SETTINGS:
                        returnValue = this.database.delete(TABLE_NAME, selection, selectionArgs);
                        break;
                    case REQUEST_URI_SINGLE_SETTINGS_ITEM:
                        segment = uri.getPathSegments().get(1);
                        // The id is fixed literally and any caller selection is ANDed inside
                        // parentheses, so selectionArgs bind only to that selection.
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

            // Notifies on the caller's URI even when nothing was deleted.
            this.getContext().getContentResolver().notifyChange(uri, null);
        }

        ManagedLog.i(LOG_MODULE, String.format("%d dataset(s) have been deleted", returnValue));
        return returnValue;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int returnValue = 0;

        ManagedLog.i(LOG_MODULE, "Update command received");

        synchronized (this.monitor)
        {
            this.database = this.databaseHelper.getWritableDatabase();

            try
            {
                String segment;

                switch(this.uriMatcher.match(uri))
                {
                    case REQUEST_URI_COMPLETE_SETTINGS:
                        returnValue = this.database.update(TABLE_NAME, values, selection, selectionArgs);
                        break;
                    case REQUEST_URI_SINGLE_SETTINGS_ITEM:
                        segment = uri.getPathSegments().get(1);
                        // Builds the same id-plus-selection clause as delete, for example "_id = 4
                        // AND (key = ?)".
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

            // Sent whether or not any row changed.
            this.getContext().getContentResolver().notifyChange(uri, null);
        }

        ManagedLog.i(LOG_MODULE, String.format("%d dataset(s) have been updated", returnValue));
        return returnValue;
    }
}
