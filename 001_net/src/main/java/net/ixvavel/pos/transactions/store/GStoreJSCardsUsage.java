/*
 * Stores one CardsUsage row for a JSON request, keyed by tenant_no, card_uid and card_usage_id.
 * The bean first receives the responder's tenant number and, outside planet mode, its pos code,
 * then one select finds the current row. Action then decides between delete, update and insert,
 * and the JSStoreResult is sent with response.respond on every path that does not rethrow a
 * SQLException.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CardsUsage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCardsUsage;

public class GStoreJSCardsUsage extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private GJSCardsUsage jsCardsUsage;
  /**
   * Action code: -1 delete, 1 update, 2 insert; any other non-null value runs the select and
   * writes nothing.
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


  public GJSCardsUsage getJsCardsUsage() {
      return jsCardsUsage;
  }
  public void setJsCardsUsage(GJSCardsUsage jsCardsUsage) {
    this.jsCardsUsage = jsCardsUsage;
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
    if (jsCardsUsage != null) {
      // The responder's tenant number, or 1 when it has none, replaces the client's, so every
      // usage row stays under the server's tenant.
      jsCardsUsage.setTenantNo(response.getIntProperty("tenant-no", 1));
      // Outside planet mode the pos code is also forced from the responder; in planet mode the
      // client's pos code is kept.
      if (!isPlanet) {
        jsCardsUsage.setPosCd(response.getProperty("pos-cd"));
      }
    }
    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet resultSet = null;
    // A null bean or null action skips all SQL, and the reply then holds only this action value.
    result.setAction(action);
    if (jsCardsUsage != null && action != null) {
      jsCardsUsage.stringToDouble();
      if (action == -1) {

        /*
         * D E L E T E
         */
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardsUsage.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";
          where += "  AND  card_usage_id = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardsUsage requestObj = jsCardsUsage.toCardsUsage();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardsUsage oldObj = null;
          // Only the first row is read into oldObj; null means no usage entry has this tenant,
          // card uid and usage id.
          if (resultSet.next() ) {
            oldObj = new CardsUsage();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          // The select is closed before the write so it is not held open; finally repeats the
          // close when something throws.
          close(ps);
          close(resultSet);
          if (oldObj != null) {
            cacheTable.delete(connection, oldObj);
          }
          // A delete with no matching usage row still reports stored true.
          result.setStored(new Boolean(true));

        } catch (final SQLException ex) {
          ex.printStackTrace();
          // The SQLException is rethrown after printing, so no reply is sent for this request.
          throw ex;
        } finally {
          close(resultSet);
          close(ps);
        }

      } else {
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardsUsage.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";
          where += "  AND  card_usage_id = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardsUsage requestObj = jsCardsUsage.toCardsUsage();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardsUsage oldObj = null;
          if (resultSet.next() ) {
            oldObj = new CardsUsage();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          close(ps);
          close(resultSet);
          if (action == 1) {
            if (oldObj != null) {
              // The row returned by update becomes the stored object in the reply.
              final CardsUsage newObj = (CardsUsage) cacheTable.update(connection, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // For example, action 1 on a usage id with no row gives "-doesNotExists", and action
              // 2 on one that exists gives "-exists"; stored stays unset.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action == 2) {
            if (oldObj == null) {
              final CardsUsage newObj = (CardsUsage) cacheTable.insert(connection, requestObj, true);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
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
