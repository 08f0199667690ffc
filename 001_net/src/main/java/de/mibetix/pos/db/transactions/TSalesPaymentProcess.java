/*
 * Runs one step of paying a sales note at a point-of-sale drawer. The level field picks the step:
 * removing a payment, reading loyalty points, checking or storing a new payment, settling tips, or
 * closing the note. executeSQL first requires tenant, POS code and drawer, looks for an open POS
 * session and ensures today's day closure. It then branches on noteType between draft notes
 * (DSalesInv, type 0) and booked sales invoices (SalesInv, positive types), and both lead into a
 * shared level-3 close step that moves invoice payments into POS payments. Every outcome goes back
 * in a BSalesPaymentResult whose okayable flag and message code tell the client to proceed,
 * confirm or show an overlay. A TSE signing request recorded during the call is later used by
 * handleTrustTseSigning.
 */
package de.mibetix.pos.db.transactions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SalesCredit;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.BCustomerSalesCredits;
import de.mibetix.pos.db.beans.BSalesPaymentResult;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.beans.SalesPaymentCalculationResult;
import de.mibetix.pos.db.beans.TseSigningRequest;
import de.mibetix.pos.worker.VoucherWorker;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.xml.transform.TransformerException;

import net.taldatec.rest.client.JsonDate;
import net.taldatec.rest.client.RestClient;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ICrsConsumer;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.pos.transactions.DrawerOpen;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesPaymentProcessTip;
import net.ixvavel.pos.transactions.salestips.impl.TipWorker;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.EcashTransactionResult;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRSalesInv;
import net.mibetix.pos.beans.VRSalesVoucher;

import org.xml.sax.SAXException;

/**
 * All inputs arrive through setters before executeSQL runs. The result object stays in returnValue
 * and any pending TSE request stays in tseSigningRequest until the next call or until
 * clearTrustTseSigningRequests. The trust and CRS providers come in through the ITrustConsumer and
 * ICrsConsumer setters and are handed on to DNoteWorker, TCancelPosPayment and checkPayment.
 */
public class TSalesPaymentProcess extends Transaction implements ITrustConsumer, ICrsConsumer {

	private Integer tenantNo;
	private String posCd;
	private Integer drawerNo;
	private Session jsSession;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer noteId;
	private Integer usedCreditPoints;
	/**
	 * A value of 0 selects the draft-note branch, which works on dSalesInvPayment. Any positive
	 * value selects the booked-invoice branch, which works on salesInvPayment or posPayment. A
	 * negative value runs neither branch, so the result comes back not okayable. The field is
	 * unboxed without a null check, so it must be set before executeSQL.
	 */
	private Integer noteType;
	private Boolean confirmed;
	/**
	 * Step selector read throughout executeSQL. -1 removes the given payment; 0 reads the note and
	 * may book a loyalty-point event; 1 checks a payment without writing it; 2 checks and stores
	 * it; 3 closes the note; 4 proposes or applies tips. The field is unboxed before anything
	 * else, so a null value fails at once.
	 */
	private Integer level;
	private JSNotePayment jsNotePayment;
	/**
	 * The payment beans are changed in place during checking: amounts are capped, and change, tip,
	 * voucher and card data are filled in. The same object is returned to the client through the
	 * result, so it shows the corrected values.
	 */
	private DSalesInvPayment dSalesInvPayment;
	private SalesInvPayment salesInvPayment;
	private PosPayment posPayment;
	private Vector<JSNotePayment> jsNotePayments;
	private String employeeNm;
	private Integer employeeNo;
	private String cancelReason;
	private Integer openValuePaymentType;
	private String currencyCd;

	/**
	 * Optional value date for booked-invoice payments. When null, today is used for the
	 * drawer-cash and drawer-open checks. When set, it must lie between the invoice timestamp and
	 * now (see checkPaymentValueDate), and it is also passed as the date of every stored invoice
	 * payment.
	 */
	private Date paymentValueDateTs;
	/**
	 * Voucher as read by the caller. If it is flagged as used, a voucher payment is refused. If
	 * getValidVoucher finds no internal voucher, its embedded SalesVoucher supplies the amount and
	 * an internal origin string instead of a voucher id.
	 */
	private VRSalesVoucher vrSalesVoucher;
	private String ecashTerminalCd;

	/**
	 * Barcode used only for CASHDISCOUNT payments. When it is non-empty, the discount amount,
	 * reporting code and name come from the matching FastInput row, and an unknown barcode refuses
	 * the payment.
	 */
	private String fastInputExternalCd;
	private Integer ecashTransactionIdToDelete;
	/**
	 * Business-unit switches. voucherOverpayProperty "1" lets vouchers exceed the open amount, and
	 * disableEcPaymentOverpay "1" refuses card overpayment. For each disableTipFor… property, a
	 * missing property leaves tips on, while any present value other than "0" (a null value
	 * included) turns tips off for that payment kind; see hasBuPropertyValue.
	 */
	private BusinessunitProperty voucherOverpayProperty;
	private BusinessunitProperty disableEcPaymentOverpay;
	private BusinessunitProperty disableTipForEcCcProperty;
	private BusinessunitProperty disableTipForCashProperty;
	private BusinessunitProperty disableTipForVoucherProperty;
	private BusinessunitProperty pointCalculationRuleProperty;
	/**
	 * When true, the excess of cash, card and voucher payments on invoices of type 1 (null counts
	 * as 1) becomes a tip instead of change. The tip proposal and tip application at levels 3 and
	 * 4 also depend on it.
	 */
	private boolean enableTipModule;
	/**
	 * Null counts as offline. Voucher cards can only be read online, card-UID point balances are
	 * fetched remotely only online, and cancelling a voucher-card POS payment offline is refused
	 * with noActionNotOnline.
	 */
	private Boolean onlineFlag;
	
	/**
	 * Only read for drafts at level 3. When true, closing is refused with notCompletelyPayed
	 * unless the open value is exactly zero and no change is due.
	 */
	private Boolean closeOnCompletelyPayed;

	public BusinessunitProperty getDisableEcPaymentOverpay() {
		return disableEcPaymentOverpay;
	}

	public void setDisableEcPaymentOverpay(BusinessunitProperty disableEcPaymentOverpay) {
		this.disableEcPaymentOverpay = disableEcPaymentOverpay;
	}

	/**
	 * Set to the result object early in executeSQL; later steps only change that object.
	 * executeCache therefore returns the same result the SQL pass produced.
	 */
	private Serializable returnValue = null;

	/**
	 * Connection data for the REST pay service; sendPayTransaction posts each card payment's
	 * PayTransaction to payServicePayPath with these credentials.
	 */
	private String payServiceProtocol;
	private String payServiceHost;
	private int payServicePort;
	private String payServiceUser;
	private String payServicePassword;
	private String payServicePayPath;
	private ICrsProvider crsProvider;
	private static final long serialVersionUID = 1L;

	private ITrustProvider trustProvider;

	/**
	 * Address of the remote service used through PosWebClient for card point balances and voucher
	 * cards. If either url or port is null, point lookups fall back to 0 and voucher-card lookups
	 * throw with PlanetParametersAreNotSet.
	 */
	private String planetBaseUrl;
	private Integer planetBasePortNo;
	/**
	 * Tip data the client sends back after the tip overlay. Null means the overlay has not been
	 * answered yet, so the levels that check it propose a tip instead of applying one. It is also
	 * passed to moveSalesInvPaymentsToPosPayments on close.
	 */
	private JsSalesPaymentProcessTip jsSalesPaymentProcessTip;
	/**
	 * checkPayment needs a non-null URL, a client id other than null or 0, and a saloon number of
	 * at least 1 to query online payments. The same values are passed to payment cancellation and
	 * to the close step.
	 */
	private String crsUrl;
	private Integer crsClientId;
	private Integer crsSaloonNo;
	/**
	 * Set to Invoice when a draft becomes an invoice, taken from a POS payment cancellation, or
	 * set to Payment when a booked invoice is closed. The cancel and close paths only fill it when
	 * it is still null, so an Invoice request made by the same call is kept.
	 */
	private TseSigningRequest tseSigningRequest;
	
	
	
	public TseSigningRequest getTseSigningRequest() {
		return this.tseSigningRequest;
	}

	/**
	 * Switches off the notify flag of the Transaction base class for this transaction.
	 */
	public TSalesPaymentProcess() {
		super.setNotify(false);
	}

