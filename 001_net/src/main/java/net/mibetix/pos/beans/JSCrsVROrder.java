/*
 * Serializable order built from an XML element. The constructor reads the order's attributes into
 * fields, builds a JSCrsCustomer from the same attributes through CreateJSCRSCustomerByOrder, and
 * turns each child element into a JSCrsVROrderPosition stored by its position id. Customer and
 * contact master records and the unselectable flag do not come from the XML; callers attach them
 * afterwards through the setters.
 */
package net.mibetix.pos.beans;

import de.mibetix.xml.client.XMLElement;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.util.Utils;
import net.ixvavel.pos.beans.GJSContactMaster;
import net.ixvavel.pos.beans.GJSCustomerMaster;

public class JSCrsVROrder implements Serializable {

   private static final long            serialVersionUID       = 1L;

   private Date                         beginTs;
   private Integer                      crsOrderId;
   /**
    * Keyed by position id, so iteration runs in ascending id order, not document order; a later
    * child with the same id replaces the earlier one.
    */
   private TreeMap<Integer, JSCrsVROrderPosition> crsOrderPositions      = new TreeMap<Integer, JSCrsVROrderPosition>();
   private JSCrsCustomer                crsCustomer;
   private Boolean                      orderDone;
   private String                       orderText;
   private GJSCustomerMaster            customerMaster;
   private GJSContactMaster             contactMaster;
   private String                       employeeNames;
   private boolean                      isCustomerUnselectable;
   private String                       preauthId;
   private Double                       preautAmount;
   private String                       preauthCurrency;
   private Date                         preauthOrderTs;
   private String                       promoCode;

   public JSCrsVROrder(XMLElement xmlOrder) {
      // One pattern serves both timestamps; an attribute that does not parse is printed by
      // printStackTrace and leaves its field null, and construction goes on.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

      // Any other element name skips all parsing: every field stays null, the position map stays
      // empty and isCustomerUnselectable stays false.
      if (xmlOrder.getQname().equals("order")) {
         LinkedHashMap<String, String> orderAttributes      = xmlOrder.getAttributes();
         IJSCrsCustomerCreator               crsCustomerCreator  = 
            new CreateJSCRSCustomerByOrder(orderAttributes);
         
         this.crsCustomer                                      = new JSCrsCustomer(crsCustomerCreator);

         if (orderAttributes.get("begin-ts") != null) {
            try {
               this.beginTs = sdf.parse(orderAttributes.get("begin-ts"));
            } catch (ParseException e) {
               e.printStackTrace();
            }
         }

         if (orderAttributes.get("order-text") != null) {
            this.orderText = orderAttributes.get("order-text");
         }

         if (orderAttributes.get("is-order-done") != null) {
            // new Boolean(String) yields true only for "true" in any letter case; "1", "yes" or
            // any other text gives false.
            this.orderDone = new Boolean(orderAttributes.get("is-order-done"));
         }

         if (orderAttributes.get("employee-names") != null) {
            this.employeeNames = orderAttributes.get("employee-names");
         }

         if (orderAttributes.get("order-preauth-order-ts") != null) {
            try {
               this.preauthOrderTs = sdf.parse(orderAttributes.get("order-preauth-order-ts"));
            } catch (ParseException e) {
               e.printStackTrace();
            }
         }

         if (orderAttributes.get("order-preauth-amount") != null) {
            // Text that is not a number throws NumberFormatException out of the constructor,
            // unlike the date fields, whose parse errors are caught.
            this.preautAmount = Double.parseDouble(orderAttributes.get("order-preauth-amount"));
         }

         if (orderAttributes.get("order-preauth-id") != null) {
            this.preauthId = orderAttributes.get("order-preauth-id");
         }

         if (orderAttributes.get("order-preauth-currency") != null) {
            this.preauthCurrency = orderAttributes.get("order-preauth-currency");
         }

         // Whitespace-only values are skipped, but a value that passes is stored untrimmed, so "
         // A1 " keeps its spaces.
         if (orderAttributes.get("promo-code") != null && !Utils.isEmptyOrNull(orderAttributes.get("promo-code").trim())) {
            this.setPromoCode(orderAttributes.get("promo-code"));
         }

         // Read without a null check: a missing order-id makes the Integer constructor throw
         // NumberFormatException, and no order is built.
         this.crsOrderId = new Integer(xmlOrder.getAttributes().get("order-id"));

         //Positionen abfüllen
         Iterator<XMLElement> j = xmlOrder.getChildren().iterator();
         while (j.hasNext()) {
            JSCrsVROrderPosition jsCrsVROrderPosition = new JSCrsVROrderPosition(j.next());
            // The position id becomes the TreeMap key. A child without an id yields a null key,
            // and put then throws NullPointerException; this includes any child not named
            // order-position.
            this.crsOrderPositions.put(jsCrsVROrderPosition.getCrsOrderPositionId(), jsCrsVROrderPosition);
            
         } // end while Positionen
      }
   }

   public Date getBeginTs() {
      return beginTs;
   }

   public Integer getCrsOrderId() {
      return crsOrderId;
   }
   
   /**
    * Returns the live map, so changes made by the caller alter this order's positions.
    */
   public TreeMap<Integer, JSCrsVROrderPosition> getCrsOrderPositions() {
      return crsOrderPositions;
   }
   
   public JSCrsCustomer getCrsCustomer() {
      return this.crsCustomer;
   }

   public String getOrderText() {
      return orderText;
   }

   public Boolean getOrderDone() {
      return orderDone;
   }

   public void setCustomerMaster(GJSCustomerMaster jsCustomerMaster) {
      this.customerMaster = jsCustomerMaster;
   }

   public GJSCustomerMaster getCustomerMaster() {
      return this.customerMaster;
   }

   public String getEmployeeNames() {
      return this.employeeNames;
   }

   public GJSContactMaster getContactMaster() {
      return contactMaster;
   }

   public void setContactMaster(GJSContactMaster contactMaster) {
      this.contactMaster = contactMaster;
   }

   public boolean isCustomerUnselectable() {
      return this.isCustomerUnselectable;
   }

   public void setCustomerUnselectable(boolean isCustomerUnselectable) {
      this.isCustomerUnselectable = isCustomerUnselectable;
   }

   public String getPromoCode() {
      return promoCode;
   }

   public void setPromoCode(String promoCode) {
      this.promoCode = promoCode;
   }
}
