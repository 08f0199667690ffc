/*
 * Carries the logged-in employee's permission map and drawer data to the client. The setters store
 * the given collections as they are and the getters return those same instances, so a change made
 * through either is seen by every holder.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Permissions and drawers of the logged-in employee; defaultDrawer is the session drawer.
 */
public class JSEmployeePermissions implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * LinkedHashMap keeps entries in insertion order when iterated, so the order the caller builds
   * is the order read back.
   */
  private LinkedHashMap<String, Integer> permissions;
  private Vector<Integer> drawerList;
  /**
   * A drawer map kept next to the plain drawerList; nothing here keeps the two in step or checks
   * that defaultDrawer is among them.
   */
  private LinkedHashMap<Integer, Integer> drawers;
  private Integer defaultDrawer;

  public LinkedHashMap<String, Integer> getPermissions() {
    return this.permissions;
  }

  public void setPermissions(LinkedHashMap<String, Integer> permissions) {
    this.permissions = permissions;
  }

  public Vector<Integer> getDrawerList() {
    return this.drawerList;
  }

  public void setDrawerList(Vector<Integer> drawerList) {
    this.drawerList = drawerList;
  }

  public LinkedHashMap<Integer, Integer> getDrawers() {
    return this.drawers;
  }

  public void setDrawers(LinkedHashMap<Integer, Integer> drawers) {
    this.drawers = drawers;
  }

  public Integer getDefaultDrawer() {
    return this.defaultDrawer;
  }

  public void setDefaultDrawer(Integer defaultDrawer) {
    this.defaultDrawer = defaultDrawer;
  }
}
