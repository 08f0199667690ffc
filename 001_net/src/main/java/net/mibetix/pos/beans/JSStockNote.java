/*
 * Holds one stock note as a serializable bean: header data such as stock, employee, customer,
 * supplier, target stock and currency, plus a list of JSStockNotePosition rows and three optional
 * filter vectors. Four static factories fill a fresh note from a DStockDln, a StockDln, a SalesDln
 * or a PurchaseDln, and stamp stockNoteType with DRAFT, BOOKED, BOOKED_SALES or BOOKED_PURCHASE so
 * later code can tell the sources apart. None of the factories copies positions; those come
 * afterwards through addPositions or setPositions. applyPositionFilter then counts the matching
 * positions and records in singlePositionFilterMatch whether exactly one matched, which callers
 * read after the call.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.StockDln;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.ixvavel.common.beans.Paging;
import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;

public class JSStockNote implements Serializable
{

    /**
     * Three distinct codes, 0, 1 and 2; no method in this class reads or assigns them.
     */
    public static int INVENTORY_ITEM_FOUND = 0;
    public static int INVENTORY_ITEM_NOT_IN_LIST = 1;
    public static int INVENTORY_ITEM_NOT_AVAILABLE = 2;

    /**
     * Fixed stream version for Java serialization; keeping it stable lets previously serialized
     * notes be read back after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * stockNoteType codes: dStockDlnToJSStockNote writes DRAFT (0) and the StockDln overload
     * writes BOOKED (2); no constant in this group has the value 1.
     */
    public static final int DRAFT = 0;

    public static final int BOOKED = 2;
    
    /*
     * Da die Buchungen aus dem Stock, Purchase und Sales kommen, wird eine eigene Typisierung benötigt
     */
    public static final int BOOKED_SALES = 3; 
    /**
     * Written by the PurchaseDln overload as stockNoteType, and also by the StockDln overload as
     * inventoryProcessState, so the value 4 appears in two different fields with different
     * meanings.
     */
    public static final int BOOKED_PURCHASE = 4; 
    
   /**
    * The transfer codes reuse 0 and 2, the same numbers as DRAFT and BOOKED, so a raw int only
    * makes sense together with the field it was read from.
    */
   public static final int TRANSFER_OPEN = 0;
   public static final int TRANSFER_IN_DRAFT = 1; //Ein POS hat die Ware bereits schon gebucht, ist aber noch nicht fertig.
   public static final int TRANSFER_COMPLETED = 2;
    
    /**
     * Records which of the four factories filled this note; it is null for a note made with the
     * plain constructor until setStockNoteType is called.
     */
    private Integer stockNoteType;
    /**
     * No factory sets this; only setOrigin writes it.
     */
    private Integer origin;
    
    /**
     * Document type: copied from the source for drafts and booked notes, and set to StockDln.SALES
     * or StockDln.PURCHASE by the two other factories. applyPositionFilter passes it to each
     * position's hidePosition.
     */
    private Integer stockDlnType;
    private Date stockDlnTs;
    /**
     * Id of the source record. The factories fill it from the stock, sales or purchase id, so it
     * identifies a record only together with stockNoteType.
     */
    private Integer stockDlnId;
    
    private Integer stockNo;
    private String stockNm;
    private Integer employeeNo;
    private String employeeNm;
    private Integer customerNo;
    private String customerNm;
    private Integer customerContractNo;
    private String customerContractNm;
    private String purchaseDlnCd;
    
    /**
     * Numbers of linked notes. The StockDln factory fills all three; the SalesDln factory fills
     * only salesDlnNo; the draft and purchase factories leave them null.
     */
    private Integer stockDlnNo;
    private Integer cabinetDlnNo;
    private Integer salesDlnNo;
    
    private Integer supplierNo;
    private String supplierNm;
    private String supplierContractDesc;

    private Integer sinkStockNo;
    private String sinkStockNm;
    private String stockDlnUsage;
    private String stockDlnComment;
    
    private Integer stockRevisionTypeNo;
    private String stockRevisionTypeNm;
    
    private String inventoryProcessNm;
    private Integer inventoryProcessState;
    
    private String itemPurchaseGroupCd;
    private String itemGroupCd;
    /**
     * Primitive ints, so they default to 0 rather than null; no factory sets them.
     */
    private int inventoryCloseStatus;
    private int inventoryItemSearchState;
    
    
    
    /**
     * this attribute is only used for displaying a list of items which are available in db
     * but not in inventory list of this draft
     */
    private ArrayList<JSItem> matchedItemCdsNotInDraftList;
    
    private Boolean sellable;
    
    private Boolean cabinet;

    /**
     * Result flag of applyPositionFilter. It is null until the first call or a setter call, and
     * after a call it is true only when exactly one position matched.
     */
    private Boolean singlePositionFilterMatch;
    
    /**
     * No factory fills the currency fields; only their setters write them.
     */
    private String currencyCd;
    private String currencySymbol;
    private String currencyNm;
    
    /**
     * Owner fields copied only by the StockDln factory; drafts, sales notes and purchase notes
     * leave them null.
     */
    private Integer companyNo;
    private Integer departmentNo;
    private String posCd;
    private String businessunitNm;
    
    private Paging positionPaging;
    
    /**
     * Starts as an empty ArrayList, so getPositions returns an empty list, not null, for a new
     * note unless setPositions(null) was called.
     */
    private List<JSStockNotePosition> positions = new ArrayList<>();
    
    /**
     * Starts empty. No method in this class adds to it, so its content comes only through the
     * setter or through the list returned by the getter.
     */
    private List<JSStockNotePosition> positionWithDifferences= new ArrayList<>();
    
    private Integer transferState; //Wurde gebucht, ist noch im Entwurf oder ist im Zielpos schon bestätigt
    
    /**
     * Zum Filtern der Belege
     */
    private Vector<ItemPurchaseStockDlnFilterElement> purchaseGroupFilter;

    /**
     * All three filter vectors start as null. The add methods create them on first use, while the
     * getters return null until then.
     */
    private Vector<ItemGroupStockDlnFilterElement> itemGroupFilter;
    
    private Vector<SupplierStockDlnFilterElement> supplierFilter;

    public Vector<ItemPurchaseStockDlnFilterElement> getPurchaseGroupFilter()
    {
        return purchaseGroupFilter;
    }

    public void setPurchaseGroupFilter(Vector<ItemPurchaseStockDlnFilterElement> purchaseGroupFilter)
    {
        this.purchaseGroupFilter = purchaseGroupFilter;
    }

    /**
     * Appends one element and creates the vector on the first call. Null elements and duplicates
     * are kept as given, since Vector.add rejects neither.
     */
    public void addPurchaseGroupFilter(ItemPurchaseStockDlnFilterElement filterElement)
    {
        if (purchaseGroupFilter == null) {
            purchaseGroupFilter = new Vector<ItemPurchaseStockDlnFilterElement>();
        }
        purchaseGroupFilter.add(filterElement);
    }

    public Vector<ItemGroupStockDlnFilterElement> getItemGroupFilter()
    {
        return itemGroupFilter;
    }

    public void setItemGroupFilter(Vector<ItemGroupStockDlnFilterElement> itemGroupFilter)
    {
        this.itemGroupFilter = itemGroupFilter;
    }

    public void addItemGroupFilter(ItemGroupStockDlnFilterElement filterElement)
    {
        if (itemGroupFilter == null) {
            itemGroupFilter = new Vector<ItemGroupStockDlnFilterElement>();
        }
        itemGroupFilter.add(filterElement);
    }

    public Vector<SupplierStockDlnFilterElement> getSupplierFilter()
    {
        return supplierFilter;
    }

    public void setSupplierFilter(Vector<SupplierStockDlnFilterElement> supplierFilter)
    {
        this.supplierFilter = supplierFilter;
    }

    public void addSupplierFilter(SupplierStockDlnFilterElement filterElement)
    {
        if (supplierFilter == null) {
            supplierFilter = new Vector<SupplierStockDlnFilterElement>();
        }
        supplierFilter.add(filterElement);
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this note and in
     * applyPositionFilter.
     */
    public List<JSStockNotePosition> getPositions()
    {
        return positions;
    }

    /**
     * Keeps the given list as is. Passing null leaves positions null until addPositions creates a
     * new list.
     */
    public void setPositions(List<JSStockNotePosition> positions)
    {
        this.positions = positions;
    }
    
    /**
     * Appends one row. When positions was set to null, a new Vector takes its place, so the list
     * type may differ from the initial ArrayList.
     */
    public void addPositions(JSStockNotePosition position)
    {
        if(positions==null) positions = new Vector<JSStockNotePosition>();
        
        positions.add(position);
    }

    public Integer getStockDlnId()
    {
        return stockDlnId;
    }

    public void setStockDlnId(Integer stockDlnId)
    {
        this.stockDlnId = stockDlnId;
    }

    /**
     * Returns the held Date object, not a copy, so changing it also changes this note's timestamp.
     */
    public Date getStockDlnTs()
    {
        return stockDlnTs;
    }

    public void setStockDlnTs(Date stockDlnTs)
    {
        this.stockDlnTs = stockDlnTs;
    }
    
    
    /***
     * Erzeuge den JSStockNote von einem Entwurf
     * 
     * @param si
     * @return
     */
    public static JSStockNote dStockDlnToJSStockNote(DStockDln si)
    {
     
        // Draft conversion: si must not be null, because its getters are called straight away.
        // Only header fields are copied. Positions stay an empty list. The booked references
        // stockDlnNo, cabinetDlnNo and salesDlnNo stay null, as do the owner fields companyNo,
        // departmentNo, posCd and businessunitNm.
        JSStockNote jsNote = new JSStockNote();
        
        jsNote.setStockNoteType(DRAFT);
        jsNote.setStockDlnId(si.getStockDlnId());
        jsNote.setStockDlnType(si.getStockDlnType());
        jsNote.setStockDlnTs(si.getStockDlnTs());
        
        jsNote.setStockNo(si.getStockNo());
        jsNote.setStockNm(si.getStockNm());
        
        jsNote.setEmployeeNo(si.getEmployeeNo());
        jsNote.setEmployeeNm(si.getEmployeeNm());
        
        jsNote.setCustomerNo(si.getCustomerNo());
        jsNote.setCustomerNm(si.getCustomerNm());
        jsNote.setCustomerContractNo(si.getCustomerContractNo());
        jsNote.setCustomerContractNm(si.getCustomerContractNm());
        
        jsNote.setSupplierNo(si.getSupplierNo());
        jsNote.setSupplierNm(si.getSupplierNm());
        jsNote.setSupplierContractDesc(si.getSupplierContractDesc());
        jsNote.setPurchaseDlnCd(si.getPurchaseDlnCd());
        
        jsNote.setSinkStockNo(si.getSinkStockNo());
        jsNote.setSinkStockNm(si.getSinkStockNm());
        
        jsNote.setStockDlnComment(si.getStockDlnComment());
        jsNote.setStockDlnUsage(si.getStockDlnUsage());
        
        jsNote.setStockRevisionTypeNo(si.getStockRevisionTypeNo());
        jsNote.setStockRevisionTypeNm(si.getStockRevisionTypeNm());
        
        jsNote.setInventoryProcessNm(si.getInventoryProcessNm());
        // Unlike the booked conversion, the draft keeps the inventory process state that it had in
        // the source.
        jsNote.setInventoryProcessState(si.getInventoryProcessState());
        
        jsNote.setItemGroupCd(si.getItemGroupCd());
        jsNote.setItemPurchaseGroupCd(si.getItemPurchaseGroupCd());
        
        jsNote.setSellable(si.getSellable());
        jsNote.setCabinet(si.getCabinet());
        
        return jsNote;
    }
    
    
    /**
     * 
     * erzeuge den JSStockNote von einem gebuchten Beleg
     * @param si
     * @return
     */
    public static JSStockNote stockDlnToJSStockNote(StockDln si)
    {
     
        // Booked conversion. Java's overload resolution picks it when the argument's static type
        // is StockDln. It copies the same header fields as the draft version, plus the linked note
        // numbers and the owner fields, and it leaves positions empty.
        JSStockNote jsNote = new JSStockNote();
        
        jsNote.setStockNoteType(BOOKED);
        jsNote.setStockDlnId(si.getStockDlnId());
        jsNote.setStockDlnType(si.getStockDlnType());
        jsNote.setStockDlnTs(si.getStockDlnTs());
        
        jsNote.setStockNo(si.getStockNo());
        jsNote.setStockNm(si.getStockNm());
        
        jsNote.setEmployeeNo(si.getEmployeeNo());
        jsNote.setEmployeeNm(si.getEmployeeNm());
        
        jsNote.setCustomerNo(si.getCustomerNo());
        jsNote.setCustomerNm(si.getCustomerNm());
        jsNote.setCustomerContractNo(si.getCustomerContractNo());
        jsNote.setCustomerContractNm(si.getCustomerContractNm());
        
        jsNote.setSupplierNo(si.getSupplierNo());
        jsNote.setSupplierNm(si.getSupplierNm());
        jsNote.setSupplierContractDesc(si.getSupplierContractDesc());
        jsNote.setPurchaseDlnCd(si.getPurchaseDlnCd());
        
        jsNote.setSinkStockNo(si.getSinkStockNo());
        jsNote.setSinkStockNm(si.getSinkStockNm());
        
        jsNote.setStockDlnComment(si.getStockDlnComment());
        jsNote.setStockDlnUsage(si.getStockDlnUsage());
        
        /**
         * für diese Belegtypen existieren auch noch die Referenzen auf SalesDln und StockDln,
         * wichtig für die Übersicht über alle Belege im Modul inventory
         */
        jsNote.setSalesDlnNo(si.getSalesDlnNo());
        jsNote.setStockDlnNo(si.getStockDlnNo());
        jsNote.setCabinetDlnNo(si.getCabinetDlnNo());
        
        
        jsNote.setStockRevisionTypeNo(si.getStockRevisionTypeNo());
        jsNote.setStockRevisionTypeNm(si.getStockRevisionTypeNm());
        
        jsNote.setInventoryProcessNm(si.getInventoryProcessNm());
        // The process state is not read from si. Every note built here gets the constant
        // BOOKED_PURCHASE (4) in inventoryProcessState, while its stockNoteType stays BOOKED (2).
        jsNote.setInventoryProcessState(JSStockNote.BOOKED_PURCHASE);
        
        jsNote.setItemGroupCd(si.getItemGroupCd());
        jsNote.setItemPurchaseGroupCd(si.getItemPurchaseGroupCd());
        
        jsNote.setSellable(si.getSellable());
        jsNote.setCabinet(si.getCabinet());

        jsNote.setCompanyNo(si.getCompanyNo());
        jsNote.setDepartmentNo(si.getDepartmentNo());
        jsNote.setPosCd(si.getPosCd());
        
        jsNote.setBusinessunitNm(si.getBusinessunitNm());
        
        return jsNote;
    }
    
    
    /**
     * 
     * aus einem Verkaufsbeleg wird ein Scheinbeleg erzeugt<br>
     * wird nur für die Belegübersicht benötigt
     * @param si
     * @return
     */
    public static JSStockNote stockDlnToJSStockNote(SalesDln si)
    {
     
        // Sales overload: it fills only the id, type, timestamp, stock, customer and salesDlnNo.
        // Employee, supplier, target stock, comment, usage and the process fields remain null.
        JSStockNote jsNote = new JSStockNote();
        jsNote.setStockNoteType(BOOKED_SALES);
        
        // The sales id goes into stockDlnId, so for a BOOKED_SALES note that field names a sales
        // record, not a stock record.
        jsNote.setStockDlnId(si.getSalesDlnId());
        jsNote.setStockDlnType(StockDln.SALES);
        jsNote.setStockDlnTs(si.getSalesDlnTs());
        
        jsNote.setStockNo(si.getStockNo());
        jsNote.setStockNm(si.getStockNm());
        
        jsNote.setCustomerNo(si.getCustomerNo());
        jsNote.setCustomerNm(si.getCustomerNm());
        jsNote.setCustomerContractNo(si.getCustomerContractNo());
        jsNote.setCustomerContractNm(si.getCustomerContractNm());
        
        
        /**
         * für diese Belegtypen existieren auch noch die Referenzen auf SalesDln und StockDln,
         * wichtig für die Übersicht über alle Belege im Modul inventory
         */
        jsNote.setSalesDlnNo(si.getSalesDlnNo());

        return jsNote;
    }
    
    /**
     * 
     * aus einem Einkaufsbeleg wird ein Scheinbeleg erzeugt<br>
     * wird nur für die Belegübersicht benötigt
     * @param si
     * @return
     */
    public static JSStockNote stockDlnToJSStockNote(PurchaseDln si)
    {
     
        // Purchase overload: it fills the id, type, timestamp, stock and supplier data. Customer,
        // employee and the linked note numbers remain null.
        JSStockNote jsNote = new JSStockNote();
        jsNote.setStockNoteType(BOOKED_PURCHASE);
        
        jsNote.setStockDlnId(si.getPurchaseDlnId());
        // The document type comes from the StockDln constant, not from the purchase record, and it
        // is the value applyPositionFilter later passes to hidePosition.
        jsNote.setStockDlnType(StockDln.PURCHASE);
        jsNote.setStockDlnTs(si.getPurchaseDlnTs());
        
        jsNote.setStockNo(si.getStockNo());
        jsNote.setStockNm(si.getStockNm());
        
        jsNote.setSupplierNo(si.getSupplierNo());
        jsNote.setSupplierNm(si.getSupplierNm());
        jsNote.setSupplierContractDesc(si.getSupplierContractDesc());
        jsNote.setPurchaseDlnCd(si.getPurchaseDlnCd());
     
        return jsNote;
    }
    
    
    /**
     * apply a filter on the stockitem with name and description<br>
     * if the result is a single match, singlePositionFilterMatch is set to true
     */
    public int applyPositionFilter(String positionFilter, boolean ignoreHidePosition)
    {

        // Counts positions that pass the hide check and match the filter text. Example with three
        // positions: one hidden and matching, one shown and matching, one shown and not matching.
        // With ignoreHidePosition false the call returns 1 and sets the flag to true; with true it
        // returns 2 and leaves the flag false.
        int cntMatches = 0;

        // The flag is reset first, so a flag from an earlier call never survives a call that finds
        // zero or several matches or finds positions null.
        this.setSinglePositionFilterMatch(new Boolean(false));

        if (getPositions() != null) {
            // try to match name or description of item
            for (JSStockNotePosition jsStockPos : this.getPositions()) {
                
                // A position is skipped only when hiding is honoured and hidePosition says so for
                // this note's stockDlnType. Passing ignoreHidePosition as true counts hidden
                // positions too.
                if (ignoreHidePosition || !jsStockPos.hidePosition(this.getStockDlnType())) {
                    if (jsStockPos.matchesPosition(positionFilter)) {
                        cntMatches++;
                    }
                }
            }

            // Exactly one match sets the flag; zero matches or more than one keep the false value
            // set above.
            if (cntMatches == 1) {
                this.setSinglePositionFilterMatch(new Boolean(true));
            }

            return cntMatches;

        } else
            return cntMatches;
    }
    
    public void doubleValuesToString() {

       
    }
    
    public void stringValuesToDouble() {

      
    }
    
    
    /**
     * Calls this note's own doubleValuesToString first, then the same method on each position in
     * list order. It iterates the positions field directly, so positions must not be null when
     * this runs.
     */
    public void convertAllDoubleToString() {

        this.doubleValuesToString();
        
        for(JSStockNotePosition jsNotePos: this.positions) {
            
            jsNotePos.doubleValuesToString();
        }
    }
    
    
    public Integer getStockNoteType() {
        return stockNoteType;
    }

    public void setStockNoteType(Integer stockNoteType) {
        this.stockNoteType = stockNoteType;
    }

    public Integer getStockNo()
    {
        return stockNo;
    }

    public void setStockNo(Integer stockNo)
    {
        this.stockNo = stockNo;
    }

    public String getStockNm()
    {
        return stockNm;
    }

    public void setStockNm(String stockNm)
    {
        this.stockNm = stockNm;
    }

    public Integer getEmployeeNo()
    {
        return employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo)
    {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeNm()
    {
        return employeeNm;
    }

    public void setEmployeeNm(String employeeNm)
    {
        this.employeeNm = employeeNm;
    }

    public String getStockDlnUsage()
    {
        return stockDlnUsage;
    }

    public void setStockDlnUsage(String stockDlnUsage)
    {
        this.stockDlnUsage = stockDlnUsage;
    }

    public String getStockDlnComment()
    {
        return stockDlnComment;
    }

    public void setStockDlnComment(String stockDlnComment)
    {
        this.stockDlnComment = stockDlnComment;
    }

    public Integer getStockDlnType()
    {
        return stockDlnType;
    }

    public void setStockDlnType(Integer stockDlnType)
    {
        this.stockDlnType = stockDlnType;
    }

    public Integer getCustomerNo()
    {
        return customerNo;
    }

    public void setCustomerNo(Integer customerNo)
    {
        this.customerNo = customerNo;
    }

    public String getCustomerNm()
    {
        return customerNm;
    }

    public void setCustomerNm(String customerNm)
    {
        this.customerNm = customerNm;
    }

    public Integer getCustomerContractNo()
    {
        return customerContractNo;
    }

    public void setCustomerContractNo(Integer customerContractNo)
    {
        this.customerContractNo = customerContractNo;
    }

    public String getCustomerContractNm()
    {
        return customerContractNm;
    }

    public void setCustomerContractNm(String customerContractNm)
    {
        this.customerContractNm = customerContractNm;
    }

    public String getPurchaseDlnCd()
    {
        return purchaseDlnCd;
    }

    public void setPurchaseDlnCd(String purchaseDlnCd)
    {
        this.purchaseDlnCd = purchaseDlnCd;
    }

    public Integer getSupplierNo()
    {
        return supplierNo;
    }

    public void setSupplierNo(Integer supplierNo)
    {
        this.supplierNo = supplierNo;
    }

    public String getSupplierNm()
    {
        return supplierNm;
    }

    public void setSupplierNm(String supplierNm)
    {
        this.supplierNm = supplierNm;
    }

    public String getSupplierContractDesc()
    {
        return supplierContractDesc;
    }

    public void setSupplierContractDesc(String supplierContractDesc)
    {
        this.supplierContractDesc = supplierContractDesc;
    }

    public Integer getSinkStockNo()
    {
        return sinkStockNo;
    }

    public void setSinkStockNo(Integer sinkStockNo)
    {
        this.sinkStockNo = sinkStockNo;
    }

    public String getSinkStockNm()
    {
        return sinkStockNm;
    }

    public void setSinkStockNm(String sinkStockNm)
    {
        this.sinkStockNm = sinkStockNm;
    }

    public Integer getStockDlnNo() {
        return stockDlnNo;
    }

    public void setStockDlnNo(Integer stockDlnNo) {
        this.stockDlnNo = stockDlnNo;
    }

    public Integer getCabinetDlnNo() {
        return cabinetDlnNo;
    }

    public void setCabinetDlnNo(Integer cabinetDlnNo) {
        this.cabinetDlnNo = cabinetDlnNo;
    }

    public Integer getSalesDlnNo() {
        return salesDlnNo;
    }

    public void setSalesDlnNo(Integer salesDlnNo) {
        this.salesDlnNo = salesDlnNo;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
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
    
    public String getInventoryProcessNm() {
        return inventoryProcessNm;
    }

    public void setInventoryProcessNm(String inventoryProcessNm) {
        this.inventoryProcessNm = inventoryProcessNm;
    }

    /**
     * Holds the source's state for drafts, but BOOKED_PURCHASE for every note built from a
     * StockDln; sales and purchase notes leave it null.
     */
    public Integer getInventoryProcessState() {
        return inventoryProcessState;
    }

    public void setInventoryProcessState(Integer inventoryProcessState) {
        this.inventoryProcessState = inventoryProcessState;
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

    public int getInventoryCloseStatus() {
        return inventoryCloseStatus;
    }

    public void setInventoryCloseStatus(int inventoryCloseStatus) {
        this.inventoryCloseStatus = inventoryCloseStatus;
    }
    
    /**
     * Returns the Boolean object, which is null before applyPositionFilter or the setter has run;
     * unboxing it in a condition would then throw NullPointerException.
     */
    public Boolean isSinglePositionFilterMatch()
    {
        return singlePositionFilterMatch;
    }

    public void setSinglePositionFilterMatch(Boolean singlePositionFilterMatch)
    {
        this.singlePositionFilterMatch = singlePositionFilterMatch;
    }

    public String getCurrencyCd()
    {
        return currencyCd;
    }

    public void setCurrencyCd(String currencyCd)
    {
        this.currencyCd = currencyCd;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol)
    {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyNm()
    {
        return currencyNm;
    }

    public void setCurrencyNm(String currencyNm)
    {
        this.currencyNm = currencyNm;
    }

    public Paging getPositionPaging()
    {
        return positionPaging;
    }

    public void setPositionPaging(Paging positionPaging)
    {
        this.positionPaging = positionPaging;
    }

    public int getInventoryItemSearchState() {
        return inventoryItemSearchState;
    }

    public void setInventoryItemSearchState(int inventoryItemSearchState) {
        this.inventoryItemSearchState = inventoryItemSearchState;
    }

    /**
     * Null until set; no method in this class fills it.
     */
    public ArrayList<JSItem> getMatchedItemCdsNotInDraftList() {
        return matchedItemCdsNotInDraftList;
    }

    public void setMatchedItemCdsNotInDraftList(ArrayList<JSItem> matchedItemCdsNotInDraftList) {
        this.matchedItemCdsNotInDraftList = matchedItemCdsNotInDraftList;
    }

    /**
     * Only the draft and booked conversions copy sellable and cabinet; sales and purchase notes
     * leave both null.
     */
    public Boolean getSellable() {
        return sellable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    public Boolean getCabinet() {
        return cabinet;
    }

    public void setCabinet(Boolean cabinet) {
        this.cabinet = cabinet;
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

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public String getBusinessunitNm() {
        return businessunitNm;
    }

    public void setBusinessunitNm(String businessunitNm) {
        this.businessunitNm = businessunitNm;
    }

    public List<JSStockNotePosition> getPositionWithDifferences() {
        return positionWithDifferences;
    }

    public void setPositionWithDifferences(List<JSStockNotePosition> positionWithDifferences) {
        this.positionWithDifferences = positionWithDifferences;
    }

	/**
	 * No factory or other method here sets transferState, so it stays null unless a caller assigns
	 * it through the setter.
	 */
	public Integer getTransferState() {
		return transferState;
	}

	public void setTransferState(Integer transferState) {
		this.transferState = transferState;
	}

    
    
}
