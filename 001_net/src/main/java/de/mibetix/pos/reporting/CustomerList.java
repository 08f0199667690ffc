/*
 * Produces the customer list report as XML. printXml opens a connection from the responder and
 * calls getContactData. getContactData checks the request parameters, picks one of two customer
 * queries by the is-planet property and fills one CustomerListEntry per row. The revenue figures
 * for each row come from a CustomerRevenueReport model keyed by contact number. applyFilter then
 * drops rows that fail the requested completeness checks, and each remaining entry appends its own
 * row element to one shared StringBuilder inside a data wrapper. The statement and result set are
 * closed inside getContactData, and the connection is closed in printXml's finally block.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.CustomerRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * The report keeps no instance fields, so no state is carried from one request to the next.
 */
public class CustomerList implements IReportTransaction {


    @Override
    public String createXml(
            IResponder c,
            LinkedHashMap<String, Object> params
            ) throws TransactException {
        return null;
    }

    @Override
    public void printXml(
            IResponder responder,
            XMLPrintWriter out,
            LinkedHashMap<String, Object> params
    		) throws TransactException, IOException {

		// Declared outside the try so the finally block can close whatever was opened; it stays
		// null if openConnection throws, and then nothing is closed.
		Connection c = null;
		try {
            c = responder.openConnection();

            // The opening tag is printed before any query runs, so an exception from
            // getContactData leaves only this tag in out.
            out.print("<data>");
            
            ArrayList<CustomerListEntry> result = getContactData(responder, c, params);

            // getXml appends to the builder it is given and returns that same builder, so
            // reassigning strB keeps one builder for all rows, which is printed once.
            StringBuilder strB = new StringBuilder();
            for (CustomerListEntry entry : result) {
            	strB = entry.getXml(strB);
            }
            
            out.print(strB.toString());
            out.print("</data>");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			// SQL and naming failures are rethrown wrapped in IOException, which this method
			// declares; a ClassNotFoundException is printed and the method returns normally.
			throw new IOException(e);
		} catch (NamingException e) {
			throw new IOException(e);
		} finally {
            if (c != null) {
                try {
                    c.close(); 
                } catch (SQLException e) {
                    e.printStackTrace(); 
                }
            }
		}

	}

