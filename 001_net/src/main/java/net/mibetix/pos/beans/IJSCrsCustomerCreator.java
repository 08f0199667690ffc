package net.mibetix.pos.beans;

/**
 * Implementations fill an instance of JSCrsCustomer.
 */
public interface IJSCrsCustomerCreator {
	
	/**
	 * Fills the given crs customer.
	 */
	public void fillJSCrsCustomer(JSCrsCustomer jsCrsCustomer);
	
}
