/*
 * Reads, then deletes, updates or inserts one simple account row according to the action value.
 * executeSql stamps tenant, company and department from responder properties, each defaulting to
 * 1, onto the incoming account and converts it with toSimpleAccount. It then looks up the existing
 * row by those three numbers plus simple_acct_cd, using the SimpleAccount cache table's column
 * list and table name. Whether a row was found decides which of the cache table's delete, update
 * or insert runs. The outcome goes back in one JSStoreResult.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SimpleAccount;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSimpleAccount;
import net.mibetix.pos.beans.JSSimpleAccount;

public class StoreJSSimpleAccount extends AbstractJsonSqlTransaction {

    /**
     * Client-supplied account; stringToDouble is called on it before any lookup.
     */
    private JSSimpleAccount jsSimpleAccount;
    /**
     * -1 deletes, 1 updates, 2 inserts; any other non-null value only runs the lookup and sets
     * neither stored nor a message.
     */
    private Integer action;
    private String sessionHash;
    private static final long serialVersionUID = 1L;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSSimpleAccount getJsSimpleAccount() {
        return this.jsSimpleAccount;
    }

    public void setJsSimpleAccount(JSSimpleAccount jsSimpleAccount) {
        this.jsSimpleAccount = jsSimpleAccount;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
        // A null action is refused with TransactException code 14 before anything is read or
        // written.
        if (this.getAction() == null) {
            throw new TransactException(14, "missing action");
        }
        Integer tenantNo = response.getIntProperty("tenant-no", 1);
        Integer companyNo = response.getIntProperty("company-no", 1);
        Integer departmentNo = response.getIntProperty("department-no", 1);
        // Written onto the client object so the converted SimpleAccount carries them; both
        // branches set them again on the converted copy.
        this.getJsSimpleAccount().setTenantNo(tenantNo);
        this.getJsSimpleAccount().setCompanyNo(companyNo);
        this.getJsSimpleAccount().setDepartmentNo(departmentNo);
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        // The action is echoed in every response, including ones that store nothing.
        result.setAction(this.action);
        if (this.jsSimpleAccount != null && this.action != null) {
            this.jsSimpleAccount.stringToDouble();
            try {
                // The delete branch repeats the same key lookup as the update and insert branch.
                if (this.action == -1) {
                    CacheTable ct = response.getCache().getCacheTable(SimpleAccount.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where = String.valueOf(where) + "  where  tenant_no = ? ";
                    where = String.valueOf(where) + "  AND  company_no = ? ";
                    where = String.valueOf(where) + "  AND  department_no = ? ";
                    where = String.valueOf(where) + "  AND  simple_acct_cd = ? ";
                    ps = connection.prepareStatement(String.valueOf(sql) + where);
                    SimpleAccount requestObj = this.jsSimpleAccount.toSimpleAccount();
                    int paramIndex = 1;
                    requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
                    requestObj.setCompanyNo(response.getIntProperty("company-no", 1));
                    requestObj.setDepartmentNo(response.getIntProperty("department-no", 1));
                    // setPrimaryKey fills the where placeholders from requestObj starting at index
                    // 1, so the where clause has to list the columns it binds, in the same order.
                    ct.setPrimaryKey(ps, paramIndex, requestObj);
                    resultSet = ps.executeQuery();
                    SimpleAccount oldObj = null;
                    // Only the first matching row is read; ct.getResult maps its columns, from
                    // column 1, into a new SimpleAccount.
                    if (resultSet.next()) {
                        oldObj = new SimpleAccount();
                        ct.getResult(oldObj, resultSet, 1);
                    }
                    // Statement and result set are closed before the delete runs; the finally
                    // block closes them again.
                    this.close(ps);
                    this.close(resultSet);
                    if (oldObj != null) {
                        ct.delete(connection, oldObj);
                    }
                    // Stored is true even when no row matched, so deleting an absent account
                    // counts as success.
                    result.setStored(new Boolean(true));
                } else {
                    CacheTable ct = response.getCache().getCacheTable(SimpleAccount.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where = String.valueOf(where) + "  where  tenant_no = ? ";
                    where = String.valueOf(where) + "  AND  company_no = ? ";
                    where = String.valueOf(where) + "  AND  department_no = ? ";
                    where = String.valueOf(where) + "  AND  simple_acct_cd = ? ";
                    ps = connection.prepareStatement(String.valueOf(sql) + where);
                    SimpleAccount requestObj = this.jsSimpleAccount.toSimpleAccount();
                    int paramIndex = 1;
                    requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
                    requestObj.setCompanyNo(response.getIntProperty("company-no", 1));
                    requestObj.setDepartmentNo(response.getIntProperty("department-no", 1));
                    ct.setPrimaryKey(ps, paramIndex, requestObj);
                    resultSet = ps.executeQuery();
                    SimpleAccount oldObj = null;
                    if (resultSet.next()) {
                        oldObj = new SimpleAccount();
                        ct.getResult(oldObj, resultSet, 1);
                    }
                    this.close(ps);
                    this.close(resultSet);
                    // Update needs an existing row and passes both the new and the old object to
                    // ct.update; a missing row gives -doesNotExists with stored left unset.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            SimpleAccount newObj = (SimpleAccount)ct.update(connection, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action == 2) {
                        // Insert runs only when the key is free; an existing row gives -exists.
                        if (oldObj == null) {
                            SimpleAccount newObj = (SimpleAccount)ct.insert(connection, requestObj, true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-exists");
                        }
                    }
                }
            }
            catch (SQLException ex) {
                ex.printStackTrace();
                throw ex;
            }
            finally {
                this.close(resultSet);
                this.close(ps);
            }
        }
        // Reached on every path that does not throw, including unknown action values.
        response.respond(result);
    }
}
