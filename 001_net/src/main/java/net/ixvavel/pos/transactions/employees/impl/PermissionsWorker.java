/*
 * Reads and writes point-of-sale permission data, always scoped by the tenant and company numbers
 * from the caller. It loads permission groups with their ordered permissions for display and marks
 * which ones a role holds. It replaces a role's permissions or an employee's group memberships,
 * and deletes everything that references a role. It also computes an employee's effective
 * permissions as the union of codes granted directly to the employee's groups and every permission
 * inside a permission group whose all-permissions code is granted. Reads go through TableReader
 * with column filters or through hand-written joins, writes through JDBC deletes plus CacheTable
 * inserts on the caller's connection, and no method here commits or rolls back.
 */
package net.ixvavel.pos.transactions.employees.impl;

import de.mibetix.pos.beans.EmployeeGroupMember;
import de.mibetix.pos.beans.EmployeeGroupPermission;
import de.mibetix.pos.beans.PosPermission;
import de.mibetix.pos.beans.PosPermissionGroup;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.employees.beans.BeanMapper;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;

/**
 * Has no fields, so every method depends only on its arguments and the database behind the given
 * connection.
 */
public class PermissionsWorker {

	/**
	 * Sorts JSPermissions
	 * 
	 */
	private class PermissionComparator implements Comparator<JSPermission> {
		/**
		 * Orders by orderNo ascending and puts nulls last: a null element sorts after any element,
		 * and a null orderNo after any number. For example, orderNo values 3, null and 1 sort to
		 * 1, 3, null. Comparing with greater-than and less-than instead of subtracting cannot
		 * overflow on extreme values.
		 */
		public int compare(JSPermission o1, JSPermission o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return 1;
			}
			if (o2 == null) {
				return -1;
			}
			// Two entries without orderNo compare equal, and because Collections.sort is stable
			// they keep the order they were added in, which is the key order of the permission
			// table.
			if (o1.getOrderNo() == null && o2.getOrderNo() == null) {
				return 0;
			}
			if (o1.getOrderNo() == null) {
				return 1;
			}
			if (o2.getOrderNo() == null) {
				return -1;
			}
			if (o1.getOrderNo().intValue() > o2.getOrderNo().intValue()) {
				return 1;
			}
			if (o1.getOrderNo().intValue() < o2.getOrderNo().intValue()) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Builds the display tree in two passes: first every permission of the tenant and company is
	 * bucketed by its permission group code, then each group is mapped and given its bucket sorted
	 * by orderNo. Finally the groups themselves are sorted with the same nulls-last rule that
	 * PermissionComparator uses.
	 */
	public Vector<JSPermissionGroup> readPermissionGroups(Cache cache, Connection connection,
			PosContext posContext) throws TransactException {
		// The keys are column names that TableReader uses to restrict the rows it reads.
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", posContext.getTenantNo());
		filterValues.put("company_no", posContext.getCompanyNo());

		TableReader<PosPermission> tableReaderPermissions = new TableReader<PosPermission>(connection, cache,
				new PosPermission(), filterValues);

		TreeMap<String, PosPermission> permissionTable = tableReaderPermissions.getTable();
		// Maps a permission group code to the permissions that name it, so that each group can
		// later pick up its list with a single lookup.
		TreeMap<String, Vector<JSPermission>> jsPermissions = new TreeMap<String, Vector<JSPermission>>();
		for (String key : permissionTable.keySet()) {
			PosPermission pg = permissionTable.get(key);
			Vector<JSPermission> jsPerm = jsPermissions.get(pg.getPermissionGroupCd());
			if (jsPerm == null) {
				jsPerm = new Vector<JSPermission>();
				jsPermissions.put(pg.getPermissionGroupCd(), jsPerm);
			}
			jsPerm.add(BeanMapper.mapJsPermission(pg));
		}

		// Rebuilt with the same tenant and company values, so the group read is scoped exactly
		// like the permission read above.
		filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", posContext.getTenantNo());
		filterValues.put("company_no", posContext.getCompanyNo());

		TableReader<PosPermissionGroup> tableReader = new TableReader<PosPermissionGroup>(connection, cache,
				new PosPermissionGroup(), filterValues);
		TreeMap<String, PosPermissionGroup> permissionGroupTable = tableReader.getTable();
		Vector<JSPermissionGroup> jsPermissionGroups = new Vector<JSPermissionGroup>();
		PermissionComparator permissionComparator = new PermissionComparator();
		for (String key : permissionGroupTable.keySet()) {
			PosPermissionGroup pg = permissionGroupTable.get(key);
			JSPermissionGroup jspg = BeanMapper.mapJsPermissionGroup(pg);
			jsPermissionGroups.add(jspg);
			// Permissions whose group code matches no row in the group table are never attached,
			// so they do not appear in the result. Groups with no permissions are not given a list
			// here.
			Vector<JSPermission> permissions = jsPermissions.get(pg.getPermissionGroupCd());
			if (permissions != null) {
				// Sorting happens in place on the bucket vector, and that same vector becomes the
				// group's permission list.
				Collections.sort(permissions, permissionComparator);
				jspg.setPermissions(permissions);
			}
		}
		// Same ordering as PermissionComparator, applied to groups: ascending orderNo, with null
		// groups and null orderNo last.
		Collections.sort(jsPermissionGroups, new Comparator<JSPermissionGroup>() {
			public int compare(JSPermissionGroup o1, JSPermissionGroup o2) {
				if (o1 == null && o2 == null) {
					return 0;
				}
				if (o1 == null) {
					return 1;
				}
				if (o2 == null) {
					return -1;
				}
				if (o1.getOrderNo() == null && o2.getOrderNo() == null) {
					return 0;
				}
				if (o1.getOrderNo() == null) {
					return 1;
				}
				if (o2.getOrderNo() == null) {
					return -1;
				}
				if (o1.getOrderNo().intValue() > o2.getOrderNo().intValue()) {
					return 1;
				}
				if (o1.getOrderNo().intValue() < o2.getOrderNo().intValue()) {
					return -1;
				}
				return 0;
			}
		});
		return jsPermissionGroups;
	}

