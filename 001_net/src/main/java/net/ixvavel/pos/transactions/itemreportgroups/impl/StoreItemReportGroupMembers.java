/*
 * Reassigns a list of items to one item report group. readData may copy the request's company and
 * department into the shared posContext and then calls storeItemReportGroupMembers. That method
 * deletes every membership row of each listed item by direct SQL, then inserts one member row per
 * item through the cache table. The delete matches only on item code, so afterwards each listed
 * item belongs to at most the given group within that tenant, company and department, whatever
 * category it was in before.
 */
package net.ixvavel.pos.transactions.itemreportgroups.impl;

import de.mibetix.pos.beans.ItemReportGroupMember;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.itemreportgroups.beans.JSItemReportGroup;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.StoreItemReportGroupMembersRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.StoreItemReportGroupMembersResponse;
import net.mibetix.pos.beans.JSItem;

public class StoreItemReportGroupMembers {
	public StoreItemReportGroupMembersResponse readData(Cache cache, Connection c, PosContext posContext, StoreItemReportGroupMembersRequest requestData, boolean isPlanet) throws TransactException {
		StoreItemReportGroupMembersResponse requestResponse = new StoreItemReportGroupMembersResponse();
		if (isPlanet) {
			posContext.setCompanyNo(requestData.getCompanyNo());
			posContext.setDepartmentNo(requestData.getDepartmentNo());
		}
		storeItemReportGroupMembers(cache, c, posContext, requestData.getItemReportGroup(), requestData.getJsItemList());
		requestResponse.setError(false);
		return requestResponse;
	}

	// Drops any existing memberships of the items, then assigns them to the given group (if any)
	private void storeItemReportGroupMembers(Cache cache, Connection connection, PosContext posContext, JSItemReportGroup jsItemReportGroup, Vector<JSItem> jsItemList) throws TransactException {
		PreparedStatement ps = null;
		try {

			// The delete runs before the inserts so that an item's earlier row, in this or any
			// other category, cannot remain beside the new one. jsItemList must not be null,
			// because the loops would throw a NullPointerException.
			delteItemReportGroupMember(cache, connection, posContext, jsItemList);

			// With a null group, only the items' memberships are removed, leaving the items
			// unassigned; an empty list makes both steps do nothing.
			if (jsItemReportGroup != null) {
				CacheTable ctItemReportGroupMembers = cache.getCacheTable(ItemReportGroupMember.class.getName());
				for (JSItem jsItem : jsItemList) {
					ItemReportGroupMember childItem = new ItemReportGroupMember();
					childItem.setTenantNo(posContext.getTenantNo());
					childItem.setCompanyNo(posContext.getCompanyNo());
					childItem.setDepartmentNo(posContext.getDepartmentNo());
					childItem.setItemReportCategoryCd(jsItemReportGroup.getItemReportCategoryCd());
					childItem.setItemReportGroupCd(jsItemReportGroup.getItemReportGroupCd());
					childItem.setItemCd(jsItem.getItemCd());
					ctItemReportGroupMembers.insert(connection, childItem, false);
				}
			}
		}
		finally {
			SqlUtils.close(ps);
		}
	}

	private void delteItemReportGroupMember(Cache cache, Connection connection, PosContext posContext, Vector<JSItem> jsItemList) throws TransactException {
		PreparedStatement ps = null;
		try {
			int qp;
			String sql = "";
			sql += " DELETE FROM item_report_group_members ";
			sql += " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_cd = ?";
			ps = connection.prepareStatement(sql);
			for (JSItem jsItem : jsItemList) {
				// One statement is prepared once and re-bound for each item, so there is one
				// DELETE per item code; for items A and B it runs twice.
				ps.clearParameters();
				qp = 1;
				ps.setInt(qp++, posContext.getTenantNo());
				ps.setInt(qp++, posContext.getCompanyNo());
				ps.setInt(qp++, posContext.getDepartmentNo());
				ps.setString(qp++, jsItem.getItemCd());
				ps.execute();
			}
		}
		catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		}
		finally {
			SqlUtils.close(ps);
		}
	}
}
