/*
 * Holds a currency row per tenant with a code, a symbol and a name. The tenant number and the code
 * form the key that getKey returns; the symbol and the name take part only in isEqual and copy, so
 * editing them changes equality but not the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Currency extends TRow {

   private static final long  serialVersionUID      = 1L;

   private Integer            tenantNo;

   private String             currencyCd;

   /**
    * A free String, with no length or format check in this class.
    */
   private String             currencySymbol;

   private String             currencyNm;


   public Currency() {
      super();
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getCurrencyCd() {
      return this.currencyCd;
   }

   public void setCurrencyCd(String currencyCd) {
      this.currencyCd = currencyCd;
   }

   public String getCurrencySymbol() {
      return this.currencySymbol;
   }

   public void setCurrencySymbol(String currencySymbol) {
      this.currencySymbol = currencySymbol;
   }

   public String getCurrencyNm() {
      return this.currencyNm;
   }

   public void setCurrencyNm(String currencyNm) {
      this.currencyNm = currencyNm;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(Currency other) {
      // Checks tenant, code, symbol and name in that order and stops at the first field
      // Utils.equals rejects; other must not be null.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getCurrencyCd(), other.getCurrencyCd()))
         return false;
      if (!Utils.equals(getCurrencySymbol(), other.getCurrencySymbol()))
         return false;
      if (!Utils.equals(getCurrencyNm(), other.getCurrencyNm()))
         return false;
      return true;
   }

   public void copy(Currency to, Currency from) {
      // Sets each of the four fields on to from the matching getter of from; the object the call
      // is made on is not used.
      to.setTenantNo(from.getTenantNo());
      to.setCurrencyCd(from.getCurrencyCd());
      to.setCurrencySymbol(from.getCurrencySymbol());
      to.setCurrencyNm(from.getCurrencyNm());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // Joins the tenant number and the currency code with a semicolon, after formatting each with
      // getKeyMember.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getCurrencyCd());
      return s;
   }

}
