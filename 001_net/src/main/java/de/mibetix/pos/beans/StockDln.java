/*
 * Represents one stock delivery record as a mutable bean built on TRow, with a flat set of
 * nullable wrapper fields reached only through plain getters and setters. Callers fill an instance
 * through the setters. They then use getKey to identify it by tenantNo, posCd and stockDlnId
 * alone, isEqual to compare every field with another instance, and copy to move every field from
 * one instance to another. The two groups of int constants give named codes, and no method in this
 * class reads them. No field is validated or derived, so any mix of nulls and values can be
 * stored.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Extends TRow, which supplies the getKeyMember used by getKey and the clone this class delegates
 * to.
 */
public class StockDln extends TRow {

   private static final long serialVersionUID = 1L;

   /**
    * Leaves every field null, since none has an initializer, so the key stays built from three
    * null members until the setters for tenantNo, posCd and stockDlnId run.
    */
   public StockDln() {
   }

   /**
    * Named codes 1 to 7; no setter in this class limits any field to these values, so any int, or
    * null, can be stored.
    */
   public static final int SALES              = 1;
   public static final int PURCHASE           = 2;
   public static final int INVENTORY          = 3;
   public static final int CABINET            = 4;
   public static final int OTHER              = 5;
   public static final int INVENTORY_PROCESS  = 6;
   public static final int TRANSFER           = 7;

   /**
    * A second group of codes 1 to 4 that reuses the values of SALES through CABINET, so a bare 3
    * could mean CREATE_DIFF or INVENTORY and only the context it is read in decides which group
    * applies.
    */
   public static final int CREATED             = 1;
   public static final int START               = 2;
   public static final int CREATE_DIFF         = 3;
   public static final int CLOSED              = 4;

   /**
    * Every field uses a wrapper type rather than a primitive, so each can be null, meaning not
    * set; unboxing a null Integer or Boolean into int or boolean throws NullPointerException.
    */
   private Integer tenantNo;
   private String posCd;
   private Integer stockDlnId;
   private Integer stockDlnType;
   private Integer companyNo;
   private Integer departmentNo;
   private Integer businessunitNo;
   private String businessunitNm;
   private Integer stockNo;
   private String stockNm;
   /**
    * The getter returns this Date by reference, so a caller that changes the Date it got from
    * getStockDlnTs also changes this bean.
    */
   private java.util.Date stockDlnTs;
   private Integer salesDlnNo;
   private Integer customerNo;
   private String customerNm;
   private Integer customerContractNo;
   private String customerContractNm;
   private String purchaseDlnCd;
   private Integer supplierNo;
   private String supplierNm;
   private String supplierContractDesc;
   private Integer cabinetDlnNo;
   private Integer stockDlnNo;
   private Integer sinkStockNo;
   private String sinkStockNm;
   private String stockDlnComment;
   private String stockDlnUsage;
   private String inventoryProcessNm;
   private Integer inventoryProcessState;
   private String createdFromPosCd;
   /**
    * Together with createdFromPosCd, this has the same types as posCd and stockDlnId, two of the
    * key parts; nothing here checks that the pair names an existing record.
    */
   private Integer createdFromStockDlnId;
   private String itemPurchaseGroupCd;
   private String itemGroupCd;
   /**
    * Boolean wrappers hold three states, TRUE, FALSE and null, so a direct test like if
    * (getCabinet()) throws when the value was never set.
    */
   private java.lang.Boolean cabinet;
   private java.lang.Boolean sellable;
   private Integer employeeNo;
   private String employeeNm;
   private Integer stockRevisionTypeNo;
   private String stockRevisionTypeNm;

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

   public Integer getStockDlnId() {
      return stockDlnId;
   }

   public void setStockDlnId(Integer stockDlnId) {
      this.stockDlnId = stockDlnId;
   }

   public Integer getStockDlnType() {
      return stockDlnType;
   }

   public void setStockDlnType(Integer stockDlnType) {
      this.stockDlnType = stockDlnType;
   }

   public Integer getCompanyNo() {
      return companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
   }

   public Integer getDepartmentNo() {
      return departmentNo;
   }

   public void setDepartmentNo(Integer departmentNo) {
      this.departmentNo = departmentNo;
   }

   public Integer getBusinessunitNo() {
      return businessunitNo;
   }

   public void setBusinessunitNo(Integer businessunitNo) {
      this.businessunitNo = businessunitNo;
   }

   public String getBusinessunitNm() {
      return businessunitNm;
   }

   public void setBusinessunitNm(String businessunitNm) {
      this.businessunitNm = businessunitNm;
   }

   public Integer getStockNo() {
      return stockNo;
   }

