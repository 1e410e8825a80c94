// Stand-in for Firebase Instance ID: the instance-id token is made on the device (random) on
// first use and kept in SharedPreferences, so it survives restarts until the app data is cleared.
// The application context is taken from the running process (ActivityThread.currentApplication),
// as getInstance() takes none. Written for this project from its callers; not the vendor's code.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId(stand-in)";
    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId sInstance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Application application = currentApplication();
        if (sInstance == null || sInstance.context != application) {
            if (application == null) {
                throw new IllegalStateException("FirebaseInstanceId needs a running application");
            }
            sInstance = new FirebaseInstanceId(application);
        }
        return sInstance;
    }

    /** The token of this installation, made on first call. */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = newToken();
            prefs.edit().putString(KEY_TOKEN, token).apply();
            Log.i(TAG, "new instance-id token " + token);
        }
        return token;
    }

    private static String newToken() {
        SecureRandom random = new SecureRandom();
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        sb.append(':');
        for (int i = 0; i < 140; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