	/**
	 * Get all possible permission cds.
	 * 
	 * @param c
	 * @param cache
	 * @param tenantNo
	 * @param companyNo
	 * @return
	 */
	public TreeSet<String> getAllPermissionCds(Connection c, Cache cache, Integer tenantNo, Integer companyNo) {

		// The TreeSet both removes duplicate codes and returns them in sorted order.
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", tenantNo);
		filterValues.put("company_no", companyNo);
		TreeSet<String> jsPermissions = new TreeSet<String>();

		TableReader<PosPermission> tableReaderPermissions;
		try {
			tableReaderPermissions = new TableReader<PosPermission>(c, cache, new PosPermission(), filterValues);

			TreeMap<String, PosPermission> permissionTable = tableReaderPermissions.getTable();
			for (String key : permissionTable.keySet()) {
				PosPermission pg = permissionTable.get(key);
				jsPermissions.add(pg.getPermissionCd());
			}
		} catch (TransactException e) {
			e.printStackTrace();
		}
		return jsPermissions;

	}

	/**
	 * Get all permissions
	 * 
	 * @param c
	 * @param cache
	 * @param tenantNo
	 * @param companyNo
	 * @return
	 */
	public TreeMap<String, JSPermission> getAllPermissions(Connection c, Cache cache, Integer tenantNo, Integer companyNo) {
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", tenantNo);
		filterValues.put("company_no", companyNo);
		// Keyed by permission code; if two rows carry the same code, the one visited later in
		// table-key order replaces the earlier one.
		TreeMap<String, JSPermission> jsPermissions = new TreeMap<String, JSPermission>();

		TableReader<PosPermission> tableReaderPermissions;
		try {
			tableReaderPermissions = new TableReader<PosPermission>(c, cache, new PosPermission(), filterValues);

			TreeMap<String, PosPermission> permissionTable = tableReaderPermissions.getTable();
			for (String key : permissionTable.keySet()) {
				PosPermission pg = permissionTable.get(key);
				jsPermissions.put(pg.getPermissionCd(), BeanMapper.mapJsPermission(pg));
			}
		} catch (TransactException e) {
			e.printStackTrace();
		}
		return jsPermissions;

	}

