/*
 * Holds one note tied to a transaction, with a type, free text and a repInsertCnt, as a TRow
 * subclass. getKey repeats the four parts of EcashTransaction's key in the same order and appends
 * ecashTransactionNoteId. Notes of one transaction therefore share a key prefix and differ only in
 * the last part. isEqual and copy run over all eight fields, while noteType, noteTxt and
 * repInsertCnt stay out of the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * ecash_transaction_note
 */

public class EcashTransactionNote extends TRow {
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer ecashTransactionId;
  /**
   * This is the fifth key part. Two notes for the same transaction need different values here, or
   * their keys coincide.
   */
  private Integer ecashTransactionNoteId;
  private Integer noteType;
  private String noteTxt;
  /**
   * This field is compared in isEqual and copied by copy but is not part of the key. A row whose
   * count changes therefore keeps its key.
   */
  private Long repInsertCnt;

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
   * liefert note_type
   */
  public Integer getNoteType() {
    return this.noteType;
  }

  /**
   * setzt note_type
   */
  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  /**
   * liefert note_txt
   */
  public String getNoteTxt() {
    return this.noteTxt;
  }

  /**
   * setzt note_txt
   */
  public void setNoteTxt(String noteTxt) {
    this.noteTxt = noteTxt;
  }

  /**
   * liefert rep_insert_cnt
   */
  public Long getRepInsertCnt() {
    return this.repInsertCnt;
  }

  /**
   * setzt rep_insert_cnt
   */
  public void setRepInsertCnt(Long repInsertCnt) {
    this.repInsertCnt = repInsertCnt;
  }

  /**
   * Relies on super.clone alone. Every field here is an Integer, String or Long, whose instances
   * cannot be changed, so sharing them with the clone leaves the two rows independent.
   */
  public Object clone() throws CloneNotSupportedException {
    final EcashTransactionNote cln = (EcashTransactionNote)super.clone();

    return cln;
  }

  /**
   * Checks the eight fields in declaration order through Utils.equals and stops at the first
   * mismatch. Calling it with null throws NullPointerException on the first getter.
   */
  public boolean isEqual(final EcashTransactionNote toCompare) {
    if (!Utils.equals(this.getTenantNo(), toCompare.getTenantNo())) { return false; }
    if (!Utils.equals(this.getPosCd(), toCompare.getPosCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalCd(), toCompare.getEcashTerminalCd())) { return false; }
    if (!Utils.equals(this.getEcashTransactionId(), toCompare.getEcashTransactionId())) { return false; }
    if (!Utils.equals(this.getEcashTransactionNoteId(), toCompare.getEcashTransactionNoteId())) { return false; }
    if (!Utils.equals(this.getNoteType(), toCompare.getNoteType())) { return false; }
    if (!Utils.equals(this.getNoteTxt(), toCompare.getNoteTxt())) { return false; }
    if (!Utils.equals(this.getRepInsertCnt(), toCompare.getRepInsertCnt())) { return false; }
    return true;
  }

  /**
   * Copies all eight fields from from into to and ignores this, so it can be called on any
   * instance; to and from must not be null.
   */
  public void copy(EcashTransactionNote to, EcashTransactionNote from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setEcashTerminalCd(from.getEcashTerminalCd());
    to.setEcashTransactionId(from.getEcashTransactionId());
    to.setEcashTransactionNoteId(from.getEcashTransactionNoteId());
    to.setNoteType(from.getNoteType());
    to.setNoteTxt(from.getNoteTxt());
    to.setRepInsertCnt(from.getRepInsertCnt());
  }

  /**
   * Builds five parts in the order
   * tenantNo;posCd;ecashTerminalCd;ecashTransactionId;ecashTransactionNoteId. The text up to the
   * fourth semicolon matches EcashTransaction.getKey for the same four values. For example, notes
   * 1 and 2 of one transaction differ only after that semicolon.
   */
  public String getKey() {
    String keyStr = "";
    keyStr += this.getKeyMember(this.getTenantNo());
    keyStr += ";"  + this.getKeyMember(this.getPosCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTerminalCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionId());
    keyStr += ";"  + this.getKeyMember(this.getEcashTransactionNoteId());
    return keyStr;
  }
}
