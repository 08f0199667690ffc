/*
 * Extends the customer role bean with a customer group name and an imported-from-CRS flag.
 * setJSLinkedContact fills the inherited fields from a linked contact.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSPlanetMainCustomerRole;

public class JSPlanetMainCustomerRole extends GJSPlanetMainCustomerRole {

  /**
   * Null until set; setJSLinkedContact does not touch it and copies the contact's imported flag
   * instead.
   */
  private Boolean wasImportedFromCRS;

  private static final long serialVersionUID = 1L;
  private String customerGroupNm;


  /**
   * Does nothing for a null contact, so earlier values stay. Otherwise it copies eight fields but
   * not customerGroupNm, which callers set on their own.
   */
  public void setJSLinkedContact(JSLinkedContact linkedContact) {
    if (linkedContact != null) {
      this.setTenantNo(linkedContact.getTenantNo());
      this.setMasterCd(linkedContact.getMasterCd());
      this.setCustomerGroupNo(linkedContact.getCustomerGroupNo());
      this.setBirthday(linkedContact.getBirthday());
      this.setComment(linkedContact.getComment());
      this.setImported(linkedContact.getImported());
      this.setUnselectable(linkedContact.getUnselectable());
      this.setNotes(linkedContact.getNotes());
    }
  }


  public String getCustomerGroupNm() {
    return this.customerGroupNm;
  }


  public void setCustomerGroupNm(String customerGroupNm) {
    this.customerGroupNm = customerGroupNm;
  }


  public Boolean getWasImportedFromCRS() {
    return this.wasImportedFromCRS;
  }


  public void setWasImportedFromCRS(Boolean wasImportedFromCRS) {
    this.wasImportedFromCRS = wasImportedFromCRS;
  }

}
