package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import de.mibetix.pos.planet.endpoint.shop.ShopEndPoint;
import de.mibetix.pos.planet.endpoint.shop.VoucherShopData;
import de.mibetix.pos.worker.VoucherWorker;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.ixvavel.pos.beans.GJSExternalVoucherUse;
import net.ixvavel.pos.beans.GJSPlanetContact;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.mibetix.pos.beans.VRCard;

/**
 * Servlet implementation class PlanetWebServlet
 */
public class PlanetWebServlet extends HttpServlet {

	/**
	 * Gson adapter that writes a Date as its epoch milliseconds, for example 1000 ms after the
	 * epoch becomes the JSON number 1000. A null Date yields null, which Gson then emits as JSON
	 * null.
	 */
	protected class JsonDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	}

	
	MibeTixEnvironment tgEnv;
	

	/**
	 * Writes at most one voucher as JSON. A paid or refunded order found through the shop endpoint
	 * wins over the local tables, and is only tried when no external use exists. Otherwise the
	 * latest local use is read. When only an external use matches, a wrapper holding just that use
	 * is sent. With no match at all the body is the JSON literal null.
	 */
	private void getVoucherValueAndStatus(final HttpServletResponse response, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();
		
		System.err.println("getVoucherValueAndStatus: "+salesVoucherCd);
		
		Vector<JSSalesVoucherWithUse> vouchers = new Vector<JSSalesVoucherWithUse>();
		Connection connection = null;
		try {
			// The planet instance is looked up by tenant number. It supplies the database name
			// switched to with USE below, and the shop endpoint settings.
			final PlanetInstance planetInstance = (PlanetInstance) this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			
			ResultSet r = null;
			final PrintWriter w = response.getWriter();
			try {
				// USE switches the shared connection to the tenant's database. Every query that
				// follows relies on this having run first.
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				ExternalVoucherUse externalVoucherUse = getExternalVoucherValueAndStatus(connection, tenantNo, salesVoucherCd);
				GJSExternalVoucherUse jsExternalVoucherUse = null;
				
				boolean foundShopVoucher = false;
				if (externalVoucherUse != null) {
					jsExternalVoucherUse = new GJSExternalVoucherUse();
					jsExternalVoucherUse.setExternalVoucherUseValues(externalVoucherUse);
				}
				else {
					// no external use: ask the shop endpoint, if configured
					if (planetInstance.isShopVoucherValid()) {
						ShopEndPoint endPoint = planetInstance.getShopVoucherValidationEndPoint();
						// Only codes that the endpoint's pattern accepts are sent to the shop. Any
						// failure there is printed and swallowed, so the request falls back to the
						// local query.
						if (endPoint.isAcceptablePattern(salesVoucherCd)) {
							try {
								VoucherShopData data = endPoint.getVoucherShopData(salesVoucherCd);
								if (data.isOrderLicenseFound()) {
									// found in the shop
									JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
									SalesVoucher salesVoucher = new SalesVoucher();
									
									salesVoucher.setTenantNo(tenantNo);
									// A shop voucher has no local row, so fixed placeholder
									// identifiers are filled in. The voucher id and number stay at
									// the bean defaults.
									salesVoucher.setPosCd("EXT");
									salesVoucher.setCompanyNo(1000);
									salesVoucher.setDepartmentNo(1000);
									salesVoucher.setBusinessunitNo(1000);
									
									
									JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
									// Refunded is checked before checked out, so a refunded order
									// reports state 2 even if it was also checked out. It then
									// carries no value. If the order is neither refunded nor
									// checked out, the voucher state keeps the bean default.
									if (data.isOrderRefunded()){
										jsSalesVoucherUse.setVoucherState(2);
									}
									else if (data.isOrderCheckedout()){
										salesVoucher.setVoucherValue(data.getOrderCheckoutPrice());
										jsSalesVoucherUse.setVoucherState(1);
									}			
									
									jsSalesVoucherWithUse.setSalesVoucherValues(salesVoucher);
									jsSalesVoucherWithUse.setLatestSalesVoucherUse(jsSalesVoucherUse);
									vouchers.add(jsSalesVoucherWithUse);
									foundShopVoucher = true;
								}
							}catch(Exception ex){
								ex.printStackTrace();
								
							}
						}
						
					}
				}
				
				// The local query also runs when the shop was asked but found nothing, and
				// whenever an external use exists.
				if (!foundShopVoucher){
					// query with the latest sales_voucher_use
					final String sql = "SELECT "
							+ "sv.tenant_no, "
							+ "sv.pos_cd, "
							+ "sv.sales_voucher_id, "
							+ "sv.company_no, "
							+ "sv.department_no, "
							+ "sv.businessunit_no, "
							+ "sv.sales_voucher_no, "
							+ "sv.sales_voucher_cd, "
							+ "sv.voucher_value, "
							+ "sv.voucher_type, "
							+ "svu.voucher_state " +
							"   FROM sales_vouchers sv  left join sales_voucher_uses svu "
							+ "     ON sv.tenant_no = svu.tenant_no" 
							+ "\t  AND sv.pos_cd = svu.pos_cd" 
							+ "\t  AND sv.sales_voucher_id = svu.sales_voucher_id "

							+ " where sv.tenant_no = ? AND "
							+ " sv.sales_voucher_cd = ? and coalesce(svu.is_latest,0) = 1 "
							+ " order by svu.sales_voucher_use_ts asc;";
					
					
					ps = connection.prepareStatement(sql);
					ps.setInt(1, tenantNo);
					ps.setString(2, salesVoucherCd);
					
	
	
					r = ps.executeQuery();
	
					int rp = 1;
					while (r.next()) {
						rp = 1;
						final JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
						final SalesVoucher salesVoucher = new SalesVoucher();
						salesVoucher.setTenantNo(r.getInt(rp++));
						salesVoucher.setPosCd(r.getString(rp++));
						salesVoucher.setSalesVoucherId(r.getInt(rp++));
						salesVoucher.setCompanyNo(r.getInt(rp++));
						salesVoucher.setDepartmentNo(r.getInt(rp++));
						salesVoucher.setBusinessunitNo(r.getInt(rp++));
						salesVoucher.setSalesVoucherNo(r.getInt(rp++));
						salesVoucher.setSalesVoucherCd(r.getString(rp++));
						salesVoucher.setVoucherValue(r.getDouble(rp++));
						// voucher_type is nullable. It is only set when present, so a null keeps
						// the bean default instead of the 0 that getInt would return.
						if (r.getObject(rp) != null) {
							salesVoucher.setVoucherType(r.getInt(rp));
						}
						rp++;
			
						final JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
						jsSalesVoucherUse.setTenantNo(salesVoucher.getTenantNo());
						jsSalesVoucherUse.setPosCd(salesVoucher.getPosCd());
						jsSalesVoucherUse.setSalesVoucherId(salesVoucher.getSalesVoucherId());
						// Column 11 is svu.voucher_state, read after the cursor skipped the
						// nullable type column.
						jsSalesVoucherUse.setVoucherState(r.getInt(rp++));
	
						
						jsSalesVoucherWithUse.setSalesVoucherValues(salesVoucher);
						jsSalesVoucherWithUse.setLatestSalesVoucherUse(jsSalesVoucherUse);
						if (jsExternalVoucherUse != null){
							jsSalesVoucherWithUse.setExternalVoucherUse(jsExternalVoucherUse);
							
						}
						
						vouchers.add(jsSalesVoucherWithUse);
						
					}
										
					
					// An external use with no local voucher still produces a response. The use is
					// wrapped alone so it is not lost when the result is empty.
					if (jsExternalVoucherUse != null && vouchers.size() == 0){
						JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
						jsSalesVoucherWithUse.setExternalVoucherUse(jsExternalVoucherUse);
						vouchers.add(jsSalesVoucherWithUse);
					}
					
				}

			} finally {
				databaseServers.close(r);
				databaseServers.close(ps);

			}
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();
			
		
			// Only the first element is written. The query orders rows by use timestamp ascending,
			// so with several rows the earliest latest-use wins.
			if (vouchers.size() > 0) {
				w.println(gson.toJson(vouchers.get(0)));
			}
			else {
				w.println(gson.toJson(null));
			}
			w.flush();
			
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}

	}

	/**
	 * Returns the most recent external use of the code that is not itself a cancellation and has
	 * not been cancelled, or null if there is none. An SQLException is printed and also yields
	 * null.
	 */
	private ExternalVoucherUse getExternalVoucherValueAndStatus(Connection connection, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();
		ExternalVoucherUse lastExternalVoucherUse = null;
		PreparedStatement ps = null;

		ResultSet r = null;
		try {
			final String sql = "SELECT " + 
					"tenant_no " + 
					",pos_cd " + 
					",external_voucher_use_id" + 
					"\t  ,external_voucher_use_ts" + 
					"  ,cancel_reason" + 
					"  ,external_voucher_cd " + 
					"\t  ,used_pos_cd" + 
					"   ,used_drawer_no" + 
					"   ,used_pos_session_id" + 
					"      ,used_pos_payment_id" + 
					"     ,used_sales_inv_id" + 
					"    ,used_sales_inv_cd" + 
					"      ,cancel_for_external_voucher_use_id" + 
					"    ,customer_no" + 
					"     ,customer_salutation" + 
					"      ,customer_title" + 
					"   ,customer_first_nm" + 
					"     ,customer_contact_nm" + 
					"      ,customer_street" + 
					"     ,customer_country_cd" + 
					"  ,customer_postal_cd " + 
					"     ,customer_city" + 
					"   ,employee_no" + 
					"  ,employee_nm " + 
					"     ,voucher_state" + 
					" FROM external_voucher_uses sv  WHERE  " + 
					"pos_cd" + 
					"  +';' + cast(external_voucher_use_id as varchar(10)) not in( " + 
					"       SELECT " + 
					" pos_cd" + 
					"  +';' + cast(cancel_for_external_voucher_use_id as varchar(10)) " + 
					"        FROM external_voucher_uses where  tenant_no = ? AND cancel_for_external_voucher_use_id IS NOT NULL " + 
					") " + 
					" AND tenant_no = ? AND " + 
					" external_voucher_cd = ? " + 
					" and cancel_for_external_voucher_use_id is null order by external_voucher_use_ts desc";
			
		
			ps = connection.prepareStatement(sql);
		

			// The tenant is bound twice: once for the cancellation subquery and once for the outer
			// filter, in that parameter order.
			ps.setInt(1, tenantNo);
			ps.setInt(2, tenantNo);
			ps.setString(3, salesVoucherCd);

			r = ps.executeQuery();

			int rp = 1;
			// Only the first row is read, which is the newest because rows are sorted by timestamp
			// descending.
			if (r.next()) {
				rp = 1;
				lastExternalVoucherUse = new ExternalVoucherUse();
				lastExternalVoucherUse.setTenantNo(r.getInt(rp++));
				lastExternalVoucherUse.setPosCd(r.getString(rp++));
				lastExternalVoucherUse.setExternalVoucherUseId(r.getInt(rp++));
				// external_voucher_use_ts must be non-null, otherwise getTime throws.
				lastExternalVoucherUse.setExternalVoucherUseTs(new Date(r.getTimestamp(rp++).getTime()));
				lastExternalVoucherUse.setCancelReason(r.getString(rp++));
				lastExternalVoucherUse.setExternalVoucherCd(r.getString(rp++));
				lastExternalVoucherUse.setUsedPosCd(r.getString(rp++));
				lastExternalVoucherUse.setUsedDrawerNo(r.getInt(rp++));
			
				lastExternalVoucherUse.setUsedPosSessionId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedPosPaymentId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedSalesInvId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedSalesInvCd(r.getString(rp++));
				// This column is always null here because of the WHERE clause, so getInt stores 0.
				lastExternalVoucherUse.setCancelForExternalVoucherUseId(r.getInt(rp++));
				
				lastExternalVoucherUse.setCustomerNo(r.getInt(rp++));
				lastExternalVoucherUse.setCustomerSalutation(r.getString(rp++));
				lastExternalVoucherUse.setCustomerTitle(r.getString(rp++));
				lastExternalVoucherUse.setCustomerFirstNm(r.getString(rp++));
				lastExternalVoucherUse.setCustomerContactNm(r.getString(rp++));
				
				lastExternalVoucherUse.setCustomerStreet(r.getString(rp++));
				lastExternalVoucherUse.setCustomerCountryCd(r.getString(rp++));
				lastExternalVoucherUse.setCustomerPostalCd(r.getString(rp++));
				lastExternalVoucherUse.setCustomerCity(r.getString(rp++));
				lastExternalVoucherUse.setEmployeeNo(r.getInt(rp++));
				
				lastExternalVoucherUse.setEmployeeNm(r.getString(rp++));
				lastExternalVoucherUse.setVoucherState(r.getInt(rp++));
				
								
			}

		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			databaseServers.close(r);
			databaseServers.close(ps);
		}

		return lastExternalVoucherUse;

		
	}
	/**
	 * Same response contract as getVoucherValueAndStatus, but the lookup is delegated to
	 * VoucherWorker. Only the first result is written, or null if there is none.
	 */
	private void getVoucherValueAndStatusWithUses(final HttpServletResponse response, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();

		Vector<JSSalesVoucherWithUse> vouchers = new Vector<JSSalesVoucherWithUse>();

		Connection connection = null;
		try {
			final PlanetInstance planetInstance = (PlanetInstance) this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			final PrintWriter w = response.getWriter();
			try {
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				
				VoucherWorker vw = new VoucherWorker(connection, null);
				vouchers = vw.getVoucherValueAndStatusWithUses(connection, tenantNo, salesVoucherCd, 1);
				
	

			} finally {
				// r and ps are never assigned in this method, so these close calls receive null.
				databaseServers.close(r);
				databaseServers.close(ps);

			}
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();

			if (vouchers.size() > 0) {
				w.println(gson.toJson(vouchers.get(0)));
			}
			else {
				w.println(gson.toJson(null));
			}
			w.flush();
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}

	}


	
	/**
	 * Writes every card of the tenant whose code matches, each with its latest usage and contact.
	 * In strict mode the match is an exact case-insensitive comparison. Otherwise it is a prefix
	 * pattern.
	 */
	private void getCardDetails(final HttpServletResponse response, int tenantNo, final String cardCd, boolean strict) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();

		JSCardList jsCardList = new JSCardList();


		Connection connection = null;
		try {
			final PlanetInstance planetInstance = (PlanetInstance) this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;

			ResultSet rCardUsage = null;
			final PrintWriter w = response.getWriter();
			try {
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				String sql = "SELECT tenant_no, card_uid, card_cd, condition_cd" 
							+ " FROM cards "
							+ " where tenant_no = ? ";

				String cardCdSearchString = cardCd;
				if (!strict) {
					// loose search: separators become wildcards, prefix match
					if (cardCdSearchString == null) {
						// A null code becomes an empty prefix, so the loose search matches every
						// card of the tenant.
						cardCdSearchString = "";
					}
					cardCdSearchString = cardCdSearchString.toLowerCase();
					// '.', '-' and spaces become SQL wildcards, for example "12.34 5" turns into
					// "12%34%5%". Other LIKE metacharacters in the input are kept as typed.
					cardCdSearchString = cardCdSearchString.replaceAll("\\.", "%");
					cardCdSearchString = cardCdSearchString.replaceAll("-", "%");
					cardCdSearchString = cardCdSearchString.replaceAll(" ", "%");
					cardCdSearchString = cardCdSearchString+"%";
					
					
					sql = sql + " AND LOWER(card_cd) like  ? ";
				}
				else {
					
					// In strict mode a null code is bound as null, and "= NULL" matches no row,
					// giving an empty list.
					if (cardCdSearchString != null) {
						cardCdSearchString = cardCdSearchString.toLowerCase();
					}
					sql = sql + " AND LOWER(card_cd) =  ? ";
				}
				
				ps = connection.prepareStatement(sql);

				ps.setInt(1, tenantNo);
				ps.setString(2, cardCdSearchString);

				r = ps.executeQuery();
				
				
				String sqlCardUsage = "SELECT cu.tenant_no" + 
						"      ,cu.card_uid" + 
						"      ,cu.card_usage_id" + 
						"      ,cu.card_state" + 
						"      ,cu.cards_usage_ts" + 
						"      ,cu.valid_from" + 
						"      ,cu.valid_to" + 
						"      ,cu.owner_master_cd" + 
						"      ,cu.pos_cd" + 
						"      ,cu.customer_no," + 
						"   pc.contact_nm, pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile "+
						"  FROM cards_usage cu " + 
						" left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no"+ 
						" WHERE " + 
						"       cu.card_usage_id = (SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?)" + 
						" AND cu.tenant_no = ? and cu.card_uid =? ";
						
				// The statement is prepared once and re-executed for every card row, with the
				// parameters cleared before each run.
				psCardUsage = connection.prepareStatement(sqlCardUsage);
	
				int rp = 1;
				int rpCardUsage = 1;
				GJSPlanetContact planetContact = null;
				
				while (r.next()) {
					rp = 1;
					final VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					final Card c = new Card();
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
						final CardsUsage cu = new CardsUsage();
						
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						// cards_usage_ts and valid_from must be non-null, otherwise getTime
						// throws. valid_to may be null and is left unset in that case.
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
						if(rCardUsage.getTimestamp(rpCardUsage) != null){
							cu.setValidTo(new Date(rCardUsage.getTimestamp(rpCardUsage).getTime()));
						}
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
						cu.setPosCd(rCardUsage.getString(rpCardUsage++));
						cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
						// The contact comes from a left join, so its name and address fields are
						// null when no contact matches. The contact is still attached to the card.
						planetContact = new GJSPlanetContact();
						planetContact.setTenantNo(tenantNo);
						planetContact.setPosCd(cu.getPosCd());
						planetContact.setContactNo(cu.getCustomerNo());
						planetContact.setContactNm(rCardUsage.getString(rpCardUsage++));
						planetContact.setFirstNm(rCardUsage.getString(rpCardUsage++));
						planetContact.setStreet(rCardUsage.getString(rpCardUsage++));
						planetContact.setPostalCd(rCardUsage.getString(rpCardUsage++));
						planetContact.setCity(rCardUsage.getString(rpCardUsage++));
						planetContact.setEmail(rCardUsage.getString(rpCardUsage++));
						planetContact.setPhone(rCardUsage.getString(rpCardUsage++));
						planetContact.setMobile(rCardUsage.getString(rpCardUsage++));

					
						vrCard.setPlanetContact(planetContact);
					
						vrCard.setLastCardUsage(cu);
						
						
					}
					
					// Each usage result set is closed per card before the next execution. The
					// finally block closes the last one again.
					databaseServers.close(rCardUsage);
	
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
				
			}
			
			
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();
			
			
			w.println(gson.toJson(jsCardList));
			w.flush();
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}
		
	}

	
}
