/*
 * Holds one filter entry attached to a stock delivery, as a mutable bean on TRow whose nullable
 * fields are set and read through plain accessors. Its key adds stockDlnFilterId to the three key
 * fields of StockDln, so several entries can share one tenantNo, posCd and stockDlnId. isEqual and
 * copy cover all seven fields in the same way as in StockDln.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class StockDlnFilter extends TRow {

   private static final long serialVersionUID = 1L;

   public StockDlnFilter() {
   }

   /**
    * Named codes 1 to 3; no setter limits any field to them, and they reuse the numbers of
    * StockDln constants, so compare against these names and not against StockDln's constants.
    */
   public static final int SUPPLIER            = 1;
   public static final int ITEM_PURCHASE_GROUP = 2;
   public static final int ITEM_GROUP          = 3;

   private Integer tenantNo;
   private String posCd;
   private Integer stockDlnId;
   private Integer stockDlnFilterId;
   private Integer filterType;
   private String filterValue;
   private String filterNm;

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

   public Integer getStockDlnFilterId() {
      return stockDlnFilterId;
   }

   public void setStockDlnFilterId(Integer stockDlnFilterId) {
      this.stockDlnFilterId = stockDlnFilterId;
   }

   public Integer getFilterType() {
      return filterType;
   }

   public void setFilterType(Integer filterType) {
      this.filterType = filterType;
   }

   public String getFilterValue() {
      return filterValue;
   }

   public void setFilterValue(String filterValue) {
      this.filterValue = filterValue;
   }

   public String getFilterNm() {
      return filterNm;
   }

   public void setFilterNm(String filterNm) {
      this.filterNm = filterNm;
   }

   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }

   /**
    * Returns false at the first of the seven fields that differs; a null bean throws
    * NullPointerException at the first getter call on it.
    */
   public boolean isEqual(StockDlnFilter bean) {
      if (!Utils.equals(getTenantNo(), bean.getTenantNo())) {
         return false;
      }
      if (!Utils.equals(getPosCd(), bean.getPosCd())) {
         return false;
      }
      if (!Utils.equals(getStockDlnId(), bean.getStockDlnId())) {
         return false;
      }
      if (!Utils.equals(getStockDlnFilterId(), bean.getStockDlnFilterId())) {
         return false;
      }
      if (!Utils.equals(getFilterType(), bean.getFilterType())) {
         return false;
      }
      if (!Utils.equals(getFilterValue(), bean.getFilterValue())) {
         return false;
      }
      if (!Utils.equals(getFilterNm(), bean.getFilterNm())) {
         return false;
      }
      return true;
   }

   public void copy(StockDlnFilter trg, StockDlnFilter src) {
      trg.setTenantNo(src.getTenantNo());
      trg.setPosCd(src.getPosCd());
      trg.setStockDlnId(src.getStockDlnId());
      trg.setStockDlnFilterId(src.getStockDlnFilterId());
      trg.setFilterType(src.getFilterType());
      trg.setFilterValue(src.getFilterValue());
      trg.setFilterNm(src.getFilterNm());
   }

   /**
    * Builds its first three members from the same fields, in the same order and with the same
    * getKeyMember calls as StockDln.getKey, then appends stockDlnFilterId. Each filter key is
    * therefore its delivery's key followed by ';' and the filter id member.
    */
   public String getKey() {
      String ret = "";
      ret += getKeyMember(getTenantNo());
      ret += ";"+getKeyMember(getPosCd());
      ret += ";"+getKeyMember(getStockDlnId());
      ret += ";"+getKeyMember(getStockDlnFilterId());
      return ret;
   }

}
