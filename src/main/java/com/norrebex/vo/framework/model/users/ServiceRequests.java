package com.norrebex.vo.framework.model.users;

import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.ArrayList;

/**
 * This class is the wrapper that parses the content of service requests
 */
public class ServiceRequests {

  /**
   * Wrapper for the parsed list of service request responses. The list is null until set.
   */
  private ArrayList<ServiceRequestResponse> serviceRequests;

  public ArrayList<ServiceRequestResponse> getServiceRequests() {
    return serviceRequests;
  }

  public void setServiceRequests(ArrayList<ServiceRequestResponse> serviceRequests) {
    this.serviceRequests = serviceRequests;
  }
}
