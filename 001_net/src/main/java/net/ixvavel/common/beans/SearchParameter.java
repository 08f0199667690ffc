package net.ixvavel.common.beans;

import java.io.Serializable;

/** Search parameters sent with a load request. */
public class SearchParameter implements Serializable {

  /**
   * No fields, so an instance is written as an empty JSON object.
   */
  private static final long serialVersionUID = 1L;

}
