/*
 * One row of the TSE tar file list, filled by merging sources. filename and date are set when the
 * row is first created. esafeTseTarId and posCd come from the Esafe list, and localFile and
 * localPathPart come from the local list. A row may hold either group or both.
 */
package net.ixvavel.pos.transactions.backups.beans;

import java.util.Date;

public class TseTarFileData {

    private String posCd;
    private String filename;
    private Date date;
    /**
     * Non-null only for files found in the Esafe list.
     */
    private String esafeTseTarId;
    private String tseFile;
    /**
     * Set to the entry name for files found locally; null otherwise.
     */
    private String localFile;
    private String localPathPart;
    
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public String getEsafeTseTarId() {
        return esafeTseTarId;
    }
    public void setEsafeTseTarId(String esafeTseTarId) {
        this.esafeTseTarId = esafeTseTarId;
    }
    public String getTseFile() {
        return tseFile;
    }
    public void setTseFile(String tseFile) {
        this.tseFile = tseFile;
    }
    public String getLocalFile() {
        return localFile;
    }
    public void setLocalFile(String localFile) {
        this.localFile = localFile;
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

}
