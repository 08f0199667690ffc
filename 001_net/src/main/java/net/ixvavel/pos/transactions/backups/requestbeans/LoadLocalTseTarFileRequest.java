/*
 * Serializable request that names one locally stored TSE tar file. It uses the file name and local
 * path part, the same pair a TseTarFileData row holds for local backups.
 */
package net.ixvavel.pos.transactions.backups.requestbeans;

import java.io.Serializable;

public class LoadLocalTseTarFileRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    private String filename; 
    private String localPathPart; 
    
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public String getLocalPathPart() {
        return localPathPart;
    }
    public void setLocalPathPart(String localPathPart) {
        this.localPathPart = localPathPart;
    }
}
