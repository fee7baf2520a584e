/*
 * Stores parents, children and pickup times in the SQLite database ChildData at schema version 1
 * through SQLiteOpenHelper, which runs onCreate on first open and onUpgrade when the version
 * rises. Each insert stamps created_at with local time from currentTimestamp, while saveChild uses
 * SQLite's datetime('now'), which yields UTC. Reads walk a cursor into Parent, Child or Pickup
 * objects and close it before returning; getPickupTime builds on getPickup to turn the stored pick
 * time text into a Date.
 */
package com.garrevio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	

	/**
	 * Subtracts 30 × 60000 = 1,800,000 ms, so 12:00:00 becomes 11:30:00; the argument itself is
	 * left unchanged.
	 */
	public static Date shiftBackHalfHour(Date dNow ) {
	         return new Date(dNow.getTime() - 30*60000);
	}

	public DatabaseHelper(Context context) {
		super(context, "ChildData", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// An _id declared INTEGER PRIMARY KEY is the rowid, so the inserts below, which omit it,
		// get the next id automatically.
		String CREATE_PARENTS_TABLE = "CREATE TABLE parents" + "(" + "_id INTEGER PRIMARY KEY,"
				+ "name TEXT," + "phone LONG," + "created_at DATETIME" + ")";
		
		String CREATE_CHILDREN_TABLE = "CREATE TABLE children" + "(" + "_id INTEGER PRIMARY KEY,"
				+ "name TEXT," + "created_at DATETIME" + ")";

		String CREATE_PICKUP_TABLE = "CREATE TABLE pickup" + "(" + "_id INTEGER PRIMARY KEY,"
				+ "picktime TEXT," + "created_at DATETIME" + ")";
		
		db.execSQL(CREATE_PARENTS_TABLE);
		db.execSQL(CREATE_CHILDREN_TABLE);
		db.execSQL(CREATE_PICKUP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// All three tables are dropped before being recreated, so any upgrade discards every
		// stored row.
		db.execSQL("DROP TABLE IF EXISTS parents");
		db.execSQL("DROP TABLE IF EXISTS children");
		db.execSQL("DROP TABLE IF EXISTS pickup");
		
		onCreate(db);
	}

	public final long insertParent(Parent parent) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("name", parent.getName());
		values.put("phone", parent.getPhone());
		values.put("created_at", currentTimestamp());

		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
		long id = db.insert("parents", null, values);
		return id;
	}

	public final long insertChild(Child child) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("name", child.getName());
		values.put("created_at", currentTimestamp());

		long id = db.insert("children", null, values);

		Log.e("", "child added with id "+id);
		return id;
	}

	public final long insertPickup(Pickup pickup) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("picktime", pickup.getPickTime());
		values.put("created_at", currentTimestamp());

		long id = db.insert("pickup", null, values);
		return id;
	}

	public final Pickup getPickup(long id) {
		SQLiteDatabase db = this.getReadableDatabase();

		Pickup pickup = null;

		String selectQuery = "SELECT  * FROM pickup WHERE _id = "+id;
		Log.e("DatabaseHelper", selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);

		// When no row matches, pickup stays null and the caller gets null.
		if (c != null && c.getCount() > 0) {
			Log.e("DatabaseHelper", "pickup time not null");
			// A new cursor sits before the first row, so it must move before any column is read.
			c.moveToFirst();
			pickup = new Pickup();
			pickup.setPickTime(c.getString(c.getColumnIndex("picktime")));
			pickup.setId(c.getInt(c.getColumnIndex("_id")));
		}
		c.close();

		Log.e("", "pick up time got :- "+(pickup != null ? pickup.getPickTime() : null));
		return pickup;
	}

	public final List getParents() {
		ArrayList<Parent> parents = new ArrayList<Parent>();

		String selectQuery = "SELECT  * FROM parents";
		Log.e("DatabaseHelper", selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		Log.e("DatabaseHelper", "no of parents : "+c.getCount());

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// Entered only when moveToFirst found a row, so an empty table returns an empty list
			// rather than null.
			do {
				Parent parent = new Parent();
				parent.setName(c.getString(c.getColumnIndex("name")));
				parent.setPhone(c.getLong(c.getColumnIndex("phone")));
				parent.setId(c.getInt(c.getColumnIndex("_id")));
				parents.add(parent);
			} while (c.moveToNext());
		}
		c.close();

		return parents;
	}

	public final List getChildren() {

		List<Child> childs = new ArrayList<Child>();
		String selectQuery = "SELECT  * FROM children";
		Log.e("DatabaseHelper", selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		Log.e("DatabaseHelper", "no of childs : "+c.getCount());

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Child child = new Child();
				child.setName(c.getString(c.getColumnIndex("name")));
				child.setId(c.getInt(c.getColumnIndex("_id")));
				childs.add(child);
			} while (c.moveToNext());
		}
		c.close();

		return childs;
	}

	public final int updatePickup(Pickup pickup) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Also writes _id, which the where clause already pins to the same value.
		values.put("_id", pickup.getId());
		values.put("picktime", pickup.getPickTime());

		// Returns the number of rows changed; 0 means no pickup row has that id.
		return db.update("pickup", values, "_id = ?", new String[]{String.valueOf(pickup.getId())});
	}

	public final long saveChild(Child child) {

		SQLiteDatabase db = this.getWritableDatabase();

		if(db == null){
			return -1;
		}

		// 先查询是否存在数据，如果存在更新，不然插入
		Cursor cursor = db.rawQuery("select count(1) from children",null);

		try
		{
			int dataCount = 0;
			// count(1) returns a single row holding the number of rows in children.
			if(cursor.moveToNext()){

				dataCount = cursor.getInt(0);
			}

			if(dataCount != 0){


				// This update has no WHERE clause, so it rewrites the name and timestamp of every
				// existing child row.
				db.execSQL("update children set name = ?,created_at = datetime('now')", new String[]{child.getName()});
			}
			else{
				// Reached only when the table is empty, so this path leaves exactly one row.
				db.execSQL("insert into children(name,created_at) values(?,datetime('now')) ", new String[]{child.getName()});

			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// Returns 1 whenever a database was obtained, whether or not the write above succeeded.
		return 1;
	}

	public final void deleteParent(long parentid) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("parents", "_id = ?", new String[]{String.valueOf(parentid)});
	}

	public final void deleteChild(long childid) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("children", "_id = ?", new String[]{String.valueOf(childid)});
		Log.e("", "Deleted : "+childid);
	}

	public final void closeDatabase() {
		// getReadableDatabase opens the database if it is not yet open; the handle is then closed.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	private static String currentTimestamp() {
		// Uses the device's default locale and time zone, giving text in the same pattern that
		// getPickupTime parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		return df.format(curDate);
	}

	public final Date getPickupTime(long id) {

		Date date = null;

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());
			// With no pickup row for this id, getPickup returns null and this call throws; the
			// empty catch then yields null, as it does for text that fails to parse.
			String time = getPickup(id).getPickTime();

			Log.e("", " >>>> : "+time);
			date = df.parse(time);
			Log.e("", "*******hours : "+date.getHours());
			Log.e("", "*******seconds : "+date.getSeconds());
		}
		catch(Exception ex){

		}

		return date;
	}

}
