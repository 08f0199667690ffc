/*
 * Stores, updates or deletes one sales voucher card row for a session-bound JSON request. The
 * caller fills the card and an action code through the setters. executeSql then copies the tenant
 * number and, outside planet mode, the company, department, business unit and POS code from the
 * responder's properties onto the card. It looks up the existing row by tenant number and card uid
 * through the CacheTable for SalesVoucherCard, and the action picks the step: -1 deletes a found
 * row, 1 updates an existing row and 2 inserts a new one. On a normal return the outcome goes back
 * as a JSStoreResult through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesVoucherCard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesVoucherCard;

public class GStoreJSSalesVoucherCard extends AbstractJsonSqlTransaction
{
  private static final long serialVersionUID = 1L;

  private GJSSalesVoucherCard jsSalesVoucherCard;
	/**
	 * Action code: -1 delete, 1 update, 2 insert. Null means no database work, and any other value
	 * runs the lookup but stores nothing.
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
   * @return  the jsSalesVoucherCard
   */
  public GJSSalesVoucherCard getJsSalesVoucherCard()
  {
    return jsSalesVoucherCard;
  }

  /**
   * @param newJsSalesVoucherCard
   */
  public void setJsSalesVoucherCard(final GJSSalesVoucherCard newJsSalesVoucherCard)
  {
    this.jsSalesVoucherCard = newJsSalesVoucherCard;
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
   * The jsSalesVoucherCard setters run only when a card object is given; a request without one
   * gets an empty result.
   */
  public void executeSql(Session session, IResponder response, Connection c) throws Exception
  {
    // In planet mode only the tenant number is taken from the properties, so the card keeps the
    // company, department, business unit and POS code it arrived with.
    boolean isPlanet = response.getProperty("is-planet", false);

    if (jsSalesVoucherCard != null) {
    jsSalesVoucherCard.setTenantNo(response.getIntProperty("tenant-no", 1));

    if(!isPlanet)
    {
      jsSalesVoucherCard.setCompanyNo(response.getIntProperty("company-no", 1));
      jsSalesVoucherCard.setDepartmentNo(response.getIntProperty("department-no", 1));
      jsSalesVoucherCard.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      jsSalesVoucherCard.setPosCd(response.getProperty("pos-cd"));
    }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;

    // Set before any check, so even a result with nothing stored echoes the action it answers.
    result.setAction(action);

    if (jsSalesVoucherCard != null && action != null)
    {
      jsSalesVoucherCard.stringToDouble();
      
      // Delete request
      if (action.intValue() == -1)
      {
        try
        {
          CacheTable ct = response.getCache().getCacheTable(
          SalesVoucherCard.class.getName());
          // Selects every column the cache table lists, so getResult can fill a whole bean from
          // the first column on. The where clause below has two placeholders, tenant_no then
          // sales_voucher_card_uid.
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on Primary keys.
          where += "  where " + " tenant_no = ? ";
          where += " " + " AND " + " sales_voucher_card_uid = ? ";

          ps = c.prepareStatement(sql + where);
          SalesVoucherCard requestObj = jsSalesVoucherCard.toSalesVoucherCard();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCard oldObj = null;

          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCard();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);


          if (oldObj != null )
          {
            ct.delete(c, oldObj);
          }

          // Stored is set to true whether or not a row was found, so deleting an absent card also
          // comes back as stored.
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
          SalesVoucherCard.class.getName());
          String sql = "select " + ct.getColumnList(null) +
          " from " + ct.getTableName();
          String where = "";

          // Build Where Clause for select on key
                    where += "  where " + " tenant_no = ? ";
                    where += " " + " AND " + " sales_voucher_card_uid = ? ";


          ps = c.prepareStatement(sql + where);
          SalesVoucherCard requestObj = jsSalesVoucherCard.toSalesVoucherCard();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SalesVoucherCard oldObj = null;

          if (r.next())
          {
            // Create a new one
            oldObj = new SalesVoucherCard();
            ct.getResult(oldObj, r, 1);
          }
          close(ps);
          close(r);

          // Update ?
          if (action.intValue() == 1)
          {
            if (oldObj != null)
            {
              SalesVoucherCard newObj = (SalesVoucherCard) ct.update(c, requestObj, oldObj);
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
            // Insert runs only when the lookup found nothing; an existing key gives the message
            // code -exists instead.
            if (oldObj == null)
            {
              SalesVoucherCard newObj = (SalesVoucherCard) ct.insert(c, requestObj, true);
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
