/*
 * Holds a voucher card, its extension record and the list of its uses, together with a stored
 * current value, and converts the amounts in all of them between numbers and text. Uses are
 * appended through addSalesVoucherCardUse, which also keeps lastChangeTimestamp at the newest use
 * time. getCurrentValueFromVoucherUseList works out a balance from that list, separately from the
 * stored currentValue. doubleToString and stringToDouble visit the card, the extension and each
 * use before converting currentValue to or from currentValueDesc. getAsVRVoucherCard copies part
 * of this state into a VRVoucherCard.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.SalesVoucherCardUse;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.pos.beans.GJSSalesVoucherCard;
import net.ixvavel.pos.beans.GJSSalesVoucherCardUse;
import net.ixvavel.pos.beans.GJSSalesVoucherCardsExt;
import net.ixvavel.tools.DoubleUtils;

public class JSVRVoucherCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private GJSSalesVoucherCard salesVoucherCard;

	private GJSSalesVoucherCardsExt salesVoucherCardsExt;

	private Vector<JSSalesVoucherCardUse> salesVoucherCardUseList;

	private Businessunit businessunit;

	private String departmentCurrencySymbol;

	/**
	 * Set only through its setter or by stringToDouble; nothing here derives it from the use list.
	 */
	private Double currentValue;

	private String currentValueDesc;

	private Boolean voucherCardIsPayed;

	/**
	 * Newest use timestamp seen by addSalesVoucherCardUse; replacing the list through
	 * setSalesVoucherCardUseList leaves it unchanged.
	 */
	private Date lastChangeTimestamp;

	public void addSalesVoucherCardUse(JSSalesVoucherCardUse salesVoucherCardUse) {
		// The list is created on the first add, so it stays null for a card that never had a use.
		if (this.salesVoucherCardUseList == null) {
			this.salesVoucherCardUseList = new Vector<JSSalesVoucherCardUse>();
		}
		this.salesVoucherCardUseList.add(salesVoucherCardUse);
		// Keeps the later time: with a stored 10:00 and a use at 09:00, before returns false and
		// 10:00 stays.
		if (this.lastChangeTimestamp == null || this.lastChangeTimestamp.before(salesVoucherCardUse.getSalesVoucherCardUsesTs())) {
			this.lastChangeTimestamp = salesVoucherCardUse.getSalesVoucherCardUsesTs();
		}
	}

	/**
	 * Sums the uses by direction: IN adds the value and every other direction subtracts it, so an
	 * IN use of 50.00 and an outgoing use of 20.00 give 30.00. A null list gives 0.00.
	 */
	public Double getCurrentValueFromVoucherUseList() {
		if (this.salesVoucherCardUseList == null) {
			return new Double(0.00);
		} else {
			Double value = new Double(0.00);
			for (GJSSalesVoucherCardUse use : this.salesVoucherCardUseList) {
				if (use.getDirection().intValue() == SalesVoucherCardUse.IN) {
					value = DoubleUtils.add(value, use.getVoucherCardValue(), 100);
				} else {
					value = DoubleUtils.substract(value, use.getVoucherCardValue(), 100);
				}
			}
			return value;
		}
	}

	public GJSSalesVoucherCard getSalesVoucherCard() {
		return salesVoucherCard;
	}

	public void setSalesVoucherCard(GJSSalesVoucherCard salesVoucherCard) {
		this.salesVoucherCard = salesVoucherCard;
	}

	public GJSSalesVoucherCardsExt getSalesVoucherCardsExt() {
		return salesVoucherCardsExt;
	}

	public void setSalesVoucherCardsExt(GJSSalesVoucherCardsExt salesVoucherCardsExt) {
		this.salesVoucherCardsExt = salesVoucherCardsExt;
	}

	public Double getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(Double currentValue) {
		this.currentValue = currentValue;
	}

	public Businessunit getBusinessunit() {
		return businessunit;
	}

	public void setBusinessunit(Businessunit businessunit) {
		this.businessunit = businessunit;
	}

	public String getDepartmentCurrencySymbol() {
		return departmentCurrencySymbol;
	}

	public void setDepartmentCurrencySymbol(String departmentCurrencySymbol) {
		this.departmentCurrencySymbol = departmentCurrencySymbol;
	}

	/**
	 * Converts the card and the extension only when they are present, then copies the current
	 * value, business unit and currency symbol. The use list, last change time, paid flag and
	 * currentValueDesc are not carried over.
	 */
	public VRVoucherCard getAsVRVoucherCard() {
		VRVoucherCard vrVoucherCard = new VRVoucherCard();

		if (this.getSalesVoucherCard() != null) {
			vrVoucherCard.setSalesVoucherCard(this.getSalesVoucherCard().toSalesVoucherCard());
		}
		if (this.getSalesVoucherCardsExt() != null) {
			vrVoucherCard.setSalesVoucherCardsExt(this.getSalesVoucherCardsExt().toSalesVoucherCardsExt());
		}
		vrVoucherCard.setCurrentValue(this.getCurrentValue());
		vrVoucherCard.setBusinessunit(this.getBusinessunit());
		vrVoucherCard.setDepartmentCurrencySymbol(this.getDepartmentCurrencySymbol());

		return vrVoucherCard;
	}

	public void doubleToString() {
		if (this.getSalesVoucherCard() != null) {
			this.getSalesVoucherCard().doubleToString();
		}
		if (this.getSalesVoucherCardsExt() != null) {
			this.getSalesVoucherCardsExt().doubleToString();
		}
		if (this.getSalesVoucherCardUseList() != null) {
			for (JSSalesVoucherCardUse jsSalesVoucherUse : this.getSalesVoucherCardUseList()) {
				jsSalesVoucherUse.doubleToString();
			}
		}
		// A null currentValue becomes the text "0,00".
		this.setCurrentValueDesc(DoubleUtils.defaultIfNull(this.getCurrentValue(), "0,00"));
	}

	public void stringToDouble() throws ParseException {
		if (this.getSalesVoucherCard() != null) {
			this.getSalesVoucherCard().stringToDouble();
		}
		if (this.getSalesVoucherCardsExt() != null) {
			this.getSalesVoucherCardsExt().stringToDouble();
		}
		if (this.getSalesVoucherCardUseList() != null) {
			for (JSSalesVoucherCardUse jsSalesVoucherUse : this.getSalesVoucherCardUseList()) {
				jsSalesVoucherUse.stringToDouble();
			}
		}
		// Nested beans are converted first, so a ParseException thrown by any of them ends the
		// method before currentValue changes. A null currentValueDesc gives 0.
		this.setCurrentValue(DoubleUtils.defaultIfNull(this.getCurrentValueDesc(), new Double(0)));
	}

	public Vector<JSSalesVoucherCardUse> getSalesVoucherCardUseList() {
		return salesVoucherCardUseList;
	}

	public void setSalesVoucherCardUseList(Vector<JSSalesVoucherCardUse> salesVoucherCardUseList) {
		this.salesVoucherCardUseList = salesVoucherCardUseList;
	}

	public Date getLastChangeTimestamp() {
		return lastChangeTimestamp;
	}

	public void setLastChangeTimestamp(Date lastChangeTimestamp) {
		this.lastChangeTimestamp = lastChangeTimestamp;
	}

	public String getCurrentValueDesc() {
		return currentValueDesc;
	}

	public void setCurrentValueDesc(String currentValueDesc) {
		this.currentValueDesc = currentValueDesc;
	}

	public Boolean getVoucherCardIsPayed() {
		return voucherCardIsPayed;
	}

	public void setVoucherCardIsPayed(Boolean voucherCardIsPayed) {
		this.voucherCardIsPayed = voucherCardIsPayed;
	}

}
