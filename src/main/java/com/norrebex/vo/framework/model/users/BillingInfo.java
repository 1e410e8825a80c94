package com.norrebex.vo.framework.model.users;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing address sent when updating billing info; the request-side twin of BillingInfoResponse,
 * with the same keys.
 */
public class BillingInfo {
  public String address_1;
  public String address_2;
  public String city;
  public String state;
  public String zipcode;

  public BillingInfo() {
  }

  /**
   * Null fields are left out of the body.
   */
  public String toJSONString() throws JSONException {
    JSONObject object = new JSONObject();
    object.putOpt("address_1", address_1);
    object.putOpt("address_2", address_2);
    object.putOpt("city", city);
    object.putOpt("state", state);
    object.putOpt("zipcode", zipcode);
    return object.toString();
  }
}
