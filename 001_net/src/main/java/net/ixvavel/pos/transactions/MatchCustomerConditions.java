/*
 * Reconciles a customer's stored contract conditions with current card data, then reports cards
 * known under the customer's master code that have no local condition. executeSqlAL first loads
 * the POS context into the fields and asks the rating engine for all of the customer's conditions.
 * For each condition whose card UID matches, it updates the condition from card data through
 * updateCCCByCard, or deletes it when the card state is 2. It then resolves the master code
 * through getMasterCdForCustomer, fetches that code's cards through PosWebClient, and returns the
 * list only if an active, unexpired card was not matched. All writes share one transaction that is
 * committed at the end or rolled back on any exception; executeSql itself only answers "+ok".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.CustomerMaster;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSCustomerContractCondition;
import net.mibetix.pos.beans.VRCard;

public class MatchCustomerConditions extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	// set
	private String sessionHash;
	/**
	 * Customer whose conditions are matched; used as the rating-engine lookup key and bound as
	 * both contact_no and customer_no in getMasterCdForCustomer.
	 */
	private Integer customerNo;

	/**
	 * This and the following context fields are filled from PosContext at the start of
	 * executeSqlAL; updateCCCByCard and getMasterCdForCustomer read them, so both helpers depend
	 * on that load having happened first.
	 */
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String posCd;
	private PosContext posContext;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		JSResult jsResult = new JSResult();
		jsResult.setMessageCd("+ok");
		response.respond(jsResult);
	}

	public void executeSqlAL(Session session, IResponder response, Connection c) throws Exception {

		JSResult jsResult = new JSResult();
		// load PosContext
		this.posContext = PosContext.getInstance(response);
		this.tenantNo = posContext.getTenantNo();

		this.tenantNo = posContext.getTenantNo();
		this.companyNo = posContext.getCompanyNo();
		this.departmentNo = posContext.getDepartmentNo();
		this.businessunitNo = posContext.getBusinessunitNo();
		this.posCd = posContext.getPosCd();

		// Auto-commit is turned off so the updates and deletes made in the loop below become
		// visible together at the commit, or are all discarded by the rollback in the catch block.
		c.setAutoCommit(false);

		Vector<JSCustomerContractCondition> cccList = null;
		PosRatingEngine ratingEngine = null;

		// get Conditions from Contract in satellite
		if (response instanceof IRatingEngineProvider) {
			ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
			if (ratingEngine != null) {
				Date pricingTs = new Date();
				// Conditions are priced as of the current moment.
				cccList = ratingEngine.getAllCustomerContractConditions(response, customerNo, pricingTs);
			}
		}

		try {
			LoadCardsByCardNo loadCardDataFromPlanetByCardNo = new LoadCardsByCardNo();
			loadCardDataFromPlanetByCardNo.setTenantNo(tenantNo);

			// Used as a set of card codes; a code is only added for a card whose UID matched and
			// whose state is not 2, and the master-card check below uses it to find cards that no
			// local condition covers.
			HashMap<String, String> cardNosInSatellite = new HashMap<String, String>();

			ConditionSettings conditionSettings = null;

			for (JSCustomerContractCondition jsCcc : cccList) {
				// Conditions lacking a card number or a card UID are left untouched and are never
				// recorded in cardNosInSatellite.
				if (!Utils.isEmptyOrNull(jsCcc.getCardNo()) && !Utils.isEmptyOrNull(jsCcc.getCardUid())) {
					// load Card from Planet
					CardsWorker cw = new CardsWorker(posContext);

					JSCardList jsCardList = cw.getCardListByCardNo(c, response, posContext.getPosCd(), jsCcc.getCardNo(),
							true, false, false);

					if (jsCardList != null && jsCardList.getCardList() != null && jsCardList.getCardList().size() > 0) {
						// Only the first card returned for the number is compared; the UID check
						// below is case-insensitive, and a mismatch leaves the condition unchanged
						// and unrecorded.
						VRCard vrCard = jsCardList.getCardList().get(0);
						// match carduid
						if (jsCcc.getCardUid().equalsIgnoreCase(vrCard.getCard().getCardUid())) // found, matching
								{
							// card state 2: inactive
							if (vrCard.getLastCardUsage().getCardState() == null
									|| vrCard.getLastCardUsage().getCardState().intValue() != 2) {
								// Card in Planet is still Active! -> check if there is loaded data on the satellite
								// that must be updated!
								cardNosInSatellite.put(vrCard.getCard().getCardCd(), vrCard.getCard().getCardCd());
								// ONLY if the planetCard is not INACTIVE

								// found a match. Update on satellite with all known properties
								updateCCCByCard(c, response.getCache(), jsCcc.toCustomerContractCondition(),
										vrCard.getCard(), vrCard.getLastCardUsage(), ratingEngine);
							} else {
								// planetCard is inactive!
								// delete the condition on the satellite
								if (vrCard.getLastCardUsage().getCardState() != null
										&& vrCard.getLastCardUsage().getCardState().intValue() == 2) {
									// The delete is keyed by a clone of the condition converted
									// from the JSON bean.
									TDelete tDelete = new TDelete();
									tDelete.setKey((TRow) jsCcc.toCustomerContractCondition().clone());
									tDelete.executeSQL(c, response.getCache());
								}
							}
						}
					}
				}
			}

			// A null or empty master code skips the whole master-card check, so the response then
			// carries only "+ok".
			String masterCd = getMasterCdForCustomer(c, response.getCache(), customerNo);

			if (!Utils.isEmptyOrNull(masterCd)) {

				PosWebClient posWebClient = new PosWebClient(response);

				JSCardList planetMainContact = posWebClient.getCardsByMasterCd(tenantNo, masterCd);

				if (planetMainContact != null && planetMainContact.getCardList() != null
						&& planetMainContact.getCardList().size() > 0) {
					// Set when at least one card with state null or 0, not yet expired, has no
					// code in cardNosInSatellite.
					boolean notInSatellite = false; // true, as soon as a card is found not excluded
					// Cards with state 2 are gathered here and removed after the loop, because
					// removing them from the list while the for-each iterates it would make the
					// iterator throw ConcurrentModificationException.
					Vector<VRCard> toBeDeleted = new Vector<VRCard>();

					for (VRCard vrCard : planetMainContact.getCardList()) {
						// take the ConditionCd from the card and resolve its name
						if (ratingEngine != null) {
							// Condition codes and names are only filled in when a rating engine
							// exists; without settings for the code, the code itself serves as the
							// name.
							vrCard.setConditionCd(vrCard.getCard().getConditionCd());

							conditionSettings = ratingEngine.getConditionSettings(vrCard.getConditionCd());

							if (conditionSettings != null) {
								vrCard.setConditionNm(conditionSettings.getConditionNm());
							} else {
								vrCard.setConditionNm(vrCard.getConditionCd());
							}
						}

						// card state 0: active
						if (vrCard.getLastCardUsage().getCardState() == null
								|| vrCard.getLastCardUsage().getCardState().intValue() == 0) {
							// planetCard is valid
							Date today = DateUtils.stripTime(new Date());
							// Today is taken without its time part, so a card whose validTo is
							// today's midnight still counts as valid, while one whose validTo lies
							// on the previous day is expired and never sets the flag.
							if (vrCard.getLastCardUsage().getValidTo() == null
									|| !today.after(vrCard.getLastCardUsage().getValidTo())) {

								if (cardNosInSatellite.get(vrCard.getCard().getCardCd()) == null) {
									notInSatellite = true;
								}
							}
						} else {
							// planetCard is invalid
							if (vrCard.getLastCardUsage().getCardState().intValue() == 2) {
								// Only state 2 removes a card; any other non-zero state keeps it
								// in the returned list but never sets the flag.
								toBeDeleted.add(vrCard);
							}
						}
					}

					for (VRCard vrCard : toBeDeleted) {
						planetMainContact.getCardList().remove(vrCard);
					}

					// Without an uncovered active card no data is attached; the reduced list is
					// returned only together with the flag.
					if (notInSatellite) {
						jsResult.setData(planetMainContact);
					}
				}

			}

			c.commit();

			jsResult.setMessageCd("+ok");

		} catch (Exception e) {
			// Any failure, including a failed remote call or card lookup, discards every update
			// and delete made so far and answers "-err".
			c.rollback();
			e.printStackTrace();
			jsResult.setMessageCd("-err");
		}

		response.respond(jsResult);
	}

	/**
	 * load all data from given card and store in given CustomerContractCondition, store modifications to satellite
	 * database
	 * 
	 * @throws TransactException
	 */
	private CustomerContractCondition updateCCCByCard(Connection c, Cache cache,
			CustomerContractCondition customerContractCondition, Card card, CardsUsage cardUsage,
			PosRatingEngine ratingEngine) throws TransactException {
		// The worker is configured from the context fields loaded in executeSqlAL.
		CardsWorker cw = new CardsWorker();
		cw.setTenantNo(tenantNo);
		cw.setBusinessunitNo(businessunitNo);
		cw.setCompanyNo(companyNo);
		cw.setDepartmentNo(departmentNo);
		cw.setPosCd(posCd);

		customerContractCondition = cw.setCardDataToCCC(customerContractCondition, card, cardUsage);
		
		ConditionSettings conditionSettings = null;
		if (ratingEngine != null) {
			conditionSettings = ratingEngine.getConditionSettings(customerContractCondition.getConditionCd());
		}
		
		// Without a rating engine or without settings for the condition code, nothing is written
		// and the object is returned with only the card data applied.
		if (conditionSettings != null) {
			// get CustomerContractNo by conditionSettings
			int customerContractNo = CardsWorker.getCustomerContractNoByConditionSettings(conditionSettings);
			customerContractCondition.setCustomerContractNo(customerContractNo);

			// we should now have all data set to satellite object, so save to satellite DB!
			TUpdate tu = new TUpdate();
			try {
				// The updated object serves as the old row and a clone of it as the new row, so
				// the two are separate objects.
				tu.setOldRow(customerContractCondition);
				tu.setRow((CustomerContractCondition) customerContractCondition.clone());
				tu.executeSQL(c, cache);
			} catch (CloneNotSupportedException e) {
				// A failed clone is wrapped in a TransactException so callers handle a single
				// exception type.
				throw new TransactException(14, e);
			}
		}
		
		return customerContractCondition;
	}

	private String getMasterCdForCustomer(Connection connection, Cache cache, Integer customerNo)
			throws TransactException {
		CacheTable ctCustomerMaster = cache.getCacheTable(CustomerMaster.class.getName());
		String masterCd = null;
		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			StringBuilder sql = new StringBuilder("SELECT master_cd ");
			sql.append(" FROM ");
			sql.append(ctCustomerMaster.getTableName());
			// Rows with a null deleted flag count as not deleted through coalesce.
			sql.append(" WHERE tenant_no = ? AND company_no = ? AND contact_no = ? AND customer_no = ? AND coalesce(deleted,0) = 0");
			ps = connection.prepareStatement(sql.toString());
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			// The same customer number is bound to both contact_no and customer_no.
			ps.setInt(qp++, customerNo);
			ps.setInt(qp++, customerNo);

			r = ps.executeQuery();

			int rp = 1;
			// Only the first matching row is read; no row leaves masterCd null.
			if (r.next()) {
				masterCd = r.getString(rp++);
			}
		} catch (SQLException e) {
			// SQL errors and other errors are wrapped in TransactExceptions with different codes,
			// and the result set and statement are closed in the finally block either way.
			throw new TransactException(8, e);
		} catch (Exception e) {
			throw new TransactException(14, e);
		} finally {
			close(r);
			close(ps);
		}
		return masterCd;
	}
}
