/*
 * Turns sales invoice positions, purchase invoice positions and POS payments into
 * AccountMappingDetail booking rows, each with account, contra account, direction, value and day
 * dates. initializeDependentTables must run first. It loads the POS finance row, simple accounts,
 * item and fast-input revenue mappings, drawers and external voucher uses, plus operating
 * employees and employee tips when the constructor flags ask for them, into fields the map methods
 * read. While mapping, positions and payments are recorded per booking day and invoice in the
 * openPayedSi and openPayedPi trees. Afterwards calculateOpenSiValues and calculateOpenPiValues
 * walk those trees and append rows for unpaid remainders and for payments valued on other days.
 */
package de.mibetix.pos.reporting.finance;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosFinance;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSalesTipPosition;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.reporting.ReportEmployeeTip;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.OrganisedPaymentSimpleAccounts;

/**
 * Die Klasse bestimmt mittels der einzelnen Map-Methoden das SimpleAccount, das in der Klasse {@link AccountMappingDetail} befüllt mit den SimpleAccount-abhängigen
 * Daten zurückgegeben wird.
 * 
 * Diese Klasse hält Informationen, die zentral benötigt werden, damit sie nicht immer wieder neu eingelesen werden müssen.
 * 
 */
public class AccountMapper {

   /**
    * Item code to revenue account. getItemRevAcctMap stores the item's revenue account code, or
    * its revenue account number as text when the code is null. Items with neither are left out.
    */
   HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();
   /**
    * Keyed by marketNo + ";" + fast input code, with the fast input's simple account code as
    * value. mapSalesInvPositionToAcct builds the same key from marketNo and reportingCd, so both
    * sides must keep this exact format.
    */
   HashMap<String, String> fastinputRevAcctMap = new HashMap<String, String>();
   /**
    * External voucher uses by id, loaded for payments whose booking time (or payment time when
    * there is none) falls in the requested day range. handleVouchers reads their origin fields to
    * choose a voucher account.
    */
   HashMap<Integer, ExternalVoucherUse> externalVouchers = new HashMap<Integer, ExternalVoucherUse>();
   /**
    * Null unless tip employee details are enabled. Keyed by the pos_payment_id as text; each value
    * lists the tip split rows of that payment, in result set order.
    */
   HashMap<String, Vector<ReportEmployeeTip>> employeeTips = null;
   /**
    * Simple accounts keyed by simple account code, null until initializeDependentTables runs. Type
    * lookups scan the values and take the first match, so when several accounts share a type,
    * HashMap iteration order decides which one is used.
    */
   HashMap<String, SimpleAccount> simpleAccts;
   // Vereinfachung für die programmatische Ermittlung des Kontos aus den
   // SimpleAccounts
   OrganisedPaymentSimpleAccounts oPaymentSimpleAccts = null;
   // Ausführende Mitarbeiter je Rechnungsposition (salesInvId.positionId -> Mitarbeiternummern)
   HashMap<String, String> operatingEmployeePerPositions = null;
   /**
    * Schubladen, die dem POS zugeordnet sind (drawerNo -> Schublade).
    */
   private HashMap<Integer, PosDrawer> drawerList = null;

   /**
    * POS Finanzinformationen
    */
   private PosFinance posFinance;

   /**
    * When true, initializeDependentTables loads the employee numbers per invoice position.
    * Otherwise operatingEmployeePerPositions stays null and rows get no operating employee names.
    */
   private boolean enableOperatingEmployeesPerPosition;

   /**
    * When true, initializeDependentTables loads per-employee tip splits, and handleTipValue books
    * one row per split instead of one row for the whole tip.
    */
   private boolean enableTipEmployeeDetails;

   /**
    * The flags only decide which optional queries initializeDependentTables runs. Nothing is
    * loaded here, so the mapper is not usable until that method has been called.
    */
   public AccountMapper(boolean enableOperatingEmployeesPerPosition, boolean enableTipEmployeeDetails) {

      this.enableOperatingEmployeesPerPosition = enableOperatingEmployeesPerPosition;
      this.enableTipEmployeeDetails = enableTipEmployeeDetails;

   }

   /*-- StateArea for current calculation --*/
   SalesPaymentCalculation scc = new SalesPaymentCalculation();
   // Datum -> sales_inv_id -> Si
   TreeMap<Date, HashMap<Integer, Si>> openPayedSi = new TreeMap<Date, HashMap<Integer, Si>>();

   // Datum -> purchase_inv_id -> Pi
   TreeMap<Date, HashMap<Integer, Pi>> openPayedPi = new TreeMap<Date, HashMap<Integer, Pi>>();

   /**
    * Builds one revenue row for a sales invoice position and adds its gross value to the invoice
    * state used for open items. The simple account comes from mapSalesInvPositionToAcct, and the
    * description is the account name plus the tax percent. Value and gross value both carry
    * positionGrossPrice. Credit notes get DIRECTION_OUT; every other invoice type gets
    * DIRECTION_IN.
    */
   public AccountMappingDetail mapSalesInvPosition(Date bookingDt, Date valueDt, Integer salesInvId, Integer salesInvNo, String salesInvCd, Integer salesInvType,
         Integer customerContractNo, Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Integer salesInvPositionId, Double positionGrossPrice,
         Double positionNetPrice, Double itemRebatePrice, Double positionRebatePrice, Double invRebatePrice, Double positionTaxPrice, String positionTaxCd,
         Double taxPercent, String itemCd, String reportingCd, boolean stockable) {

      AccountMappingDetail mappingDetail = new AccountMappingDetail();

      // Merken das es eine RE-Position ist!
      mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ERLÖSE);
      /* Simple Account bestimmen */
      String simpleAcctCd = mapSalesInvPositionToAcct(itemCd, this.itemRevAcctMap, this.fastinputRevAcctMap, this.simpleAccts, stockable, customerContractNo, marketNo,
            reportingCd, salesPricelistId, alternateTaxHint);
      // With a null code, account code, name and tax hint stay unset. A code missing from
      // simpleAccts still sets simpleAcctCd, but nothing else.
      if (simpleAcctCd != null) {
         mappingDetail.setSimpleAcctCd(simpleAcctCd);
         SimpleAccount saTmp = this.simpleAccts.get(simpleAcctCd);
         if (saTmp != null) {
            mappingDetail.setDesc(saTmp.getSimpleAcctNm());
            mappingDetail.setAcctCd(saTmp.getAcctCd());
            mappingDetail.setTaxHint(saTmp.getTaxHint());
         }
      }

      // Example: taxPercent 19.0 gives the suffix " 19.0 %" (Double text form). Without a rate the
      // suffix is a single blank.
      String taxInfoDesc = " ";
      if (taxPercent != null) {
         taxInfoDesc = " " + taxPercent + " %";
      }
      mappingDetail.setNotePositionId(salesInvPositionId);
      // The suffix is appended to the description set above, so the account name must be set
      // before this point.
      mappingDetail.setDesc(mappingDetail.getDesc() + taxInfoDesc);

      /**
       * Der Wert in der SALES_INV_POSITIONS ist der Bruttowert
       */
      mappingDetail.setGrossValue(positionGrossPrice);
      mappingDetail.setValue(positionGrossPrice);
      mappingDetail.setNetValue(positionNetPrice);
      mappingDetail.setTaxValue(positionTaxPrice);
      mappingDetail.setTaxRate(taxPercent);
      // Only the credit note type is booked outgoing. addSI below also negates the gross value for
      // that same type.
      mappingDetail.setDirection(((salesInvType.intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN));
      mappingDetail.setNoteId(salesInvId);
      if (this.operatingEmployeePerPositions != null) {
         // The key salesInvId.positionId matches getOperatingEmployeesPerPosition: invoice 17,
         // position 3 gives "17.3". The value is a comma-joined list of employee numbers, or null
         // when the position has no work record.
         mappingDetail.setOperatingEmployeeNames(this.operatingEmployeePerPositions.get(salesInvId + "." + salesInvPositionId));
      }
      // Gegenkonto ist immer das POS-Konto.
      mappingDetail.setContraAcctCd(getPosAccountCd());
      // Dates are passed through unchanged here. Only the open-item state strips the time, using
      // the booking date as its day key.
      mappingDetail.setBookingDt(bookingDt);
      mappingDetail.setValueDt(valueDt);

      // Alle Verkäufe benötigen die Buchungslogik!
      addSI(salesInvId, salesInvType, positionGrossPrice, bookingDt);
      // addSI has already added this position's gross value to the Si keyed by the booking day and
      // invoice id. Without that step calculateOpenSiValues would never see the invoice as open.
      return mappingDetail;
   }

   /**
    * Builds one expense row for a purchase invoice position whose simple account the caller
    * supplies. It also records the gross value for open-item calculation under the value date's
    * day, whereas sales positions use the booking date.
    */
   public AccountMappingDetail mapPurchaseInvPosition(Date bookingDt, Date valueDt, Integer purchaseInvId, Integer purchaseInvType, Integer purchaseInvPositionId,
         Double positionGrossPrice, Double positionNetPrice, String simpleAcctCd) {

      AccountMappingDetail mappingDetail = new AccountMappingDetail();

      // Merken das es eine PI-Position ist!
      mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_AUSGABEN);

