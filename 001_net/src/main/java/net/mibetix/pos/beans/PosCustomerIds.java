/*
 * Holds seven independent Long counters, one each for contacts, customer groups, customer master
 * data, contracts, contract conditions, customer roles and supplier roles. Each counter is read
 * and written through a plain getter and setter pair with no logic or validation in between.
 * Because the class is Serializable, an instance can be passed or stored as a whole.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class PosCustomerIds implements Serializable {
  

  /**
   * The fixed version id keeps serialized instances readable after recompiling, as long as the
   * field layout stays compatible.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Every counter is a boxed Long that stays null until its setter runs, so callers must check for
   * null before unboxing or doing arithmetic on it.
   */
  private Long contactsUpdateCnt;
  private Long customerGroupsUpdateCnt;
  private Long customerMasterUpdateCnt;
  private Long customerContractsUpdateCnt;
  private Long customerContractConditionsUpdateCnt;
  private Long customerRolesUpdateCnt;
  private Long supplierRolesUpdateCnt;

  public Long getContactsUpdateCnt() {
    return contactsUpdateCnt;
  }

  public void setContactsUpdateCnt(Long contactsUpdateCnt) {
    this.contactsUpdateCnt = contactsUpdateCnt;
  }

  public Long getCustomerGroupsUpdateCnt() {
    return customerGroupsUpdateCnt;
  }

  public void setCustomerGroupsUpdateCnt(Long customerGroupsUpdateCnt) {
    this.customerGroupsUpdateCnt = customerGroupsUpdateCnt;
  }

  public Long getCustomerMasterUpdateCnt() {
    return customerMasterUpdateCnt;
  }

  public void setCustomerMasterUpdateCnt(Long customerMasterUpdateCnt) {
    this.customerMasterUpdateCnt = customerMasterUpdateCnt;
  }

  public Long getCustomerContractsUpdateCnt() {
    return customerContractsUpdateCnt;
  }

  public void setCustomerContractsUpdateCnt(Long customerContractsUpdateCnt) {
    this.customerContractsUpdateCnt = customerContractsUpdateCnt;
  }

  public Long getCustomerRolesUpdateCnt() {
    return customerRolesUpdateCnt;
  }

  public void setCustomerRolesUpdateCnt(Long customerRolesUpdateCnt) {
    this.customerRolesUpdateCnt = customerRolesUpdateCnt;
  }

  @Override
  public String toString() {
    // Builds one line of text from the counter values, and an unset counter prints as null.
    return "PosCustomerIds [contactsUpdateCnt=" + contactsUpdateCnt + ", customerGroupsUpdateCnt=" + customerGroupsUpdateCnt
        + ", customerMasterUpdateCnt=" + customerMasterUpdateCnt + ", customerContractsUpdateCnt=" + customerContractsUpdateCnt
        + ", customerRolesUpdateCnt=" + customerRolesUpdateCnt + ", supplierRolesUpdateCnt=" + supplierRolesUpdateCnt + "]";
  }



  public Long getCustomerContractConditionsUpdateCnt() {
    return customerContractConditionsUpdateCnt;
  }

  public void setCustomerContractConditionsUpdateCnt(Long customerContractConditionsUpdateCnt) {
    this.customerContractConditionsUpdateCnt = customerContractConditionsUpdateCnt;
  }



  public Long getSupplierRolesUpdateCnt() {
    return supplierRolesUpdateCnt;
  }

  public void setSupplierRolesUpdateCnt(Long supplierRolesUpdateCnt) {
    this.supplierRolesUpdateCnt = supplierRolesUpdateCnt;
  }
  
  
}