	/**
	 * Resets every group and permission flag to false, then sets a flag to true where its code is
	 * a key of assignedRights. A group is checked when its all-permissions code is assigned. With
	 * the map from readPermissionCdsForRole, granting a group's all-permissions code also checks
	 * every permission in that group, because that map already includes the implied codes. A null
	 * map leaves all flags untouched.
	 */
	public Vector<JSPermissionGroup> markAssignedRights(Vector<JSPermissionGroup> jsPermissionGroups,
			TreeMap<String, JSPermission> assignedRights) {
		if (assignedRights == null) {
			return jsPermissionGroups;
		}
		for (JSPermissionGroup jsPermissionGroup : jsPermissionGroups) {
			jsPermissionGroup.setIsChecked(new Boolean(false));
			if (jsPermissionGroup.getAllPermissionsCd() != null
					&& assignedRights.get(jsPermissionGroup.getAllPermissionsCd()) != null) {
				jsPermissionGroup.setIsChecked(new Boolean(true));
			}
			// Assumes readPermissionGroups attached a permission list to every group.
			for (JSPermission jsPermission : jsPermissionGroup.getPermissions()) {
				jsPermission.setIsChecked(new Boolean(false));
				if (assignedRights.get(jsPermission.getPermissionCd()) != null) {
					jsPermission.setIsChecked(new Boolean(true));
				}
			}
		}
		return jsPermissionGroups;

	}

