/*
 * Stores one Card for a JSON request: the request fills jsCard and action, and executeSql stamps
 * the responder's tenant number onto the bean. It then reads any existing row with the same
 * tenant_no and card_uid and deletes, updates or inserts depending on action. Each path ends by
 * sending a JSStoreResult through response.respond, unless a SQLException is rethrown first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Card;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCard;

public class GStoreJSCard extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private GJSCard jsCard;
  /**
   * Action code: -1 deletes, 1 updates an existing row and 2 inserts a new one. Any other non-null
   * value still runs the lookup but writes nothing, and leaves the result with neither a stored
   * flag nor a message code.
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


  public GJSCard getJsCard() {
      return jsCard;
  }
  public void setJsCard(GJSCard jsCard) {
    this.jsCard = jsCard;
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
    if (jsCard != null) {
      // The tenant number comes from the responder and overwrites whatever the client sent, with 1
      // when the property is absent, so the lookup and the write stay inside that tenant.
      jsCard.setTenantNo(response.getIntProperty("tenant-no", 1));
    }
    final JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet resultSet = null;
    // Action is copied into the result before the null checks, so a request with no card or no
    // action still gets a reply that carries only that action, which may be null.
    result.setAction(action);
    if (jsCard != null && action != null) {
      jsCard.stringToDouble();
      if (action == -1) {

        /*
         * D E L E T E
         */
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(Card.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";

          // setPrimaryKey fills the placeholders starting at index 1, so the order of the where
          // columns has to agree with the key values it binds from requestObj.
          ps = connection.prepareStatement(sql + where);
          final Card requestObj = jsCard.toCard();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          Card oldObj = null;
          // Only the first row is read; a null oldObj afterwards means no row has this tenant and
          // card uid.
          if (resultSet.next() ) {
            oldObj = new Card();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          // The statement and result set are released before the write runs; the finally block
          // closes them again so they are also released when the query or the write throws.
          close(ps);
          close(resultSet);
          if (oldObj != null) {
            cacheTable.delete(connection, oldObj);
          }
          // Stored is set to true even when no row matched, so deleting a card that is not there
          // still reports success.
          result.setStored(new Boolean(true));

        } catch (final SQLException ex) {
          // Only SQLException is printed here, and it is rethrown, so response.respond is never
          // reached and the caller sees the failure.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(resultSet);
          close(ps);
        }

      } else {
        try {
          final CacheTable cacheTable = response.getCache().getCacheTable(Card.class.getName());
          String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
          String where ="";
          where += "  where  tenant_no = ? ";
          where += "  AND  card_uid = ? ";

          ps = connection.prepareStatement(sql + where);
          final Card requestObj = jsCard.toCard();
          int paramIndex = 1;
          cacheTable.setPrimaryKey(ps, paramIndex, requestObj);
          resultSet = ps.executeQuery();
          Card oldObj = null;
          if (resultSet.next() ) {
            oldObj = new Card();
            cacheTable.getResult(oldObj, resultSet, 1);
          }
          close(ps);
          close(resultSet);
          // Update needs an existing row; the object returned by update, not requestObj, goes back
          // as the stored object.
          if (action == 1) {
            if (oldObj != null) {
              final Card newObj = (Card) cacheTable.update(connection, requestObj, oldObj);
              result.setStoredObject(newObj);
              result.setStored(new Boolean(true));
            } else {
              // For example, action 1 for a card uid with no row gives "-doesNotExists", and
              // action 2 for a uid that already has a row gives "-exists"; neither case writes
              // anything or sets stored.
              result.setMessageCd("-doesNotExists");
            }
          } else if (action == 2) {
            if (oldObj == null) {
              final Card newObj = (Card) cacheTable.insert(connection, requestObj, true);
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
