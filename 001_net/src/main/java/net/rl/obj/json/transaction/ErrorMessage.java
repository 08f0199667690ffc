/*
 * A bean with one field, message, sent as the JSON error answer; an unset message stays null.
 */
package net.rl.obj.json.transaction;

import java.io.Serializable;

/** Error answer of a JSON request: {"message":"..."}. */
public class ErrorMessage implements Serializable {

  private static final long serialVersionUID = 1L;

  private String message;

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
