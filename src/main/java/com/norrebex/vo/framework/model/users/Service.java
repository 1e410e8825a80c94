package com.norrebex.vo.framework.model.users;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service attached to a service request, as the server describes it. Parcelable because
 * ServiceRequest writes its services list into a Parcel.
 */
public class Service implements Parcelable {

  private Number id;
  private String notes;
  private String name;
  private String categoryName;

  /**
   * Arguments in the order id, notes, name, category name; every one may be null.
   */
  public Service(Number id, String notes, String name, String categoryName) {
    this.id = id;
    this.notes = notes;
    this.name = name;
    this.categoryName = categoryName;
  }

  public Number getId() {
    return id;
  }

  public String getNotes() {
    return notes;
  }

  public String getName() {
    return name;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order is the wire format and must match the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.id);
    dest.writeString(this.notes);
    dest.writeString(this.name);
    dest.writeString(this.categoryName);
  }

  protected Service(Parcel in) {
    this.id = (Number) in.readSerializable();
    this.notes = in.readString();
    this.name = in.readString();
    this.categoryName = in.readString();
  }

  public static final Creator<Service> CREATOR = new Creator<Service>() {
    @Override
    public Service createFromParcel(Parcel source) {
      return new Service(source);
    }

    @Override
    public Service[] newArray(int size) {
      return new Service[size];
    }
  };
}
