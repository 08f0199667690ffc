/*
 * An untyped answer: data may hold any object, and the Boolean and Integer fields stay null until
 * set. A null error is therefore a separate state from false.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/** Answer of a load/read transaction: the data, or error, message code and text. */
public class JSResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private Object data;
  private Boolean error;
  private String errorMessage;
  private String messageCd;
  /**
   * Only this untyped answer has a context value; the generic counterpart declares no such field.
   */
  private Integer context;

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public Boolean getError() {
    return error;
  }

  public void setError(Boolean error) {
    this.error = error;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getMessageCd() {
    return messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

  public Integer getContext() {
    return context;
  }

  public void setContext(Integer context) {
    this.context = context;
  }

}
