/*
 * Serializable record of one backup file, filled in two ways by PosBackupScheduler. From the safe,
 * id is document id and version joined by a dash, docVersion and sha512 are set, and localPathPart
 * stays null. From a local folder scan, id equals the file name and localPathPart is the subfolder
 * name or an empty string. fileTs and date always carry the same instant, once as millis and once
 * as Date.
 */
package net.rl.obj.json.beans;

import java.io.Serializable;
import java.util.Date;

/** One backup file: its id in the safe, name, time stamp (epoch millis), version and SHA-512 in the safe and, for local files, the path part. */
public class EsafeEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String name;
  private Long fileTs;
  private Date date;
  private String localPathPart;
  private String posCd;
  private Integer docVersion;
  private String sha512;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getFileTs() {
    return fileTs;
  }

  public void setFileTs(Long fileTs) {
    this.fileTs = fileTs;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getLocalPathPart() {
    return localPathPart;
  }

  public void setLocalPathPart(String localPathPart) {
    this.localPathPart = localPathPart;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getDocVersion() {
    return docVersion;
  }

  public void setDocVersion(Integer docVersion) {
    this.docVersion = docVersion;
  }

  public String getSha512() {
    return sha512;
  }

  public void setSha512(String sha512) {
    this.sha512 = sha512;
  }

}
