package net.ixvavel.common.beans;

import java.io.Serializable;

/** Search parameters sent with a load request (no member is read in the tree). */
public class SearchParameter implements Serializable {

  private static final long serialVersionUID = 1L;

}
