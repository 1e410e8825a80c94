// Stand-in for the stripe-java model Token: the JSON token a wallet hands back, read with GSON
// (com.google.code.gson; snake_case JSON keys map to the camelCase fields).
// Written for this project from its callers; not the vendor's code.
package com.stripe.model;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Token {

    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private String id;

    public String getId() {
        return id;
    }
}