	/**
	 * Checks the required context, then runs the step chosen by level for the note noteId and
	 * returns a BSalesPaymentResult. A missing tenant, POS code or drawer, or a level-1 call
	 * without the payment bean for drafts (type 0) or invoices (type 1), throws before any work.
	 * Without an open POS session the result carries noPosSession. Without noteId it comes back
	 * not okayable and otherwise empty. Most payment problems do not throw: they set okayable
	 * false and a message code, and a later failing check replaces an earlier code.
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		
		
		if (this.tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (this.posCd == null) {
			throw new TransactException(14, "no posCd given");
		}
		if (this.drawerNo == null) {
			throw new TransactException(14, "no drawerNo given");
		}
		// Level 1 only checks a payment, so the bean matching the note type has to be supplied;
		// the two checks cover note types 0 and 1.
		if (this.level.intValue() == 1) {
			if (this.noteType.intValue() == 0 && this.dSalesInvPayment == null) {
				throw new TransactException(14, "level is 1 but no payment");
			}
			if (this.noteType.intValue() == 1 && this.salesInvPayment == null) {
				throw new TransactException(14, "level is 1 but no payment");
			}
		}
		

		// The session check runs on the same connection and cache. A session that already has an
		// end timestamp is treated like no session, so payments are only handled while a session
		// is running on this drawer.
		TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
		tCheck.setPosCd(this.posCd);
		tCheck.setTenantNo(this.tenantNo);
		tCheck.setDrawerNo(this.drawerNo);
		PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);

		if (existingPosSession != null && existingPosSession.getSessionEndTs() != null) {
			existingPosSession = null;
		}

		// add day closure if needed
		addTodaysDayClosureIfRequired(connection, cache, this.tenantNo, this.posCd);

		// The result starts not okayable and is published as returnValue at once. The branches
		// below switch okayable on when the note is found and off again for each failed check.
		BSalesPaymentResult result = new BSalesPaymentResult();
		result.setLevel(this.level);
		result.setOkayable(false);
		this.returnValue = result;

		if (existingPosSession != null) {
			if (this.noteId != null) {
				Integer salesInvId = null;

				SalesPaymentCalculation calcSalesInv = new SalesPaymentCalculation();
				SalesPaymentCalculationResult calcSalesResult = new SalesPaymentCalculationResult();
				// open is the still-unpaid amount of the note. It is recomputed from freshly read
				// notes, drives every overpayment rule, and is read again by the level-3 close
				// step at the end.
				double open = 0, toPay = 0;

				// The draft result is made okayable before the note is read, so every later check
				// can only switch it off.
				if (this.noteType.intValue() == 0) { // DNote
					result.setOkayable(true);
					VRDSalesInv vr = null;
					// Level -1 removes the draft payment first and only then rereads the note, so
					// the returned payment figures already exclude it.
					if (this.level.intValue() == -1 && this.dSalesInvPayment != null) {
						TDeleteDSalesInvPayment td = new TDeleteDSalesInvPayment();
						td.setTenantNo(this.tenantNo);
						td.setPosCd(this.posCd);
						td.setCompanyNo(this.companyNo);
						td.setDepartmentNo(this.departmentNo);
						td.setBusinessunitNo(this.businessunitNo);
						td.setSalesInvId(this.noteId);
						td.setdSalesInvPayment(this.dSalesInvPayment);
						td.executeSQL(connection, cache);
						if(this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.EC || this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.CREDITCARD) { // cancel of payment with ecash or ccEcash
							// update removed payment to be not cancaled for other payments, 
							// so that the ecashtransactions can be reused in processing other payments
							DNoteWorker noteWorker = new DNoteWorker();
							noteWorker.setTenantNo(tenantNo);
							noteWorker.setPosCd(posCd);
							noteWorker.setCompanyNo(companyNo);
							noteWorker.setDepartmentNo(departmentNo);
							// A failure while unlinking the ecash transactions is wrapped in
							// TransactException and aborts the whole call, instead of leaving a
							// removed payment whose card transactions stay linked.
							try {
								noteWorker.removeDSalesInvPaymnetIdOnEcashTransactions(connection, this.dSalesInvPayment.getSalesInvId());
							} catch (Exception e) {
								throw new TransactException(8, e);
							}
						}
					}
					// A missing draft does not produce a message code: the result is marked not
					// okayable, and then the call aborts with TransactException.
					vr = readDSalesInv(connection, cache, this.noteId);
		
					if (vr == null) {
						result.setOkayable(new Boolean(false));
					}

					if (vr == null) {
						throw new TransactException(11, "no sales invoice");
					}

					SalesCredit sc = null;
					Integer soldSalesCreditPoints = new Integer(0);
					BCustomerSalesCredits csc = null;

					// For drafts on a point card, the customer's balance is combined with the
					// points this sale earns. vr.calculatePoints(sc) gives the earned points; they
					// are added for invoice type 1 (null counts as 1) and subtracted otherwise.
					// Example: balance 200 and a sale worth 30 points gives 230 for type 1 and 170
					// for any other type.
					if (Utils.coalesce(vr.getDSalesInv().getCustomerContractNo(), new Integer(1)).intValue() == 4) { // Karte
						result.setHasPointCard(new Boolean(true));
						sc = this.getSalesCredit(connection, cache, this.tenantNo, this.companyNo, this.departmentNo,
								vr.getDSalesInv().getMarketNo(), vr.getDSalesInv().getCcConditionSalesCreditCd());
						if (sc != null) {
							Integer points = null;
							points = getCustomerSalesCreditPoints(connection, cache, this.tenantNo, this.posCd, vr
									.getDSalesInv().getCcConditionCardNo(), vr.getDSalesInv().getCcConditionCardNm(), vr
									.getDSalesInv().getCcConditionValidFrom(), vr.getDSalesInv()
									.getCustomerContractNo(), vr.getDSalesInv().getCustomerNo(), vr.getDSalesInv()
									.getCcConditionSalesCreditCd(), vr.getDSalesInv().getCcConditionCd(),
									vr.getDSalesInv().getCcCardUid(), Utils.coalesce(this.onlineFlag, new Boolean(
											false)));

							// Earned points are also kept in soldSalesCreditPoints, because
							// copyDSalesInvToSalesInv receives them when the draft is closed at
							// level 3.
							soldSalesCreditPoints = vr.calculatePoints(sc);
							if (points == null) {
								points = new Integer(0);
							}

							if (Utils.coalesce(vr.getDSalesInv().getSalesInvType(), new Integer(1)).intValue() == 1) {
								points = new Integer(points.intValue() + soldSalesCreditPoints.intValue());
							} else {
								points = new Integer(points.intValue() - soldSalesCreditPoints.intValue());
							}

							csc = new BCustomerSalesCredits();
							csc.setCurrentPoints(Utils.coalesce(points, new Integer(0)));
							csc.setCreditPerPoint(Utils.coalesce(sc.getCreditPerPoint(), new Double(0)));
							csc.setPointsPerRevenue(Utils.coalesce(sc.getPointsPerRevenue(), new Double(0)));

							// A loyalty event is only considered at levels 0 and 4, only when the
							// credit defines minCreditPoints, and not when the note already has a
							// generated point event.
							if (sc.getMinCreditPoints() != null
									&& (this.level.intValue() == 4 || this.level.intValue() == 0)
									&& !vr.hasGeneratedPointEvent()) {

								// maxPossiblePoints starts at minCreditPoints. When each point is
								// worth a positive amount, it is replaced by the number of whole
								// points the open amount can absorb. Example: open 12.50 at 0.10
								// per point gives floor(125) = 125.
								int maxPossiblePoints = sc.getMinCreditPoints().intValue();
								if (csc.getCreditPerPoint() != null && csc.getCreditPerPoint().doubleValue() > 0) {
									calcSalesResult = calcSalesInv.calculateDSalesInvPayments(vr);
									open = Utils.coalesce(calcSalesResult.getOpenValue(), new Double(0d)).doubleValue();
									maxPossiblePoints = new Double(Math.floor(DoubleUtils.divide(open, csc
											.getCreditPerPoint().doubleValue(), 100l))).intValue();
								}

								// calculate sales credit points
								DNoteWorker noteWorker = new DNoteWorker();
								noteWorker.setTenantNo(this.tenantNo);
								noteWorker.setPosCd(this.posCd);
								noteWorker.setCompanyNo(this.companyNo);
								noteWorker.setDepartmentNo(this.departmentNo);
								// handleMinCreditPointEvent adds an outgoing points or
								// credit-voucher payment only when the balance exceeds
								// minCreditPoints. Passing note type 0 makes it write a draft
								// payment. The note is reread afterwards so the new row counts in
								// the open value computed next.
								this
										.handleMinCreditPointEvent(connection, cache, noteWorker, sc, points,
												maxPossiblePoints, csc.getCreditValue(maxPossiblePoints), 0, vr
														.getDSalesInv().getSalesInvId(), this.currencyCd, csc
														.getCreditValue(sc.getMinCreditPoints().intValue()), vr
														.getDSalesInv().getCcConditionCardNo(), vr.getDSalesInv()
														.getCcConditionValidFrom(), vr.getDSalesInv()
														.getCcConditionValidTo(), vr.getDSalesInv().getCcCardUid(), vr
														.getDSalesInv().getCcConditionCd());

								vr = readDSalesInv(connection, cache, this.noteId);
							}
							// The result reports the balance including this sale's earned points,
							// together with its monetary value from getCreditValue.
							csc.setCurrentPoints(Utils.coalesce(points, new Integer(0)));
							result.setSalesCreditPoints(points);
							result.setSalesCreditPointValue(csc.getCreditValue(points));
						} else {
							result.setSalesCreditPoints(new Integer(0));
							result.setSalesCreditPointValue(new Double(0));
						}
					}

					// Open value and total are recomputed from the current note, after any
					// deletion or point event; all later overpayment checks compare against this
					// open value.
					calcSalesResult = calcSalesInv.calculateDSalesInvPayments(vr);
					open = Utils.coalesce(calcSalesResult.getOpenValue(), new Double(0d)).doubleValue();
					toPay = calcSalesInv.totalToPay(vr);

					// Levels 1 and 2 share the same checking; only level 2 writes the payment
					// further down. The payment always takes the transaction's currency.
					if (this.level.intValue() == 1 || this.level.intValue() == 2) {
						this.dSalesInvPayment.setCurrencyCd(currencyCd);
						Double change = new Double(0d);

						// Incoming voucher payments need a non-blank reference. The amount comes
						// from the internal voucher found by getValidVoucher or, failing that,
						// from vrSalesVoucher. Vouchers whose type is 2 are booked as
						// SALESCREDITVOUCHER, all others as VOUCHER.
						if(dSalesInvPayment.getPaymentDirection()==DSalesInvPayment.IN && (dSalesInvPayment.getPaymentType()==DSalesInvPayment.VOUCHER || dSalesInvPayment.getPaymentType()==DSalesInvPayment.SALESCREDITVOUCHER)) {

							if(dSalesInvPayment.getPaymentRef() == null || dSalesInvPayment.getPaymentRef().trim().isEmpty()) {
								result.setMessageCd("noVoucherGiven");
								result.setOkayable(false);
							}
							
							if(result.getOkayable()) {
								// getValidVoucher may already set a message and switch okayable
								// off. A used vrSalesVoucher overrides its answer. When it only
								// reports unknownVoucherCd, the vrSalesVoucher fallback below
								// clears that message.
								SalesVoucher salesVoucher = getValidVoucher(connection, cache, result,dSalesInvPayment.getPaymentRef());
								
								if(vrSalesVoucher != null && Utils.coalesce(vrSalesVoucher.getIsUsed(), new Boolean(false))){
									result.setMessageCd("voucherUsed");
									result.setOkayable(false);
								} else if (salesVoucher != null) {
									dSalesInvPayment.setPayment(salesVoucher.getVoucherValue());
							        dSalesInvPayment.setPaymentType(DSalesInvPayment.VOUCHER);
									if(!Utils.isEmptyOrNull(salesVoucher.getVoucherType()) && salesVoucher.getVoucherType() == 2){
										dSalesInvPayment.setPaymentType(DSalesInvPayment.SALESCREDITVOUCHER);           										
									}
									dSalesInvPayment.setSalesVoucherId(salesVoucher.getSalesVoucherId());
									dSalesInvPayment.setSalesVoucherPosCd(salesVoucher.getPosCd());
								} else if (vrSalesVoucher != null && vrSalesVoucher.getSalesVoucher() != null) {
									result.setMessageCd(null);
									dSalesInvPayment.setPayment(vrSalesVoucher.getSalesVoucher().getVoucherValue());
							        dSalesInvPayment.setPaymentType(DSalesInvPayment.VOUCHER);
									if(!Utils.isEmptyOrNull(vrSalesVoucher.getSalesVoucher().getVoucherType()) && vrSalesVoucher.getSalesVoucher().getVoucherType() == 2){
										dSalesInvPayment.setPaymentType(DSalesInvPayment.SALESCREDITVOUCHER);           										
									}
									dSalesInvPayment.setInternalVoucherOrigin(getInternalVoucherOrigin(vrSalesVoucher.getSalesVoucher()));
								}
							}
						}	
						

						else if(dSalesInvPayment.getPaymentDirection()==DSalesInvPayment.IN && (dSalesInvPayment.getPaymentType()==DSalesInvPayment.VOUCHERCARD)) {
							try {
								JSVRVoucherCard vrVoucherCard = getVrVoucherCard(connection, cache, this.tenantNo,
										dSalesInvPayment.getPaymentRef(), Utils.coalesce(this.onlineFlag,
												new Boolean(false)));
	
								if (vrVoucherCard != null) {
	
									if ((vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard
											.getSalesVoucherCardsExt().getCurrentState() != null)
											&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState().intValue() != SalesVoucherCardsExt.INACTIVE) {
										if ((vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard
												.getSalesVoucherCardsExt().getCurrentState() != null)
												&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState().intValue() != SalesVoucherCardsExt.NOT_PAYED) {
											if ((vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard
													.getSalesVoucherCardsExt().getCurrentState() != null)
													&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState()
															.intValue() != SalesVoucherCardsExt.CANCELED) {
												if (!Utils.coalesce(vrVoucherCard.getVoucherCardIsPayed(), new Boolean(
														false))) {
													result.setMessageCd("VoucherCardNotPayed");
													result.setOkayable(false);
												} else if (calcSalesInv.existsDSalesInvPaymentForVoucherCardsCd(vr,
														vrVoucherCard.getSalesVoucherCard().getSalesVoucherCardCd())) {
													result.setMessageCd("paymentWithVoucherCardCdExists");
													result.setOkayable(false);
												} else if (existsSalesInvOrDraftPaymentsINForVoucherCd(connection,
														cache, vrVoucherCard.getSalesVoucherCard()
																.getSalesVoucherCardCd())) {
													result.setMessageCd("paymentWithVoucherCardCdExistInOtherInvs");
													result.setOkayable(false);
												} else {
	
													dSalesInvPayment.setSalesVoucherCardUid(vrVoucherCard
															.getSalesVoucherCard().getSalesVoucherCardUid());
													result.setCurrentSalesVoucherCardValue(vrVoucherCard
															.getCurrentValue());
	
													// not more than initial value
													double currentVoucherCardValue = Utils.coalesce(
															vrVoucherCard.getCurrentValue(), new Double(0))
															.doubleValue();
													// Example of the cap: card value 30.00 and requested
													// 45.00 gives a payment of 30.00 and a new card
													// value of 0.00. A card worth 0 leaves a zero
													// payment, which noPaymentValue then refuses.
													if (currentVoucherCardValue < Utils.coalesce(
															dSalesInvPayment.getPayment(), new Double(0))
															.doubleValue()) {
														dSalesInvPayment.setPayment(new Double(currentVoucherCardValue));
													}
													
													result.setNewCurrentSalesVoucherCardValue(DoubleUtils.substract(vrVoucherCard.getCurrentValue(), dSalesInvPayment.getPayment(), 100));
													if (!(dSalesInvPayment.getPayment() > 0)) {
														result.setMessageCd("noPaymentValue");
														result.setOkayable(false);
													}
	
												}
											} else {
												result.setMessageCd("VoucherCardCanceled");
												result.setOkayable(false);
											}
										} else {
											result.setMessageCd("VoucherCardNotPayed");
											result.setOkayable(false);
										}
									} else {
										result.setMessageCd("VoucherCardNotValid");
										result.setOkayable(false);
									}
								} else {
									result.setMessageCd("VoucherCardNotFound");
									result.setOkayable(false);
								}
	
							} catch (TransactException ex) {
								// Lookup errors, including getVrVoucherCard's offline and
								// missing-parameter cases, become the result's message code
								// instead of aborting the transaction.
								result.setMessageCd(ex.getMessage());
								result.setOkayable(false);
							}
						}
						 
						else if (dSalesInvPayment.getPaymentType() == DSalesInvPayment.SALESCREDITPOINTS) { // SalesCredits
							if (sc != null && csc != null) {
 								if (dSalesInvPayment.getSalesCreditPoints() == null) {
									dSalesInvPayment.setSalesCreditPoints(new Integer(0));
								}
	
								if (csc != null) {
									// check wrong usages
									Integer usedCreditPoints = Utils.coalesce(dSalesInvPayment.getSalesCreditPoints(),
											new Integer(0));
	
									result.setSalesCreditPoints(Utils.coalesce(csc.getCurrentPoints(), new Integer(0)));
									result.setSalesCreditPointValue(csc.getCreditValue(csc.getCurrentPoints()));
	
									// maxPossiblePoints defaults to the whole balance. It is
									// replaced by floor(open / value per point) only when
									// something is open and a point has a positive value.
									int maxPossiblePoints = result.getSalesCreditPoints();
									if(open > 0 && csc.getCreditPerPoint() > 0 ) {
										if (csc.getCreditPerPoint() != null && csc.getCreditPerPoint().doubleValue() > 0) {
											maxPossiblePoints = new Double(Math.floor(DoubleUtils.divide(open, csc
													.getCreditPerPoint().doubleValue(), 100l))).intValue();
										}
									}
	
									// Requested points are clipped first to the balance and then
									// to what the open amount allows. Each clip sets +maxPoints so
									// the client shows the corrected count. Example: balance 200,
									// open 12.50 at 0.10 per point, request 150 gives 125 points
									// and a payment of 12.50.
									if (result.getSalesCreditPoints() < usedCreditPoints.intValue() && usedCreditPoints.intValue() > 0) {
										usedCreditPoints = result.getSalesCreditPoints();
										result.setMessageCd("+maxPoints");
										result.setOkayable(false);
									}
	
									if (maxPossiblePoints < usedCreditPoints.intValue() && usedCreditPoints.intValue() > 0) {
										usedCreditPoints = new Integer(maxPossiblePoints);
										result.setMessageCd("+maxPoints");
										result.setOkayable(false);
									}
	
									// The payment is stamped with the card, credit code, validity
									// and condition of the note, and its amount is the credit
									// value of the points actually used.
									this.dSalesInvPayment.setCreditPerPoint(csc.getCreditPerPoint());
									this.dSalesInvPayment.setPointsPerRevenue(csc.getPointsPerRevenue());
									this.dSalesInvPayment.setSalesCreditCardNm(vr.getDSalesInv()
											.getCcConditionCardNm());
									this.dSalesInvPayment.setSalesCreditCardNo(vr.getDSalesInv()
											.getCcConditionCardNo());
									this.dSalesInvPayment.setSalesCreditCd(vr.getDSalesInv()
											.getCcConditionSalesCreditCd());
									this.dSalesInvPayment.setSalesCreditValidFrom(vr.getDSalesInv()
											.getCcConditionValidFrom());
									this.dSalesInvPayment.setSalesCreditValidTo(vr.getDSalesInv()
											.getCcConditionValidTo());
									this.dSalesInvPayment.setCardUid(vr.getDSalesInv().getCcCardUid());
									this.dSalesInvPayment.setSalesCreditPoints(usedCreditPoints);
									this.dSalesInvPayment.setPayment(csc.getCreditValue(usedCreditPoints));
									this.dSalesInvPayment.setConditionCd(vr.getDSalesInv().getCcConditionCd());
								}
							} 
						} else if(dSalesInvPayment.getPaymentType() == DSalesInvPayment.CASHDISCOUNT && !Utils.isEmptyOrNull(fastInputExternalCd)) {
							FastInput fastInput = getFastInputByBarcode(connection, cache, fastInputExternalCd);
							if(fastInput == null) {
								result.setMessageCd("fastInputBarcodeNotAvailable");
								result.setOkayable(false);
							} else {
								dSalesInvPayment.setPayment(fastInput.getFastInputPrice());
								dSalesInvPayment.setReportingCd(fastInput.getFastInputCd());
								dSalesInvPayment.setReportingNm(fastInput.getFastInputNm());
								
							}
						} else if (dSalesInvPayment.getPaymentType()==DSalesInvPayment.ONLINEPAYMENT) { // Internet-Payment
							
							// The reference must not already be on a payment. A match keyed dsi_
							// plus this draft's id means it is on this draft; any other key means
							// another note.
							HashSet<String> existingOnlinePayments = this.checkForUsedOnlinePayment(connection, cache, 
																									dSalesInvPayment.getPaymentRef());
							if(existingOnlinePayments != null && existingOnlinePayments.size() > 0) {
								if(existingOnlinePayments.contains("dsi_"+ vr.getDSalesInv().getSalesInvId())) {
									result.setMessageCd("onlinePaymentExistsOnNote");
									result.setOkayable(false);
								} else {
									result.setMessageCd("onlinePaymentExistsOnOtherNote");
									result.setOkayable(false);
								}
							}
							
							if(result.getOkayable()) {
								XMLElement paymentCheckResult = null;
								// checkPayment returns null when the CRS settings or the session
								// are incomplete. A null result is treated like a result without
								// children.
								paymentCheckResult = checkPayment(dSalesInvPayment.getPaymentRef());
								XMLElement child = paymentCheckResult == null || paymentCheckResult.getChildren().size() == 0 ? null
										: paymentCheckResult.getChildren().get(0);
								if (paymentCheckResult == null || paymentCheckResult.getChildren().size()==0) {
									result.setMessageCd("noChildData");
									result.setOkayable(false);
								} else if (!this.isAttributeFilled(child.getAttributes().get("exists"))) {
									result.setMessageCd("noAttributeData");
									result.setOkayable(false);
								} else {
								
									SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
									
									// These attribute checks follow one another without else, so
									// when several fail the last one decides the message: valid
									// false together with canceled true ends as paymentIsCanceled.
									// The paid-amount attribute becomes the payment unless valid
									// is false.
									if (this.isAttributeFilled(child.getAttributes().get("valid"))
											&& Boolean.parseBoolean(child.getAttributes().get("valid")) == false) {
										result.setMessageCd("paymentNotValid");
										result.setOkayable(false);
									} else {
										this.dSalesInvPayment.setPayment(
												Double.parseDouble(child.getAttributes().get("paid-amount")));
									}
			
									if (this.isAttributeFilled(child.getAttributes().get("exists"))
											&& Boolean.parseBoolean(child.getAttributes().get("exists")) == false) {
										result.setMessageCd("paymentDontExists");
										result.setOkayable(false);
									}
			
									if (this.isAttributeFilled(child.getAttributes().get("paid"))
											&& Boolean.parseBoolean(child.getAttributes().get("paid")) == false) {
										result.setMessageCd("paymentDontExists");
										result.setOkayable(false);
									}
			
									if (this.isAttributeFilled(child.getAttributes().get("canceled"))
											&& Boolean.parseBoolean(child.getAttributes().get("canceled")) == true) {
										result.setMessageCd("paymentIsCanceled");
										result.setOkayable(false);
									}
			
									if (this.isAttributeFilled(child.getAttributes().get("redeemed"))
											&& Boolean.parseBoolean(child.getAttributes().get("redeemed")) == true) {
										result.setMessageCd("paymentIsRedeemed");
										result.setOkayable(false);
									}
								}
							}
						}

						// From here on, a null amount or change counts as zero.
						double paymentValue = Utils.coalesce(this.dSalesInvPayment.getPayment(), new Double(0))
								.doubleValue();
						double paymentChangeValue = Utils.coalesce(this.dSalesInvPayment.getPaymentChange(),
								new Double(0)).doubleValue();

						// At level 2 a payment with neither amount nor change is refused. Points
						// and online payments are exempt, since their amounts were derived above.
						if (this.level.intValue() == 2 && result.getOkayable()) {
							if (!(paymentValue > 0d) && !(paymentChangeValue > 0d)
									&& this.dSalesInvPayment.getPaymentType().intValue() != DSalesInvPayment.SALESCREDITPOINTS && this.dSalesInvPayment.getPaymentType().intValue() != DSalesInvPayment.ONLINEPAYMENT) {
								result.setMessageCd("noPaymentValue");
								result.setOkayable(false);
							}
						}
						
						// voucher can be overpayed to recieve tip for employees
						Double overPayedValue = null;
						// Overpayment handling by type. For incoming cash the excess becomes
						// change, or a tip when tips are on, cash tips are allowed and the invoice
						// type is 1; paying 50.00 on 42.30 open gives 7.70. Outgoing cash above
						// the open amount is left as it is.
						if (paymentValue > open) {
							if (this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.CASH) {
								if(this.dSalesInvPayment.getPaymentDirection() == DSalesInvPayment.IN) {
									change = DoubleUtils.substract(paymentValue, open, 100l);
									if (enableTipModule && hasBuPropertyValue(disableTipForCashProperty, "0", true) && Utils.coalesce(vr.getDSalesInv().getSalesInvType(), new Integer(1)) == 1) {
										if(change != null && change > 0) {
											dSalesInvPayment.setPaymentTip(change);
										}
									} else {	
										this.dSalesInvPayment.setPaymentChange(change);	
									}
								}
							} else if (this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.CREDITCARD ||
									   this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.EC) {
								// Card excess is refused when disableEcPaymentOverpay is "1".
								// Otherwise it is kept in overPayedValue, becoming a tip or, at
								// level 2 without card tips, a cash change row. With nothing open,
								// the card payment is zeroed and refused.
								if (open > 0) {
									overPayedValue = DoubleUtils.substract(paymentValue, open, 100l);
									if(disableEcPaymentOverpay != null && "1".equals(disableEcPaymentOverpay.getPropertyValue()))
									{
										if(overPayedValue > 0 )
										{
											result.setMessageCd("paymentToHigh");
											result.setOkayable(false);
										}
									} else {
										if(enableTipModule && hasBuPropertyValue(disableTipForEcCcProperty, "0", true) && Utils.coalesce(vr.getDSalesInv().getSalesInvType(), new Integer(1)) == 1){
											this.dSalesInvPayment.setPaymentTip(overPayedValue);		
										}
									}
								} else {
									this.dSalesInvPayment.setPayment(new Double(0));
									result.setMessageCd("paymentToHigh");
									result.setOkayable(false);
								}
							} else if (this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.VOUCHER ||
									   this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.SALESCREDITVOUCHER) {
								// Vouchers may exceed the open amount only with the tip module or
								// voucherOverpayProperty "1". A 25.00 voucher on 20.00 open leaves
								// 5.00 in overPayedValue, used as tip or, at level 2, returned as
								// a generated outgoing voucher. Without either switch the full
								// voucher amount is kept and no excess is recorded.
								if(open >= 0 && (enableTipModule || this.voucherOverpayProperty!=null && "1".equals(this.voucherOverpayProperty.getPropertyValue()))) {
									overPayedValue = DoubleUtils.substract(paymentValue, open, 100l);
									if(enableTipModule && hasBuPropertyValue(disableTipForVoucherProperty, "0", true) && Utils.coalesce(vr.getDSalesInv().getSalesInvType(), new Integer(1)) == 1){
										this.dSalesInvPayment.setPaymentTip(overPayedValue);		
									}
								}
							} else if (this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.VOUCHERCARD
									&& this.dSalesInvPayment.getPaymentDirection().intValue() == DSalesInvPayment.IN) {
								// A voucher-card payment above the open amount is refused, but the
								// result still shows what the card would hold after it.
								result.setNewCurrentSalesVoucherCardValue(DoubleUtils.substract(result.getCurrentSalesVoucherCardValue(), this.dSalesInvPayment.getPayment(), 100l));
								result.setMessageCd("paymentToHigh");
								result.setOkayable(false);
							} else if (this.dSalesInvPayment.getPaymentType().intValue() != DSalesInvPayment.ONLINEPAYMENT) {
								this.dSalesInvPayment.setPayment(open);
								result.setMessageCd("paymentToHigh");
								result.setOkayable(false);
							}
						}				
	
						// An accepted incoming voucher must be traceable through a voucher id, an
						// external origin or an internal origin string.
						if ((dSalesInvPayment.getPaymentType()==DSalesInvPayment.VOUCHER || dSalesInvPayment.getPaymentType()==DSalesInvPayment.SALESCREDITVOUCHER)&& dSalesInvPayment.getPaymentDirection()==DSalesInvPayment.IN && Utils.coalesce(result.getOkayable(), new Boolean(false)) && (Utils.isEmptyOrNull(dSalesInvPayment.getSalesVoucherId()) && Utils.isEmptyOrNull(dSalesInvPayment.getVoucherOrigin()) && Utils.isEmptyOrNull(dSalesInvPayment.getInternalVoucherOrigin()))) {
							result.setMessageCd("noVoucherOrigin");
							result.setOkayable(false);
						}
						
						// changeValue is what the drawer must pay out: cash change, or a card
						// excess when it is paid back in cash instead of kept as tip.
						Double changeValue = null;
						if ( dSalesInvPayment.getPaymentType() == DSalesInvPayment.CASH && dSalesInvPayment.getPaymentDirection() == DSalesInvPayment.IN) {
							changeValue = dSalesInvPayment.getPaymentChange();
						} else if ( (dSalesInvPayment.getPaymentType() == DSalesInvPayment.CREDITCARD || dSalesInvPayment.getPaymentType() == DSalesInvPayment.EC ) 
								// ecash Trinkgeld werden nicht als Wechselgeld geführt
								&& (!enableTipModule || hasBuPropertyValue(disableTipForEcCcProperty, "1", false)) ) {
							changeValue = overPayedValue;
						}
						
						// The change must not exceed the drawer's cash for the value day: change
						// 7.70 against 5.00 in the drawer is refused with -notEnoughCashAmount.
						if (dSalesInvPayment.getPaymentDirection() == DSalesInvPayment.IN && changeValue != null) {  // eingehende Zahlung
							double dayCashValue = this.getDayCashValue(connection, cache, tenantNo, posCd, drawerNo, companyNo, departmentNo, this.paymentValueDateTs );
							if (changeValue > 0 && changeValue > dayCashValue) {  // Wechselgeld
								result.setMessageCd("-notEnoughCashAmount");
								result.setOkayable(false);
							}
						}						
						
						// The adjusted payment goes back to the client so it can display capped
						// amounts, change and tip even when the step is refused.
						result.setdSalesInvPayment(this.dSalesInvPayment);

						// A deleted draft is reported as alreadyPayed; when the draft is not
						// deleted, okayable stays as it is.
						if (result.getOkayable()
								&& !Utils.coalesce(vr.getDSalesInv().getDeleted(), new Boolean(false)).booleanValue()) {
						} else {
							if (result.getOkayable()) {
								result.setOkayable(false);
								result.setMessageCd("alreadyPayed");
							}
						}

						// Level 2 writes rows in a fixed order. First a generated outgoing voucher
						// for a voucher excess, then the payment itself, then, for cards, the
						// ecash transaction and the cash change row. Last come the voucher check
						// and a fresh read, so the returned note includes every new row.
						if (this.level.intValue() == 2 && result.getOkayable()) {
							DNoteWorker noteWorker = new DNoteWorker();
							noteWorker.setBusinessunitNo(this.businessunitNo);
							noteWorker.setTenantNo(this.tenantNo);
							noteWorker.setPosCd(this.posCd);
							noteWorker.setDepartmentNo(this.departmentNo);
							noteWorker.setCompanyNo(this.companyNo);

							if ( (this.dSalesInvPayment.getPaymentType().intValue()==DSalesInvPayment.VOUCHER || this.dSalesInvPayment.getPaymentType().intValue()==DSalesInvPayment.SALESCREDITVOUCHER) && this.dSalesInvPayment.getPaymentDirection().intValue()==DSalesInvPayment.IN 
									&& (!enableTipModule || hasBuPropertyValue(disableTipForVoucherProperty, "1", false)) && overPayedValue!=null) {
								DSalesInvPayment p = new DSalesInvPayment();
								p.setTenantNo(this.tenantNo);
								p.setSalesInvId(vr.getDSalesInv().getSalesInvId());
								p.setPosCd(this.posCd);
								p.setCurrencyCd(this.dSalesInvPayment.getCurrencyCd());
								p.setPayment(overPayedValue);
								p.setPaymentChange(new Double(0));
								p.setPaymentDirection(DSalesInvPayment.OUT);
								p.setPaymentType(DSalesInvPayment.VOUCHER);
								p.setPaymentHint("generated");
								noteWorker.addDSalesInvPayment(connection, cache, vr.getDSalesInv().getSalesInvId(), p);
							}
							
							// addDSalesInvPayment returns the stored row with its id, which the
							// ecash transaction needs to link back to this payment.
							DSalesInvPayment newDSalesInvPayment = noteWorker.addDSalesInvPayment(connection, cache, vr.getDSalesInv().getSalesInvId(), this.dSalesInvPayment);
							if (result.getOkayable()) {
								if (this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.CREDITCARD || this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.EC) {
									// With a terminal configured, an open ecash transaction is
									// stored first, and its id identifies the request to the pay
									// service, whose answer updates the row's state. Amounts go to
									// the service in cents: 12.34 becomes 1234.
									if (this.ecashTerminalCd != null) {
										StoreVREcashTransaction storeEcashTransaction = new StoreVREcashTransaction();
										EcashTransaction ecashTransaction = new EcashTransaction();
										ecashTransaction.setTenantNo(newDSalesInvPayment.getTenantNo());
										ecashTransaction.setDrawerNo(drawerNo);
										ecashTransaction.setDSalesInvId(newDSalesInvPayment.getSalesInvId());
										ecashTransaction.setTransactionState(EcashTransaction.STATE_OPEN);
										ecashTransaction.setPosCd(newDSalesInvPayment.getPosCd());
										ecashTransaction.setDSalesInvPaymentId(newDSalesInvPayment.getSalesInvPaymentId());
										ecashTransaction.setEcashTerminalCd(this.ecashTerminalCd);
										ecashTransaction.setTransactionTs(new Date());
										ecashTransaction.setTransactionType(EcashTransaction.TYPE_PAYMENT);
										ecashTransaction.setTransactionAmt(newDSalesInvPayment.getPayment());
										storeEcashTransaction.setEcashTransaction(ecashTransaction);
										EcashTransaction newEcashTransaction = (EcashTransaction)storeEcashTransaction.executeSQL(connection, cache);
										
										PayTransaction payTransaction = new PayTransaction();
										payTransaction.setTenantNo( newEcashTransaction.getTenantNo() );
										payTransaction.setPosCd(newEcashTransaction.getPosCd());
										payTransaction.setTerminalCd(newEcashTransaction.getEcashTerminalCd());
										payTransaction.setTransactionType(EcashTransaction.TYPE_PAYMENT);
										payTransaction.setTransactionId(newEcashTransaction.getEcashTransactionId());
										payTransaction.setCardType(newDSalesInvPayment.getPaymentType());
										payTransaction.setTransactionAmt(DoubleUtils.multiply(newDSalesInvPayment.getPayment(), new Double(100), 100l).intValue());
		
										result.setEcashResult(this.sendPayTransaction(connection, cache, payTransaction, newEcashTransaction));
									} 
									
									// Without card tips, the card excess is booked as an incoming
									// cash row with zero payment and the excess as change: 60.00
									// on 55.00 open adds a row with change 5.00.
									if ((!enableTipModule || hasBuPropertyValue(disableTipForEcCcProperty, "1", false) ) && overPayedValue!=null) {
										DSalesInvPayment p = new DSalesInvPayment();
										p.setTenantNo(this.tenantNo);
										p.setSalesInvId(vr.getDSalesInv().getSalesInvId());
										p.setPosCd(this.posCd);
										p.setCurrencyCd(this.dSalesInvPayment.getCurrencyCd());
										p.setPayment(new Double(0));
										p.setPaymentChange(new Double(overPayedValue.doubleValue()));
										p.setPaymentDirection(DSalesInvPayment.IN);
										p.setPaymentType(DSalesInvPayment.CASH);
										noteWorker.addDSalesInvPayment(connection, cache, vr.getDSalesInv().getSalesInvId(), p);
									}
								}
								
							}
							
							
							// Voucher payments are checked on the stored rows before rereading.
							// SQL errors here abort the whole call.
							try {
								noteWorker.checkDVoucherPayments(connection, cache, vr.getDSalesInv().getSalesInvId());
							} catch (SQLException e) {
								throw new TransactException(e);
							}
	
							vr = readDSalesInv(connection, cache, this.noteId);
							calcSalesResult = calcSalesInv.calculateDSalesInvPayments(vr);
							
							// After storing, a negative open value on a voucher payment without
							// tips only sets the -notEnoughCashAmount message; okayable is left
							// unchanged.
							if ((this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.VOUCHER || this.dSalesInvPayment.getPaymentType().intValue() == DSalesInvPayment.SALESCREDITVOUCHER) 
								 && (!enableTipModule || hasBuPropertyValue(disableTipForVoucherProperty, "1", false)) &&
								 calcSalesResult.getOpenValue() < 0)
							{
								result.setMessageCd("-notEnoughCashAmount");
							}
							
						}
					} else if (this.level.intValue() == 4) { // tips handling
						// Level 4 on drafts proposes the next pending tip payment without looking
						// at returned tip data. The client gets openTipOverlay with a default
						// split across the note's employees from TipWorker. Card tips carry their
						// ecash transaction data. With no pending tip payment, nothing changes.
						if(result.getOkayable() && this.enableTipModule) {
							JsSalesPaymentProcessTip salesPaymentProcessTip = null;
							JSNotePayment tipNotePayment = vr.getNextTipPaymentToBeProcessed();
							if(tipNotePayment != null) {
								PosContext posContext = new PosContext(); 
								posContext.setTenantNo(this.tenantNo);
								posContext.setCompanyNo(this.companyNo);
								posContext.setDepartmentNo(this.departmentNo);
								posContext.setBusinessunitNo(this.businessunitNo);
								posContext.setPosCd(this.posCd);
								TipWorker tipWorker = new TipWorker(posContext);
								result.setOkayable(false);
								result.setMessageCd("openTipOverlay");
								salesPaymentProcessTip = new JsSalesPaymentProcessTip();
								salesPaymentProcessTip.setJsSalesTip(tipWorker.createDefaultSalesTip(vr.getAllEmployeeNos(), tipNotePayment.getPaymentTip(), this.employeeNo, this.employeeNm));
								salesPaymentProcessTip.setJsTipPayment(tipNotePayment);
								if(tipNotePayment.getPaymentType() == PosPayment.CREDITCARD || tipNotePayment.getPaymentType() == PosPayment.EC) {
									tipNotePayment.setEcashTransactionValues(vr.getEcashTransaction(tipNotePayment.getNotePaymentId()));
								}
									
								result.setJsSalesPaymentProcessTip(salesPaymentProcessTip);
							}
						}
					} else if (this.level.intValue() == 3) {
						// Closing a draft: change is the amount the calculation says must still be
						// handed back, and it is recomputed if tips change the note.
						SalesPaymentCalculation spc = new SalesPaymentCalculation();
						Double change = spc.getPaymentChange(vr);
						
						// With closeOnCompletelyPayed, any open value other than exactly zero, or
						// any change due, blocks closing.
						if( (Utils.coalesce(this.closeOnCompletelyPayed, new Boolean(false)) && (calcSalesResult.getOpenValue()<0  || calcSalesResult.getOpenValue()>0 || (change != null && change > 0)))) {
							result.setOkayable(false);
							result.setMessageCd("notCompletelyPayed");
						}
						
						if(Utils.coalesce(vr.getDSalesInv().getDeleted(), new Boolean(false))) {
							result.setOkayable(false);
							result.setMessageCd("alreadyPayed");
						}
						
						// With tips on, an unanswered overlay first proposes the next tip.
						// Returned tip data is applied by handleTipData and the note is reread, so
						// the confirmation below sees the final open value.
						if(result.getOkayable() && this.enableTipModule) {
							
								if(this.jsSalesPaymentProcessTip == null) {
								JsSalesPaymentProcessTip salesPaymentProcessTip = null;
								JSNotePayment tipNotePayment = vr.getNextTipPaymentToBeProcessed();
								if(tipNotePayment != null) {
									PosContext posContext = new PosContext(); 
									posContext.setTenantNo(this.tenantNo);
									posContext.setCompanyNo(this.companyNo);
									posContext.setDepartmentNo(this.departmentNo);
									posContext.setBusinessunitNo(this.businessunitNo);
									posContext.setPosCd(this.posCd);
									TipWorker tipWorker = new TipWorker(posContext);
	
									result.setOkayable(false);
									result.setMessageCd("openTipOverlay");
									salesPaymentProcessTip = new JsSalesPaymentProcessTip();
									salesPaymentProcessTip.setJsSalesTip(tipWorker.createDefaultSalesTip(vr.getAllEmployeeNos(), tipNotePayment.getPaymentTip(), this.employeeNo, this.employeeNm));
									salesPaymentProcessTip.setJsTipPayment(tipNotePayment);
									if(tipNotePayment.getPaymentType() == PosPayment.CREDITCARD || tipNotePayment.getPaymentType() == PosPayment.EC) {
										tipNotePayment.setEcashTransactionValues(vr.getEcashTransaction(tipNotePayment.getNotePaymentId()));
									}
	
									result.setJsSalesPaymentProcessTip(salesPaymentProcessTip);
								}
							} else {
								String msgValidTipData = this.handleTipData(connection, cache, vr, this.jsSalesPaymentProcessTip);
								if(msgValidTipData != null) {
									result.setOkayable(false);
									result.setMessageCd(msgValidTipData);
								} else {
									vr = readDSalesInv(connection, cache, this.noteId);
									change = spc.getPaymentChange(vr);	
									calcSalesResult = calcSalesInv.calculateDSalesInvPayments(vr);
								}
							}
						}

						if(result.getOkayable()) {
							// A remaining balance in either direction needs explicit confirmation:
							// the first call returns doConfirm, and a repeated call with confirmed
							// true goes on.
							if ((calcSalesResult.getOpenValue() < 0 || (calcSalesResult.getOpenValue() > 0))
									&& !Utils.coalesce(this.confirmed, new Boolean(false)).booleanValue()) {
								result.setOkayable(false);
								result.setDoConfirm(new Boolean(true));
							} else {
								// calculate sales credit points
								DNoteWorker noteWorker = new DNoteWorker();
								noteWorker.setBusinessunitNo(this.businessunitNo);
								noteWorker.setTenantNo(this.tenantNo);
								noteWorker.setPosCd(this.posCd);
								noteWorker.setDepartmentNo(this.departmentNo);
								noteWorker.setCompanyNo(this.companyNo);
								noteWorker.setTrustProvider(this.trustProvider);
								noteWorker.setCrsProvider(this.crsProvider);

								// The draft is copied into a booked invoice using one timestamp
								// for both dates, the session's employee, and the earned and
								// current points. The new id drives the shared level-3 close
								// below, and an Invoice TSE request is recorded.
								Date now = new Date();
								salesInvId = noteWorker.copyDSalesInvToSalesInv(connection, cache, this.noteId, now,
										now, this.employeeNo, this.employeeNm, this.drawerNo, sc,
										soldSalesCreditPoints, result.getSalesCreditPoints(), false, planetBaseUrl, planetBasePortNo
										,Utils.coalesce(this.onlineFlag, new Boolean(false)));

								result.setSalesInvId(salesInvId);
								this.tseSigningRequest = new TseSigningRequest(); 
								this.tseSigningRequest.setSalesInvId(salesInvId);
								this.tseSigningRequest.setTransactionType("Invoice");
							
							}
						}
					}
					// The final calculation and note are returned whatever the outcome, so the
					// client always shows current totals.
					result.setPaymentCalcResult(calcSalesResult);
					result.setVrDSalesInv(vr);

				} else { // SalesInv
					// Booked-invoice branch. checkClosed stays true unless a cancellation reports
					// a problem; at the end it lets a booking state of 5 turn the result into
					// alreadyPayed.
					if (this.noteType.intValue() > 0) {

						boolean checkClosed = true;

						VRSalesInv vr = null;
						// Level -1 either deletes an invoice payment or cancels a POS payment that
						// is already in a drawer session. Cancelling is guarded by checks that
						// depend on the payment type.
						if (this.level.intValue() == -1) {
							if (this.salesInvPayment != null) {
								TDeleteSalesInvPayment td = new TDeleteSalesInvPayment();
								td.setTenantNo(this.tenantNo);
								td.setPosCd(this.posCd);
								td.setCompanyNo(this.companyNo);
								td.setDepartmentNo(this.departmentNo);
								td.setBusinessunitNo(this.businessunitNo);
								td.setSalesInvId(this.noteId);
								td.setSalesInvPayment(this.salesInvPayment);
								td.executeSQL(connection, cache);
								if(this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.EC || this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.CREDITCARD) { // cancel of payment with ecash or ccEcash
									// update removed payment to be not cancaled for other payments, 
									// so that the ecashtransactions can be reused in processing other payments
									DNoteWorker noteWorker = new DNoteWorker();
									noteWorker.setTenantNo(tenantNo);
									noteWorker.setPosCd(posCd);
									noteWorker.setCompanyNo(companyNo);
									noteWorker.setDepartmentNo(departmentNo);
									try {
										noteWorker.removeSalesInvPaymnetIdOnEcashTransactions(connection, this.salesInvPayment.getSalesInvId());
									} catch (Exception e) {
										throw new TransactException(8, e);
									}
								}
							} else if (this.posPayment != null) {
								// The POS payment is reread by key, so the checks use the stored
								// values rather than the client's copy. A missing row is reported
								// as voucherCouldNotBeCanceled.
								boolean doCancel = true;
								TRead tr = new TRead();
								PosPayment existingPayment = new PosPayment();
								this.posPayment.setTenantNo(this.tenantNo);
								this.posPayment.setPosCd(this.posCd);
								tr.setKey(this.posPayment);
								tr.setRow(existingPayment);
								existingPayment = (PosPayment) tr.executeSQL(connection, cache);
								if(existingPayment != null) {
									// Vouchers must pass TCheckCancelVoucher; a null answer counts
									// as not cancellable.
									if(existingPayment.getPaymentType().intValue() == PosPayment.VOUCHER) { 
										TCheckCancelVoucher tcheckVoucher = new TCheckCancelVoucher(); 
										tcheckVoucher.setPosPayment(existingPayment);
										doCancel = Utils.coalesce((Boolean)tcheckVoucher.executeSQL(connection, cache), new Boolean(false));
										if(!doCancel) {															
											result.setMessageCd("voucherCouldNotBeCanceled");
										}
									} else if(existingPayment.getPaymentType()==PosPayment.VOUCHERCARD) { // salesVoucherCard
										// Cancelling a voucher-card payment offline is refused,
										// and the final alreadyPayed check is skipped so this
										// message survives.
										if(!Utils.coalesce(this.onlineFlag, new Boolean(false))) {
											doCancel = false;
											checkClosed = false;
											result.setMessageCd("noActionNotOnline");
										}
									} else if(existingPayment.getPaymentType() == PosPayment.CASH) { // CASH-Payment should not be canceled, if the behalt does not exist, because there will be created change amount
										// Cash cancels need the drawer to hold the cash being
										// reversed. An incoming 50.00 with 7.70 change needs
										// 42.30; an outgoing payment needs payment plus change.
										double dayCashValue = this.getDayCashValue(connection, cache, tenantNo, posCd, drawerNo, companyNo, departmentNo, this.paymentValueDateTs );
											
										double paymentCashValue = 0;
										if (existingPayment.getPaymentDirection() == PosPayment.IN) {
											paymentCashValue = DoubleUtils.substract(existingPayment.getPayment(), existingPayment.getPaymentChange(), 100l);
										} else {
											paymentCashValue = DoubleUtils.add(existingPayment.getPayment(), existingPayment.getPaymentChange(), 100l);
										}
								
										if (paymentCashValue > dayCashValue) {
											doCancel = false;
											result.setMessageCd("-notEnoughCashAmount");
										}
									}
									if(doCancel) {									
										// The result's value date is moved to one minute (60000
										// ms) after the original payment's timestamp.
										result.setPaymentValueDateTs(DateUtils.addMillis(existingPayment.getPaymentTs(), 60000));
										
										// The cancel runs with the session's employee and the
										// online, remote-service and CRS settings. A String return
										// is a message code and disables the final alreadyPayed
										// check.
										TCancelPosPayment tc = new TCancelPosPayment(); 
										tc.setTenantNo(this.tenantNo);
										tc.setPosCd(this.posCd);
										tc.setCompanyNo(this.companyNo);
										tc.setDepartmentNo(this.departmentNo);
										tc.setBusinessunitNo(this.businessunitNo);
										tc.setOnline(this.onlineFlag);
										tc.setPlanetBaseUrl(this.planetBaseUrl);
										tc.setPlanetBasePortNo(this.planetBasePortNo);
										tc.setContextDrawerNo(this.drawerNo);
										tc.setCancelReason(this.cancelReason);
										tc.setPosPayment(existingPayment);
										tc.setEmployeeNm(this.jsSession.getEmployeeNm());
										tc.setEmployeeNo(this.jsSession.getEmployeeId());
										tc.setCrsClientId(crsClientId);
										tc.setCrsSaloonNo(crsSaloonNo);
										tc.setCrsUrl(crsUrl);
										tc.setCrsProvider(crsProvider);
										Serializable returnValue = tc.executeSQL(connection, cache);								
										if(returnValue instanceof String) {
											result.setMessageCd((String)returnValue);
											checkClosed = false;
										}
										
										DNoteWorker dNoteWorker = new DNoteWorker();
										dNoteWorker.setTenantNo(this.tenantNo);
										dNoteWorker.setPosCd(this.posCd);
										dNoteWorker.setCompanyNo(this.companyNo);
										dNoteWorker.setDepartmentNo(this.departmentNo);
										dNoteWorker.setBusinessunitNo(this.businessunitNo);
										// After the cancel, DNoteWorker.checkReopenSalesInv runs
										// on the invoice, and the cancel's TSE request is kept
										// unless one is already set.
										dNoteWorker.checkReopenSalesInv(connection, cache, this.noteId, false);
										if(this.tseSigningRequest==null) {
											this.tseSigningRequest = tc.getTseSigningRequest();
										}
										
									}
								} else  {
									result.setMessageCd("voucherCouldNotBeCanceled");
								}

							}
						}

						// The invoice is reread after any removal. A missing invoice leaves the
						// result not okayable and skips all further work in this branch.
						vr = readSalesInv(connection, cache, this.noteId);
			
						if (vr == null) {
							result.setOkayable(new Boolean(false));
						}

						if (vr != null) {
							// salesInvId comes from the stored invoice and is what the shared
							// level-3 close step reads again.
							salesInvId = vr.getSalesInv().getSalesInvId();
							// get points before payment
							SalesCredit sc = null;
							BCustomerSalesCredits csc = null;

							// Booked invoices read the card balance as it is, without adding
							// points for this sale, and consider a loyalty event only at level 0.
							if (Utils.coalesce(vr.getSalesInv().getCustomerContractNo(), new Integer(1)).intValue() == 4) { // Karte
								result.setHasPointCard(new Boolean(true));
								sc = this.getSalesCredit(connection, cache, this.tenantNo, this.companyNo,
										this.departmentNo, vr.getSalesInv().getMarketNo(), vr.getSalesInv()
												.getCcConditionSalesCreditCd());
								if (sc != null) {
									Integer points = null;
									points = getCustomerSalesCreditPoints(connection, cache, this.tenantNo, this.posCd,
											vr.getSalesInv().getCcConditionCardNo(), vr.getSalesInv()
													.getCcConditionCardNm(), vr.getSalesInv().getCcConditionValidFrom(),
											vr.getSalesInv().getCustomerContractNo(), vr.getSalesInv().getCustomerNo(),
											vr.getSalesInv().getCcConditionSalesCreditCd(), vr.getSalesInv()
													.getCcConditionCd(), vr.getSalesInv().getCcCardUid(), Utils
													.coalesce(this.onlineFlag, new Boolean(false)));
									if (points == null) {
										points = new Integer(0);
									}

									csc = new BCustomerSalesCredits();
									csc.setCurrentPoints(Utils.coalesce(points, new Integer(0)));
									csc.setCreditPerPoint(Utils.coalesce(sc.getCreditPerPoint(), new Double(0)));
									csc.setPointsPerRevenue(Utils.coalesce(sc.getPointsPerRevenue(), new Double(0)));
									if (sc.getMinCreditPoints() != null && this.level.intValue() == 0
											&& !vr.hasGeneratedPointEvent()) {

										int maxPossiblePoints = sc.getMinCreditPoints().intValue();
										if (csc.getCreditPerPoint() != null && csc.getCreditPerPoint().doubleValue() > 0) {
											calcSalesResult = calcSalesInv.calculateSalesInvPayments(vr);
											open = Utils.coalesce(calcSalesResult.getOpenValue(), new Double(0d))
													.doubleValue();
											maxPossiblePoints = new Double(Math.floor(DoubleUtils.divide(open, csc
													.getCreditPerPoint().doubleValue(), 100l))).intValue();
										}

										// calculate sales credit points
										DNoteWorker noteWorker = new DNoteWorker();
										noteWorker.setTenantNo(this.tenantNo);
										noteWorker.setPosCd(this.posCd);
										noteWorker.setCompanyNo(this.companyNo);
										noteWorker.setDepartmentNo(this.departmentNo);
										// The note type is passed on, so handleMinCreditPointEvent
										// writes an invoice payment dated now rather than a draft
										// payment.
										this.handleMinCreditPointEvent(connection, cache, noteWorker, sc, points,
												maxPossiblePoints, csc.getCreditValue(maxPossiblePoints), this.noteType,
												vr.getSalesInv().getSalesInvId(), this.currencyCd, csc.getCreditValue(sc
														.getMinCreditPoints().intValue()), vr.getSalesInv()
														.getCcConditionCardNo(), vr.getSalesInv()
														.getCcConditionValidFrom(), vr.getSalesInv()
														.getCcConditionValidTo(), vr.getSalesInv().getCcCardUid(), vr
														.getSalesInv().getCcConditionCd());
										vr = readSalesInv(connection, cache, this.noteId);
									}
									result.setSalesCreditPoints(points);
									result.setSalesCreditPointValue(csc.getCreditValue(points));
								} else {
									result.setSalesCreditPoints(new Integer(0));
									result.setSalesCreditPointValue(new Double(0));
								}

							}

							// From here the result is okayable again; each check below can only
							// switch it off.
							calcSalesResult = calcSalesInv.calculateSalesInvPayments(vr);
							result.setOkayable(true);

							open = Utils.coalesce(calcSalesResult.getOpenValue(), new Double(0d)).doubleValue();
							toPay = calcSalesInv.totalToPay(vr);

							// Same checks as for drafts, applied to salesInvPayment. Voucher use
							// is checked before the voucher lookup, and the value date and drawer
							// state are checked as well.
							if (this.level.intValue() == 1 || this.level.intValue() == 2) {
								Double change = new Double(0d);
								this.salesInvPayment.setCurrencyCd(currencyCd);
								if(this.salesInvPayment.getPaymentDirection()==SalesInvPayment.IN && (this.salesInvPayment.getPaymentType()==SalesInvPayment.VOUCHER || this.salesInvPayment.getPaymentType() == SalesInvPayment.SALESCREDITVOUCHER)) {

									if(this.salesInvPayment.getPaymentRef() == null || this.salesInvPayment.getPaymentRef().trim().isEmpty()) {
										result.setMessageCd("noVoucherGiven");
										result.setOkayable(false);
									}
									
									if(result.getOkayable()) {
										if(vrSalesVoucher != null && Utils.coalesce(vrSalesVoucher.getIsUsed(), new Boolean(false))){
											result.setMessageCd("voucherUsed");
											result.setOkayable(false);
										} else {
											// getValidVoucher runs only when vrSalesVoucher is not
											// flagged as used; its messages and the fallback
											// follow the draft rules.
											SalesVoucher salesVoucher = getValidVoucher(connection, cache, result,this.salesInvPayment.getPaymentRef());
											if (salesVoucher != null) {
												this.salesInvPayment.setPayment(salesVoucher.getVoucherValue());
										        this.salesInvPayment.setPaymentType(SalesInvPayment.VOUCHER);
												if(!Utils.isEmptyOrNull(salesVoucher.getVoucherType()) && salesVoucher.getVoucherType() == 2){
													this.salesInvPayment.setPaymentType(SalesInvPayment.SALESCREDITVOUCHER);           										
												}
												this.salesInvPayment.setSalesVoucherId(salesVoucher.getSalesVoucherId());
												this.salesInvPayment.setSalesVoucherPosCd(salesVoucher.getPosCd());
											} else if (vrSalesVoucher != null && vrSalesVoucher.getSalesVoucher() != null) {
												result.setMessageCd(null);
										        this.salesInvPayment.setPaymentType(SalesInvPayment.VOUCHER);
												if(!Utils.isEmptyOrNull(vrSalesVoucher.getSalesVoucher().getVoucherType()) && vrSalesVoucher.getSalesVoucher().getVoucherType() == 2){
													this.salesInvPayment.setPaymentType(SalesInvPayment.SALESCREDITVOUCHER);           										
												}
												this.salesInvPayment.setPayment(vrSalesVoucher.getSalesVoucher().getVoucherValue());
												this.salesInvPayment.setInternalVoucherOrigin(getInternalVoucherOrigin(vrSalesVoucher.getSalesVoucher()));
											}
										}
										
									}
								}
								

								else if(this.salesInvPayment.getPaymentDirection()==SalesInvPayment.IN && (this.salesInvPayment.getPaymentType()==SalesInvPayment.VOUCHERCARD)) {
									try {
										// Same voucher-card rules as for drafts: a card without
										// extension data or state is not valid, and the payment is
										// capped at the card's current value.
										JSVRVoucherCard vrVoucherCard = getVrVoucherCard(connection, cache,
												this.tenantNo, this.salesInvPayment.getPaymentRef(), Utils.coalesce(this.onlineFlag,
														new Boolean(false)));

										if (vrVoucherCard != null) {

											if (vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard.getSalesVoucherCardsExt()
													.getCurrentState() != null
													&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState().intValue() != SalesVoucherCardsExt.INACTIVE) {
												if (vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard.getSalesVoucherCardsExt()
														.getCurrentState() != null
														&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState().intValue() != SalesVoucherCardsExt.NOT_PAYED) {
													if (vrVoucherCard.getSalesVoucherCardsExt() != null && vrVoucherCard.getSalesVoucherCardsExt()
															.getCurrentState() != null
															&& vrVoucherCard.getSalesVoucherCardsExt().getCurrentState().intValue() != SalesVoucherCardsExt.CANCELED) {
														if (!Utils.coalesce(vrVoucherCard.getVoucherCardIsPayed(), new Boolean(
																false))) {
															result.setMessageCd("VoucherCardNotPayed");
															result.setOkayable(false);
														} else if (calcSalesInv.existsSalesInvPaymentForVoucherCardsCd(vr,
																vrVoucherCard.getSalesVoucherCard().getSalesVoucherCardCd())) {
															result.setMessageCd("paymentWithVoucherCardCdExists");
															result.setOkayable(false);
														} else if (existsSalesInvOrDraftPaymentsINForVoucherCd(connection,
															cache, vrVoucherCard.getSalesVoucherCard()
																	.getSalesVoucherCardCd())) {
															result.setMessageCd("paymentWithVoucherCardCdExistInOtherInvs");
															result.setOkayable(false);
														} else {

															this.salesInvPayment.setSalesVoucherCardUid(vrVoucherCard
																	.getSalesVoucherCard().getSalesVoucherCardUid());
															result.setCurrentSalesVoucherCardValue(vrVoucherCard.getCurrentValue());

															// not more than initial value
															double currentVoucherCardValue = Utils.coalesce(
																	vrVoucherCard.getCurrentValue(), new Double(0))
																	.doubleValue();
															if (currentVoucherCardValue < Utils.coalesce(
																	this.salesInvPayment.getPayment(), new Double(0))
																	.doubleValue()) {
																this.salesInvPayment.setPayment(new Double(currentVoucherCardValue));
															}
															
															result.setNewCurrentSalesVoucherCardValue(DoubleUtils.substract(vrVoucherCard.getCurrentValue(), this.salesInvPayment.getPayment(), 100));
															if (!(this.salesInvPayment.getPayment() > 0)) {
																result.setMessageCd("noPaymentValue");
																result.setOkayable(false);
															}

														}
													} else {
														result.setMessageCd("VoucherCardCanceled");
														result.setOkayable(false);
													}
												} else {
													result.setMessageCd("VoucherCardNotPayed");
													result.setOkayable(false);
												}
											} else {
												result.setMessageCd("VoucherCardNotValid");
												result.setOkayable(false);
											}
										} else {
											result.setMessageCd("VoucherCardNotFound");
											result.setOkayable(false);
										}

									} catch (TransactException ex) {
										result.setMessageCd(ex.getMessage());
										result.setOkayable(false);
									}
								}
								
								// Points are filled in only when a point card with a sales credit
								// was found for this invoice; the clipping to balance and open
								// amount matches the draft case.
								if (this.salesInvPayment.getPaymentType() == SalesInvPayment.SALESCREDITPOINTS) { // SalesCredits
									if (sc != null && csc != null) {
										if (this.salesInvPayment.getSalesCreditPoints() == null) {
											this.salesInvPayment.setSalesCreditPoints(new Integer(0));
										}

										if (csc != null) {
											// check wrong usages
											Integer usedCreditPoints = Utils.coalesce(this.salesInvPayment
													.getSalesCreditPoints(), new Integer(0));

											result.setSalesCreditPoints(Utils.coalesce(csc.getCurrentPoints(),
													new Integer(0)));
											result.setSalesCreditPointValue(csc.getCreditValue(csc.getCurrentPoints()));

											int maxPossiblePoints = result.getSalesCreditPoints();
											if(open > 0 && csc.getCreditPerPoint() > 0 ) {
												if (csc.getCreditPerPoint() != null && csc.getCreditPerPoint().doubleValue() > 0) {
													maxPossiblePoints = new Double(Math.floor(DoubleUtils.divide(open, csc
															.getCreditPerPoint().doubleValue(), 100l))).intValue();
												}
											}

											if (result.getSalesCreditPoints() < usedCreditPoints.intValue() && usedCreditPoints.intValue() > 0) {
												usedCreditPoints = result.getSalesCreditPoints();
												result.setMessageCd("+maxPoints");
												result.setOkayable(false);
											}

											if (maxPossiblePoints < usedCreditPoints.intValue() && usedCreditPoints.intValue() > 0) {
												usedCreditPoints = new Integer(maxPossiblePoints);
												result.setMessageCd("+maxPoints");
												result.setOkayable(false);
											}

											this.salesInvPayment.setCreditPerPoint(csc.getCreditPerPoint());
											this.salesInvPayment.setPointsPerRevenue(csc.getPointsPerRevenue());
											this.salesInvPayment.setSalesCreditCardNm(vr.getSalesInv()
													.getCcConditionCardNm());
											this.salesInvPayment.setSalesCreditCardNo(vr.getSalesInv()
													.getCcConditionCardNo());
											this.salesInvPayment.setSalesCreditCd(vr.getSalesInv()
													.getCcConditionSalesCreditCd());
											this.salesInvPayment.setSalesCreditValidFrom(vr.getSalesInv()
													.getCcConditionValidFrom());
											this.salesInvPayment.setSalesCreditValidTo(vr.getSalesInv()
													.getCcConditionValidTo());
											this.salesInvPayment.setCardUid(vr.getSalesInv().getCcCardUid());
											this.salesInvPayment.setSalesCreditPoints(usedCreditPoints);
											this.salesInvPayment.setPayment(csc.getCreditValue(usedCreditPoints));

											this.salesInvPayment.setConditionCd(vr.getSalesInv().getCcConditionCd());
										}
									} 
								} else if(this.salesInvPayment.getPaymentType() == SalesInvPayment.CASHDISCOUNT && !Utils.isEmptyOrNull(fastInputExternalCd)) {
									// A barcode replaces the entered discount with the FastInput
									// price and reporting data; an unknown barcode is refused.
									FastInput fastInput = getFastInputByBarcode(connection, cache, fastInputExternalCd);
									if(fastInput == null) {
										result.setMessageCd("fastInputBarcodeNotAvailable");
										result.setOkayable(false);
									} else {
										salesInvPayment.setPayment(fastInput.getFastInputPrice());
										salesInvPayment.setReportingCd(fastInput.getFastInputCd());
										salesInvPayment.setReportingNm(fastInput.getFastInputNm());
									}
									
									
									
								} else if(this.salesInvPayment.getPaymentType()==SalesInvPayment.ONLINEPAYMENT) { // Internet-Payment
							
									HashSet<String> existingOnlinePayments = this.checkForUsedOnlinePayment(connection, cache, 
																											this.salesInvPayment.getPaymentRef());
									
									if(existingOnlinePayments != null && existingOnlinePayments.size() > 0) {																									
										// On invoices the matching key is si_ plus this invoice's
										// id; any other key means the reference is used on another
										// note.
										if(existingOnlinePayments.contains("si_"+ vr.getSalesInv().getSalesInvId())) {									
											result.setMessageCd("onlinePaymentExistsOnNote");
											result.setOkayable(false);	
										} else {
											result.setMessageCd("onlinePaymentExistsOnOtherNote");
											result.setOkayable(false);
										}
									}
									
									if(result.getOkayable()) {
										XMLElement paymentCheckResult = null;
										paymentCheckResult = checkPayment(this.salesInvPayment.getPaymentRef());
										XMLElement child = paymentCheckResult == null || paymentCheckResult.getChildren().size() == 0 ? null
												: paymentCheckResult.getChildren().get(0);
										if (paymentCheckResult == null || paymentCheckResult.getChildren().size()==0) {
											result.setMessageCd("noChildData");
											result.setOkayable(false);
										} else if (!this.isAttributeFilled(child.getAttributes().get("exists"))) {
											result.setMessageCd("noAttributeData");
											result.setOkayable(false);
										} else {
												
											SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

											// As for drafts, the attribute checks follow one
											// another and the last failing one decides the
											// message.
											if (this.isAttributeFilled(child.getAttributes().get("valid"))
													&& Boolean.parseBoolean(child.getAttributes().get("valid")) == false) {
												result.setMessageCd("paymentNotValid");
												result.setOkayable(false);
											} else {
												this.salesInvPayment.setPayment(
														Double.parseDouble(child.getAttributes().get("paid-amount")));
											}

											if (this.isAttributeFilled(child.getAttributes().get("exists"))
													&& Boolean.parseBoolean(child.getAttributes().get("exists")) == false) {
												result.setMessageCd("paymentDontExists");
												result.setOkayable(false);
											}

											if (this.isAttributeFilled(child.getAttributes().get("paid"))
													&& Boolean.parseBoolean(child.getAttributes().get("paid")) == false) {
												result.setMessageCd("paymentDontExists");
												result.setOkayable(false);
											}

											if (this.isAttributeFilled(child.getAttributes().get("canceled"))
													&& Boolean.parseBoolean(child.getAttributes().get("canceled")) == true) {
												result.setMessageCd("paymentIsCanceled");
												result.setOkayable(false);
											}

											if (this.isAttributeFilled(child.getAttributes().get("redeemed"))
													&& Boolean.parseBoolean(child.getAttributes().get("redeemed")) == true) {
												result.setMessageCd("paymentIsRedeemed");
												result.setOkayable(false);
											}
										}
									}
								}

								double paymentValue = Utils.coalesce(this.salesInvPayment.getPayment(),
										new Double(0)).doubleValue();
								double paymentChangeValue = Utils.coalesce(this.salesInvPayment.getPaymentChange(),
										new Double(0)).doubleValue();

								// Here only points payments are exempt from the zero-amount rule.
								if (this.level.intValue() == 2 && result.getOkayable()) {
									if (!(paymentValue > 0d) && !(paymentChangeValue > 0d)
											&& this.salesInvPayment.getPaymentType().intValue() != SalesInvPayment.SALESCREDITPOINTS) {
										result.setMessageCd("noPaymentValue");
										result.setOkayable(false);
									}
								}

								// voucher can be overpayed to recieve tip for employees
								Double overPayedValue = null;
								if (paymentValue > open) {
									if (this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.CASH) {
										if(this.salesInvPayment.getPaymentDirection() == SalesInvPayment.IN) {
											// Cash on an invoice with nothing open turns the whole
											// payment into change, without tip handling: 10.00
											// paid on 0 open gives 10.00 change. With something
											// open, the tip rules match the draft case.
											if (open > 0) {
												if(paymentValue > open) {
													change = DoubleUtils.substract(paymentValue, open, 100l);
													if (enableTipModule && hasBuPropertyValue(disableTipForCashProperty, "0", true) && Utils.coalesce(vr.getSalesInv().getSalesInvType(), new Integer(1)) == 1) {
														if(change != null && change > 0) {
															salesInvPayment.setPaymentTip(change);
														}
													} else {
														this.salesInvPayment.setPaymentChange(change);
													}
												}
											} else {
												change = DoubleUtils.substract(paymentValue, open, 100l);
												this.salesInvPayment.setPaymentChange(change);
											}
										}
									} else if (this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.CREDITCARD || 
											   this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.EC) {
										// Card excess follows the draft rules: refused when
										// disableEcPaymentOverpay is "1", otherwise kept as tip
										// when allowed; with nothing open the payment is zeroed
										// and refused.
										if (open > 0) {
											overPayedValue = DoubleUtils.substract(paymentValue, open, 100l);
											if(disableEcPaymentOverpay != null && "1".equals(disableEcPaymentOverpay.getPropertyValue()))
											{
												if(overPayedValue > 0 )
												{
													result.setMessageCd("paymentToHigh");
													result.setOkayable(false);
												}
											} else if (enableTipModule && hasBuPropertyValue(disableTipForEcCcProperty, "0", true) && Utils.coalesce(vr.getSalesInv().getSalesInvType(), new Integer(1)) == 1){
												this.salesInvPayment.setPaymentTip(overPayedValue);		
											}
										} else {
											this.salesInvPayment.setPayment(new Double(0));
											result.setMessageCd("paymentToHigh");
											result.setOkayable(false);
										}
									} else if ((this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.SALESCREDITVOUCHER ||
											   this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.VOUCHER)
											&& this.salesInvPayment.getPaymentDirection().intValue() == SalesInvPayment.IN) {
										// Only incoming vouchers with something open may carry an
										// excess, and only with the tip module or
										// voucherOverpayProperty "1".
										if(open > 0 && (enableTipModule || this.voucherOverpayProperty!=null && "1".equals(this.voucherOverpayProperty.getPropertyValue()))	) {
											overPayedValue = DoubleUtils.substract(paymentValue, open, 100l);
											if(enableTipModule && hasBuPropertyValue(disableTipForVoucherProperty, "0", true) && Utils.coalesce(vr.getSalesInv().getSalesInvType(), new Integer(1)) == 1){
												this.salesInvPayment.setPaymentTip(overPayedValue);		
											}
										}
									} else if (this.salesInvPayment.getPaymentType().intValue() == SalesInvPayment.VOUCHERCARD
											&& this.salesInvPayment.getPaymentDirection().intValue() == SalesInvPayment.IN) {
										result.setNewCurrentSalesVoucherCardValue(DoubleUtils.substract(result.getCurrentSalesVoucherCardValue(), this.salesInvPayment.getPayment(), 100l));
										result.setMessageCd("paymentToHigh");
										result.setOkayable(false);
									} else if ((this.salesInvPayment.getPaymentType().intValue() != SalesInvPayment.SALESCREDITVOUCHER
											&& this.salesInvPayment.getPaymentType().intValue() != SalesInvPayment.VOUCHER)
											|| this.salesInvPayment.getPaymentDirection().intValue() != SalesInvPayment.OUT) {
										// Outgoing voucher payments keep their amount even above
										// the open value. Every other type not handled above is
										// cut to the open amount and refused.
										this.salesInvPayment.setPayment(open);
										result.setMessageCd("paymentToHigh");
										result.setOkayable(false);
									}
								}		
								
								// An accepted incoming voucher must carry a voucher id, an
								// external origin or an internal origin string.
								if ((this.salesInvPayment.getPaymentType()==SalesInvPayment.SALESCREDITVOUCHER||this.salesInvPayment.getPaymentType()==SalesInvPayment.VOUCHER)&& this.salesInvPayment.getPaymentDirection()==SalesInvPayment.IN && Utils.coalesce(result.getOkayable(), new Boolean(false)) && (Utils.isEmptyOrNull(this.salesInvPayment.getSalesVoucherId()) && Utils.isEmptyOrNull(this.salesInvPayment.getVoucherOrigin()) && Utils.isEmptyOrNull(this.salesInvPayment.getInternalVoucherOrigin()))) {
									result.setMessageCd("noVoucherOrigin");
									result.setOkayable(false);
								}
								
								Double changeValue = null;
								if ( this.salesInvPayment.getPaymentType() == SalesInvPayment.CASH && this.salesInvPayment.getPaymentDirection() == SalesInvPayment.IN) {
									changeValue = this.salesInvPayment.getPaymentChange();
								} else if ( (this.salesInvPayment.getPaymentType() == SalesInvPayment.CREDITCARD || this.salesInvPayment.getPaymentType() == SalesInvPayment.EC ) 
										// ecash Trinkgeld werden nicht als Wechselgeld geführt
										&& (!enableTipModule || hasBuPropertyValue(disableTipForEcCcProperty, "1", false)) ) {
									changeValue = overPayedValue;
								}
								
								
								// As for drafts, cash change or a card excess paid back in cash
								// must not exceed the drawer's cash on the value day.
								if (this.salesInvPayment.getPaymentDirection() == SalesInvPayment.IN && changeValue != null) {  // eingehende Zahlung
									double dayCashValue = this.getDayCashValue(connection, cache, tenantNo, posCd, drawerNo, companyNo, departmentNo, this.paymentValueDateTs );
									if (changeValue > 0 && changeValue > dayCashValue) {  // Wechselgeld
										result.setOkayable(false);
										result.setMessageCd("-notEnoughCashAmount");
					
									}
								}
								
								

								result.setSalesInvPayment(this.salesInvPayment);

								// A booking state of 5, the value the close step writes when
								// nothing is open, marks the invoice as already settled and
								// refuses new payments.
								if (result.getOkayable()
										&& Utils.coalesce(vr.getSalesInv().getBookingState(), new Integer(0))
												.intValue() != 5) {

								} else {
									if (result.getOkayable()) {
										result.setOkayable(false);
										result.setMessageCd("alreadyPayed");
									}
								}
					
								// A value date before the invoice timestamp or in the future is
								// refused; without a value date this check passes.
								if(!checkPaymentValueDate(this.paymentValueDateTs, vr.getSalesInv().getSalesInvTs())) {
									result.setMessageCd("-wrongPaymentValueDate");
									result.setOkayable(false);
								}

								// The drawer must be open on the value day, or today when no value
								// date is given. A null answer counts as closed.
								TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
								trIsDrawerOpen.setPosCd(this.posCd);
								trIsDrawerOpen.setTenantNo(this.tenantNo);
								trIsDrawerOpen.setDrawerNo(this.drawerNo);
								
								if(this.paymentValueDateTs!=null) {
									trIsDrawerOpen.setDay(this.paymentValueDateTs);
								} else {
									trIsDrawerOpen.setDay(new Date());
								}
								
								Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection,
										cache), new Boolean(false));
								
								
								if (!isDrawerOpen) {
									result.setMessageCd("-DrawerIsClosed");
									result.setOkayable(false);
								}								
								
								// Storing follows the draft order. Every row is written with
								// paymentValueDateTs, and voucher payments are checked with
								// checkVoucherPayments before the invoice is reread.
								if (this.level.intValue() == 2 && result.getOkayable()) {
									
									DNoteWorker noteWorker = new DNoteWorker();
									noteWorker.setBusinessunitNo(this.businessunitNo);
									noteWorker.setTenantNo(this.tenantNo);
									noteWorker.setPosCd(this.posCd);
									noteWorker.setDepartmentNo(this.departmentNo);
									noteWorker.setCompanyNo(this.companyNo);

									if ( (this.salesInvPayment.getPaymentType().intValue()==SalesInvPayment.VOUCHER || this.salesInvPayment.getPaymentType().intValue()==SalesInvPayment.SALESCREDITVOUCHER) && this.salesInvPayment.getPaymentDirection().intValue()==SalesInvPayment.IN 
											&& (!enableTipModule || hasBuPropertyValue(disableTipForVoucherProperty, "1", false)) && overPayedValue!=null) {
										SalesInvPayment p = new SalesInvPayment();
										p.setTenantNo(this.tenantNo);
										p.setSalesInvId(vr.getSalesInv().getSalesInvId());
										p.setPosCd(this.posCd);
										p.setCurrencyCd(this.salesInvPayment.getCurrencyCd());
										p.setPayment(overPayedValue);
										p.setPaymentChange(new Double(0));
										p.setPaymentDirection(SalesInvPayment.OUT);
										p.setPaymentType(SalesInvPayment.VOUCHER);
										p.setPaymentHint("generated");
										noteWorker.addSalesInvPayment(connection, cache, vr.getSalesInv().getSalesInvId(), p, this.paymentValueDateTs);
									}
									
									SalesInvPayment newSalesInvPayment = noteWorker.addSalesInvPayment(connection, cache, vr.getSalesInv().getSalesInvId(), this.salesInvPayment, this.paymentValueDateTs);
									
									// For card payments the same ecash transaction and pay-service
									// call as for drafts follow, linked to the invoice payment id.
									if (newSalesInvPayment.getPaymentType().intValue() == SalesInvPayment.CREDITCARD || newSalesInvPayment.getPaymentType().intValue() == SalesInvPayment.EC) {	
										
										if (this.ecashTerminalCd != null) {
											StoreVREcashTransaction storeEcashTransaction = new StoreVREcashTransaction();
											EcashTransaction ecashTransaction = new EcashTransaction();
											ecashTransaction.setTenantNo(newSalesInvPayment.getTenantNo());
											ecashTransaction.setDrawerNo(drawerNo);
											ecashTransaction.setSalesInvId(newSalesInvPayment.getSalesInvId());
											ecashTransaction.setTransactionState(EcashTransaction.STATE_OPEN);
											ecashTransaction.setTransactionType(EcashTransaction.TYPE_PAYMENT);
											ecashTransaction.setPosCd(newSalesInvPayment.getPosCd());
											ecashTransaction.setSalesInvPaymentId(newSalesInvPayment.getSalesInvPaymentId());
											ecashTransaction.setEcashTerminalCd(this.ecashTerminalCd);
											ecashTransaction.setTransactionTs(new Date());
											ecashTransaction.setTransactionAmt(newSalesInvPayment.getPayment());
											storeEcashTransaction.setEcashTransaction(ecashTransaction);
											EcashTransaction newEcashTransaction = (EcashTransaction)storeEcashTransaction.executeSQL(connection, cache);
											
											
											PayTransaction payTransaction = new PayTransaction();
											payTransaction.setTenantNo( newEcashTransaction.getTenantNo() );
											payTransaction.setPosCd(newEcashTransaction.getPosCd());
											payTransaction.setTerminalCd(newEcashTransaction.getEcashTerminalCd());
											payTransaction.setTransactionType(EcashTransaction.TYPE_PAYMENT);
											payTransaction.setTransactionId(newEcashTransaction.getEcashTransactionId());
											payTransaction.setCardType(newSalesInvPayment.getPaymentType());
											payTransaction.setTransactionAmt(DoubleUtils.multiply(newSalesInvPayment.getPayment(), new Double(100), 100l).intValue());

											result.setEcashResult(this.sendPayTransaction(connection, cache, payTransaction, newEcashTransaction));
										} 
																			
										// Without card tips, the card excess becomes an incoming
										// cash row with zero payment and the excess as change,
										// dated with paymentValueDateTs.
										if ((!enableTipModule || hasBuPropertyValue(disableTipForEcCcProperty, "1", false)) && overPayedValue!=null) {
											SalesInvPayment p = new SalesInvPayment();
											p.setTenantNo(this.tenantNo);
											p.setSalesInvId(vr.getSalesInv().getSalesInvId());
											p.setPosCd(this.posCd);
											p.setCurrencyCd(this.salesInvPayment.getCurrencyCd());
											p.setPayment(new Double(0));
											p.setPaymentChange(new Double(overPayedValue.doubleValue()));
											p.setPaymentDirection(SalesInvPayment.IN);
											p.setPaymentType(SalesInvPayment.CASH);
											noteWorker.addSalesInvPayment(connection, cache, vr.getSalesInv().getSalesInvId(), p, this.paymentValueDateTs);
										}										
									}
									

									try {
										noteWorker.checkVoucherPayments(connection, cache, vr.getSalesInv()
												.getSalesInvId());
									} catch (SQLException e) {
										throw new TransactException(e);
									}

									vr = readSalesInv(connection, cache, this.noteId);
									calcSalesResult = calcSalesInv.calculateSalesInvPayments(vr);
								}

							} else if (this.level.intValue() == 4) {
								// Level 4 on invoices proposes the next tip while no tip data has
								// come back, and applies returned tip data through handleTipData
								// otherwise, rereading the invoice so the totals include it.
								if(result.getOkayable() && this.enableTipModule) {
									if(this.jsSalesPaymentProcessTip == null) {
										JsSalesPaymentProcessTip salesPaymentProcessTip = new JsSalesPaymentProcessTip();
										JSNotePayment tipNotePayment = vr.getNextTipPaymentToBeProcessed();
										if(tipNotePayment != null) {
											PosContext posContext = new PosContext(); 
											posContext.setTenantNo(this.tenantNo);
											posContext.setCompanyNo(this.companyNo);
											posContext.setDepartmentNo(this.departmentNo);
											posContext.setBusinessunitNo(this.businessunitNo);
											posContext.setPosCd(this.posCd);
											TipWorker tipWorker = new TipWorker(posContext);
		
											result.setOkayable(false);
											result.setMessageCd("openTipOverlay");
											salesPaymentProcessTip.setJsSalesTip(tipWorker.createDefaultSalesTip(vr.getAllEmployeeNos(), tipNotePayment.getPaymentTip(), this.employeeNo, this.employeeNm));
											salesPaymentProcessTip.setJsTipPayment(tipNotePayment);
											if(tipNotePayment.getPaymentType() == PosPayment.CREDITCARD || tipNotePayment.getPaymentType() == PosPayment.EC) {
												tipNotePayment.setEcashTransactionValues(vr.getEcashTransaction(tipNotePayment.getNotePaymentId()));
											}
		
											result.setJsSalesPaymentProcessTip(salesPaymentProcessTip);
										}

									} else {
										String msgValidTipData = this.handleTipData(connection, cache, vr, this.jsSalesPaymentProcessTip);
										if(msgValidTipData != null) {
											result.setOkayable(false);
											result.setMessageCd(msgValidTipData);
										} else {
											vr = readSalesInv(connection, cache, this.noteId);
											calcSalesResult = calcSalesInv.calculateSalesInvPayments(vr);											
										}
									}
								}
							} else if (this.level.intValue() == 3 && result.getOkayable() && this.enableTipModule) {
								// Level 3 on invoices handles tips the same way before the shared
								// close step; a pending proposal or a tip error leaves okayable
								// off, so the close is skipped.
								if(this.jsSalesPaymentProcessTip == null) {
									JsSalesPaymentProcessTip salesPaymentProcessTip = new JsSalesPaymentProcessTip();
									JSNotePayment tipNotePayment = vr.getNextTipPaymentToBeProcessed();
									if(tipNotePayment != null) {
										PosContext posContext = new PosContext(); 
										posContext.setTenantNo(this.tenantNo);
										posContext.setCompanyNo(this.companyNo);
										posContext.setDepartmentNo(this.departmentNo);
										posContext.setBusinessunitNo(this.businessunitNo);
										posContext.setPosCd(this.posCd);
										TipWorker tipWorker = new TipWorker(posContext);
	
										result.setOkayable(false);
										result.setMessageCd("openTipOverlay");
										salesPaymentProcessTip.setJsSalesTip(tipWorker.createDefaultSalesTip(vr.getAllEmployeeNos(), tipNotePayment.getPaymentTip(), this.employeeNo, this.employeeNm));
										salesPaymentProcessTip.setJsTipPayment(tipNotePayment);
										if(tipNotePayment.getPaymentType() == PosPayment.CREDITCARD || tipNotePayment.getPaymentType() == PosPayment.EC) {
											tipNotePayment.setEcashTransactionValues(vr.getEcashTransaction(tipNotePayment.getNotePaymentId()));
										}
	
										result.setJsSalesPaymentProcessTip(salesPaymentProcessTip);
									}
								} else {
									String msgValidTipData = this.handleTipData(connection, cache, vr, this.jsSalesPaymentProcessTip);
									if(msgValidTipData != null) {
										result.setOkayable(false);
										result.setMessageCd(msgValidTipData);
									} else {
										vr = readSalesInv(connection, cache, this.noteId);
										calcSalesResult = calcSalesInv.calculateSalesInvPayments(vr);
									}
								}
							}

							result.setPaymentCalcResult(calcSalesResult);
							result.setVrSalesInv(vr);
							
							// checkClosed is false after a reported cancellation problem, so that
							// message is not replaced by alreadyPayed.
							if (checkClosed
									&& Utils.coalesce(vr.getSalesInv().getBookingState(), new Integer(0)).intValue() == 5) {
								result.setOkayable(false);
								result.setMessageCd("alreadyPayed");
							}
			
							
						}

					}
				}

				// Shared close step for both note types, run only while the result is still
				// okayable. salesInvId is the invoice's own id or, for drafts, the id created by
				// copyDSalesInvToSalesInv just before.
				if (this.level.intValue() == 3 && result.getOkayable()) {

					VRSalesInv vr = readSalesInv(connection, cache, salesInvId);

					TIsDrawerOpen trIsDrawerOpen = null;
					boolean allDaysOpen = true;
					
					// The drawer must be open today and on the day of each invoice payment that
					// has a timestamp; one closed day blocks closing with -DrawerIsClosed. A null
					// answer counts as closed.
					trIsDrawerOpen = new TIsDrawerOpen();
					trIsDrawerOpen.setPosCd(this.posCd);
					trIsDrawerOpen.setTenantNo(this.tenantNo);
					trIsDrawerOpen.setDrawerNo(this.drawerNo);
					trIsDrawerOpen.setDay(new Date());

					Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));
					if (!isDrawerOpen) {
						allDaysOpen = false;
					}

					boolean containsSalesVoucherCardOut = false;
					Iterator iterator = vr.getSalesInvPayments().keySet().iterator();
					while (iterator.hasNext()) {
						Integer key = (Integer)iterator.next();
						SalesInvPayment sip = vr.getSalesInvPayments().get(key);
						// The same loop notes whether any payment issues a voucher card
						// (VOUCHERCARD going OUT); such an invoice is reread after the payments
						// move.
						if(sip.getPaymentType() == SalesInvPayment.VOUCHERCARD && sip.getPaymentDirection() == SalesInvPayment.OUT) {
							containsSalesVoucherCardOut = true;	
						}
							
						if (sip.getPaymentTs() != null) {

								trIsDrawerOpen = new TIsDrawerOpen();
								trIsDrawerOpen.setPosCd(this.posCd);
								trIsDrawerOpen.setTenantNo(this.tenantNo);
								trIsDrawerOpen.setDrawerNo(this.drawerNo);
								trIsDrawerOpen.setDay(sip.getPaymentTs());

								isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache),
										new Boolean(false));
								if (!isDrawerOpen) {
									allDaysOpen = false;
								}
							}
					}
					if (!allDaysOpen) {
						result.setOkayable(false);
						result.setMessageCd("-DrawerIsClosed");
					}

					if (allDaysOpen) {
						

						if (salesInvId != null) {

							// A balance other than zero still needs confirmation here; without it,
							// the result asks for doConfirm and reports stored false.
							if ((calcSalesResult.getOpenValue() < 0 || calcSalesResult.getOpenValue() > 0)
									&& !Utils.coalesce(this.confirmed, new Boolean(false)).booleanValue()) {
								result.setOkayable(false);
								result.setDoConfirm(new Boolean(true));
								result.setStored(new Boolean(false));
							} else {
								DNoteWorker noteWorker = new DNoteWorker();
								noteWorker.setBusinessunitNo(this.businessunitNo);
								noteWorker.setTenantNo(this.tenantNo);
								noteWorker.setPosCd(this.posCd);
								noteWorker.setDepartmentNo(this.departmentNo);
								noteWorker.setCompanyNo(this.companyNo);
								noteWorker.setCrsProvider(this.crsProvider);

								noteWorker.setTrustProvider(this.trustProvider);

								boolean siIsPayed = false;

								// Booking state 5 is written only when open, as computed earlier
								// in this call, is exactly zero. A confirmed partial or overpaid
								// close skips it, and outgoing voucher cards then get state 3
								// instead of 1.
								if (!(open > 0) && !(open < 0)) {
									CacheTable ctSi = cache.getCacheTable(SalesInv.class.getName());
									SalesInv siKey = new SalesInv();
									siKey.setTenantNo(tenantNo);
									siKey.setPosCd(posCd);
									siKey.setSalesInvId(salesInvId);
									// The read key carries a booking timestamp of now. The stored
									// row is cloned into siNew so the update receives both the old
									// and the new version.
									siKey.setBookingTs(new Date());
									
									SalesInv siOld = new SalesInv();
									siOld = (SalesInv) ctSi.read(connection, siKey, siOld);

									SalesInv siNew = new SalesInv();
									try {
										siOld.copy(siNew, (SalesInv) siOld.clone());
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
										throw new TransactException(14, e);
									}
									siNew.setBookingState(5);
									ctSi.update(connection, siNew, siOld);						
									
									siIsPayed = true;
								}
								
								result.setSalesInvId(salesInvId);
								// Payments move into the open POS session on this drawer with the
								// session's employee, the online, remote-service and CRS settings,
								// and the tip data.
								noteWorker.moveSalesInvPaymentsToPosPayments(connection, cache, salesInvId, existingPosSession.getPosSessionId(), this.drawerNo, employeeNm, employeeNo, Utils.coalesce(this.onlineFlag, new Boolean(false)), this.planetBaseUrl, planetBasePortNo, crsUrl, crsClientId, crsSaloonNo, this.jsSalesPaymentProcessTip);

								// When the invoice issues a voucher card, it is reread after the
								// move, so the POS payments read by getOutgoingSalesVoucherCards
								// are current.
								if(containsSalesVoucherCardOut) {
									vr = readSalesInv(connection, cache, salesInvId);																										
								}
								
								Vector<String> outgoingSalesVoucherCards = getOutgoingSalesVoucherCards(vr);
								if(outgoingSalesVoucherCards != null && outgoingSalesVoucherCards.size() > 0) {									
									// Each issued card that has not been cancelled gets state 1
									// when this call set booking state 5 and state 3 otherwise.
									int state = siIsPayed ? 1 : 3;
									for (String salesVoucherCardsUId : outgoingSalesVoucherCards) {
										noteWorker.setVoucherCardState(salesVoucherCardsUId, state, Utils.coalesce(this.onlineFlag, new Boolean(false)), this.planetBaseUrl, planetBasePortNo);
									}
								}

								// The cash drawer is opened through the drawer's print service
								// when one is configured. Errors are only printed and do not undo
								// the close.
								DrawerOpen openDrawer = new DrawerOpen();
								PrintService ps = openDrawer.getSelectedPrintService(posCd, tenantNo, connection, drawerNo, cache);					
								
								if(ps != null){
									try {
										openDrawer.openDrawer(ps, openDrawer.getSequence(posCd, tenantNo, drawerNo, cache, connection));
									} catch (IOException e) {
										e.printStackTrace();
									} catch (TransformerException e) {
										e.printStackTrace();
									} catch (PrintException e) {
										e.printStackTrace();
									} catch (SAXException e) {
										e.printStackTrace();
									} catch (TransactException e) {
										e.printStackTrace();
									}
								}							
								
								// Closing records a Payment TSE request unless the draft
								// conversion earlier in the call already recorded Invoice.
								if(this.tseSigningRequest==null) {
									this.tseSigningRequest = new TseSigningRequest(); 
									this.tseSigningRequest.setSalesInvId(salesInvId);
									this.tseSigningRequest.setTransactionType("Payment");
								}
								result.setStored(new Boolean(true));
							}
						} else {
							result.setStored(new Boolean(false));
							result.setOkayable(false);
						}
					} else {
						result.setOkayable(false);
						result.setMessageCd("-DrawerIsClosed");
					}
				}
			}

		} else {
			result.setMessageCd("noPosSession");
			result.setOkayable(false);
		}
		
		return result;
	}

	/**
	 * Collects the UIDs of voucher cards issued by the invoice's POS payments. An outgoing
	 * voucher-card payment counts only if it is not a cancellation itself and no other payment
	 * cancels it. Cancellations are matched on drawer, session and payment id joined with ";": a
	 * payment 7 in session 3 on drawer 1 is skipped when some payment cancels "1;3;7".
	 */
	private Vector<String> getOutgoingSalesVoucherCards(VRSalesInv vr) {
		Vector<String> outgoingSalesVoucherCards = new Vector<String>();
		PosPayment dsip;
		Hashtable<String, Integer> canceledPosPayments = new Hashtable<String, Integer>();
		String cancelKey;

		// collect all canceled drawerNo;posSessionId;posPaymentId 
		for (String ppId : vr.getPosPayments().keySet()) {
			dsip = vr.getPosPayments().get(ppId);
			if (dsip.getCancelForPosPaymentId() != null) {
				cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";"
						+ dsip.getCancelForPosPaymentId();
				canceledPosPayments.put(cancelKey, new Integer(1));
			}
		}

		// The second pass builds the same "drawer;session;payment" key for each payment and checks
		// it against the cancellations gathered in the first pass, so the order of payments does
		// not matter.
		for (String ppId : vr.getPosPayments().keySet()) {
			dsip = vr.getPosPayments().get(ppId);
			cancelKey = dsip.getDrawerNo() + ";" + dsip.getPosSessionId() + ";" + dsip.getPosPaymentId();
			if(!canceledPosPayments.containsKey(cancelKey)) {
				if (dsip.getCancelForPosPaymentId() == null && dsip.getPaymentType() == PosPayment.VOUCHERCARD && dsip.getPaymentDirection() == PosPayment.OUT) {						
					outgoingSalesVoucherCards.add(dsip.getSalesVoucherCardUid());
				}					
			}
		}

		return outgoingSalesVoucherCards;
	}

