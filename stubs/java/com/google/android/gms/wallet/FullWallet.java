// Stand-in for Google Play services Wallet: the full wallet a wallet request would return.
// The stand-in Wallet never produces one; the type exists for the app's result handling.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {

    private final String googleTransactionId;
    private final PaymentMethodToken paymentMethodToken;

    FullWallet(String googleTransactionId, PaymentMethodToken paymentMethodToken) {
        this.googleTransactionId = googleTransactionId;
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
        dest.writeParcelable(paymentMethodToken, flags);
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            String id = in.readString();
            PaymentMethodToken token = in.readParcelable(PaymentMethodToken.class.getClassLoader());
            return new FullWallet(id, token);
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
