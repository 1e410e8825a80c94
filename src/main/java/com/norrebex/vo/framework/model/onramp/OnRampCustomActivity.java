/*
 * Holds a class name and flat parameters taken from an answer's JSON and turns them into an
 * explicit Intent for that class, with the parameters as extras. It travels inside its owning
 * answer's Parcel.
 */
package com.norrebex.vo.framework.model.onramp;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRampCustomActivity implements Parcelable {

  String mClassName;
  HashMap<String, Object> mCustomParams = new HashMap<>();

  protected OnRampCustomActivity(Parcel in) {
    mClassName = in.readString();
    mCustomParams =
        in.readHashMap(new HashMap<String, Object>().getClass().getClassLoader());
  }

  /**
   * Both custom_viewcontroller and custom_params are required; values are kept as org.json returns
   * them, so nested objects or arrays are stored too.
   */
  public OnRampCustomActivity(JSONObject jsonObject) throws JSONException {
    mClassName = jsonObject.getString("custom_viewcontroller");
    JSONObject jsonCustomParams = jsonObject.getJSONObject("custom_params");
    Iterator<String> iterator = jsonCustomParams.keys();
    if (jsonCustomParams != null) {
      while (iterator.hasNext()) {
        String key = iterator.next();
        mCustomParams.put(key, jsonCustomParams.get(key));
      }
    }
  }

  /**
   * Returns null when the class cannot be loaded or anything else throws. Strings, Numbers and
   * Booleans become extras and other value types are dropped; every Number is converted to long,
   * so 1.5 arrives as the long extra 1.
   */
  public Intent getIntent(Context packageContext) {
    Intent intent = null;
    try {
      intent = new Intent(packageContext, Class.forName(mClassName));

      for (String key : mCustomParams.keySet()) {
        Object value = mCustomParams.get(key);
        if (value instanceof String) {
          intent.putExtra(key, (String) value);
        } else if (value instanceof Number) {
          intent.putExtra(key, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
          intent.putExtra(key, (Boolean) value);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      intent = null;
    }

    return intent;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mClassName);
    dest.writeMap(mCustomParams);
  }

  public static final Creator<OnRampCustomActivity> CREATOR =
      new Creator<OnRampCustomActivity>() {
        @Override public OnRampCustomActivity createFromParcel(Parcel in) {
          return new OnRampCustomActivity(in);
        }

        @Override public OnRampCustomActivity[] newArray(int size) {
          return new OnRampCustomActivity[size];
        }
      };
}
