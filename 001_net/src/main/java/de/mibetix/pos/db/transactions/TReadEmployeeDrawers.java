/*
 * Lists the selectable drawers of one POS that an employee may use through membership in employee
 * groups. The query keeps drawers whose unselectable flag is zero or null and whose number is
 * assigned, for the same tenant, POS and company, to any group that has the employee as a member.
 * Rows come back ordered by drawer number in a Vector. executeSQL also stores the Vector in
 * returnValue, so a later executeCache call on the same object returns that last result. All four
 * ids must be set, or a TransactException with code 14 is thrown before any query.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;
import de.mibetix.pos.beans.EmployeeGroupPosDrawer;
import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TReadEmployeeDrawers extends Transaction {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer employeeNo;

  /**
   * Holds the Vector from the latest executeSQL run; it stays null until one has run.
   */
  private Serializable returnValue = null;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.companyNo == null) {
      throw new TransactException(14, "no companyNo given");
    }

    if (this.employeeNo == null) {
      throw new TransactException(14, "no employeeNo given");
    }

    PreparedStatement ps = null;
    ResultSet r = null;
    PosDrawer pD = null;
    Vector<PosDrawer> drawers = new Vector<PosDrawer>();
    try {
      // OBJ CacheTable zum lesen generich benutzen
      CacheTable ct = cache.getCacheTable(PosDrawer.class.getName());
      CacheTable ctEgPd = cache.getCacheTable(EmployeeGroupPosDrawer.class.getName());
      CacheTable ctEgm = cache.getCacheTable(EmployeeGroupMember.class.getName());
      String sql = new StringBuilder(" select ").append(ct.getColumnList("t")).toString();
      sql += " from "+ct.getTableName()+" t";
      sql += " where tenant_no = ? ";
      sql += " and pos_cd = ? ";
      // coalesce makes a null flag count as 0, so drawers with no value set are treated as
      // selectable.
      sql += " and coalesce(unselectable,0) = 0 "; // nur wählbare Drawer
      // The subqueries list their tables without aliases, so their unqualified columns resolve to
      // their own tables first.
      sql += " and drawer_no IN (SELECT drawer_no FROM  " + ctEgPd.getTableName();
      sql += " where tenant_no = ? ";
      sql += " and pos_cd = ? ";
      sql += " and company_no = ? ";
      sql += " and employee_group_cd IN (SELECT employee_group_cd  FROM " + ctEgm.getTableName();
      sql += "  WHERE tenant_no = ? ";
      sql += " and company_no = ? ";
      sql += " and employee_no = ? ";
      sql += " )) order by drawer_no asc";

      ps = connection.prepareStatement(sql);
      int qp = 1;
      // The eight binds follow placeholder order: tenant and POS for the drawer table, then
      // tenant, POS and company for the group-drawer table, then tenant, company and employee for
      // the membership table.
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.employeeNo);
      r = ps.executeQuery();

      while (r.next()) {
        pD = new PosDrawer();
        ct.getResult(pD, r, 1);
        drawers.add(pD);
      }

    } catch (Exception ex) {
      // The error is only printed; the drawers read before it are still stored and returned.
      ex.printStackTrace();
    } finally {
      close(r);
      close(ps);
    }
    // Storing the list here is what lets executeCache answer without a new query.
    this.returnValue = drawers;
    return drawers;

  }

  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {

    return this.returnValue;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

}
