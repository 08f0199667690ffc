/*
 * Loads what a client needs to edit the prices of one package item in one sales pricelist: the
 * package's sellable member items, their latest purchase prices for a stock, the pricelist
 * instance headers, and price columns per instance. readData fills the tenant, company, department
 * and market keys into the request, then hands everything to readPackageItemPrices. In the
 * non-planet case those keys come from the context and from the business unit read by the inner
 * BusinessunitReader; in the planet case only the tenant is set. readPackageItemPrices runs up to
 * four queries in a fixed order on one connection. It builds each query from CacheTable names and
 * column lists, closes it before starting the next, and collects every result into a single
 * response object.
 */
package net.ixvavel.pos.transactions.itempackages.impl;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SalesPackageItemPrice;
import de.mibetix.pos.beans.SalesPackagePricelistInstance;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.ixvavel.pos.beans.GJSSalesPackageItemPrice;
import net.ixvavel.pos.beans.GJSSalesPackagePricelistInstance;
import net.ixvavel.pos.transactions.itempackages.requestbeans.LoadJSSalesPackageItemPriceListIntancesRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.LoadJSSalesPackageItemPriceListIntancesResponse;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.JSPurchaseItemPrice;
import net.mibetix.pos.beans.JSTableColumn;

/**
 * Holds no fields of its own, so each readData call builds fresh statements and a fresh response
 * and nothing is carried between calls.
 */
public class LoadJSSalesPackageItemPriceListIntances {

   
    /**
     * startet die LoadJSSalesPackageItemPriceListIntances - transaktion
     * 
     * @param cache
     * @param connection
     * @param ctx
     * @param requestData
     * @param isPlanet
     * @return Response LoadJSSalesPackageItemPriceListIntancesResponse
     * 
     */
    public LoadJSSalesPackageItemPriceListIntancesResponse readData(Cache cache, Connection connection, PosContext ctx, LoadJSSalesPackageItemPriceListIntancesRequest requestData, boolean isPlanet ) throws TransactException {
        // This empty response is what the caller receives when no business unit row is found.
        LoadJSSalesPackageItemPriceListIntancesResponse requestResponse = new LoadJSSalesPackageItemPriceListIntancesResponse();
        Integer stockNo = null;
        if (!isPlanet) {
            BusinessunitReader businessunitReader = new BusinessunitReader( connection, cache, ctx);

            // A null bu means the reader handed no row to processRow. In that case no price query
            // runs and the caller gets a response with no items, prices or headers.
            if (businessunitReader.bu == null) {
                return requestResponse;
            }

            requestData.setTenantNo( ctx.getTenantNo());
            requestData.setCompanyNo( ctx.getCompanyNo());
            requestData.setDepartmentNo( ctx.getDepartmentNo());
            requestData.setMarketNo(businessunitReader.bu.getMarketNo());
            // Only this branch sets stockNo, so the planet path always skips the purchase price
            // query in readPackageItemPrices.
            stockNo = businessunitReader.bu.getStockNo();

        }
        else {
            // On the planet path only the tenant is overwritten. Company, department and market
            // stay as the client sent them in the request.
            requestData.setTenantNo( ctx.getTenantNo());  
        }
        
        // Tenant, company, department and sales pricelist are bound with setInt, so a null in any
        // of them fails with an exception, which the reader rethrows as a TransactException.
        // Market is needed once the instance query runs.
        requestResponse = readPackageItemPrices(cache, connection, ctx,  isPlanet,  stockNo, requestData.getPricelistInstanceId(), requestData.getSalesPricelistId(), requestData.getTenantNo(), requestData.getCompanyNo(), requestData.getDepartmentNo(), requestData.getMarketNo(),  requestData.getUnselectable(), requestData.getPackageItemCd(), requestData.getShowHistory());
        return requestResponse;
    }

    
    
    
    /**
     * Runs the item query, the optional purchase price query, the instance query and, when an
     * instance id is known, the sales price query, in that order. The price query needs the
     * instance id that the instance query may supply as a default.
     */
    private LoadJSSalesPackageItemPriceListIntancesResponse readPackageItemPrices (Cache cache, Connection connection,  PosContext ctx,  boolean isPlanet,  Integer stockNo, Integer pricelistInstanceId, Integer salesPricelistId, Integer tenantNo, Integer CompanyNo, Integer departmentNo, Integer marketNo, Boolean unselectable, String packageItemCd, boolean showHistory) throws TransactException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement2 = null;
        ResultSet resultSet2 = null;
        String sql;      
        String where;
        String orderBy;
        int parameterIndex;
        
