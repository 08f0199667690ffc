/*
 * Ties a rating engine to one point of sale through a PosContext holding tenant, company,
 * department, business unit and POS code. AbstractRatingEngine calls the createRater and
 * createStats factories in its constructor and again on each reload in run(). The new PosRater and
 * PosStats are swapped in under lock. Every public lookup or rating method takes the current rater
 * once via getRater(), casts it to PosRater and forwards its arguments unchanged. The employee
 * lookups that take no company, department or business unit fill them from the context.
 */
package de.mibetix.pos.rating;

import de.mibetix.planet.AbstractRater;
import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRebateRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRebateRatingResult;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCustomerContractCondition;
import net.mibetix.pos.beans.JSItemEntries;
import net.mibetix.pos.beans.JSPurchaseInvPositionRatingRequest;
import net.mibetix.pos.beans.JSPurchaseInvPositionRatingResult;
import net.mibetix.pos.beans.JSPurchaseInvRatingRequest;
import net.mibetix.pos.beans.JSPurchaseInvRatingResult;
import net.mibetix.pos.beans.JSPurchaseOrderPositionRatingRequest;
import net.mibetix.pos.beans.JSPurchaseOrderPositionRatingResult;
import net.mibetix.pos.beans.JSPurchaseOrderRatingRequest;
import net.mibetix.pos.beans.JSPurchaseOrderRatingResult;
import net.mibetix.pos.beans.JSStockDlnPositionRatingRequest;
import net.mibetix.pos.beans.JSStockDlnPositionRatingResult;
import net.mibetix.pos.beans.JSStockDlnRatingRequest;
import net.mibetix.pos.beans.JSStockDlnRatingResult;

/**
 * Implements IPosContextProvider by reading the fields of its own PosContext.
 */
public class PosRatingEngine extends AbstractRatingEngine implements IPosContextProvider {

  /**
   * Shared, mutable context object. getPosContext hands it out by reference, so setters called on
   * it change what the getters below return.
   */
  private PosContext posContext;
  
  public PosRatingEngine(IServletProvider servlet, Integer tenantNo, String posCd, Integer companyNo, Integer departmentNo, Integer businessunitNo) {
    // The super constructor already calls createRater() and createStats() here, before posContext
    // is assigned on the next line.
    super(servlet);
    this.posContext = new PosContext();
    this.posContext.setTenantNo(tenantNo);
    this.posContext.setCompanyNo(companyNo);
    this.posContext.setDepartmentNo(departmentNo);
    this.posContext.setBusinessunitNo(businessunitNo);
    this.posContext.setPosCd(posCd);
  }
  
  /**
   * Only tenantNo is set in the context; the other context getters return null.
   */
  public PosRatingEngine(IServletProvider servlet, Integer tenantNo) {
    // With this constructor, getCompanyNo, getDepartmentNo, getBusinessunitNo and getPosCd return
    // null, so the context-based employee lookups pass nulls to the rater.
    super(servlet);
    this.posContext = new PosContext();
    this.posContext.setTenantNo(tenantNo);
  }
  
  
  @Override
  protected AbstractRater createRater() {
    // Used both at construction and on every reload; the casts in the forwarding methods rely on
    // this returning a PosRater.
    return new PosRater(this);
  }
  
  /**
   * ret den letzten stand von posContext.getTenantNo()
   * 
   */
  @Override
  public Integer getTenantNo() {
    return this.posContext.getTenantNo();
  }
  
  @Override
  public Integer getCompanyNo() {
    return this.posContext.getCompanyNo();
  }

 
  
  @Override
  public Integer getDepartmentNo(){
    return this.posContext.getDepartmentNo();
  }
  

  @Override
  public Integer getBusinessunitNo(){
    return this.posContext.getBusinessunitNo();
  }
  
  
  
  @Override
  public String getPosCd(){
    return this.posContext.getPosCd();
  }
  
