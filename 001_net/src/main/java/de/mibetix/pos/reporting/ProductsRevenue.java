package de.mibetix.pos.reporting;

import java.io.Serializable;

/**
 * Serializable value holder for per-employee revenue and product figures; it has no logic beyond
 * getters and setters.
 */
class ProductsRevenue implements Serializable {
    /**
     * Changing the fields without updating this version breaks deserialization of instances
     * written by older classes.
     */
    private static final long serialVersionUID = 1L;

    private String employeeNm;
    private String frequency;

    /**
     * The int fields default to 0 and the Double fields to null until set, so readers must allow
     * null for the ratios.
     */
    private int workingDays;

    /**
     * Whole-period total; the per-day and per-customer figures are stored as given, not derived
     * here.
     */
    private Double totalRevenue;
    private int totalCustomer;
    private int newCustomers;
    private Double revenuePerDay;
    private Double revenuePerCustomer;
    private Double customersPerDay;
    private Double productsPerCustomer;
    
    private Double productsPerDay;
    private int totalProducts;
    /**
     * Kept as a plain int with no range check in this class.
     */
    private int employeeMode;
    private Double productsRevenue;
    
     public String getEmployeeNm() {
         return employeeNm;
     }
     /**
      * @param employeeNm
      *            zu setzender employeeNm
      */
     public void setEmployeeNm(String employeeNm) {
         this.employeeNm = employeeNm;
     }
     /**
      * @return frequency
      */
     public String getFrequency() {
         return frequency;
     }
     /**
      * @param frequency
      *            zu setzender frequency
      */
     public void setFrequency(String frequency) {
         this.frequency = frequency;
     }
     /**
      * @return workingDays
      */
     public int getWorkingDays() {
         return workingDays;
     }
     /**
      * @param workingDays
      *            zu setzender workingDays
      */
     public void setWorkingDays(int workingDays) {
         this.workingDays = workingDays;
     }

     /**
      * @return totalRevenue
      */
     public Double getTotalRevenue() {
         return totalRevenue;
     }
     /**
      * @param totalRevenue
      *            zu setzender totalRevenue
      */
     public void setTotalRevenue(Double totalRevenue) {
         this.totalRevenue = totalRevenue;
     }
     /**
      * @return totalCustomer
      */
     public int getTotalCustomer() {
         return totalCustomer;
     }
     /**
      * @param totalCustomer
      *            zu setzender totalCustomer
      */
     public void setTotalCustomer(int totalCustomer) {
         this.totalCustomer = totalCustomer;
     }
     /**
      * @return newCustomers
      */
     public int getNewCustomers() {
         return newCustomers;
     }
     /**
      * @param newCustomers
      *            zu setzender newCustomers
      */
     public void setNewCustomers(int newCustomers) {
         this.newCustomers = newCustomers;
     }
     /**
      * @return revenuePerDay
      */
     public Double getRevenuePerDay() {
         return revenuePerDay;
     }
     /**
      * @param revenuePerDay
      *            zu setzender revenuePerDay
      */
     public void setRevenuePerDay(Double revenuePerDay) {
         this.revenuePerDay = revenuePerDay;
     }
     /**
      * @return revenuePerCustomer
      */
     public Double getRevenuePerCustomer() {
         return revenuePerCustomer;
     }
     /**
      * @param revenuePerCustomer
      *            zu setzender revenuePerCustomer
      */
     public void setRevenuePerCustomer(Double revenuePerCustomer) {
         this.revenuePerCustomer = revenuePerCustomer;
     }
     /**
      * @return customersPerDay
      */
     public Double getCustomersPerDay() {
         return customersPerDay;
     }
     /**
      * @param customersPerDay
      *            zu setzender customersPerDay
      */
     public void setCustomersPerDay(Double customersPerDay) {
         this.customersPerDay = customersPerDay;
     }
     /**
      * @return productsPerCustomer
      */
     public Double getProductsPerCustomer() {
         return productsPerCustomer;
     }
     /**
      * @param productsPerCustomer
      *            zu setzender productsPerCustomer
      */
     public void setProductsPerCustomer(Double productsPerCustomer) {
         this.productsPerCustomer = productsPerCustomer;
     }
     /**
      * @return productsPerDay
      */
     public Double getProductsPerDay() {
         return productsPerDay;
     }
     /**
      * @param productsPerDay
      *            zu setzender productsPerDay
      */
     public void setProductsPerDay(Double productsPerDay) {
         this.productsPerDay = productsPerDay;
     }


     /**
      * @return totalProducts
      */
     public int getTotalProducts() {
         return totalProducts;
     }
     /**
      * @param totalProducts
      *            zu setzender totalProducts
      */
     public void setTotalProducts(int totalProducts) {
         this.totalProducts = totalProducts;
     }


     /**
      * @return productsRevenue
      */
     public Double getProductsRevenue() {
         return productsRevenue;
     }
     /**
      * @param productsRevenue
      *            zu setzender productsRevenue
      */
     public void setProductsRevenue(Double productsRevenue) {
         this.productsRevenue = productsRevenue;
     }

     
     /**
      * @return employeeMode
      */
     public int getEmployeeMode() {
         return employeeMode;
     }
     /**
      * @param employeeMode
      *            zu setzender employeeMode
      */
     public void setEmployeeMode(int employeeMode) {
         this.employeeMode = employeeMode;
     }

 }
