/*
 * Declares an empty class with no fields or methods.
 */
package de.mibetix.reportsnew;

public class Result{
}
