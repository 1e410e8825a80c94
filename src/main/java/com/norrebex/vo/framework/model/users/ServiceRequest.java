/*
 * Collects what a user asks for when requesting vehicle service, sends it to the server as a JSON
 * string and can look up the coordinates of its zip code. toJSONString adds only the fields that
 * hold values. For a maintenance request it stops after the mileage interval and leaves out the
 * vehicle, time, amenities and services. getLocation geocodes the zip code and caches the result
 * once it succeeds. The Parcelable form carries only the id, the services list and the zip code,
 * which writeToParcel and the Parcel constructor handle in matching order.
 */
package com.norrebex.vo.framework.model.users;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequest implements Parcelable {

  /**
   * Chooses the JSON shape in toJSONString, and a null type is handled the same as ServiceRequest.
   */
  private ServiceRequestType type;
  public static enum ServiceRequestType {ServiceRequest, MaintenanceRequest};
  private String maintenanceInterval;
  /**
   * Starts false rather than null, including for objects rebuilt from a Parcel, since field
   * initializers run before that constructor's body.
   */
  private Boolean isManualEstimate = false;
  private Number id;
  private String notes;
  private String requested_at;
  private ArrayList<String> requested_amenities;
  private String urgency;
  private String urgency_description;
  private String reason;
  private String reason_description;
  /**
   * requested_services is what toJSONString sends under the services key, while services is what
   * the Parcel form carries, and neither is copied into the other.
   */
  private ArrayList<RequestedService> requested_services;
  private ArrayList<Service> services;
  private Number vehicleId;
  private String zipcode;

  public ServiceRequest() {
  }

  public Number getId() {
    return id;
  }

  public void setId(Number id) {
    this.id = id;
  }

  public String getNotes() {
    return notes;
  }
  
  public Boolean getIsManualEstimate() {
    return isManualEstimate;
  }
  
  public void setIsManualEstimate(Boolean isManualEstimate) {
    this.isManualEstimate = isManualEstimate;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getRequested_at() {
    return requested_at;
  }

  public void setRequested_at(String requested_at) {
    this.requested_at = requested_at;
  }

  public ArrayList<String> getRequested_amenities() {
    return requested_amenities;
  }

  public void setRequested_amenities(ArrayList<String> requested_amenities) {
    this.requested_amenities = requested_amenities;
  }

  public String getUrgency() {
    return urgency;
  }

  public void setUrgency(String urgency) {
    this.urgency = urgency;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getReason_description() {
    return reason_description;
  }

  public void setReason_description(String reason_description) {
    this.reason_description = reason_description;
  }

  public ArrayList<RequestedService> getRequested_services() {
    return requested_services;
  }

  public void setRequested_services(ArrayList<RequestedService> requested_services) {
    this.requested_services = requested_services;
  }

  public Number getVehicleId() {
    return vehicleId;
  }

  public void setVehicleId(Number number) {
    this.vehicleId = number;
  }

  public String getUrgency_description() { return urgency_description; }

  public void setUrgency_description(String urgencyDescription) { this.urgency_description = urgencyDescription; }

  public ArrayList<Service> getServices() {
    return services;
  }

  public void setServices(ArrayList<Service> services) {
    this.services = services;
  }



  /**
   * Geocoded position of the zip code, filled on the first successful getLocation call and reused
   * after that. It is not part of the Parcel form.
   */
  private Location mLocation;

  public ServiceRequestType getType() {
    return type;
  }

  public void setType(ServiceRequestType type) {
    this.type = type;
  }

  public String getMaintenanceInterval() {
    return maintenanceInterval;
  }

  public void setMaintenanceInterval(String maintenanceInterval) {
    this.maintenanceInterval = maintenanceInterval;
  }

  public String getZipcode() {
    return zipcode;
  }

  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }
  public Location getLocation(Context context) {
    if (mLocation != null) {
      return mLocation;
    }

    // without a cached location or a zip code there is nothing to geocode
    if (TextUtils.isEmpty(zipcode)) {
      return null;
    }

    // The lookup string is the zip code plus the country, so "12345" becomes "12345, United
    // States", and at most one match is requested.
    String theZipCode = zipcode + ", United States";
    Geocoder coder = new Geocoder(context, Locale.getDefault());
    // Any failure is caught and returns null without caching, including a geocoder error or an
    // empty result list at get(0), so the next call tries again.
    try {
      List<Address> addressList = coder.getFromLocationName(theZipCode, 1);
      Location location = new Location("");
      location.setLongitude(addressList.get(0).getLongitude());
      location.setLatitude(addressList.get(0).getLatitude());
      mLocation = location;
      return mLocation;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }
  @Override
  public String toString() {
    return "ServiceRequest [id = " + id + ", notes = " + notes + ", requested_at = " + requested_at + ", requested_amenities = " + requested_amenities + ", urgency = " + urgency + ", reason = " + reason + ", reason_description = " + reason_description + ", requested_services = " + requested_services + ", vehicleId = "
        + vehicleId + "]";
  }


  /**
   * Each string field is added only when StringUtil.isEmpty reports it non-empty, so blank values
   * never appear as keys.
   */
  public String toJSONString() throws Exception {
    JSONObject json = new JSONObject();
    if (!StringUtil.isEmpty(urgency_description)) {
      json.put("urgency_description", urgency_description);
    }
    if (!StringUtil.isEmpty(urgency)) {
      json.put("urgency", urgency);
    }
    if (!StringUtil.isEmpty(notes)) {
      json.put("notes", notes);
    }
    if (!StringUtil.isEmpty(reason)) {
      json.put("reason", reason);
    }
    if (!StringUtil.isEmpty(reason_description)) {
      json.put("reason_description", reason_description);
    }
    if (!StringUtil.isEmpty(zipcode)) {
      json.put("zipcode", zipcode);
    }

    // A maintenance request returns here with just the shared fields plus mileage_interval. A null
    // interval adds no key, because org.json removes a key that is put with a null value.
    if (getType() == ServiceRequestType.MaintenanceRequest) {
      json.put("mileage_interval", getMaintenanceInterval());
      return json.toString();
    }

    if (vehicleId != null) {
      json.put("vehicle_id", vehicleId);
    }
    if (!StringUtil.isEmpty(requested_at)) {
      json.put("requested_at", requested_at);
    }
    if (requested_amenities != null && requested_amenities.size() > 0) {
      JSONArray amenitiesArray = new JSONArray();
      for (int i = 0; i < requested_amenities.size(); i++) {
        amenitiesArray.put(requested_amenities.get(i));

      }
      json.put("requested_amenities", amenitiesArray);
    }

    // Each requested service contributes its own toJSON object, and these are collected under the
    // key services. An empty or null list leaves the key out.
    if (requested_services != null && requested_services.size() > 0) {
      JSONArray requestedServicesArray = new JSONArray();
      for (int i = 0; i < requested_services.size(); i++) {
        requestedServicesArray.put(requested_services.get(i).toJSON());

      }
      json.put("services", requestedServicesArray);
    }
    return json.toString();

  }

  /* (non-Javadoc)
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ServiceRequest> CREATOR = new Parcelable.Creator<ServiceRequest>() {
    public ServiceRequest createFromParcel(Parcel in) {
      return new ServiceRequest(in);
    }

    @Override
    public ServiceRequest[] newArray(int size) {
      return new ServiceRequest[size];
    }
  };


  /**
   * Reads the id, services and zip code in the same order writeToParcel writes them, and all other
   * fields keep their initial values.
   */
  protected ServiceRequest(Parcel in) {
    id = in.readLong();
    // readArrayList needs a class loader that can find Service so that the list's elements can be
    // rebuilt.
    services = in.readArrayList(Service.class.getClassLoader());
    zipcode = in.readString();
  }

  /* (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // id must be set before parcelling, since its long value is written without a check. A
    // fractional id is truncated to a long.
    dest.writeLong(id.longValue());
    dest.writeList(services);
    dest.writeString(zipcode);
  }
}
