/*
 * Holds one terminal row as a TRow subclass with five fields that may each be null. getKey uses
 * tenantNo, posCd and terminalCd, while terminalNm and detectionHint matter only to isEqual and
 * copy.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosTerminal extends TRow {
    private static final long serialVersionUID = 1L;
    
    private Integer tenantNo;
    private String posCd;
    private String terminalCd;
    private String terminalNm;
    /**
     * Not part of the key; it is stored as given and only compared and copied here.
     */
    private String detectionHint;
    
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
    public String getTerminalCd() {
        return terminalCd;
    }
    public void setTerminalCd(String terminalCd) {
        this.terminalCd = terminalCd;
    }
    public String getTerminalNm() {
        return terminalNm;
    }
    public void setTerminalNm(String terminalNm) {
        this.terminalNm = terminalNm;
    }
    public String getDetectionHint() {
        return detectionHint;
    }
    public void setDetectionHint(String detectionHint) {
        this.detectionHint = detectionHint;
    }
    /**
     * Public override that defers to the superclass clone and lets CloneNotSupportedException
     * through.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Checks the five fields in declaration order and returns false at the first mismatch. A
     * change to detectionHint alone fails only the last check. data must be non-null.
     */
    public boolean isEqual(PosTerminal data) {
        if (!Utils.equals(getTenantNo(), data.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getPosCd(), data.getPosCd())) {
            return false;
        }
        if (!Utils.equals(getTerminalCd(), data.getTerminalCd())) {
            return false;
        }
        if (!Utils.equals(getTerminalNm(), data.getTerminalNm())) {
            return false;
        }
        if (!Utils.equals(getDetectionHint(), data.getDetectionHint())) {
            return false;
        }
        return true;
    }

    /**
     * Writes all five fields of source into target without reading this; both arguments must be
     * non-null.
     */
    public void copy(PosTerminal target, PosTerminal source) {
        target.setTenantNo(source.getTenantNo());
        target.setPosCd(source.getPosCd());
        target.setTerminalCd(source.getTerminalCd());
        target.setTerminalNm(source.getTerminalNm());
        target.setDetectionHint(source.getDetectionHint());
    }

    /**
     * Joins three getKeyMember parts with two semicolons: tenantNo, posCd and terminalCd.
     */
    public String getKey() {
        String key = "";
        key = key + getKeyMember(getTenantNo());
key = key + ";" + getKeyMember(getPosCd());
key = key + ";" + getKeyMember(getTerminalCd());
        return key;
    }
}
