/*
 * Reads the child items of one package item and returns them as JSItems. readData optionally
 * replaces the context's company and department. It then joins items to child item rows on tenant,
 * company, department and item code, filtered by the parent item code and sorted by the children's
 * order_id. Each row becomes an Item through the cache table and then a JSItem. Any failure is
 * rethrown as TransactException 14.
 */
package net.ixvavel.pos.transactions.itempackages.impl;

import de.mibetix.pos.beans.ChildItem;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.itempackages.requestbeans.LoadItemsForPackageRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.LoadItemsForPackageResponse;
import net.mibetix.pos.beans.JSItem;

/**
 * Reads the child items of one package item in their stored order (the counterpart of
 * StoreItemsForPackage).
 */
public class LoadItemsForPackage {

  /**
   * When isPlanet is true, the company and department of the request replace those of posContext.
   */
  public LoadItemsForPackageResponse readData(Cache cache, Connection c, PosContext posContext,
      LoadItemsForPackageRequest requestData, boolean isPlanet) throws TransactException {
    if (isPlanet) {
      // This changes the caller's posContext object itself, so the new company and department stay
      // set after return.
      posContext.setCompanyNo(requestData.getCompanyNo());
      posContext.setDepartmentNo(requestData.getDepartmentNo());
    }
    LoadItemsForPackageResponse requestResponse = new LoadItemsForPackageResponse();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ctItems = cache.getCacheTable(Item.class.getName());
      CacheTable ctChildItems = cache.getCacheTable(ChildItem.class.getName());
      // Only the item columns, prefixed with the alias i, are selected, so getResult can read them
      // from index 1.
      String sql = "SELECT " + ctItems.getColumnList("i") + " FROM " + ctItems.getTableName() + " i";
      sql += " JOIN " + ctChildItems.getTableName() + " ci ON ci.tenant_no = i.tenant_no AND ci.company_no = i.company_no";
      sql += " AND ci.department_no = i.department_no AND ci.item_cd = i.item_cd";
      sql += " WHERE ci.tenant_no = ? AND ci.company_no = ? AND ci.department_no = ? AND ci.parent_item_cd = ?";
      sql += " ORDER BY ci.order_id";
      ps = c.prepareStatement(sql);
      // qp advances with each bind, matching the placeholder order tenant, company, department,
      // parent code.
      int qp = 1;
      ps.setInt(qp++, posContext.getTenantNo());
      ps.setInt(qp++, posContext.getCompanyNo());
      ps.setInt(qp++, posContext.getDepartmentNo());
      ps.setString(qp++, requestData.getPackageItemCd());
      r = ps.executeQuery();
      // A package without children gives an empty response, still marked with error FALSE.
      while (r.next()) {
        Item item = new Item();
        ctItems.getResult(item, r, 1);
        requestResponse.addJsItem(JSItem.toJsItem(item));
      }
    } catch (Exception e) {
      throw new TransactException(14, "SQL error", e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
    // Reached only when no exception was thrown, since failures leave the method through the
    // TransactException.
    requestResponse.setError(Boolean.FALSE);
    return requestResponse;
  }
}
