package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.PurchaseOrder;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSPurchaseOrderNote;

/**
 * Liest die Liste der JSPurchaseOrderNotes
 */
public class LoadJSPurchaseOrderNoteList extends TRead implements IJsonTransaction, IReportTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Read keys are "purchaseNoteType", which decides draft versus booked, and "filterValue".
	 */
	private HashMap<String, String> filter;
	private Boolean ignorePaging;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;

	private Boolean isPlanet;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer companyNo;
	private String posCd;
	private Boolean supplier;

	private Integer purchaseNoteType;

	private Date bookingPeriodTs;
	private Date purchaseOrderStartTs;
	private Date purchaseOrderEndTs;

	public HashMap<String, String> getFilter() {
		return filter;
	}

	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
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

	public Boolean getIsPlanet() {
		return isPlanet;
	}

	public void setIsPlanet(Boolean isPlanet) {
		this.isPlanet = isPlanet;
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

	public Integer getPurchaseNoteType() {
		return purchaseNoteType;
	}

	public void setPurchaseNoteType(Integer purchaseNoteType) {
		this.purchaseNoteType = purchaseNoteType;
	}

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

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		// Tenant, department and company default to 1 here.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.departmentNo = response.getIntProperty("department-no", 1);
		this.companyNo = response.getIntProperty("company-no", 1);
		this.posCd = response.getProperty("pos-cd");

		// In planet mode a missing pos-cd ends the request with the response "-noPosCd" and no
		// query is run.
		if (isPlanet) {
			if (posCd == null) {
				response.respond("-noPosCd");
				return;
			}
		} else {
			this.posCd = response.getProperty("pos-cd");
		}

		this.bookingPeriodTs = null;
		this.purchaseOrderStartTs = null;
		this.purchaseOrderEndTs = null;

		// Any non-empty filter sets the type: "0" means DRAFT and every other value, including an
		// absent key, means FINAL. An empty filter keeps the type set through the setter.
		if (filter.size() > 0) {
			if ("0".equals(filter.get("purchaseNoteType"))) {
				purchaseNoteType = JSPurchaseOrderNote.DRAFT;
			} else {
				purchaseNoteType = JSPurchaseOrderNote.FINAL;
			}
		}

		SearchResult sr = null;
		sr = (SearchResult) response.executeAgent(this);

		response.respond(sr);
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet resultSet = null;

		PreparedStatement ps2 = null;
		ResultSet resultSet2 = null;

		// Null is treated as false before it is passed to the paging computation.
		if (ignorePaging == null) {
			ignorePaging = new Boolean(false);
		}

		String filterValue = "";
		if (filter != null && filter.size() > 0) {
			filterValue = filter.get("filterValue");
		}
		if (filterValue == null) {
			filterValue = "";
		}

		try {
			// Example: "Foo  %Bar" becomes "foo  bar", which splits into "foo", "" and "bar". The
			// empty piece from the double space is dropped, leaving two words.
			String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");
			Vector<String> w = new Vector<String>();
			for (int i = 0; i < aq.length; i++) {
				String a = aq[i].trim();
				if (!a.isEmpty()) {
					w.add(a);
				}
			}

			// Drafts come from the DPurchaseOrder cache table and every other type from the
			// PurchaseOrder one. The same table serves the count, the select and the row mapping.
			CacheTable ct = cache.getCacheTable(PurchaseOrder.class.getName());
			if (purchaseNoteType == JSPurchaseOrderNote.DRAFT) {
				ct = cache.getCacheTable(DPurchaseOrder.class.getName());
			} else {
				ct = cache.getCacheTable(PurchaseOrder.class.getName());
			}
			String sql = "select count(*) from " + ct.getTableName();
			// The count and the select share this clause and bind order (tenant first, then POS),
			// so numResults matches the rows walked below. Soft-deleted rows, and rows whose
			// deleted flag is null-coalesced to nonzero, are excluded.
			String where = " WHERE tenant_no = ? AND pos_cd = ? and coalesce(deleted,0) = 0 ";
			ps = connection.prepareStatement(sql + where);
			int queryParameter = 1;
			ps.setInt(queryParameter++, tenantNo);
			ps.setString(queryParameter++, posCd);

			int numResults = 0;
			resultSet = ps.executeQuery();
			while (resultSet.next()) {
				numResults = resultSet.getInt(1);
			}

			// Closed before the variables are reused for the select; the finally block then closes
			// the second pair.
			close(ps);
			close(resultSet);

			// The column list comes from the cache table, so getResult can map each row starting
			// at column 1.
			sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where;
			sql += " ORDER BY purchase_order_ts DESC ";
			ps = connection.prepareStatement(sql);
			queryParameter = 1;
			ps.setInt(queryParameter++, tenantNo);
			ps.setString(queryParameter++, posCd);
			resultSet = ps.executeQuery();
			int cnt = 0;
			// The offset and page size come from the total count and the requested paging, with
			// ignorePaging also passed in.
			Paging resultPaging = Paging.getResultPaging(numResults, this.paging, ignorePaging.booleanValue());
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			while (resultSet.next()) {
				// Rows before the page are counted and skipped. Example: with offset 20 and page
				// size 10, rows 0 to 19 are skipped, rows 20 to 29 are added, and reaching row 30
				// returns at once.
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					return sr;
				}
				cnt++;
				String id = "";
				JSPurchaseOrderNote jsPurchaseNote = new JSPurchaseOrderNote();
				if (purchaseNoteType == JSPurchaseOrderNote.DRAFT) {
					DPurchaseOrder dPurchaseOrder = new DPurchaseOrder();
					ct.getResult(dPurchaseOrder, resultSet, 1);
					jsPurchaseNote = JSPurchaseOrderNote.dPurchaseOrderToJSPurchaseOrderNote(dPurchaseOrder);
					id = "D" + dPurchaseOrder.getPurchaseOrderId();
				} else {
					PurchaseOrder purchaseOrder = new PurchaseOrder();
					ct.getResult(purchaseOrder, resultSet, 1);
					id = "I" + purchaseOrder.getPurchaseOrderId();
					jsPurchaseNote = JSPurchaseOrderNote.purchaseOrderToJSPurchaseOrderNote(purchaseOrder);
				}

				SearchResultEntry sre = new SearchResultEntry();
				// Each entry carries only the list-level note data and is marked incomplete.
				sre.setComplete(new Boolean(false));
				SearchResultEntryDetail detail = new SearchResultEntryDetail();

				sre.setUniqueId(id);
				detail.setData(jsPurchaseNote);
				sre.setDetail(detail);
				sr.getData().add(sre);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(resultSet);
			close(ps);
			close(resultSet2);
			close(ps2);
		}
		return sr;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	/**
	 * A SQLException on close is swallowed, so cleanup in the finally block cannot throw over the
	 * result.
	 */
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

	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return "<xml/>";
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
			throws TransactException, IOException {
		xmlPrintWriter.print(createXml(response, parameters));
	}
}
