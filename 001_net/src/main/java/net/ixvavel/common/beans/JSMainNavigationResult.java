/*
 * Carries the navigation data for the client: two ordered menu lists that grow one entry at a time
 * through the add methods, a permission map, a default menu name and a reload flag. The lists
 * exist from construction and have no setters. The map, the name and the flag stay null until
 * their setters are called.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Navigation of the POS web client: two menu lists, the default menu and the user's permissions. */
public class JSMainNavigationResult implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Both lists are created with the object, so the add methods never meet null. The getters return
   * the live lists, so changes made through them show in this result.
   */
  private ArrayList<JSNavigationMenuEntry> firstMenuList = new ArrayList<JSNavigationMenuEntry>();
  private ArrayList<JSNavigationMenuEntry> secondMenuList = new ArrayList<JSNavigationMenuEntry>();
  /**
   * A LinkedHashMap, so iterating the permissions follows the order in which they were put in.
   */
  private LinkedHashMap<String, Integer> availablePermissions;
  private String defaultMenu;
  /**
   * A Boolean rather than a boolean, so it stays null unless set.
   */
  private Boolean reload;

  public ArrayList<JSNavigationMenuEntry> getFirstMenuList() {
    return firstMenuList;
  }

  public void addFirstMenuList(JSNavigationMenuEntry entry) {
    firstMenuList.add(entry);
  }

  public ArrayList<JSNavigationMenuEntry> getSecondMenuList() {
    return secondMenuList;
  }

  public void addSecondMenuList(JSNavigationMenuEntry entry) {
    secondMenuList.add(entry);
  }

  public LinkedHashMap<String, Integer> getAvailablePermissions() {
    return availablePermissions;
  }

  public void setAvailablePermissions(LinkedHashMap<String, Integer> availablePermissions) {
    this.availablePermissions = availablePermissions;
  }

  public String getDefaultMenu() {
    return defaultMenu;
  }

  public void setDefaultMenu(String defaultMenu) {
    this.defaultMenu = defaultMenu;
  }

  public Boolean getReload() {
    return reload;
  }

  public void setReload(Boolean reload) {
    this.reload = reload;
  }

}