	/**
	 * Replaces the role's permissions: all existing rows for the tenant, company and role are
	 * deleted, then one row is inserted for each code in newPermissions. An empty vector therefore
	 * just removes every grant. If an insert fails after the delete, the deleted rows stay gone
	 * unless the owner of the connection rolls back.
	 */
	public void storeEmployeeGroupPermissions(Connection connection, Cache cache, PosContext posContext,
			String employeeGroupCd, Vector<String> newPermissions) throws TransactException {
		PreparedStatement ps = null;
		try {

			// The table name is taken from the cache's table definition, so the delete targets the
			// same table that ct.insert writes to.
			CacheTable ct = cache.getCacheTable(EmployeeGroupPermission.class.getName());

			String sql = "Delete From  " + ct.getTableName();
			sql += " WHERE tenant_no = ?";
			sql += " AND company_no = ?";
			sql += " AND employee_group_cd = ?";

			System.err.println(sql);
			ps = connection.prepareStatement(sql);
			// The counter fills the placeholders 1 to 3 in order, so the setter calls must stay in
			// the same order as the conditions in the WHERE clause.
			int qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setString(qp++, employeeGroupCd);
			ps.execute();

			for (String jsPermissionCd : newPermissions) {
				EmployeeGroupPermission egp = new EmployeeGroupPermission();
				egp.setTenantNo(posContext.getTenantNo());
				egp.setCompanyNo(posContext.getCompanyNo());
				egp.setEmployeeGroupCd(employeeGroupCd);
				egp.setPermissionCd(jsPermissionCd);
				ct.insert(connection, egp, false);
			}

		} catch (SQLException e) {
			// Every failure is rethrown as a TransactException with code 14, including a
			// TransactException from an insert, which gets wrapped once more.
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (TransactException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
		}
	}

	/**
	 * Removes the role's rows from the drawer, member and permission tables, each with its own
	 * statement. The three tables are named directly rather than through the cache. A null
	 * tenantNo or companyNo fails with a NullPointerException when setInt unboxes it, and that
	 * exception is not caught here.
	 */
	public void deleteEmployeeGroupDependencies(Connection connection, Cache cache, Integer tenantNo, Integer companyNo,
			String employeeGroupCd) throws TransactException {
		PreparedStatement ps = null;
		try {

			String sql = "Delete From  employee_group_pos_drawers ";
			sql += "WHERE\ttenant_no = ? ";
			sql += "AND\tcompany_no = ? ";
			sql += "AND\temployee_group_cd = ? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setString(qp++, employeeGroupCd);
			ps.execute();
			// Each statement is closed before ps is reassigned; otherwise only the last statement
			// would be closed by the finally block, and the earlier ones would stay open.
			SqlUtils.close(ps);

			/* delete from employee_group_members */

			sql = "Delete From  employee_group_members ";
			sql += " WHERE\ttenant_no = ? ";
			sql += " AND\tcompany_no = ? ";
			sql += " AND\temployee_group_cd = ? ";
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setString(qp++, employeeGroupCd);
			ps.execute();
			SqlUtils.close(ps);

			/* delete from employee_group_permissions */

			sql = "Delete From  employee_group_permissions ";
			sql += " WHERE\ttenant_no = ? ";
			sql += " AND\tcompany_no = ? ";
			sql += " AND\temployee_group_cd = ? ";
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setString(qp++, employeeGroupCd);
			ps.execute();

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
		}
	}

	/**
	 * Collects the codes granted directly to the role, then adds the codes the grants imply. Each
	 * returned JSPermission carries only its code. Direct grants come from the grant table itself,
	 * so they are included even if no permission definition exists for them.
	 */
	public TreeMap<String, JSPermission> readPermissionCdsForRole(Cache cache, Connection connection,
			PosContext posContext, String employeeGroupCd) throws TransactException {
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", posContext.getTenantNo());
		filterValues.put("company_no", posContext.getCompanyNo());
		filterValues.put("employee_group_cd", employeeGroupCd);

		TableReader<EmployeeGroupPermission> tableReaderPermissions = new TableReader<EmployeeGroupPermission>(
				connection, cache, new EmployeeGroupPermission(), filterValues);
		TreeMap<String, EmployeeGroupPermission> permissionTable = tableReaderPermissions.getTable();
		TreeMap<String, JSPermission> permissionCds = new TreeMap<String, JSPermission>();
		for (String key : permissionTable.keySet()) {
			EmployeeGroupPermission pg = permissionTable.get(key);
			JSPermission permission = new JSPermission();
			permission.setPermissionCd(pg.getPermissionCd());
			permissionCds.put(pg.getPermissionCd(), permission);
		}

		/* Additional permissions implied by assigned group-wide permissions */
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT  \r\n";
			sql += "p.permission_cd,\r\n";
			sql += "p.invisible\r\n\r\n";
			sql += "FROM\t\r\n";
			sql += "\tpos_permissions p\r\n";
			sql += "join pos_permission_groups pg \r\n";
			sql += "\ton p.tenant_no = pg.tenant_no\r\n";
			sql += "\tAND p.company_no = pg.company_no\r\n";
			sql += "\tAND pg.permission_group_cd = p.permission_group_cd\r\n";
			sql += "join\temployee_group_permissions egp\r\n";
			sql += "on\t\tp.tenant_no = egp.tenant_no\r\n";
			sql += "\tAND p.company_no = egp.company_no\r\n";
			// The link that expands grants: a permission is returned when its group's
			// all_permissions_cd was granted to the role. For example, if group G has
			// all-permissions code ALL_G and holds P1 and P2, a role granted ALL_G gets ALL_G, P1
			// and P2.
			sql += "\tand pg.all_permissions_cd = egp.permission_cd\r\n";
			sql += "where egp.tenant_no = ? and egp.company_no = ? AND egp.employee_group_cd = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setString(qp++, employeeGroupCd);
			rs = ps.executeQuery();
			while (rs.next()) {
				String permissionCd = rs.getString(1);
				// A code that was already granted directly keeps its existing entry, and repeated
				// rows for the same code collapse into one.
				if (!permissionCds.containsKey(permissionCd)) {
					JSPermission permission = new JSPermission();
					permission.setPermissionCd(permissionCd);
					permissionCds.put(permissionCd, permission);
				}
			}
			return permissionCds;
		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}
	}

