// Stand-in for the AWS SDK: credentials from a Cognito identity provider, with the identity id
// cached in SharedPreferences. Nothing is fetched until getIdentityId() is called.
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private static final String PREFS = "com.amazonaws.android.auth";

    private final SharedPreferences prefs;
    private final AWSAbstractCognitoDeveloperIdentityProvider provider;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, AWSAbstractCognitoDeveloperIdentityProvider provider, Regions region) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.provider = provider;
        this.region = region;
    }

    private String cacheKey() {
        return provider.getIdentityPoolId() + ".identityId";
    }

    public String getCachedIdentityId() {
        return prefs.getString(cacheKey(), null);
    }

    public String getIdentityId() {
        String cached = getCachedIdentityId();
        if (cached != null) {
            return cached;
        }
        String id = provider.getIdentityId();
        if (id != null) {
            prefs.edit().putString(cacheKey(), id).apply();
        }
        return id;
    }

    public Regions getRegion() {
        return region;
    }
}
