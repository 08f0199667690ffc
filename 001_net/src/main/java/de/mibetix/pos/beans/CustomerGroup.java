package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Kundengruppen
 */
public class CustomerGroup extends TRow {

   /**
    * Fixed at 1, so serialized rows from builds with other fields are not rejected on version.
    */
   private static final long serialVersionUID = 1;

   /** Mandant */
   private Integer tenantNo;

   /** Firma */
   private Integer companyNo;

   /** Id der Kundengruppe */
   private Integer customerGroupNo;

   /** Bezeichnung der Kundengruppe */
   private String customerGroupNm;

   /** ref. zum Debitor des Kassenmodul */
   private String acctCd;

   /** Update Counter */
   private Long updateCnt;

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public Integer getCompanyNo() {
      return this.companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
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

   public String getAcctCd() {
      return this.acctCd;
   }

   public void setAcctCd(String acctCd) {
      this.acctCd = acctCd;
   }

   /**
    * Update counter. It takes part in isEqual, so two rows that differ only in this counter are
    * not equal.
    */
   public Long getUpdateCnt() {
      return this.updateCnt;
   }

   public void setUpdateCnt(Long updateCnt) {
      this.updateCnt = updateCnt;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegates to TRow. No field is copied separately in this class.
      return super.clone();
   }

   /**
    * vergleicht mit einem anderen CustomerGroup und liefert true, wenn alle Werte gleich sind
    */
   public boolean isEqual(CustomerGroup oCustomerGroup) {
      // tenant_no = Mandant
      if (!Utils.equals(getTenantNo(), oCustomerGroup.getTenantNo())) {
         // A null argument fails at the first getter. Otherwise the fields are compared in order,
         // and the first mismatch returns false.
         return false;
      }
      // company_no = Firma
      if (!Utils.equals(getCompanyNo(), oCustomerGroup.getCompanyNo())) {
         return false;
      }
      // customer_group_no = Id der Kundengruppe
      if (!Utils.equals(getCustomerGroupNo(), oCustomerGroup.getCustomerGroupNo())) {
         return false;
      }
      // customer_group_nm = Bezeichnung der Kundengruppe
      if (!Utils.equals(getCustomerGroupNm(), oCustomerGroup.getCustomerGroupNm())) {
         return false;
      }
      // acct_cd = ref. zum Debitor des Kassenmodul
      if (!Utils.equals(getAcctCd(), oCustomerGroup.getAcctCd())) {
         return false;
      }
      // update_cnt = Update Counter
      if (!Utils.equals(getUpdateCnt(), oCustomerGroup.getUpdateCnt())) {
         return false;
      }
      // All six fields matched, including name, acctCd and updateCnt, which are outside the key.
      return true;
   }

   /**
    * kopiert alle Attribute dieser Klasse
    */
   public void copy(CustomerGroup pDest, CustomerGroup pSource) {
      // tenant_no = Mandant
      pDest.setTenantNo(pSource.getTenantNo());
      // company_no = Firma
      pDest.setCompanyNo(pSource.getCompanyNo());
      // customer_group_no = Id der Kundengruppe
      pDest.setCustomerGroupNo(pSource.getCustomerGroupNo());
      // customer_group_nm = Bezeichnung der Kundengruppe
      pDest.setCustomerGroupNm(pSource.getCustomerGroupNm());
      // acct_cd = ref. zum Debitor des Kassenmodul
      pDest.setAcctCd(pSource.getAcctCd());
      // update_cnt = Update Counter
      pDest.setUpdateCnt(pSource.getUpdateCnt());
   }

   /**
    * liefert einen eindeutigen Key
    */
   @Override
   public String getKey() {
      // The key is tenant;company;customerGroupNo, for example 1;2;30 for tenant 1, company 2 and
      // group 30. Name, acctCd and updateCnt can change without changing the identity.
      String key = "";
      // The first member carries no separator. Each following member is prefixed with ';'.
      key += getKeyMember(getTenantNo());
      key += ";" + getKeyMember(getCompanyNo());
      key += ";" + getKeyMember(getCustomerGroupNo());
      return key;
   }

}
