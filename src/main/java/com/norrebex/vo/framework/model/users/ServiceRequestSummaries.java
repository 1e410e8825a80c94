/*
 * Wraps a list of ServiceRequestSummary items behind one getter and setter, and the list stays
 * null until it is set.
 */
package com.norrebex.vo.framework.model.users;

import java.util.ArrayList;

public class ServiceRequestSummaries {

  private ArrayList<ServiceRequestSummary> serviceRequestSummaries;

  public ArrayList<ServiceRequestSummary> getServiceRequestSummaries() {
    return serviceRequestSummaries;
  }

  public void setServiceRequestSummaries(ArrayList<ServiceRequestSummary> serviceRequestSummaries) {
    this.serviceRequestSummaries = serviceRequestSummaries;
  }
}
