/*
 * Marks a customer master link as deleted. Tenant, POS code and company are read from the
 * responder into fields. deleteMasterID then finds the CustomerMaster row by those fields plus the
 * contact and customer numbers of the posted linked contact, sets its deleted flag with a fresh
 * update counter and writes it back through the cache table. A store result is sent at the end.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerMaster;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSLinkedContact;

public class DeleteCustomerLink extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private JSLinkedContact jsLinkedContact;
    private Integer tenantNo;
    private Integer companyNo;
    private String posCd;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void executeSql(Session session, IResponder out, Connection c) throws TransactException {

        // Missing properties default to 0; deleteMasterID reads these fields, so they must be
        // assigned before it runs.
        tenantNo = out.getIntProperty("tenant-no", 0);
        posCd = out.getProperty("pos-cd");
        companyNo = out.getIntProperty("company-no", 0);

        JSStoreResult result = new JSStoreResult();

        // jsLinkedContact must be set before execution; a TransactException thrown here leaves
        // executeSql without sending any response.
        deleteMasterID(jsLinkedContact.getContactNo(), jsLinkedContact.getCustomerNo(), c, out.getCache());

        try {
            // The result is created fresh in this method, so it reports stored whenever its error
            // flag is unset.
            if (result.getError() == null || result.getError() == false) {
                result.setStored(true);
                result.setMessageCd("Data stored");
            }
            out.respond(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private CustomerMaster deleteMasterID(Integer contactNo, Integer customerNo, Connection c, Cache cache) throws TransactException {
        CacheTable ctCustomerMaster = cache.getCacheTable(CustomerMaster.class.getName());
        CustomerMaster customerMasterDatabase = null;
        CustomerMaster customerMasterSearch = new CustomerMaster();
        customerMasterSearch.setTenantNo(tenantNo);
        customerMasterSearch.setCompanyNo(companyNo);
        customerMasterSearch.setContactNo(contactNo);
        customerMasterSearch.setCustomerNo(customerNo);

        try {
            // A TransactException with code 11 is swallowed and leaves the row null, so the method
            // returns null without updating; any other code is rethrown with the same code and
            // message.
            customerMasterDatabase = (CustomerMaster) ctCustomerMaster.read(c, customerMasterSearch, new CustomerMaster());
        } catch (TransactException e) {
            if (e.getCode() != 11) {
                throw new TransactException(e.getCode(), e.getMessage());
            }
        }

        try {
            if (customerMasterDatabase == null) {
                return null;
            }
            customerMasterDatabase.setDeleted(true);
            // The update counter is the whole table's maximum plus one, computed by
            // getNextUpdateCnt.
            customerMasterDatabase.setUpdateCnt(getNextUpdateCnt(c, "SELECT MAX(update_cnt) FROM " + ctCustomerMaster.getTableName()));
            // The row is written back using itself as the key; an SQLException from the counter
            // query is only logged, and the row is returned without having been written.
            customerMasterDatabase = (CustomerMaster) ctCustomerMaster.update(c, customerMasterDatabase, customerMasterDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customerMasterDatabase;

    }

    /**
     * For example, a maximum of 41 gives 42; on an empty table MAX yields SQL NULL, which getLong
     * reads as 0, so the result is 1. The finally block closes the result set and statement even
     * when the query fails.
     */
    private Long getNextUpdateCnt(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            r = ps.executeQuery();
            Long nextId = new Long(1L);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        } finally {
            close(r);
            close(ps);
        }
    }

    public JSLinkedContact getJsLinkedContact() {
        return jsLinkedContact;
    }

    public void setJsLinkedContact(JSLinkedContact jsLinkedContact) {
        this.jsLinkedContact = jsLinkedContact;
    }

}
