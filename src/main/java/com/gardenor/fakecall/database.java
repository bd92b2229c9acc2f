/*
 * SQLite helper for the fakebook table in fakeno.db, one row per scheduled fake call: name,
 * number, a date in milliseconds and two image blobs. listview and callreceiver read rows through
 * getAllFakeContacts, and rows are removed either by id or by exact date. Each method opens its
 * own handle from the helper; some close it afterwards and some do not.
 */
package com.gardenor.fakecall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class database extends SQLiteOpenHelper {

	public database(Context context) {
		super(context, "fakeno.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An integer primary key column is filled by SQLite when an insert leaves it out, which is
		// why insert never sets id.
		String TABLE = "create table fakebook(id integer primary key,name text,no text,date long,image blob,image_back blob)";
		db.execSQL(TABLE);
	}
	/**
	 * Walks the rows in ascending date order and keeps the last value seen, so it returns the
	 * largest date: for dates 100, 300 and 200 it returns 300. An empty table returns 0.
	 */
	public long getdate() {
		SQLiteDatabase db = this.getReadableDatabase();
		long s = 0;

		Cursor res =  db.rawQuery( "SELECT * FROM fakebook ORDER BY date", null );
		
		if (res.moveToFirst()) { 
		    do {
		    	 s = res.getLong(res.getColumnIndex("date"));
		    } while(res.moveToNext()); 
		}
		res.close();
		return s;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + "addbook");
		onCreate(db);
	}

	/**
	 * The row id, or -1, that db.insert returns is not passed on; callers always get true.
	 */
	public boolean insert(String name, String no, long date, byte[] image, byte[] image_back) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("name", name);
		contentValues.put("no", no);
		contentValues.put("date", date);
		contentValues.put("image",image);
		contentValues.put("image_back",image_back);
		db.insert("fakebook", null, contentValues);
		return true;
	}

	

	/**
	 * Rows come back in table order without sorting; an empty table gives an empty list.
	 */
	public ArrayList<getfakecontact> getAllFakeContacts() {
		ArrayList<getfakecontact> contactList = new ArrayList<getfakecontact>();
		String selectQuery = "SELECT * FROM fakebook";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				getfakecontact contact = new getfakecontact();
				// Indices follow the create table order: 0 id, 1 name, 2 no, 3 date, 4 image, 5
				// image_back. The date goes into time.
				contact.setID(Integer.parseInt(cursor.getString(0)));
				contact.setName(cursor.getString(1));
				contact.setImage(cursor.getBlob(4));
				contact.setImage_back(cursor.getBlob(5));
				contact.setno(cursor.getString(2));
				contact.settime(cursor.getLong(3));

				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return contactList;
	}

	/**
	 * Only time is filled. All other fields keep their defaults.
	 */
	public List<getfakecontact> getalldate() {
		// Sorted by date ascending, so the earliest time comes first.
		List<getfakecontact> contactList = new ArrayList<getfakecontact>();

		String selectQuery = "SELECT * FROM fakebook ORDER BY date";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);


		if (cursor.moveToFirst()) {
			do {
				getfakecontact contact = new getfakecontact();
				contact.settime(cursor.getLong(3));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		db.close();
		return contactList;

	}

	

	/**
	 * Rows are matched on id. The date column is written from s.time.
	 */
	public boolean updatecontact(Integer id, getfakecontact s) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", s.name);
		contentValues.put("no", s.no);
		System.out.println(s.no);
		contentValues.put("date", s.time);
		contentValues.put("image", s.image);
		contentValues.put("image_back", s.image_back);
		db.update("fakebook", contentValues, "id=?",
				new String[] { Integer.toString(id) });
		db.close();
		return true;
	}

	/**
	 * Returns how many rows had exactly this date; several contacts sharing the same millisecond
	 * are all removed, and 0 means none matched.
	 */
	public Integer delete(long date) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("fakebook", "date = ? ",
				new String[] { Long.toString(date) });
	}

	/**
	 * An id with no row deletes nothing and raises no error.
	 */
	public void delete_id(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("fakebook", "id=?",
				new String[] { Integer.toString(id) });

	}

	
}
