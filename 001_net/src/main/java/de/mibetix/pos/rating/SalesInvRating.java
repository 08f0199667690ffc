/*
 * Works out one sales invoice position at the till and writes it back. It can delete a position,
 * fill a rating request from a stored position, apply customer contract conditions and card
 * checks, and resolve the seller and operating employees. It then prices and taxes the position,
 * validates it and stores it. Each step takes and returns the same SaleInvPositionRatingState,
 * which carries the invoice, the computed position and the rating result between calls. Pricing
 * reads the profession values set by the employee step and the contract flag set by the card step.
 * Validation reads the position that pricing built, and storing reads the invalid flag that
 * validation set.
 */
package de.mibetix.pos.rating;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.ItemCondition;
import de.mibetix.pos.beans.ItemConditionGroup;
import de.mibetix.pos.beans.ItemConditionGroupMember;
import de.mibetix.pos.beans.Profession;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.beans.SalesPackageItemPrice;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.OperatingEmployee;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TDeleteDNotePosition;
import de.mibetix.pos.db.transactions.TUpdateDNote;
import de.mibetix.pos.db.transactions.UpdateDNoteResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;
import de.mibetix.pos.rating.salesinvrating.SaleInvPositionRatingState;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.LookupData;
import net.ixvavel.pos.beans.GJSFastInput;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.VRCard;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

public class SalesInvRating {
    /**
     * Source of every lookup used here: contract conditions, condition settings, employees,
     * operating employees, professions, item conditions, fast inputs and the business unit whose
     * market number scopes the condition lookups.
     */
    private PosRater posRater;
    /**
     * Supplies tenant, POS code and company for the delete transaction, and is handed to
     * CardsWorker for card lookups.
     */
    private PosContext posContext;
    /**
     * When true, the steps print timestamped trace lines to stderr and deleteSalesInvPosition also
     * dumps its transaction bean to the audit log; it starts false and nothing in this class
     * changes it.
     */
    private boolean track = false;
    /**
     * Formats the trace timestamps down to milliseconds; only used when track is on.
     */
    private SimpleDateFormat sdfLog = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");

    /**
     * Keeps both references as given; nothing is checked here, so a null rater or context fails
     * only when a method first uses it.
     */
    public SalesInvRating(PosRater posRater, PosContext posContext) {
        this.posRater = posRater;
        this.posContext = posContext;
    }

    /**
     * Removes the requested position through TDeleteDNotePosition and returns the same state
     * object, with its invoice replaced by the one the transaction returns. A missing invoice
     * throws code 14. An invoice flagged deleted, or a request without a position id, only logs
     * and returns the state as it was. A TransactException from the lookup or the transaction is
     * rethrown wrapped, again with code 14.
     */
    protected SaleInvPositionRatingState deleteSalesInvPosition(Connection c, Cache cache,
                                                                JSSalesInvPositionItemRatingRequest ratingRequest,
                                                                SaleInvPositionRatingState saleInvPositionRatingState,
                                                                String sessionLoginNm,
                                                                String sessionEmployeeNm) throws TransactException {
        VRDSalesInv vrdsi = saleInvPositionRatingState.getVrDSalesInv();
        // Without an invoice view there is nothing to delete from, so the caller gets code 14
        // before any transaction is built.
        if (vrdsi == null) {
            if (track) System.err.println(sdfLog.format(new Date()) + " (1/x): Level delete: No Sales Invoice");
            throw new TransactException(14, "missing invoice");
        }

        boolean deleted = false;

        // A null deleted flag is coalesced to false, so only an explicit true skips the delete.
        if (Utils.coalesce(vrdsi.getDSalesInv().getDeleted(), new Boolean(false)).booleanValue())
            deleted = true;

        if (!deleted) {
            // delete
            if (ratingRequest.getSalesInvPositionId() != null) {
                // ---DELETE POSITION
                TDeleteDNotePosition td = new TDeleteDNotePosition();
                td.setTenantNo(posContext.getTenantNo());
                td.setPosCd(posContext.getPosCd());
                td.setCompanyNo(posContext.getCompanyNo());
                td.setSalesInvId(ratingRequest.getSalesInvId());
                td.setSalesInvPositionId(ratingRequest.getSalesInvPositionId());
                td.setSessionLoginNm(sessionLoginNm);
                td.setSessionEmployeeNm(sessionEmployeeNm);
                // The transaction receives the in-memory invoice view as well as the ids, so
                // header changes made below travel with it.
                td.setVr(vrdsi);

                try {
                    // The position is read from the in-memory invoice before the delete runs,
                    // because its contract flag is still needed afterwards.
                    DSalesInvPosition dsip =
                        vrdsi.getDSalesInvPosition(ratingRequest.getSalesInvPositionId());

                    // When the position being removed is the customer contract item, every virtual
                    // header field that handleCardsAndConditions wrote from it is cleared. These
                    // are card name and number, condition and item condition, contract number,
                    // price list, credit code and validity. As a result, later ratings no longer
                    // pick up that condition or price list from the header.
                    if (Utils.coalesce(dsip.getCustomerContract(), new Boolean(false)).booleanValue()) {
                        // remove card, condition, price list etc
                        vrdsi.getDSalesInv().setVCardNm(null);
                        vrdsi.getDSalesInv().setVItemConditionCd(null);
                        vrdsi.getDSalesInv().setVCustomerContractNo(null);
                        vrdsi.getDSalesInv().setVSalesPricelistId(null);
                        vrdsi.getDSalesInv().setVSalesCreditCd(null);
                        vrdsi.getDSalesInv().setVSalesCreditCd(null);
                        vrdsi.getDSalesInv().setVValidFrom(null);
                        vrdsi.getDSalesInv().setVValidTo(null);
                        vrdsi.getDSalesInv().setVCardNo(null);
                        vrdsi.getDSalesInv().setVConditionCd(null);
                        saleInvPositionRatingState.setState(2); // edit header
                    }

                    if (track)
                        System.err.println(sdfLog.format(new Date()) + " (2/3): Level -1: Delete Position");
                    if (track)
                        AuditLog.dumpBean(td);

                    // Runs on the caller's connection and cache; a non-null result carries the
                    // refreshed invoice, which replaces the state's copy, while a null result
                    // leaves the view with the cleared header fields in place.
                    Object r = td.executeSQL(c, cache);
                    if (r != null) {
                        UpdateDNoteResult ur = (UpdateDNoteResult)r;
                        saleInvPositionRatingState.setVrDSalesInv(ur.getVr());
                    }
                    if (track)
                        System.err.println(sdfLog.format(new Date()) + " (3/3) Level -1: Delete Position");

                    System.err.println("Deleted position: " + ratingRequest.getSalesInvPositionId());
                } catch (TransactException e1) {
                    // Wraps the cause so the caller always sees code 14 for delete failures,
                    // whatever code the inner transaction used.
                    throw new TransactException(14, e1);
                }
            } else {
                // No position id means nothing is removed; the state comes back unchanged and no
                // exception tells the caller.
                System.err.println("deleteSalesInvPosition: position Id is not set");
            }

        } else {
            // A deleted invoice is left untouched and its state returned as passed.
            System.err.println("deleteSalesInvPosition: invoice is already deleted ");
        }

        return saleInvPositionRatingState;
    }

