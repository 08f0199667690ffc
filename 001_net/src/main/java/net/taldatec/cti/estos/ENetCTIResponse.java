/*
 * Parses one XML message from the server with a SAX handler into a map from upper-cased element
 * names to their text. The constructor does all the parsing, and the getters then only read that
 * map. When a REMOTECONTACT element is present, its text is URL-decoded and parsed again as XML,
 * with each element value URL-decoded too. The resulting inner map is stored under
 * REMOTECONTACT_HT, so that entry holds a map rather than a String.
 */
package net.taldatec.cti.estos;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ENetCTIResponse {
	/**
	 * A helper class to parse the responses from the ENetCTI-server.
	 * These responses have the default format:<br><br>
	 * <i>&lt;CTICMD&gt;&lt;ID&gt;0x2&lt;/ID&gt;&lt;REQUEST&gt;OPENARY&lt;/REQUEST&gt;&lt;CTIARYVERSION&gt;0x0000001&lt;/CTIARYVERSION&gt;&lt;ENCODING&gt;ISO-8859-1&lt;/ENCODING&gt;&lt;RETURNCODE&gt;0X0&lt;/RETURNCODE&gt;&lt;/CTICMD&gt;</i>
	 */
	private class ResponseHandler extends DefaultHandler {
		/**
		 * Buffer reset at every non-CTICMD start and end tag, so each stored value holds only the
		 * text gathered since the last such tag.
		 */
		private StringBuffer currentValue = new StringBuffer();
		private LinkedHashMap hvalues = new LinkedHashMap();
		private boolean urlDecode;
		/**
		 * Creates a new response-handler, used to parse a {@link ENetCTIResponse}.
		 * @param urlDecode should the contents of each element tag be decoded using {@link URLDecoder}
		 */
		public ResponseHandler(boolean urlDecode){
			this.urlDecode = urlDecode;
		}
		public void characters(char c[], int offset, int len){
			currentValue.append(c, offset, len);
		}
		public void endElement(String uri, String localname, String qname){
			// The enclosing CTICMD element is never stored, so only its children reach the map. A
			// repeated element name overwrites the earlier value.
			if (!qname.equalsIgnoreCase("CTICMD")){
				
				if(urlDecode) {
					try {
						hvalues.put(qname.toUpperCase(), URLDecoder.decode(currentValue.toString(), encoding));
					} catch (UnsupportedEncodingException ex){
						// An unknown encoding keeps the raw text. Malformed percent escapes throw
						// IllegalArgumentException instead, which only the second pass catches.
						hvalues.put(qname.toUpperCase(), currentValue.toString());
					}
				} else {
					hvalues.put(qname.toUpperCase(), currentValue.toString());
				}
				currentValue = new StringBuffer();
			}
		}
		public LinkedHashMap getValues(){
			return hvalues;
		}
		public void startElement (String uri, String localname, String qname, Attributes attributes){
			if (!qname.equalsIgnoreCase("CTICMD")){
				currentValue = new StringBuffer();
			}
		}
	} 
	
	private String encoding;
	/**
	 * The response we received from the server as XML-String.
	 */
	private String responseXML;
	
	private LinkedHashMap values = new LinkedHashMap();
	
	public ENetCTIResponse(String responseXML, String encoding) throws Exception {
		this.responseXML = responseXML;
		this.encoding = encoding;

		ResponseHandler handler = null;
		try{
			handler = new ResponseHandler(false);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the responses come from the network, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// A declaration naming the given encoding is put in front of the message text before
			// it is parsed.
			InputSource inputSource = new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" + responseXML));
			saxParser.parse(inputSource, handler);
			values = handler.getValues();
			
			// A non-blank REMOTECONTACT is treated as URL-encoded XML. Any failure in that second
			// pass leaves an empty map instead of failing the whole response, and a blank value
			// also gives an empty map.
			if(values.get("REMOTECONTACT") != null){
				String contactValue = (String)values.get("REMOTECONTACT");
				if(contactValue.trim().length() != 0){
					try{
						handler = new ResponseHandler(true);
						saxParser = factory.newSAXParser();
						// The outer decoding always uses ISO-8859-1, while the inner handler
						// decodes element text with the encoding passed in.
						inputSource = new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" + URLDecoder.decode(contactValue, "ISO-8859-1")));
						saxParser.parse(inputSource, handler);
						values.put("REMOTECONTACT_HT", handler.getValues());
					} catch (Exception ex){
						values.put("REMOTECONTACT_HT", new LinkedHashMap());
					}
				} else {
					values.put("REMOTECONTACT_HT", new LinkedHashMap());
				}
			}
			
		} catch (SAXParseException e){
			// The error position is printed and the exception is rethrown, so no response object
			// is created.
			System.err.println("Line = " + e.getLineNumber() + " Column = " + e.getColumnNumber());
			throw e;
		}
	}
	
	public long getLong(String key, int defaultValue){
		String value = (String)values.get(key);
		if(value != null){
			// Uses the same hex convention as ENetCTIEvent.getLong: "0X0" parses as 0 and "0x1f"
			// as 31.
			long i = Long.parseLong(value.replace('x', '0').replace('X', '0'), 16);
			return i;
		}
		return defaultValue;
	}
	
	public String getResponseXML(){
		return responseXML;
	}
	
	public String getString(String key, String defaultValue){
		String value = (String)values.get(key);
		if(value != null) return value;
		return defaultValue;
	}

	public LinkedHashMap getValues(){
		return values;
	}
}
