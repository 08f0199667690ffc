/*
 * Processes one payment request for a sales note and answers with the note's current payment list.
 * It checks the incoming payment against the requested level and, for an incoming voucher, looks
 * up the voucher's state either remotely or in the local external-use records. It then gathers
 * business-unit settings and connection properties and hands them, with the request fields, to a
 * TSalesPaymentProcess agent run through the responder. The agent's BSalesPaymentResult is turned
 * into a JSSalesPaymentResult: each stored payment carries the open amount before it, currency
 * data, card-terminal data and cancel or storno markers. Execute reads the request fields, so the
 * setters must be called first; errors from the lookups and the agent are reported in the response
 * rather than thrown.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.BSalesPaymentResult;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TReadExternalVoucherUseByVoucherCd;
import de.mibetix.pos.db.transactions.TSalesPaymentProcess;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.beans.GJSSalesVoucherUse;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesPaymentProcessTip;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.JSSalesPaymentResult;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.mibetix.pos.beans.VRSalesVoucher;

/**
 * The request values arrive through the public setters and are read as fields by execute and its
 * private helpers, which pass them on to the agent or use them to decide what to check.
 */
public class SalesPaymentProcess implements IJsonTransaction {

   private static final long serialVersionUID = 1L;

   /**
    * Step codes the client sends in level. The numbers do not follow the workflow order: deletion
    * is -1, and the initial read is 4, which execute uses when no level is given.
    */
   public final static int LEVEL_DELETE = -1;
   public final static int LEVEL_READ = 0;
   public final static int LEVEL_INITIAL_READ = 4;
   public final static int LEVEL_CHECK_PAYMENT = 1;
   public final static int LEVEL_ADD_PAYMENT = 2;
   public final static int LEVEL_FINISH_PAYMENT_PROCESS = 3;

   private String sessionHash;
   private Integer noteId;
   private Integer noteType;
   private Boolean confirmed;
   private Integer level;

   /**
    * Payment the client is checking, adding or deleting; it is required for levels 1, 2 and -1 and
    * optional for the read levels.
    */
   private JSNotePayment jsNotePayment;
   private String cancelReason;
   private Date paymentValueDateTs;

   private Integer openValuePaymentType;

   /**
    * Must be true, together with the has-planet and planet_base_url properties, for a voucher to
    * be looked up remotely; it is also handed to the agent unchanged.
    */
   private Boolean onlineFlag;
   /**
    * When true, canSalesInvBeClosed answers false; null counts as false.
    */
   private Boolean ignoreDirectSalesInvClose;
   private Boolean closeOnCompletelyPayed;

   /**
    * Tip input from the client; its string fields are converted to doubles before the agent call,
    * and the response carries the tip data the agent returns instead of this object.
    */
   private JsSalesPaymentProcessTip jsSalesPaymentProcessTip;

   /**
    * Returns true; execute relies on the session for the drawer number and the employee name and
    * id.
    */
   public boolean requiresSession() {
      return true;
   }

