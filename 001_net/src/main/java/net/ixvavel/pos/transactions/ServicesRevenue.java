/*
 * Holds one row of a services revenue statistic: a name, frequency, working days, revenue,
 * customer and service counts, ratio figures and revenue per category. Only getters and setters
 * exist, so ratio figures such as revenuePerDay or servicesPerCustomer are stored exactly as set
 * and are never computed here or checked against the totals.
 */
package net.ixvavel.pos.transactions;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Package-private, so only classes in this package can use it; Serializable with a fixed
 * serialVersionUID of 1.
 */
class ServicesRevenue implements Serializable {
    
   private static final long serialVersionUID = 1L;
   
   private String employeeNm;
    
   private String frequency;
   
   /**
    * The int counts start at 0, while every Double figure stays null until its setter is called,
    * so readers must handle null for those.
    */
   private int workingDays;
   
   private Double totalRevenue;
   
   private int totalCustomer;
   
   private int newCustomers;
   
   private Double revenuePerDay;
   
   private Double revenuePerCustomer;
   
   private Double customersPerDay;
   
   private Double servicesPerCustomer;
   
   private Double servicesPerDay;
   
   private int totalServices;
      
   private int employeeMode;
   
   /**
    * A TreeMap keeps the categories sorted by their String key, so iterating it gives the same
    * alphabetical order each time.
    */
   private TreeMap<String, Double> revenuePerCategory;
      
   public String getEmployeeNm() {
      return employeeNm;
   }

   public void setEmployeeNm(String employeeNm) {
      this.employeeNm = employeeNm;
   }

   public String getFrequency() {
      return frequency;
   }

   public void setFrequency(String frequency) {
      this.frequency = frequency;
   }

   public int getWorkingDays() {
      return workingDays;
   }

   public void setWorkingDays(int workingDays) {
      this.workingDays = workingDays;
   }

   public Double getTotalRevenue() {
      return totalRevenue;
   }

   public void setTotalRevenue(Double totalRevenue) {
      this.totalRevenue = totalRevenue;
   }

   public int getTotalCustomer() {
      return totalCustomer;
   }

   public void setTotalCustomer(int totalCustomer) {
      this.totalCustomer = totalCustomer;
   }

   public int getNewCustomers() {
      return newCustomers;
   }

   public void setNewCustomers(int newCustomers) {
      this.newCustomers = newCustomers;
   }

   public Double getRevenuePerDay() {
      return revenuePerDay;
   }

   public void setRevenuePerDay(Double revenuePerDay) {
      this.revenuePerDay = revenuePerDay;
   }

   public Double getRevenuePerCustomer() {
      return revenuePerCustomer;
   }

   public void setRevenuePerCustomer(Double revenuePerCustomer) {
      this.revenuePerCustomer = revenuePerCustomer;
   }   

   public Double getCustomersPerDay() {
      return customersPerDay;
   }

   public void setCustomersPerDay(Double customersPerDay) {
      this.customersPerDay = customersPerDay;
   }

   public Double getServicesPerCustomer() {
      return servicesPerCustomer;
   }

   public void setServicesPerCustomer(Double servicesPerCustomer) {
      this.servicesPerCustomer = servicesPerCustomer;
   }

   public Double getServicesPerDay() {
      return servicesPerDay;
   }

   public void setServicesPerDay(Double servicesPerDay) {
      this.servicesPerDay = servicesPerDay;
   }

   public TreeMap<String, Double> getRevenuePerCategory() {
      return revenuePerCategory;
   }

   public void setRevenuePerCategory(TreeMap<String, Double> revenuePerCategory) {
      this.revenuePerCategory = revenuePerCategory;
   }

   public int getTotalServices() {
      return totalServices;
   }

   public void setTotalServices(int totalServices) {
      this.totalServices = totalServices;
   }

   public int getEmployeeMode() {
      return employeeMode;
   }

   public void setEmployeeMode(int employeeMode) {
      this.employeeMode = employeeMode;
   }
}
