/*
 * Deletes one item report group, identified by category code and group code within the context's
 * tenant, company and department. Its member rows are removed first by direct SQL, then the group
 * row through the cache table. readData lets any exception propagate and reports error false only
 * when every step has returned.
 */
package net.ixvavel.pos.transactions.itemreportgroups.impl;

import de.mibetix.pos.beans.ItemReportGroup;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.DeleteItemReportGroupRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.DeleteItemReportGroupResponse;

public class DeleteItemReportGroup {

	public DeleteItemReportGroupResponse readData(Cache cache, Connection c, PosContext posContext, DeleteItemReportGroupRequest requestData, boolean isPlanet) throws TransactException {
		DeleteItemReportGroupResponse requestResponse = new DeleteItemReportGroupResponse();
		// With isPlanet set, the posContext passed in is changed in place to the request's company
		// and department before any delete uses it.
		if (isPlanet) {
			posContext.setCompanyNo(requestData.getCompanyNo());
			posContext.setDepartmentNo(requestData.getDepartmentNo());
		}
		// A null request group throws a NullPointerException here, before anything is deleted.
		deleteItemReportGroup(cache, c, posContext, requestData.getItemReportGroup().getItemReportCategoryCd(), requestData.getItemReportGroup().getItemReportGroupCd());
		requestResponse.setError(false);
		return requestResponse;
	}

	// Removes the group's members first, then the group itself
	protected void deleteItemReportGroup(Cache cache, Connection connection, PosContext posContext, String itemReportCategoryCd, String itemReportGroupCd) throws TransactException {
		PreparedStatement ps = null;
		delteItemReportGroupMember(cache, connection, posContext, itemReportCategoryCd, itemReportGroupCd);
	    // This key-only group object carries the same five values that the member delete matched
	    // on.
	    ItemReportGroup irg = new ItemReportGroup();
        irg.setTenantNo(posContext.getTenantNo());
        irg.setCompanyNo(posContext.getCompanyNo());
        irg.setDepartmentNo(posContext.getDepartmentNo());
	    irg.setItemReportCategoryCd(itemReportCategoryCd);
	    irg.setItemReportGroupCd(itemReportGroupCd);
		CacheTable ct = cache.getCacheTable(ItemReportGroup.class.getName());
		ct.delete(connection, irg);
	}

	protected void delteItemReportGroupMember(Cache cache, Connection connection, PosContext posContext, String itemReportCategoryCd, String itemReportGroupCd) throws TransactException {
		PreparedStatement ps = null;
		try {
			int qp;
			String sql = "";
			sql += " DELETE FROM item_report_group_members ";
			sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_report_category_cd = ? AND item_report_group_cd = ?";
			ps = connection.prepareStatement(sql);
			// The bind order follows the placeholders: tenant, company, department, category,
			// group, with qp starting at 1 as JDBC requires.
			qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, posContext.getDepartmentNo());
			ps.setString(qp++, itemReportCategoryCd);
			ps.setString(qp++, itemReportGroupCd);
			ps.execute();
		}
		catch (SQLException e) {
			// SQL failures surface as a TransactException with code 14, and because readData does
			// not catch it, the exception reaches its caller.
			throw new TransactException(14, "SQL error", e);
		}
		finally {
			SqlUtils.close(ps);
		}
	}
}
