package net.taldatec.transaction;

import java.sql.SQLException;

/**
 * Error of a transaction. Codes: 8 SQL, 10 metadata, 11 not found, 12 populate without client id, 13 no
 * access, 14 generic, 20 message for the user. Without a code, a SQLException cause gives 8, else 14.
 */
public class TransactException extends Exception {
  private static final long serialVersionUID = 1L;

  private int code;
  /**
   * Public, and kept apart from the Throwable message. getMessage returns this field.
   */
  public String message;

  public TransactException(int code, String message) {
    this(code, message, null);
  }

  public TransactException(int code, Throwable cause) {
    // A null cause gives a null message.
    this(code, cause == null ? null : cause.getMessage(), cause);
  }

  public TransactException(int code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
    this.message = message;
  }

  public TransactException(String message, Throwable cause) {
    // A SQLException cause gives code 8, an IOException cause gives 14.
    this(cause instanceof SQLException ? 8 : 14, message, cause);
  }

  public TransactException(Throwable cause) {
    // Takes the cause's message. A null cause gives code 14 and no message.
    this(cause == null ? null : cause.getMessage(), cause);
  }

  public TransactException(Throwable cause, String message) {
    this(message, cause);
  }

  public int getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
