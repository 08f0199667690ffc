/*
 * Starts an electronic cash payment for the caller's drawer. execute replaces the client-sent
 * paymentValue and drawerNo. The value is derived from paymentValueDesc through DoubleUtils with 0
 * as the default, and the drawer comes from the session. When a drawer is present, it builds an
 * EcashTransaction in open state for the given sales invoice and terminal and answers with a
 * string. Without a drawer it answers "-no drawerNo".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EcashTransaction;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;

/**
 * Start an Ecash transaction
 *
 */
public class StartEC implements IJsonTransaction {
	
	
	
	private  String sessionHash ;
	private  Integer drawerNo ;
	private Integer dSalesInvId;
	private String ecashTerminalCd;
	private String paymentValueDesc;
	private Double paymentValue;

	private static final long serialVersionUID = 1L;
	
	public Double getPaymentValue() {
		return paymentValue;
	}
	public String getPaymentValueDesc() {
		return paymentValueDesc;
	}
	public void setPaymentValueDesc(String paymentValueDesc) {
		this.paymentValueDesc = paymentValueDesc;
	}
	public void setPaymentValue(Double paymentValue) {
		this.paymentValue = paymentValue;
	}
	
	public Integer getDrawerNo() {
		return drawerNo;
	}
	
	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public  String getEcashTerminalCd() {
		return ecashTerminalCd;
	}

	public void setEcashTerminalCd( String ecashTerminalCd) {
		this.ecashTerminalCd = ecashTerminalCd;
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
	public boolean requiresSession() {
		return true;
	}
	
	@Override
	public void execute(Session session, IResponder response) throws Exception {

		
		// These assignments overwrite whatever the client posted in paymentValue and drawerNo, so
		// only paymentValueDesc and the session decide them.
		paymentValue = DoubleUtils.defaultIfNull(paymentValueDesc, 0d);
		drawerNo=session.getDrawerNo();
		
		// A session that is not bound to a drawer skips all EC work and gets the "-no drawerNo"
		// answer.
		if( drawerNo != null) {
			EcashTransaction ecashTransaction = new EcashTransaction();
			ecashTransaction.setDrawerNo(drawerNo);
			ecashTransaction.setDSalesInvId(dSalesInvId);
			ecashTransaction.setEcashTerminalCd(ecashTerminalCd);
			// The new transaction starts in EcashTransaction.STATE_OPEN, together with the posted
			// invoice id and terminal code.
			ecashTransaction.setTransactionState(EcashTransaction.STATE_OPEN);
			
			
			String transactionId="transactionId";
			response.respond(transactionId);
			return;
		}
		
		response.respond("-no drawerNo");
		
	}
	public Integer getdSalesInvId() {
		return dSalesInvId;
	}
	public void setdSalesInvId(Integer dSalesInvId) {
		this.dSalesInvId = dSalesInvId;
	}

}
