/*
 * Handles one request to add an item to the note identified by the request's dStockDlnId, in
 * either a read step or a store step chosen by the request's level. Both steps first look up the
 * existing item by code. The store step validates the request, builds or updates the item, saves
 * it (remotely first when hasPlanet is set), then links the supplier, records the purchase price
 * and replaces the note position. The read step fills the response with lookup lists, narrowed by
 * the note's filter elements, and with the suppliers already linked to the item. Errors in the
 * store path come back as an error flag and a message code; the lookup helpers print failures and
 * return what they have.
 */
package net.ixvavel.pos.transactions.stockdln.impl;

import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemPurchaseGroup;
import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.PurchaseNoteWorker;
import de.mibetix.pos.db.StockNoteWorker;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.TableReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.pos.beans.GJSItemPurchaseGroup;
import net.ixvavel.pos.transactions.LoadJSAvailableItemGroups;
import net.ixvavel.pos.transactions.LoadSupplier;
import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.requestbeans.HandleAddItemToInventoryProcessRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.HandleAddItemToInventoryProcessResponse;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.VRDStockDln;

public class HandleAddItemToInventoryProcess {
    
    // Will read the Item and all Neccesary lists et.c.
    public static int LEVEL_READ_DATA = 0;
    // Will try to store the given Item and return Item values if ok
    public static int LEVEL_STORE_DATA = 1;

    /**
     * Set anew at the start of every call to handleInvetoryItemRequest, so no value carries over
     * from an earlier call; it decides which of the two branches below run.
     */
    private int level;
    
    /**
     * Entry point: reads the item, then runs the store branch, the read branch or neither,
     * depending on level. After a store the lookup lists are not loaded, because level stays at
     * LEVEL_STORE_DATA for the rest of the call.
     */
    @SuppressWarnings("unused")
    
