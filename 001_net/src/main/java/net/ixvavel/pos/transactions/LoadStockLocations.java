/*
 * Loads the stock locations of one tenant and department, sorted by name in ascending order, and
 * answers with a list of lookup entries. The cache table registered for Stock supplies the SQL
 * column list and the table name, and it also fills a Stock bean from each row. Each bean is
 * turned into a JSStock, whose name becomes the display value and whose number becomes the id. A
 * session is required.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Stock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.LookupData;
import net.mibetix.pos.beans.JSStock;

public class LoadStockLocations extends AbstractJsonSqlTransaction {

	
	private String sessionHash;

	private static final long serialVersionUID = 1L;

	public LoadStockLocations() {
	}

	
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;

	}


	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		PreparedStatement ps = null;
		ResultSet r = null;
		
		
		List<LookupData> list = new ArrayList<LookupData>();
		try {
			
			CacheTable ctStock = response.getCache().getCacheTable(Stock.class.getName());
			String where = " where c.tenant_no=? and c.department_no=?";
			String sortOrder = "ASC";
			String sql = "select " + ctStock.getColumnList("c") + " from " + ctStock.getTableName() + " c" + where;
			sql += " ORDER BY  c.stock_nm " + sortOrder;

			ps = c.prepareStatement(sql);

			int qp = 1;
			// Both filters default to 0 when the responder has no such property.
			ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
			ps.setInt(qp++, response.getIntProperty("department-no",0));
				
			r = ps.executeQuery();

			while (r.next()) {

				Stock stock = new Stock();
				// The column position restarts at 1 for each row, because getResult reads from
				// that position and returns the next one.
				qp = 1;
				qp = ctStock.getResult(stock, r, qp);
				JSStock cu = JSStock.stockToJsStock(stock);
				
				LookupData ld = new LookupData();
				ld.setDisplayValue(cu.getStockNm());
				ld.setId(cu.getStockNo() + "");
				ld.setData(cu);
				list.add(ld);
			}

		}  catch (SQLException ex) {
			ex.printStackTrace();
			// The exception is printed, then rethrown, so respond is skipped and the caller sees
			// the failure. The finally block still closes the result set and the statement.
			throw ex;
		} finally {
			close(r);
			close(ps);
		}

		response.respond(list);

	
		
	}
	
	/**
	 * Returns the first value unless it is null, in which case the fallback is returned.
	 */
	private String coalesce(String val1, String val2) {
		if (val1 == null) {
			return val2;
		} else {
			return val1;
		}
	}

}
