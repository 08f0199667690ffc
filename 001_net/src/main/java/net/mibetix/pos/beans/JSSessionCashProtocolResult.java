/*
 * Carries the result of a cash protocol for a POS session: session, tenant, drawer and POS
 * identifiers, the employee, mode and stored and okay flags, three Double sums and a map of named
 * integer amounts. Each sum has a String twin that only doubleToString fills. The sums must
 * therefore be set before that call, and a twin keeps its old text if its sum changes afterwards.
 * Entries of the map are collected with addCashProtocol, which creates the map on first use.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import net.ixvavel.tools.DoubleUtils;

public class JSSessionCashProtocolResult implements Serializable {
	private Integer          level;
	private Boolean          stored;
	private Boolean          okay;
	private Integer          posSessionId;
	/**
	 * The Date reference is kept as given, so later changes to that object by the caller show
	 * here.
	 */
	private Date             snapshotTs;
	private Integer          tenantNo;
	private Integer          drawerNo;
	private String           posCd;
	private String           employeeNm;
	private Double           sumCashProtocol;
  private Double           cashProtocolDiff;
  private Double           sumCashPos;
	private String           mode;
	
	/**
	 * Text forms of the three sums above; written by doubleToString, not by the sum setters.
	 */
	private String           sumCashProtocolDesc;
  private String           cashProtocolDiffDesc;
  private String           sumCashPosDesc;
  /**
   * Starts null; getCashProtocolList returns null until addCashProtocol or setCashProtocolList
   * supplies a map.
   */
  private Hashtable<String, Integer> cashProtocolList;
  
  
	public Double getSumCashProtocol() {
		return sumCashProtocol;
	}
	public void setSumCashProtocol(Double sumCashProtocol) {
		this.sumCashProtocol = sumCashProtocol;
	}
	public Double getCashProtocolDiff() {
		return cashProtocolDiff;
	}
	public void setCashProtocolDiff(Double cashProtocolDiff) {
		this.cashProtocolDiff = cashProtocolDiff;
	}
	public Double getSumCashPos() {
		return sumCashPos;
	}
	public void setSumCashPos(Double sumCashPos) {
		this.sumCashPos = sumCashPos;
	}
	public String getSumCashProtocolDesc() {
		return sumCashProtocolDesc;
	}
	public void setSumCashProtocolDesc(String sumCashProtocolDesc) {
		this.sumCashProtocolDesc = sumCashProtocolDesc;
	}
	public String getCashProtocolDiffDesc() {
		return cashProtocolDiffDesc;
	}
	public void setCashProtocolDiffDesc(String cashProtocolDiffDesc) {
		this.cashProtocolDiffDesc = cashProtocolDiffDesc;
	}
	public String getSumCashPosDesc() {
		return sumCashPosDesc;
	}
	public void setSumCashPosDesc(String sumCashPosDesc) {
		this.sumCashPosDesc = sumCashPosDesc;
	}

	public Hashtable<String, Integer> getCashProtocolList() {
		return cashProtocolList;
	}
	public void setCashProtocolList(
			Hashtable<String, Integer> cashProtocolList) {
		this.cashProtocolList = cashProtocolList;
	}
	
	public Date getSnapshotTs() {
		return snapshotTs;
	}
	public void setSnapshotTs(Date snapshotTs) {
		this.snapshotTs = snapshotTs;
	}
	public void addCashProtocol(String key, Integer amount) {
		// Creates the map lazily. put replaces the amount of an existing key, so adding the same
		// key twice keeps only the second amount. Hashtable rejects a null key or amount with a
		// NullPointerException.
		if (cashProtocolList==null) cashProtocolList = new Hashtable<String, Integer>();
		cashProtocolList.put(key, amount);
	}
	public Boolean getStored() {
		return stored;
	}
	public void setStored(Boolean stored) {
		this.stored = stored;
	}
	public Boolean getOkay() {
		return okay;
	}
	public void setOkay(Boolean okay) {
		this.okay = okay;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setPosSessionId(Integer posSessionId) {
		this.posSessionId = posSessionId;
	}
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public Integer getDrawerNo() {
		return drawerNo;
	}
	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}
	public String getPosCd() {
		return posCd;
	}
	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
	
	public void doubleToString() {
	  // Each sum is passed to DoubleUtils.defaultIfNull with the text 0,00 as the default argument
	  // for a null sum, so all three twins share the same default.
	  this.setSumCashProtocolDesc(  DoubleUtils.defaultIfNull( this.getSumCashProtocol(), "0,00" ) );
	  this.setCashProtocolDiffDesc( DoubleUtils.defaultIfNull( this.getCashProtocolDiff(), "0,00" ) );
	  this.setSumCashPosDesc(       DoubleUtils.defaultIfNull( this.getSumCashPos(), "0,00" ) );
	}

	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getEmployeeNm() {
	  return employeeNm;
	}
	public void setEmployeeNm(String employeeNm) {
	  this.employeeNm = employeeNm;
	}
	
}
