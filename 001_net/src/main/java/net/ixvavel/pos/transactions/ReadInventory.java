/*
 * Computes inventory differences for a stock note, changing the passed JSStockNote in place. All
 * setters and setJsStockNote must be called before executeSQL. executeSQL reads the note header
 * from the draft or the booked table to get business unit, stock number and time. For each
 * position it asks TViewStockItemAmount for the item's stock at that time, removes the note's own
 * booking if the note is booked, and stores the current amount, the difference and the position
 * status. The close status counts the positions with a nonzero status. executeCache only returns
 * the note.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.db.transactions.TViewStockItemAmount;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSStockNote;
import net.mibetix.pos.beans.JSStockNotePosition;

/**
 * Compares an inventory note (type 6) with the stock: every position gets the calculated stock of
 * its item in the note's stock at the note's time (without the note's own booking), the counted
 * minus calculated difference and its position status. The note's close status is the number of
 * positions whose count no longer matches stock plus correction, i.e. stock moved meanwhile.
 */
public class ReadInventory extends Transaction {

  private static final long serialVersionUID = 1L;

  private JSStockNote jsStockNote;
  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockDlnId;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // A note without a type counts as a draft and is read from the draft table.
    boolean draft = Utils.coalesce(jsStockNote.getStockNoteType(), JSStockNote.DRAFT) == JSStockNote.DRAFT;
    TRead tr = new TRead();
    Integer businessunitNo;
    Integer stockNo;
    Date stockDlnTs;
    if (draft) {
      DStockDln key = new DStockDln();
      key.setTenantNo(tenantNo);
      key.setPosCd(posCd);
      key.setStockDlnId(stockDlnId);
      tr.setKey(key);
      tr.setRow(new DStockDln());
      DStockDln dln = (DStockDln) tr.executeSQL(connection, cache);
      // A missing header stops the whole read with code 14, before any position is touched.
      if (dln == null) {
        throw new TransactException(14, "no stock note " + stockDlnId);
      }
      businessunitNo = dln.getBusinessunitNo();
      stockNo = dln.getStockNo();
      stockDlnTs = dln.getStockDlnTs();
    } else {
      StockDln key = new StockDln();
      key.setTenantNo(tenantNo);
      key.setPosCd(posCd);
      key.setStockDlnId(stockDlnId);
      tr.setKey(key);
      tr.setRow(new StockDln());
      StockDln dln = (StockDln) tr.executeSQL(connection, cache);
      if (dln == null) {
        throw new TransactException(14, "no stock note " + stockDlnId);
      }
      businessunitNo = dln.getBusinessunitNo();
      stockNo = dln.getStockNo();
      stockDlnTs = dln.getStockDlnTs();
    }

    int closeStatus = 0;
    for (JSStockNotePosition p : jsStockNote.getPositions()) {
      TViewStockItemAmount view = new TViewStockItemAmount();
      view.setTenantNo(tenantNo);
      view.setPosCd(posCd);
      view.setCompanyNo(companyNo);
      view.setDepartmentNo(departmentNo);
      view.setBusinessunitNo(businessunitNo);
      view.setStockNo(stockNo);
      // A position without an item code queries the view with an empty code.
      view.setItemCd(Utils.coalesce(p.getItemCd(), ""));
      // A header without a time uses the current moment.
      view.setDateTs(stockDlnTs != null ? stockDlnTs : new Date());
      view.executeSQL(connection, cache);
      // The stock amount is read through executeCache after executeSQL has run on the view.
      double current = (Double) view.executeCache(cache);
      if (!draft) {
        // a booked note is part of the stock at its own time
        double amount = Utils.coalesce(p.getAmount(), 0d);
        // Example: the view gives 12 and the booked position is IN with amount 5, so current = 12
        // - 5 = 7; for OUT, current = 12 - (-5) = 17. A null direction counts as IN and a null
        // amount as 0.
        current = DoubleUtils.substract(current, Utils.coalesce(p.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.IN ? amount : -amount, 100L);
      }
      p.setCurrentCalcAmount(current);
      // Counted minus current, e.g. counted 9 and current 7 give 2; an uncounted position gets a
      // null difference.
      p.setDiffAmount(p.getInventoryProcessAmount() == null ? null
          : DoubleUtils.substract(p.getInventoryProcessAmount(), current, 100L));
      // The status is computed only after current and difference have been set on the position.
      p.calcInventoryPositionStatus();
      // A null status counts as 0; for example, statuses 0, 1 and null give a close status of 1.
      if (Utils.coalesce(p.getInventoryPositionStatus(), 0) != 0) {
        closeStatus++;
      }
    }
    jsStockNote.setInventoryCloseStatus(closeStatus);
    // The same note object that was passed in comes back, now filled.
    return jsStockNote;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Nothing is computed here; the note is returned as last set or filled by executeSQL.
    return jsStockNote;
  }

  public void setJsStockNote(JSStockNote jsStockNote) {
    this.jsStockNote = jsStockNote;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }
}
