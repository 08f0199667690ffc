/*
 * Extends the delivery holder with a purchase invoice, its positions and its POS payments, and
 * turns them into output. toXML and toReportXML write the invoice header, three supplier address
 * lines, every invoice position and every payment as XML text, using dumpFields to emit each bean
 * property that has a public getter. toReportXML also adds an account name and remark per position
 * and omits the XML declaration. getJSPurchaseNote converts the same data into a JSPurchaseNote
 * instead. setPurchaseInv must be called before toXML or toReportXML, since both dereference
 * purchaseInv directly.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.beans.PurchaseInvPosition;
import de.mibetix.pos.beans.Tax;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.util.Utils;

public class VRPurchaseInv extends VRPurchaseDln {

    private static final long serialVersionUID = 1L;

    /**
     * Formats only the date part as day.month.year; dumpFields pairs it with sdfT to split one
     * Date into two tags.
     */
    private SimpleDateFormat  sdfD             = new SimpleDateFormat("dd.MM.yyyy");

    private SimpleDateFormat  sdfT             = new SimpleDateFormat("HH:mm:ss");

    /**
     * Always two decimals, e.g. 3.5 becomes "3.50".
     */
    private DecimalFormat     df               = new DecimalFormat("0.00");

    private PurchaseInv       purchaseInv;

    private LinkedHashMap<String, TreeMap<Date, Tax>> taxes = new LinkedHashMap<String, TreeMap<Date, Tax>>();

    /**
     * Keyed by getPurchaseInvPositionId; toXML, toReportXML and getPurchaseInvPositions all walk
     * it in insertion order.
     */
    private LinkedHashMap<Integer, XPurchaseInvPosition> xPurchaseInvPositions;

    /**
     * Keys are built in addPosPayment from session, drawer and payment id.
     */
    private LinkedHashMap<String, PosPayment> posPayments;

    /**
     * Maps an account code to its display name for toReportXML; it may stay null, which that
     * method handles by falling back to the code.
     */
    private HashMap<String, String> simpleAccounts;
    
    /**
     * Only copied into the JS note when it is non-null.
     */
    private Integer canceledByPurchaseInvId;

    /**
     * instance zum speichern der PurchaseInvPosition
     */
    private class XPurchaseInvPosition implements Serializable {

        private static final long serialVersionUID = 1L;

        private PurchaseInvPosition purchaseInvPosition;

    }

    public VRPurchaseInv() {
        super();
        this.xPurchaseInvPositions = new LinkedHashMap<Integer, XPurchaseInvPosition>();
        this.posPayments = new LinkedHashMap<String, PosPayment>();
    }

    public void setPurchaseInv(PurchaseInv purchaseInv) {
        this.purchaseInv = purchaseInv;
    }

    public PurchaseInv getPurchaseInv() {
        return this.purchaseInv;
    }

    public void addPurchaseInvPosition(PurchaseInvPosition purchaseInvPosition) {
        XPurchaseInvPosition xPurchaseInvPosition = new XPurchaseInvPosition();
        xPurchaseInvPosition.purchaseInvPosition = purchaseInvPosition;
        // A position with an id already present replaces the earlier one and keeps its place in
        // the order.
        this.xPurchaseInvPositions.put(purchaseInvPosition.getPurchaseInvPositionId(), xPurchaseInvPosition);
    }

    public PurchaseInvPosition getPurchaseInvPosition(Integer purchaseInvPositionId) {
        // Returns null when no position with that id was added.
        XPurchaseInvPosition xPurchaseInvPosition = xPurchaseInvPositions.get(purchaseInvPositionId);
        if (xPurchaseInvPosition != null) {
            return xPurchaseInvPosition.purchaseInvPosition;
        } else {
            return null;
        }

    }

    /**
     * Every addTag overload writes nothing at all for a null value; callers that need a
     * placeholder write the empty element themselves, as dumpFields does.
     */
    private void addTag(final StringBuffer buf, final String tagName, final Date value, SimpleDateFormat sdf) {
        if (value != null) {
            buf.append("<" + tagName + ">" + sdf.format(value) + "</" + tagName + ">" + "\r\n");
        }
    }

    private void addTag(final StringBuffer buf, final String tagName, final Double value, DecimalFormat df) {
        if (value != null) {
            // DecimalFormat uses the default locale's decimal separator, so under a German locale
            // 3.5 formats as "3,50"; the replace turns that into "3.50".
            buf.append("<" + tagName + ">" + df.format(value).replace(',', '.') + "</" + tagName + ">" + "\r\n");
        }
    }

    private void addTag(final StringBuffer buf, final String tagName, final Integer value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">" + "\r\n");
        }
    }

    private void addTag(final StringBuffer buf, final String tagName, final Long value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">" + "\r\n");
        }
    }

    private void addTag(final StringBuffer buf, final String tagName, final String value) {
        if (value != null) {
            // Only this overload escapes its value; the other overloads write formatted numbers,
            // dates or 1/0 unescaped.
            buf.append("<" + tagName + ">" + quoteXML(value) + "</" + tagName + ">" + "\r\n");
        }
    }

    private void addTag(final StringBuffer buf, final String tagName, final Boolean value) {
        if (value != null) {
            // Booleans are written as 1 for true and 0 for false.
            buf.append("<" + tagName + ">" + (value.booleanValue() ? 1 : 0) + "</" + tagName + ">" + "\r\n");
        }
    }

    /**
     * Escapes &, <, >, both quote characters, CR and LF as XML entities. When nothing needs
     * escaping, it returns s itself without building a buffer.
     */
    private String quoteXML(String s) {
        if (s == null)
            return null;
        StringBuffer result = null;
        int max = s.length();
        // Every replacement lengthens the buffer, so later original indexes are shifted by delta.
        // For "a&b", '&' becomes "&amp;" and delta becomes 4, so 'b' at index 2 is found at index
        // 6.
        int delta = 0; // the difference between the length of the resulting
        // StringBuffer and the length of the original s.
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            String replacement = null;
            if (c == '&') {
                replacement = "&amp;";
            } else if (c == '<') {
                replacement = "&lt;";
            } else if (c == '\r') {
                replacement = "&#13;";
            } else if (c == '\n') {
                replacement = "&#10;";
            } else if (c == '>') {
                replacement = "&gt;";
            } else if (c == '"') {
                replacement = "&quot;";
            } else if (c == '\'') {
                replacement = "&apos;";
            }
            if (replacement != null) {
                // The copy is made only on the first character that needs replacing.
                if (result == null) {
                    result = new StringBuffer(s);
                }
                result.replace(i + delta, i + delta + 1, replacement);
                delta += (replacement.length() - 1);
            }
        }
        if (result == null) {
            return s;
        }
        return result.toString();
    }

    /**
     * For each field declared directly on the bean's class, inherited fields not included, looks
     * up a public no-argument getter named "get" plus the field name with its first letter
     * upper-cased, e.g. supplierCity gives getSupplierCity. Only String, Double, Boolean, Integer,
     * Long and Date return types produce output; primitive and other types are skipped silently. A
     * null value gives an empty element such as <supplierCity/>. Fields come out in the order
     * reflection returns them, and bean must not be null.
     */
    public void dumpFields(StringBuffer buf, Object bean) {
        Class<?> beanClass = bean.getClass();
        Field fields[] = beanClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();
            String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            try {
                // getMethod also finds public getters inherited from superclasses, as long as the
                // field itself is declared on this class.
                Method getterMethod = beanClass.getMethod(getter);
                Class<?> returnType = getterMethod.getReturnType();
                if (returnType.getName().equals("java.lang.String")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        this.addTag(buf, fieldName, (String) value);
                    } else {
                        buf.append("<" + fieldName + "/>");
                    }
                } else if (returnType.getName().equals("java.lang.Double")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        Double doubleValue = (Double) value;
                        this.addTag(buf, fieldName, doubleValue, df);
                    } else {
                        buf.append("<" + fieldName + "/>");
                    }
                } else if (returnType.getName().equals("java.lang.Boolean")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        this.addTag(buf, fieldName, (Boolean) value);
                    } else {
                        buf.append("<" + fieldName + "/>");
                    }
                } else if (returnType.getName().equals("java.lang.Integer")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        this.addTag(buf, fieldName, (Integer) value);
                    } else {
                        buf.append("<" + fieldName + "/>");
                    }
                } else if (returnType.getName().equals("java.lang.Long")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        this.addTag(buf, fieldName, (Long) value);
                    } else {
                        buf.append("<" + fieldName + "/>");
                    }
                } else if (returnType.getName().equals("java.util.Date")) {
                    Object value = getterMethod.invoke(bean);
                    if (value != null) {
                        // One Date becomes two tags with the suffixes D and T, e.g. a field
                        // createdAt gives createdAtD holding the date and createdAtT holding the
                        // time of day.
                        this.addTag(buf, fieldName + "D", (Date) value, sdfD);
                        this.addTag(buf, fieldName + "T", (Date) value, sdfT);
                    } else {
                        buf.append("<" + fieldName + "D/>");
                        buf.append("<" + fieldName + "T/>");
                    }
                }
            } catch (NoSuchMethodException err) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public String getInvoiceCd() {
        // Returns "" for a null code; purchaseInv must be set.
        return purchaseInv.getPurchaseInvCd() == null ? "" : purchaseInv.getPurchaseInvCd();
    }

    private String coalesce(String value, String defaultValue) {
        return (value == null ? defaultValue : value);
    }

    /**
     * Joins salutation, title, first name and contact name with single spaces, trimming after each
     * join so that null or empty parts leave no stray spaces. For example, salutation "A", empty
     * title and first name and contact "B" go "A" → "A " → "A" → "A " → "A" → "A B". The result is
     * already escaped.
     */
    private String getSupplierAdr1() {
        String s = "";
        String sep = "";
        s += this.coalesce(purchaseInv.getSupplierSalutation(), "");
        sep = " ";
        s += sep + this.coalesce(purchaseInv.getSupplierTitle(), "");
        s = s.trim();
        s += sep + this.coalesce(purchaseInv.getSupplierFirstNm(), "");
        s = s.trim();
        s += sep + this.coalesce(purchaseInv.getSupplierContactNm(), "");
        s = s.trim();
        return quoteXML(s);
    }

    private String getSupplierAdr2() {
        // Street only, trimmed and escaped; "" when it is null.
        return quoteXML(this.coalesce(purchaseInv.getSupplierStreet(), "").trim());
    }

    /**
     * Joins country code, postal code and city in the same way as getSupplierAdr1, e.g. "DE", null
     * and "X" give "DE X".
     */
    private String getSupplierAdr3() {
        String s = "";
        String sep = "";
        s += this.coalesce(purchaseInv.getSupplierCountryCd(), "");
        sep = " ";
        s += sep + this.coalesce(purchaseInv.getSupplierPostalCd(), "");
        s = s.trim();
        s += sep + this.coalesce(purchaseInv.getSupplierCity(), "");
        s = s.trim();
        return quoteXML(s);
    }

    /**
     * Writes the XML declaration and the header elements, then all invoice fields through
     * dumpFields, then one PurchaseInvPosition element per position and one PosPayment element per
     * payment, each in insertion order. The address getters already return escaped text, so they
     * are appended without another quoteXML call; escaping twice would turn &amp; into &amp;amp;.
     */
    public StringBuffer toXML() {
        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<PurchaseInv>" + "\r\n");
        buf.append("    <invoiceCd>" + quoteXML(this.getInvoiceCd()) + "</invoiceCd>" + "\r\n");
        buf.append("    <supplierAdr1>" + this.getSupplierAdr1() + "</supplierAdr1>");
        buf.append("    <supplierAdr2>" + this.getSupplierAdr2() + "</supplierAdr2>");
        buf.append("    <supplierAdr3>" + this.getSupplierAdr3() + "</supplierAdr3>");

        dumpFields(buf, this.purchaseInv);
        Iterator<Integer> i = xPurchaseInvPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            XPurchaseInvPosition xip = xPurchaseInvPositions.get(ip);
            buf.append("<PurchaseInvPosition>");
            dumpFields(buf, xip.purchaseInvPosition);
            // NOTES: leeres PurchaseDlnPosition/PurchaseDln Element
            buf.append("<PurchaseDlnPosition>");
            buf.append("<PurchaseDln>");
            buf.append("</PurchaseDln>" + "\r\n");
            buf.append("</PurchaseDlnPosition>" + "\r\n");
            // NOTES: END PurchaseDlnPosition
            buf.append("</PurchaseInvPosition>" + "\r\n");

        }
        // PosPayment
        Iterator<String> k = posPayments.keySet().iterator();
        while (k.hasNext()) {
            String key = k.next();
            PosPayment pp = posPayments.get(key);
            buf.append("<PosPayment>");
            dumpFields(buf, pp);
            buf.append("</PosPayment>" + "\r\n");
        }

        buf.append("</PurchaseInv>" + "\r\n");

        return (buf);
    }
    /**
     * Uses the same layout as toXML but has no XML declaration line and adds account name and
     * remark to positions that carry an account code.
     */
    public StringBuffer toReportXML() {
        StringBuffer buf = new StringBuffer();

        buf.append("<PurchaseInv>" + "\r\n");
        buf.append("    <invoiceCd>" + quoteXML(this.getInvoiceCd()) + "</invoiceCd>" + "\r\n");
        buf.append("    <supplierAdr1>" + this.getSupplierAdr1() + "</supplierAdr1>");
        buf.append("    <supplierAdr2>" + this.getSupplierAdr2() + "</supplierAdr2>");
        buf.append("    <supplierAdr3>" + this.getSupplierAdr3() + "</supplierAdr3>");

        dumpFields(buf, this.purchaseInv);
        Iterator<Integer> i = xPurchaseInvPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            XPurchaseInvPosition xip = xPurchaseInvPositions.get(ip);
            buf.append("<PurchaseInvPosition>");
            dumpFields(buf, xip.purchaseInvPosition);
            // Positions without an account code get neither a simpleAcctNm nor a remark element.
            if (xip.purchaseInvPosition.getSimpleAcctCd() != null) {
                String simpleAcctNm = xip.purchaseInvPosition.getSimpleAcctCd();
                // Falls back to the raw code when no map is set or the code has no entry. For
                // example, code "4400" with a map entry "4400"→"Goods" gives "Goods", and with no
                // map gives "4400".
                if (this.simpleAccounts != null && this.simpleAccounts.get(xip.purchaseInvPosition.getSimpleAcctCd()) != null) {
                    simpleAcctNm = this.simpleAccounts.get(xip.purchaseInvPosition.getSimpleAcctCd());
                }
                buf.append("    <simpleAcctNm>" + quoteXML(simpleAcctNm) + "</simpleAcctNm>" + "\r\n");
                // A null remark goes through Utils.coalesce with an empty default before escaping.
                buf.append("    <remark>" + quoteXML(Utils.coalesce(xip.purchaseInvPosition.getRemarks(), "")) + "</remark>" + "\r\n");
            }
            // NOTES: leeres PurchaseDlnPosition/PurchaseDln Element
            buf.append("<PurchaseDlnPosition>");
            buf.append("<PurchaseDln>");
            buf.append("</PurchaseDln>" + "\r\n");
            buf.append("</PurchaseDlnPosition>" + "\r\n");
            // NOTES: END PurchaseDlnPosition
            buf.append("</PurchaseInvPosition>" + "\r\n");

        }
        // PosPayment
        Iterator<String> k = posPayments.keySet().iterator();
        while (k.hasNext()) {
            String key = k.next();
            PosPayment pp = posPayments.get(key);
            buf.append("<PosPayment>");
            dumpFields(buf, pp);
            buf.append("</PosPayment>" + "\r\n");
        }

        buf.append("</PurchaseInv>" + "\r\n");

        return (buf);
    }
    
    /**
     * Turns underscore-separated names into camel case by dropping each underscore and
     * upper-casing the character after it, e.g. "sales_dln_id" becomes "salesDlnId". Consecutive
     * underscores act as one ("a__b" becomes "aB"), and a trailing underscore is simply dropped.
     * name must not be null.
     */
    public static String replaceUS(String name) {

        boolean next = false;

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                next = true;
            } else if (next) {
                result.append(Character.toUpperCase(c));
                next = false;
            } else {
                result.append(c);
            }

        }
        return result.toString();
    }

    /**
     * Builds a fresh map on each call; only the map is new, and the positions in it are the stored
     * objects.
     */
    public LinkedHashMap<Integer, PurchaseInvPosition> getPurchaseInvPositions() {
        LinkedHashMap<Integer, PurchaseInvPosition> positions = new LinkedHashMap<Integer, PurchaseInvPosition>();
        Iterator<Integer> i = xPurchaseInvPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            XPurchaseInvPosition xip = xPurchaseInvPositions.get(ip);
            positions.put(ip, xip.purchaseInvPosition);
        }
        return positions;
    }

    public void addPosPayment(PosPayment posPayment) {
        // Session 12, drawer 3 and payment 7 give the key "12.3.7". A payment with the same triple
        // replaces the earlier one and keeps its place, and null parts appear as "null" in the
        // key.
        this.posPayments.put(posPayment.getPosSessionId() + "." + posPayment.getDrawerNo() + "." + posPayment.getPosPaymentId(), posPayment);
    }

    public LinkedHashMap<String, PosPayment> getPosPayments() {
        return this.posPayments;
    }

    /**
     * Converts the invoice header first, then overrides the cancellation id only when one is set
     * here, so a null leaves whatever the converter produced. The currency is always set to EUR.
     */
    public JSPurchaseNote getJSPurchaseNote() {
        JSPurchaseNote jsNote = JSPurchaseNote.purchaseInvToJSPurchaseNote(this.getPurchaseInv());
        if (this.getCanceledByPurchaseInvId() != null) {
            jsNote.setCanceledByPurchaseInvId(this.getCanceledByPurchaseInvId());
        }
        jsNote.setCurrencyCd("EUR");
        LinkedHashMap<Integer, PurchaseInvPosition> positions = this.getPurchaseInvPositions();
        Iterator<Integer> i = positions.keySet().iterator();
        // Positions and then payments are added in the insertion order of their maps.
        while (i.hasNext()) {
            JSPurchaseNotePosition jsNotePos = new JSPurchaseNotePosition();
            Integer ip = i.next();
            PurchaseInvPosition sip = positions.get(ip);
            jsNotePos = JSPurchaseNotePosition.purchaseInvPositionToJSPurchaseNotePosition(sip);
            jsNote.addPositions(jsNotePos);
        }
        // Payments
        Iterator<String> k = posPayments.keySet().iterator();
        while (k.hasNext()) {
            String key = k.next();
            PosPayment posPayment = posPayments.get(key);
            JSNotePayment jsNotePay = JSNotePayment.posPaymentToJSNotePayment(posPayment);
            // Called on each payment before it is added to the note.
            jsNotePay.doubleValuesToString();
            jsNote.addJsNotePayment(jsNotePay);
        }
        // Runs last, after all positions and payments are in the note, so getTotalGrossPrice is
        // read from the finished note.
        jsNote.setOpen(jsNote.getTotalGrossPrice());
        return (jsNote);
    }
    public HashMap<String, String> getSimpleAccounts() {
        return simpleAccounts;
    }
    public void setSimpleAccounts(HashMap<String, String> simpleAccounts) {
        // Stores the reference without copying, so later changes to the caller's map show up in
        // toReportXML.
        this.simpleAccounts = simpleAccounts;
    }
    public Integer getCanceledByPurchaseInvId() {
        return canceledByPurchaseInvId;
    }
    public void setCanceledByPurchaseInvId(Integer canceledByPurchaseInvId) {
        this.canceledByPurchaseInvId = canceledByPurchaseInvId;
    }

}