	/**
	 * Applies the tip data returned from the overlay to the tipped draft payment; returns null on
	 * success or a message code. checkTipData first requires that the tip split plus the returned
	 * payments equal the payment's recorded tip. On success the tip becomes the split's
	 * positionTipValue (null without a split). A returned cash amount on a cash payment becomes
	 * its change, and any other returned amount is added as a new row, vouchers marked generated.
	 */
	private String handleTipData(Connection connection, Cache cache, VRDSalesInv vr, JsSalesPaymentProcessTip jsSalesPaymentProcessTip) throws TransactException {
		String messageCd = null;
		if(jsSalesPaymentProcessTip.getJsTipPayment() == null) {
			messageCd = "missingTipPayment";
		} else {
			DNoteWorker noteWorker = new DNoteWorker();
			noteWorker.setBusinessunitNo(this.businessunitNo);
			noteWorker.setTenantNo(this.tenantNo);
			noteWorker.setPosCd(this.posCd);
			noteWorker.setDepartmentNo(this.departmentNo);
			noteWorker.setCompanyNo(this.companyNo);

			DSalesInvPayment dSalesInvPayment = vr.getSalesInvPayment(jsSalesPaymentProcessTip.getJsTipPayment().getNotePaymentId());
			// The recorded tip on the stored payment is the reference value; the client's split
			// and returned amounts must add up to it exactly.
			messageCd = this.checkTipData(connection, cache, jsSalesPaymentProcessTip, dSalesInvPayment.getPaymentTip());
			if(messageCd == null) {
				if(jsSalesPaymentProcessTip.getJsSalesTip()!= null) {
					dSalesInvPayment.setPaymentTip(jsSalesPaymentProcessTip.getJsSalesTip().getPositionTipValue());	
					jsSalesPaymentProcessTip.getJsSalesTip().setTipValue(dSalesInvPayment.getPaymentTip());
				} else {
					dSalesInvPayment.setPaymentTip(null);
				}
				if(jsSalesPaymentProcessTip.getReturnPayment() != null &&  jsSalesPaymentProcessTip.getReturnPayment() != null && jsSalesPaymentProcessTip.getReturnPayment().size() > 0) {
					for (JSNotePayment notePayment : jsSalesPaymentProcessTip.getReturnPayment()) {							
						if(dSalesInvPayment.getPaymentType() == DSalesInvPayment.CASH && notePayment.getPaymentType() == PosPayment.CASH) {
							dSalesInvPayment.setPaymentChange(notePayment.getPaymentChange());
						} else {
							DSalesInvPayment p = new DSalesInvPayment();
							p.setTenantNo(this.tenantNo);
							p.setSalesInvId(vr.getDSalesInv().getSalesInvId());
							p.setPosCd(this.posCd);
							p.setCurrencyCd(dSalesInvPayment.getCurrencyCd());
							p.setPayment(notePayment.getPayment());
							p.setPaymentChange(new Double(notePayment.getPaymentChange().doubleValue()));
							p.setPaymentDirection(notePayment.getPaymentDirection());
							p.setPaymentType(notePayment.getPaymentType());
							if(notePayment.getPaymentType() == PosPayment.VOUCHER) {
								p.setPaymentHint("generated");
							}
							noteWorker.addDSalesInvPayment(connection, cache, vr.getDSalesInv().getSalesInvId(), p);
						}
					}
				}
				// The tipped payment is written back last, after any new return rows, with its new
				// tip and change.
				noteWorker.updateDSalesInvPayment(connection, cache, dSalesInvPayment);
			}
		}
		return messageCd;
	}
	
