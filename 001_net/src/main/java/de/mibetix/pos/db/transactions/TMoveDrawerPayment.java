/*
 * Moves a cash amount from one POS drawer to another by booking an OUT payment on the source
 * drawer and an IN payment on the target drawer over the given connection. executeSQL checks the
 * required keys, then requires that the source drawer is open for the value date and has an
 * unended session, and that the target drawer is open. It also refuses amounts above the source's
 * day cash, and starts a session on the target, ending it again afterwards, when none is open. The
 * booked payments are gathered in tseSigningRequest for handleTrustTseSigning to sign later. The
 * outcome code is kept in returnValue for executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.PaymentWorker;
import de.mibetix.pos.db.beans.TseSigningRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class TMoveDrawerPayment extends Transaction implements ITrustConsumer {

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer drawerNo;
  private java.lang.Integer employeeNo;
  private java.lang.Integer companyNo;
  private java.lang.Integer departmentNo;
  private java.lang.String employeeNm;
  private java.lang.Integer moveToDrawerNo;
  private java.lang.Double payment;
  private java.lang.String paymentRef;
  private java.lang.String currencyCd;
  
  /**
   * Outcome code: stays null when the move is booked, otherwise holds a negative string such as
   * "-DrawerIsClosed". It is not reset between runs.
   */
  private Serializable returnValue = null;
  
  /**
   * Value date of the move. executeSQL sets it to now when it is unset, and it then drives the
   * drawer-open check, the day cash window and the payment timestamp.
   */
  private Date paymentValueDateTs;

  private static final long serialVersionUID = 1L;
  private ITrustProvider trustProvider;
  /**
   * Payments booked by the last executeSQL: index 0 is the OUT payment and index 1 is the IN
   * payment on the target drawer.
   */
  private TseSigningRequest tseSigningRequest; 
  
  /**
   * @return the tseSigningRequest
   */
  public TseSigningRequest getTseSigningRequest() {
    return tseSigningRequest;
  }


  @Override
  public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
    // Each missing key is rejected with code 14 before anything is read. payment, currencyCd and
    // the employee fields are not checked here.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }
    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    if (this.drawerNo == null) {
      throw new TransactException(14, "no drawerNo given");
    }

    if (this.moveToDrawerNo == null) {
      throw new TransactException(14, "no moveToDrawerNo given");
    }
    
    if (this.departmentNo == null) {
      throw new TransactException(14, "no departmentNo given");
    }
    
    if (this.companyNo == null) {
      throw new TransactException(14, "no companyNo given");
    }
    
    
    TReadDrawers trDrawers = new TReadDrawers();
    trDrawers.setPosCd(this.posCd);
    trDrawers.setTenantNo(this.tenantNo);
    
    // Defaulted on the field itself, so the value persists for later runs of this object.
    if (paymentValueDateTs == null) {
      paymentValueDateTs = new Date();
    }

    // Drawers keyed by drawer number. Both drawer numbers must be in this map, because each
    // payment takes the other drawer's account as its contra account.
    @SuppressWarnings("unchecked")
    HashMap<Integer, PosDrawer> drawers = (HashMap<Integer, PosDrawer>) trDrawers.executeSQL(connection, cache);
 
    
    TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
    trIsDrawerOpen.setPosCd(this.posCd);
    trIsDrawerOpen.setTenantNo(this.tenantNo);
    trIsDrawerOpen.setDrawerNo(this.drawerNo);
    trIsDrawerOpen.setDay(paymentValueDateTs);
    // A null answer counts as a closed drawer.
    Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));
    
    
    TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();

    tCheck.setPosCd(this.posCd);
    tCheck.setTenantNo(this.tenantNo);
    tCheck.setDrawerNo(this.drawerNo);
    
    PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);

    
    // A session that already has an end timestamp is treated as no open session.
    if (existingPosSession != null && existingPosSession.getSessionEndTs() != null) {
      existingPosSession = null;
    }

    // Both conditions are required. Otherwise the else branch returns "-noPosSession", and a
    // closed drawer overrides that with "-DrawerIsClosed".
    if (existingPosSession != null && isDrawerOpen) {
      
      TIsDrawerOpen trIsOtherDrawerOpen = new TIsDrawerOpen();
      trIsOtherDrawerOpen.setPosCd(this.posCd);
      trIsOtherDrawerOpen.setTenantNo(this.tenantNo);
      trIsOtherDrawerOpen.setDrawerNo(this.moveToDrawerNo);
      trIsOtherDrawerOpen.setDay(paymentValueDateTs);
      Boolean isOtherDrawerOpen = Utils.coalesce((Boolean) trIsOtherDrawerOpen.executeSQL(connection, cache), new Boolean(false));
      
      PosPayment outPayment = null;
      PosPayment inPaymnetOnOtherDrawer = null;
      
      if(isOtherDrawerOpen) {
        double dayCashValue = this.getDayCashValue(connection, cache, this.tenantNo, this.posCd, this.drawerNo, this.companyNo, this.departmentNo, this.paymentValueDateTs);
        // Example: day cash 150.0 and payment 200.0 give "-cashOutToHigh" before any insert, while
        // a payment of exactly 150.0 passes.
        if(Utils.coalesce(Double.valueOf(this.payment.doubleValue()),new Double(0)) > dayCashValue) {
          this.returnValue = "-cashOutToHigh";
          return this.returnValue;
        }
        // open targetdrawer if not open
        // add payments on sourcedrawer
        PosPayment posPayment = new PosPayment();
        posPayment.setPaymentDirection(PosPayment.OUT);
        posPayment.setPayment(payment);
        posPayment.setPaymentRef(paymentRef);
        posPayment.setContraAcctCd(drawers.get(this.moveToDrawerNo).getAcctCd());
        posPayment.setCurrencyCd(currencyCd);
        outPayment = addPayment(connection, cache, this.tenantNo, this.posCd, this.drawerNo, existingPosSession, posPayment, this.employeeNm, paymentValueDateTs);
        
        // A new request replaces any from an earlier run, so signing only ever sees this run's
        // payments.
        this.tseSigningRequest = new TseSigningRequest();
        this.tseSigningRequest.setPosPayments(new Vector<>());
        this.tseSigningRequest.getPosPayments().add(outPayment);
        
        
        // add payments on targetdrawer
        
        // if target drawer is closed new PosSession
        boolean closeSession = false;
        TCheckForOpenPosSession tNewDrawerCheck = new TCheckForOpenPosSession();

        tNewDrawerCheck.setPosCd(this.posCd);
        tNewDrawerCheck.setTenantNo(this.tenantNo);
        tNewDrawerCheck.setDrawerNo(this.moveToDrawerNo);
        
        PosSession newDrawerPosSession = (PosSession) tNewDrawerCheck.executeSQL(connection, cache);

        // The target session is judged by the same rule as the source session.
        if (newDrawerPosSession != null && newDrawerPosSession.getSessionEndTs() != null) {
          newDrawerPosSession = null;
        }
        // With no open session on the target, one is started and flagged to be ended once the IN
        // payment is booked.
        if (newDrawerPosSession == null) {
          TStartNewPosSession tStartNewPosSession = new TStartNewPosSession();
          tStartNewPosSession.setDrawerNo(this.moveToDrawerNo);
          tStartNewPosSession.setPosCd(this.posCd);
          tStartNewPosSession.setTenantNo(this.tenantNo);
          Serializable result = tStartNewPosSession.executeSQL(connection, cache);
          // A result that is not a PosSession leaves the session null and leads to the
          // "-unableToOpenPosSession" branch.
          if(result != null && result instanceof PosSession){
            newDrawerPosSession = (PosSession) result;
          }
          closeSession = true;
        }
        if (newDrawerPosSession != null) {
          // If the session already has an end timestamp, no IN payment is booked and a null is
          // added to the signing request below.
          if(newDrawerPosSession.getSessionEndTs() == null) {
          
          PosPayment posPaymentOtherDrawer = new PosPayment();
          posPaymentOtherDrawer.setPaymentDirection(PosPayment.IN);
          posPaymentOtherDrawer.setPayment(payment);
          posPaymentOtherDrawer.setPaymentRef(paymentRef);
          posPaymentOtherDrawer.setContraAcctCd(drawers.get(this.drawerNo).getAcctCd());
          posPaymentOtherDrawer.setCurrencyCd(currencyCd);
          inPaymnetOnOtherDrawer = addPayment(connection, cache, this.tenantNo, this.posCd, this.moveToDrawerNo, newDrawerPosSession, posPaymentOtherDrawer, this.employeeNm,paymentValueDateTs);

          try {
            // The clone is the new row and the original is the old row for TUpdate. When the
            // session was not started here, the two carry the same values.
            PosSession newPosSession = (PosSession) newDrawerPosSession.clone();
            TUpdate tu = new TUpdate();
            if(closeSession) {
              // Ends the session opened just for this move, so the target drawer holds no open
              // session afterwards.
              newPosSession.setSessionEndTs(new Date());
            }
            tu.setRow(newPosSession);
            tu.setOldRow(newDrawerPosSession);
            tu.executeSQL(connection, cache);
          } catch (CloneNotSupportedException e) {
            throw new TransactException(14, e);
          }
          
        } 
          this.tseSigningRequest.getPosPayments().add(inPaymnetOnOtherDrawer);
        }else {
          // returnValue is set before the throw, so executeCache reports the code. The OUT payment
          // has already been inserted on this connection by then.
          this.returnValue = "-unableToOpenPosSession";
          throw new TransactException(14, "unableToOpenPosSession");
        }

      }else if(!isOtherDrawerOpen) {
        // Target drawer closed: nothing is booked.
        this.returnValue = "-DrawerIsClosed";
      }

    } else {
      this.returnValue = "-noPosSession";
      if(!isDrawerOpen) {
        this.returnValue = "-DrawerIsClosed";
      }
    }
    
    return this.returnValue;
  }

  /**
   * Reads the source drawer's payment statistics for the whole value day and returns that day's
   * closing cash. For a value date at 14:30, the window runs from midnight to 23:59:59 of the same
   * day: one day is added to the stripped date and 1000 ms taken off.
   */
  private double getDayCashValue(Connection connection, Cache cache, Integer tenantNo2, String posCd2, Integer drawerNo2, Integer companyNo2,
      Integer departmentNo2, Date paymentValueDateTs2) throws TransactException {
    TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
    trSessionData.setPosCd(posCd2);
    trSessionData.setDrawerNo(drawerNo2);
    trSessionData.setCompanyNo(companyNo2);
    trSessionData.setDepartmentNo(departmentNo2);
    trSessionData.setTenantNo(tenantNo2);
    
    Date fromTs = paymentValueDateTs2;
    if(fromTs == null) {
      fromTs = new Date();
    }
    fromTs = DateUtils.stripTime(fromTs);
    Date toTs = DateUtils.addDays(fromTs, 1);
    toTs = DateUtils.addMillis(toTs, -1000L);
    
    
    trSessionData.setFromDate(fromTs);
    trSessionData.setToDate(toTs);
    
    
    PaymentStatisticReport psr =  (PaymentStatisticReport) trSessionData.executeSQL(connection, cache);
    // The statistics report is used directly, so the statistics transaction must return one.
    return psr.getDayCashEnd(fromTs);
  }


  /**
   * Gives the payment the next id within its tenant, POS, drawer and session, fills in the keys
   * and timestamps, inserts it through the cache table and returns the inserted row. An empty
   * session yields SQL NULL for max, which getInt reads as 0, so the first id is 1.
   */
  private PosPayment addPayment(Connection connection, Cache cache, Integer tenantNo2, String posCd2, Integer drawerNo2, PosSession posSession, PosPayment posPayment, String employeeNm2, Date paymentTs)
      throws TransactException {
    
    
    PreparedStatement ps = null;
    PosPayment newsipay = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(PosPayment.class.getName());

      String sql = "select max(pos_payment_id) from " + ct.getTableName() + " where tenant_no = ? AND pos_cd = ? AND drawer_no = ? AND pos_session_id = ? ";

      ps = connection.prepareStatement(sql);

      int qp = 1;
      ps.setInt(qp++, tenantNo2);
      ps.setString(qp++, posCd2);
      ps.setInt(qp++, drawerNo2);
      ps.setInt(qp++, posSession.getPosSessionId());

      r = ps.executeQuery();
      Integer newPosPaymentId = new Integer(1);
      if (r.next()) {
        newPosPaymentId = new Integer(r.getInt(1) + 1);
      }
      close(r);
      close(ps);

      // Every moved payment is booked as cash.
      posPayment.setPaymentType(PosPayment.CASH);
      posPayment.setTenantNo(tenantNo2);
      posPayment.setPosCd(posCd2);
      posPayment.setDrawerNo(drawerNo2);
      Date now = new Date();
      // The payment timestamp is the value date, while the booking timestamp is always the current
      // time.
      if(paymentTs != null) {
        posPayment.setPaymentTs(paymentTs);
     }else {
       posPayment.setPaymentTs(now);
     }
      posPayment.setPaymentBookingTs(now);
      posPayment.setPosSessionId(posSession.getPosSessionId());
      posPayment.setPosPaymentId(newPosPaymentId);
      posPayment.setEmployeeNm(employeeNm2);

      newsipay = (PosPayment) cache.getCacheTable(PosPayment.class.getName()).insert(connection, posPayment, false);

    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      close(r);
      close(ps);
    }
    return newsipay;

    
  }
  
  /**
   * Null is ignored and close errors are swallowed.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

  public java.lang.Integer getTenantNo() {
    return this.tenantNo;
  }


  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  /**
   * Returns the outcome code of the last executeSQL.
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return this.returnValue;
  }

  public java.lang.Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(java.lang.Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * Get the employeeNo.
   *
   * @return employeeNo as java.lang.Integer 
   */
  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  /**
   * Set the employeeNo.
   *
   * @param employeeNo The employeeNo to set.
   */
  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  /**
   * Get the employeeNm.
   *
   * @return employeeNm as java.lang.String 
   */
  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  /**
   * Set the employeeNm.
   *
   * @param employeeNm The employeeNm to set.
   */
  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }
  

  /**
   * Get the moveToDrawerNo.
   *
   * @return moveToDrawerNo as java.lang.Integer 
   */
  public java.lang.Integer getMoveToDrawerNo() {
    return moveToDrawerNo;
  }


  /**
   * Set the moveToDrawerNo.
   *
   * @param moveToDrawerNo The moveToDrawerNo to set.
   */
  public void setMoveToDrawerNo(java.lang.Integer moveToDrawerNo) {
    this.moveToDrawerNo = moveToDrawerNo;
  }

  /**
   * Get the payment.
   *
   * @return payment as java.lang.Double 
   */
  public java.lang.Double getPayment() {
    return payment;
  }


  /**
   * Set the payment.
   *
   * @param payment The payment to set.
   */
  public void setPayment(java.lang.Double payment) {
    this.payment = payment;
  }


  /**
   * Get the paymentRef.
   *
   * @return paymentRef as java.lang.String 
   */
  public java.lang.String getPaymentRef() {
    return paymentRef;
  }


  /**
   * Set the paymentRef.
   *
   * @param paymentRef The paymentRef to set.
   */
  public void setPaymentRef(java.lang.String paymentRef) {
    this.paymentRef = paymentRef;
  }


  /**
   * Get the companyNo.
   *
   * @return companyNo as java.lang.Integer 
   */
  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }


  /**
   * Set the companyNo.
   *
   * @param companyNo The companyNo to set.
   */
  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }


  /**
   * Get the departmentNo.
   *
   * @return departmentNo as java.lang.Integer 
   */
  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }


  /**
   * Set the departmentNo.
   *
   * @param departmentNo The departmentNo to set.
   */
  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }


  /**
   * Get the currencyCd.
   *
   * @return currencyCd as java.lang.String 
   */
  public java.lang.String getCurrencyCd() {
    return currencyCd;
  }


  /**
   * Set the currencyCd.
   *
   * @param currencyCd The currencyCd to set.
   */
  public void setCurrencyCd(java.lang.String currencyCd) {
    this.currencyCd = currencyCd;
  }


  /**
   * Get the paymentValueDateTs.
   *
   * @return paymentValueDateTs as java.util.Date 
   */
  public java.util.Date getPaymentValueDateTs() {
    return paymentValueDateTs;
  }


  /**
   * Set the paymentValueDateTs.
   *
   * @param paymentValueDateTs The paymentValueDateTs to set.
   */
  public void setPaymentValueDateTs(java.util.Date paymentValueDateTs) {
    this.paymentValueDateTs = paymentValueDateTs;
  }


  /**
   * @return the trustProvider
   */
  public ITrustProvider getTrustProvider() {
    return trustProvider;
  }

  /**
   * @param trustProvider the trustProvider to set
   */
  @Override
  public void setTrustProvider(ITrustProvider trustProvider) {
    this.trustProvider = trustProvider;
   }


  /**
   * Returns true whenever a request exists, even an empty one. When it holds payments, a
   * PaymentWorker set up with this transaction's keys and trust provider signs element 0 as the
   * OUT payment and element 1, or null when there is none, as the IN payment. Returns false when
   * no request exists, for example after an early return or after clearTrustTseSigningRequests.
   */
  @Override
  public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
    if(this.tseSigningRequest != null) {
      if(this.tseSigningRequest.getPosPayments() != null && this.tseSigningRequest.getPosPayments().size() > 0) {
        PosPayment inPaymnetOnOtherDrawer = null;
        if(this.tseSigningRequest.getPosPayments().size() > 1) {
          inPaymnetOnOtherDrawer = this.tseSigningRequest.getPosPayments().elementAt(1);
        }
        PaymentWorker paymentWorker = new PaymentWorker(); 
        paymentWorker.setTenantNo(this.tenantNo);
        paymentWorker.setPosCd(this.posCd);
        paymentWorker.setCompanyNo(this.companyNo);
        paymentWorker.setDepartmentNo(this.departmentNo);
        paymentWorker.setTrustProvider(this.trustProvider);
        paymentWorker.signPaymentsWithTse(connection, cache, this.tseSigningRequest.getPosPayments().elementAt(0), inPaymnetOnOtherDrawer, "Payment");
        
        
      }
      return true;
    }
    return false;
  }


  @Override
  public void clearTrustTseSigningRequests() {
    this.tseSigningRequest = null;
    
  }
}