	/**
	 * Reads the customer list for the requested date range and applies the
	 * completeness filters from the parameters.
	 */
	public ArrayList<CustomerListEntry> getContactData(IResponder responder, Connection c,
			LinkedHashMap<String, Object> params) throws TransactException, SQLException {
		Integer tenantNo = null;
		Date fromDate = null;
		Date toDate = null;
		String posCd = null;
		Integer customerGroupNo = null;
		// allContacts defaults to false, which makes both revenue joins inner joins, so by default
		// a contact needs invoices in the range to appear.
		Boolean allContacts = false;
		
		// is-planet decides where the POS code comes from and which query is built: the responder
		// property on a satellite, the @POS_CD request parameter on a planet.
		boolean isPlanet = responder.getProperty("is-planet", false);
		
		// The tenant defaults to 1 when the property is unset.
		tenantNo = responder.getIntProperty("tenant-no", 1);
		if (!isPlanet) {
			posCd = responder.getProperty("pos-cd");		
		} else {
			// On a planet the POS code must be supplied as a String; a missing value or a value of
			// the wrong type fails with code 14, like every parameter error in this class.
			if (params.get("@POS_CD") == null) {
	            throw new TransactException(14, "no POS_CD");
			} else {
				if (!(params.get("@POS_CD") instanceof String)) {
	                throw new TransactException(14, "POS_CD not of Type String");
				}
				posCd = (String)params.get("@POS_CD");
			}
		}
		// @DATE and @TODATE are both required and checked in that order; the optional group and
		// all-contacts parameters are only read once both dates are present.
		if (params.get("@DATE") != null) {
			if (!(params.get("@DATE") instanceof java.util.Date)) {
                throw new TransactException(14, "DATE not of Type Date");
			}
			fromDate = DateUtils.stripTime((java.util.Date)params.get("@DATE"));
			if (params.get("@TODATE") != null) {
				if (!(params.get("@TODATE") instanceof java.util.Date)) {
	                throw new TransactException(14, "TODATE not of Type Date");
				}
				toDate = DateUtils.stripTime((java.util.Date)params.get("@TODATE"));
				if (params.get("@CUSTOMER_GROUP_NO") != null) {
					if (!(params.get("@CUSTOMER_GROUP_NO") instanceof Integer)) {
		                throw new TransactException(14, "CUSTOMER_GROUP_NO not of Type Integer");
					}
					customerGroupNo = (Integer)params.get("@CUSTOMER_GROUP_NO");
				}
				if (params.get("@ALL_CONTACTS") != null) {
					if (!(params.get("@ALL_CONTACTS") instanceof Boolean)) {
		                throw new TransactException(14, "ALL_CONTACTS not of Type Boolean");
					}
					allContacts = (Boolean)params.get("@ALL_CONTACTS");
				}
				PreparedStatement ps = null;
				if (isPlanet) {
					ps = getPlanetStatement(c, tenantNo, posCd, fromDate, toDate, 
							customerGroupNo, allContacts);
				} else {
					ps = getSatelliteStatement(c, tenantNo, posCd, fromDate, toDate, 
							customerGroupNo, allContacts);
				}
				
			    // The revenue model covers the window from the fixed start date to now, with
			    // fromDate and toDate as its selection; if the start date cannot be parsed, begin
			    // stays equal to now.
			    Date now = new Date();
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        Date begin = now;
		        try {
		            begin = sdf.parse("2010-01-01");
		        } catch (ParseException e) {
					e.printStackTrace();
				}
										
				 // contact no -> (value selection, value all)
				CustomerRevenueReport report = new CustomerRevenueReport();
                // The model is built before the query is executed and is then looked up once per
                // row by contact number.
                CustomerRevenueReport.ReportModel revenueModel = report.createModel(
                        c,
                        posCd,
                        begin, // minDateSelection
                        now, // maxDateSelection
                        begin, // minDate
                        now, // maxDate
                        fromDate,
                        toDate,
                        null,
                        tenantNo,
                        null,
                        null
                );
				
				
				ResultSet rs = ps.executeQuery();
				ArrayList<CustomerListEntry> list = new ArrayList<CustomerListEntry>();
				CustomerListEntry entry;
				while (rs.next()) {
					entry = new CustomerListEntry();
					// Columns are read by position in the SELECT order that both query builders
					// share, 17 columns in all, so adding or moving a column there means changing
					// this sequence too.
					int i = 0;
					entry.setContactNo(rs.getInt(++i));
					entry.setCustomerGroup(rs.getString(++i));
					entry.setSalutation(rs.getString(++i));
					entry.setContactNm(rs.getString(++i));
					entry.setFirstNm(rs.getString(++i));
					entry.setEmail(rs.getString(++i));
					entry.setStreet(rs.getString(++i));
					entry.setPostalCd(rs.getString(++i));
					entry.setCity(rs.getString(++i));
					entry.setBirthday(rs.getDate(++i));
					// The revenue figures are taken from the model rather than from the query: T2
					// goes to totalSelection and T1 to total.
					entry.setTotalSelection(revenueModel.getValueT2(entry.getContactNo()));
					entry.setTotal(revenueModel.getValueT1(entry.getContactNo()));
					++i; // ignore total_selection
					++i; // ignore gross_total
					// After birthday i is 10; the two skipped columns raise it to 12, so the first
					// visit is read from column 13 and the last visit from column 14.
					entry.setFirstVisit(rs.getDate(++i));
					entry.setLastVisit(rs.getDate(++i));
					entry.setPhone(rs.getString(++i));
					entry.setMobile(rs.getString(++i));
					entry.setComment(rs.getString(++i));
					// Semicolons, line feeds and carriage returns are removed from the comment, so
					// "a;b\r\nc" becomes "abc".
					if (entry.getComment() != null)
						entry.setComment(entry.getComment().replace(";", "").replace("\n", "").replace("\r", ""));
					list.add(entry);
				}		
				SqlUtils.close(rs);
				SqlUtils.close(ps);
				
				// Completeness filtering happens in memory after all rows are read, so the query
				// itself returns every contact that meets its SQL conditions.
				return applyFilter(list, params);
				
			} else {
	            throw new TransactException(14, "no TODATE");
			}
		} else {
			throw new TransactException(14, "no DATE");
		}
	}

