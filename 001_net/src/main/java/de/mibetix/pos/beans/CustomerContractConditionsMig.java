package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Zuordnung von Konditionen zu einem Kundenvertrag.
 */
public class CustomerContractConditionsMig extends TRow {

   /**
    * Fixed at 1 for every version of this class, so serialized rows from builds with different
    * fields are not rejected on version.
    */
   private static final long serialVersionUID = 1;

   /** Mandant */
   private Integer tenantNo;

   /** Id des Kontaktes */
   private Integer contactNo;

   /** Firma */
   private Integer companyNo;

   /** Abteilung im Unternehmen */
   private Integer departmentNo;

   /** Filiale */
   private Integer marketNo;

   /** Id des Kunden, welchem diese Konditionen zugeordnet sind */
   private Integer customerNo;

   /** Id des Kundenvertrags, dem die Konditionen zugeordnet werden */
   private Integer customerContractNo;

   /** gültig von */
   private Date validFrom;

   /** gültig bis */
   private Date validTo;

   /** Condition für die Ermittlung des Preislistentyps */
   private String conditionCd;

   /** UID der Karte */
   private String cardUid;

   /** Nummer der Karte */
   private String cardNo;

   /** Bezeichnung der Karte */
   private String cardNm;

   /** verweist auf den Preislistentyp */
   private Integer salesPricelistId;

   /** ZC-Konditionen */
   private String itemConditionCd;

   /** FO-Konditionen */
   private String salesCreditCd;

   /** Auslaufend */
   private Boolean phaseOut;

   /**
    * Mandant; the first part of the key built in getKey.
    */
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

   public Integer getDepartmentNo() {
      return this.departmentNo;
   }

   public void setDepartmentNo(Integer departmentNo) {
      this.departmentNo = departmentNo;
   }

   public Integer getMarketNo() {
      return this.marketNo;
   }

   public void setMarketNo(Integer marketNo) {
      this.marketNo = marketNo;
   }

