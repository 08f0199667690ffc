/*
 * Loads the CRS order list for the configured saloon number and the date set through setDate, and
 * answers with one search result entry per order. For orders whose CRS customer has a master code,
 * it looks up the local contact master through the LoadContactMasterByCode agent. It then marks
 * whether that customer's role is unselectable, using one database connection from the responder
 * for all lookups. If there is no CRS session, or no order could be added, the answer is an
 * ErrorMessage instead of the search result.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.pos.beans.GJSContactMaster;
import net.mibetix.pos.beans.JSCrsCustomer;
import net.mibetix.pos.beans.JSCrsVROrder;

public class GetCRSReservations extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
	private String sessionHash;

	private Date date = null;

	public GetCRSReservations() {
		this.setClient(false);
	}

	public void execute(Session session, IResponder response) throws Exception {
		String crsSessionId = null;

		CRSSettings crsSettings = new CRSSettings();
		crsSettings.getSettings(response);

		crsSessionId = getCRSSessionId(response, crsSessionId);

		// Set only after an entry has been added, so an empty list, a failed service call or an
		// exception before the first order all lead to the "Keine Termine erhalten" reply.
		Boolean orderFound = false;
		XMLElement xmlOrderResult = null;
		if (crsSessionId != null) {

			try {
				// The saloon number is concatenated with an empty string to turn it into the text
				// argument the call takes.
				xmlOrderResult = XMLOnlineClient.xmlPosOrderList(crsSettings.getURL(), crsSessionId, crsSettings
						.getSaloonNo()
						+ "", date);
			} catch (XMLOnlineException e) {

				// The service error is only printed; xmlOrderResult stays null, the order loop is
				// skipped and the error message is sent.
				e.printStackTrace();
			}

			SearchResult sr = new SearchResult();

			if (xmlOrderResult != null) {

				Connection connection = null;

				try {
					// One connection serves every unselectable lookup in the loop and is closed in
					// the finally block, even when an order throws.
					connection = response.openConnection();
					Iterator<XMLElement> i = xmlOrderResult.getChildren().iterator();
					while (i.hasNext()) {

						XMLElement xmlOrder = i.next();
						SearchResultEntry searchResultEntry = new SearchResultEntry();
						JSCrsVROrder jsCrsVROrder = new JSCrsVROrder(xmlOrder);
						// Orders without a CRS customer or without a master code are still added,
						// just without a contact master or unselectable flag.
						if (jsCrsVROrder.getCrsCustomer() != null && jsCrsVROrder.getCrsCustomer().getCustomerMasterCode() != null) {
							GJSContactMaster jsContactMaster = new GJSContactMaster();
							ContactMaster contactMaster = this.getLocalPosContactMaster(session, response, jsCrsVROrder
									.getCrsCustomer());
							// When no local contact master is found, the order keeps no contact
							// data and the unselectable flag is not set.
							if (contactMaster != null) {
								jsContactMaster.setContactMasterValues(contactMaster);
								jsCrsVROrder.setContactMaster(jsContactMaster);
								boolean isUnselectable = isCustomerUnselectable(response, connection, contactMaster.getContactNo());
								jsCrsVROrder.setCustomerUnselectable(isUnselectable);
								
							}
						}	

						searchResultEntry.setData(jsCrsVROrder);
						sr.addData(searchResultEntry);
						orderFound = true;
					}

				} catch (Exception e) {
					// Entries added before the exception stay in sr, so if at least one order was
					// added the partial list is still sent as the answer.
					e.printStackTrace();
				} finally {
					response.closeConnection(connection);
				}

			}

			if (orderFound) {
				response.respond(sr);
			} else {
				ErrorMessage errMsg = new ErrorMessage();
				errMsg.setMessage("Keine Termine erhalten");
				response.respond(errMsg);
			}
		} else {
			ErrorMessage errMsg = new ErrorMessage();
			errMsg.setMessage("Keine CRS Session");
			response.respond(errMsg);
		}
	}

	/**
	 * Returns true if any customer_roles row for the customer number has unselectable equal to 1;
	 * no rows or a null number give false.
	 */
	public boolean isCustomerUnselectable(IResponder response, Connection c, Integer customerNo) throws Exception {
		boolean result = false;
		Statement ps = null;
		ResultSet r = null;
		if(customerNo == null){
			return false;
		}
		String sql;
		try {

			sql = "select unselectable from customer_roles where customer_no = " + customerNo;

			ps = c.createStatement();
			r = ps.executeQuery(sql);
			while (r.next()) {
				// getInt yields 0 for an SQL NULL, so a NULL unselectable value counts as
				// selectable.
				Integer i = r.getInt(1);
				if (i != null && i == 1) {
					result = true;
				}
			}
			r.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			r.close();
			ps.close();

		}

		return result;
	}
	
	/**
	 * Looks up the local contact master by the CRS customer's master code within the tenant from
	 * the "tenant-no" property, defaulting to 0, and returns whatever the agent yields, which can
	 * be null.
	 */
	private ContactMaster getLocalPosContactMaster(Session session, IResponder response, JSCrsCustomer crsCustomer) throws TransactException {
		ContactMaster contactMaster = null;
		LoadContactMasterByCode loadByMasterCode = new LoadContactMasterByCode();
		response.getIntProperty("company-no", 0);
		Integer tenantNo = response.getIntProperty("tenant-no", 0);
		loadByMasterCode.setTenantNo(tenantNo);
		loadByMasterCode.setMasterCd(crsCustomer.getCustomerMasterCode());

		contactMaster = (ContactMaster) response.executeAgent(loadByMasterCode);
		return contactMaster;
	}

	/**
	 * falls ein ICRSSessionProvider, dann die Session veraendert sich
	 */
	private String getCRSSessionId(IResponder response, String sessionId) {
		// Only a session provider can replace the passed id; otherwise the caller's value comes
		// back as it was.
		if (response instanceof ICRSSessionProvider) {
			sessionId = ((ICRSSessionProvider) response).getCRSSession();
		}
		return sessionId;

	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) {
		return null;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
