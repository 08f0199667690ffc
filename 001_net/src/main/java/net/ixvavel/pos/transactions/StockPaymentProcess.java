/*
 * Closes a stock note and books it into stock. executeSql loads the note either as a draft (type
 * 0) or as a stored note (type 1) and refreshes inventory-process drafts. It then stops while an
 * inventory process reports new movements, or while a transfer has quantity differences that the
 * client has not accepted. Booking runs TBulkStoreStockPosPayments on the request's connection.
 * Accepted transfer differences then become an INVENTORY correction note, and an OTHER note whose
 * sink stock is in the same business unit gets a follow-up transfer note. Every handled path
 * answers with a JSResult.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnPosition;
import de.mibetix.pos.db.StockNoteWorker;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.ReadVRDStockDln;
import de.mibetix.pos.db.transactions.ReadVRStockDln;
import de.mibetix.pos.db.transactions.TBulkStoreStockPosPayments;
import de.mibetix.pos.db.transactions.TUpdateDStockNote;
import net.taldatec.util.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.pos.transactions.stockdln.beans.StockDlnBeanMapper;
import net.mibetix.pos.beans.JSStockNote;
import net.mibetix.pos.beans.JSStockNotePosition;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.pos.beans.VRStockDln;
import net.mibetix.tools.AuditLog;

public class StockPaymentProcess extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private String sessionHash;
  /**
   * Id of the note to close. It is read as a draft when stockNoteType is 0 and as a stored note
   * when stockNoteType is 1.
   */
  private Integer stockNoteId;
  private Integer stockNoteType;
  /**
   * Only level 1 leads to booking. Any other value ends in "-err".
   */
  private Integer level;
  /**
   * Debug switch that dumps the note bean through AuditLog. It starts false and no setter changes
   * it here.
   */
  boolean logging = false;
  /**
   * Client's confirmation that transfer differences should be booked. Null counts as false.
   */
  private Boolean acceptedDifferences;
  
  public boolean requiresSession() {
    return true;
  }    
  
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    JSResult result = new JSResult();
    if (stockNoteId != null) {
      VRDStockDln vrD = null;
      JSStockNote jsStockNote = null;
      // A stockNoteType other than 0 or 1 leaves jsStockNote null, so the request falls through to
      // "-err".
      if (new Integer(0).equals(stockNoteType)) {
        vrD = readDStockDln(response, stockNoteId);
        if (vrD != null) {
          jsStockNote = vrD.getJSStockNote();
        }
      }
      else if (new Integer(1).equals(stockNoteType)) {
        VRStockDln vr = readStockDln(response, stockNoteId);
        if (vr != null) {
          jsStockNote = vr.getJSStockNote();
        }
      }

      // A note that could not be read, or a level other than 1, falls through to the "-err" answer
      // at the end.
      if (jsStockNote != null && level.intValue() == 1) {
        
        try {
          // Applies only to a draft inventory-process note. The draft is saved with a fresh
          // timestamp and no items, read back, and recomputed by ReadInventory, so the checks
          // below work on the recomputed note.
          if (new Integer(0).equals(stockNoteType) 
              && vrD.getDStockDln().getStockDlnType().intValue() == DStockDln.INVENTORY_PROCESS) {
            
              TUpdateDStockNote updateStockNote = new TUpdateDStockNote();
              vrD.getDStockDln().setStockDlnTs(new java.util.Date());
              updateStockNote.setJsSession(session);
              updateStockNote.setItems(null);
              updateStockNote.setVRDStockDln(vrD);
              
              response.executeAgent(updateStockNote);
              
              // The note is read again so that vrD and jsStockNote reflect what TUpdateDStockNote
              // stored.
              vrD = this.readDStockDln(response, vrD.getDStockDln().getStockDlnId());
              jsStockNote = vrD.getJSStockNote();
              
              ReadInventory ri = new ReadInventory(); 
              ri.setJsStockNote(jsStockNote);
              ri.setTenantNo(response.getIntProperty("tenant-no", 0));
              ri.setPosCd(response.getProperty("pos-cd"));
              ri.setCompanyNo(response.getIntProperty("company-no", 0));
              ri.setDepartmentNo(response.getIntProperty("department-no", 0));
              ri.setStockDlnId(vrD.getDStockDln().getStockDlnId());
              // ReadInventory's result replaces jsStockNote, so the close-status test below sees
              // the recomputed note.
              jsStockNote = (JSStockNote) response.executeAgent(ri);  
              
              if (logging)  {
                System.err.println("Ready Read Inventory InvProcess ");
                AuditLog.dumpBean(jsStockNote);
              }
          }
        
         if (logging)  AuditLog.dumpBean(jsStockNote);

         
         // A non-zero inventory close status stops the close and returns the note with
         // "-newStockMovements" for the client to review.
         if (jsStockNote.getStockDlnType().intValue() == StockDln.INVENTORY_PROCESS && jsStockNote.getInventoryCloseStatus() != 0) {
            System.err.println("Inv Process status is not 0 ");
            result.setData(jsStockNote);
            result.setMessageCd("-newStockMovements");
            response.respond(result);
            return;
          }
          
          Vector<JSStockNotePosition> positionsWithDiff = null;
          // For transfers, every position whose current amount differs from its original is
          // listed. If there is at least one difference and no acceptance, the note is returned
          // with the differences attached and "-transferDifferencesExist".
          if (jsStockNote.getStockDlnType().intValue() == StockDln.TRANSFER) {
            positionsWithDiff = this.getPositionsWithDiff(c, response.getCache(), jsStockNote);
            result.setData(jsStockNote);
            
            if (positionsWithDiff.size() > 0 
                  && !Utils.coalesce(this.acceptedDifferences, false)) {
              System.err.println("-transferDifferencesExist");
              result.setMessageCd("-transferDifferencesExist");
              jsStockNote.setPositionWithDifferences(positionsWithDiff);
              response.respond(result);
              return;
            }
          }
          // The booking agent is set to close the note and runs through executeSQL on connection
          // c. It returns the id of the resulting stored note, or null.
          TBulkStoreStockPosPayments tStore = new TBulkStoreStockPosPayments();              

          // Tenant, pos-cd, company, department and business unit for the booking and the
          // follow-up transfer come from PosContext, not from the responder properties read above.
          PosContext posContext = PosContext.getInstance(response);

          //Necessary properties
          tStore.setTenantNo(posContext.getTenantNo());
          tStore.setPosCd(posContext.getPosCd());
          tStore.setCompanyNo(posContext.getCompanyNo());
          tStore.setDepartmentNo(posContext.getDepartmentNo());
          tStore.setStockNoteId(this.stockNoteId);
          tStore.setJsSession(session);
          tStore.setStockNoteType(this.stockNoteType);
          tStore.setClose(true);
          
          // Run the process on the database
          Integer stockDlnId = (Integer) tStore.executeSQL(c, response.getCache());
                    
          // A null id means nothing was stored, and the answer is "-err".
          if (stockDlnId != null) {
            // positionsWithDiff is non-null only for transfers. Accepted differences are therefore
            // booked only there, as a separate correction built from the newly stored transfer.
            if (jsStockNote.getStockDlnType().intValue() == StockDln.TRANSFER 
                && positionsWithDiff != null && positionsWithDiff.size() > 0
                && Utils.coalesce(this.acceptedDifferences, false)) {
              // Reads the stored transfer so that its positions, with original and current
              // amounts, feed createStockCorrection.
              VRStockDln vr = this.readStockDln(response, stockDlnId);
              this.createStockCorrection(c, response.getCache(), vr);
            }
            
            // Read the created document
            VRStockDln vr = this.readStockDln(response, stockDlnId);
                                    
            // Check if TRANSFER
            if (vr.getStockDln().getStockDlnType().intValue() == StockDln.OTHER &&
                vr.getStockDln().getSinkStockNo() != null &&
                this.isSinkStockNoFromSameBu(c, response.getCache(), posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo(), posContext.getBusinessunitNo(), vr.getStockDln().getSinkStockNo())) {
             
              // An OTHER note whose sink stock belongs to this business unit gets a follow-up
              // transfer. A draft is built from the stored note and its positions under the
              // session's employee, then copied into a stored note.
              StockNoteWorker snw = new StockNoteWorker();
              snw.setTenantNo(posContext.getTenantNo());
              snw.setPosCd(posContext.getPosCd());
              snw.setCompanyNo(posContext.getCompanyNo());              
              snw.setDepartmentNo(posContext.getDepartmentNo());
              snw.setBusinessunitNo(posContext.getBusinessunitNo());
                            
              // get the template for the new transfer
              VRDStockDln vrDStockDln = snw.createTransferDraft(c, response.getCache(), vr.getStockDln(), vr.getStockDlnPositions(), session.getEmployeeId(), session.getEmployeeNm());
              
              // copyDStockDlnToStockDln turns the draft with this id into a stored note.
              snw.copyDStockDlnToStockDln(c, response.getCache(), vrDStockDln.getDStockDln().getStockDlnId());           
            }
            
                        
            // Inventory and inventory-process notes are returned as data. Every other type gets
            // only "+ok".
            JSStockNote jsNote = JSStockNote.stockDlnToJSStockNote(vr.getStockDln());
            
            if (jsNote.getStockDlnType().intValue() == StockDln.INVENTORY 
                || jsNote.getStockDlnType().intValue() == StockDln.INVENTORY_PROCESS) {              
              result.setData(jsNote);
              response.respond(result);
              return;
            }
            else {
              result.setMessageCd("+ok");
              response.respond(result);
              return;
            }
          }
          else {
        	  System.err.println(new Date()+" stockDlnId is null");
            result.setMessageCd("-err");
            response.respond(result);
            return;
          }
        } catch (TransactException e) {
          // A TransactException during booking is printed and answered with "-err". Other
          // exceptions leave executeSql uncaught.
          e.printStackTrace();
          result.setMessageCd("-err");
          response.respond(result);
          return;
        }
      }
    }

    result.setMessageCd("-err");
    response.respond(result);
    return;

  }
  
  /**
   * Tells whether sinkStockNo is one of the stocks listed in businessunit_stocks for the given
   * tenant, company, department and business unit. One matching row is enough for true. An
   * SQLException becomes TransactException 14, and the result set and statement are closed on
   * every path.
   */
  private boolean isSinkStockNoFromSameBu(Connection c, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer businessunitNo, Integer sinkStockNo) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null; 
    try {
      String sql = "";
      
      sql = sql + "SELECT stock_no ";
      sql = sql + "  FROM businessunit_stocks ";
      sql = sql + " WHERE tenant_no = ? ";
      sql = sql + " \tAND company_no = ? ";
      sql = sql + " \tAND department_no = ? ";
      sql = sql + " \tAND businessunit_no = ? ";
      sql = sql + " \tAND stock_no = ? ";
      

      ps = c.prepareStatement(sql);
      
      // Values are bound in placeholder order, with qp running from 1 to 5.
      int qp = 1;
      ps.setInt(qp++, tenantNo);
      ps.setInt(qp++, companyNo);
      ps.setInt(qp++, departmentNo);
      ps.setInt(qp++, businessunitNo);
      ps.setInt(qp++, sinkStockNo);

      
      r = ps.executeQuery();
      if (r.next()) {
        return true;
      }
    } catch (SQLException e) {
      e.printStackTrace();
      throw new TransactException(14, e);
      
    }
    finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
    return false;
  }  
  
  /**
   * Builds correction positions for a transfer note in memory. Each amount is signed by its
   * direction: IN counts positive, OUT negative, a missing direction counts as IN and a missing
   * amount as 0. A position counts when the signed original and current values differ by more than
   * 0.001. Example: original IN 10 and current IN 7 give +3, which becomes IN 3. Original IN 5 and
   * current IN 8 give -3, which becomes OUT 3. Only the item name and code are carried over.
   */
  private Vector<JSStockNotePosition> getPositionsWithDiff(Connection c, Cache cache, JSStockNote jsStockNote) throws TransactException {
    Vector<JSStockNotePosition> positionsWithDiff = new Vector<JSStockNotePosition>();

    for (JSStockNotePosition pos : jsStockNote.getPositions()) {
      double origAmountValue = (Utils.coalesce(pos.getOriginalDirectionType(), DStockDlnPosition.IN).intValue() == DStockDlnPosition.IN ? 1 : -1) * Utils.coalesce(pos.getOriginalAmount(), 0d);      
      double amountValue = (Utils.coalesce(pos.getDirectionType(), DStockDlnPosition.IN).intValue() == DStockDlnPosition.IN ? 1 : -1) * Utils.coalesce(pos.getAmount(), 0d);
      
      if (Math.abs(origAmountValue - amountValue) > 0.001) {
        JSStockNotePosition dPos = new JSStockNotePosition();
        dPos.setDirectionType(DStockDlnPosition.IN);
        dPos.setAmount(origAmountValue - amountValue);
        if (dPos.getAmount() < 0) { 
          // we decrease the value => decrease the stock
          dPos.setDirectionType(DStockDlnPosition.OUT);
          dPos.setAmount(-1 * dPos.getAmount()); 
        }

        dPos.setItemNm(pos.getItemNm());
        dPos.setItemCd(pos.getItemCd());
        positionsWithDiff.add(dPos);
      }
    }
    return positionsWithDiff;
  }
  
  /**
   * Writes accepted transfer differences as a new INVENTORY note linked to the stored transfer
   * through createdFromPosCd and createdFromStockDlnId. The note is created before its positions,
   * because each position takes its stockDlnId from vrDStockDln afterwards. Positions follow the
   * signed-difference rule of getPositionsWithDiff, with original amount and direction cleared.
   * The finished draft is then copied into a stored note.
   */
  private void createStockCorrection(Connection c, Cache cache, VRStockDln vr) throws TransactException {
    StockDln stockDln = vr.getStockDln();
    StockNoteWorker snw = new StockNoteWorker();
    
    snw.setTenantNo(stockDln.getTenantNo());
    snw.setPosCd(stockDln.getPosCd());
    snw.setCompanyNo(stockDln.getCompanyNo());    
    snw.setDepartmentNo(stockDln.getDepartmentNo());
        
    VRDStockDln vrDStockDln = new VRDStockDln();

    DStockDln dStockDln = StockDlnBeanMapper.getDStockDln(stockDln);
    dStockDln.setStockDlnTs(new java.util.Date());
    vrDStockDln.setDStockDln(dStockDln);
    dStockDln.setStockDlnType(DStockDln.INVENTORY);
    dStockDln.setCreatedFromPosCd(stockDln.getPosCd());
    dStockDln.setCreatedFromStockDlnId(stockDln.getStockDlnId());
    
    snw.createNote(c, cache, vrDStockDln);
    
    for (Integer id : vr.getStockDlnPositions().keySet()) {
      StockDlnPosition pos = vr.getStockDlnPositions().get(id);
      
      double origAmountValue = (Utils.coalesce(pos.getOriginalDirectionType(), DStockDlnPosition.IN).intValue() == DStockDlnPosition.IN ? 1 : -1) * Utils.coalesce(pos.getOriginalAmount(), 0d);      
      double amountValue = (Utils.coalesce(pos.getDirectionType(), DStockDlnPosition.IN).intValue() == DStockDlnPosition.IN ? 1 : -1) * Utils.coalesce(pos.getAmount(), 0d);
      
      if (Math.abs(origAmountValue - amountValue) > 0.001) {
        DStockDlnPosition dPos = StockDlnBeanMapper.getDStockDlnPosition(pos); 
        dPos.setAmount(origAmountValue - amountValue);
        dPos.setDirectionType(DStockDlnPosition.IN);
        
        if (dPos.getAmount() < 0) { 
          // we decrease the value => decrease the stock
          dPos.setDirectionType(DStockDlnPosition.OUT);
          dPos.setAmount(-1 * dPos.getAmount()); 
        }
        dPos.setStockDlnId(vrDStockDln.getDStockDln().getStockDlnId());
        dPos.setOriginalAmount(null);
        dPos.setOriginalDirectionType(null);
        snw.createNotePosition(c, cache, vrDStockDln, dPos);
      }
    }
    
    snw.copyDStockDlnToStockDln(c, cache, vrDStockDln.getDStockDln().getStockDlnId());
  }
  

  private double nonull(Double d) {
    return d == null ? 0.0d : d.doubleValue();
  }

  private Double multiply(Double t, Double d) {
    return new Double(nonull(t) * nonull(d));
  }

  private Double divide(Double t, Double d) {
    return new Double(nonull(t) / nonull(d));
  }
  
  /**
   * Loads a draft note with its positions, keyed by tenant, pos-cd and company from the responder
   * (0 when missing) plus stockDlnId. It returns null both when nothing is found and when the
   * agent throws a TransactException, which is printed, so callers cannot tell the two cases
   * apart.
   */
  private VRDStockDln readDStockDln(IResponder response, Integer stockDlnId) {
    ReadVRDStockDln tr = new ReadVRDStockDln();
    DStockDln si = new DStockDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setStockDlnId(stockDlnId);
    
    tr.setKey(si);
    tr.setRow(new DStockDln());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      
      return (VRDStockDln) r;
    }
    catch (TransactException e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  /**
   * Same lookup as readDStockDln, but for stored notes through ReadVRStockDln. It returns null on
   * a missing note or a TransactException.
   */
  private VRStockDln readStockDln(IResponder response, Integer stockDlnId) {
    ReadVRStockDln tr = new ReadVRStockDln();
    StockDln si = new StockDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setStockDlnId(stockDlnId);
    
    tr.setKey(si);
    tr.setRow(new StockDln());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      
      return (VRStockDln) r;
    }
    catch (TransactException e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  public String getSessionHash() {
    return this.sessionHash;
  }
  
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public Integer getStockNoteId() {
    return stockNoteId;
  }

  public void setStockNoteId(Integer stockNoteId) {
    this.stockNoteId = stockNoteId;
  }

  public Integer getStockNoteType() {
    return stockNoteType;
  }

  public void setStockNoteType(Integer stockNoteType) {
    this.stockNoteType = stockNoteType;
  }

  public Boolean getAcceptedDifferences() {
    return acceptedDifferences;
  }

  public void setAcceptedDifferences(Boolean acceptedDifferences) {
    this.acceptedDifferences = acceptedDifferences;
  }
  


}