   public Integer getCustomerNo() {
      return this.customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public Integer getCustomerContractNo() {
      return this.customerContractNo;
   }

   public void setCustomerContractNo(Integer customerContractNo) {
      this.customerContractNo = customerContractNo;
   }

   /**
    * Start of validity. It is part of the key, so two condition rows for the same contract are
    * told apart only by this date.
    */
   public Date getValidFrom() {
      return this.validFrom;
   }

   public void setValidFrom(Date validFrom) {
      this.validFrom = validFrom;
   }

   /**
    * End of validity. It is not part of the key, so changing it keeps the row's identity.
    */
   public Date getValidTo() {
      return this.validTo;
   }

   public void setValidTo(Date validTo) {
      this.validTo = validTo;
   }

   /**
    * Compared in isEqual and copied in copy, but not part of the key.
    */
   public String getConditionCd() {
      return this.conditionCd;
   }

   public void setConditionCd(String conditionCd) {
      this.conditionCd = conditionCd;
   }

   public String getCardUid() {
      return this.cardUid;
   }

   public void setCardUid(String cardUid) {
      this.cardUid = cardUid;
   }

   public String getCardNo() {
      return this.cardNo;
   }

   public void setCardNo(String cardNo) {
      this.cardNo = cardNo;
   }

   public String getCardNm() {
      return this.cardNm;
   }

   public void setCardNm(String cardNm) {
      this.cardNm = cardNm;
   }

   public Integer getSalesPricelistId() {
      return this.salesPricelistId;
   }

   public void setSalesPricelistId(Integer salesPricelistId) {
      this.salesPricelistId = salesPricelistId;
   }

   public String getItemConditionCd() {
      return this.itemConditionCd;
   }

   public void setItemConditionCd(String itemConditionCd) {
      this.itemConditionCd = itemConditionCd;
   }

   public String getSalesCreditCd() {
      return this.salesCreditCd;
   }

   public void setSalesCreditCd(String salesCreditCd) {
      this.salesCreditCd = salesCreditCd;
   }

   /**
    * Boolean wrapper, so null is a third state next to true and false. isEqual treats it as a
    * value of its own.
    */
   public Boolean getPhaseOut() {
      return this.phaseOut;
   }

   public void setPhaseOut(Boolean phaseOut) {
      this.phaseOut = phaseOut;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegates to TRow. Fields are not copied here, so Date fields may be shared between the
      // clone and the original.
      return super.clone();
   }

   /**
    * vergleicht mit einem anderen CustomerContractConditionsMig und liefert true, wenn alle Werte gleich sind
    */
   public boolean isEqual(CustomerContractConditionsMig oCustomerContractConditionsMig) {
      // tenant_no = Mandant
      if (!Utils.equals(getTenantNo(), oCustomerContractConditionsMig.getTenantNo())) {
         // Each field is checked in declaration order, and the first difference ends the
         // comparison. A null argument throws a NullPointerException here before any field is
         // read.
         return false;
      }
      // contact_no = Id des Kontaktes
      if (!Utils.equals(getContactNo(), oCustomerContractConditionsMig.getContactNo())) {
         return false;
      }
      // company_no = Firma
      if (!Utils.equals(getCompanyNo(), oCustomerContractConditionsMig.getCompanyNo())) {
         return false;
      }
      // department_no = Abteilung im Unternehmen
      if (!Utils.equals(getDepartmentNo(), oCustomerContractConditionsMig.getDepartmentNo())) {
         return false;
      }
      // market_no = Filiale
      if (!Utils.equals(getMarketNo(), oCustomerContractConditionsMig.getMarketNo())) {
         return false;
      }
      // customer_no = Id des Kunden, welchem diese Konditionen zugeordnet sind
      if (!Utils.equals(getCustomerNo(), oCustomerContractConditionsMig.getCustomerNo())) {
         return false;
      }
      // customer_contract_no = Id des Kundenvertrags, dem die Konditionen zugeordnet werden
      if (!Utils.equals(getCustomerContractNo(), oCustomerContractConditionsMig.getCustomerContractNo())) {
         return false;
      }
      // valid_from = gültig von
      if (!Utils.equals(getValidFrom(), oCustomerContractConditionsMig.getValidFrom())) {
         return false;
      }
      // valid_to = gültig bis
      if (!Utils.equals(getValidTo(), oCustomerContractConditionsMig.getValidTo())) {
         return false;
      }
      // condition_cd = Condition für die Ermittlung des Preislistentyps
      if (!Utils.equals(getConditionCd(), oCustomerContractConditionsMig.getConditionCd())) {
         return false;
      }
      // card_uid = UID der Karte
      if (!Utils.equals(getCardUid(), oCustomerContractConditionsMig.getCardUid())) {
         return false;
      }
      // card_no = Nummer der Karte
      if (!Utils.equals(getCardNo(), oCustomerContractConditionsMig.getCardNo())) {
         return false;
      }
      // card_nm = Bezeichnung der Karte
      if (!Utils.equals(getCardNm(), oCustomerContractConditionsMig.getCardNm())) {
         return false;
      }
      // sales_pricelist_id = verweist auf den Preislistentyp
      if (!Utils.equals(getSalesPricelistId(), oCustomerContractConditionsMig.getSalesPricelistId())) {
         return false;
      }
      // item_condition_cd = ZC-Konditionen
      if (!Utils.equals(getItemConditionCd(), oCustomerContractConditionsMig.getItemConditionCd())) {
         return false;
      }
      // sales_credit_cd = FO-Konditionen
      if (!Utils.equals(getSalesCreditCd(), oCustomerContractConditionsMig.getSalesCreditCd())) {
         return false;
      }
      // phase_out = Auslaufend
      if (!Utils.equals(getPhaseOut(), oCustomerContractConditionsMig.getPhaseOut())) {
         return false;
      }
      // Reached only when all 17 fields match, including those that are not part of the key. Two
      // rows with the same getKey can still be unequal here.
      return true;
   }

   /**
    * kopiert alle Attribute dieser Klasse
    */
   public void copy(CustomerContractConditionsMig pDest, CustomerContractConditionsMig pSource) {
      // tenant_no = Mandant
      pDest.setTenantNo(pSource.getTenantNo());
      // contact_no = Id des Kontaktes
      pDest.setContactNo(pSource.getContactNo());
      // company_no = Firma
      pDest.setCompanyNo(pSource.getCompanyNo());
      // department_no = Abteilung im Unternehmen
      pDest.setDepartmentNo(pSource.getDepartmentNo());
      // market_no = Filiale
      pDest.setMarketNo(pSource.getMarketNo());
      // customer_no = Id des Kunden, welchem diese Konditionen zugeordnet sind
      pDest.setCustomerNo(pSource.getCustomerNo());
      // customer_contract_no = Id des Kundenvertrags, dem die Konditionen zugeordnet werden
      pDest.setCustomerContractNo(pSource.getCustomerContractNo());
      // valid_from = gültig von
      pDest.setValidFrom(pSource.getValidFrom());
      // valid_to = gültig bis
      pDest.setValidTo(pSource.getValidTo());
      // condition_cd = Condition für die Ermittlung des Preislistentyps
      pDest.setConditionCd(pSource.getConditionCd());
      // card_uid = UID der Karte
      pDest.setCardUid(pSource.getCardUid());
      // card_no = Nummer der Karte
      pDest.setCardNo(pSource.getCardNo());
      // card_nm = Bezeichnung der Karte
      pDest.setCardNm(pSource.getCardNm());
      // sales_pricelist_id = verweist auf den Preislistentyp
      pDest.setSalesPricelistId(pSource.getSalesPricelistId());
      // item_condition_cd = ZC-Konditionen
      pDest.setItemConditionCd(pSource.getItemConditionCd());
      // sales_credit_cd = FO-Konditionen
      pDest.setSalesCreditCd(pSource.getSalesCreditCd());
      // phase_out = Auslaufend
      pDest.setPhaseOut(pSource.getPhaseOut());
   }

   /**
    * liefert einen eindeutigen Key
    */
   @Override
   public String getKey() {
      // The key holds eight parts joined by ';', in this order: tenant, contact, company,
      // department, market, customer, contract, validFrom. Reordering them changes every key
      // already built.
      String key = "";
      // The first part has no leading ';', so eight parts give exactly seven separators.
      key += getKeyMember(getTenantNo());
      key += ";" + getKeyMember(getContactNo());
      key += ";" + getKeyMember(getCompanyNo());
      key += ";" + getKeyMember(getDepartmentNo());
      key += ";" + getKeyMember(getMarketNo());
      key += ";" + getKeyMember(getCustomerNo());
      key += ";" + getKeyMember(getCustomerContractNo());
      // validFrom goes into the key through getKeyMember, so how a Date is written depends on
      // TRow. Changing that formatting changes the identity of existing rows.
      key += ";" + getKeyMember(getValidFrom());
      return key;
   }

}
