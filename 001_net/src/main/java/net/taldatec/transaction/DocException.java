/*
 * Checked exception of the document store, thrown by IDocStore methods with a message and an
 * optional cause.
 */
package net.taldatec.transaction;

/**
 * Error of the document store.
 */
public class DocException extends Exception {
  private static final long serialVersionUID = 1L;

  public DocException(String message) {
    super(message);
  }

  public DocException(String message, Throwable cause) {
    super(message, cause);
  }
}
