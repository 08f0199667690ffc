/*
 * Stores one tax row sent as JSON. executeSql first fills tenant and company numbers from the
 * responder's properties and converts the bean to a Tax. It then looks up the current row by its
 * four-part key and deletes, updates or inserts according to action. The lookup decides whether an
 * update or insert may go ahead, and each outcome that returns normally is reported through one
 * JSStoreResult handed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Tax;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSTax;

public class GStoreJSTax extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSTax jsTax;

  /**
   * Chooses the operation: -1 deletes, 1 updates an existing row and 2 inserts a new one. A null
   * action skips all database work.
   */
  private Integer action;

  private String sessionHash;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * @return the jsTax
   */
  public GJSTax getJsTax() {
    return this.jsTax;
  }

  /**
   * @param jsTax the jsTax to set
   */
  public void setJsTax(final GJSTax jsTax) {
    this.jsTax = jsTax;
  }

  /**
   * @return the action
   */
  public Integer getAction() {
    return this.action;
  }

  /**
   * @param action the action to set
   */
  public void setAction(final Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

    // Defaults to false when the property is absent. When false, the company number sent by the
    // client is replaced below; when true, the client's own company number is kept.
    final boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

    if (this.jsTax != null) {
      // The tenant number always comes from the responder, defaulting to 1, and overrides whatever
      // the client sent.
      this.jsTax.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {

        this.jsTax.setCompanyNo(response.getIntProperty("company-no", 1));
      }
    }

    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;

    result.setAction(this.action);

    if (this.jsTax == null || this.action == null) {
      // do nothing
    }
    else {
      // Runs once before either branch converts the bean with toTax.
      this.jsTax.stringToDouble();
      if (this.action.intValue() == -1) {
        try {
          final CacheTable ct = response.getCache().getCacheTable(Tax.class.getName());

          // The order of the placeholders must match the order in which setPrimaryKey binds the
          // key fields of requestObj, starting at qp = 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  tax_cd = ? ";
          where += "  AND  valid_from = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final Tax requestObj = this.jsTax.toTax();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Tax oldObj = null;

          if (r.next()) {
            oldObj = new Tax();
            ct.getResult(oldObj, r, 1);
          }

          // These are released before ct writes through the same connection. The finally block
          // closes them again, which also covers an exception thrown before this point.
          close(ps);
          close(r);

          if (oldObj == null) {
            // do nothing
          }
          else {
            ct.delete(c, oldObj);
          }

          // Stored is set to true even when no row matched, so deleting a tax that is not there
          // still reports success.
          result.setStored(new Boolean(true));
        }
        catch (final SQLException ex) {
          // The exception is printed and rethrown, so response.respond is never reached and the
          // caller receives the exception instead of a result.
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
      else {
        try {
          final CacheTable ct = response.getCache().getCacheTable(Tax.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = "";

          where += "  where  tenant_no = ? ";
          where += "  AND  company_no = ? ";
          where += "  AND  tax_cd = ? ";
          where += "  AND  valid_from = ? ";

          sql += where;

          ps = c.prepareStatement(sql);

          final Tax requestObj = this.jsTax.toTax();
          int qp = 1;

          ct.setPrimaryKey(ps, qp, requestObj);

          r = ps.executeQuery();

          Tax oldObj = null;

          if (r.next()) {
            oldObj = new Tax();
            ct.getResult(oldObj, r, 1);
          }

          close(ps);
          close(r);

          // Any action other than -1, 1 or 2 passes both tests: the select has run, but nothing is
          // written and only the action is echoed.
          if (this.action.intValue() == 1) {
            // An update needs an existing row. Without one, only the message code -doesNotExists
            // is set, stored stays unset and nothing is written.
            if (oldObj == null) {
              // does not exists!
              result.setMessageCd("-doesNotExists");
            }
            else {
              final Tax newObj = (Tax) ct.update(c, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
          else if (this.action.intValue() == 2) {
            // Action 2 with a tax_cd and valid_from already stored for this tenant and company
            // gives -exists, and no insert is made.
            if (oldObj != null) {
              // exists!
              result.setMessageCd("-exists");
            }
            else {
              final Tax newObj = (Tax) ct.insert(c, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            }
          }
        }
        catch (final SQLException ex) {
          ex.printStackTrace();
          throw ex;
        }
        finally {
          close(r);
          close(ps);
        }
      }
    }
    response.respond(result);
  }

}
