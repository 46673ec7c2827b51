/*
 * Stores favorite clinics in a local SQLite table. onCreate and onUpgrade take a database passed
 * in, while the other methods open one through the supplied SQLiteOpenHelper. Each write opens a
 * writable database, makes one change and closes it. addContact stores the first entry of a
 * DataPanelClinics and adds the four opening-hours columns to an older table on demand.
 * getContact, getAllContacts and isHavingContact read rows back into DataPanelClinics lists or a
 * found flag, and deleteContact and removeAll remove rows.
 */
package com.cyvidor.app.data.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvidor.app.data.DataPanelClinics;

@SuppressWarnings("unused")
public class FavoritesHandler
{
	private final String TABLE_NAME		= "MyFavorites";
	// Clinics Table Columns names
	private final String KEY_ID 		= "Id";
	private final String KEY_NAME		= "Name";
	private final String KEY_ADDRESS 	= "Address";
	private final String KEY_PHONE_NUMBER = "PhoneNumber";
	private final String KEY_COORDINATE_X	= "CoordinateX";
	private final String KEY_COORDINATE_Y	= "CoordinateY";
	private final String KEY_CLINIC_ID	= "ClinicId";
	private final String KEY_STATE_CODE	= "StateCode";
	
	private final String KEY_MON_TOFRI	= "MonToFri";
	private final String KEY_SATURDAY	= "Saturday";
	private final String KEY_SUNDAY		= "Sunday";
	private final String KEY_HOLIDAY	= "Holiday";
	
	private SQLiteOpenHelper Database;
	
	public FavoritesHandler(SQLiteOpenHelper Database) 
	{
		this.Database=Database;
	}
	
	public void onCreate(SQLiteDatabase db) 
	{
		// Id is autoincremented; every other column, coordinates included, is stored as text. The
		// opening-hours columns are created last, so their positions follow StateCode.
		String CREATE_CONTACTS_TABLE =	"CREATE TABLE IF NOT EXISTS " 		+	TABLE_NAME 		+	"("
										+ KEY_ID 			+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
        								+ KEY_NAME 			+	" VARCHAR(100),"
        								+ KEY_ADDRESS 		+	" VARCHAR(300),"
        								+ KEY_PHONE_NUMBER 	+	" VARCHAR(20),"
        								
        								+ KEY_COORDINATE_X 	+	" VARCHAR(30),"
        								+ KEY_COORDINATE_Y 	+	" VARCHAR(30),"
        								+ KEY_CLINIC_ID 	+	" VARCHAR(100),"
        								+ KEY_STATE_CODE 	+	" VARCHAR(10),"
        								
        								+ KEY_MON_TOFRI 	+	" VARCHAR(500),"
        								+ KEY_SATURDAY 		+	" VARCHAR(500),"
        								+ KEY_SUNDAY 		+	" VARCHAR(500),"
        								+ KEY_HOLIDAY 		+	" VARCHAR(500))";
		
        db.execSQL(CREATE_CONTACTS_TABLE);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Upgrading drops the table, so every saved favorite is lost on a version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Same as removeAll: the rows are deleted, but the table stays.
	 */
	public void Destroy()
	{
		removeAll();
	}
	
	public void removeAll()
	{
		SQLiteDatabase db = Database.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	public void addContact(DataPanelClinics contact) 
	{
		// The SELECT cursor is used only to see which columns the table has; getColumnIndex
		// returns -1 for a missing name.
		SQLiteDatabase db = Database.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		Cursor cursor 	   = db.rawQuery(selectQuery, null);
		
		ContentValues values = new ContentValues();
		// Only entry 0 of the list is stored.
		values.put(KEY_NAME, 			contact.get(0).Name);
		values.put(KEY_ADDRESS, 		contact.get(0).Address);
		values.put(KEY_PHONE_NUMBER, 	contact.get(0).PhoneNumber);
		
		values.put(KEY_COORDINATE_X, 	contact.get(0).CoordinateX);
		values.put(KEY_COORDINATE_Y, 	contact.get(0).CoordinateY);
		values.put(KEY_CLINIC_ID, 		contact.get(0).ClinicID);
		values.put(KEY_STATE_CODE, 		contact.get(0).StateCode);
		
		// Older tables may lack the opening hours columns; add them on demand
		if(cursor.getColumnIndex(KEY_MON_TOFRI)>0)
		{
			values.put(KEY_MON_TOFRI, 	contact.get(0).MonToFri);
		}
		else
		{
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+KEY_MON_TOFRI+" VARCHAR(500)");
			values.put(KEY_MON_TOFRI, 	contact.get(0).MonToFri);
		}
		
		if(cursor.getColumnIndex(KEY_SATURDAY)>0)
		{
			values.put(KEY_SATURDAY, 	contact.get(0).Saturday);
		}
		else
		{
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+KEY_SATURDAY+" VARCHAR(500)");
			values.put(KEY_SATURDAY, 	contact.get(0).Saturday);
		}
		
		if(cursor.getColumnIndex(KEY_SUNDAY)>0)
		{
			values.put(KEY_SUNDAY, 	contact.get(0).Sunday);
		}
		else
		{
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+KEY_SUNDAY+" VARCHAR(500)");
			values.put(KEY_SUNDAY, 	contact.get(0).Sunday);
		}
		
