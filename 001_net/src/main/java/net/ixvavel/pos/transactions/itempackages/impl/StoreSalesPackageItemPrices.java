/*
 * Replaces stored package item prices for a list of changed entries. readData always takes the
 * tenant from posContext. When isPlanet is false it takes company and department from the context
 * and the market from the business unit that BusinessunitReader stores; when isPlanet is true it
 * takes all three from the first changed price. storePackageItemPrices checks every entry, deletes
 * each entry's row by its full key, and inserts every entry only after all deletes. The error flag
 * marks an empty list or a negative gross price; SQL errors throw code 8 and parse errors code 14.
 */
package net.ixvavel.pos.transactions.itempackages.impl;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.SalesPackageItemPrice;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.beans.GJSSalesPackageItemPrice;
import net.ixvavel.pos.transactions.itempackages.requestbeans.StoreSalesPackageItemPricesRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.StoreSalesPackageItemPricesResponse;

public class StoreSalesPackageItemPrices {



	public StoreSalesPackageItemPricesResponse readData(Cache cache, Connection c, PosContext posContext,
			StoreSalesPackageItemPricesRequest requestData, boolean isPlanet) throws TransactException {
		StoreSalesPackageItemPricesResponse requestResponse = new StoreSalesPackageItemPricesResponse();
		
		Integer stockNo = null;
		
		// The tenant always comes from posContext and replaces any value the caller put in the
		// request.
		requestData.setTenantNo(posContext.getTenantNo());
		
		if(!isPlanet){
			BusinessunitReader rbu = new BusinessunitReader(c, cache, posContext);
			// With no business unit row stored, the fresh response comes back at once and no price
			// is deleted or written.
			if (rbu.bu == null) {
				return requestResponse;
			}
			requestData.setCompanyNo(posContext.getCompanyNo());
			requestData.setDepartmentNo(posContext.getDepartmentNo());
			requestData.setMarketNo(rbu.bu.getMarketNo());
			stockNo = rbu.bu.getStockNo();
		}else{
			// Scope comes from the first entry only, and storePackageItemPrices stamps these same
			// values on every row, so the other entries' company, department and market are not
			// used.
			GJSSalesPackageItemPrice jsItemPrice = requestData.getChangedItemPrices().firstElement();
			requestData.setCompanyNo(jsItemPrice.getCompanyNo());
			requestData.setDepartmentNo(jsItemPrice.getDepartmentNo());
			requestData.setMarketNo(jsItemPrice.getMarketNo());
		}
		
		requestResponse = storePackageItemPrices(cache, c, posContext, requestData.getChangedItemPrices(), 
				requestData.getTenantNo(), 
				requestData.getCompanyNo(), 
				requestData.getDepartmentNo(),
				requestData.getMarketNo());
		
		return requestResponse;
	}
	
	

	private StoreSalesPackageItemPricesResponse storePackageItemPrices(Cache cache, Connection c, PosContext posContext,
			Vector<GJSSalesPackageItemPrice> changedItemPrices, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer marketNo) throws TransactException {
		
		boolean dataOkay = true;
		StoreSalesPackageItemPricesResponse result = new StoreSalesPackageItemPricesResponse();

		PreparedStatement ps = null;
		ResultSet r = null;

		// A null or empty list never touches the database and yields messageCd "+noData" with
		// error true.
		if(changedItemPrices != null && changedItemPrices.size() != 0){

		try {
			//Check if Prices are valid
			for(GJSSalesPackageItemPrice jsItemPrice : changedItemPrices){
				jsItemPrice.stringToDouble();
				if(jsItemPrice.getGrossPrice() && jsItemPrice.getItemGrossPrice() != null && jsItemPrice.getItemGrossPrice() < 0){
					dataOkay = false;
				}
			}

			if (dataOkay) {
				CacheTable ct = cache.getCacheTable(SalesPackageItemPrice.class.getName());

				
				// One DELETE per entry, keyed by tenant, company, department, market, price list,
				// price list instance, package item code and item code.
				for(GJSSalesPackageItemPrice jsItemPrice : changedItemPrices){
					jsItemPrice.stringToDouble();
					
					String sql = "";
					sql += "delete  from " + ct.getTableName();

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  market_no = ? ";
					where += "  AND  sales_pricelist_id = ? ";
					where += "  AND  sales_pricelist_instance_id = ? ";
					where += "  AND  package_item_cd = ? ";
					where += "  AND  item_cd = ? ";

					// A new statement is prepared for each entry and closed at the end of its
					// pass; the close in finally covers the one still open when execute throws.
					ps = c.prepareStatement(sql + where);

					SalesPackageItemPrice requestObj = jsItemPrice.toSalesPackageItemPrice();
					int qp = 1;
					// The resolved scope is set on requestObj before binding, so the delete
					// matches the rows the insert loop writes with the same four values.
					requestObj.setTenantNo(tenantNo);
					requestObj.setCompanyNo(companyNo);
					requestObj.setDepartmentNo(departmentNo);
					requestObj.setMarketNo(marketNo);
					
					ps.setInt(qp++,requestObj.getTenantNo());
					ps.setInt(qp++,requestObj.getCompanyNo());
					ps.setInt(qp++, requestObj.getDepartmentNo());
					ps.setInt(qp++, requestObj.getMarketNo());
					ps.setInt(qp++, requestObj.getSalesPricelistId());
					ps.setInt(qp++, requestObj.getSalesPricelistInstanceId());
					ps.setString(qp++, requestObj.getPackageItemCd());
					ps.setString(qp++, requestObj.getItemCd());

					ps.execute();
					SqlUtils.close(ps);
				}

				// Inserts start only after every delete has run, so each entry's old row is gone
				// before any new row is written.
				for(GJSSalesPackageItemPrice jsItemPrice : changedItemPrices){
					jsItemPrice.stringToDouble();
					
					SalesPackageItemPrice requestObj = jsItemPrice.toSalesPackageItemPrice();
					
					requestObj.setTenantNo(tenantNo);
					requestObj.setCompanyNo(companyNo);
					requestObj.setDepartmentNo(departmentNo);
					requestObj.setMarketNo(marketNo);

					
					
					SalesPackageItemPrice price = (SalesPackageItemPrice) ct.insert(c, requestObj, true);
				}

			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			dataOkay = false;
			throw new TransactException(8, ex);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		} else{
			//no data
			result.setMessageCd("+noData");
			dataOkay = false;
		}
		
		// Error is true when the list was empty or a negative gross price was found, false
		// otherwise.
		result.setError(!dataOkay);
		return result;
	}


	/**
	 * Reads Businessunit rows through AbstractTableReader with a BusinessunitImpl built from the
	 * pos context. The constructor runs getRows right away, so bu is already set, or still null,
	 * once construction returns.
	 */
	private class BusinessunitReader extends AbstractTableReader {

		/**
		 * Die gelesene Businessunit
		 */
		private Businessunit bu;

		/**
		 * Create a new BusinessunitReader<br>
		 * this is a table reader class which reads a businessunit into a member
		 * variable
		 * 
		 * @param c
		 *            the connection
		 * @param cache
		 *            the cache
		 * @param posContextProvider
		 *            the pos context
		 * @throws TransactException
		 */
		public BusinessunitReader(final Connection c, final Cache cache, final IPosContextProvider posContextProvider)
				throws TransactException {
			super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
			super.getRows(c);
		}

		/**
		 * Keeps the row it is given, so if several rows are passed the last one wins; it returns
		 * false for each row, and what that means for iteration is up to AbstractTableReader.
		 */
		@Override
		public boolean processRow(final TRow row) {
			try {
				this.bu = (Businessunit) row;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

}
