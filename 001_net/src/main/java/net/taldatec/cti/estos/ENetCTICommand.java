package net.taldatec.cti.estos;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.ixvavel.tools.Utils;

public class ENetCTICommand {
	private String detail = "";
	private String encoding;
	private ENetCTIResponse eNetCTIResponse;
	/** 
	 * The id used in the XML-Command-String to identify the Response, 
	 * the server echoes the id in a response as ID element.
	 */
	private int id = 0;
	
	/** A map which will be transformed into the XML-String, 
	 * the elements are written in insertion order.<br><br>
	 * Values and keys must be Strings.
	 */
	private LinkedHashMap request = new LinkedHashMap();
	
	private int result = 0;
	private boolean wait = false;
	
	/**
	 * Creates a {@link ENetCTICommand} with a request to fill in later.
	 * @param encoding the character encoding to be used in communication, has to match the encoding set on the ENetCTI-server
	 * @param wait if this command will wait for it's response
	 */
	public ENetCTICommand(String encoding, boolean wait){
		this.encoding = encoding;
		this.wait = wait;
	}
	
	/**
	 * Creates a {@link ENetCTICommand} with a request already filled in.
	 * @param request a request object already filled in to send
	 * @param encoding the character encoding to be used in communication, has to match the encoding set on the ENetCTI-server
	 * @param wait if this command will wait for it's response 
	 */
	public ENetCTICommand(LinkedHashMap request, String encoding, boolean wait){
		this(encoding, wait);
		this.request = request;
	}
	
	/**
	 * 
	 * @return this command as xml-message to send to the ENetCTI-server
	 * @throws UnsupportedEncodingException if the character encoding defined by {@link #encoding} can't be used
	 */
	public byte[] getBytes() throws UnsupportedEncodingException{
		StringBuffer buffer = new StringBuffer();
		// The id is written as lower-case hex, e.g. id 26 gives "<ID>0x1a</ID>".
		buffer.append("<CTICMD><ID>" + "0x" + Integer.toHexString(id) + "</ID>");
		Iterator i = request.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			String value = (String)request.get(key);
			// Keys are upper-cased; values are escaped so that markup characters are sent as text.
			buffer.append("<" + key.toUpperCase() + ">" + Utils.quoteXML(value) + "</" + key.toUpperCase() + ">");
		}
		// The CRLF terminator is what the receiving side splits messages on.
		buffer.append("</CTICMD>\r\n");
		return buffer.toString().getBytes(encoding);
	}
	
	/**
	 * 
	 * @return the detailed error message to this command if any
	 */
	public String getDetail(){
		return detail;
	}
	
	/**
	 * 
	 * @return the character encoding used for communication
	 */
	public String getEncoding(){
		return encoding;
	}
	
	/**
	 * 
	 * @return the response from the server to this command 
	 */
	public ENetCTIResponse getENetCTIResponse(){
		return eNetCTIResponse;
	}
	
	/**
	 * 
	 * @return the identificator send with the XML-Command and later echoed by the ENetCTI-server in the response
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * 
	 * @return the command that's intended to be send to the ENetCTI-server as pairs of attributes and values
	 */
	public LinkedHashMap getRequest(){
		return request;
	}
	
	public int getResult(){
		return result;
	}
	
	public boolean isWait(){
		return wait;
	}
	
	/**
	 * @param id the identificator to set: It is sent together with the XML-command and
	 * is echoed by the ENetCTI-server in the response to this command, it's useful to correlate 
	 * a response with the command that triggered it.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @param request the command that's intended to be send to the ENetCTI-server as pairs of attributes and values
	 */
	public void setRequest(LinkedHashMap request){
		this.request = request;
	}
	
	/**
	 * Sets the result of this command and notifies all processes waiting on this command.
	 * @param result the result code
	 * @param eNetCTIResponse the response from the ENetCTI-server, may be null
	 */
	public void setResult(int result, ENetCTIResponse eNetCTIResponse){
		// Fields are set before notifyAll so a woken waiter reads the final result.
		this.result = result;
		this.eNetCTIResponse = eNetCTIResponse;
		synchronized(this){
			notifyAll();
		}
	}
	
	/**
	 * Sets the result of this command and notifies all processes waiting on this command.
	 * @param result the result code
	 * @param detail the detailed message of an error
	 */
	public void setResult(int result, String detail){
		this.result = result;
		this.detail = detail;
		synchronized(this){
			notifyAll();
		}
	}
	
	/**
	 * Waits for a response to this command
	 * @param timeout how long to wait at maximum
	 * @return the result of this command, which will be a positive value on success or negative value on error
	 */
	public int waitForCompletion(long timeout){
		// Returns after the timeout with result still 0 if no result was set; a result set before
		// this wait starts is returned at once.
		synchronized(this){
			try {
				if(result == 0) wait(timeout);
			} catch (InterruptedException ie){
				//no interest in
			}
		}
		return result;
	}
}
