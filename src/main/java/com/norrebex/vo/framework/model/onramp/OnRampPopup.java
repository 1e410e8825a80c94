/*
 * Describes a popup shown for an answer, with a single Text type and a question string, parcelled
 * with the type stored by enum name.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

public class OnRampPopup implements Parcelable {

  public enum Type {
    Text
  }

  Type mType;
  String mQuestion;

  public OnRampPopup(Type aType, String aQuestion) {
    this.mType = aType;
    this.mQuestion = aQuestion;
  }

  public Type getType() {
    return mType;
  }

  public String getQuestion() {
    return mQuestion;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Written as the name so the Parcel constructor can call valueOf; the write order here must
    // match the read order there.
    dest.writeString(mType.name());
    dest.writeString(mQuestion);
  }

  protected OnRampPopup(Parcel in) {
    mType = OnRampPopup.Type.valueOf(in.readString());
    mQuestion = in.readString();
  }

  public static final Creator<OnRampPopup> CREATOR = new Creator<OnRampPopup>() {
    @Override public OnRampPopup createFromParcel(Parcel in) {
      return new OnRampPopup(in);
    }

    @Override public OnRampPopup[] newArray(int size) {
      return new OnRampPopup[size];
    }
  };
}
