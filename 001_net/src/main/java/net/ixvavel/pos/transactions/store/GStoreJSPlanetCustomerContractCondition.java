/*
 * Stores one customer contract condition row sent as JSON, deleting, updating or inserting it
 * according to the action code. executeSql first writes key fields from the responder's properties
 * onto the request bean, then converts it to the database bean and looks up the current row
 * through the cache table by its full key. Whether that row exists decides if the write goes ahead
 * or a message code is returned instead. Each path that finishes without an exception answers with
 * one JSStoreResult through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerContractCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerContractCondition;

public class GStoreJSPlanetCustomerContractCondition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean filled from the JSON body; when it is null, executeSql only echoes the action
     * back with nothing stored.
     */
    private GJSPlanetCustomerContractCondition jsPlanetCustomerContractCondition;

    /**
     * Action code from the request; null gives the same empty reply, and values other than -1, 1
     * and 2 run the lookup but write nothing.
     */
    private Integer action;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSPlanetCustomerContractCondition getJsPlanetCustomerContractCondition() {
        return jsPlanetCustomerContractCondition;
    }

    public void setJsPlanetCustomerContractCondition(GJSPlanetCustomerContractCondition jsPlanetCustomerContractCondition) {
        this.jsPlanetCustomerContractCondition = jsPlanetCustomerContractCondition;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {

        // is-planet defaults to false, and in that case the pos, company and department numbers
        // sent in the request are replaced by the responder's values below.
        boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
        if (jsPlanetCustomerContractCondition != null) {
           // Whenever a bean is present, its tenant number comes from the responder rather than
           // the request; a missing tenant-no gives 1.
           jsPlanetCustomerContractCondition.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        if (!isPlanet) {
            if (jsPlanetCustomerContractCondition != null) {
               // pos-cd has no default, so whatever getProperty yields for a missing key is
               // written into the bean as it is.
               jsPlanetCustomerContractCondition.setPosCd(response.getProperty("pos-cd"));
            }
            if (jsPlanetCustomerContractCondition != null) {
               // A missing company-no or department-no falls back to 1, as the tenant number does.
               jsPlanetCustomerContractCondition.setCompanyNo(response.getIntProperty("company-no", 1));
            }
            if (jsPlanetCustomerContractCondition != null) {
               jsPlanetCustomerContractCondition.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet resultSet = null;
        // The action is copied into the result before the null checks, so even the early replies
        // carry the action that was received.
        result.setAction(action);

        if (jsPlanetCustomerContractCondition == null) {
            response.respond(result);
            return;
        }

        if (action == null) {
            response.respond(result);
            return;
        }

        // stringToDouble runs on the request bean before either branch converts it with
        // toPlanetCustomerContractCondition.
        jsPlanetCustomerContractCondition.stringToDouble();
        
        // -1 deletes, 1 updates, 2 inserts
        if (action.intValue() == -1) {
            // The row is looked up by its full key first, and only a row that was found is
            // deleted.
            try {
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerContractCondition.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  contact_no = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  department_no = ? ";
                where += "  AND  customer_no = ? ";
                where += "  AND  customer_contract_no = ? ";
                where += "  AND  valid_from = ? ";
                
                // The eight placeholders follow tenant, pos, contact, company, department,
                // customer, contract and valid_from; setPrimaryKey fills them from index 1, so
                // this column order has to match the order in which it binds.
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerContractCondition requestObj = jsPlanetCustomerContractCondition.toPlanetCustomerContractCondition();
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                PlanetCustomerContractCondition oldObj = null;
                // Only the first matching row is read into oldObj.
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerContractCondition();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                // Statement and result set are closed as soon as the row is read, before the
                // delete; the finally block closes them again in case an exception skipped these
                // lines.
                close(ps);
                close(resultSet);

                if (oldObj != null) {
                    cacheTable.delete(connection, oldObj);
                }
                // Stored is reported true even when no row matched, so deleting a key that is not
                // there counts as success.
                result.setStored(new Boolean(true));
            } catch (SQLException ex) {
                // SQL errors are printed and rethrown, so no result is sent for them; other
                // exceptions leave executeSql without being printed.
                ex.printStackTrace();
                throw ex;
            } finally {
                close(resultSet);
                close(ps);
            }
        } else {
            try {

                // Update and insert share this key lookup, and oldObj then decides which of them
                // may proceed.
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerContractCondition.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  contact_no = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  department_no = ? ";
                where += "  AND  customer_no = ? ";
                where += "  AND  customer_contract_no = ? ";
                where += "  AND  valid_from = ? ";
            
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerContractCondition requestObj = jsPlanetCustomerContractCondition.toPlanetCustomerContractCondition();
                PlanetCustomerContractCondition oldObj = null;
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerContractCondition();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                close(ps);
                close(resultSet);

                // An update needs an existing row: cacheTable.update receives both the request
                // bean and the row read, and the bean it returns is sent back as the stored
                // object.
                if (action.intValue() == 1) {
                    if (oldObj != null) {
                        PlanetCustomerContractCondition newObj = (PlanetCustomerContractCondition) cacheTable.update(connection, requestObj,
                                oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                    } else {
                        // With no row found, stored stays unset and this message code is returned
                        // instead.
                        result.setMessageCd("-doesNotExists");
                    }
                } else if (action.intValue() == 2) {
                    // An insert runs only when the key is free; for example, action 2 with a key
                    // already in the table ends with message code -exists and no write.
                    if (oldObj == null) {
                        PlanetCustomerContractCondition newObj = (PlanetCustomerContractCondition) cacheTable.insert(connection, requestObj,
                                true);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                    } else {
                        result.setMessageCd("-exists");
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                close(resultSet);
                close(ps);
            }
        } 

        // Reached after every action value that raised no exception, including values matching
        // neither branch, where the result holds only the action.
        response.respond(result);

    }

}
