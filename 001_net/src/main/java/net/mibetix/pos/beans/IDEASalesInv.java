/*
 * Holds one sales row for the IDEA CSV export as twelve fields with plain getter and setter pairs
 * and no logic of its own. Every field is a wrapper type, Date or String and starts as null;
 * nothing here checks or defaults a value, so a row that was only partly set is exported with the
 * gaps.
 */
package net.mibetix.pos.beans;

import java.util.Date;

/**
 * One CSV row of the IDEA export. CSVSerializer reads the declared getters by name, so the getter
 * names are the column names; Double and Date getters get its number and date formats.
 */
public class IDEASalesInv {

  private Integer id;
  private Date timestamp;
  private String code;
  private String type;
  /**
   * contactNo and positionNo are Integers, so they get none of the number formatting the
   * serializer applies to Double getters.
   */
  private Integer contactNo;
  private String firstName;
  private String lastName;
  private String contactGroup;
  private Integer positionNo;
  private String itemCd;
  private String item;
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

  public Date getTimestamp() {
    return this.timestamp;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public String getCode() {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return this.lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getContactGroup() {
    return this.contactGroup;
  }

  public void setContactGroup(String contactGroup) {
    this.contactGroup = contactGroup;
  }

  public Integer getPositionNo() {
    return this.positionNo;
  }

  public void setPositionNo(Integer positionNo) {
    this.positionNo = positionNo;
  }

  public String getItemCd() {
    return this.itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItem() {
    return this.item;
  }

  public void setItem(String item) {
    this.item = item;
  }

  public Double getAmmount() {
    return this.ammount;
  }

  public void setAmmount(Double ammount) {
    this.ammount = ammount;
  }
}
