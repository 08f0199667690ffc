package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * One element of the session detail list of a POS overview detail.
 */
public class JSPosSessionDetailElement implements Serializable {

  /**
   * This class has no fields and no members beyond the serial version id.
   */
  private static final long serialVersionUID = 1L;
}
