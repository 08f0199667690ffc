/*
 * Holds a card uid, a from/to date range, the notes that belong to it and a sales price list id.
 * Only the note list starts out non-null; the other fields are null until set.
 */
package net.mibetix.pos.beans;

import java.util.ArrayList;
import java.util.Date;

public class JSPlanetCardTimeRanges {


  private String cardUid;
  private Date fromDt;
  private Date toDt;
  /**
   * Starts as an empty list; the getter returns this same list, so callers who add to it change
   * the bean, and setPlanetNotes can replace it with null.
   */
  private ArrayList<JSNote> planetNotes = new ArrayList<JSNote>();
  private Integer aSalesPricelistId;



  public String getCardUid() {
    return this.cardUid;
  }



  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }


  public Date getFromDt() {
    return this.fromDt;
  }


  public void setFromDt(Date fromDt) {
    this.fromDt = fromDt;
  }


  public Date getToDt() {
    return this.toDt;
  }


  public void setToDt(Date toDt) {
    this.toDt = toDt;
  }


  public ArrayList<JSNote> getPlanetNotes() {
    return this.planetNotes;
  }


  public void setPlanetNotes(ArrayList<JSNote> planetNotes) {
    this.planetNotes = planetNotes;
  }



  public Integer getASalesPricelistId() {
    return this.aSalesPricelistId;
  }


  public void setASalesPricelistId(Integer aSalesPriceliestId) {
    this.aSalesPricelistId = aSalesPriceliestId;
  }


}
