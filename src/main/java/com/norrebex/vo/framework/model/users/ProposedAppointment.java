package com.norrebex.vo.framework.model.users;

import java.util.Date;

/**
 * One appointment time a shop offers back after the user's picks did not work: the day
 * ("MM-dd-yy"), a display label, and the slot key and hour echoed when claiming it. Ordered by
 * actualDate.
 */
public class ProposedAppointment implements Comparable<ProposedAppointment> {

  private String day;
  private String time;
  private String slot_key;
  private String hour;
  private Date actualDate;

  public ProposedAppointment() {
  }

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

  /**
   * The display label (the "text" key).
   */
  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getSlot_key() {
    return slot_key;
  }

  public void setSlot_key(String slot_key) {
    this.slot_key = slot_key;
  }

  public String getHour() {
    return hour;
  }

  public void setHour(String hour) {
    this.hour = hour;
  }

  public Date getActualDate() {
    return actualDate;
  }

  public void setActualDate(Date actualDate) {
    this.actualDate = actualDate;
  }

  /**
   * Earlier days first; appointments without a date sort last.
   */
  @Override
  public int compareTo(ProposedAppointment other) {
    if (actualDate == null) {
      return other.actualDate == null ? 0 : 1;
    }
    if (other.actualDate == null) {
      return -1;
    }
    return actualDate.compareTo(other.actualDate);
  }
}
