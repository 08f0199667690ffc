/*
 * Holds one card record and converts it into a Card. getKey identifies it by tenantNo and cardUid
 * only, and toCard copies all five fields into a new object on each call.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Card;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Card field by field (Gson writes the fields).
 */
public class GJSCard implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String cardUid;
  private String cardCd;
  private String conditionCd;
  /**
   * updateCnt is a Long wrapper; toCard passes it on as is, null included, and it takes no part in
   * getKey.
   */
  private Long updateCnt;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getCardUid() {
    return cardUid;
  }

  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }

  public String getCardCd() {
    return cardCd;
  }

  public void setCardCd(String cardCd) {
    this.cardCd = cardCd;
  }

  public String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 3 and cardUid "U1" give "3;U1"; cardCd and conditionCd do not affect the
    // key.
    String key = "";
    key += getTenantNo();
    key += ";" + getCardUid();
    return key;
  }

  public Card toCard() {
    Card out = new Card();
    out.setTenantNo(getTenantNo());
    out.setCardUid(getCardUid());
    out.setCardCd(getCardCd());
    out.setConditionCd(getConditionCd());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
