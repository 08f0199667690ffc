/*
 * Copies customer attributes from a string map into a JSCrsCustomer through its setters. Each key
 * is looked up and checked by isAttributeFilled; only then is it converted and set, so missing
 * entries leave the target's current values untouched. IDs are parsed as integers and flags as
 * booleans, and the birthdate is parsed with a fixed pattern. A value that fails integer parsing
 * throws, which stops the copy with the earlier fields already set.
 */
package net.mibetix.pos.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

public class CreateJSCRSCustomerByCRSCustomer implements IJSCrsCustomerCreator {

	/**
	 * Kept by reference and read only when fillJSCrsCustomer runs, so later changes to the map are
	 * seen.
	 */
	private LinkedHashMap<String, String> customerAttributes;

	public CreateJSCRSCustomerByCRSCustomer(LinkedHashMap<String, String> customerAttributes) {
		
		this.customerAttributes = customerAttributes;
	}

	@Override
	public void fillJSCrsCustomer(JSCrsCustomer crsCustomer) {

		// Expects text such as "1980.05.17 08:30:00.000". It is built on each call, so no parser
		// state is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		
		if (isAttributeFilled(this.customerAttributes.get("last-nm"))) {
			crsCustomer.setCustomerLastNm(this.customerAttributes.get("last-nm"));
		}
		if (isAttributeFilled(this.customerAttributes.get("first-nm"))) {
			crsCustomer.setCustomerFirstNm(this.customerAttributes.get("first-nm"));
		}
		if (isAttributeFilled(this.customerAttributes.get("title"))) {
			crsCustomer.setCustomerTitle(this.customerAttributes.get("title"));
		}
		if (isAttributeFilled(this.customerAttributes.get("customer-id"))) {
			// Integer.valueOf throws NumberFormatException for text such as "12a" or "", and the
			// exception propagates out of this method.
			crsCustomer.setCustomerId(Integer.valueOf(this.customerAttributes.get("customer-id")));
		}
		if (isAttributeFilled(this.customerAttributes.get("customer-no"))) {
			crsCustomer.setCustomerNo(Integer.valueOf(this.customerAttributes.get("customer-no")));
		}
		if (isAttributeFilled(this.customerAttributes.get("city"))) {
			crsCustomer.setCustomerCity(this.customerAttributes.get("city"));
		}
		if (isAttributeFilled(this.customerAttributes.get("customer-district"))) {
		}
		if (isAttributeFilled(this.customerAttributes.get("salutation"))) {
			crsCustomer.setCustomerSalutation(this.customerAttributes.get("salutation"));
		}
		if (isAttributeFilled(this.customerAttributes.get("title"))) {
			crsCustomer.setCustomerTitle(this.customerAttributes.get("title"));
		}
		if (isAttributeFilled(this.customerAttributes.get("state"))) {
			crsCustomer.setCustomerState(this.customerAttributes.get("state"));
		}
		if (isAttributeFilled(this.customerAttributes.get("street"))) {
			crsCustomer.setCustomerStreet(this.customerAttributes.get("street"));
		}
		if (isAttributeFilled(this.customerAttributes.get("postal-code"))) {
			crsCustomer.setCustomerPostalCd(this.customerAttributes.get("postal-code"));
		}
		if (isAttributeFilled(this.customerAttributes.get("country"))) {
			crsCustomer.setCustomerCounty(this.customerAttributes.get("country"));
		}
		if (isAttributeFilled(this.customerAttributes.get("mail"))) {
			crsCustomer.setCustomerEmail(this.customerAttributes.get("mail"));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone1"))) {
			crsCustomer.setCustomerPhone1(this.customerAttributes.get("phone1"));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone2"))) {
			crsCustomer.setCustomerPhone2(this.customerAttributes.get("phone2"));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone3"))) {
			crsCustomer.setCustomerPhone3(this.customerAttributes.get("phone3"));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone1_sms"))) {
			// Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give
			// false.
			crsCustomer.setCustomerPhone1Sms(Boolean.valueOf(this.customerAttributes.get("phone1_sms")));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone2_sms"))) {
			crsCustomer.setCustomerPhone2Sms(Boolean.valueOf(this.customerAttributes.get("phone2_sms")));
		}
		if (isAttributeFilled(this.customerAttributes.get("phone3_sms"))) {
			crsCustomer.setCustomerPhone3Sms(Boolean.valueOf(this.customerAttributes.get("phone3_sms")));
		}
		if (isAttributeFilled(this.customerAttributes.get("customer-master-cd"))) {
			crsCustomer.setCustomerMasterCode(this.customerAttributes.get("customer-master-cd"));
		}
		if (isAttributeFilled(this.customerAttributes.get("birthdate"))) {
			try {
				crsCustomer.setCustomerBirthdate(sdf.parse(this.customerAttributes.get("birthdate")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (isAttributeFilled(this.customerAttributes.get("new-customer-flag"))) {
			crsCustomer.setNewCustomerFlag(Boolean.valueOf(this.customerAttributes.get("new-customer-flag")));
		}
		
		
	}
	
	/**
	 * An empty string counts as filled, and so does "NULL", because the comparison is
	 * case-sensitive.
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
