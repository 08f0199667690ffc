/*
 * Replaces the whole child item list of one package item. readData copies company and department
 * from the request into the shared posContext when isPlanet is true, then storeItemsForPackage
 * deletes every ChildItem row for the tenant, company, department and parent item code. It then
 * inserts one row per JSItem, numbering order ids from 1 in list order. Success comes back as a
 * response with error false, and SQL failures leave as TransactException code 14.
 */
package net.ixvavel.pos.transactions.itempackages.impl;

import de.mibetix.pos.beans.ChildItem;
import de.mibetix.pos.beans.SalesPackageItemPrice;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.itempackages.requestbeans.StoreItemsForPackageRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.StoreItemsForPackageResponse;
import net.mibetix.pos.beans.JSItem;

public class StoreItemsForPackage {

	public StoreItemsForPackageResponse readData(Cache cache, Connection c, PosContext posContext,
			StoreItemsForPackageRequest requestData,boolean isPlanet) throws TransactException {
		StoreItemsForPackageResponse requestResponse = new StoreItemsForPackageResponse();
		// The request's company and department overwrite those in posContext, so the delete and
		// the new rows use the request's scope, and the caller's context stays changed after
		// return.
		if(isPlanet){
			posContext.setCompanyNo(requestData.getCompanyNo());
			posContext.setDepartmentNo(requestData.getDepartmentNo());
		}
		storeItemsForPackage(cache, c, posContext, requestData.getPackageItemCd(), requestData.getJsItemList());
		// Error false is set whenever storeItemsForPackage returns, because any failure leaves by
		// exception instead.
		requestResponse.setError(new Boolean(false));
		return requestResponse;
	}
	
	private void storeItemsForPackage(Cache cache, Connection connection, PosContext posContext, String packageItemCd, Vector<JSItem> jsItemList) throws TransactException {
	    PreparedStatement ps = null;
	    
	    try {	    	
	    	// The table name comes from the cache, so the DELETE clears the same table that
	    	// ctChildItems.insert writes to below.
	    	CacheTable ctChildItems = cache.getCacheTable(ChildItem.class.getName());
	    	cache.getCacheTable(SalesPackageItemPrice.class.getName());
	    	
	    	String sql = "";
	    	
	    	// Deleting every existing child first makes the call a full replacement: items missing
	    	// from jsItemList disappear, and repeating a call with the same list gives the same
	    	// rows.
	    	sql += " DELETE FROM " + ctChildItems.getTableName();
	    	sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND parent_item_cd = ?";
	    	ps = connection.prepareStatement(sql);
	    	// qp walks the 1-based JDBC parameter positions in placeholder order: tenant, company,
	    	// department, then parent item code.
	    	int qp = 1;
	    	ps.setInt(qp++, posContext.getTenantNo());
	    	ps.setInt(qp++, posContext.getCompanyNo());
	    	ps.setInt(qp++, posContext.getDepartmentNo());
	    	ps.setString(qp++, packageItemCd);
	    	ps.execute();

	    	// Order ids follow list position, so a list of three items is stored with order ids 1,
	    	// 2 and 3, and an empty list leaves the package with no children.
	    	int orderId = 1;
	    	for (JSItem jsItem : jsItemList) {
	    		ChildItem childItem = new ChildItem();
	    		childItem.setTenantNo(posContext.getTenantNo());
	    		childItem.setCompanyNo(posContext.getCompanyNo());
	    		childItem.setDepartmentNo(posContext.getDepartmentNo());
	    		childItem.setParentItemCd(packageItemCd);
	    		childItem.setItemCd(jsItem.getItemCd());
	    		childItem.setOrderId(orderId++);
	    		ctChildItems.insert(connection, childItem, false);
	    	}
	    } catch (SQLException e) {
	      throw new TransactException(14, "SQL error", e);
	    } finally {
	      // Runs whether or not an insert threw, so the delete statement is always released.
	      SqlUtils.close(ps);
	    }
	  }
	

}
