/*
 * Deletes, updates or inserts one item group row for a session-bound JSON request and responds
 * with a result that echoes the action. executeSql checks that a group with a non-blank code and
 * an action were sent. It then sets the tenant, and outside planet mode the company and
 * department, from responder properties. Next it reads any existing row with the same key through
 * the ItemGroup cache table. That row decides the outcome: delete and update need it, and insert
 * needs it absent. SQL errors are printed and rethrown, so that path sends no response.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSItemGroup;
import net.mibetix.pos.beans.JSStoreJSItemGroupResult;

public class StoreJSItemGroup extends AbstractJsonSqlTransaction {

  private JSItemGroup jsItemGroup;
  private Integer action;
  private String sessionHash;
  private boolean isPlanet;
  private static final long serialVersionUID = 1L;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Planet mode keeps the company and department numbers the client sent; otherwise they come
    // from properties, defaulting to 0.
    this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();

    JSStoreJSItemGroupResult result = new JSStoreJSItemGroupResult();
    result.setAction(this.action);
    PreparedStatement ps = null;
    ResultSet r = null;
    // If any check fails, nothing is read or written, and the response carries only the action
    // with stored left unset.
    if ((this.jsItemGroup != null) && (this.action != null) && (this.jsItemGroup.getItemGroupCd() != null) && (!this.jsItemGroup.getItemGroupCd().trim().isEmpty())) {
      // The tenant always comes from the tenant-no property (default 1) and overrides the client's
      // value.
      this.jsItemGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
      if (!this.isPlanet) {
        this.jsItemGroup.setCompanyNo(response.getIntProperty("company-no", 0));
        this.jsItemGroup.setDepartmentNo(response.getIntProperty("department-no", 0));
      }
      // -1 deletes; every other value goes to the lookup below, where only 1 (update) and 2
      // (insert) act and anything else responds without a stored flag or message.
      if (this.action.intValue() == -1) {
        try {

          CacheTable ct = response.getCache().getCacheTable(ItemGroup.class.getName());
          // The column list and table name come from the cache table, so the selected columns line
          // up with what ct.getResult reads starting at column 1.
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_group_cd = ? ";
          ps = c.prepareStatement(sql + where);
          int qp = 1;
          ps.setInt(qp++, this.jsItemGroup.getTenantNo().intValue());
          ps.setInt(qp++, this.jsItemGroup.getCompanyNo().intValue());
          ps.setInt(qp++, this.jsItemGroup.getDepartmentNo().intValue());
          ps.setString(qp++, this.jsItemGroup.getItemGroupCd());
          r = ps.executeQuery();
          ItemGroup oldItem = null;
          if (r.next()) {
            oldItem = new ItemGroup();
            ct.getResult(oldItem, r, 1);
          }
          // The lookup statement and result are closed here so the same variables can hold the
          // update statements that follow.
          close(ps);
          close(r);
          if (oldItem != null) {
            // References are cleared before the group is deleted. Items in the group get a null
            // group code, then child groups lose their parent code, and only after both does
            // ct.delete remove the group row. A code with no existing row deletes nothing and
            // leaves stored unset.
            sql = "update items set item_group_cd= ? ";
            where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_group_cd = ? ";
            ps = c.prepareStatement(sql + where);
            qp = 1;
            // setString with null writes SQL NULL into the column.
            ps.setString(qp++, null);
            ps.setInt(qp++, this.jsItemGroup.getTenantNo().intValue());
            ps.setInt(qp++, this.jsItemGroup.getCompanyNo().intValue());
            ps.setInt(qp++, this.jsItemGroup.getDepartmentNo().intValue());
            ps.setString(qp++, this.jsItemGroup.getItemGroupCd());
            ps.execute();
            close(ps);

            sql = "update item_groups set parent_item_group_cd= ? ";
            where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND parent_item_group_cd = ? ";
            ps = c.prepareStatement(sql + where);
            qp = 1;
            ps.setString(qp++, null);
            ps.setInt(qp++, this.jsItemGroup.getTenantNo().intValue());
            ps.setInt(qp++, this.jsItemGroup.getCompanyNo().intValue());
            ps.setInt(qp++, this.jsItemGroup.getDepartmentNo().intValue());
            ps.setString(qp++, this.jsItemGroup.getItemGroupCd());
            ps.execute();
            close(ps);

            ct.delete(c, oldItem);
            result.setStored(new Boolean(true));
          }
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      } else {
        try {
          CacheTable ct = response.getCache().getCacheTable(ItemGroup.class.getName());
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
          String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_group_cd = ? ";
          ps = c.prepareStatement(sql + where);
          int qp = 1;
          ps.setInt(qp++, this.jsItemGroup.getTenantNo().intValue());
          ps.setInt(qp++, this.jsItemGroup.getCompanyNo().intValue());
          ps.setInt(qp++, this.jsItemGroup.getDepartmentNo().intValue());
          ps.setString(qp++, this.jsItemGroup.getItemGroupCd());
          r = ps.executeQuery();
          ItemGroup oldItem = null;
          if (r.next()) {
            oldItem = new ItemGroup();
            ct.getResult(oldItem, r, 1);
          }
          close(ps);
          close(r);
          // Built from the client data after tenant, company and department were set above, so it
          // carries the same key the lookup used.
          ItemGroup newItem = this.jsItemGroup.toItemGroup();
          if (this.action.intValue() == 1) {
            if (oldItem != null) {
              // An update needs an existing row, which is passed alongside the new one; an unknown
              // code stores nothing.
              ct.update(c, newItem, oldItem);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-itemGroupCdNotExists");
            }
          } else if (this.action.intValue() == 2) {
            if (oldItem == null) {
              // Inserts only when no row has the key, so a duplicate code is answered with
              // itemGroupCdExists and no write is attempted.
              ct.insert(c, newItem, true);
              result.setStored(new Boolean(true));
            } else {
              result.setMessageCd("-itemGroupCdExists");
            }
          }
        } catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r);
          close(ps);
        }
      }
    }
    response.respond(result);
  }

  public JSItemGroup getJsItemGroup() {
    return this.jsItemGroup;
  }

  public void setJsItemGroup(JSItemGroup jsItemGroup) {
    this.jsItemGroup = jsItemGroup;
  }



  public Integer getAction() {
    return this.action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

}
