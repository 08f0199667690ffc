/*
 * Stores one CardsQueue row for a JSON request, keyed by tenant_no, card_uid and queue_id. Before
 * any SQL the bean takes the tenant number from the responder and, outside planet mode, the
 * responder's pos code. One select finds the current row, then action chooses delete, update or
 * insert, and a JSStoreResult describing the outcome is always sent unless a SQLException is
 * rethrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CardsQueue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCardsQueue;

public class GStoreJSCardsQueue extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private GJSCardsQueue jsCardsQueue;
  /**
   * Action code: -1 delete, 1 update, 2 insert; other non-null values only look the row up.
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


  public GJSCardsQueue getJsCardsQueue() {
      return jsCardsQueue;
  }
  public void setJsCardsQueue(GJSCardsQueue jsCardsQueue) {
    this.jsCardsQueue = jsCardsQueue;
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
    if (jsCardsQueue != null) {
      // Tenant defaults to 1 when the responder has no tenant-no property.
      jsCardsQueue.setTenantNo(response.getIntProperty("tenant-no", 1));
      // When is-planet is false the pos code from the responder overwrites the client's value;
      // when it is true, or the property is missing (false by default), the rule flips
      // accordingly: in planet mode the bean keeps whatever pos code the request carried.
      if (!isPlanet) {
        jsCardsQueue.setPosCd(response.getProperty("pos-cd"));
      }
    }
    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet resultSet = null;
    // The action is echoed into the result even when the bean or action is null, in which case
    // nothing else is set.
    result.setAction(action);
    if (jsCardsQueue != null && action != null) {
      jsCardsQueue.stringToDouble();
      if (action == -1) {

        /*
         * D E L E T E
         */
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardsQueue.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";
          where += "  AND  queue_id = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardsQueue requestObj = jsCardsQueue.toCardsQueue();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardsQueue oldObj = null;
          // Only the first matching row is copied; null oldObj means this card uid has no entry
          // with this queue id.
          if (resultSet.next() ) {
            oldObj = new CardsQueue();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          // Early close frees the select before the write; finally closes again for the failure
          // path.
          close(ps);
          close(resultSet);
          if (oldObj != null) {
            cacheTable.delete(connection, oldObj);
          }
          // Stored is true even if no queue entry matched, so deleting twice is not reported as an
          // error.
          result.setStored(new Boolean(true));

        } catch (final SQLException ex) {
          ex.printStackTrace();
          // Rethrowing the SQLException skips response.respond.
          throw ex;
        } finally {
          close(resultSet);
          close(ps);
        }

      } else {
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(CardsQueue.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";
          where += "  AND  queue_id = ? ";

          ps = connection.prepareStatement(sql + where);
          final CardsQueue requestObj = jsCardsQueue.toCardsQueue();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          CardsQueue oldObj = null;
          if (resultSet.next() ) {
            oldObj = new CardsQueue();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          close(ps);
          close(resultSet);
          if (action == 1) {
            if (oldObj != null) {
              // The object update returns, not requestObj, is sent back as the stored object.
              final CardsQueue newObj = (CardsQueue) cacheTable.update(connection, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // Updating a missing queue entry gives "-doesNotExists"; inserting an existing one
              // gives "-exists"; neither writes anything.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action == 2) {
            if (oldObj == null) {
              final CardsQueue newObj = (CardsQueue) cacheTable.insert(connection, requestObj, true);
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
