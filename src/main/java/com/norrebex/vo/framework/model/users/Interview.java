/*
 * Pairs one question with its answer and carries it in two forms: as a JSON object through toJSON,
 * and between Android components as a Parcelable that CREATOR rebuilds through the protected
 * Parcel constructor.
 */
package com.norrebex.vo.framework.model.users;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question and the user's answer, collected while describing a service.
 */
public class Interview implements Parcelable {

  private String question;
  private String answer;

  public Interview() {
  }

  public Interview(String question, String answer) {
    this.question = question;
    this.answer = answer;
  }

  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  /**
   * Same keys InterviewJSONMapper reads: question and answer.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    // org.json's put removes the key when the value is null, so an unanswered interview produces
    // an object with no answer key.
    json.put("question", question);
    json.put("answer", answer);
    return json;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in Interview(Parcel), question first and then answer;
    // swapping one side swaps the two strings.
    dest.writeString(this.question);
    dest.writeString(this.answer);
  }

  protected Interview(Parcel in) {
    this.question = in.readString();
    this.answer = in.readString();
  }

  public static final Creator<Interview> CREATOR = new Creator<Interview>() {
    @Override
    public Interview createFromParcel(Parcel source) {
      return new Interview(source);
    }

    @Override
    public Interview[] newArray(int size) {
      return new Interview[size];
    }
  };
}