   /**
    * Builds the response in three stages: validation (noteId and checkjsNotePayment), preparing
    * and running the agent, and mapping its result into payment rows. Whenever an earlier stage
    * leaves error or okayable false, the later stages are skipped. Exceptions are caught at the
    * end, and the response is converted and sent from a single place.
    */
   public void execute(Session session, IResponder response) throws Exception {

      // Starts with no error; later steps only switch the flag to true or leave it unchanged.
      JSSalesPaymentResult jsResult = new JSSalesPaymentResult();
      jsResult.setError(new Boolean(false));

      // A missing level defaults to the initial read (4), so the checks for levels 1, 2 and -1
      // below do not apply.
      if (this.level == null) {
         this.level = LEVEL_INITIAL_READ;
      }

      if (noteId == null) {
         jsResult.setError(new Boolean(true));
      }

      
      // Can set an error message, but it never sets the error flag, so a request that fails these
      // checks still reaches the agent unless noteId is missing.
      jsResult = checkjsNotePayment(this.jsNotePayment, jsResult);

      try {
         if (!jsResult.getError()) {

            // Check if Voucher is valid for Planet

            VRSalesVoucher vrSalesVoucher = getVoucherInfoFromPlanetForVoucherPaymentFromOtherPos(response,
                  response.getIntProperty("tenant-no", 0));

            // All these settings stay null or false when the responder provides no rating engine,
            // and the agent receives them in that state.
            BusinessunitProperty disableEcPAymentOverpay = null;
            BusinessunitProperty voucherOverpayProperty = null;

            BusinessunitProperty disableTipForEcCcProperty = null;
            BusinessunitProperty disableTipForCashProperty = null;
            BusinessunitProperty disableTipForVoucherProperty = null;

            boolean enableTipModule = false;

            String crsUrl = null;

            Integer crsClientId = null;
            Integer crsSaloonNo = null;

            // Business-unit settings are read only through a responder that also offers a rating
            // engine.
            if (response instanceof IRatingEngineProvider) {
               PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
               if (ratingEngine != null) {
                  voucherOverpayProperty = ratingEngine
                        .getBusinessunitProperty("Enable_Voucher_For_Voucher_Overpay");
                  disableEcPAymentOverpay = ratingEngine
                        .getBusinessunitProperty("Disable_Ec_Payment_Overpay");

                  disableTipForEcCcProperty = ratingEngine
                        .getBusinessunitProperty("DISABLE_TIP_FOR_EC_CC");

                  disableTipForCashProperty = ratingEngine
                        .getBusinessunitProperty("DISABLE_TIP_FOR_CASH");

                  disableTipForVoucherProperty = ratingEngine
                        .getBusinessunitProperty("DISABLE_TIP_FOR_VOUCHER");

                  BusinessunitProperty buProp = ratingEngine.getBusinessunitProperty("CRS_Direct_Url");
                  // A missing property yields null; a value that is not a number leaves the id
                  // null because the parse exception is swallowed.
                  crsUrl = buProp == null ? null : buProp.getPropertyValue();
                  buProp = ratingEngine.getBusinessunitProperty("CRS_Client_Id");
                  try {
                     crsClientId = buProp == null ? null
                           : Integer.valueOf(buProp.getPropertyValue());
                  } catch (Exception ex) {
                  }
                  buProp = ratingEngine.getBusinessunitProperty("CRS_Saloon_No");
                  try {
                     crsSaloonNo = buProp == null ? null
                           : Integer.valueOf(buProp.getPropertyValue());
                  } catch (Exception ex) {
                  }

                  buProp = ratingEngine.getBusinessunitProperty("ENABLE_TIP_MODULE");
                  try {
                     // The tip module counts as on only when the property parses to exactly 1; a
                     // missing, non-numeric or other value keeps it off.
                     enableTipModule = buProp == null ? false : (Integer.valueOf(buProp.getPropertyValue()) == 1);
                  } catch (Exception ex) {
                  }
               }
            }

            TSalesPaymentProcess paymentP = new TSalesPaymentProcess();

            // Ids missing from the responder properties default to 0 here, unlike
            // readDepartmentCurrency, which defaults them to 1.
            paymentP.setTenantNo(response.getIntProperty("tenant-no", 0));
            paymentP.setPosCd(response.getProperty("pos-cd"));
            paymentP.setCompanyNo(response.getIntProperty("company-no", 0));
            paymentP.setDepartmentNo(response.getIntProperty("department-no", 0));
            paymentP.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
            paymentP.setDrawerNo(session.getDrawerNo());

            paymentP.setVoucherOverpayProperty(voucherOverpayProperty);
            paymentP.setDisableEcPaymentOverpay(disableEcPAymentOverpay);

            paymentP.setDisableTipForCashProperty(disableTipForCashProperty);
            paymentP.setDisableTipForEcCcProperty(disableTipForEcCcProperty);
            paymentP.setDisableTipForVoucherProperty(disableTipForVoucherProperty);

            paymentP.setEnableTipModule(enableTipModule);

            paymentP.setCancelReason(this.cancelReason);
            paymentP.setConfirmed(this.confirmed);
            paymentP.setEmployeeNm(session.getEmployeeNm());
            paymentP.setEmployeeNo(session.getEmployeeId());
            paymentP.setPaymentValueDateTs(this.paymentValueDateTs);

            paymentP.setPayServiceProtocol(response.getProperty("pay-service-protocol"));
            paymentP.setPayServiceHost(response.getProperty("pay-service-host"));
            // The port defaults to 8080 when the property is missing; the Planet port below
            // defaults to 80.
            paymentP.setPayServicePort(response.getIntProperty("pay-service-port", 8080));
            paymentP.setPayServicePayPath(response.getProperty("pay-service-transact-path"));
            paymentP.setPayServiceUser(response.getProperty("pay-service-user"));
            paymentP.setPayServicePassword(response.getProperty("pay-service-password"));

            paymentP.setCloseOnCompletelyPayed(this.closeOnCompletelyPayed);

            paymentP.setPlanetBaseUrl(response.getProperty("planet_base_url"));
            paymentP.setPlanetBasePortNo(response.getIntProperty("planet_port", 80));

            paymentP.setOnlineFlag(this.onlineFlag);

            paymentP.setVrSalesVoucher(vrSalesVoucher);

            paymentP.setCrsUrl(crsUrl);
            paymentP.setCrsClientId(crsClientId);
            paymentP.setCrsSaloonNo(crsSaloonNo);

            // A missing currency leaves the currency fields of the agent and the response unset;
            // it does not stop the request.
            Currency departmentCurrency = readDepartmentCurrency(response);
            if (departmentCurrency != null) {
               paymentP.setCurrencyCd(departmentCurrency.getCurrencyCd());
               jsResult.setCurrencyCd(departmentCurrency.getCurrencyCd());
               jsResult.setCurrencyNm(departmentCurrency.getCurrencyNm());
               jsResult.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
            }

            jsResult.setOkayable(new Boolean(true));
            jsResult.setLevel(this.level);

            // Converts the tip's text inputs to numbers before the agent sees them.
            if (this.jsSalesPaymentProcessTip != null) {
               this.jsSalesPaymentProcessTip.stringToDoubleValues();
            }

            try {
               // Note type 0 works with DSalesInvPayment objects; any other type works with
               // SalesInvPayment or PosPayment. A null noteType throws here and ends up in the
               // generic error branch.
               if (this.noteType.intValue() == 0) {
                  // Without a payment object the agent receives no payment, which is the case for
                  // the read levels.
                  if (this.jsNotePayment != null) {
                     this.jsNotePayment.stringValuesToDouble();
                     // For deletion only the payment itself is passed, and only when its note
                     // payment type is 0; other types give the agent no payment to delete.
                     if (level.intValue() == LEVEL_DELETE) {
                        if (this.jsNotePayment.getNotePaymentType().intValue() == 0) {
                           paymentP.setdSalesInvPayment(this.jsNotePayment.getAsDSalesInvPayment());
                        }
                     } else {
                        // Adding or checking also passes the fast-input code and the e-cash
                        // terminal code, which deletion does not need.
                        paymentP.setdSalesInvPayment(this.jsNotePayment.getAsDSalesInvPayment());
                        paymentP.setFastInputExternalCd(this.jsNotePayment.getFastInputExternalCd());
                        paymentP.setEcashTerminalCd(this.jsNotePayment.getEcashTerminalCd());
                     }

                  }
               } else {
                  if (this.jsNotePayment != null) {
                     this.jsNotePayment.stringValuesToDouble();
                     // Deletion selects the payment class by note payment type: 2 is a PosPayment,
                     // 1 a SalesInvPayment, and any other value passes nothing.
                     if (level.intValue() == LEVEL_DELETE) {
                        if (this.jsNotePayment.getNotePaymentType().intValue() == 2) {
                           paymentP.setPosPayment(this.jsNotePayment.getAsPosPayment());
                        } else if (this.jsNotePayment.getNotePaymentType()
                              .intValue() == 1) {
                           paymentP.setSalesInvPayment(this.jsNotePayment.getAsSalesInvPayment());
                        }
                     } else {
                        // Outside deletion the payment always goes to the agent as a
                        // SalesInvPayment.
                        paymentP.setFastInputExternalCd(this.jsNotePayment.getFastInputExternalCd());
                        paymentP.setSalesInvPayment(this.jsNotePayment.getAsSalesInvPayment());
                        paymentP.setEcashTerminalCd(this.jsNotePayment.getEcashTerminalCd());
                     }
                  }
               }
            } catch (ParseException ex) {
               // A value that cannot be parsed into a number blocks the agent call and reports the
               // noValidPayment message code.
               ex.printStackTrace();
               jsResult.setOkayable(new Boolean(false));
               jsResult.setMessageCd("noValidPayment");
            }

            if (jsResult.getOkayable()) {

               jsResult.setOkayable(new Boolean(false));

               paymentP.setJsSession(session);
               paymentP.setLevel(this.level);
               paymentP.setNoteId(this.noteId);
               paymentP.setNoteType(this.noteType);

               paymentP.setJsSalesPaymentProcessTip(this.jsSalesPaymentProcessTip);

               BSalesPaymentResult result = (BSalesPaymentResult) response.executeAgent(paymentP);

               jsResult.setSalesInvId(result.getSalesInvId());
               jsResult.setNoteType(this.noteType);
               jsResult.setNoteId(this.noteId);
               jsResult.setHasPointCard(result.getHasPointCard());
               jsResult.setJsSalesPaymentProcessTip(result.getJsSalesPaymentProcessTip());

               jsResult.setOkayable(Utils.coalesce(result.getOkayable(), new Boolean(false)));
               jsResult.setMessageCd(result.getMessageCd());
               jsResult.setSalesCreditPoints(result.getSalesCreditPoints());
               jsResult.setSalesCreditPointValue(result.getSalesCreditPointValue());
               jsResult.setDoConfirm(result.getDoConfirm());
               jsResult.setEcashResult(result.getEcashResult());

               jsResult.setCurrentSalesVoucherCardValue(result.getCurrentSalesVoucherCardValue());
               jsResult.setNewCurrentSalesVoucherCardValue(result.getNewCurrentSalesVoucherCardValue());

               // One calculator serves both note branches and supplies the running open amount and
               // the change value.
               SalesPaymentCalculation spc = new SalesPaymentCalculation();

               // Direct sales-inventory branch: each stored payment becomes a row whose open
               // payment is the amount still due before that payment.
               if (this.noteType.intValue() == 0 && result.getVrDSalesInv() != null) {
                  // The running total starts at the gross price, or 0 when that is null, and is
                  // advanced once per payment in the order the map's key set yields.
                  Double totalToPay = Utils.coalesce(result.getVrDSalesInv().getDSalesInv().getTotalGrossPrice(),
                        new Double(0D));
                  for (Integer key : result.getVrDSalesInv().getDSalesInvPayments().keySet()) {
                     DSalesInvPayment dsip = result.getVrDSalesInv().getDSalesInvPayments().get(key);
                     if (dsip.getPaymentDirection().intValue() == DSalesInvPayment.OUT) {
                        dsip.getPaymentType().intValue();
                     }

                     // Converted anew from the stored payment; this local value shadows the field
                     // of the same name only inside the loop.
                     JSNotePayment jsNotePayment = JSNotePayment.dSalesInvPaymentToJSNotePayment(dsip);

                     // The customer's current points are shown on every row only when the agent
                     // reports a point card.
                     if (Utils.coalesce(jsResult.getHasPointCard(), new Boolean(false))) {
                        jsNotePayment.setCurrentPoints(result.getSalesCreditPoints());
                     }

                     // Must be set before the next total is computed. For example, with a gross
                     // price of 50 the first row shows 50; if getNextTotalPayment then returns 20,
                     // the second row shows 20.
                     jsNotePayment.setOpenPayment(totalToPay);

                     jsNotePayment.doubleValuesToString();

                     if (departmentCurrency != null) {
                        jsNotePayment.setCurrencyCd(departmentCurrency.getCurrencyCd());
                        jsNotePayment.setCurrencyNm(departmentCurrency.getCurrencyNm());
                        jsNotePayment.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
                     }

                     // Card and EC rows also carry their e-cash transaction, looked up by payment
                     // id.
                     if (dsip.getPaymentType().intValue() == DSalesInvPayment.CREDITCARD || dsip.getPaymentType().intValue() == DSalesInvPayment.EC) {
                        jsNotePayment.setEcashTransactionValues(
                              result.getVrDSalesInv().getEcashTransaction(dsip.getSalesInvPaymentId()));
                     }

                     jsResult.addPayment(jsNotePayment);

                     totalToPay = spc.getNextTotalPayment(totalToPay, dsip.getPaymentDirection(), dsip.getPaymentType(),
                           dsip.getPayment(), dsip.getPaymentChange(), dsip.getPaymentTip(),
                           result.getVrDSalesInv().getDSalesInv().getSalesInvType(),
                           !Utils.isEmptyOrNull(dsip.getSalesCreditPoints()));

                  }

                  // The open value comes from the agent's payment calculation and not from the
                  // running total above, while the change value is computed from the whole
                  // invoice.
                  jsResult.setOpenValue(result.getPaymentCalcResult().getOpenValue());
                  jsResult.setChangeValue(spc.getPaymentChange(result.getVrDSalesInv()));

                  // Returns the level the agent ended on, which can differ from the requested one.
                  jsResult.setLevel(result.getLevel());

                  // The payment the agent just created is returned separately, so the client can
                  // tell it apart from the full list.
                  if (result.getdSalesInvPayment() != null) {
                     jsResult.setNewJsNotePayment(
                           JSNotePayment.dSalesInvPaymentToJSNotePayment(result.getdSalesInvPayment()));
                     jsResult.getNewJsNotePayment().doubleValuesToString();
                  }

               }

               // Sales-invoice branch (note type above 0): it lists POS payments first and then
               // invoice payments, and both continue the same running total.
               if (this.noteType.intValue() > 0 && result.getVrSalesInv() != null) {

                  // Value date priority: the agent's date, then the date from the request, then
                  // the current time for note type 1, or the invoice timestamp plus 60000 ms (one
                  // minute) for the other types.
                  if (result.getPaymentValueDateTs() == null) {
                     if (this.paymentValueDateTs == null) {
                        if (noteType.intValue() == 1) {
                           jsResult.setPaymentValueDateTs(new Date());
                        } else {
                           jsResult.setPaymentValueDateTs(
                                 DateUtils.addMillis(result.getVrSalesInv().getSalesInv().getSalesInvTs(), 60000L));
                        }
                     } else {
                        jsResult.setPaymentValueDateTs(this.paymentValueDateTs);
                     }
                  } else {
                     jsResult.setPaymentValueDateTs(result.getPaymentValueDateTs());
                  }

                  // First pass: collects the key of each payment that a storno payment cancels, so
                  // that the second pass can mark those payments as canceled no matter which comes
                  // first in the map.
                  Hashtable<String, Integer> canceledPosPayments = new Hashtable<String, Integer>();
                  for (String key : result.getVrSalesInv().getPosPayments().keySet()) {
                     PosPayment dsip = result.getVrSalesInv().getPosPayments().get(key);
                     if (dsip.getCancelForPosPaymentId() != null) {
                        String cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";"
                              + dsip.getCancelForPosPaymentId();
                        canceledPosPayments.put(cancelKey, new Integer(1));
                     }
                  }

                  Double totalToPay = Utils
                        .coalesce(result.getVrSalesInv().getSalesInv().getTotalGrossPrice(),
                              new Double(0D));

                  // Second pass: builds one row per POS payment and sets its cancel state.
                  for (String key : result.getVrSalesInv().getPosPayments().keySet()) {
                     PosPayment dsip = result.getVrSalesInv().getPosPayments().get(key);

                     String cancelKey = dsip.getDrawerNo() + ";" + dsip.getPosSessionId() + ";" + dsip.getPosPaymentId();

                     if (dsip.getPaymentDirection().intValue() == PosPayment.OUT) {
                        if (dsip.getPaymentType().intValue() == PosPayment.VOUCHER
                              || dsip.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                           dsip.getCancelForPosPaymentId();
                        }
                     }

                     JSNotePayment jsNotePayment = JSNotePayment.posPaymentToJSNotePayment(dsip);

                     if (Utils.coalesce(jsResult.getHasPointCard(), new Boolean(false))) {
                        jsNotePayment.setCurrentPoints(result.getSalesCreditPoints());
                     }

                     jsNotePayment.setOpenPayment(totalToPay);

                     jsNotePayment.doubleValuesToString();

                     // A payment that a storno has canceled cannot be canceled again.
                     if (canceledPosPayments.containsKey(cancelKey)) {
                        jsNotePayment.setCancelable(new Boolean(false));
                        jsNotePayment.setIsCanceled(new Boolean(true));
                     }

                     // The storno payment itself cannot be canceled either; a row can be both
                     // canceled and a storno.
                     if (dsip.getCancelForPosPaymentId() != null) {
                        jsNotePayment.setCancelable(new Boolean(false));
                        jsNotePayment.setIsStorno(new Boolean(true));
                     }

                     // Outgoing voucher and sales-credit-voucher payments are never offered for
                     // cancelation.
                     if (dsip.getPaymentDirection().intValue() == PosPayment.OUT) {
                        if (dsip.getPaymentType().intValue() == PosPayment.VOUCHER
                              || dsip.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                           jsNotePayment.setCancelable(new Boolean(false));
                        }
                     }

                     if (departmentCurrency != null) {
                        jsNotePayment.setCurrencyCd(departmentCurrency.getCurrencyCd());
                        jsNotePayment.setCurrencyNm(departmentCurrency.getCurrencyNm());
                        jsNotePayment.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
                     }

                     if (dsip.getPaymentType().intValue() == PosPayment.CREDITCARD || dsip.getPaymentType().intValue() == PosPayment.EC) {
                        jsNotePayment.setEcashTransactionValues(
                              result.getVrSalesInv().getEcashTransactionForPayment(dsip.getPosPaymentId()));
                     }

                     jsResult.addPayment(jsNotePayment);

                     totalToPay = spc.getNextTotalPayment(
                           totalToPay, dsip.getPaymentDirection(), dsip.getPaymentType(),
                           dsip.getPayment(), dsip.getPaymentChange(), dsip.getPaymentTip(),
                           result.getVrSalesInv().getSalesInv().getSalesInvType(),
                           Utils.isEmptyOrNull(dsip.getSalesCreditPoints()));

                  }

                  // Invoice payments follow the POS payments, and their open amount starts where
                  // the POS loop left totalToPay.
                  for (Integer key : result.getVrSalesInv().getSalesInvPayments().keySet()) {
                     SalesInvPayment dsip = result.getVrSalesInv().getSalesInvPayments().get(key);

                     JSNotePayment jsNotePayment = JSNotePayment.salesInvPaymentToJSNotePayment(dsip);

                     if (Utils.coalesce(jsResult.getHasPointCard(), new Boolean(false))) {
                        jsNotePayment.setCurrentPoints(result.getSalesCreditPoints());
                     }

                     jsNotePayment.setOpenPayment(totalToPay);

                     jsNotePayment.doubleValuesToString();

                     if (departmentCurrency != null) {
                        jsNotePayment.setCurrencyCd(departmentCurrency.getCurrencyCd());
                        jsNotePayment.setCurrencyNm(departmentCurrency.getCurrencyNm());
                        jsNotePayment.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
                     }

                     if (dsip.getPaymentType().intValue() == SalesInvPayment.CREDITCARD || dsip.getPaymentType().intValue() == SalesInvPayment.EC) {
                        jsNotePayment.setEcashTransactionValues(
                              result.getVrSalesInv().getEcashTransaction(dsip.getSalesInvPaymentId()));
                     }

                     jsResult.addPayment(jsNotePayment);

                     totalToPay = spc.getNextTotalPayment(
                           totalToPay, dsip.getPaymentDirection(), dsip.getPaymentType(),
                           dsip.getPayment(), dsip.getPaymentChange(), dsip.getPaymentTip(),
                           result.getVrSalesInv().getSalesInv().getSalesInvType(),
                           Utils.isEmptyOrNull(dsip.getSalesCreditPoints()));

                  }

                  // As in the direct branch, the open value comes from the agent's calculation,
                  // and the change value from the whole invoice.
                  jsResult.setOpenValue(result.getPaymentCalcResult().getOpenValue());
                  jsResult.setChangeValue(spc.getPaymentChange(result.getVrSalesInv()));

                  jsResult.setLevel(result.getLevel());

                  // The newly created invoice payment is returned separately, as in the direct
                  // branch.
                  if (result.getSalesInvPayment() != null) {
                     jsResult.setNewJsNotePayment(
                           JSNotePayment.salesInvPaymentToJSNotePayment(result.getSalesInvPayment()));
                     jsResult.getNewJsNotePayment().doubleValuesToString();
                  }
               }
            }

            // A negative open value means more was paid than was due, so the client is told to
            // offer a cash voucher; a null open value counts as 0.
            if (Utils.coalesce(jsResult.getOpenValue(), new Double(0D)) < 0D) {
               jsResult.setOpenCashVoucherDialog(new Boolean(true));
            }
            
         }

         // Computed whenever no exception was thrown, including requests that skipped processing;
         // canSalesInvBeClosed then answers false because okayable or the level does not allow
         // closing.
         jsResult.setCanBeClosedDirectly(new Boolean(canSalesInvBeClosed(jsResult)));

      } catch (TransactException ex) {
         // A business failure leaves the error flag false and passes the exception message to the
         // client as a message code, which lets the client show it as a normal refusal.
         ex.printStackTrace();
         jsResult.setError(false);
         jsResult.setOkayable(false);
         System.err.println("####################################" + ex.getMessage());
         jsResult.setMessageCd(ex.getMessage());
      } catch (Exception ex) {
         // Any other failure, including a null noteType or the casts above, is marked as an error
         // with the generic message shown here.
         ex.printStackTrace();
         jsResult.setError(true);
         jsResult.setOkayable(false);
         jsResult.setErrorMessage("Es ist ein Fehler aufgetreten.");
      }

      // Converts numbers to their string form just before sending, so that every path, including
      // the error paths, answers in the same form.
      jsResult.doubleValuesToString();

      response.respond(jsResult);

   }

