/*
 * Serializable bean for one cash drawer's protocol result: drawer number and name, a state code, a
 * numeric difference and a text form of that difference. The text is not kept in step with the
 * number by the setters; doubleToString fills it from the number, so call it after
 * setCachProtocolDiffValue and before reading the description.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

import net.ixvavel.tools.DoubleUtils;

public class JSCashProtocolState implements Serializable {
    
    private static final long       serialVersionUID        = 1L;
    
    /**
     * Codes meant for cachProtocolState; the setter accepts any Integer, null included, without
     * checking it against these four values.
     */
    public static final int STATE_NOT_AVAILABLE        = 0;
    public static final int STATE_AVAILABLE_NEGATIV    = 1;
    public static final int STATE_AVAILABLE_POSITV     = 2;
    public static final int STATE_AVAILABLE_OK         = 3;
    
    private Integer         drawerNo;
    private String          drawerNm;
    private Integer         cachProtocolState;
    private Double          cachProtocolDiffValue;
    private String          cachProtocolDiffValueDesc;
    
    
    public Integer getDrawerNo() {
        return drawerNo;
    }
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
    public Integer getCachProtocolState() {
        return cachProtocolState;
    }
    public void setCachProtocolState(Integer cachProtocolState) {
        this.cachProtocolState = cachProtocolState;
    }
    public String getDrawerNm() {
        return drawerNm;
    }
    public void setDrawerNm(String drawerNm) {
        this.drawerNm = drawerNm;
    }
    
    
    public Double getCachProtocolDiffValue() {
        return cachProtocolDiffValue;
    }
    public void setCachProtocolDiffValue(Double cachProtocolDiffValue) {
        this.cachProtocolDiffValue = cachProtocolDiffValue;
    }
    
    public String getCachProtocolDiffValueDesc() {
        return cachProtocolDiffValueDesc;
    }
    public void setCachProtocolDiffValueDesc(String cachProtocolDiffValueDesc) {
        this.cachProtocolDiffValueDesc = cachProtocolDiffValueDesc;
    }
    
    /**
     * Passes the current difference and the fallback text "0,00" to DoubleUtils.defaultIfNull and
     * stores the result as the description, replacing any earlier text.
     */
    public void doubleToString() {
        this.setCachProtocolDiffValueDesc(
                DoubleUtils.defaultIfNull(this.getCachProtocolDiffValue(), "0,00"));
    }
    
}
