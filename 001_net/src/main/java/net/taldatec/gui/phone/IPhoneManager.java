/*
 * Registers and removes listeners, and dials numbers; dial can throw PhoneException.
 */
package net.taldatec.gui.phone;

public interface IPhoneManager
{
  void addPhoneEventListener(IPhoneEventListener l);

  void removePhoneEventListener(IPhoneEventListener l);

  void dial(String number) throws PhoneException;
}
