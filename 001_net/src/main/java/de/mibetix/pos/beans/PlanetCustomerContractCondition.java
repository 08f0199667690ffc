/*
 * Holds one customer contract condition row as a TRow. It carries the contract's identifying
 * numbers, a validity range, a condition code, card identifiers and usage, a deleted flag and an
 * update counter. Plain accessors fill it. isEqual compares all fifteen fields, and copy transfers
 * all fifteen to another row. getKey joins eight fields with semicolons, ending with validFrom, so
 * conditions of one contract are told apart by their start date. validTo, the condition code, the
 * card fields, deleted and updateCnt are not in the key, so changing any of them keeps the key but
 * breaks isEqual.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerContractCondition extends TRow
{
   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;
   private Integer contactNo;
   private Integer companyNo;
   private Integer departmentNo;
   private Integer customerNo;
   private Integer customerContractNo;
   /**
    * Last member of getKey. Two rows with the same contract fields and the same validFrom produce
    * the same key whatever their other values.
    */
   private java.util.Date validFrom;
   /**
    * Compared in isEqual but not in getKey. Changing only the end of the range keeps the key.
    */
   private java.util.Date validTo;
   private String conditionCd;
   private String cardUid;
   private String cardNo;
   private Integer cardUsageId;
   private Boolean deleted;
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
   
   public java.util.Date getValidFrom()
   {
      return this.validFrom;
   }
   
   public void setValidFrom(java.util.Date validFrom)
   {
      this.validFrom = validFrom;
   }
   
   public java.util.Date getValidTo()
   {
      return this.validTo;
   }
   
   public void setValidTo(java.util.Date validTo)
   {
      this.validTo = validTo;
   }
   
   public String getConditionCd()
   {
      return this.conditionCd;
   }
   
   public void setConditionCd(String conditionCd)
   {
      this.conditionCd = conditionCd;
   }
   
   public String getCardUid()
   {
      return this.cardUid;
   }
   
   public void setCardUid(String cardUid)
   {
      this.cardUid = cardUid;
   }
   
   public String getCardNo()
   {
      return this.cardNo;
   }
   
   public void setCardNo(String cardNo)
   {
      this.cardNo = cardNo;
   }
   
   public Integer getCardUsageId()
   {
      return this.cardUsageId;
   }
   
   public void setCardUsageId(Integer cardUsageId)
   {
      this.cardUsageId = cardUsageId;
   }
   
   public Boolean getDeleted()
   {
      return this.deleted;
   }
   
   public void setDeleted(Boolean deleted)
   {
      this.deleted = deleted;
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
    * Delegates fully to TRow's clone, which decides whether the Date fields end up shared with the
    * copy.
    */
   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      return super.clone();
   }
   
   /**
    * Checks the fifteen fields in declaration order with Utils.equals and returns false at the
    * first mismatch. It reaches true only when every field matches, dates and card fields
    * included. A null _cmp throws a NullPointerException at its first getter call.
    */
   @SuppressWarnings("unchecked")
   public boolean isEqual(PlanetCustomerContractCondition _cmp)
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
      if (! Utils.equals(this.getCustomerNo(), _cmp.getCustomerNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCustomerContractNo(), _cmp.getCustomerContractNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getValidFrom(), _cmp.getValidFrom()))
      {
         return false;
      }
      if (! Utils.equals(this.getValidTo(), _cmp.getValidTo()))
      {
         return false;
      }
      if (! Utils.equals(this.getConditionCd(), _cmp.getConditionCd()))
      {
         return false;
      }
      if (! Utils.equals(this.getCardUid(), _cmp.getCardUid()))
      {
         return false;
      }
      if (! Utils.equals(this.getCardNo(), _cmp.getCardNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getCardUsageId(), _cmp.getCardUsageId()))
      {
         return false;
      }
      if (! Utils.equals(this.getDeleted(), _cmp.getDeleted()))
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
    * Ignores this and sets every field of to from from, nulls included. The setters store
    * references, so the two rows share the same validFrom and validTo Date objects. Mutating a
    * date through one row afterwards also changes the other row's value and validFrom key member.
    */
   public void copy(PlanetCustomerContractCondition to, PlanetCustomerContractCondition from)
   {
      to.setTenantNo(from.getTenantNo());
      to.setPosCd(from.getPosCd());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setDepartmentNo(from.getDepartmentNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
      to.setValidFrom(from.getValidFrom());
      to.setValidTo(from.getValidTo());
      to.setConditionCd(from.getConditionCd());
      to.setCardUid(from.getCardUid());
      to.setCardNo(from.getCardNo());
      to.setCardUsageId(from.getCardUsageId());
      to.setDeleted(from.getDeleted());
      to.setUpdateCnt(from.getUpdateCnt());
   }
   
   public String getKey()
   {
      // Empty start keeps the first member free of a separator. Each later member is prefixed with
      // a semicolon.
      String key = "";
      key += getKeyMember(this.getTenantNo());
      key += ";" + getKeyMember(this.getPosCd());
      key += ";" + getKeyMember(this.getContactNo());
      key += ";" + getKeyMember(this.getCompanyNo());
      key += ";" + getKeyMember(this.getDepartmentNo());
      key += ";" + getKeyMember(this.getCustomerNo());
      key += ";" + getKeyMember(this.getCustomerContractNo());
      // validFrom comes last, after the seven contract fields. For parts T, P, C, K, D, U, N and F
      // the key reads T;P;C;K;D;U;N;F, eight parts out of fifteen fields.
      key += ";" + getKeyMember(this.getValidFrom());
      return key;
   }
}