        LoadJSSalesPackageItemPriceListIntancesResponse jsResult = new LoadJSSalesPackageItemPriceListIntancesResponse();
        
        try {

            CacheTable ctItem = cache.getCacheTable(Item.class.getName());

            // Selects sellable items of the tenant, company and department that are children of
            // the package. The join limits them to the item codes gathered in the derived table t.
            sql = "SELECT i.item_cd, i.item_nm, i.unselectable, i.stockable, i.tax_cd  FROM " + ctItem.getTableName() + " i " ;
            sql += " JOIN ";
            sql += "( \tSELECT tenant_no, company_no, department_no, item_cd FROM ";
            sql += "\t( "; 
            // With showHistory, items that once had a price in this pricelist and package are
            // included too, even when they are no longer children of the package.
            if(showHistory){
                sql += " SELECT tenant_no, company_no, department_no, item_cd FROM sales_package_item_prices "; 
                sql += " \t\tWHERE\ttenant_no = ? AND company_no = ? AND department_no = ? AND sales_pricelist_id = ? AND package_item_cd = ? ";
                sql += "\t\tUNION ALL\t"; 
            }
            sql += "   \t\tSELECT tenant_no, company_no, department_no, item_cd FROM child_items ";
            sql += " \t\tWHERE tenant_no = ? AND company_no = ? AND department_no = ? AND parent_item_cd = ? ";
            // GROUP BY collapses an item found both in the history prices and in child_items into
            // one join row, so each item is returned once.
            sql += " \t) d GROUP BY tenant_no, company_no, department_no, item_cd  ";
            sql += " ) t ";
            sql += "  ON i.tenant_no = t.tenant_no AND i.company_no = t.company_no AND i.department_no = t.department_no AND i.item_cd = t.item_cd ";


            where = " where ";
            where += " i.tenant_no = ? "; 
            where += "  AND i.company_no = ? "; 
            where += "  AND i.department_no = ? ";
            where += " AND coalesce(i.sellable,0) = 1 ";
            where += " AND coalesce(i.unselectable,0) = ? ";

                
            
            orderBy = " ORDER BY i.item_cd ";
            preparedStatement = connection.prepareStatement(sql + where + orderBy);
            // Binding order must follow placeholder order. With showHistory there are 5 extra
            // leading parameters and 13 binds in total; without it there are 8.
            parameterIndex = 1;
            if(showHistory){
                preparedStatement.setInt(parameterIndex++, tenantNo);
                preparedStatement.setInt(parameterIndex++, CompanyNo);
                preparedStatement.setInt(parameterIndex++, departmentNo);
                preparedStatement.setInt(parameterIndex++, salesPricelistId);
                preparedStatement.setString(parameterIndex++, packageItemCd);
            }
            preparedStatement.setInt(parameterIndex++, tenantNo);
            preparedStatement.setInt(parameterIndex++, CompanyNo);
            preparedStatement.setInt(parameterIndex++, departmentNo);
            preparedStatement.setString(parameterIndex++, packageItemCd);
            preparedStatement.setInt(parameterIndex++, tenantNo);
            preparedStatement.setInt(parameterIndex++, CompanyNo);
            preparedStatement.setInt(parameterIndex++, departmentNo);
            // A null unselectable flag counts as false and binds 0, so by default only selectable
            // items are returned.
            preparedStatement.setInt(parameterIndex++, Utils.coalesce(unselectable, new Boolean(false)) ? 1 : 0);

            resultSet = preparedStatement.executeQuery();
            
            
            while (resultSet.next()) {

                int columnIndex = 1;
                Item item = new Item();
                item.setItemCd(resultSet.getString(columnIndex++));
                item.setItemNm(resultSet.getString(columnIndex++));
                // getInt returns 0 for SQL NULL, so a null unselectable or stockable column
                // becomes false here.
                item.setUnselectable(((resultSet.getInt(columnIndex++) == 1) ? new Boolean(true) : new Boolean(false)));
                item.setStockable(((resultSet.getInt(columnIndex++) == 1) ? new Boolean(true) : new Boolean(false)));
                item.setTaxCd(resultSet.getString(columnIndex++));
                jsResult.addItem(JSItem.toJsItem(item));
                
            }
            SqlUtils.close(resultSet);
            SqlUtils.close(preparedStatement);
            
            // Purchase prices need a stock number, which only exists when a business unit was
            // read.
            if(stockNo != null){
                
                CacheTable ctItemPurchasePrice = cache.getCacheTable(PurchaseItemPrice.class.getName());

                sql = "SELECT ";
                sql += ctItemPurchasePrice.getColumnList("t");
                sql += " FROM "; 
                sql += ctItemPurchasePrice.getTableName();


                    where = " t where ";
                    where += " tenant_no = ? "; 
                    where += " AND company_no = ? "; 
                    where += " AND department_no = ? ";
                    where += " AND stock_no = ? ";
                    where += " AND price_ts = ";
                    where += " (SELECT MAX(price_ts ) FROM " + ctItemPurchasePrice.getTableName() + " WHERE ";
                    where += " tenant_no = t.tenant_no ";
                    where += " AND company_no = t.company_no ";
                    where += " AND department_no = t.department_no ";
                    where += " AND stock_no = t.stock_no ";
                    where += " AND item_cd =  t.item_cd";
                    where += " ) ";
                    where += " AND item_cd IN (SELECT DISTINCT item_cd FROM " + ctItem.getTableName() + " WHERE ";
                    where += " tenant_no = ? "; 
                    where += "  AND company_no = ? "; 
                    where += "  AND department_no = ? ";
                    where += " AND coalesce(unselectable,0) = ? ";
                    where += " AND coalesce(sellable,0) = 1 ";
                    where += " ) ";

                orderBy = " ORDER BY item_cd ";
                preparedStatement = connection.prepareStatement(sql + where + orderBy);
                parameterIndex = 1;
                preparedStatement.setInt(parameterIndex++, tenantNo);
                preparedStatement.setInt(parameterIndex++, CompanyNo);
                preparedStatement.setInt(parameterIndex++, departmentNo);
                preparedStatement.setInt(parameterIndex++, stockNo);
                preparedStatement.setInt(parameterIndex++, tenantNo);
                preparedStatement.setInt(parameterIndex++, CompanyNo);
                preparedStatement.setInt(parameterIndex++, departmentNo);
                preparedStatement.setInt(parameterIndex++, Utils.coalesce(unselectable, new Boolean(false)) ? 1 : 0);

                resultSet = preparedStatement.executeQuery();
                while (resultSet.next()) {
                    int columnIndex = 1;
                    PurchaseItemPrice item = new PurchaseItemPrice();
                    // getResult fills the bean starting at column 1. The SELECT list came from the
                    // same CacheTable, so column order matches.
                    columnIndex = ctItemPurchasePrice.getResult(item, resultSet, columnIndex);
                    jsResult.addPurchaseItemPrices(JSPurchaseItemPrice.toJSPurchaseItemPrice(item)) ;
                }

                SqlUtils.close(resultSet);
                SqlUtils.close(preparedStatement);

            }
            
            // Reads every instance of this pricelist and package for the market. These rows
            // provide the headers and the newest instance id.
            CacheTable ctSalesPricelistInstance = cache.getCacheTable(SalesPackagePricelistInstance.class.getName());

            sql = "SELECT ";
            sql += ctSalesPricelistInstance.getColumnList(null);
            sql += " FROM "; 
            sql += ctSalesPricelistInstance.getTableName();

            where = " where ";
            where += " tenant_no = ? "; 
            where += "  AND company_no = ? "; 
            where += "  AND department_no = ? ";
            where += "  AND market_no = ? ";
            where += "  AND sales_pricelist_id = ? ";
            where += "  AND package_item_cd = ? ";
            preparedStatement = connection.prepareStatement(sql + where);
            parameterIndex = 1;
            preparedStatement.setInt(parameterIndex++, tenantNo);
            preparedStatement.setInt(parameterIndex++, CompanyNo);
            preparedStatement.setInt(parameterIndex++, departmentNo);
            preparedStatement.setInt(parameterIndex++, marketNo);
            preparedStatement.setInt(parameterIndex++, salesPricelistId);
            preparedStatement.setString(parameterIndex++, packageItemCd);
            
            resultSet = preparedStatement.executeQuery();
            SalesPackagePricelistInstance salesPricelistInstance;
            HashMap<Integer, SalesPackagePricelistInstance> pricelistInstanceMap = new HashMap<Integer, SalesPackagePricelistInstance>();
            // The value -100 stays in place when no instance row exists, and it is still sent to
            // the client as the last instance id.
            int maxInstanceId = -100;
            while (resultSet.next()) {
                int columnIndex = 1;
                salesPricelistInstance = new SalesPackagePricelistInstance();
                columnIndex = ctSalesPricelistInstance.getResult(salesPricelistInstance, resultSet, columnIndex);
                // Keys are instance ids, so a repeated id keeps the row read last.
                pricelistInstanceMap.put(salesPricelistInstance.getSalesPricelistInstanceId(), salesPricelistInstance);
                if( maxInstanceId < salesPricelistInstance.getSalesPricelistInstanceId().intValue() ){
                    maxInstanceId = salesPricelistInstance.getSalesPricelistInstanceId().intValue();
                }
            }
            SqlUtils.close(resultSet);
            SqlUtils.close(preparedStatement);

            // When the client asked for no instance, the newest one is used. For example,
            // instances 1, 2 and 3 with a null request give 3. With no instances the id stays null
            // and the price query is skipped.
            if(pricelistInstanceId == null && maxInstanceId > 0) {
                pricelistInstanceId = new Integer( maxInstanceId);
            }            
            jsResult.setLastPricelistInstanceId(maxInstanceId);
            // The shown instance and the editable instance are set to the same id.
            jsResult.setCurrentPricelistInstanceId(pricelistInstanceId);
            jsResult.setEditableInstanceId(pricelistInstanceId);
            
            if (pricelistInstanceId != null){

                // The previous instance is taken as current minus one; for current 3 that is 2.
                // Its header is added first, and only if instance 2 exists, so the headers arrive
                // in the order previous, current.
                int oldPricelistInstanceId = pricelistInstanceId.intValue() - 1;
                if(pricelistInstanceMap.containsKey(oldPricelistInstanceId)){
                    jsResult.addHeader( GJSSalesPackagePricelistInstance.toJsSalesPackagePricelistInstance(pricelistInstanceMap.get(oldPricelistInstanceId)) );
                }
                jsResult.addHeader( GJSSalesPackagePricelistInstance.toJsSalesPackagePricelistInstance(pricelistInstanceMap.get(pricelistInstanceId)) );

                CacheTable ctSalesItemPrice = cache.getCacheTable(SalesPackageItemPrice.class.getName());
                // Reads prices of every instance up to the current one. Unlike the item queries,
                // there is no unselectable filter here. The descending instance order is required
                // by the carry-forward logic in the loop below.
                sql = "SELECT ";
                sql += ctSalesItemPrice.getColumnList(null);
                sql += " FROM "; 
                sql += ctSalesItemPrice.getTableName();

                where = " where ";
                where += " tenant_no = ? "; 
                where += "  AND company_no = ? "; 
                where += "  AND department_no = ? ";
                where += "  AND market_no = ? ";
                where += "  AND sales_pricelist_id = ? ";
                where += "  AND package_item_cd = ? ";
                where += " AND sales_pricelist_instance_id <= ? ";
                where += " AND item_cd IN (SELECT DISTINCT item_cd FROM " + ctItem.getTableName() + " WHERE ";
                where += " tenant_no = ? "; 
                where += "  AND company_no = ? "; 
                where += "  AND department_no = ? ";
                where += " AND coalesce(sellable,0) = 1 ";
                where += " ) ";
                where += "   ORDER BY sales_pricelist_instance_id DESC, item_profession_no ASC" ;
                preparedStatement = connection.prepareStatement(sql + where);
                parameterIndex = 1;
                preparedStatement.setInt(parameterIndex++, tenantNo);
                preparedStatement.setInt(parameterIndex++, CompanyNo);
                preparedStatement.setInt(parameterIndex++, departmentNo);
                preparedStatement.setInt(parameterIndex++, marketNo);
                preparedStatement.setInt(parameterIndex++, salesPricelistId);
                preparedStatement.setString(parameterIndex++, packageItemCd);
                preparedStatement.setInt(parameterIndex++, pricelistInstanceId);
                preparedStatement.setInt(parameterIndex++, tenantNo);
                preparedStatement.setInt(parameterIndex++, CompanyNo);
                preparedStatement.setInt(parameterIndex++, departmentNo);

                resultSet = preparedStatement.executeQuery();
                SalesPackageItemPrice salesItemPrice;
                GJSSalesPackageItemPrice jSSalesPackageItemPrice;
                // Because rows arrive newest instance first, the first row seen for an item comes
                // from its newest instance at or below the current one. For example, with current
                // 5, item A has prices in instances 5 and 3: the row from 5 goes into column 5,
                // and the row from 3 is skipped because column 5 already starts with an entry from
                // instance 5.
                while (resultSet.next()) {
                    int columnIndex = 1;
                    salesItemPrice = new SalesPackageItemPrice();
                    columnIndex = ctSalesItemPrice.getResult(salesItemPrice, resultSet, columnIndex);
                    jSSalesPackageItemPrice = GJSSalesPackageItemPrice.toJsSalesPackageItemPrice(salesItemPrice);
                    jSSalesPackageItemPrice.doubleToString();

                    // Rows of the current instance are always added to the current column. Several
                    // rows per item from the same instance, ordered by item_profession_no, all end
                    // up there.
                    if(jSSalesPackageItemPrice.getSalesPricelistInstanceId().intValue() == pricelistInstanceId.intValue()){
                        jsResult.addPriceToColumn( jSSalesPackageItemPrice.getSalesPricelistInstanceId() + "" , jSSalesPackageItemPrice);
                    }
                    else if (jsResult.getInstance() != null && jsResult.getInstance().get(pricelistInstanceId + "") != null && jsResult.getInstance().get(pricelistInstanceId + "").getColumnRows() != null && jsResult.getInstance().get(pricelistInstanceId + "").getColumnRows().containsKey(jSSalesPackageItemPrice.getItemCd())) {
                        // The first entry in the item's vector shows which instance already
                        // supplies this column. Only further rows from that same instance are
                        // appended.
                        Vector<Object> salesItemPrices = jsResult.getInstance().get(pricelistInstanceId + "" ).getColumnRows().get(jSSalesPackageItemPrice.getItemCd());
                        GJSSalesPackageItemPrice jssip = (GJSSalesPackageItemPrice) salesItemPrices.get(0);
                        if (jssip.getSalesPricelistInstanceId().equals(jSSalesPackageItemPrice.getSalesPricelistInstanceId())) {
                            jsResult.addPriceToColumn( pricelistInstanceId + "" , jSSalesPackageItemPrice);
                        }
                    }
                    else{
                        // When the item is not yet in the current column, its newest older price
                        // is carried forward into it and keeps its own instance id. For example,
                        // item B priced only in instances 3 and 2 shows instance 3's price under
                        // column 5.
                        jsResult.addPriceToColumn( pricelistInstanceId + "" , jSSalesPackageItemPrice);
                    }

                    // The same carry-forward rule fills the previous column, using only rows at or
                    // below it. Because the previous id must be above 0, current instance 1 gets
                    // no previous column. With current 5, previous 4, item B's row from instance 3
                    // lands in column 4.
                    if(oldPricelistInstanceId > 0 && oldPricelistInstanceId >= jSSalesPackageItemPrice.getSalesPricelistInstanceId().intValue() ){
                        if(jSSalesPackageItemPrice.getSalesPricelistInstanceId().intValue() == oldPricelistInstanceId){
                            jsResult.addPriceToColumn( jSSalesPackageItemPrice.getSalesPricelistInstanceId() + "" , jSSalesPackageItemPrice);
                        }
                        else if (jsResult.getInstance() != null && jsResult.getInstance().get(oldPricelistInstanceId + "") != null && jsResult.getInstance().get(oldPricelistInstanceId + "").getColumnRows() != null && jsResult.getInstance().get(oldPricelistInstanceId + "").getColumnRows().containsKey(jSSalesPackageItemPrice.getItemCd())) {
                            Vector<Object> salesItemPrices = jsResult.getInstance().get(oldPricelistInstanceId + "" ).getColumnRows().get(jSSalesPackageItemPrice.getItemCd());
                            GJSSalesPackageItemPrice jssip = (GJSSalesPackageItemPrice) salesItemPrices.get(0);
                            if (jssip.getSalesPricelistInstanceId().equals(jSSalesPackageItemPrice.getSalesPricelistInstanceId())) {
                                jsResult.addPriceToColumn( oldPricelistInstanceId + "" , jSSalesPackageItemPrice);
                            }
                        }
                        else {
                            jsResult.addPriceToColumn( oldPricelistInstanceId + "" , jSSalesPackageItemPrice);
                        }

                    }

                }

                SqlUtils.close(resultSet);
                SqlUtils.close(preparedStatement);
                
            }
            
            
            return jsResult;
            
        } catch (SQLException ex) {
            // SQL failures and any other failure are both rethrown with code 14. Only SQL failures
            // carry the "SQL error" text.
            throw new TransactException(14, "SQL error", ex);
        } catch (Exception ex) {
            throw new TransactException(14, ex);
        } finally {
            // Closes whatever statement and result set were open when an error occurred mid-query.
            // On the normal path it closes again the pair that was already closed last.
            SqlUtils.close(resultSet);
            SqlUtils.close(preparedStatement);
            SqlUtils.close(resultSet2);
            SqlUtils.close(preparedStatement2);
            
        }

    }
    
    /**
     * Reads business unit rows through the shared table reader and keeps the row it is handed in
     * bu, which readData checks right after construction.
     */
    private class BusinessunitReader extends AbstractTableReader {

        private Businessunit bu;

        public BusinessunitReader(    Connection pConnection, Cache pCache,IPosContextProvider contextProvider) throws TransactException {
            // Names the Businessunit cache table and passes a BusinessunitImpl built from the
            // context provider. A PosContext is passed in as that provider, and the rows are read
            // inside the constructor.
            super(pCache, Businessunit.class.getName(),new BusinessunitImpl(contextProvider));
            super.getRows(pConnection);
        }

        @Override
        public boolean processRow(TRow row) {
            try {
                    // bu ends up holding the row passed to processRow. If the cast fails, the
                    // stack trace is printed and bu keeps its earlier value, possibly null.
                    this.bu = (Businessunit) row;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Returns false for every row it is given.
            return false;
        }

    }
}
