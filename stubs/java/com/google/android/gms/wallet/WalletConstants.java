// Stand-in for Google Play services Wallet: intent extras, environments and result codes.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class WalletConstants {

    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";

    public static final int ENVIRONMENT_SANDBOX = 0;
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    /** Result code of a wallet request that failed; the reason is in EXTRA_ERROR_CODE. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;

    private WalletConstants() {
    }
}