	/**
	 * Replaces the employee's group memberships in the same delete-then-insert way as
	 * storeEmployeeGroupPermissions. An empty vector removes the employee from every group.
	 */
	public void storeEmployeeGroupForEmployee(Connection connection, Cache cache, PosContext posContext,
			Integer employeeNo, Vector<String> employeeGroupCds) throws TransactException {
		PreparedStatement ps = null;
		try {

			CacheTable ct = cache.getCacheTable(EmployeeGroupMember.class.getName());

			String sql = "Delete From  " + ct.getTableName();
			sql += " WHERE\ttenant_no = ? ";
			sql += " AND\tcompany_no = ? ";
			sql += " AND\temployee_no = ? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, employeeNo);
			ps.execute();

			for (String employeeGroupCd : employeeGroupCds) {
				EmployeeGroupMember egp = new EmployeeGroupMember();
				egp.setTenantNo(posContext.getTenantNo());
				egp.setCompanyNo(posContext.getCompanyNo());
				egp.setEmployeeGroupCd(employeeGroupCd);
				egp.setEmployeeNo(employeeNo);
				ct.insert(connection, egp, false);
			}

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (TransactException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
		}
	}

	/**
	 * Runs the direct-grant query first and the implied-grant query second; both skip codes that
	 * are already present. A code reached both ways therefore keeps the entry from the first
	 * query.
	 */
	public TreeMap<String, JSPermission> readPermissionCdsForEmployee(Cache cache, Connection connection,
			PosContext posContext, Integer employeeNo) throws TransactException {
		TreeMap<String, JSPermission> jsPermissions = new TreeMap<String, JSPermission>();
		jsPermissions = readPermissionForEmployeeFromEmployeeGroupPermissions(cache, connection, posContext,
				employeeNo, jsPermissions);
		jsPermissions = readPermissionsForEmployeeForALLPermissions(cache, connection, posContext, employeeNo,
				jsPermissions);
		return jsPermissions;
	}

	/**
	 * Adds the permissions directly assigned to the employee's groups.
	 * 
	 * @param cache
	 * @param connection
	 * @param posContext
	 * @param employeeNo
	 * @param jsPermissions
	 * @return
	 * @throws TransactException
	 */
	private TreeMap<String, JSPermission> readPermissionForEmployeeFromEmployeeGroupPermissions(Cache cache,
			Connection connection, PosContext posContext, Integer employeeNo,
			TreeMap<String, JSPermission> jsPermissions) throws TransactException {
		// Allows the method to be called without a map to fill.
		if (jsPermissions == null) {
			jsPermissions = new TreeMap<String, JSPermission>();
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT  \r\n";
			sql += "p.permission_cd,\r\n";
			sql += "p.permission_nm,\r\n";
			sql += "p.invisible\r\n\r\n";
			sql += "FROM\t\r\n";
			sql += "\tpos_permissions p \r\n";
			sql += "join\temployee_group_permissions egp\r\n";
			sql += " on\t\tp.tenant_no = egp.tenant_no\r\n";
			sql += "\tAND p.company_no = egp.company_no\r\n";
			// This is an inner join on the permission definitions, so a granted code with no
			// matching pos_permissions row is left out here. readPermissionCdsForRole, by
			// contrast, does include such a code.
			sql += "\tand p.permission_cd = egp.permission_cd\r\n";
			sql += "join\temployee_group_members egm\r\n";
			sql += "on\t\tegp.tenant_no = egm.tenant_no\r\n";
			sql += "\tAND egp.company_no = egm.company_no\r\n";
			sql += "\tand egp.employee_group_cd = egm.employee_group_cd\r\n";
			// An employee who belongs to several groups that share a grant produces duplicate
			// rows, which the containsKey check below absorbs.
			sql += "where egm.tenant_no = ? and egm.company_no = ? AND egm.employee_no = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, employeeNo);
			rs = ps.executeQuery();
			while (rs.next()) {
				String permissionCd = rs.getString(1);
				String permissionNm = rs.getString(2);
				// Any nonzero value counts as invisible. JDBC getInt returns 0 for SQL NULL, so a
				// missing value means visible.
				boolean invisible = (rs.getInt(3) == 0 ? false : true);
				if (!jsPermissions.containsKey(permissionCd)) {
					JSPermission jsPermission = new JSPermission();
					jsPermission.setInvisible(new Boolean(invisible));
					jsPermission.setPermissionCd(permissionCd);
					jsPermission.setPermissionNm(permissionNm);
					jsPermissions.put(permissionCd, jsPermission);
				}
			}
			return jsPermissions;
		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}
	}

	/**
	 * Calculate implicit permissions based on assigned ALL_PERMISSIONS
	 * 
	 * @param cache
	 * 
	 * @param connection
	 * @param posContext
	 * @param employeeNo
	 * @param jsPermissions
	 * @return
	 * @throws TransactException
	 */
	private TreeMap<String, JSPermission> readPermissionsForEmployeeForALLPermissions(Cache cache, Connection connection,
			PosContext posContext, Integer employeeNo, TreeMap<String, JSPermission> jsPermissions)
			throws TransactException {

		if (jsPermissions == null) {
			jsPermissions = new TreeMap<String, JSPermission>();
		}
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sql = "\r\nSELECT  \r\n";
			sql += "p.permission_cd,\r\n";
			sql += "p.permission_nm,\r\n";
			sql += "p.invisible\r\n\r\n";
			sql += "FROM\t\r\n";
			sql += "\tpos_permissions p\r\n";
			sql += "join pos_permission_groups pg \r\n";
			sql += "\ton p.tenant_no = pg.tenant_no\r\n";
			sql += "\tAND p.company_no = pg.company_no\r\n";
			sql += "\tAND pg.permission_group_cd = p.permission_group_cd\r\n";
			sql += "join\temployee_group_permissions egp\r\n";
			sql += "on\t\tpg.tenant_no = egp.tenant_no\r\n";
			sql += "\tAND pg.company_no = egp.company_no\r\n";
			// The same expansion as in readPermissionCdsForRole, but also joined through the
			// employee's group memberships. An employee in any group granted ALL_G receives every
			// permission of the group whose all_permissions_cd is ALL_G.
			sql += "\tand pg.all_permissions_cd = egp.permission_cd\r\n";
			sql += "join\temployee_group_members egm\r\n";
			sql += "on\t\tegp.tenant_no = egm.tenant_no\r\n";
			sql += "\tAND egp.company_no = egm.company_no\r\n";
			sql += "\tand egp.employee_group_cd = egm.employee_group_cd\r\n";
			sql += "where egm.tenant_no = ? and egm.company_no = ? AND egm.employee_no = ? ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, employeeNo);
			rs = ps.executeQuery();

			while (rs.next()) {
				String permissionCd = rs.getString(1);
				String permissionNm = rs.getString(2);
				boolean invisible = (rs.getInt(3) == 0 ? false : true);
				if (!jsPermissions.containsKey(permissionCd)) {
					JSPermission jsPermission = new JSPermission();
					jsPermission.setInvisible(new Boolean(invisible));
					jsPermission.setPermissionCd(permissionCd);
					jsPermission.setPermissionNm(permissionNm);
					jsPermissions.put(permissionCd, jsPermission);
				}
			}
			return jsPermissions;
		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}
	}

