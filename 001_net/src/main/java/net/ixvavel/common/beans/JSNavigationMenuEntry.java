/*
 * A plain bean for one navigation menu item: text fields for its id, name, icon, CSS classes and
 * group, plus a keepable flag. Each is read and written through its own accessor pair, with no
 * checks or defaults beyond Java's.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/** A menu entry of the POS web client's navigation. */
public class JSNavigationMenuEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  private String menuEntryId;
  private String displayNm;
  private String icon;
  private String cssClasses;
  private String groupCd;
  /**
   * Unlike the String fields, which stay null until set, this primitive defaults to false.
   */
  private boolean keepable;

  public String getMenuEntryId() {
    return menuEntryId;
  }

  public void setMenuEntryId(String menuEntryId) {
    this.menuEntryId = menuEntryId;
  }

  public String getDisplayNm() {
    return displayNm;
  }

  public void setDisplayNm(String displayNm) {
    this.displayNm = displayNm;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getCssClasses() {
    return cssClasses;
  }

  public void setCssClasses(String cssClasses) {
    this.cssClasses = cssClasses;
  }

  public String getGroupCd() {
    return groupCd;
  }

  public void setGroupCd(String groupCd) {
    this.groupCd = groupCd;
  }

  public boolean isKeepable() {
    return keepable;
  }

  public void setKeepable(boolean keepable) {
    this.keepable = keepable;
  }

}
