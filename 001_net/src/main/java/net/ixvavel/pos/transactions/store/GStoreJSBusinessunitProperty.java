/*
 * Deletes, updates or inserts one business unit property row for a JSON request that needs a
 * session. The client's bean and action code arrive through the setters. executeSql then fills in
 * the tenant and, outside planet mode, the company, department and business unit numbers from the
 * responder's properties. It reads any existing row by its five-part key and picks the write from
 * the action code and whether that row exists. The outcome goes back through response.respond as a
 * JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.BusinessunitProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSBusinessunitProperty;

public class GStoreJSBusinessunitProperty extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  
  /**
   * Request bean; if it is null, executeSql skips the database entirely and responds with only the
   * echoed action.
   */
  private GJSBusinessunitProperty jsBusinessunitProperty;
  /**
   * Action code checked in executeSql: -1, 1 and 2 are handled, and any other value runs the
   * lookup but writes nothing.
   */
  private Integer action;
  private String sessionHash;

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

  /**
   * JsBusinessunitProperty
   * 
   * @return the jsBusinessunitProperty
   */
  public GJSBusinessunitProperty getJsBusinessunitProperty() {
    return this.jsBusinessunitProperty;
  }

  /**
   * JsBusinessunitProperty
   * 
   * @param jsBusinessunitProperty the jsBusinessunitProperty to set
   */
  public void setJsBusinessunitProperty(GJSBusinessunitProperty jsBusinessunitProperty) {
    this.jsBusinessunitProperty = jsBusinessunitProperty;
  }

  /**
   * Action
   * 
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * Action
   * 
   * @param action the action to set
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(Session session, IResponder response,
      Connection c) throws Exception {
    // The Boolean default unboxes to false when the responder has no "is-planet" property.
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
    if (jsBusinessunitProperty != null)
    {
      // The tenant is always overwritten from the responder, so a client value is ignored; with no
      // "tenant-no" property it becomes 1.
      jsBusinessunitProperty.setTenantNo(response.getIntProperty("tenant-no", 1));
      // In planet mode the company, department and business unit numbers from the client bean are
      // kept as sent.
      if (isPlanet == false)
      {
        jsBusinessunitProperty.setCompanyNo(response.getIntProperty("company-no", 1));
        jsBusinessunitProperty.setDepartmentNo(response.getIntProperty("department-no", 1));
        jsBusinessunitProperty.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // The action is echoed even when nothing is stored, so a null bean or null action yields a
    // result with no stored flag set.
    result.setAction(action);
    if (jsBusinessunitProperty != null && action != null)
    {
      jsBusinessunitProperty.stringToDouble();
      // -1 deletes, 1 updates an existing row, 2 inserts a new one
      if (action.intValue() == -1) {
        try {
          CacheTable ct = response.getCache().getCacheTable(BusinessunitProperty.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  property = ? ";
          // The five placeholders must match, in count and order, the key values that
          // setPrimaryKey binds from index 1.
          ps = c.prepareStatement(sql + where);
          BusinessunitProperty requestObj = jsBusinessunitProperty.toBusinessunitProperty();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          BusinessunitProperty oldObj = null;
          // Only the first matching row is read into oldObj.
          if (r.next())
          {
            oldObj = new BusinessunitProperty();
            ct.getResult(oldObj, r, 1);
          }
          // Statement and cursor are closed before the delete runs; the finally block closes them
          // again for paths where an exception skipped this.
          close(ps);
          close(r);
          if (oldObj != null)
          {
            ct.delete(c, oldObj);
          }
          // Stored is reported true even when no row matched, so deleting a missing key looks like
          // success.
          result.setStored(new Boolean(true));
        } catch (SQLException ex)
        {
          // The exception is logged and rethrown, so respond below is not reached and the caller
          // sees the failure.
          ex.printStackTrace();
          throw ex;
        } finally
        {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(BusinessunitProperty.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";
          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  department_no = ? ";
          where += "  AND  businessunit_no = ? ";
          where += "  AND  property = ? ";
          ps = c.prepareStatement(sql + where);
          BusinessunitProperty requestObj = jsBusinessunitProperty.toBusinessunitProperty();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          BusinessunitProperty oldObj = null;
          if (r.next())
          {
            oldObj = new BusinessunitProperty();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);
          // Update needs an existing row. For example, with action 1 and no row for tenant 1,
          // company 1, department 1, business unit 1 and that property, the result carries
          // "-doesNotExists" and no stored object.
          if (action.intValue() == 1) {
            if (oldObj != null)
            {
              BusinessunitProperty newObj = (BusinessunitProperty) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else
            {
              result.setMessageCd("-doesNotExists");
            }
          } else if (action.intValue() == 2) {
            // Insert runs only when the key is free; a duplicate key yields "-exists" instead of a
            // second row.
            if (oldObj == null)
            {
              BusinessunitProperty newObj = (BusinessunitProperty) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else
            {
              result.setMessageCd("-exists");
            }
          }
        } catch (SQLException ex)
        {
          ex.printStackTrace();
          throw ex;
        } finally
        {
          close(r);
          close(ps);
        }
      }
    }
    // Reached after every non-throwing path, including the ones where no write happened.
    response.respond(result);
  }

}
