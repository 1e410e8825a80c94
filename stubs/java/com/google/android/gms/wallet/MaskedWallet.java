// Stand-in for Google Play services Wallet: the masked wallet a wallet request would return.
// The stand-in Wallet never produces one; the type exists for the app's result handling.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaskedWallet implements Parcelable {

    private final String googleTransactionId;
    private final InstrumentInfo[] instrumentInfos;

    MaskedWallet(String googleTransactionId, InstrumentInfo[] instrumentInfos) {
        this.googleTransactionId = googleTransactionId;
        this.instrumentInfos = instrumentInfos;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public InstrumentInfo[] getInstrumentInfos() {
        return instrumentInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
        dest.writeTypedArray(instrumentInfos, flags);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in.readString(), in.createTypedArray(InstrumentInfo.CREATOR));
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
