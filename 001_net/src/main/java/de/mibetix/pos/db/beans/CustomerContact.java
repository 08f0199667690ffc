/*
 * A serializable pair linking one contact to the role it has for a customer. The constructor sets
 * both parts, either may be null, and the setters can replace each part independently later.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerRole;

import java.io.Serializable;

public class CustomerContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private Contact contact;
    private CustomerRole customerRole;

    public CustomerContact(Contact contact, CustomerRole customerRole) {
        super();
        this.contact = contact;
        this.customerRole = customerRole;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public CustomerRole getCustomerRole() {
        return customerRole;
    }

    public void setCustomerRole(CustomerRole customerRole) {
        this.customerRole = customerRole;
    }
    
}
