package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSSimpleAccount;

/**
 * Simple account as exchanged with the client.
 */
public class JSSimpleAccount extends GJSSimpleAccount {

  /**
   * Adds no fields; the fixed id covers this class in Java serialization.
   */
  private static final long serialVersionUID = 1L;
}
