/*
 * An SQLiteOpenHelper for the "SupportDatabase" file. It keeps the user database names in
 * tblDatabases and the registration details in tblRegster. onCreate runs only when the file is
 * first made; it builds both tables and seeds the name "Test". Each method opens the database with
 * getWritableDatabase, and every value passed in is bound as a parameter, not pasted into the SQL.
 */
package com.rallatra.newasql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SupportDatabase extends SQLiteOpenHelper {

	public SupportDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The name column has no type and no uniqueness, so a name can be stored twice.
		db.execSQL("create table tblDatabases (id integer primary key AUTOINCREMENT,name)");
		db.execSQL("create table tblRegster (name varchar, email varchar)");
		db.execSQL("insert into tblDatabases (name) values ('Test')");

	}

	/**
	 * Empty; every shown caller opens version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public ArrayList<String> getDatabaseList() {
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<String> DatabaseList = new ArrayList<String>();

		// Any exception is swallowed, so a failed read returns the names gathered so far, or an
		// empty list.
		try {
			// "distinct" lists a name stored twice only once.
			Cursor resultSet = db.rawQuery("select distinct name from tblDatabases", null);
			if (resultSet.moveToFirst())
				do {
					DatabaseList.add(resultSet.getString(0));
				} while (resultSet.moveToNext());
			resultSet.close();
		} catch (Exception e) {
		}
		return DatabaseList;
	}

	public void addDatabase(String dbName) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into tblDatabases (name) values (?)", new Object[] { dbName });
	}

	/**
	 * True when at least one row matches the name exactly.
	 */
	public boolean isDatabaseAvailable(String dbName) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor resultSet = db.rawQuery("select name from tblDatabases where name = ?", new String[] { String.valueOf(dbName) });
		boolean available = resultSet.moveToFirst();
		resultSet.close();
		return available;
	}

	/**
	 * Removes every row with that name, duplicates included.
	 */
	public void deleteDatabase(String dbName) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from tblDatabases where name = ?", new Object[] { dbName });
	}
	/**
	 * True as soon as any registration row exists.
	 */
	public boolean isRegistered() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor resultSet = db.rawQuery("select * from tblRegster", null);

		boolean registered = resultSet.moveToFirst();
		resultSet.close();
		return registered;
		
	}
	public void register(String strName, String strEmail) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into tblRegster (name, email) values (?, ?)", new Object[] { strName, strEmail });
	}
	/**
	 * Joins the first row's two columns with "~", so name "a" and email "b" give "a~b". With no
	 * row, moveToFirst fails and getString throws.
	 */
	public String getNameEmail() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor resultSet = db.rawQuery("select * from tblRegster", null);
		resultSet.moveToFirst();
		String nameEmail = resultSet.getString(0)+"~"+resultSet.getString(1);
		resultSet.close();
		return nameEmail;
	}
}
