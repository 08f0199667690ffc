package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Notizen für einen Kunden
 */
public class CustomerRemark extends TRow {

   /**
    * Fixed at 1, so serialized rows from builds with other fields are not rejected on version.
    */
   private static final long serialVersionUID = 1;

   /** Mandant */
   private Integer tenantNo;

   /** posCode */
   private String posCd;

   /** Schlüssel */
   private Integer customerRemarkId;

   /** Id des Kontaktes */
   private Integer contactNo;

   /** Firma */
   private Integer companyNo;

   /** Id des Kunden, dem die Bemerkung zugeordnet ist */
   private Integer customerNo;

   /** Erstelldatum der Bemerkung */
   private Date remarkTs;

   /** Notiz */
   private String remarkTxt;

   /** Id des Angestellten, wer diese Bemerkung angelegt hat */
   private Integer employeeNo;

   /** Name des Angestellten mit der Id employee_no */
   private String employeeNm;

   /** Id des Angestellten, für welchen die Bemerkung angelegt wurde */
   private Integer operatingEmployeeNo;

   /** Name des Angestellten mit der Id operating_employee_no */
   private String operatingEmployeeNm;

   /** Typ der Bemerkung */
   private Integer customerRemarkTypeId;

   /** Bezeichnung des Bemerkungstyps */
   private String customerRemarkTypeNm;

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   /**
    * posCd is a String and part of the key. A value containing ';' would blur the boundary between
    * key parts.
    */
   public String getPosCd() {
      return this.posCd;
   }

   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   /**
    * Together with tenant and posCd this identifies the remark. The customer fields are not part
    * of the key.
    */
   public Integer getCustomerRemarkId() {
      return this.customerRemarkId;
   }

