/*
 * Models one answer in the on-ramp questionnaire, built from JSON or restored from a Parcel. Its
 * NextAction says whether the flow finishes, continues to a follow-up OnRampQuestion, or opens an
 * OnRampCustomActivity, and it may carry service ids and a text popup. One JSON constructor reads
 * the entry object, whose first_question names an entry in its questions map; the other reads an
 * answer inside a question, whose next_key names such an entry. Through OnRampQuestion and
 * fromJsonArray the parsing recurses over that shared map, so the whole reachable tree is built at
 * once.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnRampAnswer implements Parcelable {

  public enum NextAction {
    Finish,
    Continue,
    Custom,
  }

  String mTitle = null;
  String mIconName = null;
  OnRampQuestion mNextQuestion = null;
  List<Long> mServiceIds = new ArrayList<>();
  NextAction mNextAction = null;
  OnRampPopup mPopup = null;
  OnRampCustomActivity mCustomActivity = null;
  // Order in which the current answer belongs
  long mOrder = 0;

  /**
   * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts and
   * corrupts every later field.
   */
  protected OnRampAnswer(Parcel in) {
    mTitle = in.readString();
    mIconName = in.readString();
    mNextQuestion = in.readParcelable(OnRampQuestion.class.getClassLoader());
    mServiceIds =
        in.readArrayList(new ArrayList<Long>().getClass().getClassLoader());
    mNextAction = OnRampAnswer.NextAction.valueOf(in.readString());
    mPopup = in.readParcelable(OnRampPopup.class.getClassLoader());
    mCustomActivity = in.readParcelable(
        OnRampCustomActivity.class.getClassLoader());
    mOrder = in.readLong();
  }

  /**
   * Builds the entry answer from a top-level object; unlike the other constructor it reads icon
   * and order_id but never service_ids or popup_question.
   */
  public OnRampAnswer(JSONObject jsonObject) throws JSONException {

    mTitle = jsonObject.optString("text");
    mIconName = jsonObject.has("icon") ? jsonObject.getString("icon") : null;
    mOrder = jsonObject.optLong("order_id");

    // custom_viewcontroller wins over first_question: an object with both yields Custom, yet the
    // if below still builds mNextQuestion.
    mNextAction = jsonObject.has("custom_viewcontroller")
        ? NextAction.Custom
        : (jsonObject.has("first_question")
            ? NextAction.Continue
            : OnRampAnswer.NextAction.Finish);

    if (mNextAction == NextAction.Custom) {
      mCustomActivity = new OnRampCustomActivity(jsonObject);
    }

    // first_question holds a key into the questions map, not the question itself; getJSONObject
    // throws JSONException if questions or that key is absent.
    if (jsonObject.has("first_question")) {
      String firstQuestion = jsonObject.getString("first_question");
      JSONObject questionsJsonObject = jsonObject.getJSONObject("questions");
      JSONObject nextQuestionJSONObject = questionsJsonObject.getJSONObject(
          firstQuestion);
      mNextQuestion =
          new OnRampQuestion(nextQuestionJSONObject, questionsJsonObject);
    }
  }

  public OnRampAnswer(JSONObject jsonObject, JSONObject questionsJsonObject)
      throws JSONException {

    mTitle = jsonObject.optString("text");

    // service_ids is one comma-separated string, so "12, 7,3" splits into 12, 7 and 3; a
    // non-numeric piece makes Long.valueOf throw NumberFormatException rather than JSONException.
    if (jsonObject.has("service_ids")) {
      String[] serviceIdsArrayString =
          jsonObject.getString("service_ids").split(",\\s*");
      for (int i = 0; i < serviceIdsArrayString.length; i++) {
        String serviceIdString = serviceIdsArrayString[i];
        mServiceIds.add(Long.valueOf(serviceIdString));
      }
    }

    // next_key is required; "finish" and "custom" are reserved, and any other value is treated as
    // a key into questionsJsonObject, so a misspelt key fails at getJSONObject.
    String nextKey = jsonObject.getString("next_key");

    mNextAction = nextKey.equals("finish")
        ? NextAction.Finish
        : (nextKey.equals("custom") ? NextAction.Custom : NextAction.Continue);

    if (mNextAction == NextAction.Custom) {
      mCustomActivity = new OnRampCustomActivity(jsonObject);
    }

    if (mNextAction == NextAction.Continue) {
      JSONObject nextQuestionJSONObject =
          questionsJsonObject.getJSONObject(nextKey);
      mNextQuestion =
          new OnRampQuestion(nextQuestionJSONObject, questionsJsonObject);
    }

    if (jsonObject.has("popup_question")) {
      mPopup = new OnRampPopup(OnRampPopup.Type.Text,
          jsonObject.getString("popup_question"));
    }
  }

  /**
   * Parses elements in array order; one malformed answer aborts the whole list with its exception.
   */
  static List<OnRampAnswer> fromJsonArray(JSONArray jsonArray,
      JSONObject questionJSONObjects) throws JSONException {
    ArrayList<OnRampAnswer> answers = new ArrayList<OnRampAnswer>();
    for (int i = 0; i < jsonArray.length(); i++) {
      answers.add(new OnRampAnswer(jsonArray.getJSONObject(i),
          questionJSONObjects));
    }

    return answers;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getIconName() {
    return mIconName;
  }

  public OnRampQuestion getNextQuestion() {
    return mNextQuestion;
  }

  public List<Long> getServiceIds() {
    return mServiceIds;
  }

  public NextAction getNextAction() {
    return mNextAction;
  }

  public OnRampPopup getPopup() {
    return mPopup;
  }

  public OnRampCustomActivity getCustomActivity() {
    return mCustomActivity;
  }

  public boolean hasPopup() {
    return mPopup != null;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mTitle);
    dest.writeString(mIconName);
    dest.writeParcelable(mNextQuestion, flags);
    dest.writeList(mServiceIds);
    // Stored by name so the Parcel constructor can restore it with valueOf.
    dest.writeString(mNextAction.name());
    dest.writeParcelable(mPopup, flags);
    dest.writeParcelable(mCustomActivity, flags);
    dest.writeLong(mOrder);
  }

  public static final Creator<OnRampAnswer> CREATOR =
      new Creator<OnRampAnswer>() {
        @Override public OnRampAnswer createFromParcel(Parcel in) {
          return new OnRampAnswer(in);
        }

        @Override public OnRampAnswer[] newArray(int size) {
          return new OnRampAnswer[size];
        }
      };
}
