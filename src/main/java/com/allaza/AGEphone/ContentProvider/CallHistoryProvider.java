/*
 * Serves the call history table of an SQLite database to other components through Android's
 * ContentResolver, matching a URI for the whole list (call) or for one row (call/<id>). Each
 * query, insert, update and delete fetches the database from DatabaseHelper and runs under one
 * shared lock, so operations on this provider run one at a time. Reads and the retention trim use
 * the same limit of 100 rows: queries return at most 100 rows, and each insert prunes all rows
 * beyond the 100 newest dates. Updates and deletes notify observers of the request URI, successful
 * inserts the URI of the new row.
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
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryItem;
import com.allaza.AGEphone.Helper.ManagedLog;

public class CallHistoryProvider extends ContentProvider
{
	public static final String	COMPANY_NAME									= "ageet";
	public static final String	PROVIDER_NAME									= "com.allaza.agephone.contentprovider.callhistory";
	/**
	 * Base URI for the whole history; a row's URI adds its _id as one more path segment.
	 */
	public static final Uri	CONTENT_URI										= Uri.parse("content://" + CallHistoryProvider.PROVIDER_NAME + "/" + "call");

	public static final String	TABLE_NAME										= "CallHistory";

	public static final String	COLUMN_NAME_ID									= BaseColumns._ID;
	public static final String	COLUMN_NAME_ADDRESS								= "address";
	public static final String	COLUMN_NAME_NAME								= "name";
	public static final String	COLUMN_NAME_DIRECTION							= "direction";
	public static final String	COLUMN_NAME_DATE								= "date";
	public static final String	COLUMN_NAME_DURATION							= "duration";
	
	/**
	 * Kept as a string because it goes straight into SQL: it caps query results at 100 rows and
	 * sets how many newest rows the trim in insert keeps.
	 */
	public static final String 	LIMIT 											= "100";
	
	/**
	 * Codes returned by uriMatcher; getType, query, update and delete branch on them.
	 */
	public static final int	REQUEST_URI_COMPLETE_HISTORY					= 1;
	public static final int	REQUEST_URI_SINGLE_HISTORY_ITEM					= 2;
	
	private static final String LOG_MODULE										="CallHistoryProvider";

	//structure
	//-------------------------
	private DatabaseHelper			databaseHelper;
	/**
	 * Reassigned from the helper at the start of each operation, inside the monitor lock.
	 */
	private SQLiteDatabase			database;

	private UriMatcher				uriMatcher;

	/**
	 * Lock shared by query, insert, update and delete; it is created in onCreate, so none of them
	 * can run before that.
	 */
	private Object					monitor;

	public CallHistoryProvider()
	{

		super();
	}

	public static Uri retrieveContentUriForCallHistoryItem(CallHistoryItem callHistoryItem)
	{
		return Uri.parse("content://" + CallHistoryProvider.PROVIDER_NAME + "/" + "call" + "/" + callHistoryItem.getId());
	}
	
	/*
	 * Called when content provider is started In this case, is called when app is started
	 */
	@Override
	public boolean onCreate()
	{
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, "Creating content provider");
		// SQLiteOpenHelper opens the file lazily, on the first getWritableDatabase call made by an
		// operation.
		this.databaseHelper = new DatabaseHelper(getContext());

		this.monitor = new Object();

		// Set up UriMatcher to return single and complete list results
		this.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		this.uriMatcher.addURI(CallHistoryProvider.PROVIDER_NAME, "call", CallHistoryProvider.REQUEST_URI_COMPLETE_HISTORY);
		// The # wildcard matches only digits, so call/42 maps to a single item while call/abc
		// matches neither pattern.
		this.uriMatcher.addURI(CallHistoryProvider.PROVIDER_NAME, "call" + "/#", CallHistoryProvider.REQUEST_URI_SINGLE_HISTORY_ITEM);
		return true;
	}

	/*
	 * Return mime type of returned data
	 */
	@Override
	public String getType(Uri uri) throws IllegalArgumentException
	{
		String mime = null;
		// An unmatched URI throws rather than returning a null type.
		switch(this.uriMatcher.match(uri))
		{
			case REQUEST_URI_COMPLETE_HISTORY:
				mime = "vnd.android.cursor.dir/vnd.ageet.historyitem";
			break;
			case REQUEST_URI_SINGLE_HISTORY_ITEM:
				mime = "vnd.android.cursor.item/vnd.ageet.historyitem";
			break;
			default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);

		}
		return mime;
	}

	/*
	 * Queries the result set. Called whenever data is queried using a ContentResolver
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, "Query command received");
		//check if provider is in use
		synchronized(this.monitor)
		{
			//get reference to database
			this.database = this.databaseHelper.getWritableDatabase();

			SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();
			sqlQueryBuilder.setTables(CallHistoryProvider.TABLE_NAME);
						
			// For call/42 the path segments are [call, 42], so index 1 is the row id; the #
			// pattern ensures it is numeric before it is joined into the WHERE clause.
			if(this.uriMatcher.match(uri) == CallHistoryProvider.REQUEST_URI_SINGLE_HISTORY_ITEM)
			{
				sqlQueryBuilder.appendWhere(CallHistoryProvider.COLUMN_NAME_ID + " = " + uri.getPathSegments().get(1));
			}
			
			
			// With no order given, rows sort by date in SQLite's default ascending order, so under
			// the 100-row limit the oldest dates come first.
			if(TextUtils.isEmpty(sortOrder))
			{
				sortOrder = CallHistoryProvider.COLUMN_NAME_DATE;
			}
			
			// Logs the SQL without the limit, which the query below still applies.
			ManagedLog.i(CallHistoryProvider.LOG_MODULE, sqlQueryBuilder.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null));
				
			Cursor cursor = sqlQueryBuilder.query(this.database, projection, selection, selectionArgs, null, null, sortOrder, CallHistoryProvider.LIMIT);

			// Lets the cursor's owner be told when notifyChange is later called for this URI.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			ManagedLog.i(CallHistoryProvider.LOG_MODULE, String.format("Returning cursor with %d result(s)", cursor.getCount()));
			return cursor;
		}
	}

	/*
	 * Insert call to provider
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues content) throws SQLException
	{
		// Stays null unless the insert yields a row id, and that decides whether the method throws
		// at the end.
		Uri returnURI = null;
		
		
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, "Insert command received");
		//check if provider is in use
		synchronized(this.monitor)
		{
			//get reference to database
			this.database = this.databaseHelper.getWritableDatabase();

			ManagedLog.i(CallHistoryProvider.LOG_MODULE, String.format("address : %s, direction : %s, date : %s, duration : %s",	content.get(CallHistoryProvider.COLUMN_NAME_ADDRESS),
																											content.get(CallHistoryProvider.COLUMN_NAME_DIRECTION),
																											content.get(CallHistoryProvider.COLUMN_NAME_DATE),
																											content.get(CallHistoryProvider.COLUMN_NAME_DURATION)));
			
			//insert values into database
			long rowID = this.database.insert(CallHistoryProvider.TABLE_NAME, "", content);
	
			//return uri of inserted row
			if(rowID >= 0)
			{
				returnURI = ContentUris.withAppendedId(CallHistoryProvider.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(returnURI, null);
			}
			
			// keep only the newest entries up to the limit
			String sql = String.format(	"DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s DESC LIMIT -1 OFFSET %s)",
										TABLE_NAME,
										COLUMN_NAME_ID,
										COLUMN_NAME_ID,
										TABLE_NAME,
										COLUMN_NAME_DATE,
										LIMIT);
			
			// The trim runs after each insert, even a failed one: ids ordered newest date first,
			// LIMIT -1 meaning no cap and OFFSET 100 skipping the newest 100, so with 105 rows the
			// 5 oldest are deleted. Errors are printed and swallowed so they never fail the
			// insert.
			try
			{
				this.database.execSQL(sql);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		
		//check if insert succeeded or not
		if(returnURI == null)
		{
			// Thrown after the lock is released, so a failed insert has still run the trim.
			throw new SQLException("Failed to insert new values into " + uri);
		}

		return returnURI;
	}

	/*
	 * Deletes item from provider
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) throws IllegalArgumentException
	{
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, "Delete command received");
		int rowsDeleted = 0;
		
		//check if provider is in use
		synchronized(this.monitor)
		{
			//get reference to database
			this.database = this.databaseHelper.getWritableDatabase();
			
			try
			{
				// The whole-list delete passes the caller's filter through unchanged; a null
				// selection removes every row.
				switch (this.uriMatcher.match(uri))
				{
					case REQUEST_URI_COMPLETE_HISTORY:
						rowsDeleted = this.database.delete(	CallHistoryProvider.TABLE_NAME,
															selection,
															selectionArgs);
					break;
					case REQUEST_URI_SINGLE_HISTORY_ITEM:
						// For call/42 the clause becomes _id = 42, or _id = 42 AND (selection)
						// when the caller also filters, with selectionArgs still bound to the
						// caller's placeholders.
						String id = uri.getPathSegments().get(1);
						rowsDeleted = this.database.delete(	CallHistoryProvider.TABLE_NAME,
															CallHistoryProvider.COLUMN_NAME_ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
															selectionArgs);
					break;
					default:
					throw new IllegalArgumentException("Unsupported URI: " + uri);
				}
			}
			catch(IllegalArgumentException exception)
			{
				//ToDo throw exception to UI for message
				throw exception;
			}
				
			// Observers are notified on the request URI even when no row was removed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, String.format("%d dataset(s) have been deleted", rowsDeleted));
		return rowsDeleted;		
	}

	/*
	 * Called whenever data is updated using a ContentResolver
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
	{		
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, "Update command received");
		int rowsUpdated = 0;
		//check if provider is in use
		synchronized(this.monitor)
		{
			//get reference to database
			this.database = this.databaseHelper.getWritableDatabase();
			
			try
			{
				// Mirrors delete: the same URI branches and id clause, with contentValues naming
				// the columns to change.
				switch(this.uriMatcher.match(uri))
				{
					case REQUEST_URI_COMPLETE_HISTORY:
						rowsUpdated = this.database.update(	CallHistoryProvider.TABLE_NAME,
															contentValues,
															selection,
															selectionArgs);
					break;
					case REQUEST_URI_SINGLE_HISTORY_ITEM:
						String id = uri.getPathSegments().get(1);
						rowsUpdated = this.database.update(	CallHistoryProvider.TABLE_NAME,
															contentValues,
															CallHistoryProvider.COLUMN_NAME_ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
															selectionArgs);
					break;
					default:
					throw new IllegalArgumentException("Unsupported URI: " + uri);
				}
			}
			catch(IllegalArgumentException exception)
			{
				//ToDo throw exception to UI for message
				throw exception;
			}
				
			// As in delete, observers are notified whether or not any row changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		ManagedLog.i(CallHistoryProvider.LOG_MODULE, String.format("%d dataset(s) have been updated", rowsUpdated));
		return rowsUpdated;		
	}
}
