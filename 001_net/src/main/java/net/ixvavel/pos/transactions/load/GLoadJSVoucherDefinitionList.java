/*
 * Loads one page of voucher definitions as a search result for the client. The filter map always
 * gets the tenant number from the responder's properties, and it also gets the company and
 * department numbers unless "is-planet" is set. One WHERE clause is built from those filters plus
 * an optional raw fragment, and it is used first to count the matching rows and then to select
 * them. Only rows inside the page window from Paging.getResultPaging are turned into
 * SearchResultEntry objects, each through getSearchResultEntry. Callers set the paging and filter
 * fields before executeSql runs.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.VoucherDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSVoucherDefinition;

public class GLoadJSVoucherDefinitionList extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> filter;
	
	/**
	 * Keys are bean field names, not database column names; a key takes part only if some
	 * CacheTableColumn reports it as its field name, and keys matching no column are ignored.
	 */
	private HashMap<String, Object> filterColumns;

    /**
     * Raw SQL fragment appended after the column filters; any '?' in it must be bound by an
     * overriding addPSParameter.
     */
    private String addWhere;
 
    private Paging paging;
	
    private Sorting sorting;

    private String sessionHash;
    
    /**
     * A null value is replaced by false when executeSql runs.
     */
    private Boolean ignorePaging;

    
    
    @Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Hook for the '?' placeholders in addWhere: it receives the next free 1-based parameter index
	 * and must return the index after its own bindings; this default binds nothing.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
        return pos;
    }
	
	@Override
	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception {
		// These puts overwrite any caller-supplied tenantNo, companyNo or departmentNo, and each
		// falls back to 1 when the property is absent.
		final boolean isPlanet = response.getProperty("is-planet", false);
		if (this.filterColumns == null) {
			this.filterColumns = new HashMap<String, Object>();
		}
		this.filterColumns.put("tenantNo", response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {
			this.filterColumns.put("companyNo", response.getIntProperty("company-no", 1));
			this.filterColumns.put("departmentNo", response.getIntProperty("department-no", 1));
		}		
		SearchResult sr = new SearchResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {
			if (this.ignorePaging == null) this.ignorePaging = new Boolean(false);
			CacheTable ct = response.getCache().getCacheTable(VoucherDefinition.class.getName());
			String sql = "select count(*) from " + ct.getTableName();
			String where = "";
			String keyWord = "  WHERE ";
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				// This loop and both binding loops below walk the same column map, so the nth '?'
				// written here matches the nth value bound later; changing one loop without the
				// others misaligns the parameters.
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						where += keyWord + ctc.getColumnName() + " = ? ";
						keyWord = " AND ";
					}
				}
			}

			if (this.addWhere != null) {
				where += keyWord + " " + this.addWhere;
			}

			// For example, filters on tenantNo and companyNo give "select count(*) from T  WHERE
			// c1 = ?  AND c2 = ? ", with c1 and c2 standing for the mapped column names.
			ps = c.prepareStatement(sql + where);
			int qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				// Each value is copied into a scratch bean, so the column's own setStatement
				// writes it with that column's type handling.
				VoucherDefinition filterObject = new VoucherDefinition();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct
							.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}

			// Anhängen von Userparametern
			if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
				qp = this.addPSParameter(ps, qp);
			}
			// The count query returns a single row; if no row comes back, the total stays 0.
			int numResults = 0;
			r = ps.executeQuery();
			while (r.next()) {
				numResults = r.getInt(1);
			}
			// The first statement and result set are closed here because both variables are reused
			// for the second query; the finally block closes only the objects they point to at
			// that time.
			close(ps);
			close(r);

			// The same WHERE string is reused, so the parameters are bound again from index 1 in
			// the same order.
			sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where;
			ps = c.prepareStatement(sql);
			qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				VoucherDefinition filterObject = new VoucherDefinition();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct
							.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}

			// Anhängen von Userparametern
			if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
				qp = this.addPSParameter(ps, qp);
			}
			r = ps.executeQuery();
			int cnt = 0;
			Paging resultPaging = Paging.getResultPaging(numResults, this.paging, this.ignorePaging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);
			// Paging is done while reading the rows, not in SQL. With offset 20 and pageSize 10,
			// rows 0 to 19 are skipped, rows 20 to 29 are added, and the loop breaks on row 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				} else if (cnt >= (offset + pageSize)) {
					break;
				}
				cnt++;
				VoucherDefinition obj = new VoucherDefinition();
				// Fills the bean from the column list of the SELECT, starting at result column 1.
				ct.getResult(obj, r, 1);
				SearchResultEntry sre = getSearchResultEntry(obj);
				sr.addData(sre);
			}
		} catch (SQLException ex) {
			// Only SQLExceptions are logged here; any exception skips response.respond, so no
			// partial result is sent.
			ex.printStackTrace();
			throw ex;
		} finally {
			close(r);
			close(ps);
			close(r2);
			close(ps2);
		}
		response.respond(sr);
	}

	
    /**
     * Converts the bean to its JS form and uses its key as the entry id, unique id and display
     * value; the same object is both the detail data and the entry data. Subclasses can override
     * this to shape grid rows differently.
     */
    protected SearchResultEntry getSearchResultEntry(VoucherDefinition obj) {
    	GJSVoucherDefinition jsObj =  GJSVoucherDefinition.toJsVoucherDefinition(obj); 
        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();

        jsObj.doubleToString();
        sre.setId(jsObj.getKey());
        
        sre.setUniqueId(jsObj.getKey());

		/* DisplayValue  means the main column in grid*/
        sre.setDisplayValue(jsObj.getKey());

        /* Detail contains the data */
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);

        return sre;
    }
    
    
     

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Sorting getSorting() {
		return sorting;
	}

	public void setSorting(Sorting sorting) {
		this.sorting = sorting;
	}
    
	
    public Boolean getIgnorePaging() {
		return ignorePaging;
	}

	
	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public HashMap<String, Object> getFilterColumns() {
		return filterColumns;
	}

	public void setFilterColumns(HashMap<String, Object> filterColumns) {
		this.filterColumns = filterColumns;
	}

	protected String getAddWhere() {
		return addWhere;
	}

	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	public HashMap<String, String> getFilter() {
		return filter;
	}

	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
	}

}
