/*
 * Holds one labelled date span, with an optional ident, as a serializable value; name, start and
 * ident are fixed at construction, while the end can be moved later through setToDt.
 */
package de.mibetix.reportsnew.reports;

import java.io.Serializable;
import java.util.Date;

/** A named time bucket (month, quarter, ...) from fromDt to toDt, optionally with an ident. */
public class FrequenceTimeRanges
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String name;
  private Date fromDt;
  private Date toDt;
  private String ident;

  public FrequenceTimeRanges(String name, Date fromDt, Date toDt) {
    // Delegates with a null ident, so getIdent returns null for buckets made this way.
    this(name, fromDt, toDt, null);
  }

  public FrequenceTimeRanges(String name, Date fromDt, Date toDt, String ident) {
    this.name = name;
    this.fromDt = fromDt;
    this.toDt = toDt;
    this.ident = ident;
  }

  public String getName() {
    return name;
  }

  public Date getFromDt() {
    return fromDt;
  }

  public Date getToDt() {
    return toDt;
  }

  public void setToDt(Date toDt) {
    this.toDt = toDt;
  }

  public String getIdent() {
    return ident;
  }
}
