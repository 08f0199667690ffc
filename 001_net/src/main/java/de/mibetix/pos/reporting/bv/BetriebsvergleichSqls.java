/*
 * Builds report queries over sales invoices and their positions for one tenant and POS code within
 * an inclusive day range, runs them, and streams the rows as XML through ReportDatasetReader.
 * Several methods wrap their rows in an element named by the caller. A modus constant plus an
 * employee number can narrow a query to one employee, and time fragments supplied by the caller
 * are spliced in as raw SQL to split the figures per period. The isPlanet flag picks the
 * concatenation operator, the customer tables and the label grouping. Query methods close their
 * statement and result set in finally and rethrow SQL, security and argument failures as
 * TransactException code 14.
 */
package de.mibetix.pos.reporting.bv;

import de.mibetix.pos.reporting.ReportDatasetReader;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.SqlUtils;

/**
 * Keeps no connection, statement or result between calls; the only state is isPlanet. Each method
 * gets its connection and writer as arguments and releases what it opened before returning.
 */
public class BetriebsvergleichSqls {

	/**
	 * Values for the modus argument. In readReadServiceReportCategory, readCategoryData and
	 * readGlobalData, MODUS_SALON adds no employee filter. MODUS_BERATEND keeps positions whose
	 * p.employee_no equals the employee number. MODUS_AUSFUEHREND joins sales_dln_pos_work_records
	 * and keeps rows whose wr.operating_employee_no equals it. The other methods use only some of
	 * these cases, as noted at each.
	 */
	public static final int MODUS_SALON = 0;
	public static final int MODUS_AUSFUEHREND = 1;
	public static final int MODUS_BERATEND = 2;

	/**
	 * Passed to getDBConcatenator for the item-group keys. It also picks planet_contact_master
	 * with planet_main_customer_roles instead of customer_roles in the customer visit queries.
	 * When false, the queries that select a frequency label also add that label literal to their
	 * GROUP BY.
	 */
	private boolean isPlanet = false;

