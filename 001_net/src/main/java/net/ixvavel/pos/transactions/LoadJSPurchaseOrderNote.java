/*
 * Loads one purchase order note by id, either the draft or the booked variant, and responds with
 * its JSPurchaseOrderNote form. The type field chooses which private reader runs. Each reader keys
 * its query on session properties plus the id and runs it through response.executeAgent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.PurchaseOrder;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseOrder;
import de.mibetix.pos.db.transactions.ReadVRPurchaseOrder;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPurchaseOrderNote;
import net.mibetix.pos.beans.VRDPurchaseOrder;
import net.mibetix.pos.beans.VRPurchaseOrder;

public class LoadJSPurchaseOrderNote extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	/**
	 * JSPurchaseOrderNote.DRAFT selects the draft reader, any other value the booked one; a null
	 * value is replaced by DRAFT on execution.
	 */
	private Integer purchaseOrderNoteType;
	private Integer purchaseOrderNoteId;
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
		JSPurchaseOrderNote jsPurchaseOrderNote = new JSPurchaseOrderNote();
		// Writing the default back into the field means the getter reports DRAFT after a call made
		// without a type.
		if (purchaseOrderNoteType == null) {
			purchaseOrderNoteType = new Integer(JSPurchaseOrderNote.DRAFT);
		}
		if (purchaseOrderNoteType.intValue() == JSPurchaseOrderNote.DRAFT) {
			VRDPurchaseOrder vr = readDPurchaseOrder(response, purchaseOrderNoteId);
			jsPurchaseOrderNote = vr.getJSPurchaseOrderNote();
		} else {
			VRPurchaseOrder vr = readPurchaseOrder(response, purchaseOrderNoteId);
			jsPurchaseOrderNote = vr.getJSPurchaseOrderNote();
		}

		response.respond(jsPurchaseOrderNote);
	}

	/**
	 * The key carries tenant-no and company-no (both default 0) and pos-cd from the session. A
	 * TransactException is printed and turns into null, as does an empty agent result.
	 */
	private VRPurchaseOrder readPurchaseOrder(IResponder response, Integer purchaseInvId) {
		ReadVRPurchaseOrder tr = new ReadVRPurchaseOrder();
		PurchaseOrder si = new PurchaseOrder();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setCompanyNo(response.getIntProperty("company-no", 0));
		si.setPurchaseOrderId(purchaseInvId);
		tr.setKey(si);
		tr.setRow(new PurchaseOrder());
		try {
			Object r = response.executeAgent(tr);
			if (r == null) {
				return null;
			} else {
				return (VRPurchaseOrder) r;
			}
		} catch (TransactException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Same steps as readPurchaseOrder, but with a DPurchaseOrder key, returning the draft view.
	 */
	private VRDPurchaseOrder readDPurchaseOrder(IResponder response, Integer purchaseInvId) {
		ReadVRDPurchaseOrder tr = new ReadVRDPurchaseOrder();
		DPurchaseOrder si = new DPurchaseOrder();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setCompanyNo(response.getIntProperty("company-no", 0));
		si.setPurchaseOrderId(purchaseInvId);
		tr.setKey(si);
		tr.setRow(new PurchaseOrder());

		try {
			Object r = response.executeAgent(tr);
			if (r == null) {
				return null;
			} else {
				return (VRDPurchaseOrder) r;
			}
		} catch (TransactException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public Integer getPurchaseOrderNoteId() {
		return purchaseOrderNoteId;
	}

	public void setPurchaseOrderNoteId(Integer purchaseNoteId) {
		purchaseOrderNoteId = purchaseNoteId;
	}

	public Integer getPurchaseOrderNoteType() {
		return purchaseOrderNoteType;
	}

	public void setPurchaseOrderNoteType(Integer purchaseNoteType) {
		purchaseOrderNoteType = purchaseNoteType;
	}
}
