/*
 * Loads the stockable, selectable items of one tenant, company and department, narrowed first by
 * optional SQL conditions and then by in-memory delivery filters. executeSQL defaults sellable,
 * cabinet and the filter vector, then builds the query text. It binds the parameters in the same
 * conditional order it used to add them to the query. From dStockdlnFilter it derives three filter
 * sets, and the supplier set needs a second query through getSupplierItems. Each Item read is kept
 * only if matchFilter accepts it under all three sets, where a null set places no restriction.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemSupplier;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;

public class TReadItems extends TRead {

	private Integer tenantNo;

	private String posCd;

	private Integer companyNo;

	private Integer departmentNo;
	
	/**
	 * When set, adds an SQL equality on item_purchase_group_cd, where a null column compares as
	 * the empty string.
	 */
	private String itemPurchaseGroupCd;

	private String itemGroupCd;

	/**
	 * When set, the query left-joins the item-supplier table and requires this supplier number,
	 * with a null column treated as -1.
	 */
	private Integer supplierNo;

	/**
	 * Read only by getSupplierItems, to select the item-supplier rows of this stock.
	 */
	private Integer stockNo;

	/**
	 * Delivery filters applied after the query. The filter type of each element decides whether it
	 * counts as an item group, purchase group or supplier filter.
	 */
	private Vector<DStockDlnFilter> dStockdlnFilter;

	/**
	 * Combined with cabinet to choose the sellable condition in executeSQL; null is treated as
	 * false.
	 */
	private Boolean sellable;

	private Boolean cabinet;

	public TReadItems() {
		// do nothing
	}

	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.taldatec.transaction.TRead#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		// tenantNo and posCd must be set; a missing one raises error code 14.
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		} else if (posCd == null) {
			throw new TransactException(14, "no posCd given");
		}

		// Statement
		PreparedStatement ps = null;

		// The defaults are written back into the fields, so the getters return false or an empty
		// vector after this call.
		this.sellable = Utils.coalesce(this.sellable, new Boolean(false));
		this.cabinet = Utils.coalesce(this.cabinet, new Boolean(false));
		// No delivery filter vector means no delivery filters.
		this.dStockdlnFilter = Utils.coalesce(this.dStockdlnFilter, new Vector<DStockDlnFilter>());

		// result
		ResultSet r = null;

		Item pD = null;
		Vector<Item> items = new Vector<Item>();

		try {
			CacheTable ct = cache.getCacheTable(Item.class.getName());
			CacheTable ctItemSupplier = cache.getCacheTable(ItemSupplier.class.getName());

			String sql = "select ";
			sql += ct.getColumnList("i");
			sql += " from " + ct.getTableName() + " i ";
			// The join is added only with supplierNo, because only the supplier condition further
			// down uses the it alias.
			if (this.supplierNo != null) {
				sql += " left join " + ctItemSupplier.getTableName()
				+ " it "
				+ " on "
				+ " i.tenant_no = it.tenant_no "
				+ " AND i.company_no = it.company_no "
				+ " AND i.department_no = it.department_no "
				+ " AND i.item_cd = it.item_cd ";
			}

			String where = " WHERE i.tenant_no = ? AND i.company_no = ? AND i.department_no = ? ";

			where += " AND coalesce(i.stockable,0) = 1 ";

			// Each optional condition adds one ? placeholder. The binding code must set them in
			// the same order: item group, then supplier, then purchase group.
			if (this.itemGroupCd != null) {
				where += " AND coalesce(i.item_group_cd,'') = ? ";
			}

			where += " AND coalesce(i.unselectable,0) = 0 ";

			if (this.supplierNo != null) {
				where += " AND coalesce(it.supplier_no,-1) = ? ";
			}

			if (this.itemPurchaseGroupCd != null) {
				where += " AND coalesce(i.item_purchase_group_cd,'') = ? ";
			}

			// sellable alone keeps only sellable items, and cabinet alone keeps only non-sellable
			// ones. When both are true, no condition is added. When both are false, both
			// conditions are added together.
			if (this.sellable && !this.cabinet) {
				where += " AND coalesce(i.sellable,0) = 1 ";
			} else if (!this.sellable && this.cabinet) {
				where += " AND coalesce(i.sellable,0) = 0 ";
			} else if (!this.sellable && !this.cabinet) {
				where += " AND coalesce(i.sellable,0) = 1 ";
				where += " AND coalesce(i.sellable,0) = 0 ";
			}

			ps = connection.prepareStatement(sql + where);
			// qp is the next placeholder index. Example: with itemGroupCd and itemPurchaseGroupCd
			// set and supplierNo null, the optional values are bound at indexes 4 and 5.
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			if (this.itemGroupCd != null) {
				ps.setString(qp++, this.itemGroupCd);
			}
			if (this.supplierNo != null) {
				ps.setInt(qp++, this.supplierNo);
			}
			if (this.itemPurchaseGroupCd != null) {
				ps.setString(qp++, this.itemPurchaseGroupCd);
			}

			// The filter sets are built before the item query runs; the supplier set runs its own
			// statement on the same connection.
			HashSet<String> itemPurchaseCdFilter = this.getItemPurchaseGroupCds(this.dStockdlnFilter);
			HashSet<String> itemGroupCdFilter = this.getItemGroupCds(this.dStockdlnFilter);
			HashSet<String> itemSuppliersFilter = this.getSupplierItems(connection, cache, this.getSuppliers(this.dStockdlnFilter));

			r = ps.executeQuery();

			while (r.next()) {
				Item p = new Item();

				ct.getResult(p, r, 1);

				// Rows are filtered in memory, so every row the SQL returns is still read and
				// mapped first.
				if (this.matchFilter(p, itemGroupCdFilter, itemPurchaseCdFilter, itemSuppliersFilter)) {
					items.add( p);
				}
			}


		} catch (Exception ex) {
			// Any failure, including a supplier filter value that is not a number, is printed and
			// rethrown as RuntimeException. The finally block still closes both statements.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			this.close(r);
			this.close(ps);
		}

		return items;

	}

	/**
	 * An item passes only if all three checks accept it, and each check accepts everything when
	 * its set is null.
	 */
	private boolean matchFilter( Item item, HashSet<String> itemGroupCdFilter, HashSet<String> itemPurchaseGroupCdFilter,
			HashSet<String> itemSupplierFilter) {

		if ( this.matchItemPurchaseGroupFilter( item, itemPurchaseGroupCdFilter) 
				&& this.matchItemGroupFilter( item, itemGroupCdFilter)
				&& this.matchSupplierFilter(item, itemSupplierFilter) ) {

			return true;
		}

		return false;
	}

	/**
	 * A null set means no purchase-group filter was given. Otherwise the item's code must equal
	 * one of the filter values.
	 */
	private boolean matchItemPurchaseGroupFilter(Item item, HashSet<String> itemPurchaseGroupCdFilter) {

		if (itemPurchaseGroupCdFilter == null) {
			return true;
		}

		if (itemPurchaseGroupCdFilter.contains(item.getItemPurchaseGroupCd())) {
			return true;
		}

		return false;
	}

	private boolean matchItemGroupFilter(Item item, HashSet<String> itemGroupCdFilter) {

		if (itemGroupCdFilter == null) {
			return true;
		}

		if (itemGroupCdFilter.contains(item.getItemGroupCd())) {
			return true;
		}

		return false;
	}


	/**
	 * The set holds item codes rather than supplier numbers, so items are matched by item code. A
	 * non-null empty set rejects every item.
	 */
	private boolean matchSupplierFilter(Item item, HashSet<String> itemSupplierFilter) {

		if (itemSupplierFilter == null) {
			return true;
		}

		if (itemSupplierFilter.contains(item.getItemCd())) {
			return true;
		}

		return false;
	}


	/**
	 * Returns null rather than an empty set when no item-group filter exists, which
	 * matchItemGroupFilter reads as no restriction.
	 */
	private HashSet<String> getItemGroupCds( Vector<DStockDlnFilter> dStockdlnFilter) {

		HashSet<String> list = null;
		// Iterates dStockdlnFilter directly; executeSQL has replaced a null filter vector by an
		// empty one.
		for (DStockDlnFilter filterElement : dStockdlnFilter) {
			if (filterElement.getFilterType().intValue() == DStockDlnFilter.ITEM_GROUP) {
				if (list == null) {
					list = new HashSet<String>();
				}
				list.add(filterElement.getFilterValue());
			}
		}

		return list;
	}

	private HashSet<String> getItemPurchaseGroupCds(Vector<DStockDlnFilter> dStockdlnFilter) {

		HashSet<String> list = null;
		for (DStockDlnFilter filterElement : dStockdlnFilter) {
			if (filterElement.getFilterType().intValue() == DStockDlnFilter.ITEM_PURCHASE_GROUP) {
				if (list == null) {
					list = new HashSet<String>();
				}
				list.add(filterElement.getFilterValue());
			}
		}

		return list;
	}


	/**
	 * Filter values are parsed with Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private HashSet<Integer> getSuppliers(Vector<DStockDlnFilter> dStockdlnFilter) {

		HashSet<Integer> list = null;
		for (DStockDlnFilter filterElement : dStockdlnFilter) {
			if (filterElement.getFilterType().intValue() == DStockDlnFilter.SUPPLIER) {
				if (list == null) {
					list = new HashSet<Integer>();
				}
				list.add( Integer.valueOf(filterElement.getFilterValue()));
			}
		}

		return list;
	}

	/**
	 * Returns null for no supplier filter, meaning no restriction; a query error is rethrown as an
	 * unchecked exception.
	 */
	private HashSet<String> getSupplierItems(Connection connection, Cache cache, HashSet<Integer> supplierFilter) {

		if (supplierFilter == null || supplierFilter.size() == 0) {
			return null;
		}

		HashSet<String> items = new HashSet<String>();
		// Statement
		PreparedStatement ps = null;

		// result
		ResultSet r = null;

		try {

			CacheTable ctItemSupplier = cache.getCacheTable(ItemSupplier.class.getName());

			// contact_no is compared with the supplier numbers taken from the filters; only the
			// item codes of matching rows are collected.
			String sql = "select contact_no, item_cd  ";
			sql += "FROM " + ctItemSupplier.getTableName() + " it  ";

			// Restricted to the same tenant, company and department as the item query, plus
			// stockNo.
			String where = " WHERE it.tenant_no = ? AND it.company_no = ? AND it.department_no = ? AND it.stock_no = ?";
			ps = connection.prepareStatement(sql + where);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			ps.setInt(qp++, this.stockNo);

			r = ps.executeQuery();

			int rp = 1;

			while (r.next()) {

				// rp is reset for each row, so column 1 is contact_no and column 2 is item_cd.
				// getInt returns 0 for SQL NULL. Example: with filter {7}, the rows (7,A), (9,B),
				// (7,C) give {A, C}.
				rp = 1;

				Integer contactNo = r.getInt(rp++);
				if (supplierFilter.contains(contactNo)) {
					items.add(r.getString(rp++));
				}
			}

		}
		catch( Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally {
			this.close(r);
			this.close(ps);

		}	
		// May be empty when no row matches, and an empty set then rejects every item in
		// matchSupplierFilter.
		return items;
	}



	/**
	 * Skips null and swallows SQLException, so closing in finally does not hide the exception that
	 * caused the exit.
	 */
	protected void close(PreparedStatement p) {
		if (p != null) {
			try {
				p.close();
			} catch (SQLException e) {
				// do nothing
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
				// do nothing
			}
		}
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}


	public String getItemPurchaseGroupCd() {
		return this.itemPurchaseGroupCd;
	}


	public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
		this.itemPurchaseGroupCd = itemPurchaseGroupCd;
	}

	public String getItemGroupCd() {
		return this.itemGroupCd;
	}

	public void setItemGroupCd(String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	public Integer getSupplierNo() {
		return this.supplierNo;
	}


	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}


	/**
	 * Returns the stored vector itself. Once executeSQL has run, a null vector has been replaced
	 * by an empty one.
	 */
	public Vector<DStockDlnFilter> getdStockdlnFilter() {
		return this.dStockdlnFilter;
	}


	public void setdStockdlnFilter(Vector<DStockDlnFilter> dStockdlnFilter) {
		this.dStockdlnFilter = dStockdlnFilter;
	}

	public Integer getStockNo() {
		return this.stockNo;
	}


	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public Boolean getSellable() {
		return this.sellable;
	}


	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}


	public Boolean getCabinet() {
		return this.cabinet;
	}


	public void setCabinet(Boolean cabinet) {
		this.cabinet = cabinet;
	}

}
