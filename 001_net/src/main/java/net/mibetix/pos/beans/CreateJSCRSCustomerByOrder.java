/*
 * Copies the six customer fields carried on an order into a JSCrsCustomer: name parts, title, id,
 * number and master code. All come from keys prefixed "customer-", and each is set only when
 * isAttributeFilled accepts its value.
 */
package net.mibetix.pos.beans;

import java.util.LinkedHashMap;

public class CreateJSCRSCustomerByOrder implements IJSCrsCustomerCreator {

	private LinkedHashMap<String, String> orderAttributes;

	public CreateJSCRSCustomerByOrder(LinkedHashMap<String, String> orderAttributes) {
		
		this.orderAttributes = orderAttributes;
	}

	@Override
	public void fillJSCrsCustomer(JSCrsCustomer crsCustomer) {

		if (isAttributeFilled(this.orderAttributes.get("customer-last-nm"))) {
			crsCustomer.setCustomerLastNm(this.orderAttributes.get("customer-last-nm"));
		}
		if (isAttributeFilled(this.orderAttributes.get("customer-first-nm"))) {
			crsCustomer.setCustomerFirstNm(this.orderAttributes.get("customer-first-nm"));
		}
		if (isAttributeFilled(this.orderAttributes.get("customer-title"))) {
			crsCustomer.setCustomerTitle(this.orderAttributes.get("customer-title"));
		}
		if (isAttributeFilled(this.orderAttributes.get("customer-id"))) {
			// A non-numeric id throws NumberFormatException out of the method, and the fields set
			// before it stay in place.
			crsCustomer.setCustomerId(Integer.valueOf(this.orderAttributes.get("customer-id")));
		}
		if (isAttributeFilled(this.orderAttributes.get("customer-no"))) {
			crsCustomer.setCustomerNo(Integer.valueOf(this.orderAttributes.get("customer-no")));
		}
		if (isAttributeFilled(this.orderAttributes.get("customer-master-cd"))) {
			crsCustomer.setCustomerMasterCode(this.orderAttributes.get("customer-master-cd"));
		}
	}

	/**
	 * Rejects null and the exact text "null"; an empty string passes and is set as is.
	 */
	private boolean isAttributeFilled(String attribute) {
		
		// some values arrive as the string "null"
		
		if (attribute != null && !attribute.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
}
