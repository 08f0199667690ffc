/*
 * Checked exception without a message or cause, declared by IPhoneManager.dial.
 */
package net.taldatec.gui.phone;

public class PhoneException extends Exception
{
  private static final long serialVersionUID = 1L;
}
