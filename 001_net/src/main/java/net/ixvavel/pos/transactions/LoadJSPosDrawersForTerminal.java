/*
 * Lists the cash drawers read for one terminal code as a search result, and does not need a
 * session. executeSql fills a TReadTerminalDrawers query with the responder's pos-cd and tenant-no
 * properties and this instance's terminal code, then runs it through the agent. Each returned
 * PosDrawer becomes an entry via getSearchResultEntry. No entry is preselected.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.db.transactions.TReadTerminalDrawers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSPosDrawer;

public class LoadJSPosDrawersForTerminal extends AbstractJsonSqlTransaction
{

	@Override
	public boolean requiresSession()
	{
		// No session is required, so executeSql uses no session values and sets no preselected
		// drawer.
		return false;
	}

	
	private static final long serialVersionUID = 1L;
	/**
	 * Terminal code passed unchanged to the query, null included.
	 */
	private String terminalCd;




	/**
	 * @return the sessionHash
	 */
	@Override
	public String getSessionHash()
	{
		return sessionHash;
	}

	/**
	 * @param sessionHash
	 *            the sessionHash to set
	 */
	@Override
	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	private String sessionHash;

	protected int addPSParameter(PreparedStatement ps, int pos)
	{
		// Returns pos unchanged, binding no parameters.
		return pos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.
	 * transaction .Session, net.rl.obj.json.transaction.IResponder,
	 * java.sql.Connection)
	 */
	@Override
	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception
	{
		SearchResult sr = new SearchResult();

		TReadTerminalDrawers tr = new TReadTerminalDrawers();
		tr.setPosCd(response.getProperty("pos-cd"));
		// A missing tenant-no is sent as 0; unlike the employee variants, no company number is
		// set.
		tr.setTenantNo(response.getIntProperty("tenant-no", 0));
		tr.setTerminalCd(terminalCd);
		Vector<PosDrawer> drawers = (Vector<PosDrawer>) response
				.executeAgent(tr);
		// When the agent returns null, an empty search result is sent.
		if (drawers != null)
		{
			for (PosDrawer pd : drawers)
			{
				SearchResultEntry sre = this.getSearchResultEntry(pd);
				sr.addData(sre);
			}
		}
		response.respond(sr);

	}

	/**
	 * Entry id and uniqueId are the drawer number as text, the display value is the drawer name,
	 * and entry and detail share one converted object.
	 */
	protected SearchResultEntry getSearchResultEntry(PosDrawer obj)
	{
		GJSPosDrawer jsObj = GJSPosDrawer.toJsPosDrawer(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
        jsObj.doubleToString();
        
		sre.setId("" + jsObj.getDrawerNo());
		sre.setUniqueId("" + jsObj.getDrawerNo());
		sre.setDisplayValue(jsObj.getDrawerNm());
		
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);
		return sre;
	}

}
