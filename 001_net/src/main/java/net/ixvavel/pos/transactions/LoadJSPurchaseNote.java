/*
 * Loads one purchase note by id, either the draft or the booked variant, and returns it through
 * the responder as a JSPurchaseNote. The private read helpers build a key from session properties,
 * run it through response.executeAgent and return the view bean, or null on failure. executeSql
 * then overlays the department currency on the note and the tenant currency map on each payment.
 * It also checks each payment's drawer and records in allDrawersOpen whether every one reported
 * open. Doubles are converted to strings just before responding.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRPurchaseInv;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;
import de.mibetix.pos.db.transactions.TReadCurrencies;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.JSPurchaseNote;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.pos.beans.VRPurchaseInv;

public class LoadJSPurchaseNote extends AbstractJsonSqlTransaction {

	/**
	 * Null or 0 reads the draft (DPurchaseInv) and any other value reads the booked invoice;
	 * executeSql writes 0 back here when it was null.
	 */
	private Integer purchaseNoteType;
	private Integer purchaseNoteId;
	private String sessionHash;

	private static final long serialVersionUID = 1L;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		JSPurchaseNote jsPurchaseNote = new JSPurchaseNote();

		if (purchaseNoteType == null) {
			purchaseNoteType = new Integer(0);
		}

		if (purchaseNoteType.intValue() == 0) {
			VRDPurchaseInv vr = readDPurchaseInv(response, purchaseNoteId);
			jsPurchaseNote = vr.getJSPurchaseNote();
		} else {
			VRPurchaseInv vr = readPurchaseInv(response, purchaseNoteId);
			jsPurchaseNote = vr.getJSPurchaseNote();
		}

		// When a department currency is found, it overwrites the note's code, name and symbol;
		// otherwise the values from the read stay.
		Currency departmentCurrency = readDepartmentCurrency(response);
		if (departmentCurrency != null) {
			jsPurchaseNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
			jsPurchaseNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
			jsPurchaseNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
		}

		TReadCurrencies trCur = new TReadCurrencies();
		trCur.setTenantNo(response.getIntProperty("tenant-no", 1));
		// The result is cast to a map keyed by currency code; a payment whose code is not in the
		// map keeps its own name and symbol.
		HashMap<String, Currency> currencies = (HashMap<String, Currency>) trCur.executeSQL(c, response.getCache());

		// Stays true for a note with no payments; one drawer not reported open makes it false.
		boolean allOpen = true;

		TIsDrawerOpen trIsDrawerOpen = null;

		for (JSNotePayment jsNotePayment : jsPurchaseNote.getJsNotePayments()) {
			// A null map only skips the currency lookup; the drawer check below still runs for
			// every payment.
			if (currencies != null) {
				Currency currency = currencies.get(jsNotePayment.getCurrencyCd());

				if (currency != null) {
					jsNotePayment.setCurrencyCd(currency.getCurrencyCd());
					jsNotePayment.setCurrencyNm(currency.getCurrencyNm());
					jsNotePayment.setCurrencySymbol(currency.getCurrencySymbol());
				}
			}

			// A fresh query per payment, keyed by that payment's POS code, tenant and drawer
			// number, with its payment timestamp as the day.
			trIsDrawerOpen = new TIsDrawerOpen();
			trIsDrawerOpen.setPosCd(jsNotePayment.getPosCd());
			trIsDrawerOpen.setTenantNo(jsNotePayment.getTenantNo());
			trIsDrawerOpen.setDrawerNo(jsNotePayment.getDrawerNo());
			trIsDrawerOpen.setDay(jsNotePayment.getPaymentTs());

			// False is the fallback value, so a drawer with no answer counts as closed and clears
			// allOpen.
			Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(c, response.getCache()), new Boolean(false));
			if (!isDrawerOpen) {
				allOpen = false;
			}
		}

		jsPurchaseNote.setAllDrawersOpen(new Boolean(allOpen));
		jsPurchaseNote.convertAllDoubleToString();
		response.respond(jsPurchaseNote);
	}

	/**
	 * Tenant, company and department come from session properties with defaults 1, 0 and 0; an
	 * agent TransactException is printed and treated as no department currency.
	 */
	private Currency readDepartmentCurrency(IResponder response) {
		TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
		tr.setTenantNo(response.getIntProperty("tenant-no", 1));
		tr.setCompanyNo(response.getIntProperty("company-no", 0));
		tr.setDepartmentNo(response.getIntProperty("department-no", 0));

		try {
			Object r = response.executeAgent(tr);
			if (r == null) {
				return null;
			} else {
				return (Currency) r;
			}
		} catch (TransactException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * The key holds tenant-no (default 0 here, unlike the currency reads), pos-cd, company-no and
	 * the given id. A TransactException is printed and gives null, as does an empty agent result.
	 */
	private VRPurchaseInv readPurchaseInv(IResponder response, Integer purchaseInvId) {
		ReadVRPurchaseInv tr = new ReadVRPurchaseInv();
		PurchaseInv si = new PurchaseInv();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setCompanyNo(response.getIntProperty("company-no", 0));
		si.setPurchaseInvId(purchaseInvId);

		tr.setKey(si);
		tr.setRow(new PurchaseInv());

		try {
			Object r = response.executeAgent(tr);
			if (r == null) {
				return null;
			} else {
				return (VRPurchaseInv) r;
			}
		} catch (TransactException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Same steps as readPurchaseInv, but with a DPurchaseInv key, returning the draft view.
	 */
	private VRDPurchaseInv readDPurchaseInv(IResponder response, Integer purchaseInvId) {
		ReadVRDPurchaseInv tr = new ReadVRDPurchaseInv();
		DPurchaseInv si = new DPurchaseInv();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setCompanyNo(response.getIntProperty("company-no", 0));
		si.setPurchaseInvId(purchaseInvId);

		tr.setKey(si);
		tr.setRow(new PurchaseInv());

		try {
			Object r = response.executeAgent(tr);
			if (r == null) {
				return null;
			} else {
				return (VRDPurchaseInv) r;
			}
		} catch (TransactException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public Integer getPurchaseNoteId() {
		return purchaseNoteId;
	}

	public void setPurchaseNoteId(Integer salesNoteId) {
		this.purchaseNoteId = salesNoteId;
	}

	public Integer getPurchaseNoteType() {
		return purchaseNoteType;
	}

	public void setPurchaseNoteType(Integer purchaseNoteType) {
		this.purchaseNoteType = purchaseNoteType;
	}

}
