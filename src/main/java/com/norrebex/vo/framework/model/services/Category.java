package com.norrebex.vo.framework.model.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.norrebex.vo.framework.database.ObDbContract;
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
 * A category of the locally cached service catalogue (table "service_categories"). Saving a
 * category also saves its services, through getDependentModels.
 */
public class Category implements ObDbModel {

    private long id;
    private String name;
    /**
     * Only filled when built from JSON; categories read from the database carry no services.
     */
    private ArrayList<ServiceModel> services = new ArrayList<ServiceModel>();

    /**
     * From one element of GET /v1/services.json: {"id", "name", "services":[{"id","name"}, ...]}.
     * A missing services array leaves the category empty.
     */
    public Category(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.name = JSONMapper.safeString(jsonObject, "name");
        JSONArray servicesJSON = JSONMapper.safeJSONArray(jsonObject, "services");
        if (servicesJSON != null) {
            this.services = ServiceModel.fromJsonArray(servicesJSON, id);
        }
    }

    /**
     * All or nothing: one malformed element throws and no partial list is returned.
     */
    public static ArrayList<Category> fromJsonArray(JSONArray jsonArray) throws JSONException {
        ArrayList<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < jsonArray.length(); i++) {
            categories.add(new Category(jsonArray.getJSONObject(i)));
        }
        return categories;
    }

    // DATABASE

    public Category(Cursor cursor) {
        Long rowId = ObDbReader.getLong(cursor, ObDbContract.ServiceCategory.COL_ID);
        this.id = rowId != null ? rowId : 0L;
        this.name = ObDbReader.getString(cursor, ObDbContract.ServiceCategory.COL_NAME);
    }

    public interface CategoryCollectionCallback extends ObDbReader.ObDbReaderCallback<List<Category>> {
    }

    /**
     * Reads from the cursor's current position to the end, then closes it.
     */
    public static ArrayList<Category> fromCursor(Cursor cursor) {
        ArrayList<Category> array = new ArrayList<Category>();
        try {
            while (cursor.moveToNext()) {
                array.add(new Category(cursor));
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    public String getTableName() {
        return ObDbContract.ServiceCategory.TABLE_NAME;
    }

    /**
     * Gives e.g. "service_categories_id = 1"; the id is a long, so inlining it is safe.
     */
    public String getUpdateWhereClause() {
        return String.format(Locale.US, "%s = %d", ObDbContract.ServiceCategory.COL_ID, id);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ObDbContract.ServiceCategory.COL_ID, id);
        values.put(ObDbContract.ServiceCategory.COL_NAME, name);
        return values;
    }

    public List<? extends ObDbModel> getDependentModels() {
        return services;
    }

    /**
     * Every cached category, ordered by id. On failure the callback gets an empty list with the
     * exception.
     */
    public static void fetchCategories(final CategoryCollectionCallback callback) {
        String sql = ObDbServiceQueries.selectServiceCategories();
        ObDbReader.fetchFromQuery(sql, new ObDbReader.ObDbReaderCallback<Cursor>() {
            public void onResult(boolean success, Cursor cursor, Exception e) {
                ArrayList<Category> categories = new ArrayList<Category>();
                if (success && cursor != null) {
                    categories = Category.fromCursor(cursor);
                }
                callback.onResult(success && cursor != null, categories, e);
            }
        });
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
