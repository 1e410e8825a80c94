// Stand-in for Google Play services (common.api): a client for the in-app stand-in APIs. It
// keeps the APIs and options it was built with and the activity given to enableAutoManage (the
// stand-in Wallet answers requests to that activity). connect() always succeeds, since the
// stand-in services run in-process; each API answers its own requests.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient(stand-in)";

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    private final Context context;
    private final FragmentActivity autoManageActivity;
    private final OnConnectionFailedListener failedListener;
    private final Map<Api<?>, Api.ApiOptions> apis;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.autoManageActivity = builder.autoManageActivity;
        this.failedListener = builder.failedListener;
        this.apis = Collections.unmodifiableMap(new LinkedHashMap<>(builder.apis));
    }

    public void connect() {
        connected = true;
        Log.d(TAG, "connected " + apis.keySet());
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** The activity given to enableAutoManage, or null. */
    public FragmentActivity getAutoManageActivity() {
        return autoManageActivity;
    }

    public OnConnectionFailedListener getOnConnectionFailedListener() {
        return failedListener;
    }

    public boolean hasApi(Api<?> api) {
        return apis.containsKey(api);
    }

    @SuppressWarnings("unchecked")
    public <O extends Api.ApiOptions> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public static final class Builder {
        private final Context context;
        private FragmentActivity autoManageActivity;
        private OnConnectionFailedListener failedListener;
        private final Map<Api<?>, Api.ApiOptions> apis = new LinkedHashMap<>();

        public Builder(@NonNull Context context) {
            if (context == null) {
                throw new NullPointerException("Null context is not permitted.");
            }
            this.context = context;
        }

        public Builder enableAutoManage(@NonNull FragmentActivity activity, OnConnectionFailedListener listener) {
            if (activity == null) {
                throw new NullPointerException("Null activity is not permitted.");
            }
            this.autoManageActivity = activity;
            this.failedListener = listener;
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(@NonNull Api<O> api, @NonNull O options) {
            if (api == null || options == null) {
                throw new NullPointerException("Api and options must not be null");
            }
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }
}