   /**
    * Allows direct closing only after a successful add on a direct note (type 0) whose open value
    * is exactly zero or missing. It refuses when a cash voucher dialog is pending, when the client
    * asked to skip direct closing, when confirmation is required, or when the payment is EC or
    * credit card with a terminal code.
    */
   private boolean canSalesInvBeClosed(JSSalesPaymentResult jsResult) {
      if (this.level != LEVEL_ADD_PAYMENT) {
         return false;
      }

      if (Utils.coalesce(jsResult.getOpenCashVoucherDialog(), new Boolean(false))) {
         return false;
      }

      if (Utils.coalesce(this.ignoreDirectSalesInvClose,
            Boolean.valueOf(new Boolean(false)))) {
         return false;
      }

      // A card payment sent to a terminal still has to wait for the terminal flow, so the note is
      // not closed directly.
      if (this.jsNotePayment != null
            && (jsNotePayment.getPaymentType().intValue() == PosPayment.EC || jsNotePayment.getPaymentType().intValue() == PosPayment.CREDITCARD)
            && !Utils.isEmptyOrNull(jsNotePayment.getEcashTerminalCd())) {
         return false;
      }

      if (this.noteType.intValue() != 0) {
         return false;
      }

      if (Utils.coalesce(jsResult.getDoConfirm(), Boolean.valueOf(new Boolean(false)))) {
         return false;
      }

      // Any non-zero open value, under or over, blocks closing; null is allowed through, and
      // okayable is checked next.
      if (jsResult.getOpenValue() != null && (jsResult.getOpenValue() < 0 || jsResult.getOpenValue() > 0)) {
         return false;
      }

      if (!Utils.coalesce(jsResult.getOkayable(), new Boolean(false))) {
         return false;
      }

      return true;
   }

