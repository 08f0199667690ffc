/*
 * Loads one page of a customer's sales invoices for a session-bound JSON request and sends them
 * back through the responder. executeSql reads the department currency into a field first and then
 * threads one JSCustomerContactDetail through one or two loaders, chosen by detailType and by
 * salesInvType. Each loader runs a count query, builds a Paging from that count and the requested
 * paging, then reruns the same filter for invoice ids. It skips ids before the offset and reads
 * each kept id in full through readSalesInv. Each loader stamps the shared currency onto the note
 * before adding it to the matching list.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.mibetix.pos.beans.JSCustomerContactDetail;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.VRSalesInv;

public class LoadCustomerContactDetailList extends AbstractJsonSqlTransaction {

	/**
	 * Bound with setInt in every query through unboxing, so it must be set before executeSql runs.
	 */
	private Integer customerNo;
	/**
	 * 1 loads service invoices and 2 loads product invoices; null or any other value loads
	 * neither.
	 */
	private Integer detailType;
	/**
	 * 1 loads invoices and the credit-note constant loads credit notes; null loads every invoice
	 * type.
	 */
	private Integer salesInvType;
	private String sessionHash;
	/**
	 * Written at the start of executeSql and read by every loader, so it is null when the lookup
	 * failed or found nothing.
	 */
	private Currency departmentCurrency;
	/**
	 * Requested page, turned by Paging.getResultPaging into the page each loader actually returns.
	 */
	private Paging paging;
	
	private static final long serialVersionUID = 1L;

	/**
	 * The framework must supply a session before this transaction runs.
	 */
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
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Must run before any loader, because the loaders copy currency fields from this field.
		this.departmentCurrency = this.readDepartmentCurrency(response, c);
		
		JSCustomerContactDetail result = new JSCustomerContactDetail();
		// Runs before the salesInvType branch, so a request with a detailType and no salesInvType
		// also gets the full invoice list from loadAllSalesInvs.
		if (this.detailType != null) {
			if (this.detailType.intValue() == 1) {
				result = this.loadSalesInvWithServices(response, c, result);
			}
			else if (this.detailType.intValue() == 2) {
				result = this.loadSalesInvWithProducts(response, c, result);
			}
		}
		if (this.salesInvType != null) {
			if (this.salesInvType.intValue() == 1) {
				result = this.loadSalesInvs(response, c, result);
			}
			else if (this.salesInvType.intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
				result = this.loadSalesInvsCredit(response, c, result);
			}
		}
		else {
			// Each loader calls setPaging on the same result, so when two loaders run, the paging
			// from the later one is what gets sent.
			result = loadAllSalesInvs(response, c, result);
		}
		result.setDetailType(detailType);
		result.setCustomerNo(customerNo);
		// Runs after every list is filled, so the conversion sees the final contents.
		result.doubleToString();
		result.setSalesInvType(this.salesInvType);
		// Data carries the note list, which only loadSalesInvs and loadAllSalesInvs fill here;
		// credit notes, services and products stay in their own lists.
		result.setData(result.getNoteList());
		response.respond(result);
	}

	/**
	 * Credit-note page: invoices with sales_inv_type 2, newest first, added through addCreditNote.
	 */
	private JSCustomerContactDetail loadSalesInvsCredit(IResponder response, Connection c, JSCustomerContactDetail result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql_sel_cnt = "SELECT count( si.sales_inv_id) ";
			String sql_sel_ids = " select  si.sales_inv_id ";

			
			String sql_from = " from  sales_invs si ";
				
			// The count query and the id query share this clause, so both bind tenant, pos code
			// and customer in this order.
			sql_from = sql_from + " where si.tenant_no= ? and si.pos_cd= ? AND si.customer_no = ?  AND si.sales_inv_type = 2 ";
			
			String sql_order = " ORDER BY si.sales_inv_ts DESC";

			// The count comes first because the paging must know the total before the id query can
			// be cut down to one page.
			ps = c.prepareStatement(sql_sel_cnt + sql_from);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			int numResults = 0;
			int cnt = 0;

			long ts = System.currentTimeMillis();
			r = ps.executeQuery();
			long rt = System.currentTimeMillis() - ts;

			if (r.next()) {
				numResults = r.getInt(1);
			}
			// Closed here because ps and r are reused for the id query; the finally block closes
			// only the last pair.
			close(ps);
			close(r);

			// The returned Paging gives the offset and page size used by the loop below, and it is
			// also stored on the result for the client.
			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			result.setPaging(resultPaging);
			
			ps = c.prepareStatement(sql_sel_ids + sql_from + sql_order);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			r = ps.executeQuery();

			// The query returns every matching id and paging happens in the loop. With offset 20
			// and pageSize 10, rows 0 to 19 are skipped, rows 20 to 29 are read, and the loop
			// stops on row 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				else if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				// Each id costs one extra read. A null read still counts toward the page, so a
				// page can hold fewer notes than pageSize.
				VRSalesInv vr = readSalesInv(response, new Integer(r.getInt(1)));
				if (vr != null) {
					JSNote jsNote = vr.getJSNote();
					// Currency fields are copied only when the department lookup succeeded;
					// otherwise the note keeps whatever currency it already had.
					if (departmentCurrency != null) {
						jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
						jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
						jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
					}
					// Converts the numbers to strings after the currency is set, so the string
					// form matches the final note.
					jsNote.doubleValuesToString();
					result.addCreditNote(jsNote);
				}
			}
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return result;
	}

	/**
	 * Invoice page: sales_inv_type 1, newest first, added to the note list.
	 */
	private JSCustomerContactDetail loadSalesInvs(IResponder response, Connection c, JSCustomerContactDetail result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql_sel_cnt = "SELECT count( si.sales_inv_id) ";
			String sql_sel_ids = " select  si.sales_inv_id ";

			
			String sql_from = " from sales_invs si ";
				
			sql_from = sql_from + " where si.tenant_no= ? and si.pos_cd= ? AND si.customer_no = ?  AND si.sales_inv_type = 1 ";
			
			String sql_order = " ORDER BY si.sales_inv_ts DESC";

			ps = c.prepareStatement(sql_sel_cnt + sql_from);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			int numResults = 0;
			int cnt = 0;

			long ts = System.currentTimeMillis();
			r = ps.executeQuery();
			long rt = System.currentTimeMillis() - ts;

			if (r.next()) {
				numResults = r.getInt(1);
			}
			close(ps);
			close(r);

			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			result.setPaging(resultPaging);
			
			ps = c.prepareStatement(sql_sel_ids + sql_from + sql_order);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			r = ps.executeQuery();

			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				else if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				VRSalesInv vr = readSalesInv(response, new Integer(r.getInt(1)));
				if (vr != null) {
					JSNote jsNote = vr.getJSNote();
					if (departmentCurrency != null) {
						jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
						jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
						jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
					}
					jsNote.doubleValuesToString();
					result.addNote(jsNote);
				}
			}
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return result;
	}
	
	/**
	 * Same flow as loadSalesInvs without a type filter, so invoices of every type land in the note
	 * list.
	 */
	private JSCustomerContactDetail loadAllSalesInvs(IResponder response, Connection c, JSCustomerContactDetail result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql_sel_cnt = "SELECT count( si.sales_inv_id) ";
			String sql_sel_ids = " select  si.sales_inv_id ";

			
			String sql_from = " from sales_invs si ";
				
			sql_from = sql_from + " where si.tenant_no= ? and si.pos_cd= ? AND si.customer_no = ?  ";
			
			String sql_order = " ORDER BY si.sales_inv_ts DESC";

			ps = c.prepareStatement(sql_sel_cnt + sql_from);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			int numResults = 0;
			int cnt = 0;

			long ts = System.currentTimeMillis();
			r = ps.executeQuery();
			long rt = System.currentTimeMillis() - ts;

			if (r.next()) {
				numResults = r.getInt(1);
			}
			close(ps);
			close(r);

			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			result.setPaging(resultPaging);
			
			ps = c.prepareStatement(sql_sel_ids + sql_from + sql_order);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			r = ps.executeQuery();

			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				else if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				VRSalesInv vr = readSalesInv(response, new Integer(r.getInt(1)));
				if (vr != null) {
					JSNote jsNote = vr.getJSNote();
					if (departmentCurrency != null) {
						jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
						jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
						jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
					}
					jsNote.doubleValuesToString();
					result.addNote(jsNote);
				}
			}
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return result;
	}

	/**
	 * Service invoices are type-1, not canceled invoices of the customer that have at least one
	 * position with a non-empty item code and a stockable flag of 0 or null.
	 */
	private JSCustomerContactDetail loadSalesInvWithServices(IResponder response, Connection c,
			JSCustomerContactDetail result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			
			// The count uses DISTINCT invoice ids because one invoice can have several matching
			// positions.
			String sql_sel_cnt = " select count(DISTINCT p.sales_inv_id) ";
			String sql_from = " from sales_inv_positions p ";
			sql_from += " left join sales_invs si ";
			sql_from += " on p.tenant_no = si.tenant_no AND p.pos_cd = si.pos_cd AND p.sales_inv_id = si.sales_inv_id ";
			// Tenant, pos code and customer are bound inside the subquery, but the parameter order
			// stays the same as in the plain invoice loaders.
			sql_from += " where p.sales_inv_id In (SELECT sales_inv_id FROM sales_invs WHERE "
					+ "  tenant_no= ? and pos_cd= ? AND customer_no = ?  AND sales_inv_type = 1 AND coalesce(canceled, 0)  = 0)";
			sql_from += " AND coalesce (p.item_cd, '' ) <> '' ";
			// coalesce makes a null stockable flag count as a service.
			sql_from += " AND coalesce (p.stockable, 0 ) = 0 ";
			// Ordering uses the invoice timestamp, which is also in the select list next to the
			// invoice id.
			String sql_order = " ORDER BY si.sales_inv_ts DESC";
			// DISTINCT is applied to the id and timestamp pair, so an invoice with several
			// matching positions still yields one row.
			String sql_sel_ids = " select DISTINCT p.sales_inv_id, si.sales_inv_ts ";

			ps = c.prepareStatement(sql_sel_cnt + sql_from);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
		
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			int numResults = 0;
			int cnt = 0;

			long ts = System.currentTimeMillis();
			r = ps.executeQuery();
			long rt = System.currentTimeMillis() - ts;

			if (r.next()) {
				numResults = r.getInt(1);
			}
			close(ps);
			close(r);

			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			result.setPaging(resultPaging);

			ps = c.prepareStatement(sql_sel_ids + sql_from + sql_order);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			r = ps.executeQuery();

			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				else if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				VRSalesInv vr = readSalesInv(response, new Integer(r.getInt(1)));
				if (vr != null) {
					JSNote jsNote = vr.getJSNote();
					if (departmentCurrency != null) {
						jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
						jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
						jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
					}
					jsNote.doubleValuesToString();
					// Goes to the services list, not the note list.
					result.addService(jsNote);
				}
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return result;
	}

	/**
	 * Same query and loop as loadSalesInvWithServices, except that positions must have stockable =
	 * 1; a null flag counts as 0 and is excluded.
	 */
	private JSCustomerContactDetail loadSalesInvWithProducts(IResponder response, Connection c,
			JSCustomerContactDetail result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql_sel_cnt = " select count(DISTINCT p.sales_inv_id) ";
			String sql_sel_ids = " select DISTINCT p.sales_inv_id, si.sales_inv_ts ";
			String sql_from = " from sales_inv_positions p ";
			sql_from += " left join sales_invs si ";
			sql_from += " on p.tenant_no = si.tenant_no AND p.pos_cd = si.pos_cd AND p.sales_inv_id = si.sales_inv_id ";
			sql_from += " where p.sales_inv_id In (SELECT sales_inv_id FROM sales_invs WHERE "
					+ "  tenant_no= ? and pos_cd= ? AND customer_no = ?  AND sales_inv_type = 1 AND coalesce(canceled, 0)  = 0)";
			sql_from += " AND coalesce (p.item_cd, '' ) <> '' ";
			// The only filter that differs from the service query.
			sql_from += " AND coalesce (p.stockable, 0 ) = 1 ";
			String sql_order = " ORDER BY si.sales_inv_ts DESC";

			ps = c.prepareStatement(sql_sel_cnt + sql_from);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
		
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			int numResults = 0;
			int cnt = 0;

			long ts = System.currentTimeMillis();
			r = ps.executeQuery();
			long rt = System.currentTimeMillis() - ts;

			if (r.next()) {
				numResults = r.getInt(1);
			}
			close(ps);
			close(r);

			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			result.setPaging(resultPaging);

			ps = c.prepareStatement(sql_sel_ids + sql_from + sql_order);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, this.customerNo);
			r = ps.executeQuery();

			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				else if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				VRSalesInv vr = readSalesInv(response, new Integer(r.getInt(1)));
				if (vr != null) {
					JSNote jsNote = vr.getJSNote();
					if (departmentCurrency != null) {
						jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
						jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
						jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
					}
					jsNote.doubleValuesToString();
					// Goes to the products list.
					result.addProduct(jsNote);
				}
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}
		return result;
	}
	
	/**
	 * Looks up the currency for the tenant, company and department held in the response
	 * properties, using 1 for any property that is absent, through the shared cache. Returns null
	 * when no currency is found or the transaction throws.
	 */
	private Currency readDepartmentCurrency(IResponder response, Connection c) {
		TReadDepartmentCurrency tr = new TReadDepartmentCurrency(); 
		tr.setTenantNo(response.getIntProperty("tenant-no", 1));
		tr.setCompanyNo(response.getIntProperty("company-no", 1));
		tr.setDepartmentNo(response.getIntProperty("department-no", 1));
		
		try {
			Object r = tr.executeSQL(c, response.getCache());
			if (r == null) return null;
			return (Currency) r;
		} catch (TransactException te) {
			te.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads one invoice in full through response.executeAgent rather than the connection c.
	 * Missing tenant and company properties default to 0 here, where the queries above default to
	 * 1.
	 */
	private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
		ReadVRSalesInv tr = new ReadVRSalesInv(); 

		SalesInv si = new SalesInv();
		si.setTenantNo(response.getIntProperty("tenant-no", 0));
		si.setPosCd(response.getProperty("pos-cd"));
		si.setCompanyNo(response.getIntProperty("company-no", 0));
		si.setSalesInvId(salesInvId);
		tr.setKey(si);
		// Key and row are separate SalesInv objects: the key carries the lookup fields and the row
		// starts empty.
		tr.setRow(new SalesInv());
		
		try {
			Object r = response.executeAgent(tr);
			// A null result or a TransactException both give null, which the loaders skip.
			if (r == null) return null;
			return (VRSalesInv) r;
		} catch (TransactException te) {
			te.printStackTrace();
			return null;
		}
	}
}
