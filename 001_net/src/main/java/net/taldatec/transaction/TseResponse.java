/*
 * Carries the answer to one signing request as read-only data: every field has a getter and none
 * has a setter, so callers only read what was filled in.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.util.Date;

/**
 * Answer of the TSE to a signing request (filled from its JSON answer by the trust provider).
 */
public class TseResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * An Integer rather than an int, so an absent code reads as null and must be checked before
   * unboxing.
   */
  private Integer code;
  private String tseTransaction;
  /**
   * Like every other field here, these dates stay null until they are filled.
   */
  private Date tseStart;
  private Date tseStop;
  private String tseSerial;
  private String tseSignature;
  private String tseTimeFormat;
  private String tseHashAlg;
  private String tsePublicKey;
  private String posId;
  private Date firstOrder;

  public Integer getCode() {
    return code;
  }

  public String getTseTransaction() {
    return tseTransaction;
  }

  public Date getTseStart() {
    return tseStart;
  }

  public Date getTseStop() {
    return tseStop;
  }

  public String getTseSerial() {
    return tseSerial;
  }

  public String getTseSignature() {
    return tseSignature;
  }

  public String getTseTimeFormat() {
    return tseTimeFormat;
  }

  public String getTseHashAlg() {
    return tseHashAlg;
  }

  public String getTsePublicKey() {
    return tsePublicKey;
  }

  public String getPosId() {
    return posId;
  }

  public Date getFirstOrder() {
    return firstOrder;
  }
}
