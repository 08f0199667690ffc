package net.ixvavel.common.beans;

import java.io.Serializable;

/** Base of the *Response beans: error flag and a message code for the client. */
public class JsResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Both stay null until set; subclasses add their payload beside these two fields.
   */
  private Boolean error;
  private String messageCd;

  public Boolean getError() {
    return error;
  }

  public void setError(Boolean error) {
    this.error = error;
  }

  public String getMessageCd() {
    return messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

}
