/*
 * Extends the main contact bean with data taken from a linked contact, plus an attached customer
 * role, a contact number from the contact master and card codes. setJSContact fills the inherited
 * name, address, phone and master code fields. The three extra fields are set only through their
 * own setters.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSPlanetMainContact;

public class JSPlanetMainContact extends GJSPlanetMainContact {

  private static final long serialVersionUID = 1L;
  private JSPlanetMainCustomerRole planetMainCustomerRole;
  private Integer posContactNoFromContactMaster;
  private String cardCds;

  /**
   * Copies eleven fields from the linked contact; fields not named here keep their old values. The
   * contact's last name goes into contactNm, since the parent has no separate last name here.
   * Unlike JSPlanetMainCustomerRole.setJSLinkedContact there is no null check, so a null contact
   * throws NullPointerException.
   */
  public void setJSContact(JSLinkedContact contact) {
    this.setFirstNm(contact.getFirstNm());
    this.setContactNm(contact.getLastNm());
    this.setTitle(contact.getTitle());
    this.setSalutation(contact.getSalutation());
    this.setStreet(contact.getStreet());
    this.setCity(contact.getCity());
    this.setPostalCd(contact.getPostalCd());
    this.setCountryCd(contact.getCountryCd());
    this.setPhone(contact.getPhone());
    this.setMobile(contact.getMobile());
    this.setMasterCd(contact.getMasterCd());
  }


  /**
   * @return the planetMainCustomerRole
   */
  public JSPlanetMainCustomerRole getPlanetMainCustomerRole() {
    return this.planetMainCustomerRole;
  }


  /**
   * @param planetMainCustomerRole
   *          the planetMainCustomerRole to set
   */
  public void setPlanetMainCustomerRole(JSPlanetMainCustomerRole planetMainCustomerRole) {
    this.planetMainCustomerRole = planetMainCustomerRole;
  }


  /**
   * @return the posContactNoFromContactMaster
   */
  public Integer getPosContactNoFromContactMaster() {
    return this.posContactNoFromContactMaster;
  }


  /**
   * @param posContactNoFromContactMaster
   *          the posContactNoFromContactMaster to set
   */
  public void setPosContactNoFromContactMaster(Integer posContactNoFromContactMaster) {
    this.posContactNoFromContactMaster = posContactNoFromContactMaster;
  }


  /**
   * May hold several codes in one string; no parsing happens in this class.
   */
  public String getCardCds() {
    return this.cardCds;
  }


  public void setCardCds(String cardCds) {
    this.cardCds = cardCds;
  }


}
