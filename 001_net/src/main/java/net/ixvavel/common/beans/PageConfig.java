/*
 * Carries a page's permission requirements in and the outcome of the check back: the settings, the
 * resulting state, a map of transaction names to class names and a list of screen names.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Permission check of a client page: the client sends the required permissions, the answer holds
 * the state and the granted transactions (name to class name) and screens.
 */
public class PageConfig implements Serializable {

  private static final long serialVersionUID = 1L;

  private PermissionSetting permissionSettings;
  private PageConfigStates state;
  /**
   * Created empty with the object. setTransactions can swap in another map, including null, which
   * is why addTransaction rebuilds it when needed.
   */
  private HashMap<String, String> transactions = new HashMap<String, String>();
  private List<String> sceens = new ArrayList<String>();

  public PermissionSetting getPermissionSettings() {
    return permissionSettings;
  }

  public void setPermissionSettings(PermissionSetting permissionSettings) {
    this.permissionSettings = permissionSettings;
  }

  public PageConfigStates getState() {
    return state;
  }

  public void setState(PageConfigStates state) {
    this.state = state;
  }

  public HashMap<String, String> getTransactions() {
    return transactions;
  }

  public void setTransactions(HashMap<String, String> transactions) {
    this.transactions = transactions;
  }

  /**
   * Adding a name that is already present overwrites it, so each transaction name keeps the last
   * class name added.
   */
  public void addTransaction(String name, String classNm) {
    if (transactions == null) {
      transactions = new HashMap<String, String>();
    }
    transactions.put(name, classNm);
  }

  public List<String> getSceens() {
    return sceens;
  }

  /**
   * Screens are kept in call order and duplicates stay. The null check follows the same pattern as
   * addTransaction.
   */
  public void addSceen(String sceen) {
    if (sceens == null) {
      sceens = new ArrayList<String>();
    }
    sceens.add(sceen);
  }

}
