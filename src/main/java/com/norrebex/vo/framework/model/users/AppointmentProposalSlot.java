package com.norrebex.vo.framework.model.users;

import org.parceler.Parcel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One appointment slot a shop proposes: the day ("yyyy-MM-dd"), a time-of-day title such as
 * "9am", the server key sent back when claiming it, and the proposed drop-off time. Parceler
 * wraps lists of these in ServiceBookingTransaction.
 */
@Parcel
public class AppointmentProposalSlot {

  /**
   * The same pattern AppointmentProposalSlotJSONMapper uses to parse "day".
   */
  static final String DAY_PATTERN = "yyyy-MM-dd";

  String day;
  String key;
  Date proposedTime;
  String slot_title;
  Number slotNumber;
  Date actualDayDate;

  public AppointmentProposalSlot() {
  }

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public Date getProposedTime() {
    return proposedTime;
  }

  public void setProposedTime(Date proposedTime) {
    this.proposedTime = proposedTime;
  }

  public String getSlot_title() {
    return slot_title;
  }

  public void setSlot_title(String slot_title) {
    this.slot_title = slot_title;
  }

  public Number getSlotNumber() {
    return slotNumber;
  }

  public void setSlotNumber(Number slotNumber) {
    this.slotNumber = slotNumber;
  }

  public Date getActualDayDate() {
    return actualDayDate;
  }

  public void setActualDayDate(Date actualDayDate) {
    this.actualDayDate = actualDayDate;
  }

  /**
   * Short day label, e.g. "Mon 3", used as the picker's date entry and as part of the slot
   * lookup key. A day that does not parse throws.
   */
  public String getFormattedDate() throws ParseException {
    Date date = new SimpleDateFormat(DAY_PATTERN, Locale.US).parse(getDay());
    return new SimpleDateFormat("EEE d", Locale.US).format(date);
  }

  /**
   * One-line summary for the totals screen, e.g. "Mon, Mar 3 at 9am". Falls back to the raw day
   * when it cannot be parsed.
   */
  public String getCondensedDateFormat() {
    Date date = dayDate();
    String dayText = date != null ? new SimpleDateFormat("EEE, MMM d", Locale.US).format(date) : day;
    return slot_title != null ? dayText + " at " + slot_title : dayText;
  }

  /**
   * The appointment day written into the booked screen's "[date]" text, e.g. "Monday, March 3".
   * Falls back to the raw day when it cannot be parsed.
   */
  public String getServiceBookedDateFormat() {
    Date date = dayDate();
    return date != null ? new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(date) : day;
  }

  /**
   * True when the proposed drop-off time falls before the start of the appointment day, i.e. the
   * car is left with the shop the day before.
   */
  public boolean isEarlyDropoff() {
    Date date = dayDate();
    return proposedTime != null && date != null && proposedTime.before(date);
  }

  /**
   * The parsed day: actualDayDate when the mapper set it, otherwise parsed from day; null when
   * neither is usable.
   */
  private Date dayDate() {
    if (actualDayDate != null) {
      return actualDayDate;
    }
    try {
      return new SimpleDateFormat(DAY_PATTERN, Locale.US).parse(day);
    } catch (Exception e) {
      return null;
    }
  }
}
