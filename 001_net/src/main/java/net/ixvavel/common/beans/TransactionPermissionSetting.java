package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.List;

/** Permissions and conditions a transaction of a page needs, and its class name. */
public class TransactionPermissionSetting implements Serializable {

  private static final long serialVersionUID = 1L;

  private String transactionClassNm;
  private List<String> permissions;
  private List<String> conditions;

  public String getTransactionClassNm() {
    return transactionClassNm;
  }

  public List<String> getPermissions() {
    return permissions;
  }

  public List<String> getConditions() {
    return conditions;
  }

}
