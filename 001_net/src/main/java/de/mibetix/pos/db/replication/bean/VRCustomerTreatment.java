/*
 * Packages one CustomerTreatment with two lists, its groups and its group fields, as a single
 * serializable object. The two lists are filled independently, and each is created on its first
 * add. The bean does not check that a group field belongs to any of the listed groups.
 */
package de.mibetix.pos.db.replication.bean;

import de.mibetix.pos.beans.CustomerTreatment;
import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;
import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;

import java.io.Serializable;
import java.util.Vector;

public class VRCustomerTreatment implements Serializable {
   private static final long serialVersionUID = 1L;

   private CustomerTreatment customerTreatment;
   /**
    * Both Vectors stay null until they are set or first added to, so readers must handle null as
    * well as an empty list.
    */
   private Vector<CustomerTreatmentGroupsV2> customerTreatmentGroups;
   private Vector<CustomerTreatmentGroupFieldsV2> customerTreatmentGroupFields;

   public Vector<CustomerTreatmentGroupsV2> getCustomerTreatmentGroups() {
      return customerTreatmentGroups;
   }

   public void setCustomerTreatmentGroups(Vector<CustomerTreatmentGroupsV2> customerTreatmentGroups) {
      this.customerTreatmentGroups = customerTreatmentGroups;
   }

   public void addCustomerTreatmentGroup(CustomerTreatmentGroupsV2 customerTreatmentGroup) {
      if (this.customerTreatmentGroups == null)
         this.customerTreatmentGroups = new Vector<>();
      this.customerTreatmentGroups.add(customerTreatmentGroup);
   }

   public CustomerTreatment getCustomerTreatment() {
      return customerTreatment;
   }

   public void setCustomerTreatment(CustomerTreatment customerTreatment) {
      this.customerTreatment = customerTreatment;
   }

   public Vector<CustomerTreatmentGroupFieldsV2> getCustomerTreatmentGroupFields() {
      return customerTreatmentGroupFields;
   }

   public void setCustomerTreatmentGroupFields(Vector<CustomerTreatmentGroupFieldsV2> customerTreatmentGroupFields) {
      this.customerTreatmentGroupFields = customerTreatmentGroupFields;
   }

   /**
    * Uses the same lazy creation as addCustomerTreatmentGroup. The getters return these same
    * Vector instances, so any change a caller makes to a returned list shows up in the bean.
    */
   public void addCustomerTreatmentGroupField(CustomerTreatmentGroupFieldsV2 customerTreatmentGroupField) {
      if (this.customerTreatmentGroupFields == null)
         this.customerTreatmentGroupFields = new Vector<>();
      this.customerTreatmentGroupFields.add(customerTreatmentGroupField);
   }

}
