/*
 * Stores, updates or deletes one sales voucher card extension row for a session-bound JSON
 * request. The setters provide the extension object and an action code. executeSql stamps only the
 * tenant number from the responder's properties, then finds any existing row by tenant number and
 * card uid through the CacheTable for SalesVoucherCardsExt. Action -1 deletes the found row, 1
 * updates an existing row and 2 inserts a new one. On a normal return the JSStoreResult is sent
 * through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesVoucherCardsExt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesVoucherCardsExt;

public class GStoreJSSalesVoucherCardsExt extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  private GJSSalesVoucherCardsExt jsSalesVoucherCardsExt;
	/**
	 * Action code: -1 delete, 1 update, 2 insert. Null skips all database work; other values run
	 * the lookup and store nothing.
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
   * @return  the jsSalesVoucherCardsExt
   */
  public GJSSalesVoucherCardsExt getJsSalesVoucherCardsExt()
  {
    return jsSalesVoucherCardsExt;
  }

  /**
   * @param newJsSalesVoucherCardsExt
   */
  public void setJsSalesVoucherCardsExt(final GJSSalesVoucherCardsExt newJsSalesVoucherCardsExt)
  {
    this.jsSalesVoucherCardsExt = newJsSalesVoucherCardsExt;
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


  public void executeSql(Session session, IResponder response, Connection c) throws Exception
  {
    response.getProperty("is-planet", false).booleanValue();

    // Only the tenant number is copied onto the extension object; company, department, business
    // unit and POS code are not touched here.
    if (jsSalesVoucherCardsExt != null) {
    jsSalesVoucherCardsExt.setTenantNo(response.getIntProperty("tenant-no", 1));
    }

    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(action);

    // Without an object or an action, the response holds only the action copied just above.
    if (jsSalesVoucherCardsExt != null && action != null)
    {
      jsSalesVoucherCardsExt.stringToDouble();
      
      // Delete request
      if (action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(
          SalesVoucherCardsExt.class.getName());
          // Reads all columns the cache table lists, so getResult can fill the bean from column 1.
          // The key has two placeholders, tenant_no and sales_voucher_card_uid.
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on Primary keys.
          where += "  where " + " tenant_no = ? ";
          where += " " + " AND " + " sales_voucher_card_uid = ? ";

          ps = c.prepareStatement(sql + where);
          SalesVoucherCardsExt requestObj = jsSalesVoucherCardsExt.toSalesVoucherCardsExt();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCardsExt oldObj = null;

          // Only the first row is read; an empty result leaves oldObj null.
          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCardsExt();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);


          if (oldObj != null )
          {
            ct.delete(c, oldObj);
          }

          // Stored is true even when no row matched, so deleting a missing extension also reports
          // it as stored.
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
          SalesVoucherCardsExt.class.getName());
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on key
                    where += "  where " + " tenant_no = ? ";
                    where += " " + " AND " + " sales_voucher_card_uid = ? ";


          ps = c.prepareStatement(sql + where);
          SalesVoucherCardsExt requestObj = jsSalesVoucherCardsExt.toSalesVoucherCardsExt();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCardsExt oldObj = null;

          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCardsExt();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Update ?
          if (action.intValue() == 1)
          {
            if (oldObj != null)
            {
              SalesVoucherCardsExt newObj = (SalesVoucherCardsExt) ct.update(c, requestObj, oldObj);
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
              SalesVoucherCardsExt newObj = (SalesVoucherCardsExt) ct.insert(c, requestObj, true);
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
