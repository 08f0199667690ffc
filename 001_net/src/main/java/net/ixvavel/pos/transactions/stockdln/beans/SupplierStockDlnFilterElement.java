/*
 * Holds a supplier filter as a number and a name, and converts it to and from the filter beans.
 * Unlike the group elements, the number is kept as an Integer, so the string filter value is
 * parsed on the way in and turned back into text on the way out.
 */
package net.ixvavel.pos.transactions.stockdln.beans;

import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.StockDlnFilter;

import java.io.Serializable;

public class SupplierStockDlnFilterElement implements Serializable {

   private static final long serialVersionUID = 1L;
   
   private Integer supplierNo;
   private String supplierNm;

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

   public static SupplierStockDlnFilterElement mapFrom(DStockDlnFilter filter) {
      SupplierStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == DStockDlnFilter.SUPPLIER) {
         filterElement = new SupplierStockDlnFilterElement();
         // Integer.valueOf throws NumberFormatException when the value is null, empty or not a
         // whole number, so a supplier filter of that kind throws here instead of returning null.
         filterElement.setSupplierNo(Integer.valueOf(filter.getFilterValue()));
         filterElement.setSupplierNm(filter.getFilterNm());
      }
      return filterElement;
   }
   
   public static SupplierStockDlnFilterElement mapFrom(StockDlnFilter filter) {
      SupplierStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == StockDlnFilter.SUPPLIER) {
         filterElement = new SupplierStockDlnFilterElement();
         // Same parsing rule and exception for the other filter bean.
         filterElement.setSupplierNo(Integer.valueOf(filter.getFilterValue()));
         filterElement.setSupplierNm(filter.getFilterNm());
      }
      return filterElement;
   }

   public DStockDlnFilter mapTo() {
      DStockDlnFilter filter = new DStockDlnFilter();
      filter.setFilterNm(supplierNm);
      // Concatenation turns 42 into "42", but a null supplierNo into the text "null", which
      // mapFrom cannot parse back.
      filter.setFilterValue(""+supplierNo);
      filter.setFilterType(DStockDlnFilter.SUPPLIER);
      return filter;
   }
}
