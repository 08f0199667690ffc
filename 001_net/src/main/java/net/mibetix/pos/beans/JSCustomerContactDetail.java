/*
 * Customer detail entry for a search result, extending SearchResultEntryDetail. It holds the
 * customer's contact record, last visit time, total revenue and its display text, and four lists
 * of JSNote entries for services, products, notes and credit notes, each with a separately stored
 * single entry. It also carries type codes, currency details and paging. doubleToString must run
 * after setTotalRevenue for the display text to match the number.
 */
package net.mibetix.pos.beans;

import java.util.Date;
import java.util.Vector;

import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.tools.DoubleUtils;

public class JSCustomerContactDetail extends SearchResultEntryDetail {

   private Integer        customerNo;
   private JSContact      contact;            // Customer Masterdata 
   private Date           lastVisitTs;        // Last Visit Time
   private Double         totalRevenue;       // Total Revenue
   private String         totalRevenueDesc;   // Total Revenue als String
   /**
    * The four lists start empty; a setter may replace one with null, and the matching add method
    * then makes a new Vector.
    */
   private Vector<JSNote> serviceList     = new Vector<JSNote>();
   private Vector<JSNote> productList     = new Vector<JSNote>();
   private Vector<JSNote> noteList     = new Vector<JSNote>();
   private Vector<JSNote> creditNoteList     = new Vector<JSNote>();
   /**
    * Each last* field is independent of its list: adding to a list does not change it, and it may
    * hold an entry that is not in the list.
    */
   private JSNote         lastService;
   private JSNote         lastProduct;
   private JSNote         lastNote;
   private JSNote         lastCreditNote;
   /**
    * Integer codes with no constants defined here; any value, null included, is accepted.
    */
   private Integer        detailType;
   private Integer        salesInvType;
   /**
    * Currency code, symbol and name are set separately; nothing here checks that they describe the
    * same currency.
    */
   private String         currencyCd;
   private String         currencySymbol;
   private String         currencyNm;
   
   /**
    * Paging state carried with the result; nothing in this class reads it.
    */
   private Paging         paging;
   
   
   /**
    * the total revenue (double) is converted to the corresponding show-string 
    * if it is null - the String is filled with 0,00
    */
   public void doubleToString() {
      this.setTotalRevenueDesc(
         DoubleUtils.defaultIfNull(this.getTotalRevenue(), "0,00"));
   }
   
   
   public Integer getCustomerNo() {
      return customerNo;
   }
   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }
   public Date getLastVisitTs() {
      return lastVisitTs;
   }
   public void setLastVisitTs(Date lastVisitTs) {
      this.lastVisitTs = lastVisitTs;
   }
   public Double getTotalRevenue() {
      return totalRevenue;
   }
   public void setTotalRevenue(Double totalRevenue) {
      this.totalRevenue = totalRevenue;
   }
   public String getTotalRevenueDesc() {
      return totalRevenueDesc;
   }
   public void setTotalRevenueDesc(String totalRevenueDesc) {
      this.totalRevenueDesc = totalRevenueDesc;
   }
   /**
    * Returns the stored Vector itself, so caller changes reach this object; it returns null after
    * setServiceList(null).
    */
   public Vector<JSNote> getServiceList() {
      return serviceList;
   }
   public void setServiceList(Vector<JSNote> serviceList) {
      this.serviceList = serviceList;
   }
   /**
    * Recreates the list when it is null, then appends; duplicates are kept, so adding the same
    * note twice gives two entries.
    */
   public void addService(JSNote service) {
      if ( this.serviceList == null ) this.serviceList = new Vector<JSNote>();
      this.serviceList.add(service);
   }
   
   public Vector<JSNote> getProductList() {
      return productList;
   }
   public void setProductList(Vector<JSNote> productList) {
      this.productList = productList;
   }
   public void addProduct(JSNote product) {
      if ( this.productList == null ) this.productList = new Vector<JSNote>();
      this.productList.add(product);
   }
   public JSContact getContact() {
      return contact;
   }
   public void setContact(JSContact contact) {
      this.contact = contact;
   }
   public JSNote getLastService() {
      return lastService;
   }
   public void setLastService(JSNote lastService) {
      this.lastService = lastService;
   }
   public JSNote getLastProduct() {
      return lastProduct;
   }
   public void setLastProduct(JSNote lastProduct) {
      this.lastProduct = lastProduct;
   }
   public Integer getDetailType() {
      return detailType;
   }
   public void setDetailType(Integer detailType) {
      this.detailType = detailType;
   }


   /**
    * Like the other list getters, returns the live Vector, which may be null.
    */
   public Vector<JSNote> getNoteList() {
      return noteList;
   }


   public void setNoteList(Vector<JSNote> noteList) {
      this.noteList = noteList;
   }
   public void addNote(JSNote note) {
      if ( this.noteList == null ) this.noteList = new Vector<JSNote>();
      this.noteList.add(note);
   }

   public JSNote getLastNote() {
      return lastNote;
   }


   public void setLastNote(JSNote lastNote) {
      this.lastNote = lastNote;
   }


   public Vector<JSNote> getCreditNoteList() {
      return creditNoteList;
   }


   public void setCreditNoteList(Vector<JSNote> creditNoteList) {
      this.creditNoteList = creditNoteList;
   }

   /**
    * Appends to the credit-note list only; lastCreditNote stays as it was.
    */
   public void addCreditNote(JSNote note) {
      if ( this.creditNoteList == null ) this.creditNoteList = new Vector<JSNote>();
      this.creditNoteList.add(note);
   }
   
   public JSNote getLastCreditNote() {
      return lastCreditNote;
   }


   public void setLastCreditNote(JSNote lastCreditNote) {
      this.lastCreditNote = lastCreditNote;
   }


   public Integer getSalesInvType() {
      return salesInvType;
   }


   public void setSalesInvType(Integer salesInvType) {
      this.salesInvType = salesInvType;
   }


   public String getCurrencyCd() {
      return currencyCd;
   }


   public void setCurrencyCd(String currencyCd) {
      this.currencyCd = currencyCd;
   }


   public String getCurrencySymbol() {
      return currencySymbol;
   }


   public void setCurrencySymbol(String currencySymbol) {
      this.currencySymbol = currencySymbol;
   }


   public String getCurrencyNm() {
      return currencyNm;
   }


   public void setCurrencyNm(String currencyNm) {
      this.currencyNm = currencyNm;
   }


   public Paging getPaging() {
      return paging;
   }


   public void setPaging(Paging paging) {
      this.paging = paging;
   }

   
}
