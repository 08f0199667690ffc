package net.ixvavel.pos.transactions.backups.requestbeans;

import java.io.Serializable;

/**
 * Request to start the creation of a TSE tar file; it carries no parameters.
 */
public class CallTseTarFileCreationRequest implements Serializable {

  /**
   * No fields, so an empty JSON object is a complete request.
   */
  private static final long serialVersionUID = 1L;
}
