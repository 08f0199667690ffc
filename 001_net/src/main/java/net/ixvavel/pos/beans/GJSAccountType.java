/*
 * Moves account type records both ways between the AccountType domain type and this bean.
 * toJsAccountType builds a bean from a domain object, setAccountTypeValues refills an existing
 * bean, and toAccountType goes back to a new AccountType. Every field of this bean is also a key
 * part.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.AccountType;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring AccountType field by field (Gson writes the fields).
 */
public class GJSAccountType implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String acctTypeCd;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getAcctTypeCd() {
    return acctTypeCd;
  }

  public void setAcctTypeCd(String acctTypeCd) {
    this.acctTypeCd = acctTypeCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: 1, 2, 3 and "T1" give "1;2;3;T1".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getAcctTypeCd();
    return key;
  }

  /**
   * Goes through setAccountTypeValues, which calls in.getTenantNo() first, so a null argument ends
   * in a NullPointerException.
   */
  public static GJSAccountType toJsAccountType(AccountType in) {
    GJSAccountType out = new GJSAccountType();
    out.setAccountTypeValues(in);
    return out;
  }

  /**
   * Overwrites all four fields, null values from in included, so nothing from the bean's earlier
   * state survives.
   */
  public void setAccountTypeValues(AccountType in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setAcctTypeCd(in.getAcctTypeCd());
  }

  public AccountType toAccountType() {
    AccountType out = new AccountType();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setAcctTypeCd(getAcctTypeCd());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
