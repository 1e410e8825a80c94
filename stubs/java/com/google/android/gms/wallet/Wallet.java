// Stand-in for Google Play services Wallet: Android Pay is not available here.
//
// Every request is answered, on the main thread, to the activity the GoogleApiClient was
// auto-managed with: onActivityResult(requestCode, WalletConstants.RESULT_ERROR, data) with
// EXTRA_ERROR_CODE = ERROR_CODE_SERVICE_UNAVAILABLE and no wallet, so the app's card path runs.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

public final class Wallet {

    private static final String TAG = "Wallet(stand-in)";

    public static final Api<WalletOptions> API = new Api<>("Wallet.API");

    public static final Payments Payments = new UnavailablePayments();

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public final int environment;

        private WalletOptions(Builder builder) {
            this.environment = builder.environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_SANDBOX;

            public Builder setEnvironment(int environment) {
                if (environment != WalletConstants.ENVIRONMENT_SANDBOX
                        && environment != WalletConstants.ENVIRONMENT_PRODUCTION
                        && environment != WalletConstants.ENVIRONMENT_TEST) {
                    throw new IllegalArgumentException("Invalid environment value " + environment);
                }
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }

    private static final class UnavailablePayments implements Payments {

        @Override
        public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
            if (request == null) {
                throw new NullPointerException("request");
            }
            answerUnavailable(client, requestCode, "loadMaskedWallet");
        }

        @Override
        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            if (request == null) {
                throw new NullPointerException("request");
            }
            answerUnavailable(client, requestCode, "loadFullWallet");
        }

        private void answerUnavailable(GoogleApiClient client, final int requestCode, final String what) {
            if (client == null || !client.hasApi(API)) {
                throw new IllegalArgumentException("GoogleApiClient is not configured to use Wallet.API");
            }
            final Activity activity = client.getAutoManageActivity();
            Log.i(TAG, what + ": wallet unavailable");
            if (activity == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE);
                    try {
                        // The real Wallet flow goes through Google Play services and reaches
                        // onActivityResult by Android's activity-result path; this stub calls the
                        // protected method directly, and Method.invoke dispatches to the
                        // activity's own override.
                        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(activity, requestCode, WalletConstants.RESULT_ERROR, data);
                    } catch (ReflectiveOperationException e) {
                        Log.w(TAG, "could not deliver the " + what + " result", e);
                    }
                }
            });
        }
    }
}
