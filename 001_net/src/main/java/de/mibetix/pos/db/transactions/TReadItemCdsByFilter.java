/*
 * Lists the stockable items of one tenant, company and department whose code, name or either EAN
 * contains a search string. The database returns every stockable item for the keys, and the
 * itemFilter matching then happens in Java row by row. The result is a list of Item beans that
 * carry only code, name and the two EANs. executeCache returns null, so every result has to come
 * from executeSQL.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Item;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadItemCdsByFilter extends TRead {

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	/**
	 * A null or empty filter means no filtering, and every stockable item is returned.
	 */
	private String itemFilter; // suchstring als auswahlbedingung

	private static final long serialVersionUID = 1L;

	/**
	 * Standardkonstruktor
	 */
	public TReadItemCdsByFilter() {
		super();
		this.setClient(false);
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		String sql;
		int pc;
		PreparedStatement ps = null;
		ResultSet r = null;
		if (this.tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (this.companyNo == null) {
			throw new TransactException(14, "no companyNo given");
		}
		if (this.departmentNo == null) {
			throw new TransactException(14, "no departemntNo given");
		}

		// ----------------- Fetch the data ---------------------------------------
		ArrayList<Item> foundItemCds = new ArrayList<Item>();
		try {

			// where bedingungen
			sql = "  SELECT item_cd,item_nm, item_ean , item_ean2 ";
			sql += "  FROM items   ";
			// Through coalesce, a null stockable counts as not stockable and the item is left out.
			sql += "  WHERE  tenant_no = ? AND company_no = ? AND department_no = ?   AND coalesce(stockable,0) = 1 ";

			ps = connection.prepareStatement(sql);
			pc = 1;
			ps.setInt(pc++, this.tenantNo);
			ps.setInt(pc++, this.companyNo);
			ps.setInt(pc++, this.departmentNo);

			r = ps.executeQuery();

			int qp = 1;
			Item item = null;
			while (r.next()) {
				qp = 1;
				item = new Item();
				String itemCd = r.getString(qp++);
				String itemNm = r.getString(qp++);
				String ean = r.getString(qp++);
				String ean2 = r.getString(qp++);

				item.setItemCd(itemCd);
				item.setItemNm(itemNm);
				item.setItemEan(ean);
				item.setItemEan2(ean2);

				// Code and name are compared case-insensitively and the EANs case-sensitively. The
				// first matching field adds the item, so an item that matches in several fields
				// appears only once. Example: filter "ab" matches code "XAB-1" but not an EAN
				// "AB12".
				if (this.itemFilter != null && !this.itemFilter.isEmpty()) {
					if (itemCd != null && itemCd.toLowerCase().contains(this.itemFilter.toLowerCase()))
						foundItemCds.add(item);
					else if (itemNm != null && itemNm.toLowerCase().contains(this.itemFilter.toLowerCase()))
						foundItemCds.add(item);
					else if (ean != null && ean.contains(this.itemFilter))
						foundItemCds.add(item);
					else if (ean2 != null && ean2.contains(this.itemFilter))
						foundItemCds.add(item);
				} else {
					foundItemCds.add(item);
				}
			}

		} catch (SQLException e) {
			throw new TransactException(14, e);
		} finally {
			// Both the statement and the result set are closed quietly, whether the query
			// succeeded or failed.
			this.close(ps);
			this.close(r);
		}
		return foundItemCds;
	}

	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException ex) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException ex) {
			}
		}
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		// Nothing is kept from executeSQL, so this always returns null.
		return null;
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

	public String getItemFilter() {
		return this.itemFilter;
	}

	public void setItemFilter(String itemFilter) {
		this.itemFilter = itemFilter;
	}

}