      String taxInfoDesc = " ";
      Double taxPercent = null;
      // Description, account code and tax hint are taken straight from the given simple account.
      if (simpleAcctCd != null) {
         mappingDetail.setSimpleAcctCd(simpleAcctCd);
         SimpleAccount saTmp = this.simpleAccts.get(simpleAcctCd);
         mappingDetail.setDesc(saTmp.getSimpleAcctNm());
         mappingDetail.setAcctCd(saTmp.getAcctCd());
         mappingDetail.setTaxHint(saTmp.getTaxHint());
      }

      // Net value and tax percent are derived only when there is a gross price and the account has
      // a tax rate of zero or more. Otherwise the passed positionNetPrice is kept and taxPercent
      // stays null.
      if (positionGrossPrice != null) {
         if ((simpleAcctCd != null) && (this.simpleAccts.containsKey(simpleAcctCd))) {
            SimpleAccount sAcct = this.simpleAccts.get(simpleAcctCd);
            if ((sAcct.getTaxRatePercent() != null) && (sAcct.getTaxRatePercent() >= 0)) {
               // Net is gross divided by (100 + rate) / 100, rounded to cents. Gross 119.00 at 19
               // gives round(11900 / 1.19) / 100 = 100.0. At rate 0, net equals gross.
               double d_pos_net_price = Math.round((positionGrossPrice * 100) / ((100 + sAcct.getTaxRatePercent()) / 100)) / 100.0;
               positionNetPrice = d_pos_net_price;
               taxPercent = sAcct.getTaxRatePercent();
            }
         }
      }

      // Same suffix rule as for sales positions, e.g. " 19.0 %", or a single blank when no rate
      // was derived.
      if (taxPercent != null) {
         taxInfoDesc = " " + taxPercent + " %";
      }

      mappingDetail.setDesc(mappingDetail.getDesc() + taxInfoDesc);

      /**
       * Der Positionswert ist der Bruttowert
       */
      mappingDetail.setGrossValue(positionGrossPrice);
      // The row value is the gross amount, as for sales positions. The tax value itself is not set
      // here.
      mappingDetail.setValue(positionGrossPrice);

      mappingDetail.setNetValue(positionNetPrice);
      mappingDetail.setTaxRate(taxPercent);
      // Purchase invoice type 1 is outgoing, and addPI negates its value. All other types are
      // incoming.
      mappingDetail.setDirection(purchaseInvType.intValue() == 1 ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN);
      mappingDetail.setNoteId(purchaseInvId);

      // Gegenkonto ist immer das POS-Konto.
      mappingDetail.setContraAcctCd(getPosAccountCd());
      mappingDetail.setBookingDt(bookingDt);
      // addPI below keys the purchase state by the value date's day. A payment booked on that same
      // day therefore lands in the same Pi.
      mappingDetail.setValueDt(valueDt);

