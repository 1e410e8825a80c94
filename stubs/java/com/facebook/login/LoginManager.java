// Stand-in for the Facebook SDK (login + Graph "me"): a login that always succeeds without a
// Facebook app or network.
//
// logInWithReadPermissions issues a random stand-in AccessToken with the asked permissions and,
// on the main thread after the caller's current message, hands the login result to the
// CallbackManager given to registerCallback (under CallbackManagerImpl.LOGIN_REQUEST_CODE), which
// calls the FacebookCallback: the same route a real login result takes through
// CallbackManager.onActivityResult. A login that is still pending when logOut runs, or whose
// activity is gone by then, is reported as cancelled. logOut clears the current token.
// Written for this project from its callers; not the vendor's code.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    private static final String TAG = "LoginManager(stand-in)";
    private static final String EXTRA_TOKEN = "com.facebook.login.stand_in.token";
    private static final String EXTRA_EXPIRES = "com.facebook.login.stand_in.expires";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.stand_in.permissions";

    private static LoginManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackManager callbackManager;
    private int pendingLogins = 0;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("Cannot log in without an activity");
        }
        final ArrayList<String> granted = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        final int loginNumber = ++pendingLogins;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode;
                if (loginNumber != pendingLogins || activity.isFinishing() || activity.isDestroyed()) {
                    resultCode = Activity.RESULT_CANCELED;
                } else {
                    AccessToken token = issueToken(granted);
                    data.putExtra(EXTRA_TOKEN, token.getToken());
                    data.putExtra(EXTRA_EXPIRES, token.getExpires().getTime());
                    data.putStringArrayListExtra(EXTRA_PERMISSIONS, granted);
                    resultCode = Activity.RESULT_OK;
                }
                if (callbackManager == null
                        || !callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data)) {
                    Log.w(TAG, "login finished but no callback is registered; result dropped");
                }
            }
        });
    }

    public void logOut() {
        // A login still in flight is answered as cancelled.
        pendingLogins++;
        AccessToken.setCurrentAccessToken(null);
    }

    private static AccessToken issueToken(Collection<String> permissions) {
        // AccessToken's factory is package-private; a token is built the same way from here.
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder("EAA");
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 120; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        long sixtyDays = 60L * 24 * 60 * 60 * 1000;
        return new AccessToken(sb.toString(), new Date(System.currentTimeMillis() + sixtyDays), permissions);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                    new Date(data.getLongExtra(EXTRA_EXPIRES, 0)),
                    data.getStringArrayListExtra(EXTRA_PERMISSIONS));
            AccessToken.setCurrentAccessToken(token);
            Log.i(TAG, "logged in: " + token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "login cancelled");
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (callback != null) {
                callback.onError(new FacebookException("Login failed with result code " + resultCode));
            }
        }
        return true;
    }
}