   public void setStockNo(Integer stockNo) {
      this.stockNo = stockNo;
   }

   public String getStockNm() {
      return stockNm;
   }

   public void setStockNm(String stockNm) {
      this.stockNm = stockNm;
   }

   public java.util.Date getStockDlnTs() {
      return stockDlnTs;
   }

   public void setStockDlnTs(java.util.Date stockDlnTs) {
      this.stockDlnTs = stockDlnTs;
   }

   public Integer getSalesDlnNo() {
      return salesDlnNo;
   }

   public void setSalesDlnNo(Integer salesDlnNo) {
      this.salesDlnNo = salesDlnNo;
   }

   public Integer getCustomerNo() {
      return customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public String getCustomerNm() {
      return customerNm;
   }

   public void setCustomerNm(String customerNm) {
      this.customerNm = customerNm;
   }

   public Integer getCustomerContractNo() {
      return customerContractNo;
   }

   public void setCustomerContractNo(Integer customerContractNo) {
      this.customerContractNo = customerContractNo;
   }

   public String getCustomerContractNm() {
      return customerContractNm;
   }

   public void setCustomerContractNm(String customerContractNm) {
      this.customerContractNm = customerContractNm;
   }

   public String getPurchaseDlnCd() {
      return purchaseDlnCd;
   }

   public void setPurchaseDlnCd(String purchaseDlnCd) {
      this.purchaseDlnCd = purchaseDlnCd;
   }

   public Integer getSupplierNo() {
      return supplierNo;
   }

   public void setSupplierNo(Integer supplierNo) {
      this.supplierNo = supplierNo;
   }

   public String getSupplierNm() {
      return supplierNm;
   }

   public void setSupplierNm(String supplierNm) {
      this.supplierNm = supplierNm;
   }

   public String getSupplierContractDesc() {
      return supplierContractDesc;
   }

   public void setSupplierContractDesc(String supplierContractDesc) {
      this.supplierContractDesc = supplierContractDesc;
   }

   public Integer getCabinetDlnNo() {
      return cabinetDlnNo;
   }

   public void setCabinetDlnNo(Integer cabinetDlnNo) {
      this.cabinetDlnNo = cabinetDlnNo;
   }

   public Integer getStockDlnNo() {
      return stockDlnNo;
   }

   public void setStockDlnNo(Integer stockDlnNo) {
      this.stockDlnNo = stockDlnNo;
   }

   public Integer getSinkStockNo() {
      return sinkStockNo;
   }

   public void setSinkStockNo(Integer sinkStockNo) {
      this.sinkStockNo = sinkStockNo;
   }

   public String getSinkStockNm() {
      return sinkStockNm;
   }

   public void setSinkStockNm(String sinkStockNm) {
      this.sinkStockNm = sinkStockNm;
   }

   public String getStockDlnComment() {
      return stockDlnComment;
   }

   public void setStockDlnComment(String stockDlnComment) {
      this.stockDlnComment = stockDlnComment;
   }

   public String getStockDlnUsage() {
      return stockDlnUsage;
   }

   public void setStockDlnUsage(String stockDlnUsage) {
      this.stockDlnUsage = stockDlnUsage;
   }

   public String getInventoryProcessNm() {
      return inventoryProcessNm;
   }

   public void setInventoryProcessNm(String inventoryProcessNm) {
      this.inventoryProcessNm = inventoryProcessNm;
   }

   public Integer getInventoryProcessState() {
      return inventoryProcessState;
   }

   public void setInventoryProcessState(Integer inventoryProcessState) {
      this.inventoryProcessState = inventoryProcessState;
   }

   public String getCreatedFromPosCd() {
      return createdFromPosCd;
   }

   public void setCreatedFromPosCd(String createdFromPosCd) {
      this.createdFromPosCd = createdFromPosCd;
   }

   public Integer getCreatedFromStockDlnId() {
      return createdFromStockDlnId;
   }

   public void setCreatedFromStockDlnId(Integer createdFromStockDlnId) {
      this.createdFromStockDlnId = createdFromStockDlnId;
   }

   public String getItemPurchaseGroupCd() {
      return itemPurchaseGroupCd;
   }

   public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
      this.itemPurchaseGroupCd = itemPurchaseGroupCd;
   }

   public String getItemGroupCd() {
      return itemGroupCd;
   }

   public void setItemGroupCd(String itemGroupCd) {
      this.itemGroupCd = itemGroupCd;
   }

   public java.lang.Boolean getCabinet() {
      return cabinet;
   }

   public void setCabinet(java.lang.Boolean cabinet) {
      this.cabinet = cabinet;
   }

