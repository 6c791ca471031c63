/*
 * Creates and versions the SQLite file behind the provider: the call history table plus
 * Reachability and Settings tables. A fresh database gets all three tables through createTables. A
 * version increase drops all three and recreates them, discarding every stored row.
 */
package com.allaza.AGEphone.ContentProvider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

	private static final String	DATABASE_NAME			= "AGEphone.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * all three tables.
	 */
	private static final int	DATABASE_VERSION		= 7;

	public DatabaseHelper(Context context)
	{
		//Sets up the underlying SQLiteDatabase
		super(context, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		this.createTables(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		
		// Each DROP has its own try, so a missing table does not stop the others from being
		// dropped or the tables from being recreated.
		try
		{
			database.execSQL("DROP TABLE " +						//@formatter:off
								CallHistoryProvider.TABLE_NAME +
							";");
			//@formatter:on
		}
		catch(SQLException exception)
		{
			exception.printStackTrace();
		}
		
		try
		{
			database.execSQL("DROP TABLE " +						//@formatter:off
								"Reachability" +
							";");
			//@formatter:on
		}
		catch(SQLException exception)
		{
			exception.printStackTrace();
		}

		try
		{
			database.execSQL("DROP TABLE " +						//@formatter:off
								"Settings" +
							";");
			//@formatter:on
		}
		catch(SQLException exception)
		{
			exception.printStackTrace();
		}
		
		this.createTables(database);
	}

	/**
	 * The call history column names come from CallHistoryProvider so schema and queries stay in
	 * step; each CREATE is caught separately, so one failing, for example because its table
	 * exists, leaves the rest to run.
	 */
	private void createTables(SQLiteDatabase database)
	{
		//create table for call history in database
		//-------------------
		try
		{
			// AUTOINCREMENT keeps SQLite from reusing ids of rows that the provider's trim has
			// deleted.
			database.execSQL("CREATE TABLE " +																		//@formatter:off
								CallHistoryProvider.TABLE_NAME + " (" +
								CallHistoryProvider.COLUMN_NAME_ID + 		" INTEGER PRIMARY KEY AUTOINCREMENT, " +
								CallHistoryProvider.COLUMN_NAME_ADDRESS + 	" TEXT, " +
								CallHistoryProvider.COLUMN_NAME_NAME + 		" TEXT, " +
								CallHistoryProvider.COLUMN_NAME_DIRECTION + " INTEGER, " +
								CallHistoryProvider.COLUMN_NAME_DATE + 		" INTEGER, " +
								CallHistoryProvider.COLUMN_NAME_DURATION + 	" INTEGER" +
							");");
			//@formatter:on
		}
		catch (SQLException exception)
		{
			exception.printStackTrace();
		}
		
		//create table for reachability in database
		//-------------------
		try
		{
			database.execSQL("CREATE TABLE " +									//@formatter:off
								"Reachability" + " (" +
								"_id" + 			" INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"type" + 		" INTEGER, " +
								"module" + 		" STRING, " +
								"function" + 	" STRING, " +
								"tag" + 			" STRING, " +
								"message" + 		" STRING, " +
								"date" + 		" INTEGER" +
							");");
			//@formatter:on
		}
		catch(SQLException exception)
		{
			exception.printStackTrace();
		}
		
		
		//create table for settings in database
		//-------------------
		try
		{
			database.execSQL("CREATE TABLE " +									//@formatter:off
								"Settings" + " (" +
								"_id" + 			" INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"key" + 			" STRING, " +
								"value" + 		" STRING" +
							");");
			//@formatter:on
		}
		catch(SQLException exception)
		{
			exception.printStackTrace();
		}
	}
}
