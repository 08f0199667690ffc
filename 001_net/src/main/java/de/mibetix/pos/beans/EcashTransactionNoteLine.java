/*
 * Holds one line of a note as a TRow subclass: a text and a decoration string under a six-part
 * key. The key extends EcashTransactionNote's five parts with ecashTransactionNoteLineNo, so all
 * lines of one note share that prefix and are told apart by the line number alone. isEqual and
 * copy cover all eight fields, the two text fields included, while only the six identifying fields
 * enter getKey. Unlike the note row, this row carries no insert counter.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * ecash_transaction_note_line
 */

public class EcashTransactionNoteLine extends TRow {
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer ecashTransactionId;
  private Integer ecashTransactionNoteId;
  /**
   * This is the line number within a note and the last key part. Nothing in this class checks it
   * for null, order or gaps, so any ordering of lines rests on the values the caller sets.
   */
  private Integer ecashTransactionNoteLineNo;
  /**
   * This is a free-form String kept next to lineTxt. This class neither parses nor checks it, and
   * it plays no part in the key.
   */
  private String lineDecoration;
  private String lineTxt;

  /**
   * liefert tenant_no
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * setzt tenant_no
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * liefert pos_cd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * setzt pos_cd
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * liefert ecash_terminal_cd
   */
  public String getEcashTerminalCd() {
    return this.ecashTerminalCd;
  }

  /**
   * setzt ecash_terminal_cd
   */
  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  /**
   * liefert ecash_transaction_id
   */
  public Integer getEcashTransactionId() {
    return this.ecashTransactionId;
  }

  /**
   * setzt ecash_transaction_id
   */
  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  /**
   * liefert ecash_transaction_note_id
   */
  public Integer getEcashTransactionNoteId() {
    return this.ecashTransactionNoteId;
  }

  /**
   * setzt ecash_transaction_note_id
   */
  public void setEcashTransactionNoteId(Integer ecashTransactionNoteId) {
    this.ecashTransactionNoteId = ecashTransactionNoteId;
  }

  /**
   * liefert ecash_transaction_note_line_no
   */
  public Integer getEcashTransactionNoteLineNo() {
    return this.ecashTransactionNoteLineNo;
  }

  /**
   * setzt ecash_transaction_note_line_no
   */
  public void setEcashTransactionNoteLineNo(Integer ecashTransactionNoteLineNo) {
    this.ecashTransactionNoteLineNo = ecashTransactionNoteLineNo;
  }

  /**
   * liefert line_decoration
   */
  public String getLineDecoration() {
    return this.lineDecoration;
  }

  /**
   * setzt line_decoration
   */
  public void setLineDecoration(String lineDecoration) {
    this.lineDecoration = lineDecoration;
  }

  /**
   * liefert line_txt
   */
  public String getLineTxt() {
    return this.lineTxt;
  }

  /**
   * setzt line_txt
   */
  public void setLineTxt(String lineTxt) {
    this.lineTxt = lineTxt;
  }

  /**
   * Adds nothing to super.clone. Every field is an Integer or a String, so sharing a value with
   * the clone cannot let one row change the other.
   */
  public Object clone() throws CloneNotSupportedException {
    final EcashTransactionNoteLine cln = (EcashTransactionNoteLine)super.clone();

    return cln;
  }

  /**
   * Checks the eight fields in declaration order with Utils.equals, returning false at the first
   * difference. It compares both text fields as well as the key fields, and a null toCompare
   * throws NullPointerException.
   */
  public boolean isEqual(final EcashTransactionNoteLine toCompare) {
    if (!Utils.equals(this.getTenantNo(), toCompare.getTenantNo())) { return false; }
    if (!Utils.equals(this.getPosCd(), toCompare.getPosCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalCd(), toCompare.getEcashTerminalCd())) { return false; }
    if (!Utils.equals(this.getEcashTransactionId(), toCompare.getEcashTransactionId())) { return false; }
    if (!Utils.equals(this.getEcashTransactionNoteId(), toCompare.getEcashTransactionNoteId())) { return false; }
    if (!Utils.equals(this.getEcashTransactionNoteLineNo(), toCompare.getEcashTransactionNoteLineNo())) { return false; }
    if (!Utils.equals(this.getLineDecoration(), toCompare.getLineDecoration())) { return false; }
    if (!Utils.equals(this.getLineTxt(), toCompare.getLineTxt())) { return false; }
    return true;
  }

  /**
   * Writes each of the eight fields of from into to through the setters. This is not used, and
   * both arguments must be non-null.
   */
  public void copy(EcashTransactionNoteLine to, EcashTransactionNoteLine from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setEcashTerminalCd(from.getEcashTerminalCd());
    to.setEcashTransactionId(from.getEcashTransactionId());
    to.setEcashTransactionNoteId(from.getEcashTransactionNoteId());
    to.setEcashTransactionNoteLineNo(from.getEcashTransactionNoteLineNo());
    to.setLineDecoration(from.getLineDecoration());
    to.setLineTxt(from.getLineTxt());
  }

  public String getKey() {
    String keyStr = "";
    keyStr += this.getKeyMember(this.getTenantNo());
    keyStr += ";"  + this.getKeyMember(this.getPosCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTerminalCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionId());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionNoteId());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionNoteLineNo());
    return keyStr;
  }
}
