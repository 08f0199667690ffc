/*
 * Permission requirements for a page, its transactions and its screens. The class has getters
 * only, so none of its own methods fill the fields, and each stays null until set from outside
 * them.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Permissions a page needs: for the page itself, per transaction and per screen. */
public class PermissionSetting implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<String> pagePermissions;
  /**
   * Keyed by string name: one map links transactions to their settings, the other links screens to
   * theirs.
   */
  private Map<String, TransactionPermissionSetting> transactionPermissions;
  private Map<String, SceenPermissionSetting> sceenPermissions;

  public List<String> getPagePermissions() {
    return pagePermissions;
  }

  public Map<String, TransactionPermissionSetting> getTransactionPermissions() {
    return transactionPermissions;
  }

  public Map<String, SceenPermissionSetting> getSceenPermissions() {
    return sceenPermissions;
  }

}
