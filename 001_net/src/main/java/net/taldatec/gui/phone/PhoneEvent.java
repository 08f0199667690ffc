/*
 * Event that carries only its source; EventObject rejects a null source with
 * IllegalArgumentException.
 */
package net.taldatec.gui.phone;

import java.util.EventObject;

public class PhoneEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  public PhoneEvent(Object source)
  {
    super(source);
  }
}
