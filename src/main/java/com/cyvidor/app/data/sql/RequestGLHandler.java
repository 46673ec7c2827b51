/*
 * Stores GL request records in one SQLite table, reached through an SQLiteOpenHelper that owns the
 * database file. onCreate and onUpgrade build the schema on a database handed to them, while the
 * insert, count, update and delete methods each open a writable database from the helper. Records
 * come in as single DataRequestGL.RequestGLValue objects or as a whole DataRequestGL collection,
 * with date values written as text. One ContentValues instance is shared by every write method, so
 * each write must set the columns it sends before calling SQLite.
 */
package com.cyvidor.app.data.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.cyvidor.app.data.DataRequestGL;

public class RequestGLHandler {

    // Table Name
    private final String TABLE_NAME = "MyRequestGL";
    // Table Columns
    private final String KEY_ID = "Id";
    /**
     * These column names serve both as CREATE TABLE identifiers and as ContentValues keys, so
     * renaming one changes the schema and every write together.
     */
    private final String KEY_DEPENDENTS_ID = "DependentsId";
    private final String KEY_NAME = "Name";
    private final String KEY_APPOINTMENT_DATE = "AppointmentDate";
    private final String KEY_GL_TYPE = "GLType";
    private final String KEY_DOCTOR = "Doctor";
    private final String KEY_HOSPITAL = "Hospital";
    private final String KEY_DIAGNOSIS = "Diagnosis";
    private final String KEY_FILE_ADDRESS = "FileAddress";
    private final String KEY_PHONE_NUMBER = "PhoneNumber";
    private final String KEY_EMAIL_ADDRESS = "EmailAddress";
    private final String KEY_CREATE_DATE = "CreateDate";
    private final String KEY_MODIFY_DATE = "ModifyDate";

    /**
     * This helper supplies the connection for every method except onCreate and onUpgrade, which
     * use the database passed to them.
     */
    private SQLiteOpenHelper Database;
    /**
     * This buffer is reused across calls. put overwrites a key, so addData and setData replace all
     * twelve data columns on each insert, while updateModifyDate clears it first.
     */
    private ContentValues values;
    /**
     * getData returns this object; nothing in this class fills it from the table.
     */
    private DataRequestGL data;


    public RequestGLHandler(SQLiteOpenHelper DB) {
        Database = DB;
        data = new DataRequestGL();
        values = new ContentValues();
    }

    public void onCreate(SQLiteDatabase db) {
        // Id is assigned by SQLite. Doctor and Diagnosis are NOT NULL, so an insert lacking them
        // is rejected, and db.insert reports this by returning -1 rather than throwing.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DEPENDENTS_ID + " VARCHAR(20),"
                + KEY_NAME + " VARCHAR(100)," + KEY_APPOINTMENT_DATE + " VARCHAR(64)," + KEY_GL_TYPE + " INTEGER,"
                + KEY_DOCTOR + " TEXT NOT NULL," + KEY_HOSPITAL + " VARCHAR(300)," + KEY_DIAGNOSIS + " TEXT NOT NULL,"
                + KEY_FILE_ADDRESS + " VARCHAR(300)," + KEY_PHONE_NUMBER + " VARCHAR(20)," + KEY_EMAIL_ADDRESS + " VARCHAR(300),"
                + KEY_CREATE_DATE + " VARCHAR(64)," + KEY_MODIFY_DATE + " VARCHAR(64))";
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, whatever the old and new
        // numbers are, so all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void Destroy() {
        SQLiteDatabase db = Database.getWritableDatabase();
        // A null where clause deletes every row but keeps the table. AUTOINCREMENT keeps its
        // counter, so after Ids 1 to 5 are deleted the next insert gets Id 6.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    public void addData(DataRequestGL.RequestGLValue data) {
        SQLiteDatabase db = Database.getWritableDatabase();
        // Id is never put, so SQLite assigns it on insert.
        values.put(KEY_DEPENDENTS_ID, data.DepID);
        values.put(KEY_NAME, data.Name);
        // Appending "" turns the value into its text form for the VARCHAR column, so a numeric
        // 1500 is stored as "1500".
        values.put(KEY_APPOINTMENT_DATE, data.AppDate + "");
        values.put(KEY_GL_TYPE, data.Type);
        values.put(KEY_DOCTOR, data.Doctor);
        values.put(KEY_HOSPITAL, data.Hospital);
        values.put(KEY_DIAGNOSIS, data.Diagnosis);
        values.put(KEY_FILE_ADDRESS, data.FileAddress);
        values.put(KEY_PHONE_NUMBER, data.PhoneNumber);
        values.put(KEY_EMAIL_ADDRESS, data.EmailAddress);
        values.put(KEY_CREATE_DATE, data.CreateDate + "");
        values.put(KEY_MODIFY_DATE, data.ModifyDate + "");
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void setData(DataRequestGL data) {
        SQLiteDatabase db = Database.getWritableDatabase();
        // Each element becomes its own insert on one connection that is closed after the loop. An
        // empty collection inserts nothing, and a row that fails is skipped while the loop goes
        // on.
        for (int i = 0; i < data.size(); i++) {
            values.put(KEY_DEPENDENTS_ID, data.get(i).DepID);
            values.put(KEY_NAME, data.get(i).Name);
            values.put(KEY_APPOINTMENT_DATE, data.get(i).AppDate + "");
            values.put(KEY_GL_TYPE, data.get(i).Type);
            values.put(KEY_DOCTOR, data.get(i).Doctor);
            values.put(KEY_HOSPITAL, data.get(i).Hospital);
            values.put(KEY_DIAGNOSIS, data.get(i).Diagnosis);
            values.put(KEY_FILE_ADDRESS, data.get(i).FileAddress);
            values.put(KEY_PHONE_NUMBER, data.get(i).PhoneNumber);
            values.put(KEY_EMAIL_ADDRESS, data.get(i).EmailAddress);
            values.put(KEY_CREATE_DATE, data.get(i).CreateDate + "");
            values.put(KEY_MODIFY_DATE, data.get(i).ModifyDate + "");
            db.insert(TABLE_NAME, null, values);
        }
        db.close();
    }

    public int getCount() {
        String sqlcount = "SELECT COUNT(*) FROM " + TABLE_NAME;
        SQLiteDatabase db = Database.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(sqlcount);
        // COUNT(*) comes back as a long and is narrowed to int.
        return (int) statement.simpleQueryForLong();
    }

    public DataRequestGL getData() {
        return this.data;
    }

    public void updateModifyDate(int id, long ModifyDate) {
        SQLiteDatabase db = Database.getWritableDatabase();
        // Only the modify date is updated; drop columns left over from earlier inserts
        values.clear();
        values.put(KEY_MODIFY_DATE, ModifyDate + "");
        // Rows are matched by Id. An unknown id updates zero rows and raises no error.
        db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public void deleteContact(int ID) {
        SQLiteDatabase db = Database.getWritableDatabase();
        // An Id with no matching row deletes nothing.
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(ID) });
        db.close();
    }
}