	/**
	 * Invoice version of the draft overload above, with the same checks and order. Added rows are
	 * dated with the tipped payment's timestamp, so they fall on the same day as the payment.
	 */
	private String handleTipData(Connection connection, Cache cache, VRSalesInv vr, JsSalesPaymentProcessTip jsSalesPaymentProcessTip) throws TransactException {
		String messageCd = null;
		if(jsSalesPaymentProcessTip.getJsTipPayment() == null) {
			messageCd = "missingTipPayment";
		} else {
			DNoteWorker noteWorker = new DNoteWorker();
			noteWorker.setBusinessunitNo(this.businessunitNo);
			noteWorker.setTenantNo(this.tenantNo);
			noteWorker.setPosCd(this.posCd);
			noteWorker.setDepartmentNo(this.departmentNo);
			noteWorker.setCompanyNo(this.companyNo);

			SalesInvPayment salesInvPayment = vr.getSalesInvPayment(jsSalesPaymentProcessTip.getJsTipPayment().getNotePaymentId());
			boolean doUpdateSalesInPayment = false;
			messageCd = this.checkTipData(connection, cache, jsSalesPaymentProcessTip, salesInvPayment.getPaymentTip());
			if(messageCd == null) {
				if(jsSalesPaymentProcessTip.getJsSalesTip()!= null) {
					salesInvPayment.setPaymentTip(jsSalesPaymentProcessTip.getJsSalesTip().getPositionTipValue());	
					jsSalesPaymentProcessTip.getJsSalesTip().setTipValue(salesInvPayment.getPaymentTip());
				} else {
					salesInvPayment.setPaymentTip(null);
				}
				if(jsSalesPaymentProcessTip.getReturnPayment() != null &&  jsSalesPaymentProcessTip.getReturnPayment() != null && jsSalesPaymentProcessTip.getReturnPayment().size() > 0) {
					for (JSNotePayment notePayment : jsSalesPaymentProcessTip.getReturnPayment()) {							
						if(salesInvPayment.getPaymentType() == SalesInvPayment.CASH && notePayment.getPaymentType() == PosPayment.CASH) {
							salesInvPayment.setPaymentChange(notePayment.getPaymentChange());
						} else {
							SalesInvPayment p = new SalesInvPayment();
							p.setTenantNo(this.tenantNo);
							p.setSalesInvId(vr.getSalesInv().getSalesInvId());
							p.setPosCd(this.posCd);
							p.setCurrencyCd(salesInvPayment.getCurrencyCd());
							p.setPayment(notePayment.getPayment());
							p.setPaymentChange(new Double(notePayment.getPaymentChange().doubleValue()));
							p.setPaymentDirection(notePayment.getPaymentDirection());
							p.setPaymentType(notePayment.getPaymentType());
							if(notePayment.getPaymentType() == PosPayment.VOUCHER) {
								p.setPaymentHint("generated");
							}
							noteWorker.addSalesInvPayment(connection, cache, vr.getSalesInv().getSalesInvId(), p, salesInvPayment.getPaymentTs());
						}
					}
				}
				noteWorker.updateSalesInvPayment(connection, cache, salesInvPayment);
			}
		}
		return messageCd;
	}

