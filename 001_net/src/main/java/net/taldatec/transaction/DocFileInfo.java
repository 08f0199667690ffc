package net.taldatec.transaction;

import java.io.File;
import java.io.Serializable;

/**
 * A file taken by the document store, with its size and SHA-512 hash.
 */
public class DocFileInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * All three values are set once in the constructor and have no setters.
   */
  private File file;
  private long fileSize;
  private String sha512;

  public DocFileInfo(File file, long fileSize, String sha512) {
    this.file = file;
    this.fileSize = fileSize;
    this.sha512 = sha512;
  }

  public File getFile() {
    return file;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getSha512() {
    return sha512;
  }
}
