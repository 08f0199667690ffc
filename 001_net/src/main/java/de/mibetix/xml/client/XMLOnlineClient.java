/*
 * Builds XML request documents for a remote service, posts them Base64-encoded as form parameters,
 * and turns the XML reply into either a flat map or an element tree. Each xml* method writes a
 * request element with p children holding name/value pairs, escaping most values through
 * quoteString, then hands the text to execute or executeList, which post it through a new
 * XMLRestClient. parse and parseList run a SAX parser over a stream with one of two handlers: one
 * flattens attributes into element.attribute keys, the other builds a parent-linked tree. Nothing
 * is kept between calls apart from the header constant.
 */
package de.mibetix.xml.client;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.mibetix.pos.beans.JSLinkedContact;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLOnlineClient {
	/**
	 * Every request builder here starts its text with this declaration, which matches the UTF-8
	 * bytes that execute and executeList encode before Base64.
	 */
	public static final String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
 
	/**
	 * Hashes the platform-default-charset bytes of input with MD5 and joins the hex text of each
	 * digest byte in order; a null input fails on getBytes.
	 */
	public static String md5(String input) throws Exception {
        String md5 = null;
         
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.reset();
        digest.update(input.getBytes());
        byte[] digest2 = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest2.length; i++) {
        	// The 0xFF mask turns the signed byte into 0..255 before formatting, so a byte of -1
        	// gives "ff" rather than "ffffffff".
        	sb.append(Integer.toHexString(0xFF & digest2[i]));
        }
        md5 = sb.toString();
         
         return md5;
	}	
	
	
	/**
	 * Escapes the five XML special characters plus CR and LF so the value can sit inside a
	 * double-quoted attribute. Null stays null, and a string with nothing to escape comes back as
	 * the same instance, because the buffer is only created at the first replacement.
	 */
	public static String quoteString(String value) {
		if (value == null) {
			return null;
		}
	
		StringBuffer	buffer = null;
		int				max;
		int				delta;
		int				i;
	
		max = value.length();
		delta = 0;
		for (i = 0; i < max; i++) {
			char	c;
	
			c = value.charAt(i);
			String replace = null;
			if (c == '&') {
				replace = "&amp;";
			} else if (c == '<') {
				replace = "&lt;";
			} else if (c == '\r') {
				replace = "&#13;";
			} else if (c == '\n') {
				replace = "&#10;";
			} else if (c == '>') {
				replace = "&gt;";
			} else if (c == '"') {
				replace = "&quot;";
			} else if (c == '\'') {
				replace = "&apos;";
			}
			if (replace != null) {
				if (buffer == null) {
					buffer = new StringBuffer(value);
				}
				// delta tracks how far the buffer has grown ahead of the source index. Example:
				// "a&b" replaces index 1 with "&amp;", delta becomes 4, so a later '<' at source
				// index 2 is replaced at buffer index 6.
				buffer.replace(i + delta, i + delta + 1, replace);
				delta += replace.length() - 1;
			}
		}
		if (buffer == null) {
			return value;
		} else {
			return buffer.toString();
		}
	}
	
	/**
	 * Flattens a response into one map from "element.attribute" to attribute value; element
	 * nesting and text content are ignored, and the map keeps first-insertion order.
	 */
	private static class XMLDataHandler extends DefaultHandler {
		private LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
		
		public LinkedHashMap<String, Object> getResult() {
			return result;
		}

	    public void endElement(String namespaceURI, String localName, String qName) {
	    }

	    /**
	     * Example: <session session_id="abc"/> stores "session.session_id" -> "abc". A later
	     * element with the same name and attribute overwrites the value but keeps the key's
	     * original position.
	     */
	    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
	    	for (int ii = 0; ii < atts.getLength(); ii++) {
	    		String key = qName+"."+atts.getQName(ii);
	    		String value = atts.getValue(ii);
				result.put(key, value);
			}
	    }
	}

	/**
	 * Builds an element tree; cur is the innermost open element and root the first element
	 * started.
	 */
	private static class XMLElementHandler extends DefaultHandler {
		private XMLElement root = null;
		private XMLElement cur = null;
		
		public XMLElement getRoot() {
			return root;
		}

	    /**
	     * Steps back to the parent on each closing tag; after the root closes cur is null again.
	     * This relies on the parser reporting balanced start and end events.
	     */
	    public void endElement(String namespaceURI, String localName, String qName) {
	    	cur = cur.getParent();
	    }

	    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
	    	XMLElement parent = cur;
			cur = new XMLElement(parent, qName);
			for (int ii = 0; ii < atts.getLength(); ii++) {
				String key = atts.getQName(ii);
	    		String value = atts.getValue(ii);
				cur.setAttribute(key, value);
			}
			if (parent != null) {
				parent.addChild(cur);
			}
			// Only the first element started becomes root, since every later element has a
			// non-null parent and is attached to it instead.
			if (root == null) {
				root = cur;
			}
	    }
	}
	
	/**
	 * Parses a response into the flat attribute map. Parser and configuration errors are rethrown
	 * as IOException, and the stream is closed in every case.
	 */
	public static LinkedHashMap<String, Object> parse(InputStream inputSteam) throws IOException {
		LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities from the server response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			XMLDataHandler handler = new XMLDataHandler();
			InputSource inputSource = new InputSource(inputSteam);
			saxParser.parse(inputSource, handler);
			return handler.getResult();
		} catch (SAXParseException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error.code", "-8");
			result.put("error.message", e+"");
			return result;
		} finally {
			// Runs after the return value is computed, so the caller never has to close the
			// stream, even on success.
			if (inputSteam != null) {
				try {
					inputSteam.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same flow as parse but returns the tree root, or null if the document held no element.
	 */
	public static XMLElement parseList(InputStream inputSteam) throws IOException {
		XMLElement root = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities from the server response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			XMLElementHandler handler = new XMLElementHandler();
			InputSource inputSource = new InputSource(inputSteam);
			saxParser.parse(inputSource, handler);
			return handler.getRoot();
		} catch (SAXParseException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage()+"");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Other exceptions yield a stand-alone "error" element with code "-8" and the
			// exception text as message attributes, in place of a parsed tree.
			root = new XMLElement(null, "error");
			root.setAttribute("code", "-8");
			root.setAttribute("message", e+"");
			return root;
		} finally {
			if (inputSteam != null) {
				try {
					inputSteam.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Asks for suggestions for the given items. Each entry in items is an item number, optionally
	 * followed by a tab and an employee id.
	 */
	public static XMLElement xmlGetSuggestions(String serviceUrl, String sessionId, String salon, Vector<String> items, Integer filterLevel, Integer week, Integer weekday) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"get_suggestions\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("<p name=\"_crs_saloon\" value=\""+salon+"\"/>");
		// Optional parameters are written only when non-null, in the order weekday, filterlevel,
		// week.
		if (weekday != null) {
			xml.append("<p name=\"weekday\" value=\""+weekday+"\"/>");
		}
		if (filterLevel != null) {
			xml.append("<p name=\"filterlevel\" value=\""+filterLevel+"\"/>");
		}
		if (week != null) {
			xml.append("<p name=\"week\" value=\""+week+"\"/>");
		}
		for (Iterator<String> i = items.iterator(); i.hasNext();) {
			// Example: "1202\t7" gives <item no="1202" employee-id="7"/>, and "1202" alone gives
			// <item no="1202"/>. An empty entry splits to one empty field and produces <item
			// no=""/>; fields beyond the second are dropped.
			String[] item = i.next().split("\t");
			if (item.length >= 2) {
				xml.append("<item no=\""+item[0]+"\" employee-id=\""+item[1]+"\"/>");
			} else if (item.length == 1) {
				xml.append("<item no=\""+item[0]+"\"/>");
			}
		}
		xml.append("</request>");
			
		return executeList(serviceUrl, xml.toString());
	}
	
	
	/**
	 * Posts the request as func=xml plus the Base64 text of its UTF-8 bytes and returns what
	 * XMLRestClient.post gives back.
	 */
	public static LinkedHashMap<String, Object> execute(String serviceUrl, String xml) throws XMLOnlineException {
		XMLRestClient client = new XMLRestClient(serviceUrl);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("func", "xml"));
			parameters.add(new BasicNameValuePair("xml", new String(Base64.encodeBase64(xml.getBytes("UTF-8")))));
			return client.post(parameters);
		} catch (IOException ioex) {
			throw new XMLOnlineException(ioex+"");
		}
	}
	
	/**
	 * Same encoding and error handling as execute, but returns the element tree from postList.
	 */
	public static XMLElement executeList(String serviceUrl, String xml) throws XMLOnlineException {
		XMLRestClient client = new XMLRestClient(serviceUrl);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("func", "xml"));
			parameters.add(new BasicNameValuePair("xml", new String(Base64.encodeBase64(xml.getBytes("UTF-8")))));
			return client.postList(parameters);
		} catch (IOException ioex) {
			throw new XMLOnlineException(ioex+"");
		}
	}
	
	/**
	 * Logs a point-of-sale user in; the result map holds the reply's attributes as
	 * element.attribute keys.
	 */
	public static LinkedHashMap<String, Object> xmlLoginPos(String serviceUrl, String salon, String loginName, String loginPwd, String ipAddress) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"login-pos\">");
		xml.append("<p name=\"_crs_saloon\" value=\""+salon+"\"/>");
		xml.append("<p name=\"login_nm\" value=\""+quoteString(loginName)+"\"/>");
		try {
			// BASE64Encode(SHA256)
			xml.append("<p name=\"login_pwd_hash\" value=\""+quoteString(sha256Base64(loginPwd))+"\"/>");
		} catch (Exception e) {
			throw new XMLOnlineException("Pwd Encoding error");
		}
		xml.append("<p name=\"ip_address\" value=\""+quoteString(ipAddress)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}

	/**
	 * Requests the order list for one day, sent as day.month.four-digit year.
	 */
	public static XMLElement xmlPosOrderList(String serviceUrl, String key, String salon, Date datum) throws XMLOnlineException {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_order_list\">");
		xml.append("<p name=\"_crs_saloon\" value=\""+salon+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(key)+"\"/>");
		xml.append("<p name=\"date\" value=\""+sdf.format(datum)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	/**
	 * Requests work statistics over a from/to pair of days, both formatted as day.month.four-digit
	 * year.
	 */
	public static XMLElement xmlPosEmployeeWorkStatistics(String serviceUrl, String key, String salon, Date datumFrom, Date datumTo) throws XMLOnlineException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_employee_work_statistics\">");
		xml.append("<p name=\"_crs_saloon\" value=\""+salon+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(key)+"\"/>");
		xml.append("<p name=\"from_dt\" value=\""+sdf.format(datumFrom)+"\"/>");
		xml.append("<p name=\"to_dt\" value=\""+sdf.format(datumTo)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	
	/**
	 * Marks an order as done. String.valueOf writes a null orderId as the text "null".
	 */
	public static LinkedHashMap<String, Object> xmlPosSetOrderDone(String serviceUrl, String sessionId, String auditInfo, Integer orderId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_set_order_done\">");
		xml.append("<p name=\"order_id\" value=\""+quoteString(String.valueOf(orderId))+"\"/>");
		xml.append("<p name=\"audit_info\" value=\""+quoteString(auditInfo)+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}

	/**
	 * Same parameters as xmlPosSetOrderDone, sent under the not-done request name.
	 */
	public static LinkedHashMap<String, Object> xmlPosSetOrderNotDone(String serviceUrl, String sessionId, String auditInfo, Integer orderId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_set_order_not_done\">");
		xml.append("<p name=\"order_id\" value=\""+quoteString(String.valueOf(orderId))+"\"/>");
		xml.append("<p name=\"audit_info\" value=\""+quoteString(auditInfo)+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}
	
	/**
	 * Sends the linked contact's id, name, address and phone fields. A getter that returns null
	 * reaches the XML as the text "null", since quoteString passes null through and concatenation
	 * prints it.
	 */
	public static LinkedHashMap<String, Object> xmlStoreLinkedCustomer(String serviceUrl, String sessionId, JSLinkedContact contact) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_store_linked_Customer\">");
		xml.append("<p name=\"customer_id\" value=\""+quoteString(String.valueOf(contact.getCrsCustomerId()))+"\"/>");
		xml.append("<p name=\"customer_first_nm\" value=\""+quoteString(contact.getFirstNm())+"\"/>");
		xml.append("<p name=\"customer_last_nm\" value=\""+quoteString(contact.getLastNm())+"\"/>");
		xml.append("<p name=\"customer_title\" value=\""+quoteString(contact.getTitle())+"\"/>");
		xml.append("<p name=\"customer_salutation\" value=\""+quoteString(contact.getSalutation())+"\"/>");
		xml.append("<p name=\"customer_street\" value=\""+quoteString(contact.getStreet())+"\"/>");
		xml.append("<p name=\"customer_city\" value=\""+quoteString(contact.getCity())+"\"/>");
		xml.append("<p name=\"customer_postal_cd\" value=\""+quoteString(contact.getPostalCd())+"\"/>");
		xml.append("<p name=\"customer_country_cd\" value=\""+quoteString(contact.getCountryCd())+"\"/>");
		xml.append("<p name=\"customer_phone\" value=\""+quoteString(contact.getPhone())+"\"/>");
		xml.append("<p name=\"customer_mobile\" value=\""+quoteString(contact.getMobile())+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}
	
	/**
	 * Stores a master code for a customer; xmlDeleteCustomerMasterCode sends the same three
	 * parameters.
	 */
	public static LinkedHashMap<String, Object> xmlStoreCustomerMasterCode(String serviceUrl, String sessionId, String masterCode, Integer customerId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_store_customer_master\">");
		xml.append("<p name=\"customer_id\" value=\""+quoteString(String.valueOf(customerId))+"\"/>");
		xml.append("<p name=\"customer_master_cd\" value=\""+quoteString(masterCode)+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}

	/**
	 * Removes a customer's master code, using the same parameters as the store request.
	 */
	public static LinkedHashMap<String, Object> xmlDeleteCustomerMasterCode(String serviceUrl, String sessionId, String masterCode, Integer customerId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_delete_customer_master\">");
		xml.append("<p name=\"customer_id\" value=\""+quoteString(String.valueOf(customerId))+"\"/>");
		xml.append("<p name=\"customer_master_cd\" value=\""+quoteString(masterCode)+"\"/>");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>");
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}
	
	/**
	 * Fetches one customer's data as an element tree.
	 */
	public static XMLElement xmlCustomerData(String serviceUrl, String sessionId, Integer customerId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_get_customer\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("<p name=\"customer_id\" value=\""+quoteString(String.valueOf(customerId))+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	
	/**
	 * Looks up online payment information for the given payment data string.
	 */
	public static XMLElement xmlOnlinePaymentData(String serviceUrl, String sessionId, String paymentData) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_get_online_payment_info\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("<p name=\"payment_info\" value=\""+quoteString(paymentData)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	
	/**
	 * Checks a pre-authorized online payment by its id.
	 */
	public static XMLElement xmlCheckOnlinePayment(String serviceUrl, String sessionId, String preAuthId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_payment_check\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("<p name=\"preauthId\" value=\""+quoteString(preAuthId)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	
	/**
	 * Redeems a pre-authorized payment; xmlRemoveOnlinePayment sends the same parameters to undo
	 * it.
	 */
	public static XMLElement xmlAddOnlinePayment(String serviceUrl, String sessionId, String preAuthId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_payment_redeem\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("<p name=\"preauthId\" value=\""+quoteString(preAuthId)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}

	/**
	 * Undoes a redemption for the given pre-authorization id.
	 */
	public static XMLElement xmlRemoveOnlinePayment(String serviceUrl, String sessionId, String preAuthId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_payment_redeem_undo\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("<p name=\"preauthId\" value=\""+quoteString(preAuthId)+"\"/>");
		xml.append("</request>");
		return executeList(serviceUrl, xml.toString());
	}
	
	/**
	 * Checks whether a session is still logged in; the reply comes back as the flat attribute map.
	 */
	public static LinkedHashMap<String, Object> xmlPosCheckLogin(String serviceUrl, String sessionId) throws XMLOnlineException {
		StringBuffer xml = new StringBuffer();
		xml.append(header);
		xml.append("<request name=\"pos_check_login\">");
		xml.append("<p name=\"session_id\" value=\""+quoteString(sessionId)+"\"/>"); 
		xml.append("</request>");
		return execute(serviceUrl, xml.toString());
	}
	
	/**
	 * Sample call sequence: log in, then request suggestions with the session id from the login
	 * reply.
	 */
	public static void mainold(String[] args) {
		try {
			LinkedHashMap<String, Object> x = xmlLoginPos("http://localhost:8080/crs-websrv-4/service", "1", "pos-user", "<password>", "203.0.113.4");
			Vector<String> v = new Vector<String>();
			v.addElement("1202");
			// The session id is read from the flattened key "session.session_id", i.e. the
			// session_id attribute of a session element in the login reply.
			XMLElement xy = xmlGetSuggestions("http://localhost:8080/crs-websrv-4/service", (String)x.get("session.session_id"), "1", v, 4, 1, null);
			System.out.println(xy);
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			sdf.parse("13.04.2018");
			
		} catch (XMLOnlineException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Hashes the platform-default-charset bytes of input with SHA-256 and Base64-encodes the
	 * 32-byte digest, which always gives 44 characters including one '=' of padding.
	 */
	public static String sha256Base64(String input) throws Exception {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        mDigest.reset();
        mDigest.update(input.getBytes());
        byte[] result = mDigest.digest();
        return new String(Base64.encodeBase64(result));
	}

	/**
	 * Prints the login hash for a literal password, the same value xmlLoginPos would send.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(XMLOnlineClient.sha256Base64("<password>"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