	/**
	 * Checks if employee exists and has given pincode.
	 * 
	 * @param cache
	 * @param c
	 * @param instance
	 * @param employeeNo
	 * @param hashPwd
	 * @return
	 */
	public boolean checkLogin(Cache cache, Connection c, PosContext instance, Integer employeeNo, String hashPwd) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = c.prepareStatement("select employee_no from employees where tenant_no=? and company_no=? and employee_no=? and pincode=?");
			ps.setInt(1, instance.getTenantNo());
			ps.setInt(2, instance.getCompanyNo());
			ps.setInt(3, employeeNo);
			ps.setString(4, hashPwd);
			r = ps.executeQuery();
			if (r.next()) {
				return true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return false;
	}

	/**
	 * Returns the needed permissions the employee does not have.
	 * 
	 * @param cache
	 * @param c
	 * @param posContext
	 * @param employeeNo
	 * @param neededPermissions
	 * @return
	 * @throws TransactException
	 */
	public Vector<JSPermission> checkPermissions(Cache cache, Connection c, PosContext posContext, Integer employeeNo,
			Vector<String> neededPermissions) throws TransactException {

		// A null request returns null rather than an empty vector, so callers must handle both.
		if (neededPermissions == null) {
			return null;
		}

		/* get permissions */
		TreeMap<String, JSPermission> employeePermissions = readPermissionCdsForEmployee(cache, c, posContext,
				employeeNo);

		System.err.println("-------------------------------------------------------------------------------------");

		/* check if all of them are in */
		Vector<JSPermission> missingPermissions = new Vector<JSPermission>();

		TreeMap<String, JSPermission> allPermissions = getAllPermissions(c, cache, posContext.getTenantNo(),
				posContext.getCompanyNo());

		// For each needed code the employee lacks, the full definition from getAllPermissions is
		// added. A code with no definition adds a null element, and a code requested twice is
		// reported twice. For example, needed A and B with only A granted yields a vector holding
		// B's definition; an empty vector means everything needed is held.
		for (String neededPermission : neededPermissions) {
			JSPermission jsPermission = employeePermissions.get(neededPermission);
			if (jsPermission == null) {
				missingPermissions.add(allPermissions.get(neededPermission));
			}
		}
		return missingPermissions;
	}

}