    public HandleAddItemToInventoryProcessResponse handleInvetoryItemRequest(Cache cache,
                                                                             Connection c,
                                                                             PosRatingEngine ratingEngine,
                                                                             PosContext posContext,
                                                                             HandleAddItemToInventoryProcessRequest request,
                                                                             boolean hasPlanet) throws TransactException {
        // Set Default  to Read Data ...
        this.level = LEVEL_READ_DATA;
        // use the requested level if one is given ...
        if (request != null && request.getLevel() != null) {
            // Any level other than 0 or 1 matches neither branch below, so the response then
            // carries only the stock number, the supplier number and the item that was read.
            this.level = request.getLevel().intValue();
        }
        HandleAddItemToInventoryProcessResponse requestResponse = new HandleAddItemToInventoryProcessResponse();
        requestResponse.setStockNo(request.getStockNo());
        requestResponse.setSupplierNo(request.getSupplierNo());
        
        JSItem requestItem = request.getItem();
        // readItem returns a copy of the stored item, or null when the request has no usable item
        // code or no row is found; a null result is how the store branch knows it must create a
        // new item.
        Item item = this.readItem(c, cache, requestItem, posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo());
        requestResponse.setItem(JSItem.toJsItem(item));
        
        // One worker configured with the tenant, company, POS and department from the context
        // serves both branches: the store branch uses it to read the note and rewrite positions,
        // and the read branch uses it to read the note's filters.
        StockNoteWorker stockWorker = new StockNoteWorker();
        stockWorker.setTenantNo(posContext.getTenantNo());
        stockWorker.setCompanyNo(posContext.getCompanyNo());
        stockWorker.setPosCd(posContext.getPosCd());
        stockWorker.setDepartmentNo(posContext.getDepartmentNo());
        
        if (this.level == HandleAddItemToInventoryProcess.LEVEL_STORE_DATA ) {
            //TODO CHECK IF ITEM Exists ...
            String messageCd = this.checkStoringPreConditions(request);
            // A null code means the request passed checkStoringPreConditions; any code is returned
            // to the caller unchanged as the message code.
            if (messageCd == null) {
                // The response echoes the submitted item first, so a failure in any later step
                // still returns what the user sent; it is replaced with the stored values only
                // after a successful upsert.
                requestResponse.setItem(requestItem);
                try {
                    // A new item takes its tenant, company and department keys from the context
                    // and its code from the request; an existing item keeps the keys it was read
                    // with.
                    if (item == null) {
                        // Created New ITEM ...
                        item = new Item();
                        item.setTenantNo(posContext.getTenantNo());
                        item.setCompanyNo(posContext.getCompanyNo());
                        item.setDepartmentNo(posContext.getDepartmentNo());
                        item.setItemCd(requestItem.getItemCd());
                    }
                    // These fields are copied from the request onto new and existing items alike,
                    // so a null in the request replaces a stored value.
                    item.setItemNm(requestItem.getItemNm());
                    item.setItemEan(requestItem.getItemEan());
                    item.setItemEan2(requestItem.getItemEan2());
                    item.setEmployee(requestItem.getEmployee());
                    item.setOperatingEmployee(requestItem.getOperatingEmployee());
                    item.setItemRevenueAcctCd(requestItem.getItemRevenueAcctCd());
                    item.setItemAmountRule(requestItem.getItemAmountRule());
                    item.setTaxCd(requestItem.getTaxCd());
                    item.setItemGroupCd(requestItem.getItemGroupCd());
                    // The purchase group and the portfolio below are copied only when non-blank,
                    // so an empty input leaves an existing item's value in place.
                    if ((requestItem.getItemPurchaseGroupCd() != null) && !requestItem.getItemPurchaseGroupCd().trim().isEmpty()) {
                        item.setItemPurchaseGroupCd(requestItem.getItemPurchaseGroupCd());
                    }
                    item.setUnselectable(requestItem.getUnselectable());
                    item.setSellable(requestItem.getSellable());
                    
                    // Every item stored through this path is marked as not a package and as
                    // stockable, whatever the request holds.
                    item.setIsPackage(new Boolean(false));
                    if ((requestItem.getPortfolioCd() != null) && !requestItem.getPortfolioCd().trim().isEmpty()) {
                        item.setPortfolioCd(requestItem.getPortfolioCd());
                    }
                    item.setStockable(new Boolean(true));
                    
                    Item upsertedItem = null;
                    JSStoreResultGeneric<Item> planetStoredResult = null;
                    // With hasPlanet the item is saved remotely first, and the local upsert uses
                    // the data the remote service returns rather than the locally built item, so
                    // values assigned remotely are what gets stored here.
                    if (hasPlanet) {
                        try {
                            PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(), posContext.getPlanetBasePortNo());
                            planetStoredResult = posWebClient.storeItemOnPlanet(posContext.getTenantNo(), item);
                            // A stored flag that is false or null counts as a failure. The
                            // TransactException thrown below is not caught by the inner catches,
                            // which handle only URL and I/O errors, so it reaches the outer catch
                            // and becomes an error response.
                            if (Utils.coalesce(planetStoredResult.getStored(),(new Boolean(false)))) {
                                upsertedItem = this.upsertItem(c, cache, planetStoredResult.getData());
                            } else {
                                // Could not store Item on Planet
                                throw new TransactException(20,"COULD_NOT_STORE_ITEM_IN_PLANET");
                            }
                        } catch (MalformedURLException e) {
                            // A malformed base URL and any I/O failure both map to the same
                            // message code, so the caller cannot tell them apart.
                            throw new TransactException(20, "COULD_NOT_ACCESS_PLANET");
                        } catch (IOException e) {
                            throw new TransactException(20, "COULD_NOT_ACCESS_PLANET");
                        }
                    } else {
                        // Store no Item only locale to pos ...
                        upsertedItem = this.upsertItem(c, cache, item);
                    }
                    // If insert or update returns null, the supplier, price and position steps are
                    // skipped, and the response keeps the echoed request item without an error
                    // flag.
                    if (upsertedItem != null) {
                        // getItemSupplier returns null unless both stock and supplier numbers are
                        // present, and insertItemSupplier then does nothing.
                        ItemSupplier itemSupplier = this.getItemSupplier(upsertedItem, request);
                        this.insertItemSupplier(c, cache, itemSupplier);
                        VRDStockDln vr = new VRDStockDln();
                        
                        // The note is read here only for its timestamp, which is recorded as the
                        // date of the purchase price.
                        stockWorker.readNote(c, cache, vr, request.getdStockDlnId());
                        this.insertPurchaseItemPrice(c, cache, posContext, vr.getDStockDln().getStockDlnTs(), upsertedItem.getItemCd(), request.getStockNo(), request.getSupplierNo(), request.getItemPurchasePrice()); 
                        // Positions with this item code are removed before one is created for the
                        // note. This order keeps a single position when the same item is added
                        // again; creating first would let the delete remove the new position as
                        // well.
                        stockWorker.deleteAllItemsFromDStockDlnPositionsByItemCd(c, upsertedItem.getItemCd());
                        stockWorker.createDNotePositionForItem(c, cache, request.getdStockDlnId(), upsertedItem);
                        requestResponse.setItem(JSItem.toJsItem(upsertedItem));
                    }
                } catch (TransactException e) {
                    // Every store step reports failure as a TransactException, so one catch turns
                    // them all into an error flag, with the exception's message used as the
                    // message code.
                    e.printStackTrace();
                    requestResponse.setError(true);
                    requestResponse.setMessageCd(e.getMessage());
                }
            } else {
                // Error in Preconditions ...
                requestResponse.setError(true);
                requestResponse.setMessageCd(messageCd);
            }
        }
       
        
        // The read step loads every dropdown list and the note's cabinet and sellable values on
        // each call.
        if (this.level == HandleAddItemToInventoryProcess.LEVEL_READ_DATA) {
            requestResponse = this.setDropDownListsAndFilter(c, cache, requestResponse, posContext, stockWorker, request.getdStockDlnId(), ratingEngine);
            // getItemSupplierList returns an empty list when the item has no code or no stock
            // number is given.
            requestResponse.setItemSuppliers(this.getItemSupplierList(c, cache, posContext, request.getStockNo(), item));
        }
        