   /**
    * Returns null both when the agent finds nothing and when it fails; the failure is only
    * printed, and the caller carries on without currency data.
    */
   private Currency readDepartmentCurrency(IResponder response) {
      TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
      // Missing ids default to 1 here, unlike the 0 default used for the payment agent.
      tr.setTenantNo(response.getIntProperty("tenant-no", 1));
      tr.setCompanyNo(response.getIntProperty("company-no", 1));
      tr.setDepartmentNo(response.getIntProperty("department-no", 1));
      try {
         Object r = response.executeAgent(tr);
         if (r == null) {
            return null;
         }
         return (Currency) r;
      } catch (TransactException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Checks only levels 1, 2 and -1. It writes problems into the error message without setting the
    * error flag, so the agent still runs. It returns the same result object it was given.
    */
   private JSSalesPaymentResult checkjsNotePayment(JSNotePayment jsNotePayment,
         JSSalesPaymentResult jsResult) {
	   
	  System.err.println("INFO");

      if (isCheckPayment(level) || isAddPayment(level) || isDeletion(level)) {
         // Without a payment there is nothing to check, so the method returns early with
         // noPayment.
         if (!checkJsNotePaymentExists(jsNotePayment)) {
            jsResult.setErrorMessage("noPayment");
            return jsResult;
         }
         
         
         // This message is overwritten if one of the deletion checks below also matches.
         if  (isDeletion(level) && jsNotePayment.getNotePaymentType() == null) {
            jsResult.setErrorMessage("noNotePaymentType");
         }
         
         if  (isDeletion(level)) {
        	// Both deletion checks require a note payment type, but they test the payment type.
        	// Online payments are refused, as are EC or card payments whose e-cash transaction
        	// completed and was not a cancelation.
        	if (jsNotePayment.getNotePaymentType() != null && jsNotePayment.getPaymentType().intValue() == PosPayment.ONLINEPAYMENT) {
        		jsResult.setErrorMessage("Online-Zahlungen k&ouml;nnen nicht gel&ouml;scht werden.");
        	} else if ((jsNotePayment.getNotePaymentType() != null && (jsNotePayment.getPaymentType().intValue() == PosPayment.CREDITCARD || jsNotePayment.getPaymentType().intValue() == PosPayment.EC)) 
        			&& jsNotePayment.getEcashTransactionState() != null 
        			&& jsNotePayment.getEcashTransactionState() == EcashTransaction.STATE_COMPLETED
        			&& jsNotePayment.getEcashTransactionType() != null
        			&& jsNotePayment.getEcashTransactionType() != EcashTransaction.TYPE_CANCEL
        			) {
        		// A completed terminal payment is to be reversed by a storno rather than deleted.
        		jsResult.setErrorMessage("EC-Zahlungen können nicht gelöscht werden. Bitte Stonieren Sie die Zahlung.");
			}
         }
         
      }
      return jsResult;
   }

   /**
    * Returns true when a payment object was sent.
    */
   private Boolean checkJsNotePaymentExists(JSNotePayment jsNotePayment) {
      if (jsNotePayment == null) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Looks up a voucher only for level 1 or 2 and an incoming voucher payment, otherwise it
    * returns null. The remote service is used when the has-planet property is true, onlineFlag is
    * true and planet_base_url is non-blank; in every other case the local external-use records are
    * used.
    */
   private VRSalesVoucher getVoucherInfoFromPlanetForVoucherPaymentFromOtherPos(IResponder response,
         Integer tenantNo) throws TransactException {
      VRSalesVoucher voucher = null;

      if (this.level == LEVEL_CHECK_PAYMENT || this.level == LEVEL_ADD_PAYMENT) {
         // The payment's type and direction must be present; a null in either throws, and execute
         // reports it as a generic error.
         if (this.jsNotePayment != null
               && this.jsNotePayment.getPaymentType().intValue() == PosPayment.VOUCHER
               && this.jsNotePayment.getPaymentDirection().intValue() == PosPayment.IN) {
            if (response.getProperty("has-planet", Boolean.valueOf(false))
                  && Utils.coalesce(this.onlineFlag, new Boolean(false))
                  && !response.getProperty("planet_base_url", "").trim().isEmpty()) {
               voucher = getVoucherInfoFromPlanetFromOtherPos(response, tenantNo,
                     this.jsNotePayment.getPaymentRef());
            } else {

               // Without remote access the payment reference is looked up in the local
               // external-use records.
               voucher = checkForExternalVoucherUse(response, tenantNo, this.jsNotePayment.getPaymentRef());
            }
         }
      }

      return voucher;
   }

   /**
    * Returns a voucher marked as used when an external use for the code exists. A lookup failure
    * is thrown as a TransactException.
    */
   private VRSalesVoucher checkForExternalVoucherUse(IResponder response, Integer tenantNo, String paymentRef) throws TransactException {
      VRSalesVoucher vrSalesVoucher = null;

      TReadExternalVoucherUseByVoucherCd tr = new TReadExternalVoucherUseByVoucherCd();
      tr.setTenantNo(tenantNo);
      tr.setExternalVoucherCd(paymentRef);
      // Marks this as a lookup made outside the remote voucher service.
      tr.setIsPlanet(false);

      Serializable externalVoucherUse = response.executeAgent(tr);

      if (externalVoucherUse != null) {
         vrSalesVoucher = new VRSalesVoucher();
         vrSalesVoucher.setSalesVoucherCd(paymentRef);
         vrSalesVoucher.setIsUsed(new Boolean(true));
      }

      return vrSalesVoucher;

   }

   /**
    * Asks the remote POS web client for the voucher's value and latest state and returns null when
    * it knows nothing. Connection problems are only printed, so the caller also gets null and the
    * voucher is treated as not known.
    */
   private VRSalesVoucher getVoucherInfoFromPlanetFromOtherPos(IResponder response, Integer tenantNo,
         String paymentRef) throws TransactException {
      VRSalesVoucher vrSalesVoucher = null;
      try {
         PosWebClient posWebClient = new PosWebClient(response);
         JSSalesVoucherWithUse voucherWithUse = posWebClient.getVoucherValueAndState(tenantNo, paymentRef);

         if (voucherWithUse != null) {
            vrSalesVoucher = new VRSalesVoucher();
            vrSalesVoucher.setSalesVoucherCd(paymentRef);

            // Any recorded external use marks the voucher as used, whatever its latest state.
            if (voucherWithUse.getExternalVoucherUse() != null) {
               vrSalesVoucher.setIsUsed(new Boolean(true));
            }

            if (voucherWithUse.getLatestSalesVoucherUse() != null) {
               try {
                  int voucherState = voucherWithUse.getLatestSalesVoucherUse().getVoucherState();
                  // States that cannot be spent again mark the voucher used; distributed or
                  // canceled-use vouchers get their sales voucher data for payment. Any other
                  // state leaves the result with the code only.
                  switch (voucherState) {
                  case GJSSalesVoucherUse.USED:
                  case GJSSalesVoucherUse.USED_ELSEWHERE:
                  case GJSSalesVoucherUse.DISABLED:
                     vrSalesVoucher.setIsUsed(new Boolean(true));
                     break;
                  case GJSSalesVoucherUse.DISTRIBUTED:
                  case GJSSalesVoucherUse.USAGE_CANCELED:
                     vrSalesVoucher.setSalesVoucher(voucherWithUse.toSalesVoucher());
                     break;
                  }
               } catch (Exception ex) {
                  // A failure while reading the state or building the sales voucher is raised as a
                  // business failure, which execute turns into a message code.
                  throw new TransactException(14, ex);

               }
            }
         }

      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return vrSalesVoucher;
   }

   /**
    * Compares against LEVEL_DELETE; a null level throws, so execute must apply the default level
    * before calling.
    */
   private Boolean isDeletion(Integer level) {
      if (level.intValue() == LEVEL_DELETE) {
         return new Boolean(true);
      } else {
         return new Boolean(false);
      }
   }

   /**
    * Compares against LEVEL_CHECK_PAYMENT; a null level throws.
    */
   private Boolean isCheckPayment(Integer level) {
      if (level.intValue() == LEVEL_CHECK_PAYMENT) {
         return new Boolean(true);
      } else {
         return new Boolean(false);
      }
   }

   /**
    * Compares against LEVEL_ADD_PAYMENT; a null level throws.
    */
   private Boolean isAddPayment(Integer level) {
      if (level.intValue() == LEVEL_ADD_PAYMENT) {
         return new Boolean(true);
      } else {
         return new Boolean(false);
      }
   }

   public String getSessionHash() {
      return sessionHash;
   }

   public void setSessionHash(String sessionHash) {
      this.sessionHash = sessionHash;
   }

   public Integer getNoteId() {
      return noteId;
   }

   public void setNoteId(Integer noteId) {
      this.noteId = noteId;
   }

   public Integer getNoteType() {
      return noteType;
   }

   public void setNoteType(Integer noteType) {
      this.noteType = noteType;
   }

   public Integer getLevel() {
      return level;
   }

   public void setLevel(Integer level) {
      this.level = level;
   }

   public Boolean getConfirmed() {
      return confirmed;
   }

   public void setConfirmed(Boolean confirmed) {
      this.confirmed = confirmed;
   }

   public JSNotePayment getJsNotePayment() {
      return jsNotePayment;
   }

   public void setJsNotePayment(JSNotePayment jsNotePayment) {
      this.jsNotePayment = jsNotePayment;
   }

   public String getCancelReason() {
      return cancelReason;
   }

   public void setCancelReason(String cancelReason) {
      this.cancelReason = cancelReason;
   }

   public Integer getOpenValuePaymentType() {
      return openValuePaymentType;
   }

   public void setOpenValuePaymentType(Integer openValuePaymentType) {
      this.openValuePaymentType = openValuePaymentType;
   }

   public Date getPaymentValueDateTs() {
      return paymentValueDateTs;
   }

   public void setPaymentValueDateTs(Date paymentValueDateTs) {
      this.paymentValueDateTs = paymentValueDateTs;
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

   public JsSalesPaymentProcessTip getJsSalesPaymentProcessTip() {
      return jsSalesPaymentProcessTip;
   }

   public void setJsSalesPaymentProcessTip(JsSalesPaymentProcessTip jsSalesPaymentProcessTip) {
      this.jsSalesPaymentProcessTip = jsSalesPaymentProcessTip;
   }

}
