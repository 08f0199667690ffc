/*
 * Declares a package-visible number field and a constructor that takes a String.
 */
package net.taldatec.gui.phone;

public class PhoneNumber
{
  String number;

  public PhoneNumber(String number)
  {
  }
}
