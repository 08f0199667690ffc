/*
 * Contact data moves through this bean in three directions. setJSContact and setJSCustomerRoleData
 * fill it from a local Contact and its CustomerRole, the two getAs methods split it into a planet
 * main contact and a planet main customer role, and mapPlanetMainContact builds one from a planet
 * main contact. No mapping sets every field, so what an instance holds depends on which mappings
 * ran. The two local setters write disjoint fields and can be called in either order. In all three
 * directions the name is moved between contactNm and lastNm.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerRole;
import java.io.Serializable;
import java.util.Date;
import net.ixvavel.pos.beans.GJSSupplierRole;

/**
 * Client view of a contact with its customer role (and supplier role, if any). lastNm is the
 * contact's contactNm, customerNotes the role's notes. contactOrigin is 1 for a contact of this POS
 * and 2 for one taken from the planet's main contacts.
 */
public class JSContact implements Serializable {

  private static final long serialVersionUID = 1L;
  public static final int ORIGIN_POS = 1;
  public static final int ORIGIN_PLANET = 2;
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer customerNo;
  /**
   * No mapping in this class sets supplierNo, isSupplier or jsSupplierRole; they stay null unless
   * a caller fills them through their setters.
   */
  private Integer supplierNo;
  /**
   * Only mapPlanetMainContact sets this, to ORIGIN_PLANET; after setJSContact it stays null unless
   * a caller sets ORIGIN_POS.
   */
  private Integer contactOrigin;
  /**
   * Identifies a planet main contact. mapPlanetMainContact fills it and both getAs methods pass it
   * on, while the local mappings leave it untouched.
   */
  private String masterCd;
  private String salutation;
  private String title;
  private String firstNm;
  /**
   * Holds the contactNm of the local Contact or of the planet main contact, and goes back out as
   * contactNm in getAsJSPlanetMainContact.
   */
  private String lastNm;
  private String street;
  private String postalCd;
  private String city;
  private String countryCd;
  private String phone;
  private String mobile;
  private String email;
  private Date birthday;
  private String comment;
  /**
   * Filled from the notes of a CustomerRole or planet role, and returned as notes by
   * getAsJSPlanetMainCustomerRole.
   */
  private String customerNotes;
  private Integer customerGroupNo;
  /**
   * Only mapPlanetMainContact fills the group name. setJSCustomerRoleData copies just the group
   * number, yet getAsJSPlanetMainCustomerRole sends this field on, so for a local contact it goes
   * out null unless set directly.
   */
  private String customerGroupNm;
  private Boolean customerGroupRole;
  private Boolean unselectable;
  /**
   * Taken from the role's imported flag. getAsJSPlanetMainCustomerRole writes it back into both
   * imported and wasImportedFromCRS of the planet role.
   */
  private Boolean wasImportedFromCRS;
  private Boolean isSupplier;
  /**
   * Exchanged with cardCds of a planet main contact in both directions; neither local mapping
   * fills it.
   */
  private String customerCardCds;
  private GJSSupplierRole jsSupplierRole;

  /**
   * Copies identity, name, address and phone data of a local contact. Master code, origin, card
   * codes and every customer role field keep their earlier values, so a complete customer also
   * needs setJSCustomerRoleData.
   */
  public void setJSContact(Contact contact) {
    this.setTenantNo(contact.getTenantNo());
    this.setContactNo(contact.getContactNo());
    this.setSalutation(contact.getSalutation());
    this.setTitle(contact.getTitle());
    this.setFirstNm(contact.getFirstNm());
    this.setLastNm(contact.getContactNm());
    this.setStreet(contact.getStreet());
    this.setPostalCd(contact.getPostalCd());
    this.setCity(contact.getCity());
    this.setCountryCd(contact.getCountryCd());
    this.setPhone(contact.getPhone());
    this.setMobile(contact.getMobile());
    this.setEmail(contact.getEmail());
  }