	/**
	 * Sums the split's positionTipValue and the total of the returned payments and compares the
	 * sum with the payment's recorded tip. Example: 3.00 split plus 2.00 returned must equal a
	 * recorded tip of 5.00. A null recorded tip or any difference gives tipValueDoesNotMatch. The
	 * comparison is exact, on values added via DoubleUtils.
	 */
	private String checkTipData(Connection connection, Cache cache,	JsSalesPaymentProcessTip jsSalesPaymentProcessTip,	Double paymentTipValue) throws TransactException {
		String messageCd = null;
		Double completeProcessTipValue = 0D;
		if(jsSalesPaymentProcessTip.getJsSalesTip()!= null) {
			completeProcessTipValue = DoubleUtils.add(completeProcessTipValue, jsSalesPaymentProcessTip.getJsSalesTip().getPositionTipValue(), 100l);
		}
		if(jsSalesPaymentProcessTip.getReturnPayment() != null) {
			completeProcessTipValue = DoubleUtils.add(completeProcessTipValue, jsSalesPaymentProcessTip.getTotalReturnValue(), 100l);		
		}

		if(paymentTipValue == null || paymentTipValue.doubleValue() != completeProcessTipValue.doubleValue()) {	
			messageCd = "tipValueDoesNotMatch";
		}
		return messageCd;
	}

