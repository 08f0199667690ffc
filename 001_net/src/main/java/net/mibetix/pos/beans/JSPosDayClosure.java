/*
 * Extends the day closure bean with one unlock flag, which is false by default because the field
 * is primitive.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSPosDayClosure;

public class JSPosDayClosure extends GJSPosDayClosure {


  private static final long serialVersionUID = 1L;
  private boolean enableUnlock;


  public boolean isEnableUnlock() {
    return this.enableUnlock;
  }


  public void setEnableUnlock(boolean enableUnlock) {
    this.enableUnlock = enableUnlock;
  }


}
