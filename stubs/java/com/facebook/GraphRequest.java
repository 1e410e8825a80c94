// Stand-in for the Facebook SDK (login + Graph "me"): answers the Graph path "me" from a local
// identity file instead of the network.
//
// The identity is read from the working directory, at stubs/facebook-identity.properties
// (keys: id, first_name, last_name, email, gender, optional name). Only the fields asked for in
// "?fields=" are returned (id and name when none are asked for); email only when the token
// grants the "email" permission, as with a real account. A missing file, a missing or expired
// token, or another path answer with a FacebookRequestError. The callback runs on the main
// thread. Written for this project from its callers; not the vendor's code.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class GraphRequest {

    private static final String TAG = "GraphRequest(stand-in)";

    /** Relative to the working directory of the process. */
    public static final String IDENTITY_FILE = "stubs/facebook-identity.properties";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    /** Answers on the main thread, after the caller's current message. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = executeAndWait();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return error(190, "OAuthException", "An active access token must be used to query information about the current user.");
        }

        String path = graphPath == null ? "" : graphPath;
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.equals("me")) {
            return error(803, "OAuthException", "Unsupported path in the stand-in Graph API: " + path);
        }

        List<String> fields = new ArrayList<>();
        for (String pair : query.split("&")) {
            if (pair.startsWith("fields=")) {
                for (String f : pair.substring("fields=".length()).split(",")) {
                    if (!f.trim().isEmpty()) {
                        fields.add(f.trim());
                    }
                }
            }
        }
        if (fields.isEmpty()) {
            fields.addAll(Arrays.asList("id", "name"));
        }

        Properties identity = new Properties();
        File file = new File(IDENTITY_FILE);
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            identity.load(reader);
        } catch (IOException e) {
            Log.w(TAG, "identity file not readable: " + file.getAbsolutePath(), e);
            return error(2, "GraphMethodException", "No identity for the stand-in Graph API at " + file.getAbsolutePath());
        }
        if (identity.getProperty("id", "").trim().isEmpty()) {
            return error(2, "GraphMethodException", "The stand-in identity has no id: " + file.getAbsolutePath());
        }

        JSONObject object = new JSONObject();
        try {
            for (String field : fields) {
                String value;
                if (field.equals("name") && identity.getProperty("name") == null) {
                    value = (identity.getProperty("first_name", "") + " " + identity.getProperty("last_name", "")).trim();
                } else {
                    value = identity.getProperty(field);
                }
                if (field.equals("email") && !accessToken.getPermissions().contains("email")) {
                    value = null;
                }
                if (value != null && !value.trim().isEmpty()) {
                    object.put(field, value.trim());
                }
            }
        } catch (JSONException e) {
            return error(1, "GraphMethodException", e.getMessage());
        }
        Log.i(TAG, "me -> " + object);
        return new GraphResponse(this, object, null);
    }

    private GraphResponse error(int code, String type, String message) {
        Log.w(TAG, message);
        return new GraphResponse(this, null, new FacebookRequestError(code, type, message));
    }
}
