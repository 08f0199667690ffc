/*
 * Turns one customer's report data into XML rows. getXml appends a single customer row to a
 * StringBuilder, while printXml streams one row per stored card to an XMLPrintWriter, repeating
 * the customer's fields in each. The cards map is filled by addCard or setCards, and
 * addCurrentPoints then updates points on cards already in it. Text values go through quoteXML,
 * and a null text value becomes an empty element.
 */
package de.mibetix.pos.reporting;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;

public class CustomerCardsListEntry extends CustomerListEntry {

   private static final long       serialVersionUID = 1L;

   /**
    * Keyed by card uid and created on the first addCard call. It stays null until addCard or
    * setCards runs, and while it is null printXml writes nothing.
    */
   private HashMap<String, CustomerCardCardData> cards;

   @Override
   public StringBuilder getXml(StringBuilder buf) {
      buf.append("<row>");
      buf.append("<salutation>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getSalutation(), ""))).append("</salutation>");
      buf.append("<customer_group_nm>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getCustomerGroup(), ""))).append("</customer_group_nm>");
      buf.append("<contact_nm>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getContactNm(), ""))).append("</contact_nm>");
      buf.append("<first_nm>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getFirstNm(), ""))).append("</first_nm>");
      buf.append("<email>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getEmail(), ""))).append("</email>");
      buf.append("<street>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getStreet(), ""))).append("</street>");
      buf.append("<postal_cd>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getPostalCd(), ""))).append("</postal_cd>");
      buf.append("<city>").append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getCity(), ""))).append("</city>");
      // Birthday and both visit dates are appended through their own toString, so their text
      // format here is not the yyyy-MM-dd used in printXml.
      buf.append("<birthday>");
      // The field is tested directly while the getter supplies the value, so an element with no
      // content is written when the field is null.
      if (birthday != null) {
         buf.append(this.getBirthday());
      }  
      buf.append("</birthday>");
      buf.append("<total_selection>").append(Utils.coalesce(this.getTotalSelection(), 0d)).append("</total_selection>");
      buf.append("<gross_total>").append(Utils.coalesce(this.getTotal(), 0d)).append("</gross_total>");
      buf.append("<first_visit>");
      if (firstVisit != null) {
         buf.append(this.getFirstVisit());
      }  
      buf.append("</first_visit>");
      buf.append("<last_visit>");
      if (lastVisit != null) {
         buf.append(this.getLastVisit());
      }  
      buf.append("</last_visit>");
      buf.append("<phone>");
      if (this.getPhone() != null) {
         buf.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getPhone(), "")));
      }
      buf.append("</phone>");
      buf.append("<mobile>");
      if (this.getMobile() != null) {
         buf.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getMobile(), "")));
      }
      buf.append("</mobile>");
      buf.append("</row>");
      return buf;
   }

   /**
    * Unlike getXml, no total_selection element is written, and each card becomes its own row.
    */
   public void printXml(XMLPrintWriter out) throws IOException {
      // A new formatter on each call means no other thread shares this SimpleDateFormat instance.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      if (cards == null) {
         return;
      }
      // HashMap iteration order is unspecified, so the order of card rows can differ from the
      // order in which cards were added.
      for (String cardUid : cards.keySet()) {
         CustomerCardCardData cccd = cards.get(cardUid);
         // A null value stored under a uid, for example through setCards, is skipped without
         // writing a row.
         if (cccd != null) {
            out.println("<row>");
            // The empty println calls only add blank lines between elements and do not change the
            // element content.
            out.println("");
            out.print("<card_cd>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(cccd.getCardCd(), "")));
            out.print("</card_cd>");
            out.println("");
            out.println("");
            out.print("<condition_nm>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(cccd.getConditionNm(), "")));
            out.print("</condition_nm>");
            out.println("");
            out.println("");
            out.print("<valid_from>");
            // Both validity dates are formatted as yyyy-MM-dd. A null date leaves the element
            // empty.
            if (cccd.getValidFrom() != null) {
               out.print(sdf.format(cccd.getValidFrom()));
            }
            out.print("</valid_from>");
            out.println("");
            out.println("");
            out.print("<valid_to>");
            if (cccd.getValidTo() != null) {
               out.print(sdf.format(cccd.getValidTo()));
            }
            out.print("</valid_to>");
            out.println("");
            out.print("<current_points>");
            // Because of the null check, the 0d fallback in coalesce is never reached, so missing
            // points give an empty element rather than 0.0.
            if (cccd.getCurrentPoints() != null) {
               out.print(String.valueOf(Utils.coalesce(cccd.getCurrentPoints(), 0d)));
            }
            out.print("</current_points>");
            out.println("");
            // Any other state, including null, prints "Nein". For example, state 1 gives "Nein"
            // and state 2 gives "Ja".
            out.print("<canceled>");
            // state 2 marks a canceled card
            if (cccd.getState() != null && cccd.getState().intValue() == 2) {
               out.print("Ja");
            } else {
               out.print("Nein");
            }
            out.print("</canceled>");
            out.println("");
            out.println("");
            out.print("<salutation>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getSalutation(), "")));
            out.print("</salutation>");
            out.println("");
            out.print("<customer_group_nm>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getCustomerGroup(), "")));
            out.print("</customer_group_nm>");
            out.println("");
            out.print("<contact_nm>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getContactNm(), "")));
            out.print("</contact_nm>");
            out.println("");
            out.print("<first_nm>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getFirstNm(), "")));
            out.print("</first_nm>");
            out.println("");        
            out.print("<email>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getEmail(), "")));
            out.print("</email>");
            out.println("");
            out.print("<street>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getStreet(), "")));
            out.print("</street>");
            out.println("");
            out.print("<postal_cd>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getPostalCd(), "")));
            out.print("</postal_cd>");
            out.println("");
            out.print("<city>");
            out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getCity(), "")));
            out.print("</city>");
            out.println("");
            out.print("<birthday>");
            // Here the birthday goes through the yyyy-MM-dd formatter, while the visit dates below
            // use String.valueOf.
            if (birthday != null) {
               out.print(sdf.format(this.getBirthday()));
            }
            out.print("</birthday>");
            out.println("");
            out.print("<gross_total>");
            out.print(String.valueOf(Utils.coalesce(this.getTotal(), 0d)));
            out.print("</gross_total>");
            out.println("");
            out.print("<first_visit>");
            if (firstVisit != null) {
               out.print(String.valueOf(this.getFirstVisit()));
            }  
            out.print("</first_visit>");
            out.println("");
            out.print("<last_visit>");
            if (lastVisit != null) {
               out.print(String.valueOf(this.getLastVisit()));
            }  
            out.print("</last_visit>");
            out.println("");
            out.println("");
            out.print("<phone>");
            if (this.getPhone() != null) {
               out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getPhone(), "")));
            }
            out.print("</phone>");
            out.println("");
            out.print("<mobile>");
            if (this.getMobile() != null) {
               out.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(this.getMobile(), "")));
            }
            out.print("</mobile>");
            out.println("");
            out.print("</row>");
            out.println("");
         }
      }
   }

   /**
    * Returns the stored map itself, so changes made by a caller show up in later printXml output.
    */
   public HashMap<String, CustomerCardCardData> getCards() {
      return cards;
   }

   /**
    * A null card is ignored. A second card with the same uid replaces the first, so only one row
    * per uid is printed.
    */
   public void addCard(CustomerCardCardData card) {
      if (card != null) {
         if (cards == null) {
            cards = new HashMap<String, CustomerCardCardData>();
         }
         cards.put(card.getCardUid(), card);
      }
   }
   
   /**
    * Keeps the given reference as it is. Passing null turns printXml into a no-op until addCard
    * creates a new map.
    */
   public void setCards(HashMap<String, CustomerCardCardData> cards) {
      this.cards = cards;
   }

   /**
    * Only touches a card already stored under cardUid, so addCard must run first. With a null
    * argument, no map or an unknown uid, nothing changes and no card is created. The value is
    * handed to setCurrentPoints, and no summing happens here.
    */
   public void addCurrentPoints(String cardUid, Double currentPoints) {
      if (cardUid != null && currentPoints != null && cards != null) {
         CustomerCardCardData cardData = cards.get(cardUid);
         if (cardData != null) {
            cardData.setCurrentPoints(currentPoints);
         }
      }
   }
   
}
