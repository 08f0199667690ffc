/*
 * Removes a list of items from one item condition group, with one cache-table delete per item
 * code. Each bean is built from the group code and the company, department, market and tenant
 * numbers of this transaction, plus one item code. All deletes therefore share every key part but
 * the item.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.ItemConditionGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TDeleteItemConditionGroupMembers extends Transaction {

  private String            itemConditionGroupCd;
  private Integer           companyNo;
  private Integer           departmentNo;
  private Integer           tenantNo;
  private Integer           marketNo;
  /**
   * Item codes to remove; an empty vector deletes nothing, and a repeated code causes repeated
   * delete calls.
   */
  private Vector<String>    itemCds;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Only itemCds and itemConditionGroupCd are required; companyNo, departmentNo, marketNo and
    // tenantNo are copied unchecked, null included.
    if (this.itemCds == null)
      throw new TransactException(14, "no itemCds");
    if (this.itemConditionGroupCd == null)
      throw new TransactException(14, "no itemConditionGroupCd");

    // A new bean is built for each item. For example, group G with items 100 and 200 yields
    // deletes (G, 100) then (G, 200) in vector order. An exception stops the loop with the earlier
    // deletes already issued.
    for (final String itemCd: this.itemCds) {
      final ItemConditionGroupMember icgm = new ItemConditionGroupMember();
      icgm.setCompanyNo(this.companyNo);
      icgm.setDepartmentNo(this.departmentNo);
      icgm.setItemCd(itemCd);
      icgm.setItemConditionGroupCd(this.itemConditionGroupCd);
      icgm.setMarketNo(this.marketNo);
      icgm.setTenantNo(this.tenantNo);

      cache.getCacheTable(ItemConditionGroupMember.class.getName()).delete(connection, icgm);
    }

    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  /**
   * @return the itemConditionGroupCd
   */
  public String getItemConditionGroupCd() {
    return this.itemConditionGroupCd;
  }

  /**
   * @param itemConditionGroupCd the itemConditionGroupCd to set
   */
  public void setItemConditionGroupCd(String itemConditionGroupCd) {
    this.itemConditionGroupCd = itemConditionGroupCd;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * @return the departmentNo
   */
  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  /**
   * @param departmentNo the departmentNo to set
   */
  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return the marketNo
   */
  public Integer getMarketNo() {
    return this.marketNo;
  }

  /**
   * @param marketNo the marketNo to set
   */
  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

  /**
   * @return the itemCds
   */
  public Vector<String> getItemCds() {
    return this.itemCds;
  }

  /**
   * @param itemCds the itemCds to set
   */
  public void setItemCds(Vector<String> itemCds) {
    this.itemCds = itemCds;
  }

}
