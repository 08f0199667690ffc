/*
 * Stores, updates or deletes one sales voucher use row for a session-bound JSON request. The
 * setters supply the use object and an action code. executeSql stamps the tenant number and,
 * outside planet mode, the POS code from the responder's properties, then looks up the row by
 * tenant, POS code, voucher id and use id through the CacheTable for SalesVoucherUse. Action -1
 * deletes a found row, 1 updates an existing row and 2 inserts a new one. On a normal return the
 * JSStoreResult goes back through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesVoucherUse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesVoucherUse;

public class GStoreJSSalesVoucherUse extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  private GJSSalesVoucherUse jsSalesVoucherUse;
	/**
	 * Action code: -1 delete, 1 update, 2 insert. Null skips the database work, and any other
	 * value runs the lookup but stores nothing.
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
   * @return  the jsSalesVoucherUse
   */
  public GJSSalesVoucherUse getJsSalesVoucherUse()
  {
    return jsSalesVoucherUse;
  }

  /**
   * @param newJsSalesVoucherUse
   */
  public void setJsSalesVoucherUse(final GJSSalesVoucherUse newJsSalesVoucherUse)
  {
    this.jsSalesVoucherUse = newJsSalesVoucherUse;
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
   * The setter runs only when jsSalesVoucherUse is given; without it the answer is an empty
   * result.
   */
  public void executeSql(Session session, IResponder response, Connection c) throws Exception
  {
    // Outside planet mode the POS code from the properties replaces the one sent. Because pos_cd
    // is part of the lookup key below, that changes which row is found.
    boolean isPlanet = response.getProperty("is-planet", false);

    if (jsSalesVoucherUse != null) {
    jsSalesVoucherUse.setTenantNo(response.getIntProperty("tenant-no", 1));

    if(!isPlanet)
    {
      jsSalesVoucherUse.setPosCd(response.getProperty("pos-cd"));
    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(action);

    // Both the use object and an action are needed; otherwise only the action goes back in the
    // result.
    if (jsSalesVoucherUse != null && action != null)
    {
      jsSalesVoucherUse.stringToDouble();
      
      // Delete request
      if (action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(
          SalesVoucherUse.class.getName());
          // Selects every column the cache table lists so getResult can fill the bean from column
          // 1. The key has four placeholders: tenant_no, pos_cd, sales_voucher_id and
          // sales_voucher_use_id.
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on Primary keys.
          where += "  where " + " tenant_no = ? ";
          where += " " + " AND " + " pos_cd = ? ";
					where += " " + " AND " + " sales_voucher_id = ? ";
					where += " " + " AND " + " sales_voucher_use_id = ? ";

          ps = c.prepareStatement(sql + where);
          SalesVoucherUse requestObj = jsSalesVoucherUse.toSalesVoucherUse();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherUse oldObj = null;

          // Only the first matching row is read; none leaves oldObj null.
          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherUse();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);


          if (oldObj != null )
          {
            ct.delete(c, oldObj);
          }

          // Stored is set to true even when no row matched and nothing was deleted.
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
          SalesVoucherUse.class.getName());
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on key
                    where += "  where " + " tenant_no = ? ";
                    where += " " + " AND " + " pos_cd = ? ";
                    where += " " + " AND " + " sales_voucher_id = ? ";
                    where += " " + " AND " + " sales_voucher_use_id = ? ";


          ps = c.prepareStatement(sql + where);
          SalesVoucherUse requestObj = jsSalesVoucherUse.toSalesVoucherUse();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherUse oldObj = null;

          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherUse();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Update ?
          if (action.intValue() == 1)
          {
            if (oldObj != null)
            {
              SalesVoucherUse newObj = (SalesVoucherUse) ct.update(c, requestObj, oldObj);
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
              SalesVoucherUse newObj = (SalesVoucherUse) ct.insert(c, requestObj, true);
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
    response.respond(result);
  }
}
