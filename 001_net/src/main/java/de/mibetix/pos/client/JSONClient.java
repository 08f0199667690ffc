/*
 * Posts form-encoded requests to a servlet over HTTP and turns the JSON reply into an instance of
 * a class named at run time. authenticate and sendStandardTransactionRequest each build a
 * three-field form and hand it to sendPostRequest. sendPostRequest makes a single POST attempt and
 * passes the response stream to parse for Gson decoding. Outgoing dates are written as epoch
 * milliseconds, and incoming numbers are read back the same way. The main methods log in first and
 * reuse the returned session hash on every later transaction.
 */
package de.mibetix.pos.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import net.rl.obj.json.transaction.SessionHash;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.pos.transactions.LinkCustomer;
import net.ixvavel.pos.transactions.LoadContactsLocalScored;
import net.ixvavel.pos.transactions.LoadContactsPlanetScored;
import net.mibetix.pos.beans.JSLinkedContact;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class JSONClient {

	/**
	 * Writes a Date as its epoch milliseconds, so a Date 1500 ms after the epoch becomes the JSON
	 * number 1500.
	 */
	protected class JsonDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	}
	
	/**
	 * Reverses JsonDateSerializer: the JSON number 1500 becomes a Date 1500 ms after the epoch, so
	 * dates round-trip as plain numbers.
	 */
	protected class JsonDateDeserializer implements JsonDeserializer<Date> {
	    @Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
	    	return json == null ? null : new Date(json.getAsLong());
	    }
	}


	
	/**
	 * The password is sent as a lowercase MD5 hex hash.
	 * 
	 * @param uri
	 * @param userId
	 * @param pwd
	 * @param classToReturn
	 * @return authentication object 
	 * @throws Exception 
	 */
	public Object authenticate(String uri, String userId, String pwd, String classToReturn) throws Exception {

		// The login goes out as three form fields; pwd must be non-null because md5 calls getBytes
		// on it.
		NameValuePair[] anvp = new NameValuePair[3];

		anvp[0] = new NameValuePair();
		anvp[0].setName("cmd");
		anvp[0].setValue("login");
		anvp[1] = new NameValuePair();
		anvp[1].setName("pwd");
		anvp[1].setValue(md5(pwd));
		anvp[2] = new NameValuePair();
		anvp[2].setName("uid");
		anvp[2].setValue(userId);
		
		return sendPostRequest(uri, anvp, classToReturn);
	}


	/**
	 * Serializes the transaction to JSON with the date serializer and sends it under the given
	 * name. The reply is decoded as classToReturn, or null comes back if the request fails with an
	 * I/O error.
	 */
	public Object sendStandardTransactionRequest(String uri, String transactionWithoutPathToExecute, Object transaction, String classToReturn) throws ClassNotFoundException {

		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		NameValuePair[] anvp = new NameValuePair[3];

		anvp[0] = new NameValuePair();
		anvp[0].setName("cmd");
		anvp[0].setValue("json");
		anvp[1] = new NameValuePair();
		anvp[1].setName("name");
		anvp[1].setValue(transactionWithoutPathToExecute);
		anvp[2] = new NameValuePair();
		anvp[2].setName("json");
		anvp[2].setValue(gson.toJson(transaction));
		
		return sendPostRequest(uri, anvp, classToReturn);
	}

	
	public Object sendPostRequest(String urlString, NameValuePair[] anvp, String classToReturn) throws ClassNotFoundException{
		HttpClient client = new HttpClient();
		try {

			PostMethod method = new PostMethod(urlString);
			method.setRequestBody(anvp);
			method.getParams().setContentCharset("UTF-8");
			// Zero retries, and false forbids retrying a request already sent, so each call makes
			// exactly one attempt.
			method.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(0, false));

			// The status code is not checked; whatever body arrives goes to parse.
			client.executeMethod(method);
			
			return parse(method.getResponseBodyAsStream(), classToReturn);
			
		} catch (IOException e) {
			// Connection and read failures yield null, while a ClassNotFoundException from parse
			// passes through to the caller.
			return null;
		}
	}


	private Object parse(InputStream responseBodyAsStream, String classToReturn) throws ClassNotFoundException {
		
		// No charset is given, so the reply is decoded with the platform default.
		BufferedReader in = new BufferedReader(new InputStreamReader(responseBodyAsStream));

        Object o = null;
		try {
			
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			// classToReturn must be a fully qualified name such as getName() returns. An unknown
			// name throws ClassNotFoundException, and the finally block still closes the reader.
			Class<?> c = Class.forName(classToReturn);

	        o = gson.fromJson(in, c);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		// Still null if reading failed with an IOException.
		return o;
	}

	/**
	 * The 16-byte digest becomes 32 lowercase hex characters; the string is first encoded with the
	 * platform default charset.
	 */
	private static String md5(String s) throws Exception {
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    md.reset();
	    md.update(s.getBytes());
	    byte[] result = md.digest();
	    String myHash = DatatypeConverter.printHexBinary(result).toLowerCase();
	    return myHash;
	}

	/**
	 * Logs in, then runs a local and a remote contact search with the same session hash.
	 */
	public static void main(String[] args) throws Exception {
		JSONClient client = new JSONClient();
		SessionHash sessionHash = null;

		
		try {
			Object x = client.authenticate("http://localhost:8180/pos-satellite-service/servlet", "demo-user", "<password>", SessionHash.class.getName());
			
			if(x instanceof SessionHash) {
				sessionHash = (SessionHash)x;
				System.out.println(sessionHash.getSessionHash());
			}
			

			LoadContactsLocalScored localScore = new LoadContactsLocalScored();
			JSLinkedContact jsLinkedContact = new JSLinkedContact();
			jsLinkedContact.setLastNm("Example");
			jsLinkedContact.setFirstNm("Erika");
			jsLinkedContact.setSearchText("Sam");
			localScore.setJsLinkedContact(jsLinkedContact );
			// Needs a SessionHash from the login above; otherwise sessionHash is still null here.
			localScore.setSessionHash(sessionHash.getSessionHash());
			SearchResultEntry result = (SearchResultEntry) client.sendStandardTransactionRequest("http://localhost:8180/pos-satellite-service/servlet", "pos.transactions.LoadContactsLocalScored", localScore, SearchResultEntry.class.getName());
			System.out.println(result.getData());

			
			LoadContactsPlanetScored remoteScore = new LoadContactsPlanetScored();
			jsLinkedContact = new JSLinkedContact();
			jsLinkedContact.setLastNm("x");
			remoteScore.setJsLinkedContact(jsLinkedContact );
			remoteScore.setSessionHash(sessionHash.getSessionHash());
			// Only the remote search carries a tenant number.
			remoteScore.setTenantNo(46);
			result = (SearchResultEntry) client.sendStandardTransactionRequest("http://localhost:8180/pos-satellite-service/servlet", "pos.transactions.LoadContactsPlanetScored", remoteScore, SearchResultEntry.class.getName());
			System.out.println(result.getData());
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println(SessionHash.class.getName());
	}

	/**
	 * Logs in against a different servlet and then sends one LinkCustomer transaction.
	 */
	public static void mainblubb(String[] args) throws Exception {
		JSONClient client = new JSONClient();
		SessionHash sessionHash = null;

		
		try {
			Object x = client.authenticate("http://localhost:8180/demo-salon/servlet", "demo-user", "<password>", SessionHash.class.getName());
			
			if(x instanceof SessionHash) {
				sessionHash = (SessionHash)x;
				System.out.println(sessionHash.getSessionHash());
			}
			
			createMasterLinkage(sessionHash, client);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds a LinkCustomer with fixed tenant, company, contact, customer and CRS ids and sends
	 * it. It then prints the error, message code and stored flag of the JSStoreResult.
	 */
	private static void createMasterLinkage(SessionHash sessionHash, JSONClient client) {
		LinkCustomer linkCustomer = new LinkCustomer();
		linkCustomer.setSessionHash(sessionHash.getSessionHash());
		JSLinkedContact jsLinkedContact = new JSLinkedContact();
		jsLinkedContact.setTenantNo(250);
		jsLinkedContact.setCompanyNo(1);
		jsLinkedContact.setContactNo(108);
		jsLinkedContact.setCustomerNo(108);
		jsLinkedContact.setCrsCustomerId(10);
		linkCustomer.setJsLinkedContact(jsLinkedContact );
		
		try {
			JSStoreResult result = (JSStoreResult) client.sendStandardTransactionRequest("http://localhost:8180/demo-salon/servlet", "pos.transactions.LinkCustomer", linkCustomer, JSStoreResult.class.getName());
			System.out.println(result.getError());
			System.out.println(result.getMessageCd());
			System.out.println(result.getStored());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
}
