/*
 * Builds an XML text for one sales voucher. toXML writes the customer name and currency symbol,
 * then the voucher's own fields, then a Businessunit element holding the business unit's fields
 * and three composed address lines. dumpFields fills in the field values by reflection: for each
 * declared field it calls the matching public "get" method and picks an addTag overload by the
 * getter's return type. Every string value written through addTag or the address helpers goes
 * through quoteXML. The date and number formatters are instance fields, so every tag written by
 * one object uses the same patterns.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.util.Utils;

public class VRSalesVoucher implements Serializable {

    private static final long serialVersionUID = 1L;
    private SalesVoucher      salesVoucher;
    private String            salesVoucherCd;
    private Boolean           isCanceled;

    public SalesVoucher getSalesVoucher() {
        return salesVoucher;
    }

    public void setSalesVoucher(SalesVoucher salesVoucher) {
        this.salesVoucher = salesVoucher;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    private Boolean isUsed;

    private SimpleDateFormat sdfD = new SimpleDateFormat("dd.MM.yyyy");
    private SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
    private DecimalFormat    df   = new DecimalFormat("0.00");

    /**
     * Writes nothing for a null value, so an absent date leaves no element at all; each written
     * tag ends with CRLF.
     */
    private void addTag(StringBuffer buf, String tagName, Date value, SimpleDateFormat sdf) {
        if (value != null) {
            buf.append("<" + tagName + ">" + sdf.format(value) + "</" + tagName + ">\r\n");
        }
    }

    /**
     * DecimalFormat("0.00") uses the default locale's decimal separator, so the comma is turned
     * into a dot afterwards: 3.5 gives "3,50" in a comma locale and is written as "3.50".
     */
    private void addTag(StringBuffer buf, String tagName, Double value, DecimalFormat df) {
        if (value != null) {
            buf.append("<" + tagName + ">" + df.format(value).replace(',', '.') + "</" + tagName + ">\r\n");
        }
    }

    private void addTag(StringBuffer buf, String tagName, Integer value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
        }
    }

    private void addTag(StringBuffer buf, String tagName, Long value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
        }
    }

    private void addTag(StringBuffer buf, String tagName, String value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + (quoteXML(value)) + "</" + tagName + ">\r\n");
        }
    }

    /**
     * Booleans are written as 1 or 0 rather than true or false.
     */
    private void addTag(StringBuffer buf, String tagName, Boolean value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + (value.booleanValue() ? 1 : 0) + "</" + tagName + ">\r\n");
        }
    }

    /**
     * Escapes &, <, >, both quote marks, CR and LF as entity or numeric references. A copy of the
     * input is made only at the first character that needs escaping; with nothing to escape the
     * input string itself is returned, and null gives null.
     */
    private String quoteXML(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer result = null;
        int max = s.length();
        int delta = 0;
        // i indexes the input while result grows; delta is the extra length inserted so far, so i
        // + delta is the matching position in result. For "a&b", '&' at 1 becomes "&amp;", delta
        // goes to 4, and 'b' sits at 6.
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
            else if (c == '"') {
                replacement = "&quot;";
            }
            else if (c == '\'') {
                replacement = "&apos;";
            }
            if (replacement != null) {
                // The buffer starts as a full copy of the input, so unescaped characters keep
                // their places and only matched ones are swapped in place.
                if (result == null) result = new StringBuffer(s);
                result.replace(i + delta, i + delta + 1, replacement);
                delta += (replacement.length() - 1);
            }
        }
        if (result == null) return s;
        return result.toString();
    }

    /**
     * Only fields declared on the bean's runtime class are visited, not inherited ones, while
     * getMethod finds public getters including inherited ones. A getter whose return type is not
     * one of the six listed wrapper or Date types, for example a primitive double or int, produces
     * no output. A null value gives an empty element with no CRLF after it. A Date field becomes
     * two elements, the field name plus D for the day and plus T for the time. The bean must not
     * be null, because getClass is called on it first.
     */
    public void dumpFields(StringBuffer buf, Object bean) {
        Class<?> beanClass = bean.getClass();
        Field[] fields = beanClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();

            // Only the first letter is upper-cased: field "amount" looks for getAmount(). A
            // boolean getter named "isX" is therefore never found.
            String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);

            try {
                Method getMethod = beanClass.getMethod(getter);

                Class<?> returnType = getMethod.getReturnType();

                if (returnType.getName().equals("java.lang.String")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        addTag(buf, fieldName, (String) v);
                    }
                    else {
                        buf.append("<" + fieldName + "/>");
                    }

                }
                else if (returnType.getName().equals("java.lang.Double")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        Double d = (Double) v;
                        addTag(buf, fieldName, d, df);
                    }
                    else {
                        buf.append("<" + fieldName + "/>");
                    }

                }
                else if (returnType.getName().equals("java.lang.Boolean")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        addTag(buf, fieldName, (Boolean) v);
                    }
                    else {
                        buf.append("<" + fieldName + "/>");
                    }

                }
                else if (returnType.getName().equals("java.lang.Integer")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        addTag(buf, fieldName, (Integer) v);
                    }
                    else {
                        buf.append("<" + fieldName + "/>");
                    }

                }
                else if (returnType.getName().equals("java.lang.Long")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        addTag(buf, fieldName, (Long) v);
                    }
                    else {
                        buf.append("<" + fieldName + "/>");
                    }

                }
                else if (returnType.getName().equals("java.util.Date")) {
                    Object v = getMethod.invoke(bean);
                    if (v != null) {
                        addTag(buf, fieldName + "D", (Date) v, sdfD);
                        addTag(buf, fieldName + "T", (Date) v, sdfT);
                    }
                    else {
                        buf.append("<" + fieldName + "D/>");
                        buf.append("<" + fieldName + "T/>");
                    }

                }
            } catch (NoSuchMethodException e) {
                // fields without a getter are skipped
            } catch (IllegalAccessException e) {
                // Any other reflection failure is printed, and the loop goes on with the next
                // field.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } // for i

    }

    public VRSalesVoucher() {
    }

    /**
     * salesVoucher must be set before this is called, since dumpFields is given it unchecked. The
     * Businessunit element and its three address tags are always written; with no business unit
     * the address tags are empty.
     */
    public StringBuffer toXML() {
        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<SalesVoucher>\r\n");

        buf.append("<CustomerName>\r\n");
        buf.append(quoteXML(this.customerName));
        buf.append("</CustomerName>\r\n");
        buf.append("    <departmentCurrencySymbol>" + departmentCurrencySymbol + "</departmentCurrencySymbol>");

        dumpFields(buf, salesVoucher);
        buf.append("<Businessunit>\r\n");
        // Without a business unit only the address tags below appear inside the element.
        if (businessunit != null) dumpFields(buf, businessunit);

        buf.append("    <businessunitAdr1>" + getBusinessunitAdr1() + "</businessunitAdr1>");
        buf.append("    <businessunitAdr2>" + getBusinessunitAdr2() + "</businessunitAdr2>");
        buf.append("    <businessunitAdr3>" + getBusinessunitAdr3() + "</businessunitAdr3>");
        buf.append("</Businessunit>\r\n");

        buf.append("</SalesVoucher>\r\n");
        return buf;
    }

    /**
     * Returns the escaped name line of the business unit, or an empty string when none is set.
     */
    private String getBusinessunitAdr1() {
        String s = "";

        if (businessunit != null) {
            String sep = "";
            // The two name parts are joined by a space, and trimming drops it when a part is
            // missing. "Shop " and "Ltd" give "Shop Ltd".
            s += Utils.coalesce(businessunit.getBuNm1(), "");
            s = s.trim();
            sep = " ";
            s += sep + Utils.coalesce(businessunit.getBuNm2(), "");
            s = s.trim();
        }
        return quoteXML(s);
    }

    private String getBusinessunitAdr2() {
        if (businessunit == null) {
            return "";
        }
        // The street is trimmed and escaped; a null street becomes an empty string.
        return quoteXML(Utils.coalesce(businessunit.getBuStreet(), "").trim());
    }

    /**
     * Joins country code, postal code and city with single spaces and trims after each step, so a
     * missing part leaves no stray space: "X", "100", "Town" gives "X 100 Town", and a null
     * country with "100", "Town" gives "100 Town".
     */
    private String getBusinessunitAdr3() {
        if (businessunit == null) {
            return "";
        }

        String s = "";
        String sep = "";

        s += Utils.coalesce(businessunit.getBuCountryCd(), "");
        sep = " ";
        s += sep + Utils.coalesce(businessunit.getBuPostalCd(), "");
        s = s.trim();
        s += sep + Utils.coalesce(businessunit.getBuCity(), "");
        s = s.trim();

        return quoteXML(s);
    }

    /**
     * Removes each underscore and upper-cases the character after it: "sales_voucher_cd" gives
     * "salesVoucherCd". Repeated underscores act like one ("a__b" gives "aB"), and a trailing
     * underscore is simply dropped.
     */
    public static String replaceUS(final String name) {
        boolean next = false;
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            final char ch = name.charAt(i);
            if (ch == '_') {
                next = true;
            }
            else if (next) {
                result.append(Character.toUpperCase(ch));
                next = false;
            }
            else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Set through setBusinessunit; no getter is defined for it here.
     */
    private Businessunit businessunit;
    private String       customerName;
    private String       departmentCurrencySymbol;

    public String getDepartmentCurrencySymbol() {
        return departmentCurrencySymbol;
    }

    public void setDepartmentCurrencySymbol(String departmentCurrencySymbol) {
        this.departmentCurrencySymbol = departmentCurrencySymbol;
    }

    public String getSalesVoucherCd() {
        return this.salesVoucherCd;
    }

    public void setSalesVoucherCd(String salesVoucherCd) {
        this.salesVoucherCd = salesVoucherCd;
    }

    public void setBusinessunit(Businessunit bu) {
        this.businessunit = bu;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

}
