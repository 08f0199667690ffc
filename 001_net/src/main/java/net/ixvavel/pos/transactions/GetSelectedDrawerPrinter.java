/*
 * Looks up which printer is selected for the session's drawer and a given printer type, then
 * responds with its name. A single TGetSelectedDrawerPrinter agent call does the lookup.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * Responds with the name of the printer selected for the session's drawer
 * and the given printer type.
 */
public class GetSelectedDrawerPrinter extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;
	private String sessionHash;
	/**
	 * Passed unchanged into the lookup. It is not checked for null here.
	 */
	private Integer printerType;

	@Override
	public boolean requiresSession() {
		return true;
	}
	

	/**
	 * Responds with null when no printer row is found, and with an empty string when any exception
	 * is caught. Callers can therefore tell "nothing selected" apart from a failure.
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		try {
	        TGetSelectedDrawerPrinter tr = new TGetSelectedDrawerPrinter();
	        // The drawer number comes from the session, while the tenant (default 1) and the pos
	        // come from response properties.
	        tr.setDrawerNo(session.getDrawerNo());
	        tr.setTenantNo(response.getIntProperty("tenant-no", 1));
	        tr.setPosCd(response.getProperty("pos-cd"));
	        tr.setPrinterType(this.printerType);
			PosDrawerPrinter pdp = (PosDrawerPrinter) response.executeAgent(tr);
			String printerNm = null;

			if (pdp!=null) {
				printerNm = pdp.getPrinterNm();
			}
			response.respond(printerNm);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
            response.respond("");
        }
		
		
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}


	public Integer getPrinterType() {
		return this.printerType;
	}


	public void setPrinterType(Integer printerType) {
		this.printerType = printerType;
	}



}
