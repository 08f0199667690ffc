/*
 * Holds one group entry scoped to a single point of sale of a tenant, as a TRow, linking a group
 * name to a point-of-sale code. All three fields are used by isEqual, copy and getKey.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This stands for a permission on point of sale base
 */
public class GroupPointsOfSale extends TRow {
  
  private static final long serialVersionUID = 1L;
  
  
  private Integer tenantNo;  
  private String  groupNm;
  private String  posCd;
  

  public Integer getTenantNo() {
    return this.tenantNo;
  }
  
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }
  

  /**
   * the group's name
   */
  public String getGroupNm() {
    return this.groupNm;
  }
  
  public void setGroupNm(String groupNm) {
    this.groupNm = groupNm;
  }
  

  public String getPosCd() {
    return this.posCd;
  }


  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }


  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Compares tenant, group name and point-of-sale code and returns false on the first mismatch; a
   * null c throws a NullPointerException.
   */
  public boolean isEqual(GroupPointsOfSale c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupNm(), c.getGroupNm())) {
      return false;
    }
    if(!Utils.equals(this.getPosCd(), c.getPosCd())) {
      return false;
    }
    return true;
  }

  /**
   * Writes every field of source into target; this is neither read nor changed unless it is passed
   * as target.
   */
  public void copy(GroupPointsOfSale target, GroupPointsOfSale source) {
    target.setTenantNo(source.getTenantNo());
    target.setGroupNm(source.getGroupNm());
    target.setPosCd(source.getPosCd());
  
  }
  
  
  /**
   * The key has the form tenant;group;posCd, built from the getKeyMember result of each field.
   */
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getGroupNm());
    key += ";" + this.getKeyMember(this.getPosCd());
    return key;
  }
  
}