  /**
   * Copies company, customer number, group and role flags of a local customer role. The contact
   * fields written by setJSContact are not touched, and no group name is available from the role
   * here.
   */
  public void setJSCustomerRoleData(CustomerRole customerRole) {
    this.setCompanyNo(customerRole.getCompanyNo());
    this.setCustomerNo(customerRole.getCustomerNo());
    this.setCustomerGroupNo(customerRole.getCustomerGroupNo());
    this.setCustomerGroupRole(customerRole.getGroupRole());
    this.setBirthday(customerRole.getBirthday());
    this.setComment(customerRole.getComment());
    this.setCustomerNotes(customerRole.getNotes());
    this.setUnselectable(customerRole.getUnselectable());
    this.setWasImportedFromCRS(customerRole.getImported());
  }

  /**
   * The contact data as a planet main contact; the local contact number goes along as
   * posContactNoFromContactMaster.
   */
  public JSPlanetMainContact getAsJSPlanetMainContact() {
    // The result carries only contact-level data: company and customer numbers, origin, birthday
    // and the other role fields are left out and go separately through
    // getAsJSPlanetMainCustomerRole.
    JSPlanetMainContact mainContact = new JSPlanetMainContact();
    mainContact.setTenantNo(this.getTenantNo());
    mainContact.setMasterCd(this.getMasterCd());
    mainContact.setSalutation(this.getSalutation());
    mainContact.setTitle(this.getTitle());
    mainContact.setFirstNm(this.getFirstNm());
    mainContact.setContactNm(this.getLastNm());
    mainContact.setStreet(this.getStreet());
    mainContact.setPostalCd(this.getPostalCd());
    mainContact.setCity(this.getCity());
    mainContact.setCountryCd(this.getCountryCd());
    mainContact.setPhone(this.getPhone());
    mainContact.setMobile(this.getMobile());
    mainContact.setEmail(this.getEmail());
    mainContact.setPosContactNoFromContactMaster(this.getContactNo());
    mainContact.setCardCds(this.getCustomerCardCds());
    return mainContact;
  }

  /**
   * The customer role data as a planet main customer role.
   */
  public JSPlanetMainCustomerRole getAsJSPlanetMainCustomerRole() {
    // Neither companyNo nor customerNo is carried over, so in the result only tenant number and
    // master code point to the contact.
    JSPlanetMainCustomerRole role = new JSPlanetMainCustomerRole();
    role.setTenantNo(this.getTenantNo());
    role.setMasterCd(this.getMasterCd());
    role.setCustomerGroupNo(this.getCustomerGroupNo());
    role.setCustomerGroupNm(this.getCustomerGroupNm());
    role.setGroupRole(this.getCustomerGroupRole());
    role.setBirthday(this.getBirthday());
    role.setComment(this.getComment());
    role.setNotes(this.getCustomerNotes());
    role.setUnselectable(this.getUnselectable());
    // Both flags of the planet role get the same value, taken from wasImportedFromCRS.
    role.setImported(this.getWasImportedFromCRS());
    role.setWasImportedFromCRS(this.getWasImportedFromCRS());
    return role;
  }

