package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeContract;

/**
 * Stores one employee contract from a JSON request: action -1 deletes, 1 updates, 2 inserts. The
 * record is always read first by primary key, and the result of that read decides whether the
 * write happens.
 */
public class GStoreJSEmployeeContract  extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;


	private GJSEmployeeContract jsEmployeeContract;
	
	// -1 delete
	//  1 update
	//  2 insert
	private Integer action;

	private String sessionHash;

	/**
	 * @return true if a valid session is required for this transaction
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSEmployeeContract getJsEmployeeContract() {
		return jsEmployeeContract;
	}

	public void setJsEmployeeContract(GJSEmployeeContract jsEmployeeContract) {
		this.jsEmployeeContract = jsEmployeeContract;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}
	
    /**
     * @param session - the current session
     * @param response - the responder
     * @param connection - the database connection
     * @throws Exception
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
		// Without "is-planet", company, department and business unit are overwritten from the
		// responder's properties, so the client cannot pick them. With it, only the tenant is
		// forced and the other key parts come from the request.
		boolean isPlanet = response.getProperty("is-planet", false); 
		if (jsEmployeeContract != null) {
			// A missing "tenant-no" property falls back to 1; the same default of 1 applies to
			// company, department and business unit below.
			jsEmployeeContract.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsEmployeeContract.setCompanyNo(response.getIntProperty("company-no", 1));
				jsEmployeeContract.setDepartmentNo(response.getIntProperty("department-no", 1));
				jsEmployeeContract.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
        // The result starts out not stored and is sent back in every case, so a request that
        // writes nothing still gets an answer carrying its action.
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        
        //
        //  action is returned to allow the response object to relate request with response.
        //
        
        result.setAction(action);
        
        //
        //  Here are all possibilities to handle the request.
        //
        
        if (jsEmployeeContract == null || action == null) { // request is null
            
            //
            //  do nothing here. store stays false.
            //
        }
        else {  // the request is not null
            
            //
            //  we have something to store.
            //
            
            //
            //  convert strings to double (if necessary).
            //
            
            jsEmployeeContract.stringToDouble();

            
            //
            //  check if we want to delete or store.
            //
            
            if (action.intValue() == -1) { // delete
                // Delete reports stored=true even when no row matched the key, so deleting twice
                // gives the same answer both times.
                try {
                    
                    //
                    //  first, get the current values from the database
                    //
    
                    //
                    //  get the table descriptor for EmployeeContract
                    //
                    
                    CacheTable ct = response.getCache().getCacheTable(EmployeeContract.class.getName());
                    
                    //
                    //  select current values from EmployeeContract
                    //
                    
                    String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
                    
                    //
                    //  create the where clause for the EmployeeContract record
                    //
                    
                    String where = "";
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  employee_no = ? ";
                    where += "  AND  department_no = ? ";
                    where += "  AND  businessunit_no = ? ";
                    where += "  AND  valid_from = ? ";
                    
                    //
                    //  combine the select statement and the where clause 
                    //  and create the prepared statement for the sql statement
                    //
    
                    ps = connection.prepareStatement(sql + where);
    
                    //
                    //  get the EmployeeContract from the client request
                    //
    
                    EmployeeContract requestObj = jsEmployeeContract.toEmployeeContract();
    
                    //
                    //  set the primary key values in the prepared statement
                    //
                    
                    int qp = 1;
                    // The six placeholders in the where clause must stay in the order and number
                    // that setPrimaryKey binds for this table. Changing the clause without
                    // changing the key definition shifts every parameter.
                    ct.setPrimaryKey(ps, qp, requestObj); // set primary key
                    
                    //
                    //  execute the sql statement to get the old values of the record
                    //
                    
                    r = ps.executeQuery();
    
                    //
                    //  now process the result of the EmployeeContract query.
                    //
    
                    EmployeeContract oldObj = null;
                    // Only the first matching row is read; the full key is expected to match at
                    // most one row.
                    if (r.next()) {
                        oldObj = new EmployeeContract();
                        ct.getResult(oldObj, r, 1); // retrieve query result
                    }
                    
                    //
                    //  close the statement and result set of the EmployeeContract select
                    //
                    
                    close(ps);
                    // The statement and result set are closed again in finally, so close must cope
                    // with being called twice on the same object.
                    close(r);
    
                    // 
                    //  now do the delete (only if the current values were found)
                    //
                    
                    if (oldObj != null) {
                        // The delete uses the row just read from the database, not the request
                        // object, so columns the client did not send still identify the row.
                        ct.delete(connection, oldObj);
                    }
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // The exception is printed and rethrown, so the caller sees the failure and no
                    // result is sent from here.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            }
            else {
    
                try {
                    
                    //
                    //  first, get the current values from the database
                    //
    
                    //
                    //  get the table descriptor for EmployeeContract
                    //
                    
                    CacheTable ct = response.getCache().getCacheTable(EmployeeContract.class.getName());
                    
                    //
                    //  select current values from EmployeeContract
                    //
                    
                    String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
                    
                    //
                    //  create the where clause for the EmployeeContract record
                    //
                    
                    String where = "";
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  employee_no = ? ";
                    where += "  AND  department_no = ? ";
                    where += "  AND  businessunit_no = ? ";
                    where += "  AND  valid_from = ? ";
                    
                    //
                    //  combine the select statement and the where clause 
                    //  and create the prepared statement for the sql statement
                    //
    
                    ps = connection.prepareStatement(sql + where);
    
                    //
                    //  get the EmployeeContract from the client request
                    //
    
                    EmployeeContract requestObj = jsEmployeeContract.toEmployeeContract();
    
                    //
                    //  set the primary key values in the prepared statement
                    //
                    
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj); // set primary key
                    
                    //
                    //  execute the sql statement to get the old values of the record
                    //
                    
                    r = ps.executeQuery();
    
                    //
                    //  now process the result of the EmployeeContract query.
                    //
    
                    EmployeeContract oldObj = null;
                    if (r.next()) {
                        oldObj = new EmployeeContract();
                        ct.getResult(oldObj, r, 1); // retrieve query result
                    }
                    
                    //
                    //  close the statement and result set of the EmployeeContract select
                    //
                    
                    close(ps);
                    close(r);
                    
                    // Any action other than -1, 1 or 2 still runs the select, then writes nothing
                    // and returns stored=false with no message code.
                    if (action.intValue() == 1) { // update
                        if (oldObj != null) { // object found
                            // The update gets both the request and the old row; newObj is what the
                            // store returns, and that is what goes back to the client.
                            EmployeeContract newObj = (EmployeeContract) ct.update(connection, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        }
                        else { // object not found
                            // Update never creates a missing row; the client gets "-doesNotExists"
                            // and stored stays false.
                            result.setMessageCd("-doesNotExists");
                        }
                    }
                    else
                        if (action.intValue() == 2) { // insert
                            if (oldObj == null) { // object not found
                                // Insert goes ahead only when the key read found nothing; an
                                // existing key gives "-exists" instead of a database duplicate-key
                                // error. The check and the insert are separate statements, so
                                // their combined behaviour depends on the connection's
                                // transaction.
                                EmployeeContract newObj = (EmployeeContract) ct.insert(connection, requestObj, true);
                                result.setStoredObject(newObj);
                                result.setStored(new Boolean(true));
                            }
                            else { // object found
                                result.setMessageCd("-exists");
                            }
                        }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            }

        }

        //
        //  respond the store transaction
        //
        
        response.respond(result);
    }
}
