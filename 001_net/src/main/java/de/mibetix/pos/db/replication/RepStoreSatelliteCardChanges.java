/*
 * Replays card changes replicated from another system onto local customer contract conditions. For
 * each card record, executeSQL reads the local contact master by tenant, contact number and master
 * code, and continues only if that master exists and its update count matches the replicated one.
 * It then asks CardsWorker for every condition on the card UID, deletes each one, and upserts a
 * single condition built from the card record. The tenant, company, department and business unit
 * numbers must be set before executeSQL, because they form the PosContext that CardsWorker works
 * in. executeCache does nothing here.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.replication.bean.RepCards;
import de.mibetix.pos.worker.CardsWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;

public class RepStoreSatelliteCardChanges extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Off by default; both log overloads write to stderr only when this is true.
   */
  boolean enableLogging = false;
private  Vector<RepCards> repCards;

/**
 * These four numbers are used only to fill the PosContext handed to CardsWorker.
 */
private  Integer tenantNo;
private  Integer companyNo;
private  Integer departmentNo;
private  Integer businessunitNo;

  private void log (String txt) {
    if ( enableLogging) {
      System.err.println( txt);
    }
  }

  private void log (Exception ex) {
    if ( enableLogging) {
      ex.printStackTrace( System.err);
    }
  }

  public Serializable executeSQL (Connection con, Cache locCache) throws TransactException {

    CacheTable ctContactMaster = locCache.getCacheTable( ContactMaster.class.getName());

    try {
      for (RepCards keyRepCard : repCards) {

        // The lookup key is tenant, contact number and master code, all taken from the replicated
        // card record.
        ContactMaster cm =new ContactMaster();
        cm.setTenantNo(keyRepCard.getTenantNo());
        cm.setContactNo(keyRepCard.getContactNo());
        cm.setMasterCd(keyRepCard.getMasterCd());
        
        ContactMaster contactMaster = null;

        try {
          contactMaster = (ContactMaster) ctContactMaster.read( con, cm, new ContactMaster());
        }
        catch (TransactException ex) {
          log( ex);
        }
        // The master counts as missing when the read throws or yields null; the card is then
        // skipped without touching its conditions.
        if ( contactMaster != null) {
          log( "has customer master");
          // Null counts are treated as 0 on both sides. For example, replicated null and local 0
          // give 0 == 0, so the conditions are replaced; replicated 5 and local 6 leave the card
          // unchanged.
          if (Utils.coalesce( keyRepCard.getPlanetContactMasterUpdateCnt(), 0l).longValue() == Utils.coalesce( contactMaster.getUpdateCnt(), 0l).longValue()) {
            log( "contact_master update cnt is equal");
            // replace the local contract conditions of the card
            PosContext posContext = new PosContext();
            posContext.setTenantNo(tenantNo);
            posContext.setCompanyNo(companyNo);
            posContext.setDepartmentNo(departmentNo);
            posContext.setBusinessunitNo(businessunitNo);
            CardsWorker cardsWorker = new CardsWorker(posContext);
            Vector<CustomerContractCondition> cccToCheck = cardsWorker.getAllCCCForCardUid(con, locCache,keyRepCard.getCardUid() );
            for (CustomerContractCondition ccc : cccToCheck)
            {
            	// Each existing condition is handed to deleteCCC with the replicated card usage id
            	// already set on it.
            	ccc.setCardUsageId(keyRepCard.getCardUsageId());
            	cardsWorker.deleteCCC(con,locCache, ccc);
            }
            // The customer number is copied from the contact number before setRepCardToCCC builds
            // the replacement condition, so the new condition carries the contact's number.
            keyRepCard.setCustomerNo( keyRepCard.getContactNo());
            cardsWorker.upsertCCC(con,locCache, cardsWorker.setRepCardToCCC( con, locCache, new CustomerContractCondition(), keyRepCard));
          }
        }
        else {
          log( "ContactMaster not found");
        }
      }
    }
    catch (Exception ex) {
      // Any failure stops the remaining cards and is passed on to the caller.
      ex.printStackTrace();
      // A TransactException is passed on as it is; any other exception, such as the
      // NullPointerException from an unset repCards, is wrapped with code 14.
      throw ex instanceof TransactException ? (TransactException) ex : new TransactException( 14, ex);
    }
    return null;
  }

  /**
   * @return Returns the RepCard.
   */
  public Vector<RepCards> getRepCards () {
    return this.repCards;
  }

  /**
   * @param repCards The RepCard to set.
   */
  public void setRepCards (Vector<RepCards> repCards) {
    this.repCards = repCards;
  }

  public Integer getTenantNo () {
    return tenantNo;
  }

  public void setTenantNo (Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo () {
    return companyNo;
  }

  public void setCompanyNo (Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo () {
    return departmentNo;
  }

  public void setDepartmentNo (Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  @Override
  public Serializable executeCache (Cache locCache) throws TransactException {
    return null;
  }

public Integer getBusinessunitNo() {
	return businessunitNo;
}

public void setBusinessunitNo(Integer businessunitNo) {
	this.businessunitNo = businessunitNo;
}
}
