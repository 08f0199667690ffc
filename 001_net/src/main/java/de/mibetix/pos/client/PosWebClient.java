/*
 * Sends commands to one remote service path as UTF-8 form-encoded HTTP POST requests and decodes
 * the JSON replies into beans. A constructor calls init, which fixes the base address and the
 * credentials that every later request reuses. Each public request method fills an
 * insertion-ordered parameter map with a "command" name, the tenant number and its arguments,
 * turning beans, filters and paging into JSON through the shared gson field. It then hands the map
 * to one of the protected post helpers. Each helper opens a fresh HTTP client, posts, parses the
 * reply with GsonUtils or the local parse method, and closes the response and then the client.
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

import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.beans.StockDln;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.LastReplicationIds;
import net.mibetix.pos.beans.SalesCreditPointHistoryList;
import net.mibetix.pos.beans.VRCard;
import net.mibetix.tools.GsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateful only in its base address and credentials, which init sets before any request; the gson
 * field is overwritten by most request methods just before they serialize arguments.
 */
public class PosWebClient {

	/**
	 * Filled by init with one username/password pair for AuthScope.ANY, so every post helper
	 * offers the same credentials to whatever host and realm asks for them.
	 */
	protected CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

	protected String url;

	/**
	 * URL.getPort returns -1 when the address names no port, so a port-less https address resolves
	 * to 443 here instead of leaving -1 in the built address.
	 */
	public PosWebClient() throws MalformedURLException {
		URL baseUrl = new URL("https://planet-service.example");
		int port = baseUrl.getPort();
		if (port == -1)
			port = 443;
		init(baseUrl.getProtocol(), baseUrl.getHost(), port, "YOUR_USER", "YOUR_PASSWORD");
	}

	public PosWebClient(String url, int portNo) throws MalformedURLException {
		URL baseUrl = new URL(url);
		int port = portNo;
		if (port == -1)
			port = 443;
		init(baseUrl.getProtocol(), baseUrl.getHost(), port, "YOUR_USER", "YOUR_PASSWORD");

	}

	/**
	 * Reads the base URL and port from the properties "planet_base_url" and "planet_port".
	 */
	public PosWebClient(IResponder propertySource) throws MalformedURLException {
		if (propertySource.getProperty("planet_base_url") != null) {
			URL baseUrl = new URL(propertySource.getProperty("planet_base_url"));
			// A missing port property falls back to 80, and unlike the other constructors no -1 to
			// 443 substitution happens here.
			int port = propertySource.getIntProperty("planet_port", 80);
			init(baseUrl.getProtocol(), baseUrl.getHost(), port, "YOUR_USER", "YOUR_PASSWORD");
		}
		else {
			// Without a base address the constructor throws, so no instance exists with a null url
			// field.
			System.err.println("Planet Config incomplete. Planet_base_url and Port must be set");
			throw new MalformedURLException("Url Configuration not complete");
		}
	}

