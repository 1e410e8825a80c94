// Stand-in for Google Play services Wallet: the wallet requests an app can make.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Payments {

    void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode);

    void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode);
}
