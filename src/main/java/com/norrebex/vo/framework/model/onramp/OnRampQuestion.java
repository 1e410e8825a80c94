/*
 * Models one questionnaire question with its answers and an optional tooltip. Parsing recurses
 * with OnRampAnswer: each answer can build its follow-up question from the same questions map, so
 * one call parses the whole reachable subtree.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRampQuestion implements Parcelable {

  String mTitle = null;
  List<OnRampAnswer> mAnswers = null;
  OnRampTooltip mTooltip = null;

  public OnRampQuestion(String title, List<OnRampAnswer> answers) {
    mTitle = title;
    mAnswers = answers;
  }

  public OnRampQuestion(JSONObject questionJSONObject,
      JSONObject questionsJsonObject) throws JSONException {
    mTitle = questionJSONObject.optString("text");

    // answers is required and throws JSONException when absent; an empty array gives a question
    // with no answers.
    mAnswers =
        OnRampAnswer.fromJsonArray(questionJSONObject.getJSONArray("answers"),
            questionsJsonObject);

    // tool_tip triggers the tooltip; tool_tip_message is then also required, while tool_tip_title
    // may be absent and becomes null.
    if (questionJSONObject.has("tool_tip")) {
      String title = questionJSONObject.optString("tool_tip_title", null);
      mTooltip = new OnRampTooltip(questionJSONObject.getString("tool_tip"),
          title, questionJSONObject.getString("tool_tip_message"));
    }
  }

  public String getTitle() {
    return mTitle;
  }

  public List<? extends OnRampAnswer> getAnswers() {
    return mAnswers;
  }

  public OnRampTooltip getTooltip() {
    return mTooltip;
  }

  public boolean hasTooltip() {
    return mTooltip != null;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mTitle);
    // Answers go in as a typed list, so each answer and its nested question are parcelled
    // recursively in the same order they are read below.
    dest.writeTypedList(mAnswers);
    dest.writeParcelable(mTooltip, flags);
  }

  protected OnRampQuestion(Parcel in) {
    mTitle = in.readString();
    mAnswers = in.createTypedArrayList(OnRampAnswer.CREATOR);
    mTooltip = in.readParcelable(OnRampTooltip.class.getClassLoader());
  }

  public static final Creator<OnRampQuestion> CREATOR =
      new Creator<OnRampQuestion>() {
        @Override public OnRampQuestion createFromParcel(Parcel in) {
          return new OnRampQuestion(in);
        }

        @Override public OnRampQuestion[] newArray(int size) {
          return new OnRampQuestion[size];
        }
      };
}
