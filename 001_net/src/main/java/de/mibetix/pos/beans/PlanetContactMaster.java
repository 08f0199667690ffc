/*
 * Holds one contact master row as a TRow, with tenant, master and POS codes, a contact number,
 * three update counters and a deleted flag. Callers fill and read it through plain accessors.
 * isEqual compares all eight fields, and copy transfers all eight from one row into another.
 * getKey joins only the tenant number, master code and POS code into a semicolon-separated string.
 * Key and equality therefore differ: two rows with the same key can still fail isEqual, for
 * example when only contactNo or an update counter differs.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetContactMaster extends TRow
{
   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String masterCd;
   private String posCd;
   /**
    * Not part of getKey, so rows that differ only here share a key.
    */
   private Integer contactNo;
   private Long updateCnt;
   private Long mainContactUpdateCnt;
   private Long mainCustomerRoleUpdateCnt;
   private Boolean deleted;
   
   public Integer getTenantNo()
   {
      return this.tenantNo;
   }
   
   public void setTenantNo(Integer tenantNo)
   {
      this.tenantNo = tenantNo;
   }
   
   public String getMasterCd()
   {
      return this.masterCd;
   }
   
   public void setMasterCd(String masterCd)
   {
      this.masterCd = masterCd;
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
   
   public Long getUpdateCnt()
   {
      return this.updateCnt;
   }
   
   public void setUpdateCnt(Long updateCnt)
   {
      this.updateCnt = updateCnt;
   }
   
   public Long getMainContactUpdateCnt()
   {
      return this.mainContactUpdateCnt;
   }
   
   public void setMainContactUpdateCnt(Long mainContactUpdateCnt)
   {
      this.mainContactUpdateCnt = mainContactUpdateCnt;
   }
   
   public Long getMainCustomerRoleUpdateCnt()
   {
      return this.mainCustomerRoleUpdateCnt;
   }
   
   public void setMainCustomerRoleUpdateCnt(Long mainCustomerRoleUpdateCnt)
   {
      this.mainCustomerRoleUpdateCnt = mainCustomerRoleUpdateCnt;
   }
   
   public Boolean getDeleted()
   {
      return this.deleted;
   }
   
   public void setDeleted(Boolean deleted)
   {
      this.deleted = deleted;
   }
   
   /**
    * Hands the work entirely to TRow's clone, so how deep the copy goes, and whether the exception
    * is raised, are decided there.
    */
   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      return super.clone();
   }
   
   /**
    * Checks the eight fields in declaration order with Utils.equals and returns false at the first
    * mismatch, true only when every pair matches. A null _cmp throws a NullPointerException at its
    * first getter call.
    */
   @SuppressWarnings("unchecked")
   public boolean isEqual(PlanetContactMaster _cmp)
   {
      if (! Utils.equals(this.getTenantNo(), _cmp.getTenantNo()))
      {
         return false;
      }
      if (! Utils.equals(this.getMasterCd(), _cmp.getMasterCd()))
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
      if (! Utils.equals(this.getUpdateCnt(), _cmp.getUpdateCnt()))
      {
         return false;
      }
      if (! Utils.equals(this.getMainContactUpdateCnt(), _cmp.getMainContactUpdateCnt()))
      {
         return false;
      }
      if (! Utils.equals(this.getMainCustomerRoleUpdateCnt(), _cmp.getMainCustomerRoleUpdateCnt()))
      {
         return false;
      }
      if (! Utils.equals(this.getDeleted(), _cmp.getDeleted()))
      {
         return false;
      }
      return true;
   }
   
   /**
    * Ignores this and writes every field of from into to through the setters, overwriting to's old
    * values even with nulls. The setters assign references, so both rows then hold the same
    * String, Integer, Long and Boolean objects.
    */
   public void copy(PlanetContactMaster to, PlanetContactMaster from)
   {
      to.setTenantNo(from.getTenantNo());
      to.setMasterCd(from.getMasterCd());
      to.setPosCd(from.getPosCd());
      to.setContactNo(from.getContactNo());
      to.setUpdateCnt(from.getUpdateCnt());
      to.setMainContactUpdateCnt(from.getMainContactUpdateCnt());
      to.setMainCustomerRoleUpdateCnt(from.getMainCustomerRoleUpdateCnt());
      to.setDeleted(from.getDeleted());
   }
   
   public String getKey()
   {
      // Starts empty so the first member has no leading separator. Each later member is prefixed
      // with a semicolon, giving the form A;B;C, where the parts are getKeyMember's text for
      // tenant number, master code and POS code, in that order.
      String key = "";
      key += getKeyMember(this.getTenantNo());
      key += ";" + getKeyMember(this.getMasterCd());
      key += ";" + getKeyMember(this.getPosCd());
      return key;
   }
}
