/*
 * Runs raw SQL queries off the main thread with AsyncTask and hands the resulting Cursor, or the
 * exception, to a callback on the main thread. The typed getters then read columns from that
 * cursor by name, mapping missing columns and SQL NULLs to null or false. Nothing here closes the
 * cursor, so the callback's receiver must.
 */
package com.norrebex.vo.framework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

public class ObDbReader {

    /**
     * Callback that receives the result of a database query.
     */
    public interface ObDbReaderCallback<T> {
        /**
         * The onResult method that gets called.
         *
         * @param success True if the operation was successful.
         * @param result Will be the result of the operation (null if success is false).
         * @param ex Will be the exception raised by the operation (null if success is true).
         */
        void onResult(boolean success, T result, Exception ex);
    }

    /**
     * Uses the shared helper's readable database, which is opened on the calling thread before the
     * task starts.
     */
    public static void fetchFromQuery(String query, ObDbReaderCallback<Cursor> callback) {
        ObDbHelper helper = ObDbHelper.getSharedInstance();
        SQLiteDatabase db = helper.getReadableDatabase();
        fetchFromQuery(db, query, callback);
    }

    public static void fetchFromQuery(
            SQLiteDatabase db,
            String query,
            ObDbReaderCallback<Cursor> callback) {
        new AsyncFetch(db, query, callback).execute();
    }

    private static class AsyncFetch extends AsyncTask<Void, Void, Cursor> {

        private SQLiteDatabase db;
        private ObDbReaderCallback<Cursor> callback;
        private String query;
        /**
         * Set in the background step and read in onPostExecute, which AsyncTask runs after it on
         * the main thread.
         */
        private Exception error;

        public AsyncFetch(
                SQLiteDatabase db,
                String query,
                ObDbReaderCallback<Cursor> callback) {
            this.db = db;
            this.query = query;
            this.callback = callback;
        }

        @Override
        protected Cursor doInBackground(Void... voids) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(this.query, null);
            } catch (Exception ex) {
                // The exception is kept instead of thrown so the failure reaches the callback
                // rather than ending the background task.
                this.error = ex;
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (this.error != null) {
                this.callback.onResult(false, null, this.error);
                return;
            }
            this.callback.onResult(true, cursor, null);
        }
    }

    /**
     * Null, not 0, when the column is missing from the cursor or its value is SQL NULL, so callers
     * can tell an absent id from id 0.
     */
    public static Long getLong(Cursor cursor, String name) {
        Long val = null;
        int index = cursor.getColumnIndex(name);
        if (index != -1 && !cursor.isNull(index)) {
            val = cursor.getLong(index);
        }
        return val;
    }

    public static String getString(Cursor cursor, String name) {
        String val = null;
        int index = cursor.getColumnIndex(name);
        if (index != -1 && !cursor.isNull(index)) {
            val = cursor.getString(index);
        }
        return val;
    }

    /**
     * True only for a stored 1; 0, 2, SQL NULL and a missing column all give false.
     */
    public static boolean getBool(Cursor cursor, String name) {
        boolean val = false;
        int index = cursor.getColumnIndex(name);
        if (index != -1 && !cursor.isNull(index)) {
            val = cursor.getInt(index) == 1;
        }
        return val;
    }
}
