/*
 * Mirrors a ContactMaster: tenant number, master code, contact number, two Long update counters
 * and a deleted flag. toJsContactMaster, setContactMasterValues and toContactMaster copy all six
 * fields unchanged between the two types. The first two methods fill this bean, and the last
 * builds a new ContactMaster.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ContactMaster;

import java.io.Serializable;
import java.text.ParseException;

public class GJSContactMaster implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private String masterCd;
	private Integer contactNo;
	/**
	 * Long wrapper, so it may be null; unboxing a null value for arithmetic or comparison throws
	 * NullPointerException.
	 */
	private Long updateCnt;
	/**
	 * Copied separately from updateCnt; no method here relates the two counters.
	 */
	private Long mainUpdateCnt;
	private Boolean deleted;
	
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getMasterCd() {
		return masterCd;
	}

	public void setMasterCd(String masterCd) {
		this.masterCd = masterCd;
	}

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public Long getUpdateCnt() {
		return updateCnt;
	}

	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}

	public Long getMainUpdateCnt() {
		return mainUpdateCnt;
	}

	public void setMainUpdateCnt(Long mainUpdateCnt) {
		this.mainUpdateCnt = mainUpdateCnt;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * The key is tenant number and master code only. For example, 2 and "M1" give "2;M1".
	 * contactNo is not part of it, so beans with the same master code but different contacts share
	 * a key.
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getMasterCd();
		return key;
	}
	
	/**
	 * A null argument gives NullPointerException at the first getter call.
	 */
	public static GJSContactMaster toJsContactMaster(ContactMaster contactMaster) {
		GJSContactMaster jsContactMaster = new GJSContactMaster();
		jsContactMaster.setTenantNo(contactMaster.getTenantNo());
		jsContactMaster.setMasterCd(contactMaster.getMasterCd());
		jsContactMaster.setContactNo(contactMaster.getContactNo());
		jsContactMaster.setUpdateCnt(contactMaster.getUpdateCnt());
		jsContactMaster.setMainUpdateCnt(contactMaster.getMainUpdateCnt());
		jsContactMaster.setDeleted(contactMaster.getDeleted());
		return jsContactMaster;
	}

	/**
	 * Overwrites every field in place, including with nulls that the source returns.
	 */
	public void setContactMasterValues(ContactMaster contactMaster) {
		setTenantNo(contactMaster.getTenantNo());
		setMasterCd(contactMaster.getMasterCd());
		setContactNo(contactMaster.getContactNo());
		setUpdateCnt(contactMaster.getUpdateCnt());
		setMainUpdateCnt(contactMaster.getMainUpdateCnt());
		setDeleted(contactMaster.getDeleted());
	}
	
	public ContactMaster toContactMaster() {
		ContactMaster contactMaster = new ContactMaster();
		contactMaster.setTenantNo(getTenantNo());
		contactMaster.setMasterCd(getMasterCd());
		contactMaster.setContactNo(getContactNo());
		contactMaster.setUpdateCnt(getUpdateCnt());
		contactMaster.setMainUpdateCnt(getMainUpdateCnt());
		contactMaster.setDeleted(getDeleted());
		return contactMaster;
	}
	
	/**
	 * No Double field exists here, so nothing is converted.
	 */
	public void doubleToString(){
	}
	
	/**
	 * Empty body; callers must still handle the declared ParseException.
	 */
	public void stringToDouble() throws ParseException{
	}

}
