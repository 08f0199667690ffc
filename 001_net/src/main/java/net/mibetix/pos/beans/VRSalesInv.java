/*
 * Collects one invoice with its positions, tax totals, invoice payments, till payments, ecash
 * transactions, tips and vouchers in insertion-ordered maps filled through the add methods. It
 * renders them either as an XML receipt document with toXML or as a JSNote object with getJSNote.
 * Both renderers run SalesPaymentCalculation over this object to get totals, paid, open and change
 * amounts, so the maps should be filled before either is called. Positions that belong to a
 * package are folded into one package line, and operating-employee names come from delivery-note
 * work records held by the superclass. toXML writes most bean content through dumpFields, which
 * reflects over each bean's declared fields and their getters.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesDlnPosWorkRecord;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.beans.SalesInvPosition;
import de.mibetix.pos.beans.SalesInvTaxTotal;
import de.mibetix.pos.beans.SalesInvTransaction;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.beans.SalesPaymentCalculationResult;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.util.Utils;
import net.ixvavel.pos.transactions.salestips.beans.SalesTipMapper;
import net.ixvavel.pos.transactions.salestips.beans.VRSalesTip;
import net.ixvavel.tools.DoubleUtils;

public class VRSalesInv extends VRSalesDln {

    private static final long serialVersionUID = 1L;
    
    /**
     * When true, toXML prints the finished XML to standard error.
     */
    private boolean            logging          = false;
    /**
     * Only the value 1, together with a non-null qrUrl, makes toXML emit the qrUrl element built
     * from the JWS signature; the value itself is always written as atBmfRules.
     */
    private int                atBmfRules       = 0;
    private String             aesKey           = null;
    private String             qrUrl            = null;

    /**
     * The 'Z' here is a literal, not a zone pattern, so the initializer below pins the zone to UTC
     * to make the suffix true; this format is used for the TSE start, stop and first-order
     * timestamps.
     */
    private SimpleDateFormat   sdfTse           = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    {
        sdfTse.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * dumpFields splits every Date getter into a date tag using this format and a time tag using
     * sdfT.
     */
    private SimpleDateFormat   sdfD             = new SimpleDateFormat("dd.MM.yyyy");
    private SimpleDateFormat   sdfT             = new SimpleDateFormat("HH:mm:ss");
    /**
     * Format for Double values in dumpFields; addTag swaps a locale comma for a dot.
     */
    private DecimalFormat      df               = new DecimalFormat("0.00");

    private String             departmentCurrencySymbol;

    /**
     * Vouchers to list under SalesVouchers, keyed by voucher id, so adding the same voucher twice
     * keeps one entry.
     */
    private LinkedHashMap<Integer,SalesVoucher> vouchersToPrintOnBon = new LinkedHashMap<Integer,SalesVoucher>();
    
    private SalesInv            salesInv;
    private LinkedHashMap<String,TreeMap<Date,Tax>> taxes        = new LinkedHashMap<String,TreeMap<Date,Tax>>();
    /**
     * Keyed by tax code; a later total with the same code replaces the earlier one.
     */
    private LinkedHashMap<String,SalesInvTaxTotal> salesInvTaxTotals = new LinkedHashMap<String,SalesInvTaxTotal>();
    /**
     * Keyed by salesInvPaymentId; getSalesInvPayment and getNextTipPaymentToBeProcessed scan it in
     * insertion order.
     */
    private LinkedHashMap<Integer,SalesInvPayment> salesInvPayments = new LinkedHashMap<Integer,SalesInvPayment>();
    /**
     * Keyed by terminal code and transaction id joined with ';', e.g. "T1;4711".
     */
    private LinkedHashMap<String,VREcashTransaction> vrEcashTransactions = new LinkedHashMap<String,VREcashTransaction>();
    /**
     * Positions keyed by salesInvPositionId; insertion order is the order in which toXML and
     * getJSNote emit them.
     */
    private LinkedHashMap<Integer,XSalesInvPosition> xSalesInvPositions = new LinkedHashMap<Integer,XSalesInvPosition>();
    /**
     * Keyed by session id, drawer number and payment id joined with dots; see addPosPayment.
     */
    private LinkedHashMap<String,PosPayment> posPayments = new LinkedHashMap<String,PosPayment>();
    /**
     * Keyed by posSalesTipId; getJSNote looks tips up by each till payment's sales tip id.
     */
    private LinkedHashMap<Integer,VRSalesTip> salesTips = new LinkedHashMap<Integer,VRSalesTip>();
    private VREcashTransactionNote eCashTransactionNote;
    /**
     * Source of the TseData block in toXML; when null the block is written empty.
     */
    private SalesInvTransaction lastSalesInvTransaction;

    /**
     * Wraps one SalesInvPosition; the position map stores these wrappers and the accessors unwrap
     * them.
     */
    private class XSalesInvPosition implements Serializable {

        private static final long   serialVersionUID = 1L;

        private SalesInvPosition      salesInvPosition;

    }

    public void setSalesInv(SalesInv salesInv) {
        this.salesInv = salesInv;
    }

    public SalesInv getSalesInv() {
        return salesInv;
    }
    
    /**
     * Keeps the first transaction seen for a terminal code and transaction id; later ones with the
     * same pair are ignored rather than replacing it.
     */
    public void addEcashTransaction(EcashTransaction ecashTransaction) {
        String key = ecashTransaction.getEcashTerminalCd() + ";" + ecashTransaction.getEcashTransactionId();
        if (!vrEcashTransactions.containsKey(key)) {
            VREcashTransaction vrEcashT = new VREcashTransaction();
            vrEcashT.setEcashTransaction(ecashTransaction);
            vrEcashTransactions.put(key, vrEcashT);
        }
    }
    
    /**
     * A note is attached only to a transaction already added under the same key, so
     * addEcashTransaction must be called first; otherwise the note is dropped.
     */
    public void addEcashTransactionNote(EcashTransactionNote ecashTransactionNote) {
        String key = ecashTransactionNote.getEcashTerminalCd() + ";" + ecashTransactionNote.getEcashTransactionId();
        VREcashTransaction vrTrans = vrEcashTransactions.get(key);
        if (vrTrans != null) {
            vrTrans.addNote(ecashTransactionNote);
        }
    }
    
    /**
     * Scans all transactions in insertion order and returns the last whose posPaymentId matches,
     * or null when none does.
     */
    public EcashTransaction getEcashTransactionForPayment(Integer posPaymentId) {
        EcashTransaction lastEcashTransaction = null;
        for (String ecashTransactionKey : vrEcashTransactions.keySet()) {
            VREcashTransaction vrEcashTransaction = vrEcashTransactions.get(ecashTransactionKey);
            EcashTransaction ecashTransaction = vrEcashTransaction.getEcashTransaction();
            if (ecashTransaction.getPosPaymentId() != null && posPaymentId.equals(ecashTransaction.getPosPaymentId())) {
                // TODO: check case of multiple ecash-transactions for one payment
                lastEcashTransaction = ecashTransaction;
            }
        }
        return lastEcashTransaction;
    }
    
    /**
     * Scans all transactions in insertion order and returns the last whose salesInvPaymentId
     * matches, or null when none does.
     */
    public EcashTransaction getEcashTransaction(Integer salesInvPaymentId) {
        EcashTransaction lastEcashTransaction = null;
        for (String ecashTransactionKey : vrEcashTransactions.keySet()) {
            VREcashTransaction vrEcashTransaction = vrEcashTransactions.get(ecashTransactionKey);
            EcashTransaction ecashTransaction = vrEcashTransaction.getEcashTransaction();
            if (ecashTransaction.getSalesInvPaymentId() != null && salesInvPaymentId.equals(ecashTransaction.getSalesInvPaymentId())) {
                // TODO: check case of multiple ecash-transactions for one payment
                lastEcashTransaction = ecashTransaction;
            }
        }
        return lastEcashTransaction;
    }
    
    /**
     * A payment whose id is already present replaces the earlier one but keeps the earlier one's
     * place in the order.
     */
    public void addSalesInvPayment(SalesInvPayment salesInvPayment) {
        salesInvPayments.put(salesInvPayment.getSalesInvPaymentId(), salesInvPayment);
    }
    
    public void addSalesInvTaxTotal(SalesInvTaxTotal salesInvTaxTotal) {
        salesInvTaxTotals.put(salesInvTaxTotal.getTaxCd(), salesInvTaxTotal);
    }
    
    public LinkedHashMap<String,SalesInvTaxTotal> getSalesInvTaxTotals() {
        return this.salesInvTaxTotals;
    }
    
    /**
     * A position whose id is already present replaces the earlier one but keeps its place in the
     * order.
     */
    public void addSalesInvPosition(SalesInvPosition salesInvPosition) {
        XSalesInvPosition xSalesInvPosition = new XSalesInvPosition();
        xSalesInvPosition.salesInvPosition = salesInvPosition;
        this.xSalesInvPositions.put(salesInvPosition.getSalesInvPositionId(), xSalesInvPosition);
    }
    /**
     * Returns null for an unknown id.
     */
    public SalesInvPosition getSalesInvPosition(Integer salesInvPositionId) {
        XSalesInvPosition xSalesInvPosition = xSalesInvPositions.get(salesInvPositionId);
        if (xSalesInvPosition != null) {
            return xSalesInvPosition.salesInvPosition;
        }
        return null;
    }

    public void addVoucherForBonPrint(SalesVoucher salesVoucher) {
        if (salesVoucher != null) {
            this.vouchersToPrintOnBon.put(salesVoucher.getSalesVoucherId(), salesVoucher);
        }
    }

    /**
     * Each addTag overload writes nothing for a null value and ends the element with CRLF.
     */
    private void addTag(StringBuffer buf, String tagName, Date value, SimpleDateFormat sdf) {
        if (value != null) buf.append("<" + tagName + ">" + sdf.format(value) + "</" + tagName + ">\r\n");
    }

    /**
     * E.g. 12.5 formatted under a locale with a decimal comma gives "12,50", written as "12.50".
     */
    private void addTag(StringBuffer buf, String tagName, Double value, DecimalFormat df) {
        if (value != null) buf.append("<" + tagName + ">" + df.format(value).replace(',', '.') + "</" + tagName + ">\r\n");
    }

    private void addTag(StringBuffer buf, String tagName, Integer value) {
        if (value != null) buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
    }

    private void addTag(StringBuffer buf, String tagName, Long value) {
        if (value != null) buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
    }

    private void addTag(StringBuffer buf, String tagName, String value) {
        if (value != null) buf.append("<" + tagName + ">" + quoteXML(value) + "</" + tagName + ">\r\n");
    }

    /**
     * Booleans are written as 1 or 0, not as true or false.
     */
    private void addTag(StringBuffer buf, String tagName, Boolean value) {
        if (value != null) buf.append("<" + tagName + ">" + ((value.booleanValue()) ? 1 : 0) + "</" + tagName + ">\r\n");
    }

    /**
     * Escapes &, <, >, both quote kinds, CR and LF as entities. The buffer is created only at the
     * first character needing escape, so an input with none is returned as the same object. delta
     * tracks how far the buffer has grown past the source index: for "a<b&c" the '<' at 1 becomes
     * "&lt;" (delta 3), so the '&' at source index 3 is replaced at buffer index 6.
     */
    private String quoteXML(String s) {
        if (s == null) return null;
        StringBuffer result = null;
        int max = s.length();
        int delta = 0;
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            String replacement = null;
            if (c == '&') {
                replacement = "&amp;";
            }
            else if (c == '<') {
                replacement = "&lt;";
            }
            else if (c == '\r') {
                replacement = "&#13;";
            }
            else if (c == '\n') {
                replacement = "&#10;";
            }
            else if (c == '>') {
                replacement = "&gt;";
            }
            else if (c == '\"') {
                replacement = "&quot;";
            }
            else if (c == '\'') {
                replacement = "&apos;";
            }
            if (replacement != null) {
                if (result == null) result = new StringBuffer(s);
                result.replace(i + delta, i + delta + 1, replacement);
                delta += (replacement.length() - 1);
            }
        }
        if (result == null) return s;
        return result.toString();
    }
    /**
     * Writes one element per field declared directly on the bean's class, with inherited fields
     * skipped, whose public no-argument getter is get plus the capitalized field name; the element
     * is named after the field. Only String, Double, Boolean, Integer, Long and Date return types
     * are written. Fields without such a getter are skipped quietly, and reflection failures are
     * printed and skipped. Order follows getDeclaredFields, which Java does not specify.
     */
    public void dumpFields(StringBuffer buf, Object bean) {
        Class<?> ac = bean.getClass();
        Field[] af = ac.getDeclaredFields();
        for (int i = 0; i < af.length; i++) {
            Field f = af[i];
            String n = f.getName();
            // E.g. field "itemNm" gives "getItemNm".
            String getter = "get" + n.substring(0, 1).toUpperCase() + n.substring(1);
            try {
                Method m = ac.getMethod(getter, new Class[] {});
                Class<?> cls = m.getReturnType();
                if (cls.getName().equals("java.lang.String")) {
                    Object v = m.invoke(bean, new Object[] {});
                    // A null value becomes a self-closing element, written without the CRLF that
                    // addTag appends.
                    if (v != null)
                        addTag(buf, n, (String) v);
                    else
                        buf.append("<" + n + "/>");
 
                }
                else if (cls.getName().equals("java.lang.Double")) {
                    Object v = m.invoke(bean, new Object[] {});
                    if (v != null) {
                        Double d = (Double) v;
                        addTag(buf, n, d, df);
                    }
                    else
                        buf.append("<" + n + "/>");
                }
                else if (cls.getName().equals("java.lang.Boolean")) {
                    Object v = m.invoke(bean, new Object[] {});
                    if (v != null)
                        addTag(buf, n, (Boolean) v);
                    else
                        buf.append("<" + n + "/>");
                }
                else if (cls.getName().equals("java.lang.Integer")) {
                    Object v = m.invoke(bean, new Object[] {});
                    if (v != null) {
                        addTag(buf, n, (Integer) v);
                    }
                    else
                        buf.append("<" + n + "/>");
                }
                else if (cls.getName().equals("java.lang.Long")) {
                    Object v = m.invoke(bean, new Object[] {});
                    if (v != null) {
                        addTag(buf, n, (Long) v);
                    }
                    else
                        buf.append("<" + n + "/>");
                }
                else if (cls.getName().equals("java.util.Date")) {
                    // A Date field yields two elements: a field "salesTs" gives <salesTsD> in
                    // dd.MM.yyyy and <salesTsT> in HH:mm:ss, or two empty elements when null.
                    Object v = m.invoke(bean, new Object[] {});
                    if (v != null) {
                        addTag(buf, n + "D", (Date)v, sdfD);
                        addTag(buf, n + "T", (Date)v, sdfT);
                    }
                    else {
                        buf.append("<" + n + "D" + "/>");
                        buf.append("<" + n + "T" + "/>");
                    }
                }
            }
            catch (NoSuchMethodException e) {
                // ignore
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns fallback only for null.
     */
    private static String coalesce(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Company name, trimmed and XML-escaped; a null name yields an empty string.
     */
    private String getBusinessunitAdr0() {
        return quoteXML(coalesce(salesInv.getCompanyNm(), "").trim());
    }
    
    /**
     * The two name parts are joined by a space, and trimming drops it when a part is missing.
     * E.g. "Salon" and "Nord" give "Salon Nord".
     */
    private String getBusinessunitAdr1() {
        String s = "";
        String sep = " ";
        s += coalesce(salesInv.getBuNm1(), "");
        s = s.trim();
        s += sep + coalesce(salesInv.getBuNm2(), "");
        s = s.trim();
        return quoteXML(s);
    }
    /**
     * Street, trimmed and XML-escaped; null yields an empty string.
     */
    private String getBusinessunitAdr2() {
        return quoteXML(coalesce(salesInv.getBuStreet(), "").trim());
    }
    /**
     * Postal code and city are appended with no separator between them, with a trim after each
     * step.
     */
    private String getBusinessunitAdr3() {
        String s = "";
        String sep = "";
        s += coalesce(salesInv.getBuPostalCd(), "");
        s = s.trim();
        s += sep + coalesce(salesInv.getBuCity(), "");
        s = s.trim();
        return quoteXML(s);
    }

    /**
     * Joins salutation, title, first name and contact name with single spaces, trimming after each
     * step so a missing part leaves no extra space: "Herr", null, "Max", "Muster" gives "Herr Max
     * Muster". Unlike getCustomerAdr1 the result is not XML-escaped; getJSNote uses it.
     */
    public static String getCustomerNm(SalesInv salesInv) {
        String s = "";
        String sep = "";
        s += coalesce(salesInv.getCustomerSalutation(), "");
        sep = " ";
        s += sep + coalesce(salesInv.getCustomerTitle(), "");
        s = s.trim();

        s += sep + coalesce(salesInv.getCustomerFirstNm(), "");
        s = s.trim();

        s += sep + coalesce(salesInv.getCustomerContactNm(), "");
        s = s.trim();

        return s;
    }

    /**
     * Same joining as getCustomerNm, but XML-escaped for toXML.
     */
    private String getCustomerAdr1() {
        String s = "";
        String sep = "";
        s += coalesce(salesInv.getCustomerSalutation(), "");
        sep = " ";
        s += sep + coalesce(salesInv.getCustomerTitle(), "");
        s = s.trim();

        s += sep + coalesce(salesInv.getCustomerFirstNm(), "");
        s = s.trim();

        s += sep + coalesce(salesInv.getCustomerContactNm(), "");
        s = s.trim();

        return quoteXML(s);
    }
    /**
     * Customer street, trimmed and XML-escaped.
     */
    private String getCustomerAdr2() {
        return quoteXML(coalesce(salesInv.getCustomerStreet(), "").trim());
    }
    /**
     * Country code, postal code and city joined by spaces: "DE", "10115", "Berlin" gives "DE 10115
     * Berlin"; a missing country code leaves no leading space because of the trim.
     */
    private String getCustomerAdr3() {
        String s = "";
        String sep = "";
        s += coalesce(salesInv.getCustomerCountryCd(), "");
        sep = " ";
        s += sep + coalesce(salesInv.getCustomerPostalCd(), "");
        s = s.trim();
        s += sep + coalesce(salesInv.getCustomerCity(), "");
        s = s.trim();
        return quoteXML(s);
    }
    
    
    /**
     * This map is an instance field and is cleared at the start of each toXML call.
     */
    HashMap<String,String> printedPackages = new HashMap<String,String>();

    /**
     * Builds the receipt XML in a fixed order: header address elements, optional qrUrl, invoice
     * fields, TseData, computed totals, positions with packages folded, tax totals, invoice
     * payments, till payments with credit point and tip sums, vouchers, and the ecash note.
     * Amounts come from a SalesPaymentCalculation run on this object, so the add methods must have
     * been called first.
     */
    public StringBuffer toXML() {
        printedPackages.clear();
        // The calculation runs before any output; its returned result is not used here, while the
        // same spc object answers the total, rebate and change queries below.
        SalesPaymentCalculation spc = new SalesPaymentCalculation();
        spc.calculateSalesInvPayments(this);
        
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<SalesInv>\r\n");
        
        // The address getters return already-escaped text, so they are concatenated directly.
        buf.append("    <businessunitAdr0>" + getBusinessunitAdr0() + "</businessunitAdr0>");
        buf.append("    <businessunitAdr1>" + getBusinessunitAdr1() + "</businessunitAdr1>");
        buf.append("    <businessunitAdr2>" + getBusinessunitAdr2() + "</businessunitAdr2>");
        buf.append("    <businessunitAdr3>" + getBusinessunitAdr3() + "</businessunitAdr3>");
        buf.append("    <customerAdr1>" + getCustomerAdr1() + "</customerAdr1>");
        buf.append("    <customerAdr2>" + getCustomerAdr2() + "</customerAdr2>");
        buf.append("    <customerAdr3>" + getCustomerAdr3() + "</customerAdr3>");
        buf.append("    <departmentCurrencySymbol>" + departmentCurrencySymbol + "</departmentCurrencySymbol>");
       
        buf.append("    <atBmfRules>" + atBmfRules + "</atBmfRules>");
        // The message defaults to "Dekodierfehler" and keeps that value when the JWS signature is
        // null.
        if (atBmfRules == 1 && qrUrl != null) {
            String message = "Dekodierfehler";
            String s = salesInv.getJwsSignature();
            if (s != null) {
                // Dots become tabs before split because split takes a regular expression in which
                // '.' matches any character; a compact JWS "h.p.s" yields three parts. split drops
                // trailing empty parts, so "h.p." yields two.
                String[] as = s.replace('.', '\t').split("\t");
                if (as.length == 3) {
                    try {
                        // The third part is the signature, decoded as URL-safe Base64; when its
                        // text equals the literal below, an isSignatureValid false element is
                        // added. The message becomes the decoded second part, '_', and the
                        // signature re-encoded as standard Base64.
                        byte[] sig = java.util.Base64.getUrlDecoder().decode(as[2].getBytes("UTF-8"));
                        String sig2 = new String(sig, "UTF-8");
                        if ("Sicherheitseinrichtung ausgefallen".equals(sig2)) {
                            buf.append("    <isSignatureValid>false</isSignatureValid>");
                        }
                        String sigBase64 = Base64.getEncoder().encodeToString(sig);
                        String mac = new String(java.util.Base64.getUrlDecoder().decode(as[1]), "UTF-8");
                        message = mac + "_" + sigBase64;
                    }
                    catch (IllegalArgumentException e) {
                        // not URL-safe Base64: retry with the standard decoder
                        try {
                            // If the standard decoder also rejects the input, its
                            // IllegalArgumentException is not caught here and leaves toXML.
                            byte[] sig = java.util.Base64.getDecoder().decode(as[2].getBytes("UTF-8"));
                            String sig2 = new String(sig, "UTF-8");
                            if ("Sicherheitseinrichtung ausgefallen".equals(sig2)) {
                                buf.append("    <isSignatureValid>false</isSignatureValid>");
                            }
                            String sigBase64 = Base64.getEncoder().encodeToString(sig);
                            String mac = new String(java.util.Base64.getDecoder().decode(as[1]), "UTF-8");
                            message = mac + "_" + sigBase64;
                        }
                        catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    // E.g. a signature with two parts gives "Dekodierfehler (2)".
                    message += " (" + (as.length) + ")";
                }
            }
            try {
                // The message is URL-encoded for the query string and then XML-escaped for the
                // element; qrUrl itself is inserted as stored.
                buf.append("    <qrUrl>" + qrUrl + "?message=" + quoteXML(URLEncoder.encode(message, "UTF-8")) + "</qrUrl>");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        dumpFields(buf, salesInv);

        // TseData is always written, empty when no transaction is set; after the transaction's own
        // fields, its start, stop and first-order times are repeated in the UTC format of sdfTse.
        buf.append("<TseData>");
        if (lastSalesInvTransaction != null) {
            dumpFields(buf, lastSalesInvTransaction);
            if (lastSalesInvTransaction.getTseStart() != null) {
                buf.append("<TseStartTs>");
                buf.append(sdfTse.format(lastSalesInvTransaction.getTseStart()));
                buf.append("</TseStartTs>");
            }
            if (lastSalesInvTransaction.getTseStop() != null) {
                buf.append("<TseStopTs>");
                buf.append(sdfTse.format(lastSalesInvTransaction.getTseStop()));
                buf.append("</TseStopTs>");
            }
            if (lastSalesInvTransaction.getTseFirstOrder() != null) {
                buf.append("<TseFirstOrderTs>");
                buf.append(sdfTse.format(lastSalesInvTransaction.getTseFirstOrder()));
                buf.append("</TseFirstOrderTs>");
            }
        }
        buf.append("</TseData>");

        // SalesInvTotalPrice is the total with all voucher types out, SalesInvTotalPriceToPay
        // subtracts the applied rebates from it via DoubleUtils with factor 100L, and
        // SalesInvChange is the change the calculation reports. These Doubles are appended with
        // Java's default text, so 12.5 appears as "12.5", not "12.50".
        Double totalToPayWithVoucher = spc.totalToPayWithAllVoucherTypesOut(this);
        
        buf.append("<SalesInvAdditionalTotals>");
        buf.append("<SalesInvTotalPrice>");
        buf.append(totalToPayWithVoucher);
        buf.append("</SalesInvTotalPrice>\r\n");
        buf.append("<SalesInvTotalPriceToPay>");
        buf.append(DoubleUtils.substract(totalToPayWithVoucher, spc.getAppliedRebates(this), 100L));
        buf.append("</SalesInvTotalPriceToPay>\r\n");
        buf.append("<SalesInvChange>");
        
        buf.append(spc.getPaymentChange(this, true));
        buf.append("</SalesInvChange>\r\n");
        buf.append("</SalesInvAdditionalTotals>\r\n");

        // Positions are visited in insertion order. A position with a package item code stands for
        // its whole package: the first member seen prints one summed package line, keyed by
        // package item code and package code, and later members of that package are skipped.
        for (Integer ip : xSalesInvPositions.keySet()) {
            XSalesInvPosition xip = xSalesInvPositions.get(ip);
            if (xip.salesInvPosition.getPackageItemCd() != null) {
                String packageIdentifier = xip.salesInvPosition.getPackageItemCd() + ";" + xip.salesInvPosition.getPackageCd();
                if (printedPackages.get(packageIdentifier) == null) {
                    printPackage(buf, xip.salesInvPosition.getPackageItemCd(), xip.salesInvPosition.getPackageItemNm(), xip.salesInvPosition.getPackageCd());
                    printedPackages.put(packageIdentifier, packageIdentifier);
                }
            }
            else {
                // emplNms starts empty, so it ends as the position's operating employee names, or
                // an empty string when the superclass has none for it.
                String emplNms = "";
                String operatingEmployeeNms = this.getOperatingEmployeeNms(ip);
                if (operatingEmployeeNms != null) {
                    if (emplNms.isEmpty()) {
                        emplNms = operatingEmployeeNms;
                    }
                    else {
                        emplNms += " / " + operatingEmployeeNms;
                    }
                }
                printSalesInvPosition(buf, xip.salesInvPosition, emplNms);
            }
        }
        // One SalesInvTaxTotal element per tax code, in insertion order.
        for (String key : salesInvTaxTotals.keySet()) {
            SalesInvTaxTotal sitt = salesInvTaxTotals.get(key);
            buf.append("<SalesInvTaxTotal>");
            dumpFields(buf, sitt);
            buf.append("</SalesInvTaxTotal>\r\n");
        }
        
        for (Integer key : salesInvPayments.keySet()) {
            SalesInvPayment sip = salesInvPayments.get(key);
            buf.append("<SalesInvPayment>");
            dumpFields(buf, sip);
            buf.append("</SalesInvPayment>\r\n");
        }

        // Credit points from SALESCREDITPOINTS or SALESCREDITVOUCHER payments count up for
        // direction OUT and down for IN, while tips count down for OUT and up for IN. Only an OUT
        // credit payment sets foundSalesCredit.
        int sumSalesCreditPoints = 0;
        Double tipValues = 0.0d;
        boolean foundSalesCredit = false;
        for (String key : posPayments.keySet()) {
            PosPayment pp = posPayments.get(key);
            buf.append("<PosPayment>");
            dumpFields(buf, pp);
            buf.append("</PosPayment>\r\n");
            if ((pp.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS || pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) && pp.getPaymentDirection().intValue() == PosPayment.OUT) {
                sumSalesCreditPoints += Utils.coalesce(pp.getSalesCreditPoints(), new Integer(0)).intValue();
                foundSalesCredit = true;
            }
            else if ((pp.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS || pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) && pp.getPaymentDirection().intValue() == PosPayment.IN) {
                sumSalesCreditPoints -= Utils.coalesce(pp.getSalesCreditPoints(), new Integer(0)).intValue();
            }
            
            if (pp.getPaymentTip() != null) {
                if (pp.getPaymentDirection().intValue() == PosPayment.OUT) {
                    tipValues = DoubleUtils.substract(tipValues, pp.getPaymentTip(), 100L);
                }
                else {
                    tipValues = DoubleUtils.add(tipValues, pp.getPaymentTip(), 100L);
                }
            }
        }
        // The tip total is written only when its net sum is positive.
        if (tipValues > 0) {
            buf.append("<totalTipValue>");
            buf.append(tipValues.doubleValue());
            buf.append("</totalTipValue>\r\n");
        }
        if (foundSalesCredit) {
            buf.append("<usedSalesCreditPoints>");
            buf.append(sumSalesCreditPoints);
            buf.append("</usedSalesCreditPoints>\r\n");
        }
        // Remaining points are the invoice's points minus the net used: 100 on the invoice, OUT 30
        // and IN 10 give usedSalesCreditPoints 20 and currentSalesCreditPoints 80. With no invoice
        // points the element appears only when the net is nonzero, as its negation.
        Integer currentSalesCreditPoints = null;
        if (salesInv.getSalesCreditPoints() != null) {
            currentSalesCreditPoints = new Integer(salesInv.getSalesCreditPoints().intValue() - sumSalesCreditPoints);
        }
        else if (sumSalesCreditPoints != 0) {
            currentSalesCreditPoints = new Integer(0 - sumSalesCreditPoints);
        }
        if (currentSalesCreditPoints != null) {
            buf.append("<currentSalesCreditPoints>");
            buf.append(currentSalesCreditPoints.intValue());
            buf.append("</currentSalesCreditPoints>\r\n");
        }

       
        // SalesVouchers is always written, empty when no voucher was added.
        buf.append("<SalesVouchers>\r\n");
        for (Integer key : vouchersToPrintOnBon.keySet()) {
            buf.append("<SalesVoucher>");
            dumpFields(buf, vouchersToPrintOnBon.get(key));
            buf.append("</SalesVoucher>");
        }
        buf.append("</SalesVouchers>\r\n");
        
        // toXMLElement returns the buffer that the rest of this method keeps appending to.
        if (this.eCashTransactionNote != null) {
            buf = this.eCashTransactionNote.toXMLElement(buf);
        }
        
        buf.append("</SalesInv>\r\n");
        if (logging) {
            System.err.println(buf.toString());
        }
        return buf;
    }
    
    /**
     * Prints one position for a package: amount 1, the package item code and name, and each price
     * field summed via DoubleUtils with factor 100L over all positions with this package item code
     * and package code. The invoice rebate rate is copied from the last member, not summed,
     * whereas the item rebate rate is summed. Distinct consultant names, comma-joined, become the
     * employee name; distinct operating employee names go comma-joined to printSalesInvPosition.
     */
    private void printPackage(StringBuffer buf, String packageItemCd, String packageItemNm, String packageCd) {
        SalesInvPosition sip = new SalesInvPosition();
        sip.setItemCd(packageItemCd);
        sip.setItemNm(packageItemNm);
        sip.setAmount(new Double(1));
        Vector<SalesInvPosition> positions = getPackagePositions(packageItemCd, packageCd);
        String empl = "";
        String oempl = "";
        Vector<String> employeeNms = new Vector<String>();
        Vector<String> opEmployeeNms = new Vector<String>();
        String sep = "";
        for (SalesInvPosition pos : positions) {
            sip.setPositionGrossPrice(DoubleUtils.add(sip.getPositionGrossPrice(), pos.getPositionGrossPrice(), 100L));
            sip.setListPrice(DoubleUtils.add(sip.getListPrice(), pos.getListPrice(), 100L));
            sip.setAppliedInvRebatePrice(DoubleUtils.add(sip.getAppliedInvRebatePrice(), pos.getAppliedInvRebatePrice(), 100L));
            sip.setAppliedItemRebatePrice(DoubleUtils.add(sip.getAppliedItemRebatePrice(), pos.getAppliedItemRebatePrice(), 100L));
            sip.setAppliedPosRebatePrice(DoubleUtils.add(sip.getAppliedPosRebatePrice(), pos.getAppliedPosRebatePrice(), 100L));
            sip.setInvRebateBasePrice(DoubleUtils.add(sip.getInvRebateBasePrice(), pos.getInvRebateBasePrice(), 100L));
            sip.setInvRebateRatePercent(pos.getInvRebateRatePercent());
            sip.setItemPrice(DoubleUtils.add(sip.getItemPrice(), pos.getItemPrice(), 100L));
            sip.setItemRebateRatePercent(DoubleUtils.add(sip.getItemRebateRatePercent(), pos.getItemRebateRatePercent(), 100L));
            sip.setPosRebateBasePrice(DoubleUtils.add(sip.getPosRebateBasePrice(), pos.getPosRebateBasePrice(), 100L));
            sip.setPosRebatePrice(DoubleUtils.add(sip.getPosRebatePrice(), pos.getPosRebatePrice(), 100L));
            if (pos.getEmployeeNm() != null && !employeeNms.contains(pos.getEmployeeNm())) {
                employeeNms.add(pos.getEmployeeNm());
            }
            opEmployeeNms = this.getOperatingEmployeeNms(opEmployeeNms, pos.getSalesInvPositionId());
        }
        for (String employeeNm : employeeNms) {
            empl += sep + employeeNm;
            sep = ",";
        }
        sip.setEmployeeNm(empl);
        sep = "";
        for (String employeeNm : opEmployeeNms) {
            oempl += sep + employeeNm;
            sep = ",";
        }
        printSalesInvPosition(buf, sip, oempl);
    }

    /**
     * Returns the first invoice payment in insertion order with a tip above zero, converted to a
     * JSNotePayment, or null when none has one.
     */
    public JSNotePayment getNextTipPaymentToBeProcessed() {
        Iterator<Integer> iterator = salesInvPayments.keySet().iterator();
        while (iterator.hasNext()) {
            Integer ip = iterator.next();
            SalesInvPayment dsip = salesInvPayments.get(ip);
            if (dsip.getPaymentTip() != null && dsip.getPaymentTip() > 0) {
                return JSNotePayment.salesInvPaymentToJSNotePayment(dsip);
            }
        }
        return null;
    }
    
    /**
     * Linear scan comparing the int values of the ids; a null id gives null without scanning.
     */
    public SalesInvPayment getSalesInvPayment(Integer paymentId) {
        if (paymentId != null) {
            Iterator<Integer> iterator = salesInvPayments.keySet().iterator();
            while (iterator.hasNext()) {
                Integer ip = iterator.next();
                SalesInvPayment dsip = salesInvPayments.get(ip);
                if (dsip.getSalesInvPaymentId().intValue() == paymentId.intValue()) return dsip;
            }
        }
        return null;
    }
    
    
    /**
     * Collects the operating employee numbers from the superclass work records of each invoice
     * position, looked up under the same position id in the delivery-note position map, plus each
     * position's own employee number when set. Without a delivery note the set is empty.
     */
    public HashSet<Integer> getAllEmployeeNos() {
        HashSet<Integer> v = new HashSet<Integer>();
        if (salesDln != null) {
            for (Integer salesInvPositionId : xSalesInvPositions.keySet()) {
                XSalesDlnPosition xdsdp = xSalesDlnPositions.get(salesInvPositionId);
                for (Integer r : xdsdp.salesDlnPosWorkRecords.keySet()) {
                    SalesDlnPosWorkRecord salesDlnPosWorkRecord = xdsdp.salesDlnPosWorkRecords.get(r);
                    v.add(salesDlnPosWorkRecord.getOperatingEmployeeNo());
                }
                if (xSalesInvPositions.get(salesInvPositionId).salesInvPosition.getEmployeeNo() != null) {
                    v.add(xSalesInvPositions.get(salesInvPositionId).salesInvPosition.getEmployeeNo());
                }
            }
            return v;
        }
        else {
            return v;
        }
    }

    /**
     * Returns the positions whose package item code and package code both match; if either
     * argument is null or empty per Utils.isEmptyOrNull, the result is empty.
     */
    private Vector<SalesInvPosition> getPackagePositions(String packageItemCd, String packageCd) {
        Vector<SalesInvPosition> positions = new Vector<SalesInvPosition>();
        if (Utils.isEmptyOrNull(packageItemCd) || Utils.isEmptyOrNull(packageCd)) return positions;
        for (Integer ip : xSalesInvPositions.keySet()) {
            XSalesInvPosition xip = xSalesInvPositions.get(ip);
            if (packageItemCd.equals(xip.salesInvPosition.getPackageItemCd()) && packageCd.equals(xip.salesInvPosition.getPackageCd())) {
                positions.add(xip.salesInvPosition);
            }
        }
        return positions;
    }

    /**
     * Writes the position's fields, then up to three employee elements: Consultant, prefixed
     * "Ber.: ", for the position's employee name; OperatingEmployees, prefixed "Ausf.: ", for
     * emplNms; and Employees joining both with ", ". E.g. consultant "Anna" and operating "Ben,
     * Cleo" give Employees "Anna, Ben, Cleo".
     */
    private void printSalesInvPosition(StringBuffer buf, SalesInvPosition salesInvPosition, String emplNms) {
        buf.append("<SalesInvPosition>");
        dumpFields(buf, salesInvPosition);
        String esep = "";
        String emp = "";
        if (salesInvPosition.getEmployeeNm() != null) {
            buf.append("<Consultant>");
            buf.append("Ber.: " + quoteXML(salesInvPosition.getEmployeeNm()));
            emp += salesInvPosition.getEmployeeNm();
            esep = ", ";
            buf.append("</Consultant>");
        }
        if (emplNms != null && !emplNms.isEmpty()) {
            buf.append("<OperatingEmployees>");
            buf.append("Ausf.: " + quoteXML(emplNms));
            buf.append("</OperatingEmployees>");
            emp += esep + emplNms;
        }
        if (!emp.isEmpty()) {
            buf.append("<Employees>");
            buf.append(quoteXML(emp));
            buf.append("</Employees>");
        }

        // An empty SalesDln element inside SalesDlnPosition is written for every position.
        buf.append("<SalesDlnPosition>");
        buf.append("<SalesDln>");
        buf.append("</SalesDln>\r\n");
        buf.append("</SalesDlnPosition>\r\n");
        buf.append("</SalesInvPosition>\r\n");
    }


    
    /**
     * True when any payment shows that points were generated: a SALESCREDITVOUCHER payment with
     * credit points present per Utils.isEmptyOrNull, or a SALESCREDITPOINTS payment whose hint is
     * "generated" or "point_gene", ignoring case.
     */
    public boolean hasGeneratedPointEvent() {
        Iterator<SalesInvPayment> iterator = this.getSalesInvPayments().values().iterator();
        while (iterator.hasNext()) {
            SalesInvPayment sipay = iterator.next();
            if (sipay.getPaymentType().intValue() == SalesInvPayment.SALESCREDITVOUCHER) {
                if (!Utils.isEmptyOrNull(sipay.getSalesCreditPoints())) return true;
            }
            else if (sipay.getPaymentType().intValue() == SalesInvPayment.SALESCREDITPOINTS) {
                if ("generated".equalsIgnoreCase(sipay.getPaymentHint()) || "point_gene".equalsIgnoreCase(sipay.getPaymentHint())) return true;
            }
            
            
        }
        return false;
    }
    
    /**
     * Turns underscore-separated names into camel case by dropping each underscore and
     * upper-casing the next character: "sales_inv_id" gives "salesInvId". A run of underscores
     * acts as one, and a trailing underscore simply disappears.
     */
    public static String replaceUS(String n) {
        boolean next = false;
        StringBuffer b = new StringBuffer();
        for (int i=0; i<n.length(); i++) {
            char c = n.charAt(i);
            if (c == '_') {
                next = true;
            }
            else if (next) {
                b.append(Character.toUpperCase(c));
                next = false;
            }
            else {
                b.append(c);
            }
        }
        return b.toString();
    }
    
    
    /**
     * Returns a new map on each call, so adding to or removing from it leaves the stored positions
     * unchanged, though the position objects themselves are shared.
     */
    public LinkedHashMap<Integer,SalesInvPosition> getSalesInvPositions() {
        LinkedHashMap<Integer,SalesInvPosition> positions = new LinkedHashMap<Integer,SalesInvPosition>();
        for (Integer ip : xSalesInvPositions.keySet()) {
            XSalesInvPosition xip = xSalesInvPositions.get(ip);
            positions.put(ip, xip.salesInvPosition);
        }
        return positions;
    }
    
    public LinkedHashMap<Integer,SalesInvPayment> getSalesInvPayments() {
        return salesInvPayments;
    }
    
    /**
     * A payment with the same session, drawer and payment id replaces the earlier one.
     */
    public void addPosPayment(PosPayment posPayment) {
        posPayments.put(posPayment.getPosSessionId() + "." + posPayment.getDrawerNo() + "." + posPayment.getPosPaymentId(), posPayment);
    }
    
    public LinkedHashMap<String,PosPayment> getPosPayments() {
        return posPayments;
    }
    
    /**
     * Builds a JSNote from the invoice header, tax totals, positions with packages grouped,
     * invoice payments, and till payments with cancellations and tips marked, and finally fills
     * the paid, voucher, open and change values from a fresh SalesPaymentCalculation.
     */
    public JSNote getJSNote() {
        JSNote jsNote = JSNote.salesInvToJSNote(this.getSalesInv());
        jsNote.setCustomerContactNmDesc(VRSalesInv.getCustomerNm(salesInv));
        
        LinkedHashMap<Integer,SalesInvPosition> positions = this.getSalesInvPositions();
        for (String ip : salesInvTaxTotals.keySet()) {
            SalesInvTaxTotal dtt = salesInvTaxTotals.get(ip);
            JSNoteTaxTotal jsNotePosition = JSNoteTaxTotal.salesInvTaxTotalToJsNoteTaxTotal(dtt);
            jsNote.addJsNoteTaxTotal(jsNotePosition);
        }
        
        // Unlike toXML, packages here are grouped by package code alone; a package entry is added
        // to the note when its first member appears, so it takes that member's place in the order,
        // and each further member adds its gross price and joins packagePositions.
        Hashtable<String,JSNotePosition> packages = new Hashtable<String,JSNotePosition>();
        for (Integer ip : positions.keySet()) {
            JSNotePosition jsNotePos = new JSNotePosition();
            SalesInvPosition sip = positions.get(ip);
            jsNotePos = JSNotePosition.salesInvPositionToJSNotePosition(sip);
            
            // The position's own employee text, trimmed, is followed by " / " and the operating
            // names: "Anna" and "Ben, Cleo" give "Anna / Ben, Cleo".
            String emplNms = jsNotePos.getItemEmployeeDesc();
            if (emplNms == null) {
                emplNms = "";
            }
            else {
                emplNms = emplNms.trim();
            }
            String operatingEmployeeNms = this.getOperatingEmployeeNms(ip);
            if (operatingEmployeeNms != null) {
                if (emplNms.isEmpty()) {
                    emplNms = operatingEmployeeNms;
                }
                else {
                    emplNms += " / " + operatingEmployeeNms;
                }
            }
            jsNotePos.setItemEmployeeDesc(emplNms);
         
            if (jsNotePos.getPackageItemCd() != null && jsNotePos.getPackageCd() != null) {
                JSNotePosition packagePosition = packages.get(jsNotePos.getPackageCd());
                if (packagePosition == null) {
                    packagePosition = new JSNotePosition();
                    packagePosition.setAmount(new Double(1));
                    packagePosition.setPackageCd(jsNotePos.getPackageCd());
                    packagePosition.setItemCd(jsNotePos.getPackageItemCd());
                    packagePosition.setItemNm(jsNotePos.getPackageItemNm());
                    packagePosition.setPackagePositions(new Vector<JSNotePosition>());
                    packagePosition.setIsPackage(new Boolean(true));
                    jsNote.addPositions(packagePosition);
                    packages.put(jsNotePos.getPackageCd(), packagePosition);
                }
                packagePosition.setPositionGrossPrice(DoubleUtils.add(packagePosition.getPositionGrossPrice(), jsNotePos.getPositionGrossPrice(), 100L));
                packagePosition.getPackagePositions().add(jsNotePos);
                jsNotePos.doubleValuesToString();
                packagePosition.doubleValuesToString();
            }
            else {
                jsNote.addPositions(jsNotePos);
            }
        }
        for (SalesInvPayment sipay :  this.getSalesInvPayments().values()) {
            JSNotePayment jsNotePay = JSNotePayment.salesInvPaymentToJSNotePayment(sipay);
            jsNote.addJsNotePayment(jsNotePay);
        }
        // A first pass gathers the session, drawer and payment id of every payment that another
        // payment cancels; the second pass marks each payment whose own triple is among them as
        // canceled. This ';' key format is separate from the dot-joined map keys.
        HashSet<String> canceledPp = new HashSet<String>();
        for (PosPayment sipay :  this.getPosPayments().values()) {
            if (sipay.getCancelForPosPaymentId() != null) {
                String cancelKey = sipay.getCancelForPosSessionId() + ";" + sipay.getCancelForDrawerNo() + ";" + sipay.getCancelForPosPaymentId();
                canceledPp.add(cancelKey);
            }
        }
        for (PosPayment sipay : this.getPosPayments().values()) {
            JSNotePayment jsNotePay = JSNotePayment.posPaymentToJSNotePayment(sipay);
            String cancelKey = sipay.getPosSessionId() + ";" + sipay.getDrawerNo() + ";" + sipay.getPosPaymentId();
            if (canceledPp.contains(cancelKey)) {
                jsNotePay.setIsCanceled(true);
            }
            jsNote.addJsNotePayment(jsNotePay);
            // The payment's tip is looked up in salesTips by its sales tip id; a missing tip is
            // reported on standard error and the payment is kept without it.
            if (jsNotePay.getSalesTipId() != null) {
                VRSalesTip vrSalesTip = this.salesTips.get(jsNotePay.getSalesTipId());
                if (vrSalesTip != null) {
                    jsNotePay.setJsSalesTip(SalesTipMapper.mapVrSalesTip(vrSalesTip));
                    jsNotePay.getJsSalesTip().doubleValuesToString();
                }
                else {
                    System.err.println("Missing SalesTip : " +   jsNotePay.getSalesTipId());
                }
            }
        }

        // A second calculation instance runs here; its result supplies the already paid, voucher,
        // vouchers sold, open and change values.
        SalesPaymentCalculation spc = new SalesPaymentCalculation();
        SalesPaymentCalculationResult spcResult = spc.calculateSalesInvPayments(this);
        jsNote.setAlreadyPaidValue(spcResult.getAlreadyPaidValue());
        jsNote.setVouchersValue(spcResult.getVouchersValue());
        jsNote.setVouchersSoldValue(spcResult.getVouchersSoldValue());
        jsNote.setTotalNoteValueWithVoucherOut(spc.totalSalesInvValueToPay(this));
        jsNote.setOpen(spcResult.getOpenValue());
        jsNote.setChange(spcResult.getChangeValue());
        return jsNote;
    }
    
    /**
     * Joins the operating employee names of the position's work records with ", ", e.g. "Ben,
     * Cleo". Returns null when there is no delivery note or the position has no work records.
     */
    public String getOperatingEmployeeNms(Integer salesInvPositionId) {
        String nm = null;
        Vector<Integer> v = new Vector<Integer>();
        if (salesDln != null) {
            XSalesDlnPosition xdsdp = xSalesDlnPositions.get(salesInvPositionId);
            int cnt = 0;
            for (Integer r : xdsdp.salesDlnPosWorkRecords.keySet()) {
                SalesDlnPosWorkRecord salesDlnPosWorkRecord = xdsdp.salesDlnPosWorkRecords.get(r);
                v.add(salesDlnPosWorkRecord.getOperatingEmployeeNo());
                if (cnt == 0) { nm = ""; } else { nm += ", "; }
                nm += salesDlnPosWorkRecord.getOperatingEmployeeNm();
                cnt++;
            }
            return nm;
        }
        else {
            return nm;
        }
    }
    
    /**
     * Adds each operating employee name not yet in employeeNms to that same vector and returns it,
     * so repeated calls across package members build one distinct list.
     */
    public Vector<String> getOperatingEmployeeNms(Vector<String> employeeNms, Integer salesInvPositionId) {
        if (salesDln != null) {
            XSalesDlnPosition xdsdp = xSalesDlnPositions.get(salesInvPositionId);
            for (Integer r : xdsdp.salesDlnPosWorkRecords.keySet()) {
                SalesDlnPosWorkRecord salesDlnPosWorkRecord = xdsdp.salesDlnPosWorkRecords.get(r);
                if (!employeeNms.contains(salesDlnPosWorkRecord.getOperatingEmployeeNm())) {
                    employeeNms.add(salesDlnPosWorkRecord.getOperatingEmployeeNm());
                }
            }
            return employeeNms;
        }
        else {
            return employeeNms;
        }
        
    }
    
    public void setAtBmfRules(int atBmfRules) {
        this.atBmfRules = atBmfRules;
    }
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }
    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public String getDepartmentCurrencySymbol() {
        return departmentCurrencySymbol;
    }

    public void setDepartmentCurrencySymbol(String departmentCurrencySymbol) {
        this.departmentCurrencySymbol = departmentCurrencySymbol;
    }

    public LinkedHashMap<String,VREcashTransaction> getVrEcashTransactions() {
        return vrEcashTransactions;
    }

    /**
     * Replaces the whole map; addEcashTransaction then writes into the given map.
     */
    public void setVrEcashTransactions(LinkedHashMap<String,VREcashTransaction> vrEcashTransactions) {
        this.vrEcashTransactions = vrEcashTransactions;
    }

    public VREcashTransactionNote getECashTransactionNote() {
        return eCashTransactionNote;
    }

    public void setECashTransactionNote(VREcashTransactionNote eCashTransactionNote) {
        this.eCashTransactionNote = eCashTransactionNote;
    }

    public LinkedHashMap<Integer,VRSalesTip> getSalesTips() {
        return salesTips;
    }

    /**
     * May be set to null; the add methods below create a fresh map in that case.
     */
    public void setSalesTips(LinkedHashMap<Integer,VRSalesTip> salesTips) {
        this.salesTips = salesTips;
    }
    /**
     * Keyed by the tip's posSalesTipId; a tip with the same id replaces the earlier one.
     */
    public void addSalesTip(VRSalesTip v) {
        if (salesTips == null) salesTips = new LinkedHashMap<Integer,VRSalesTip>();
        salesTips.put(v.getSalesTip().getPosSalesTipId(), v);
    }
    /**
     * Stores the tip exactly as addSalesTip does.
     */
    public void addSalesTipPosition(VRSalesTip v) {
        if (salesTips == null) salesTips = new LinkedHashMap<Integer,VRSalesTip>();
        salesTips.put(v.getSalesTip().getPosSalesTipId(), v);
    }

    public SalesInvTransaction getLastSalesInvTransaction() {
        return lastSalesInvTransaction;
    }

    public void setLastSalesInvTransaction(SalesInvTransaction lastSalesInvTransaction) {
        this.lastSalesInvTransaction = lastSalesInvTransaction;
    }
    
}
