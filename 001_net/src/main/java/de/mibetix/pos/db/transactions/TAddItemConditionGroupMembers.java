/*
 * For each item code, builds a member key from company, department, item, group code, market and
 * tenant. It looks that key up with a TRead on the same connection and inserts the member only
 * when nothing is found. executeSQL returns null and executeCache does nothing.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.ItemConditionGroupMember;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Adds the listed items to one item condition group, scoped by company, department, market and
 * tenant; items already in the group are kept.
 */
public class TAddItemConditionGroupMembers extends Transaction {

  private String            itemConditionGroupCd;
  private Integer           companyNo;
  private Integer           departmentNo;
  private Integer           tenantNo;
  private Integer           marketNo;
  private Vector<String>    itemCds;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    // Only the item list and the group code are checked; company, department, market and tenant
    // may be null and go into every key as given.
    if (this.itemCds == null)
      throw new TransactException(14, "no itemCds");
    if (this.itemConditionGroupCd == null)
      throw new TransactException(14, "no itemConditionGroupCd");

    // Every item shares the same scope values, so the keys differ only in item code. An empty list
    // inserts nothing, and an item listed twice is inserted once, because the second lookup finds
    // the first insert.
    for (final String itemCd: this.itemCds) {
      final ItemConditionGroupMember icgm = new ItemConditionGroupMember();
      icgm.setCompanyNo(this.companyNo);
      icgm.setDepartmentNo(this.departmentNo);
      icgm.setItemCd(itemCd);
      icgm.setItemConditionGroupCd(this.itemConditionGroupCd);
      icgm.setMarketNo(this.marketNo);
      icgm.setTenantNo(this.tenantNo);

      TRead tr = new TRead();
      tr.setKey(icgm);
      tr.setRow(new ItemConditionGroupMember());
      // The filled row that the read returns is not used; only whether it is null decides the
      // insert.
      if (tr.executeSQL(connection, cache) == null) {
        cache.getCacheTable(ItemConditionGroupMember.class.getName()).insert(connection, icgm, false);
      }
    }

    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public String getItemConditionGroupCd() {
    return this.itemConditionGroupCd;
  }

  public void setItemConditionGroupCd(String itemConditionGroupCd) {
    this.itemConditionGroupCd = itemConditionGroupCd;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getMarketNo() {
    return this.marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

  public Vector<String> getItemCds() {
    return this.itemCds;
  }

  public void setItemCds(Vector<String> itemCds) {
    this.itemCds = itemCds;
  }

}
