/*
 * Groups a sales tip, the payment of that tip and a list of return payments for transfer to and
 * from the client. getTotalReturnValue nets the return payments into one amount. The two
 * conversion methods pass between numeric values and their string forms across all three members,
 * and null members are skipped.
 */
package net.ixvavel.pos.transactions.salestips.beans;

import de.mibetix.pos.beans.PosPayment;

import java.text.ParseException;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNotePayment;

public class JsSalesPaymentProcessTip {

	private JsSalesTip jsSalesTip;
	private JSNotePayment jsTipPayment;
	private Vector<JSNotePayment> returnPayment;
	
	public JsSalesTip getJsSalesTip() {
		return jsSalesTip;
	}

	public void setJsSalesTip(JsSalesTip jsSalesTip) {
		this.jsSalesTip = jsSalesTip;
	}

	public JSNotePayment getJsTipPayment() {
		return jsTipPayment;
	}

	public void setJsTipPayment(JSNotePayment jsTipPayment) {
		this.jsTipPayment = jsTipPayment;
	}

	public Vector<JSNotePayment> getReturnPayment() {
		return returnPayment;
	}

	public void setReturnPayment(Vector<JSNotePayment> returnPayment) {
		this.returnPayment = returnPayment;
	}
	
	
	/**
	 * Cash entries count their change, added for IN and subtracted for any other direction;
	 * voucher entries count their payment, subtracted for IN and added otherwise; all other
	 * payment types are ignored. Example: cash IN with change 5.00 plus voucher IN with payment
	 * 20.00 gives 5.00 - 20.00 = -15.00. A null list yields 0.0.
	 */
	public Double getTotalReturnValue() {
		Double value = 0.0;
		if (this.returnPayment != null) {
			for (JSNotePayment entry : this.returnPayment) {
				System.err.println("getTotalReturnValue : " + entry.getPaymentDirection() + " "+ entry.getPaymentType());
				if(entry.getPaymentType() == PosPayment.CASH) {
					if(entry.getPaymentDirection() == PosPayment.IN) 
						value = DoubleUtils.add(value, entry.getPaymentChange(), 100L);
					else 
						value = DoubleUtils.substract(value, entry.getPaymentChange(), 100L);
				}else if(entry.getPaymentType() == PosPayment.VOUCHER) {
					if(entry.getPaymentDirection() == PosPayment.IN) 
						value = DoubleUtils.substract(value, entry.getPayment(), 100L);
					else 
						value = DoubleUtils.add(value, entry.getPayment(), 100L);
				}
				System.err.println("getTotalReturnValue : " + value);
					
			}
			return value;
		}
		
		return value;
	}
	
	
	public void doubleValuesToString() {
	
		if (this.returnPayment != null) {
			for (JSNotePayment jsNotePayment : this.returnPayment) {
				jsNotePayment.doubleValuesToString();
			}
		}

		if (this.jsSalesTip != null) {
			this.jsSalesTip.doubleValuesToString();
		}

		if (this.jsTipPayment != null) {
			this.jsTipPayment.doubleValuesToString();
		}
		
	}
	
	/**
	 * A ParseException stops the conversion midway; entries converted before it keep their new
	 * values.
	 */
	public void stringToDoubleValues() throws ParseException {
		if (this.returnPayment != null) {
			for (JSNotePayment jsNotePayment : this.returnPayment) {
				jsNotePayment.stringValuesToDouble();
			}
		}

		if (this.jsSalesTip != null) {
			this.jsSalesTip.stringValuesToDouble();
		}

		if (this.jsTipPayment != null) {
			this.jsTipPayment.stringValuesToDouble();
		}
	}
}
