/*
 * Holds everything that rating one sales invoice position has worked out so far, so the rating
 * steps can share it through one object. The invoice, package item, package code and currency come
 * in through the constructor, and the last three have no setters. The other choices start as null,
 * false or 0 and are set one by one as steps run. The result object is made once when the state is
 * created and has no setter, so every step writes into that same instance.
 * allOperatingEmployeesFound is the one flag that starts true; a step has to clear it.
 */
package de.mibetix.pos.rating.salesinvrating;

import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.SalesItemProfession;
import de.mibetix.pos.db.beans.OperatingEmployee;

import java.util.LinkedHashMap;

import net.mibetix.pos.beans.VRDSalesInv;

/**
 * What the rating of one sales invoice position has worked out so far: the invoice, the position,
 * the result sent back and the choices (price list, employees, card) made on the way.
 */
public class SaleInvPositionRatingState {

  private VRDSalesInv vrDSalesInv;
  private DSalesInvPosition dSalesInvPosition;
  /**
   * Created eagerly so getRatingResult never returns null, and without a setter it stays the same
   * instance for the whole rating.
   */
  private JSSalesInvPositionItemRatingResult ratingResult = new JSSalesInvPositionItemRatingResult();
  private Item packageItem;
  private String packageCd;
  private String currency;
  private SalesItemProfession priceSalesItemProfession;
  /**
   * A LinkedHashMap, so iteration follows insertion order. The getter hands out this live map, so
   * a put by a caller changes the state directly, while the setter swaps in another map.
   */
  private LinkedHashMap<Integer, OperatingEmployee> selectedOperatingEmployees = new LinkedHashMap<Integer, OperatingEmployee>();
  private Integer employeeNo;
  private String employeeNm;
  private Integer employeeProfessionNo;
  private String employeeProfessionNm;
  private Integer salesPriceListId;
  private FastInput foundFastInput;
  /** 0 = nothing to store, 1 = store the position, 2 = the header changed too */
  private int state;
  private boolean requireCardNo;
  private boolean cardNoExists;
  private boolean invalidCardNo;
  /**
   * Starts true and nothing here sets it to false, so it reads true until a step reports a missing
   * employee through the setter.
   */
  private boolean allOperatingEmployeesFound = true;
  private boolean customerContractCondition;
  private boolean invalidAlternataxCd;

  /**
   * The package item, package code and currency are fixed for the life of the object. The
   * position, price list, employees and fast input stay null and state stays 0 until setters run.
   */
  public SaleInvPositionRatingState(VRDSalesInv vrDSalesInv, Item packageItem, String packageCd, String currency) {
    this.vrDSalesInv = vrDSalesInv;
    this.packageItem = packageItem;
    this.packageCd = packageCd;
    this.currency = currency;
  }

  public VRDSalesInv getVrDSalesInv() { return vrDSalesInv; }
  public void setVrDSalesInv(VRDSalesInv vrDSalesInv) { this.vrDSalesInv = vrDSalesInv; }
  public DSalesInvPosition getDSalesInvPosition() { return dSalesInvPosition; }
  public void setDSalesInvPosition(DSalesInvPosition dSalesInvPosition) { this.dSalesInvPosition = dSalesInvPosition; }
  public JSSalesInvPositionItemRatingResult getRatingResult() { return ratingResult; }
  public Item getPackageItem() { return packageItem; }
  public String getPackageCd() { return packageCd; }
  public String getCurrency() { return currency; }
  public SalesItemProfession getPriceSalesItemProfession() { return priceSalesItemProfession; }
  public void setPriceSalesItemProfession(SalesItemProfession p) { this.priceSalesItemProfession = p; }
  public LinkedHashMap<Integer, OperatingEmployee> getSelectedOperatingEmployees() { return selectedOperatingEmployees; }
  public void setSelectedOperatingEmployees(LinkedHashMap<Integer, OperatingEmployee> s) { this.selectedOperatingEmployees = s; }
  public Integer getEmployeeNo() { return employeeNo; }
  public void setEmployeeNo(Integer employeeNo) { this.employeeNo = employeeNo; }
  public String getEmployeeNm() { return employeeNm; }
  public void setEmployeeNm(String employeeNm) { this.employeeNm = employeeNm; }
  public Integer getEmployeeProfessionNo() { return employeeProfessionNo; }
  public void setEmployeeProfessionNo(Integer employeeProfessionNo) { this.employeeProfessionNo = employeeProfessionNo; }
  public String getEmployeeProfessionNm() { return employeeProfessionNm; }
  public void setEmployeeProfessionNm(String employeeProfessionNm) { this.employeeProfessionNm = employeeProfessionNm; }
  public Integer getSalesPriceListId() { return salesPriceListId; }
  public void setSalesPriceListId(Integer salesPriceListId) { this.salesPriceListId = salesPriceListId; }
  public FastInput getFoundFastInput() { return foundFastInput; }
  public void setFoundFastInput(FastInput foundFastInput) { this.foundFastInput = foundFastInput; }
  public int getState() { return state; }
  public void setState(int state) { this.state = state; }
  public boolean isRequireCardNo() { return requireCardNo; }
  public void setRequireCardNo(boolean requireCardNo) { this.requireCardNo = requireCardNo; }
  public boolean isCardNoExists() { return cardNoExists; }
  public void setCardNoExists(boolean cardNoExists) { this.cardNoExists = cardNoExists; }
  public boolean isInvalidCardNo() { return invalidCardNo; }
  public void setInvalidCardNo(boolean invalidCardNo) { this.invalidCardNo = invalidCardNo; }
  public boolean isAllOperatingEmployeesFound() { return allOperatingEmployeesFound; }
  public void setAllOperatingEmployeesFound(boolean b) { this.allOperatingEmployeesFound = b; }
  /**
   * The two contract and tax flags use has-getters, not is-getters, so they are read as
   * hasCustomerContractCondition and hasInvalidAlternataxCd.
   */
  public boolean hasCustomerContractCondition() { return customerContractCondition; }
  public void setCustomerContractCondition(boolean b) { this.customerContractCondition = b; }
  public boolean hasInvalidAlternataxCd() { return invalidAlternataxCd; }
  public void setInvalidAlternataxCd(boolean b) { this.invalidAlternataxCd = b; }
}
