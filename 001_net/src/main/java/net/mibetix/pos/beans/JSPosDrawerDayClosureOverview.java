/*
 * Serializable summary of one day's drawer closures, with flags about drawers, drafts and open
 * sales invoices and an optional message code. Each Boolean flag is null until set, so callers
 * reading one should treat null as distinct from false. The list of drawer closures can be filled
 * all at once with setDrawerDayClosures or one element at a time with addDrawerDayClosure.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class JSPosDrawerDayClosureOverview implements Serializable {

  private static final long serialVersionUID = 1L;
  private Date day;
  /**
   * Stays null until a setter or addDrawerDayClosure runs, so getDrawerDayClosures() may return
   * null for a day with no closures added.
   */
  private Vector<JSDrawerDayClosure> drawerDayClosures;
  private Boolean enableDayClosure;
  private Boolean allDrawersClosed;
  private Boolean dayClosed;
  private Boolean existingSalesInvDrafts;
  private Boolean requiresNoParkedSalesInvsOnDayClosure;
  private Boolean existingOpenSalesInvs;
  private Boolean showPosReport;
  private String messageCd;


  public Date getDay() {
    return this.day;
  }


  public void setDay(Date day) {
    this.day = day;
  }


  public Vector<JSDrawerDayClosure> getDrawerDayClosures() {
    return this.drawerDayClosures;
  }


  public void setDrawerDayClosures(Vector<JSDrawerDayClosure> drawerDayClosures) {
    this.drawerDayClosures = drawerDayClosures;
  }


  /**
   * Creates the vector on first use, so the first add works without calling the setter first. If a
   * list was set before, elements are appended to that same list object.
   */
  public void addDrawerDayClosure(JSDrawerDayClosure drawerDayClosure) {
    if (drawerDayClosures == null) {
      this.drawerDayClosures = new Vector<JSDrawerDayClosure>();
    }
    // Duplicates and null elements are accepted; Vector does not check for either.
    this.drawerDayClosures.add(drawerDayClosure);
  }


  public Boolean getEnableDayClosure() {
    return this.enableDayClosure;
  }


  public void setEnableDayClosure(Boolean enableDayClosure) {
    this.enableDayClosure = enableDayClosure;
  }


  public Boolean getDayClosed() {
    return this.dayClosed;
  }


  public void setDayClosed(Boolean dayClosed) {
    this.dayClosed = dayClosed;
  }


  public Boolean getExistingSalesInvDrafts() {
    return this.existingSalesInvDrafts;
  }


  public void setExistingSalesInvDrafts(Boolean existingSalesInvDrafts) {
    this.existingSalesInvDrafts = existingSalesInvDrafts;
  }


  public Boolean getShowPosReport() {
    return this.showPosReport;
  }


  public void setShowPosReport(Boolean showPosReport) {
    this.showPosReport = showPosReport;
  }


  public String getMessageCd() {
    return this.messageCd;
  }


  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }


  public Boolean getAllDrawersClosed() {
    return this.allDrawersClosed;
  }


  public void setAllDrawersClosed(Boolean allDrawersClosed) {
    this.allDrawersClosed = allDrawersClosed;
  }


  public Boolean getExistingOpenSalesInvs() {
    return this.existingOpenSalesInvs;
  }


  public void setExistingOpenSalesInvs(Boolean existingOpenSalesInvs) {
    this.existingOpenSalesInvs = existingOpenSalesInvs;
  }


  /**
   * @return the requiresNoParkedSalesInvsOnDayClosure
   */
  public Boolean getRequiresNoParkedSalesInvsOnDayClosure() {
    return this.requiresNoParkedSalesInvsOnDayClosure;
  }


  /**
   * @param requiresNoParkedSalesInvsOnDayClosure
   *          the requiresNoParkedSalesInvsOnDayClosure to set
   */
  public void setRequiresNoParkedSalesInvsOnDayClosure(Boolean requiresNoParkedSalesInvsOnDayClosure) {
    this.requiresNoParkedSalesInvsOnDayClosure = requiresNoParkedSalesInvsOnDayClosure;
  }

}
