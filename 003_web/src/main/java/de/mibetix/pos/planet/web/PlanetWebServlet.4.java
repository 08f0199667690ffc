package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.EndPoint;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import net.taldatec.rest.client.RestClient;
import net.taldatec.util.Utils;
import net.ixvavel.pos.beans.GJSPlanetContact;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.VRCard;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class PlanetWebServlet extends HttpServlet {

	/**
	 * JSONSerializer for java.util.Date
	 */
	protected class JsonDateSerializer implements JsonSerializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			// Dates are written as epoch milliseconds, for example 1970-01-01T00:00:01Z becomes
			// 1000.
			return src == null ? null : new JsonPrimitive(src.getTime());
		}

	}

	MibeTixEnvironment tgEnv;

	/**
	 * Encodes a value as one URL path segment. URLEncoder does form encoding, so "+" is turned
	 * back into "%20"; a segment of exactly "." or ".." is escaped to "%2E" or "%2E%2E" so it is
	 * not read as a relative path step. A null value is encoded as the text "null".
	 */
	private static String encodePathSegment(String value)
			throws UnsupportedEncodingException {
		String encoded = URLEncoder.encode(String.valueOf(value), "UTF-8")
				.replace("+", "%20");
		if (".".equals(encoded) || "..".equals(encoded)) {
			encoded = encoded.replace(".", "%2E");
		}
		return encoded;
	}

	/**
	 * Writes a JSON card list for cards of the tenant whose code matches cardCd, each with its
	 * most recent usage record and, if that usage names an owner, the owner's main contact. SQL
	 * errors are only logged, so the response may then be left without a body.
	 */
	private void getCardsByCardNo(HttpServletResponse response, int tenantNo,
			String posCd, String cardCd, boolean strict,
			boolean checkExternalCardCdValidity) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		JSCardList jsCardList = new JSCardList();
		Connection connection = null;
		try {
			PlanetInstance planetInstance = (PlanetInstance) tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");

			ResultSet r = null;
			ResultSet rCardUsage = null;
			PrintWriter w = response.getWriter();

			try {
				// Every query below relies on this switch to the tenant's database on the shared
				// connection; it must run before any statement is prepared.
				databaseServers.execute(connection, new StringBuilder("USE ")
						.append(planetInstance.getDatabaseName()).toString());

				// In non-strict mode the card code becomes a lowercase LIKE prefix pattern: dots,
				// dashes and spaces turn into "%" wildcards and a trailing "%" is appended, so
				// "12.34-5" searches "12%34%5%". A null code becomes "%" and matches every card of
				// the tenant.
				String sql = "SELECT tenant_no, card_uid, card_cd, condition_cd FROM cards  where tenant_no = ? ";
				String cardCdSearchString = cardCd;
				if (!strict) {
					if (cardCdSearchString == null) {
						cardCdSearchString = "";
					}
					cardCdSearchString = cardCdSearchString.toLowerCase();
					cardCdSearchString = cardCdSearchString.replaceAll("\\.",
							"%");
					cardCdSearchString = cardCdSearchString.replaceAll("-", "%");
					cardCdSearchString = cardCdSearchString.replaceAll(" ",
							"%");
					cardCdSearchString = new StringBuilder(cardCdSearchString)
							.append("%").toString();
					sql = new StringBuilder(sql).append(
							" AND LOWER(card_cd) like  ? ").toString();
				} else {
					// Strict mode compares LOWER(card_cd) for equality, so the match ignores case;
					// a null code is bound as null and the comparison matches no rows.
					if (cardCdSearchString != null) {
					cardCdSearchString = cardCdSearchString.toLowerCase();
					}
					sql = new StringBuilder(sql).append(
							" AND LOWER(card_cd) =  ? ").toString();
				}
				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, cardCdSearchString);
				r = ps.executeQuery();

				// The subquery picks the highest card_usage_id for the card, so only the latest
				// usage row is returned; the tenant and card uid are bound twice, once for the
				// subquery and once for the outer filter.
				String sqlCardUsage = "SELECT cu.tenant_no "
						+ "     ,cu.card_uid "
						+ "     ,cu.card_usage_id "
						+ "     ,cu.card_state "
						+ "     ,cu.cards_usage_ts "
						+ "     ,cu.valid_from "
						+ "     ,cu.valid_to "
						+ "     ,cu.owner_master_cd"
						+ " FROM cards_usage cu "
						+ " WHERE cu.card_usage_id = "
						+ "(SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?) "
						+ "AND cu.tenant_no = ? and cu.card_uid =? ";
				psCardUsage = connection.prepareStatement(sqlCardUsage);

				int rp = 1;
				int rpCardUsage = 1;

				while (r.next()) {
					// Column indexes restart at 1 for every row, so the setters must stay in the
					// same order as the SELECT list.
					rp = 1;
					VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					Card c = new Card();
					c.setTenantNo(r.getInt(rp++));
					c.setCardUid(r.getString(rp++));
					c.setCardCd(r.getString(rp++));
					c.setConditionCd(r.getString(rp++));
					vrCard.setCard(c);

					psCardUsage.clearParameters();
					psCardUsage.setInt(1, tenantNo);
					psCardUsage.setString(2, vrCard.getCard().getCardUid());
					psCardUsage.setInt(3, tenantNo);
					psCardUsage.setString(4, vrCard.getCard().getCardUid());
					rCardUsage = psCardUsage.executeQuery();

					if (rCardUsage.next()) {
						rpCardUsage = 1;
						CardsUsage cu = new CardsUsage();
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						// cards_usage_ts and valid_from are dereferenced without a null check, so
						// a null in either column throws here; only valid_to may be null.
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						if (rCardUsage.getTimestamp(rpCardUsage) != null) {
							cu.setValidTo(new Date(rCardUsage.getTimestamp(
									rpCardUsage).getTime()));
						}
						// The index is advanced outside the if so the columns after valid_to stay
						// aligned whether or not it was null.
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));

						if (!Utils.isEmptyOrNull(cu.getOwnerMasterCd())) {
							PlanetWorker planetWorker = new PlanetWorker(
									tenantNo);
							JSPlanetMainContact jsMainCustomer = planetWorker
									.getPlanetMainCustomer(connection,
											tenantNo, cu.getOwnerMasterCd(),
											posCd);
							if (jsMainCustomer != null) {
								vrCard.setJsPlanetMainContact(jsMainCustomer);
							}
						}

						vrCard.setLastCardUsage(cu);

					}
					// Each usage result set is closed before the next execution; the finally block
					// closes the last one again.
					databaseServers.close(rCardUsage);
				}

				// external card validation is only done for tenant 20
				if (checkExternalCardCdValidity && tenantNo == 20) {
					VRCard vrCard = new VRCard();
					// The external check uses the transformed search string, so in non-strict mode
					// the code sent to the service carries the "%" wildcards.
					vrCard.setCardCd(cardCdSearchString);
					// Without card validation enabled for the instance, the extra entry is still
					// added but its external flag is never set.
					if(planetInstance.isCardValid())
					{
						EndPoint endPoint = planetInstance.getCardValidationEndPoint();
						boolean cardExists = false;
						// If the request throws or returns no data, cardExists stays false and the
						// card remains marked invalid; only a non-null response clears the flag.
						vrCard.setExternalInvalidCard(true); // treated as invalid until the external service confirms it
						try
						{
							// The card code is encoded as a single path segment so that slashes,
							// spaces or dot segments in it cannot change the contract URL path.
							RestClient client = new RestClient(
								endPoint.getUrlString() + "/contracts/"
								+ encodePathSegment(cardCdSearchString));
							ArrayList<Header> headers = new ArrayList<Header>();
							headers.add(new BasicHeader("Authorization",
								endPoint.getAuthorization()));
							String data = client.loadString(headers);
							cardExists = null != data;
							System.err.println(data);
						}
						catch(Exception cause)
						{
							cause.printStackTrace();
						}
						System.err
							.println(new StringBuilder("cardExists ").append(cardExists)
							.toString());
						if(cardExists)
						{
							vrCard.setExternalInvalidCard(false);
						}
					}
					jsCardList.addCard(vrCard);
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
			}

			// Dates in the response are serialized as epoch milliseconds through
			// JsonDateSerializer.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsCardList));

			w.flush();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}

	/**
	 * sends back the planet main customer for the given masterCd
	 * 
	 * @param response
	 * @param tenantNo
	 * @param masterCd
	 * @param posCd
	 * @throws Exception
	 */
	private void getMainCustomerByMasterCd(HttpServletResponse response,
			int tenantNo, String masterCd, String posCd) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		JSPlanetMainContact jsMainCustomer = null;
		Connection connection = null;
		try {
			// The planet instance is looked up by tenant number; the database switch below
			// dereferences it, so an unknown tenant fails there.
			PlanetInstance planetInstance = (PlanetInstance) tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			PrintWriter w = response.getWriter();
			databaseServers.execute(connection, new StringBuilder("USE ")
					.append(planetInstance.getDatabaseName()).toString());

			if (!Utils.isEmptyOrNull(masterCd)) {
				PlanetWorker planetWorker = new PlanetWorker(tenantNo);
				jsMainCustomer = planetWorker.getPlanetMainCustomer(connection,
						tenantNo, masterCd, posCd);
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsMainCustomer));
			w.flush();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}

	}

	@Deprecated
	/**
	 * SQL to get card-information for customer-master_cd
	 * 
	 * Strange enough it goes via "pc.pos_cd = cu.pos_cd"
	 */
	private void getPlanetCardsForCustomerMasterCd(HttpServletResponse response, int tenantNo,
			String customerMasterCd) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		JSCardList jsCardList = new JSCardList();
		Connection connection = null;
		try {
			PlanetInstance planetInstance = (PlanetInstance) tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");

			ResultSet r = null;
			ResultSet rCardUsage = null;
			PrintWriter w = response.getWriter();

			try {
				databaseServers.execute(connection, new StringBuilder("USE ")
						.append(planetInstance.getDatabaseName()).toString());

				// Customer and card are linked through pos_cd and customer_no on cards_usage;
				// GROUP BY removes the duplicates that appear when a card has several usage rows
				// for the customer.
				String sql = "SELECT  c.tenant_no, c.card_uid, c.card_cd, c.condition_cd "
						+ " FROM planet_customer_master pcm "
						+ " join cards_usage cu on pcm.tenant_no = cu.tenant_no AND pcm.pos_cd = cu.pos_cd AND pcm.customer_no = cu.customer_no "
						+ " join cards c on cu.tenant_no = c.tenant_no AND cu.card_uid = c.card_uid "
						+ " WHERE pcm.tenant_no = ? AND pcm.master_cd = ? "
						+ " GROUP BY c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";

				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, customerMasterCd);
				r = ps.executeQuery();

				// The left join keeps the usage row even when no planet contact matches; the
				// contact fields are then null.
				String sqlCardUsage = "SELECT cu.tenant_no "
						+ "     ,cu.card_uid "
						+ "     ,cu.card_usage_id "
						+ "     ,cu.card_state "
						+ "     ,cu.cards_usage_ts "
						+ "     ,cu.valid_from "
						+ "     ,cu.valid_to "
						+ "     ,cu.owner_master_cd "
						+ "     ,cu.pos_cd "
						+ "     ,cu.customer_no, "
						+ "  pc.contact_nm, "
						+ "pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile "
						+ "  FROM cards_usage cu"
						+ "  left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no "
						+ "WHERE "
						+ "       cu.card_usage_id = (SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?) "
						+ "AND cu.tenant_no = ? and cu.card_uid =? ";
				psCardUsage = connection.prepareStatement(sqlCardUsage);

				int rp = 1;
				int rpCardUsage = 1;

				while (r.next()) {
					rp = 1;
					VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					Card c = new Card();
					c.setTenantNo(r.getInt(rp++));
					c.setCardUid(r.getString(rp++));
					c.setCardCd(r.getString(rp++));
					c.setConditionCd(r.getString(rp++));
					vrCard.setCard(c);

					psCardUsage.clearParameters();
					psCardUsage.setInt(1, tenantNo);
					psCardUsage.setString(2, vrCard.getCard().getCardUid());
					psCardUsage.setInt(3, tenantNo);
					psCardUsage.setString(4, vrCard.getCard().getCardUid());
					rCardUsage = psCardUsage.executeQuery();

					if (rCardUsage.next()) {
						rpCardUsage = 1;
						CardsUsage cu = new CardsUsage();
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						if (rCardUsage.getTimestamp(rpCardUsage) != null) {
							cu.setValidTo(new Date(rCardUsage.getTimestamp(
									rpCardUsage).getTime()));
						}
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
						cu.setPosCd(rCardUsage.getString(rpCardUsage++));
						// getInt returns 0 for a null customer_no, so the contact built below
						// would carry contact number 0.
						cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
						
						// The contact columns follow customer_no in the SELECT list, so their
						// order here has to match it.
						GJSPlanetContact planetContact = new GJSPlanetContact();
						planetContact.setTenantNo(tenantNo);
						planetContact.setPosCd(cu.getPosCd());
						planetContact.setContactNo(cu.getCustomerNo());
						planetContact.setContactNm(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setFirstNm(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setStreet(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setPostalCd(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setCity(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setEmail(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setPhone(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setMobile(rCardUsage
								.getString(rpCardUsage++));

						vrCard.setPlanetContact(planetContact);
						vrCard.setLastCardUsage(cu);

					}
					databaseServers.close(rCardUsage);
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsCardList));

			w.flush();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}
}
