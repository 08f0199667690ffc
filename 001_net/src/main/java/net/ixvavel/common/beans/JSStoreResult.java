/*
 * An answer to a store call. The stored object is kept apart from the separate data field, so one
 * answer can return both. Every field, flags included, is an object type that stays null until
 * set.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/**
 * Answer of a store transaction: whether it was stored, the stored object, the action done, and
 * error / message code; okayable marks a message the user only has to confirm.
 */
public class JSStoreResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private Boolean stored;
  private Object storedObject;
  /**
   * An Integer whose meanings are not defined in this class. It is null until set.
   */
  private Integer action;
  private Object data;
  private Boolean error;
  private String errorMessage;
  private String messageCd;
  /**
   * Only this untyped store answer has this flag; the generic form has neither it nor the action
   * field.
   */
  private Boolean okayable;

  public Boolean getStored() {
    return stored;
  }

  public void setStored(Boolean stored) {
    this.stored = stored;
  }

  public Object getStoredObject() {
    return storedObject;
  }

  public void setStoredObject(Object storedObject) {
    this.storedObject = storedObject;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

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

  public Boolean getOkayable() {
    return okayable;
  }

  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }

}
