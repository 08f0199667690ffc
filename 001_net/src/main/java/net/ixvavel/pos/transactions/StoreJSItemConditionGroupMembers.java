/*
 * Adds item codes to an item condition group, or removes them from it, for a session-bound JSON
 * request, and answers with a store result. executeSql first fills the tenant, company, department
 * and business unit numbers from responder properties when not in planet mode. It then reads the
 * business unit through the inner reader to get the market number. The chosen add or delete
 * transaction receives those scope numbers plus the group code and item codes and runs through the
 * responder. Every path that returns normally ends with one respond call carrying the action and
 * either the stored flag or a message code.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.transactions.TAddItemConditionGroupMembers;
import de.mibetix.pos.db.transactions.TDeleteItemConditionGroupMembers;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

/**
 * This object is also passed as the context provider to BusinessunitImpl, so its getters supply
 * the scope for the business unit read.
 */
public class StoreJSItemConditionGroupMembers extends AbstractJsonSqlTransaction implements IPosContextProvider {

  private String itemConditionGroupCd;
  private Vector<String> itemCds;
  private Integer action;
  /**
   * Read from the is-planet property on each run. When true, the scope numbers are not loaded from
   * properties and the business unit is not read, so they stay as they were set on this object.
   */
  private boolean isPlanet;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String posCd;
  private Integer marketNo;
  private String sessionHash;
  private static final long serialVersionUID = 1L;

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
    JSStoreResult jsResult = new JSStoreResult();
    // Starts as not stored, so every branch that only sets a message code reports failure.
    jsResult.setStored(new Boolean(false));

    this.isPlanet = response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();
    if (!this.isPlanet) {
      // Each number defaults to 1 when the property is absent. They are set before the reader is
      // built because the reader receives this object as its context provider.
      this.tenantNo = response.getIntProperty("tenant-no", 1);
      this.companyNo = response.getIntProperty("company-no", 1);
      this.departmentNo = response.getIntProperty("department-no", 1);
      this.businessunitNo = response.getIntProperty("businessunit-no", 1);

      BusinessunitReader rbu = new BusinessunitReader(c, response.getCache(), this);
      // The reader keeps the row it was handed; if none arrives, bu stays null and the next line
      // throws before any change is made.
      Businessunit bu = rbu.bu;
      this.marketNo = bu.getMarketNo();
    }

    // Action -1 removes the listed items from the group, 2 adds them, and any other value yields
    // unknownAction. A missing action or a missing item list is reported without touching the
    // data.
    if (this.action != null) {
      if (this.itemCds == null) {
        jsResult.setMessageCd("noItemCds");
      } else {
        try {


          if (this.action.intValue() == -1) {

            TDeleteItemConditionGroupMembers tDelete = new TDeleteItemConditionGroupMembers();

            tDelete.setTenantNo(this.tenantNo);
            tDelete.setCompanyNo(this.companyNo);
            tDelete.setDepartmentNo(this.departmentNo);
            tDelete.setMarketNo(this.marketNo);
            tDelete.setItemConditionGroupCd(this.itemConditionGroupCd);
            tDelete.setItemCds(this.itemCds);


            // Runs as an agent transaction through the responder; a TransactException skips the
            // stored flag and is handled by the catch below.
            response.executeAgent(tDelete);
            jsResult.setStored(new Boolean(true));
          } else if (this.action.intValue() == 2) {

            TAddItemConditionGroupMembers tAdd = new TAddItemConditionGroupMembers();

            tAdd.setTenantNo(this.tenantNo);
            tAdd.setCompanyNo(this.companyNo);
            tAdd.setDepartmentNo(this.departmentNo);
            tAdd.setMarketNo(this.marketNo);
            tAdd.setItemConditionGroupCd(this.itemConditionGroupCd);
            tAdd.setItemCds(this.itemCds);


            response.executeAgent(tAdd);
            jsResult.setStored(new Boolean(true));
          } else {
            jsResult.setMessageCd("unknownAction");
          }
        } catch (TransactException e) {
          e.printStackTrace();
          jsResult.setMessageCd("noChangesSaved");
        }
      }
    } else {
      jsResult.setMessageCd("noAction");
    }
    // The action is echoed even when it is null, so the caller can match the answer to its
    // request.
    jsResult.setAction(this.action);
    response.respond(jsResult);
  }

  /**
   * Reads the business unit table under the scope given by the context provider. All reading
   * happens in the constructor, so bu is filled as soon as construction returns.
   */
  private class BusinessunitReader extends AbstractTableReader {
    private Businessunit bu;

    public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
      super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
      super.getRows(c);
    }

    public boolean processRow(TRow row) {
      try {
        // Keeps the handed row, replacing any earlier one; the method then returns false to the
        // base reader.
        this.bu = ((Businessunit) row);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  public String getItemConditionGroupCd() {
    return this.itemConditionGroupCd;
  }

  public void setItemConditionGroupCd(String itemConditionGroupCd) {
    this.itemConditionGroupCd = itemConditionGroupCd;
  }




  public Integer getAction() {
    return this.action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }





  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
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

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Vector<String> getItemCds() {
    return this.itemCds;
  }

  public void setItemCds(Vector<String> itemCds) {
    this.itemCds = itemCds;
  }

  public Integer getMarketNo() {
    return this.marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

}
