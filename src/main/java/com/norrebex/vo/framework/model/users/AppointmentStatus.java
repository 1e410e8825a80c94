package com.norrebex.vo.framework.model.users;

/**
 * Appointment state of a service request: a short status code (e.g. "VS", "VT", "SC") and its
 * description.
 */
public class AppointmentStatus {

  private String status;
  private String description;

  public AppointmentStatus() {
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
