/*
 * Holds an item-group filter as a code and a name, and converts it to and from the two stock
 * delivery note filter beans. Both mapFrom overloads return null unless they get a non-null filter
 * of the item-group type, so a caller can try each element class on a filter and keep the result
 * that is not null. mapTo builds the reverse, always as a DStockDlnFilter.
 */
package net.ixvavel.pos.transactions.stockdln.beans;

import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.StockDlnFilter;

import java.io.Serializable;

public class ItemGroupStockDlnFilterElement implements Serializable {

   private static final long serialVersionUID = 1L;
   
   private String itemGroupCd;
   private String itemGroupNm;

   /**
    * @return the itemGroupCd
    */
   public String getItemGroupCd() {
      return itemGroupCd;
   }

   /**
    * @param itemGroupCd the itemGroupCd to set
    */
   public void setItemGroupCd(String itemGroupCd) {
      this.itemGroupCd = itemGroupCd;
   }

   /**
    * @return the itemGroupNm
    */
   public String getItemGroupNm() {
      return itemGroupNm;
   }

   /**
    * @param itemGroupNm the itemGroupNm to set
    */
   public void setItemGroupNm(String itemGroupNm) {
      this.itemGroupNm = itemGroupNm;
   }

   /**
    * The filter value becomes the code and the filter name becomes the name; for example, value
    * "12" and name "Drinks" give code "12" and name "Drinks".
    */
   public static ItemGroupStockDlnFilterElement mapFrom(DStockDlnFilter filter) {
      ItemGroupStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == DStockDlnFilter.ITEM_GROUP) {
         filterElement = new ItemGroupStockDlnFilterElement();
         filterElement.setItemGroupCd(filter.getFilterValue());
         filterElement.setItemGroupNm(filter.getFilterNm());
      }
      return filterElement;
   }

   public static ItemGroupStockDlnFilterElement mapFrom(StockDlnFilter filter) {
      ItemGroupStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == StockDlnFilter.ITEM_GROUP) {
         filterElement = new ItemGroupStockDlnFilterElement();
         filterElement.setItemGroupCd(filter.getFilterValue());
         filterElement.setItemGroupNm(filter.getFilterNm());
      }
      return filterElement;
   }

   /**
    * Always returns a new filter, even when both fields are null, and sets the type to item group
    * whichever filter bean the element was built from.
    */
   public DStockDlnFilter mapTo() {
      DStockDlnFilter filter = new DStockDlnFilter();
      filter.setFilterNm(itemGroupNm);
      filter.setFilterValue(itemGroupCd);
      filter.setFilterType(DStockDlnFilter.ITEM_GROUP);
      return filter;
   }

}
