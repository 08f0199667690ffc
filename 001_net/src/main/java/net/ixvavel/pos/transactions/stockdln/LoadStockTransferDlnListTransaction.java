/*
 * Lists the stock transfer delivery notes for a sink stock, loaded remotely through PosWebClient,
 * and tags each one with a transfer state taken from local data. Two local queries, one over
 * stock_dlns and one over d_stock_dlns, collect "posCd;stockDlnId" keys of notes already created
 * from another note. A remote note whose key is in the first set is completed, one whose key is in
 * the second set is in draft, and any other is open. Tenant and POS code come from PosContext; the
 * sink stock number comes from the request.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;
import net.taldatec.util.SqlUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.transactions.stockdln.requestbeans.LoadStockTransferDlnListRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.LoadStockTransferDlnListResponse;
import net.mibetix.pos.beans.JSStockNote;

public class LoadStockTransferDlnListTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private LoadStockTransferDlnListRequest requestData;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sesstionId) {
		this.sessionHash = sesstionId;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		LoadStockTransferDlnListResponse loadStockTransferDlnListResponse = new LoadStockTransferDlnListResponse();
		
		if(this.requestData != null) {
			try {
				PosContext posContext = PosContext.getInstance(response);
				
				// Set before the remote call so the response carries an empty list, not null, when
				// the result or its data is null.
				loadStockTransferDlnListResponse.setStockTransferDlnList(new Vector<JSStockNote>());
				PosWebClient posWebClient = new PosWebClient(response);
				
				SearchResultGeneric<StockDln> stockDlnResult = posWebClient.loadStockTransferDlnList(posContext.getTenantNo(), requestData.getSinkStockNo());

				// Both key queries run before the remote result is checked, so they run even when
				// that result holds no notes.
				HashSet<String> keys = getHandledTransferDlnKeys(c, response.getCache(), posContext.getTenantNo(), posContext.getPosCd(), requestData.getSinkStockNo());
				HashSet<String> draftKeys = getHandledTransferDlnDraftKeys(c, response.getCache(), posContext.getTenantNo(), posContext.getPosCd(), requestData.getSinkStockNo());
				if(stockDlnResult != null && stockDlnResult.getData() != null) {
					for(StockDln stockDln: stockDlnResult.getData()) {
						JSStockNote jsStockNote = JSStockNote.stockDlnToJSStockNote(stockDln);
						// Uses the same key format as the SQL helpers: POS code, a semicolon, then
						// the note id. For example, POS "K1" with id 42 gives "K1;42". A null POS
						// code becomes the text "null" through String.valueOf, both here and on
						// the SQL side.
						String key = new StringBuilder(String.valueOf(stockDln.getPosCd())).append(";").append(stockDln.getStockDlnId()).toString();
						
						jsStockNote.setTransferState(JSStockNote.TRANSFER_OPEN);
						// Completed is checked first, so a key found in both sets counts as
						// completed rather than in draft.
						if (keys.contains(key)) {
							jsStockNote.setTransferState(JSStockNote.TRANSFER_COMPLETED);
						}
						else if (draftKeys.contains(key)) {
							jsStockNote.setTransferState(JSStockNote.TRANSFER_IN_DRAFT);
						}
						loadStockTransferDlnListResponse.addStockTransferDln(jsStockNote);
					}
				}
				
			} catch(IOException e) {
				// Only IOException is caught here; any other exception leaves executeSql before
				// respond is reached.
				e.printStackTrace();
				loadStockTransferDlnListResponse.setError(true);
				loadStockTransferDlnListResponse.setMessageCd("ERROR_LOADING_STOCK_TRANSFER_DLNS");
			};
		} else {
			loadStockTransferDlnListResponse.setError(true);
			loadStockTransferDlnListResponse.setMessageCd("MisssingRequestData");
		}
		
		response.respond(loadStockTransferDlnListResponse);
	}

	/**
	 * Collects keys of type 7 notes in stock_dlns for this tenant, POS and stock. Each key is
	 * built from the columns that record which POS and note the row was created from; an empty set
	 * means no such rows.
	 */
	private HashSet<String> getHandledTransferDlnKeys(Connection c, Cache cache, Integer tenantNo, String posCd, Integer stockNo) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		HashSet<String> keys = new HashSet<String>();
		try {
			String sql = "";
			sql = new StringBuilder(String.valueOf(sql)).append("SELECT created_from_pos_cd, created_from_stock_dln_id  ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append("  FROM stock_dlns ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" WHERE tenant_no = ? ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND pos_cd = ? ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND\tstock_dln_type = 7 ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND stock_no = ? ").toString();
			
			ps = c.prepareStatement(sql);
		
			int qp = 1;
			// tenantNo and stockNo are unboxed here, so both must be non-null.
			ps.setInt(qp++, tenantNo.intValue());
			ps.setString(qp++, posCd);
			ps.setInt(qp++, stockNo.intValue());

			r = ps.executeQuery();
			while(r.next()) {
				// JDBC getInt returns 0 for a SQL NULL, so a row without a source note id yields a
				// key ending in ";0".
				String key = new StringBuilder(String.valueOf(r.getString(1))).append(";").append(r.getInt(2)).toString();
				keys.add(key);
			}
		
		// Returning inside the try still runs the finally block, which closes the result set and
		// the statement.
		return keys;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}	
	}
	
	/**
	 * Runs the same query and builds the same key format as getHandledTransferDlnKeys, but over
	 * d_stock_dlns. A key found here and not in the first set gives the in-draft state.
	 */
	private HashSet<String> getHandledTransferDlnDraftKeys(Connection c, Cache cache, Integer tenantNo, String posCd, Integer stockNo) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		HashSet<String> keys = new HashSet<String>();
		try {
			String sql = "";
			sql = new StringBuilder(String.valueOf(sql)).append("SELECT created_from_pos_cd, created_from_stock_dln_id  ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append("  FROM d_stock_dlns ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" WHERE tenant_no = ? ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND pos_cd = ? ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND\tstock_dln_type = 7 ").toString();
			sql = new StringBuilder(String.valueOf(sql)).append(" \tAND stock_no = ? ").toString();
			
			
			ps = c.prepareStatement(sql);
		
			int qp = 1;
			ps.setInt(qp++, tenantNo.intValue());
			ps.setString(qp++, posCd);
			ps.setInt(qp++, stockNo.intValue());

			r = ps.executeQuery();
			while(r.next()) {
				String key = new StringBuilder(String.valueOf(r.getString(1))).append(";").append(r.getInt(2)).toString();
				keys.add(key);
			}
			
		
		
		return keys;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}	
	}	

	public LoadStockTransferDlnListRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(LoadStockTransferDlnListRequest requestData) {
		this.requestData = requestData;
	}

}
