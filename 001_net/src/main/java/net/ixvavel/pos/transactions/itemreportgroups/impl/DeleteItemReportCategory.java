/*
 * Deletes an item report category together with its group member rows and its groups, in that
 * order, and then the category row itself through the cache table. Each step matches on the
 * tenant, company and department held in the PosContext plus the category code. readData is the
 * entry point and turns any failure into an error flag on the response instead of throwing.
 */
package net.ixvavel.pos.transactions.itemreportgroups.impl;

import de.mibetix.pos.beans.ItemReportCategory;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.DeleteItemReportCategoryRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.DeleteItemReportCategoryResponse;

public class DeleteItemReportCategory {
	
	public DeleteItemReportCategoryResponse readData(Cache cache, Connection c, PosContext posContext, DeleteItemReportCategoryRequest requestData, 
			boolean isPlanet) throws TransactException {
		DeleteItemReportCategoryResponse requestResponse = new DeleteItemReportCategoryResponse();
		// When isPlanet is set, the shared posContext is changed in place, so every later delete,
		// and any later user of the same context, works on the request's company and department.
		if (isPlanet) {
			posContext.setCompanyNo(requestData.getCompanyNo());
			posContext.setDepartmentNo(requestData.getDepartmentNo());
		}
		try {
			deleteItemReportGroup(cache, c, posContext, requestData.getItemReportCategory().getItemReportCategoryCd());
			requestResponse.setError(false);
		}
		catch (Exception e) {
			requestResponse.setError(true);
			e.printStackTrace();
		}
		return requestResponse;
	}
	
	// Removes the category's group members and groups first, then the category itself
	protected void deleteItemReportGroup(Cache cache, Connection connection, PosContext posContext, String itemReportCategoryCd) throws TransactException {
		delteItemReportGroupMember(cache, connection, posContext, itemReportCategoryCd);
		delteItemReportGroup(cache, connection, posContext, itemReportCategoryCd);
	    // Only the tenant, company, department and category code are set, which are the same
	    // values the two SQL deletes matched on.
	    ItemReportCategory irc = new ItemReportCategory();
        irc.setTenantNo(posContext.getTenantNo());
        irc.setCompanyNo(posContext.getCompanyNo());
        irc.setDepartmentNo(posContext.getDepartmentNo());
	    irc.setItemReportCategoryCd(itemReportCategoryCd);
		CacheTable ct = cache.getCacheTable(ItemReportCategory.class.getName());
		ct.delete(connection, irc);
	}
	
	protected void delteItemReportGroup(Cache cache, Connection connection, PosContext posContext, String itemReportCategoryCd) throws TransactException {
		PreparedStatement ps = null;

		try {
			int qp;
			String sql = "";
			sql += " DELETE FROM item_report_groups ";
			sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_report_category_cd = ?  ";
			ps = connection.prepareStatement(sql);
			// JDBC parameters start at 1, and qp advances after each bind, so the bind order must
			// match the placeholders: tenant, company, department, category.
			qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, posContext.getDepartmentNo());
			ps.setString(qp++, itemReportCategoryCd);
			ps.execute();
		}
		catch (SQLException e) {
			// An SQLException is wrapped in a TransactException with code 14, which readData then
			// catches.
			throw new TransactException(14, "SQL error", e);
		}
		finally {
			SqlUtils.close(ps);
		}
	}

	protected void delteItemReportGroupMember(Cache cache, Connection connection, PosContext posContext, String itemReportCategoryCd) throws TransactException {
		PreparedStatement ps = null;
		try {
			int qp;
			String sql = "";
			sql += " DELETE FROM item_report_group_members ";
			sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_report_category_cd = ? ";
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ps.setInt(qp++, posContext.getDepartmentNo());
			ps.setString(qp++, itemReportCategoryCd);
			ps.execute();
		}
		catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		}
		finally {
			SqlUtils.close(ps);
		}
	}
}
