/*
 * Reads the business-unit rows of one user group within a tenant and returns them in a HashMap
 * keyed by each bean's getKey value. executeSQL needs tenantNo and userGroupCd. It queries the
 * table that the cache maps to UserGroupBusinessunit and stores the map in returnValue, which
 * executeCache returns afterwards.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupBusinessunit;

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

public class TReadUserGroupBusinessunit extends TRead {

	private Integer tenantNo;
	private String userGroupCd;
	private HashMap<String, UserGroupBusinessunit> returnValue;

	private static final long serialVersionUID = 1L;

	public TReadUserGroupBusinessunit() {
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
		UserGroupBusinessunit pD = null;
		HashMap<String, UserGroupBusinessunit> userGroupCompanies = new HashMap<String, UserGroupBusinessunit>();
		try {
			CacheTable ct = cache.getCacheTable(UserGroupBusinessunit.class.getName());
			String sql = " select " + ct.getColumnList("t");
			sql += " from " + ct.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and user_group_cd = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			// qp starts at 1, so tenantNo binds to placeholder 1 and userGroupCd to placeholder 2,
			// matching the where clause.
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.userGroupCd);
			r = ps.executeQuery();
			while (r.next()) {
				pD = new UserGroupBusinessunit();
				ct.getResult(pD, r, 1);
				// Rows with equal getKey values collapse into one entry, and the last row read
				// wins.
				userGroupCompanies.put(pD.getKey(), pD);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Failures surface as an unchecked RuntimeException wrapping the cause, not as the
			// TransactException the method declares.
			throw new RuntimeException(ex);
		} finally {
			close(r);
			close(ps);
		}
		// Set only after a complete read, so a failed run leaves the previous map in place.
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
		// Returns the map from the last successful executeSQL, or null before any run.
		return returnValue;
	} // executeCache

	public String getUserGroupCd() {
		return userGroupCd;
	}

	public void setUserGroupCd(String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

}
