/*
 * Holds the printable documents of a sales note in a Vector, the open amount and the change as
 * numbers with their display texts, and the currency code, name and symbol. Only
 * doubleValuesToString derives anything: it fills the two Desc fields. It must run after open and
 * change are set, because nothing else updates those texts.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Vector;
import net.ixvavel.tools.DoubleUtils;

/**
 * Printable documents of a sales note with the open amount and the change.
 */
public class JSSalesPrintableNotesResult implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Never created by this class; it stays null until setPrintables is called.
   */
  private Vector<JSSalesNotePritables> printables;
  private Double open;
  private String openDesc;
  private Double change;
  private String changeDesc;
  private String currencyCd;
  private String currencyNm;
  private String currencySymbol;

  /**
   * Both amounts go through defaultIfNull with "0,00" as second argument. The currency fields are
   * not used, so no symbol is part of the texts.
   */
  public void doubleValuesToString() {
    this.setOpenDesc(DoubleUtils.defaultIfNull(this.getOpen(), "0,00"));
    this.setChangeDesc(DoubleUtils.defaultIfNull(this.getChange(), "0,00"));
  }

  public Vector<JSSalesNotePritables> getPrintables() {
    return this.printables;
  }

  public void setPrintables(Vector<JSSalesNotePritables> printables) {
    this.printables = printables;
  }

  public Double getOpen() {
    return this.open;
  }

  public void setOpen(Double open) {
    this.open = open;
  }

  public String getOpenDesc() {
    return this.openDesc;
  }

  public void setOpenDesc(String openDesc) {
    this.openDesc = openDesc;
  }

  public Double getChange() {
    return this.change;
  }

  public void setChange(Double change) {
    this.change = change;
  }

  public String getChangeDesc() {
    return this.changeDesc;
  }

  public void setChangeDesc(String changeDesc) {
    this.changeDesc = changeDesc;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getCurrencyNm() {
    return this.currencyNm;
  }

  public void setCurrencyNm(String currencyNm) {
    this.currencyNm = currencyNm;
  }

  public String getCurrencySymbol() {
    return this.currencySymbol;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }
}
