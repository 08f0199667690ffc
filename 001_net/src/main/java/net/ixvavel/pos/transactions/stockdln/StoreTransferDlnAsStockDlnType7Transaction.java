/*
 * Copies a stock delivery note, fetched through the web client, into a locally stored transfer
 * draft and reports the outcome in one response object. executeSql reads the company, department,
 * POS code and note id from the request bean and loads the note with its positions remotely. It
 * then hands them, with the JDBC connection, the response cache and the session's employee, to
 * StockNoteWorker, which creates the draft. The request bean has to be set through setRequestData
 * before executeSql runs.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.StockNoteWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.ixvavel.pos.transactions.stockdln.requestbeans.StoreTransferDlnAsStockDlnType7Request;
import net.ixvavel.pos.transactions.stockdln.responsebeans.StoreTransferDlnAsStockDlnType7Response;
import net.mibetix.pos.beans.VRDStockDln;

public class StoreTransferDlnAsStockDlnType7Transaction extends AbstractJsonSqlTransaction {
 
   private static final long serialVersionUID = 1L;
   /**
    * Set by the framework through setSessionHash; this class only stores and returns it.
    */
   private String sessionHash;
   private StoreTransferDlnAsStockDlnType7Request requestData;

   @Override
   public String getSessionHash() {
      return sessionHash;
   }

   @Override
   public void setSessionHash(String sessionHash) {
      this.sessionHash = sessionHash;
   }

   /**
    * True because executeSql reads the employee id and name from the session.
    */
   @Override
   public boolean requiresSession() {
      return true;
   }


   /**
    * The response starts as not stored, and only a fully loaded note switches it to stored. If the
    * load returns no result, no data or no note, the response is sent with stored false and no
    * error flag. Only IOException is caught; any other exception leaves the method before respond
    * is called.
    */
   @Override
   public void executeSql(Session session, IResponder response, Connection c) throws Exception {
      StoreTransferDlnAsStockDlnType7Response loadStockTransferDlnListResponse = new StoreTransferDlnAsStockDlnType7Response();
      loadStockTransferDlnListResponse.setStored(false);
      if (requestData != null) {
         try {
            PosContext posContext = PosContext.getInstance(response);
            PosWebClient posWebClient = new PosWebClient(response);
            JSResultGeneric<JSVRStockDln> stockDlnResult = posWebClient.loadStockDln(posContext.getTenantNo(), requestData.getCompanyNo(), requestData.getDepartmentNo(), requestData.getPosCd(), requestData.getStockDlnId());
            if ((stockDlnResult != null) && (stockDlnResult.getData() != null) && (stockDlnResult.getData().getStockDln() != null)) {
               StockDln stockDln = stockDlnResult.getData().getStockDln();
               StockNoteWorker snw = new StockNoteWorker();
               // The worker's tenant, POS, company, department and business unit come from the
               // local context, not from the request, even though the source note was looked up
               // with the request's company, department and POS code.
               snw.setTenantNo(posContext.getTenantNo());
               snw.setPosCd(posContext.getPosCd());
               snw.setCompanyNo(posContext.getCompanyNo());
               snw.setDepartmentNo(posContext.getDepartmentNo());
               snw.setBusinessunitNo(posContext.getBusinessunitNo());
               VRDStockDln vrDStockDln = snw.createTransferDraft(c, response.getCache(), stockDln, stockDlnResult.getData().getStockDlnPositions(), session.getEmployeeId(), session.getEmployeeNm());
               // The id sent back is that of the newly created draft, not the requested
               // stockDlnId.
               loadStockTransferDlnListResponse.setNoteId(vrDStockDln.getDStockDln().getStockDlnId());
               loadStockTransferDlnListResponse.setNoteType(0);
               loadStockTransferDlnListResponse.setStored(true);
            }
         }
         catch (IOException e) {
            e.printStackTrace();
            loadStockTransferDlnListResponse.setError(true);
            loadStockTransferDlnListResponse.setMessageCd("ERROR_LOADING_STOCK_TRANSFER_DLNS");
         }
      }
      else {
         loadStockTransferDlnListResponse.setError(true);
         loadStockTransferDlnListResponse.setMessageCd("MisssingRequestData");
      }
      response.respond(loadStockTransferDlnListResponse);
      
   }     
   
   public StoreTransferDlnAsStockDlnType7Request getRequestData() {
      return requestData;
   }

   public void setRequestData(StoreTransferDlnAsStockDlnType7Request requestData) {
      this.requestData = requestData;
   }


}
