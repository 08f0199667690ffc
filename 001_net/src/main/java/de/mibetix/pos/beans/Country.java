/*
 * Holds a country row per tenant: a code that forms the key together with the tenant number, and a
 * display name that is compared and copied but not keyed.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Country extends TRow {

   private static final long  serialVersionUID      = 1L;

   private Integer            tenantNo;

   private String             countryCd;

   private String             countryNm;


   public Country() {
      super();
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getCountryCd() {
      return this.countryCd;
   }

   public void setCountryCd(String countryCd) {
      this.countryCd = countryCd;
   }

   public String getCountryNm() {
      return this.countryNm;
   }

   public void setCountryNm(String countryNm) {
      this.countryNm = countryNm;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(Country other) {
      // Compares tenant, code and name in that order and returns false at the first mismatch; a
      // null other throws NullPointerException.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getCountryCd(), other.getCountryCd()))
         return false;
      if (!Utils.equals(getCountryNm(), other.getCountryNm()))
         return false;
      return true;
   }

   public void copy(Country to, Country from) {
      // Copies the three fields from from into to; this instance is left untouched.
      to.setTenantNo(from.getTenantNo());
      to.setCountryCd(from.getCountryCd());
      to.setCountryNm(from.getCountryNm());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // The key is getKeyMember of the tenant number, a semicolon, then getKeyMember of the
      // country code, so renaming a country keeps its key.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getCountryCd());
      return s;
   }

}
