/*
 * Creates and versions the app's SQLite database from the names in ObDbContract, and callers share
 * one lazily created instance built on the application context. Schema changes are handled by
 * raising DATABASE_VERSION: onUpgrade then drops every table and runs onCreate again, so stored
 * rows are discarded rather than migrated.
 */
package com.norrebex.vo.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrebex.vo.application.NorrebexApplication;

public class ObDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open call onUpgrade, which empties the whole database.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "NorrebexVO.db";

    private static ObDbHelper sharedHelper = null;

    /**
     * Created on the first call from the application context; later calls return the same helper.
     */
    public static ObDbHelper getSharedInstance() {
        if (sharedHelper == null) {
            sharedHelper = new ObDbHelper(NorrebexApplication.getContext());
        }
        return sharedHelper;
    }

    public ObDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table's _ID is an INTEGER PRIMARY KEY, which SQLite assigns automatically when an
        // insert omits it. Flags such as is_read are stored as INTEGER, which ObDbReader.getBool
        // reads as true only for 1, and dates and statuses are stored as TEXT.
        db.execSQL("CREATE TABLE " + ObDbContract.Message.TABLE_NAME + " (" +
                ObDbContract.Message._ID + " INTEGER PRIMARY KEY," +
                ObDbContract.Message.COL_ID + " INTEGER," +
                ObDbContract.Message.COL_SR_ID + " INTEGER," +
                ObDbContract.Message.COL_BODY + " TEXT," +
                ObDbContract.Message.COL_IS_READ + " INTEGER," +
                ObDbContract.Message.COL_CREATED_DATE + " TEXT," +
                ObDbContract.Message.COL_THREAD_ID + " INTEGER," +
                ObDbContract.Message.COL_SENDER_TYPE + " TEXT," +
                ObDbContract.Message.COL_SENDER_NAME + " TEXT," +
                ObDbContract.Message.COL_SENT_STATUS + " TEXT)");
        // Upload status is kept separately for the media file and for its thumbnail.
        db.execSQL("CREATE TABLE "
                + ObDbContract.MessageAttachment.TABLE_NAME
                + " ("
                + ObDbContract.MessageAttachment._ID
                + " INTEGER PRIMARY KEY,"
                + ObDbContract.MessageAttachment.COL_UUID
                + " TEXT,"
                + ObDbContract.MessageAttachment.COL_MEDIA_URL
                + " TEXT," + ObDbContract.MessageAttachment.COL_THUMB_URL
                + " TEXT," + ObDbContract.MessageAttachment.COL_CONTENT_TYPE
                + " TEXT," + ObDbContract.MessageAttachment.COL_MESSAGE_ID
                + " INTEGER," + ObDbContract.MessageAttachment.COL_MEDIA_UPLOAD_STATUS
                + " TEXT," + ObDbContract.MessageAttachment.COL_THUMB_UPLOAD_STATUS + " TEXT)");
        db.execSQL("CREATE TABLE "
                + ObDbContract.UnsentMessage.TABLE_NAME
                + " ("
                + ObDbContract.UnsentMessage._ID
                + " INTEGER PRIMARY KEY,"
                + ObDbContract.UnsentMessage.COL_ID
                + " INTEGER," + ObDbContract.UnsentMessage.COL_MESSAGE_ID
                + " INTEGER," + ObDbContract.UnsentMessage.COL_LOCATION_ID
                + " INTEGER)");

        db.execSQL("CREATE TABLE "
                + ObDbContract.ServiceCategory.TABLE_NAME + " ("
                + ObDbContract.ServiceCategory._ID + " INTEGER PRIMARY KEY,"
                + ObDbContract.ServiceCategory.COL_ID + " INTEGER,"
                + ObDbContract.ServiceCategory.COL_NAME + " TEXT)");
        db.execSQL("CREATE TABLE "
                + ObDbContract.Service.TABLE_NAME + " ("
                + ObDbContract.Service._ID + " INTEGER PRIMARY KEY,"
                + ObDbContract.Service.COL_ID + " INTEGER,"
                + ObDbContract.Service.COL_NAME + " TEXT,"
                + ObDbContract.Service.COL_SERVICE_CATEGORY_ID + " INTEGER)");
    }

    /**
     * Ignores both version numbers: an upgrade from any old version rebuilds the same empty
     * schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        reset(db);
    }

    /**
     * Being public, it can also wipe the database outside an upgrade. Every table must be dropped
     * before onCreate runs, because its CREATE TABLE statements have no IF NOT EXISTS and would
     * fail on a table that still exists; IF EXISTS lets the drops succeed on a partial schema.
     */
    public void reset(SQLiteDatabase db) {

        db.execSQL("DROP TABLE IF EXISTS " + ObDbContract.Message.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ObDbContract.MessageAttachment.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ObDbContract.UnsentMessage.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ObDbContract.ServiceCategory.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ObDbContract.Service.TABLE_NAME);
        onCreate(db);
    }
}
