/*
 * A row that ObDbWriter can upsert or delete, with dependent rows saved after it.
 */
package com.norrebex.vo.framework.database;

import android.content.ContentValues;

import java.util.List;

public interface ObDbModel {
    String getTableName();
    String getUpdateWhereClause();
    ContentValues getContentValues();

    List<? extends ObDbModel> getDependentModels();
}
