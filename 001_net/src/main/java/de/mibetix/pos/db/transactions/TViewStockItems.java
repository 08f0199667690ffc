/*
 * Computes each item's stock level in one stock up to a given date and returns the levels as a map
 * keyed by item code. The caller sets the scope (tenant, company, department, stock, posCd,
 * dateTs) and any optional filters through the setters, then executeSQL runs getItems on the given
 * connection and returns the filled map. executeCache returns that same map without touching the
 * database. getItems builds one SQL statement whose placeholders depend on which optional filters
 * are non-null, binds them in the same order, and turns each result row into a JSStockItem.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSStockItem;

public class TViewStockItems extends TBulk {
	
	private static final long serialVersionUID = 1L;
	

	private Integer stockNo;
	private Date dateTs;
	private String posCd;
	private String filterValue;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer companyNo;
	
	private String itemCd;
	private String itemPurchaseGroupCd;
	private String itemGroupCd;
	
	private Integer supplierNo;
	private Boolean unselectable;
	
	
	// Input Parameter
	private Session    jsSession;

	/**
	 * Filled in query order (ascending item name) and keyed by item code; a repeated code replaces
	 * the value but keeps its first position. Both execute methods return this instance, so
	 * executeCache yields an empty map until executeSQL has run.
	 */
	private LinkedHashMap<String, JSStockItem> stockItems = new LinkedHashMap<String,JSStockItem>();

	

	
	
	/**
	 * Precondition: tenantNo, companyNo, departmentNo, stockNo and dateTs must be non-null,
	 * because binding unboxes or dereferences them and a null throws NullPointerException.
	 */
	private void getItems(Connection c)
	throws SQLException
	,	   TransactException
	{
		PreparedStatement ps = null;
		ResultSet r = null;




		try{



			// The result loop reads these columns by position: 1 item code, 2 name, 5 latest
			// movement time, 6 amount, 7 sellable, 8 EAN.
			String sql = " SELECT resultTbl.item_cd, i.item_nm itemNm, resultTbl.stock_no , s.stock_nm, "+
			"resultTbl.last_dln_ts , resultTbl.amount, i.sellable sellable, i.item_ean itemEan FROM ";
				
			// Rows with direction_type 1 are added and any other value is subtracted. Example: a
			// seed row of 0, a purchase of 10 (direction 1) and a sale of 3 (direction 2) give 7.
			// last_dln_ts is the latest movement time in the group.
			sql = sql+"( SELECT unionTbl.tenant_no,unionTbl.pos_cd , unionTbl.company_no , unionTbl.department_no ,unionTbl.stock_no,unionTbl.item_cd, MAX(unionTbl.dln_ts) as last_dln_ts,"
                +" SUM( CASE WHEN unionTbl.direction_type = 1 THEN "
                +" unionTbl.amount ELSE "
                +" -unionTbl.amount END ) AS amount "
                +" FROM ";

			// The first branch emits one zero-amount seed row per stockable item of the department
			// paired with the stock, so items without movements still appear. It carries posCd as
			// pos_cd, so it groups with the movement rows, which are all filtered to that posCd.
			sql = sql+"( ";
			
			// posCd is embedded as a literal, so single quotes are doubled
			sql = sql+"  SELECT t.tenant_no as tenant_no , '"+(this.posCd == null ? null : this.posCd.replace("'", "''"))+"' as pos_cd, t.company_no as company_no, t.department_no as department_no , s.stock_no as stock_no, TIMESTAMP('19881225000000') as dln_ts, t.item_cd as item_cd, 0 as amount, 1 as direction_type " ;
			sql = sql+"     FROM items t  JOIN stocks s ON  t.tenant_no = s.tenant_no AND t.company_no = s.company_no AND t.department_no = s.department_no " ;		    
			sql = sql+"  WHERE " ;
					
			// The unselectable filter applies to seed rows only when no single item code is
			// requested.
			if ( this.itemCd == null) {
				sql = sql+" coalesce(unselectable,0)= ? and ";
			}
					    
			sql = sql+" coalesce(t.stockable,0) = 1 AND  t.tenant_no = ? AND t.company_no =? AND t.department_no = ? AND s.stock_no = ?   " ;
					    
					    
			sql = sql+"   UNION\tALL\t " ;

					    
			// Stock deliveries take their direction from the position itself. Like the other
			// movement branches, they count up to the calendar day of dateTs, so later movements
			// on that same day are included.
			sql = sql+"  SELECT  t.tenant_no as tenant_no , t.pos_cd as pos_cd, t.company_no as company_no , t.department_no as department_no, t.stock_no as stock_no,t.stock_dln_ts as dln_ts, tp.item_cd as item_cd, tp.amount as amount , tp.direction_type as direction_type " ;
			sql = sql+"  FROM stock_dln_positions tp   " ;
			sql = sql+"  JOIN stock_dlns t  ";
			sql = sql+"  ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.stock_dln_id = tp.stock_dln_id " ;

			sql = sql+"  WHERE coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.stock_no = ?   AND cast ( t.stock_dln_ts as DATE) <=  cast (? as DATE) " ;

			sql = sql+"  UNION ALL" ;
				
			// Sales deliveries subtract stock unless sales_dln_type is 2, in which case they add
			// it (direction 1).
			sql = sql+"  SELECT  t.tenant_no as tenant_no , t.pos_cd as pos_cd, t.company_no as company_no , t.department_no as department_no, t.stock_no as stock_no,t.sales_dln_ts as dln_ts,tp.item_cd as item_cd, tp.amount as amount , CASE WHEN coalesce(t.sales_dln_type,0)= 2 THEN 1 ELSE 2 END as direction_type " ;
			sql = sql+"  FROM sales_dln_positions tp   " ;
			sql = sql+"  JOIN sales_dlns t  ";
			sql = sql+"  ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.sales_dln_id = tp.sales_dln_id " ;
			
			sql = sql+"  WHERE coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.stock_no = ?   AND cast ( t.sales_dln_ts as DATE) <=  cast (? as DATE) " ;
			
			sql = sql+"  UNION ALL " ;

				
			// Purchase deliveries add stock unless purchase_dln_type is 2. Their time falls back
			// to purchase_dln_ts when stock_dln_ts is null.
			sql = sql+"  SELECT t.tenant_no as tenant_no , t.pos_cd as pos_cd, t.company_no as company_no , t.department_no as department_no,  t.stock_no as stock_no, coalesce(t.stock_dln_ts,t.purchase_dln_ts) as dln_ts, tp.item_cd as item_cd, tp.amount as amount , CASE WHEN coalesce(t.purchase_dln_type,0)= 2 THEN 2 ELSE 1 END as direction_type " ;
			sql = sql+"  FROM purchase_dln_positions tp   " ;
			sql = sql+"  JOIN purchase_dlns t  ";
			sql = sql+"  ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.purchase_dln_id = tp.purchase_dln_id " ;
			
			sql = sql+"  WHERE  " ;
			// A purchase with a null stock_no becomes -100, so it counts only if stockNo is -100.
			// The next line drops positions with a null or empty item code.
			sql = sql+"   coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND coalesce(t.stock_no,-100) = ?   AND cast ( coalesce(t.stock_dln_ts,t.purchase_dln_ts) as DATE) <=  cast (? as DATE) " ;
			sql = sql+" AND coalesce(tp.item_cd ,'') != ''  ";
			
			
			sql = sql+") unionTbl ";
			// Grouping on the full key merges the seed row and all movement rows of one item into
			// a single result row.
			sql = sql+" GROUP BY unionTbl.tenant_no,unionTbl.pos_cd , unionTbl.company_no , unionTbl.department_no ,unionTbl.stock_no,unionTbl.item_cd ) resultTbl ";
				
			// These left joins keep result rows even when the item or stock row is missing; such
			// rows have null names and flags.
			sql = sql+" left join items i on resultTbl.tenant_no = i.tenant_no AND resultTbl.company_no = i.company_no AND resultTbl.department_no = i.department_no AND resultTbl.item_cd = i.item_cd ";

			sql = sql+" left join stocks s on resultTbl.tenant_no = s.tenant_no AND resultTbl.company_no = s.company_no AND resultTbl.department_no = s.department_no AND resultTbl.stock_no = s.stock_no ";
			
			if ( this.supplierNo != null ) {
				// When supplierNo is set, this inner join keeps only items that have an
				// item_suppliers row whose contact_no equals supplierNo. Its placeholder precedes
				// those in WHERE, so it is bound right after the union parameters.
				sql = sql+" join item_suppliers sSup on resultTbl.tenant_no = sSup.tenant_no AND resultTbl.company_no = sSup.company_no AND resultTbl.department_no = sSup.department_no AND resultTbl.stock_no = sSup.stock_no AND resultTbl.item_cd = sSup.item_cd AND sSup.contact_no = ? ";
			}
			
			
			// The search text is the lowercased code, name and both EANs joined by spaces, matched
			// with LIKE against the pattern bound below.
			sql = sql+" WHERE lower(coalesce(i.item_cd,'') || ' ' || coalesce(i.item_nm, '') || ' ' || coalesce(i.item_ean,'') || ' ' || coalesce(i.item_ean2,'')) like ? ";

			if ( this.supplierNo != null ) {
				sql = sql + " AND coalesce(sSup.supplier_no ,-1) = ? ";
			}
			
			// A requested item code takes the place of the unselectable filter, the same rule as
			// in the seed branch.
			if ( this.itemCd != null ) {
				sql = sql + " AND coalesce(i.item_cd,'')  = ? ";
			}
			else {
				sql = sql+" AND coalesce(i.unselectable,0)= ? ";
			}				
			
			
			if ( this.itemPurchaseGroupCd != null ) {
				sql = sql + " AND coalesce(i.item_purchase_group_cd,'')  = ? ";
			}

			if ( this.itemGroupCd != null ) {
				sql = sql + " AND coalesce(i.item_group_cd,'')  = ? ";
			}

			sql = sql + " ORDER BY  itemNm ASC ";
			
			ps = c.prepareStatement(sql );
			// pc follows the placeholders in the order they appear in sql, and each conditional
			// set call mirrors a conditional fragment above. Any change to the fragments needs the
			// same change here. With no optional filter and itemCd null there are 25 parameters:
			// 1+4 seed, 6 per movement branch, the pattern, and unselectable.
			int pc = 1;
			if ( this.itemCd == null ) {
				// A null unselectable counts as false and is bound as 0.
				ps.setInt(pc++, 	  (Utils.coalesce(this.unselectable, new Boolean(false)).booleanValue()==true)?1:0);
			}
			ps.setInt(pc++, 	  this.tenantNo  );
			ps.setInt(pc++, 	  this.companyNo  );
			ps.setInt(pc++, 	  this.departmentNo  );
			ps.setInt(pc++, 	  this.stockNo  );
			
			ps.setInt(pc++, 	  this.tenantNo  );
			ps.setString(pc++, 	  this.posCd  );
			ps.setInt(pc++, 	  this.companyNo  );
			ps.setInt(pc++, 	  this.departmentNo  );
			ps.setInt(pc++, 	  this.stockNo  );
			// Built from dateTs; the SQL compares only its date part.
			ps.setTimestamp(pc++, new java.sql.Timestamp(this.dateTs.getTime()) );
				
			ps.setInt(pc++, 	  this.tenantNo  );
			ps.setString(pc++, 	  this.posCd  );
			ps.setInt(pc++, 	  this.companyNo  );
			ps.setInt(pc++, 	  this.departmentNo  );
			ps.setInt(pc++, 	  this.stockNo  );
			ps.setTimestamp(pc++, new java.sql.Timestamp(this.dateTs.getTime()) );
			
			ps.setInt(pc++, 	  this.tenantNo  );
			ps.setString(pc++, 	  this.posCd  );
			ps.setInt(pc++, 	  this.companyNo  );
			ps.setInt(pc++, 	  this.departmentNo  );
			ps.setInt(pc++, 	  this.stockNo  );
			ps.setTimestamp(pc++, new java.sql.Timestamp(this.dateTs.getTime()) );
			
			// Binds the contact_no placeholder of the supplier join.
			if ( this.supplierNo != null ) {
				ps.setInt(pc++, this.supplierNo );
			}
			
			// The filter is trimmed, lowercased and wrapped in %, so "Milk " becomes "%milk%". A
			// null filter binds "%", which matches every row.
			if ( this.filterValue != null ){
				ps.setString(pc++, "%" + this.filterValue.toLowerCase().trim() +"%" );
			}
			else {
				ps.setString(pc++, "%" );
			}
			if ( this.supplierNo != null ) {
				ps.setInt(pc++, this.supplierNo )    ;
			}
			if ( this.itemCd != null ) {
				ps.setString(pc++, this.itemCd );
			}
			else {				
				ps.setInt(pc++, (Utils.coalesce(this.unselectable, new Boolean(false)).booleanValue()==true)?1:0);
			}			
			if ( this.itemPurchaseGroupCd != null ) {
				ps.setString(pc++, this.itemPurchaseGroupCd );
			}
			if ( this.itemGroupCd != null ) {
				ps.setString(pc++, this.itemGroupCd );
			}
			r = ps.executeQuery();


			// Cutoff built with Calendar, where month 0 is January; latest movement times before
			// it are reported as null.
			java.util.Calendar c1 = java.util.Calendar.getInstance();			
			c1.set(2000,0,30);
			java.util.Date sDate = c1.getTime();
			
			try {
		  	while (r.next() ){
		  		JSStockItem stockItem = new JSStockItem();
		  		stockItem.setItemCd( r.getString(1) );
		  		stockItem.setItemNm(r.getString(2));
		  		stockItem.setLastDlnTs( r.getTimestamp(5) );
		  		
		  		if ( stockItem.getLastDlnTs().before(sDate) ){
		  			stockItem.setLastDlnTs(null);		  		
		  		}
		  			
		  		stockItem.setAmount( r.getDouble(6) );
		  		
		  		// getInt returns 0 for SQL NULL, so only a stored 1 gives true.
		  		int sellable = r.getInt(7);
		  		if ( sellable == 1) {
		  			stockItem.setSellable(new Boolean(true));
		  		}
		  		else {
		  			stockItem.setSellable( new Boolean(false) );
		  		}
		  			
		  		stockItem.setItemEan( r.getString(8));		  		
		  		
		  		// Keyed by item code; a later row with the same code overwrites the earlier item.
		  		stockItems.put( stockItem.getItemCd() , stockItem	);
			}// end while
		  	} 
		  	catch (SecurityException e) {
				// These catches stop reading early. The map keeps the rows added so far and the
				// method returns normally.
				e.printStackTrace();
			} 
		  	catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		  	} 
		  	finally {
		  		// Runs whether binding, the query or reading fails; both helpers tolerate null.
		  		close(ps);
		  		close(r);
		  	}
	  		
		
	}
	
	@Override
	public Serializable executeSQL(Connection c, Cache cache)
	throws TransactException 
	{
		try {
			this.getItems(c);
		} catch (SQLException ex) {
			// Any SQL failure surfaces as TransactException with code 8. On success the field map
			// itself is returned.
			throw new TransactException(8, ex);
		}
		return this.stockItems;
	}	
	
	
	/**
	 * Null-tolerant close that swallows SQLException, so cleanup in finally cannot replace an
	 * exception already propagating.
	 */
	private void close(PreparedStatement ps){
		if ( ps != null ) {
    		try{
    			ps.close();
    		}
    		catch (SQLException e ) {}
    	}
	}
	
	private void close(ResultSet r){
		if ( r != null ) {
    		try{
    			r.close();
    		}
    		catch (SQLException e ) {}
    	}
	}

	
	public Session getJsSession() {
		return jsSession;
	}

	public void setJsSession(Session jsSession) {
		this.jsSession = jsSession;
	}


	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}	
	

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Serializable executeCache(Cache cache)
	throws TransactException {
		
		// Returns the map from the last executeSQL, with no database access.
		return this.stockItems;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	
	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public Date getDateTs() {
		return dateTs;
	}

	public void setDateTs(Date dateTs) {
		this.dateTs = dateTs;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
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

	public Integer getSupplierNo() {
		return supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public Boolean getUnselectable() {
		return unselectable;
	}

	public void setUnselectable(Boolean unselectable) {
		this.unselectable = unselectable;
	}


	
	
	
	

}