        return requestResponse;
    }
    /**
     * Returns null when storing may go ahead, otherwise a message code. For example, a price with
     * no stock number gives MISSING_STOCK_NO; a price and a stock number with no supplier give
     * MISSING_SUPPLIER_NO; a supplier with no stock number gives MISSING_STOCK_NO; a stock number
     * alone, or nothing at all, passes.
     */
    private String checkStoringPreConditions(HandleAddItemToInventoryProcessRequest request) {
        if (request.getItemPurchasePrice() != null) {
            if (request.getStockNo() == null) {
                return "MISSING_STOCK_NO";
            } else if (request.getSupplierNo() == null) {
                return "MISSING_SUPPLIER_NO";
            }
        }
        if ((request.getSupplierNo() != null) && (request.getStockNo() == null)) {
            return "MISSING_STOCK_NO";
        }
        return null;
    }
    /**
     * Reads the note once and takes three filter maps from it, one per lookup list, plus the
     * cabinet and sellable values copied onto the response.
     */
    private HandleAddItemToInventoryProcessResponse setDropDownListsAndFilter(Connection c, Cache cache,
                                                                              HandleAddItemToInventoryProcessResponse response, PosContext posContext,
                                                                              StockNoteWorker stockWorker, Integer dStockDlnId, PosRatingEngine ratingEngine) throws TransactException {
        
        VRDStockDln vr = new VRDStockDln();
        stockWorker.readNote(c, cache, vr, dStockDlnId);
        
        response.setItemPurchaseGroupList(this.getItemPurchaseGroupList(c, cache, posContext, vr.getItemPurchaseGroupStockDlnFilterElements()));
        response.setItemGroupList(this.getItemGroupList(c, cache, posContext, vr.getItemGroupStockDlnFilterElements()));
        response.setSupplierList(this.getSupplierList(c, cache, posContext, vr.getSupplierStockDlnFilterElements()));
        response.setCabinet(vr.getDStockDln().getCabinet());
        response.setSellable(vr.getDStockDln().getSellable());
        
        return response;
    }
    /**
     * Reads all suppliers for the tenant and company, without a department, passing an empty
     * string as the last argument.
     */
    private Vector<SearchResultEntry> getSupplierList(Connection c,
                                                      Cache cache,
                                                      PosContext posContext,
                                                      HashMap<Integer, SupplierStockDlnFilterElement> supplierStockDlnFilterElements) {
        
        Vector<SearchResultEntry> lookupData = new Vector<SearchResultEntry>();
        LoadSupplier loadItemGroups = new LoadSupplier();
        
        try {
            HashMap<Integer, SearchResultEntry> allElements = loadItemGroups.readSupplier(c, cache, posContext.getTenantNo(), posContext.getCompanyNo(), "");
            boolean addElement = true;
            for (Integer supplId: allElements.keySet()) {
                addElement = true;
                // A null or empty filter map keeps every supplier; otherwise only supplier ids
                // that appear as keys in the map are kept. For example, with filters {3, 7} and
                // suppliers 3, 5 and 7, only 3 and 7 are returned.
                if (supplierStockDlnFilterElements != null && supplierStockDlnFilterElements.size() > 0
                && supplierStockDlnFilterElements.get(supplId) == null) {
                    addElement = false;
                }
                if (addElement) {
                    SearchResultEntry ld = allElements.get(supplId);
                    lookupData.add(ld);
                }
            }
            return lookupData;
        } catch (TransactException e) {
            // The read fails before the loop adds anything, so the caller gets an empty list
            // instead of an exception.
            e.printStackTrace();
        }
        
        return lookupData;
    }
    /**
     * Returns the supplier numbers already linked to this item for the given stock, or an empty
     * list when the item is new, has no code or no stock number is given.
     */
    private Vector<Integer> getItemSupplierList(Connection c,
                                                Cache cache,
                                                PosContext posContext,
                                                Integer stockNo, Item item) {
        Vector<Integer> lookupData = new Vector<Integer>();
        // All three values must be present, because the item code and the stock number are part of
        // the filter; a new item read as null therefore yields an empty list.
        if ((item != null) && (item.getItemCd() != null) && (stockNo != null)) {
            Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
            filterValues.put("tenant_no", posContext.getTenantNo());
            filterValues.put("company_no", posContext.getCompanyNo());
            filterValues.put("department_no", posContext.getDepartmentNo());
            filterValues.put("stock_no", stockNo.intValue());
            filterValues.put("item_cd", item.getItemCd());
            try {
                // Supplier numbers are collected in the key order of the returned TreeMap; if the
                // read fails, the empty list is returned.
                TableReader<ItemSupplier>  itemSuppliers = new TableReader<ItemSupplier>(c, cache, new ItemSupplier(), filterValues);
                TreeMap<String,ItemSupplier> allElements = itemSuppliers.getTable();
                for (String ipgCd: allElements.keySet()) {
                    lookupData.add(allElements.get(ipgCd).getSupplierNo());
                }
                return lookupData;
            } catch (TransactException e) {
                e.printStackTrace();
            }
        }
        
        return lookupData;
    }
    
    
    /**
     * Reads the purchase groups for the tenant, company and department, and wraps each kept group
     * as a search result entry carrying its converted form as data.
     */
    private Vector<SearchResultEntry> getItemPurchaseGroupList(Connection c, Cache cache,
                                                               PosContext posContext,
                                                               HashMap<String, ItemPurchaseStockDlnFilterElement> itemPurchaseGroupStockDlnFilterElements) {
        Vector<SearchResultEntry> lookupData = new Vector<SearchResultEntry>();
        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", posContext.getTenantNo());
        filterValues.put("company_no", posContext.getCompanyNo());
        filterValues.put("department_no", posContext.getDepartmentNo());
        try {
            TableReader<ItemPurchaseGroup>  iPurchaseGroups = new TableReader<ItemPurchaseGroup>(c, cache, new ItemPurchaseGroup(), filterValues);
            TreeMap<String,ItemPurchaseGroup> allElements = iPurchaseGroups.getTable();
            boolean addElement = true;
            for (String ipgCd: allElements.keySet()) {
                addElement = true;
                // The match uses the group code stored in each entity rather than the map key; as
                // with the other lists, a null or empty filter map keeps every group.
                if (itemPurchaseGroupStockDlnFilterElements != null 
                && itemPurchaseGroupStockDlnFilterElements.size() > 0
                && itemPurchaseGroupStockDlnFilterElements.get(allElements.get(ipgCd).getItemPurchaseGroupCd()) == null
                ) {
                    addElement = false;
                }
                if (addElement) {
                    SearchResultEntry ld = new SearchResultEntry();
                    GJSItemPurchaseGroup jsObj = GJSItemPurchaseGroup.toJsItemPurchaseGroup(allElements.get(ipgCd));
                    // The id is the group code as text, the unique id is the entity's own key, and
                    // the display value is the group name.
                    ld.setId(""+jsObj.getItemPurchaseGroupCd());
                    ld.setUniqueId(allElements.get(ipgCd).getKey());
                    ld.setDisplayValue(jsObj.getItemPurchaseGroupNm());
                    ld.setData(jsObj);
                    lookupData.add(ld);
                }
            }
            return lookupData;
        } catch (TransactException e) {
            e.printStackTrace();
        }

        return lookupData;
    }
    /**
     * Reads item groups for the tenant, company and department, and keeps those whose key appears
     * in the note's filter map; a null or empty map keeps all. A failed read yields an empty list.
     */
    private Vector<SearchResultEntry> getItemGroupList(Connection c,
                                                       Cache cache,
                                                       PosContext posContext,
                                                       HashMap<String, ItemGroupStockDlnFilterElement> itemGroupStockDlnFilterElements) {
        
        Vector<SearchResultEntry> lookupData = new Vector<SearchResultEntry>();
        LoadJSAvailableItemGroups loadItemGroups = new LoadJSAvailableItemGroups();
        try {
            HashMap<String, SearchResultEntry> allElements = loadItemGroups.getItemGroupList(c, cache, posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo());
            boolean addElement = true;
            for (String ipgCd: allElements.keySet()) {
                addElement = true;
                if (itemGroupStockDlnFilterElements != null && itemGroupStockDlnFilterElements.size() > 0
                && itemGroupStockDlnFilterElements.get(ipgCd) == null) {
                    addElement = false;
                }
                if (addElement) {
                    SearchResultEntry ld = allElements.get(ipgCd);
                    lookupData.add(ld);
                }
            }
            
            return lookupData;
        } catch (TransactException e) {
            e.printStackTrace();
        }
        
        return lookupData;
    }
    /**
     * Builds the item-to-supplier link only when the item exists and the request has both a stock
     * number and a supplier number. The supplier number is used as both supplier number and
     * contact number, and the keys come from the stored item.
     */
    private ItemSupplier getItemSupplier(Item upsertedItem, HandleAddItemToInventoryProcessRequest request) {
        ItemSupplier itemSupplier = null;
        if ((upsertedItem !=null) && (request.getStockNo() != null) && (request.getSupplierNo() != null)) {
            itemSupplier = new ItemSupplier();
            itemSupplier.setTenantNo(upsertedItem.getTenantNo());
            itemSupplier.setCompanyNo(upsertedItem.getCompanyNo());
            itemSupplier.setDepartmentNo(upsertedItem.getDepartmentNo());
            itemSupplier.setItemCd(upsertedItem.getItemCd());
            itemSupplier.setSupplierNo(request.getSupplierNo());
            itemSupplier.setContactNo(request.getSupplierNo());
            itemSupplier.setStockNo(request.getStockNo());
        }
        return itemSupplier;        
    }
    /**
     * Records a purchase price only when stock, supplier, price and timestamp are all present;
     * otherwise it does nothing. Any exception, checked or not, is rethrown as
     * COULD_NOT_STORE_ITEM_IN_POS, which the main method's catch turns into an error response.
     */
    private void insertPurchaseItemPrice(Connection c, Cache cache, PosContext posContext, Date ts, String itemCd, Integer stockNo, Integer supplierNo, Double itemPurchasePrice) throws TransactException {
        if (stockNo != null && supplierNo != null && itemPurchasePrice != null && ts != null) {
            try {
                PurchaseNoteWorker purchaseNoteWorker = new PurchaseNoteWorker();
                purchaseNoteWorker.setTenantNo(posContext.getTenantNo());
                purchaseNoteWorker.setCompanyNo(posContext.getCompanyNo());
                purchaseNoteWorker.setPosCd(posContext.getPosCd());
                purchaseNoteWorker.setDepartmentNo(posContext.getDepartmentNo());
                purchaseNoteWorker.addPurchaseItemPrice(c, cache, posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo(), ts, itemPurchasePrice, supplierNo, stockNo, itemCd);
            } catch (Exception e) {
                throw new TransactException(20, "COULD_NOT_STORE_ITEM_IN_POS");
                
            }
        }
    }
    /**
     * Inserts the link only when none exists for the same tenant, company, department, item,
     * contact and stock, so re-adding an item to the same stock never duplicates it and leaves an
     * existing link as it is.
     */
    private void insertItemSupplier(Connection c, Cache cache, ItemSupplier itemSupplier) throws TransactException {
        if (itemSupplier != null) {
            try {
                ItemSupplier oldItemSupplier = null;
                ItemSupplier key = new ItemSupplier();
                key.setTenantNo(itemSupplier.getTenantNo());
                key.setCompanyNo(itemSupplier.getCompanyNo());
                key.setDepartmentNo(itemSupplier.getDepartmentNo());
                key.setItemCd(itemSupplier.getItemCd());
                key.setContactNo(itemSupplier.getContactNo());
                key.setStockNo(itemSupplier.getStockNo());
                CacheTable ct = cache.getCacheTable(ItemSupplier.class.getName());
                 try {
                     // A failed read is taken as meaning that no link exists, so any read error
                     // leads to an insert attempt.
                     oldItemSupplier = (ItemSupplier)ct.read(c, key, new ItemSupplier());
                 } catch (Exception e) {
                     // Nothing Not Found
                 }
                 if (oldItemSupplier == null) {
                     ct.insert(c, itemSupplier, false);
                 }
            } catch (Exception e) {
                // Errors from the cache table lookup or the insert become
                // COULD_NOT_STORE_ITEM_IN_POS.
                throw new TransactException(20, "COULD_NOT_STORE_ITEM_IN_POS");
                
            }
        }
    }
    /**
     * Inserts or updates by the item's tenant, company, department and code; a failed read counts
     * as not found and leads to an insert. Update receives both the new and the old object, and
     * the stored item returned by either call is what the caller goes on with.
     */
    private Item upsertItem(Connection c, Cache cache, Item item) throws TransactException {
        Item oldItem = null;
        Item key = new Item();
        key.setTenantNo(item.getTenantNo());
        key.setCompanyNo(item.getCompanyNo());
        key.setDepartmentNo(item.getDepartmentNo());
        key.setItemCd(item.getItemCd());
        CacheTable ct = cache.getCacheTable(Item.class.getName());
        try {
            oldItem = (Item)ct.read(c, key, new Item());
        } catch (Exception e) {
            // Nothing Not Found
        }

        Item newItem = null;
        if (oldItem == null) {
            newItem = (Item)ct.insert(c, item, false);
        } else {
            newItem = (Item)ct.update(c, item , oldItem);
        }
        return newItem;
    }
    
    /**
     * Returns null when the code is null or blank, or when the read throws. The cached object is
     * cloned so that the setters in the main method change a copy and upsertItem can pass update
     * two distinct objects.
     */
    private Item readItem(Connection c, Cache cache, JSItem item, Integer tenantNo, Integer companyNo, Integer departmentNo) throws TransactException {
        Item resultItem;
        if (item != null && item.getItemCd() != null && !item.getItemCd().trim().isEmpty()) {
            TRead tRead = new TRead();
            try {
                Item itemKey = new Item();
                itemKey.setTenantNo(tenantNo);
                itemKey.setCompanyNo(companyNo);
                itemKey.setDepartmentNo(departmentNo);
                itemKey.setItemCd(item.getItemCd());
                resultItem = (Item) cache.getCacheTable(Item.class.getName()).read(c, itemKey, new Item());
                try {
                    return (Item)resultItem.clone(); 
                } catch (CloneNotSupportedException e) {
                    // This TransactException is thrown inside the outer try, so it is caught there
                    // as well, and a clone failure also ends in null.
                    throw new TransactException(14, e);
                }
            } catch (TransactException e) {
                // Nothing Not FOUND
                return null;
            }
        } else {
            return null;
        }
    }
}
