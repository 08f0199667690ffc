/*
 * Answers a JSON request for the JSStockNotePosition entries of one item in one stock. executeSql
 * fills a TViewStockItemPositions from response properties and from the stockNo, itemCd and
 * dateToTs fields set through the setters, runs it through response.executeAgent and sends the
 * positions back as one flat Vector.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TViewStockItemPositions;

import java.sql.Connection;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSStockNotePosition;

public class LoadStockItemPositions extends AbstractJsonSqlTransaction {

  private final static long    serialVersionUID = 1L;

  private java.lang.Integer    stockNo;
  private java.lang.String     itemCd;
  private java.util.Date       dateToTs;
  private String               sessionHash;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * Property defaults are tenant 1 and 0 for company, business unit and department.
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    TViewStockItemPositions viewStockItemPositions = new TViewStockItemPositions();
    viewStockItemPositions.setTenantNo(response.getIntProperty("tenant-no", 1));
    viewStockItemPositions.setPosCd(response.getProperty("pos-cd"));
    viewStockItemPositions.setCompanyNo(response.getIntProperty("company-no", 0));
    viewStockItemPositions.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
    viewStockItemPositions.setDepartmentNo(response.getIntProperty("department-no", 0));
    viewStockItemPositions.setStockNo(stockNo);
    // dateToTs goes through DateUtils.stripTime and then DateUtils.addDays by one, and that
    // next-day value is what the view receives as its date.
    java.util.Date dateValue = DateUtils.stripTime(dateToTs);
    java.util.Date dateValue2 = DateUtils.addDays(dateValue, 1);
    viewStockItemPositions.setDateTs(dateValue2);
    viewStockItemPositions.setItemCd(itemCd);
    TreeMap<java.util.Date, Vector<JSStockNotePosition>> positionList = (TreeMap<java.util.Date, Vector<JSStockNotePosition>>) response
        .executeAgent(viewStockItemPositions);

    Vector<JSStockNotePosition> list = new Vector<JSStockNotePosition>();

    // TreeMap iterates its date keys in ascending order, so the flat list holds the positions
    // grouped by date from earliest to latest, each group in its Vector's order.
    for (java.util.Date keyDt : positionList.keySet()) {
      Vector<JSStockNotePosition> dtList = positionList.get(keyDt);
      for (JSStockNotePosition pos : dtList) {
        list.add(pos);
      }
    }

    response.respond(list);

  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public java.util.Date getDateToTs() {
    return dateToTs;
  }

  public void setDateToTs(java.util.Date dateToTs) {
    this.dateToTs = dateToTs;
  }

  public java.lang.Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(java.lang.Integer stockNo) {
    this.stockNo = stockNo;
  }

}
