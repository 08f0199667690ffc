/*
 * Accumulates sales invoice lines for one reporting period, then derives counts and averages from
 * them. Callers pass each line to addRowData, which adds the invoice id, day and item code to sets
 * and adds the weighted gross price to running totals. They then call combineFigures once with a
 * work factor, which turns the set sizes into net counts and divides the totals by customers,
 * customer groups and days. The getters, toString and toXml read the results. Type 1 lines add to
 * the counts and type 2 lines subtract from them, so a credit note cancels one invoice.
 */
package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.ReportUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;

import net.taldatec.util.DateUtils;

/**
 * Two kinds of fields share this object: raw accumulators that addRowData fills, and derived
 * figures that are zero until combineFigures fills them. Nothing here resets the accumulators, so
 * one instance covers exactly one run of lines.
 */
public class SalesInvFigures
  implements Serializable
{
  /** tage im berichtszeitraum */
  HashSet<Date> days = new HashSet<Date>();
  /** rechnungen (typ 1) des berichtszeitraums */
  public HashSet<Integer> customerSIType1 = new HashSet<Integer>();
  /** gutschriften (typ 2) des berichtszeitraums */
  public HashSet<Integer> customerSIType2 = new HashSet<Integer>();
  /**
   * Only group numbers 2 and 3 get their own sets; addRowData files every other group number,
   * including 0 or 4, under group 1.
   */
  HashSet<Integer> customerGroup1SIType1 = new HashSet<Integer>();
  HashSet<Integer> customerGroup1SIType2 = new HashSet<Integer>();
  HashSet<Integer> customerGroup2SIType1 = new HashSet<Integer>();
  HashSet<Integer> customerGroup2SIType2 = new HashSet<Integer>();
  HashSet<Integer> customerGroup3SIType1 = new HashSet<Integer>();
  HashSet<Integer> customerGroup3SIType2 = new HashSet<Integer>();
  /**
   * Split by the stockable flag: 0 goes to the services sets and any other value to the products
   * sets.
   */
  HashSet<Integer> customerSIServicesType1 = new HashSet<Integer>();
  HashSet<Integer> customerSIServicesType2 = new HashSet<Integer>();
  HashSet<Integer> customerSIProductsType1 = new HashSet<Integer>();
  HashSet<Integer> customerSIProductsType2 = new HashSet<Integer>();
  /**
   * Sums the raw amount of product lines of every invoice type, without the employee factor and
   * without any sign change for type 2.
   */
  double amountProducts = 0.0;
  double totalGrossPrice = 0.0;
  double totalServicesGrossPrice = 0.0;
  double totalProductsGrossPrice = 0.0;
  double totalCG1ServicesGrossPrice = 0.0;
  double totalCG2ServicesGrossPrice = 0.0;
  double totalCG3ServicesGrossPrice = 0.0;
  double totalCG1ProductsGrossPrice = 0.0;
  double totalCG2ProductsGrossPrice = 0.0;
  double totalCG3ProductsGrossPrice = 0.0;
  double totalCG1GrossPrice = 0.0;
  double totalCG2GrossPrice = 0.0;
  double totalCG3GrossPrice = 0.0;
  /**
   * Sets of item codes, so repeated codes collapse. The LaBio counts are therefore counts of
   * distinct codes, unlike cntDl, which counts lines.
   */
  HashSet<String> laBiodls = new HashSet<String>();
  HashSet<String> laBiodlsCG1 = new HashSet<String>();
  HashSet<String> laBiodlsCG2 = new HashSet<String>();
  HashSet<String> laBiodlsCG3 = new HashSet<String>();
  HashSet<String> laBiodlsType2 = new HashSet<String>();
  HashSet<String> laBiodlsCG1Type2 = new HashSet<String>();
  HashSet<String> laBiodlsCG2Type2 = new HashSet<String>();
  HashSet<String> laBiodlsCG3Type2 = new HashSet<String>();
  /**
   * Net count of service lines, raised for each type 1 line and lowered for each type 2 line, so
   * it can go below zero.
   */
  int cntDl = 0; // services
  int cntDlCG1 = 0;
  int cntDlCG2 = 0;
  int cntDlCG3 = 0;
  /**
   * Derived ratios from here on stay 0.0 until combineFigures computes them.
   */
  double servicePerCustomer = 0.0;
  int cntDay = 0;
  int cntCustomer = 0;
  int cntCG1 = 0;
  int cntCG2 = 0;
  int cntCG3 = 0;
  int cntCustomerServices = 0;
  int cntCustomerProducts = 0;
  double servicePerCG1 = 0.0;
  double servicePerCG2 = 0.0;
  double servicePerCG3 = 0.0;
  double totalGrossPricePerCG3 = 0.0;
  double totalGrossPricePerCG2 = 0.0;
  double totalGrossPricePerCG1 = 0.0;
  double totalGrossPricePerCustomer = 0.0; 
  double totalServicesGrossPricePerCustomer = 0.0;
  double totalProductsGrossPricePerCustomer = 0.0;
  double customerPerDay = 0.0;
  double totalServicesGrossPricePerDay = 0.0;
  double totalProductsGrossPricePerDay = 0.0;
  double totalGrossPricePerDay = 0.0;
  /**
   * Set by combineFigures from the sizes of the item-code sets, not incremented per line.
   */
  int cntDlLaBio = 0; // services from LaBio
  int cntDlCG1LaBio = 0;
  int cntDlCG2LaBio = 0;
  int cntDlCG3LaBio = 0;
  double servicesLaBioPerCustomer = 0.0;
  double servicesCG1LaBioPerCG1 = 0.0;
  double servicesCG2LaBioPerCG2 = 0.0;
  double servicesCG3LaBioPerCG3 = 0.0;

  /**
   * Holds 0 until combineFigures has run.
   */
  public int getCntDlLaBio() {
    return cntDlLaBio;
  }

  public int getCntDlCG1LaBio() {
    return cntDlCG1LaBio;
  }

  public int getCntDlCG2LaBio() {
    return cntDlCG2LaBio;
  }

  public int getCntDlCG3LaBio() {
    return cntDlCG3LaBio;
  }

  /**
   * combineFigures overwrites this field, so a value set before that call is lost.
   */
  public void setServicePerCG1(double servicePerCG1) {
    this.servicePerCG1 = servicePerCG1;
  }
  
  public double getServicesLaBioPerCustomer() {
    return servicesLaBioPerCustomer;
  }

  /**
   * Work-factor figures: combineFigures multiplies the totals by its argument and divides some of
   * them by customers or days.
   */
  double totalGrossPriceWFPerCustomer = 0.0;
  double totalServicesGrossPriceWFPerCustomer = 0.0;
  double totalProductsGrossPriceWFPerCustomer = 0.0;
  /**
   * Holds cntCustomer times the work factor, with no division by days; the per-day value is
   * customerWFPerDay.
   */
  double customerPerDayWorkfactor = 0.0;
  double customerWFPerDay = 0.0;
  double totalGrossPriceWorkfactor = 0.0;
  double totalGrossPriceWFPerDay = 0.0;
  double totalServiceGrossPriceWorkfactor = 0.0;
  double totalServiceGrossPriceWFPerDay = 0.0;
  double totalProductGrossPriceWorkfactor = 0.0;
  double totalProductGrossPriceWFPerDay = 0.0;
  
  public SalesInvFigures() {

  }

  /**
   * salesInvType: 1 = rechnung, 2 = gutschrift; stockable: 0 = dienstleistung, 1 = produkt
   */
  public void addRowData(int salesInvType, int stockable, int customerGroupNo, double positionGrossPrice, Integer salesInvId, double amount, Date day, Double operatingEmployeeFactor, String laBioItemCd) {
    // A null factor counts as 1.0. The factor weights only the gross price totals, not the counts
    // or amountProducts. For example, a price of 100 with factor 0.5 adds 50.
    double emplFactor = 1.00;
    if(operatingEmployeeFactor !=null){
      emplFactor = operatingEmployeeFactor;
    }
    // Each day is passed through DateUtils.stripTime before it goes into the set. The set's size
    // becomes cntDay, and a null day adds nothing.
    if (day != null) {
      day = DateUtils.stripTime(day);
      days.add(day);
    }
    // Because these are sets, several lines of one invoice count once. Three lines of invoice 7
    // add 7 only once, while cntDl still rises once for each service line.
    if (salesInvType == 1) {
      customerSIType1.add(salesInvId);
      if(customerGroupNo==2){
        customerGroup2SIType1.add(salesInvId);
      }else if(customerGroupNo==3){
        customerGroup3SIType1.add(salesInvId);
      }else{
        customerGroup1SIType1.add(salesInvId);
      }
      // Service lines count per line in cntDl but per distinct code in laBiodls and per invoice in
      // customerSIServicesType1.
      if (stockable == 0) {
        this.cntDl++;
        laBiodls.add(laBioItemCd);
        customerSIServicesType1.add(salesInvId);
      }else{
        customerSIProductsType1.add(salesInvId);
      }
    }
    // Mirrors type 1 but lowers cntDl. A line whose type is neither 1 nor 2 touches none of these
    // sets, yet still adds to the price totals below.
    if (salesInvType == 2) {
      customerSIType2.add(salesInvId);
      if(customerGroupNo==2){
        customerGroup2SIType2.add(salesInvId);
      }else if(customerGroupNo==3){
        customerGroup3SIType2.add(salesInvId);
      }else{
        customerGroup1SIType2.add(salesInvId);
      }
      
      if (stockable == 0) {
        laBiodlsType2.add(laBioItemCd);
        this.cntDl--;
        customerSIServicesType2.add(salesInvId);
      }else{
        customerSIProductsType2.add(salesInvId);
      }
      
    }
    // Product quantities are summed for any invoice type.
    if (stockable == 1) {
      this.amountProducts += amount;
    }
    // The total takes the sign of positionGrossPrice as given, and the invoice type plays no part
    // in it.
    this.totalGrossPrice += (positionGrossPrice*emplFactor);
    if (stockable == 0) {
      this.totalServicesGrossPrice += (positionGrossPrice*emplFactor);
    }else{
      this.totalProductsGrossPrice += (positionGrossPrice*emplFactor);
    }
    // Uses the same group mapping as above. Within a group, any type other than 1 lowers the
    // group's service count, so a type 0 line lowers cntDlCG2 even though it never lowered cntDl.
    if(customerGroupNo==2){
      totalCG2GrossPrice += (positionGrossPrice * emplFactor);
      if (stockable == 0) {
        totalCG2ServicesGrossPrice += (positionGrossPrice * emplFactor);
        if (salesInvType == 1) {
          cntDlCG2++;
          laBiodlsCG2.add(laBioItemCd);
        }else{
          cntDlCG2--;
          laBiodlsCG2Type2.add(laBioItemCd);
        }
      }else{
        totalCG2ProductsGrossPrice += (positionGrossPrice * emplFactor);
      }
    }else if(customerGroupNo==3){
      totalCG3GrossPrice += (positionGrossPrice * emplFactor);
      if (stockable == 0) {
        totalCG3ServicesGrossPrice += (positionGrossPrice * emplFactor);
        if (salesInvType == 1) {
          cntDlCG3++;
          laBiodlsCG3.add(laBioItemCd);
        }else{
          cntDlCG3--;
          laBiodlsCG3Type2.add(laBioItemCd);
        }
      }else{
        totalCG3ProductsGrossPrice += (positionGrossPrice * emplFactor);
      }
    }else{
      this.totalCG1GrossPrice += (positionGrossPrice*emplFactor);
      if (stockable == 0) {
        totalCG1ServicesGrossPrice += (positionGrossPrice*emplFactor);
        if (salesInvType == 1) {
          cntDlCG1++;
          laBiodlsCG1.add(laBioItemCd);
        }else{
          cntDlCG1--;
          laBiodlsCG1Type2.add(laBioItemCd);
        }
      }else{
        totalCG1ProductsGrossPrice += (positionGrossPrice*emplFactor);
      }
    }

   }
  /**
   * Must run after the last addRowData call. It rebuilds every derived figure from the
   * accumulators, so calling it again, for example with another work factor, gives fresh values
   * for the same data.
   */
  public void combineFigures(double workfactor){
    // The net count is type 1 invoices minus type 2 invoices. For example, 10 invoices and 2
    // credit notes give 8; more credit notes than invoices give a negative count.
    cntCustomer = customerSIType1.size() - customerSIType2.size();
    cntCG1 = customerGroup1SIType1.size() - customerGroup1SIType2.size();
    cntCG2 = customerGroup2SIType1.size() - customerGroup2SIType2.size();
    cntCG3 = customerGroup3SIType1.size() - customerGroup3SIType2.size();
    cntCustomerServices = customerSIServicesType1.size() - customerSIServicesType2.size();
    cntCustomerProducts = customerSIProductsType1.size() - customerSIProductsType2.size();
    cntDay = days.size();
    // Distinct service codes on type 1 lines minus distinct codes on type 2 lines. For example,
    // codes {A,B,C} and {A} give 2, even if A had five lines.
    this.cntDlLaBio = laBiodls.size() - laBiodlsType2.size();
    this.cntDlCG1LaBio = laBiodlsCG1.size()-laBiodlsCG1Type2.size();
    this.cntDlCG2LaBio = laBiodlsCG2.size()-laBiodlsCG2Type2.size();
    this.cntDlCG3LaBio = laBiodlsCG3.size()-laBiodlsCG3Type2.size();
    totalGrossPriceWorkfactor = totalGrossPrice * workfactor;
    totalServiceGrossPriceWorkfactor = totalServicesGrossPrice * workfactor;
    totalProductGrossPriceWorkfactor = totalProductsGrossPrice * workfactor;
    // The work factor scales the totals and the customer count before any division.
    customerPerDayWorkfactor = ((Integer)cntCustomer).doubleValue() * workfactor;
    // This guard avoids a division by zero, which with doubles would give NaN or Infinity rather
    // than throw. The group-1 to group-3 LaBio ratios have no such reset in their own zero
    // branches, so they keep their previous value there.
    if (cntCustomer == 0) {
      this.servicePerCustomer = 0.0;
      this.totalGrossPricePerCustomer = 0.0;
      this.totalGrossPriceWFPerCustomer = 0.0;
      this.totalProductsGrossPricePerCustomer = 0.0;
      this.totalServicesGrossPricePerCustomer = 0.0;  
      
      this.servicesLaBioPerCustomer = 0.0;
    }
    else {
      // Every per-customer figure divides by the net customer count, so the credit notes in it
      // lower the denominator.
      this.totalGrossPricePerCustomer = totalGrossPrice / ((Integer)cntCustomer).doubleValue();
      this.totalGrossPriceWFPerCustomer = totalGrossPriceWorkfactor / ((Integer)cntCustomer).doubleValue();
      this.totalProductsGrossPricePerCustomer = totalProductsGrossPrice / ((Integer)cntCustomer).doubleValue();
      this.totalServicesGrossPricePerCustomer = totalServicesGrossPrice / ((Integer)cntCustomer).doubleValue();
      this.servicePerCustomer = ((Integer)cntDl).doubleValue()/((Integer)cntCustomer).doubleValue();
      this.servicesLaBioPerCustomer = ((Integer)cntDlLaBio).doubleValue()/((Integer)cntCustomer).doubleValue();
      // Both operands negative would give a positive ratio, and the flip makes it negative again.
      // For example, cntDl -2 and cntCustomer -1 give 2.0, which becomes -2.0.
      if (cntDl < 0 && cntCustomer < 0) {
        this.servicePerCustomer *= -1.0;
      }
      if (cntDlLaBio < 0 && cntCustomer < 0) {
        this.servicesLaBioPerCustomer *= -1.0;
      }
    }
    // Group 1 follows the same pattern as the overall figures, and it also flips the gross price
    // per group when both the total and the count are negative.
    if (cntCG1 == 0) {
      this.servicePerCG1 = 0.0;
      this.totalGrossPricePerCG1 = 0.0;
    }
    else {
      this.servicesCG1LaBioPerCG1 = ((Integer)cntDlCG1LaBio).doubleValue()/((Integer)cntCG1).doubleValue();
      this.servicePerCG1 = ((Integer)cntDlCG1).doubleValue()/((Integer)cntCG1).doubleValue();
      this.totalGrossPricePerCG1 = totalCG1GrossPrice / ((Integer)cntCG1).doubleValue();
      if (cntDlCG1 < 0 && cntCG1 < 0) {
        this.servicePerCG1 *= -1.0;
      }
      if (cntDlCG1LaBio < 0 && cntCG1 < 0) {
        this.servicesCG1LaBioPerCG1 *= -1.0;
      }
      if (totalCG1GrossPrice < 0 && cntCG1 < 0) {
        this.totalGrossPricePerCG1 *= -1.0;
      }
    }
    // Group 2, with the same guards and sign flips as group 1.
    if (cntCG2 == 0) {
      this.servicePerCG2 = 0.0;
      this.totalGrossPricePerCG2 = 0.0;
    }
    else {
      this.servicesCG2LaBioPerCG2 = ((Integer)cntDlCG2LaBio).doubleValue()/((Integer)cntCG2).doubleValue();
      this.servicePerCG2 = ((Integer)cntDlCG2).doubleValue()/((Integer)cntCG2).doubleValue();
      this.totalGrossPricePerCG2 = totalCG2GrossPrice / ((Integer)cntCG2).doubleValue();
      if (cntDlCG2 < 0 && cntCG2 < 0) {
        this.servicePerCG2 *= -1.0;
      }
      if (cntDlCG2LaBio < 0 && cntCG2 < 0) {
        this.servicesCG2LaBioPerCG2 *= -1.0;
      }
      if (totalCG2GrossPrice < 0 && cntCG2 < 0) {
        this.totalGrossPricePerCG2 *= -1.0;
      }
    }
    // Group 3, with the same guards and sign flips as group 1.
    if (cntCG3 == 0) {
      this.servicePerCG3 = 0.0;
      this.totalGrossPricePerCG3 = 0.0;
    }
    else {
      this.servicesCG3LaBioPerCG3 = ((Integer)cntDlCG3LaBio).doubleValue()/((Integer)cntCG3).doubleValue();
      this.servicePerCG3 = ((Integer)cntDlCG3).doubleValue()/((Integer)cntCG3).doubleValue();
      this.totalGrossPricePerCG3 = totalCG3GrossPrice / ((Integer)cntCG3).doubleValue();
      if (cntDlCG3 < 0 && cntCG3 < 0) {
        this.servicePerCG3 *= -1.0;
      }
      if (cntDlCG3LaBio < 0 && cntCG3 < 0) {
        this.servicesCG3LaBioPerCG3 *= -1.0;
      }
      if (totalCG3GrossPrice < 0 && cntCG3 < 0) {
        this.totalGrossPricePerCG3 *= -1.0;
      }
    }
    // With no days recorded, this sets the listed per-day fields to zero, and the remaining
    // per-day work-factor fields keep their earlier values.
    if (cntDay == 0) {
      this.totalGrossPricePerDay = 0.0;
      this.totalServicesGrossPricePerDay = 0.0;
      this.totalGrossPricePerDay = 0.0;
      this.totalGrossPriceWFPerDay = 0.0;
      this.customerPerDay = 0.0;
    }else{
      // For example, a net 8 customers over 4 distinct days gives 2.0 customers per day.
      this.customerPerDay = ((Integer)cntCustomer).doubleValue()/((Integer)cntDay).doubleValue();
      this.customerWFPerDay = customerPerDayWorkfactor / ((Integer)cntDay).doubleValue();
      this.totalGrossPricePerDay = totalGrossPrice/((Integer)cntDay).doubleValue();
      this.totalServicesGrossPricePerDay = totalServicesGrossPrice/((Integer)cntDay).doubleValue();
      this.totalProductsGrossPricePerDay = totalProductsGrossPrice/((Integer)cntDay).doubleValue();
      // The work-factor per-day figures divide the already scaled totals. For example, a total of
      // 1000 with factor 0.8 over 4 days gives 200.
      this.totalGrossPriceWFPerDay = totalGrossPriceWorkfactor/((Integer)cntDay).doubleValue();
      this.totalServiceGrossPriceWFPerDay = totalServiceGrossPriceWorkfactor/((Integer)cntDay).doubleValue();
      this.totalProductGrossPriceWFPerDay = totalProductGrossPriceWorkfactor/((Integer)cntDay).doubleValue();
    }
    
  }

  /**
   * Returns a new string built by the buffer overload.
   */
  public String toXml() {
    StringBuffer sb = new StringBuffer();
    toXml(sb);
    return sb.toString();
  }

  /**
   * Appends to the caller's buffer, so the element can be nested in a larger report.
   * ReportUtils.dumpFields writes the content between the salesInvFigures tags.
   */
  public void toXml(StringBuffer sb) {
    sb.append("<salesInvFigures>");
    ReportUtils.dumpFields(sb, this);
    sb.append("</salesInvFigures>");
  }

  /**
   * @return the servicesCG1LaBioPerCG1
   */
  public double getServicesCG1LaBioPerCG1() {
    // Holds 0.0 until combineFigures runs with a non-zero group-1 count.
    return servicesCG1LaBioPerCG1;
  }

  /**
   * @return the servicesCG2LaBioPerCG2
   */
  public double getServicesCG2LaBioPerCG2() {
    return servicesCG2LaBioPerCG2;
  }

  /**
   * @return the servicesCG3LaBioPerCG3
   */
  public double getServicesCG3LaBioPerCG3() {
    return servicesCG3LaBioPerCG3;
  }

  /**
   * @return the totalGrossPricePerCustomer
   */
  public double getTotalGrossPricePerCustomer() {
    return totalGrossPricePerCustomer;
  }

  /**
   * @return the customerPerDay
   */
  public double getCustomerPerDay() {
    return customerPerDay;
  }

  /**
   * @return the totalServicesGrossPricePerDay
   */
  public double getTotalServicesGrossPricePerDay() {
    return totalServicesGrossPricePerDay;
  }

  /**
   * @return the totalProductsGrossPricePerDay
   */
  public double getTotalProductsGrossPricePerDay() {
    return totalProductsGrossPricePerDay;
  }

  /**
   * @return the customerPerDayWorkfactor
   */
  public double getCustomerPerDayWorkfactor() {
    return customerPerDayWorkfactor;
  }

  /**
   * @return the customerWFPerDay
   */
  public double getCustomerWFPerDay() {
    return customerWFPerDay;
  }

  /**
   * @return the totalGrossPriceWFPerCustomer
   */
  public double getTotalGrossPriceWFPerCustomer() {
    return totalGrossPriceWFPerCustomer;
  }

  /**
   * @return the amountProducts
   */
  public double getAmountProducts() {
    // Read directly from the accumulator, so it is valid before combineFigures.
    return amountProducts;
  }

  /**
   * @return the totalGrossPrice
   */
  public double getTotalGrossPrice() {
    // A running total that addRowData keeps up to date line by line.
    return totalGrossPrice;
  }

  /**
   * @return the totalServicesGrossPrice
   */
  public double getTotalServicesGrossPrice() {
    return totalServicesGrossPrice;
  }

  /**
   * @return the totalProductsGrossPrice
   */
  public double getTotalProductsGrossPrice() {
    return totalProductsGrossPrice;
  }

  /**
   * @return the totalCG1ServicesGrossPrice
   */
  public double getTotalCG1ServicesGrossPrice() {
    return totalCG1ServicesGrossPrice;
  }

  /**
   * @return the totalCG2ServicesGrossPrice
   */
  public double getTotalCG2ServicesGrossPrice() {
    return totalCG2ServicesGrossPrice;
  }

  /**
   * @return the totalCG3ServicesGrossPrice
   */
  public double getTotalCG3ServicesGrossPrice() {
    return totalCG3ServicesGrossPrice;
  }

  /**
   * @return the totalCG1GrossPrice
   */
  public double getTotalCG1GrossPrice() {
    return totalCG1GrossPrice;
  }

  /**
   * @return the totalCG2GrossPrice
   */
  public double getTotalCG2GrossPrice() {
    return totalCG2GrossPrice;
  }

  /**
   * @return the totalCG3GrossPrice
   */
  public double getTotalCG3GrossPrice() {
    return totalCG3GrossPrice;
  }

  /**
   * @return the cntDl
   */
  public int getCntDl() {
    // A running line count that is current after each addRowData, unlike the set-based counts.
    return cntDl;
  }

  /**
   * @return the cntDlCG1
   */
  public int getCntDlCG1() {
    return cntDlCG1;
  }

  /**
   * @return the cntDlCG2
   */
  public int getCntDlCG2() {
    return cntDlCG2;
  }

  /**
   * @return the cntDlCG3
   */
  public int getCntDlCG3() {
    return cntDlCG3;
  }

  /**
   * @return the servicePerCustomer
   */
  public double getServicePerCustomer() {
    return servicePerCustomer;
  }

  /**
   * @return the cntDay
   */
  public int getCntDay() {
    return cntDay;
  }

  /**
   * @return the cntCustomer
   */
  public int getCntCustomer() {
    // A net count that can be negative; it holds 0 before combineFigures.
    return cntCustomer;
  }

  /**
   * @return the cntCG1
   */
  public int getCntCG1() {
    return cntCG1;
  }

  /**
   * @return the cntCG2
   */
  public int getCntCG2() {
    return cntCG2;
  }

  /**
   * @return the cntCG3
   */
  public int getCntCG3() {
    return cntCG3;
  }

  /**
   * @return the servicePerCG1
   */
  public double getServicePerCG1() {
    return servicePerCG1;
  }

  /**
   * @return the servicePerCG2
   */
  public double getServicePerCG2() {
    return servicePerCG2;
  }

  /**
   * @return the servicePerCG3
   */
  public double getServicePerCG3() {
    return servicePerCG3;
  }

  /**
   * @return the totalGrossPricePerCG3
   */
  public double getTotalGrossPricePerCG3() {
    return totalGrossPricePerCG3;
  }

  /**
   * @return the totalGrossPricePerCG2
   */
  public double getTotalGrossPricePerCG2() {
    return totalGrossPricePerCG2;
  }

  /**
   * @return the totalGrossPricePerCG1
   */
  public double getTotalGrossPricePerCG1() {
    return totalGrossPricePerCG1;
  }

  /**
   * @return the totalGrossPricePerDay
   */
  public double getTotalGrossPricePerDay() {
    // Holds 0.0 when no days were recorded or before combineFigures.
    return totalGrossPricePerDay;
  }

  /**
   * @return the totalGrossPriceWorkfactor
   */
  public double getTotalGrossPriceWorkfactor() {
    // Recomputed on each combineFigures call from totalGrossPrice and the factor passed in.
    return totalGrossPriceWorkfactor;
  }

  /**
   * @return the totalGrossPriceWFPerDay
   */
  public double getTotalGrossPriceWFPerDay() {
    return totalGrossPriceWFPerDay;
  }

  /**
   * @return the totalServiceGrossPriceWorkfactor
   */
  public double getTotalServiceGrossPriceWorkfactor() {
    return totalServiceGrossPriceWorkfactor;
  }

  /**
   * @return the totalProductGrossPriceWorkfactor
   */
  public double getTotalProductGrossPriceWorkfactor() {
    return totalProductGrossPriceWorkfactor;
  }

  /**
   * @return the totalServiceGrossPriceWFPerDay
   */
  public double getTotalServiceGrossPriceWFPerDay() {
    return totalServiceGrossPriceWFPerDay;
  }

  /**
   * @return the totalProductGrossPriceWFPerDay
   */
  public double getTotalProductGrossPriceWFPerDay() {
    return totalProductGrossPriceWFPerDay;
  }

  /**
   * @return the totalCG1ProductsGrossPrice
   */
  public double getTotalCG1ProductsGrossPrice() {
    return totalCG1ProductsGrossPrice;
  }

  /**
   * @return the totalCG2ProductsGrossPrice
   */
  public double getTotalCG2ProductsGrossPrice() {
    return totalCG2ProductsGrossPrice;
  }

  /**
   * @return the totalCG3ProductsGrossPrice
   */
  public double getTotalCG3ProductsGrossPrice() {
    return totalCG3ProductsGrossPrice;
  }

  /**
   * @return the totalProductsGrossPricePerCustomer
   */
  public double getTotalProductsGrossPricePerCustomer() {
    return totalProductsGrossPricePerCustomer;
  }

  /**
   * @return the cntCustomerServices
   */
  public int getCntCustomerServices() {
    // The number of distinct invoices with service lines, less the credit notes with service
    // lines.
    return cntCustomerServices;
  }

  /**
   * @return the cntCustomerProducts
   */
  public int getCntCustomerProducts() {
    return cntCustomerProducts;
  }

  /**
   * @return the totalServicesGrossPricePerCustomer
   */
  public double getTotalServicesGrossPricePerCustomer() {
    return totalServicesGrossPricePerCustomer;
  }
  

  @Override
  public String toString(){
    // Reports set sizes and raw accumulators only, not the derived ratios, so it is meaningful
    // before combineFigures.
    StringBuilder tsb = new StringBuilder("Kennzahlen [");

    // Prints the size of each set rather than its contents, which keeps the output short.
    tsb.append("days=").append(days.size());
    tsb.append(", customerSIType1=").append(customerSIType1.size());
    tsb.append(", customerSIType2=").append(customerSIType2.size());
    tsb.append(", customerGroup1SIType1=").append(customerGroup1SIType1.size());
    tsb.append(", customerGroup1SIType2=").append(customerGroup1SIType2.size());
    tsb.append(", customerGroup2SIType1=").append(customerGroup2SIType1.size());
    tsb.append(", customerGroup2SIType2=").append(customerGroup2SIType2.size());
    tsb.append(", customerGroup3SIType1=").append(customerGroup3SIType1.size());
    tsb.append(", customerGroup3SIType2=").append(customerGroup3SIType2.size());
    tsb.append(", amountProducts=").append(amountProducts);
    tsb.append(", totalGrossPrice=").append(totalGrossPrice);
    tsb.append(", totalServicesGrossPrice=").append(totalServicesGrossPrice);
    tsb.append(", totalProductsGrossPrice=").append(totalProductsGrossPrice);
    tsb.append(", totalCG1ServicesGrossPrice=").append(totalCG1ServicesGrossPrice);
    tsb.append(", totalCG2ServicesGrossPrice=").append(totalCG2ServicesGrossPrice);
    tsb.append(", totalCG3ServicesGrossPrice=").append(totalCG3ServicesGrossPrice);
    tsb.append(", totalCG1GrossPrice=").append(totalCG1GrossPrice);
    tsb.append(", totalCG2GrossPrice=").append(totalCG2GrossPrice);
    tsb.append(", totalCG3GrossPrice=").append(totalCG3GrossPrice);
    // The service counts printed here are running line counts, which can be negative.
    tsb.append(", cntDl=").append(cntDl);
    tsb.append(", cntDlCG1=").append(cntDlCG1);
    tsb.append(", cntDlCG2=").append(cntDlCG2);
    tsb.append(", cntDlCG3=").append(cntDlCG3);
    tsb.append("]");
    

    return tsb.toString();
  }
  
}
