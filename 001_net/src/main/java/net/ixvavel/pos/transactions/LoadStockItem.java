/*
 * Looks up one stock item for a given item code, stock number and stock timestamp and answers with
 * it as a single search result entry. All three fields must be set. If one is missing, if the
 * query does not return exactly one item, or if anything throws, the response is an empty
 * SearchResult. The query itself takes tenant, POS, company and department from responder
 * properties.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TViewStockItems;

import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.mibetix.pos.beans.JSStockItem;

public class LoadStockItem extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private Integer stockNo;

  private String itemCd;

  private Date stockTs;
  
  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }
  
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    SearchResult sr = new SearchResult();
    String filterValue = null;
    // A missing item code, stock number or timestamp skips the query entirely.
    if (this.itemCd != null && this.stockNo != null && this.stockTs != null) {
      String dateValueTxt = null;
      try {
        Date dateValue = null;
        try {
          dateValue = new Date(new Long(dateValueTxt).longValue());
        } catch (Exception ex2) {
          ex2.printStackTrace();
        }
        if (dateValue == null) {
          dateValue = new Date();
        }

        // The stock view is filtered by stockTs as its date, together with the item code and stock
        // number.
        TViewStockItems viewStockItems = new TViewStockItems();
        viewStockItems.setTenantNo(response.getIntProperty("tenant-no", 1));
        viewStockItems.setPosCd(response.getProperty("pos-cd"));
        viewStockItems.setCompanyNo(response.getIntProperty("company-no", 0));
        viewStockItems.setDepartmentNo(response.getIntProperty("department-no", 0));
        viewStockItems.setStockNo(this.stockNo);
        viewStockItems.setDateTs(this.stockTs);
        viewStockItems.setItemCd(this.itemCd);

        @SuppressWarnings("unchecked")
        LinkedHashMap<String, JSStockItem> itemList = (LinkedHashMap<String, JSStockItem>) response.executeAgent(viewStockItems);
        // Exactly one match is required; zero or several matches leave the result empty.
        if (itemList != null && itemList.size() == 1) {
          for (String key : itemList.keySet()) {
            // The map key serves as both id and unique id, the display value joins item code and
            // name with a space, and the item is stored both as entry data and as detail data.
            SearchResultEntry sre = new SearchResultEntry();
            sre.setComplete(new Boolean(true));
            SearchResultEntryDetail detail = new SearchResultEntryDetail();
            JSStockItem jsStockItem = itemList.get(key);
            sre.setDisplayValue(jsStockItem.getItemCd() + " " + jsStockItem.getItemNm());
            sre.setId(key);
            sre.setData(jsStockItem);
            sre.setUniqueId(key);
            detail.setData(jsStockItem);
            sre.setDetail(detail);
            sr.getData().add(sre);
          }
        }

      } catch (Exception e) {
        // Any failure of the query is printed and swallowed, so the caller still gets the result,
        // possibly empty.
        e.printStackTrace();
      }
    }
    response.respond(sr);
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Date getStockTs() {
    return stockTs;
  }

  public void setStockTs(Date stockTs) {
    this.stockTs = stockTs;
  }

}
