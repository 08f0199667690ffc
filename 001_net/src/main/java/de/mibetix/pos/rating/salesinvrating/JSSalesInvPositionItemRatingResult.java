/*
 * Collects the outcome of rating one invoice position: the position itself, list price, rebate and
 * totals for the position, the invoice total, and for each input (amount, employee, operating
 * employees, special price, card number) a required flag next to the value. The employee,
 * operating-employee and fast-input lists start empty and grow one entry at a time through the add
 * methods, and their getters hand out those same vectors. Stored and okayable are boxed Booleans
 * with no default, so they stay null until set, while the primitive required flags start false.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Vector;

import net.ixvavel.common.beans.LookupData;
import net.mibetix.pos.beans.JSNotePosition;

public class JSSalesInvPositionItemRatingResult {
	
	private Integer level;
	private JSNotePosition notePosition;
	/**
	 * Primitive flags default to false, so an input counts as not required unless the rating sets
	 * it.
	 */
	private boolean amountRequired;
	private Double amount;
	private boolean employeeRequired;
	private Integer selectedEmployeeNo;
	/**
	 * No setter exists for this list, so it is never null; addEmployee appends without any
	 * duplicate check.
	 */
	private Vector<LookupData> employees = new Vector<LookupData>();
	private boolean operatingEmployeeRequired;
	/**
	 * Changed only through addSelectedOperatingEmployeeNo, which keeps each number at most once.
	 */
	private Vector<Integer> selectedOperatingEmployeeNos = new Vector<Integer>();
	private Vector<LookupData> operatingEmployees = new Vector<LookupData>();
	/**
	 * Unlike the two employee lists this one has a setter, so it can become null; addFastInputData
	 * rebuilds it in that case.
	 */
	private Vector<LookupData> fastInputData = new Vector<LookupData>();
	private boolean specialGrossPriceRequired;
	private Double specialGrossPrice;
	private Double positionListGrossPrice;
	private Double positionRebate;
	private Double positionTotalGrossPrice;
	/**
	 * Boxed, so null means not yet decided and is distinct from false.
	 */
	private Boolean stored;
	private Boolean okayable;
	private String messageCd;
	private boolean cardNoRequired;
	private String cardNo;
	private Double invoiceTotalGrossPrice;


	
	public Integer getLevel() {
		return level;
	}

	
	public void setLevel(Integer level) {
		this.level = level;
	}

	
	public JSNotePosition getNotePosition() {
		return notePosition;
	}

	
	public void setNotePosition(JSNotePosition notePosition) {
		this.notePosition = notePosition;
	}

	
	public boolean isAmountRequired() {
		return amountRequired;
	}

	
	public void setAmountRequired(boolean amountRequired) {
		this.amountRequired = amountRequired;
	}

	
	public Double getAmount() {
		return amount;
	}

	
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	
	public boolean isEmployeeRequired() {
		return employeeRequired;
	}

	
	public void setEmployeeRequired(boolean employeeRequired) {
		this.employeeRequired = employeeRequired;
	}

	
	public Integer getSelectedEmployeeNo() {
		return selectedEmployeeNo;
	}

	
	public void setSelectedEmployeeNo(Integer selectedEmployeeNo) {
		this.selectedEmployeeNo = selectedEmployeeNo;
	}

	
	public boolean isOperatingEmployeeRequired() {
		return operatingEmployeeRequired;
	}

	
	public void setOperatingEmployeeRequired(boolean operatingEmployeeRequired) {
		this.operatingEmployeeRequired = operatingEmployeeRequired;
	}

	
	public Vector<Integer> getSelectedOperatingEmployeeNos() {
		return selectedOperatingEmployeeNos;
	}

	
	/**
	 * contains compares with Integer.equals, so adding 7 twice leaves a single 7; a null argument
	 * is likewise stored at most once.
	 */
	public void addSelectedOperatingEmployeeNo(Integer selectedOperatingEmployeeNo) {
		if (!this.selectedOperatingEmployeeNos.contains(selectedOperatingEmployeeNo)) {
			this.selectedOperatingEmployeeNos.add(selectedOperatingEmployeeNo);
		}
	}

	
	public boolean isSpecialGrossPriceRequired() {
		return specialGrossPriceRequired;
	}

	
	public void setSpecialGrossPriceRequired(boolean specialGrossPriceRequired) {
		this.specialGrossPriceRequired = specialGrossPriceRequired;
	}

	
	public Double getSpecialGrossPrice() {
		return specialGrossPrice;
	}

	
	public void setSpecialGrossPrice(Double specialGrossPrice) {
		this.specialGrossPrice = specialGrossPrice;
	}

	
	public Double getInvoiceTotalGrossPrice() {
		return invoiceTotalGrossPrice;
	}

	
	public void setInvoiceTotalGrossPrice(Double invoiceTotalGrossPrice) {
		this.invoiceTotalGrossPrice = invoiceTotalGrossPrice;
	}

	
	/**
	 * Returns the live vector, so a caller that changes it changes this result.
	 */
	public Vector<LookupData> getEmployees() {
		return employees;
	}

	
	public void addEmployee(LookupData employee) {
		this.employees.add(employee);
	}

	
	public Vector<LookupData> getOperatingEmployees() {
		return operatingEmployees;
	}

	
	public void addOperatingEmployee(LookupData operatingEmployee) {
		this.operatingEmployees.add(operatingEmployee);
	}

	
	public Double getPositionListGrossPrice() {
		return positionListGrossPrice;
	}

	
	public void setPositionListGrossPrice(Double positionListGrossPrice) {
		this.positionListGrossPrice = positionListGrossPrice;
	}

	
	public Double getPositionRebate() {
		return positionRebate;
	}

	
	public void setPositionRebate(Double positionRebate) {
		this.positionRebate = positionRebate;
	}

	
	public Double getPositionTotalGrossPrice() {
		return positionTotalGrossPrice;
	}

	
	public void setPositionTotalGrossPrice(Double positionTotalGrossPrice) {
		this.positionTotalGrossPrice = positionTotalGrossPrice;
	}

	
	public Boolean getOkayable() {
		return okayable;
	}

	
	public void setOkayable(Boolean okayable) {
		this.okayable = okayable;
	}

	
	public Boolean getStored() {
		return stored;
	}

	
	public void setStored(Boolean stored) {
		this.stored = stored;
	}

	
	public Vector<LookupData> getFastInputData() {
		return fastInputData;
	}

	
	public void setFastInputData(Vector<LookupData> fastInputData) {
		this.fastInputData = fastInputData;
	}


	
	/**
	 * Recreates the vector when setFastInputData passed null, so appending never hits a null list;
	 * a vector given to the setter is appended to in place, so the caller's instance grows too.
	 */
	public void addFastInputData(LookupData fastInput) {
		if (this.fastInputData == null) {
			this.fastInputData = new Vector<LookupData>();
		}
		this.fastInputData.add(fastInput);
	}


	
	public String getMessageCd() {
		return messageCd;
	}


	
	public void setMessageCd(String messageCd) {
		this.messageCd = messageCd;
	}


	
	public boolean isCardNoRequired() {
		return cardNoRequired;
	}


	
	public void setCardNoRequired(boolean cardNoRequired) {
		this.cardNoRequired = cardNoRequired;
	}


	
	public String getCardNo() {
		return cardNo;
	}


	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	
}
