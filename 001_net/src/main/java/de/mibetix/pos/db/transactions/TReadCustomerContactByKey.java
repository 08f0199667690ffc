/*
 * Reads one customer role together with its contact in a single joined query and returns both
 * wrapped as a CustomerContact. The caller sets a CustomerRole whose tenant, company, contact and
 * customer numbers form the lookup key. All four must be present, otherwise a TransactException
 * with code 14 is thrown before any query runs. executeCache returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.db.beans.CustomerContact;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Transaction to read a specified customer 
 *
 */
public class TReadCustomerContactByKey extends Transaction {
   
	/**
	 * Serves only as a key holder; the returned objects are new instances filled from the query.
	 */
	private CustomerRole customerRole;
	
	/**
	 * the serialVersionUID
	 */
	private static final long serialVersionUID = 1L;		

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (this.customerRole==null) throw new TransactException(14, "no customer role given");
		if (this.customerRole.getTenantNo()==null || this.customerRole.getCompanyNo()==null || this.customerRole.getContactNo()==null || this.customerRole.getCustomerNo()==null) throw new TransactException(14, "Customer role key incomplete");
		PreparedStatement ps = null;
		CustomerRole customerRoleDatabase = null;
		Contact contactDatabase = null;
		CustomerContact customerContact = null; 
		ResultSet r = null;
		int qp = 1;
		int columnCount = 1;

		try {
			CacheTable ctContact = cache.getCacheTable(Contact.class.getName());
			CacheTable ctCustomerRole = cache.getCacheTable(CustomerRole.class.getName());
			// Role columns come first and contact columns follow, and the two getResult calls
			// below map them in that same order.
			String sql = " select " + ctCustomerRole.getColumnList("cr") + ", " + ctContact.getColumnList("co");
			sql+=" from " + ctCustomerRole.getTableName() + " cr";
			sql+=" join " + ctContact.getTableName() + " co on cr.TENANT_NO = co.TENANT_NO and cr.CONTACT_NO = co.CONTACT_NO";
			sql+=" where cr.tenant_no = ? ";
			sql+=" and cr.contact_no = ? ";
			sql+=" and cr.company_no = ? ";
			// The bind order below is tenant, contact, company, customer, matching these
			// conditions rather than the order of the key check above.
			sql+=" and cr.customer_no = ? ";
					
			ps = connection.prepareStatement(sql);
		
			qp = 1;
			ps.setInt(qp++, this.customerRole.getTenantNo());
			ps.setInt(qp++, this.customerRole.getContactNo());
			ps.setInt(qp++, this.customerRole.getCompanyNo());
			ps.setInt(qp++, this.customerRole.getCustomerNo());
			r = ps.executeQuery();

			// Only the first matching row is used.
			if (r.next()) {
				customerRoleDatabase = new CustomerRole();
				// The index returned here is passed on as the contact's start column. For example,
				// if the role table lists 5 columns, the contact mapping starts at column 6.
				columnCount = ctCustomerRole.getResult(customerRoleDatabase, r, columnCount);
				contactDatabase = new Contact();
				ctContact.getResult(contactDatabase, r, columnCount);
				customerContact = new CustomerContact(contactDatabase, customerRoleDatabase); 
			} else {
				throw new TransactException(14, "No Customer data in database");				
			}
		} catch (SQLException ex) {
			throw new TransactException(14, "Error reading customer data: " + ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return customerContact;
	}

	protected void close(PreparedStatement ps) {
		if (ps!=null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r!=null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	public CustomerRole getCustomerRole() {
		return customerRole;
	}

	public void setCustomerRole(CustomerRole customerRole) {
		this.customerRole = customerRole;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

}
