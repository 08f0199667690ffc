/*
 * Pairs a numeric id with a display name for one customer group entry of a lookup list. Both stay
 * null until set through the setters.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Customer group as offered in the customer group lookup.
 */
public class JSContactGroup implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer id;
  private String groupNm;

  public Integer getId() {
    return this.id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getGroupNm() {
    return this.groupNm;
  }

  public void setGroupNm(String groupNm) {
    this.groupNm = groupNm;
  }
}
