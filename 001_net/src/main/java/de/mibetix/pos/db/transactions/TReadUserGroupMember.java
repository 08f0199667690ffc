/*
 * Reads the group memberships of one login name within a tenant and returns them in a HashMap
 * keyed by each bean's getKey value. executeSQL requires tenantNo and loginNm. It queries the
 * table that the cache maps to UserGroupMember and stores the map in returnValue, which
 * executeCache later returns.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.UserGroupMember;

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

public class TReadUserGroupMember extends TRead {

	private Integer tenantNo;
	private String loginNm;
	private HashMap<String, UserGroupMember> returnValue;

	private static final long serialVersionUID = 1L;

	public TReadUserGroupMember() {
		super.setClient(false);
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (loginNm == null) {
			throw new TransactException(14, "no loginNm given");
		}

		PreparedStatement ps = null;
		ResultSet r = null;
		UserGroupMember pD = null;
		HashMap<String, UserGroupMember> userGroupMembers = new HashMap<String, UserGroupMember>();
		try {
			CacheTable ct = cache.getCacheTable(UserGroupMember.class.getName());
			String sql = " select " + ct.getColumnList("t");
			sql += " from " + ct.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and login_nm = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			// qp starts at 1, so tenantNo fills placeholder 1 and loginNm fills placeholder 2.
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.loginNm);
			r = ps.executeQuery();
			while (r.next()) {
				pD = new UserGroupMember();
				ct.getResult(pD, r, 1);
				// Duplicate keys keep only the last row read, because put replaces the earlier
				// entry.
				userGroupMembers.put(pD.getKey(), pD);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure is printed and rethrown with code 14 and a message holding the cause's
			// text.
			throw new TransactException(14, "reading user group members failed: " + ex);
		} finally {
			close(r);
			close(ps);
		}
		// Set only after a successful read, so a failed run leaves the previous map untouched.
		this.returnValue = userGroupMembers;
		return userGroupMembers;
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
		// Returns the map from the last successful executeSQL, or null before the first one.
		return returnValue;
	} // executeCache

	public String getLoginNm() {
		return loginNm;
	}

	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}

}
