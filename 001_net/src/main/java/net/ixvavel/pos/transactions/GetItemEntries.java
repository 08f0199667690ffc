/*
 * Answers an item-entry request by handing the request values held in the fields to the rating
 * engine that the responder provides. executeSql fills the tenant number from the responder
 * properties, and when is-planet is false the company and department numbers too. It defaults
 * filterType to 0 and passes the parent code, entry filter, filter type, price list id and
 * condition code to getItemEntries. A responder without an engine gets the string -err.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;
import java.util.Date;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class GetItemEntries  extends AbstractJsonSqlTransaction{
  
  private static final long serialVersionUID = 1L;
  private String entryFilter;
  private String parentEntryCd;
  private Date priceDate;
  private String sessionHash;
  private Integer filterType;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer salesPricelistId;
  private String conditionCd;
  private boolean isPlanet;

  public GetItemEntries() {}

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash=sessionHash;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    
    // The property value is unboxed into the primitive field; when it is false the company and
    // department numbers are read too, each defaulting to 0.
    this.isPlanet = response.getProperty("is-planet", new Boolean(false));
    this.tenantNo = response.getIntProperty("tenant-no", 1);
    
    if(!this.isPlanet) {
      this.companyNo = response.getIntProperty("company-no", 0);
      this.departmentNo = response.getIntProperty("department-no", 0);
    }
      
    // A request that left filterType unset is treated as filter type 0.
    if(this.filterType == null) this.filterType = new Integer(0);

    // Only a responder that provides a rating engine can answer; one that does not, or whose
    // engine is null, falls through to -err.
    if(response instanceof IRatingEngineProvider){
      PosRatingEngine ratingEngine = ((IRatingEngineProvider)response).getRatingEngine();
      
      if(ratingEngine != null) {
        // The return skips the -err reply below, so exactly one response is sent per call.
        response.respond(ratingEngine.getItemEntries(parentEntryCd, getEntryFilter(), this.filterType, this.salesPricelistId, this.conditionCd ));
        return;
      } 
      
    }
    
    response.respond("-err");
    
  }
  
  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getEntryFilter() {
    return entryFilter;
  }

  public void setEntryFilter(String entryFilter) {
    this.entryFilter = entryFilter;
  }

  public String getParentEntryCd() {
    return parentEntryCd;
  }

  public void setParentEntryCd(String parentEntryCd) {
    this.parentEntryCd = parentEntryCd;
  }

  public Date getPriceDate() {
    return priceDate;
  }

  public void setPriceDate(Date priceDate) {
    this.priceDate = priceDate;
  }

  public Integer getFilterType() {
    return filterType;
  }

  public void setFilterType(Integer filterType) {
    this.filterType = filterType;
  }

  public Integer getSalesPricelistId() {
    return salesPricelistId;
  }

  public void setSalesPricelistId(Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }
  
}
