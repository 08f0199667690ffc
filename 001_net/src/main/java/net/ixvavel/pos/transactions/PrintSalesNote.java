/*
 * Prints a stored sales invoice at the session's drawer, together with its paid-out vouchers,
 * voucher cards and electronic-cash terminal notes, and answers with a JSPrintSalesInvResult.
 * executeSql first settles the company, department, business unit and POS code. In planet mode
 * they come from the request; otherwise they come from the responder's properties. It then reads
 * two business-unit properties to decide whether to print and how vouchers are handled. The
 * invoice is read once and shared by the helpers: one collects the vouchers to print, one reloads
 * type 1 terminal notes into it, and three print steps run in order, each only when the previous
 * one returned no message.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.beans.GetBusinessUnitProperty;
import de.mibetix.pos.db.transactions.ReadVREcashTransaction;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPrintSalesInvResult;
import net.mibetix.pos.beans.JSSalesNotePritables;
import net.mibetix.pos.beans.VREcashTransaction;
import net.mibetix.pos.beans.VREcashTransactionNote;
import net.mibetix.pos.beans.VRSalesInv;

public class PrintSalesNote extends AbstractJsonSqlTransaction {

	/**
	 * In planet mode these four location values must arrive with the request. Otherwise executeSql
	 * overwrites them from the responder's company-no, department-no, businessunit-no and pos-cd
	 * properties, with the numbers defaulting to 0.
	 */
	private Integer			companyNo;
	private Integer			departmentNo;
	private Integer			businessunitNo;
	private String			posCd;
	/**
	 * Recomputed from the is-planet property at the start of every executeSql call.
	 */
	private Boolean			isPlanet;
	private Integer			noteType;
	private Integer			noteId;
	/**
	 * Passed to the invoice printer and, with null treated as false, to the voucher-card printer.
	 */
	private Boolean			online;
	/**
	 * When true, printing happens even if SALES_PRINT_OPTION holds a value other than
	 * IMMEDIATE_PRINT; null counts as false.
	 */
	private Boolean			printAlways;
	private String			sessionHash;

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	private final static long	serialVersionUID	= 1L;

	public Integer getNoteType() {
		return noteType;
	}

	public void setNoteType(Integer noteType) {
		this.noteType = noteType;
	}

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// The default false selects non-planet mode when the property is missing.
		isPlanet = response.getProperty("is-planet", false);
		JSPrintSalesInvResult result = new JSPrintSalesInvResult();
		// The invoice id is echoed on every path that answers with the result object.
		result.setSalesInvId(this.noteId);
		if (isPlanet) {
			// Each missing location value ends the request with its own error string instead of a
			// result object; since the checks run in this order, only the first missing value is
			// reported.
			if (this.companyNo == null) {
				response.respond("-noCompanyNo");
				return;
			}
			if (this.departmentNo == null) {
				response.respond("-noDepartmentNo");
				return;
			}
			if (this.businessunitNo == null) {
				response.respond("-noBusinessunitNo");
				return;
			}
			if (this.posCd == null) {
				response.respond("-noPosCd");
				return;
			}
		}
		else {
			this.companyNo = response.getIntProperty("company-no", 0);
			this.departmentNo = response.getIntProperty("department-no", 0);
			this.businessunitNo = response.getIntProperty("businessunit-no", 0);
			this.posCd = response.getProperty("pos-cd");
		}

		// Without a drawer in the session nothing can be printed, so the result is answered as not
		// okay before any property or invoice lookup.
		if (session.getDrawerNo() == null) {
			result.setOkay(false);
			response.respond(result);
			return;
		}

		GetBusinessUnitProperty getBuProperties = new GetBusinessUnitProperty();
		getBuProperties.setTenantNo(response.getIntProperty("tenant-no", 0));
		getBuProperties.setCompanyNo(companyNo);
		getBuProperties.setDepartmentNo(departmentNo);
		getBuProperties.setBusinessUnitNo(businessunitNo);
		getBuProperties.setCache(response.getCache());
		getBuProperties.setConnection(c);

		// Unlike the BON_VOUCHER_PRINT lookup, this call has no catch around it, so its exceptions
		// leave executeSql.
		String salesPrintValue = getBuProperties.getPropertyValue("SALES_PRINT_OPTION");
		boolean printDirectlyOnBon = getPrintDirectlyOnBonBuProperty(c, response.getCache(), response.getIntProperty("tenant-no", 0));

		// Printing runs when the option is unset, equals IMMEDIATE_PRINT, or printAlways is true;
		// for example, any other option text with printAlways null goes straight to the not-okay
		// result.
		if (salesPrintValue == null || ("IMMEDIATE_PRINT".equals(salesPrintValue)) || (printAlways != null && printAlways)) {
			// readSalesInv returns null when the read fails, and then the response is not okay.
			VRSalesInv vr = readSalesInv(response, this.noteId);
			if (vr == null) {
				result.setOkay(false);
				response.respond(result);
				return;
			}
			Vector<JSSalesNotePritables> printableVouchersAndVoucherCards = getPrintableVouchersAndVoucherCards(vr, printDirectlyOnBon);

			// reload the terminal notes (type 1) of the ecash transactions and attach them to the invoice
			for (String key : vr.getVrEcashTransactions().keySet()) {
				VREcashTransaction vrEcashTransaction = vr.getVrEcashTransactions().get(key);
				for (Integer noteId : vrEcashTransaction.getVrEcashTransactionNotes().keySet()) {
					VREcashTransactionNote vrEcashTransactionNote = vrEcashTransaction.getVrEcashTransactionNotes().get(noteId);
					// Only type 1 notes are reloaded here; type 2 notes are printed later by
					// printEcashTransactions.
					if (vrEcashTransactionNote.getEcashTransactionNote().getNoteType().intValue() == 1) {
						VREcashTransaction vre = readEcashTransaction(response, vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionId(),
						    vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionNoteId(),
						    vrEcashTransactionNote.getEcashTransactionNote().getEcashTerminalCd());
						// A failed reload leaves the invoice's note as it was and moves on.
						if (vre == null)
							continue;
						// The reloaded transaction is looked up by the same note key, and its note
						// is attached to the invoice only if it is still of type 1.
						VREcashTransactionNote vrnote = vre.getVrEcashTransactionNotes().get(noteId);
						if (vrnote != null && vrnote.getEcashTransactionNote().getNoteType().intValue() == 1) {
							vr.setECashTransactionNote(vrnote);
						}
					}
				}
			}

			// Steps run invoice, then vouchers, then terminal notes; a non-null message from one
			// step skips the rest and is returned in the result.
			result.setMessageCd(printSalesInv(vr, session.getDrawerNo(), response, c));
			if (result.getMessageCd() == null) {
				result.setMessageCd(printVouchersAndVoucherCards(response, c, session.getDrawerNo(), printableVouchersAndVoucherCards));
			}

			if (result.getMessageCd() == null) {
				result.setMessageCd(printEcashTransactions(response, c, vr, session.getDrawerNo()));
			}

			// okay ends up true exactly when every step returned no message.
			result.setOkay(false);
			if (result.getMessageCd() == null)
				result.setOkay(true);
		}
		else
			result.setOkay(false);

		response.respond(result);

	}

	/**
	 * Reads one electronic-cash transaction with the given note through the responder's agent. The
	 * key is the tenant, the responder's pos-cd property (not the posCd field), the transaction id
	 * and the terminal code. Returns null when nothing is found or the read throws a
	 * TransactException.
	 */
	private VREcashTransaction readEcashTransaction(IResponder response, Integer ecashTransactionId, Integer ecashTransactionNoteId, String ecashTerminalCd) {
		ReadVREcashTransaction tr = new ReadVREcashTransaction();
		EcashTransaction si = new EcashTransaction();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setEcashTransactionId(ecashTransactionId);
		si.setEcashTerminalCd(ecashTerminalCd);
		tr.setEcashTransactionNodeId(ecashTransactionNoteId);
		tr.setKey(si);
		tr.setRow(new EcashTransaction());
		try {
			Object r = response.executeAgent(tr);
			if (r == null)
				return null;
			else
				return (VREcashTransaction) r;
		}
		catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}


	/**
	 * Prints the entries in list order: type 2 as a voucher, and type 4 as a voucher card using
	 * location values from the responder's properties (default 1) and the planet URL and port
	 * (default 80). It stops at the first non-null message and returns it. A null or empty list
	 * yields null, and entries of any other type are passed over.
	 */
	private String printVouchersAndVoucherCards(IResponder response, Connection c, Integer drawerNo, Vector<JSSalesNotePritables> printableVouchers) {
		String message = null;

		if (printableVouchers != null) {
			for (JSSalesNotePritables jsSalesNotePrintable : printableVouchers) {

				if (jsSalesNotePrintable.getPrintType().intValue() == 2) {
					DrawerPrintVoucher drawerPrintVoucher = new DrawerPrintVoucher();
					drawerPrintVoucher.setSalesVoucherId(jsSalesNotePrintable.getVoucherId());
					message = drawerPrintVoucher.printVoucher(response, c, drawerNo, jsSalesNotePrintable.getVoucherId());
				}
				else if (jsSalesNotePrintable.getPrintType().intValue() == 4) {
					DrawerPrintVoucherCard drawerPrintVoucherCard = new DrawerPrintVoucherCard();
					drawerPrintVoucherCard.setSalesVoucherCardUid(jsSalesNotePrintable.getVoucherCardUid());
					message = drawerPrintVoucherCard.printVoucher(response, c, drawerNo, response.getIntProperty("tenant-no", 1),
					    response.getIntProperty("company-no", 1), response.getIntProperty("department-no", 1), response.getIntProperty("businessunit-no", 1),
					    jsSalesNotePrintable.getVoucherCardUid(), response.getProperty("planet_base_url"), response.getIntProperty("planet_port", 80),
					    Utils.coalesce(online, false));
				}
				if (message != null)
					break;
			}
		}
		return message;
	}

	/**
	 * Prints the type 2 notes of each electronic-cash transaction through one
	 * PrintEcashTransactionNote per transaction, using the location fields and the transaction's
	 * terminal code. The message is checked once per transaction, after all its notes, and the
	 * first non-null one ends the loop.
	 */
	private String printEcashTransactions(IResponder response, Connection c, VRSalesInv vr, Integer drawerNo) {

		String message = null;
		for (String transactionKey : vr.getVrEcashTransactions().keySet()) {

			PrintEcashTransactionNote drawerPrintVoucher = new PrintEcashTransactionNote();
			VREcashTransaction vrEcashTransaction = vr.getVrEcashTransactions().get(transactionKey);
			for (Integer noteId : vrEcashTransaction.getVrEcashTransactionNotes().keySet()) {
				VREcashTransactionNote vrnote = vrEcashTransaction.getVrEcashTransactionNotes().get(noteId);
				if (vrnote.getEcashTransactionNote().getNoteType().intValue() == 2) {
					drawerPrintVoucher.setEcashTransactionId(vrEcashTransaction.getEcashTransaction().getEcashTransactionId());
					drawerPrintVoucher.setEcashTerminalCd(vrEcashTransaction.getEcashTransaction().getEcashTerminalCd());
					message = drawerPrintVoucher.printNote(response, c, this.companyNo, this.departmentNo, this.businessunitNo, drawerNo, vrEcashTransaction
					    .getEcashTransaction().getEcashTerminalCd());
				}
			}

			if (message != null)
				break;
		}
		return message;
	}

	/**
	 * Its return value is the message that executeSql treats as failure when non-null.
	 */
	private String printSalesInv(VRSalesInv vr, Integer drawerNo, IResponder response, Connection c) {
		DrawerPrintNote drawerPrintNote = new DrawerPrintNote();
		drawerPrintNote.setOnline(online);
		return drawerPrintNote.printNote(response, c, vr, drawerNo);
	}

	/**
	 * Keeps only outgoing payments that are not canceled and do not themselves cancel another
	 * payment. Voucher, generated voucher, credit note and sales credit voucher payments become
	 * print type 2 with voucher id, reference and value. Voucher card payments become type 4 with
	 * card uid, reference and value.
	 */
	private Vector<JSSalesNotePritables> getPrintableVouchersAndVoucherCards(VRSalesInv vr, boolean printDirectlyOnBon) {
		Vector<JSSalesNotePritables> printables = new Vector<>();

		// First pass records the payments that cancelling payments point at, keyed
		// drawer;session;payment id. For example, cancel-for values 3, 17 and 5 give the key
		// 3;17;5, and the payment with drawer 3, session 17 and id 5 is then skipped in the second
		// pass.
		Hashtable<String, Integer> canceledPosPayments = new Hashtable<>();
		for (String key : vr.getPosPayments().keySet()) {
			PosPayment dsip = vr.getPosPayments().get(key);
			if (dsip.getCancelForPosPaymentId() != null) {
				String cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";" + dsip.getCancelForPosPaymentId();
				canceledPosPayments.put(cancelKey, new Integer(1));
			}
		}
		for (String pKey : vr.getPosPayments().keySet()) {
			PosPayment posPayment = vr.getPosPayments().get(pKey);
			String cancelKey = posPayment.getDrawerNo() + ";" + posPayment.getPosSessionId() + ";" + posPayment.getPosPaymentId();
			// The cancelling payment itself is excluded as well, because its cancel-for id is not
			// null.
			if ((!canceledPosPayments.containsKey(cancelKey)) && posPayment.getCancelForPosPaymentId() == null && posPayment.getPaymentDirection() == PosPayment.OUT
			    && (posPayment.getPaymentType() == PosPayment.VOUCHER || posPayment.getPaymentType() == PosPayment.GENERATEDVOUCHER || posPayment.getPaymentType() == PosPayment.CREDITNOTE || posPayment.getPaymentType() == PosPayment.SALESCREDITVOUCHER)) {
				if (!printDirectlyOnBon || (posPayment.getPaymentType() == PosPayment.VOUCHER || posPayment.getPaymentType() == PosPayment.GENERATEDVOUCHER || posPayment.getPaymentType() == PosPayment.CREDITNOTE || posPayment.getPaymentType() == PosPayment.SALESCREDITVOUCHER)) {
					JSSalesNotePritables printable = new JSSalesNotePritables();
					printable.setPrintType(2);
					printable.setVoucherId(posPayment.getSalesVoucherId());
					printable.setVoucherCd(posPayment.getPaymentRef());
					printable.setVoucherValue(posPayment.getPayment());
					printable.doubleValuesToString();
					printables.add(printable);
				}
			}

			if ((!canceledPosPayments.containsKey(cancelKey)) && posPayment.getCancelForPosPaymentId() == null && posPayment.getPaymentDirection() == PosPayment.OUT && posPayment.getPaymentType() == PosPayment.VOUCHERCARD) {
				if (!printDirectlyOnBon || posPayment.getPaymentType() == PosPayment.VOUCHERCARD) {
					JSSalesNotePritables printable = new JSSalesNotePritables();
					printable.setPrintType(4);
					printable.setVoucherCardUid(posPayment.getSalesVoucherCardUid());
					printable.setVoucherCardCd(posPayment.getPaymentRef());
					printable.setVoucherValue(posPayment.getPayment());
					printable.doubleValuesToString();
					printables.add(printable);
				}
			}
		}

		return printables;
	}

	/**
	 * Returns true only when BON_VOUCHER_PRINT equals ON_BON for the current location; an empty or
	 * missing value, or a TransactException, gives false. It reads the location fields, so it must
	 * run after executeSql has resolved them.
	 */
	private boolean getPrintDirectlyOnBonBuProperty(Connection c, Cache cache, Integer tenantNo) {
		boolean printDirectlyOnBon = false;
		try {
			GetBusinessUnitProperty getBuProperties = new GetBusinessUnitProperty();
			getBuProperties.setTenantNo(tenantNo);
			getBuProperties.setCompanyNo(companyNo);
			getBuProperties.setDepartmentNo(departmentNo);
			getBuProperties.setBusinessUnitNo(businessunitNo);
			getBuProperties.setCache(cache);
			getBuProperties.setConnection(c);
			String bonVoucherPrintValue = getBuProperties.getPropertyValue("BON_VOUCHER_PRINT");
			if (!Utils.isEmptyOrNull(bonVoucherPrintValue)) {
				if ("ON_BON".equals(bonVoucherPrintValue))
					printDirectlyOnBon = true;
			}
		}
		catch (TransactException e) {
			e.printStackTrace();
		}
		return printDirectlyOnBon;
	}

	/**
	 * Reads the invoice with its electronic-cash transactions, keyed by tenant and the resolved
	 * location fields. Returns null when the agent finds nothing or throws a TransactException.
	 */
	private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
		ReadVRSalesInv tr = new ReadVRSalesInv();
		SalesInv si = new SalesInv();
		tr.setWithEcashTransactions(true);
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(this.posCd);
		si.setCompanyNo(this.companyNo);
		si.setBusinessunitNo(this.businessunitNo);
		si.setDepartmentNo(this.departmentNo);
		si.setSalesInvId(salesInvId);
		tr.setKey(si);
		tr.setRow(new SalesInv());
		try {
			Object r = response.executeAgent(tr);
			if (r == null)
				return null;
			else
				return (VRSalesInv) r;
		}
		catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	public Integer getNoteId() {
		return noteId;
	}

	public void setNoteId(Integer noteId) {
		this.noteId = noteId;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

}