	/**
	 * Asks TCheckVoucherCardFromPayment whether an incoming payment with this voucher-card code
	 * exists on any invoice or draft of this tenant and POS; a null answer counts as no.
	 */
	private boolean existsSalesInvOrDraftPaymentsINForVoucherCd(Connection connection, Cache cache,	String salesVoucherCardCd) throws TransactException {
		TCheckVoucherCardFromPayment check = new TCheckVoucherCardFromPayment();
		check.setTenantNo(this.tenantNo);
		check.setPosCd(this.posCd);
		check.setPaymentRef(salesVoucherCardCd);
		check.setDirection(SalesInvPayment.IN);
		
		Boolean exists = (Boolean) check.executeSQL(connection, cache);		
		return Utils.coalesce(exists, new Boolean(false));
	}

	/**
	 * Books the loyalty event when the balance is strictly above minCreditPoints: with a minimum
	 * of 100, a balance of 150 triggers it and 100 does not. Without a voucher definition it
	 * writes a SALESCREDITPOINTS payment capped at maxPossiblePoints (minimum 100 but only 80
	 * possible gives 80 points at maxPossiblePaymentValue). With a voucher definition it writes an
	 * uncapped SALESCREDITVOUCHER. A non-zero note type writes an outgoing invoice payment dated
	 * now; type 0 or null writes a draft payment. Both carry hint point_gene.
	 */
	private void handleMinCreditPointEvent(Connection connection, Cache cache, DNoteWorker noteWorker, SalesCredit sc, Integer points, Integer maxPossiblePoints, Double maxPossiblePaymentValue, Integer salesNoteType, Integer salesInvId, String currencyCd, Double paymentValue, String cardNo, Date conditionValidFrom, Date conditionValidTo, String cardUid, String conditionCd) throws TransactException {
		if (sc != null && sc.getMinCreditPoints() != null && points != null && sc.getMinCreditPoints().intValue() < points.intValue()) {
			int paymentType=SalesInvPayment.SALESCREDITPOINTS;
			if(sc.getVoucherDefinitionCd() != null) {
				paymentType = SalesInvPayment.SALESCREDITVOUCHER;
			}
			int salesCreditPoints = sc.getMinCreditPoints().intValue();
			Double aktualPaymentValue = paymentValue;
			if(paymentType==SalesInvPayment.SALESCREDITPOINTS && salesCreditPoints > maxPossiblePoints) {
				salesCreditPoints = maxPossiblePoints;
				aktualPaymentValue = maxPossiblePaymentValue;
			}
						
			if (salesNoteType != null && salesNoteType.intValue() != 0) {
				SalesInvPayment p = new SalesInvPayment();
				p.setTenantNo(this.tenantNo);
				p.setSalesInvId(salesInvId);
				p.setPosCd(this.posCd);
				p.setCurrencyCd(currencyCd);
				p.setPayment(aktualPaymentValue);
				p.setPaymentChange(new Double(0));
				p.setPaymentDirection(SalesInvPayment.OUT);
				p.setPaymentType(paymentType);
				p.setPaymentHint("point_gene");
				p.setSalesCreditPoints(salesCreditPoints);
				p.setVoucherDefinitionCd(sc.getVoucherDefinitionCd());
				p.setPointsPerRevenue(sc.getPointsPerRevenue());
				p.setCreditPerPoint(sc.getCreditPerPoint());
				p.setSalesCreditCd(sc.getSalesCreditCd());
				p.setSalesCreditCardNo(cardNo);
				p.setCardUid(cardUid);
				p.setSalesCreditValidFrom(conditionValidFrom);
				p.setSalesCreditValidTo(conditionValidTo);
				p.setConditionCd(conditionCd);
				
				noteWorker.addSalesInvPayment(connection, cache, salesInvId, p, new Date());
			} else {
				DSalesInvPayment p = new DSalesInvPayment();
				p.setTenantNo(this.tenantNo);
				p.setSalesInvId(salesInvId);
				p.setPosCd(this.posCd);
				p.setCurrencyCd(currencyCd);
				p.setPayment(aktualPaymentValue);
				p.setPaymentChange(new Double(0));
				p.setPaymentDirection(DSalesInvPayment.OUT);
				p.setPaymentType(paymentType);
				p.setVoucherDefinitionCd(sc.getVoucherDefinitionCd());
				p.setPointsPerRevenue(sc.getPointsPerRevenue());
				p.setCreditPerPoint(sc.getCreditPerPoint());
				p.setSalesCreditPoints(salesCreditPoints);
				p.setSalesCreditCd(sc.getSalesCreditCd());
				p.setSalesCreditCardNo(cardNo);
				p.setPaymentHint("point_gene");
				p.setCardUid(cardUid);
				p.setSalesCreditValidFrom(conditionValidFrom);
				p.setSalesCreditValidTo(conditionValidTo);
				p.setConditionCd(conditionCd);
				noteWorker.addDSalesInvPayment(connection, cache, salesInvId, p);
				
			}
		}
	}

