/*
 * Collects two ordered lists of entries, path and elements, plus an optional item code. Both
 * vectors are created with the object and never replaced, so their getters never return null and
 * the add calls append in call order.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Vector;

public class JSItemEntries implements Serializable {

  private static final long serialVersionUID = 1L;

  private String perfectMatchItemCd;
  private Vector<JSEntry> path = new Vector<JSEntry>();
  private Vector<JSEntry> elements = new Vector<JSEntry>();

  public Vector<JSEntry> getPath() {
    return path;
  }

  public void addToPath(final JSEntry item) {
    this.path.add(item);
  }

  public Vector<JSEntry> getElements() {
    return elements;
  }

  public void addToElements(final JSEntry item) {
    this.elements.add(item);
  }

  public String getPerfectMatchItemCd() {
    return perfectMatchItemCd;
  }

  public void setPerfectMatchItemCd(final String perfectMatchItemCd) {
    this.perfectMatchItemCd = perfectMatchItemCd;
  }

}
