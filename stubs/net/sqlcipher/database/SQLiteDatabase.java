// Stands in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (native-only library): Android's own SQLite underneath.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Data written through this stub stays unencrypted on disk, whereas SQLCipher encrypts the
 * database file.
 */
public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void close() {
        db.close();
    }
}
