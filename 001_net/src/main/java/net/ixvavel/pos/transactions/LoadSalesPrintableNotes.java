/*
 * Collects the printable documents of one sales invoice, identified by noteId, and answers with
 * them plus change, open amount and department currency. executeSql first fixes the tenant,
 * company, department, business unit and POS keys: from setters in planet mode, otherwise from
 * responder properties. readSalesInv then loads the invoice with its payments and ecash notes. The
 * list is built in a fixed order: the invoice itself (print type 1), then voucher payments (2) and
 * voucher cards (4) in payment order, then ecash debit notes (3). getPrintDirectlyOnBonBuProperty
 * and readSalesInv read the key fields, so they only get correct keys after executeSql has
 * resolved them.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.beans.GetBusinessUnitProperty;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.beans.SalesPaymentCalculationResult;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TReadCurrencies;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSSalesNotePritables;
import net.mibetix.pos.beans.JSSalesPrintableNotesResult;
import net.mibetix.pos.beans.VREcashTransaction;
import net.mibetix.pos.beans.VREcashTransactionNote;
import net.mibetix.pos.beans.VRSalesInv;

public class LoadSalesPrintableNotes extends AbstractJsonSqlTransaction {

  /**
   * Set from the tenant-no property at the start of each call, default 0, and used as the tenant
   * key of the business unit property read.
   */
  private Integer tenantNo;

  /**
   * In planet mode the caller must set this before executeSql, which otherwise rejects the call;
   * outside planet mode executeSql overwrites it from company-no, default 0.
   */
  private Integer companyNo;

  /**
   * Same rule as companyNo: caller-set in planet mode, else taken from department-no, default 0.
   */
  private Integer departmentNo;

  /**
   * Same rule as companyNo, with businessunit-no as the property.
   */
  private Integer businessunitNo;

  /**
   * Caller-set in planet mode, else read from pos-cd with no default, so it may stay null outside
   * planet mode.
   */
  private String posCd;

  /**
   * Read from the is-planet property on each call, false when the property is absent; it decides
   * where the key fields come from.
   */
  private Boolean isPlanet;

  private Integer noteType;

  /**
   * Id of the sales invoice to load; passed to readSalesInv and copied into the first printable.
   */
  private Integer noteId;

  private String sessionHash;

  private static final long serialVersionUID = 1L;

  public Integer getNoteType() {
    return this.noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  public LoadSalesPrintableNotes() {
    super();
  }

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
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));
    JSSalesPrintableNotesResult result = new JSSalesPrintableNotesResult();
   
    this.tenantNo = response.getIntProperty("tenant-no", 0);
    // Planet mode takes the keys as given and stops at the first missing one with an error string;
    // for example, a null companyNo gives -noCompanyNo before department is checked.
    if (this.isPlanet == true) {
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
    } else {
      this.companyNo = response.getIntProperty("company-no", 0);
      this.departmentNo = response.getIntProperty("department-no", 0);
      this.businessunitNo = response.getIntProperty("businessunit-no", 0);
      this.posCd = response.getProperty("pos-cd");
    }

    // readSalesInv returns null on a failed or empty read; the call then ends with an error string
    // and no result.
    VRSalesInv vr = this.readSalesInv(response, this.noteId);
    if (vr == null) {
      response.respond("-noSalesInv");
      return;
    }

    Vector<JSSalesNotePritables> printables = new Vector<JSSalesNotePritables>();

    // The invoice entry is always added first, even when no ecash note of type 1 exists; such a
    // note only enriches it.
    JSSalesNotePritables printable = new JSSalesNotePritables();
    printable.setPrintType(1);
    printable.setSalesInvId(this.noteId);
    printable.setPrinted(vr.getSalesInv().getPrinted());
    printable.setSalesInvCd(vr.getSalesInv().getSalesInvCd());
    // Every ecash note of type 1 writes its ids and terminal code into the same invoice entry, so
    // with several such notes the last one reached in map order is kept.
    for (String key : vr.getVrEcashTransactions().keySet()) {
      VREcashTransaction vrEcashTransaction = vr.getVrEcashTransactions().get(key);
      for (Integer noteId : vrEcashTransaction.getVrEcashTransactionNotes().keySet()) {
        VREcashTransactionNote vrEcashTransactionNote = vrEcashTransaction.getVrEcashTransactionNotes().get(noteId);
        if (vrEcashTransactionNote.getEcashTransactionNote().getNoteType().intValue() == 1) {
          // EC-Beleg
          printable.setPrintType(1);
          printable.setEcashTransactionId(vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionId());
          printable.setEcashTransactionNoteId(vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionNoteId());
          printable.setEcashTransactionNoteType(vrEcashTransactionNote.getEcashTransactionNote().getNoteType());
          printable.setEcashTerminalCd(vrEcashTransactionNote.getEcashTransactionNote().getEcashTerminalCd());
          printable.doubleValuesToString();
        }
      }
    }
    printables.add(printable);

    TReadCurrencies trCur = new TReadCurrencies();
    trCur.setTenantNo(response.getIntProperty("tenant-no", 1));
    // Currencies are keyed by currency code and matched below against each payment's currency
    // code; a null map leaves the voucher currency fields unset.
    HashMap<String, Currency> currencies = (HashMap<String, Currency>) trCur.executeSQL(c, response.getCache());

    // Canceled PosPayments
    Hashtable<String, Integer> canceledPosPayments = new Hashtable<String, Integer>();
    for (String key : vr.getPosPayments().keySet()) {
      PosPayment dsip = vr.getPosPayments().get(key);
      if (dsip.getCancelForPosPaymentId() != null) {
        String cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";" + dsip.getCancelForPosPaymentId();
        canceledPosPayments.put(cancelKey, new Integer(1));
      }
    }
    // False when the property is missing, is not ON_BON, or its read fails.
    boolean printDirectlyOnBon = getPrintDirectlyOnBonBuProperty(c, response.getCache());
        
    // vouchers
    for (String pKey : vr.getPosPayments().keySet()) {
      PosPayment posPayment = vr.getPosPayments().get(pKey);
      // Uses the same drawer;session;id form as the keys above, so a canceled payment finds its
      // own key.
      String cancelKey = posPayment.getDrawerNo() + ";" + posPayment.getPosSessionId() + ";" + posPayment.getPosPaymentId(); 
      // Only outgoing payments qualify, and only those that are neither canceled nor cancellations
      // themselves and have one of the four voucher-like types.
      if(!canceledPosPayments.containsKey(cancelKey) && posPayment.getCancelForPosPaymentId() == null && 
          posPayment.getPaymentDirection().intValue() == PosPayment.OUT &&
          (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER || 
           posPayment.getPaymentType().intValue() == PosPayment.VOUCHER || 
           posPayment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER || 
           posPayment.getPaymentType().intValue() == PosPayment.CREDITNOTE)
         ){ // avoid printing canceled payments and payments for canceled voucher/vouchercards
        // With ON_BON set, SALESCREDITVOUCHER is the only one of the four types that fails this
        // test; the other three are listed even then.
        if(!printDirectlyOnBon || 
            posPayment.getPaymentType().intValue() == PosPayment.VOUCHER || posPayment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER || posPayment.getPaymentType().intValue() == PosPayment.CREDITNOTE
          ){ // when vouchers are printed directly on the bon, payment type 12 is skipped
          // Print type 2 carries the voucher id, the payment reference as voucher code and the
          // payment amount as value.
          printable = new JSSalesNotePritables();
          printable.setPrintType(2);
          printable.setVoucherId(posPayment.getSalesVoucherId());
          printable.setVoucherCd(posPayment.getPaymentRef());
          printable.setVoucherValue(posPayment.getPayment());
          // VoucherCurrency
          if (currencies != null) {
            // A currency code missing from the map leaves the symbol and code unset instead of
            // failing.
            Currency currency = currencies.get(posPayment.getCurrencyCd());
            if (currency != null) {
              printable.setVoucherCurrencyCd(currency.getCurrencyCd());
              printable.setVoucherCurrencySymbol(currency.getCurrencySymbol());
            }
          }
          printable.doubleValuesToString();
          printables.add(printable);
        }
      }
      
      // vouchercard
      if(!canceledPosPayments.containsKey(cancelKey) && posPayment.getCancelForPosPaymentId() == null && 
         posPayment.getPaymentDirection().intValue() == PosPayment.OUT && posPayment.getPaymentType().intValue() == PosPayment.VOUCHERCARD){
        if(!printDirectlyOnBon || posPayment.getPaymentType().intValue() == PosPayment.VOUCHERCARD){
          // Print type 4 identifies the card by its UID and uses the payment reference as card
          // code; its currency is resolved the same way as for vouchers.
          printable = new JSSalesNotePritables();
          printable.setPrintType(4);
          printable.setVoucherCardUid(posPayment.getSalesVoucherCardUid());
          printable.setVoucherCardCd(posPayment.getPaymentRef());
          printable.setVoucherValue(posPayment.getPayment());
          // VoucherCurrency
          if (currencies != null) {
            Currency currency = currencies.get(posPayment.getCurrencyCd());
            if (currency != null) {
              printable.setVoucherCurrencyCd(currency.getCurrencyCd());
              printable.setVoucherCurrencySymbol(currency.getCurrencySymbol());
            }
          }
          printable.doubleValuesToString();
          printables.add(printable);
        }
      }
    }

    // Second pass over the same ecash notes: each type 2 note gets its own entry of print type 3,
    // appended after all voucher entries.
    for (String key : vr.getVrEcashTransactions().keySet()) {
      VREcashTransaction vrEcashTransaction = vr.getVrEcashTransactions().get(key);
      for (Integer noteId : vrEcashTransaction.getVrEcashTransactionNotes().keySet()) {
        VREcashTransactionNote vrEcashTransactionNote = vrEcashTransaction.getVrEcashTransactionNotes().get(noteId);
        if (vrEcashTransactionNote.getEcashTransactionNote().getNoteType().intValue() == 2) {
          // EC-Lastschriftbeleg
          printable = new JSSalesNotePritables();
          printable.setPrintType(3);
          printable.setEcashTransactionId(vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionId());
          printable.setEcashTransactionNoteId(vrEcashTransactionNote.getEcashTransactionNote().getEcashTransactionNoteId());
          printable.setEcashTransactionNoteType(vrEcashTransactionNote.getEcashTransactionNote().getNoteType());
          printable.setEcashTerminalCd(vrEcashTransactionNote.getEcashTransactionNote().getEcashTerminalCd());
          printable.doubleValuesToString();
          printables.add(printable);
        }
      }
    }

    result.setPrintables(printables);

    // Credit notes skip the payment calculation, so their result has no change or open value; a
    // null invoice type is treated as a normal sale.
    if (vr.getSalesInv().getSalesInvType() == null || vr.getSalesInv().getSalesInvType().intValue() != JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
      SalesPaymentCalculation spc = new SalesPaymentCalculation();
      // The open value comes from the full payment calculation, while change is computed
      // separately from the same invoice.
      SalesPaymentCalculationResult spcResult = spc.calculateSalesInvPayments(vr);
      result.setChange(spc.getPaymentChange(vr));
      result.setOpen(spcResult.getOpenValue());
      result.doubleValuesToString();
    }

    // Departmentcurrency
    Currency departmentCurrency = readDepartmentCurrency(response);
    if (departmentCurrency != null) {
      result.setCurrencyCd(departmentCurrency.getCurrencyCd());
      result.setCurrencyNm(departmentCurrency.getCurrencyNm());
      result.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
    }

    response.respond(result);
  }
  
  /**
   * Reads the BON_VOUCHER_PRINT property of the business unit given by the resolved key fields,
   * using the caller's connection and cache. Only the exact value ON_BON returns true. A
   * TransactException is printed and yields false, so the vouchers are then listed as printables.
   */
  private boolean getPrintDirectlyOnBonBuProperty(Connection c, Cache cache) {
    boolean printDirectlyOnBon = false;
    try { 
      GetBusinessUnitProperty getBuProperties = new GetBusinessUnitProperty();
      getBuProperties.setTenantNo(this.tenantNo);
      getBuProperties.setCompanyNo(this.companyNo);
      getBuProperties.setDepartmentNo(this.departmentNo);
      getBuProperties.setBusinessUnitNo(this.businessunitNo);
      getBuProperties.setCache(cache);
      getBuProperties.setConnection(c);
      // ON_BON: vouchers are printed directly on the bon
      String bonVoucherPrintValue = getBuProperties.getPropertyValue("BON_VOUCHER_PRINT");
      if (!Utils.isEmptyOrNull(bonVoucherPrintValue) && "ON_BON".equals(bonVoucherPrintValue)) {
        printDirectlyOnBon = true;
      }
    } catch (TransactException e) {
      e.printStackTrace();
    }
    return printDirectlyOnBon;
  }

  /**
   * Reads the department's currency through the responder, with tenant default 1 and company and
   * department default 0. Returns null when the read throws a TransactException or finds nothing.
   */
  private Currency readDepartmentCurrency(IResponder response) {
    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 0));
    tr.setDepartmentNo(response.getIntProperty("department-no", 0));
    Object r;
    try {
      r = response.executeAgent(tr);
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
    if (r == null) {
      return null;
    }
    return (Currency) r;
  }

  /**
   * Loads the sales invoice view for the given id, keyed by the tenant property plus the resolved
   * company, business unit, department and POS fields. Ecash transactions are requested so that
   * executeSql can walk their notes.
   */
  private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
    ReadVRSalesInv tr = new ReadVRSalesInv();
    tr.setWithEcashTransactions(true);
    SalesInv si = new SalesInv();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(this.posCd);
    si.setCompanyNo(this.companyNo);
    si.setBusinessunitNo(this.businessunitNo);
    si.setDepartmentNo(this.departmentNo);
    si.setSalesInvId(salesInvId);
    tr.setKey(si);
    tr.setRow(new SalesInv());
    Object r;
    try {
      r = response.executeAgent(tr);
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
    if (r == null) {
      return null;
    }
    return (VRSalesInv) r;

  }

  /**
   * @return the noteId
   */
  public Integer getNoteId() {
    return noteId;
  }

  /**
   * @param noteId the noteId to set
   */
  public void setNoteId(Integer noteId) {
    this.noteId = noteId;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return companyNo;
  }

  /**
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * @return the departmentNo
   */
  public Integer getDepartmentNo() {
    return departmentNo;
  }

  /**
   * @param departmentNo the departmentNo to set
   */
  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * @return the businessunitNo
   */
  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  /**
   * @param businessunitNo the businessunitNo to set
   */
  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }
}
