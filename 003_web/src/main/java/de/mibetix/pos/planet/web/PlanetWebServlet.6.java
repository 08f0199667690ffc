package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.SalesCreditPointHistoryList;
import net.mibetix.pos.beans.VRCard;

/**
 * Servlet for per-tenant planet data. Each handler takes a pooled connection, switches it with USE
 * to the tenant's database, writes one JSON answer and closes the connection in finally. Dates
 * travel as epoch milliseconds in both directions.
 */
public class PlanetWebServlet extends HttpServlet {
	MibeTixEnvironment tgEnv;
	
	/**
	 * lädt alle Punktebewegungen für eine Karte
	 * @param response
	 * @param tenantNo
	 * @param posCd
	 * @param uid
	 * @param pagingString
	 * @throws Exception
	 */
	private void loadSalesCreditBalanceListForUid(HttpServletResponse response, int tenantNo, String posCd, String uid, String pagingString) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		SalesCreditPointHistoryList  salesCreditPointHistoryResult = new SalesCreditPointHistoryList();
		
		PrintWriter w = response.getWriter();
		
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		Paging paging = null;
		Class<?> c = Class.forName(Paging.class.getName());
		Object o = gson.fromJson(pagingString, c);
		// If the JSON is empty or null, fromJson gives null and paging stays null. The worker then
		// gets no paging.
		if (o != null && o instanceof Paging) {
			paging = (Paging) o;
		} else {
			System.err.println("Not transferred into required Object");
		}		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = (PlanetInstance)tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			salesCreditPointHistoryResult = planetWorker.getPlanetSalesCreditBalancesForCard(connection, tenantNo, posCd, uid, paging);
			
		} catch (Exception e) {	
			e.printStackTrace();
			 salesCreditPointHistoryResult.setMessage("Fehler beim Lesen der Punktehistorie von der Zentrale.");		
		} finally {
			closeConnection(connection);
		}

		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesCreditPointHistoryResult));
		w.flush();
	}
	
	
	/**
	 * lädt Bons für einen Master 
	 * @param response
	 * @param tenantNo
	 * @param masterCd
	 * @param fromDt
	 * @param toDt
	 * @param pagingString
	 * @throws Exception
	 */
	private void loadSalesInvsForMasterCd(HttpServletResponse response, int tenantNo, String masterCd, java.util.Date fromDt, java.util.Date toDt, String pagingString) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		SearchResultGeneric<JSNote> salesInvList  = new SearchResultGeneric<JSNote>();
		
		PrintWriter w = response.getWriter();
		
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		Paging paging = null;
		Class<?> c = Class.forName(Paging.class.getName());
		Object o = gson.fromJson(pagingString, c);
		if (o != null && o instanceof Paging) {
			paging = (Paging) o;
		} else {
			System.err.println("Not transferred into required Object");
		}		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = (PlanetInstance)tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			// false asks the worker for the non-web variant of the receipts.
			boolean loadSalesInvForWeb = false;
			salesInvList = planetWorker.getSalesInvsForMasterCd(connection, tenantNo, masterCd,fromDt, toDt, paging, loadSalesInvForWeb);
			
		} catch (Exception e) {			
			e.printStackTrace();
			 salesInvList.setMessage("Fehler beim Lesen der Bons von der Zentrale.");		
		} finally {
			closeConnection(connection);
		}

		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesInvList));
		w.flush();
	}
	
	
	private void loadLimitTimeRangeForCard(HttpServletResponse response, int tenantNo, String cardUid) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		JSPlanetCardTimeRanges  salesInvList  = new JSPlanetCardTimeRanges ();
		
		PrintWriter w = response.getWriter();
		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = (PlanetInstance)tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			System.err.println("loadLimitTimeRangeForCard - cardUid " + cardUid);
			salesInvList =planetWorker.getLoadTimeRangeForCard(connection, tenantNo, cardUid );
			
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesInvList));
		w.flush();
	}
	
	/**
	 * speichert einen Kontakt zu einem Masterkunden ab.
	 * 
	 * @param response
	 * @param tenantNo
	 * @param parameter
	 * @throws Exception
	 */
	private void storeContactMaster(HttpServletResponse response, int tenantNo, String parameter)
			throws Exception {

		DatabaseServers databaseServers = new DatabaseServers();

	
		// Daten lesen
		Connection connection = null;
		try {	
			
			PlanetInstance planetInstance = (PlanetInstance) tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			// fuer JSON Datumsangaben über Longs
			Gson gson = new GsonBuilder().registerTypeAdapter(
					java.util.Date.class, new JsonDateDeserializer()).create();
			
			JSPlanetContactMaster jsPlanetContactMaster = new JSPlanetContactMaster();
			Class<?> c = Class.forName(JSPlanetContactMaster.class.getName());
			Object o = gson.fromJson(parameter, c);
			JSStoreResultGeneric<JSPlanetContactMaster> jsStoreResult = new JSStoreResultGeneric<JSPlanetContactMaster>();
			if (o != null && o instanceof JSPlanetContactMaster) {
				jsPlanetContactMaster = (JSPlanetContactMaster) o;
			} else {
				System.err.println("Not transferred into required Object");
			}
	
			PreparedStatement ps = null, psUpdate=null, psInsert=null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			PrintWriter w = response.getWriter();
			try {
				
				databaseServers.execute(connection,
						"USE " +  planetInstance.getDatabaseName());
				
				//--- select
				String sql = "select contact_no from planet_contact_master pmc "
					    + "where pmc.tenant_no=? and pmc.pos_cd = ? and pmc.master_cd = ? "
					     ;

				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, jsPlanetContactMaster.getPosCd());
				ps.setString(3, jsPlanetContactMaster.getMasterCd());
				
				
				r = ps.executeQuery();
				// Stays 0 only if neither branch runs. Both branches overwrite it with the next
				// counter, and that value is echoed back to the client as updateCnt.
				Long nextUpdateCnt = new Long(0);
				Integer contactNo = null;
				if (r.next()) {
					// A row whose contact_no is SQL NULL counts as no row, so the insert branch
					// runs even though a row for this pos_cd and master_cd already exists.
					if (r.getObject(1) != null)
						contactNo = new Integer(r.getInt(1));
				}
			
				if (contactNo != null) {

					//----- update
					int cp = 0;
					String updateSQL = "UPDATE planet_contact_master SET contact_no  = ? "
							+"\t,update_cnt = ? " ;
					// The update always sets the client's contact_no, so the comparison must use
					// the stored value read before the update. Integer.equals returns false when
					// the client sent null, which also resets the main counters.
					if (!contactNo.equals(jsPlanetContactMaster.getContactNo())) {
						// Änderung des Kontakts - update_cnt Hauptkontakt --> 0
						updateSQL += "\t,main_contact_update_cnt = 0 "
								+ "\t, main_customer_role_update_cnt = 0 ";
					}
					updateSQL += "\t,deleted = ? "
							+" where tenant_no = ? and pos_cd = ? and master_cd = ?  ";
					psUpdate =  connection.prepareStatement(updateSQL);
					// The bind index cp must follow the order of the placeholders in updateSQL.
					// The optional main_contact clauses add no placeholders, so indexes 1 to 6 are
					// the same in both variants.
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getContactNo());
					
					
					// The counter is per tenant and pos_cd, not per row: MAX(update_cnt)+1 over
					// all masters of that pos. Two requests running at the same time can read the
					// same MAX and get the same value.
					nextUpdateCnt = getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM planet_contact_master Where tenant_no = ? AND pos_cd = ? "
							, tenantNo,jsPlanetContactMaster.getPosCd());
					
					
					cp++;
					psUpdate.setLong(cp, nextUpdateCnt);
					cp++;
					psUpdate.setObject(
							cp,
							Utils.coalesce(jsPlanetContactMaster.getDeleted(), new Boolean(false)).booleanValue() ? 1
									: 0);
					
					
					//---- Where
					cp++;
					psUpdate.setInt(cp, tenantNo);
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getPosCd());
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getMasterCd());
					
					psUpdate.executeUpdate();
					databaseServers.close( psUpdate);
				} else {
					
					
					//------- insert
					int cp = 0;
					String insertSQL = "Insert into planet_contact_master ("
								 +"tenant_no, master_cd, pos_cd, contact_no, "
								+" update_cnt, main_contact_update_cnt, deleted ) VALUES "
								+"(?,  ?, ?, ?, ?, ?, ?) ";
					psInsert = connection.prepareStatement(insertSQL);
					cp++;
					psInsert.setInt(cp, tenantNo);
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getMasterCd());
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getPosCd());
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getContactNo());
					// Same per-tenant and per-pos counter as on update. On an empty table MAX
					// gives SQL NULL, getLong returns 0, so the first row gets 1.
					nextUpdateCnt = getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM planet_contact_master Where tenant_no = ? and pos_cd = ? "
								, tenantNo,jsPlanetContactMaster.getPosCd());
					cp++;
					psInsert.setLong(cp, nextUpdateCnt);
					cp++;
					// The insert takes main_contact_update_cnt from the client as sent, which may
					// be null. It does not reset it to 0 as the update branch does.
					psInsert.setObject(cp, jsPlanetContactMaster.getMainContactUpdateCnt());
					cp++;
					psInsert.setObject(
							cp,
							Utils.coalesce(jsPlanetContactMaster.getDeleted(), new Boolean(false)).booleanValue() ? 1
									: 0);
					
						psInsert.executeUpdate();
					databaseServers.close(psInsert);
				}
				
				// store result
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				// The answer carries the counter written to the row, so the client can compare it
				// with later changes.
				jsPlanetContactMaster.setUpdateCnt(nextUpdateCnt);
				jsStoreResult.setData(jsPlanetContactMaster);
				jsStoreResult.setStored(true);
				w.println(gson.toJson(jsStoreResult));
				w.flush();
		
			} catch (SQLException e) {	
				e.printStackTrace();
				jsStoreResult.setStored(false);
				jsStoreResult.setErrorMessage("Error storing record on planet");
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				w.println(gson.toJson(jsStoreResult));
				w.flush();
			
			} finally {
				// Each close is called whether or not its object was created. psUpdate and
				// psInsert are also closed inside their branch, so they are closed twice here.
				databaseServers.close(r);
				databaseServers.close(psUpdate);
				databaseServers.close(psInsert);
				databaseServers.close(ps);
				
			}
		} catch (SQLException e) {	
			e.printStackTrace();
			
		} finally {
			this.closeConnection(connection);
		}
				
		
	}

	
	/**
	 * MAX(update_cnt)+1 in planet_main_contacts for one master. It returns 1 when the master has
	 * no rows, since SQL NULL reads as 0, for example MAX 7 gives 8.
	 */
	private Long getNextMainContactUpdateCnt(Connection connection,
			Integer tenantNo, String mastercode) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		final String sql = "SELECT MAX(update_cnt) FROM planet_main_contacts Where tenant_no = ? AND master_cd = ?";
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, mastercode);
			r = ps.executeQuery();
			Long nextId = new Long(1);
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * The sql passed in must bind tenant as parameter 1 and posCd as parameter 2 and return one
	 * numeric column. Example: MAX 41 gives 42, no rows gives 1.
	 */
	private Long getNextUpdateCnt(Connection connection, String sql,
			Integer tenantNo, String posCd) throws SQLException {

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			r = ps.executeQuery();
			Long nextId = new Long(1);
			// An aggregate without GROUP BY always returns one row, so this branch always runs.
			// The default of 1 only applies if the driver returns no row.
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * erzeugt eine neue Karte mit ihrer Kartennutzung.
	 * checkt auch, ob die Karte bereits existiert und legt sie dann nicht an.
	 * 
	 * @param response
	 * @param tenantNo
	 * @param parameter
	 * @throws Exception
	 */
	private void createCard(HttpServletResponse response, int tenantNo, String parameter)
			throws Exception {

		DatabaseServers databaseServers = new DatabaseServers();

	
		// Daten lesen
		Connection connection = null;
		try {	
			
			PlanetInstance planetInstance = (PlanetInstance) tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			// fuer JSON Datumsangaben über Longs
			Gson gson = new GsonBuilder().registerTypeAdapter(
					java.util.Date.class, new JsonDateDeserializer()).create();
			
			VRCard vrCard = new VRCard();
			Class<?> c = Class.forName(VRCard.class.getName());
			Object o = gson.fromJson(parameter, c);
			JSStoreResult jsStoreResult = new JSStoreResult();
			if (o != null && o instanceof VRCard) {
				vrCard = (VRCard) o;
			} else {
				System.err.println("Not transferred into required Object");
			}
	
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			PrintWriter w = response.getWriter();
			try {
				
				databaseServers.execute(connection,
						"USE " +  planetInstance.getDatabaseName());
				
				//--- select
				String sql = "select * "
						+ "from cards pmc "
					    + "   join cards_usage cu "
					    + "    on pmc.tenant_no = cu.tenant_no and pmc.card_uid = cu.card_uid"
					    + "\t\t JOIN   (SELECT tenant_no, card_uid, max(card_usage_id) max_card_usage_id "
					    + "\t\t            FROM cards_usage  "
					    + "\t\t            GROUP BY  tenant_no, card_uid) cardsUsageMaxUsageId "
					    + "\t\t    on     cu.tenant_no = cardsUsageMaxUsageId.tenant_no "
					    + "\t\t    AND    cu.card_uid = cardsUsageMaxUsageId.card_uid "
					    + "\t\t    AND    cu.card_usage_id = cardsUsageMaxUsageId.max_card_usage_id "
					    + "where pmc.tenant_no=? and pmc.card_cd = ? and coalesce(cu.card_state,0) <> 2 "
					    ;

				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				// This throws NullPointerException if the JSON had no card. That is not an
				// SQLException, so it is not turned into an error answer.
				ps.setString(2, vrCard.getCard().getCardCd());
				
				
				r = ps.executeQuery();
				String uid = null;
				// Any match rejects the request. Card and usage are then not inserted, and the
				// unchanged vrCard is still sent back.
				if (r.next()) {
					jsStoreResult.setStored(false);
					jsStoreResult.setErrorMessage("Card exists");
					
				} else {
					
					PlanetWorker planetWorker = new PlanetWorker(tenantNo);
					vrCard.setCard(planetWorker.insertNewCard(connection, databaseServers, vrCard.getCard()));
					// The usage is created with the uid of the card that was just inserted. That
					// is why it must come after insertNewCard. Both run on the same connection
					// with no transaction shown, so a failure here leaves the card without a
					// usage.
					vrCard.setLastCardUsage( planetWorker.insertCardsUsage(connection, databaseServers, vrCard.getCard().getCardUid(),vrCard.getLastCardUsage()));
					jsStoreResult.setStored(true);
				}
				
		
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				
				jsStoreResult.setStoredObject(vrCard);
				// uid is never assigned, so messageCd is always null.
				jsStoreResult.setMessageCd(uid);
				w.println(gson.toJson(jsStoreResult));
				w.flush();
		
			} catch (SQLException e) {	
				e.printStackTrace();
				jsStoreResult.setStored(false);
				jsStoreResult.setErrorMessage("Error storing card on planet");
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				w.println(gson.toJson(jsStoreResult));
				w.flush();
			
			} finally {
				databaseServers.close(r);
				databaseServers.close(ps);
				
			}
		} catch (SQLException e) {	
			e.printStackTrace();
			
		} finally {
			this.closeConnection(connection);
		}
				
		
	}

	private void getPointsForCard(HttpServletResponse response, int tenantNo,
			String cardUid) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();	
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		PrintWriter w = response.getWriter();
		// On an SQL error the answer is the default 0, which the client cannot tell from a card
		// with no points.
		Integer sumPoints = new Integer(0);
		Connection connection = null;
		try {
			PlanetInstance planetInstance  = (PlanetInstance)tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);		
			connection = this.getConnection();
			databaseServers.execute(connection,
					"USE " + planetInstance.getDatabaseName());

			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			sumPoints = planetWorker.getPlanetSumPointsForCard(connection,tenantNo, cardUid);
			
		} catch (SQLException e) {			
			e.printStackTrace();
		}finally {
			this.closeConnection(connection);
		}
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(sumPoints));
		w.flush();
	}
	
	/**
	 * De-Serializer for Dates
	 * 
	 */
	protected class JsonDateDeserializer implements
			JsonDeserializer<java.util.Date> {
		public java.util.Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// Expects a JSON number of epoch milliseconds, for example 0 gives
			// 1970-01-01T00:00:00Z. Gson calls this only for non-null elements, and a string that
			// is not a number throws.
			return json == null ? null : new java.util.Date(json.getAsLong());
		}
	}

	/**
	 * Serializer for Dates
	 * 
	 */
	protected class JsonDateSerializer implements
			JsonSerializer<java.util.Date> {
		public JsonElement serialize(java.util.Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			// Writes epoch milliseconds as a JSON number, the same form the deserializer reads.
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	}
}
