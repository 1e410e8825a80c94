package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.ArrayList;

/**
 * A custom estimate fetched by token: the services it covers and the vehicle it was asked for.
 */
public class CustomEstimate {
    public ArrayList<Service> services = new ArrayList<Service>();
    public Vehicle vehicle;

    public CustomEstimate() {
    }
}
