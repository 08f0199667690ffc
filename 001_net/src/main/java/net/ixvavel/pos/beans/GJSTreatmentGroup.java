/*
 * Holds the five fields of a TreatmentGroup in a Serializable bean and copies them both ways.
 * toJsTreatmentGroup makes a new bean, setTreatmentGroupValues overwrites this one, and
 * toTreatmentGroup builds a new TreatmentGroup. getKey joins tenant, posCd and group id into one
 * string. The last two methods have empty bodies, as the bean holds no Double fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.TreatmentGroup;

import java.io.Serializable;
import java.text.ParseException;

public class GJSTreatmentGroup implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer      tenantNo;
  private String       posCd;
  private Integer      treatmentGroupId;
  private String       treatmentGroupNm;
  private Boolean      active;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getTreatmentGroupId() {
    return treatmentGroupId;
  }

  public void setTreatmentGroupId(Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  public String getTreatmentGroupNm() {
    return treatmentGroupNm;
  }

  public void setTreatmentGroupNm(String treatmentGroupNm) {
    this.treatmentGroupNm = treatmentGroupNm;
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  /**
   * Tenant 2, posCd "P1" and group 4 give "2;P1;4". A null part appears as "null".
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentGroupId();
    return key;
  }

  /**
   * A null group throws NullPointerException.
   */
  public static GJSTreatmentGroup toJsTreatmentGroup(TreatmentGroup group) {
    GJSTreatmentGroup ret = new GJSTreatmentGroup();
    ret.setTenantNo(group.getTenantNo());
    ret.setPosCd(group.getPosCd());
    ret.setTreatmentGroupId(group.getTreatmentGroupId());
    ret.setTreatmentGroupNm(group.getTreatmentGroupNm());
    ret.setActive(group.getActive());
    return ret;
  }
  
  /**
   * Replaces all five fields, copying nulls as they are.
   */
  public void setTreatmentGroupValues(TreatmentGroup group) {
    this.setTenantNo(group.getTenantNo());
    this.setPosCd(group.getPosCd());
    this.setTreatmentGroupId(group.getTreatmentGroupId());
    this.setTreatmentGroupNm(group.getTreatmentGroupNm());
    this.setActive(group.getActive());
  }

  public TreatmentGroup toTreatmentGroup() {
    TreatmentGroup ret = new TreatmentGroup();
    ret.setTenantNo(this.getTenantNo());
    ret.setPosCd(this.getPosCd());
    ret.setTreatmentGroupId(this.getTreatmentGroupId());
    ret.setTreatmentGroupNm(this.getTreatmentGroupNm());
    ret.setActive(this.getActive());
    return ret;
  }
  
  /**
   * Has no body, since there is nothing numeric to format. stringToDouble below is empty as well.
   */
  public void doubleToString() {
    
  }

  public void stringToDouble() throws ParseException {
    
  }
}
