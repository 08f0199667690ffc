/*
 * Holds one customer group row as a TRow, with tenant, POS code, company, group number and name,
 * an account code and an update counter. Plain accessors fill and read it. isEqual compares all
 * seven fields, and copy transfers all seven between two rows. getKey joins tenant, POS code,
 * company and group number with semicolons, leaving out the name, account code and counter.
 * Editing those keeps the key but makes isEqual false.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerGroup extends TRow
{
   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;
   private Integer companyNo;
   private Integer customerGroupNo;
   private String customerGroupNm;
   /**
    * Compared in isEqual and copied, but not part of getKey.
    */
   private String acctCd;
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
   
   public Integer getCompanyNo()
   {
      return this.companyNo;
   }
   
   public void setCompanyNo(Integer companyNo)
   {
      this.companyNo = companyNo;
   }
   
   public Integer getCustomerGroupNo()
   {
      return this.customerGroupNo;
   }
   
   public void setCustomerGroupNo(Integer customerGroupNo)
   {
      this.customerGroupNo = customerGroupNo;
   }
   
   public String getCustomerGroupNm()
   {
      return this.customerGroupNm;
   }
   
   public void setCustomerGroupNm(String customerGroupNm)
   {
      this.customerGroupNm = customerGroupNm;
   }
   
   public String getAcctCd()
   {
      return this.acctCd;
   }
   
   public void setAcctCd(String acctCd)
   {
      this.acctCd = acctCd;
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
    * Result and any CloneNotSupportedException come from TRow's clone alone.
    */
   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      return super.clone();
   }
   
   /**
    * Compares the seven fields in declaration order with Utils.equals and returns false at the
    * first mismatch, true only when all seven agree. A null _cmp throws a NullPointerException at
    * its first getter call.
    */
   @SuppressWarnings("unchecked")
   public boolean isEqual(PlanetCustomerGroup _cmp)
   {
      if (! Utils.equals(this.getTenantNo(), _cmp.getTenantNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getPosCd(), _cmp.getPosCd()))
      {
         return false;
      }
      if (! Utils.equals(this.getCompanyNo(), _cmp.getCompanyNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerGroupNo(), _cmp.getCustomerGroupNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerGroupNm(), _cmp.getCustomerGroupNm()))
      {
         return false;
      }
      if (! Utils.equals(this.getAcctCd(), _cmp.getAcctCd()))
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
    * Does not use this. Every field of to is overwritten from from, nulls included, and the
    * objects are shared by reference.
    */
   public void copy(PlanetCustomerGroup to, PlanetCustomerGroup from)
   {
      to.setTenantNo(from.getTenantNo());
      to.setPosCd(from.getPosCd());
      to.setCompanyNo(from.getCompanyNo());
      to.setCustomerGroupNo(from.getCustomerGroupNo());
      to.setCustomerGroupNm(from.getCustomerGroupNm());
      to.setAcctCd(from.getAcctCd());
      to.setUpdateCnt(from.getUpdateCnt());
   }
   
   public String getKey()
   {
      // Begins empty so only later members get the semicolon prefix. For parts T, P, K and G the
      // key is T;P;K;G.
      String key = "";
      key += getKeyMember(this.getTenantNo());
      key += ";" + getKeyMember(this.getPosCd());
      key += ";" + getKeyMember(this.getCompanyNo());
      key += ";" + getKeyMember(this.getCustomerGroupNo());
      return key;
   }
}
