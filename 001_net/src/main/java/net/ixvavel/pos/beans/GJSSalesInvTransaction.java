/*
 * Carries a sales transaction record with its three TSE timestamps between its JSON form and a
 * SalesInvTransaction. toSalesInvTransaction copies all six fields into a new target bean. getKey
 * joins tenantNo, posCd and salesInvTransactionId. With no Double fields, the two conversion
 * methods have nothing to convert.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesInvTransaction;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring SalesInvTransaction field by field (Gson writes the fields).
 */
public class GJSSalesInvTransaction implements Serializable {

  /**
   * Fixed stream version id; changing it breaks deserialization of instances written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Long salesInvTransactionId;
  private Date tseFirstOrder;
  private Date tseStart;
  private Date tseStop;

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

  public Long getSalesInvTransactionId() {
    return salesInvTransactionId;
  }

  public void setSalesInvTransactionId(Long salesInvTransactionId) {
    this.salesInvTransactionId = salesInvTransactionId;
  }

  public Date getTseFirstOrder() {
    return tseFirstOrder;
  }

  public void setTseFirstOrder(Date tseFirstOrder) {
    this.tseFirstOrder = tseFirstOrder;
  }

  public Date getTseStart() {
    return tseStart;
  }

  public void setTseStart(Date tseStart) {
    this.tseStart = tseStart;
  }

  public Date getTseStop() {
    return tseStop;
  }

  public void setTseStop(Date tseStop) {
    this.tseStop = tseStop;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 3, posCd "K2" and id 1001L give "3;K2;1001"; the Long prints without a
    // suffix. The timestamps are not part of the key.
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesInvTransactionId();
    return key;
  }

  public SalesInvTransaction toSalesInvTransaction() {
    SalesInvTransaction out = new SalesInvTransaction();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesInvTransactionId(getSalesInvTransactionId());
    out.setTseFirstOrder(getTseFirstOrder());
    out.setTseStart(getTseStart());
    out.setTseStop(getTseStop());
    return out;
  }

  /**
   * This bean has no Double/Desc pairs, so the body is empty and calling it changes nothing.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
