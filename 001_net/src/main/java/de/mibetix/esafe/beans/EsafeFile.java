/*
 * Mutable row bean for one stored file. It holds the location codes (tenant, owner, site, station,
 * context), the file code and the document version. It also holds the document id, name,
 * timestamp, size, MIME type, SHA-512 string, access time and archive code and path. isEqual and
 * copy each cover all sixteen fields, while getKey uses only the first seven. A new field
 * therefore has to be added to both methods, and to getKey as well if it identifies the row.
 */
package de.mibetix.esafe.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeFile extends TRow {
    
    private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String ownerCd;
	private String siteCd;
	private String stationCd;
	private String contextCd;
	private String fileCd;
	/**
	 * Part of the key, so each version of the same fileCd forms a separate row.
	 */
	private Integer docVersion;
	private Long docDocumentId;
	private String fileNm;
	private Date fileTs;
	private Long fileSize;
	private String mimeType;
	private String docSha512;
	private Date accessTs;
	private String arcArchiveCd;
	private String arcArchivePath;
	
	public Integer getTenantNo() {
		return this.tenantNo;
	}
	
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}	
	public String getOwnerCd() {
		return this.ownerCd;
	}
	
	public void setOwnerCd(String ownerCd) {
		this.ownerCd = ownerCd;
	}	
	public String getSiteCd() {
		return this.siteCd;
	}
	
	public void setSiteCd(String siteCd) {
		this.siteCd = siteCd;
	}	
	public String getStationCd() {
		return this.stationCd;
	}
	
	public void setStationCd(String stationCd) {
		this.stationCd = stationCd;
	}	
	public String getContextCd() {
		return this.contextCd;
	}
	
	public void setContextCd(String contextCd) {
		this.contextCd = contextCd;
	}	
	public String getFileCd() {
		return this.fileCd;
	}
	
	public void setFileCd(String fileCd) {
		this.fileCd = fileCd;
	}	
	public Integer getDocVersion() {
		return this.docVersion;
	}
	
	public void setDocVersion(Integer docVersion) {
		this.docVersion = docVersion;
	}	
	public Long getDocDocumentId() {
		return this.docDocumentId;
	}
	
	public void setDocDocumentId(Long docDocumentId) {
		this.docDocumentId = docDocumentId;
	}	
	public String getFileNm() {
		return this.fileNm;
	}
	
	public void setFileNm(String fileNm) {
		this.fileNm = fileNm;
	}	
	public Date getFileTs() {
		return this.fileTs;
	}
	
	public void setFileTs(Date fileTs) {
		this.fileTs = fileTs;
	}	
	public Long getFileSize() {
		return this.fileSize;
	}
	
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}	
	public String getMimeType() {
		return this.mimeType;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}	
	public String getDocSha512() {
		return this.docSha512;
	}
	
	public void setDocSha512(String docSha512) {
		this.docSha512 = docSha512;
	}	
	public Date getAccessTs() {
		return this.accessTs;
	}
	
	public void setAccessTs(Date accessTs) {
		this.accessTs = accessTs;
	}	
	public String getArcArchiveCd() {
		return this.arcArchiveCd;
	}
	
	public void setArcArchiveCd(String arcArchiveCd) {
		this.arcArchiveCd = arcArchiveCd;
	}	
	public String getArcArchivePath() {
		return this.arcArchivePath;
	}
	
	public void setArcArchivePath(String arcArchivePath) {
		this.arcArchivePath = arcArchivePath;
	}	
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 
	}
	
	/**
	 * other must be non-null. Every field, the Date ones included, is compared with Utils.equals
	 * in declaration order, and the first difference returns false.
	 */
	public boolean isEqual(EsafeFile other) {
		if(!Utils.equals(getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if(!Utils.equals(getOwnerCd(), other.getOwnerCd())) {
			return false;
		}
		if(!Utils.equals(getSiteCd(), other.getSiteCd())) {
			return false;
		}
		if(!Utils.equals(getStationCd(), other.getStationCd())) {
			return false;
		}
		if(!Utils.equals(getContextCd(), other.getContextCd())) {
			return false;
		}
		if(!Utils.equals(getFileCd(), other.getFileCd())) {
			return false;
		}
		if(!Utils.equals(getDocVersion(), other.getDocVersion())) {
			return false;
		}
		if(!Utils.equals(getDocDocumentId(), other.getDocDocumentId())) {
			return false;
		}
		if(!Utils.equals(getFileNm(), other.getFileNm())) {
			return false;
		}
		if(!Utils.equals(getFileTs(), other.getFileTs())) {
			return false;
		}
		if(!Utils.equals(getFileSize(), other.getFileSize())) {
			return false;
		}
		if(!Utils.equals(getMimeType(), other.getMimeType())) {
			return false;
		}
		if(!Utils.equals(getDocSha512(), other.getDocSha512())) {
			return false;
		}
		if(!Utils.equals(getAccessTs(), other.getAccessTs())) {
			return false;
		}
		if(!Utils.equals(getArcArchiveCd(), other.getArcArchiveCd())) {
			return false;
		}
		if(!Utils.equals(getArcArchivePath(), other.getArcArchivePath())) {
			return false;
		}
		return true;
	}
		
	/**
	 * Values are assigned as they are, so fileTs and accessTs end up as the same Date objects in
	 * both instances. The instance the method is called on is not used.
	 */
	public void copy(EsafeFile to, EsafeFile from) {
		to.setTenantNo(from.getTenantNo());
		to.setOwnerCd(from.getOwnerCd());
		to.setSiteCd(from.getSiteCd());
		to.setStationCd(from.getStationCd());
		to.setContextCd(from.getContextCd());
		to.setFileCd(from.getFileCd());
		to.setDocVersion(from.getDocVersion());
		to.setDocDocumentId(from.getDocDocumentId());
		to.setFileNm(from.getFileNm());
		to.setFileTs(from.getFileTs());
		to.setFileSize(from.getFileSize());
		to.setMimeType(from.getMimeType());
		to.setDocSha512(from.getDocSha512());
		to.setAccessTs(from.getAccessTs());
		to.setArcArchiveCd(from.getArcArchiveCd());
		to.setArcArchivePath(from.getArcArchivePath());
	}
	
	/**
	 * The first five parts are built the same way as in EsafeContext.getKey, followed by fileCd
	 * and docVersion. Two rows that differ only in fileNm or archive path therefore share a key
	 * but fail isEqual.
	 */
	public String getKey() {
		String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getOwnerCd());
        s += ";" + getKeyMember(getSiteCd());
        s += ";" + getKeyMember(getStationCd());
        s += ";" + getKeyMember(getContextCd());
        s += ";" + getKeyMember(getFileCd());
        s += ";" + getKeyMember(getDocVersion());
		return s;
	}
}