	/**
	 * Looks up the cash-discount FastInput for this tenant, company and department whose type is 3
	 * and whose external code equals the barcode; the first row wins. An empty barcode or no match
	 * returns null. Any error, including a null company or department failing in setInt, is
	 * wrapped in TransactException, and the statement and result set are closed in every case.
	 */
	private FastInput getFastInputByBarcode(Connection connection, Cache cache, String fastInputBarcode) throws TransactException {
		FastInput fastInput = null;
		if(!Utils.isEmptyOrNull(fastInputBarcode)) {
			PreparedStatement ps = null;
			ResultSet r = null;
			
			try {
				CacheTable ct = cache.getCacheTable( FastInput.class.getName());
				String sql = " select " + ct.getColumnList("t");
				sql += " from " + ct.getTableName() + " t";
				sql += " where tenant_no = ? and company_no = ? and department_no = ? AND fast_input_type = 3 AND fast_input_external_code = ? ";
				ps = connection.prepareStatement(sql);
				int qp = 1;
				ps.setInt(qp++, this.tenantNo);
				ps.setInt(qp++, this.companyNo);
				ps.setInt(qp++, this.departmentNo);
				ps.setString(qp++, fastInputBarcode);
				r = ps.executeQuery();
				if (r.next()) {
					fastInput = new FastInput();
					ct.getResult(fastInput, r, 1); 
				}
				
			} catch (Exception ex) {
				throw new TransactException(14, ex);
			} finally {
				this.close(r);
				this.close(ps);
			}

		}
		return fastInput;
	}
	
	/**
	 * Builds the origin string tenant;pos;company;department;voucher id;business unit, followed by
	 * a trailing ";". Example: 1, P1, 2, 3, 45, 6 gives "1;P1;2;3;45;6;". A null voucher gives
	 * null, which the noVoucherOrigin check treats as no origin.
	 */
	private String getInternalVoucherOrigin(SalesVoucher salesVoucher) {
		
		if(salesVoucher != null) {
			StringBuffer origin = new StringBuffer();
			String sep = ";";
			origin.append(salesVoucher.getTenantNo());
			origin.append(sep);
			origin.append(salesVoucher.getPosCd());
			origin.append(sep);
			origin.append(salesVoucher.getCompanyNo());
			origin.append(sep);
			origin.append(salesVoucher.getDepartmentNo());
			origin.append(sep);
			origin.append(salesVoucher.getSalesVoucherId());
			origin.append(sep);
			origin.append(salesVoucher.getBusinessunitNo());
			origin.append(sep);
			return origin.toString();
		} else {
			return null;
		}			
	}

	/**
	 * Reads the drawer's payment statistics for one calendar day and returns the cash at the end
	 * of that day. The day is the value date or, when null, today, stripped to midnight; the range
	 * ends one second before the next midnight, at 23:59:59.
	 */
	private double getDayCashValue(Connection c, Cache cache, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo, Integer departmentNo, Date paymentValueTs) throws TransactException {
		
		TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
		trSessionData.setPosCd(posCd);
		trSessionData.setDrawerNo(drawerNo);
		trSessionData.setCompanyNo(companyNo);
		trSessionData.setDepartmentNo(departmentNo);
		trSessionData.setTenantNo(tenantNo);
		Date fromTs = paymentValueTs;
		if (fromTs == null) {
			fromTs = new Date();
		}
		fromTs = DateUtils.stripTime(fromTs);

		Date toTs = DateUtils.addDays(fromTs, 1);
		toTs = DateUtils.addSeconds(toTs, -1);
		
		trSessionData.setFromDate(fromTs);
		trSessionData.setToDate(toTs);
		PaymentStatisticReport psr = (PaymentStatisticReport) trSessionData.executeSQL(c, cache);

		// day values
		return psr.getDayCashEnd(fromTs);
	}