   public void setCustomerRemarkId(Integer customerRemarkId) {
      this.customerRemarkId = customerRemarkId;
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

   /**
    * The customer this remark belongs to. It is compared and copied but not in the key, so
    * reassigning it keeps the remark's identity.
    */
   public Integer getCustomerNo() {
      return this.customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public Date getRemarkTs() {
      return this.remarkTs;
   }

   public void setRemarkTs(Date remarkTs) {
      this.remarkTs = remarkTs;
   }

   public String getRemarkTxt() {
      return this.remarkTxt;
   }

   public void setRemarkTxt(String remarkTxt) {
      this.remarkTxt = remarkTxt;
   }

   /**
    * employeeNo and employeeNm are stored separately. Nothing here keeps the name in step with the
    * number, and isEqual checks both.
    */
   public Integer getEmployeeNo() {
      return this.employeeNo;
   }

   public void setEmployeeNo(Integer employeeNo) {
      this.employeeNo = employeeNo;
   }

   public String getEmployeeNm() {
      return this.employeeNm;
   }

   public void setEmployeeNm(String employeeNm) {
      this.employeeNm = employeeNm;
   }

   /**
    * The employee the remark was created for, as distinct from employeeNo, who created it. Both
    * are compared in isEqual.
    */
   public Integer getOperatingEmployeeNo() {
      return this.operatingEmployeeNo;
   }

   public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
      this.operatingEmployeeNo = operatingEmployeeNo;
   }

   public String getOperatingEmployeeNm() {
      return this.operatingEmployeeNm;
   }

   public void setOperatingEmployeeNm(String operatingEmployeeNm) {
      this.operatingEmployeeNm = operatingEmployeeNm;
   }

   /**
    * The type id and the type name are copied into the remark. A changed name in
    * CustomerRemarkType is not reflected here unless it is set again.
    */
   public Integer getCustomerRemarkTypeId() {
      return this.customerRemarkTypeId;
   }

   public void setCustomerRemarkTypeId(Integer customerRemarkTypeId) {
      this.customerRemarkTypeId = customerRemarkTypeId;
   }

   public String getCustomerRemarkTypeNm() {
      return this.customerRemarkTypeNm;
   }

   public void setCustomerRemarkTypeNm(String customerRemarkTypeNm) {
      this.customerRemarkTypeNm = customerRemarkTypeNm;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegates to TRow. The Date in remarkTs is not copied separately here.
      return super.clone();
   }

   /**
    * vergleicht mit einem anderen CustomerRemark und liefert true, wenn alle Werte gleich sind
    */
   public boolean isEqual(CustomerRemark oCustomerRemark) {
      // tenant_no = Mandant
      if (!Utils.equals(getTenantNo(), oCustomerRemark.getTenantNo())) {
         // A null argument throws a NullPointerException at the first getter. The fields are
         // compared in order, and the first difference returns false.
         return false;
      }
      // pos_cd = posCode
      if (!Utils.equals(getPosCd(), oCustomerRemark.getPosCd())) {
         return false;
      }
      // customer_remark_id = Schlüssel
      if (!Utils.equals(getCustomerRemarkId(), oCustomerRemark.getCustomerRemarkId())) {
         return false;
      }
      // contact_no = Id des Kontaktes
      if (!Utils.equals(getContactNo(), oCustomerRemark.getContactNo())) {
         return false;
      }
      // company_no = Firma
      if (!Utils.equals(getCompanyNo(), oCustomerRemark.getCompanyNo())) {
         return false;
      }
      // customer_no = Id des Kunden, dem die Bemerkung zugeordnet ist
      if (!Utils.equals(getCustomerNo(), oCustomerRemark.getCustomerNo())) {
         return false;
      }
      // remark_ts = Erstelldatum der Bemerkung
      if (!Utils.equals(getRemarkTs(), oCustomerRemark.getRemarkTs())) {
         return false;
      }
      // remark_txt = Notiz
      if (!Utils.equals(getRemarkTxt(), oCustomerRemark.getRemarkTxt())) {
         return false;
      }
      // employee_no = Id des Angestellten, wer diese Bemerkung angelegt hat
      if (!Utils.equals(getEmployeeNo(), oCustomerRemark.getEmployeeNo())) {
         return false;
      }
      // employee_nm = Name des Angestellten mit der Id employee_no
      if (!Utils.equals(getEmployeeNm(), oCustomerRemark.getEmployeeNm())) {
         return false;
      }
      // operating_employee_no = Id des Angestellten, für welchen die Bemerkung angelegt wurde
      if (!Utils.equals(getOperatingEmployeeNo(), oCustomerRemark.getOperatingEmployeeNo())) {
         return false;
      }
      // operating_employee_nm = Name des Angestellten mit der Id operating_employee_no
      if (!Utils.equals(getOperatingEmployeeNm(), oCustomerRemark.getOperatingEmployeeNm())) {
         return false;
      }
      // customer_remark_type_id = Typ der Bemerkung
      if (!Utils.equals(getCustomerRemarkTypeId(), oCustomerRemark.getCustomerRemarkTypeId())) {
         return false;
      }
      // customer_remark_type_nm = Bezeichnung des Bemerkungstyps
      if (!Utils.equals(getCustomerRemarkTypeNm(), oCustomerRemark.getCustomerRemarkTypeNm())) {
         return false;
      }
      // All 14 fields matched, including the denormalized employee and type names.
      return true;
   }

   /**
    * kopiert alle Attribute dieser Klasse
    */
   public void copy(CustomerRemark pDest, CustomerRemark pSource) {
      // tenant_no = Mandant
      pDest.setTenantNo(pSource.getTenantNo());
      // pos_cd = posCode
      pDest.setPosCd(pSource.getPosCd());
      // customer_remark_id = Schlüssel
      pDest.setCustomerRemarkId(pSource.getCustomerRemarkId());
      // contact_no = Id des Kontaktes
      pDest.setContactNo(pSource.getContactNo());
      // company_no = Firma
      pDest.setCompanyNo(pSource.getCompanyNo());
      // customer_no = Id des Kunden, dem die Bemerkung zugeordnet ist
      pDest.setCustomerNo(pSource.getCustomerNo());
      // remark_ts = Erstelldatum der Bemerkung
      pDest.setRemarkTs(pSource.getRemarkTs());
      // remark_txt = Notiz
      pDest.setRemarkTxt(pSource.getRemarkTxt());
      // employee_no = Id des Angestellten, wer diese Bemerkung angelegt hat
      pDest.setEmployeeNo(pSource.getEmployeeNo());
      // employee_nm = Name des Angestellten mit der Id employee_no
      pDest.setEmployeeNm(pSource.getEmployeeNm());
      // operating_employee_no = Id des Angestellten, für welchen die Bemerkung angelegt wurde
      pDest.setOperatingEmployeeNo(pSource.getOperatingEmployeeNo());
      // operating_employee_nm = Name des Angestellten mit der Id operating_employee_no
      pDest.setOperatingEmployeeNm(pSource.getOperatingEmployeeNm());
      // customer_remark_type_id = Typ der Bemerkung
      pDest.setCustomerRemarkTypeId(pSource.getCustomerRemarkTypeId());
      // customer_remark_type_nm = Bezeichnung des Bemerkungstyps
      pDest.setCustomerRemarkTypeNm(pSource.getCustomerRemarkTypeNm());
   }

   /**
    * liefert einen eindeutigen Key
    */
   @Override
   public String getKey() {
      // The key is tenant;posCd;customerRemarkId, for example 1;A;7. Contact, customer and text
      // changes keep the identity.
      String key = "";
      key += getKeyMember(getTenantNo());
      // posCd is written with getKeyMember like the numbers, so its String form appears directly
      // between the separators.
      key += ";" + getKeyMember(getPosCd());
      key += ";" + getKeyMember(getCustomerRemarkId());
      return key;
   }

}
