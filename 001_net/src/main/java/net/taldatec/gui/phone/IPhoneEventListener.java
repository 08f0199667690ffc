/*
 * Callback type that is registered with IPhoneManager to receive PhoneEvent objects.
 */
package net.taldatec.gui.phone;

public interface IPhoneEventListener
{
  void processPhoneEvent(PhoneEvent evt);
}
