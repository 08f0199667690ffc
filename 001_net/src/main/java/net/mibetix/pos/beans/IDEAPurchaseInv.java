/*
 * Holds one purchase row for the IDEA CSV export as ten fields with plain getter and setter pairs
 * and no logic of its own. Every field is a wrapper type, Date or String and starts as null;
 * nothing here checks or defaults a value.
 */
package net.mibetix.pos.beans;

import java.util.Date;

/**
 * One CSV row of the IDEA export. CSVSerializer reads the declared getters by name, so the getter
 * names are the column names; Double and Date getters get its number and date formats.
 */
public class IDEAPurchaseInv {

  private Integer id;
  private Date invoiceDate;
  private Date createdDate;
  private String type;
  /**
   * An Integer, so unlike the Double and Date columns it gets no special format from the
   * serializer.
   */
  private Integer positionNumber;
  private String itemCode;
  private String itemName;
  private String accountCode;
  private String accountName;
  /**
   * The column name comes from getAmmount as spelled, so renaming the getter renames the column in
   * the export.
   */
  private Double ammount;

  public Integer getId() {
    return this.id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Date getInvoiceDate() {
    return this.invoiceDate;
  }

  public void setInvoiceDate(Date invoiceDate) {
    this.invoiceDate = invoiceDate;
  }

  public Date getCreatedDate() {
    return this.createdDate;
  }

  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Integer getPositionNumber() {
    return this.positionNumber;
  }

  public void setPositionNumber(Integer positionNumber) {
    this.positionNumber = positionNumber;
  }

  public String getItemCode() {
    return this.itemCode;
  }

  public void setItemCode(String itemCode) {
    this.itemCode = itemCode;
  }

  public String getItemName() {
    return this.itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public String getAccountCode() {
    return this.accountCode;
  }

  public void setAccountCode(String accountCode) {
    this.accountCode = accountCode;
  }

  public String getAccountName() {
    return this.accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public Double getAmmount() {
    return this.ammount;
  }

  public void setAmmount(Double ammount) {
    this.ammount = ammount;
  }
}
