// Stand-in for the Stripe Android SDK: receives the outcome of Stripe.createToken on the main
// thread. Written for this project from its callers; not the vendor's code.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

    void onError(Exception error);

    void onSuccess(Token token);
}
