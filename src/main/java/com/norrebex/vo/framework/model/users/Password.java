/*
 * Holds one string value, stored in success1 and exposed through getSuccess and setSuccess.
 */
package com.norrebex.vo.framework.model.users;

public class Password {

  private String success1;

  public String getSuccess() {
    return success1;
  }

  public void setSuccess(String success1) {
    this.success1 = success1;
  }

  @Override
  public String toString() {
    return "Password [success1 " + success1 + "]";
  }
}
