/*
 * Opens the app's SQLCipher-encrypted database at schema version 1, keyed by the passphrase that
 * getString returns, and creates the NOTIFICATIONS table when the database is first created.
 * NotificationDao closes each handle after use.
 */
package com.lorritro.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    private static int version  = 1;
    public  static String createTableQuery = "CREATE TABLE NOTIFICATIONS ( id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR(100),body VARCHAR(200),createdDate TEXT ) ";

    public DBHandler(Context context) {
        super(context, "Bridge2Capital", null, version);
    }

    public SQLiteDatabase openReadable() {
        // The passphrase is fetched from getString again on every open.
        SQLiteDatabase database = getReadableDatabase(getString());
        return database;
    }

    public SQLiteDatabase openWritable() {
        SQLiteDatabase database = getWritableDatabase(getString());
        return database;
    }

    // Database passphrase supplied by native code
    public static native String getString();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
