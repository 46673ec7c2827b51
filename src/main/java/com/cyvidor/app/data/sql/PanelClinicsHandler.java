/*
 * Caches a list of panel clinics in a local SQLite table and loads it back sorted by name.
 * setData(DataPanelClinics) and addData write rows through one ContentValues object held in a
 * field, so keys set by one call stay in it for the next. setData() reads every row into the
 * DataPanelClinics held in data, which getData returns. Each write opens a writable database from
 * the supplied helper and closes it afterward.
 */
package com.cyvidor.app.data.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.cyvidor.app.data.DataPanelClinics;

public class PanelClinicsHandler 
{
	private final String TABLE_NAME		= "MyPanelClinics";
	// Clinics Table Columns names
	private final String KEY_ID 		= "Id";
	private final String KEY_NAME		= "Name";
	private final String KEY_ADDRESS 	= "Address";
	private final String KEY_PHONE_NUMBER = "PhoneNumber";
	private final String KEY_COORDINATE_X	= "CoordinateX";
	private final String KEY_COORDINATE_Y	= "CoordinateY";
	private final String KEY_CLINIC_ID	= "ClinicId";
	private final String KEY_STATE_CODE	= "StateCode";
	
	/**
	 * Shared by both write methods rather than made per insert; every key is overwritten on each
	 * row except KEY_ID, which addData removes.
	 */
	private ContentValues values;
	private DataPanelClinics data;
	private SQLiteOpenHelper Database;
	
	public PanelClinicsHandler(SQLiteOpenHelper Database) 
	{
		this.Database=Database;
		data=new DataPanelClinics();
		
		values = new ContentValues();
	}
	
	public void onCreate(SQLiteDatabase db) 
	{
		// Matches FavoritesHandler's layout up to StateCode, but has no opening-hours columns and
		// uses different sizes for ClinicId and the coordinates.
		String CREATE_CONTACTS_TABLE =	"CREATE TABLE IF NOT EXISTS " 		+	TABLE_NAME 		+	"("
										+ KEY_ID 	+" INTEGER PRIMARY KEY AUTOINCREMENT,"
        								+ KEY_NAME 	+" VARCHAR(100),"
        								+ KEY_ADDRESS +" VARCHAR(300),"
        								+ KEY_PHONE_NUMBER +" VARCHAR(20),"
        								+ KEY_COORDINATE_X +" VARCHAR(32),"
        								+ KEY_COORDINATE_Y +" VARCHAR(32),"
        								+ KEY_CLINIC_ID +" VARCHAR(20),"
        								+ KEY_STATE_CODE +" VARCHAR(20))";
		
        db.execSQL(CREATE_CONTACTS_TABLE);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Create tables again
		onCreate(db);
	}
	
	public void Destroy()
	{
		removeAll();
	}
	
	/**
	 * KEY_ID is not set here. Any id left in values by setData is removed so the database assigns
	 * a new one.
	 */
	public void addData(String Name, String Address, String PhoneNumber, String CoordinateX, String CoordinateY, String ClinicId, String StateCode)
	{
		SQLiteDatabase db = Database.getWritableDatabase();
		values.remove(KEY_ID);
		values.put(KEY_NAME, Name);
		values.put(KEY_ADDRESS, Address);
		values.put(KEY_PHONE_NUMBER, PhoneNumber);
		values.put(KEY_COORDINATE_X, CoordinateX);
		values.put(KEY_COORDINATE_Y, CoordinateY);
		values.put(KEY_CLINIC_ID, ClinicId);
		values.put(KEY_STATE_CODE, StateCode);
		
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}
	
	public void setData(DataPanelClinics data)
	{
		SQLiteDatabase db = Database.getWritableDatabase();
		for(int i = 0 ; i < data.size(); i++)
		{
			// Ids are set explicitly to 1 through size in list order, so the first clinic gets 1.
			// In an empty table, each row's Id equals its list position plus one.
			values.put(KEY_ID, i+1);
			values.put(KEY_NAME, data.get(i).Name);
			values.put(KEY_ADDRESS, data.get(i).Address);
			values.put(KEY_PHONE_NUMBER, data.get(i).PhoneNumber);
			// An empty coordinate is stored as "0" instead; a null coordinate would throw on
			// equals.
			if(!data.get(i).CoordinateX.equals(""))
			{
				values.put(KEY_COORDINATE_X, data.get(i).CoordinateX);
			}
			else
			{
				values.put(KEY_COORDINATE_X, "0");
			}
			if(!data.get(i).CoordinateY.equals(""))
			{
				values.put(KEY_COORDINATE_Y, data.get(i).CoordinateY);
			}
			else
			{
				values.put(KEY_COORDINATE_Y, "0");
			}
			values.put(KEY_CLINIC_ID, data.get(i).ClinicID);
			values.put(KEY_STATE_CODE, data.get(i).StateCode);
			
			db.insert(TABLE_NAME, null, values);
		}
		db.close(); // Closing database connection
	}
	
	public int getCount()
	{
		String sqlcount = "SELECT COUNT(*) FROM "+TABLE_NAME;
		SQLiteDatabase db = Database.getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(sqlcount); 
		// COUNT(*) comes back as a long and is cast to int.
		return (int) statement.simpleQueryForLong();
	}
	
	public DataPanelClinics getData()
	{
		return data;
	}
	
	public void setData()
	{
		// Rows come back sorted by Name, so the list order can differ from the Id order that
		// setData gave them.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + KEY_NAME + " ASC";
		SQLiteDatabase db = Database.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) 
		{
			do 
			{
				// Rows are appended to data, which is not cleared first, so calling this twice
				// holds every row twice.
				DataPanelClinics.PanelClinicValue value = data.initValue();
				value.ID 			= cursor.getInt(0);
				value.Name  		= cursor.getString(1);
				value.Address 		= cursor.getString(2);
				value.PhoneNumber 	= cursor.getString(3);
				value.CoordinateX 	= cursor.getString(4);
				value.CoordinateY 	= cursor.getString(5);
				value.ClinicID 		= cursor.getString(6);
				value.StateCode 	= cursor.getString(7);
				data.add(value);
	         } 
			while (cursor.moveToNext());
	    }	
		cursor.close();
	}
	
	public void deleteContact(int id) 
	{
	    SQLiteDatabase db = Database.getWritableDatabase();
	    // Deletes by row Id, unlike FavoritesHandler, which deletes by ClinicId.
	    db.delete(TABLE_NAME, KEY_ID + " = ?",
	            new String[] { String.valueOf(id) });
	    db.close();
	}
	
	/**
	 * Deletes the rows but keeps the table; it is reached only through Destroy.
	 */
	private void removeAll()
	{
		SQLiteDatabase db = Database.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