	/**
	 * Drops entries with incomplete address, name or birthday, as requested by the parameters.
	 */
	private ArrayList<CustomerListEntry> applyFilter(ArrayList<CustomerListEntry> list,
			LinkedHashMap<String, Object> params) throws TransactException {
		// Each flag stays null when its parameter is absent. Only Boolean.TRUE switches a check
		// on, so a flag of false or null keeps every row.
		Boolean adressComplete = null;
		Boolean nameComplete = null;
		Boolean birthdayComplete = null;
		
		ArrayList<CustomerListEntry> result = new ArrayList<CustomerListEntry>();
		
		// A parameter of the wrong type throws before any row is filtered.
		if (params.get("@ADRESS_COMPLETE") != null) {
			if (!(params.get("@ADRESS_COMPLETE") instanceof Boolean)) {
                throw new TransactException(14, "ADRESS_COMPLETE not of Type Boolean");
			}
			adressComplete = (Boolean)params.get("@ADRESS_COMPLETE");
		}
		if (params.get("@NAME_COMPLETE") != null) {
			if (!(params.get("@NAME_COMPLETE") instanceof Boolean)) {
	                throw new TransactException(14, "NAME_COMPLETE not of Type Boolean");
			}
			nameComplete = (Boolean)params.get("@NAME_COMPLETE");
		}
		if (params.get("@BIRTHDAY_COMPLETE") != null) {
			if (!(params.get("@BIRTHDAY_COMPLETE") instanceof Boolean)) {
	                throw new TransactException(14, "BIRTHDAY_COMPLETE not of Type Boolean");
			}
		    birthdayComplete = (Boolean)params.get("@BIRTHDAY_COMPLETE");
		}
		for (CustomerListEntry c : list) {
			if (Boolean.TRUE.equals(adressComplete)) {
				// An address is complete when the postal code is exactly four or five digits, the
				// city has at least three characters and the street ends in a digit, optionally
				// followed by one letter A to H, with at least one character before that digit;
				// "Main St 12b" passes, "Main St" and "5" fail.
				if (c.getPostalCd() == null || 
					!c.getPostalCd().matches("^[\\d]{4,5}") ||
					c.getCity() == null ||
					c.getCity().length() < 3 ||
					c.getStreet() == null ||
					!c.getStreet().matches("[\\s\\S]+([0-9][A-Ha-h]?)$")
					) {
					continue;
				}
			}
			if (Boolean.TRUE.equals(nameComplete)) {
				// Both names must be non-null and non-empty; a name made only of spaces still
				// passes.
				if (c.getContactNm() == null ||
					c.getContactNm().length() == 0 ||
					c.getFirstNm() == null ||
					c.getFirstNm().length() == 0) {
					continue;
				}
			}
			if (Boolean.TRUE.equals(birthdayComplete)) {
				if (c.getBirthday() == null) {
					continue;
				}
			}
			// An entry gets here only after passing every enabled check, and the list keeps the
			// query's order.
			result.add(c);
		}
		return result;
	}