		if(cursor.getColumnIndex(KEY_HOLIDAY)>0)
		{
			values.put(KEY_HOLIDAY, 	contact.get(0).Holiday);
		}
		else
		{
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+KEY_HOLIDAY+" VARCHAR(500)");
			values.put(KEY_HOLIDAY, 	contact.get(0).Holiday);
		}
		
		// Id is left out of values, so SQLite assigns the next autoincrement value.
		db.insert(TABLE_NAME, null, values);
		cursor.close();
		db.close(); // Closing database connection
	}
	
	public DataPanelClinics getContact(int id)
	{
		SQLiteDatabase db = Database.getReadableDatabase();
		// Columns are read back below by their place in this projection, so Name is 0 and Holiday
		// is 10.
		Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_NAME, KEY_ADDRESS, KEY_PHONE_NUMBER, 
		KEY_COORDINATE_X, KEY_COORDINATE_Y, KEY_CLINIC_ID, KEY_STATE_CODE
		,KEY_MON_TOFRI, KEY_SATURDAY, KEY_SUNDAY, KEY_HOLIDAY
		 }, KEY_ID + "=?",
        new String[] { String.valueOf(id) }, null, null, null, null);
		
		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		
		DataPanelClinics data = new DataPanelClinics();
		DataPanelClinics.PanelClinicValue value = data.initValue();
		// ID is copied from the argument rather than read from the row, because Id is not in the
		// projection.
		value.ID = id;
		value.Name = cursor.getString(0);
		value.Address = cursor.getString(1);
		value.PhoneNumber = cursor.getString(2);
		value.CoordinateX = cursor.getString(3);
		value.CoordinateY = cursor.getString(4);
		value.ClinicID = cursor.getString(5);
		value.StateCode = cursor.getString(6);
		value.MonToFri = cursor.getString(7);
		value.Saturday = cursor.getString(8);
		value.Sunday = cursor.getString(9);
		value.Holiday = cursor.getString(10);
		System.out.println("aaa="+value.MonToFri);
		data.add(value);
		cursor.close();
		
		return data;
	}
	
	public boolean isHavingContact(String clinic_id)
	{
		String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE "+KEY_CLINIC_ID+" = ?";
		
		SQLiteDatabase db = Database.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(clinic_id) });
		
		// moveToFirst is true when at least one row has this ClinicId, and false on an empty
		// result.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}
	
	public DataPanelClinics getAllContacts() 
	{
	    String selectQuery = "SELECT  * FROM " + TABLE_NAME;
	    SQLiteDatabase db = Database.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	        
	    DataPanelClinics contact = new DataPanelClinics();
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) 
	    {
	        do 
	        {
	            DataPanelClinics.PanelClinicValue value 	= contact.initValue();
	            // Positions follow the table layout: Id is 0, Name through StateCode are 1 to 7,
	            // then MonToFri through Holiday are 8 to 11. This is the order onCreate creates
	            // them in and the order addContact's ALTER TABLE steps append them.
	            value.ID 				= cursor.getInt(0);
	            value.Name  			= cursor.getString(1);
	            value.Address 			= cursor.getString(2);
	            value.PhoneNumber 		= cursor.getString(3);
	            
	            value.CoordinateX 		= cursor.getString(4);
	            value.CoordinateY 		= cursor.getString(5);
	            value.ClinicID 			= cursor.getString(6);
	            value.StateCode 		= cursor.getString(7);
	            
	            
	            // A missing opening-hours column leaves the field at whatever initValue set.
	            if(cursor.getColumnIndex(KEY_MON_TOFRI)>0)
	    		{
	            	value.MonToFri = cursor.getString(8);
	    		}
	            
	            if(cursor.getColumnIndex(KEY_SATURDAY)>0)
	    		{
	            	value.Saturday 			= cursor.getString(9);
	    		}
	            
	            if(cursor.getColumnIndex(KEY_SUNDAY)>0)
	    		{
	            	value.Sunday 			= cursor.getString(10);
	    		}
	            
	            if(cursor.getColumnIndex(KEY_HOLIDAY)>0)
	    		{
	            	value.Holiday 			= cursor.getString(11);
	    		}
	            
	            contact.add(value);
	        } 
	        while (cursor.moveToNext());
	    }
	    cursor.close();
	        
	    return contact;
	}
	
	public void deleteContact(DataPanelClinics contact) 
	{
	    SQLiteDatabase db = Database.getWritableDatabase();
	    // Deletes every row whose ClinicId matches entry 0's, so all duplicates of one clinic go.
	    db.delete(TABLE_NAME, KEY_CLINIC_ID + " = ?",
	            new String[] { String.valueOf(contact.get(0).ClinicID) });
	    db.close();
	}
}
