/*
 * Serializable order line built from one XML element. When the element is named order-position,
 * its attributes fill the begin time, position id, duration, item names and blocker flag, and any
 * absent attribute leaves its field at the default. Any other element name produces an object with
 * every field null and blocker false.
 */
package net.mibetix.pos.beans;

import de.mibetix.xml.client.XMLElement;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class JSCrsVROrderPosition implements Serializable {

   private static final long   serialVersionUID       = 1L;

   private Date                beginTs;
   private Integer             crsOrderPositionId;
   private Long                durationMillis;
   private String              employeeNm;
   private String              itemNm;
   private String              itemOnlineNm;
   private boolean             blocker;
   
   public JSCrsVROrderPosition(XMLElement xmlOrderPosition) {
      // Same pattern as the order's timestamps; a parse failure is printed and leaves beginTs null
      // without stopping construction.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
      if (xmlOrderPosition.getQname().equals("order-position")) {
         LinkedHashMap<String, String> xmlOrderPositionAttributes = xmlOrderPosition.getAttributes();
         if (xmlOrderPositionAttributes.get("begin-ts") != null) {
            try {
               this.beginTs = sdf.parse(xmlOrderPositionAttributes.get("begin-ts"));
            } catch (ParseException e) {
               e.printStackTrace();
            }
         }
         if (xmlOrderPositionAttributes.get("order-position-id") != null) {
            // Non-numeric text here or in duration-millis throws NumberFormatException and ends
            // construction.
            this.crsOrderPositionId = new Integer(xmlOrderPositionAttributes.get("order-position-id"));
         }
         if (xmlOrderPositionAttributes.get("duration-millis") != null) {
            // Kept as a raw millisecond count, e.g. "5400000" for ninety minutes; no unit
            // conversion happens here.
            this.durationMillis = new Long(xmlOrderPositionAttributes.get("duration-millis"));
         }
         if (xmlOrderPositionAttributes.get("item-nm") != null) {
            this.itemNm = xmlOrderPositionAttributes.get("item-nm");
         }
         if (xmlOrderPositionAttributes.get("item-online-nm") != null) {
            this.itemOnlineNm = xmlOrderPositionAttributes.get("item-online-nm");
         }
         if (xmlOrderPositionAttributes.get("blocker") != null) {
            // Only the exact text "1" sets the flag; "true", "0" or " 1" all leave it false.
            this.blocker = (xmlOrderPositionAttributes.get("blocker").equals("1")) ? true : false;
         }
            
      }
   }
   
   public Date getBeginTs() {
      return this.beginTs;
   }

   public Integer getCrsOrderPositionId() {
      return this.crsOrderPositionId;
   }
   
   public Long getDurationMillis() {
      return this.durationMillis;
   }
   
   public String getEmployeeNm() {
      return this.employeeNm;
   }
   
   public String getItemNm() {
      return this.itemNm;
   }
   
   public String getItemOnlineNm() {
      return this.itemOnlineNm;
   }
   
   public boolean isBlocker() {
      return this.blocker;
   }
}