	/**
	 * Builds the customer query for a satellite (single pos) database.
	 */
	private PreparedStatement getSatelliteStatement(Connection cn,
			Integer tenantNo,
			String posCd,
			Date fromDate, Date toDate, Integer customerGroupNo, Boolean allContacts) throws SQLException {
		
		String sql;						
		sql = "SELECT  c.contact_no contact_no,"
			+ " cg.CUSTOMER_GROUP_NM as customer_group_nm,"
			+ "c.salutation,"
			+ " c.CONTACT_NM\tas contact_nm,"
			+ "c.FIRST_NM as first_nm," 
			+ "c.email\tas email,"
			+ "c.STREET\tas street,"
			+ "c.POSTAL_CD as postal_cd," 
			+ "c.CITY\tas city,"
			+ "cr.birthday as birthday,"
			+ "max(gross_in_selection) as total_selection,"
			+ "min(totalGross) AS gross_total,"
			+ "min(si_total.first_visit) AS first_visit," 
			+ "max(si_total.last_visit) AS last_visit,"
			+ "c.phone as phone, c.mobile as mobile,"
			+ "cr.comment as comment    \r\n"
			+ "FROM contacts c\r\n"
			+ "JOIN customer_roles cr ON c.tenant_no = cr.tenant_no "
			+ "AND c.contact_no = cr.contact_no    \r\n"
			+ "JOIN customer_groups cg ON cr.TENANT_NO = cg.TENANT_NO "
			+ "AND cr.CUSTOMER_GROUP_NO = cg.CUSTOMER_GROUP_NO\r\n"
			;

				// umsatz im Zeitraum
						sql += (allContacts ? "LEFT " : "");
						// The selection subquery sums gross price per tenant, POS and customer
						// within the date range and counts invoices of type 2 as negative; for
						// example, invoices of 100 and 30, where the 30 is type 2, give 70.
						sql += "JOIN (  \r\n"
							+ "\tSELECT si.tenant_no,si.pos_cd,si.customer_no,"
							+ "sum(CASE WHEN si.sales_inv_type = 2 THEN -si.total_gross_price ELSE si.total_gross_price END) gross_in_selection    \r\n"
							+ "\tFROM sales_invs si    \r\n"
							+ "\tWHERE si.tenant_no=? "
							+ "AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)    \r\n"
							+ "\tGROUP BY si.tenant_no,si.pos_cd,si.CUSTOMER_NO    \r\n"
							+ ") si_selection on c.tenant_no = si_selection.tenant_no and c.contact_no = si_selection.customer_no    \r\n"; 

				// umsatz gesamt
				sql += (allContacts ? "LEFT " : "");
						// The total subquery has no date or tenant condition. It is grouped by POS
						// code but joined only on tenant and contact, so a contact with invoices
						// at several POS codes gets several si_total rows, which the outer min and
						// max merge into one. In the ORDER BY, contacts with no revenue in the
						// selection sort as 0.
						sql += "JOIN (  \r\n"
						+ "\tSELECT tenant_no,pos_cd,customer_no,"
						+ "min(sales_inv_ts) AS first_visit,"
						+ "max(sales_inv_ts) AS last_visit,"
						+ "sum(CASE WHEN sales_inv_type = 2 THEN "
						+ "- total_gross_price ELSE total_gross_price END) AS totalGross    \r\n"
						+ "\tFROM sales_invs si2\r\n"
						+ "\tGROUP BY tenant_no,pos_cd,CUSTOMER_NO    \r\n"
						+ ") si_total ON c.tenant_no = si_total.tenant_no AND c.contact_no = si_total.CUSTOMER_NO  \r\n"					  	
						+ "WHERE coalesce(cr.group_role, 0) = 0 and coalesce(cr.unselectable, 0) = 0 and coalesce(cr.CUSTOMER_GROUP_NO, -1) = coalesce(?, coalesce(cr.CUSTOMER_GROUP_NO, -1))\r\n"
						+ "GROUP BY c.contact_no,cg.CUSTOMER_GROUP_NM,c.salutation,c.CONTACT_NM,c.FIRST_NM,c.email,c.STREET,"
						+ "c.POSTAL_CD,c.CITY,cr.birthday,si_selection.gross_in_selection,c.phone,c.mobile,cr.comment    \r\n"
					  	+ "ORDER BY coalesce(si_selection.gross_in_selection,0.0) desc";
		PreparedStatement ps = cn.prepareStatement(sql);
		// Placeholders are bound in the order they appear in the SQL: the tenant and the two dates
		// in the selection subquery, then the group number in the WHERE clause.
		int i = 0;
		ps.setInt(++i, tenantNo);
		ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
		ps.setDate(++i, new java.sql.Date(toDate.getTime()));
		// setObject with Types.INTEGER allows customerGroupNo to be null. In that case the
		// coalesce in the WHERE clause compares each row's group with itself, so no group filter
		// applies.
		ps.setObject(++i, customerGroupNo, java.sql.Types.INTEGER);
		return ps;
	}