	/**
	 * No method changes isPlanet afterwards, so every query run through one instance uses the same
	 * setting.
	 */
	public BetriebsvergleichSqls(boolean isPlanet) {
		super();
		this.isPlanet = isPlanet;
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	private static String escapeSqlLiteral(String value) {
		// Example: a POS code a'b becomes a''b, which the database reads back as a'b inside the
		// surrounding quotes; a null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true only when the business unit's USE_LA_BIO_DL_CNT property reads as exactly 1.
	 * All four numbers are unboxed by setInt, so none may be null. A missing row gives false, and
	 * any other number such as 0 or 2 also gives false. Being static, it does not depend on
	 * isPlanet.
	 */
	public static boolean isBiosthethique(Connection c, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer businessunitNo)
			throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			String sql = "";
			// coalesce maps a NULL property_value to '0', so a stored row without a value reads as
			// 0 and thus false.
			sql += "select coalesce(property_value,'0') ";
			sql += " from businessunit_properties where tenant_no=? and company_no=? and department_no=? and businessunit_no=? ";
			sql += " AND property = 'USE_LA_BIO_DL_CNT'";
			ps = c.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			ps.setInt(qp++, businessunitNo);
			rs = ps.executeQuery();
			// No row means the property is not stored for this business unit, which counts as
			// false.
			if (!rs.next())
				return false;
			// getInt converts the first column; only the value 1 leads to true.
			int val = rs.getInt(1);
			if (val == 1)
				return true;
			else
				return false;
		}

		catch (SQLException e) {
			// Every failure here maps to code 14; only the message differs, with "SQL error"
			// reserved for database failures.
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			// The finally block also runs after the early returns above, so the statement and
			// result set are closed whichever branch returns.
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Uses its argument rather than the field; every caller in this class passes the isPlanet
	 * field. The returned operator joins the literal 'GOUPCD' to irgm.item_report_group_cd, so all
	 * items of one report group produce the same key.
	 */
	public String getDBConcatenator(boolean isPlanet) {
		if (isPlanet) {
			return SqlUtils.getDBStringConcatenator(1);
		} else {
			return SqlUtils.getDBStringConcatenator(2);
		}
	}

	/**
	 * Counts positions per item report category and group, optionally split into three
	 * customer-group columns and per period. Each position adds +1 on a type-1 or NULL-type
	 * invoice and -1 otherwise. An inner query tmp yields one row per counted unit, and the outer
	 * query sums those rows by category, group code and group name. modus must be one of the three
	 * constants: the employee placeholder is written only for MODUS_BERATEND and
	 * MODUS_AUSFUEHREND, yet bound for every modus other than MODUS_SALON.
	 */
	public void readReadServiceReportCategory(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt,
			Date toDt, boolean withCustomerGroups, boolean isBio, int modus, Integer employeeNo, String timeLabel, String timeSort, String timeGroup,
			String timeSelection, String timeGroupAgg) throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			String sql = "";
			sql += "SELECT ";
			// timeLabel and timeSort are spliced in as raw expressions, but only timeLabel is
			// checked, so timeSort must be given whenever timeLabel is non-blank. The comma after
			// sort lets the fixed category column follow directly.
			if (timeLabel != null && !timeLabel.trim().isEmpty()) {
				sql += "      \t\t " + timeLabel + "  label";
				sql += "      \t\t , " + timeSort + " sort, ";
			}
			sql += "			tmp.item_report_category_cd item_report_category_cd \r\n";
			sql += "			,tmp.item_report_group_cd item_report_group_cd \r\n";
			sql += "			,tmp.item_report_group_nm item_report_group_nm \r\n";

			// Three columns count per customer group; a NULL group counts as group 1, and groups
			// other than 1 to 3 add to none of them. Example: one position on a type-2 invoice of
			// customer group 2 adds -1 to cnt_dl_g2 and 0 to cnt_dl_g1 and cnt_dl_g3.
			if (withCustomerGroups) {
				sql += "			"
						+ ",sum(case when coalesce(tmp.customer_group_no,1) = 1 then  case when coalesce(tmp.sales_inv_type, 1) = 1 THEN 1 else -1 END ELSE 0 END) cnt_dl_g1 \r\n";
				sql += "			"
						+ ",sum(case when coalesce(tmp.customer_group_no,1) = 2 then  case when coalesce(tmp.sales_inv_type, 1) = 1 THEN 1 else -1 END ELSE 0 END) cnt_dl_g2 \r\n";
				sql += "			"
						+ ",sum(case when coalesce(tmp.customer_group_no,1) = 3 then  case when coalesce(tmp.sales_inv_type, 1) = 1 THEN 1 else -1 END ELSE 0 END) cnt_dl_g3 \r\n";
			} else {
				// Single net count: three positions on type-1 invoices and one on a type-2 invoice
				// give 3 - 1 = 2.
				sql += "			,sum(case when coalesce(tmp.sales_inv_type, 1) = 1 THEN 1 else -1 END) cnt_dl \r\n";
			}
			// The derived table tmp holds one row per counted unit; the outer level only sums
			// those rows.
			sql += " FROM (\r\n";
			sql += "SELECT \r\n";
			// The outer SELECT and GROUP BY read only from tmp, so any column that timeLabel,
			// timeSort or timeGroupAgg refer to must be produced here by timeSelection.
			// timeSelection ends with the comma needed before the fixed columns.
			if (timeSelection != null && !timeSelection.trim().isEmpty()) {
				sql += "		" + timeSelection + ",";
			}
			sql += "			irg.item_report_category_cd item_report_category_cd \r\n";
			sql += "			,irgm.item_report_group_cd item_report_group_cd \r\n";
			sql += "			,irg.item_report_group_nm item_report_group_nm \r\n";
			// Customer group and invoice type are already coalesced here, so NULLs reach the outer
			// sums as group 1 and type 1.
			sql += "			,coalesce(h.customer_group_no,1) customer_group_no\r\n";
			sql += "			,coalesce(h.sales_inv_type, 1) sales_inv_type\r\n";
			sql += "			, h.sales_inv_id sales_inv_id \r\n";
			// In bio mode the unit key is 'GOUPCD' joined to the group code, or the item code when
			// the member row has no group code. Together with the inner GROUP BY below, several
			// positions of one group on one invoice collapse into a single row. Example: an
			// invoice with three positions in the same group adds 1 to cnt_dl, not 3.
			if (isBio) {
				sql += "			,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' " + getDBConcatenator(isPlanet)
						+ " irgm.item_report_group_cd END sales_inv_position \r\n";
			} else {
				// Outside bio mode each position keeps its own id and no inner GROUP BY is
				// written, so every joined position row counts once.
				sql += "			,p.sales_inv_position_id sales_inv_position\r\n";

			}
			// Each position is joined to its invoice header by tenant, POS code and invoice id;
			// the header supplies type, customer group and timestamp.
			sql += "from 		sales_inv_positions p  \r\n";
			sql += "join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// Only positions with a matching work record survive this inner join, matched on
			// delivery id and position id. A position with two work records yields two rows and is
			// counted twice.
			if (modus == MODUS_AUSFUEHREND) {
				sql += "join 		sales_dln_pos_work_records wr  \r\n";
				sql += "		on 	h.tenant_no = wr.tenant_no  \r\n";
				sql += "		and h.pos_cd = wr.pos_cd  \r\n";
				sql += "		and h.sales_dln_id = wr.sales_dln_id  \r\n";
				sql += "		and p.sales_inv_position_id = wr.sales_dln_position_id  \r\n";
			}
			// These inner joins leave out positions whose item belongs to no report group, and an
			// item that is a member of several groups counts once in each.
			sql += "join 		item_report_group_members irgm  \r\n";
			sql += "	on 		p.tenant_no = irgm.tenant_no  \r\n";
			sql += "		AND irgm.company_no = p.company_no  \r\n";
			sql += "		AND irgm.department_no = p.department_no \r\n";
			sql += "		AND p.item_cd = irgm.item_cd \r\n";
			sql += "join 		item_report_groups irg  \r\n";
			sql += "	on 		irg.tenant_no = irgm.tenant_no \r\n";
			sql += "		AND irgm.company_no = irg.company_no  \r\n";
			sql += "		AND irgm.department_no = irg.department_no  \r\n";
			sql += "		AND irg.item_report_category_cd = irgm.item_report_category_cd  \r\n";
			sql += "		AND irg.item_report_group_cd = irgm.item_report_group_cd \r\n";

			// Tenant and POS code restrict the invoices; both are placeholders bound below.
			sql += "where 		h.tenant_no=? \r\n";
			sql += "	and 	h.pos_cd=?   \r\n";

			// Both the invoice timestamp and the bound value are cast to DATE, so the range is
			// inclusive on whole days. A sale late on the toDt day still counts, whatever time of
			// day toDt carries.
			sql += "	AND 	cast (h.sales_inv_ts as DATE) >= cast (? as DATE)  \r\n";
			sql += "	AND  	cast (h.sales_inv_ts as DATE) <= cast (? as DATE)  \r\n";

			// Only these two modes write an employee placeholder; with MODUS_SALON none is written
			// and none is bound.
			if (modus == MODUS_BERATEND) {
				sql += "AND 	p.employee_no = ?   \r\n";
			} else if (modus == MODUS_AUSFUEHREND) {
				sql += "AND 	wr.operating_employee_no = ?   \r\n";
			}
			// In bio mode the inner GROUP BY repeats every non-aggregate select expression,
			// including the CASE key verbatim, so a change to the select list above must be
			// mirrored here. timeGroup must group whatever timeSelection selects. Outside bio mode
			// no inner GROUP BY is written, so timeGroup has no effect.
			if (isBio) {
				sql += "GROUP BY 	";

				if (timeGroup != null && !timeGroup.trim().isEmpty()) {

					sql += "			" + timeGroup + ",";
				}
				sql += " 		 	irg.item_report_category_cd  \r\n";
				sql += "			,irgm.item_report_group_cd \r\n";
				sql += "			,irg.item_report_group_nm \r\n";
				sql += "			,coalesce(h.customer_group_no,1) \r\n";
				sql += "			,coalesce(h.sales_inv_type, 1) \r\n";
				sql += "			, h.sales_inv_id \r\n";
				sql += "			,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' " + getDBConcatenator(isPlanet)
						+ " irgm.item_report_group_cd END \r\n";
			}
			sql += " ) tmp\r\n";
			// The optional timeGroupAgg comes first, so rows split by period before they split by
			// category.
			sql += "GROUP BY 	";

			if (timeGroupAgg != null && !timeGroupAgg.trim().isEmpty()) {
				sql += "			" + timeGroupAgg + ",";
			}
			// These three must match the non-aggregate columns of the outer select list.
			sql += "			tmp.item_report_category_cd  \r\n";
			sql += "			,tmp.item_report_group_cd \r\n";
			sql += "			,tmp.item_report_group_nm \r\n";

			ps = connection.prepareStatement(sql);

			// Bound in placeholder order: tenant, POS code, fromDt, toDt, then the employee number
			// when the modus adds one. tenantNo is unboxed, so it must not be null.
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			// The millisecond value from getTime is passed as a timestamp; only its date part
			// matters after the casts in the WHERE clause.
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			// employeeNo is unboxed by setInt, so it must be non-null in either employee mode.
			if (modus != MODUS_SALON) {
				ps.setInt(qp++, employeeNo);
			}
			rs = ps.executeQuery();
			// name is written raw as the element name, so it must be a valid XML name; the dataset
			// output goes between the opening and closing tags.
			xmlPrintWriter.println("<" + name + ">");
			// ReportDatasetReader receives the writer and the open result set; it must be done
			// with rs before the finally block below closes it.
			new ReportDatasetReader(xmlPrintWriter, rs);
			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			// An IOException from writing is printed to standard error and not rethrown, so the
			// caller sees a normal return.
			e.printStackTrace();

		} finally {
			// Both close calls run on every exit, including the TransactException rethrows above.
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Lists the distinct periods that have invoices for the tenant and POS in the range, as label
	 * and sort pairs ordered by sort. The innermost level selects timeSelection grouped by
	 * timeGroup. The middle level turns those rows into label and sort, grouped by timeGroupAgg,
	 * and the outer level orders them. Unlike the other methods, every time fragment is spliced in
	 * without a blank check, so all five must be supplied.
	 */
	public void readAvailableFrequences(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt,
			Date toDt, String timeLabel, String timeSort, String timeGroup, String timeSelection, String timeGroupAgg) throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			String sql = "";
			sql += "SELECT	";

			// The outer level exposes only label and sort from t, so ordering by t.sort works
			// whatever expression timeSort holds.
			sql += "      \t\t  t.label label";
			sql += "      \t\t , t.sort sort ";
			sql += " FROM (";
			sql += "SELECT	";

			sql += "      \t\t " + timeLabel + "  label";
			sql += "      \t\t , " + timeSort + " sort ";

			sql += "FROM ( ";
			sql += "		SELECT  ";
			// Here timeSelection is the whole select list of the innermost query, with no fixed
			// columns and no added comma.
			sql += "		" + timeSelection;
			sql += "		from 		sales_inv_positions p  ";
			sql += "		join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id ";
			sql += "		where 		h.tenant_no=? \r\n";

			sql += "			and 	h.pos_cd=?   \r\n";
			sql += "			AND 	cast (h.sales_inv_ts as DATE) >= cast (? as DATE)  \r\n";
			sql += "			AND  	cast (h.sales_inv_ts as DATE) <= cast (? as DATE)  \r\n";
			// The innermost GROUP BY reduces the invoice rows to one per timeGroup value before
			// the middle level derives labels.
			sql += "		GROUP BY 	 ";
			sql += "				" + timeGroup;
			sql += "	) r_result	 ";
			// timeGroupAgg groups the middle level, so each distinct period yields one row in t.
			sql += "GROUP BY 	";
			sql += "		" + timeGroupAgg;

			sql += " ) t ";
			sql += "	ORDER BY t.sort ASC";
			// Each call writes the full SQL text to standard error.
			System.err.println("SQL " + sql);

			ps = connection.prepareStatement(sql);

			int qp = 1;
			// Only four placeholders: tenant, POS code, fromDt and toDt. This query has no
			// employee filter.
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			rs = ps.executeQuery();
			xmlPrintWriter.println("<" + name + ">");
			new ReportDatasetReader(xmlPrintWriter, rs);
			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Reports, per item report category and optionally per period, the net number of customer
	 * invoices and the gross revenue. Revenue is split into services (non-stockable positions) and
	 * products (stockable ones). Positions of type-2 invoices enter negated, and items that belong
	 * to no report group fall into the category '-'. All values are written into the SQL as
	 * literals, so no placeholders are bound.
	 */
	public void readCategoryData(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String timeLabel, String timeSort, String timeGroup, String timeSelection, String timeGroupAgg)
			throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			// The work-record factor exists only when the work record table is joined, so it is
			// applied only in MODUS_AUSFUEHREND, multiplying each position's signed price.
			// Example: a type-2 position of 40 with factor 0.5 adds -20 to its revenue column.
			String workingFaktor = "";
			if (modus == MODUS_AUSFUEHREND) {
				workingFaktor = " * wr.operating_employee_factor";
			}

			// Formats fromDt and toDt as yyyy-MM-dd text in the JVM's default time zone for the
			// date literals below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String sql = "";
			sql += "SELECT	";

			if (timeLabel != null && !timeLabel.trim().isEmpty()) {
				sql += "      \t\t " + timeLabel + "  label";
				sql += "      \t\t , " + timeSort + " sort, ";
			}
			sql += " 		r_result.item_report_category_cd item_report_category_cd \r\n";
			// Net customers: 10 type-1 invoices and 2 type-2 invoices in one category give 8.
			sql += "		,(r_result.type1AmountCustomer - r_result.type2AmountCustomer) amount_customer \r\n";
			sql += "		,r_result.r_total_services r_total_services \r\n";
			sql += "		,r_result.r_total_products r_total_products \r\n";

			sql += "FROM ( \r\n";
			sql += "		SELECT  \r\n";
			if (timeSelection != null && !timeSelection.trim().isEmpty()) {
				sql += "			" + timeSelection + ",\r\n";
			}
			sql += "					coalesce(irgm.item_report_category_cd,'-')  item_report_category_cd \r\n";
			// COUNT DISTINCT on the invoice id counts an invoice once per category, however many
			// positions it has. An invoice with items in two categories counts in both. A NULL
			// invoice type is treated as 1.
			sql += "					,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN h.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer \r\n";
			sql += "					,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN h.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer \r\n";
			// A NULL stockable counts as 0, that is as a service. The sign test compares
			// sales_inv_type with 2 directly, so a NULL type stays positive, in line with the
			// type-1 default above.
			sql += "					,sum(case when coalesce(p.stockable, 0)=0 then case when h.sales_inv_type=2 then " + "-p.position_gross_price else p.position_gross_price end else 0 end "
					+ workingFaktor + ") r_total_services \r\n";
			sql += "					,sum(case when coalesce(p.stockable, 0)=1 then case when h.sales_inv_type=2 then " + "-p.position_gross_price else p.position_gross_price end else 0 end "
					+ workingFaktor + ") r_total_products \r\n";
			sql += "		from 		sales_inv_positions p  \r\n";
			sql += "		join 	sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			if (modus == MODUS_AUSFUEHREND) {
				sql += "join 		sales_dln_pos_work_records wr  \r\n";
				sql += "		on 	h.tenant_no = wr.tenant_no  \r\n";
				sql += "		and h.pos_cd = wr.pos_cd  \r\n";
				sql += "		and h.sales_dln_id = wr.sales_dln_id  \r\n";
				sql += "		and p.sales_inv_position_id = wr.sales_dln_position_id  \r\n";
			}

			// The left join keeps positions with no group membership, whose category then becomes
			// '-'. An item listed in several categories contributes its price to each.
			sql += "		left join 	item_report_group_members irgm  \r\n";
			sql += "			on 		p.tenant_no = irgm.tenant_no  \r\n";
			sql += "				AND irgm.company_no = p.company_no  \r\n";
			sql += "				AND irgm.department_no = p.department_no  \r\n";
			sql += "				AND p.item_cd = irgm.item_cd \r\n";

			// tenantNo is written as its decimal text, and the POS code as a quoted literal with
			// its quotes doubled by escapeSqlLiteral.
			sql += "		where 		h.tenant_no = " + tenantNo + "  \r\n";
			sql += "			and 	h.pos_cd = '" + escapeSqlLiteral(posCd) + "'   \r\n";

			// The same inclusive whole-day range as the placeholder versions, built from the
			// formatted date text.
			sql += "			AND 	cast (h.sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt) + "' as DATE)  \r\n";
			sql += "			AND  	cast (h.sales_inv_ts as DATE) <= cast ('" + sdf.format(toDt) + "' as DATE)  \r\n";

			// employeeNo is written as text; MODUS_SALON adds no filter.
			if (modus == MODUS_BERATEND) {
				sql += "		AND 	p.employee_no = " + employeeNo + "   \r\n";
			} else if (modus == MODUS_AUSFUEHREND) {
				sql += "		AND 	wr.operating_employee_no = " + employeeNo + "   \r\n";
			}
			// The optional timeGroup comes first, then the same coalesced category expression as
			// in the select list, which the GROUP BY must match.
			sql += "		GROUP BY ";
			if (timeGroup != null && !timeGroup.trim().isEmpty()) {

				sql += "				" + timeGroup + ",";
			}
			sql += "					coalesce(irgm.item_report_category_cd,'-')   \r\n";
			sql += "	) r_result	 \r\n";

			// The statement has no placeholders, so nothing is bound before executeQuery.
			ps = connection.prepareStatement(sql);

			int qp = 1;
			long start = System.currentTimeMillis();
			rs = ps.executeQuery();
			long end = System.currentTimeMillis();
			xmlPrintWriter.println("<" + name + ">");
			start = System.currentTimeMillis();
			new ReportDatasetReader(xmlPrintWriter, rs);
			end = System.currentTimeMillis();

			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Reports one row per tenant, and per period when time fragments are given, with these
	 * figures: net customers, distinct working days, net customers per customer group 1 to 3, and
	 * the net count of service rows overall and per group. In bio mode a derived table first
	 * collapses service rows into distinct item or group keys per invoice and takes over the alias
	 * h. Grouped items therefore count once per invoice. Values are inlined as literals; nothing
	 * is bound.
	 */
	public void readGlobalData(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			boolean bio, int modus, Integer employeeNo, String timeLabel, String timeSort, String timeGroup, String timeSelection, String timeGroupAgg)
			throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// Alias that supplies sales_inv_id and stockable to the aggregates. Outside bio mode
			// it is p, the real positions. In bio mode it is h, the collapsed derived table, where
			// p is not visible at that level.
			String posTableNm = "p";
			if (bio) {
				posTableNm = "h";
			}

			String sql = "";
			sql += "SELECT	";
			if (timeLabel != null && !timeLabel.trim().isEmpty()) {
				sql += "    " + timeLabel + "  label \r\n";
				sql += "    , " + timeSort + " sort, \r\n";
			}
			sql += "		r_result.tenant_no tenant_no \r\n";
			// Net customers: distinct type-1 invoices minus distinct type-2 invoices.
			sql += "		,(r_result.type1AmountCustomer - r_result.type2AmountCustomer) amount_customer \r\n";
			sql += "		,r_result.cnt_working_days cnt_working_days \r\n";
			sql += "		,(r_result.type1AmountGoup1 - r_result.type2AmountGoup1) r_amount_group1 \r\n";
			sql += "		,(r_result.type1AmountGoup2 - r_result.type2AmountGoup2) r_amount_group2 \r\n";
			sql += "		,(r_result.type1AmountGoup3 - r_result.type2AmountGoup3) r_amount_group3 \r\n";
			sql += "		,r_result.r_posCntDL r_cnt_dl \r\n";
			sql += "		,r_result.r_posCntDL_G1 r_cnt_dl_cg1 \r\n";
			sql += "		,r_result.r_posCntDL_G2 r_cnt_dl_cg2 \r\n";
			sql += "		,r_result.r_posCntDL_G3 r_cnt_dl_cg3 \r\n";
			sql += "FROM ( \r\n";
			sql += "	SELECT  \r\n";
			if (timeSelection != null && !timeSelection.trim().isEmpty()) {
				sql += "			" + timeSelection + ",";
			}
			sql += "				h.tenant_no tenant_no";
			// Number of distinct calendar days with at least one counted invoice; in bio mode
			// sales_inv_ts is already a DATE in the derived table.
			sql += "				,COUNT (  DISTINCT   cast (h.sales_inv_ts as DATE) ) cnt_working_days \r\n";
			sql += "				,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN h.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer \r\n";
			sql += "				,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN h.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer \r\n";
			// Split by customer group and invoice type, with a NULL group and a NULL type both
			// treated as 1. Example: 4 type-1 and 1 type-2 invoices of group 2 give
			// r_amount_group2 = 3.
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END )) type1AmountGoup1 \r\n";
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END )) type1AmountGoup2 \r\n";
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END)) type1AmountGoup3 \r\n";
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END )) type2AmountGoup1 \r\n";
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END )) type2AmountGoup2 \r\n";
			sql += "				,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN " + posTableNm
					+ ".sales_inv_id  ELSE NULL END)) type2AmountGoup3 \r\n";
			// Each non-stockable row adds +1, or -1 on a type-2 invoice; stockable rows add 0.
			// Example: five service positions on type-1 invoices and one on a type-2 invoice give
			// r_cnt_dl = 4. The three following columns do the same per customer group.
			sql += "				,sum(case when coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -1 else 1  end else 0 end ) r_posCntDL \r\n";
			sql += "				,sum(case when coalesce(" + posTableNm
					+ ".stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 1 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end ) r_posCntDL_G1 \r\n";
			sql += "				,sum(case when coalesce(" + posTableNm
					+ ".stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 2 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end ) r_posCntDL_G2 \r\n";
			sql += "				,sum(case when coalesce(" + posTableNm
					+ ".stockable, 0)=0 then case when coalesce(h.customer_group_no, 1) = 3 then case when h.sales_inv_type=2 then -1 else 1 end else 0 end else 0 end ) r_posCntDL_G3 \r\n";

			// Outside bio mode the counts run over the individual positions.
			if (!bio) {
				sql += "	from 		sales_inv_positions p  \r\n";
				sql += "	join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
				if (modus == MODUS_AUSFUEHREND) {
					sql += "join 		sales_dln_pos_work_records wr  \r\n";
					sql += "		on 	h.tenant_no = wr.tenant_no  \r\n";
					sql += "		and h.pos_cd = wr.pos_cd  \r\n";
					sql += "		and h.sales_dln_id = wr.sales_dln_id  \r\n";
					sql += "		and p.sales_inv_position_id = wr.sales_dln_position_id  \r\n";
				}
				sql += "	where 		h.tenant_no=" + tenantNo + "  \r\n";
				sql += "			and 	h.pos_cd='" + escapeSqlLiteral(posCd) + "'   \r\n";
				// The date range is applied through a subquery of invoice ids for the same tenant
				// and POS, using the same inclusive whole-day comparison.
				sql += " 				and 	h.sales_inv_id in (select sales_inv_id from sales_invs where tenant_no=" + tenantNo + " and pos_cd='" + escapeSqlLiteral(posCd)
						+ "' AND cast (sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt) + "' as DATE) AND  cast (sales_inv_ts as DATE) <= cast ('"
						+ sdf.format(toDt) + "' as DATE) )";
				if (modus == MODUS_BERATEND) {
					sql += "	AND 	p.employee_no = " + employeeNo + "   \r\n";
				} else if (modus == MODUS_AUSFUEHREND) {
					sql += "	AND 	wr.operating_employee_no = " + employeeNo + "    \r\n";
				}

			} else {
				// Bio derived table: one row per invoice and distinct item key, referenced as h by
				// the aggregates above, carrying every column they read.
				sql += "	FROM ( 	SELECT 	\r\n";
				sql += "					h.tenant_no tenant_no \r\n";
				sql += "					,h.Sales_inv_id sales_inv_id";
				sql += "					,cast (h.sales_inv_ts as DATE) sales_inv_ts \r\n";
				sql += "					,h.customer_group_no customer_group_no";
				// Items in a report group share one key per group, so several positions of one
				// group on an invoice become a single row. Ungrouped items keep their item code.
				sql += "					,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' " + getDBConcatenator(isPlanet)
						+ " irgm.item_report_group_cd END itemCnt_cd \r\n";
				// Grouped items get stockable 0 and so count as service rows in r_cnt_dl;
				// ungrouped items keep their own flag.
				sql += "					,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END stockable \r\n";
				sql += "					,coalesce(h.sales_inv_type, 1) sales_inv_type \r\n";

				sql += "			from 		sales_inv_positions p  \r\n";
				sql += "			join 		sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
				if (modus == MODUS_AUSFUEHREND) {
					sql += "			join 		sales_dln_pos_work_records wr  \r\n";
					sql += "				on 		h.tenant_no = wr.tenant_no  \r\n";
					sql += "					and h.pos_cd = wr.pos_cd  \r\n";
					sql += "					and h.sales_dln_id = wr.sales_dln_id  \r\n";
					sql += "					and p.sales_inv_position_id = wr.sales_dln_position_id  \r\n";
				}
				// The left joins keep ungrouped items, which then take the item-code branch of the
				// CASE key.
				sql += "			left join 	item_report_group_members irgm  \r\n";
				sql += "				on 		p.tenant_no = irgm.tenant_no  \r\n";
				sql += "						AND irgm.company_no = p.company_no  \r\n";
				sql += "						AND irgm.department_no = p.department_no  \r\n";
				sql += "						AND p.item_cd = irgm.item_cd \r\n";
				sql += "			left join 	item_report_groups irg  \r\n";
				sql += "				on 		irg.tenant_no = irgm.tenant_no  \r\n";
				sql += "						AND irgm.company_no = irg.company_no  \r\n";
				sql += "						AND irgm.department_no = irg.department_no  \r\n";
				sql += "						AND irg.item_report_category_cd = irgm.item_report_category_cd  \r\n";
				sql += "						AND irg.item_report_group_cd = irgm.item_report_group_cd \r\n";

				sql += "			where 		h.tenant_no = " + tenantNo + "  \r\n";
				sql += "				and 	h.pos_cd = '" + escapeSqlLiteral(posCd) + "'   \r\n";
				sql += " 				and 	h.sales_inv_id in (select sales_inv_id from sales_invs where tenant_no=" + tenantNo + " and pos_cd='" + escapeSqlLiteral(posCd)
						+ "' AND cast (sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt) + "' as DATE) AND  cast (sales_inv_ts as DATE) <= cast ('"
						+ sdf.format(toDt) + "' as DATE) )";
				if (modus == MODUS_BERATEND) {
					sql += "			AND 	p.employee_no = " + employeeNo + "   \r\n";
				} else if (modus == MODUS_AUSFUEHREND) {
					sql += "			AND 	wr.operating_employee_no = " + employeeNo + "   \r\n";
				}
				// The GROUP BY lists every selected expression, so one row survives per distinct
				// combination. Example: an invoice with two positions in group X and one ungrouped
				// service item yields two rows, so r_cnt_dl grows by 2 instead of 3.
				sql += "			GROUP BY	h.tenant_no \r\n";
				sql += "						,h.sales_inv_id \r\n";
				sql += "						,cast (h.sales_inv_ts as DATE) \r\n";
				sql += "						,h.customer_group_no \r\n";
				sql += "						,(CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.item_cd ELSE 'GOUPCD' " + getDBConcatenator(isPlanet)
						+ " irgm.item_report_group_cd END) \r\n";
				sql += "						,CASE WHEN irgm.item_report_group_cd IS  NULL THEN p.stockable ELSE 0 END  \r\n";
				sql += "						,coalesce(h.sales_inv_type, 1) \r\n";
				sql += "		) h \r\n";
			}
			// Final grouping: the optional timeGroup, then tenant_no, which in bio mode refers to
			// the derived table's column.
			sql += "	GROUP BY	\r\n";
			if (timeGroup != null && !timeGroup.trim().isEmpty()) {

				sql += "			" + timeGroup + ",";
			}
			sql += " 			h.tenant_no \r\n";
			sql += ") r_result	 \r\n";

			// No placeholders; every value above is already inlined.
			ps = connection.prepareStatement(sql);

			int qp = 1;
			rs = ps.executeQuery();

			xmlPrintWriter.println("<" + name + ">");
			new ReportDatasetReader(xmlPrintWriter, rs);
			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Reports per POS, and per period when time fragments are given, the net customer counts
	 * overall and per group plus the number of working days. Only positions that have a work
	 * record are counted. Without a timeSelection it adds r_cnt_employee from cntETable: the
	 * distinct operating employees whose contract overlaps the range with a positive work factor.
	 * Values are inlined; nothing is bound.
	 */
	public void readAMAData(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String timeLabel, String timeSort, String timeGroup, String timeSelection, String timeGroupAgg)
			throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String sql = "";

			sql += "SELECT  \r\n";
			if (timeLabel != null && !timeLabel.trim().isEmpty()) {
				sql += "      \t\t " + timeLabel + "  label \r\n";
				sql += "      \t\t , " + timeSort + " sort, \r\n";
			}
			sql += "			(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amount_customer, \r\n";
			sql += "			(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amount_group1, \r\n";
			sql += "			(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amount_group2, \r\n";
			sql += "			(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amount_group3, \r\n";
			sql += "			r_table.r_cnt_dt r_cnt_dt \r\n";

			// The employee count column and its join are written only when no timeSelection is
			// given, so per-period output carries no r_cnt_employee.
			if (timeSelection == null || timeSelection.trim().isEmpty()) {
				sql += "			,coalesce(cntETable.cntEmpl,0) r_cnt_employee \r\n";
			}
			sql += "FROM( \r\n";
			sql += "			select \r\n";
			// timeSelection ends with the comma needed before the fixed columns.
			if (timeSelection != null && !timeSelection.trim().isEmpty()) {
				sql += "					" + timeSelection + ",";
			}
			sql += "						p.tenant_no  \r\n";
			sql += "						,p.pos_cd \r\n";
			// Distinct calendar days with an invoice in the range.
			sql += "						,COUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt \r\n";
			sql += "						,COUNT (  DISTINCT    wr.operating_employee_no  ) r_cnt_employee \r\n";
			sql += "						,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN p.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer \r\n";
			sql += "						,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN p.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup1 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup2 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type1AmountGoup3 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup1 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup2 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type2AmountGoup3 \r\n";
			sql += "			from 		sales_inv_positions p  \r\n";
			// Although written as a left join, the WHERE conditions on h drop positions without a
			// matching invoice, so only matched rows remain.
			sql += "			left join 	sales_invs h  \r\n";
			sql += "				on 		h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// Inner join: positions without a work record are not counted at all, whatever the
			// modus.
			sql += "			join 		sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id  \r\n";
			sql += "			where   	h.tenant_no= " + tenantNo + "  \r\n";
			sql += "				and 	h.pos_cd='" + escapeSqlLiteral(posCd) + "'  \r\n";
			sql += "				and 	h.sales_inv_id in (select sales_inv_id from sales_invs where tenant_no=" + tenantNo + " and pos_cd='" + escapeSqlLiteral(posCd)
					+ "' AND cast (sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt) + "'  as DATE) AND  cast (sales_inv_ts as DATE) <= cast ('"
					+ sdf.format(toDt) + "'  as DATE) ) \r\n";

			// Only MODUS_AUSFUEHREND narrows to one operating employee; MODUS_BERATEND adds no
			// filter in this query.
			if (modus == MODUS_AUSFUEHREND) {
				sql += "			AND 	wr.operating_employee_no = " + employeeNo + "   \r\n";
			}

			// Grouping by tenant and POS gives a single row per period, since the WHERE clause
			// fixes both.
			sql += "			GROUP BY \r\n";

			if (timeGroup != null && !timeGroup.trim().isEmpty()) {

				sql += "					" + timeGroup + ",";
			}
			sql += " 					p.tenant_no \r\n";
			sql += "					,p.pos_cd \r\n";
			sql += "		) r_table \r\n";
			// cntETable counts distinct operating employees on work records of invoices in the
			// range who also appear in avl_employees_wf for this POS.
			if (timeSelection == null || timeSelection.trim().isEmpty()) {
				sql += " 	LEFT JOIN ( \r\n";
				sql += " 		SELECT avl_employees_wf.tenant_no tenant_no \r\n";
				sql += " 			,avl_employees_wf.pos_cd pos_cd \r\n";
				sql += " 			,count (DISTINCT sd.operating_employee_no) cntEmpl \r\n";
				sql += " 			from sales_inv_positions p \r\n";
				sql += " 			join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
				sql += " 			join sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id \r\n ";
				sql += " 			JOIN \r\n";
				sql += " 			( \r\n";
				// Per employee and business-unit POS hint, the largest work factor among contracts
				// that overlap the range; a contract with no factor counts as 1.0.
				sql += " 			SELECT	e.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n";
				sql += " 			FROM  \r\n";
				sql += " 					employees e \r\n";
				sql += " 			JOIN	employee_contracts ec \r\n";
				sql += " 				on	e.tenant_no  = ec.tenant_no \r\n";
				sql += " 				AND e.company_no = ec.company_no \r\n";
				sql += " 				AND e.employee_no = ec.employee_no \r\n";
				// The business unit supplies pos_cd_hint, which is matched against the work
				// record's POS code to tie a contract to a POS.
				sql += " 			JOIN	businessunits b \r\n";
				sql += " 			on		b.tenant_no = ec.tenant_no \r\n";
				sql += " 				AND b.company_no = ec.company_no \r\n";
				sql += " 				AND b.department_no = ec.department_no \r\n";
				sql += " 				AND b.businessunit_no = ec.businessunit_no \r\n";
				// Overlap test: the contract starts on or before toDt and ends on or after fromDt,
				// with an open contract counting as ending today. Example: a contract that ended
				// before fromDt is excluded even if the employee has work records in the range.
				sql += " 			WHERE  e.tenant_no = " + tenantNo + " AND cast(ec.valid_from as DATE ) <= cast ('" + sdf.format(toDt) + "' as DATE)     \r\n";
				sql += " 			AND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast ('" + sdf.format(fromDt) + "' as DATE)     \r\n";

				sql += " 			GROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n";
				sql += " 			) avl_employees_wf \r\n";
				sql += " 			on	sd.tenant_no = avl_employees_wf.tenant_no \r\n";
				sql += " 			AND sd.pos_cd = avl_employees_wf.pos_cd \r\n";
				sql += " 			AND sd.operating_employee_no = avl_employees_wf.employee_no \r\n";
				sql += " 			where h.tenant_no=" + tenantNo + " AND  h.pos_cd='" + escapeSqlLiteral(posCd) + "' and cast (h.sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt)
						+ "' as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast ('" + sdf.format(toDt) + "'  as DATE) \r\n";
				if (modus == MODUS_AUSFUEHREND) {
					sql += "			AND 	sd.operating_employee_no = " + employeeNo + "   \r\n";
				}
				// Excludes employees whose every overlapping contract has factor 0, since their
				// maximum is then 0.
				sql += " 				AND  avl_employees_wf.workf > 0.0 \r\n";
				sql += " 			GROUP BY avl_employees_wf.tenant_no  \r\n";
				sql += " 			,avl_employees_wf.pos_cd \r\n";
				sql += " 	) cntETable \r\n";
				// Joined on POS code only. cntETable holds at most one row, for this tenant and
				// POS, and coalesce turns a missing row into 0.
				sql += " 	on r_table.pos_cd = cntETable.pos_cd \r\n";
			}
			ps = connection.prepareStatement(sql);

			int qp = 1;
			long start = System.currentTimeMillis();
			rs = ps.executeQuery();
			long end = System.currentTimeMillis();
			xmlPrintWriter.println("<" + name + ">");

			new ReportDatasetReader(xmlPrintWriter, rs);

			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Returns the same employee count as cntETable in readAMAData, as a standalone dataset. It
	 * counts distinct operating employees from work records of invoices in the range who have an
	 * overlapping contract with a positive work factor at this POS. An optional frequency name
	 * becomes a constant label column. No enclosing element is written, so the caller provides it.
	 */
	public void readAMAEmployeeWorkingFactorData(XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String frequencyNm) throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String sql = "";
			// Im Zeitraum von Diesem Tag bis zu diesem Tag
			sql += " 		SELECT avl_employees_wf.tenant_no tenant_no \r\n";
			sql += " 			,avl_employees_wf.pos_cd pos_cd \r\n";
			// The label is quoted through escapeSqlLiteral and repeated identically below when it
			// enters the GROUP BY.
			if (frequencyNm != null) {
				sql += "    ,'" + escapeSqlLiteral(frequencyNm) + "' label  \r\n";
			}
			sql += " 			,count (DISTINCT sd.operating_employee_no) r_cnt_employee \r\n";
			sql += " 			from sales_inv_positions p \r\n";
			sql += " 			join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			sql += " 			join sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id \r\n ";
			sql += " 			JOIN \r\n";
			sql += " 			( \r\n";
			sql += " 			SELECT	e.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n";
			sql += " 			FROM  \r\n";
			sql += " 					employees e \r\n";
			sql += " 			JOIN	employee_contracts ec \r\n";
			sql += " 				on	e.tenant_no  = ec.tenant_no \r\n";
			sql += " 				AND e.company_no = ec.company_no \r\n";
			sql += " 				AND e.employee_no = ec.employee_no \r\n";
			sql += " 			JOIN	businessunits b \r\n";
			sql += " 			on		b.tenant_no = ec.tenant_no \r\n";
			sql += " 				AND b.company_no = ec.company_no \r\n";
			sql += " 				AND b.department_no = ec.department_no \r\n";
			sql += " 				AND b.businessunit_no = ec.businessunit_no \r\n";
			sql += " 			WHERE  e.tenant_no = " + tenantNo + " AND cast(ec.valid_from as DATE ) <= cast ('" + sdf.format(toDt) + "' as DATE)     \r\n";
			sql += " 			AND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast ('" + sdf.format(fromDt) + "' as DATE)     \r\n";
			sql += " 			GROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n";
			sql += " 			) avl_employees_wf \r\n";
			sql += " 			on	sd.tenant_no = avl_employees_wf.tenant_no \r\n";
			sql += " 			AND sd.pos_cd = avl_employees_wf.pos_cd \r\n";
			sql += " 			AND sd.operating_employee_no = avl_employees_wf.employee_no \r\n";
			sql += " 			where h.tenant_no=" + tenantNo + " AND  h.pos_cd='" + escapeSqlLiteral(posCd) + "' and cast (h.sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt)
					+ "' as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast ('" + sdf.format(toDt) + "'  as DATE) \r\n";
			// Only MODUS_AUSFUEHREND restricts the count to one employee; the count is then 1, or
			// no row appears.
			if (modus == MODUS_AUSFUEHREND) {
				sql += "			AND 	sd.operating_employee_no = " + employeeNo + "   \r\n";
			}
			sql += " 			AND avl_employees_wf.workf > 0.0 \r\n";
			sql += " 			GROUP BY avl_employees_wf.tenant_no  \r\n";
			sql += " 			,avl_employees_wf.pos_cd \r\n";
			// When isPlanet is false the label literal is also added to the GROUP BY; when true it
			// is left out.
			if (!isPlanet && frequencyNm != null) {
				sql += "  					  ,'" + escapeSqlLiteral(frequencyNm) + "'   \r\n";
			}

			ps = connection.prepareStatement(sql);

			int qp = 1;
			long start = System.currentTimeMillis();
			rs = ps.executeQuery();
			long end = System.currentTimeMillis();
			new ReportDatasetReader(xmlPrintWriter, rs);

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Counterpart of readAMAEmployeeWorkingFactorData keyed on the position's employee_no instead
	 * of work records. It counts distinct position employees on invoices in the range who hold a
	 * contract overlapping it with a positive work factor at a business unit for this POS. The
	 * contract filter and label handling are the same, and no enclosing element is written.
	 */
	public void readLMAEmployeeWorkingFactorData(XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String frequencyNm) throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String sql = "";
			// Im Zeitraum von Diesem Tag bis zu diesem Tag
			sql += " 		SELECT avl_employees_wf.tenant_no tenant_no \r\n";
			sql += " 			,avl_employees_wf.pos_cd pos_cd \r\n";
			if (frequencyNm != null) {
				sql += "    ,'" + escapeSqlLiteral(frequencyNm) + "' label  \r\n";
			}
			sql += " 			,count (DISTINCT p.employee_no) r_cnt_employee \r\n";
			sql += " 			from sales_inv_positions p \r\n";
			sql += " 			join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			sql += " 			JOIN \r\n";
			sql += " 			( \r\n";
			sql += " 			SELECT	e.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n";
			sql += " 			FROM  \r\n";
			sql += " 					employees e \r\n";
			sql += " 			JOIN	employee_contracts ec \r\n";
			sql += " 				on	e.tenant_no  = ec.tenant_no \r\n";
			sql += " 				AND e.company_no = ec.company_no \r\n";
			sql += " 				AND e.employee_no = ec.employee_no \r\n";
			sql += " 			JOIN	businessunits b \r\n";
			sql += " 			on		b.tenant_no = ec.tenant_no \r\n";
			sql += " 				AND b.company_no = ec.company_no \r\n";
			sql += " 				AND b.department_no = ec.department_no \r\n";
			sql += " 				AND b.businessunit_no = ec.businessunit_no \r\n";
			sql += " 			WHERE  e.tenant_no = " + tenantNo + " AND cast(ec.valid_from as DATE ) <= cast ('" + sdf.format(toDt) + "' as DATE)     \r\n";
			sql += " 			AND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast ('" + sdf.format(fromDt) + "' as DATE)     \r\n";
			sql += " 			GROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n";
			sql += " 			) avl_employees_wf \r\n";
			// Contracts are tied to the invoice's POS and the position's employee; positions with
			// a NULL employee_no match no contract and drop out.
			sql += " 			on	h.tenant_no = avl_employees_wf.tenant_no \r\n";
			sql += " 			AND h.pos_cd = avl_employees_wf.pos_cd \r\n";
			sql += " 			AND p.employee_no = avl_employees_wf.employee_no \r\n";
			sql += " 			where h.tenant_no= " + tenantNo + " AND  h.pos_cd='" + escapeSqlLiteral(posCd) + "' and cast (h.sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt)
					+ "' as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast ('" + sdf.format(toDt) + "'  as DATE) \r\n";
			// Only MODUS_BERATEND narrows the count to one employee here.
			if (modus == MODUS_BERATEND) {
				sql += "			AND 	p.employee_no = " + employeeNo + "    \r\n";
			}
			sql += " 			AND avl_employees_wf.workf > 0.0 \r\n";
			sql += " 			GROUP BY avl_employees_wf.tenant_no  \r\n";
			sql += " 			,avl_employees_wf.pos_cd \r\n";

			// As above, the label literal is added to the GROUP BY only when isPlanet is false.
			if (!isPlanet && frequencyNm != null) {
				sql += "  					  ,'" + escapeSqlLiteral(frequencyNm) + "'   \r\n";
			}

			ps = connection.prepareStatement(sql);

			int qp = 1;
			long start = System.currentTimeMillis();
			rs = ps.executeQuery();
			long end = System.currentTimeMillis();
			new ReportDatasetReader(xmlPrintWriter, rs);
		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * The same figures as readAMAData, but based on the employee_no stored on each position rather
	 * than on work records. Positions without an employee are excluded. The optional cntETable
	 * counts distinct position employees with an overlapping contract of positive work factor.
	 * Values are inlined; nothing is bound.
	 */
	public void readLMAData(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String timeLabel, String timeSort, String timeGroup, String timeSelection, String timeGroupAgg)
			throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			String sql = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sql = "SELECT  \r\n";
			if (timeLabel != null && !timeLabel.trim().isEmpty()) {
				sql += "      \t\t " + timeLabel + "  label \r\n";
				sql += "      \t\t , " + timeSort + " sort, \r\n";
			}
			sql += "			(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amount_customer, \r\n";
			sql += "			(r_table.type1AmountGoup1 - r_table.type2AmountGoup1) r_amount_group1, \r\n";
			sql += "			(r_table.type1AmountGoup2 - r_table.type2AmountGoup2) r_amount_group2, \r\n";
			sql += "			(r_table.type1AmountGoup3 - r_table.type2AmountGoup3) r_amount_group3, \r\n";
			sql += "			r_table.r_cnt_dt r_cnt_dt \r\n";

			if (timeSelection == null || timeSelection.trim().isEmpty()) {
				sql += "			,coalesce(cntETable.cntEmpl,0) r_cnt_employee\r\n";
			}
			sql += "FROM( \r\n";
			sql += "			select \r\n";
			if (timeSelection != null && !timeSelection.trim().isEmpty()) {
				sql += "				" + timeSelection + ",";
			}
			sql += "						p.tenant_no  \r\n";
			sql += "						,p.pos_cd \r\n";
			sql += "						,COUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt \r\n";
			sql += "						,COUNT (  DISTINCT    p.employee_no  ) r_cnt_employee \r\n";
			sql += "						,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN p.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer \r\n";
			sql += "						,COUNT (  DISTINCT   (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN p.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup1 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type1AmountGoup2 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type1AmountGoup3 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 1 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup1 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 2 THEN p.sales_inv_id  ELSE NULL END )) type2AmountGoup2 \r\n";
			sql += "						,COUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 and coalesce(h.customer_group_no, 1) = 3 THEN p.sales_inv_id  ELSE NULL END)) type2AmountGoup3 \r\n";
			sql += "			from 		sales_inv_positions p  \r\n";
			sql += "			left join 	sales_invs h  \r\n";
			sql += "				on 		h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			sql += "			where   	h.tenant_no= " + tenantNo + "  \r\n";
			sql += "				and 	h.pos_cd='" + escapeSqlLiteral(posCd) + "'  \r\n";

			// Only MODUS_BERATEND narrows to one employee; the other modes count every position
			// that has an employee.
			if (modus == MODUS_BERATEND) {
				sql += "			AND 	p.employee_no = " + employeeNo + "    \r\n";
			}
			// Positions without an employee are left out of every count here, including customers
			// and working days. An invoice whose positions all lack an employee is not counted.
			sql += "				and 	p.employee_no IS NOT NULL \r\n";
			sql += "				and 	h.sales_inv_id in (select sales_inv_id from sales_invs where tenant_no=" + tenantNo + " and pos_cd='" + escapeSqlLiteral(posCd)
					+ "' AND cast (sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt) + "'  as DATE) AND  cast (sales_inv_ts as DATE) <= cast ('"
					+ sdf.format(toDt) + "'  as DATE) ) \r\n";

			sql += "			GROUP BY 	";

			if (timeGroup != null && !timeGroup.trim().isEmpty()) {

				sql += "					" + timeGroup + ",";
			}
			sql += " 					p.tenant_no \r\n";
			sql += "					,p.pos_cd \r\n";
			sql += "		) r_table \r\n";
			// Without a timeSelection, the contract-based employee count is joined as in
			// readAMAData, on POS code with coalesce to 0.
			if (timeSelection == null || timeSelection.trim().isEmpty()) {
				sql += " 	LEFT JOIN ( \r\n";
				sql += " 		SELECT avl_employees_wf.tenant_no tenant_no \r\n";
				sql += " 			,avl_employees_wf.pos_cd pos_cd \r\n";
				sql += " 			,count (DISTINCT p.employee_no) cntEmpl \r\n";
				sql += " 			from sales_inv_positions p \r\n";
				sql += " 			join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
				sql += " 			JOIN \r\n";
				sql += " 			( \r\n";
				sql += " 			SELECT	e.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n";
				sql += " 			FROM  \r\n";
				sql += " 					employees e \r\n";
				sql += " 			JOIN	employee_contracts ec \r\n";
				sql += " 				on	e.tenant_no  = ec.tenant_no \r\n";
				sql += " 				AND e.company_no = ec.company_no \r\n";
				sql += " 				AND e.employee_no = ec.employee_no \r\n";
				sql += " 			JOIN	businessunits b \r\n";
				sql += " 			on		b.tenant_no = ec.tenant_no \r\n";
				sql += " 				AND b.company_no = ec.company_no \r\n";
				sql += " 				AND b.department_no = ec.department_no \r\n";
				sql += " 				AND b.businessunit_no = ec.businessunit_no \r\n";
				sql += " 			WHERE  e.tenant_no = " + tenantNo + " AND cast(ec.valid_from as DATE ) <= cast ('" + sdf.format(toDt) + "' as DATE)     \r\n";
				sql += " 			AND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast ('" + sdf.format(fromDt) + "' as DATE)     \r\n";

				sql += " 			GROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n";
				sql += " 			) avl_employees_wf \r\n";
				sql += " 			on	h.tenant_no = avl_employees_wf.tenant_no \r\n";
				sql += " 			AND h.pos_cd = avl_employees_wf.pos_cd \r\n";
				sql += " 			AND p.employee_no = avl_employees_wf.employee_no \r\n";
				sql += " 			where h.tenant_no=" + tenantNo + " AND  h.pos_cd='" + escapeSqlLiteral(posCd) + "' and cast (h.sales_inv_ts as DATE) >= cast ('" + sdf.format(fromDt)
						+ "' as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast ('" + sdf.format(toDt) + "'  as DATE) \r\n";
				if (modus == MODUS_BERATEND) {
					sql += "			AND 	p.employee_no = " + employeeNo + "    \r\n";
				}
				sql += " 				AND avl_employees_wf.workf > 0.0 \r\n";
				sql += " 			GROUP BY avl_employees_wf.tenant_no  \r\n";
				sql += " 			,avl_employees_wf.pos_cd \r\n";
				sql += " 	) cntETable \r\n";
				sql += " 	on r_table.pos_cd = cntETable.pos_cd \r\n";
			}
			ps = connection.prepareStatement(sql);

			int qp = 1;
			rs = ps.executeQuery();
			xmlPrintWriter.println("<" + name + ">");

			new ReportDatasetReader(xmlPrintWriter, rs);
			xmlPrintWriter.println("</" + name + ">");

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Wraps the customer visit dataset of readCustomerVisitsData in an element called name. Unlike
	 * the query methods, it rethrows an IOException from the writer as TransactException code 14.
	 * SQL failures arrive already converted by the called method.
	 */
	public void readCustomerVisits(XMLPrintWriter xmlPrintWriter, Connection connection, String name, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			String frequencyNm) throws TransactException {

		try {
			xmlPrintWriter.println("<" + name + ">");

			readCustomerVisitsData(xmlPrintWriter, connection, tenantNo, posCd, fromDt, toDt, frequencyNm);

			xmlPrintWriter.println("</" + name + ">");

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			throw new TransactException(14, " error", e);

		}
	}

	/**
	 * Classifies every customer with at least one invoice at the POS in the range as existing or
	 * new. A customer is existing when a role row is marked imported or when they have any invoice
	 * before fromDt; otherwise new. The results are summed for the tenant, overall and per
	 * customer group 1 to 3. The customer_cgN columns count customers present in the range per
	 * group. The history query has no lower date bound, so every earlier invoice of the POS is
	 * taken into account.
	 */
	public void readCustomerVisitsData(XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			String frequencyNm) throws TransactException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "";
			sql += "SELECT \r\n";
			sql += " 	t2.tenant_no ";
			if (frequencyNm != null) {
				sql += "    ,'" + escapeSqlLiteral(frequencyNm) + "' label  \r\n";
			}
			// Each inner row is one customer in one group, with exactly one of Anzahl_Bestand and
			// Neukunde set to 1. These sums therefore count customers, not visits; a customer with
			// five visits in the range adds 1.
			sql += "	,sum(Anzahl_Bestand) AS Bestandskunden \r\n";
			sql += "	,sum(Neukunde) AS Neukunden \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 1 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg1 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 1 THEN Neukunde ELSE 0 END ) AS Neukunden_cg1 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 2 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg2 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 2 THEN Neukunde ELSE 0 END ) AS Neukunden_cg2 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 3 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg3 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 3 THEN Neukunde ELSE 0 END ) AS Neukunden_cg3 \r\n";

			// Counts customers per group regardless of classification, so customer_cg1 equals
			// Bestandskunden_cg1 plus Neukunden_cg1.
			sql += "	,sum(CASE WHen customerGroupNo = 1 THEN 1 ELSE 0 END ) AS customer_cg1 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 2 THEN 1 ELSE 0 END ) AS customer_cg2 \r\n";
			sql += "	,sum(CASE WHen customerGroupNo = 3 THEN 1 ELSE 0 END ) AS customer_cg3 \r\n";

			sql += "FROM ( \r\n";
			sql += "	SELECT  \r\n";
			sql += "   		t.TENANT_NO \r\n";
			sql += "		,t.customer_no \r\n";
			sql += "		,t.customerGroupNo \r\n";
			sql += "		,max(CASE WHEN t.War_da_im_Zeitraum = 1 and t.Bestandskunde = 1 \r\n";
			sql += "					THEN 1 \r\n";
			sql += "				ELSE 0 \r\n";
			sql += "				END) AS Anzahl_Bestand \r\n";

			sql += "		,max(CASE  \r\n";
			sql += "				WHEN t.War_da_im_Zeitraum = 1 \r\n";
			sql += "					AND t.Bestandskunde = 0 \r\n";
			sql += "					THEN 1 \r\n";
			sql += "				ELSE 0 \r\n";
			sql += "				END) AS Neukunde \r\n";
			sql += "	FROM ( \r\n";
			sql += "			SELECT 		si.CUSTOMER_NO \r\n";
			sql += "						,coalesce(cr.customer_group_no,1) customerGroupNo \r\n";
			sql += "						,si.TENANT_NO \r\n";
			sql += "						,si.pos_cd \r\n";
			// The imported flag is tested first: an imported customer counts as existing even if
			// all their invoices fall in the range. Otherwise any invoice dated before fromDt
			// makes max() return 1.
			sql += "						,max(CASE when coalesce(cr.IMPORTED,0) = 1 then 1  \r\n";
			sql += "							WHEN cast(sales_inv_ts as DATE)  < cast(? as DATE) \r\n"; // Vergleich gegen fromDt um Kunden aus altem Zeitraum rauszufiltern
			sql += "								THEN 1 \r\n";
			sql += "								ELSE 0 \r\n";
			sql += "							END) AS Bestandskunde \r\n";

			sql += "						,max(CASE \r\n";
			// 1 when any invoice falls inside the inclusive day range.
			sql += "							WHEN cast (sales_inv_ts as DATE) >= cast(? as DATE) \r\n";
			sql += "								AND cast (sales_inv_ts as DATE)  <= cast(? as DATE) \r\n";
			sql += "								THEN 1 \r\n";
			sql += "							ELSE 0 \r\n";
			sql += "							END) AS War_da_im_Zeitraum \r\n";
			sql += "			FROM 		SALES_INVS si \r\n";
			// With isPlanet, customers are resolved through planet_contact_master and its
			// master_cd; that inner join drops invoices whose customer has no contact master row.
			// Otherwise roles come from customer_roles by tenant, company and customer number.
			if (isPlanet) {
				sql += "		    JOIN planet_contact_master pcm  on pcm.TENANT_NO = si.tenant_no and pcm.POS_CD = si.POS_CD and pcm.CONTACT_NO = si.CUSTOMER_NO  ";
				sql += "			left JOIN planet_main_customer_roles cr ON pcm.tenant_no = cr.tenant_no AND pcm.master_cd = cr.master_cd and coalesce(group_role,0) = 0";
			} else {
				sql += "		left join 	customer_roles cr on cr.TENANT_NO = si.tenant_no and cr.CONTACT_NO = si.CUSTOMER_NO and cr.COMPANY_NO = si.COMPANY_NO and cr.CUSTOMER_NO = si.CUSTOMER_NO AND coalesce(group_role,0) = 0\r\n";
			}
			sql += "			where 		si.tenant_no = ? \r\n";
			sql += "					and si.pos_cd=? \r\n";
			// Keeps invoices with no role row, or with a role whose group_role is 0.
			sql += "					and  (cr.group_role is NULL or cr.group_role = 0) \r\n";

			// A customer whose role rows carry two customer groups yields one row per group and is
			// counted in each.
			sql += "			GROUP BY 	si.CUSTOMER_NO \r\n";
			sql += "						,coalesce(cr.customer_group_no,1) \r\n";
			sql += "						,si.TENANT_NO \r\n";
			sql += "						,si.pos_cd \r\n";
			sql += "		) t \r\n";
			// Customers with no invoice in the range are dropped here, so a customer seen only
			// before fromDt falls into neither count.
			sql += "	where t.War_da_im_Zeitraum = 1\r\n";
			sql += "	group by 	t.tenant_no \r\n";
			sql += "			 	,t.customer_no \r\n";
			sql += "				,t.customerGroupNo \r\n";
			sql += "	) t2  \r\n";
			// All customers collapse into one row per tenant; the WHERE clause already fixes the
			// POS.
			sql += "  GROUP BY t2.tenant_no  \r\n";

			if (!isPlanet && frequencyNm != null) {
				sql += "  ,  '" + escapeSqlLiteral(frequencyNm) + "'   \r\n";
			}

			ps = connection.prepareStatement(sql);

			int qp = 1;

			// Placeholder order: fromDt for the existing-customer test, fromDt and toDt for the
			// range test, then tenant and POS code.
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			rs = ps.executeQuery();

			SimpleDateFormat sdfTimestamp = new SimpleDateFormat("dd.MM.yyyy hh:mm");
			new ReportDatasetReader(xmlPrintWriter, rs, false);

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

	/**
	 * Per-employee customer visits: customers whose invoices in the range involve the given
	 * employee, split into new and existing. A customer is new only when found in newCus. That
	 * requires their earliest invoice date to lie in the range, no import flag, no invoice before
	 * fromDt, and the employee's presence on their lowest-id invoice. Any other visiting customer
	 * counts as existing. In MODUS_AUSFUEHREND involvement comes from work records; otherwise it
	 * comes from the position's employee_no.
	 */
	public void readCustomerVisitsForDataEmployee(XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, Date fromDt, Date toDt,
			int modus, Integer employeeNo, String frequencyNm) throws TransactException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "";
			sql += "SELECT \r\n";
			if (frequencyNm != null) {
				sql += "    '" + escapeSqlLiteral(frequencyNm) + "' label,  \r\n";
			}
			sql += "			t2.tenant_no \r\n";
			sql += "					,sum(Anzahl_Bestand) AS Bestandskunden  \r\n";
			sql += "					,sum(Neukunde) AS Neukunden \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 1 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg1 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 1 THEN Neukunde ELSE 0 END ) AS Neukunden_cg1 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 2 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg2 \r\n";

			sql += "					,sum(CASE WHen customerGroupNo = 2 THEN Neukunde ELSE 0 END ) AS Neukunden_cg2 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 3 THEN Anzahl_Bestand ELSE 0 END ) AS Bestandskunden_cg3 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 3 THEN Neukunde ELSE 0 END ) AS Neukunden_cg3 \r\n";

			sql += "					,sum(CASE WHen customerGroupNo = 1 THEN 1 ELSE 0 END ) AS customer_cg1 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 2 THEN 1 ELSE 0 END ) AS customer_cg2 \r\n";
			sql += "					,sum(CASE WHen customerGroupNo = 3 THEN 1 ELSE 0 END ) AS customer_cg3 \r\n";
			sql += "		FROM ( \r\n";
			sql += "			SELECT  \r\n";
			sql += "				 t.tenant_no tenant_no \r\n";
			sql += "				,t.customerGroupNo customerGroupNo \r\n";
			sql += "				,t.customer_no \r\n";
			// Existing here means visited in the range with no newCus row for this employee and
			// customer.
			sql += "				,max(CASE WHEN t.War_da_im_Zeitraum = 1 and newCus.customer_no is  NULL \r\n";
			sql += "							THEN 1 \r\n";
			sql += "						ELSE 0 \r\n";
			sql += "						END) AS Anzahl_Bestand \r\n";

			sql += "				,max(CASE  \r\n";
			sql += "						WHEN t.War_da_im_Zeitraum = 1 \r\n";
			sql += "							AND newCus.customer_no is NOT NULL \r\n";
			sql += "							THEN 1 \r\n";
			sql += "						ELSE 0 \r\n";
			sql += "						END) AS Neukunde \r\n";
			sql += "			FROM  ( \r\n";
			sql += "						SELECT		\r\n";
			// Employee column of t: the position's employee_no for MODUS_SALON and MODUS_BERATEND,
			// and the work record's operating employee for MODUS_AUSFUEHREND.
			if (modus != MODUS_AUSFUEHREND) {
				sql += " 									sip.employee_no as employee_no \r\n";
			} else {
				sql += " 									sdpwr.operating_employee_no as employee_no \r\n";

			}
			sql += "									,si.COMPANY_NO \r\n";
			sql += "									,si.CUSTOMER_NO \r\n";
			sql += "									,coalesce(cr.customer_group_no,1) customerGroupNo \r\n";
			sql += "									,si.TENANT_NO \r\n";
			sql += "									,si.pos_cd \r\n";
			sql += "									,max(CASE when coalesce(cr.IMPORTED,0) = 1 then 1  \r\n";
			sql += "										WHEN cast(sales_inv_ts as Date)  < cast(? as DATE) \r\n"; // Vergleich gegen fromDt um Kunden aus altem Zeitraum rauszufiltern
			sql += "											THEN 1 \r\n";
			sql += "											ELSE 0 \r\n";
			sql += "											END) AS Bestandskunde \r\n";
			sql += "									,max(CASE  \r\n";
			sql += "											WHEN cast (sales_inv_ts as Date) >= cast(? as DATE) AND cast (sales_inv_ts as Date)  <= cast(? as DATE) \r\n";
			sql += "											THEN 1 \r\n";
			sql += "											ELSE 0 \r\n";
			sql += "											END) AS War_da_im_Zeitraum \r\n";
			sql += "							FROM		SALES_INVS si \r\n";
			if (isPlanet) {
				sql += "	    JOIN planet_contact_master pcm  on pcm.TENANT_NO = si.tenant_no and pcm.POS_CD = si.POS_CD and pcm.CONTACT_NO = si.CUSTOMER_NO  ";
				sql += "		left JOIN planet_main_customer_roles cr ON pcm.tenant_no = cr.tenant_no AND pcm.master_cd = cr.master_cd and coalesce(group_role,0) = 0";
			} else {
				sql += " 									left join		customer_roles cr  \r\n";
				sql += " 										on		cr.TENANT_NO = si.tenant_no and cr.CONTACT_NO = si.CUSTOMER_NO and cr.COMPANY_NO = si.COMPANY_NO and cr.CUSTOMER_NO = si.CUSTOMER_NO \r\n";
				sql += " 											and coalesce(group_role,0) = 0 \r\n";
			}
			// In MODUS_AUSFUEHREND, work records are joined by delivery id only, without a
			// position, so every work record of the invoice's delivery matches.
			if (modus != MODUS_AUSFUEHREND) {
				sql += "	 									join		sales_inv_positions sip \r\n";
				sql += "	 										on		si.tenant_no = sip.tenant_no \r\n";
				sql += " 											and si.pos_cd = sip.pos_cd \r\n";
				sql += "	 										and si.sales_inv_id = sip.sales_inv_id \r\n";
			} else {
				sql += "									join		sales_dln_pos_work_records sdpwr \r\n";

				sql += "										on		si.tenant_no = sdpwr.tenant_no \r\n";
				sql += " 											and si.company_no = sdpwr.company_no \r\n";
				sql += " 											and si.pos_cd = sdpwr.pos_cd \r\n";
				sql += " 											and si.sales_dln_id = sdpwr.sales_dln_id \r\n";
			}
			sql += " 							where		si.tenant_no = ? and si.pos_cd=? \r\n";
			sql += " 									and (cr.group_role is NULL or cr.group_role = 0) \r\n";
			// The employee filter and the start of the GROUP BY depend on the mode; the shared
			// GROUP BY columns follow below.
			if (modus != MODUS_AUSFUEHREND) {
				sql += " 									and		sip.employee_no  = ? \r\n";
				sql += " 							GROUP BY sip.employee_no \r\n";
			} else {
				sql += " 									and		sdpwr.operating_employee_no  = ? \r\n";
				sql += " 								GROUP BY sdpwr.operating_employee_no \r\n";
			}
			sql += " 									, si.COMPANY_NO \r\n";
			sql += " 									,si.CUSTOMER_NO \r\n";
			sql += " 									,coalesce(cr.customer_group_no,1) \r\n";
			sql += " 									,si.TENANT_NO \r\n";
			sql += " 									,si.pos_cd \r\n";
			sql += " 							) t  \r\n";
			// newCus lists new customers whose first invoice involves the employee; it is joined
			// to t by employee and customer number.
			sql += " 					LEFT JOIN 	(	SELECT  	 \r\n";
			if (modus != MODUS_AUSFUEHREND) {
				sql += " 											sip.EMPLOYEE_NO  EMPLOYEE_NO \r\n";
			} else {
				sql += " 											wr.operating_EMPLOYEE_NO  EMPLOYEE_NO \r\n";

			}
			sql += " 												,si.customer_no customer_no \r\n";
			sql += " 										FROM		SALES_INVS si \r\n";
			sql += " 										join		( \r\n";
			sql += " 														SELECT	cus.tenant_no,cus.pos_cd, cus.customer_no \r\n";
			sql += " 																, cus.minSalesInvId \r\n";
			sql += " 															    ,CASE   \r\n";
			sql += " 																	WHEN  cus.Bestandskunde = 0 \r\n";
			sql += " 																		THEN 1  \r\n";
			sql += " 																	ELSE 0  \r\n";
			sql += " 																	END  AS Neukunde  \r\n";
			sql += " 																FROM  ( SELECT  \r\n";
			sql += " 																			si.TENANT_NO  \r\n";
			sql += " 																			,si.pos_cd  \r\n";
			sql += " 																			,si.CUSTOMER_NO	 \r\n";
			// Computed per customer over all invoices of the POS: the lowest invoice id, the
			// earliest timestamp and the existing-customer flag.
			sql += " 																			,MIN(si.sales_inv_id ) minSalesInvId  \r\n";
			sql += " 																			,MIN(si.sales_inv_ts ) minSalesInvTs  \r\n";
			sql += " 																			,max(CASE when coalesce(cr.IMPORTED,0) = 1 then 1   \r\n"; // neucustomer oder bestandskunde
			sql += " 																				WHEN CAST (si.sales_inv_ts as DATE)   < cast(? as DATE) \r\n"; // vergleich gegen Fromdt um alte kunden aus altem Zeitraum rauszufilter
			sql += " 																					THEN 1  \r\n";
			sql += " 																				ELSE 0  \r\n";
			sql += " 																				END) AS Bestandskunde \r\n";

			sql += " 																		FROM SALES_INVS si  \r\n";
			if (isPlanet) {
				sql += " 	    JOIN planet_contact_master pcm  on pcm.TENANT_NO = si.tenant_no and pcm.POS_CD = si.POS_CD and pcm.CONTACT_NO = si.CUSTOMER_NO  ";
				sql += " 		left JOIN planet_main_customer_roles cr ON pcm.tenant_no = cr.tenant_no AND pcm.master_cd = cr.master_cd and coalesce(group_role,0) = 0";
			} else {
				sql += " 																					left join customer_roles cr on cr.TENANT_NO = si.tenant_no and cr.COMPANY_NO = si.COMPANY_NO and cr.CONTACT_NO = si.CUSTOMER_NO \r\n";
				sql += " 																					and coalesce(group_role,0) = 0  \r\n";
			}
			sql += " 																		where si.tenant_no = ? and si.pos_cd=? \r\n";
			sql += " 																		and  (cr.group_role is NULL or cr.group_role = 0) \r\n";
			sql += " 																		GROUP BY   si.TENANT_NO  \r\n";
			sql += " 																					,si.pos_cd  \r\n";
			sql += " 																					,si.CUSTOMER_NO \r\n";
			sql += " 																				) cus  \r\n";
			// Keeps customers whose earliest invoice date lies in the range; among them Neukunde
			// is 1 only when the customer is not existing.
			sql += " 															where cast( cus.minSalesInvTs as DATE) >= cast(? as DATE) and cast( cus.minSalesInvTs as DATE)  <= cast (? as DATE)  \r\n";

			sql += " 														) tCus \r\n";
			// Joining on minSalesInvId limits newCus to the customer's lowest-id invoice, so a new
			// customer is credited only to employees on that invoice. Example: a new customer
			// served by employee A on the first visit and by B later is new for A and existing for
			// B.
			sql += " 											on		si.tenant_no = tCus.tenant_no AND si.pos_cd = tCus.pos_cd   and si.sales_inv_id = tCus.minSalesInvId and si.customer_no = tCus.customer_no \r\n";
			sql += " 										join		SALES_INV_POSITIONS sip on sip.tenant_no = si.tenant_no AND sip.pos_cd = si.pos_cd AND sip.sales_inv_id = si.sales_inv_id   \r\n";
			if (modus == MODUS_AUSFUEHREND) {
				sql += " 										join		sales_dln_pos_work_records wr on si.tenant_no = wr.tenant_no and si.pos_cd = wr.pos_cd and si.sales_dln_id = wr.sales_dln_id and sip.sales_inv_position_id = wr.sales_dln_position_id \r\n";
			}
			sql += " 										where		si.tenant_no = ? and si.pos_cd=? AND CAST (si.sales_inv_ts as DATE) >= cast(? as DATE)  \r\n";
			sql += " 													AND CAST (si.sales_inv_ts as DATE)   <= cast(? as DATE)  \r\n";
			// Only customers flagged as new in tCus pass into newCus.
			sql += " 													AND coalesce(tCus.Neukunde,0) = 1  \r\n";

			if (modus == MODUS_AUSFUEHREND) {
				sql += " 												AND wr.operating_employee_no = ? \r\n";
			} else {
				sql += " 												AND sip.employee_no = ? \r\n";
			}

			sql += " 										GROUP BY \r\n";
			if (modus == MODUS_AUSFUEHREND) {
				sql += " 											wr.operating_EMPLOYEE_NO   \r\n";
			} else {
				sql += " 											sip.EMPLOYEE_NO   \r\n";
			}
			sql += " 										,si.customer_no  \r\n";
			sql += " 						) newCus \r\n";
			// A customer without a match leaves newCus.customer_no NULL, which the CASE
			// expressions above read as existing.
			sql += " 				ON		newCus.EMPLOYEE_NO = t.employee_no  \r\n";
			sql += " 						AND newCus.customer_no = t.CUSTOMER_NO \r\n";

			sql += "   		 	where t.War_da_im_Zeitraum = 1\r\n";
			sql += " 				GROUP BY t.tenant_no \r\n";
			sql += " 						,t.customerGroupNo \r\n";
			sql += " 						,t.customer_no \r\n";
			sql += " 			) t2  \r\n";
			// When isPlanet is false, the label literal comes first in the GROUP BY.
			sql += " 		GROUP BY \r\n";
			if (!isPlanet && frequencyNm != null) {
				sql += "  	  '" + escapeSqlLiteral(frequencyNm) + "' , \r\n";
			}
			sql += " 			t2.tenant_no  \r\n";
			ps = connection.prepareStatement(sql);

			int qp = 1;

			// Sixteen placeholders, bound in text order. For t: fromDt, fromDt, toDt, tenant, POS,
			// employee. For cus and tCus: fromDt, tenant, POS, fromDt, toDt. For newCus: tenant,
			// POS, fromDt, toDt, employee. employeeNo is unboxed for every modus, so it must be
			// non-null.
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setInt(qp++, employeeNo);

			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));

			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new java.sql.Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new java.sql.Timestamp(toDt.getTime()));
			ps.setInt(qp++, employeeNo);
			rs = ps.executeQuery();
			new ReportDatasetReader(xmlPrintWriter, rs, false);

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);

		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}

	}

}
