/*
 * Stores one customer master row sent as JSON, deleting, updating or inserting it according to the
 * action code. executeSql overwrites the bean's tenant number, and outside planet mode its pos
 * code and company number, with values from the responder. It then fetches the current row by a
 * five-column key through the cache table. That row, or its absence, decides whether cacheTable
 * writes anything or a message code is returned, and one JSStoreResult is sent at the end.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerMaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerMaster;

public class GStoreJSPlanetCustomerMaster extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean from the JSON body; when null, executeSql replies at once with only the action
     * set.
     */
    private GJSPlanetCustomerMaster jsPlanetCustomerMaster;

    /**
     * Action code; null also replies at once, and unknown values fall through both branches after
     * the lookup without writing.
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

    public GJSPlanetCustomerMaster getJsPlanetCustomerMaster() {
        return jsPlanetCustomerMaster;
    }

    public void setJsPlanetCustomerMaster(GJSPlanetCustomerMaster jsPlanetCustomerMaster) {
        this.jsPlanetCustomerMaster = jsPlanetCustomerMaster;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {

        // is-planet defaults to false; only when it is true do the request's own pos code and
        // company number survive.
        boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
        if (jsPlanetCustomerMaster != null) {
           // The tenant number comes from the responder, or 1 if tenant-no is missing, overriding
           // whatever the request held.
           jsPlanetCustomerMaster.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        if (!isPlanet) {
            if (jsPlanetCustomerMaster != null) {
               jsPlanetCustomerMaster.setPosCd(response.getProperty("pos-cd"));
            }
            if (jsPlanetCustomerMaster != null) {
               // A missing company-no becomes 1; pos-cd above has no default of its own.
               jsPlanetCustomerMaster.setCompanyNo(response.getIntProperty("company-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet resultSet = null;
        // The action is placed in the result first so the early replies echo it.
        result.setAction(action);

        if (jsPlanetCustomerMaster == null) {
            response.respond(result);
            return;
        }

        if (action == null) {
            response.respond(result);
            return;
        }

        // Called before toPlanetCustomerMaster converts the bean in either branch.
        jsPlanetCustomerMaster.stringToDouble();
        
        // -1 deletes, 1 updates, 2 inserts
        if (action.intValue() == -1) {
            try {
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerMaster.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  contact_no = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  customer_no = ? ";
                
                // Five placeholders, for tenant, pos, contact, company and customer number, filled
                // by setPrimaryKey from index 1; its binding order has to match this column order.
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerMaster requestObj = jsPlanetCustomerMaster.toPlanetCustomerMaster();
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                PlanetCustomerMaster oldObj = null;
                // Only the first row returned is read into oldObj.
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerMaster();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                // Released before the delete; the finally block closes them again for the case
                // where an exception came first.
                close(ps);
                close(resultSet);

                if (oldObj != null) {
                    cacheTable.delete(connection, oldObj);
                }
                // Stored is true even if no row was found, so a repeated delete of the same key
                // still reports success.
                result.setStored(new Boolean(true));
            } catch (SQLException ex) {
                // SQL errors are printed and rethrown, and no reply is sent; other exception types
                // propagate without printing.
                ex.printStackTrace();
                throw ex;
            } finally {
                close(resultSet);
                close(ps);
            }
        } else {
            try {

                // Both update and insert start with the same key lookup, and oldObj then selects
                // the outcome.
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerMaster.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  contact_no = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  customer_no = ? ";
            
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerMaster requestObj = jsPlanetCustomerMaster.toPlanetCustomerMaster();
                PlanetCustomerMaster oldObj = null;
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerMaster();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                close(ps);
                close(resultSet);

                // Update only applies to an existing row; cacheTable.update takes the request bean
                // and the row read, and its return value becomes the stored object.
                if (action.intValue() == 1) {
                    if (oldObj != null) {
                        PlanetCustomerMaster newObj = (PlanetCustomerMaster) cacheTable.update(connection, requestObj,
                                oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                    } else {
                        // No row for the key: stored stays unset and this message code is
                        // returned.
                        result.setMessageCd("-doesNotExists");
                    }
                } else if (action.intValue() == 2) {
                    // Insert only applies when no row holds the key; for example, sending action 2
                    // twice with the same key inserts once and answers -exists the second time.
                    if (oldObj == null) {
                        PlanetCustomerMaster newObj = (PlanetCustomerMaster) cacheTable.insert(connection, requestObj,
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

        // Reached for every action value that ended without an exception.
        response.respond(result);

    }

}
