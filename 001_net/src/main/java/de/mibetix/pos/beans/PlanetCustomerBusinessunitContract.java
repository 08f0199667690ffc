/*
 * Holds one row linking a contact to a company, department, business unit, customer and customer
 * contract as a TRow, keyed by tenant and POS code. Values pass through plain accessors. isEqual
 * compares all nine fields, copy moves all nine from one row to another, and getKey joins seven of
 * them with semicolons. businessunitNo and updateCnt are left out of the key, so rows differing
 * only in those two share a key yet fail isEqual.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerBusinessunitContract extends TRow
{
   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;
   private Integer contactNo;
   private Integer companyNo;
   private Integer departmentNo;
   /**
    * Compared in isEqual and copied by copy, but skipped by getKey.
    */
   private Integer businessunitNo;
   private Integer customerNo;
   private Integer customerContractNo;
   /**
    * Compared in isEqual but not part of getKey.
    */
   private Long updateCnt;
   
   public Integer getTenantNo()
   {
      return this.tenantNo;
   }
   
   public void setTenantNo(Integer tenantNo)
   {
      this.tenantNo = tenantNo;
   }
   
   public String getPosCd()
   {
      return this.posCd;
   }
   
   public void setPosCd(String posCd)
   {
      this.posCd = posCd;
   }
   
   public Integer getContactNo()
   {
      return this.contactNo;
   }
   
   public void setContactNo(Integer contactNo)
   {
      this.contactNo = contactNo;
   }
   
   public Integer getCompanyNo()
   {
      return this.companyNo;
   }
   
   public void setCompanyNo(Integer companyNo)
   {
      this.companyNo = companyNo;
   }
   
   public Integer getDepartmentNo()
   {
      return this.departmentNo;
   }
   
   public void setDepartmentNo(Integer departmentNo)
   {
      this.departmentNo = departmentNo;
   }
   
   public Integer getBusinessunitNo()
   {
      return this.businessunitNo;
   }
   
   public void setBusinessunitNo(Integer businessunitNo)
   {
      this.businessunitNo = businessunitNo;
   }
   
   public Integer getCustomerNo()
   {
      return this.customerNo;
   }
   
   public void setCustomerNo(Integer customerNo)
   {
      this.customerNo = customerNo;
   }
   
   public Integer getCustomerContractNo()
   {
      return this.customerContractNo;
   }
   
   public void setCustomerContractNo(Integer customerContractNo)
   {
      this.customerContractNo = customerContractNo;
   }
   
   public Long getUpdateCnt()
   {
      return this.updateCnt;
   }
   
   public void setUpdateCnt(Long updateCnt)
   {
      this.updateCnt = updateCnt;
   }
   
   /**
    * Relies wholly on TRow's clone for the copy and for any CloneNotSupportedException.
    */
   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      return super.clone();
   }
   
   /**
    * Walks the nine fields in declaration order with Utils.equals and stops at the first mismatch
    * with false. It returns true only after all nine match. A null _cmp throws a
    * NullPointerException at its first getter call.
    */
   @SuppressWarnings("unchecked")
   public boolean isEqual(PlanetCustomerBusinessunitContract _cmp)
   {
      if (! Utils.equals(this.getTenantNo(), _cmp.getTenantNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getPosCd(), _cmp.getPosCd()))
      {
         return false;
      }
      if (! Utils.equals(this.getContactNo(), _cmp.getContactNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCompanyNo(), _cmp.getCompanyNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getDepartmentNo(), _cmp.getDepartmentNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getBusinessunitNo(), _cmp.getBusinessunitNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerNo(), _cmp.getCustomerNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerContractNo(), _cmp.getCustomerContractNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getUpdateCnt(), _cmp.getUpdateCnt()))
      {
         return false;
      }
      return true;
   }
   
   /**
    * Does not use this. Every field of from is set on to, replacing to's previous values including
    * with nulls. The references are shared, not duplicated.
    */
   public void copy(PlanetCustomerBusinessunitContract to, PlanetCustomerBusinessunitContract from)
   {
      to.setTenantNo(from.getTenantNo());
      to.setPosCd(from.getPosCd());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setDepartmentNo(from.getDepartmentNo());
      to.setBusinessunitNo(from.getBusinessunitNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
      to.setUpdateCnt(from.getUpdateCnt());
   }
   
   public String getKey()
   {
      // The empty start keeps a separator off the front of the key. Each later member gets a
      // leading semicolon.
      String key = "";
      key += getKeyMember(this.getTenantNo());
      key += ";" + getKeyMember(this.getPosCd());
      key += ";" + getKeyMember(this.getContactNo());
      key += ";" + getKeyMember(this.getCompanyNo());
      // The key order goes from department straight to customer, with businessunitNo skipped. A
      // row with parts T, P, C, K, D, U, N yields T;P;C;K;D;U;N, seven parts for nine fields.
      key += ";" + getKeyMember(this.getDepartmentNo());
      key += ";" + getKeyMember(this.getCustomerNo());
      key += ";" + getKeyMember(this.getCustomerContractNo());
      return key;
   }
}
