/*
 * Builds a customer-card report for one tenant and streams it as XML inside a data element.
 * getContactData runs three queries in a fixed order on one connection: customers with their sales
 * aggregates, then each customer's cards, then summed points per card. It joins the three by
 * master code and card uid in in-memory maps. applyFilter then drops customers by completeness
 * flags taken from the request parameters. printXml owns the connection and writes the surviving
 * entries in query order.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.MasterCdRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * Holds no fields, so each call works only on its arguments and the connection it is given or
 * opens.
 */
public class CustomerCards implements IReportTransaction {

	/**
	 * Creating the XML as a string is not supported, see printXml
	 */
	public String createXml(IResponder responder, LinkedHashMap<String, Object> par)
			throws TransactException {
		return null;
	}

	/**
	 * Opens its own connection, writes one element per filtered customer and flushes after each so
	 * large reports reach the writer gradually. The connection is closed in finally on every path,
	 * including rethrown failures.
	 */
	public void printXml(IResponder responder, XMLPrintWriter writer, LinkedHashMap<String, Object> par) throws TransactException, IOException {
		Connection con = null;
		try {
			con = responder.openConnection();
			writer.print("<data>");
			/**
			 * Daten aufbereiten
			 */
			ArrayList<CustomerCardsListEntry> result = getContactData(responder, con, par);

			Iterator<CustomerCardsListEntry> it = result.iterator();
			while (it.hasNext()) {
				it.next().printXml(writer);
				writer.flush();
			}
			writer.print("</data>");
			writer.flush();
		} catch (ClassNotFoundException e) {
			System.err.println("############ ClassNotFoundException");
			e.printStackTrace();
		} catch (SQLException e) {
			System.err.println("############ SQLException");
			e.printStackTrace();
			throw new TransactException(6, e);
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("############ IOException");
			// I/O and SQL failures are rethrown; class and naming failures are only logged, so
			// the caller may receive a partial document without the closing data tag.
			throw new TransactException(6, e);
		} catch (NamingException e) {
			System.err.println("############ IOException");
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the planet mode is served; otherwise it throws before reading any parameter. The tenant
	 * comes from the responder property tenant-no, defaulting to 1. The cards query must run
	 * before the points query, because points are attached only through the card-uid map that the
	 * cards loop fills.
	 */
	public ArrayList<CustomerCardsListEntry> getContactData(IResponder responder, Connection con, LinkedHashMap<String, Object> par) throws TransactException, SQLException {
		Integer tenantNo = null;

		boolean isPlanet = responder.getProperty("is-planet", false);
		tenantNo = responder.getIntProperty("tenant-no", 1);

		PreparedStatement ps = null;
		/**
		 * Kunden
		 */
		if (isPlanet) {
			ps = getPlanetStatement(con, tenantNo);
		} else {
			/**
			 * TODO: Kunden vom Satellite
			 */
			System.err.println("CustomerCards:  not implemented for satellite");
			throw new TransactException(14, "CustomerCards: not implemented for satellite");
		}

		/**
		 * Parameter
		 */
		String conditionCd = null;
		// A present but wrongly typed parameter aborts with error code 14; an absent one leaves
		// the default (no condition filter, valid cards).
		if (par.get("@CONDITION_CD") != null) {
			if (!(par.get("@CONDITION_CD") instanceof String)) {
				throw new TransactException(14, "CONDITION_CD not of Type String");
			}
			conditionCd = (String) par.get("@CONDITION_CD");
		}

		boolean invalidCards = false;
		if (par.get("@INVALID_CARDS") != null) {
			if (!(par.get("@INVALID_CARDS") instanceof Boolean)) {
				throw new TransactException(14, "VALID_CARDS not of Type Boolean");
			}
			invalidCards = (Boolean) par.get("@INVALID_CARDS");
		}

		// Revenue is taken from a fixed start of 2010-01-01 up to now; if parsing failed, begin
		// would stay equal to now and the window would be empty.
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date begin = now;
		try {
			begin = sdf.parse("2010-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		MasterCdRevenueReport report = new MasterCdRevenueReport();
		MasterCdRevenueReport.ReportModel revenueModel = report.createModel(con, null, begin, now, null, tenantNo, null, null);

		// ps is always set here: only the planet path gets this far.
		ResultSet rs = ps.executeQuery();
		// Keyed by master code in query order; a later row with the same code replaces the earlier
		// entry but keeps its first position.
		LinkedHashMap<String, CustomerCardsListEntry> hashList = new LinkedHashMap<String, CustomerCardsListEntry>();
		while (rs.next()) {
			CustomerCardsListEntry entry = new CustomerCardsListEntry();
			// Column indexes follow the select list of getPlanetStatement exactly: master_cd is 1,
			// mobile is 12, gross_total 13, first_visit 14, last_visit 15. Adding or reordering a
			// column there means shifting these reads.
			int i = 0;
			String masterCd = rs.getString(++i);
			entry.setCustomerGroup(rs.getString(++i));
			entry.setSalutation(rs.getString(++i));
			entry.setContactNm(rs.getString(++i));
			entry.setFirstNm(rs.getString(++i));
			entry.setEmail(rs.getString(++i));
			entry.setStreet(rs.getString(++i));
			entry.setPostalCd(rs.getString(++i));
			entry.setCity(rs.getString(++i));
			entry.setBirthday(rs.getDate(++i));
			entry.setPhone(rs.getString(++i));
			entry.setMobile(rs.getString(++i));
			entry.setTotal(revenueModel.getValue(masterCd));
			// the gross_total column is skipped, the total comes from the revenue model
			++i;
			entry.setFirstVisit(rs.getDate(++i));
			entry.setLastVisit(rs.getDate(++i));
			hashList.put(masterCd, entry);
		}
		SqlUtils.close(rs);
		SqlUtils.close(ps);

		/**
		 * Karten
		 */
		ps = getCustomerCards(con, tenantNo, conditionCd, invalidCards);

		rs = ps.executeQuery();
		// Filled for every card row, even when its owner is not in hashList, so the points loop
		// must still check the customer lookup.
		HashMap<String, String> mapCardUidToMasterCd = new HashMap<String, String>();
		while (rs.next()) {
			int i = 0;
			String masterCd = rs.getString(++i);
			if (masterCd != null) {
				CustomerCardCardData card = new CustomerCardCardData();
				card.setCardUid(rs.getString(++i));
				card.setCardCd(rs.getString(++i));
				card.setConditionCd(rs.getString(++i));
				card.setConditionNm(rs.getString(++i));
				// getObject is checked first because getTimestamp on a null column would give null
				// and getTime would then fail.
				if (rs.getObject(++i) != null) {
					card.setValidFrom(new Date(rs.getTimestamp(i).getTime()));
				}
				if (rs.getObject(++i) != null) {
					card.setValidTo(new Date(rs.getTimestamp(i).getTime()));
				}
				// getInt returns 0 for a null card_state, so such cards are stored with state 0.
				card.setState(new Integer(rs.getInt(++i)));
				mapCardUidToMasterCd.put(card.getCardUid(), masterCd);
				CustomerCardsListEntry listEntry = hashList.get(masterCd);
				// Cards whose owner was not returned by the customer query are dropped here.
				if (listEntry != null) {
					listEntry.addCard(card);
				}
			} else {
				System.err.println("CustomerCards - masterCd is null");
			}
		}
		SqlUtils.close(rs);
		SqlUtils.close(ps);

		/**
		 * Kartenpunkte
		 */
		ps = getCustomerCardPoints(con, tenantNo);
		rs = ps.executeQuery();
		while (rs.next()) {
			int i = 0;
			String cardUid = rs.getString(++i);
			String masterCd = mapCardUidToMasterCd.get(cardUid);
			// Only cards that passed the condition and validity filters of the cards query receive
			// points; other card uids in the balance table are ignored.
			if (masterCd != null) {
				CustomerCardsListEntry listEntry = hashList.get(masterCd);
				if (listEntry != null) {
					listEntry.addCurrentPoints(cardUid, new Double(rs.getDouble(++i)));
				}
			}
		}
		SqlUtils.close(rs);
		SqlUtils.close(ps);

		return applyFilter(hashList, par);
	}

	/**
	 * Each completeness flag filters only when it is TRUE; FALSE or absent keeps every entry.
	 * Entries without any card are always removed, and the output keeps the insertion order of
	 * hashList.
	 */
	private ArrayList<CustomerCardsListEntry> applyFilter(LinkedHashMap<String, CustomerCardsListEntry> hashList, LinkedHashMap<String, Object> par)
			throws TransactException {
		Boolean adressComplete = null;
		Boolean nameComplete = null;
		Boolean birthdayComplete = null;
		ArrayList<CustomerCardsListEntry> result = new ArrayList<CustomerCardsListEntry>();

		if (par.get("@ADRESS_COMPLETE") != null) {
			if (!(par.get("@ADRESS_COMPLETE") instanceof Boolean)) {
				throw new TransactException(14, "ADRESS_COMPLETE not of Type Boolean");
			}
			adressComplete = (Boolean) par.get("@ADRESS_COMPLETE");
		}
		if (par.get("@NAME_COMPLETE") != null) {
			if (!(par.get("@NAME_COMPLETE") instanceof Boolean)) {
				throw new TransactException(14, "NAME_COMPLETE not of Type Boolean");
			}
			nameComplete = (Boolean) par.get("@NAME_COMPLETE");
		}
		if (par.get("@BIRTHDAY_COMPLETE") != null) {
			if (!(par.get("@BIRTHDAY_COMPLETE") instanceof Boolean)) {
				throw new TransactException(14, "BIRTHDAY_COMPLETE not of Type Boolean");
			}
			birthdayComplete = (Boolean) par.get("@BIRTHDAY_COMPLETE");
		}
		for (String masterCd : hashList.keySet()) {
			CustomerCardsListEntry entry = hashList.get(masterCd);
			// matches() must cover the whole string, so the postal code is exactly 4 or 5 digits:
			// 12345 passes, 123456 and D-1234 fail. The street needs at least one character
			// followed by a final digit and an optional letter A to H: Hauptstr. 12a passes,
			// Hauptstr. and Weg 5i fail.
			if (Boolean.TRUE.equals(adressComplete) && (
					(entry.getPostalCd() == null || !entry.getPostalCd().matches("^[\\d]{4,5}"))
							|| (entry.getCity() == null || entry.getCity().length() < 3)
							|| (entry.getStreet() == null || !entry.getStreet().matches("[\\s\\S]+([0-9][A-Ha-h]?)$")))) {
				continue;
			}
			if (Boolean.TRUE.equals(nameComplete)
					&& (entry.getContactNm() == null
							|| entry.getContactNm().length() == 0
							|| entry.getFirstNm() == null
							|| entry.getFirstNm().length() == 0)) {
				continue;
			}
			if (Boolean.TRUE.equals(birthdayComplete) && (entry.getBirthday() == null)) {
				continue;
			}
			if (entry.getCards() == null || entry.getCards().isEmpty()) {
				continue;
			}
			result.add(entry);
		}
		return result;
	}

	/**
	 * Returns one row per master code with contact, role and group data; the inner joins drop
	 * contacts lacking a role or a group row. The LEFT JOIN keeps customers without sales, whose
	 * totals and visit dates then come back null.
	 */
	private PreparedStatement getPlanetStatement(Connection con, Integer tenantNo) throws SQLException {
		String sql = "";
		sql += "SELECT  pcm.master_cd  ";
		sql += "\t\t,pmcg.CUSTOMER_GROUP_NM as customer_group_nm ";
		sql += "\t\t,pmc.salutation ";
		sql += "\t\t,pmc.CONTACT_NM\tas contact_nm ";
		sql += "\t\t,pmc.FIRST_NM as first_nm ";
		sql += "\t\t,pmc.email\tas email ";
		sql += "\t\t,pmc.STREET\tas street ";
		sql += "\t\t,pmc.POSTAL_CD as postal_cd ";
		sql += "\t\t,pmc.CITY\tas city ";
		sql += "\t\t,pmcr.birthday as birthday ";
		sql += "\t\t,pmc.phone as phone ";
		sql += "\t\t,pmc.mobile as mobile  \r\n";
		sql += "\t\t,sum(si_total.totalGross) AS gross_total ";
		sql += "\t\t,min(si_total.first_visit) AS first_visit ";
		sql += "\t\t,max(si_total.last_visit) AS last_visit ";
		sql += "FROM \tplanet_contact_master pcm \r\n";
		sql += "JOIN \tplanet_main_contacts pmc ";
		sql += "\ton \tpcm.tenant_no = pmc.tenant_no ";
		sql += "\tand pcm.master_cd = pmc.master_cd \r\n";
		sql += "JOIN \tplanet_main_customer_roles pmcr ";
		sql += "\tON \tpmc.tenant_no = pmcr.tenant_no ";
		sql += "\tAND pmc.master_cd = pmcr.master_cd  \r\n";
		sql += "JOIN \tplanet_main_customer_groups pmcg ";
		sql += " \tON \tpmcr.TENANT_NO = pmcg.TENANT_NO ";
		sql += " \tAND pmcr.CUSTOMER_GROUP_NO = pmcg.CUSTOMER_GROUP_NO \r\n";
		sql += " LEFT JOIN (  \r\n";
		sql += "\t\tSELECT \ttenant_no";
		sql += "\t\t\t\t,pos_cd";
		sql += "\t\t\t\t,customer_no";
		sql += "\t\t\t\t,min(sales_inv_ts) AS first_visit";
		sql += "\t\t\t\t,max(sales_inv_ts) AS last_visit";
		// Sales of type 2 count negatively, so a sale of 100 and a type 2 document of 30 give a
		// gross total of 70.
		sql += "\t\t\t\t,sum(CASE WHEN sales_inv_type = 2 THEN - total_gross_price ELSE total_gross_price END) AS totalGross  \r\n ";
		sql += "\t\tFROM \tsales_invs si2 ";
		sql += "\t\twhere \tsi2.tenant_no=?  ";
		sql += "\t\tGROUP BY \ttenant_no";
		sql += "\t\t\t\t\t,pos_cd";
		sql += "\t\t\t\t\t,CUSTOMER_NO  \r\n";
		sql += "\t) si_total ";
		sql += "\tON pcm.TENANT_NO = si_total.tenant_no ";
		// A master code may match several contact-master rows; grouping by master code sums and
		// spans visits across all of them.
		sql += "\tAND pcm.pos_cd = si_total.pos_cd ";
		sql += "\tAND pcm.CONTACT_NO = si_total.CUSTOMER_NO ";
		sql += "WHERE \tpcm.tenant_no = ?  \r\n";
		sql += "GROUP BY\tpcm.master_cd";
		sql += "\t\t\t,pmcg.CUSTOMER_GROUP_NM";
		sql += "\t\t\t,pmc.salutation";
		sql += "\t\t\t,pmc.CONTACT_NM";
		sql += "\t\t\t,pmc.FIRST_NM";
		sql += "\t\t\t,pmc.email";
		sql += "\t\t\t,pmc.STREET";
		sql += "\t\t\t,pmc.POSTAL_CD";
		sql += "\t\t\t,pmc.CITY";
		sql += "\t\t\t,pmcr.birthday";
		sql += "\t\t\t,pmc.phone ";
		sql += "\t\t\t,pmc.mobile  \r\n";
		PreparedStatement ps = con.prepareStatement(sql);
		int i = 0;
		// The first placeholder is the tenant inside the sales subquery, the second the outer
		// WHERE, matching their order in the text.
		ps.setInt(++i, tenantNo);
		ps.setInt(++i, tenantNo);
		return ps;
	}

	/**
	 * Joins each card with only its latest usage row, the highest card_usage_id per card, so older
	 * usage rows never produce duplicates.
	 */
	private PreparedStatement getCustomerCards(Connection con, Integer tenantNo, String conditionCd, boolean invalid) throws SQLException {
		String sql = "";
		sql += "\tSELECT\t ";
		sql += "\t\t\tcu.owner_master_cd ";
		sql += "\t\t\t,c.card_uid ";
		sql += "\t\t\t,c.card_cd ";
		sql += "\t\t\t,c.condition_cd ";
		sql += "\t\t\t,cond.condition_nm ";
		sql += "\t\t\t,cu.valid_from ";
		sql += "\t\t\t,cu.valid_to ";
		sql += "\t\t\t,cu.card_state  ";
		sql += "\tFROM\tcards c ";
		sql += "\tJOIN\tcards_usage cu ";
		sql += "\tON\t\tc.tenant_no = cu.tenant_no ";
		sql += "\tAND\t\tc.card_uid = cu.card_uid ";
		sql += "\tJOIN\t( ";
		sql += "\t\t\t\tSELECT\ttenant_no, card_uid, max(card_usage_id) max_card_usage_id ";
		sql += "\t\t\t\tFROM\tcards_usage  ";
		sql += "\t\t\t\tWHERE\ttenant_no = ? ";
		sql += "\t\t\t\tGROUP BY tenant_no, card_uid ";
		sql += "\t\t\t) maxCardUsage ";
		sql += "\tON\t\tcu.tenant_no = maxCardUsage.tenant_no ";
		sql += "\tAND\t\tcu.card_uid = maxCardUsage.card_uid ";
		sql += "\tAND\t\tcu.card_usage_id = maxCardUsage.max_card_usage_id ";
		sql += "\tJOIN\tconditions cond ";
		sql += "\ton\t\tc.tenant_no = cond.tenant_no ";
		sql += "\tAND\t\tc.condition_cd = cond.condition_cd ";
		sql += "\tWHERE  ";
		sql += "\t\t\tc.tenant_no = ?  ";
		if (conditionCd != null) {
			sql += "\tAND c.condition_cd = ?  ";
		}
		// The invalid mode returns cards expired by now or in state 2; the valid mode returns
		// cards already started, not yet expired and not in state 2. A card whose valid_to was
		// yesterday shows up only in invalid mode. A null valid_from fails the valid-mode test
		// under SQL null comparison.
		if (invalid) {
			sql += "\tAND ( valid_to <= ?  ";
			sql += "\tOR  coalesce(card_state,0) = 2 ) ";
		} else {
			sql += "\tAND  valid_from <= ?  ";
			sql += "\tAND  (valid_to is null OR valid_to >= ? ) ";
			sql += "\tAND  coalesce(card_state,0) <> 2  ";
		}
		PreparedStatement ps = con.prepareStatement(sql);
		int i = 0;
		// Binding order mirrors the text: subquery tenant, outer tenant, optional condition code,
		// then one or two timestamps. All of them share the same instant now, so the valid_from
		// and valid_to checks are made against one moment.
		ps.setInt(++i, tenantNo);
		ps.setInt(++i, tenantNo);
		Date now = new Date();
		if (conditionCd != null) {
			ps.setString(++i, conditionCd);
		}
		if (invalid) {
			ps.setTimestamp(++i, new Timestamp(now.getTime()));
		} else {
			ps.setTimestamp(++i, new Timestamp(now.getTime()));
			ps.setTimestamp(++i, new Timestamp(now.getTime()));
		}
		return ps;
	}

	/**
	 * Sums points per card across all balance rows of the tenant; rows without a card uid are
	 * excluded so they cannot form a null group.
	 */
	private PreparedStatement getCustomerCardPoints(Connection con, Integer tenantNo) throws SQLException {
		String sql = "";
		sql += "\tSELECT ";
		sql += "\t\t\tcard_uid";
		sql += "\t \t\t,sum(sales_credit_points) ";
		sql += "\tFROM \tsales_credit_balance";
		sql += "\tWHERE \ttenant_no = ? ";
		sql += "\t\tAND card_uid is not null";
		sql += "\tGROUP BY\tcard_uid";
		PreparedStatement ps = con.prepareStatement(sql);
		int i = 0;
		ps.setInt(++i, tenantNo);
		return ps;
	}


}
