/*
 * Returns the recalculated cash count protocol of one POS drawer for a given day. executeSql takes
 * the POS context from the responder, stores it in posContext, and calls getCashProtocol with
 * drawerNo and dayDt, which come from the setters. getCashProtocol asks a PosDayClosureWorker for
 * the day's last cash protocol, then recalculates from that protocol's cash list. The result,
 * possibly null, is wrapped in a JSResult and sent back.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;

public class LoadLastCashCountProtocol extends AbstractJsonSqlTransaction{

    private static final long serialVersionUID = 1L;
    private String sessionHash;
	/**
	 * This field is filled at the start of executeSql and read by getCashProtocol, so
	 * getCashProtocol only works after that assignment.
	 */
	private PosContext posContext = null;
	private Integer drawerNo;
	private Date dayDt;


    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

	@Override
	public void executeSql(Session session,
			IResponder response, Connection c) throws Exception {

		this.posContext = PosContext.getInstance(response);
		
		JSResult jsResult = new JSResult();
        // drawerNo and dayDt are taken from the fields as the setters left them, and executeSql
        // never fills them.
        JSSessionCashProtocolResult jsSessionCashProtocolResult = getCashProtocol(c, response.getCache(),this.drawerNo,
				this.dayDt);
        jsResult.setData(jsSessionCashProtocolResult);
        response.respond(jsResult);
		
	}
    
    
    /**
     * Validates in a fixed order: context, POS code, tenant, drawer and day. The first missing one
     * throws TransactException with code 14 and a message naming it, so the worker is never
     * reached with incomplete input.
     */
    private JSSessionCashProtocolResult getCashProtocol(Connection c, Cache cache, Integer drawerNo,Date dayDt) throws TransactException {
	
	if (this.posContext == null) {
		throw new TransactException(14, "no posContext");
	}
	if (this.posContext.getPosCd() == null) {
		throw new TransactException(14, "no posCd");
	}
	if (this.posContext.getTenantNo() == null) {
		throw new TransactException(14, "no tenantNo");
	}
	if (drawerNo == null) {
		throw new TransactException(14, "no drawerNo");
	}
	if(dayDt == null){
		throw new TransactException(14, "no day given");
	}

	PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(this.posContext);
	// This finds the last protocol recorded for that day and drawer. It serves only as the source
	// of the cash list below.
	JSSessionCashProtocolResult lastCashProtocol = posDayClosureWorker.getLastCashProtokolOfDay(c, cache, dayDt, drawerNo);
	if(lastCashProtocol != null){
		// The returned protocol is computed anew from the last protocol's cash list. It is not
		// that protocol itself.
		return posDayClosureWorker.calculateRequestCashProtokol(c, cache,dayDt, drawerNo, lastCashProtocol.getCashProtocolList());
	}
	
	// When the day has no protocol, null is returned and the response is sent with null data and
	// no error.
	return null;	

    }

	public Date getDayDt() {
		return dayDt;
	}

	public void setDayDt(Date dayDt) {
		this.dayDt = dayDt;
	}


	public Integer getDrawerNo() {
		return drawerNo;
	}


	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}


}