  /**
   * A contact from a planet main contact and its customer role (if sent along). It has no local
   * contact number; the master code identifies it.
   */
  public static JSContact mapPlanetMainContact(JSPlanetMainContact mainContact) {
    JSContact jsContact = new JSContact();
    // Besides the contact number, companyNo and customerNo also stay null for a planet contact.
    jsContact.setContactOrigin(ORIGIN_PLANET);
    jsContact.setTenantNo(mainContact.getTenantNo());
    jsContact.setMasterCd(mainContact.getMasterCd());
    jsContact.setSalutation(mainContact.getSalutation());
    jsContact.setTitle(mainContact.getTitle());
    jsContact.setFirstNm(mainContact.getFirstNm());
    jsContact.setLastNm(mainContact.getContactNm());
    jsContact.setStreet(mainContact.getStreet());
    jsContact.setPostalCd(mainContact.getPostalCd());
    jsContact.setCity(mainContact.getCity());
    jsContact.setCountryCd(mainContact.getCountryCd());
    jsContact.setPhone(mainContact.getPhone());
    jsContact.setMobile(mainContact.getMobile());
    jsContact.setEmail(mainContact.getEmail());
    jsContact.setCustomerCardCds(mainContact.getCardCds());
    // Without a role, only the contact fields are filled and every customer role field of the
    // result stays null.
    JSPlanetMainCustomerRole role = mainContact.getPlanetMainCustomerRole();
    if (role != null) {
      // When a role is present, its tenant number replaces the one just taken from the main
      // contact.
      jsContact.setTenantNo(role.getTenantNo());
      jsContact.setCustomerGroupNo(role.getCustomerGroupNo());
      jsContact.setCustomerGroupNm(role.getCustomerGroupNm());
      jsContact.setCustomerGroupRole(role.getGroupRole());
      jsContact.setBirthday(role.getBirthday());
      jsContact.setComment(role.getComment());
      jsContact.setCustomerNotes(role.getNotes());
      jsContact.setUnselectable(role.getUnselectable());
      jsContact.setWasImportedFromCRS(role.getImported());
    }
    return jsContact;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Integer getContactOrigin() {
    return this.contactOrigin;
  }

  public void setContactOrigin(Integer contactOrigin) {
    this.contactOrigin = contactOrigin;
  }

  public String getMasterCd() {
    return this.masterCd;
  }

  public void setMasterCd(String masterCd) {
    this.masterCd = masterCd;
  }

  public String getSalutation() {
    return this.salutation;
  }

  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getFirstNm() {
    return this.firstNm;
  }

  public void setFirstNm(String firstNm) {
    this.firstNm = firstNm;
  }

  public String getLastNm() {
    return this.lastNm;
  }

  public void setLastNm(String lastNm) {
    this.lastNm = lastNm;
  }

  public String getStreet() {
    return this.street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getPostalCd() {
    return this.postalCd;
  }

  public void setPostalCd(String postalCd) {
    this.postalCd = postalCd;
  }

  public String getCity() {
    return this.city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCountryCd() {
    return this.countryCd;
  }

  public void setCountryCd(String countryCd) {
    this.countryCd = countryCd;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getMobile() {
    return this.mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Date getBirthday() {
    return this.birthday;
  }

  public void setBirthday(Date birthday) {
    this.birthday = birthday;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getCustomerNotes() {
    return this.customerNotes;
  }

  public void setCustomerNotes(String customerNotes) {
    this.customerNotes = customerNotes;
  }

  public Integer getCustomerGroupNo() {
    return this.customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public String getCustomerGroupNm() {
    return this.customerGroupNm;
  }

  public void setCustomerGroupNm(String customerGroupNm) {
    this.customerGroupNm = customerGroupNm;
  }

  public Boolean getCustomerGroupRole() {
    return this.customerGroupRole;
  }

  public void setCustomerGroupRole(Boolean customerGroupRole) {
    this.customerGroupRole = customerGroupRole;
  }

  public Boolean getUnselectable() {
    return this.unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public Boolean getWasImportedFromCRS() {
    return this.wasImportedFromCRS;
  }

  public void setWasImportedFromCRS(Boolean wasImportedFromCRS) {
    this.wasImportedFromCRS = wasImportedFromCRS;
  }

  public Boolean getIsSupplier() {
    return this.isSupplier;
  }

  public void setIsSupplier(Boolean isSupplier) {
    this.isSupplier = isSupplier;
  }

  public String getCustomerCardCds() {
    return this.customerCardCds;
  }

  public void setCustomerCardCds(String customerCardCds) {
    this.customerCardCds = customerCardCds;
  }

  public GJSSupplierRole getJsSupplierRole() {
    return this.jsSupplierRole;
  }

  public void setJsSupplierRole(GJSSupplierRole jsSupplierRole) {
    this.jsSupplierRole = jsSupplierRole;
  }
}
