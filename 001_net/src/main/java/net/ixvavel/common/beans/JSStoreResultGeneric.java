/*
 * A typed store answer: like the untyped one, but the stored object and the data share the type
 * parameter T. It has neither the action nor the okayable field.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/** {@link JSStoreResult} with typed data and stored object (read back by GsonUtils with their class). */
public class JSStoreResultGeneric<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  private Boolean stored;
  /**
   * Both fields use the same T, so a result cannot hold a stored object and data of different
   * classes. When it is read back from JSON, both are rebuilt with the one class supplied.
   */
  private T storedObject;
  private T data;
  private Boolean error;
  private String errorMessage;
  private String messageCd;

  public Boolean getStored() {
    return stored;
  }

  public void setStored(Boolean stored) {
    this.stored = stored;
  }

  public T getStoredObject() {
    return storedObject;
  }

  public void setStoredObject(T storedObject) {
    this.storedObject = storedObject;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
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

}
