/*
 * Carries one note attached to an e-cash transaction for the client, copying field by field to and
 * from an EcashTransactionNote. toJsEcashTransactionNote builds a new bean,
 * setEcashTransactionNoteValues overwrites this one, and toEcashTransactionNote produces a new
 * EcashTransactionNote; each copies the same eight fields. getKey extends the transaction key with
 * the note id. The two conversion hooks have empty bodies.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EcashTransactionNote;

import java.io.Serializable;
import java.text.ParseException;

public class GJSEcashTransactionNote implements Serializable {
    /**
     * Fixed at 1 so Java serialization reads back streams written before fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * tenant_no NUMBER
     */
    private Integer tenantNo;

    /**
     * pos_cd VARCHAR2
     */
    private String posCd;

    /**
     * ecash_terminal_cd VARCHAR
     */
    private String ecashTerminalCd;

    /**
     * ecash_transaction_id
     */
    private Integer ecashTransactionId;

    /**
     * ecash_transaction_note_id NUMBER
     */
    private Integer ecashTransactionNoteId;

    /**
     * note_type NUMBER
     */
    private Integer noteType;

    /**
     * note_txt VARCHAR
     */
    private String noteTxt;

    /**
     * rep_insert_cnt NUMBER
     */
    private Long repInsertCnt;

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public String getEcashTerminalCd() {
        return this.ecashTerminalCd;
    }

    public void setEcashTerminalCd(String ecashTerminalCd) {
        this.ecashTerminalCd = ecashTerminalCd;
    }

    public Integer getEcashTransactionId() {
        return this.ecashTransactionId;
    }

    public void setEcashTransactionId(Integer ecashTransactionId) {
        this.ecashTransactionId = ecashTransactionId;
    }

    public Integer getEcashTransactionNoteId() {
        return this.ecashTransactionNoteId;
    }

    public void setEcashTransactionNoteId(Integer ecashTransactionNoteId) {
        this.ecashTransactionNoteId = ecashTransactionNoteId;
    }

    public Integer getNoteType() {
        return this.noteType;
    }

    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
    }

    public String getNoteTxt() {
        return this.noteTxt;
    }

    public void setNoteTxt(String noteTxt) {
        this.noteTxt = noteTxt;
    }

    public Long getRepInsertCnt() {
        return this.repInsertCnt;
    }

    public void setRepInsertCnt(Long repInsertCnt) {
        this.repInsertCnt = repInsertCnt;
    }

    /**
     * Uses the same four parts as a transaction key plus the note id, e.g. 1, "P1", "T7", 42, 3
     * gives "1;P1;T7;42;3". The first four parts therefore equal GJSEcashTransaction.getKey for
     * the same values. Null parts become the text "null" through string concatenation.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getPosCd();
        key += ";" + getEcashTerminalCd();
        key += ";" + getEcashTransactionId();
        key += ";" + getEcashTransactionNoteId();

        return key;
    }

    /**
     * Copies all eight fields into a new bean; a null argument fails with NullPointerException at
     * the first getter call.
     */
    public static GJSEcashTransactionNote toJsEcashTransactionNote(EcashTransactionNote ecashTransactionNote) {
        GJSEcashTransactionNote jsEcashTransactionNote = new GJSEcashTransactionNote();
        jsEcashTransactionNote.setTenantNo(ecashTransactionNote.getTenantNo());
        jsEcashTransactionNote.setPosCd(ecashTransactionNote.getPosCd());
        jsEcashTransactionNote.setEcashTerminalCd(ecashTransactionNote.getEcashTerminalCd());
        jsEcashTransactionNote.setEcashTransactionId(ecashTransactionNote.getEcashTransactionId());
        jsEcashTransactionNote.setEcashTransactionNoteId(ecashTransactionNote.getEcashTransactionNoteId());
        jsEcashTransactionNote.setNoteType(ecashTransactionNote.getNoteType());
        jsEcashTransactionNote.setNoteTxt(ecashTransactionNote.getNoteTxt());
        jsEcashTransactionNote.setRepInsertCnt(ecashTransactionNote.getRepInsertCnt());
        return jsEcashTransactionNote;
    }

    /**
     * Overwrites every field of this bean, including the four key parts and the note id, so getKey
     * can return a different string after the call.
     */
    public void setEcashTransactionNoteValues(EcashTransactionNote ecashTransactionNote) {
        setTenantNo(ecashTransactionNote.getTenantNo());
        setPosCd(ecashTransactionNote.getPosCd());
        setEcashTerminalCd(ecashTransactionNote.getEcashTerminalCd());
        setEcashTransactionId(ecashTransactionNote.getEcashTransactionId());
        setEcashTransactionNoteId(ecashTransactionNote.getEcashTransactionNoteId());
        setNoteType(ecashTransactionNote.getNoteType());
        setNoteTxt(ecashTransactionNote.getNoteTxt());
        setRepInsertCnt(ecashTransactionNote.getRepInsertCnt());
    }

    /**
     * Builds a new EcashTransactionNote from the current values; repInsertCnt is passed through as
     * it is.
     */
    public EcashTransactionNote toEcashTransactionNote() {
        EcashTransactionNote ecashTransactionNote = new EcashTransactionNote();
        ecashTransactionNote.setTenantNo(getTenantNo());
        ecashTransactionNote.setPosCd(getPosCd());
        ecashTransactionNote.setEcashTerminalCd(getEcashTerminalCd());
        ecashTransactionNote.setEcashTransactionId(getEcashTransactionId());
        ecashTransactionNote.setEcashTransactionNoteId(getEcashTransactionNoteId());
        ecashTransactionNote.setNoteType(getNoteType());
        ecashTransactionNote.setNoteTxt(getNoteTxt());
        ecashTransactionNote.setRepInsertCnt(getRepInsertCnt());
        return ecashTransactionNote;
    }
    /**
     * Has no body: the note holds no numeric amount to format, so every field stays as it is.
     */
    public void doubleToString() {
    }

    /**
     * Also empty. It still declares ParseException, so callers must catch or declare it even
     * though nothing here throws.
     */
    public void stringToDouble() throws ParseException {
    }
}
