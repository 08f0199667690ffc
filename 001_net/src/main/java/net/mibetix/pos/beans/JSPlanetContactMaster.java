/*
 * Extends the contact master bean with one method that copies identifying fields from a linked
 * contact.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSPlanetContactMaster;

public class JSPlanetContactMaster extends GJSPlanetContactMaster {


  private static final long serialVersionUID = 1L;



  /**
   * Copies contact number, tenant number and master code; a null contact throws
   * NullPointerException.
   */
  public void setJSContact(JSLinkedContact contact) {
    this.setContactNo(contact.getContactNo());
    this.setTenantNo(contact.getTenantNo());
    this.setMasterCd(contact.getMasterCd());
  }
}
