/*
 * Lists the e-cash terminals of one point of sale for a JSON request and marks the one selected
 * for the session's drawer. execute stores tenant and pos code in fields, passes this object to
 * the responder's executeAgent and casts the result to the terminal vector that executeSQL builds
 * from those fields. It then runs GetSelectedEcashTerminalForDrawer and turns each terminal into a
 * search result entry, flagging the one whose code matches the selection.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EcashTerminal;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.mibetix.pos.beans.JSEcashTerminal;

public class LoadJSEcashTerminals extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private String posCd;
	private String sessionHash;

	public LoadJSEcashTerminals() {
		super.setClient(false);
	}

	/**
	 * executeSQL
	 * 
	 * @param connection
	 *            Connection
	 * @param cache
	 *            Cache
	 * @throws TransactException
	 * @return Serializable
	 */
	public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {

		// Returned even when the query fails, so callers get an empty or partial list rather than
		// an error.
		Vector<EcashTerminal> terminals= new Vector<EcashTerminal>();
		// A missing tenant or pos code aborts with error 14 before any statement is prepared.
		if (this.tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (this.posCd == null) {
			throw new TransactException(14, "no posCd given");
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		EcashTerminal terminal = null;
		try {
			CacheTable ct = cache.getCacheTable(EcashTerminal.class.getName());
			// Column list and table name come from the cache's metadata for EcashTerminal, with
			// the alias t.
			String sql = " select " + ct.getColumnList("t");
			sql += " from " + ct.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			ps = connection.prepareStatement(sql);
			// The bind order must follow the placeholder order: tenant_no first, then pos_cd.
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			rs = ps.executeQuery();
			while (rs.next()) {
				terminal = new EcashTerminal();
				// Fills the terminal from the current row, starting at column 1.
				ct.getResult(terminal, rs, 1);
				terminals.add(terminal);
			}
		} catch (Exception ex) {
			// Any failure is only printed; the terminals read so far are still returned.
			ex.printStackTrace();
		} finally {
			// The close helpers skip null and swallow close errors, so this works wherever the try
			// block stopped.
			this.close(rs);
			this.close(ps);
		}
		return terminals;
	}
	/**
	 * The selection flag is set only when the codes are equal; otherwise it is left untouched. Id
	 * and unique id use "" + code, so a null code becomes the string "null".
	 */
	protected SearchResultEntry getSearchResultEntry(EcashTerminal obj, String selectedEcashTerminal) {

        JSEcashTerminal jsObj = new JSEcashTerminal();
        jsObj.setEcashTerminalValues(obj);
        
        if (selectedEcashTerminal != null && selectedEcashTerminal.equals(jsObj.getEcashTerminalCd())) {
        	jsObj.setIsSelectedForDrawer((new Boolean(true)));
        }

        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();
        jsObj.doubleToString();
        sre.setId("" + jsObj.getEcashTerminalCd());
        sre.setUniqueId("" + jsObj.getEcashTerminalCd());
        sre.setDisplayValue(jsObj.getEcashTerminalNm());
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);
        return sre;
    }
	public void execute(Session session, IResponder response) throws Exception {
		
		SearchResult sr = new SearchResult();

        // pos-cd has no default; a missing one makes executeSQL fail with error 14.
        this.posCd = response.getProperty("pos-cd");
        this.tenantNo = response.getIntProperty("tenant-no", 0);
        
        Vector<EcashTerminal> terminals = (Vector<EcashTerminal>) response.executeAgent(this);
        String selectedTerminalCd = null;
        GetSelectedEcashTerminalForDrawer getSelEcashTerminal = new GetSelectedEcashTerminalForDrawer();
        getSelEcashTerminal.setTenantNo(this.tenantNo);
        // The selection is looked up for the drawer held by the session.
        getSelEcashTerminal.setDrawerNo(session.getDrawerNo());
        getSelEcashTerminal.setPosCd(this.posCd);

        try { 
        	// A failed lookup is swallowed, so the list is still sent, only with no terminal
        	// marked.
        	selectedTerminalCd = (String) response.executeAgent(getSelEcashTerminal);
        }
        catch (Exception e) {
        	// ignored, selectedTerminalCd stays null
        }

        // A null result produces an empty SearchResult response.
        if (terminals != null) {
	        for (EcashTerminal terminal : terminals) {
					
		        SearchResultEntry sre = this.getSearchResultEntry(terminal, selectedTerminalCd);
		        sr.addData(sre);
	        }
        }
        
        response.respond(sr);

	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(final String posCd) {
		this.posCd = posCd;
	}

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Errors on close are swallowed so that cleanup never throws.
	 */
	protected void close(final PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(final ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
	}

}
