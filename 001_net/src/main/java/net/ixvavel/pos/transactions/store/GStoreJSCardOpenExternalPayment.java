/*
 * Stores one CardOpenExternalPayment row for a JSON request, keyed by tenant_no and card_cd. The
 * bean gets the responder's tenant number, one select looks up the current row, and action then
 * picks delete (-1), update (1) or insert (2). The outcome is collected in a JSStoreResult, which
 * is sent with response.respond whether or not anything was written; only a rethrown SQLException
 * skips the reply.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CardOpenExternalPayment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCardOpenExternalPayment;

public class GStoreJSCardOpenExternalPayment extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private GJSCardOpenExternalPayment jsCardOpenExternalPayment;
  /**
   * Action code read by executeSql: -1, 1 and 2 write; any other value only runs the lookup and
   * replies with nothing set but the action.
   */
  private Integer action;
  private String sessionHash;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }


  public GJSCardOpenExternalPayment getJsCardOpenExternalPayment() {
      return jsCardOpenExternalPayment;
  }
  public void setJsCardOpenExternalPayment(GJSCardOpenExternalPayment jsCardOpenExternalPayment) {
    this.jsCardOpenExternalPayment = jsCardOpenExternalPayment;
  }
  public Integer getAction() {
    return action;
  }
  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(final Session session, final IResponder response, final Connection connection)
      throws Exception {
    final boolean isPlanet = response.getProperty("is-planet", false);
    if (jsCardOpenExternalPayment != null) {
      // The tenant number is taken from the responder with 1 as the fallback; it overrides the
      // client value before the bean is converted, so the key always uses the server's tenant.
      jsCardOpenExternalPayment.setTenantNo(response.getIntProperty("tenant-no", 1));
    }
    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet resultSet = null;
    result.setAction(action);
    // With a null bean or null action no SQL runs and the reply carries only the action value.
    if (jsCardOpenExternalPayment != null && action != null) {
      // stringToDouble is called once here, before either branch converts the bean with
      // toCardOpenExternalPayment.
      jsCardOpenExternalPayment.stringToDouble();
      if (action == -1) {

        /*
         * D E L E T E
         */
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardOpenExternalPayment.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_cd = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardOpenExternalPayment requestObj = jsCardOpenExternalPayment.toCardOpenExternalPayment();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardOpenExternalPayment oldObj = null;
          // Only the first row is copied into oldObj; null means no payment row has this tenant
          // and card code.
          if (resultSet.next() ) {
            oldObj = new CardOpenExternalPayment();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          // Closing before the write frees the select's resources; the finally block repeats the
          // close for the path where an exception is thrown.
          close(ps);
          close(resultSet);
          if (oldObj != null) {
            cacheTable.delete(connection, oldObj);
          }
          // Delete reports stored true whether or not a row was found, so a repeated delete of the
          // same code also succeeds.
          result.setStored(new Boolean(true));

        } catch (final SQLException ex) {
          // Just SQLException is logged and rethrown; the reply is then never sent.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(resultSet);
          close(ps);
        }

      } else {
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardOpenExternalPayment.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_cd = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardOpenExternalPayment requestObj = jsCardOpenExternalPayment.toCardOpenExternalPayment();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardOpenExternalPayment oldObj = null;
          if (resultSet.next() ) {
            oldObj = new CardOpenExternalPayment();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          close(ps);
          close(resultSet);
          if (action == 1) {
            if (oldObj != null) {
              // The row returned by update is what goes back to the client as the stored object.
              final CardOpenExternalPayment newObj = (CardOpenExternalPayment) cacheTable.update(connection, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // Update without an existing row answers "-doesNotExists" and writes nothing.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action == 2) {
            if (oldObj == null) {
              final CardOpenExternalPayment newObj = (CardOpenExternalPayment) cacheTable.insert(connection, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // Insert when the card code is already taken answers "-exists"; the existing row is
              // left untouched.
              result.setMessageCd("-exists");
            }

          }

        } catch (final SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(resultSet);
          close(ps);
        }
      }
      }
    response.respond(result);
  }

}
