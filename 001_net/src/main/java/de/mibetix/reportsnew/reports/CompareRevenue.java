/*
 * Holds one employee's revenue comparison figures as a plain serializable bean: customer counts,
 * totals and service totals for three groups, per-customer and per-group ratios, overall, product
 * and per-day totals, and working days. Each field has a plain getter and setter; nothing is
 * computed, validated or cross-checked here, so every value is whatever a caller last set.
 */
package de.mibetix.reportsnew.reports;

import java.io.Serializable;

/**
 * Package-private, so only classes in this reports package can create or read it.
 */
class CompareRevenue implements Serializable {

      /**
       * Fixed at 1, so serialized instances stay readable after changes that keep the class's
       * serialized form compatible; every field is a String, int or Double, all of which are
       * serializable.
       */
      private static final long serialVersionUID = 1L;
      private String employeeNm;
      private int employeeMode;
      private int employeeNo;
      
      /**
       * The int fields read as 0 until set, so an unset customer count cannot be told apart from a
       * real zero.
       */
      private int amountCustomer;
      private int amountCustomer1;
      private int amountCustomer2;
      private int amountCustomer3;
      
      /**
       * The Double fields start as null, not 0.0; unboxing one before it was set, for example
       * assigning getTotal() to a double, throws NullPointerException.
       */
      private Double totalG1Services;
      private Double totalG2Services;
      private Double totalG3Services;
      
      private Double totalG1;
      private Double totalG2;
      private Double totalG3;
      private Double total;
      
      private Double totalServices;
      private Double totalProducts;
      /**
       * Stored as given; it is not derived here from total and workingDays, so keeping the two
       * consistent is the caller's job.
       */
      private Double totalPerDay;
      
      private int countServices;
      /**
       * Not computed from countServices and amountCustomer in this class; a caller must set it
       * explicitly after filling those counts.
       */
      private Double servicePerCustomer;

      private Double servicePerG1;
      private Double servicePerG2;
      private Double servicePerG3;
      
      /**
       * Like the service ratios above, the per-group totals are stored values, not derived from
       * totalG1 to totalG3 or the customer counts.
       */
      private Double totalPerG1;
      private Double totalPerG2;
      private Double totalPerG3;
      
      
      /**
       * Defaults to 0 until a caller sets it.
       */
      private int workingDays;
      public int getEmployeeNo() {
            return employeeNo;
      }
      public void setEmployeeNo(int employeeNo) {
            this.employeeNo = employeeNo;
      }
      public int getAmountCustomer() {
            return amountCustomer;
      }
      public void setAmountCustomer(int amountCustomer) {
            this.amountCustomer = amountCustomer;
      }
      public int getAmountCustomer1() {
            return amountCustomer1;
      }
      public void setAmountCustomer1(int amountCustomer1) {
            this.amountCustomer1 = amountCustomer1;
      }
      public int getAmountCustomer2() {
            return amountCustomer2;
      }
      public void setAmountCustomer2(int amountCustomer2) {
            this.amountCustomer2 = amountCustomer2;
      }
      public int getAmountCustomer3() {
            return amountCustomer3;
      }
      public void setAmountCustomer3(int amountCustomer3) {
            this.amountCustomer3 = amountCustomer3;
      }
      public Double getTotalG1Services() {
            return totalG1Services;
      }
      public void setTotalG1Services(Double totalG1Services) {
            this.totalG1Services = totalG1Services;
      }
      public Double getTotalG2Services() {
            return totalG2Services;
      }
      public void setTotalG2Services(Double totalG2Services) {
            this.totalG2Services = totalG2Services;
      }
      public Double getTotalG3Services() {
            return totalG3Services;
      }
      public void setTotalG3Services(Double totalG3Services) {
            this.totalG3Services = totalG3Services;
      }
      public Double getTotalG1() {
            return totalG1;
      }
      public void setTotalG1(Double totalG1) {
            this.totalG1 = totalG1;
      }
      public Double getTotalG2() {
            return totalG2;
      }
      public void setTotalG2(Double totalG2) {
            this.totalG2 = totalG2;
      }
      public Double getTotalG3() {
            return totalG3;
      }
      public void setTotalG3(Double totalG3) {
            this.totalG3 = totalG3;
      }
      public Double getTotal() {
            return total;
      }
      /**
       * Setters accept null for every Double field, which simply restores the unset state.
       */
      public void setTotal(Double total) {
            this.total = total;
      }
      public Double getTotalServices() {
            return totalServices;
      }
      public void setTotalServices(Double totalServices) {
            this.totalServices = totalServices;
      }
      public Double getTotalProducts() {
            return totalProducts;
      }
      public void setTotalProducts(Double totalProducts) {
            this.totalProducts = totalProducts;
      }
      public Double getTotalPerDay() {
            return totalPerDay;
      }
      public void setTotalPerDay(Double totalPerDay) {
            this.totalPerDay = totalPerDay;
      }
      public int getCountServices() {
            return countServices;
      }
      public void setCountServices(int countServices) {
            this.countServices = countServices;
      }
      public Double getServicePerCustomer() {
            return servicePerCustomer;
      }
      public void setServicePerCustomer(Double servicePerCustomer) {
            this.servicePerCustomer = servicePerCustomer;
      }
      public Double getServicePerG1() {
            return servicePerG1;
      }
      public void setServicePerG1(Double servicePerG1) {
            this.servicePerG1 = servicePerG1;
      }
      public Double getServicePerG2() {
            return servicePerG2;
      }
      public void setServicePerG2(Double servicePerG2) {
            this.servicePerG2 = servicePerG2;
      }
      public Double getServicePerG3() {
            return servicePerG3;
      }
      public void setServicePerG3(Double servicePerG3) {
            this.servicePerG3 = servicePerG3;
      }
      public Double getTotalPerG1() {
            return totalPerG1;
      }
      public void setTotalPerG1(Double totalPerG1) {
            this.totalPerG1 = totalPerG1;
      }
      public Double getTotalPerG2() {
            return totalPerG2;
      }
      public void setTotalPerG2(Double totalPerG2) {
            this.totalPerG2 = totalPerG2;
      }
      public Double getTotalPerG3() {
            return totalPerG3;
      }
      public void setTotalPerG3(Double totalPerG3) {
            this.totalPerG3 = totalPerG3;
      }
      public int getWorkingDays() {
            return workingDays;
      }
      public void setWorkingDays(int workingDays) {
            this.workingDays = workingDays;
      }
      public String getEmployeeNm() {
            return employeeNm;
      }
      public void setEmployeeNm(String employeeNm) {
            this.employeeNm = employeeNm;
      }
      public int getEmployeeMode() {
            return employeeMode;
      }
      /**
       * Stored as a plain int with no range check; any value the caller passes is kept.
       */
      public void setEmployeeMode(int employeeMode) {
            this.employeeMode = employeeMode;
      }
      
}
