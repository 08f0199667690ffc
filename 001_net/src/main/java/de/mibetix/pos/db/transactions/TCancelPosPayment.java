/*
 * Cancels one payment of a point-of-sale note as a single database transaction and queues a TSE
 * signing for the resulting note. executeSQL checks its inputs and loads the stored payment. It
 * then checks that the payment's drawer matches the caller's drawer context, that the drawer is
 * open for the payment day and that a session is still running, before DNoteWorker writes the
 * cancellation and an audit entry is added. Refusals come back as strings beginning with '-'
 * rather than as exceptions. The signing request left in a field only gives handleTrustTseSigning
 * work after executeSQL has got through to the cancellation.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.TseSigningRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ICrsConsumer;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRSalesInv;
import net.mibetix.tools.AuditLog;

public class TCancelPosPayment extends Transaction implements ICrsConsumer, ITrustConsumer {

	private Integer tenantNo;
	private String posCd;
	private Session jsSession;
	private PosPayment posPayment;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String cancelReason;
	/**
	 * When TRUE the cancellation is dated now instead of at the original payment time; null counts
	 * as false.
	 */
	private Boolean useNewPaymentTs;

	/**
	 * Drawer the caller works at; executeSQL refuses to cancel a payment whose drawer number
	 * differs from it.
	 */
	private Integer contextDrawerNo;

	private String planetBaseUrl;
	private Integer planetBasePortNo;

	private Boolean online;

	private String employeeNm;
	private Integer employeeNo;

	private ICrsProvider crsProvider;

	private ITrustProvider trustProvider;

	private String crsUrl;
	private Integer crsClientId;
	private Integer crsSaloonNo;

	/**
	 * Passed on to DNoteWorker.cancelPosPayment; while it is null, a card or EC payment backed by
	 * a completed electronic payment cannot be cancelled here.
	 */
	private Integer cancelPaymentType;

	/**
	 * Set when executeSQL gets through to the cancellation and read by handleTrustTseSigning; null
	 * means nothing is waiting to be signed.
	 */
	private TseSigningRequest tseSigningRequest;
	
	public TseSigningRequest getTseSigningRequest() {
		return tseSigningRequest;
	}

	public Boolean getUseNewPaymentTs() {
		return useNewPaymentTs;
	}

	public void setUseNewPaymentTs(Boolean useNewPaymentTs) {
		this.useNewPaymentTs = useNewPaymentTs;
	}

	/**
	 * Result of the last executeSQL, reset to null at its start and handed back unchanged by
	 * executeCache.
	 */
	private Serializable returnValue = null;
	/**
	 * Passed through to DNoteWorker.cancelPosPayment as is and not read anywhere else here.
	 */
	private Integer newNotePaymentType;
	private static final long serialVersionUID = 1L;
	

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		// Each missing key input aborts with error code 14 before any database work.
		if (this.tenantNo == null)
			throw new TransactException(14, "no tenantNo given");
		if (this.posCd == null)
			throw new TransactException(14, "no posCd given");
		if (this.posPayment == null)
			throw new TransactException(14, "no posPayment given");

		if (this.contextDrawerNo == null)
			throw new TransactException(14, "no contextDrawerNo given");

		this.returnValue = null;
		CacheTable ct = cache.getCacheTable(PosPayment.class.getName());

		// posPayment serves as the lookup key, so tenant and POS code are forced to this
		// transaction's values before the read.
		this.posPayment.setTenantNo(this.tenantNo);
		this.posPayment.setPosCd(this.posCd);

		PosPayment oldPos = new PosPayment();
		// The stored row, not the caller's object, supplies the payment type, sales invoice and
		// session ids used below.
		oldPos = (PosPayment) cache.getCacheTable(PosPayment.class.getName()).read(connection, this.posPayment, oldPos);

		Date paymentTs = oldPos.getPaymentTs();
		// Only an explicit TRUE switches to the current time; otherwise the drawer check and the
		// booking use the original payment time.
		if (Utils.coalesce(this.useNewPaymentTs, new Boolean(false)))
			paymentTs = new Date();

		TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
		trIsDrawerOpen.setPosCd(this.posCd);
		trIsDrawerOpen.setTenantNo(this.tenantNo);
		trIsDrawerOpen.setDrawerNo(posPayment.getDrawerNo());
		trIsDrawerOpen.setDay(paymentTs);

		// A null answer from the drawer check is treated as a closed drawer.
		Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));

		TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
		tCheck.setPosCd(this.posCd);
		tCheck.setTenantNo(this.tenantNo);
		tCheck.setDrawerNo(this.posPayment.getDrawerNo());
		PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);

		// a session that has already ended does not count as open
		if (existingPosSession != null) {
			if (existingPosSession.getSessionEndTs() != null)
				existingPosSession = null;
		}// if

		// The drawer number comes from the caller's posPayment, not the stored row; a payment on
		// drawer 2 with contextDrawerNo 3, or a null drawer number, yields
		// '-wrongDrawerContextForPaymentCancel'.
		if (posPayment.getDrawerNo() != null && posPayment.getDrawerNo().intValue() == this.contextDrawerNo.intValue()) {
		} else {
			this.returnValue = "-wrongDrawerContextForPaymentCancel";
			return this.returnValue;
		}

		// Both a running session and an open drawer are required, and the running session's id
		// becomes the session of the cancelling booking.
		if (existingPosSession != null && isDrawerOpen) {
			DNoteWorker dNoteWorker = new DNoteWorker();
			dNoteWorker.setTenantNo(this.tenantNo);
			dNoteWorker.setPosCd(this.posCd);
			dNoteWorker.setCompanyNo(this.companyNo);
			dNoteWorker.setDepartmentNo(this.departmentNo);
			dNoteWorker.setBusinessunitNo(this.businessunitNo);
			dNoteWorker.setCrsProvider(this.crsProvider);
			dNoteWorker.setTrustProvider(this.trustProvider);

			VRSalesInv si = new VRSalesInv();
			// The note and its electronic payment transactions are loaded so the card check below
			// can find the transaction tied to this payment.
			dNoteWorker.readNote(connection, cache, si, oldPos.getSalesInvId());
			if (si != null) {
				dNoteWorker.readEcashTransactions(connection, cache, si, oldPos.getSalesInvId());
				// A card or EC payment is refused only if its transaction is a completed payment
				// and no cancelPaymentType was chosen; transactions in any other state or of
				// another type do not block.
				if ((oldPos.getPaymentType().intValue() == PosPayment.CREDITCARD || oldPos.getPaymentType().intValue() == PosPayment.EC) && this.cancelPaymentType == null) {
					EcashTransaction ect = si.getEcashTransactionForPayment(oldPos.getPosPaymentId());
					if (ect != null) {
						if (ect.getTransactionState().intValue() == EcashTransaction.STATE_COMPLETED
								&& ect.getTransactionType().intValue() == EcashTransaction.TYPE_PAYMENT) {
							this.returnValue = "-noCancelPaymentContainsEcash";
							return this.returnValue;
						}
					}
				}
			}

			// The stored payment is cancelled at the chosen timestamp; online defaults to false
			// and the remaining fields are passed through unchanged.
			PosPayment newPosPayment = dNoteWorker.cancelPosPayment(connection, cache, oldPos, paymentTs, this.cancelReason,
					existingPosSession.getPosSessionId(), this.newNotePaymentType, Utils.coalesce(this.online, new Boolean(false)), this.planetBaseUrl,
					this.planetBasePortNo, this.employeeNo, this.employeeNm, this.crsUrl, this.crsClientId, this.crsSaloonNo, this.cancelPaymentType);

			// Signing happens later in handleTrustTseSigning, for the sales invoice that carries
			// the new cancelling payment.
			tseSigningRequest = new TseSigningRequest();
			tseSigningRequest.setSalesInvId(newPosPayment.getSalesInvId());
			tseSigningRequest.setTransactionType("CancelPayment");
			boolean reopened = false;
			if (this.jsSession != null) {
				// Logged only when a client session is attached; the record key joins session and
				// payment id, so session 12 and payment 3 give '12.3', with the text 'canceled by'
				// plus the new payment id.
				AuditLog.writeAuditLog(this.jsSession, cache, connection, oldPos.getTenantNo(), oldPos.getPosCd(), 0, 0, ct.getTableName(), oldPos
						.getPosSessionId()
						+ "." + oldPos.getPosPaymentId(), "canceled by " + newPosPayment.getPosPaymentId(), "");
			}

			if (reopened) {
				returnValue = newPosPayment;
			}
		} else {
			// A closed drawer outranks a missing session: if both checks fail the caller gets
			// '-DrawerIsClosed'.
			returnValue = "-noPosSession";
			if (!isDrawerOpen) {
				returnValue = "-DrawerIsClosed";
			}
		}

		return returnValue;
	}


	/**
	 * Closes quietly: a null statement is ignored and a SQLException on close is swallowed.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}

		}
	}


	/**
	 * Same quiet close as for statements, for result sets.
	 */
	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}

		}
	}


	public Integer getTenantNo() {
		return this.tenantNo;
	}


	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}


	public String getPosCd() {
		return this.posCd;
	}


	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}


	public Session getJsSession() {
		return this.jsSession;
	}


	public void setJsSession(Session session) {
		this.jsSession = session;
	}


	public PosPayment getPosPayment() {
		return this.posPayment;
	}


	public void setPosPayment(PosPayment posPayment) {
		this.posPayment = posPayment;
	}


	/**
	 * Returns what the last executeSQL produced without touching the database.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return returnValue;
	}


	public Integer getCompanyNo() {
		return this.companyNo;
	}


	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}


	public Integer getDepartmentNo() {
		return this.departmentNo;
	}


	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}


	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}


	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}


	/**
	 * @return Returns the cancelReason.
	 */
	public String getCancelReason() {
		return this.cancelReason;
	}


	/**
	 * @param cancelReason The cancelReason to set.
	 */
	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}


	/**
	 * @return Returns the newNotePaymentType.
	 */
	public Integer getNewNotePaymentType() {
		return this.newNotePaymentType;
	}


	/**
	 * @param newNotePaymentType The newNotePaymentType to set.
	 */
	public void setNewNotePaymentType(Integer newNotePaymentType) {
		this.newNotePaymentType = newNotePaymentType;
	}


	/**
	 * @return Returns the contextDrawerNo.
	 */
	public Integer getContextDrawerNo() {
		return this.contextDrawerNo;
	}


	/**
	 * @param contextDrawerNo The contextDrawerNo to set.
	 */
	public void setContextDrawerNo(Integer contextDrawerNo) {
		this.contextDrawerNo = contextDrawerNo;
	}


	/**
	 * @return Returns the planetBaseUrl.
	 */
	public String getPlanetBaseUrl() {
		return this.planetBaseUrl;
	}


	/**
	 * @param planetBaseUrl The planetBaseUrl to set.
	 */
	public void setPlanetBaseUrl(String planetBaseUrl) {
		this.planetBaseUrl = planetBaseUrl;
	}


	/**
	 * @return Returns the planetBasePortNo.
	 */
	public Integer getPlanetBasePortNo() {
		return this.planetBasePortNo;
	}


	/**
	 * @param planetBasePortNo The planetBasePortNo to set.
	 */
	public void setPlanetBasePortNo(Integer planetBasePortNo) {
		this.planetBasePortNo = planetBasePortNo;
	}


	/**
	 * @return Returns the online.
	 */
	public Boolean getOnline() {
		return this.online;
	}


	/**
	 * @param online The online to set.
	 */
	public void setOnline(Boolean online) {
		this.online = online;
	}


	/**
	 * @return Returns the employeeNm.
	 */
	public String getEmployeeNm() {
		return this.employeeNm;
	}


	/**
	 * @param employeeNm The employeeNm to set.
	 */
	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}


	/**
	 * @return Returns the employeeNo.
	 */
	public Integer getEmployeeNo() {
		return this.employeeNo;
	}


	/**
	 * @param employeeNo The employeeNo to set.
	 */
	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}


	/**
	 * @see net.taldatec.transaction.ICrsConsumer#setCrsProvider(net.taldatec.transaction.ICrsProvider)
	 */
	public void setCrsProvider(ICrsProvider provider) {
		this.crsProvider = provider;
	}


	/**
	 * @return Returns the crsUrl.
	 */
	public String getCrsUrl() {
		return this.crsUrl;
	}


	/**
	 * @param crsUrl The crsUrl to set.
	 */
	public void setCrsUrl(String crsUrl) {
		this.crsUrl = crsUrl;
	}


	/**
	 * @return Returns the crsClientId.
	 */
	public Integer getCrsClientId() {
		return this.crsClientId;
	}


	/**
	 * @param crsClientId The crsClientId to set.
	 */
	public void setCrsClientId(Integer crsClientId) {
		this.crsClientId = crsClientId;
	}


	/**
	 * @return Returns the crsSaloonNo.
	 */
	public Integer getCrsSaloonNo() {
		return this.crsSaloonNo;
	}


	/**
	 * @param crsSaloonNo The crsSaloonNo to set.
	 */
	public void setCrsSaloonNo(Integer crsSaloonNo) {
		this.crsSaloonNo = crsSaloonNo;
	}


	/**
	 * @return the cancelPaymentType
	 */
	public Integer getCancelPaymentType() {
		return this.cancelPaymentType;
	}


	/**
	 * @param cancelPaymentType the cancelPaymentType to set
	 */
	public void setCancelPaymentType(Integer cancelPaymentType) {
		this.cancelPaymentType = cancelPaymentType;
	}


	public void setTrustProvider(ITrustProvider provider) {
		this.trustProvider = provider;
	}


	/**
	 * Signs the pending request with a worker scoped like the one in executeSQL; any exception
	 * from signing propagates. The request stays set until clearTrustTseSigningRequests, so a
	 * second call signs it again; the result tells whether a request was present.
	 */
	public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
		if (tseSigningRequest != null) {
			DNoteWorker noteWorker = new DNoteWorker();
			noteWorker.setTenantNo(this.tenantNo);
			noteWorker.setPosCd(this.posCd);
			noteWorker.setCompanyNo(this.companyNo);
			noteWorker.setBusinessunitNo(this.businessunitNo);
			noteWorker.setDepartmentNo(this.departmentNo);
			noteWorker.setTrustProvider(this.trustProvider);

			// salesInvId, transactionType
			noteWorker.signSalesInvWithTse(connection, cache, tseSigningRequest.getSalesInvId(), tseSigningRequest.getTransactionType());
		}
		return tseSigningRequest != null;
	}


	/**
	 * Drops the pending request so later handleTrustTseSigning calls do nothing and return false.
	 */
	public void clearTrustTseSigningRequests() {
		tseSigningRequest = null;
	}
}