	protected void init(String protocol, String host, int port, String user, String pwd) {
		url = new StringBuilder(protocol).append("://").append(host).append(":").append(port).toString();
		credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pwd));
	}

	/**
	 * Uses the raw post helper rather than JSON decoding, so the caller gets reply text, not a
	 * bean.
	 */
	public String getContacts(Integer tenantNo) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-contacts");
		prms.put("tenant-no", tenantNo + "");
		List<String> res = this.post("ppweb/service", prms);
		// The loop returns on its first pass, so only the first trimmed reply line is returned; an
		// empty reply body returns null.
		for (String pr : res) {
			return pr;
		}
		return null;
	}

	/**
	 * The Date-aware serializer is rebuilt into the shared field before linkedContact is turned
	 * into JSON, so any Date inside the search bean travels as epoch milliseconds.
	 */
	public SearchResult getPlanetContacts(Integer tenantNo, JSLinkedContact linkedContact) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-contacts");
		prms.put("tenant-no", tenantNo + "");
		prms.put("searchCustomer", gson.toJson(linkedContact));

		// postJSonRequest decodes by class name; a reply that decodes to null or to another type
		// yields null here.
		Object res = postJSonRequest("ppweb/service", prms, SearchResult.class.getName());
		if (res != null && res instanceof SearchResult) {
			return (SearchResult) res;
		}
		return null;
	}

	/**
	 * Same request shape as getPlanetContacts, differing only in the command name sent.
	 */
	public SearchResult getPlanetContactsForPosCRS(Integer tenantNo, JSLinkedContact linkedContact) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-contacts-for-pos-crs");
		prms.put("tenant-no", tenantNo + "");
		prms.put("searchCustomer", gson.toJson(linkedContact));

		Object res = postJSonRequest("ppweb/service", prms, SearchResult.class.getName());
		if (res != null && res instanceof SearchResult) {
			return (SearchResult) res;
		}
		return null;
	}

	/**
	 * The item is sent as JSON and the reply is decoded as a store result whose payload is typed
	 * by Item.class.
	 */
	public JSStoreResultGeneric<Item> storeItemOnPlanet(Integer tenantNo, Item item) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "store-item");
		prms.put("tenant-no", tenantNo + "");
		prms.put("item", gson.toJson(item));

		JSStoreResultGeneric<Item> res = postJSonRequestJSStoreResult("ppweb/service", prms, Item.class);
		
		return res;
	}	
	
	/**
	 * posCd and masterCd are put in as given; a null value goes into the map as null and is handed
	 * to the form entity unchanged.
	 */
	public List<JsCustomerTreatment> getPlanetCustomerTreatmentsOfOtherPos(Integer tenantNo, String posCd, String masterCd, Date dt) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-customer-treatments-other-pos");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd);
		prms.put("master-cd", masterCd);
		
	    SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

		
		// dt is optional: when null the "dt" parameter is simply left out; otherwise it is sent as
		// year-month-day, with no time part.
		if (null != dt) {
			prms.put("dt", sdfDay.format(dt));
		}		

		// The new instance only supplies its runtime class to the list decoder; its field values
		// are not sent or used.
		List<JsCustomerTreatment> res = postJSonRequestResponseToList("ppweb/service", prms, new JsCustomerTreatment());
		if (res != null && res instanceof List) {
			return res;
		}
		return null;
	}	
	
	public List<JsCustomerTreatment> getPlanetCustomerTreatment(Integer tenantNo, String posCd, Integer customerTreatmentId, String masterCd) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-customer-treatment");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd);
		prms.put("master-cd", masterCd);
		// intValue is called directly, so customerTreatmentId must not be null or this throws
		// NullPointerException before any request is made.
		prms.put("customer-treatment-id", customerTreatmentId.intValue() + "");

		List<JsCustomerTreatment> res = postJSonRequestResponseToList("ppweb/service", prms, new JsCustomerTreatment());
		if (res != null && res instanceof List) {
			return res;
		}
		return null;
	}
	
	
	/**
	 * searchString is sent as a plain form value, not as JSON, and the reply is decoded as a list
	 * of main contacts.
	 */
	public List<JSPlanetMainContact> getPlanetMainContacts(Integer tenantNo, String searchString) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-main-contacts");
		prms.put("tenant-no", tenantNo + "");
		prms.put("searchString", searchString);

		List<JSPlanetMainContact> res = postJSonRequestResponseToList("ppweb/service", prms,
				new JSPlanetMainContact());
		if (res != null && res instanceof List) {
			return res;
		}
		return null;
	}

	public SearchResultGeneric<JSPlanetMainContact> getPlanetMainContactExtendeds(Integer tenantNo,
			Integer companyNo, String posCd, HashMap<String, String> filter, Paging paging) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-main-customers");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd + "");
		prms.put("companyNo", companyNo + "");
		// filter and paging are each sent as one JSON string parameter. A null map or Paging is
		// serialized by Gson as the text null rather than omitted, while a null companyNo or posCd
		// becomes the text "null" through string concatenation.
		prms.put("filter", gson.toJson(filter));
		prms.put("paging", gson.toJson(paging));

		SearchResultGeneric<JSPlanetMainContact> res = postJSonRequestSearchResult("ppweb/service", prms, JSPlanetMainContact.class);
		
		return res;
	}
		
	/**
	 * Sends the range as two day strings, so any time of day in fromDt or toDt is dropped before
	 * the request.
	 */
	public SearchResultGeneric<JSNote> getPlanetSalesInvsForMasterCd(Integer tenantNo, String masterCd, Date fromDt, Date toDt, Paging paging) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "loadSalesInvForMasterCd");

	    SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

		prms.put("tenant-no", tenantNo + "");
		prms.put("masterCd", masterCd + "");
		// Both dates are formatted without a null check, so callers pass both fromDt and toDt.
		prms.put("fromDt", sdfDay.format(fromDt));
		prms.put("toDt", sdfDay.format(toDt));
		prms.put("paging", gson.toJson(paging));

		SearchResultGeneric<JSNote> res = postJSonRequestSearchResult("ppweb/service", prms, JSNote.class);
		
		return res;
	}	
	
	/**
	 * cardUid + "" turns a null uid into the text "null" instead of leaving the parameter empty.
	 */
	public JSPlanetCardTimeRanges getPlanetLimitTimeRangeForCard(Integer tenantNo, String cardUid) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "loadLimitTimeRangeForCard");
		prms.put("tenant-no", tenantNo + "");
		prms.put("cardUid", cardUid + "");

		Object res = postJSonRequest("ppweb/service", prms, JSPlanetCardTimeRanges.class.getName());
		if (res != null && res instanceof JSPlanetCardTimeRanges) {
			return (JSPlanetCardTimeRanges) res;
		}
		return null;
	}
	
	/**
	 * Paging and filter travel as JSON strings; the reply is a generic search result of
	 * voucher-with-use rows.
	 */
	public SearchResultGeneric<JSSalesVoucherWithUse> getVouchersUsedInOtherPos(Integer tenantNo, String posCd, Paging paging, HashMap<String,String> filter) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-vouchers-used-in-other-pos");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd + "");
		prms.put("filter", gson.toJson(filter));
		prms.put("paging", gson.toJson(paging));

		SearchResultGeneric<JSSalesVoucherWithUse> res = postJSonRequestSearchResult("ppweb/service", prms, JSSalesVoucherWithUse.class);
		
		return res;
	}
	
	public Integer getPlanetSumPointsOfCard(Integer tenantNo, String cardUid) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-points-for-card");
		prms.put("tenant-no", tenantNo + "");
		prms.put("cardUid", cardUid);

		// The reply body is parsed as a bare JSON number through
		// Class.forName("java.lang.Integer"); a non-number reply or a null decode gives null.
		Object res = postJSonRequest("ppweb/service", prms, Integer.class.getName());
		if (res != null && res instanceof Integer) {
			return (Integer) res;
		}
		return null;
	}
	
	/**
	 * strict is sent as the text "true" or "false".
	 */
	@Deprecated
	public JSCardList getPlanetCard(Integer tenantNo, String cardNo, boolean strict) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-card");
		prms.put("tenant-no", tenantNo + "");
		prms.put("card-no", cardNo);
		prms.put("strict", (strict) + "");

		Object res = postJSonRequest("ppweb/service", prms, JSCardList.class.getName());
		if (res != null && res instanceof JSCardList) {
			return (JSCardList) res;
		}
		return null;
	}

	public JSCardList getPlanetCardByCardNo(Integer tenantNo, String posCd, String cardNo, boolean strict, boolean checkExternalCardCdValidity) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-planet-cards-by-card-no");
		prms.put("tenant-no", tenantNo + "");
		prms.put("card-no", cardNo);
		prms.put("posCd", posCd);
		prms.put("strict", (strict) + "");
		// Both flags are sent as "true"/"false" text, and posCd is added after card-no, so the
		// form keeps this order on the wire.
		prms.put("checkExternalCardCdValidity", checkExternalCardCdValidity + "");
		Object res = postJSonRequest("ppweb/service", prms, JSCardList.class.getName());
		if (res != null && res instanceof JSCardList) {
			return (JSCardList) res;
		}
		return null;
	}

	/**
	 * Only plain strings are sent here, so the shared gson field is neither rebuilt nor used.
	 */
	@Deprecated
	public JSCardList getPlanetCardByMasterCd(Integer tenantNo, String customerMasterCode) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-cards-for-master");
		prms.put("tenant-no", tenantNo + "");
		prms.put("customer-master-code", customerMasterCode);
		Object res = postJSonRequest("ppweb/service", prms, JSCardList.class.getName());
		if (res != null && res instanceof JSCardList) {
			return (JSCardList) res;
		}
		return null;
	}
	
	/**
	 * Same parameter names as getPlanetCardByMasterCd but a different command; it also leaves the
	 * gson field untouched.
	 */
	public JSCardList getCardsByMasterCd(Integer tenantNo, String customerMasterCd) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-cards-for-master-code");
		prms.put("tenant-no", tenantNo + "");
		prms.put("customer-master-code", customerMasterCd);
		Object res = postJSonRequest("ppweb/service", prms, JSCardList.class.getName());
		if (res != null && res instanceof JSCardList) {
			return (JSCardList) res;
		}
		return null;
	}

	/**
	 * Paging is the only JSON-encoded argument; the reply is decoded directly into a credit point
	 * history list, or null on a type mismatch.
	 */
	public SalesCreditPointHistoryList loadSalesCreditBalanceListForUid(Integer tenantNo, String posCd, String cardUid, Paging paging) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "loadSalesCreditBalanceListForUid");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd);
		prms.put("cardUid", cardUid);
		prms.put("paging", gson.toJson(paging));

		Object res = postJSonRequest("ppweb/service", prms, SalesCreditPointHistoryList.class.getName());
		if (res != null && res instanceof SalesCreditPointHistoryList) {
			return (SalesCreditPointHistoryList) res;
		}
		return null;
	}

	/**
	 * Returns the untyped store result through class-name decoding, unlike storeMainCustomer,
	 * which gets a payload typed by JSPlanetMainContact.
	 */
	public JSStoreResult storeMainContact(Integer tenantNo, JSPlanetMainContact jsPlanetMainContact) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "store-main-contact");
		prms.put("tenant-no", tenantNo + "");
		prms.put("main-contact", gson.toJson(jsPlanetMainContact));

		Object res = postJSonRequest("ppweb/service", prms, JSStoreResult.class.getName());
		if (res != null && res instanceof JSStoreResult) {
			return (JSStoreResult) res;
		}
		return null;
	}

	public JSStoreResultGeneric<JSPlanetMainContact> storeMainCustomer(Integer tenantNo, JSPlanetMainContact jsPlanetMainContact, JSPlanetMainCustomerRole jsPlanetMainCustomerRole, boolean storeLinkedData) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "store-main-customer");
		prms.put("tenant-no", tenantNo + "");
		// storeLinkedData is sent as "true"/"false"; contact and role are serialized as two
		// separate JSON parameters.
		prms.put("store-linked-data", storeLinkedData + "");
		prms.put("main-contact", gson.toJson(jsPlanetMainContact));
		prms.put("main-customer-role", gson.toJson(jsPlanetMainCustomerRole));
		JSStoreResultGeneric<JSPlanetMainContact> res = postJSonRequestJSStoreResult("ppweb/service", prms, JSPlanetMainContact.class);
		
		return res;
	}
	
	/**
	 * Serializes the contact master, with Dates as milliseconds, into one parameter and decodes a
	 * store result typed by JSPlanetContactMaster.
	 */
	public JSStoreResultGeneric<JSPlanetContactMaster> storeContactMaster(Integer tenantNo, JSPlanetContactMaster jsPlanetContactMaster) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "store-contact-master");
		prms.put("tenant-no", tenantNo + "");
		prms.put("contact-master", gson.toJson(jsPlanetContactMaster));


		JSStoreResultGeneric<JSPlanetContactMaster> res = postJSonRequestJSStoreResult("ppweb/service", prms, JSPlanetContactMaster.class);
		
		return res;
		}

	/**
	 * The card bean goes out as JSON under "vrcard"; the returned store result carries a VRCard
	 * payload.
	 */
	public JSStoreResultGeneric<VRCard> createCard(Integer tenantNo, VRCard vrCard) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "create-card");
		prms.put("tenant-no", tenantNo + "");
		prms.put("vrcard", gson.toJson(vrCard));

		JSStoreResultGeneric<VRCard> res = postJSonRequestJSStoreResult("ppweb/service", prms, VRCard.class);
		
		return res;
	}
	

	/**
	 * The usage bean goes out as JSON, Dates included as milliseconds, and the reply is read as a
	 * store result typed by CardsUsage.
	 */
	public JSStoreResultGeneric<CardsUsage> insertCardsUsage(Integer tenantNo, CardsUsage cardsUsage) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "insert-card-usage");
		prms.put("tenant-no", tenantNo + "");
		prms.put("cardsUsage", gson.toJson(cardsUsage));

		JSStoreResultGeneric<CardsUsage> res = postJSonRequestJSStoreResult("ppweb/service", prms, CardsUsage.class);
		
		return res;
	}
	
	/**
	 * No JSON is sent; the customer master code goes as a plain form value and the reply must
	 * decode to a main contact or null is returned.
	 */
	public JSPlanetMainContact getMainContact(Integer tenantNo, String customerMasterCode) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-main-contact");
		prms.put("tenant-no", tenantNo + "");
		prms.put("customer-master-code", customerMasterCode);
		Object res = postJSonRequest("ppweb/service", prms, JSPlanetMainContact.class.getName());
		if (res != null && res instanceof JSPlanetMainContact) {
			return (JSPlanetMainContact) res;
		}
		return null;
	}

	/**
	 * Sends the master code under "master-code" and the point of sale under "pos-cd", names that
	 * differ from the other lookups in this class.
	 */
	public JSPlanetMainContact getMainCustomerByMasterCode(Integer tenantNo, String customerMasterCode, String posCd) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-main-customer-by-master-cd");
		prms.put("tenant-no", tenantNo + "");
		prms.put("master-code", customerMasterCode);
		prms.put("pos-cd", posCd);
		Object res = postJSonRequest("ppweb/service", prms, JSPlanetMainContact.class.getName());
		if (res != null && res instanceof JSPlanetMainContact) {
			return (JSPlanetMainContact) res;
		}
		return null;
	}
	
	/**
	 * Decodes one voucher-with-use object; a reply of another shape or an empty decode gives null.
	 */
	public JSSalesVoucherWithUse getVoucherValueAndState(Integer tenantNo, String voucherCd) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-voucher-value-and-state");
		prms.put("tenant-no", tenantNo + "");
		prms.put("voucher-cd", voucherCd);
		Object res = postJSonRequest("ppweb/service", prms, JSSalesVoucherWithUse.class.getName());
		if (res != null && res instanceof JSSalesVoucherWithUse) {
			return (JSSalesVoucherWithUse) res;
		}
		return null;
		
	}
	
	public Vector<JSSalesVoucherWithUse> getVoucherValueAndStateWithUses(Integer tenantNo, String voucherCd) throws IOException {
		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-voucher-value-and-state-with-uses");
		prms.put("tenant-no", tenantNo + "");
		prms.put("voucher-cd", voucherCd);
		Object res = postJSonRequest("ppweb/service", prms, JSSalesVoucherWithUse.class.getName());
		if (res != null && res instanceof JSSalesVoucherWithUse) {
			// The reply decodes to a single object, so the returned Vector always holds exactly
			// one element, and null is returned instead of an empty Vector.
			Vector<JSSalesVoucherWithUse> v = new Vector<JSSalesVoucherWithUse>();
			v.add((JSSalesVoucherWithUse) res);
			return v;
		}
		return null;
		
	}
	
	public JSStoreResultGeneric<JSVRVoucherCard> getStoreVoucherCard(Integer tenantNo, SalesVoucherCard salesVoucherCard, SalesVoucherCardUse salesVoucherCardUses, SalesVoucherCardsExt salesVoucherCardsExt) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "insert-voucherCard");
		prms.put("tenant-no", tenantNo + "");
		// The three voucher beans are serialized independently into three parameters, so a null
		// argument is sent as the JSON text null.
		prms.put("salesVoucherCard", gson.toJson(salesVoucherCard));
		prms.put("salesVoucherCardUses", gson.toJson(salesVoucherCardUses));
		prms.put("salesVoucherCardsExt", gson.toJson(salesVoucherCardsExt));


		JSStoreResultGeneric<JSVRVoucherCard> res = postJSonRequestJSStoreResult("ppweb/service", prms, JSVRVoucherCard.class);
		
		return res;
	}
	
	/**
	 * Looks up by card code; the reply is a generic result whose payload Gson types as
	 * JSVRVoucherCard.
	 */
	public JSResultGeneric<JSVRVoucherCard> getReadVoucherCardByCardCd(Integer tenantNo, String voucherCardCd) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "read-voucherCard-by-voucherCardCd");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardCd", voucherCardCd);


		JSResultGeneric<JSVRVoucherCard> res = postJSonRequestJSResult("ppweb/service", prms, JSVRVoucherCard.class);
		
		return res;
	}
	

	/**
	 * sinkStockNo is sent as decimal text; a null number is sent as "null".
	 */
	public SearchResultGeneric<StockDln> loadStockTransferDlnList(Integer tenantNo, Integer sinkStockNo) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-transfer-stock-dln-by-sink-stock");
		prms.put("tenant-no", tenantNo + "");
		prms.put("sinkStockNo", sinkStockNo + "");

		SearchResultGeneric<StockDln> res = postJSonRequestSearchResult("ppweb/service", prms, StockDln.class);
		
		return res;
	}
	
	public JSResultGeneric<JSVRStockDln> loadStockDln(Integer tenantNo, Integer companyNo, Integer departmentNo, String posCd, Integer stockDlnId) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-stock-dln");
		prms.put("tenant-no", tenantNo + "");
		// Numeric identifiers are sent as text through concatenation, and posCd is added last.
		prms.put("companyNo", companyNo + "");
		prms.put("departmentNo", departmentNo + "");
		prms.put("stockDlnId", stockDlnId + "");
		prms.put("posCd", posCd);



		JSResultGeneric<JSVRStockDln> res = postJSonRequestJSResult("ppweb/service", prms, JSVRStockDln.class);
		
		return res;
	}
	
	/**
	 * Only the tenant and point of sale are sent; the generic result carries the last replication
	 * ids.
	 */
	public JSResultGeneric<LastReplicationIds> getLastReplicationIds(Integer tenantNo, String posCd) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-last-replication-ids");
		prms.put("tenant-no", tenantNo + "");
		prms.put("posCd", posCd);


		JSResultGeneric<LastReplicationIds> res = postJSonRequestJSResult("ppweb/service", prms, LastReplicationIds.class);
		
		return res;
	}
	
	
	public JSResultGeneric<JSExternalCardsOpenValues> getGetOpenValuesForExternalCard(Integer tenantNo, String cardCd, Date day) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "get-open-payments-for-card");
		prms.put("tenant-no", tenantNo + "");
		prms.put("cardCd", cardCd);

	    SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		
		// day is formatted without a null check, so callers must supply it; only the calendar day
		// is sent.
		prms.put("day", sdfDay.format(day));


		JSResultGeneric<JSExternalCardsOpenValues> res = postJSonRequestJSResult("ppweb/service", prms, JSExternalCardsOpenValues.class);
		
		return res;
	}
	
	/**
	 * voucherCardCd and customerFilter are plain form values while paging is JSON.
	 */
	public SearchResultGeneric<JSVRVoucherCard> searchVoucherCards(Integer tenantNo, String voucherCardCd, String customerFilter, Paging paging) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "search-salesVoucherCards");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardCd", voucherCardCd);
		prms.put("customerFilter", customerFilter);
		prms.put("paging", gson.toJson(paging));

		SearchResultGeneric<JSVRVoucherCard> res = postJSonRequestSearchResult("ppweb/service", prms, JSVRVoucherCard.class);
		
		return res;
	}

	/**
	 * Same request as getReadVoucherCardByCardCd except that it keys on the card uid parameter
	 * instead of the code.
	 */
	public JSResultGeneric<JSVRVoucherCard> getReadVoucherCardByCardUid(Integer tenantNo, String voucherCardUid) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "read-voucherCard-by-voucherCardUid");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardUid", voucherCardUid);


		JSResultGeneric<JSVRVoucherCard> res = postJSonRequestJSResult("ppweb/service", prms, JSVRVoucherCard.class);
		
		return res;
	}
	
	public java.lang.Boolean setVoucherCardStateByCardUid(Integer tenantNo, String voucherCardUid, int cardState) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "set-voucherCard-state-by-voucherCardUid");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardUid", voucherCardUid);
		// cardState is sent as decimal text; the reply is expected to be a bare JSON boolean,
		// otherwise null is returned.
		prms.put("cardState", cardState + "");
		Object res = postJSonRequest("ppweb/service", prms, java.lang.Boolean.class.getName());
		if (res != null && res instanceof java.lang.Boolean) {
			return (java.lang.Boolean) res;
		}
		return null;		
	}
	
	
	/**
	 * Unlike setVoucherCardStateByCardUid, the Boolean arrives wrapped in a generic result rather
	 * than as a bare value.
	 */
	public JSResultGeneric<java.lang.Boolean> existsVoucherCardCd(Integer tenantNo, String voucherCardCd) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "exists-voucherCardCd");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardCd", voucherCardCd);


		JSResultGeneric<java.lang.Boolean> res = postJSonRequestJSResult("ppweb/service", prms, java.lang.Boolean.class);
		
		return res;
	}
	
	
	/**
	 * The single use bean is sent as JSON under a plural parameter name and decoded as a store
	 * result typed by SalesVoucherCardUse.
	 */
	public JSStoreResultGeneric<SalesVoucherCardUse> getAddVoucherCardUses(Integer tenantNo, SalesVoucherCardUse salesVoucherCardUses) throws IOException {
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

		LinkedHashMap<String, String> prms = new LinkedHashMap<String, String>();
		prms.put("command", "add-voucherCardUses");
		prms.put("tenant-no", tenantNo + "");
		prms.put("salesVoucherCardUses", gson.toJson(salesVoucherCardUses));


		JSStoreResultGeneric<SalesVoucherCardUse> res = postJSonRequestJSStoreResult("ppweb/service", prms, SalesVoucherCardUse.class);
		
		return res;
	}
	
	/**
	 * Returns the reply body as a list of trimmed lines without any JSON decoding. It is the only
	 * helper that reports exceptions on stderr before rethrowing them.
	 */
	protected List<String> post(String path, LinkedHashMap<String, String> parameters) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		try {
			// A new client is built on every call with the shared credentials provider, so no
			// connection state is kept between requests.
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);

			// Iterating the LinkedHashMap keeps the insertion order of the parameters, so the form
			// body lists them exactly as the request method put them in.
			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			// The form entity is encoded as UTF-8, the same charset used to decode the reply.
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));

			response = httpclient.execute(method);

			// The reply is read as UTF-8 to match the encoding used for the request form.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));
			ArrayList<String> result = new ArrayList<String>();
			String line = "";
			while ((line = rd.readLine()) != null) {
				// Leading and trailing whitespace is removed from every line, so indentation or
				// trailing spaces in the reply are lost.
				result.add(line.trim());
			}
			return result;
		}
		catch (Exception err) {
			// Only the message is printed; the exception is rethrown so the caller still sees the
			// failure, and the finally block still closes both resources.
			System.err.println(err.getMessage());
			throw err;
		}
		finally {
			// The response is closed before the client that produced it; close ignores nulls,
			// which covers a failure before either was created.
			this.close(response);
			this.close(httpclient);
		}
	}

	/**
	 * Shared by the request methods, each of which reassigns it with a Date serializer just before
	 * turning its arguments into JSON.
	 */
	private Gson gson;
	
	
  // Dates are exchanged as epoch milliseconds.
  protected class JsonDateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
      // A Java null element yields a null Date; otherwise the number is read as milliseconds since
      // the epoch, for example 1500 becomes a Date 1.5 seconds after it.
      return json == null ? null : new Date(json.getAsLong());
    }
  }	
	
	
  protected class JsonDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
			// Writes the Date as its getTime value, so new Date(1500) becomes the JSON number
			// 1500; a null Date gives a null element.
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	}	

	
	/**
	 * Same post sequence as the other helpers, but decodes a store result whose payload type is
	 * given as a Class so GsonUtils can type the contents.
	 */
	protected <T> JSStoreResultGeneric<T> postJSonRequestJSStoreResult(String path, LinkedHashMap<String, String> parameters, Class<T> containerContent) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		JSStoreResultGeneric<T> result = null;
		try {
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);


			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
			response = httpclient.execute(method);

			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));

			try {
				// A ClassNotFoundException while decoding is printed and turned into a null
				// result; IOExceptions are not caught here and reach the caller after the finally
				// block closes everything.
				result = GsonUtils.parseToJSStoreResultGeneric(rd, containerContent);	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		finally {
			this.close(response);
			this.close(httpclient);
		}
	}
	
	/**
	 * Posts the form and decodes the reply as a generic search result whose rows are typed by
	 * containerContent.
	 */
	protected <T> SearchResultGeneric<T> postJSonRequestSearchResult(String path, LinkedHashMap<String, String> parameters, Class<T> containerContent) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		SearchResultGeneric<T> result = null;
		try {
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);


			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
			response = httpclient.execute(method);

			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));

			try {
				result = GsonUtils.parseToSearchResultGeneric(rd, containerContent);	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		finally {
			this.close(response);
			this.close(httpclient);
		}
	}	
	
	
	/**
	 * Posts the form and decodes the reply as a generic result wrapper typed by containerContent;
	 * failures behave as in postJSonRequestJSStoreResult.
	 */
	protected <T> JSResultGeneric<T> postJSonRequestJSResult(String path, LinkedHashMap<String, String> parameters, Class<T> containerContent) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		JSResultGeneric<T> result = null;
		try {
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);


			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
			response = httpclient.execute(method);

			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));
			try {
				result = GsonUtils.parseToJSResultGeneric(rd, containerContent);	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		finally {
			this.close(response);
			this.close(httpclient);
		}
	}	
	
	/**
	 * Decodes the reply into the class named by classToReturn through the local parse method, so
	 * callers check the returned type with instanceof.
	 */
	protected Object postJSonRequest(String path, LinkedHashMap<String, String> parameters, String classToReturn) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		Object result = null;
		try {
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);
			

			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
			response = httpclient.execute(method);

			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));
			try {
				// parse turns an unknown class name into a ClassNotFoundException, which becomes a
				// null result here after the stack trace is printed.
				result = parse(rd, classToReturn);	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		finally {
			this.close(response);
			this.close(httpclient);
		}
	}
	
	/**
	 * Returns a raw List whose element type comes from the runtime class of classOfListEntries;
	 * callers assign it to a typed list without a cast check.
	 */
	protected List postJSonRequestResponseToList(String path, LinkedHashMap<String, String> parameters, Object classOfListEntries) throws IOException {
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		List result = null;

		try {
			httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();

			HttpPost method = new HttpPost(url + "/" + path);
			

			List<NameValuePair> urlParameters = new ArrayList<>();
			for (String key : parameters.keySet()) {
				urlParameters.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			method.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
			response = httpclient.execute(method);

			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));

			try {
				// Only getClass of the passed object matters, so any instance of the entry type
				// works as the argument.
				result = GsonUtils.parseToList(rd, classOfListEntries.getClass());	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		finally {
			this.close(response);
			this.close(httpclient);
		}
	}

	/**
	 * Uses its own local Gson with the Date deserializer, not the shared gson field, so Dates in
	 * replies are read from millisecond numbers.
	 */
	private Object parse(BufferedReader in, String classToReturn) throws ClassNotFoundException {
		Object result = null;
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			// The class is loaded by name first; a bad name throws ClassNotFoundException before
			// any reply data is read.
			Class<?> type = Class.forName(classToReturn);
			result = gson.fromJson(in, type);
			// An IOException while reading is printed and leaves result null; the reader is also
			// closed in the finally block whatever happens.
			in.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Null-tolerant so the post helpers can call it from finally even when the client or response
	 * was never created; close failures are swallowed.
	 */
	protected void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			}
			catch (IOException silent) {
			}
		}
	}

	/**
	 * Sends one store-contact-master request to a server on localhost port 8180 and prints the
	 * returned store result to stderr.
	 */
	public static void main(String[] args) throws Exception {
		PosWebClient client;
		client = new PosWebClient("http://localhost", 8180);
		
		String searchTerm = "a";
		
		JSPlanetContactMaster data = new JSPlanetContactMaster();
		
		data.setTenantNo(1);
		data.setContactNo(20037);
		data.setPosCd("0");
		data.setMasterCd("null_ODk4MTY4ZWMtM2Q0Mi00NWRmLWI5NTMtZjAxMzE1MWQ5MWY2");
		data.setMainContactUpdateCnt(new Long(1));
		
		// Exercises the full path: the bean is serialized to JSON, posted, and the reply decoded
		// as a store result typed by JSPlanetContactMaster.
		JSStoreResultGeneric<JSPlanetContactMaster> jsresult = client.storeContactMaster(1, data);
		
		System.err.println(jsresult);
	}
}
