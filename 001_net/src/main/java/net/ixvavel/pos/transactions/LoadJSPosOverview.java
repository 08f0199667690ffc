/*
 * Builds a POS overview for one drawer and a payment time range, together with that drawer's open
 * POS session, and returns it as a JSPosSessionResult. execute reads the is-planet flag and the
 * PosContext from the responder, then passes this object to the responder's agent, which runs
 * executeSQL. executeSQL requires a complete context. It uses a PosDayClosureWorker for payment
 * statistics, revenue, open sales, the drawer-closed flag and the open session. Failures while
 * reading the data become the message code "noData" instead of an error.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPosOverview;
import net.mibetix.pos.beans.JSPosSession;
import net.mibetix.pos.beans.JSPosSessionResult;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class LoadJSPosOverview extends TRead implements IJsonTransaction
{
	private String sessionHash;

	private Integer drawerNo;

	private Boolean isPlanet;

	/**
	 * Start and end of the payment range; the start also decides whether revenue and open sales
	 * are read, and it is passed to the drawer-closed and is-today checks.
	 */
	private Date paymentTsFrom;
	private Date paymentTsTo;

	/**
	 * Set in execute and read by executeSQL, so execute must run first on the same instance.
	 */
	private PosContext posContext;

	private static final long serialVersionUID = 1L;

	public boolean requiresSession()
	{
		return true;
	}

	/**
	 * @return the sessionHash
	 */
	public String getSessionHash()
	{
		return sessionHash;
	}

	/**
	 * @param sessionHash
	 *            the sessionHash to set
	 */
	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	private LoadJSPosOverview()
	{
		super();
		this.setClient(false);
	}

	public void execute(Session session, IResponder response)
			throws Exception
	{
		// A missing is-planet property counts as false.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));

		JSPosSessionResult result = new JSPosSessionResult();

		posContext = PosContext.getInstance(response);
		// In planet mode a context without a pos code is answered with "-noPosCd" before any
		// database work; otherwise a missing pos code makes executeSQL throw.
		if (isPlanet && posContext.getPosCd() == null) {
			response.respond("-noPosCd");
			return;
		}
		// The agent runs this object's own executeSQL, which reads the posContext field assigned
		// just above.
		result = (JSPosSessionResult) response.executeAgent(this);

		response.respond(result);
	}

	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {

		JSPosSessionResult result = new JSPosSessionResult();
		// Each required context value is checked in turn, and the first missing one ends the call
		// with TransactException code 14 naming it, before any data is read.
		if ( posContext == null) 		    throw new TransactException(14, "no posContext");
		if ( posContext.getPosCd() == null) 		    throw new TransactException(14, "not posCd");
		if ( posContext.getTenantNo() == null) 		    throw new TransactException(14, "not tenantNo");
		if ( posContext.getCompanyNo() == null) 		    throw new TransactException(14, "not companyNo");
		if ( posContext.getDepartmentNo() == null) 		    throw new TransactException(14, "not departmentNo");

		
		PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(posContext);
		
		
		// With no drawer number neither the overview nor the open session is read, so the result
		// carries no data and no message code.
		if (drawerNo != null)
		{
			try
			{
				// read payments
				cache.getCacheTable(de.mibetix.pos.beans.PosSession.class.getName());
				PaymentStatisticReport psr = posDayClosureWorker.getPaymentStatistikReport(connection, cache, drawerNo, paymentTsFrom, paymentTsTo); 
	
				JSPosOverview jsPosOverview = new JSPosOverview();
				jsPosOverview.setFromTs(paymentTsFrom);
				jsPosOverview.setToTs(paymentTsTo);
				jsPosOverview.setCalcSessionData(psr);

				// With a null start only the statistics, the closed flag and the today flag are
				// set; revenue and open sales stay unset.
				if (paymentTsFrom != null) {
					jsPosOverview.setRevenue(posDayClosureWorker.getRevenueByTimestampRange(connection, cache, paymentTsFrom, paymentTsTo));
					jsPosOverview
							.setOpenSales(posDayClosureWorker.getOpenRevenueByYear(connection, cache, paymentTsFrom));

				}

				// Runs after revenue and open sales are set, so those values are covered as well
				// as the statistics.
				jsPosOverview.allDoubleToString();

				// check if drawer is closed
				jsPosOverview.setDayClosed(posDayClosureWorker.isDrawerClosed(connection, cache, paymentTsFrom, drawerNo));

				// flag whether paymentTsFrom lies on the current day
				jsPosOverview.setIsToday(DateUtils.isToday(paymentTsFrom));

				result.setData(jsPosOverview);
			}
			catch (Exception ex)
			{
				// Any exception while building the overview leaves the data unset and sets
				// "noData"; the open-session lookup below still runs.
				result.setMessageCd("noData");
				ex.printStackTrace();
			}
		}
		// Only TransactException is caught here; any other exception leaves executeSQL.
		try
		{
			if (drawerNo != null)
			{
				PosSession posSession = posDayClosureWorker.getPosSession(connection, cache, drawerNo);
				// When the drawer has no open session, openPosSession stays unset.
				if (posSession != null) {
					result.setOpenPosSession( JSPosSession.posSessionToJSPosSession(posSession));
				}
			}
		}
		catch (TransactException e)
		{
			result.setMessageCd("noData");
			e.printStackTrace();
		}
		return result;
	}

	public Date getPaymentTsFrom()
	{
		return paymentTsFrom;
	}

	public void setPaymentTsFrom(Date paymentTsFrom)
	{
		this.paymentTsFrom = paymentTsFrom;
	}

	public Date getPaymentTsTo()
	{
		return paymentTsTo;
	}

	public void setPaymentTsTo(Date paymentTsTo)
	{
		this.paymentTsTo = paymentTsTo;
	}
}
