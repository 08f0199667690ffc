/*
 * Transfer copy of a stored-file record: the context key fields, a file code and version,
 * document, size, type, hash and archive details, and two timestamps. getKey joins the seven key
 * fields into one string, and toEsafeFile copies all sixteen fields into a new EsafeFile in one
 * pass. Neither method checks for nulls, so an unset field passes through as null or as the text
 * "null".
 */
package net.ixvavel.mibetix.esafe.beans;

import de.mibetix.esafe.beans.EsafeFile;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring EsafeFile field by field (Gson writes the fields).
 */
public class GJSEsafeFile implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The first five fields match the context bean's key fields in the same order. This file's key
   * therefore starts with the key of its context.
   */
  private Integer tenantNo;
  private String ownerCd;
  private String siteCd;
  private String stationCd;
  private String contextCd;
  private String fileCd;
  /**
   * Part of the key: files that agree on every other key part are told apart by this version
   * number.
   */
  private Integer docVersion;
  private Long docDocumentId;
  private String fileNm;
  /**
   * The Date fields are mutable, and the getters return the held object rather than a copy.
   * Changing a returned Date changes this bean, and toEsafeFile hands the same references to the
   * new object's setters.
   */
  private Date fileTs;
  private Long fileSize;
  private String mimeType;
  /**
   * Stored as text exactly as set; nothing here computes or checks it.
   */
  private String docSha512;
  private Date accessTs;
  private String arcArchiveCd;
  private String arcArchivePath;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getOwnerCd() {
    return ownerCd;
  }

  public void setOwnerCd(String ownerCd) {
    this.ownerCd = ownerCd;
  }

  public String getSiteCd() {
    return siteCd;
  }

  public void setSiteCd(String siteCd) {
    this.siteCd = siteCd;
  }

  public String getStationCd() {
    return stationCd;
  }

  public void setStationCd(String stationCd) {
    this.stationCd = stationCd;
  }

  public String getContextCd() {
    return contextCd;
  }

  public void setContextCd(String contextCd) {
    this.contextCd = contextCd;
  }

  public String getFileCd() {
    return fileCd;
  }

  public void setFileCd(String fileCd) {
    this.fileCd = fileCd;
  }

  public Integer getDocVersion() {
    return docVersion;
  }

  public void setDocVersion(Integer docVersion) {
    this.docVersion = docVersion;
  }

  public Long getDocDocumentId() {
    return docDocumentId;
  }

  public void setDocDocumentId(Long docDocumentId) {
    this.docDocumentId = docDocumentId;
  }

  public String getFileNm() {
    return fileNm;
  }

  public void setFileNm(String fileNm) {
    this.fileNm = fileNm;
  }

  public Date getFileTs() {
    return fileTs;
  }

  public void setFileTs(Date fileTs) {
    this.fileTs = fileTs;
  }

  public Long getFileSize() {
    return fileSize;
  }

  public void setFileSize(Long fileSize) {
    this.fileSize = fileSize;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getDocSha512() {
    return docSha512;
  }

  public void setDocSha512(String docSha512) {
    this.docSha512 = docSha512;
  }

  public Date getAccessTs() {
    return accessTs;
  }

  public void setAccessTs(Date accessTs) {
    this.accessTs = accessTs;
  }

  public String getArcArchiveCd() {
    return arcArchiveCd;
  }

  public void setArcArchiveCd(String arcArchiveCd) {
    this.arcArchiveCd = arcArchiveCd;
  }

  public String getArcArchivePath() {
    return arcArchivePath;
  }

  public void setArcArchivePath(String arcArchivePath) {
    this.arcArchivePath = arcArchivePath;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For example, tenant 3, owner "A", site "B", station "S", context "C", file "F" and version 2
    // give "3;A;B;S;C;F;2". A null version ends the key in ";F;null". The document id, name, size,
    // timestamps and archive fields stay out of the key.
    String key = "";
    key += getTenantNo();
    key += ";" + getOwnerCd();
    key += ";" + getSiteCd();
    key += ";" + getStationCd();
    key += ";" + getContextCd();
    key += ";" + getFileCd();
    key += ";" + getDocVersion();
    return key;
  }

  /**
   * Returns a fresh object on each call and sets all sixteen fields in declaration order. Any
   * field added to this bean must also be copied here, or the conversion drops it.
   */
  public EsafeFile toEsafeFile() {
    EsafeFile out = new EsafeFile();
    out.setTenantNo(getTenantNo());
    out.setOwnerCd(getOwnerCd());
    out.setSiteCd(getSiteCd());
    out.setStationCd(getStationCd());
    out.setContextCd(getContextCd());
    out.setFileCd(getFileCd());
    out.setDocVersion(getDocVersion());
    out.setDocDocumentId(getDocDocumentId());
    out.setFileNm(getFileNm());
    out.setFileTs(getFileTs());
    out.setFileSize(getFileSize());
    out.setMimeType(getMimeType());
    out.setDocSha512(getDocSha512());
    out.setAccessTs(getAccessTs());
    out.setArcArchiveCd(getArcArchiveCd());
    out.setArcArchivePath(getArcArchivePath());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
