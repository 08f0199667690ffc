/*
 * Writes customer contact addresses as an XML grid for a report. printXml checks the date and
 * customer-group parameters and opens a connection from the responder. It then takes the entries
 * from CustomerList.getContactData and passes them to getAdressData, which groups them into rows
 * of at most four cells inside a data element. createXml returns null, so output comes through
 * printXml alone. The connection is closed in a finally block whatever the outcome.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.tools.Utils;

public class ContactListAdresses implements IReportTransaction {

	Boolean isOnline;

	@Override
	public String createXml(IResponder response,
			LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xml,
			LinkedHashMap<String, Object> parameters) throws TransactException,
			IOException {

		Integer customerGroupNo = null;
		java.util.Date start = null;
		java.util.Date end = null;

		// check params
		start = DateUtils.stripTime((java.util.Date) parameters.get("@DATE"));
		// When @TODATE is absent, the range falls back to the single day given by @DATE.
		if (parameters.get("@TODATE") == null)
			end = start;
		else if (parameters.get("@TODATE") instanceof java.util.Date)
			end = DateUtils.stripTime((java.util.Date) parameters
					.get("@TODATE"));
		else
			throw new TransactException(14, "TODATE not of Type Date");


		// The customer group is optional, but if it is present it must be an Integer, otherwise
		// the request fails with error code 14.
		if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
			if (parameters.get("@CUSTOMER_GROUP_NO") instanceof java.lang.Integer)
				customerGroupNo = (Integer) parameters.get("@CUSTOMER_GROUP_NO");
			else
				throw new TransactException(14,
						"CUSTOMER_GROUP_NO not of Type Integer");
		}

		Connection c = null;
		try {
			c = response.openConnection();
			xml.print("<data>\r\n");	
			CustomerList l = new CustomerList();
			// The whole parameter map goes to getContactData, so any selection by date or group is
			// decided there and not in this class.
			ArrayList<CustomerListEntry> customerList =l.getContactData(response, c, parameters);
			xml.print(getAdressData(customerList));
			xml.print("</data>\r\n");

		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			// A failure on close is only printed, so it does not replace an exception already
			// thrown from the try block.
			if (c != null)
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	private String getAdressData(ArrayList<CustomerListEntry> contactList)
			throws SQLException {

		// firstname
		// lastname
		// street
		// postalcode
		// city
		ArrayList<ArrayList<Contact>> rows = new ArrayList<ArrayList<Contact>>();
		// Holds the row currently being filled; it is pushed to rows once it holds four contacts.
		ArrayList<Contact> rowList = new ArrayList<Contact>();
		StringBuilder buffer = new StringBuilder();
		int cnt = 0;
		for (CustomerListEntry entry : contactList) {
			Contact contact = new Contact();

			contact.setContactNm(entry.getContactNm());
			contact.setFirstNm(entry.getFirstNm());
			contact.setSalutation(entry.getSalutation());
			contact.setStreet(entry.getStreet());
			contact.setPostalCd(entry.getPostalCd());
			contact.setCity(entry.getCity());
			
			
			// Because of cnt <= 3, the counts 0 to 3 admit four contacts per row; the fifth goes
			// to the else branch, which closes the row and starts a new one with cnt = 1. For
			// example, 9 contacts give rows of 4, 4 and 1.
			if(cnt <=3 ){
				rowList.add(contact);
				cnt++;
			}else{
				rows.add(rowList);
				rowList =  new ArrayList<Contact>();
				rowList.add(contact);
				cnt =1;
			}
		}
		// Flushes the last partial row. An empty input list gives no rows and only an empty
		// contacts element.
		if(rowList.size() >0){
			rows.add(rowList);
		}
		
		buffer.append("<contacts>\r\n\r\n");
		for ( ArrayList<Contact> listContacts : rows){
			buffer.append("<row>\r\n");
			
			for (Contact co : listContacts) {
				buffer.append("<cell>\r\n");
				buffer.append("<salutation>");
				// Null fields are replaced by a single space, so every cell always carries all six
				// child elements; this changes only the local Contact copies.
				if(co.getSalutation() == null){
					co.setSalutation(" ");
				}
				// Each value goes through quoteXML before it is appended, so the markup built here
				// keeps its structure.
				buffer.append(Utils.quoteXML(co.getSalutation()));
				buffer.append("</salutation>\r\n");
	
				buffer.append("<firstName>");
				if(co.getFirstNm() == null){
					co.setFirstNm(" ");
				}
				buffer.append(Utils.quoteXML(co.getFirstNm()));
				buffer.append("</firstName>\r\n");
	
				buffer.append("<lastName>");
				if(co.getContactNm() == null){
					co.setContactNm(" ");
				}
				buffer.append((Utils.quoteXML(co.getContactNm())));
				buffer.append("</lastName>\r\n");
	
				buffer.append("<street>");
				if(co.getStreet() == null){
					co.setStreet(" ");
				}
				buffer.append((Utils.quoteXML(co.getStreet())));
				buffer.append("</street>\r\n");
	
				buffer.append("<postalCd>");
				if(co.getPostalCd() == null){
					co.setPostalCd(" ");
				}
				buffer.append(Utils.quoteXML(co.getPostalCd()));
				buffer.append("</postalCd>\r\n");
	
				buffer.append("<city>");
				if(co.getCity() == null){
					co.setCity(" ");
				}
				buffer.append((Utils.quoteXML(co.getCity())));
				buffer.append("</city>\r\n");
				
				buffer.append("</cell>\r\n");
			}
			buffer.append("</row>\r\n");
		}
		buffer.append("</contacts>\r\n");
		
		
		return buffer.toString();
	}

}
