/*
 * Names the printer a point of sale uses for a printer type, keyed by tenant, posCd and
 * printerType. toPosPrinter copies the four fields into a new PosPrinter.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPrinter;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosPrinter field by field (Gson writes the fields).
 */
public class GJSPosPrinter implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  /**
   * An Integer code that forms the third key part; this bean gives its values no meaning.
   */
  private Integer printerType;
  private String printerNm;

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

  public Integer getPrinterType() {
    return printerType;
  }

  public void setPrinterType(Integer printerType) {
    this.printerType = printerType;
  }

  public String getPrinterNm() {
    return printerNm;
  }

  public void setPrinterNm(String printerNm) {
    this.printerNm = printerNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // Example: 1, "K" and type 2 give "1;K;2"; a null type gives "1;K;null".
    key += ";" + getPrinterType();
    return key;
  }

  public PosPrinter toPosPrinter() {
    // Builds a new PosPrinter on each call; the values are copied unchecked.
    PosPrinter out = new PosPrinter();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPrinterType(getPrinterType());
    out.setPrinterNm(getPrinterNm());
    return out;
  }

  /**
   * No Double field exists, so the conversion pair is empty.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
