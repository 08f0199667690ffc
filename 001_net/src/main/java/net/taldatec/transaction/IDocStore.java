package net.taldatec.transaction;

import java.io.File;
import java.io.InputStream;

/**
 * The document store of the esafe: takes an uploaded file, then commits it as a document version.
 */
public interface IDocStore {
  /**
   * First of two steps: the upload returns size and hash, then commitDocument binds the file to a
   * version.
   */
  DocFileInfo uploadDocument(Integer tenantNo, String ownerCd, InputStream in) throws DocException;

  void commitDocument(Integer tenantNo, String ownerCd, Long docDocumentId, Integer docVersion, File file) throws DocException;
}
