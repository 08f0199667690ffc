/*
 * Holds one booking line of a finance report: an account and its contra account, tax data, four
 * amounts and a direction, plus optional references to a note, note position, voucher and employee
 * names. clearAccount first drops the detail fields that the caller's flags turn off for the
 * line's account type. getAggregationAccountMappingKey then gives lines that differ only in those
 * dropped fields the same key, and add merges another line's amounts into this one. The key reads
 * valueDt, so it must be set before the key is built. FinancialReport writes each line as one XML
 * row.
 */
package de.mibetix.pos.reporting.finance;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class AccountMappingDetail {

	/**
	 * add compares these two values to decide whether to add or subtract, and FinancialReport
	 * writes the number as it is into <direction>.
	 */
	public static final int DIRECTION_IN = 1;
	public static final int DIRECTION_OUT = 2;
	
	/**
	 * clearAccount acts only on ACCOUNT_TYPE_ERLÖSE and ACCOUNT_TYPE_ZAHLUNGEN; lines of the other
	 * types keep all their detail fields.
	 */
	public static final int ACCOUNT_TYPE_UNBEKANNT = 0;
	public static final int ACCOUNT_TYPE_ERLÖSE = 1;
	public static final int ACCOUNT_TYPE_AUSGABEN = 2;
	public static final int ACCOUNT_TYPE_ZAHLUNGEN = 3;

	private String simpleAcctCd;
	private String acctCd;
	private String desc;
	private String taxCd;
	private Double taxRate;
	/**
	 * The amount whose sign add checks; after add it is not negative, and the sign is carried by
	 * direction instead.
	 */
	private Double value;

	private Double netValue;

	private Double grossValue;

	private Double taxValue;

	private String taxHint;

	private String voucherCd;

	private Integer noteId;
	private Integer notePositionId;

	private String operatingEmployeeNames;

	/**
	 * The simple codes go into the aggregation key, while acctCd and contraAcctCd are the codes
	 * the report prints and compares.
	 */
	private String contraSimpleAcctCd;
	private String contraAcctCd;

	private Date bookingDt;

	private Date valueDt;

	private	int accountType;

	private	int direction; 
	
	
	/**
	 * A per-instance formatter, used only for the day part of the aggregation key.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * acctCd "0" is the same value FinancialReport substitutes for a null account code. A new line
	 * counts as incoming and of unknown type, so clearAccount leaves it unchanged.
	 */
	public AccountMappingDetail() {
		simpleAcctCd = "-";
		acctCd  = "0";
		desc= "keine Kontenzuordnung";
		direction = DIRECTION_IN;
		accountType = ACCOUNT_TYPE_UNBEKANNT;
	}

	/**
	 * Merges toAdd into this line and ignores null. With the same direction all four amounts are
	 * added; otherwise toAdd's amounts are subtracted. Example: this line is IN with value 10.00
	 * and toAdd is OUT with 15.00, so 10.00 − 15.00 = −5.00. The block below then makes it 5.00
	 * and sets the direction to OUT.
	 */
	public void add(AccountMappingDetail toAdd) {
		if(toAdd == null)
			return ;
		
		if(this.getDirection() == toAdd.getDirection()) {  
			value = DoubleUtils.add(value, toAdd.getValue(), 100);
			netValue = DoubleUtils.add(netValue, toAdd.getNetValue(), 100);
			grossValue = DoubleUtils.add(grossValue, toAdd.getGrossValue(), 100);
			taxValue = DoubleUtils.add(taxValue, toAdd.getTaxValue(), 100);
		} else { 
			value = DoubleUtils.substract(value, toAdd.getValue(), 100);
			netValue = DoubleUtils.substract(netValue, toAdd.getNetValue(), 100);
			grossValue = DoubleUtils.substract(grossValue, toAdd.getGrossValue(), 100);
			taxValue = DoubleUtils.substract(taxValue, toAdd.getTaxValue(), 100);
		}
		// a negative sum flips the booking direction
		if(value < 0) {
			// All four amounts are negated together so that net, gross and tax keep the same sign
			// as value.
			value = -value;
			netValue = -netValue;
			grossValue = -grossValue;
			taxValue = -taxValue;
			if(direction == DIRECTION_IN) {
				direction = DIRECTION_OUT;
			} else {
				direction = DIRECTION_IN;
			}
		}		
	}
	
	/**
	 * Joins these fields with ";": the day of valueDt, account type, simple account, tax rate, tax
	 * hint, contra simple account, note id, position id, voucher code and employee names. A field
	 * nulled by clearAccount is appended as the text "null", so lines that differ only in cleared
	 * fields share one key. acctCd, desc and taxCd are not part of the key.
	 */
	public String getAggregationAccountMappingKey(boolean enableSiPositions, boolean enableOperatingEmployeesPerPosition, boolean enableTipEmployeeDetails, boolean enableVoucherDetails ) {
		StringBuffer key = new StringBuffer();
		
		key.append(sdf.format(valueDt)).append(";");
		key.append(accountType).append(";");
		key.append(this.simpleAcctCd).append(";");
		key.append(this.taxRate).append(";");
		key.append(this.taxHint).append(";");
		key.append(this.contraSimpleAcctCd).append(";");
		
		key.append(noteId).append(";");
		key.append(notePositionId).append(";");
		key.append(voucherCd).append(";");
		
		key.append(operatingEmployeeNames);
		
		return key.toString();
	}

	/**
	 * Call this before building the key. Revenue lines keep both note and position ids only with
	 * SI positions enabled. Payment lines drop the voucher code unless voucher details are on,
	 * drop only the note id (not the position id) without SI positions, and drop employee names
	 * unless tip employee details are on.
	 */
	public void clearAccount(boolean enableSiPositions, boolean enableOperatingEmployeesPerPosition, boolean enableTipEmployeeDetails, boolean enableVoucherDetails) {
		switch (accountType) {
		case AccountMappingDetail.ACCOUNT_TYPE_ERLÖSE: {
			// aggregieren
			if(!enableSiPositions) {
				noteId = null;
				notePositionId = null;
			}
			if(!enableOperatingEmployeesPerPosition)
				operatingEmployeeNames = null;
			break;
		}
		case AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN: {
			if(!enableVoucherDetails) {
				voucherCd = null;
			}
			if(!enableSiPositions)
				noteId = null;
			if(!enableTipEmployeeDetails)
				operatingEmployeeNames = null;
			break;
		}
		}
		
	}

	public String getSimpleAcctCd() {
		return simpleAcctCd;
	}

	public void setSimpleAcctCd(String simpleAcctCd) {
		this.simpleAcctCd = simpleAcctCd;
	}

	public String getAcctCd() {
		return acctCd;
	}

	public void setAcctCd(String acctCd) {
		this.acctCd = acctCd;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public Double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}

	public Double getNetValue() {
		return netValue;
	}

	public void setNetValue(Double netValue) {
		this.netValue = netValue;
	}

	public Double getGrossValue() {
		return grossValue;
	}

	public void setGrossValue(Double grossValue) {
		this.grossValue = grossValue;
	}

	public Double getTaxValue() {
		return taxValue;
	}

	public void setTaxValue(Double taxValue) {
		this.taxValue = taxValue;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getVoucherCd() {
		return voucherCd;
	}

	public void setVoucherCd(String voucherCd) {
		this.voucherCd = voucherCd;
	}

	public Integer getNoteId() {
		return noteId;
	}

	public void setNoteId(Integer noteId) {
		this.noteId = noteId;
	}

	public String getOperatingEmployeeNames() {
		return operatingEmployeeNames;
	}

	public void setOperatingEmployeeNames(String operatingEmployeeNames) {
		this.operatingEmployeeNames = operatingEmployeeNames;
	}

	public String getContraSimpleAcctCd() {
		return contraSimpleAcctCd;
	}

	public void setContraSimpleAcctCd(String contraSimpleAcctCd) {
		this.contraSimpleAcctCd = contraSimpleAcctCd;
	}

	public String getContraAcctCd() {
		return contraAcctCd;
	}

	public void setContraAcctCd(String contraAcctCd) {
		this.contraAcctCd = contraAcctCd;
	}

	public Date getBookingDt() {
		return bookingDt;
	}

	public void setBookingDt(Date bookingDt) {
		this.bookingDt = bookingDt;
	}

	public Date getValueDt() {
		return valueDt;
	}

	public void setValueDt(Date valueDt) {
		this.valueDt = valueDt;
	}

	public String getTaxHint() {
		return taxHint;
	}

	public void setTaxHint(String taxHint) {
		this.taxHint = taxHint;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public Integer getNotePositionId() {
		return notePositionId;
	}

	public void setNotePositionId(Integer notePositionId) {
		this.notePositionId = notePositionId;
	}

}
