/*
 * Wraps one list of proposed slots; the list is null until the setter runs.
 */
package com.norrebex.vo.framework.model.users;

import java.util.ArrayList;

/**
 * The appointment slots a shop proposes, in server order.
 */
public class AppointmentProposalSlots {

  private ArrayList<AppointmentProposalSlot> appointmentProposalSlots;

  public AppointmentProposalSlots() {
  }

  public ArrayList<AppointmentProposalSlot> getAppointmentProposalSlots() {
    return appointmentProposalSlots;
  }

  /**
   * Keeps the caller's list itself, so later edits to that list show here.
   */
  public void setAppointmentProposalSlots(ArrayList<AppointmentProposalSlot> appointmentProposalSlots) {
    this.appointmentProposalSlots = appointmentProposalSlots;
  }
}
