/*
 * Holds one text line of an e-cash transaction note as a serializable bean whose eight fields
 * match EcashTransactionNoteLine. Six of those fields form the getKey string. For the same values,
 * its first three parts equal GJSEcashTerminal.getKey, so lines of one terminal share that prefix.
 * toEcashTransactionNoteLine copies every field into a new domain object. The conversion hooks are
 * empty, because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EcashTransactionNoteLine field by field (Gson writes the fields).
 */
public class GJSEcashTransactionNoteLine implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The six fields from tenantNo to ecashTransactionNoteLineNo are the key parts; only
   * lineDecoration and lineTxt lie outside the key.
   */
  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer ecashTransactionId;
  private Integer ecashTransactionNoteId;
  private Integer ecashTransactionNoteLineNo;
  /**
   * lineDecoration and lineTxt are not parsed or checked here; they are carried across exactly as
   * set.
   */
  private String lineDecoration;
  private String lineTxt;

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

  public String getEcashTerminalCd() {
    return ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  public Integer getEcashTransactionId() {
    return ecashTransactionId;
  }

  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  public Integer getEcashTransactionNoteId() {
    return ecashTransactionNoteId;
  }

  public void setEcashTransactionNoteId(Integer ecashTransactionNoteId) {
    this.ecashTransactionNoteId = ecashTransactionNoteId;
  }

  public Integer getEcashTransactionNoteLineNo() {
    return ecashTransactionNoteLineNo;
  }

  public void setEcashTransactionNoteLineNo(Integer ecashTransactionNoteLineNo) {
    this.ecashTransactionNoteLineNo = ecashTransactionNoteLineNo;
  }

  public String getLineDecoration() {
    return lineDecoration;
  }

  public void setLineDecoration(String lineDecoration) {
    this.lineDecoration = lineDecoration;
  }

  public String getLineTxt() {
    return lineTxt;
  }

  public void setLineTxt(String lineTxt) {
    this.lineTxt = lineTxt;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 1, posCd "P01", ecashTerminalCd "T1", ecashTransactionId 500,
    // ecashTransactionNoteId 2 and ecashTransactionNoteLineNo 7 give "1;P01;T1;500;2;7"; a null
    // part appears as "null".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getEcashTerminalCd();
    key += ";" + getEcashTransactionId();
    key += ";" + getEcashTransactionNoteId();
    key += ";" + getEcashTransactionNoteLineNo();
    return key;
  }

  /**
   * Builds a fresh EcashTransactionNoteLine on each call and leaves this bean unchanged; no value
   * is converted or defaulted.
   */
  public EcashTransactionNoteLine toEcashTransactionNoteLine() {
    EcashTransactionNoteLine out = new EcashTransactionNoteLine();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setEcashTerminalCd(getEcashTerminalCd());
    out.setEcashTransactionId(getEcashTransactionId());
    out.setEcashTransactionNoteId(getEcashTransactionNoteId());
    out.setEcashTransactionNoteLineNo(getEcashTransactionNoteLineNo());
    out.setLineDecoration(getLineDecoration());
    out.setLineTxt(getLineTxt());
    return out;
  }

  public void doubleToString() {
  }

  /**
   * Declares ParseException like the converting beans in this package, though its empty body never
   * throws; callers still have to handle the checked exception.
   */
  public void stringToDouble() throws ParseException {
  }

}
