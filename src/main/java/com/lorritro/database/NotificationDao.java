/*
 * Stores and reads notifications in the encrypted NOTIFICATIONS table through DBHandler, and every
 * method opens and closes the database itself. loadNotifications reads every row, sorts the rows
 * by Notification's own ordering, and deletes rows past the first 50 through deleteNotification.
 */
package com.lorritro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorritro.Utils.CrashReporter;
import com.lorritro.models.Notification;

import java.util.ArrayList;
import java.util.Collections;

import net.sqlcipher.database.SQLiteDatabase;

public class NotificationDao {
    DBHandler dbHandler;
    /**
     * Reused by loadNotifications, which clears and refills it on each call, so a list returned
     * earlier changes with the next load.
     */
    ArrayList<Notification> notifications = new ArrayList<>();

    public NotificationDao(Context context) {
        dbHandler = new DBHandler(context);
    }

    public void insert(Notification notification) {
        SQLiteDatabase database = dbHandler.openWritable();
        ContentValues values = new ContentValues();
        values.put("body", notification.getBody());
        values.put("title", notification.getTitle());
        values.put("createdDate",notification.getCreatedDate());
        database.insert("NOTIFICATIONS", null, values);
        database.close();
    }

    public ArrayList<Notification> loadNotifications() {
        notifications.clear();
        SQLiteDatabase database = dbHandler.openReadable();
        Cursor cursor = database.rawQuery("Select * from NOTIFICATIONS", null);
        // On a fresh cursor moveToNext goes to the first row; an empty table skips the loop and
        // returns an empty list.
        if (cursor.moveToNext()) {
            do {
                Notification notification = new Notification();
                notification.setBody(cursor.getString(cursor.getColumnIndex("body")));
                notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                notification.setId(cursor.getInt(cursor.getColumnIndex("id")));
                notification.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));
                notifications.add(notification);
            }
            while (cursor.moveToNext());
        }
        try {
            if(notifications.size()>0)
                Collections.sort(notifications);

            // Keep only the first 50 notifications
            if(notifications.size()>50){
                // Walks from the end so removing index i leaves the lower indices in place. Each
                // deletion opens and closes its own writable handle while this cursor is still
                // open.
                for(int i=notifications.size()-1;i>=50;i--) {
                    deleteNotification(notifications.get(i));
                    notifications.remove(i);
                }
            }
        }
        catch (Exception e){
            // A failure while sorting or trimming is reported, and the list is returned as far as
            // the trimming got.
            CrashReporter.logException(e);
        }
        cursor.close();
        database.close();
        return notifications;
    }

    public void deleteAll() {
        SQLiteDatabase database = dbHandler.openWritable();
        database.delete("NOTIFICATIONS", null, null);
        database.close();
    }

    public void deleteNotification(Notification notification) {
        SQLiteDatabase database = dbHandler.openWritable();
        // The row is matched by id, passed as a string selection argument.
        database.delete("NOTIFICATIONS", "id =?", new String[]{""+notification.getId()});
        database.close();
    }
}