      // Speichern für bebuchtes und zahlungsgestütztes Gegenkonto!
      addPI(purchaseInvId, purchaseInvType, positionGrossPrice, valueDt);
      return mappingDetail;
   }

   /**
    * Maps one POS payment to its rows: the payment-type row from getSimpleAccountForPaymentType, a
    * voucher row from handleVouchers for the four voucher types, and tip rows after either of
    * them. It also records the payment against its sales or purchase invoice, so the open-item
    * step can net it against the invoice total.
    */
   public Vector<AccountMappingDetail> mapPayment(PosPayment posPayment) {

      Vector<AccountMappingDetail> list = new Vector<AccountMappingDetail>();

      AccountMappingDetail mappingDetail = getSimpleAccountForPaymentType(posPayment);
      if (mappingDetail != null) {
         list.add(mappingDetail);
         // Sales credit vouchers get their tip rows after the voucher row below. Skipping them
         // here keeps one tip from being booked twice for that type.
         if (posPayment.getPaymentType().intValue() != PosPayment.SALESCREDITVOUCHER) {
            list = handleTipValue(posPayment, posPayment.getPaymentDirection(), mappingDetail.getSimpleAcctCd(), list);
         }
      }

      // Gutscheinzahlungen behandeln.
      if ((posPayment.getPaymentType().intValue() == PosPayment.VOUCHER)
            || (posPayment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER)
            || (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER)
            || (posPayment.getPaymentType().intValue() == PosPayment.VOUCHERCARD)) {

         // handleVouchers returns null only for non-voucher types, so for these four a voucher row
         // is always added. Its tip rows use the voucher account as contra simple account.
         mappingDetail = handleVouchers(posPayment);
         if (mappingDetail != null) {
            list.add(mappingDetail);
            list = handleTipValue(posPayment, posPayment.getPaymentDirection(), mappingDetail.getSimpleAcctCd(), list);
         }
      }

      // SI
      if (posPayment.getSalesInvId() != null) {

         // SalesPaymentCalculation works out the amount that counts against the invoice, starting
         // from 0.0. Payment, change and tip are passed through DoubleUtils.round with 100L. The
         // last argument is true when the payment carries sales credit points.
         double paymentValue = scc.getTotalPayedPayment(0.0, posPayment.getPaymentDirection(), posPayment.getPaymentType(),
               DoubleUtils.round(posPayment.getPayment(), 100L), DoubleUtils.round(posPayment.getPaymentChange(), 100L),
               DoubleUtils.round(posPayment.getPaymentTip(), 100L), null, !Utils.isEmptyOrNull(posPayment.getSalesCreditPoints()));
         // Filed under the payment's booking day and the invoice id, with the amount attributed to
         // the payment's value day; see addPayment.
         addPayment(posPayment.getSalesInvId(), paymentValue, posPayment.getPaymentBookingTs(), posPayment.getPaymentTs());
      }
      // PI
      if (posPayment.getPurchaseInvId() != null) {
         // Purchase payments use the raw amount, signed by direction: OUT 50.0 gives -50.0 and IN
         // 50.0 stays 50.0.
         double paymentValue = (posPayment.getPaymentDirection().intValue() == PosPayment.OUT) ? -posPayment.getPayment().doubleValue() : posPayment.getPayment().doubleValue();
         addPurchasePayment(posPayment.getPurchaseInvId(), paymentValue, posPayment.getPaymentBookingTs(), posPayment.getPaymentTs());
      }
      return list;
   }

   /**
    * Builds the main payment row and picks its simple account by payment type. For cash payments
    * without an invoice it can also resolve a contra account given on the payment. When
    * simpleAccts is loaded, it returns null for the voucher, generated voucher and voucher card
    * types, which handleVouchers maps instead. Sales credit vouchers without points also return
    * null.
    */
   private AccountMappingDetail getSimpleAccountForPaymentType(PosPayment posPayment) {

      AccountMappingDetail mappingDetail = new AccountMappingDetail();

      mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN);
      // A payment IN is booked as DIRECTION_OUT on the payment account, and every other direction
      // as DIRECTION_IN.
      mappingDetail.setDirection(posPayment.getPaymentDirection().intValue() == PosPayment.IN ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN);

      /*
       * Negativer Betrag: Vorzeichen umkehren und Richtung drehen
       */
      mappingDetail.setValue(posPayment.getPayment() - Utils.coalesce(posPayment.getPaymentChange(), 0.0) - Utils.coalesce(posPayment.getPaymentTip(), 0.0));
      // Value is payment minus change minus tip, with a null change or tip counted as 0. Payment
      // 50, change 7.5 and tip 2.5 give 40. A negative result is made positive and the direction
      // flipped: payment -20 with IN gives 20 with DIRECTION_IN.
      if (mappingDetail.getValue() < 0) {
         mappingDetail.setValue(-mappingDetail.getValue());

         if (mappingDetail.getDirection() == AccountMappingDetail.DIRECTION_IN) {
            mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
         }
         else {
            mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
         }
      }

      // Only the day is kept, so booking and value dates match the day-keyed open-item state.
      mappingDetail.setBookingDt(DateUtils.stripTime(posPayment.getPaymentBookingTs()));
      mappingDetail.setValueDt(DateUtils.stripTime(posPayment.getPaymentTs()));

      /*
       * Beleg Bezugs-Id (SI/PI)
       */
      if (posPayment.getSalesInvId() != null) {
         // With both ids set, the sales invoice id wins.
         mappingDetail.setNoteId(posPayment.getSalesInvId());
      }
      else if (posPayment.getPurchaseInvId() != null) {
         mappingDetail.setNoteId(posPayment.getPurchaseInvId());
      }

      // Gegenkonto ist standardmäßig das POS-Konto.
      mappingDetail.setContraAcctCd(getPosAccountCd());

      /* Simple Account + Gegenkonto bestimmen */
      SimpleAccount sa = null;

      // Without simple accounts no account is chosen, and voucher types are not filtered out. The
      // row is returned with only value, direction, dates, note id and the POS contra account.
      if (this.simpleAccts != null) {

         // Card and online payments each use the first simple account of their type; no account of
         // that type leaves the row without an account.
         if (posPayment.getPaymentType().intValue() == PosPayment.EC) {
            sa = getSimpleAccountForSimpleAccountType(SimpleAccount.EC_ACCT, this.simpleAccts);
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.CREDITCARD) {
            sa = getSimpleAccountForSimpleAccountType(SimpleAccount.CC_ACCT, this.simpleAccts);
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.CASHDISCOUNT) {
            // Cash discount uses the discount account and flips the direction once more. A
            // positive value therefore ends with the payment's own direction: IN stays
            // DIRECTION_IN.
            sa = getSimpleAccountForSimpleAccountType(SimpleAccount.DISCOUNT_ACCT, this.simpleAccts);
            if (mappingDetail.getDirection() == AccountMappingDetail.DIRECTION_IN) {
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
            }
            else {
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
            }
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.ONLINEPAYMENT) {
            sa = getSimpleAccountForSimpleAccountType(SimpleAccount.ONLINE_ACC, this.simpleAccts);
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS) {
            // Sales credit points use the discount account but keep the usual flipped direction,
            // unlike cash discount.
            sa = getSimpleAccountForSimpleAccountType(SimpleAccount.DISCOUNT_ACCT, this.simpleAccts);
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.CREDITNOTE) {
            // Credit notes pick separate in and out accounts by payment direction.
            if (posPayment.getPaymentDirection().intValue() == PosPayment.IN) {
               sa = getSimpleAccountForSimpleAccountType(SimpleAccount.V_CREDITNOTE_ACC_IN, this.simpleAccts);

            }
            else {
               sa = getSimpleAccountForSimpleAccountType(SimpleAccount.V_CREDITNOTE_ACC_OUT, this.simpleAccts);
            }
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.TRANSFER) {
            // If both invoice ids are set, the sales invoice account wins because it is assigned
            // last. With neither id, no account is chosen.
            if (posPayment.getPurchaseInvId() != null) {
               sa = getSimpleAccountForSimpleAccountType(SimpleAccount.TRANSFER_PI_OUT, this.simpleAccts);
            }
            if (posPayment.getSalesInvId() != null) {
               sa = getSimpleAccountForSimpleAccountType(SimpleAccount.TRANSFER_SI_IN, this.simpleAccts);
            }
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.CASH) {
            // Cash tied to an invoice scans all asset accounts and keeps the last one mapped to
            // the payment's drawer. With several matches, HashMap order decides.
            if ((posPayment.getPurchaseInvId() != null) || (posPayment.getSalesInvId() != null)) {
               /*
                * Zahlung zu si oder pi: Konto der Schublade verwenden
                */
               for (String key : this.simpleAccts.keySet()) {
                  SimpleAccount saTmp = this.simpleAccts.get(key);
                  if (saTmp.getSimpleAcctType().intValue() == SimpleAccount.ASSETS_ACCT) {
                     if (isSimpleAcctMappedToDrawer(posPayment.getDrawerNo(), saTmp.getSimpleAcctCd())) {
                        sa = saTmp;
                     }
                  }
               }
            }
            else {
               // Cash without an invoice uses the drawer's account, but only if that account is an
               // asset account.
               String simpleAcctCd = getSimpleAcctCdForDrawer(posPayment.getDrawerNo());
               if (simpleAcctCd != null) {
                  SimpleAccount saTmp = this.simpleAccts.get(simpleAcctCd);
                  if (saTmp.getSimpleAcctType().intValue() == SimpleAccount.ASSETS_ACCT) {
                     sa = this.simpleAccts.get(simpleAcctCd);
                  }
               }

               // Zahlung gibt ein Gegenkonto an!
               if (posPayment.getContraAcctCd() != null) {
                  // A contra account on the payment defaults the contra account code to "0". If
                  // the contra is an asset account belonging to one of this POS's drawers, the POS
                  // account is used instead. Otherwise the contra's own account code is used,
                  // falling back to "0" when that is null. An unknown contra simple account keeps
                  // "0".
                  mappingDetail.setContraSimpleAcctCd(posPayment.getContraAcctCd());
                  SimpleAccount contraSaTmp = this.simpleAccts.get(mappingDetail.getContraSimpleAcctCd());
                  mappingDetail.setContraAcctCd("0");//$NON-NLS-1$
                  if (contraSaTmp != null) {
                     // Gegenkonto ist eine Schublade der Kasse: auf das POS-Konto buchen.
                     if (contraSaTmp.getSimpleAcctType().intValue() == SimpleAccount.ASSETS_ACCT
                           && checkSimpleAcctCdIsDrawer(mappingDetail.getContraSimpleAcctCd())) {

                        mappingDetail.setContraAcctCd(getPosAccountCd());
                     }
                     else {
                        mappingDetail.setContraAcctCd(contraSaTmp.getAcctCd());
                        if (mappingDetail.getContraAcctCd() == null) {
                           mappingDetail.setContraAcctCd("0");//$NON-NLS-1$
                        }
                     }
                  }
               }
            }
         }
         else if (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {

            // Without sales credit points no row is booked at all, and mapPayment then adds
            // neither this row nor its tips.
            if (Utils.isEmptyOrNull(posPayment.getSalesCreditPoints())) {
               // Ohne Punkte keine Buchung
               return null;
            }
            else {
               // Same double flip as cash discount, so the final direction matches the payment
               // direction for positive values.
               sa = getSimpleAccountForSimpleAccountType(SimpleAccount.DISCOUNT_ACCT, this.simpleAccts);
               if (mappingDetail.getDirection() == AccountMappingDetail.DIRECTION_IN) {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
               }
               else {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
               }
            }
         }
         else if ((posPayment.getPaymentType().intValue() == PosPayment.VOUCHER) || //
               (posPayment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER) || //
               (posPayment.getPaymentType().intValue() == PosPayment.VOUCHERCARD)) {
            // wird mit eigener Methode abgefrühstückt!
            return null;

         }
      }

      // An account with a null account code leaves any earlier account code in place; name, tax
      // hint and simple account code are always taken.
      if (sa != null) {
         mappingDetail.setDesc(sa.getSimpleAcctNm());
         if (sa.getAcctCd() != null) {
            mappingDetail.setAcctCd(sa.getAcctCd());
         }
         mappingDetail.setTaxHint(sa.getTaxHint());
         mappingDetail.setSimpleAcctCd(sa.getSimpleAcctCd());
      }

      // With a contra simple account the description gets the contra name (or "Keine
      // Kontozuordnung" if unknown) appended in the form name + "' - '" + contraName + "'".
      if (mappingDetail.getContraSimpleAcctCd() != null) {

         SimpleAccount contraSaTmp = this.simpleAccts.get(mappingDetail.getContraSimpleAcctCd());

         String contraAcctNm = "Keine Kontozuordnung";

         // account without booking
         if (contraSaTmp != null) {
            contraAcctNm = contraSaTmp.getSimpleAcctNm();
         }

         mappingDetail.setDesc(mappingDetail.getDesc() + "' - '" + contraAcctNm + "'");
      }

      return mappingDetail;

   }

   /**
    * Looks the drawer up by number and compares its account code with simpleAcctCd. Returns false
    * when the drawer number, drawer list or code is missing, or when the list is empty.
    */
   private boolean isSimpleAcctMappedToDrawer(Integer drawerNo, String simpleAcctCd) {

      boolean res = false;
      if ((drawerNo != null) && (this.drawerList != null) && (this.drawerList.size() > 0) && (simpleAcctCd != null)) {
         PosDrawer d = this.drawerList.get(drawerNo);
         if (simpleAcctCd.equals(d.getAcctCd())) {
            res = true;
         }
      }

      return res;
   }

   /**
    * Returns the account code of the drawer with this number, or null when the number or drawer
    * list is missing or the list is empty.
    */
   private String getSimpleAcctCdForDrawer(Integer drawerNo) {

      String simpleAcctCd = null;
      if ((drawerNo != null) && (this.drawerList != null) && (this.drawerList.size() > 0)) {
         PosDrawer d = this.drawerList.get(drawerNo);
         simpleAcctCd = d.getAcctCd();
      }

      return simpleAcctCd;
   }

   /**
    * Linear scan over all drawers of this POS; true as soon as one drawer's account code equals
    * the given code.
    */
   private boolean checkSimpleAcctCdIsDrawer(String simpleAccountCd) {

      if ((simpleAccountCd != null) && (this.drawerList != null) && (this.drawerList.size() > 0)) {
         for (Iterator iterator = this.drawerList.keySet().iterator(); iterator.hasNext();) {
            Integer drawerNo = (Integer) iterator.next();
            PosDrawer d = this.drawerList.get(drawerNo);
            if (simpleAccountCd.equals(d.getAcctCd())) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Appends tip rows to list when accounts are loaded and the payment tip is above 0; otherwise
    * list comes back unchanged. With tip splits for this payment id, one row per split is added
    * with that split's value. Without splits, one row carries the whole tip. Rows use the
    * SALES_TIP account against the given contra simple account, or the POS account when the contra
    * is absent or unknown.
    */
   private Vector<AccountMappingDetail> handleTipValue(PosPayment pp, int direction, String contraSimpleAccountCd, Vector<AccountMappingDetail> list) {

      if ((this.simpleAccts != null) && (pp.getPaymentTip() != null) && (pp.getPaymentTip() > 0.0)) {

         SimpleAccount saTip = getSimpleAccountForSimpleAccountType(SimpleAccount.SALES_TIP, this.simpleAccts);
         // With no tip account, the rows get an empty string rather than null as simple account
         // code.
         String saTipSimpleAcctCd = "";
         if (saTip != null) {

            saTipSimpleAcctCd = saTip.getSimpleAcctCd();
         }
         String key = "-";// default Key, wenn kein Gegenkonto angegeben ist
         SimpleAccount contraSaTip = null;
         if (contraSimpleAccountCd != null) {
            contraSaTip = this.simpleAccts.get(contraSimpleAccountCd);
            key = contraSimpleAccountCd;
         }

         // Built from the payment id as text, the same form getEmployeeTips uses as its key.
         String tipKey = "" + pp.getPosPaymentId();

         Vector<ReportEmployeeTip> reportEmployeeTips = null;
         if (this.employeeTips != null) {
            reportEmployeeTips = this.employeeTips.get(tipKey);
         }

         // Splits take precedence. An empty split list falls through to the single-row branch.
         if ((reportEmployeeTips != null) && (reportEmployeeTips.size() > 0)) {
            // Tip by Employees
            for (ReportEmployeeTip et : reportEmployeeTips) {

               AccountMappingDetail mappingDetail = new AccountMappingDetail();

               mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN);
               mappingDetail.setSimpleAcctCd(saTipSimpleAcctCd);
               if (saTip != null) {
                  mappingDetail.setAcctCd(saTip.getAcctCd());
                  mappingDetail.setDesc(saTip.getSimpleAcctNm());
               }
               mappingDetail.setContraSimpleAcctCd(contraSimpleAccountCd);

               // Tip rows reference the sales invoice only; for purchase payments the note id is
               // null.
               mappingDetail.setNoteId(pp.getSalesInvId());

               // A known contra account supplies the contra account code and extends the
               // description to tipName + " - " + contraName.
               if (contraSaTip != null) {
                  mappingDetail.setContraAcctCd(contraSaTip.getAcctCd());
                  mappingDetail.setDesc(saTip.getSimpleAcctNm() + " - " + contraSaTip.getSimpleAcctNm());
               }
               else { // Gegenkonto ist das POS-Konto.
                  mappingDetail.setContraAcctCd(getPosAccountCd());
               }

               mappingDetail.setBookingDt(DateUtils.stripTime(pp.getPaymentBookingTs()));
               mappingDetail.setValueDt(DateUtils.stripTime(pp.getPaymentTs()));
               // Direction comes from the split type, not the payment:
               // PosSalesTipPosition.POSITION splits are DIRECTION_OUT and every other type
               // DIRECTION_IN.
               mappingDetail.setDirection(et.getPosSalesTipPositionType() == PosSalesTipPosition.POSITION ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN);

               mappingDetail.setOperatingEmployeeNames(et.getEmployeeNm());

               mappingDetail.setValue(et.getTipValue());
               // Do pay tip!
               list.add(mappingDetail);
            }

            // Returning here prevents the whole-tip row from being added on top of the split rows.
            return list;
         }
         else {
            AccountMappingDetail mappingDetail = new AccountMappingDetail();
            mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN);
            mappingDetail.setBookingDt(DateUtils.stripTime(pp.getPaymentBookingTs()));
            mappingDetail.setValueDt(DateUtils.stripTime(pp.getPaymentTs()));
            mappingDetail.setSimpleAcctCd(saTipSimpleAcctCd);
            if (saTip != null) {

               mappingDetail.setAcctCd(saTip.getAcctCd());
               mappingDetail.setDesc(saTip.getSimpleAcctNm());
            }
            mappingDetail.setContraSimpleAcctCd(contraSimpleAccountCd);

            if (contraSaTip != null) {
               mappingDetail.setContraAcctCd(contraSaTip.getAcctCd());
               mappingDetail.setDesc(saTip.getSimpleAcctNm() + " - " + contraSaTip.getSimpleAcctNm());
            }
            else { // Gegenkonto ist das POS-Konto.
               mappingDetail.setContraAcctCd(getPosAccountCd());
            }
            // Zuordnung zur Rechnung über die SalesInvId
            mappingDetail.setNoteId(pp.getSalesInvId());

            // Same flip as the payment row: a payment IN gives DIRECTION_OUT.
            mappingDetail.setDirection((pp.getPaymentDirection().intValue() == PosPayment.IN) ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN);
            // The whole tip as stored on the payment, without rounding.
            mappingDetail.setValue(pp.getPaymentTip());

            // Do pay tip!
            list.add(mappingDetail);
         }
      }
      return list;
   }

   /**
    * Returns the first account whose type equals simpleAccountType in HashMap iteration order, or
    * null for a null type or no match. simpleAccounts must be non-null, because it is iterated
    * without a check.
    */
   private SimpleAccount getSimpleAccountForSimpleAccountType(Integer simpleAccountType, HashMap<String, SimpleAccount> simpleAccounts) {

      if (simpleAccountType != null) {
         for (Iterator iterator = simpleAccounts.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            SimpleAccount sa = simpleAccounts.get(key);
            if (sa.getSimpleAcctType().intValue() == simpleAccountType.intValue()) {
               return sa;
            }
         }
      }
      return null;
   }

   /**
    * Gutscheine werden gesondert abgefrühstückt!
    * 
    * @param pp
    * @return null, if the payment is not a voucher payment
    */
   private AccountMappingDetail handleVouchers(PosPayment pp) {

      // Stays null for non-voucher payment types, which makes mapPayment skip the voucher row.
      AccountMappingDetail mappingDetail = null;

      if ((pp.getPaymentType().intValue() == PosPayment.VOUCHER)
            || (pp.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER)
            || (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER)
            || (pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD)) {
         mappingDetail = new AccountMappingDetail();
         mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN);
         mappingDetail.setBookingDt(DateUtils.stripTime(pp.getPaymentBookingTs()));
         mappingDetail.setValueDt(DateUtils.stripTime(pp.getPaymentTs()));
         mappingDetail.setDirection((pp.getPaymentDirection().intValue() == PosPayment.IN) ? AccountMappingDetail.DIRECTION_OUT : AccountMappingDetail.DIRECTION_IN);
         // The raw payment amount, without subtracting change or tip and without a sign check.
         mappingDetail.setValue(pp.getPayment());
         // Gegenkonto ist immer das POS-Konto.
         mappingDetail.setContraAcctCd(getPosAccountCd());
         mappingDetail.setVoucherCd(pp.getPaymentRef());
         mappingDetail.setNoteId(pp.getSalesInvId());

         String simpleAcctCd = null;
         // Starts as the payment direction and is set to IN or OUT below. It selects the in or out
         // variant of every default account that follows.
         int direction = pp.getPaymentDirection();
         // Without organised accounts, simpleAcctCd stays null and the voucher row keeps no
         // account code or description.
         if (this.oPaymentSimpleAccts != null) {
            // Gutschein
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) { // Einnahme
               direction = PosPayment.IN;
               // Base choice is the default voucher account for the direction. The type-specific
               // steps below overwrite it.
               simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherIn();
            }
            else {
               direction = PosPayment.OUT;
               simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherOut();
            }
            // Punktegutschein
            if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
               // Sales credit vouchers replace the base choice with their own defaults.
               if (direction == PosPayment.IN) {
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultSalesCreditVoucherIn();
               }
               else {
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultSalesCreditVoucherOut();
               }
            }
            // Gutscheinkarten
            if (pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD) {
               // Voucher cards replace the base choice with their own defaults.
               if (direction == PosPayment.IN) {
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherCardIn();
               }
               else {
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherCardOut();
               }
            }
            // Extern Voucher Liste!
            if ((pp.getExternalVoucherUsesId() != null) && (this.externalVouchers != null)) {
               // For a payment tied to an external voucher use, the external default replaces the
               // choices above, and an origin map may refine it. For IN, plain vouchers and
               // voucher cards keep the voucher-origin-in map set here, while sales credit
               // vouchers switch to their own map. For OUT, each type has its own out map.
               HashMap<String, String> voucherMap = this.oPaymentSimpleAccts.getVoucherOriginInMap();
               if (direction == PosPayment.IN) {
                  if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                     simpleAcctCd = this.oPaymentSimpleAccts.getDefaultExternalSalesCreditVoucherIn();
                     voucherMap = this.oPaymentSimpleAccts.getSalesCreditVoucherOriginInMap();
                  }
                  else {
                     simpleAcctCd = this.oPaymentSimpleAccts.getDefaultExternalVoucherIn();
                  }

               }
               else {
                  if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                     simpleAcctCd = this.oPaymentSimpleAccts.getDefaultExternalSalesCreditVoucherOut();
                     voucherMap = this.oPaymentSimpleAccts.getSalesCreditVoucherOriginOutMap();
                  }
                  else {
                     simpleAcctCd = this.oPaymentSimpleAccts.getDefaultExternalVoucherOut();
                     voucherMap = this.oPaymentSimpleAccts.getVoucherOriginOutMap();
                  }
               }
               String voucherOrigin = null;
               // A use id missing from externalVouchers leaves the external default in place.
               ExternalVoucherUse evu = this.externalVouchers.get(pp.getExternalVoucherUsesId());
               if ((voucherMap != null) && (evu != null)) {
                  // Interne Herkunft: dritter Teil als Hint "C=..."
                  if (!Utils.isEmptyOrNull(evu.getInternalVoucherOrigin())) {
                     // The internal origin is split on ";" and its third field becomes the hint
                     // "C=<field>", so "a;b;c" looks up "C=c". Fewer than three fields keep the
                     // external default. A hint missing from the map sets null, which the
                     // fallbacks below handle.
                     String[] splitVoucherOrigin = evu.getInternalVoucherOrigin().split(";");
                     if (splitVoucherOrigin.length > 2) {
                        String hint = "C=" + splitVoucherOrigin[2];
                        simpleAcctCd = voucherMap.get(hint);
                     }
                  }
                  // Externe Herkunft
                  else {
                     // An external origin is matched case-insensitively against the map keys; the
                     // first match wins, and no match keeps the external default.
                     voucherOrigin = evu.getVoucherOrigin();
                     if (voucherOrigin != null) {
                        for (Iterator iterator = voucherMap.keySet().iterator(); iterator.hasNext();) {
                           String hintKey = (String) iterator.next();
                           if (hintKey.equalsIgnoreCase(voucherOrigin)) {
                              simpleAcctCd = voucherMap.get(hintKey);
                              break;
                           }
                        }
                     }
                  }
               }
            }
            // Fallback für Sales-Credit-Points
            if ((simpleAcctCd == null) && (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER)) {
               // Einnahme
               if (direction == PosPayment.IN) {
                  // Reached when every step above left no account. Sales credit vouchers fall back
                  // to their own defaults before the plain voucher defaults.
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultSalesCreditVoucherIn();
               }
               else {
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultSalesCreditVoucherOut();
               }
            }
            // Gutscheine auf Standard
            if (simpleAcctCd == null) {
               // Gutschein
               if (pp.getPaymentDirection().intValue() == PosPayment.IN) { // Einnahme
                  // Last resort for all voucher types: the default voucher account for the
                  // direction.
                  direction = PosPayment.IN;
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherIn();
               }
               else {
                  direction = PosPayment.OUT;
                  simpleAcctCd = this.oPaymentSimpleAccts.getDefaultVoucherOut();
               }
            }
         }

         // Only a code present in simpleAccts sets description, account code and simple account
         // code. Voucher rows never get a tax hint.
         if (simpleAcctCd != null) {
            SimpleAccount sa = this.simpleAccts.get(simpleAcctCd);
            if (sa != null) {
               mappingDetail.setDesc(sa.getSimpleAcctNm());
               mappingDetail.setAcctCd(sa.getAcctCd());
               mappingDetail.setSimpleAcctCd(simpleAcctCd);
            }
         }
      }
      return mappingDetail;
   }

   /**
    * Open-item state for one sales invoice on one booking day. It holds the summed gross value of
    * positions booked that day and the payments booked that day, split by value day. openPayedSi
    * holds one Si per day and invoice id.
    */
   private class Si {
      /*
       * If one position is added then siAvailable is true.
       */
      Integer salesInvId;
      /**
       * Signed sum of the positions' gross values: credit notes add negative values.
       */
      Double siGrossValue = 0.0;
      /**
       * Set by addSI. When it stays false, the Si holds only payments, and no open row is created
       * for that day.
       */
      boolean siAvailable = false;
      /**
       * Value day to summed payment amount, in ascending date order.
       */
      TreeMap<Date, Double> paymentDtMap = new TreeMap<Date, Double>();

      public void addPositionValue(Double value) {
         // Sums through DoubleUtils.add with the 100L factor, so repeated positions are added with
         // the same precision as payments.
         siGrossValue = DoubleUtils.add(siGrossValue, value, 100L);
      }

      /**
       * Payments valued on the same day add up: 30 then 20 on one day gives 50 for that day.
       */
      public void addPaymentDay(Date dt, Double value) {
         Double oldValue = this.paymentDtMap.get(dt);
         if (oldValue == null) {
            oldValue = 0.0;
         }
         this.paymentDtMap.put(dt, DoubleUtils.add(oldValue, value, 100L));
      }

      /**
       * Emits an open-item row when the invoice had positions on refDt and the payments valued on
       * refDt do not cover the gross value. Gross 100 with 60 paid gives 40 with DIRECTION_OUT. A
       * credit note of -100 with -30 paid gives -70, which becomes 70 with DIRECTION_IN. Exact or
       * higher payment returns null.
       */
      public AccountMappingDetail createOpenSi(Date refDt) {

         AccountMappingDetail mappingDetail = null;

         if (this.siAvailable) {
            // Only payments valued on the booking day itself count. Payments valued on other days
            // appear as separate rows from createOpenPayedSi.
            Double paymentValue = Utils.coalesce(this.paymentDtMap.get(refDt), 0.0);
            // The comparison follows the sign of the gross value, so credit notes are open while
            // their negative total is below the payment. A gross value of 0 is never open.
            if (((this.siGrossValue > 0.0) && (this.siGrossValue > paymentValue)) || ((this.siGrossValue < 0.0) && (this.siGrossValue < paymentValue))) {

               mappingDetail = new AccountMappingDetail();
               mappingDetail.setBookingDt(refDt);
               mappingDetail.setValueDt(refDt);
               mappingDetail.setValue(this.siGrossValue - paymentValue);
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
               if (mappingDetail.getValue() < 0) {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
                  mappingDetail.setValue(-mappingDetail.getValue());
               }
               mappingDetail.setNoteId(this.salesInvId);
               mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ERLÖSE);
               mappingDetail.setContraAcctCd(getPosAccountCd());
               SimpleAccount sa = getSimpleAccountForSimpleAccountType(SimpleAccount.OPEN_SI, simpleAccts);
               if (sa != null) {
                  mappingDetail.setAcctCd(sa.getAcctCd());
                  mappingDetail.setSimpleAcctCd(sa.getSimpleAcctCd());
                  mappingDetail.setDesc(sa.getSimpleAcctNm());
                  mappingDetail.setTaxHint(sa.getTaxHint());
               }
            }
         }
         return mappingDetail;
      }

      /**
       * Emits one PAYED_PREV_OPEN_SI row per payment value day, booked on refDt with the payment
       * day as value date. When the invoice has positions on refDt, payments valued on refDt are
       * skipped, because createOpenSi already netted them. Positive sums are DIRECTION_IN;
       * negative ones are flipped to DIRECTION_OUT.
       */
      public List<AccountMappingDetail> createOpenPayedSi(Date refDt, List<AccountMappingDetail> list) {
         AccountMappingDetail mappingDetail = null;
         for (Date paymentDt : this.paymentDtMap.keySet()) {
            // In dem Fall sollte es sich nicht um einen offenen Posten handeln!
            if (!(this.siAvailable && refDt.equals(paymentDt))) {
               // else offen si
               mappingDetail = new AccountMappingDetail();
               mappingDetail.setBookingDt(refDt);
               mappingDetail.setValueDt(paymentDt);
               mappingDetail.setValue(this.paymentDtMap.get(paymentDt));
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
               if (mappingDetail.getValue() < 0) {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
                  mappingDetail.setValue(-mappingDetail.getValue());
               }

               mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_ERLÖSE);
               mappingDetail.setContraAcctCd(getPosAccountCd());
               mappingDetail.setNoteId(this.salesInvId);

               SimpleAccount saTip = getSimpleAccountForSimpleAccountType(SimpleAccount.PAYED_PREV_OPEN_SI, simpleAccts);
               if (saTip != null) {
                  mappingDetail.setAcctCd(saTip.getAcctCd());
                  mappingDetail.setSimpleAcctCd(saTip.getSimpleAcctCd());
                  mappingDetail.setDesc(saTip.getSimpleAcctNm());
                  mappingDetail.setTaxHint(saTip.getTaxHint());
               }

               list.add(mappingDetail);
            }
         }
         return list;

      }
   }

   /**
    * Finds or creates the Si under the payment's booking day and invoice id, then stores the
    * amount under the payment's value day. A payment booked on the same day as the invoice
    * positions shares the Si that addSI created.
    */
   private void addPayment(Integer salesInvId, Double paymentValue, Date bookedDt, Date valueDt) {
      Date bookedDayDt = DateUtils.stripTime(bookedDt);
      HashMap<Integer, Si> sis = this.openPayedSi.get(bookedDayDt);
      if (sis == null) {
         sis = new HashMap<Integer, Si>();
         this.openPayedSi.put(bookedDayDt, sis);
      }

      Si si = sis.get(salesInvId);
      if (si == null) {
         si = new Si();
         sis.put(salesInvId, si);
         si.salesInvId = salesInvId;
      }
      // Den ges. Vorgang dem Tag der Wertstellung zuordnen.
      si.addPaymentDay(DateUtils.stripTime(valueDt), paymentValue);
   }

   /**
    * Finds or creates the Si under the day of dt and marks it as having positions. Repeated
    * positions of one invoice on one day add up in the same Si.
    */
   private void addSI(Integer salesInvId, int salesInvType, Double siValue, Date dt) {

      Date valueDt = DateUtils.stripTime(dt);
      HashMap<Integer, Si> sis = this.openPayedSi.get(valueDt);
      if (sis == null) {
         sis = new HashMap<Integer, Si>();
         this.openPayedSi.put(valueDt, sis);
      }

      Si si = sis.get(salesInvId);
      if (si == null) {
         si = new Si();
         sis.put(salesInvId, si);
         si.salesInvId = salesInvId;
      }
      // Treat every si position
      si.siAvailable = true;
      // Credit notes add the negated gross, so 25.0 becomes -25.0 and the invoice total turns
      // negative.
      si.addPositionValue(((salesInvType == JSNote.SALES_INV_TYPE_CREDIT_NOTE) ? Double.valueOf(-1 * siValue) : siValue));
   }

   /**
    * Walks booking days in ascending order and the invoices of a day in HashMap order. For each Si
    * it adds the open row, if any, and then the paid-other-day rows. Call it only after all
    * positions and payments are mapped; the state is not cleared, so a second call appends the
    * same rows again.
    */
   public List<AccountMappingDetail> calculateOpenSiValues(List<AccountMappingDetail> list) {
      for (Date dt : this.openPayedSi.keySet()) {
         HashMap<Integer, Si> sis = this.openPayedSi.get(dt);
         for (Integer salesInvId : sis.keySet()) {
            Si si = sis.get(salesInvId);
            AccountMappingDetail mappingDetail = si.createOpenSi(dt);
            if (mappingDetail != null) {
               list.add(mappingDetail);
            }
            list = si.createOpenPayedSi(dt, list);
         }
      }
      return list;
   }

   /* Pi Section */
   private class Pi {
      /**
       * Set once when the Pi is created, in addPI or addPurchasePayment.
       */
      Integer purchaseInvId;
      /**
       * Signed sum of position gross values; purchase invoice type 1 adds negative values.
       */
      Double piGrossValue = 0.0;
      /**
       * true, sobald eine Position der Eingangsrechnung hinzugefügt wurde
       */
      boolean piAvailable = false;
      /**
       * allocation date -> value
       */
      TreeMap<Date, Double> paymentDtMap = new TreeMap<Date, Double>();

      /**
       * Same summation as the sales side, using DoubleUtils.add with 100L.
       */
      public void addPositionValue(Double value) {
         piGrossValue = DoubleUtils.add(piGrossValue, value, 100L);
      }

      /**
       * Accumulates payments per value day, so payments of -40 and -10 valued on one day give -50.
       */
      public void addPaymentDay(Date dt, Double value) {
         Double oldValue = this.paymentDtMap.get(dt);
         if (oldValue == null) {
            oldValue = 0.0;
         }
         this.paymentDtMap.put(dt, DoubleUtils.add(oldValue, value, 100L));
      }

      /**
       * Mirrors createOpenSi for purchase invoices, using the OPEN_PI account and
       * ACCOUNT_TYPE_AUSGABEN. Gross 80 with 30 valued on refDt gives 50 with DIRECTION_OUT. A
       * negative gross of -80 with -30 paid gives -50, which becomes 50 with DIRECTION_IN. Returns
       * null when there are no positions on refDt or the payment covers the gross.
       */
      public AccountMappingDetail createOpenPi(Date refDt) {

         AccountMappingDetail mappingDetail = null;

         if (this.piAvailable) {
            Double paymentValue = Utils.coalesce(this.paymentDtMap.get(refDt), 0.0);
            if (((this.piGrossValue < 0.0) && (this.piGrossValue < paymentValue)) || ((this.piGrossValue > 0.0) && (this.piGrossValue > paymentValue))) {

               mappingDetail = new AccountMappingDetail();
               mappingDetail.setBookingDt(refDt);
               mappingDetail.setValueDt(refDt);
               mappingDetail.setValue(this.piGrossValue - paymentValue);
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
               if (mappingDetail.getValue() < 0) {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);
                  mappingDetail.setValue(-mappingDetail.getValue());
               }

               mappingDetail.setNoteId(this.purchaseInvId);
               mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_AUSGABEN);
               mappingDetail.setContraAcctCd(getPosAccountCd());
               SimpleAccount saTip = getSimpleAccountForSimpleAccountType(SimpleAccount.OPEN_PI, simpleAccts);

               if (saTip != null) {
                  mappingDetail.setAcctCd(saTip.getAcctCd());
                  mappingDetail.setSimpleAcctCd(saTip.getSimpleAcctCd());
                  mappingDetail.setDesc(saTip.getSimpleAcctNm());
                  mappingDetail.setTaxHint(saTip.getTaxHint());
               }
            }
         }

         return mappingDetail;
      }

      /**
       * Mirrors createOpenPayedSi with the PAYED_PREV_OPEN_PI account. Each payment value day
       * becomes a row, except refDt when the invoice has positions that day. Negative sums are
       * flipped to DIRECTION_OUT.
       */
      public List<AccountMappingDetail> createOpenPayedPi(Date refDt, List<AccountMappingDetail> list) {

         AccountMappingDetail mappingDetail = null;
         for (Date paymentDt : this.paymentDtMap.keySet()) {
            if (!(this.piAvailable && refDt.equals(paymentDt))) {

               // else offen pi
               mappingDetail = new AccountMappingDetail();
               mappingDetail.setBookingDt(refDt);
               mappingDetail.setValueDt(paymentDt);
               mappingDetail.setValue(this.paymentDtMap.get(paymentDt));
               mappingDetail.setDirection(AccountMappingDetail.DIRECTION_IN);

               if (this.paymentDtMap.get(paymentDt) < 0) {
                  mappingDetail.setDirection(AccountMappingDetail.DIRECTION_OUT);
                  mappingDetail.setValue(-mappingDetail.getValue());
               }

               mappingDetail.setAccountType(AccountMappingDetail.ACCOUNT_TYPE_AUSGABEN);
               mappingDetail.setContraAcctCd(getPosAccountCd());
               mappingDetail.setNoteId(this.purchaseInvId);

               SimpleAccount saTip = getSimpleAccountForSimpleAccountType(SimpleAccount.PAYED_PREV_OPEN_PI, simpleAccts);

               if (saTip != null) {
                  mappingDetail.setAcctCd(saTip.getAcctCd());
                  mappingDetail.setSimpleAcctCd(saTip.getSimpleAcctCd());
                  mappingDetail.setDesc(saTip.getSimpleAcctNm());
                  mappingDetail.setTaxHint(saTip.getTaxHint());
               }
               list.add(mappingDetail);
            }
         }
         return list;
      }
   }

   /**
    * Files a purchase payment under its booking day and invoice id, with the amount on its value
    * day. It meets the invoice state only when that booking day equals the day of the position's
    * value date used by addPI.
    */
   private void addPurchasePayment(Integer purchaseInvId, Double paymentValue, Date bookedDt, Date valueDt) {
      Date bookedDayDt = DateUtils.stripTime(bookedDt);
      HashMap<Integer, Pi> pis = this.openPayedPi.get(bookedDayDt);
      if (pis == null) {
         pis = new HashMap<Integer, Pi>();
         this.openPayedPi.put(bookedDayDt, pis);
      }

      Pi si = pis.get(purchaseInvId);
      if (si == null) {
         si = new Pi();
         pis.put(purchaseInvId, si);
         si.purchaseInvId = purchaseInvId;
      }
      // Den ges. Vorgang dem Tag der Wertstellung zuordnen.
      si.addPaymentDay(DateUtils.stripTime(valueDt), paymentValue);
   }

   /**
    * Unlike addSI, the day key comes from the position's value date, as mapPurchaseInvPosition
    * passes valueDt.
    */
   private void addPI(Integer purchaseInvId, int purchaseInvType, Double piValue, Date dt) {

      Date valueDt = DateUtils.stripTime(dt);
      HashMap<Integer, Pi> pis = this.openPayedPi.get(valueDt);
      if (pis == null) {
         pis = new HashMap<Integer, Pi>();
         this.openPayedPi.put(valueDt, pis);
      }

      Pi pi = pis.get(purchaseInvId);
      if (pi == null) {
         pi = new Pi();
         pis.put(purchaseInvId, pi);
         pi.purchaseInvId = purchaseInvId;
      }
      pi.piAvailable = true;
      // Type 1 adds the negated gross, so 40.0 becomes -40.0; every other type adds it unchanged.
      pi.addPositionValue(((purchaseInvType == 1) ? Double.valueOf(-1 * piValue) : piValue));
   }

   /**
    * Same walk as calculateOpenSiValues over openPayedPi: days in ascending order, invoices in
    * HashMap order, with the open row first and then paid-other-day rows. Call it only after all
    * purchase positions and payments are mapped.
    */
   public List<AccountMappingDetail> calculateOpenPiValues(List<AccountMappingDetail> list) {
      for (Date dt : this.openPayedPi.keySet()) {
         HashMap<Integer, Pi> pis = this.openPayedPi.get(dt);
         for (Integer purchaseInvId : pis.keySet()) {
            Pi pi = pis.get(purchaseInvId);
            AccountMappingDetail mappingDetail = pi.createOpenPi(dt);
            if (mappingDetail != null) {
               list.add(mappingDetail);
            }
            list = pi.createOpenPayedPi(dt, list);
         }
      }
      return list;
   }

   /* end Pi Section */
   public void initializeDependentTables(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, String posCd, Date dateFrom,
         Date dateTo) throws TransactException {
      // Must run before any map method. Each loader throws TransactException on failure, so an
      // error partway leaves the earlier fields loaded and the later ones at their old values.
      setPosFinanceData(connection, cache, tenantNo, posCd);
      this.simpleAccts = getSimpleAccts(connection, cache, tenantNo, companyNo, departmentNo);
      this.externalVouchers = getExternalVouchers(connection, cache, tenantNo, posCd, dateFrom, dateTo);
      this.itemRevAcctMap = getItemRevAcctMap(connection, cache, tenantNo, companyNo, departmentNo);
      this.fastinputRevAcctMap = getFastInputRevAcctMap(connection, cache, tenantNo, companyNo, departmentNo);
      // Built from the freshly loaded simpleAccts, so it has to follow getSimpleAccts.
      this.oPaymentSimpleAccts = new OrganisedPaymentSimpleAccounts(this.simpleAccts);
      this.drawerList = getDrawers(connection, cache, tenantNo, posCd);
      // Employee and tip lookups use the same day range as the external vouchers, but each query
      // filters on its own timestamp.
      if (this.enableOperatingEmployeesPerPosition) {
         this.operatingEmployeePerPositions = getOperatingEmployeesPerPosition(connection, cache, tenantNo, posCd, dateFrom, dateTo);
      }
      if (this.enableTipEmployeeDetails) {
         this.employeeTips = getEmployeeTips(connection, cache, tenantNo, posCd, dateFrom, dateTo);
      }
   }

   /**
    * 
    * @param itemCd
    * @param itemRevAcctMap
    * @param fastinputRevAcctMap
    * @param simpleAccts
    * @return SimpleAccountCd for this Position
    */
   public static String mapSalesInvPositionToAcct(String itemCd, HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap,
         HashMap<String, SimpleAccount> simpleAccts, boolean stockable, Integer customerContractNo, Integer marketNo, String reportingCd, Integer salesPricelistId,
         String alternateTaxHint) {

      // Precedence from lowest to highest: the item revenue account by item code, the fast input
      // account for market;reportingCd, the price list hint, and finally the alternate tax hint.
      // Each later step overwrites only when it finds something. Item "4000", fast input "4100"
      // and a matching tax hint "4300" give "4300". The item map value can be an account number as
      // text rather than a simple account code.
      String itemRevAcctNo = itemRevAcctMap.get(itemCd);

      if (reportingCd != null) {
         // Built as marketNo;reportingCd, so market 7 with code "X" looks up "7;X". A null market
         // becomes "null;X".
         String fastInputRevAcctCd = fastinputRevAcctMap.get(marketNo + ";" + reportingCd);
         if (fastInputRevAcctCd != null) {
            itemRevAcctNo = fastInputRevAcctCd;
         }
      }

      // Salepricelist to account
      if ((customerContractNo == 2) && (salesPricelistId > 0)) {

         // Hint: PPL (lagerfähig) bzw. SPL, ohne Treffer PL
         String revAccountNo = null;

         // Only for customerContractNo 2 with a positive price list id. Stockable items look for
         // hint "PPL: <id>", others for "SPL: <id>", and with no hit "PL: <id>" is tried; id 12
         // for a stockable item tries "PPL: 12", then "PL: 12".
         if (stockable) {
            revAccountNo = getAccountNoForAccountHint("PPL: " + salesPricelistId, simpleAccts);
         }
         else {
            revAccountNo = getAccountNoForAccountHint("SPL: " + salesPricelistId, simpleAccts);
         }
         if (revAccountNo != null) {
            itemRevAcctNo = revAccountNo;
         }
         else {

            revAccountNo = getAccountNoForAccountHint("PL: " + salesPricelistId, simpleAccts);
            if (revAccountNo != null) {
               itemRevAcctNo = revAccountNo;
            }
         }
      }

      // Alternativer Steuer-Hint hat Vorrang.
      if (alternateTaxHint != null) {
         // Checked last so that a matching alternate tax hint overrides every earlier choice.
         String revAccountNo = getAccountNoForAccountHint(alternateTaxHint, simpleAccts);
         if (revAccountNo != null) {
            itemRevAcctNo = revAccountNo;
         }
      }

      return itemRevAcctNo;

   }

   /**
    * 
    * @param accountHint
    * @param simpleAccts
    * @return SimpleAcctCd of the first account with this hint, or null
    */
   private static String getAccountNoForAccountHint(String accountHint, HashMap<String, SimpleAccount> simpleAccts) {

      // A null hint or null account map yields null without scanning.
      if (accountHint == null) {
         return null;
      }

      if (simpleAccts == null) {
         return null;
      }

      // Both sides are trimmed before the exact comparison, so " PL: 12 " matches "PL: 12". The
      // first match in HashMap order wins.
      for (Iterator iterator = simpleAccts.keySet().iterator(); iterator.hasNext();) {
         String simpleAcctNo = (String) iterator.next();
         SimpleAccount simpleAccount = simpleAccts.get(simpleAcctNo);
         if ((simpleAccount.getSimpleAccountHint() != null) && accountHint.trim().equals(simpleAccount.getSimpleAccountHint().trim())) {
            return simpleAccount.getSimpleAcctCd();
         }
      }
      return null;

   }

   /**
    * Loads all drawers of this POS for the tenant through the cached table mapping, keyed by
    * drawer number. A repeated number keeps the last row.
    */
   private HashMap<Integer, PosDrawer> getDrawers(Connection connection, Cache cache, Integer tenantNo, String posCd) throws TransactException {

      HashMap<Integer, PosDrawer> drawers = new HashMap<Integer, PosDrawer>();
      PreparedStatement ps = null;
      ResultSet r = null;
      CacheTable ctPosDrawers = cache.getCacheTable(PosDrawer.class.getName());

      try {

         String sql = " select ";
         sql += ctPosDrawers.getColumnList("sa") + " ";
         sql += " from " + ctPosDrawers.getTableName() + " " + "sa ";
         sql += " WHERE tenant_no=? ";
         sql += "   AND pos_cd=? ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setString(qp++, posCd);

         r = ps.executeQuery();
         while (r.next()) {
            PosDrawer pip = new PosDrawer();
            // Fills the bean from the result set starting at column 1, in the column order of
            // getColumnList.
            ctPosDrawers.getResult(pip, r, 1);
            drawers.put(pip.getDrawerNo(), pip);
         }

         return drawers;
      }
      catch (Exception ex) {
         ex.printStackTrace();
         // Any failure is printed and rethrown as TransactException with code 14; the finally
         // block closes the result set and statement either way.
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Loads tip split rows for this POS's payments whose payment time is on or after the start of
    * fromDate's day and before the start of the day after toDate. The employee is left-joined, so
    * a split without a matching employee has a null name.
    */
   private HashMap<String, Vector<ReportEmployeeTip>> getEmployeeTips(Connection connection, Cache cache, Integer tenantNo, String posCd, Date fromDate, Date toDate)
         throws TransactException {

      HashMap<String, Vector<ReportEmployeeTip>> map = new HashMap<String, Vector<ReportEmployeeTip>>();

      // correct from date and to date time!
      Date fromDt = DateUtils.stripTime(fromDate);
      // Time is stripped and one day added, so toDate on day d at 09:00 gives the exclusive bound
      // day d+1 at 00:00 and the whole of day d is included.
      Date toDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

      PreparedStatement ps = null;
      ResultSet r = null;

      try {

         String sql = " Select\t\tpstp.pos_sales_tip_id  ";
         sql += " \t\t\t,pstp.pos_sales_tip_position_type  ";
         sql += " \t\t\t,pstp.tip_for_employee_no  ";
         sql += " \t\t\t,e.employee_nm  ";
         sql += " \t\t\t, pstp.tip_value    ";
         sql += " \t\t\t, pp.pos_payment_id   ";
         sql += " from pos_sales_tips pst  ";
         sql += " join\t\tpos_payments pp  ";
         sql += " \ton\t\tpst.tenant_no = pp.tenant_no  ";
         sql += " \t\tAND\tpst.pos_cd = pp.pos_cd   ";
         sql += " \t\tAND\tpst.pos_sales_tip_id = pp.pos_sales_tip_id  ";
         sql += " join\t\tpos_sales_tip_positions pstp  ";
         sql += " \ton\t\tpst.tenant_no = pstp.tenant_no   ";
         sql += " \t\tAND\tpst.pos_cd = pstp.pos_cd   ";
         sql += " \t\tAND\tpst.pos_sales_tip_id = pstp.pos_sales_tip_id  ";
         sql += " left join\temployees e  ";
         sql += " \ton\t\tpstp.tenant_no = e.tenant_no  ";
         sql += " \t\tAND\tpstp.company_no = e.company_no  ";
         sql += " \t\tAND\tpstp.tip_for_employee_no = e.employee_no  ";

         sql += " WHERE pp.tenant_no=? ";
         sql += "   AND pp.pos_cd=? ";
         sql += " and pp.payment_ts  >= ?  ";
         sql += " and pp.payment_ts  < ?  ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setString(qp++, posCd);
         ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
         ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

         r = ps.executeQuery();

         int pos = 1;
         String key = null;

         while (r.next()) {

            pos = 1;

            ReportEmployeeTip rep = new ReportEmployeeTip();

            // Read by position, so the setters must follow the select list order: tip id, type,
            // employee number, name, value, payment id.
            rep.setPosTipId(r.getInt(pos++));
            rep.setPosSalesTipPositionType(r.getInt(pos++));
            // JDBC getInt returns 0 for SQL NULL, so a split without an employee gets employee
            // number 0.
            rep.setEmployeeNo(r.getInt(pos++));
            rep.setEmployeeNm(r.getString(pos++));
            rep.setTipValue(r.getDouble(pos++));
            int posPaymentId = r.getInt(pos++);
            // Same text key form that handleTipValue builds from the payment id.
            key = "" + posPaymentId;

            // Get All Employee Tips
            Vector<ReportEmployeeTip> employeeTips = map.get(key);
            if (employeeTips == null) {
               employeeTips = new Vector<ReportEmployeeTip>();
               map.put(key, employeeTips);
            }

            // Splits of one payment keep result set order; the query has no ORDER BY.
            employeeTips.add(rep);

         }

         return map;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Joins invoice positions to delivery-note work records by position id and collects the
    * distinct operating employee numbers per invoice position. Only invoices whose invoice time is
    * in the day range are included. GROUP BY on all three columns removes duplicate triples.
    */
   private HashMap<String, String> getOperatingEmployeesPerPosition(Connection connection, Cache cache, Integer tenantNo, String posCd, Date fromDate, Date toDate)
         throws TransactException {

      HashMap<String, String> map = new HashMap<String, String>();

      // correct from date and to date time!
      Date fromDt = DateUtils.stripTime(fromDate);
      // Same day widening as in getEmployeeTips: from start of fromDate's day to the start of the
      // day after toDate.
      Date toDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

      PreparedStatement ps = null;
      ResultSet r = null;

      try {

         String sql = " select  h.sales_inv_id,h.sales_inv_position_id, sd.operating_employee_no ";
         sql += " FROM ";
         sql += " sales_inv_positions h ";
         sql += "  join sales_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.sales_inv_id = si.sales_inv_id ";
         sql += "  join sales_dln_pos_work_records sd on si.tenant_no = sd.tenant_no and si.pos_cd = sd.pos_cd and si.sales_dln_id = sd.sales_dln_id and h.sales_inv_position_id = sd.sales_dln_position_id ";
         sql += " WHERE si.tenant_no=? ";
         sql += "   AND si.pos_cd=? ";
         sql += " and si.sales_inv_ts  >= ?  ";
         sql += " and si.sales_inv_ts  < ?  ";
         sql += "  GROUP BY h.sales_inv_id,h.sales_inv_position_id,  sd.operating_employee_no ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setString(qp++, posCd);
         ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
         ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

         r = ps.executeQuery();

         int pos = 1;
         Integer salesInvId = 0;
         Integer positionId = 0;
         String key = null;

         String sep = "";
         while (r.next()) {

            pos = 1;
            salesInvId = new Integer(r.getInt(pos++));
            positionId = new Integer(r.getInt(pos++));
            // JDBC getInt returns 0 for NULL, so a missing employee number appears as "0".
            Integer employeeNo = new Integer(r.getInt(pos++));

            // Same "salesInvId.positionId" form that mapSalesInvPosition looks up, e.g. "17.3".
            key = salesInvId + "." + positionId;

            // Later employees are appended with a comma, so 5 then 9 gives "5,9". The order
            // follows the unsorted result set.
            String names = map.get(key);
            if (names == null) {
               names = "" + employeeNo;
               sep = "";
            }
            else {
               sep = ",";
               names += sep + employeeNo;
            }

            map.put(key, names);

         }

         return map;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Loads external voucher uses referenced by this POS's payments, filtering on the booking time
    * or, when that is null, the payment time. Uses the same day widening as the other range
    * queries.
    */
   private HashMap<Integer, ExternalVoucherUse> getExternalVouchers(Connection connection, Cache cache, Integer tenantNo, String posCd, Date fromDate, Date toDate)
         throws TransactException {

      HashMap<Integer, ExternalVoucherUse> externalVouchers = new HashMap<Integer, ExternalVoucherUse>();
      PreparedStatement ps = null;
      ResultSet r = null;
      try {

         Date pbFromDt = DateUtils.stripTime(fromDate);
         Date pBToDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

         String sql = " select  evu.external_voucher_use_id, pp.payment_ts, evu.voucher_origin, evu.internal_voucher_origin";
         sql += " FROM ";
         sql += " external_voucher_uses evu ";
         sql += " join pos_payments pp ";
         sql += " on evu.tenant_no = pp.tenant_no";
         sql += " AND evu.pos_cd = pp.pos_cd";
         sql += " AND evu.external_voucher_use_id = pp.external_voucher_uses_id";
         sql += " WHERE pp.tenant_no=? ";
         sql += "   AND pp.pos_cd=? ";
         sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  >=  ?  ";
         sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  <  ? ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setString(qp++, posCd);
         ps.setTimestamp(qp++, new Timestamp(pbFromDt.getTime()));
         ps.setTimestamp(qp++, new Timestamp(pBToDt.getTime()));

         r = ps.executeQuery();

         int pos = 1;

         while (r.next()) {

            pos = 1;
            ExternalVoucherUse evu = new ExternalVoucherUse();
            evu.setExternalVoucherUseId(new Integer(r.getInt(pos++)));
            // The use timestamp is set from the payment's payment_ts, not the booking time used in
            // the filter.
            evu.setExternalVoucherUseTs(new Date(r.getTimestamp(pos++).getTime()));
            evu.setVoucherOrigin(r.getString(pos++));
            evu.setInternalVoucherOrigin(r.getString(pos++));
            // A use referenced by several payments is stored once; the last row read wins.
            externalVouchers.put(evu.getExternalVoucherUseId(), evu);
         }

         return externalVouchers;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Loads the items of one tenant, company and department, and maps item code to revenue account
    * code or number.
    */
   private HashMap<String, String> getItemRevAcctMap(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo)
         throws TransactException {

      CacheTable ctSItem = cache.getCacheTable(Item.class.getName());
      HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();
      PreparedStatement ps = null;
      ResultSet r = null;

      try {

         String sql = " select ";
         sql += ctSItem.getColumnList("si") + " FROM ";
         sql += ctSItem.getTableName() + " " + "si ";
         sql += " WHERE si.tenant_no=? ";
         sql += " AND si.company_no=? ";
         sql += " AND si.department_no=? ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setInt(qp++, companyNo);
         ps.setInt(qp++, departmentNo);
         r = ps.executeQuery();
         while (r.next()) {

            Item pp = new Item();
            ctSItem.getResult(pp, r, 1);
            // The account code wins; the number is used only when the code is null, converted to
            // text: 4000 gives "4000".
            if (pp.getItemRevenueAcctCd() == null) {
               if (pp.getItemRevenueAcctNo() != null) {
                  itemRevAcctMap.put(pp.getItemCd(), "" + pp.getItemRevenueAcctNo());
               }
            }
            else {

               itemRevAcctMap.put(pp.getItemCd(), pp.getItemRevenueAcctCd());
            }
         }

         return itemRevAcctMap;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Loads fast inputs of one tenant, company and department. Rows with a simple account are keyed
    * as marketNo;fastInputCd, so market 3 and code "A1" give "3;A1". Rows without one are skipped.
    */
   private HashMap<String, String> getFastInputRevAcctMap(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo)
         throws TransactException {

      CacheTable ctSFastInput = cache.getCacheTable(FastInput.class.getName());
      HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();
      PreparedStatement ps = null;
      ResultSet r = null;

      try {

         String sql = " select ";
         sql += ctSFastInput.getColumnList("si") + " FROM ";
         sql += ctSFastInput.getTableName() + " " + "si ";
         sql += " WHERE si.tenant_no=? AND company_no = ? AND department_no = ? ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setInt(qp++, companyNo);
         ps.setInt(qp++, departmentNo);
         r = ps.executeQuery();
         while (r.next()) {

            FastInput pp = new FastInput();
            ctSFastInput.getResult(pp, r, 1);
            if (pp.getSimpleAcctCd() != null) {
               itemRevAcctMap.put(pp.getMarketNo() + ";" + pp.getFastInputCd(), pp.getSimpleAcctCd());
            }

         }

         return itemRevAcctMap;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Loads the simple accounts of one tenant, company and department, keyed by simple account
    * code; a repeated code keeps the last row.
    */
   private HashMap<String, SimpleAccount> getSimpleAccts(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo)
         throws TransactException {

      HashMap<String, SimpleAccount> simpleAccts = new HashMap<String, SimpleAccount>();
      PreparedStatement ps = null;
      ResultSet r = null;
      CacheTable ctSimpleAcct = cache.getCacheTable(SimpleAccount.class.getName());

      try {

         String sql = " select ";
         sql += ctSimpleAcct.getColumnList("sa") + " ";
         sql += " from " + ctSimpleAcct.getTableName() + " " + "sa ";
         sql += " WHERE tenant_no=? ";
         sql += "   AND company_no=? ";
         sql += "   AND department_no=? ";

         ps = connection.prepareStatement(sql);
         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setInt(qp++, companyNo);
         ps.setInt(qp++, departmentNo);
         r = ps.executeQuery();
         while (r.next()) {
            SimpleAccount pip = new SimpleAccount();
            ctSimpleAcct.getResult(pip, r, 1);
            simpleAccts.put(pip.getSimpleAcctCd(), pip);
         }

         return simpleAccts;

      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }

   }

   /**
    * Keeps only the first row returned for the tenant and POS. With no row, posFinance keeps its
    * earlier value, which is null on a fresh mapper, and getPosAccountCd then returns null.
    */
   private void setPosFinanceData(Connection connection, Cache cache, Integer tenantNo, String posCd) throws TransactException {

      PreparedStatement ps = null;
      ResultSet r = null;

      CacheTable ctSimpleAcct = cache.getCacheTable(PosFinance.class.getName());

      try {

         String sql = " select ";
         sql += ctSimpleAcct.getColumnList("sa") + " ";
         sql += " from " + ctSimpleAcct.getTableName() + " " + "sa ";
         sql += " WHERE tenant_no=? ";
         sql += "   AND pos_cd= ? ";

         ps = connection.prepareStatement(sql);

         int qp = 1;
         ps.setInt(qp++, tenantNo);
         ps.setString(qp++, posCd);

         r = ps.executeQuery();
         if (r.next()) {
            PosFinance f = new PosFinance();
            ctSimpleAcct.getResult(f, r, 1);

            this.posFinance = f;
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
         throw new TransactException(14, ex);
      }
      finally {
         SqlUtils.close(r);
         SqlUtils.close(ps);
      }
   }

   /**
    * Used as the default contra account for most rows. It returns null until setPosFinanceData has
    * found a row.
    */
   public String getPosAccountCd() {
      if (this.posFinance == null) {
         return null;
      }
      return this.posFinance.getPosAccountCd();
   }

   /**
    * Null when no POS finance row was loaded.
    */
   public String getCostCenter1() {
      if (this.posFinance == null) {
         return null;
      }
      return this.posFinance.getCostCenter1();
   }

   public PosFinance getPosFinance() {
      return this.posFinance;
   }

}
