/*
 * Declares a public bean class that has no fields or methods.
 */
package de.mibetix.reportsnew.cus.bean;

public class SalesInvRevDefinitionBean {
	
	
}
