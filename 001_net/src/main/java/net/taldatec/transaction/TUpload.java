package net.taldatec.transaction;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;

/**
 * Upload to the document safe: the host hands in its document store, the file body and its mime type.
 */
public abstract class TUpload extends Transaction {
  private static final long serialVersionUID = 1L;

  public abstract Serializable executeSQL(Connection connection, Cache cache, IDocStore docStore, InputStream in, String mime) throws TransactException;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // Code 2: this entry point has no store or stream, so callers must use the five-argument
    // overload.
    throw new TransactException(2, "upload needs a document store and a file");
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Nothing to apply to the cache.
    return null;
  }
}
