/*
 * Carries one customer group row for replication as a serializable bean of nullable wrapper
 * fields, read and written only through direct getters and setters that do no validation. Three
 * separate Long update counters sit beside the group's keys and name. The bean never compares them
 * or derives one from another, so whoever fills it must set each counter itself.
 */
package de.mibetix.pos.db.replication.bean;

import java.io.Serializable;

public class RepCustomerGroup implements Serializable {
   /**
    * Pinned at 1 so Java serialization accepts streams written by any build with the same value;
    * changing it makes older streams fail to load with InvalidClassException.
    */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   /**
    * These counters are boxed Long values, so an unset counter stays null rather than 0, and
    * unboxing a null counter into a long throws NullPointerException.
    */
   private Long planetMainCustomerGroupUpdateCnt;
   private Long planetCustomerGroupMapUpdateCnt;
   private String posCd;
   private Integer companyNo;
   private Integer customerGroupNo;
   private String customerGroupNm;
   private Long planetCustomerGroupUpdateCnt;
   
   public Integer getTenantNo() {
      return tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getPosCd() {
      return posCd;
   }

   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   public Integer getCompanyNo() {
      return companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
   }

   public Integer getCustomerGroupNo() {
      return customerGroupNo;
   }

   public void setCustomerGroupNo(Integer customerGroupNo) {
      this.customerGroupNo = customerGroupNo;
   }

   public Long getPlanetMainCustomerGroupUpdateCnt() {
      return planetMainCustomerGroupUpdateCnt;
   }

   public void setPlanetMainCustomerGroupUpdateCnt(Long planetMainCustomerGroupUpdateCnt) {
      this.planetMainCustomerGroupUpdateCnt = planetMainCustomerGroupUpdateCnt;
   }

   public Long getPlanetCustomerGroupMapUpdateCnt() {
      return planetCustomerGroupMapUpdateCnt;
   }

   public void setPlanetCustomerGroupMapUpdateCnt(Long planetCustomerGroupMapUpdateCnt) {
      this.planetCustomerGroupMapUpdateCnt = planetCustomerGroupMapUpdateCnt;
   }

   public Long getPlanetCustomerGroupUpdateCnt() {
      return planetCustomerGroupUpdateCnt;
   }

   public void setPlanetCustomerGroupUpdateCnt(Long planetCustomerGroupUpdateCnt) {
      this.planetCustomerGroupUpdateCnt = planetCustomerGroupUpdateCnt;
   }

   public String getCustomerGroupNm() {
      return customerGroupNm;
   }

   public void setCustomerGroupNm(String customerGroupNm) {
      this.customerGroupNm = customerGroupNm;
   }
   
   
}
