/*
 * Stores one customer group row sent as JSON, deleting, updating or inserting it according to the
 * action code. executeSql stamps the tenant, and outside planet mode the pos code and company
 * number, from the responder onto the request bean. It then reads the current row by its
 * four-column key through the cache table and lets the presence or absence of that row decide
 * between writing and returning a message code. The outcome goes back as one JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerGroup;

public class GStoreJSPlanetCustomerGroup extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean from the JSON body; null leads to a reply that carries only the action.
     */
    private GJSPlanetCustomerGroup jsPlanetCustomerGroup;

    /**
     * Action code; null returns early, and any value other than -1, 1 or 2 performs the lookup but
     * stores nothing.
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

    public GJSPlanetCustomerGroup getJsPlanetCustomerGroup() {
        return jsPlanetCustomerGroup;
    }

    public void setJsPlanetCustomerGroup(GJSPlanetCustomerGroup jsPlanetCustomerGroup) {
        this.jsPlanetCustomerGroup = jsPlanetCustomerGroup;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {

        // Without an is-planet property the value is false, so the pos code and company number
        // from the request are overwritten below; no department number is set for groups.
        boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
        if (jsPlanetCustomerGroup != null) {
           // The tenant number always comes from the responder when a bean is present, defaulting
           // to 1.
           jsPlanetCustomerGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        if (!isPlanet) {
            if (jsPlanetCustomerGroup != null) {
               jsPlanetCustomerGroup.setPosCd(response.getProperty("pos-cd"));
            }
            if (jsPlanetCustomerGroup != null) {
               jsPlanetCustomerGroup.setCompanyNo(response.getIntProperty("company-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet resultSet = null;
        // Set before the early returns so that those replies still report the action.
        result.setAction(action);

        if (jsPlanetCustomerGroup == null) {
            response.respond(result);
            return;
        }

        if (action == null) {
            response.respond(result);
            return;
        }

        // Runs on the request bean before toPlanetCustomerGroup converts it in either branch.
        jsPlanetCustomerGroup.stringToDouble();
        
        // -1 deletes, 1 updates, 2 inserts
        if (action.intValue() == -1) {
            try {
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerGroup.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  customer_group_no = ? ";
                
                // Four placeholders, for tenant, pos, company and customer group number, which
                // setPrimaryKey binds from index 1 onward in its own order; that order must match
                // this clause.
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerGroup requestObj = jsPlanetCustomerGroup.toPlanetCustomerGroup();
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                PlanetCustomerGroup oldObj = null;
                // At most one row is read; its values are copied into oldObj by getResult.
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerGroup();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                // Closed right after the read so that the delete runs with no open cursor from
                // this statement; the finally block repeats the close for paths that threw first.
                close(ps);
                close(resultSet);

                if (oldObj != null) {
                    cacheTable.delete(connection, oldObj);
                }
                // Success is reported whether or not a row existed to delete.
                result.setStored(new Boolean(true));
            } catch (SQLException ex) {
                // Only SQLException is printed before being rethrown; the response is then never
                // sent.
                ex.printStackTrace();
                throw ex;
            } finally {
                close(resultSet);
                close(ps);
            }
        } else {
            try {

                // The same key lookup is repeated for update and insert; the branches below differ
                // only in what they require of oldObj.
                CacheTable cacheTable = response.getCache().getCacheTable(PlanetCustomerGroup.class.getName());
                String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
                String where = "";
                where += "  where  tenant_no = ? ";
                where += "  AND  pos_cd = ? ";
                where += "  AND  company_no = ? ";
                where += "  AND  customer_group_no = ? ";
            
                ps = connection.prepareStatement(sql + where);

                PlanetCustomerGroup requestObj = jsPlanetCustomerGroup.toPlanetCustomerGroup();
                PlanetCustomerGroup oldObj = null;
                int index = 1;
                cacheTable.setPrimaryKey(ps, index, requestObj);
                resultSet = ps.executeQuery();
                if (resultSet.next()) {
                    oldObj = new PlanetCustomerGroup();
                    cacheTable.getResult(oldObj, resultSet, 1);
                }
                close(ps);
                close(resultSet);

                // Update requires the row to exist; the bean returned by cacheTable.update becomes
                // the stored object.
                if (action.intValue() == 1) {
                    if (oldObj != null) {
                        PlanetCustomerGroup newObj = (PlanetCustomerGroup) cacheTable.update(connection, requestObj,
                                oldObj);
                        result.setStoredObject(newObj);
                        result.setStored(new Boolean(true));
                    } else {
                        // For example, updating a group number that is not in the table yields
                        // message code -doesNotExists and leaves stored unset.
                        result.setMessageCd("-doesNotExists");
                    }
                } else if (action.intValue() == 2) {
                    // Insert requires the key to be unused; an existing row yields -exists
                    // instead.
                    if (oldObj == null) {
                        PlanetCustomerGroup newObj = (PlanetCustomerGroup) cacheTable.insert(connection, requestObj,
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

        // Sent for every action value that completed without an exception.
        response.respond(result);

    }

}
