/*
 * Holds one service request as listed for the user, with its status codes, appointment and
 * settlement times, counts and vehicle. The status predicates turn the raw status strings into
 * yes-or-no answers, and the date helpers parse the stored timestamps with one shared pattern.
 * compareTo orders summaries by id, with the highest first. The predicates assume the status
 * strings they read are set.
 */
package com.norrebex.vo.framework.model.users;

import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements raw Comparable, so compareTo accepts any Object and casts it, and passing anything
 * but a summary throws ClassCastException.
 */
public class ServiceRequestSummary implements Comparable {

  private String zipcode;
  private Number id;
  private String standardizedStatus;
  private ArrayList<String> requested_services;
  private String requested_at;
  private String appointment_at;
  private String settledAt;
  private String appointment_status;
  private Number offers_count;
  private Vehicle owned_vehicle;
  /**
   * This is a plain boolean, so it reads false until it is set.
   */
  private boolean reviewed;
  private Number mileage;
  private Number unread_messages;
  private Number message_count;
  private String service_provider_name;
  private String total_price_at_booking;
  private boolean hidden_on_web;
  private String vehicle_maintenance_service_request_name;
  private Number accepted_thread_id;
  /**
   * Starts as an empty list, so the getter returns a list rather than null until a setter replaces
   * it.
   */
  private ArrayList<Number> active_thread_ids = new ArrayList<Number>();
  /**
   * Parses ISO-style timestamps with milliseconds, where Z expects a numeric zone offset such as
   * -0700. Both formats are shared by every instance and use the default locale and time zone.
   */
  static final SimpleDateFormat existingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  private static final SimpleDateFormat newDayFormat = new SimpleDateFormat("EEEEEE MMM dd h:mm a");

  public String getSettledAt() {
    return settledAt;
  }

  public void setSettledAt(String settledAt) {
    this.settledAt = settledAt;
  }

  public Number getId() {
    return id;
  }

  public void setId(Number id) {
    this.id = id;
  }

  public String getStandardizedStatus() {
    return standardizedStatus;
  }

  public void setStandardizedStatus(String standardizedStatus) {
    this.standardizedStatus = standardizedStatus;
  }

  public ArrayList<String> getRequested_services() {
    return requested_services;
  }

  public void setRequested_services(ArrayList<String> requested_services) {
    this.requested_services = requested_services;
  }

  public String getRequested_at() {
    return requested_at;
  }

  public void setRequested_at(String requested_at) {
    this.requested_at = requested_at;
  }

  public String getAppointment_at() {
    return appointment_at;
  }

  public void setAppointment_at(String appointment_at) {
    this.appointment_at = appointment_at;
  }

  public String getAppointment_status() {
    return appointment_status;
  }

  public void setAppointment_status(String appointment_status) {
    this.appointment_status = appointment_status;
  }

  public Number getOffers_count() {
    return offers_count;
  }

  public void setOffers_count(Number offers_count) {
    this.offers_count = offers_count;
  }

  public Vehicle getOwned_vehicle() {
    return owned_vehicle;
  }

  public void setOwned_vehicle(Vehicle owned_vehicle) {
    this.owned_vehicle = owned_vehicle;
  }

  public boolean isReviewed() {
    return reviewed;
  }

  public void setReviewed(boolean reviewed) {
    this.reviewed = reviewed;
  }

  public Number getMileage() {
    return mileage;
  }

  public void setMileage(Number mileage) {
    this.mileage = mileage;
  }

  public Number getUnread_messages() {
    return unread_messages;
  }

  public void setUnread_messages(Number unread_messages) {
    this.unread_messages = unread_messages;
  }

  public Number getMessage_count() {
    return message_count;
  }

  public void setMessage_count(Number message_count) {
    this.message_count = message_count;
  }

  public String getService_provider_name() {
    return service_provider_name;
  }

  public void setService_provider_name(String service_provider_name) {
    this.service_provider_name = service_provider_name;
  }

  public String getTotal_price_at_booking() {
    return total_price_at_booking;
  }