	/**
	 * Allows a null value date. Otherwise the date must not be before the invoice timestamp and
	 * not after now; a missing invoice timestamp refuses any value date.
	 */
	private boolean checkPaymentValueDate(Date paymentValueDateTs,	Date salesInvTs) {
		if(paymentValueDateTs == null) {
			return true;
		}
		if(salesInvTs == null) {
			return false;
		}
		if(paymentValueDateTs.before(salesInvTs)) {
			return false;
		}
		if(new Date().before(paymentValueDateTs)) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the sales credit for tenant, company, department, market and credit code, using the
	 * same object as key and row. A missing row or a read error gives null, which callers treat as
	 * no credit: they report zero points and skip point handling.
	 */
	private SalesCredit getSalesCredit(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer marketNo, String salesCreditCd) {
		SalesCredit sc = new SalesCredit();
		sc.setTenantNo(tenantNo);
		sc.setCompanyNo(companyNo);
		sc.setDepartmentNo(departmentNo);
		sc.setMarketNo(marketNo);
		sc.setSalesCreditCd(salesCreditCd);
		try {
			TRead tr = new TRead();
			tr.setKey(sc);
			tr.setRow(sc);

			Object r = tr.executeSQL(connection, cache);
			if (r == null) {
				return null;
			}
			sc = (SalesCredit) r;
		} catch (TransactException e1) {
			e1.printStackTrace();
			sc = null;
		}

		return sc;
	}
	
	/**
	 * Returns the keys of notes that already carry this online-payment reference, dsi_ plus id for
	 * drafts and si_ plus id for invoices, as produced by TCheckOnlinePaymentInPayments.
	 */
	private HashSet<String> checkForUsedOnlinePayment(Connection connection, Cache cache, String paymentRef) throws TransactException {
		
		HashSet<String> salesInvIdsWithOnlinePayment = new HashSet<String>();
		TCheckOnlinePaymentInPayments checkVoucherFromPayment = new TCheckOnlinePaymentInPayments();
		checkVoucherFromPayment.setTenantNo(this.tenantNo);
		checkVoucherFromPayment.setPosCd(this.posCd);
		checkVoucherFromPayment.setPaymentRef(paymentRef);
		
		salesInvIdsWithOnlinePayment = (HashSet<String>)checkVoucherFromPayment.executeSQL(connection, cache);
		
		return salesInvIdsWithOnlinePayment;
	}
	
	/**
	 * Finds the internal voucher for a payment reference and records why it cannot be used. A
	 * voucher already used by a payment gives voucherUsed. An unknown reference gives
	 * unknownVoucherCd but leaves okayable on, so the caller can fall back to vrSalesVoucher. Use
	 * elsewhere or a disabled voucher gives voucherUsedOrCanceledElseWhere. Any failure returns
	 * null.
	 */
	private SalesVoucher getValidVoucher(Connection connection, Cache cache, BSalesPaymentResult result, String paymentRef) throws TransactException {
		
		SalesVoucher salesVoucher;
		
		Boolean checkInternalVoucherUsage = false;
		
		VoucherWorker voucherWorker = new VoucherWorker(connection, cache);
		
		voucherWorker.setPosCd(this.posCd);
		voucherWorker.setTenantNo(this.tenantNo);
	
		checkInternalVoucherUsage = voucherWorker.checkHasVoucherBeenUsedByPayment(paymentRef);
		
		if(checkInternalVoucherUsage){
			result.setMessageCd("voucherUsed");
			result.setOkayable(false);
			return null;
		} else {
			salesVoucher = voucherWorker.getVoucherByPaymentRef(paymentRef);		
		}
		
		if(salesVoucher == null){
			result.setMessageCd("unknownVoucherCd");
			return null;
		} else {
			if(voucherWorker.checkHasVoucherBeenUsedElseWhere(salesVoucher)){
				result.setMessageCd("voucherUsedOrCanceledElseWhere");
				result.setOkayable(false);
				return null;
			}
			
			if(voucherWorker.checkHasVoucherBeenDisabled(salesVoucher)){
				result.setMessageCd("voucherUsedOrCanceledElseWhere");
				result.setOkayable(false);
				return null;
			}
			
		}
		
		return salesVoucher;
		
	}
	
	/**
	 * Returns the customer's point balance. Without a card UID it asks TGetSalesCreditPoints for
	 * the contract, customer, credit and condition. With a UID it asks the remote service, only
	 * when online and when url and port are set. Any failure, an offline UID card or a missing
	 * local answer falls through to 0.
	 */
	private Integer getCustomerSalesCreditPoints(Connection connection, Cache cache, Integer tenantNo, String posCd, String ccConditionCardNo, String ccConditionCardNm, Date ccConditionValidFrom, Integer customerContractNo, Integer customerNo, String salesCreditCd, String conditionCd, String cardUid, boolean online) {
		if(Utils.isEmptyOrNull(cardUid)) {
			CustomerSalesCredits customerSalesCredits = new CustomerSalesCredits();
			
			try {
				TGetSalesCreditPoints tr = new TGetSalesCreditPoints();
				tr.setTenantNo(tenantNo);
				tr.setCcConditionValidFrom(ccConditionValidFrom);
				tr.setPosCd(posCd);
				tr.setCustomerContractNo(customerContractNo);
				tr.setCustomerNo(customerNo);
				tr.setSalesCreditCd(salesCreditCd);
				tr.setConditionCd(conditionCd);
	
				Object r = tr.executeSQL(connection, cache);
				if (r != null) {
					return (Integer)r;
				} 
			} catch (TransactException e1) {
				e1.printStackTrace();
			}
		} else {
			if(online) {
				if(this.planetBaseUrl != null && this.planetBasePortNo != null) {
					try {
						PosWebClient posWebClient = new PosWebClient(this.planetBaseUrl, this.planetBasePortNo.intValue());
						return posWebClient.getPlanetSumPointsOfCard(tenantNo, cardUid);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					System.err.println("getCustomerSalesCreditPoints: no planetBaseUrl or planetBasePortNo");
				}
			}
		}
		System.err.println("return new Integer(0); ");
		return new Integer(0);
	}	
		
	
	/**
	 * Reads a voucher card from the remote service by its code; a null answer gives null. Offline,
	 * missing url or port, or a connection error throw TransactException, which the callers turn
	 * into the result's message code.
	 */
	private JSVRVoucherCard getVrVoucherCard(Connection connection, Cache cache, Integer tenantNo, String salesVoucherCardCd, boolean online) throws TransactException{
			JSVRVoucherCard vrVoucherCard = null;
			
			if(online) {
				if (this.planetBaseUrl != null && this.planetBasePortNo != null) {
					try {
						PosWebClient posWebClient = new PosWebClient(this.planetBaseUrl, this.planetBasePortNo.intValue());
		
						JSResultGeneric<JSVRVoucherCard> result = posWebClient.getReadVoucherCardByCardCd(tenantNo, salesVoucherCardCd);
						if (result != null) {
							vrVoucherCard = result.getData();
						}
						return vrVoucherCard;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						throw new TransactException("PlanetRequestHasErrors", e);
					} catch (IOException e) {
						e.printStackTrace();
						throw new TransactException("PlanetRequestHasErrors", e);
					}
				} else {
					System.err.println("getVrVoucherCard: no planetBaseUrl or planetBasePortNo");
					throw new TransactException(20,  "PlanetParametersAreNotSet");
				}
			} else {
				throw new TransactException(20,  "SystemIsOffline");
			}
	}
	
	
	

	/**
	 * Holder for a customer's point balance and point rates; getCreditValue converts points into
	 * money.
	 */
	private class CustomerSalesCredits {
		private Integer currentPoints;
		private Double pointsPerRevenue;
		private Double creditPerPoint;

		public CustomerSalesCredits() {
		}

		public Integer getCurrentPoints() {
			return this.currentPoints;
		}

		public void setCurrentPoints(Integer currentPoints) {
			this.currentPoints = currentPoints;
		}

		public Double getPointsPerRevenue() {
			return this.pointsPerRevenue;
		}

		public void setPointsPerRevenue(Double pointsPerRevenue) {
			this.pointsPerRevenue = pointsPerRevenue;
		}

		public Double getCreditPerPoint() {
			return this.creditPerPoint;
		}

		public void setCreditPerPoint(Double creditPerPoint) {
			this.creditPerPoint = creditPerPoint;
		}

		/**
		 * Money value of a number of points: creditPerPoint × points via DoubleUtils, e.g. 0.05 ×
		 * 120 = 6.00. Null points or a null rate give 0.
		 */
		public Double getCreditValue(Integer points) {
			if (points == null) {
				return new Double(0);
			}
			if (this.creditPerPoint == null) {
				return new Double(0);
			}

			return DoubleUtils.multiply(Utils.coalesce(this.creditPerPoint, new Double(0d)), new Double(Utils.coalesce(
					new Double(points.doubleValue()), new Double(0)).doubleValue()), 100l);
		}
	}

	/**
	 * Posts the payment to the pay service and returns an EcashTransactionResult. The type starts
	 * at 1 and stays so when no response arrives. A response entry keyed 200 sets type 2 with the
	 * service's timeout and moves the stored ecash transaction to STATE_TRANSMISSION_SUCESSFUL.
	 * Any other response sets type 3 and STATE_TRANSMISSION_DEVICE_BUSY. Exceptions are rethrown
	 * as TransactException 15; errors are rethrown as they are.
	 */
	private EcashTransactionResult sendPayTransaction(Connection connection, Cache cache, PayTransaction payTransaction, EcashTransaction newEcashTransaction) throws TransactException {
		EcashTransactionResult result = new EcashTransactionResult();
		result.setEcashResultType(1);
		
		LinkedHashMap<Integer, String> response = null; 
		try {
			RestClient client = new RestClient(this.payServiceProtocol, this.payServiceHost, 
												this.payServicePort, this.payServiceUser, this.payServicePassword);
			response = client.post(this.payServicePayPath, payTransaction); 
		} catch(KeyManagementException ex) {
			ex.printStackTrace();
			throw new TransactException(15, ex);
		} catch(NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			throw new TransactException(15, ex);
		} catch(KeyStoreException ex) {
			ex.printStackTrace();
			throw new TransactException(15, ex);
		} catch(IOException ex) {
			ex.printStackTrace();
			throw new TransactException(15, ex);
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new TransactException(15, ex);
		} catch(Error ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// The state update sits in finally and only runs when a response exists, so a thrown
			// exception leaves the transaction in its open state.
			if(response != null) {
				if(response.containsKey(new Integer(200))) {
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();
					PayTransaction payResponse = gson.fromJson(response.get(new Integer(200)), PayTransaction.class);
					System.out.println(payResponse);
					
					result.setEcashResultType(2);
					result.setTimeout(payResponse.getTransactionTimeout());
					
					try {
						TRead trEcash = new TRead();
						// The stored transaction is reread through a clone of itself as key, its
						// state is changed on the fresh copy, and that copy is saved, so the
						// update starts from the stored values.
						trEcash.setKey((TRow)newEcashTransaction.clone());
						trEcash.setRow(new EcashTransaction());
						
						StoreVREcashTransaction updateEcashTransaction = new StoreVREcashTransaction();
						EcashTransaction ecashToUpdate = (EcashTransaction)trEcash.executeSQL(connection, cache);
						ecashToUpdate.setTransactionState(EcashTransaction.STATE_TRANSMISSION_SUCESSFUL);
						updateEcashTransaction.setEcashTransaction((EcashTransaction)ecashToUpdate.clone());
						EcashTransaction transaction = (EcashTransaction)updateEcashTransaction.executeSQL(connection, cache);
					} catch (CloneNotSupportedException ex) {
						ex.printStackTrace();
					}
										
				} else {
					result.setEcashResultType(3);
					try {
						TRead trEcash = new TRead();
						trEcash.setKey((TRow)newEcashTransaction.clone());
						trEcash.setRow(new EcashTransaction());
						
						StoreVREcashTransaction updateEcashTransaction = new StoreVREcashTransaction();
						EcashTransaction ecashToUpdate = (EcashTransaction)trEcash.executeSQL(connection, cache);
						ecashToUpdate.setTransactionState(EcashTransaction.STATE_TRANSMISSION_DEVICE_BUSY);
						updateEcashTransaction.setEcashTransaction((EcashTransaction)ecashToUpdate.clone());
						EcashTransaction transaction = (EcashTransaction)updateEcashTransaction.executeSQL(connection, cache);
					} catch (CloneNotSupportedException ex) {
						ex.printStackTrace();
					}
				}
			}			
			System.out.println(" RestClient > " + response);
		}
		return result;
	}

	/**
	 * Queries the CRS service for an online payment. It returns null without contacting anything
	 * when the provider, URL, client id (null or 0), saloon number (null or below 1) or session
	 * string (blank) is missing. An XMLOnlineException is printed and also gives null, which
	 * callers report as noChildData.
	 */
	private XMLElement checkPayment(String paymentInfo) throws TransactException {
		XMLElement xmlOnlinePaymentResult = null;
		if(this.crsProvider == null) {
			return null;
		}
		
		if(this.crsUrl == null) {
			return null;
		}
		
		if(this.crsClientId == null || this.crsClientId.intValue() == 0) {
			return null;
		}
		
		if(this.crsSaloonNo == null || this.crsSaloonNo.intValue() < 1) {
			return null;
		}
		
		String crsSessionId = this.crsProvider.getCRSSessionString(this.crsClientId, this.crsSaloonNo, this.crsUrl);
		
		if(crsSessionId == null || crsSessionId.trim().length() == 0) {
			return null;
		}
		
		try {
			xmlOnlinePaymentResult = XMLOnlineClient.xmlCheckOnlinePayment(this.crsUrl, crsSessionId, paymentInfo);
		} catch (XMLOnlineException e) {
			e.printStackTrace();
		}

		return xmlOnlinePaymentResult;
	}
	
	/**
	 * read draft salesinv
	 */
	private VRDSalesInv readDSalesInv(Connection connection, Cache cache, Integer salesInvId) {
		// Reads the draft note with ecash transactions; see the overload below.
		return readDSalesInv(connection, cache, salesInvId, true);
	}

	/**
	 * read draft salesinv
	 */
	private VRDSalesInv readDSalesInv(Connection connection, Cache cache, Integer salesInvId, boolean withEcashTransactions) {

		// Reads the draft with its payments by tenant, POS, company and id through
		// ReadVRDSalesInv. A missing row and a read error both give null after printing the error;
		// callers treat null as no note.
		ReadVRDSalesInv tr = new ReadVRDSalesInv();
		tr.setWithEcashTransactions(withEcashTransactions);
		DSalesInv si = new DSalesInv();
		si.setTenantNo(this.tenantNo);
		si.setPosCd(this.posCd);
		si.setCompanyNo(this.companyNo);
		si.setSalesInvId(salesInvId);

		tr.setKey(si);
		tr.setRow(new DSalesInv());
		tr.setWithEcashTransactions(new Boolean(true));
		try {
			Object r = tr.executeSQL(connection, cache);
			if (r == null) {
				return null;
			}
			return (VRDSalesInv) r;
		} catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * read salesinv
	 */
	private VRSalesInv readSalesInv(Connection connection, Cache cache, Integer salesInvId) {
		// Reads the booked invoice with ecash transactions; see the overload below.
		return readSalesInv(connection, cache, salesInvId, true);
	}

	
	/**
	 * read salesinv
	 */
	private VRSalesInv readSalesInv(Connection connection, Cache cache, Integer salesInvId, boolean withEcashTransactions) {

		// Reads the booked invoice with its payments by tenant, POS, company and id through
		// ReadVRSalesInv. A missing row and a read error both give null after printing the error.
		ReadVRSalesInv tr = new ReadVRSalesInv();
		tr.setWithEcashTransactions(withEcashTransactions);
		SalesInv si = new SalesInv();
		si.setTenantNo(this.tenantNo);
		si.setPosCd(this.posCd);
		si.setCompanyNo(this.companyNo);
		si.setSalesInvId(salesInvId);
		tr.setWithEcashTransactions(new Boolean(true));

		tr.setKey(si);
		tr.setRow(new SalesInv());
		try {
			Object r = tr.executeSQL(connection, cache);
			if (r == null) {
				return null;
			}
			return (VRSalesInv) r;
		} catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * The literal text "null" counts as a missing attribute, like an absent one.
	 */
	private boolean isAttributeFilled(String attribute) {
		if(attribute != null && !attribute.equals("null")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tells whether a business-unit property holds the given value after trimming: " 1 " matches
	 * "1". A missing property gives defaultIfNull, while a property with a null value gives false.
	 */
	private boolean hasBuPropertyValue(BusinessunitProperty buProperty, String value, boolean defaultIfNull) {
		if(buProperty == null) {
			return defaultIfNull;
		}
			
		if(value == null) {
			return false;
		}
			
		if(buProperty.getPropertyValue() == null) {
			return false;
		} else {
			return value.equals(buProperty.getPropertyValue().trim());	
		}
	}
	
	/**
	 * add todays day closure if required
	 * 
	 * @param connection
	 * @param cache
	 * @param tenantNo
	 * @param posCd
	 * @throws TransactException
	 */
	public void addTodaysDayClosureIfRequired(Connection connection, Cache cache, Integer tenantNo, String posCd) throws TransactException {
		// Delegates to TCreateTodaysDayClosure. executeSQL calls this on every run after the
		// session lookup and before any payment work, even when no session is open.
		TCreateTodaysDayClosure createTodaysDayClosure = new TCreateTodaysDayClosure(connection, cache, tenantNo, posCd);
		createTodaysDayClosure.createPosDayClosureIfRequired();
	}
	

	/**
	 * Closes the statement and ignores SQLException, so cleanup in finally blocks cannot hide the
	 * original error.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Closes the result set and ignores SQLException, for the same reason as the statement
	 * variant.
	 */
	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Session getJsSession() {
		return this.jsSession;
	}

	public void setJsSession(Session jsSession) {
		this.jsSession = jsSession;
	}

	/**
	 * Returns the result stored by executeSQL; nothing is read from the cache.
	 */
	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return this.returnValue;
	}

	public Integer getDrawerNo() {
		return this.drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public Integer getNoteId() {
		return this.noteId;
	}

	public void setNoteId(Integer noteId) {
		this.noteId = noteId;
	}

	public Integer getUsedCreditPoints() {
		return this.usedCreditPoints;
	}

	public void setUsedCreditPoints(Integer usedCreditPoints) {
		this.usedCreditPoints = usedCreditPoints;
	}

	public Integer getNoteType() {
		return this.noteType;
	}

	public void setNoteType(Integer noteType) {
		this.noteType = noteType;
	}

	public Boolean getConfirmed() {
		return this.confirmed;
	}

	public void setConfirmed(Boolean confirmed) {
		this.confirmed = confirmed;
	}

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Vector<JSNotePayment> getJsNotePayments() {
		return this.jsNotePayments;
	}

	public void setJsNotePayments(Vector<JSNotePayment> jsNotePayments) {
		this.jsNotePayments = jsNotePayments;
	}

	public Serializable getReturnValue() {
		return this.returnValue;
	}

	public void setReturnValue(Serializable returnValue) {
		this.returnValue = returnValue;
	}

	public JSNotePayment getJsNotePayment() {
		return this.jsNotePayment;
	}

	public void setJsNotePayment(JSNotePayment jsNotePayment) {
		this.jsNotePayment = jsNotePayment;
	}

	public DSalesInvPayment getdSalesInvPayment() {
		return this.dSalesInvPayment;
	}

	public void setdSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
		this.dSalesInvPayment = dSalesInvPayment;
	}

	public SalesInvPayment getSalesInvPayment() {
		return this.salesInvPayment;
	}

	public void setSalesInvPayment(SalesInvPayment salesInvPayment) {
		this.salesInvPayment = salesInvPayment;
	}

	public PosPayment getPosPayment() {
		return this.posPayment;
	}

	public void setPosPayment(PosPayment posPayment) {
		this.posPayment = posPayment;
	}

	public String getEmployeeNm() {
		return this.employeeNm;
	}

	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public Integer getEmployeeNo() {
		return this.employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getCancelReason() {
		return this.cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	/**
	 * Receives the trust provider through ITrustConsumer; it is handed to DNoteWorker for draft
	 * conversion, invoice close and TSE signing.
	 */
	@Override
	public void setTrustProvider(ITrustProvider trustProvider) {
		this.trustProvider = trustProvider;
	}

	public Integer getOpenValuePaymentType() {
		return this.openValuePaymentType;
	}

	public void setOpenValuePaymentType(Integer openValuePaymentType) {
		this.openValuePaymentType = openValuePaymentType;
	}

	public String getCurrencyCd() {
		return this.currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public Date getPaymentValueDateTs() {
		return this.paymentValueDateTs;
	}

	public void setPaymentValueDateTs(Date paymentValueDateTs) {
		this.paymentValueDateTs = paymentValueDateTs;
	}

	public VRSalesVoucher getVrSalesVoucher() {
		return this.vrSalesVoucher;
	}

	public void setVrSalesVoucher(VRSalesVoucher vrSalesVoucher) {
		this.vrSalesVoucher = vrSalesVoucher;
	}

	public String getPayServicePayPath() {
		return this.payServicePayPath;
	}

	public void setPayServicePayPath(String payServicePayPath) {
		
		this.payServicePayPath = payServicePayPath;
	}

	public String getPayServiceProtocol() {
		return this.payServiceProtocol;
	}

	public void setPayServiceProtocol(String payServiceProtocol) {
		this.payServiceProtocol = payServiceProtocol;
	}

	public String getPayServiceHost() {
		return this.payServiceHost;
	}

	public void setPayServiceHost(String payServiceHost) {
		this.payServiceHost = payServiceHost;
	}

	public int getPayServicePort() {
		return this.payServicePort;
	}

	public void setPayServicePort(int payServicePort) {
		this.payServicePort = payServicePort;
	}

	public String getPayServiceUser() {
		return this.payServiceUser;
	}

	public void setPayServiceUser(String payServiceUser) {
		this.payServiceUser = payServiceUser;
	}

	public String getPayServicePassword() {
		return this.payServicePassword;
	}

	public void setPayServicePassword(String payServicePassword) {
		this.payServicePassword = payServicePassword;
	}

	public String getEcashTerminalCd() {
		return ecashTerminalCd;
	}

	public void setEcashTerminalCd(String ecashTerminalCd) {
		this.ecashTerminalCd = ecashTerminalCd;
	}

	public BusinessunitProperty getVoucherOverpayProperty() {
		return voucherOverpayProperty;
	}

	public void setVoucherOverpayProperty(
			BusinessunitProperty voucherOverpayProperty) {
		this.voucherOverpayProperty = voucherOverpayProperty;
	}

	public String getFastInputExternalCd() {
		return fastInputExternalCd;
	}

	public void setFastInputExternalCd(String fastInputExternalCd) {
		this.fastInputExternalCd = fastInputExternalCd;
	}

	public String getPlanetBaseUrl() {
		return planetBaseUrl;
	}

	public void setPlanetBaseUrl(String planetBaseUrl) {
		this.planetBaseUrl = planetBaseUrl;
	}

	public Integer getPlanetBasePortNo() {
		return planetBasePortNo;
	}

	public void setPlanetBasePortNo(Integer planetBasePortNo) {
		this.planetBasePortNo = planetBasePortNo;
	}

	public Boolean getOnlineFlag() {
		return onlineFlag;
	}

	public void setOnlineFlag(Boolean onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	public Boolean getCloseOnCompletelyPayed() {
		return closeOnCompletelyPayed;
	}

	public void setCloseOnCompletelyPayed(Boolean closeOnCompletelyPayed) {
		this.closeOnCompletelyPayed = closeOnCompletelyPayed;
	}

	/**
	 * Receives the CRS provider through ICrsConsumer; checkPayment needs it to open a CRS session,
	 * and it is also passed to cancellation, conversion and close.
	 */
	@Override
	public void setCrsProvider(ICrsProvider crsProvider) {
		this.crsProvider = crsProvider;
	}
	
	public String getCrsUrl() {
		return crsUrl;
	}

	public void setCrsUrl(String crsUrl) {
		this.crsUrl = crsUrl;
	}

	public Integer getCrsClientId() {
		return crsClientId;
	}

	public void setCrsClientId(Integer crsClientId) {
		this.crsClientId = crsClientId;
	}

	public Integer getCrsSaloonNo() {
		return crsSaloonNo;
	}

	public void setCrsSaloonNo(Integer crsSaloonNo) {
		this.crsSaloonNo = crsSaloonNo;
	}

	public JsSalesPaymentProcessTip getJsSalesPaymentProcessTip() {
		return jsSalesPaymentProcessTip;
	}

	public void setJsSalesPaymentProcessTip(JsSalesPaymentProcessTip jsSalesPaymentProcessTip) {
		this.jsSalesPaymentProcessTip = jsSalesPaymentProcessTip;
	}

	public boolean isEnableTipModule() {
		return enableTipModule;
	}

	public void setEnableTipModule(boolean enableTipModule) {
		this.enableTipModule = enableTipModule;
	}

	public BusinessunitProperty getDisableTipForEcCcProperty() {
		return disableTipForEcCcProperty;
	}

	public void setDisableTipForEcCcProperty(BusinessunitProperty disableTipForEcCcProperty) {
		this.disableTipForEcCcProperty = disableTipForEcCcProperty;
	}

	public BusinessunitProperty getDisableTipForCashProperty() {
		return disableTipForCashProperty;
	}

	public void setDisableTipForCashProperty(BusinessunitProperty disableTipForCashProperty) {
		this.disableTipForCashProperty = disableTipForCashProperty;
	}

	public BusinessunitProperty getDisableTipForVoucherProperty() {
		return disableTipForVoucherProperty;
	}

	public void setDisableTipForVoucherProperty(BusinessunitProperty disableTipForVoucherProperty) {
		this.disableTipForVoucherProperty = disableTipForVoucherProperty;
	}

	public BusinessunitProperty getPointCalculationRuleProperty() {
		return pointCalculationRuleProperty;
	}

	public void setPointCalculationRuleProperty(BusinessunitProperty pointCalculationRuleProperty) {
		this.pointCalculationRuleProperty = pointCalculationRuleProperty;
	}
	
	/**
	 * Signs the invoice named by the pending TSE request with the recorded transaction type
	 * (Invoice or Payment) and returns true. Without a pending request it does nothing and returns
	 * false.
	 */
	@Override
	public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
		if(this.tseSigningRequest != null) {
			DNoteWorker noteWorker = new DNoteWorker();
			noteWorker.setTenantNo(this.tenantNo);
			noteWorker.setPosCd(this.posCd);
			noteWorker.setCompanyNo(this.companyNo);
			noteWorker.setBusinessunitNo(this.businessunitNo);
			noteWorker.setDepartmentNo(this.departmentNo);
			noteWorker.setTrustProvider(trustProvider);			
			
			noteWorker.signSalesInvWithTse(connection, cache, this.tseSigningRequest.getSalesInvId(), this.tseSigningRequest.getTransactionType());		
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drops the pending TSE request so a later handleTrustTseSigning call does nothing.
	 */
	@Override
	public void clearTrustTseSigningRequests() {
		this.tseSigningRequest = null;
	}

}
