/*
 * Returns one page of POS payments that have no sales invoice, for the request's tenant and pos
 * code, as a paged search result. executeSql takes filterValue and type from the filter map and
 * turns them into an optional day condition and an optional payment direction condition. It runs a
 * count query with that WHERE clause to size the paging. It then runs the same clause over the
 * full column list and skips rows up to the page offset in Java. Each row on the page is read into
 * a PosPayment through the cache table, converted to a JSNotePayment and wrapped in an entry.
 * Statements are closed in finally, and the result is sent only if no exception escaped.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.VRSalesInv;

public class LoadJSPosPayments extends AbstractJsonSqlTransaction
{

	/**
	 * Only the keys filterValue and type are read; the map must not be null, because size() is
	 * called on it without a check.
	 */
	private HashMap<String, String> filter;

	/**
	 * Requested page; combined with the row count in Paging.getResultPaging.
	 */
	private Paging paging;

	private Sorting sorting;

	private String sessionHash;

	@Override
	public boolean requiresSession()
	{
		return true;
	}

	private static final long serialVersionUID = 1L;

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


	@Override
	public void executeSql(Session session, IResponder response,
			Connection connection) throws Exception
	{

		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;

		String filterValue = "";


		String type = null;

		// An empty map leaves filterValue as "" and type null, so neither the date nor the
		// direction condition is added.
		if (filter.size() > 0)
		{
			filterValue = filter.get("filterValue");
			type = filter.get("type");
		}

		try
		{

			String[] parts = filterValue == null ? new String[0]
					: filterValue.replace("%", "").toLowerCase().split(" ");
			Vector<String> words = new Vector<String>();
			for (int i = 0; i < parts.length; i++)
			{
				String word = parts[i].trim();
				if (!word.isEmpty())
					words.add(word);
			}

			// Suche nach Datum
			Date filterDate = null;
			// If the trimmed value parses as dd.MM.yyyy, the date with its time part stripped
			// filters by payment day; text that does not parse leaves filterDate null and adds no
			// date condition.
			if (filterValue != null)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				try
				{
					filterDate = sdf.parse(filterValue.trim());
					filterDate = DateUtils.stripTime(filterDate);
				}
				catch (ParseException ex)
				{
					// do nothing
				}
			}

			CacheTable ct = response.getCache().getCacheTable(
					PosPayment.class.getName());

			String sql = "select count(*) from " + ct.getTableName();

			// The same clause is used for the count and the page query, so both see the same rows;
			// conditions are appended as tenant, pos code, date, direction, and the parameters
			// below must be bound in that order.
			String where = " WHERE tenant_no = ? AND pos_cd = ? AND sales_inv_id IS NULL";

			if (filterDate != null)
			{
				where += " AND DATE(payment_ts) = ? ";
			}

			for (String s : words)
			{
			}
			
			// Only type "1" or "2" adds a direction condition; any other value, or null, matches
			// payments in either direction.
			if (type!=null && (type.equals("1") || type.equals("2"))) {
				where += " AND payment_direction = ?";
			}

			ps = connection.prepareStatement(sql + where);

			int qp = 1;
			// A missing tenant-no property binds 1.
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));

			if (filterDate != null)
			{
				ps.setDate(qp++, new java.sql.Date(filterDate.getTime()));
			}

			for (String s : words)
			{
			}
			
			if (type!=null && (type.equals("1") || type.equals("2"))) {
				ps.setInt(qp++, new Integer(type));
			}

			int numResults = 0;
			// count(*) returns one row; the loop keeps its value, and numResults stays 0 if no row
			// comes back.
			for (rs = ps.executeQuery(); rs.next();)
				numResults = rs.getInt(1);
			// The count pair is closed before ps and rs are reused; finally closes only the pair
			// assigned last.
			close(ps);
			close(rs);

			sql = "SELECT " + ct.getColumnList(null) + " FROM "
					+ ct.getTableName();

			sql += where;

			ps = connection.prepareStatement(sql);

			// Parameters are bound again in the same order, because the second query is a new
			// statement with the same WHERE clause.
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));

			ps.setString(qp++, response.getProperty("pos-cd"));

			if (filterDate != null)
			{
				ps.setDate(qp++, new java.sql.Date(filterDate.getTime()));
			}
			for (String s : words)
			{
			}
			
			if (type!=null && (type.equals("1") || type.equals("2"))) {
				ps.setInt(qp++, new Integer(type));
			}

			rs = ps.executeQuery();

			int cnt = 0;

			// Paging is done while reading rows: with offset 20 and page size 10 over 35 rows,
			// rows 0 to 19 are skipped, 20 to 29 are added, and the loop stops when cnt reaches
			// 30.
			Paging resultPaging = Paging.getResultPaging(numResults, paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);
			while (rs.next())
			{

				if (cnt < offset)
				{
					cnt++;
					continue;
				}

				if (cnt >= offset + pageSize)
					break;
				cnt++;

				JSNotePayment jsNotePayment = new JSNotePayment();
				PosPayment si = new PosPayment();
				// Fills the PosPayment from column 1 on, in the order of the column list used in
				// the SELECT.
				ct.getResult(si, rs, 1);
				
                jsNotePayment = JSNotePayment.posPaymentToJSNotePayment(si);
				
				
				String id = "" + jsNotePayment.getNotePaymentId();

				SearchResultEntry sre = new SearchResultEntry();
				
				sre.setComplete(new Boolean(false));
				SearchResultEntryDetail detail = new SearchResultEntryDetail();
		
				sre.setData(jsNotePayment);
				sre.setId(id);
				sre.setDisplayValue(jsNotePayment.getPaymentRef());
				sre.setDisplayValue2("" + jsNotePayment.getNotePaymentId());
				sre.setUniqueId(id);
				// Called after the id and display values are read; the entry data and the detail
				// data are the same object.
				jsNotePayment.doubleValuesToString();
				detail.setData(jsNotePayment);
				sre.setDetail(detail);

				sr.getData().add(sre);
			}

		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			close(rs);
			close(ps);

			close(rs2);
			close(ps2);
		}

		response.respond(sr);
	}

	private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
		ReadVRSalesInv tr =
            new ReadVRSalesInv();
        SalesInv si =
            new SalesInv();
        si.setTenantNo(response.getIntProperty("tenant-no", 0));
        si.setPosCd(response.getProperty("pos-cd"));
        si.setSalesInvId(salesInvId);
        
        tr.setKey(si);
        tr.setRow(new SalesInv());

        try
        {
            Object result = response.executeAgent(tr);
            if ( result == null ) {
                return null;
            }
            return (VRSalesInv) result;
        }
        catch (TransactException e1)
        {
            e1.printStackTrace();
            return null;    
        }
	}

	/**
	 * @return the filter
	 */
	public HashMap<String, String> getFilter()
	{
		return filter;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(HashMap<String, String> filter)
	{
		this.filter = filter;
	}

	/**
	 * @return the paging
	 */
	public Paging getPaging()
	{
		return paging;
	}

	/**
	 * @param paging
	 *            the paging to set
	 */
	public void setPaging(Paging paging)
	{
		this.paging = paging;
	}

	/**
	 * @return the sorting
	 */
	public Sorting getSorting()
	{
		return sorting;
	}

	/**
	 * @param sorting
	 *            the sorting to set
	 */
	public void setSorting(Sorting sorting)
	{
		this.sorting = sorting;
	}
	
}
