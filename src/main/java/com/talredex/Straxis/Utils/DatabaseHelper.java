/*
 * Defines the local SQLite schema for events, event categories and news items. It creates four
 * tables when the database file is first opened and rebuilds them from scratch when the stored
 * version is lower than DB_VERSION. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * for an older one, so both methods must build the same tables or fresh installs and upgraded
 * installs will differ.
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes every existing install run onUpgrade on its next open, which
	 * throws away all rows in the four tables.
	 */
	private static final int DB_VERSION = 14;
	private static final String DATABASE_NAME = "u360mobile.sqlite";
	public static final String TABLE_EVENT = "event";
	public static final String TABLE_EVENT_CATEGORY = "event_category";
	public static final String TABLE_NEWSITEM = "news_item";
	public static final String TABLE_EVENT_CATEGORIES = "event_categories";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// guid is UNIQUE, so inserting a second row with the same guid breaks the constraint
		// unless the caller picks another conflict rule. title, eventdate, eventtime and mid must
		// be given on every insert.
		db.execSQL("CREATE TABLE " + TABLE_EVENT
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title VARCHAR NOT NULL, "
				+ "link VARCHAR, "
				+ "description VARCHAR, "
				+ "pubdate VARCHAR, "
				+ "eventdate VARCHAR NOT NULL, "
				+ "eventtime VARCHAR NOT NULL, "
				+ "location VARCHAR, "
				+ "eventtimeoverride VARCHAR, "
				+ "categoryId VARCHAR, "
				+ "guid VARCHAR UNIQUE, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
		// Uses exactly the same columns and constraints as the event table.
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORY
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title VARCHAR NOT NULL, "
				+ "link VARCHAR, "
				+ "description VARCHAR, "
				+ "pubdate VARCHAR, "
				+ "eventdate VARCHAR NOT NULL, "
				+ "eventtime VARCHAR NOT NULL, "
				+ "location VARCHAR, "
				+ "eventtimeoverride VARCHAR, "
				+ "categoryId VARCHAR, "
				+ "guid VARCHAR UNIQUE, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
		db.execSQL("CREATE TABLE " + TABLE_NEWSITEM
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "description VARCHAR, "
				+ "guid VARCHAR UNIQUE"
				+ ");");
		// categoryId is UNIQUE, so each category id can appear in only one row.
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORIES
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "categoryId VARCHAR UNIQUE, "
				+ "categoryName VARCHAR NOT NULL, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are never read: every upgrade drops all four tables, losing
		// their data, and rebuilds them with the same statements as onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWSITEM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CATEGORIES);
		// These statements must stay identical to the ones in onCreate.
		db.execSQL("CREATE TABLE " + TABLE_EVENT
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title VARCHAR NOT NULL, "
				+ "link VARCHAR, "
				+ "description VARCHAR, "
				+ "pubdate VARCHAR, "
				+ "eventdate VARCHAR NOT NULL, "
				+ "eventtime VARCHAR NOT NULL, "
				+ "location VARCHAR, "
				+ "eventtimeoverride VARCHAR, "
				+ "categoryId VARCHAR, "
				+ "guid VARCHAR UNIQUE, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORY
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title VARCHAR NOT NULL, "
				+ "link VARCHAR, "
				+ "description VARCHAR, "
				+ "pubdate VARCHAR, "
				+ "eventdate VARCHAR NOT NULL, "
				+ "eventtime VARCHAR NOT NULL, "
				+ "location VARCHAR, "
				+ "eventtimeoverride VARCHAR, "
				+ "categoryId VARCHAR, "
				+ "guid VARCHAR UNIQUE, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
		db.execSQL("CREATE TABLE " + TABLE_NEWSITEM
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "description VARCHAR, "
				+ "guid VARCHAR UNIQUE"
				+ ");");
		db.execSQL("CREATE TABLE " + TABLE_EVENT_CATEGORIES
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "categoryId VARCHAR UNIQUE, "
				+ "categoryName VARCHAR NOT NULL, "
				+ "mid VARCHAR NOT NULL"
				+ ");");
	}

}