  /**
   * Returns the live context, not a copy.
   */
  public PosContext getPosContext(){
    return this.posContext;
  }
  
  
  public JSItemEntries getItemEntries(String entryCd, String searchTerm, int filterType, Integer salesPricelistId, String conditionCd) {
    JSItemEntries result = new JSItemEntries();
    // The rater is read once per call. A reload that replaces it mid-call does not affect this
    // call. A rater of another type given to replaceRater would make this cast throw
    // ClassCastException. After run() ends, getRater() returns null and the call throws
    // NullPointerException.
    PosRater rater = (PosRater) this.getRater();
    result = rater.getItemEntries(entryCd, searchTerm, filterType, salesPricelistId, conditionCd);
    return result;
  }
  
  public ConditionSettings getConditionSettings(String conditionCd) {
    PosRater rater = (PosRater) this.getRater();
    ConditionSettings result = rater.getConditionSettings(conditionCd);
    return result;
  }
  

  public Item getItem(String entryCd) {
    PosRater rater = (PosRater) this.getRater();
    Item result = rater.getItem(entryCd);
    return result;
  }
  
  public BusinessunitProperty getBusinessunitProperty(String property) {
    PosRater rater = (PosRater) this.getRater();
    BusinessunitProperty result = rater.getBusinessunitProperty(property);
    return result;
  }
  
  
  
  /**
   * The getRatingResult overloads are chosen by the static type of the request, each mapping to a
   * differently named PosRater method.
   */
  public JSSalesInvRebateRatingResult getRatingResult(Session session, IResponder response, Connection c, JSSalesInvRebateRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getSalesInvRebateRatingResult(session, response, c, ratingRequest);
  }
  
