/*
 * Stores, updates or deletes one sales voucher card use row for a session-bound JSON request. The
 * setters supply the use object and an action code. executeSql stamps the tenant number and,
 * unless planet mode is on, the company, department, business unit and POS code from the
 * responder's properties. It then looks up the existing row by tenant, card uid and use id through
 * the CacheTable for SalesVoucherCardUse. Action -1 deletes a found row, 1 updates an existing one
 * and 2 inserts a new one, and on a normal return the JSStoreResult is sent through
 * response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesVoucherCardUse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesVoucherCardUse;

public class GStoreJSSalesVoucherCardUse extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  private GJSSalesVoucherCardUse jsSalesVoucherCardUse;
	/**
	 * Action code: -1 delete, 1 update, 2 insert. Null skips the database work, and a value such
	 * as 0 runs the lookup but neither stores nor sets a message.
	 */
	private Integer action;
  private String sessionHash;

  public boolean requiresSession()
  {
    return true;
  }

  public String getSessionHash() 
  {
     return this.sessionHash;
  }

  public void setSessionHash(String p) 
  {
     this.sessionHash = p;
  }
  

  /**
   * @return  the jsSalesVoucherCardUse
   */
  public GJSSalesVoucherCardUse getJsSalesVoucherCardUse()
  {
    return jsSalesVoucherCardUse;
  }

  /**
   * @param newJsSalesVoucherCardUse
   */
  public void setJsSalesVoucherCardUse(final GJSSalesVoucherCardUse newJsSalesVoucherCardUse)
  {
    this.jsSalesVoucherCardUse = newJsSalesVoucherCardUse;
  }

  /**
   * @return action
   */
  public Integer getAction()
  {
    return action;
  }

  /**
   * @param newAction
   */
  public void setAction(final Integer newAction)
  {
    this.action = newAction;
  }


  /**
   * The setters run only when jsSalesVoucherCardUse is given; without it the answer is an empty
   * result.
   */
  public void executeSql(Session session, IResponder response, Connection c) throws Exception
  {
    // When true, only the tenant number is overwritten; company, department, business unit and POS
    // code stay as the request sent them.
    boolean isPlanet = response.getProperty("is-planet", false);

    if (jsSalesVoucherCardUse != null) {
    jsSalesVoucherCardUse.setTenantNo(response.getIntProperty("tenant-no", 1));

    if(!isPlanet)
    {
      jsSalesVoucherCardUse.setCompanyNo(response.getIntProperty("company-no", 1));
      jsSalesVoucherCardUse.setDepartmentNo(response.getIntProperty("department-no", 1));
      jsSalesVoucherCardUse.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      jsSalesVoucherCardUse.setPosCd(response.getProperty("pos-cd"));
    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(action);

    // Nothing below runs without both a use object and an action, so the result then holds only
    // the action.
    if (jsSalesVoucherCardUse != null && action != null)
    {
      jsSalesVoucherCardUse.stringToDouble();
      
      // Delete request
      if (action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(
          SalesVoucherCardUse.class.getName());
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on Primary keys.
          where += "  where " + " tenant_no = ? ";
          where += " " + " AND " + " sales_voucher_card_uid = ? ";
					where += " " + " AND " + " sales_voucher_card_uses_id = ? ";

          // The where clause names three key columns, tenant_no, sales_voucher_card_uid and
          // sales_voucher_card_uses_id, and ct.setPrimaryKey is handed the statement with start
          // index 1 for these placeholders.
          ps = c.prepareStatement(sql + where);
          SalesVoucherCardUse requestObj = jsSalesVoucherCardUse.toSalesVoucherCardUse();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCardUse oldObj = null;

          // Only the first matching row is read. No match leaves oldObj null, which the delete
          // step and the update and insert steps test.
          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCardUse();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);


          if (oldObj != null )
          {
            ct.delete(c, oldObj);
          }

          // Reported as stored even when no row matched and nothing was deleted.
          result.setStored(new Boolean(true));
        }
        catch (SQLException ex)
        {
          ex.printStackTrace();
          throw ex;
        }
        finally
        {
          close(r);
          close(ps);
        }
      }
      // Insert() or Update()
      else
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(
          SalesVoucherCardUse.class.getName());
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on key
                    where += "  where " + " tenant_no = ? ";
                    where += " " + " AND " + " sales_voucher_card_uid = ? ";
                    where += " " + " AND " + " sales_voucher_card_uses_id = ? ";


          ps = c.prepareStatement(sql + where);
          SalesVoucherCardUse requestObj = jsSalesVoucherCardUse.toSalesVoucherCardUse();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCardUse oldObj = null;

          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCardUse();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Update ?
          if (action.intValue() == 1)
          {
            if (oldObj != null)
            {
              SalesVoucherCardUse newObj = (SalesVoucherCardUse) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else
            {
              result.setMessageCd("-doesNotExists");
            }
          }
          // Insert ?
          else if (action.intValue() == 2)
          {
            if (oldObj == null)
            {
              SalesVoucherCardUse newObj = (SalesVoucherCardUse) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
            else
            {
              result.setMessageCd("-exists");
            }
          }
        }
        catch (SQLException ex)
        {
          ex.printStackTrace();
          throw ex;
        }
        finally
        {
          close(r);
          close(ps);
        }
      }
    }
    // Reached only when no exception escaped. The result then shows stored, a message code, or
    // neither for an action other than -1, 1 or 2.
    response.respond(result);
  }
}
