/*
 * Sorts a map of simple accounts into voucher-related account codes according to each account's
 * hint. An account with no hint gives a default code, the hint "EXT" gives an external default,
 * and any other hint stores the code in a map keyed by that hint. The constructor runs mapAccounts
 * once, and the getters then expose the resulting codes and the live maps.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SimpleAccount;

import java.util.HashMap;

import net.taldatec.util.Utils;

public class OrganisedPaymentSimpleAccounts {
	
	private String defaultVoucherOut;

	private String defaultVoucherIn;

	private String defaultSalesCreditVoucherOut;

	private String defaultSalesCreditVoucherIn;

	/**
	 * Maps each account hint to an account code; entries arrive only for hints that are neither
	 * empty nor "EXT".
	 */
	private HashMap<String, String> voucherOriginInMap = new HashMap<String, String>();

	private HashMap<String, String> voucherOriginOutMap = new HashMap<String, String>();

	private HashMap<String, String> salesCreditVoucherOriginInMap = new HashMap<String, String>();

	private HashMap<String, String> salesCreditVoucherOriginOutMap = new HashMap<String, String>();

	private String defaultExternalVoucherOut;

	private String defaultExternalVoucherIn;

	private String defaultExternalSalesCreditVoucherOut;

	private String defaultExternalSalesCreditVoucherIn;

	private String defaultVoucherCardOut;

	private String defaultVoucherCardIn;
	
	public OrganisedPaymentSimpleAccounts(HashMap<String, SimpleAccount> simpleAccts){
		
		mapAccounts(simpleAccts);
	}
	
	/**
	 * A second call overwrites the fields and map entries for the accounts it sees but never
	 * clears earlier values, so codes from a previous map survive. Null input leaves everything as
	 * it was, while a null SimpleAccount value fails at the hint lookup.
	 */
	public void mapAccounts(HashMap<String, SimpleAccount> simpleAccts) {

		if (simpleAccts != null) {
			// HashMap iteration order is unspecified, so when two accounts share a type and a
			// hint, which code ends up stored is not defined.
			for (String key : simpleAccts.keySet()) {
				SimpleAccount sa = simpleAccts.get(key);
				if (Utils.isEmptyOrNull(sa.getSimpleAccountHint())) {
					// Only the six listed types are used and accounts of other types are ignored;
					// for example, a VOUCHER_CARD_IN account without a hint sets
					// defaultVoucherCardIn.
					switch (sa.getSimpleAcctType()) {
					case SimpleAccount.VOUCHER_OUT_ACCT:
						this.defaultVoucherOut = sa.getSimpleAcctCd();
						break;
					case SimpleAccount.VOUCHER_IN_ACCT:
						this.defaultVoucherIn = sa.getSimpleAcctCd();
						break;
					case SimpleAccount.SALES_CREDIT_VOUCHER_IN:
						this.defaultSalesCreditVoucherIn = sa.getSimpleAcctCd();
						break;
					case SimpleAccount.SALES_CREDIT_VOUCHER_OUT:
						this.defaultSalesCreditVoucherOut = sa.getSimpleAcctCd();
						break;
					case SimpleAccount.VOUCHER_CARD_OUT:
						this.defaultVoucherCardOut = sa.getSimpleAcctCd();
						break;
					case SimpleAccount.VOUCHER_CARD_IN:
						this.defaultVoucherCardIn = sa.getSimpleAcctCd();
						break;
					}

				} else {
					String hint = sa.getSimpleAccountHint();
					// equals is case-sensitive, so a hint of "ext" goes to the per-hint maps
					// instead.
					if (hint.equals("EXT")) {
						// extern
						switch (sa.getSimpleAcctType()) {
						case SimpleAccount.VOUCHER_OUT_ACCT:
							this.defaultExternalVoucherOut = sa.getSimpleAcctCd();
							break;
						case SimpleAccount.VOUCHER_IN_ACCT:
							this.defaultExternalVoucherIn = sa.getSimpleAcctCd();
							break;
						case SimpleAccount.SALES_CREDIT_VOUCHER_IN:
							this.defaultExternalSalesCreditVoucherIn = sa.getSimpleAcctCd();
							break;
						case SimpleAccount.SALES_CREDIT_VOUCHER_OUT:
							this.defaultExternalSalesCreditVoucherOut = sa.getSimpleAcctCd();
							break;
						}

					} else {
						// An account of type VOUCHER_OUT_ACCT with hint "A" becomes the
						// voucherOriginOutMap entry "A" mapped to its code; card types are dropped
						// here too.
						switch (sa.getSimpleAcctType()) {
						case SimpleAccount.VOUCHER_OUT_ACCT:
							this.voucherOriginOutMap.put(hint, sa.getSimpleAcctCd());
							break;
						case SimpleAccount.VOUCHER_IN_ACCT:
							this.voucherOriginInMap.put(hint, sa.getSimpleAcctCd());
							break;
						case SimpleAccount.SALES_CREDIT_VOUCHER_IN:
							this.salesCreditVoucherOriginInMap.put(hint, sa.getSimpleAcctCd());
							break;
						case SimpleAccount.SALES_CREDIT_VOUCHER_OUT:
							this.salesCreditVoucherOriginOutMap.put(hint, sa.getSimpleAcctCd());
							break;
						}
					}
				}
			}
		}
	}

	public String getDefaultVoucherOut() {
		return defaultVoucherOut;
	}


	public String getDefaultVoucherIn() {
		return defaultVoucherIn;
	}


	public String getDefaultSalesCreditVoucherOut() {
		return defaultSalesCreditVoucherOut;
	}


	public String getDefaultSalesCreditVoucherIn() {
		return defaultSalesCreditVoucherIn;
	}


	/**
	 * Returns the internal map itself, so changes made by a caller alter this object's state; the
	 * other map getters behave the same way.
	 */
	public HashMap<String, String> getVoucherOriginInMap() {
		return voucherOriginInMap;
	}


	public HashMap<String, String> getVoucherOriginOutMap() {
		return voucherOriginOutMap;
	}


	public String getDefaultExternalVoucherOut() {
		return defaultExternalVoucherOut;
	}


	public String getDefaultExternalVoucherIn() {
		return defaultExternalVoucherIn;
	}


	public String getDefaultExternalSalesCreditVoucherOut() {
		return defaultExternalSalesCreditVoucherOut;
	}


	public String getDefaultExternalSalesCreditVoucherIn() {
		return defaultExternalSalesCreditVoucherIn;
	}


	public HashMap<String, String> getSalesCreditVoucherOriginInMap() {
		return salesCreditVoucherOriginInMap;
	}


	public HashMap<String, String> getSalesCreditVoucherOriginOutMap() {
		return salesCreditVoucherOriginOutMap;
	}

	public String getDefaultVoucherCardOut() {
		return defaultVoucherCardOut;
	}

	/**
	 * These two setters are the only ones; every other code changes only through mapAccounts.
	 */
	public void setDefaultVoucherCardOut(String defaultVoucherCardOut) {
		this.defaultVoucherCardOut = defaultVoucherCardOut;
	}

	public String getDefaultVoucherCardIn() {
		return defaultVoucherCardIn;
	}

	public void setDefaultVoucherCardIn(String defaultVoucherCardIn) {
		this.defaultVoucherCardIn = defaultVoucherCardIn;
	}
}
