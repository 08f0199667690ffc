/*
 * Reads the drawers of one tenant and POS that are assigned to a given terminal and not marked
 * unselectable. executeSQL uses two cache tables. The drawer table supplies the selected columns
 * and the main table, and the terminal-drawer table supplies the drawer numbers for the subquery.
 * Matching rows become PosDrawer beans in a Vector. That Vector is returned and also kept in
 * returnValue, so executeCache can hand back the result of the last run.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosTerminalPosDrawer;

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

public class TReadTerminalDrawers extends Transaction {

	private Integer tenantNo;
	private String posCd;
	private String terminalCd;
	private Serializable returnValue = null;

	private static final long serialVersionUID = 1L;

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		// tenantNo and posCd must be set. terminalCd is not checked and is bound as it stands.
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (posCd == null) {
			throw new TransactException(14, "no posCd given");
		}
	    
	    PreparedStatement ps = null;
	    ResultSet r = null;
	    PosDrawer pD = null; 
	    Vector<PosDrawer> vPosDrawer = new Vector<PosDrawer>();
	    try {
            CacheTable ct = cache.getCacheTable(PosDrawer.class.getName());
            CacheTable ctTerminalPosDrawer = cache.getCacheTable(PosTerminalPosDrawer.class.getName());
            
            // The alias "t" passed to getColumnList is the same alias given to the drawer table in
            // the from clause.
            String sql = " select " + ct.getColumnList("t"); 
            sql += " from " + ct.getTableName() + " t";
            sql += " where tenant_no = ? ";
            sql += " and pos_cd = ? ";
            // coalesce treats a null unselectable like 0, so drawers with null or 0 are kept; a
            // drawer with unselectable 1, for example, is left out.
            sql += "and coalesce(unselectable,0) = 0 ";
            sql += " and drawer_no IN (SELECT drawer_no FROM  " + ctTerminalPosDrawer.getTableName();
            sql += " where tenant_no = ? ";
            sql += " and pos_cd = ? ";
            sql += " and terminal_cd = ? )";
            
            ps = connection.prepareStatement(sql);
            // The statement has five placeholders, two in the outer where and three in the
            // subquery, so tenantNo and posCd are each bound twice. The binds must follow the
            // order of the ? marks in the built string.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setString(qp++, this.terminalCd);
            r = ps.executeQuery();
            while(r.next()) {
                pD = new PosDrawer();
                ct.getResult(pD, r, 1);
                vPosDrawer.add(pD);
            }
	    } catch (Exception ex) {
		ex.printStackTrace();
		// Any failure is printed and rethrown as a TransactException with code 14 whose message
		// carries the cause's text.
		throw new TransactException(14, "reading terminal drawers failed: " + ex);
	    } finally {
		close(r);
		close(ps);
	    }
	    // This is assigned only after the loop completes, so a failed run leaves the previous
	    // result in returnValue.
	    this.returnValue = vPosDrawer;
	    return vPosDrawer;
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
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Serializable executeCache(Cache cache) throws TransactException {
		// Returns what the last successful executeSQL stored, or null if it has not run yet.
		return returnValue;
	} // executeCache

	public String getTerminalCd() {
		return terminalCd;
	}

	public void setTerminalCd(String terminalCd) {
		this.terminalCd = terminalCd;
	}

}