    /**
     * Returns the given state exactly as passed; none of the other parameters are read and nothing
     * is written to the database.
     */
    protected SaleInvPositionRatingState rateSalesInvPosition(Connection c, Cache cache, JSSalesInvPositionItemRatingRequest ratingRequest, SaleInvPositionRatingState saleInvPositionRatingState, String sessionLoginNm, String sessionEmployeeNm) throws TransactException {
        return saleInvPositionRatingState;
    }


    /**
     * Fills the request from a stored position so that it mirrors what is saved. With a position
     * id, the item code is always taken from the position. At LEVEL_READ the request also receives
     * the special price, amount, rebates, seller, operating employees, reporting code and the
     * header's card number. An unknown id throws with code -1. The same request object is returned
     * after being changed in place.
     */
    public JSSalesInvPositionItemRatingRequest prepareRequest(int level, JSSalesInvPositionItemRatingRequest ratingRequest, Integer salesInvPositionId, VRDSalesInv vrdsi) throws TransactException {
        if (salesInvPositionId != null) {
            // When an id is given, vrdsi must not be null, since it is dereferenced here before
            // any check.
            DSalesInvPosition sip = vrdsi.getDSalesInvPosition(salesInvPositionId);
            if (sip == null) {
                if (track) System.err.println(this.sdfLog.format(new Date()) + " (7/x): Level " + level + ": Position not found");
                throw new TransactException(-1, " no position for " + salesInvPositionId);
            }

            ratingRequest.setItemCd(sip.getItemCd());
            if (track) System.err.println(this.sdfLog.format(new Date()) + " (8/x): Level " + level + ": SIP itemCd is " + sip.getItemCd());

            // At any other level only the item code is replaced, so values the user is editing in
            // the request survive.
            if (level == JSSalesInvPositionItemRatingRequest.LEVEL_READ) {
                if (track) System.err.println(this.sdfLog.format(new Date()) + " (9/x): Level " + level + ": level2/Edit");
                ratingRequest.setSpecialGrossPrice(sip.getSpecialPrice());
                ratingRequest.setAmount(sip.getAmount());
                ratingRequest.setPosRebatePercent(sip.getPosRebateRatePercent());
                ratingRequest.setPosRebatePrice(sip.getPosRebatePrice());
                ratingRequest.setEmployeeNo(sip.getEmployeeNo());
                ratingRequest.setOperatingEmployees(vrdsi.getOperatingEmployeeNos(sip.getSalesInvPositionId()));
                ratingRequest.setReportingCd(sip.getReportingCd());
                ratingRequest.setCardNo(vrdsi.getDSalesInv().getVCardNo());
            }
        }

        // Example: a new position sent without an amount leaves here with amount 1.0, and so does
        // a stored position whose amount is null at read level.
        if (ratingRequest.getAmount() == null) {
            // --- no value => force 1 to avoid null pointer
            ratingRequest.setAmount(new Double(1));
        }

        return ratingRequest;
    }

