/*
 * Builds a display-ready copy of a customer contract condition. The static factory copies the key,
 * validity and card fields from CustomerContractCondition onto a new instance, then derives
 * displayNm from the contract number and the validity dates. The factory never touches
 * salesCreditPoints, differsFromCard or conditionNm, so they stay null until a caller sets them.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.CustomerContractCondition;

import java.text.SimpleDateFormat;

import net.ixvavel.pos.beans.GJSCustomerContractCondition;

public class JSCustomerContractCondition extends GJSCustomerContractCondition {

  private static final long serialVersionUID = 1L;

  /**
   * Not taken from the source condition; callers fill it in after the factory has run.
   */
  private Integer salesCreditPoints;

  private String displayNm;

  private Boolean differsFromCard;

  private String conditionNm;

  /**
   * The source fields are copied first, so the label code below reads the dates back through the
   * new object's getters rather than from the source.
   */
  public static JSCustomerContractCondition toJsCustomerContractCondition(CustomerContractCondition customerContractCondition) {
    JSCustomerContractCondition jsCustomerContractCondition = new JSCustomerContractCondition();
    jsCustomerContractCondition.setTenantNo(customerContractCondition.getTenantNo());
    jsCustomerContractCondition.setContactNo(customerContractCondition.getContactNo());
    jsCustomerContractCondition.setCompanyNo(customerContractCondition.getCompanyNo());
    jsCustomerContractCondition.setDepartmentNo(customerContractCondition.getDepartmentNo());
    jsCustomerContractCondition.setCustomerNo(customerContractCondition.getCustomerNo());
    jsCustomerContractCondition.setCustomerContractNo(customerContractCondition.getCustomerContractNo());
    jsCustomerContractCondition.setValidFrom(customerContractCondition.getValidFrom());
    jsCustomerContractCondition.setValidTo(customerContractCondition.getValidTo());
    jsCustomerContractCondition.setCardNo(customerContractCondition.getCardNo());
    jsCustomerContractCondition.setCardUid(customerContractCondition.getCardUid());
    jsCustomerContractCondition.setConditionCd(customerContractCondition.getConditionCd());

    // Contract numbers other than 1 to 4 match no case, so the label stays the empty string rather
    // than null.
    String displayNm = "";
    // A fresh SimpleDateFormat is created per call because that class keeps mutable state and is
    // not meant to be shared across threads. Dates render as day.month.year, with the day and
    // month zero-padded to two digits.
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    switch (customerContractCondition.getCustomerContractNo()) {
      case 1:
        displayNm = "keine Kundenkarte";
        break;
      case 2:
        // Contract numbers 2 to 4 format validFrom without a null check, so it must be set for
        // them. Only validTo is optional: when it is null the label ends after the start date,
        // giving "Preisliste <from>" instead of "Preisliste <from> - <to>".
        displayNm = "Preisliste " + sdf.format(jsCustomerContractCondition.getValidFrom());
        if (jsCustomerContractCondition.getValidTo() != null) {
          displayNm = displayNm + " - " + sdf.format(jsCustomerContractCondition.getValidTo());
        }
        break;
      case 3:
        displayNm = "Prozente " + sdf.format(jsCustomerContractCondition.getValidFrom());
        if (jsCustomerContractCondition.getValidTo() != null) {
          displayNm = displayNm + " - " + sdf.format(jsCustomerContractCondition.getValidTo());
        }
        break;
      case 4:
        displayNm = "Punkte " + sdf.format(jsCustomerContractCondition.getValidFrom());
        if (jsCustomerContractCondition.getValidTo() != null) {
          displayNm = displayNm + " - " + sdf.format(jsCustomerContractCondition.getValidTo());
        }
        break;
    }
    jsCustomerContractCondition.setDisplayNm(displayNm);
    return jsCustomerContractCondition;
  }

  public Integer getSalesCreditPoints() {
    return salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public String getDisplayNm() {
    return displayNm;
  }

  public void setDisplayNm(String displayNm) {
    this.displayNm = displayNm;
  }

  public Boolean getDiffersFromCard() {
    return differsFromCard;
  }

  public void setDiffersFromCard(Boolean differsFromCard) {
    this.differsFromCard = differsFromCard;
  }

  public String getConditionNm() {
    return conditionNm;
  }

  public void setConditionNm(String conditionNm) {
    this.conditionNm = conditionNm;
  }

}