  public void setTotal_price_at_booking(String total_price_at_booking) {
    this.total_price_at_booking = total_price_at_booking;
  }

  public boolean isHidden_on_web() {
    return hidden_on_web;
  }

  public void setHidden_on_web(boolean hidden_on_web) {
    this.hidden_on_web = hidden_on_web;
  }

  public String getVehicle_maintenance_service_request_name() { return vehicle_maintenance_service_request_name; }

  public void setVehicle_maintenance_service_request_name(String vehicle_maintenance_service_request_name) { this.vehicle_maintenance_service_request_name = vehicle_maintenance_service_request_name;
  }

  public Number getAcceptedThreadId() {
    return accepted_thread_id;
  }

  public void setAcceptedThreadId(Number acceptedThreadId) {
    this.accepted_thread_id = acceptedThreadId;
  }

  public ArrayList<Number> getActiveThreadIds() {
    return active_thread_ids;
  }

  public void setActiveThreadIds(ArrayList<Number> active_thread_ids) {
    this.active_thread_ids = active_thread_ids;
  }

  /**
   * True only for a settled request that has not been reviewed. standardizedStatus must be
   * non-null, and the match ignores case.
   */
  public boolean isStatusCompleted() {
    return standardizedStatus.equalsIgnoreCase("settled") && !isReviewed();
  }

  /**
   * True when the appointment code is SC, in any case, and the request is not settled. Both status
   * strings must be set.
   */
  public boolean isStatusConfirmed() {
    return appointment_status.equalsIgnoreCase("SC") && !standardizedStatus.equalsIgnoreCase("settled");
  }

  /**
   * Applies the same test as isOpenForOffers.
   */
  public boolean isStatusPendingOpenRequest() {
    return standardizedStatus.equalsIgnoreCase("open_for_offers");
  }

  public boolean isStatusExpired() {
    return standardizedStatus.equalsIgnoreCase("expired");
  }

  public boolean isStatusPendingConfirmation() {
    return standardizedStatus.equalsIgnoreCase("accepted");
  }

  /**
   * True for the appointment codes VT or VS, with case ignored. appointment_status must be set.
   */
  public boolean needsScheduling() {
    return (appointment_status.equalsIgnoreCase("VT") || appointment_status.equalsIgnoreCase("VS"));
  }

  @Override
  public String toString() {
    return "ServiceRequest [id = " + id + "]";
  }

  /**
   * Subtracts this id from the other's, which gives descending order. With ids 5 and 9 and this
   * being 5, the result is 9 - 5 = 4, so 9 sorts first. Ids are compared as ints and must be set.
   */
  @Override
  public int compareTo(Object another) {
    return ((ServiceRequestSummary) another).getId().intValue() - getId().intValue();
  }

  public boolean isOpenForOffers() {
    return standardizedStatus.equalsIgnoreCase("open_for_offers");
  }

  /**
   * Get the Date (appointment_at) of the SRS in a pretty format: Friday Sep 05 3:30 AM
   *
   * @return the formatted date
   * @throws ParseException
   */
  public String getFormattedDate() throws ParseException {
    // Parses appointment_at with existingFormat and reformats it with the day pattern. A malformed
    // string raises ParseException to the caller rather than returning null.
    Date date = existingFormat.parse(getAppointment_at());
    return newDayFormat.format(date);
  }

  /**
   * Returns null when parsing fails for any reason, including an unset appointment_at, instead of
   * throwing as getFormattedDate does.
   */
  public Date getAppointmentDate() {
    try {
      return existingFormat.parse(getAppointment_at());
    } catch (Exception e) {

    }
    return null;
  }

  /**
   * Does the same parse as getAppointmentDate, applied to settledAt, and returns null for a
   * missing or malformed value.
   */
  public Date getSettledAtDate() {
    try {
      return existingFormat.parse(getSettledAt());
    } catch (Exception e) {

    }
    return null;
  }

  public String getZipcode() {
    return zipcode;
  }

  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }
}
