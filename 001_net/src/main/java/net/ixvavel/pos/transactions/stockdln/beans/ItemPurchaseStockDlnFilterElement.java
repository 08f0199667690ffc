/*
 * Holds an item purchase group filter as a code and a name, and converts it to and from the two
 * stock delivery note filter beans. Each mapFrom returns null for a null filter or for any type
 * other than item purchase group, so the same filter can be offered to every element class and
 * only the matching one answers. mapTo always produces a DStockDlnFilter, so a round trip that
 * starts from a StockDlnFilter ends as the other bean type.
 */
package net.ixvavel.pos.transactions.stockdln.beans;

import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.StockDlnFilter;

import java.io.Serializable;

public class ItemPurchaseStockDlnFilterElement implements Serializable {

   private static final long serialVersionUID = 1L;
   
   private String itemPurchaseGroupCd;
   private String itemPurchaseGroupNm;
   /**
    * @return the itemPurchaseGroupCd
    */
   public String getItemPurchaseGroupCd() {
      return itemPurchaseGroupCd;
   }
   /**
    * @param purchaseGroupCd the itemPurchaseGroupCd to set
    */
   public void setItemPurchaseGroupCd(String purchaseGroupCd) {
      this.itemPurchaseGroupCd = purchaseGroupCd;
   }
   /**
    * @return the itemPurchaseGroupNm
    */
   public String getItemPurchaseGroupNm() {
      return itemPurchaseGroupNm;
   }
   /**
    * @param purchaseGroupNm the itemPurchaseGroupNm to set
    */
   public void setItemPurchaseGroupNm(String purchaseGroupNm) { 
      this.itemPurchaseGroupNm = purchaseGroupNm;
   }


   /**
    * Copies the filter value into the code and the filter name into the name, with no check of
    * either for null or empty text.
    */
   public static ItemPurchaseStockDlnFilterElement mapFrom(DStockDlnFilter filter) {
      ItemPurchaseStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == DStockDlnFilter.ITEM_PURCHASE_GROUP) {
         filterElement = new ItemPurchaseStockDlnFilterElement();
         filterElement.setItemPurchaseGroupCd(filter.getFilterValue());
         filterElement.setItemPurchaseGroupNm(filter.getFilterNm());
      }
      return filterElement;
   }

   /**
    * Same rule for the other filter bean, tested against its own ITEM_PURCHASE_GROUP constant.
    */
   public static ItemPurchaseStockDlnFilterElement mapFrom(StockDlnFilter filter) {
      ItemPurchaseStockDlnFilterElement filterElement = null;
      if (filter != null && filter.getFilterType() == StockDlnFilter.ITEM_PURCHASE_GROUP) {
         filterElement = new ItemPurchaseStockDlnFilterElement();
         filterElement.setItemPurchaseGroupCd(filter.getFilterValue());
         filterElement.setItemPurchaseGroupNm(filter.getFilterNm());
      }
      return filterElement;
   }

   /**
    * Creates a new filter on every call, with the type fixed to item purchase group.
    */
   public DStockDlnFilter mapTo() {
      DStockDlnFilter filter = new DStockDlnFilter();
      filter.setFilterNm(itemPurchaseGroupNm);
      filter.setFilterValue(itemPurchaseGroupCd);
      filter.setFilterType(DStockDlnFilter.ITEM_PURCHASE_GROUP);
      return filter;
   }
}
