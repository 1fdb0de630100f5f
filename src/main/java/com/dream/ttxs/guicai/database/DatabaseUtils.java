/*
 * Static helpers for the cover table, each opening its own DatabaseHelper. saveCoverPromote
 * upserts one row per image URL. getTodayCover returns the URL of the newest cover whose start and
 * end window contains the current time in epoch seconds.
 */
package com.dream.ttxs.guicai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DatabaseUtils {


    public static boolean saveCoverPromote(Context context, String url, String beginDate, String endDate) {
        boolean result = false;
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            ContentValues values = new ContentValues();
            values.put(Store.CoverColumns.START_TIME, beginDate);
            values.put(Store.CoverColumns.END_TIME, endDate);
            values.put(Store.CoverColumns.IMAGE_URL, url);
            // TIME holds milliseconds and is used only to sort in getTodayCover, while beginDate
            // and endDate must be epoch seconds to match that method's comparison.
            values.put(Store.CoverColumns.TIME, System.currentTimeMillis());
            String whereClause = Store.CoverColumns.IMAGE_URL + " = ? ";
            String[] whereArgs = {url};
            // Checking for a row with the same URL makes the URL act as a key, so repeated saves
            // update that row instead of adding duplicates.
            Cursor c = db.query(DataType.COVER, null, whereClause, whereArgs, null);
            if (c != null && c.getCount() > 0) {
                int count = db.update(DataType.COVER, values, whereClause, whereArgs);
                if (count > 0) {
                    result = true;
                }
            } else {
                // The first inserted row gets id 1, which counts as success, while -1 from a
                // failed insert gives false.
                long count = db.insert(DataType.COVER, values);
                if (count > 0) {
                    result = true;
                }
            }
            if (c != null) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTodayCover(Context context) {
        String url = null;
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            String whereCluse = Store.CoverColumns.START_TIME + " <= ?  AND " + Store.CoverColumns.END_TIME + " >= ? ";
            // Milliseconds divided by 1000 gives seconds, so 1700000000123 becomes "1700000000".
            // The start and end columns are TEXT, so SQLite compares them as strings, which
            // matches numeric order only while digit counts are equal.
            String today = "" + System.currentTimeMillis() / 1000;
            String[] args = {today, today};
            Cursor c = db
                    .query(DataType.COVER, null, whereCluse, args, Store.CoverColumns.TIME + " desc ");
            if (c != null && c.getCount() > 0) {
                // Rows are sorted by time descending, so the first row is the newest match; times
                // 100 and 200 yield the row with 200.
                c.moveToFirst();
                url = c
                        .getString(c.getColumnIndex(Store.CoverColumns.IMAGE_URL));
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
