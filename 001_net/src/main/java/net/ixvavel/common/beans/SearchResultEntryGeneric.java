package net.ixvavel.common.beans;

import java.io.Serializable;

/** Typed counterpart of {@link SearchResultEntry}; only its unique id is used so far. */
public class SearchResultEntryGeneric<T> implements Serializable {

  /**
   * The type parameter T is used by no field; only uniqueId is carried.
   */
  private static final long serialVersionUID = 1L;

  private String uniqueId;

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

}
