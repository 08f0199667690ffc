/*
 * Reads the company rows of one user group within a tenant and returns them in a HashMap keyed by
 * each bean's getKey value. executeSQL requires tenantNo and userGroupCd. It queries the table
 * that the cache maps to UserGroupCompany and keeps the map in returnValue for later calls to
 * executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupCompany;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadUserGroupCompany extends TRead {

	private Integer tenantNo;
	private String userGroupCd;
	private HashMap<String, UserGroupCompany> returnValue;

	private static final long serialVersionUID = 1L;

	public TReadUserGroupCompany() {
		super.setClient(false);
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (userGroupCd == null) {
			throw new TransactException(14, "no userGroupCd given");
		}

		PreparedStatement ps = null;
		ResultSet r = null;
		UserGroupCompany pD = null;
		HashMap<String, UserGroupCompany> userGroupCompanies = new HashMap<String, UserGroupCompany>();
		try {
			CacheTable ct = cache.getCacheTable(UserGroupCompany.class.getName());
			String sql = " select " + ct.getColumnList("t");
			sql += " from " + ct.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and user_group_cd = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			// Placeholder 1 takes tenantNo and placeholder 2 takes userGroupCd, the order of the
			// where clause.
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.userGroupCd);
			r = ps.executeQuery();
			while (r.next()) {
				pD = new UserGroupCompany();
				ct.getResult(pD, r, 1);
				// When two rows share a key, the later row replaces the earlier entry.
				userGroupCompanies.put(pD.getKey(), pD);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The TransactException carries only the cause's text, from toString, with code 14;
			// the cause object itself is not attached.
			throw new TransactException(14, ex.toString());
		} finally {
			close(r);
			close(ps);
		}
		// Assigned only after the loop completes, so a failed run keeps the earlier map.
		this.returnValue = userGroupCompanies;
		return userGroupCompanies;
	} // executeSQL

	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Serializable executeCache(Cache cache) throws TransactException {
		// Returns the map stored by the last successful executeSQL, or null if there was none.
		return returnValue;
	} // executeCache

	public String getUserGroupCd() {
		return userGroupCd;
	}

	public void setUserGroupCd(String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

}