    /**
     * Decides whether the position runs under a customer contract condition, which sales price
     * list applies, and whether a card serial number is needed, already in use or invalid. The
     * price list id may be set several times in one call and the last assignment wins. The order
     * is: contract condition, then condition settings or the header's virtual list, then the
     * header's A price list. Results go into the state and the rating result.
     */
    public SaleInvPositionRatingState handleCardsAndConditions(int level, IResponder response, Connection c,
                                                               SaleInvPositionRatingState ratingState,
                                                               AbstractPosRater.RItem rItem, Integer salesInvPositionId,
                                                               String cardNo, Date priceTs) throws TransactException {
        // --- CONDITION
        ratingState.setRequireCardNo(false);

        // Looks up the contract condition in the business unit's market from the header's
        // customer, contract number, condition code and condition valid-from, at the price
        // timestamp; a hit marks the state and selects the header's condition price list when one
        // is set.
        CustomerContractCondition ccc = posRater.getCustomerContractCondition(response, posRater.businessunit.getMarketNo(), ratingState.getVrDSalesInv().getDSalesInv().getCustomerNo(), ratingState.getVrDSalesInv().getDSalesInv().getCustomerContractNo(), priceTs, ratingState.getVrDSalesInv().getDSalesInv().getCcConditionValidFrom(), ratingState.getVrDSalesInv().getDSalesInv().getCcConditionCd());

        // Reset on every call so a state carried over from an earlier rating cannot keep the flag
        // when no condition is found.
        ratingState.setCustomerContractCondition(false);

        if (ccc != null) {
            ratingState.setCustomerContractCondition(true);

            if (ratingState.getVrDSalesInv().getDSalesInv().getCcConditionSalesPricelistId() != null) {
                ratingState.setSalesPriceListId(ratingState.getVrDSalesInv().getDSalesInv().getCcConditionSalesPricelistId());
            }
        }

        // Only a new position (no id) at detail level that sells a customer contract item writes
        // card data into the header. The header takes the item name as card name, plus the item's
        // condition, item condition, price list and credit code. State 2 then tells the caller the
        // header changed.
        if (level == JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL && salesInvPositionId == null &&
            Utils.coalesce(rItem.getItem().getCustomerContract(),new Boolean(false)).booleanValue()) {
            // --- WRITE CARD/CONDITION TO HEADER
            ratingState.getVrDSalesInv().getDSalesInv().setVCardNm(rItem.getItem().getItemNm());
            ratingState.getVrDSalesInv().getDSalesInv().setVConditionCd(rItem.getItem().getConditionCd());
            ratingState.getVrDSalesInv().getDSalesInv().setVItemConditionCd(rItem.getItem().getCcItemConditionCd());
            ratingState.getVrDSalesInv().getDSalesInv().setVSalesPricelistId(rItem.getItem().getCcSalesPricelistId());
            ratingState.getVrDSalesInv().getDSalesInv().setVSalesCreditCd(rItem.getItem().getCcSalesCreditCd());

            // --- LOAD CONDITION INTO HEADER
            ConditionSettings conditionSettings = posRater.getConditionSettings(ratingState.getVrDSalesInv().getDSalesInv().getVConditionCd());
            // Condition settings for that code override the item condition, price list and credit
            // code the item supplied, and add the contract number and card number. Without
            // settings the item's values stay and no card number is written in this block.
            if (conditionSettings != null) {
                int vcustomerContractNo = posRater.getCustomerContractNoByConditionSettings(conditionSettings);
                ratingState.getVrDSalesInv().getDSalesInv().setVItemConditionCd(conditionSettings.getItemConditionCd());
                ratingState.getVrDSalesInv().getDSalesInv().setVSalesPricelistId(conditionSettings.getSalesPricelistId());
                ratingState.getVrDSalesInv().getDSalesInv().setVSalesCreditCd(conditionSettings.getSalesCreditCd());
                ratingState.getVrDSalesInv().getDSalesInv().setVCustomerContractNo(vcustomerContractNo);
                ratingState.getVrDSalesInv().getDSalesInv().setVCardNo(cardNo);

                // A condition that demands cards with serial numbers makes the card number
                // mandatory for the validation step.
                if (Utils.coalesce(conditionSettings.getCardWithSerialNumber(), new Boolean(false)).booleanValue()) {
                    ratingState.setRequireCardNo(true);
                }
            }

            // --- WRITE VALIDITY TO HEADER
            ratingState.getVrDSalesInv().getDSalesInv().setVValidFrom(
                DateUtils.stripTime(ratingState.getVrDSalesInv().getDSalesInv().getPriceTs()));

            // Stays true unless the condition's expiry text matches one of the patterns, in which
            // case the item's own duration is not used.
            boolean useItemExpiry = true;
            // The expiry text is tried against the year, month, calendar-month and day patterns in
            // that order. The first match sets valid-to from the time-stripped price timestamp, so
            // a number n under the year pattern gives a date n years after the price date.
            if (conditionSettings != null && !net.taldatec.util.Utils.isEmptyOrNull(conditionSettings.getExpiry())) {
                String expiry = conditionSettings.getExpiry().trim();
                Integer yearValue = CardExpiry.extractExpiryValue(expiry, CardExpiry.YEAR_EXPIRY_PATTERN);
                if (yearValue != null) {
                    // Jahre
                    Date date = DateUtils.stripTime(
                        DateUtils.addYears(ratingState.getVrDSalesInv().getDSalesInv().getPriceTs(), yearValue.intValue()));
                    ratingState.getVrDSalesInv().getDSalesInv().setVValidTo(date);
                    useItemExpiry = false;
                } else {
                    Integer monthValue = CardExpiry.extractExpiryValue(expiry, CardExpiry.MONTH_EXPIRY_PATTERN);
                    if (monthValue != null) {
                        // Monate
                        Date date = DateUtils
                            .stripTime(DateUtils.addMonths(ratingState.getVrDSalesInv().getDSalesInv().getPriceTs(), monthValue.intValue()));
                        ratingState.getVrDSalesInv().getDSalesInv().setVValidTo(date);
                        useItemExpiry = false;
                    } else {
                        monthValue = CardExpiry.extractExpiryValue(expiry, CardExpiry.MONTH_CM_EXPIRY_PATTERN);
                        // Calendar-month form: validity starts on the first of the price month and
                        // ends the day before the first of the month n months later. A price date
                        // in month M with n = 3 therefore runs from the first of M to the last day
                        // of M+2.
                        if (monthValue != null) {
                            // Aktueller bis Monatsende + (n-1) Monate
                            ratingState.getVrDSalesInv().getDSalesInv()
                                       .setVValidFrom(DateUtils.stripTime(DateUtils.getFirstOfMonth(ratingState.getVrDSalesInv()
                                                                                                               .getDSalesInv()
                                                                                                               .getPriceTs())));
                            Date date =
                                DateUtils.stripTime(DateUtils.addDays(DateUtils.addMonths(ratingState.getVrDSalesInv()
                                                                                                     .getDSalesInv()
                                                                                                     .getVValidFrom(),
                                                                                          monthValue.intValue()),
                                                                      -1));
                            ratingState.getVrDSalesInv().getDSalesInv().setVValidTo(date);
                            // Valid-from is written again with the same first-of-month value after
                            // valid-to has been derived from it.
                            ratingState.getVrDSalesInv().getDSalesInv()
                                       .setVValidFrom(DateUtils.stripTime(DateUtils.getFirstOfMonth(ratingState.getVrDSalesInv()
                                                                                                               .getDSalesInv()
                                                                                                               .getPriceTs())));
                            useItemExpiry = false;
                        } else {
                            Integer dayValue = CardExpiry.extractExpiryValue(expiry, CardExpiry.DAX_EXPIRY_PATTERN);
                            if (dayValue != null) {
                                // Tage
                                Date date = DateUtils
                                    .stripTime(DateUtils.addDays(ratingState.getVrDSalesInv().getDSalesInv().getPriceTs(), dayValue.intValue()));
                                ratingState.getVrDSalesInv().getDSalesInv().setVValidTo(date);
                                useItemExpiry = false;
                            }
                        }
                    }
                }
            }

            // Used only when no expiry pattern matched or there were no settings; the item's
            // duration value is added to the price timestamp with addMonths, and a null duration
            // leaves valid-to as it was.
            if (rItem.getItem().getCustomerContractDurationDays() != null && useItemExpiry) {
                Date date = DateUtils.stripTime(DateUtils.addMonths(ratingState.getVrDSalesInv().getDSalesInv().getPriceTs(), rItem.getItem().getCustomerContractDurationDays().intValue()));
                ratingState.getVrDSalesInv().getDSalesInv().setVValidTo(date);
            }

            ratingState.setState(2); // edit header
        }

        // Set only from the condition settings of a contract item, and passed on to the card list
        // lookup below.
        boolean doExternalValidation=false;
        // For any contract item, whether new or stored and at any level, the settings can select
        // the price list and require a card number. The header's card number is then replaced by
        // the cardNo argument, null included.
        if (Utils.coalesce(rItem.getItem().getCustomerContract(),new Boolean(false)).booleanValue()) {
            ConditionSettings cs = posRater.getConditionSettings(rItem.getItem().getConditionCd());
            if (cs != null) {
                if (cs.getSalesPricelistId() != null)
                    ratingState.setSalesPriceListId(cs.getSalesPricelistId());
                if (Utils.coalesce(cs.getCardWithSerialNumber(), new Boolean(false)).booleanValue())
                    ratingState.setRequireCardNo(true);
                if (Utils.coalesce(cs.getExternalValidation(),new Boolean(false)).booleanValue()) {
                    doExternalValidation=true;
                }
            }
            ratingState.getVrDSalesInv().getDSalesInv().setVCardNo(cardNo);

        } else if(ratingState.getVrDSalesInv().getDSalesInv().getVSalesPricelistId()!=null &&
                Utils.coalesce(ratingState.getVrDSalesInv().getDSalesInv().getVCustomerContractNo(),
                               new Integer(-1)).intValue()==2) {
            // Without a contract item, the header's virtual price list applies only when the
            // virtual contract number is 2; a null number is coalesced to -1 and never matches.
            ratingState.setSalesPriceListId(ratingState.getVrDSalesInv().getDSalesInv().getVSalesPricelistId());
        }

        // Reports to the caller whether a card number is needed and which number the header now
        // holds.
        ratingState.getRatingResult().setCardNoRequired(ratingState.isRequireCardNo());
        ratingState.getRatingResult().setCardNo(
            ratingState.getVrDSalesInv().getDSalesInv().getVCardNo());

        // Reset each call and set true below if the card turns out to be in use.
        ratingState.setCardNoExists(false);
        // The card lookups run only when a card number is required, so they cost nothing for
        // ordinary items.
        if (ratingState.isRequireCardNo()) {
            CardsWorker cw = new CardsWorker(this.posContext);

            JSCardList jsCardList=null;
            boolean isCardNoInDraft=false;
            // Any failure in either lookup is printed and swallowed; the list then stays null and
            // the draft flag false, so the card counts as neither used nor invalid.
            try {
                jsCardList = cw.getCardListByCardNo(c, response, cw.getPosCd(),
                                                    cardNo, true, true, doExternalValidation);
                isCardNoInDraft = cw.isCardNoInDraft(response.getCache(), c,
                                                     cardNo, ratingState.getVrDSalesInv().getDSalesInv().getSalesInvId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A card number already used in this same draft invoice counts as taken.
            if (isCardNoInDraft) {
                // card is already used in the same draft
                ratingState.setCardNoExists(true);
            }

            if (jsCardList != null) {
                if (jsCardList != null && jsCardList.getCardList() != null &&
                    jsCardList.getCardList().size() > 0) {
                    for(VRCard vrcard:jsCardList.getCardList()) {
                        // A card counts as in use when its last usage exists and has a state other
                        // than 2; a null state is coalesced to 0 and so also counts as in use. One
                        // matching card in the list is enough.
                        if (vrcard.getLastCardUsage() != null && Utils.coalesce(vrcard.getLastCardUsage().getCardState(), new Integer(0)).intValue() != 2) {
                            ratingState.setCardNoExists(true);
                        }
                        // An externally invalid card marks the state invalid for the validation
                        // step.
                        if (Utils.coalesce(vrcard.getExternalInvalidCard(), new Boolean(false)).booleanValue()) {
                            ratingState.setInvalidCardNo(true);
                        }
                    }
                }
            }
        }

        // A header holding both a virtual condition and a virtual item condition also counts as a
        // contract condition, even without a hit above; calcdSalesInvPosition grants the item
        // rebate only under this flag.
        if (ratingState.getVrDSalesInv().getDSalesInv().getVConditionCd()!=null &&
            ratingState.getVrDSalesInv().getDSalesInv().getVItemConditionCd()!=null) {
            ratingState.setCustomerContractCondition(true);
        }

        // The header's A price list is applied last, so it overrides every price list chosen
        // earlier in this method.
        if (ratingState.getVrDSalesInv().getDSalesInv().getASalesPricelistId()!=null) {
            ratingState.setSalesPriceListId(ratingState.getVrDSalesInv().getDSalesInv().getASalesPricelistId());
        }

        return ratingState;
    }

    /**
     * Builds the selectable employees and operating employees for the position and records the
     * chosen ones in the state and the rating result. The two boolean flags decide whether each
     * part runs. A part that is skipped leaves its selection null or empty and reports it as not
     * required.
     */
    public SaleInvPositionRatingState handleEmployeeOperatingEmployees(IResponder response, Connection c,
                                                                       SaleInvPositionRatingState ratingState,
                                                                       AbstractPosRater.RItem rItem, Date priceTs,
                                                                       Integer salesInvPositionId,
                                                                       JSSalesInvPositionItemRatingRequest ratingRequest,
                                                                       Vector<Integer> itemProfessionNos,
                                                                       boolean employee, boolean operatingEmployee) {
        // --- EMPLOYEE
        Integer employeeNo = null;
        Integer employeeProfessionNo = null;
        String employeeProfessionNm = null;
        String employeeNm = null;

        if (employee) {
            // A new position without a chosen employee is preset with the invoice's last employee;
            // stored positions keep what the request carries, which prepareRequest fills at read
            // level.
            if (ratingRequest.getEmployeeNo() == null && salesInvPositionId == null) {
                // preset last selected employee
                ratingRequest.setEmployeeNo(ratingState.getVrDSalesInv().getLastEmployee());
            }

            employeeNo = ratingRequest.getEmployeeNo();

            // Every employee valid at the price timestamp becomes a lookup entry; the display name
            // is the nickname, or else the number, a space and the name. For example, employee 17
            // with no nickname and no name shows as "17 ".
            TreeMap<Integer, AbstractPosRater.REmployee> employees = posRater.getEmployees(priceTs, null);
            boolean foundEmployee=false;
            for (Integer eno:employees.keySet()) {
                AbstractPosRater.REmployee e = employees.get(eno);

                LookupData ld = new LookupData();
                String emplNm = e.getEmployee().getEmployeeNickNm();
                if (emplNm == null || emplNm.trim().isEmpty())
                    emplNm = e.getEmployee().getEmployeeNo() + " " + Utils.coalesce(e.getEmployee().getEmployeeNm(), "");

                // The chosen employee's profession number comes from the first entry of their
                // contracts map, if any.
                if (eno.equals(employeeNo)) {
                    foundEmployee=true;
                    employeeNm = emplNm;
                    if (e.getEmployeeContracts()!=null &&
                        e.getEmployeeContracts().firstEntry()!=null) {
                        employeeProfessionNo = e.getEmployeeContracts().firstEntry().getValue().getProfessionNo();
                    }
                }

                ld.setId(""+eno);
                ld.setDisplayValue(emplNm);
                ratingState.getRatingResult().addEmployee(ld);
            }
            // A chosen number not among the valid employees is dropped to null, which later makes
            // validation report the employee as missing.
            if (!foundEmployee) {
                employeeNo=null;
            }
        }

        // The profession name is looked up only when a profession number was found; an unknown
        // number leaves the name null.
        if (employeeProfessionNo != null) {
            Profession prof = posRater.rProfessions.get(employeeProfessionNo);
            if (prof != null)
                employeeProfessionNm = prof.getProfessionNm();
        }

        // --- OPERATING EMPLOYEE
        LinkedHashMap<Integer, OperatingEmployee> selectedOperatingEmployees = new LinkedHashMap<Integer, OperatingEmployee>();
        // The first operating employee in request order; their sales item profession later picks
        // the price row in calcdSalesInvPosition.
        Integer priceEmployeeNo = null;
        // Counts the selected numbers that turn up in the list of valid operating employees.
        int foundOpEmployeesCnt = 0;
        boolean allOperatingEmployeesFound = true;

        if (operatingEmployee) {
            // Same preset rule as for the employee, using the invoice's last operating employees.
            if (ratingRequest.getOperatingEmployees() == null && salesInvPositionId == null) {
                // --- PRESET LIST OF RECENTLY USED OPERATING EMPLOYEES
                ratingRequest.setOperatingEmployees(ratingState.getVrDSalesInv().getLastOperationEmployees());
            }

            if (ratingRequest.getOperatingEmployees() != null) {
                // --- ACTIVATE LIST OF VALID OPERATING EMPLOYEES
                for (Integer soe:ratingRequest.getOperatingEmployees()) {
                    if (priceEmployeeNo==null) {
                        priceEmployeeNo=soe;
                    }
                    if (!selectedOperatingEmployees.containsKey(soe)) {
                        selectedOperatingEmployees.put(soe, new OperatingEmployee());
                    }
                }
            }

            // Only operating employees valid at the price timestamp and fitting the item's
            // profession numbers are offered.
            TreeMap<Integer,AbstractPosRater.SREmployee> operatingEmployees =
                posRater.getOperatingEmployees(priceTs, itemProfessionNos);

            for (Integer eno:operatingEmployees.keySet()) {
                AbstractPosRater.SREmployee e = operatingEmployees.get(eno);

                // If the price employee is not in the valid list, the price profession is not set
                // here and the state keeps whatever it held before.
                if (Utils.equals(eno, priceEmployeeNo)) {
                    ratingState.setPriceSalesItemProfession(e.getSalesItemProfession());
                }
                LookupData ld = new LookupData();
                ld.setId(""+eno);

                String emplNm = e.getEmployee().getEmployeeNickNm();
                if (emplNm == null || emplNm.trim().isEmpty())
                    emplNm = e.getEmployee().getEmployeeNo() + " " + Utils.coalesce(e.getEmployee().getEmployeeNm(), "");

                // Matched selections replace their placeholder with a filled entry that includes
                // the contract's profession and its name.
                if (selectedOperatingEmployees.containsKey(eno)) {
                    foundOpEmployeesCnt++;

                    OperatingEmployee op = new OperatingEmployee();
                    op.setEmployeeNm(emplNm);
                    op.setEmployeeNo(eno);

                    if (e.getEmployeeContract()!=null) {
                        // --- SHOW PROFESSION NAME
                        op.setProfessionNo(e.getEmployeeContract().getProfessionNo());
                        if (op.getProfessionNo()!=null) {
                            Profession prof = posRater.rProfessions.get(op.getProfessionNo());
                            if (prof != null)
                                op.setProfessionNm(prof.getProfessionNm());
                        }
                    }
                    selectedOperatingEmployees.put(eno,op);
                }

                ld.setDisplayValue(emplNm);
                ratingState.getRatingResult().addOperatingEmployee(ld);
            }

            // Every selected number is reported in request order, including ones that never
            // matched a valid operating employee.
            for(Integer selectedOperatingEmployeeNo: selectedOperatingEmployees.keySet()) {
                ratingState.getRatingResult().addSelectedOperatingEmployeeNo(selectedOperatingEmployeeNo);
            }

            // Example: selected {5, 3} with only 5 valid gives size 2 against a count of 1, so not
            // all are found and the position cannot be confirmed.
            if (selectedOperatingEmployees.size()!=foundOpEmployeesCnt) {
                allOperatingEmployeesFound=false;
            }
        }

        ratingState.getRatingResult().setOperatingEmployeeRequired(operatingEmployee);
        ratingState.getRatingResult().setEmployeeRequired(employee);
        ratingState.getRatingResult().setSelectedEmployeeNo(employeeNo);
        ratingState.setEmployeeNo(employeeNo);
        ratingState.setEmployeeNm(employeeNm);
        ratingState.setEmployeeProfessionNo(employeeProfessionNo);
        ratingState.setEmployeeProfessionNm(employeeProfessionNm);
        ratingState.setSelectedOperatingEmployees(selectedOperatingEmployees);
        ratingState.setAllOperatingEmployeesFound(allOperatingEmployeesFound);

        return ratingState;
    }


    /**
     * Builds a new position or updates a stored one without appending it to the invoice. It fills
     * profession, tax, employee, amount, rebates and reporting code, then the price from package
     * or item price rows. It converts the price for an alternate tax code, applies an item
     * condition rebate and lets VRDSalesInv.calculate derive the totals. The position is then
     * stored in the state.
     */
    public SaleInvPositionRatingState calcdSalesInvPosition(IResponder response,
                                                            SaleInvPositionRatingState ratingState,
                                                            AbstractPosRater.RItem rItem,
                                                            Integer salesInvPositionId,
                                                            TreeMap<Integer, AbstractPosRater.RSalesPackageItemPrice> packagePrices,
                                                            TreeMap<Integer, AbstractPosRater.RSalesItemPrice> prices,
                                                            Date priceTs,
                                                            FastInput foundFastInput, Double amount, Double posRebatePercent, Double posRebatePrice, Double specialGrossPrice) {
        // just compute SIP, don't append to vr itself
        DSalesInvPosition sip = null;
        // A new position copies tenant, POS, invoice, company and department from the header, the
        // item data from the rated item, and package data from the state.
        if (salesInvPositionId == null) {
            //new SIP
            sip = new DSalesInvPosition();
            sip.setTenantNo(ratingState.getVrDSalesInv().getDSalesInv().getTenantNo());
            sip.setPosCd(ratingState.getVrDSalesInv().getDSalesInv().getPosCd());
            sip.setSalesInvId(ratingState.getVrDSalesInv().getDSalesInv().getSalesInvId());
            sip.setCompanyNo(ratingState.getVrDSalesInv().getDSalesInv().getCompanyNo());
            sip.setDepartmentNo(ratingState.getVrDSalesInv().getDSalesInv().getDepartmentNo());

            sip.setItemCd(rItem.getItem().getItemCd());
            sip.setItemNm(rItem.getItem().getItemNm());
            sip.setUnitCd(rItem.getItem().getUnitCd());

            sip.setStockable(rItem.getItem().getStockable());
            sip.setCustomerContract(rItem.getItem().getCustomerContract());
            sip.setPackageCd(ratingState.getPackageCd());
            if (ratingState.getPackageItem() != null) {
                sip.setPackageItemCd(ratingState.getPackageItem().getItemCd());
                sip.setPackageItemNm(ratingState.getPackageItem().getItemNm());
            }
        } else {
            // A stored position is fetched by id and its fields are overwritten below.
            sip = ratingState.getVrDSalesInv().getDSalesInvPosition(salesInvPositionId);
        }

        sip.setProfessionNo(ratingState.getEmployeeProfessionNo());
        sip.setProfessionNm(ratingState.getEmployeeProfessionNm());

        Tax alternateTaxCd = null;
        boolean invaldAlternataxCd = false;

        // The header's alternate tax code is resolved at the price timestamp; a code that resolves
        // to nothing marks the rating invalid, and the item's own tax is used instead.
        if (ratingState.getVrDSalesInv().getDSalesInv().getAlternateTaxCd() != null) {
            alternateTaxCd = ratingState.getVrDSalesInv().getTax(ratingState.getVrDSalesInv().getDSalesInv().getAlternateTaxCd(), priceTs);

            if (alternateTaxCd == null) {
                invaldAlternataxCd = true;
            }
        }

        Tax tax = ratingState.getVrDSalesInv().getTax(rItem.getItem().getTaxCd(), priceTs);
        // With an alternate tax, itemTaxCd keeps the item's code while tax code, name, description
        // and rate come from the alternate tax; otherwise both codes are the item's.
        if (alternateTaxCd != null) {
            sip.setItemTaxCd(tax.getTaxCd());
            sip.setTaxCd(alternateTaxCd.getTaxCd());
            sip.setTaxNm(alternateTaxCd.getTaxNm());
            sip.setTaxDesc(alternateTaxCd.getTaxDesc());
            sip.setTaxRatePercent(alternateTaxCd.getTaxRatePercent());
        } else {
            sip.setItemTaxCd(tax.getTaxCd()); // identical with TaxCd
            sip.setTaxCd(tax.getTaxCd());
            sip.setTaxNm(tax.getTaxNm());
            sip.setTaxDesc(tax.getTaxDesc());
            sip.setTaxRatePercent(tax.getTaxRatePercent());
        }

        sip.setInvRebateRatePercent(ratingState.getVrDSalesInv().getDSalesInv().getInvRebateRatePercent());
        sip.setEmployeeNo(ratingState.getEmployeeNo());
        sip.setEmployeeNm(ratingState.getEmployeeNm());

        if (track)
            System.err.println(sdfLog.format(new Date()) + " (12/x):  Amount " + amount);
        sip.setAmount(amount);
        sip.setPosRebateRatePercent(posRebatePercent);
        sip.setPosRebatePrice(posRebatePrice);

        // A chosen fast input sets the reporting code and name and overrides the rebate: its
        // percent if present, otherwise its price, even when that is null. Without one, the
        // reporting fields are cleared.
        if (foundFastInput != null) {
            sip.setReportingCd(foundFastInput.getFastInputCd());
            sip.setReportingNm(foundFastInput.getFastInputNm());

            if (foundFastInput.getFastInputPercent() != null) {
                sip.setPosRebateRatePercent(foundFastInput.getFastInputPercent());
            } else {
                sip.setPosRebatePrice(foundFastInput.getFastInputPrice());
            }
        } else {
            sip.setReportingCd(null);
            sip.setReportingNm(null);
        }

        // A null price map is treated as empty so that the final branch clears the price.
        if (prices == null) {
            prices = new TreeMap<Integer, AbstractPosRater.RSalesItemPrice>();
        }

        boolean specialPrice = false;

        // Package prices take precedence whenever a map is given, even an empty one, so item
        // prices are then ignored.
        if ( packagePrices != null ) {

            if ( packagePrices.size() > 0 ) {
                double d_gross = 0.0;
                // The price row key is the price profession's item profession number, or 0 when no
                // price profession is set.
                Integer sipr = new Integer( 0 );

                if ( ratingState.getPriceSalesItemProfession() != null )
                    sipr = ratingState.getPriceSalesItemProfession().getItemProfessionNo();

                AbstractPosRater.RSalesPackageItemPrice rip = packagePrices.get(sipr);

                // A normal row makes its gross price (null as 0) the item price and clears the
                // special price. A special row keeps the caller's special gross price and only
                // falls back to the row's gross price when none was given.
                if ( rip != null ) {
                    SalesPackageItemPrice ip = rip.getSalesPackageItemPrice();
                    specialPrice=Utils.isTrue(ip.getSpecialPrice());
                    sip.setItemSpecialPrice(ip.getSpecialPrice());

                    if ( !specialPrice ) {
                        d_gross =
                        ip.getItemGrossPrice() == null ? 0.0 : ip.getItemGrossPrice().doubleValue();
                        sip.setItemPrice(new Double(d_gross));
                        sip.setSpecialPrice(null);
                    } else if (specialGrossPrice==null) {
                        d_gross =
                        ip.getItemGrossPrice() == null ? 0.0 : ip.getItemGrossPrice().doubleValue();
                        specialGrossPrice = new Double(d_gross);
                    }
                }

                // For a special price, the special price and the item price get the same value;
                // when no row matched, the special flag stays false and the item price is left as
                // it was.
                if (specialPrice) {
                    d_gross = specialGrossPrice == null ? 0.0 : specialGrossPrice.doubleValue();
                    sip.setSpecialPrice(new Double(d_gross));
                    sip.setItemPrice(new Double(d_gross));
                }
            } else {
                // An empty package map yields list price 0 with no item price and no special
                // price.
                sip.setSpecialPrice(null);
                sip.setListPrice(0.0);
                sip.setItemPrice(null);
            }
        } else if ( prices.size() > 0 ) {
            double d_gross = 0.0;
            Integer sipr = new Integer( 0 );

            if ( ratingState.getPriceSalesItemProfession() != null )
                sipr = ratingState.getPriceSalesItemProfession().getItemProfessionNo();

            // Item prices follow the same row selection and special-price rules as package prices.
            AbstractPosRater.RSalesItemPrice rip = prices.get(sipr);

            if ( rip != null ) {
                SalesItemPrice ip = rip.getSalesItemPrice();
                specialPrice=Utils.isTrue(ip.getSpecialPrice());
                sip.setItemSpecialPrice(ip.getSpecialPrice());

                if ( !specialPrice ) {
                    d_gross =
                    ip.getItemGrossPrice() == null ? 0.0 : ip.getItemGrossPrice().doubleValue();
                    sip.setItemPrice(new Double(d_gross));
                    sip.setSpecialPrice(null);
                } else {
                    double THRESHOLD = 0.0001;
                    if (specialGrossPrice==null) {
                        d_gross =
                        ip.getItemGrossPrice() == null ? 0.0 : ip.getItemGrossPrice().doubleValue();
                        specialGrossPrice = new Double(d_gross);
                    }
                }
            }

            if (specialPrice) {
                d_gross = specialGrossPrice == null ? 0.0 : specialGrossPrice.doubleValue();
                sip.setSpecialPrice(new Double(d_gross));
                sip.setItemPrice(new Double(d_gross));
            }
        } else {
            sip.setSpecialPrice(null);
            sip.setListPrice(0.0);
            sip.setItemPrice(null);
        }

        // Under an alternate tax, the gross item price is converted from the item's rate to the
        // alternate rate through a rounded net price.
        if ( alternateTaxCd != null && tax != null ) {
            double d_taxRate =
            tax.getTaxRatePercent() == null ? 0.0 : tax.getTaxRatePercent().doubleValue();

            double d_OffshoreTaxRate =
            alternateTaxCd.getTaxRatePercent() == null ?
            0.0 :
            alternateTaxCd.getTaxRatePercent().doubleValue();
            double d_gross =
            sip.getItemPrice() == null ? 0.0 : sip.getItemPrice().doubleValue();

            // calculate net value
            double d_pos_net_price = Math.round(d_gross * 100.0 / ( ( 100.0 + d_taxRate ) / 100.0 ) ) / 100.0;

            // calculate gross value
            double r = Math.round(d_pos_net_price * d_OffshoreTaxRate) / 100.0;
            double d_pos_offshoreGross_price = d_pos_net_price + r;

            // A negative converted price is clipped to 0.
            if ( d_pos_offshoreGross_price < 0.0 ) {
                d_pos_offshoreGross_price = 0.0;
            }

            sip.setItemPrice(new Double(d_pos_offshoreGross_price));

            // A special price follows the converted item price so that both stay equal.
            if ( specialPrice ) {
                sip.setSpecialPrice(sip.getItemPrice());
            }
        }

        // --- item condition if in context
        String itemConditionGroupNm = null;
        ItemCondition ic = null;
        // An item rebate applies only under a contract condition. The header's virtual item
        // condition is preferred, and the contract condition's item condition is the fallback.
        if (ratingState.hasCustomerContractCondition()) {
            // --- assign condition group to line item
            String itemConditionCd = ratingState.getVrDSalesInv().getDSalesInv().getVItemConditionCd();
            if (itemConditionCd==null)
                itemConditionCd = ratingState.getVrDSalesInv().getDSalesInv().getCcConditionItemConditionCd();

            if (itemConditionCd != null) {
                ic = posRater.getItemCondition(response, posRater.businessunit.getMarketNo(), itemConditionCd);

                if (ic != null) {
                    ItemConditionGroup icg =
                        posRater.getItemConditionGroup(response, posRater.businessunit.getMarketNo(), ic.getItemConditionGroupCd());
                    if (icg != null) {
                        itemConditionGroupNm = icg.getItemConditionGroupNm();
                        ItemConditionGroupMember icgmPackage = null;
                        if (ratingState.getPackageItem() != null) {
                            icgmPackage =
                                posRater.getItemConditionGroupMember(response, posRater.businessunit.getMarketNo(), ratingState.getPackageItem().getItemCd(),
                                                                     ic.getItemConditionGroupCd());
                        }

                        ItemConditionGroupMember icgm =
                            posRater.getItemConditionGroupMember(response, posRater.businessunit.getMarketNo(), sip.getItemCd(),
                                                                 ic.getItemConditionGroupCd());
                        // The rebate is kept only when the item belongs to the condition's group;
                        // for package positions it is the package item that must be a member. A
                        // missing group drops the rebate as well.
                        if (ratingState.getPackageItem() == null && icgm == null) {
                            ic = null;
                        } else if (ratingState.getPackageItem() != null && icgmPackage == null) {
                            ic = null;
                        }

                    } else {
                        ic = null;
                    }
                }
            }
        }

        // The group name and rebate are set or cleared on each call, so a position that leaves the
        // condition loses its old rebate.
        if (ic != null) {
            sip.setItemConditionGroupNm(itemConditionGroupNm);
            sip.setItemRebateRatePercent(ic.getRebatePercent());
        } else {
            sip.setItemConditionGroupNm(null);
            sip.setItemRebateRatePercent(null);
        }
        // compute the position's derived values
        VRDSalesInv.calculate(sip, ratingState.getCurrency());
        // The rating result reports the amount that was passed in, not the one read back from the
        // position.
        ratingState.getRatingResult().setAmount(amount);
        ratingState.setInvalidAlternataxCd(invaldAlternataxCd);
        // Tells the caller that the chosen price row asks for a special gross price.
        ratingState.getRatingResult().setSpecialGrossPriceRequired(specialPrice);
        ratingState.setDSalesInvPosition(sip);
        return ratingState;
    }

    /**
     * Validates the rated position and sets whether it may be confirmed. The checks run in this
     * order: employee, operating employees, card already used, card invalid, serial number
     * missing, negative price, alternate tax. Each failure overwrites messageCd, so the last
     * failure wins; with a missing employee and a negative price, the message is the price one.
     */
    public SaleInvPositionRatingState updateRatingResultAndSip(SaleInvPositionRatingState ratingState,
                                                               boolean employee, boolean operatingEmployee,
                                                               boolean deleted) {

        // Needs the position from calcdSalesInvPosition, since its gross total is read without a
        // null check on the position.
        ratingState.getRatingResult().setPositionTotalGrossPrice(ratingState.getDSalesInvPosition().getPositionGrossPrice());

        boolean fEmployeeOk = true;
        if (employee) {
            if (ratingState.getRatingResult().getSelectedEmployeeNo() == null) {
                fEmployeeOk = false;
                ratingState.getRatingResult().setMessageCd("-sipRatingEmployeeMissing");
            }
        }

        boolean fOperatingEmployeeOk = true;
        if (operatingEmployee) {
            // An empty selection and an unmatched selection produce the same message.
            if (ratingState.getSelectedOperatingEmployees().size() == 0) {
                fOperatingEmployeeOk = false;
                ratingState.getRatingResult().setMessageCd("-sipRatingOperatingEmployeeMissing");
            } else if (!ratingState.isAllOperatingEmployeesFound()) {
                fOperatingEmployeeOk = false;
                ratingState.getRatingResult().setMessageCd("-sipRatingOperatingEmployeeMissing");
            }
        }

        boolean cardNoOkay = true;
        if (ratingState.isRequireCardNo() && ratingState.isCardNoExists()) {
            cardNoOkay = false;
            ratingState.getRatingResult().setMessageCd("-cardNoAlreadyUsed");
        }
        if (ratingState.isInvalidCardNo()) {
            cardNoOkay = false;
            ratingState.getRatingResult().setMessageCd("-cardNoIsInvalid");
        }
        // A required card number counts as missing when the header's card number is null or empty.
        if (ratingState.isRequireCardNo() && net.taldatec.util.Utils.isEmptyOrNull(ratingState.getVrDSalesInv().getDSalesInv().getVCardNo())) {
            cardNoOkay = false;
            ratingState.getRatingResult().setMessageCd("-missingSerialNumber");
        }

        boolean priceOkay = true;
        // A null gross total passes; only a value below zero fails.
        if (ratingState.getDSalesInvPosition().getPositionGrossPrice() != null && ratingState.getDSalesInvPosition().getPositionGrossPrice() < 0.0) {
            priceOkay = false;
            ratingState.getRatingResult().setMessageCd("-sipRatingPriceIsInvalid");
        }
        if (ratingState.hasInvalidAlternataxCd()) {
            priceOkay = false;
            ratingState.getRatingResult().setMessageCd("-sipRatingInvalidAlternateTaxCd");
        }

        // The position is okayable only when every check passed and the caller's deleted flag is
        // false.
        ratingState.getRatingResult().setOkayable(!deleted && fEmployeeOk && fOperatingEmployeeOk && priceOkay && ratingState.isAllOperatingEmployeesFound() &&
                                                  !ratingState.hasInvalidAlternataxCd() && cardNoOkay);

        // The position's invalid flag mirrors the result, and the message is copied onto the
        // position only when it is invalid.
        ratingState.getDSalesInvPosition().setPositionInvalid(!ratingState.getRatingResult().getOkayable());
        if(ratingState.getDSalesInvPosition().getPositionInvalid())
            ratingState.getDSalesInvPosition().setPositionInvalidMsg(ratingState.getRatingResult().getMessageCd());

        return ratingState;
    }

    /**
     * Adds every sales-position fast input to the rating result's lookup list, with its converted
     * JS form as data. The entry whose code equals reportingCd is stored in the state, and the
     * caller then passes it to calcdSalesInvPosition. With no match, the state's earlier fast
     * input stays; a null list returns the state unchanged.
     */
    public SaleInvPositionRatingState getSelectedFastInput(SaleInvPositionRatingState ratingState,
                                                           IResponder response,
                                                           String reportingCd) {
        Vector<FastInput> fastInputs =
            posRater.getFastInputs(response, FastInput.SALES_POSITION);
        if (fastInputs != null) {
            for (FastInput fastInput : fastInputs) {
                GJSFastInput jsObj = GJSFastInput.toJsFastInput(fastInput);
                LookupData ld = new LookupData();
                jsObj.doubleToString();
                ld.setId(jsObj.getFastInputCd());
                ld.setDisplayValue(jsObj.getFastInputNm());
                ld.setData(jsObj);
                ratingState.getRatingResult().addFastInputData(ld);
                // A null reportingCd selects nothing; when several entries share the code, the
                // last one wins.
                if (reportingCd != null &&
                    jsObj.getFastInputCd().equals(reportingCd)) {
                    ratingState.setFoundFastInput(fastInput);
                }
            }
            return ratingState;
        }
        return ratingState;
    }

    /**
     * Writes the invoice, the position and the selected operating employees through TUpdateDNote,
     * using the business unit's stock. On success the state takes the returned invoice and
     * position and is marked stored. A TransactException sets "-errSave" and marks the result not
     * okayable and not stored. An SQLException propagates to the caller.
     */
    public SaleInvPositionRatingState storePosition(Connection c, Session session,
                                                    SaleInvPositionRatingState ratingState, Businessunit bu,
                                                    IResponder response) throws SQLException {
        TUpdateDNote tB = new TUpdateDNote();
        // No business unit, or one without a stock number, gives stock 0 with an empty name.
        if (bu == null) {
            tB.setStockNm("");
            tB.setStockNo(0);
        } else if (bu.getStockNo() == null) {
            tB.setStockNm("");
            tB.setStockNo(0);
        } else {
            tB.setStockNm(bu.getStockNm());
            tB.setStockNo(bu.getStockNo());
        }

        // The invoice's invalid flag is cleared only when this position is valid and no other
        // position is invalid; it is never set to true here.
        if (!ratingState.getVrDSalesInv().hasOtherInvalidPositions(ratingState.getDSalesInvPosition().getSalesInvPositionId()) &&
            !Utils.coalesce(ratingState.getDSalesInvPosition().getPositionInvalid(),new Boolean(false)).booleanValue() ) {
            ratingState.getVrDSalesInv().getDSalesInv().setSalesInvInvalid(new Boolean(false));
            ratingState.getVrDSalesInv().getDSalesInv().setSalesInvInvalidMsg(null);
        }
        tB.setJsSession(session);
        tB.setVRDSalesInv(ratingState.getVrDSalesInv());
        tB.setdSalesInvPosition(ratingState.getDSalesInvPosition());
        tB.setOperatingEmployees(ratingState.getSelectedOperatingEmployees());

        try {
            // A non-null result replaces both the invoice and the position in the state with the
            // versions the transaction returns.
            Object r = tB.executeSQL(c, response.getCache());

            if (r != null) {
                UpdateDNoteResult ur = (UpdateDNoteResult)r;
                ratingState.setVrDSalesInv(ur.getVr());
                ratingState.setDSalesInvPosition(ur.getSip());
            }

            ratingState.getRatingResult().setStored(new Boolean(true));
        } catch (TransactException e1) {
            ratingState.getRatingResult().setMessageCd("-errSave");
            ratingState.getRatingResult().setOkayable(new Boolean(false));
            ratingState.getRatingResult().setStored(new Boolean(false));
            e1.printStackTrace();
        }

        return ratingState;
    }
}
