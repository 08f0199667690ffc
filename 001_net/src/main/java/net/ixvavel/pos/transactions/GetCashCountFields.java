/*
 * Answers with the coin and note denominations used for a cash count in the current department's
 * currency. executeSql rebuilds a map from currency code to denomination list on every call. It
 * reads the department's currency_cd for tenant, company and department, each defaulting to 1, and
 * responds with the list for that code. Only "EUR" and "CHF" have lists, and no session is
 * required.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemRevenueAccount;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSItemRevenueAccount;
import net.mibetix.pos.beans.JSCashValueNote;
import net.mibetix.pos.beans.JSCashValueNote.CASH_TYPE;

public class GetCashCountFields extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled anew by each executeSql call and read only within that call.
	 */
	private LinkedHashMap<String, ArrayList<JSCashValueNote>> cashNoteValues;

	public String getSessionHash() {
		return null;
	}

	public void setSessionHash(String sessionHash) {
	}

	public boolean requiresSession() {
		return false;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		this.cashNoteValues = new LinkedHashMap<String, ArrayList<JSCashValueNote>>();
		this.fillCashNoteValues(cashNoteValues);
		// Each of the three keys falls back to 1 when the responder has no value for it.
		Integer tenantNo = response.getIntProperty("tenant-no", 1);
		Integer companyNo = response.getIntProperty("company-no", 1);
		Integer departmentNo = response.getIntProperty("department-no", 1);
		String currency = null;
		String sql = "SELECT currency_cd FROM departments WHERE tenant_no = ? AND company_no = ? AND department_no = ?";

		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = c.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setInt(2, companyNo);
			ps.setInt(3, departmentNo);
			r = ps.executeQuery();
			// Only the first matching row is used; if there is none, currency stays null.
			if (r.next()) {
				currency = r.getString(1);
			}
		} catch (SQLException e) {
			// An SQL failure is only printed; currency stays null, so the caller gets the "no
			// currency" error below.
			e.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}

		JSResult result = new JSResult();
		if (currency == null) {
			result.setErrorMessage("no currency");
			response.respond(result);
			return;
		}
		// A code missing from the map, for example "USD", gives a null data list with no error
		// message.
		result.setData(this.cashNoteValues.get(currency));
		response.respond(result);
	}

	/**
	 * Each entry carries an integer value, a key, an image path and a coin or note type. Subunit
	 * entries use a key ending in "_100" and whole-unit entries one ending in "_1", so the 1 cent
	 * and 1 euro coins share the value 1 and differ only by key. Lists run from smallest to
	 * largest, and the ArrayList and LinkedHashMap keep that order for the client.
	 */
	private void fillCashNoteValues(LinkedHashMap<String, ArrayList<JSCashValueNote>> list) {

		ArrayList<JSCashValueNote> euroList = new ArrayList<JSCashValueNote>();
		// cent werte
		euroList.add(new JSCashValueNote(Integer.valueOf(1), "1_100", "image/Banknoten/1_cent.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(2), "2_100", "image/Banknoten/2_cent.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(5), "5_100", "image/Banknoten/5_cent.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(10), "10_100", "image/Banknoten/10_cent.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(20), "20_100", "image/Banknoten/20_cent.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(50), "50_100", "image/Banknoten/50_cent.png", CASH_TYPE.COIN));

		// euro werte coins
		euroList.add(new JSCashValueNote(Integer.valueOf(1), "1_1", "image/Banknoten/1_euro.png", CASH_TYPE.COIN));
		euroList.add(new JSCashValueNote(Integer.valueOf(2), "2_1", "image/Banknoten/2_euro.png", CASH_TYPE.COIN));
		// euro werte notes
		euroList.add(new JSCashValueNote(Integer.valueOf(5), "5_1", "image/Banknoten/EUR_5.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(10), "10_1", "image/Banknoten/EUR_10.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(20), "20_1", "image/Banknoten/EUR_20.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(50), "50_1", "image/Banknoten/EUR_50.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(100), "100_1", "image/Banknoten/EUR_100.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(200), "200_1", "image/Banknoten/EUR_200.jpg", CASH_TYPE.NOTE));
		euroList.add(new JSCashValueNote(Integer.valueOf(500), "500_1", "image/Banknoten/EUR_500.jpg", CASH_TYPE.NOTE));
		// The euro list has 15 entries: six cent coins, two euro coins and seven notes from 5 to
		// 500.
		list.put("EUR", euroList);

		// The franc list has no 1 or 2 Rappen coins, treats 5 francs as a coin and starts notes at
		// 10.
		ArrayList<JSCashValueNote> frankenList = new ArrayList<JSCashValueNote>();
		// schweizer rappen
		frankenList.add(new JSCashValueNote(Integer.valueOf(5), "5_100", "image/Banknoten/5_Rappen.png", CASH_TYPE.COIN));
		frankenList.add(new JSCashValueNote(Integer.valueOf(10), "10_100", "image/Banknoten/10_Rappen.png", CASH_TYPE.COIN));
		frankenList.add(new JSCashValueNote(Integer.valueOf(20), "20_100", "image/Banknoten/20_Rappen.png", CASH_TYPE.COIN));
		frankenList.add(new JSCashValueNote(Integer.valueOf(50), "50_100", "image/Banknoten/50_Rappen.png", CASH_TYPE.COIN));
		// schweizer franken coins
		frankenList.add(new JSCashValueNote(Integer.valueOf(1), "1_1", "image/Banknoten/1_Franken.png", CASH_TYPE.COIN));
		frankenList.add(new JSCashValueNote(Integer.valueOf(2), "2_1", "image/Banknoten/2_Franken.png", CASH_TYPE.COIN));
		frankenList.add(new JSCashValueNote(Integer.valueOf(5), "5_1", "image/Banknoten/5_Franken.png", CASH_TYPE.COIN));
		// schweizer franken notes
		frankenList.add(new JSCashValueNote(Integer.valueOf(10), "10_1", "image/Banknoten/10_Franken.jpg", CASH_TYPE.NOTE));
		frankenList.add(new JSCashValueNote(Integer.valueOf(20), "20_1", "image/Banknoten/20_Franken.jpg", CASH_TYPE.NOTE));
		frankenList.add(new JSCashValueNote(Integer.valueOf(50), "50_1", "image/Banknoten/50_Franken.jpg", CASH_TYPE.NOTE));
		frankenList.add(new JSCashValueNote(Integer.valueOf(100), "100_1", "image/Banknoten/100_Franken.jpg", CASH_TYPE.NOTE));
		frankenList.add(new JSCashValueNote(Integer.valueOf(200), "200_1", "image/Banknoten/200_Franken.jpg", CASH_TYPE.NOTE));
		// The largest franc note is 1000, where the euro list ends at 500.
		frankenList.add(new JSCashValueNote(Integer.valueOf(1000), "1000_1", "image/Banknoten/1000_Franken.jpg", CASH_TYPE.NOTE));
		list.put("CHF", frankenList);

	}

	/**
	 * Builds an entry from an item revenue account, using the account number as text for both id
	 * and unique id and the account name as display value. The same bean is set as both detail
	 * data and entry data.
	 */
	protected SearchResultEntry getSearchResultEntry(ItemRevenueAccount obj) {
		GJSItemRevenueAccount jsObj = GJSItemRevenueAccount.toJsItemRevenueAccount(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		jsObj.doubleToString();
		sre.setId(jsObj.getItemRevenueAcctNo() + "");
		sre.setUniqueId(jsObj.getItemRevenueAcctNo() + "");
		sre.setDisplayValue(jsObj.getItemRevenueAcctNm());
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);
		return sre;
	}

}
