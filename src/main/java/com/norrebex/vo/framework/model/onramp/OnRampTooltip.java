/*
 * Holds three strings for an on-ramp tooltip (a prompt, a title and a message) and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must handle the fields in the same order, or values land in the wrong field.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

public class OnRampTooltip implements Parcelable {

    String mPrompt;
    String mTitle;
    String mMessage;

    /**
     * Package-private and assigns nothing, so all three fields stay null until code in this
     * package sets them.
     */
    OnRampTooltip() {}

    public OnRampTooltip(String prompt, String title, String message) {
        mPrompt  = prompt;
        mTitle   = title;
        mMessage = message;
    }

    public String getPrompt() {
        return mPrompt;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    protected OnRampTooltip(Parcel in) {
        mPrompt  = in.readString();
        mTitle   = in.readString();
        mMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPrompt);
        dest.writeString(mTitle);
        dest.writeString(mMessage);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<OnRampTooltip> CREATOR = new Creator<OnRampTooltip>() {
        @Override
        public OnRampTooltip createFromParcel(Parcel in) {
            return new OnRampTooltip(in);
        }

        @Override
        public OnRampTooltip[] newArray(int size) {
            return new OnRampTooltip[size];
        }
    };
}
