/*
 * Extends the contact bean with the values the customer list report adds: group name, birthday,
 * the two revenue figures, first and last visit, and a comment. getXml serializes one entry as a
 * row element by appending to a StringBuilder supplied by the caller.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.Contact;

import java.util.Date;

import net.taldatec.util.Utils;

public class CustomerListEntry extends Contact {

    private static final long serialVersionUID = 1L;
    String customerGroup;
    Date birthday;
    /**
     * totalSelection and total stay null unless they are set; getXml then passes them through
     * Utils.coalesce with 0d as the fallback.
     */
    Double totalSelection;
    Double total;
    String comment;
    Date firstVisit;
    Date lastVisit;
    
    
    
    public String getComment() {
		return comment;
	}

	public String getCustomerGroup() {
		return customerGroup;
	}
	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public Double getTotalSelection() {
		return totalSelection;
	}
	public void setTotalSelection(Double totalSelection) {
		this.totalSelection = totalSelection;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Date getFirstVisit() {
		return firstVisit;
	}
	public void setFirstVisit(Date firstVisit) {
		this.firstVisit = firstVisit;
	}
	public Date getLastVisit() {
		return lastVisit;
	}
	public void setLastVisit(Date lastVisit) {
		this.lastVisit = lastVisit;
	}
	/**
	 * Appends one row to sb and returns the same builder, so one builder can collect a whole list.
	 * Elements are written in a fixed order that starts with salutation, which differs from the
	 * query's column order. Text fields go through quoteXML, with an empty string as the fallback.
	 */
	public StringBuilder getXml(StringBuilder sb) {
		sb.append("<row>");
		sb.append("<salutation>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getSalutation(), "")));
		sb.append("</salutation>");
		sb.append("<customer_group_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCustomerGroup(), "")));
		sb.append("</customer_group_nm>");
		sb.append("<contact_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getContactNm(), "")));
		sb.append("</contact_nm>");
		sb.append("<first_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getFirstNm(), "")));
		sb.append("</first_nm>");
		sb.append("<email>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getEmail(), "")));
		sb.append("</email>");
		sb.append("<street>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getStreet(), "")));
		sb.append("</street>");
		sb.append("<postal_cd>");
		// Postal code and city are XML quoted like the other text fields.
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPostalCd(), "")));
		sb.append("</postal_cd>");
		sb.append("<city>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCity(), "")));
		sb.append("</city>");
		sb.append("<birthday>");
		// Dates are appended through Date.toString() without any formatting; the null check leaves
		// the element empty instead of writing "null".
		if (birthday != null)
		sb.append(getBirthday());
		sb.append("</birthday>");
		sb.append("<total_selection>");
		// A missing revenue figure falls back to 0d, so these two elements always hold a number.
		sb.append(Utils.coalesce(getTotalSelection(), 0d));
		sb.append("</total_selection>");
		sb.append("<gross_total>");
		sb.append(Utils.coalesce(getTotal(), 0d));
		sb.append("</gross_total>");
		sb.append("<first_visit>");
		if (firstVisit != null)
		sb.append(getFirstVisit());
		sb.append("</first_visit>");
		sb.append("<last_visit>");
		if (lastVisit != null)
		sb.append(getLastVisit());
		sb.append("</last_visit>");
		sb.append("<phone>");
		// Phone, mobile and comment are null-checked first, so for these fields the coalesce
		// fallback is never reached.
		if (getPhone() != null)
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPhone(), "")));
		sb.append("</phone>");
		sb.append("<mobile>");
		if (getMobile() != null)
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getMobile(), "")));
		sb.append("</mobile>");
		sb.append("<comment>");
		if (getComment() != null)
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getComment(), "")));
		sb.append("</comment>");
		sb.append("</row>");

		return sb;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
