package com.norrebex.vo.framework.model.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrebex.vo.framework.database.ObDbContract;
import com.norrebex.vo.framework.database.ObDbHelper;
import com.norrebex.vo.framework.database.ObDbModel;
import com.norrebex.vo.framework.database.ObDbReader;
import com.norrebex.vo.framework.database.queries.ObDbServiceQueries;
import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service of the locally cached catalogue (table "services"), belonging to a Category.
 */
public class ServiceModel implements ObDbModel {

    private long id;
    private String name;
    private long categoryId;

    /**
     * From one element of a category's "services" array; the category id comes from the parent.
     */
    public ServiceModel(JSONObject jsonObject, long categoryId) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.name = JSONMapper.safeString(jsonObject, "name");
        this.categoryId = categoryId;
    }

    /**
     * All or nothing: an element that is not an object, or has no id, throws.
     */
    public static ArrayList<ServiceModel> fromJsonArray(JSONArray jsonArray, long categoryId) throws JSONException {
        ArrayList<ServiceModel> services = new ArrayList<ServiceModel>();
        for (int i = 0; i < jsonArray.length(); i++) {
            services.add(new ServiceModel(jsonArray.getJSONObject(i), categoryId));
        }
        return services;
    }

    // DATABASE

    public ServiceModel(Cursor cursor) {
        Long rowId = ObDbReader.getLong(cursor, ObDbContract.Service.COL_ID);
        Long rowCategoryId = ObDbReader.getLong(cursor, ObDbContract.Service.COL_SERVICE_CATEGORY_ID);
        this.id = rowId != null ? rowId : 0L;
        this.name = ObDbReader.getString(cursor, ObDbContract.Service.COL_NAME);
        this.categoryId = rowCategoryId != null ? rowCategoryId : 0L;
    }

    public interface ServiceCollectionCallback extends ObDbReader.ObDbReaderCallback<List<ServiceModel>> {
    }

    /**
     * Reads from the cursor's current position to the end, then closes it.
     */
    public static ArrayList<ServiceModel> fromCursor(Cursor cursor) {
        ArrayList<ServiceModel> array = new ArrayList<ServiceModel>();
        try {
            while (cursor.moveToNext()) {
                array.add(new ServiceModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    public String getTableName() {
        return ObDbContract.Service.TABLE_NAME;
    }

    /**
     * Gives e.g. "services_id = 11"; the id is a long, so inlining it is safe.
     */
    public String getUpdateWhereClause() {
        return String.format(Locale.US, "%s = %d", ObDbContract.Service.COL_ID, id);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ObDbContract.Service.COL_ID, id);
        values.put(ObDbContract.Service.COL_NAME, name);
        values.put(ObDbContract.Service.COL_SERVICE_CATEGORY_ID, categoryId);
        return values;
    }

    public List<? extends ObDbModel> getDependentModels() {
        return null;
    }

    /**
     * Every cached service, ordered by id. On failure the callback gets an empty list with the
     * exception.
     */
    public static void fetchAllServices(final ServiceCollectionCallback callback) {
        fetch(ObDbServiceQueries.allServices(), callback);
    }

    /**
     * The cached services of one category, ordered by id.
     */
    public static void fetchServicesForCategory(long categoryId, final ServiceCollectionCallback callback) {
        fetch(ObDbServiceQueries.selectServicesForServiceCategory(categoryId), callback);
    }

    private static void fetch(String sql, final ServiceCollectionCallback callback) {
        ObDbReader.fetchFromQuery(sql, new ObDbReader.ObDbReaderCallback<Cursor>() {
            public void onResult(boolean success, Cursor cursor, Exception e) {
                ArrayList<ServiceModel> services = new ArrayList<ServiceModel>();
                if (success && cursor != null) {
                    services = ServiceModel.fromCursor(cursor);
                }
                callback.onResult(success && cursor != null, services, e);
            }
        });
    }

    /**
     * Synchronous lookup on the calling thread. Returns null for a null id or when the service is
     * not cached.
     */
    public static ServiceModel fetchService(Long id) {
        if (id == null) {
            return null;
        }
        SQLiteDatabase db = ObDbHelper.getSharedInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(ObDbServiceQueries.selectServiceForId(id), null);
        try {
            return cursor.moveToFirst() ? new ServiceModel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