	/**
	 * Builds the customer query for the planet database, restricted to the given pos.
	 */
	private PreparedStatement getPlanetStatement(Connection cn,
			Integer tenantNo,
			String posCd,
			Date fromDate, Date toDate, Integer customerGroupNo, Boolean allContacts) throws SQLException {
		
		// Contacts are reached through planet_contact_master, which carries the POS code and
		// contact number and links to the main contact and role rows by master_cd.
		String sql = "\t\tSELECT pcm.contact_no contact_no,"
			+ " pmcg.CUSTOMER_GROUP_NM as customer_group_nm,"
			+ "pmc.salutation,"
			+ " pmc.CONTACT_NM\tas contact_nm,"
			+ "pmc.FIRST_NM as first_nm," 
			+ "pmc.email\tas email,"
			+ "pmc.STREET\tas street,"
			+ "pmc.POSTAL_CD as postal_cd," 
			+ "pmc.CITY\tas city,"
			+ "pmcr.birthday as birthday,"
			+ "max(gross_in_selection) as total_selection,"
			+ "min(totalGross) AS gross_total,"
			+ "min(si_total.first_visit) AS first_visit," 
			+ "max(si_total.last_visit) AS last_visit,"
			+ "pmc.phone as phone, pmc.mobile as mobile,"
			+ "pmcr.comment as comment  \r\n"
			+ "\t\tFROM planet_contact_master pcm\r\n"
			+ "\t\tJOIN planet_main_contacts pmc on pcm.tenant_no = pmc.tenant_no and pcm.master_cd = pmc.master_cd\r\n"
			+ "\t\tJOIN planet_main_customer_roles pmcr ON pmc.tenant_no = pmcr.tenant_no AND pmc.master_cd = pmcr.master_cd  \r\n"
			+ "\t\tJOIN planet_main_customer_groups pmcg ON pmcr.TENANT_NO = pmcg.TENANT_NO AND pmcr.CUSTOMER_GROUP_NO = pmcg.CUSTOMER_GROUP_NO\r\n";
		
						sql += (allContacts ? "LEFT " : "");
						sql += "JOIN (  \r\n"
							+ "\t\t\tSELECT si.tenant_no,si.pos_cd,si.customer_no,"
							+ "sum(CASE WHEN si.sales_inv_type = 2 THEN -si.total_gross_price ELSE si.total_gross_price END) gross_in_selection  \r\n"
							+ "\t\t\tFROM sales_invs si  \r\n"
							+ "\t\t\tWHERE si.tenant_no=? and si.pos_cd=? "
							+ "AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)  \r\n"
							+ "\t\t\tGROUP BY si.tenant_no,si.pos_cd,si.CUSTOMER_NO  \r\n"
							+ "\t\t) si_selection on pcm.tenant_no = si_selection.tenant_no and pcm.pos_cd = si_selection.pos_cd and pcm.contact_no = si_selection.customer_no   \r\n";
							
				// Unlike the satellite query, both subqueries and the outer WHERE are limited to
				// this tenant and POS, and the joins also match on pos_cd.
				sql += (allContacts ? "LEFT " : "");
						sql += "JOIN (  \r\n"
							+ "\t\t\tSELECT tenant_no,pos_cd,customer_no,"
							+ "min(sales_inv_ts) AS first_visit,"
							+ "max(sales_inv_ts) AS last_visit,"
							+ "sum(CASE WHEN sales_inv_type = 2 THEN "
							+ "- total_gross_price ELSE total_gross_price END) AS totalGross  \r\n"
							+ "\t\t\tFROM sales_invs si2 where si2.tenant_no=? and si2.pos_cd= ?  \r\n"
							+ "\t\t\tGROUP BY tenant_no,pos_cd,CUSTOMER_NO  \r\n"
							+ "\t\t) si_total ON pcm.tenant_no = si_total.tenant_no AND pcm.pos_cd = si_total.pos_cd AND pcm.contact_no = si_total.CUSTOMER_NO\r\n"					  	
							+ "\t\tWHERE coalesce(pmcr.group_role, 0) = 0 AND coalesce(pmcr.unselectable, 0) = 0 and coalesce(pmcr.CUSTOMER_GROUP_NO, -1) = coalesce(?, coalesce(pmcr.CUSTOMER_GROUP_NO, -1)) and pcm.pos_cd = ? \r\n"
							+ "\t\tGROUP BY pcm.contact_no,pmcg.CUSTOMER_GROUP_NM,pmc.salutation,pmc.CONTACT_NM,pmc.FIRST_NM,pmc.email,pmc.STREET,"
										+ "pmc.POSTAL_CD,pmc.CITY,pmcr.birthday,si_selection.gross_in_selection,pmc.phone,pmc.mobile,pmcr.comment  \r\n"
									  	+ "\t\tORDER BY si_selection.gross_in_selection desc";
		
				PreparedStatement ps = cn.prepareStatement(sql);
		// Eight placeholders, bound in SQL order: tenant, POS and the two dates in the selection
		// subquery; tenant and POS in the total subquery; then the group number and the POS in the
		// outer WHERE.
		int i = 0;
		ps.setInt(++i, tenantNo);
		ps.setString(++i, posCd);
		ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
		ps.setDate(++i, new java.sql.Date(toDate.getTime()));
		ps.setInt(++i, tenantNo);
		ps.setString(++i, posCd);
		ps.setObject(++i, customerGroupNo, java.sql.Types.INTEGER);
		ps.setString(++i, posCd);
		return ps;
	}
}
