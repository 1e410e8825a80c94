/*
 * Writes ObDbModel objects to the shared SQLite database. saveModel upserts one model and then its
 * dependent models recursively on the calling thread; batchSaveModels does the same for a list on
 * an AsyncTask inside one transaction, and deleteModel removes the rows matched by the model's
 * where clause. Each public call sends at most one change notification, for the content URI it was
 * given.
 */
package com.norrebex.vo.framework.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.norrebex.vo.application.NorrebexApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ObDbWriter {

    private static final String TAG = "ObDbWriter";

    public static final Uri CONTENT_URI_BASE = Uri.parse("mycontent://");

    public static void saveModel(ObDbModel model, Uri contentUri) throws SQLiteException {
        ObDbHelper helper = ObDbHelper.getSharedInstance();
        SQLiteDatabase db = helper.getWritableDatabase();

        saveModel(db, model, contentUri);
    }

    /**
     * The update runs with the model's where clause and no bound arguments, and only when it
     * matches zero rows is the same content inserted, so getContentValues must give the same
     * values on both calls. A clause matching several rows updates them all and inserts nothing.
     */
    public static void saveModel(SQLiteDatabase db, ObDbModel model, Uri contentUri) {
        int rowsAffected = db.update(
                model.getTableName(),
                model.getContentValues(),
                model.getUpdateWhereClause(),
                null
        );

        if (rowsAffected == 0) {
            db.insert(model.getTableName(), null, model.getContentValues());
        }

        if (contentUri != null) {
            NorrebexApplication.getContext().getContentResolver().notifyChange(contentUri, null, false);
        }

        // Dependents are saved after the parent's notification has been sent and with a null URI,
        // so they add no notifications of their own.
        List<? extends ObDbModel> dependentModels = model.getDependentModels();
        if (dependentModels != null) {
            for (ObDbModel m : dependentModels) {
                saveModel(db, m, null);
            }
        }
    }

    /**
     * Returns before any row is written; only opening the database can throw here, while failures
     * in the batch itself are only logged.
     */
    public static void batchSaveModels(List<? extends ObDbModel> models, Uri contentUri) throws SQLiteException {
        ObDbHelper helper = ObDbHelper.getSharedInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        batchSaveModels(db, models, contentUri);
    }

    public static void batchSaveModels(SQLiteDatabase db, List<? extends ObDbModel> models, Uri contentUri) {
        new AsyncBatchSave(db, models, contentUri).execute();
    }

    public static void deleteModel(ObDbModel model, Uri contentUri) throws SQLiteException {
        ObDbHelper helper = ObDbHelper.getSharedInstance();
        SQLiteDatabase db = helper.getWritableDatabase();

        deleteModel(db, model, contentUri);
    }

    /**
     * Deletes only this model's rows; its dependent models are left in place.
     */
    public static void deleteModel(SQLiteDatabase db, ObDbModel model, Uri contentUri) {
        db.delete(model.getTableName(), model.getUpdateWhereClause(), null);

        if (contentUri != null) {
            NorrebexApplication.getContext().getContentResolver().notifyChange(contentUri, null, false);
        }
    }

    /**
     * Negates the absolute value of a random long, e.g. 123 gives -123, so no result is positive;
     * even Long.MIN_VALUE, whose absolute value overflows to itself, stays negative.
     */
    public static long generateTemporaryId() {
        return Math.abs(new Random().nextLong()) * -1;
    }

    private static class AsyncBatchSave extends AsyncTask<Void, Void, Void> {

        private SQLiteDatabase db;
        private List<? extends ObDbModel> models;
        private Uri contentUri;

        public AsyncBatchSave(SQLiteDatabase db, List<? extends ObDbModel> models, Uri contentUri) {
            this.db = db;
            // Copies the list so changes the caller makes to it after the call do not affect the
            // batch running in the background.
            this.models = new ArrayList<>(models);
            this.contentUri = contentUri;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "Starting batch database save...");
            long start = System.currentTimeMillis();
            // All saves in the batch commit together. Any exception is logged, and endTransaction
            // then rolls back the whole batch.
            db.beginTransaction();
            try {
                for (ObDbModel model : this.models) {
                    saveModel(db, model, null);
                }
                // One notification covers the whole batch, since each model is saved with a null
                // URI.
                db.setTransactionSuccessful();
                if (this.contentUri != null) {
                    NorrebexApplication.getContext().getContentResolver().notifyChange(this.contentUri, null, false);
                }
            } catch (Exception ex) {
                Log.e(TAG, String.format("Batch database save of %d items failed and was rolled back", this.models.size()), ex);
                return null;
            } finally {
                db.endTransaction();
            }
            // The failure path returns from the catch block, so elapsed time is logged only for a
            // batch that succeeded.
            long elapsed = System.currentTimeMillis() - start;
            Log.d(TAG, String.format("Wrote %d items to database in %d ms", this.models.size(), elapsed));
            return null;
        }
    }
}
