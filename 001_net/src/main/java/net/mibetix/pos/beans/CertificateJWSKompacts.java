package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * JWS compact strings of the signed receipts under one certificate, keyed by receipt id in the
 * order they were added (the DEP export writes them in that order).
 */
public class CertificateJWSKompacts implements Serializable {

  private static final long serialVersionUID = 1L;
  private LinkedHashMap<Integer, String> jwsCompactList = new LinkedHashMap<Integer, String>();

  public void addJwsCompact(Integer receiptId, String jwsCompact) {
    // A receipt id added again replaces its string but keeps its first position.
    this.jwsCompactList.put(receiptId, jwsCompact);
  }

  public LinkedHashMap<Integer, String> getJwsCompactList() {
    // The map itself, not a copy. Changes made by callers change this list.
    return this.jwsCompactList;
  }
}
