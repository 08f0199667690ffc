package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;

/**
 * One closure row per tenant, point of sale and closure day; the key is built from those three
 * fields only.
 */
public class PosDayClosure extends TRow {

  private static final long serialVersionUID = 1L;
  /**
   * Values stored in status; the order OPEN, VALIDATE, CLOSED matches their numbers 1 to 3.
   */
  public static final int OPEN = 1;
  public static final int VALIDATE = 2;
  public static final int CLOSED = 3;
  private Integer tenantNo;
  private String posCd;
  /**
   * Part of the key, so the whole Date including any time portion enters getKey; two Dates on the
   * same calendar day but with different times give different keys.
   */
  private Date closureDay;
  private Date closureChangeTs;
  private Integer employeeNo;
  private String employeeNm;
  /**
   * Boxed Integer compared against OPEN, VALIDATE or CLOSED; null is possible and matches none of
   * them.
   */
  private Integer status;
  /**
   * Compared in isEqual like any other field, so a row differing only in updateCnt is not equal.
   */
  private Long updateCnt;

  public PosDayClosure() {
    super();
  }

  /**
   * Gets the value of tenantNo
   *
   * @return the value of tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * Sets the value of tenantNo
   *
   * @param argTenantNo
   *          Value to assign to this.tenantNo
   */
  public void setTenantNo(Integer argTenantNo) {
    this.tenantNo = argTenantNo;
  }

  /**
   * Gets the value of posCd
   *
   * @return the value of posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * Sets the value of posCd
   *
   * @param argPosCd
   *          Value to assign to this.posCd
   */
  public void setPosCd(String argPosCd) {
    this.posCd = argPosCd;
  }

  /**
   * Gets the value of closureDay
   *
   * @return the value of closureDay
   */
  public Date getClosureDay() {
    return this.closureDay;
  }

  /**
   * Sets the value of closureDay
   *
   * @param argClosureDay
   *          Value to assign to this.closureDay
   */
  public void setClosureDay(Date argClosureDay) {
    this.closureDay = argClosureDay;
  }

  /**
   * Gets the value of closureChangeTs
   *
   * @return the value of closureChangeTs
   */
  public Date getClosureChangeTs() {
    return this.closureChangeTs;
  }

  /**
   * Sets the value of closureChangeTs
   *
   * @param argClosureChangeTs
   *          Value to assign to this.closureChangeTs
   */
  public void setClosureChangeTs(Date argClosureChangeTs) {
    this.closureChangeTs = argClosureChangeTs;
  }

  /**
   * Gets the value of employeeNo
   *
   * @return the value of employeeNo
   */
  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  /**
   * Sets the value of employeeNo
   *
   * @param argEmployeeNo
   *          Value to assign to this.employeeNo
   */
  public void setEmployeeNo(Integer argEmployeeNo) {
    this.employeeNo = argEmployeeNo;
  }

  /**
   * Gets the value of employeeNm
   *
   * @return the value of employeeNm
   */
  public String getEmployeeNm() {
    return this.employeeNm;
  }

  /**
   * Sets the value of employeeNm
   *
   * @param argEmployeeNm
   *          Value to assign to this.employeeNm
   */
  public void setEmployeeNm(String argEmployeeNm) {
    this.employeeNm = argEmployeeNm;
  }

  /**
   * Gets the value of status
   *
   * @return the value of status
   */
  public Integer getStatus() {
    return this.status;
  }

  /**
   * Sets the value of status
   *
   * @param argStatus
   *          Value to assign to this.status
   */
  public void setStatus(Integer argStatus) {
    this.status = argStatus;
  }

  /**
   * Gets the value of updateCnt
   *
   * @return the value of updateCnt
   */
  public Long getUpdateCnt() {
    return this.updateCnt;
  }

  /**
   * Sets the value of updateCnt
   *
   * @param argUpdateCnt
   *          Value to assign to this.updateCnt
   */
  public void setUpdateCnt(Long argUpdateCnt) {
    this.updateCnt = argUpdateCnt;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosDayClosure verglichen. Alle anderen
   * Felder in einem TRow-Objekt werden ignoriert.
   * 
   * @param _posDayClosure
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosDayClosure _posDayClosure) {
    // Throws NullPointerException when the argument is null; all eight fields including status and
    // updateCnt must match.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posDayClosure.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posDayClosure.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getClosureDay(), _posDayClosure.getClosureDay())) {
      return false;
    }

    // closureChangeTs is compared in full, so a changed timestamp alone makes two rows unequal.
    if (!net.taldatec.util.Utils.equals(this.getClosureChangeTs(), _posDayClosure.getClosureChangeTs())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEmployeeNo(), _posDayClosure.getEmployeeNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEmployeeNm(), _posDayClosure.getEmployeeNm())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getStatus(), _posDayClosure.getStatus())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getUpdateCnt(), _posDayClosure.getUpdateCnt())) {
      return false;
    }

    return true;

  }

  /**
   * kopiert gleichnamige bzw. gleichartige INSTANCE-Variablen
   * 
   * @param _this
   * @param _that
   */
  public void copy(PosDayClosure _this, PosDayClosure _that) {

    // Date values are assigned as references, so _this and _that share the same Date objects
    // afterwards.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setClosureDay(_that.getClosureDay());
    _this.setClosureChangeTs(_that.getClosureChangeTs());
    _this.setEmployeeNo(_that.getEmployeeNo());
    _this.setEmployeeNm(_that.getEmployeeNm());
    _this.setStatus(_that.getStatus());
    _this.setUpdateCnt(_that.getUpdateCnt());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Yields tenantNo;posCd;closureDay with getKeyMember applied to each part; changing the order
    // or separator changes every key.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    ret += ";";
    ret += this.getKeyMember(this.getClosureDay());

    return ret;
  }

}
