/*
 * Wraps a list of ProposedAppointment slots and can return it sorted by the slots' natural
 * ordering.
 */
package com.norrebex.vo.framework.model.users;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class represents multiple appointments to schedule
 */
public class ProposedAppointments {

  private ArrayList<ProposedAppointment> appointmentSlots;

  public ArrayList<ProposedAppointment> getAppointmentSlots() {
    return appointmentSlots;
  }

  public void setAppointmentSlots(ArrayList<ProposedAppointment> appointmentSlots) {
    this.appointmentSlots = appointmentSlots;
  }

  public ArrayList<ProposedAppointment> getSortedAppointmentSlots() {
    // Sorts the stored list in place, so later getAppointmentSlots calls see the sorted order too.
    // The list must be set before this is called.
    Collections.sort(appointmentSlots);
    
    return appointmentSlots;
  }
}
