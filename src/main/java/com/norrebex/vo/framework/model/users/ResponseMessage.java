package com.norrebex.vo.framework.model.users;

/**
 * The "message" text a delete call answers with.
 */
public class ResponseMessage {

  private String message;

  public ResponseMessage() {
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