  /**
   * Applies one count and difference reason to every position id in positionsIds of the given
   * stock delivery, as a single rater call.
   */
  public boolean rateMultipleStockDlnPositions(Session session, IResponder response, Connection c, Integer dStockDlnId, Double cnt, Vector<Integer> positionsIds, Integer diffReasonNo, String diffReasonNm) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.rateMultipleStockDlnPositions(session, response, c, dStockDlnId, cnt, positionsIds, diffReasonNo, diffReasonNm);
  }
  
  /**
   * Same shape as the rate method above, for removing the listed positions.
   */
  public boolean deleteMultipleStockDlnPositions(Session session, IResponder response, Connection c, Integer dStockDlnId, Vector<Integer> positionsIds) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.deleteMultipleStockDlnPositions(session, response, c, dStockDlnId, positionsIds);
  }
  
  public JSStockDlnPositionRatingResult getRatingResult(Session session, IResponder response, Connection c, JSStockDlnPositionRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getStockDlnPositionRatingResult(session, response, c, ratingRequest);
  }
  
  public JSSalesInvPositionItemRatingResult getRatingResult(Session session, IResponder response, Connection c, JSSalesInvPositionItemRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getSalesInvPositionItemRatingResult(session, response, c, ratingRequest);
  }
  
  public JSPurchaseInvPositionRatingResult getRatingResult(Session session, IResponder response, Connection c, JSPurchaseInvPositionRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getPurchaseInvPositionRatingResult(session, response, c, ratingRequest);
  }
  
  public JSPurchaseOrderPositionRatingResult getRatingResult(Session session, IResponder response, Connection c, JSPurchaseOrderPositionRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getPurchaseOrderPositionRatingResult(session, response, c, ratingRequest);
  }

  public JSSalesInvPositionRatingResult getRatingResult(Session session, IResponder response, Connection c, JSSalesInvPositionRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getSalesInvPositionRatingResult(session, response, c, ratingRequest);
  }
  
  /**
   * Unlike the position overloads, these header-level rating calls declare only SQLException.
   */
  public JSSalesInvRatingResult getSalesInvRatingResult(Session session, IResponder response, Connection c, JSSalesInvRatingRequest ratingRequest) throws SQLException {
    PosRater rater = (PosRater) this.getRater();
    return rater.getSalesInvRatingResult(session, response, c, ratingRequest);
  }
  
  public JSPurchaseInvRatingResult getPurchaseInvRatingResult(Session session, IResponder response, Connection c, JSPurchaseInvRatingRequest ratingRequest) throws SQLException {
    PosRater rater = (PosRater) this.getRater();
    return rater.getPurchaseInvRatingResult(session, response, c, ratingRequest);
  }
  
  public JSPurchaseOrderRatingResult getPurchaseOrderRatingResult(Session session, IResponder response, Connection c, JSPurchaseOrderRatingRequest ratingRequest) throws SQLException {
    PosRater rater = (PosRater) this.getRater();
    return rater.getPurchaseOrderRatingResult(session, response, c, ratingRequest);
  }
  
  /**
   * Does the same forward as the getRatingResult overload that takes a
   * JSPurchaseInvPositionRatingRequest.
   */
  public JSPurchaseInvPositionRatingResult getPurchaseInvPositionRatingResult(Session session, IResponder response, Connection c, JSPurchaseInvPositionRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getPurchaseInvPositionRatingResult(session, response, c, ratingRequest);
  }
  
  public JSStockDlnRatingResult getStockDlnRatingResult(Session session, IResponder response, Connection c, JSStockDlnRatingRequest ratingRequest) throws Exception {
    PosRater rater = (PosRater) this.getRater();
    return rater.getStockDlnRatingResult(session, response, c, ratingRequest);
  }
  
  
  /**
   * Uses the company, department and business unit from this engine's context; they are null with
   * the tenant-only constructor.
   */
  public Object getEmployeeLookup() {
    PosRater rater = (PosRater) this.getRater();
    return rater.getEmployeeLookup(this.getCompanyNo(), this.getDepartmentNo(), this.getBusinessunitNo());
  }
  
  /**
   * Takes an explicit company, department and business unit instead of the context values, for
   * lookups outside this POS.
   */
  public Object getEmployeeLookup(Integer companyNo, Integer departmentNo, Integer businessunitNo) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getEmployeeLookup(companyNo, departmentNo, businessunitNo);
  }
  
  /**
   * Context scope plus a period timestamp and a name filter.
   */
  public Object getEmployeeLookup(Date operEmployeePeriodTs, String nameFilter) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getEmployeeLookup(this.getCompanyNo(), this.getDepartmentNo(), this.getBusinessunitNo(), operEmployeePeriodTs, nameFilter);
  }
  
  /**
   * Context scope plus a from/to period range and a name filter.
   */
  public Object getEmployeeLookup(Date fromOperEmployeePeriodTs, Date toOperEmployeePeriodTs, String nameFilter) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getEmployeeLookup(this.getCompanyNo(), this.getDepartmentNo(), this.getBusinessunitNo(), fromOperEmployeePeriodTs, toOperEmployeePeriodTs, nameFilter);
  }
  
  public Object getDashoardEmployees(Date dashboardEmployeeTs) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getDashoardEmployees(dashboardEmployeeTs);
  }
  

  public LinkedHashMap<String, ItemGroup> getFlatItemGroupList() {
    PosRater rater = (PosRater) this.getRater();
    return rater.getFlatItemGroupList();
  }
  
  /**
   * The flag is passed to the rater as is; the no-argument form leaves that choice to PosRater.
   */
  public LinkedHashMap<String, ItemGroup> getFlatItemGroupList(boolean removeEmptyFolder) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getFlatItemGroupList(removeEmptyFolder);
  }
  
  
  public Vector<JSCustomerContractCondition> getAllCustomerContractConditions(IResponder response, Integer customerNo, Date priceTs) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getAllCustomerContractConditions(response, customerNo, priceTs);
  }
  
  
  /**
   * The two flags are passed through unchanged; the three-argument overload uses whatever defaults
   * PosRater applies.
   */
  public Vector<JSCustomerContractCondition> getAllCustomerContractConditions(IResponder response, Integer customerNo, Date priceTs, boolean fetchInactive, boolean allActive) {
    PosRater rater = (PosRater) this.getRater();
    return rater.getAllCustomerContractConditions(response, customerNo, priceTs, fetchInactive, allActive);
  }



  

  
  @Override
  protected AbstractStats createStats() {
    // Called on construction and on each reload; the new stats object is registered as a
    // transaction listener by replaceStats.
    return new PosStats(this);
  }


  
  
}
