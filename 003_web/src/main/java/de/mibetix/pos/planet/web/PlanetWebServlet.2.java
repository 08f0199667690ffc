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
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.beans.GJSExternalVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

public class PlanetWebServlet extends HttpServlet {

	/**
	 * Writes dates as epoch milliseconds, so the client receives numbers rather than formatted
	 * date strings.
	 */
	protected class JsonDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	}

	/**
	 * Reads dates back from epoch milliseconds, mirroring JsonDateSerializer.
	 */
	protected class JsonDateDeserializer implements JsonDeserializer<Date> {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			return json == null ? null : new Date(json.getAsLong());
		}
	}

	MibeTixEnvironment tgEnv;

	private void getVouchersUsedInOtherPos(HttpServletResponse response,  final int tenantNo , final String posCd, String pagingString, String filterString) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		SearchResultGeneric<JSSalesVoucherWithUse> searchResult = new SearchResultGeneric<JSSalesVoucherWithUse>();
		Connection connection = null;
		try {
			// The tenant number selects the planet instance whose database is switched to with USE
			// below.
			PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = getConnection();
			PreparedStatement statement = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet resultSet = null;
			PrintWriter writer = response.getWriter();
			LinkedHashMap<String, JSSalesVoucherWithUse> data = new LinkedHashMap<String, JSSalesVoucherWithUse>();

			Paging paging = null;
			Object parsed;
			// This Gson instance only deserializes dates; a separate instance with the serializer
			// is built for the response.
			com.google.gson.Gson gsonTmp = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			parsed = gsonTmp.fromJson(pagingString, Paging.class);
			if (parsed != null && parsed instanceof Paging) {
				paging = (Paging) parsed;
			} else {
				System.err.println("Paging Not transferred into required Object");
			}
			HashMap<String, String> filter = new HashMap<String, String>();
			Class<?> clazz = filter.getClass();
			parsed = gsonTmp.fromJson(filterString, clazz);
			if (parsed != null && parsed instanceof HashMap<?, ?>) {
				filter = (HashMap<String, String>) parsed;
			} else {
				System.err.println("HashMap<String, String> Not transferred into required Object");
			}

			// Both bounds are optional; a missing or unparsable value leaves the bound null and
			// drops its condition from the SQL.
			Date toDate = null;
			Date fromDate = null;
			if (filter.get("dateTs") != null) {
				try {
					// Parsing through Double accepts both plain and decimal or exponent forms,
					// e.g. "1700000000000" and "1.7E12" both give 1700000000000 ms.
					fromDate = new Date(new Double(filter.get("dateTs")).longValue());
				} catch (Exception e) {
				}
			}
			if (filter.get("toDateTs") != null) {
				try {
					toDate = new Date(new Double(filter.get("toDateTs")).longValue());
				} catch (Exception e) {
				}
			}

			Vector<String> filterValues = null;
			// Percent signs are stripped so the user cannot inject their own LIKE wildcards; the
			// words are lowercased to match lower() in SQL. For example "Ab  %cd" becomes the
			// words "ab" and "cd", bound as "%ab%" and "%cd%".
			if (filter.get("filterValue") != null && (!filter.get("filterValue").trim().isEmpty())) {
				String filterValue = filter.get("filterValue");
				filterValue = filterValue.replace("%", "").toLowerCase();
				String[] words = filterValue.split(" ");
				filterValues = new Vector<String>();
				for (int i = 0; i < words.length; i++) {
					String word = words[i].trim();
					if (!word.isEmpty()) {
						filterValues.add(word);
					}
				}
			}


			try {
				// Both queries below run against the tenant's database selected here.
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
				String sqlCnt = "SELECT count(*) ";
				String sqlSelect = "SELECT sv.tenant_no ";
				sqlSelect += "           , sv.pos_cd ";
				sqlSelect += "           , sv.sales_voucher_id ";
				sqlSelect += "           , sv.company_no ";
				sqlSelect += "           , sv.department_no ";
				sqlSelect += "           , sv.businessunit_no ";
				sqlSelect += "           , sv.sales_voucher_no ";
				sqlSelect += "           , sv.sales_voucher_cd ";
				sqlSelect += "           , sv.voucher_value ";
				sqlSelect += "           , svu.sales_voucher_use_id ";
				sqlSelect += "           , svu.sales_voucher_use_ts ";
				sqlSelect += "           , svu.used_by_external_pos_ref ";
				sqlSelect += "           , svu.used_pos_cd ";
				sqlSelect += "           , svu.used_sales_inv_id ";
				sqlSelect += "           , si.sales_inv_cd ";
				sqlSelect += "           , svu.customer_no ";
				sqlSelect += "           , svu.customer_first_nm ";
				sqlSelect += "           , svu.customer_contact_nm ";
				sqlSelect += "           , svu.voucher_state ";
				sqlSelect += "           , evuTmp.pos_cd";
				sqlSelect += "           , evuTmp.external_voucher_use_id";
				sqlSelect += "           , evuTmp.external_voucher_use_ts";
				sqlSelect += "           , evuTmp.external_voucher_value";
				sqlSelect += "           , evuTmp.external_voucher_cd";
				sqlSelect += "           , evuTmp.businessunit_nm";
				sqlSelect += "           , evuTmp.customer_first_nm";
				sqlSelect += "           , evuTmp.customer_contact_nm";
				sqlSelect += "           , evuTmp.voucher_state";

				String sqlFrom = "      FROM sales_vouchers sv ";

				String sqlJoinSVU = "      join sales_voucher_uses svu ";
				sqlJoinSVU += "      ON sv.tenant_no = svu.tenant_no \t ";
				sqlJoinSVU += "      AND sv.pos_cd = svu.pos_cd \t   ";
				sqlJoinSVU += "      AND sv.sales_voucher_id = svu.sales_voucher_id ";
				sqlJoinSVU += "      left join sales_invs si ";
				sqlJoinSVU += "      ON svu.tenant_no = si.tenant_no \t ";
				sqlJoinSVU += "      AND svu.used_pos_cd = si.pos_cd \t   ";
				sqlJoinSVU += "      AND svu.used_sales_inv_id = si.sales_inv_id ";

				// evuTmp keeps, for each tenant, POS and voucher code, only the external use with
				// the highest id recorded at another POS, and then only if that use is in state 3.
				String sqlJoin = "      join (SELECT  ";
				sqlJoin += "                   evu.*  ";
				sqlJoin += "              FROM external_voucher_uses evu ";
				sqlJoin += "              join ( ";
				sqlJoin += "                 SELECT ";
				sqlJoin += "                        tenant_no  ";
				sqlJoin += "                      , pos_cd ";
				sqlJoin += "                      , external_voucher_cd ";
				sqlJoin += "                      ,max (external_voucher_use_id) max_external_voucher_use_id ";
				sqlJoin += "                 FROM  external_voucher_uses ";
				// This placeholder is the first one in the SQL text, so posCd is bound first,
				// before the tenant number.
				sqlJoin += "                   WHERE pos_cd  <> ? ";
				sqlJoin += "                 GROUP BY tenant_no, pos_cd, external_voucher_cd  ";
				sqlJoin += "                ) maxEvu ";
				sqlJoin += "              on evu.tenant_no = maxEvu.tenant_no ";
				sqlJoin += "              AND evu.pos_cd = maxEvu.pos_cd ";
				sqlJoin += "              AND evu.external_voucher_use_id = maxEvu.max_external_voucher_use_id ";
				sqlJoin += "            WHERE evu.voucher_state = 3 ";
				sqlJoin += "           ) evuTmp     ";
				sqlJoin += "       ON sv.tenant_no = evuTmp.tenant_no ";
				sqlJoin += "       AND sv.sales_voucher_cd  = evuTmp.external_voucher_cd ";
				sqlJoin += "  where sv.tenant_no = ? AND sv.pos_cd = ? ";
				if (toDate != null) {
					// Casting to DATE compares whole days, so a bound includes every time on that
					// day.
					sqlJoin += "  AND ( cast (sv.sales_voucher_ts as DATE) <= cast (? as DATE) or  cast (evuTmp.external_voucher_use_ts as DATE) <= cast (? as DATE))";
				}
				if (fromDate != null) {
					sqlJoin += "AND ( cast (sv.sales_voucher_ts as DATE) >= cast (? as DATE) or  cast (evuTmp.external_voucher_use_ts as DATE) >= cast (? as DATE))";
				}
				// One LIKE clause is added per word and all must match; the bind loops below must
				// add exactly as many parameters.
				if (filterValues != null && filterValues.size() > 0) {
					for (int i = 1; i <= filterValues.size(); i++) {
						sqlJoin += " AND lower(sv.sales_voucher_cd + ' ' + coalesce(sv.customer_first_nm, '') + ' ' + coalesce(sv.customer_contact_nm, '')) like ?";
					}
				}


				// Ordering by voucher keeps all rows of one voucher together, which the paging
				// loop below relies on.
				String sqlOderBy = "      ORDER BY   sv.pos_cd,sv.sales_voucher_id,svu.sales_voucher_use_ts ";
				statement = connection.prepareStatement(sqlCnt + sqlFrom + sqlJoin);
				// Parameters are bound in the order their placeholders appear: subquery pos_cd,
				// tenant, pos_cd, toDate twice, fromDate twice, then the filter words. Both
				// statements must keep this order.
				int qp = 1;
				statement.setString(qp++, posCd);
				statement.setInt(qp++, tenantNo);
				statement.setString(qp++, posCd);
				if (toDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
				}
				if (fromDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
				}
				if (filterValues != null && filterValues.size() > 0) {
					for (int i = 0; i < filterValues.size(); i++) {
						statement.setString(qp++, "%" + filterValues.get(i) + "%");
					}
				}
				resultSet = statement.executeQuery();
				int numResults = 0;
				long st = System.currentTimeMillis();
				resultSet = statement.executeQuery();
				long elapsed = (System.currentTimeMillis() - st);
				if (resultSet.next()) {
					numResults = resultSet.getInt(1);
				}
				databaseServers.close(statement);
				databaseServers.close(resultSet);
				// The total count is computed before the page is read so the paging can be clamped
				// to the available results.
				Paging resultPaging = Paging.getResultPaging(numResults, paging);
				int offset = resultPaging.getOffset();
				int pageSize = resultPaging.getDataPerPage();
				searchResult.setPaging(resultPaging);
				int cnt = 0;

				// The data query shares sqlJoin with the count query, so it takes the same
				// parameter sequence.
				statement = connection.prepareStatement(sqlSelect + sqlFrom + sqlJoinSVU + sqlJoin + sqlOderBy);
				qp = 1;
				statement.setString(qp++, posCd);
				statement.setInt(qp++, tenantNo);
				statement.setString(qp++, posCd);
				
				if (toDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
				}
				if (fromDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
				}

				if (filterValues != null && filterValues.size() > 0) {
					for (String q:filterValues) {
						statement.setString(qp++, "%" + q + "%");
					}
				}
				resultSet = statement.executeQuery();
				int rp = 1;
				while (resultSet.next()) {
					// Columns are read strictly in sqlSelect order; adding or moving a column
					// means shifting every later read.
					rp = 1;
					JSSalesVoucherWithUse sv = new JSSalesVoucherWithUse();
					sv.setTenantNo(resultSet.getInt(rp++));
					sv.setPosCd(resultSet.getString(rp++));
					sv.setSalesVoucherId(resultSet.getInt(rp++));
					sv.setCompanyNo(resultSet.getInt(rp++));
					sv.setDepartmentNo(resultSet.getInt(rp++));
					sv.setBusinessunitNo(resultSet.getInt(rp++));
					sv.setSalesVoucherNo(resultSet.getInt(rp++));
					sv.setSalesVoucherCd(resultSet.getString(rp++));
					sv.setVoucherValue(resultSet.getDouble(rp++));
					// Rows are grouped per voucher by this key; a voucher with several uses spans
					// several consecutive rows.
					String key = sv.getTenantNo() + ";" + sv.getPosCd() + ";" + sv.getSalesVoucherId();
					JSSalesVoucherWithUse jsSalesVoucherWithUse = data.get(key);
					if (jsSalesVoucherWithUse == null) {
						jsSalesVoucherWithUse = sv;
						data.put(key, jsSalesVoucherWithUse);
						// Paging counts distinct vouchers, not rows. The first offset vouchers are
						// still put into data, so their later rows are recognised and skipped.
						if (cnt < offset) {
							cnt++;
							continue;
						}
						// The first voucher beyond the page ends the loop; it has already been put
						// into data without any uses.
						if (cnt >= (offset + pageSize)) {
							break;
						}
						cnt++;
					} else {
						// Further rows of a voucher that lies before the offset are skipped as
						// well.
						if (cnt < offset) {
							continue;
						}
					}
					// Sales voucher use
					JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
					jsSalesVoucherUse.setTenantNo(sv.getTenantNo());
					jsSalesVoucherUse.setSalesVoucherUseId(resultSet.getInt(rp++));
					jsSalesVoucherUse.setSalesVoucherUseTs(new Date(resultSet.getTimestamp(rp++).getTime()));
					jsSalesVoucherUse.setUsedByExternalPosRef(resultSet.getString(rp++));
					jsSalesVoucherUse.setUsedPosCd(resultSet.getString(rp++));
					jsSalesVoucherUse.setUsedSalesInvId(resultSet.getInt(rp++));
					jsSalesVoucherUse.setUsedSalesInvCd(resultSet.getString(rp++));
					jsSalesVoucherUse.setCustomerNo(resultSet.getInt(rp++));
					jsSalesVoucherUse.setCustomerFirstNm(resultSet.getString(rp++));
					jsSalesVoucherUse.setCustomerContactNm(resultSet.getString(rp++));
					jsSalesVoucherUse.setVoucherState(resultSet.getInt(rp++));
					jsSalesVoucherWithUse.addJSSalesVoucherUse(jsSalesVoucherUse);

					// external voucher use
					GJSExternalVoucherUse externalVoucherUse = new GJSExternalVoucherUse();
					externalVoucherUse.setPosCd(resultSet.getString(rp++));
					externalVoucherUse.setExternalVoucherUseId(resultSet.getInt(rp++));
					externalVoucherUse.setExternalVoucherUseTs(new Date(resultSet.getTimestamp(rp++).getTime()));
					externalVoucherUse.setExternalVoucherValue(resultSet.getDouble(rp++));
					externalVoucherUse.setExternalVoucherCd(resultSet.getString(rp++));
					externalVoucherUse.setBusinessunitNm(resultSet.getString(rp++));
					externalVoucherUse.setCustomerFirstNm(resultSet.getString(rp++));
					externalVoucherUse.setCustomerContactNm(resultSet.getString(rp++));
					externalVoucherUse.setVoucherState(resultSet.getInt(rp++));
					
					// The external use is the same on every row of a voucher, so it is attached
					// and mirrored as a sales voucher use only once.
					if (jsSalesVoucherWithUse.getExternalVoucherUse() == null) {
						jsSalesVoucherWithUse.setExternalVoucherUse(externalVoucherUse);
						JSSalesVoucherUse salesVoucherUseForExternalVoucherUse = jsSalesVoucherWithUse.mapExternalVoucherUseToSalesVoucherUse(externalVoucherUse);
						jsSalesVoucherWithUse.addJSSalesVoucherUse(salesVoucherUseForExternalVoucherUse);						
					}
					
				}
			} finally {
				databaseServers.close(resultSet);
				databaseServers.close(statement);
			}
			// Iteration follows insertion order, so vouchers are returned in query order.
			for (String key : data.keySet()) {
				JSSalesVoucherWithUse jsSalesVoucherWithUse = data.get(key);
				jsSalesVoucherWithUse.sortJsVoucherUsesByTs();
				// After the sort by timestamp, the last element is the most recent use.
				jsSalesVoucherWithUse.setLatestSalesVoucherUse((JSSalesVoucherUse) jsSalesVoucherWithUse.getJsSalesVoucherUses().get(jsSalesVoucherWithUse.getJsSalesVoucherUses().size() - 1));
				searchResult.addData(jsSalesVoucherWithUse);
			}
			gsonTmp = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
			writer.println(gsonTmp.toJson(searchResult));
			writer.flush();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}



}