   public java.lang.Boolean getSellable() {
      return sellable;
   }

   public void setSellable(java.lang.Boolean sellable) {
      this.sellable = sellable;
   }

   public Integer getEmployeeNo() {
      return employeeNo;
   }

   public void setEmployeeNo(Integer employeeNo) {
      this.employeeNo = employeeNo;
   }

   public String getEmployeeNm() {
      return employeeNm;
   }

   public void setEmployeeNm(String employeeNm) {
      this.employeeNm = employeeNm;
   }

   public Integer getStockRevisionTypeNo() {
      return stockRevisionTypeNo;
   }

   public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
      this.stockRevisionTypeNo = stockRevisionTypeNo;
   }

   public String getStockRevisionTypeNm() {
      return stockRevisionTypeNm;
   }

   public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
      this.stockRevisionTypeNm = stockRevisionTypeNm;
   }

   /**
    * Only delegates to the inherited clone and duplicates no field itself, so whether the Date is
    * shared with the clone depends on TRow and Object.clone; the Object result needs a cast to
    * StockDln.
    */
   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }

   /**
    * Compares this bean with bean field by field in declaration order and returns false at the
    * first pair that Utils.equals reports as different, so later fields are not read. Unlike
    * getKey it covers all 38 fields, so two rows with the same key but different comments compare
    * unequal. A null bean throws NullPointerException at the first getter call on it.
    */
   public boolean isEqual(StockDln bean) {
      if (!Utils.equals(getTenantNo(), bean.getTenantNo())) {
         return false;
      }
      if (!Utils.equals(getPosCd(), bean.getPosCd())) {
         return false;
      }
      if (!Utils.equals(getStockDlnId(), bean.getStockDlnId())) {
         return false;
      }
      if (!Utils.equals(getStockDlnType(), bean.getStockDlnType())) {
         return false;
      }
      if (!Utils.equals(getCompanyNo(), bean.getCompanyNo())) {
         return false;
      }
      if (!Utils.equals(getDepartmentNo(), bean.getDepartmentNo())) {
         return false;
      }
      if (!Utils.equals(getBusinessunitNo(), bean.getBusinessunitNo())) {
         return false;
      }
      if (!Utils.equals(getBusinessunitNm(), bean.getBusinessunitNm())) {
         return false;
      }
      if (!Utils.equals(getStockNo(), bean.getStockNo())) {
         return false;
      }
      if (!Utils.equals(getStockNm(), bean.getStockNm())) {
         return false;
      }
      if (!Utils.equals(getStockDlnTs(), bean.getStockDlnTs())) {
         return false;
      }
      if (!Utils.equals(getSalesDlnNo(), bean.getSalesDlnNo())) {
         return false;
      }
      if (!Utils.equals(getCustomerNo(), bean.getCustomerNo())) {
         return false;
      }
      if (!Utils.equals(getCustomerNm(), bean.getCustomerNm())) {
         return false;
      }
      if (!Utils.equals(getCustomerContractNo(), bean.getCustomerContractNo())) {
         return false;
      }
      if (!Utils.equals(getCustomerContractNm(), bean.getCustomerContractNm())) {
         return false;
      }
      if (!Utils.equals(getPurchaseDlnCd(), bean.getPurchaseDlnCd())) {
         return false;
      }
      if (!Utils.equals(getSupplierNo(), bean.getSupplierNo())) {
         return false;
      }
      if (!Utils.equals(getSupplierNm(), bean.getSupplierNm())) {
         return false;
      }
      if (!Utils.equals(getSupplierContractDesc(), bean.getSupplierContractDesc())) {
         return false;
      }
      if (!Utils.equals(getCabinetDlnNo(), bean.getCabinetDlnNo())) {
         return false;
      }
      if (!Utils.equals(getStockDlnNo(), bean.getStockDlnNo())) {
         return false;
      }
      if (!Utils.equals(getSinkStockNo(), bean.getSinkStockNo())) {
         return false;
      }
      if (!Utils.equals(getSinkStockNm(), bean.getSinkStockNm())) {
         return false;
      }
      if (!Utils.equals(getStockDlnComment(), bean.getStockDlnComment())) {
         return false;
      }
      if (!Utils.equals(getStockDlnUsage(), bean.getStockDlnUsage())) {
         return false;
      }
      if (!Utils.equals(getInventoryProcessNm(), bean.getInventoryProcessNm())) {
         return false;
      }
      if (!Utils.equals(getInventoryProcessState(), bean.getInventoryProcessState())) {
         return false;
      }
      if (!Utils.equals(getCreatedFromPosCd(), bean.getCreatedFromPosCd())) {
         return false;
      }
      if (!Utils.equals(getCreatedFromStockDlnId(), bean.getCreatedFromStockDlnId())) {
         return false;
      }
      if (!Utils.equals(getItemPurchaseGroupCd(), bean.getItemPurchaseGroupCd())) {
         return false;
      }
      if (!Utils.equals(getItemGroupCd(), bean.getItemGroupCd())) {
         return false;
      }
      if (!Utils.equals(getCabinet(), bean.getCabinet())) {
         return false;
      }
      if (!Utils.equals(getSellable(), bean.getSellable())) {
         return false;
      }
      if (!Utils.equals(getEmployeeNo(), bean.getEmployeeNo())) {
         return false;
      }
      if (!Utils.equals(getEmployeeNm(), bean.getEmployeeNm())) {
         return false;
      }
      if (!Utils.equals(getStockRevisionTypeNo(), bean.getStockRevisionTypeNo())) {
         return false;
      }
      if (!Utils.equals(getStockRevisionTypeNm(), bean.getStockRevisionTypeNm())) {
         return false;
      }
      // Reached only when all 38 comparisons matched.
      return true;
   }

   /**
    * Although this is an instance method, it ignores this and writes src's values into trg through
    * the setters, overwriting all 38 of trg's fields, nulls included. Passing the same object as
    * both arguments leaves it unchanged. Values are assigned, not duplicated, so afterwards both
    * beans hold the same Date object.
    */
   public void copy(StockDln trg, StockDln src) {
      // The order of these setters does not matter, because each one writes a single field and
      // none reads another.
      trg.setTenantNo(src.getTenantNo());
      trg.setPosCd(src.getPosCd());
      trg.setStockDlnId(src.getStockDlnId());
      trg.setStockDlnType(src.getStockDlnType());
      trg.setCompanyNo(src.getCompanyNo());
      trg.setDepartmentNo(src.getDepartmentNo());
      trg.setBusinessunitNo(src.getBusinessunitNo());
      trg.setBusinessunitNm(src.getBusinessunitNm());
      trg.setStockNo(src.getStockNo());
      trg.setStockNm(src.getStockNm());
      trg.setStockDlnTs(src.getStockDlnTs());
      trg.setSalesDlnNo(src.getSalesDlnNo());
      trg.setCustomerNo(src.getCustomerNo());
      trg.setCustomerNm(src.getCustomerNm());
      trg.setCustomerContractNo(src.getCustomerContractNo());
      trg.setCustomerContractNm(src.getCustomerContractNm());
      trg.setPurchaseDlnCd(src.getPurchaseDlnCd());
      trg.setSupplierNo(src.getSupplierNo());
      trg.setSupplierNm(src.getSupplierNm());
      trg.setSupplierContractDesc(src.getSupplierContractDesc());
      trg.setCabinetDlnNo(src.getCabinetDlnNo());
      trg.setStockDlnNo(src.getStockDlnNo());
      trg.setSinkStockNo(src.getSinkStockNo());
      trg.setSinkStockNm(src.getSinkStockNm());
      trg.setStockDlnComment(src.getStockDlnComment());
      trg.setStockDlnUsage(src.getStockDlnUsage());
      trg.setInventoryProcessNm(src.getInventoryProcessNm());
      trg.setInventoryProcessState(src.getInventoryProcessState());
      trg.setCreatedFromPosCd(src.getCreatedFromPosCd());
      trg.setCreatedFromStockDlnId(src.getCreatedFromStockDlnId());
      trg.setItemPurchaseGroupCd(src.getItemPurchaseGroupCd());
      trg.setItemGroupCd(src.getItemGroupCd());
      trg.setCabinet(src.getCabinet());
      trg.setSellable(src.getSellable());
      trg.setEmployeeNo(src.getEmployeeNo());
      trg.setEmployeeNm(src.getEmployeeNm());
      trg.setStockRevisionTypeNo(src.getStockRevisionTypeNo());
      trg.setStockRevisionTypeNm(src.getStockRevisionTypeNm());
   }

   /**
    * Builds the identity string from tenantNo, posCd and stockDlnId only, turning each into text
    * with the inherited getKeyMember and joining the results with semicolons as
    * member;member;member. Changing the type, stock, comment or any other field leaves the key
    * unchanged, while changing any of the three key fields gives a different key.
    */
   public String getKey() {
      // Starts empty so the first member has no leading separator; each later member adds ';'
      // before itself, so the key always has exactly two separators.
      String ret = "";
      ret += getKeyMember(getTenantNo());
      ret += ";"+getKeyMember(getPosCd());
      ret += ";"+getKeyMember(getStockDlnId());
      return ret;
   }

}
