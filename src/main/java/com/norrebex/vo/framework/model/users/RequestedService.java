/*
 * Describes one service within a request, built from a ServiceModel or filled by setters. It
 * serializes to a JSON object for sending and to an Android Parcel for passing between components.
 * toJSON sends only the notes, the service id and any interviews, while the Parcel form carries
 * every field. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norrebex.vo.framework.model.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.framework.model.services.ServiceModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the details of a service requested
 */
public class RequestedService implements Parcelable {

  /**
   * The fields are package-private, so classes in this package can read and set them directly
   * without the accessors.
   */
  Number service_id;
  Number id;
  String mServiceName;
  String updated_at;
  Number vehicle_maintenance_service_request_id;
  String destroyed_at;
  String created_at;
  Number service_request_id;
  List<Interview> interviews;
  String notes;

  public Number getService_id() {
    return service_id;
  }

  public void setService_id(Number service_id) {
    this.service_id = service_id;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public List<Interview> getInterviews() {
    return interviews;
  }

  public void setInterviews(List<Interview> interviews) {
    this.interviews = interviews;
  }

  /**
   * Copies only the id and name of the given service, and every other field starts null.
   */
  public RequestedService(ServiceModel service) {
    service_id = service.getId();
    mServiceName = service.getName();
  }

  public String getServiceName() {
    return mServiceName;
  }

  public void setServiceName(String serviceName) {
    this.mServiceName = serviceName;
  }

  /**
   * Builds a JSON object with the keys notes and service, and adds an interview key only when at
   * least one interview exists, where each entry is that Interview's own toJSON result. org.json
   * drops a key whose value is null, so a null notes or service id leaves that key out.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject serviceJsonObject = new JSONObject();
    serviceJsonObject.put("notes", notes);
    serviceJsonObject.put("service", service_id);
    if (interviews != null && interviews.size() > 0) {
      JSONArray interviewArray = new JSONArray();
      for (int i = 0; i < interviews.size(); i++) {
        interviewArray.put(interviews.get(i).toJSON());
      }
      serviceJsonObject.put("interview", interviewArray);
    }
    return serviceJsonObject;
  }

  public Number getId() {
    return id;
  }

  public void setId(Number id) {
    this.id = id;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }

  public Number getVehicle_maintenance_service_request_id() {
    return vehicle_maintenance_service_request_id;
  }

  public void setVehicle_maintenance_service_request_id(Number vehicle_maintenance_service_request_id) {
    this.vehicle_maintenance_service_request_id = vehicle_maintenance_service_request_id;
  }

  public String getDestroyed_at() {
    return destroyed_at;
  }

  public void setDestroyed_at(String destroyed_at) {
    this.destroyed_at = destroyed_at;
  }

  public String getCreated_at() {
    return created_at;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public Number getService_request_id() {
    return service_request_id;
  }

  public void setService_request_id(Number service_request_id) {
    this.service_request_id = service_request_id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /* (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Number fields go through writeSerializable, which keeps their concrete class and allows
    // null.
    dest.writeSerializable(this.service_id);
    dest.writeSerializable(this.id);
    dest.writeString(this.mServiceName);
    dest.writeString(this.updated_at);
    dest.writeSerializable(this.vehicle_maintenance_service_request_id);
    dest.writeString(this.destroyed_at);
    dest.writeString(this.created_at);
    dest.writeSerializable(this.service_request_id);
    // writeTypedList writes each Interview through its own writeToParcel, and a null list is
    // written as a marker that reads back as null.
    dest.writeTypedList(interviews);
    dest.writeString(this.notes);
  }

  /**
   * Reads the fields in the order writeToParcel writes them, and rebuilds the interviews through
   * Interview.CREATOR.
   */
  protected RequestedService(Parcel in) {
    this.service_id = (Number) in.readSerializable();
    this.id = (Number) in.readSerializable();
    this.mServiceName = in.readString();
    this.updated_at = in.readString();
    this.vehicle_maintenance_service_request_id = (Number) in.readSerializable();
    this.destroyed_at = in.readString();
    this.created_at = in.readString();
    this.service_request_id = (Number) in.readSerializable();
    this.interviews = in.createTypedArrayList(Interview.CREATOR);
    this.notes = in.readString();
  }

  public static final Creator<RequestedService> CREATOR = new Creator<RequestedService>() {
    @Override
    public RequestedService createFromParcel(Parcel source) {
      return new RequestedService(source);
    }

    @Override
    public RequestedService[] newArray(int size) {
      return new RequestedService[size];
    }
  };

  /**
   * Leaves every field null so the object can be filled with setters.
   */
  public RequestedService() {
  }
}
