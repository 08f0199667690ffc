/*
 * Holds one customer contract row as a TRow: tenant, POS code, contact, company, customer,
 * contract number and name, plus an update counter. Plain accessors fill it. isEqual checks all
 * eight fields, and copy transfers all eight between two rows. getKey joins the six identifying
 * numbers and codes with semicolons, leaving out the contract name and updateCnt. Renaming a
 * contract or changing its counter therefore keeps the key but makes isEqual false.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerContract extends TRow
{
   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;
   private Integer contactNo;
   private Integer companyNo;
   private Integer customerNo;
   private Integer customerContractNo;
   /**
    * Compared and copied, but not part of getKey.
    */
   private String customerContractNm;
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
   
   public String getCustomerContractNm()
   {
      return this.customerContractNm;
   }
   
   public void setCustomerContractNm(String customerContractNm)
   {
      this.customerContractNm = customerContractNm;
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
    * The copy's depth and any CloneNotSupportedException come entirely from TRow's clone.
    */
   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      return super.clone();
   }
   
   /**
    * Compares the eight fields in declaration order through Utils.equals and returns false on the
    * first difference, true only if all agree. A null _cmp throws a NullPointerException at its
    * first getter call.
    */
   @SuppressWarnings("unchecked")
   public boolean isEqual(PlanetCustomerContract _cmp)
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
      if (! Utils.equals(this.getCustomerNo(), _cmp.getCustomerNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerContractNo(), _cmp.getCustomerContractNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerContractNm(), _cmp.getCustomerContractNm()))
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
    * Leaves this untouched and overwrites every field of to with the value from from, nulls
    * included. Both rows then refer to the same field objects.
    */
   public void copy(PlanetCustomerContract to, PlanetCustomerContract from)
   {
      to.setTenantNo(from.getTenantNo());
      to.setPosCd(from.getPosCd());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
      to.setCustomerContractNm(from.getCustomerContractNm());
      to.setUpdateCnt(from.getUpdateCnt());
   }
   
   public String getKey()
   {
      // Begins empty so only members after the first get a semicolon prefix. For parts T, P, C, K,
      // U, N the result is T;P;C;K;U;N, each part being getKeyMember's text for the matching
      // field.
      String key = "";
      key += getKeyMember(this.getTenantNo());
      key += ";" + getKeyMember(this.getPosCd());
      key += ";" + getKeyMember(this.getContactNo());
      key += ";" + getKeyMember(this.getCompanyNo());
      key += ";" + getKeyMember(this.getCustomerNo());
      key += ";" + getKeyMember(this.getCustomerContractNo());
      return key;
   }
}
