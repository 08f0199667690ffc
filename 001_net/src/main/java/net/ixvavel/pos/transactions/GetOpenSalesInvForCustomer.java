/*
 * Works out, for one customer, how much of their sales invoices is still unpaid, and sends it back
 * as a JSON result together with the department currency. executeSql builds the result:
 * loadOpenSalesInvAmount sums the gross prices of the customer's invoices of type 1 that are
 * neither canceled nor in booking state 5, then subtracts the net payments recorded against them.
 * In next-id mode, loadNextOpenSalesInvId adds the lowest id of another such invoice. Otherwise
 * getCardCd and isConditionWithPaymentCheck look for a card number on the opened invoice, and
 * CardsWorker supplies that card's open values. Both SQL helpers read the openedSalesInvId field,
 * which keeps the opened invoice out of their results.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Condition;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.worker.CardsWorker;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.JSOpenSalesInvForCustomerResult;

public class GetOpenSalesInvForCustomer extends AbstractJsonSqlTransaction {

	private Integer customerNo;
	/**
	 * When non-null, this invoice is left out of both SQL queries, and it is the invoice whose
	 * condition card is looked up in getCardCd.
	 */
	private Integer openedSalesInvId;
	/**
	 * A positive value makes getCardCd read the invoice from SalesInv; null, zero or a negative
	 * value makes it read from DSalesInv.
	 */
	private Integer noteType;
	/**
	 * Null is treated as false. True adds the next-id lookup and skips the card lookup.
	 */
	private Boolean checkForNextId;
	private String sessionHash;

	private static final long serialVersionUID = 1L;

    @Override
    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		JSOpenSalesInvForCustomerResult result = new JSOpenSalesInvForCustomerResult();

		// The default must be set here, because the unboxing in the checks below would throw a
		// NullPointerException on null.
		if (this.checkForNextId == null) {
			this.checkForNextId = new Boolean(false);
		}
		result.setCheckForNextId(this.checkForNextId);

		// With no customer number, the open amount and the next id stay unset, but the card and
		// currency steps still run.
		if (this.customerNo != null) {
			result.setOpen(this.loadOpenSalesInvAmount(response, c, this.customerNo));

			if (this.checkForNextId) {
				result.setNextOpenSalesInvId(this.loadNextOpenSalesInvId(response, c, this.customerNo));
			}
		}

		// Open card values are fetched only when the next id is not requested, so the two outputs
		// never come from the same call.
		if (!this.checkForNextId){
			PosContext posContext = PosContext.getInstance(response);
			String cardCd = this.getCardCd(this.openedSalesInvId, this.noteType, posContext, response.getCache(), c);

			Date today = new Date();
			if (cardCd != null) {
				JSExternalCardsOpenValues jsExternalCardsOpenValues = null;

				CardsWorker cw = new CardsWorker(posContext);
				// A failure here is only logged, and jsExternalCardsOpenValues stays null for the
				// calls that follow.
				try {
					jsExternalCardsOpenValues = cw.getOpenValueForExternalCard(c, response, cardCd, today);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// check if user has payed some values online which are not set in mibetixDb. These values must be considered before reading them out from pos
				cw.appendAlreadyPayedPaymentsForCardWithLocalData(c, posContext.getTenantNo(), cardCd, today, jsExternalCardsOpenValues);

				// This null check also covers the case where the external lookup above failed.
				if (jsExternalCardsOpenValues != null && jsExternalCardsOpenValues.getCurrentOpenValues() != null) {
					result.setOpenCardPayments(jsExternalCardsOpenValues.getCurrentOpenValues());
				}

			}
		}

		// The customer number is echoed back even when it is null.
		result.setCustomerNo(this.customerNo);

		// read department currency
		Currency departmentCurrency = this.readDepartmentCurrency(response);

		if (departmentCurrency != null) {
			result.setCurrencyCd(departmentCurrency.getCurrencyCd());
			result.setCurrencyNm(departmentCurrency.getCurrencyNm());
			result.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
		}

		// Called after every value is set, just before the result is sent.
		result.doubleToString();
		response.respond(result);
	}

	/**
	 * Returns null when salesInvId is null, when no invoice row matches tenant, pos and id, when
	 * the invoice has no condition code, or when that condition does not require a payment check.
	 * A TransactException is logged and also gives null. Only the first entry of each TreeMap (the
	 * lowest key) is used.
	 */
	private String getCardCd(Integer salesInvId, Integer noteType, PosContext posContext, Cache cache, Connection c) {

		String cardCd = null;
		if (salesInvId == null) {
			return cardCd;
		}
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", posContext.getTenantNo());
		filterValues.put("pos_cd", posContext.getPosCd());
		filterValues.put("sales_inv_id", salesInvId);

		Hashtable<String, Object> conditionFilterValues = new Hashtable<String, Object>();
		conditionFilterValues.put("tenant_no", posContext.getTenantNo());
		// This entry is replaced with the invoice's condition code before the map reaches
		// isConditionWithPaymentCheck, so the value set here is never queried.
		conditionFilterValues.put("condition_cd", salesInvId);

		try {
			if (noteType != null && noteType.intValue() > 0) {
				// get payment note with matching invoice id
				TableReader<SalesInv> tableReader = new TableReader<SalesInv>(c, cache, new SalesInv(), filterValues);
				TreeMap<String, SalesInv> salesInvs = tableReader.getTable();

				if (salesInvs != null && salesInvs.size() > 0) {
					SalesInv salesInv = salesInvs.firstEntry().getValue();

					if (salesInv.getCcConditionCd() != null) {
						conditionFilterValues.put("condition_cd", salesInv.getCcConditionCd());
						boolean isConditionWithPaymentCheck = this.isConditionWithPaymentCheck(cache, c, conditionFilterValues);

						if (isConditionWithPaymentCheck) {
							cardCd = salesInv.getCcConditionCardNo();
						}
					}
				}
			} else {
				// payment note is sales inv
				TableReader<DSalesInv> tableReader = new TableReader<DSalesInv>(c, cache, new DSalesInv(), filterValues);
				TreeMap<String, DSalesInv> salesInvs = tableReader.getTable();

				if (salesInvs != null && salesInvs.size() > 0) {
					DSalesInv salesInv = salesInvs.firstEntry().getValue();

					if (salesInv.getCcConditionCd() != null) {
						conditionFilterValues.put("condition_cd", salesInv.getCcConditionCd());
						boolean isConditionWithPaymentCheck = this.isConditionWithPaymentCheck(cache, c, conditionFilterValues);

						if (isConditionWithPaymentCheck) {
							cardCd = salesInv.getCcConditionCardNo();
						}
					}
				}
			}
		} catch (TransactException e) {
			e.printStackTrace();
		}

		return cardCd;
	}

	/**
	 * True only when the first matching condition has checkCardPayments set to true; a null flag
	 * counts as false. When no condition matches, it logs to stderr and returns false. A
	 * TransactException passes up to getCardCd, which logs it.
	 */
	private boolean isConditionWithPaymentCheck(Cache cache, Connection c, Hashtable<String, Object> conditionFilterValues) throws TransactException {

		TableReader<Condition> tableReaderConditions = new TableReader<Condition>(c, cache, new Condition(), conditionFilterValues);
		TreeMap<String, Condition> conditions = tableReaderConditions.getTable();
		if (conditions != null && conditions.size() > 0) {
			Condition condition = conditions.firstEntry().getValue();
			// Does condition require a payment check?
			if (Utils.coalesce(condition.getCheckCardPayments(), new Boolean(false))) {
				return true;
			}
		} else {
			System.err.println("GetOpenSalesInvForCustomer - isConditionWithPaymentCheck: conditions could not be found");
		}
		return false;
	}

    // things required for department currency
    private Currency readDepartmentCurrency(IResponder response) {
        // Falls back to tenant 1, company 0 and department 0 when the properties are missing. A
        // null result or a TransactException returns null, and executeSql then leaves the currency
        // fields unset.
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(response.getIntProperty("tenant-no", 1));
        tr.setCompanyNo(response.getIntProperty("company-no", 0));
        tr.setDepartmentNo(response.getIntProperty("department-no", 0));

        try {
            Object r = response.executeAgent(tr);
            if (r == null) {
                return null;
            }

          return (Currency) r;
        }
        catch (TransactException e1) {
            e1.printStackTrace();
        }

        return null;
    }

	/**
	 * Returns the total to pay minus the net amount paid, computed through DoubleUtils with 100L.
	 * Any exception is logged and the method returns the initial 0.0. Example: invoices total
	 * 150.00; a cash payment IN of 100 with 20 change and a credit-points payment IN of 10 give
	 * payed = 100 - 20 - 10 = 70, so the open value is 80.
	 */
	private Double loadOpenSalesInvAmount(IResponder response, Connection c, Integer customerNo) {
		Double openValue = 0.0;
		PreparedStatement ps = null;
		ResultSet r = null;

		try {

			// get total to pay
			String sql = " select SUM(total_gross_price ) ";
			sql += " from sales_invs h ";
			String where = " where tenant_no= ? and pos_cd= ? ";
			where += " AND  customer_no = ? ";
			where += " AND  sales_inv_type = 1 ";

			where += " AND coalesce(canceled,0) = 0 ";
			where += " AND coalesce(booking_state,0) <> 5 ";

			// The extra placeholder is added under the same condition as its binding below, which
			// keeps the parameter positions aligned.
			if (this.openedSalesInvId != null) {
				where += " AND sales_inv_id <> ? ";
			}

			ps = c.prepareStatement(sql + where);
			// qp moves forward with each binding, so the optional parameter always takes the next
			// free position.
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, customerNo.intValue());
			if (this.openedSalesInvId != null) {
				ps.setInt(qp++, this.openedSalesInvId.intValue());
			}

			r = ps.executeQuery();
			Double toPay = new Double(0.0);
			// SUM gives one row; when no invoice matches it is SQL NULL, which getDouble turns
			// into 0.0.
			if (r.next()) {
				toPay = Utils.coalesce(new Double(r.getDouble(1)), new Double(0.0));
			}
			// Both are closed before the variables are reused for the second query; the finally
			// block closes whatever is open at the end.
			this.close(r);
			this.close(ps);

			// get total payed
			CacheTable ct = response.getCache().getCacheTable(PosPayment.class.getName());

			// The second query repeats the invoice filters of the first through the join, so only
			// payments on invoices counted in toPay are read.
			sql = " select " + ct.getColumnList("p");
			sql += " from " + ct.getTableName() + " p ";
			sql += " join sales_invs si ";
			sql += " on p.tenant_no= si.tenant_no ";
			sql += " and p.pos_cd= si.pos_cd ";
			sql += " AND p.sales_inv_id = si.sales_inv_id ";

			sql += " where p.tenant_no=  ? ";
			sql += " and p.pos_cd= ? ";
			sql += " AND  si.customer_no =  ? ";
			sql += " AND  si.sales_inv_type = 1 ";
			sql += " AND coalesce(si.canceled,0) = 0 ";
			sql += " AND coalesce(si.booking_state,0) <> 5 ";

			if (this.openedSalesInvId != null) {
				sql += "	AND si.sales_inv_id <>  ? ";
			}

			sql += " AND p.sales_inv_id is not null ";

			ps = c.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, customerNo.intValue());
			if (this.openedSalesInvId != null) {
				ps.setInt(qp++, this.openedSalesInvId.intValue());
			}

			r = ps.executeQuery();
			Double payed = new Double(0.0);
			while (r.next()) {
				PosPayment posPayment = new PosPayment();
				ct.getResult(posPayment, r, 1);

				// Any direction other than IN is treated as a refund, which flips every sign used
				// in the IN branch.
				if (posPayment.getPaymentDirection().intValue() == PosPayment.IN) {
					// normal receipt
					if (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS ||
							posPayment.getPaymentType().intValue() == PosPayment.CASHDISCOUNT) {
						// voucher must be substracted
						payed = DoubleUtils.substract(payed, Utils.coalesce(posPayment.getPayment(),
								new Double(0.0)), 100L);
					} else {
						// payment must be added
						payed = DoubleUtils.add(payed, Utils.coalesce(posPayment.getPayment(),
								new Double(0.0)), 100L);
					}

					// For cash, this subtraction comes on top of the addition above. A cash
					// payment of 50 with 5 change adds a net 45.
					if (posPayment.getPaymentType().intValue() == PosPayment.CASH) {
						// cash gives change. change must be substracted
						payed = DoubleUtils.substract(payed, Utils.coalesce(posPayment.getPaymentChange(),
								new Double(0.0)), 100L);
					}
				} else {
					// payment refund
					if (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS ||
							posPayment.getPaymentType().intValue() == PosPayment.CASHDISCOUNT) {
						// voucher => value must be added
						payed = DoubleUtils.add(payed, Utils.coalesce(posPayment.getPayment(),
								new Double(0.0)), 100L);
					} else {
						payed = DoubleUtils.substract(payed, Utils.coalesce(posPayment.getPayment(),
								new Double(0.0)), 100L);
					}

					if (posPayment.getPaymentType().intValue() == PosPayment.CASH) {
						// cash gives change. change must be added instead of substracted
						payed = DoubleUtils.add(payed, Utils.coalesce(posPayment.getPaymentChange(),
								new Double(0.0)), 100L);
					}
				}
			}
			this.close(r);
			this.close(ps);

			// Example: toPay 150.00 and payed 70.00 give 80.00. Overpayment gives a negative
			// result.
			openValue = DoubleUtils.substract(toPay, payed, 100L);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			this.close(r);
			this.close(ps);
		}
		return openValue;
	}

	/**
	 * Filters by tenant, pos, customer, invoice type 1 and a booking state other than 5, leaving
	 * out the opened invoice. Returns null when no row matches or when an exception is logged.
	 */
	private Integer loadNextOpenSalesInvId(IResponder response, Connection c, Integer customerNo) {
		Integer openSalesInvId = null;
		PreparedStatement ps = null;
		ResultSet r = null;

		try {

			// get first open sales inv id for customer
			String sql = " select sales_inv_id ";
			sql += " from sales_invs h ";
			sql += " where tenant_no= ? and pos_cd= ? ";
			sql += " AND  customer_no = ? ";
			sql += " AND  sales_inv_type = 1 ";
			sql += " AND coalesce(booking_state,0) <> 5 ";

			if (this.openedSalesInvId != null) {
				sql += " AND sales_inv_id <> ? ";
			}
			// Ascending order plus reading only the first row gives the lowest matching id.
			sql += " ORDER BY sales_inv_id ASC ";

			ps = c.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setString(qp++, response.getProperty("pos-cd"));
			ps.setInt(qp++, customerNo.intValue());
			if (this.openedSalesInvId != null) {
				ps.setInt(qp++, this.openedSalesInvId.intValue());
			}

			r = ps.executeQuery();
			if (r.next()) {
				openSalesInvId = new Integer(r.getInt(1));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			this.close(r);
			this.close(ps);
		}
		return openSalesInvId;
	}

	/**
	 * @return Returns the checkForNextId.
	 */
	public Boolean getCheckForNextId() {
		return this.checkForNextId;
	}

	/**
	 * @param checkForNextId The checkForNextId to set.
	 */
	public void setCheckForNextId(Boolean checkForNextId) {
		this.checkForNextId = checkForNextId;
	}

	/**
	 * @return the noteType
	 */
	public Integer getNoteType() {
		return this.noteType;
	}

	/**
	 * @param noteType the noteType to set
	 */
	public void setNoteType(Integer noteType) {
		this.noteType = noteType;
	}
}
