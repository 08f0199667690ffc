package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.taldatec.transaction.TransactException;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.mibetix.pos.beans.JSContactReservationList;
import net.mibetix.pos.beans.JSLinkedContact;

public class PlanetWebServlet extends HttpServlet
{
   
   /**
    * Writes dates as epoch milliseconds, so clients get a number rather than Gson's
    * locale-dependent date text.
    */
   protected class JsonDateSerializer implements JsonSerializer<Date>
   {
      public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
      {
         return (src == null) ? null : new JsonPrimitive(src.getTime());

      }
   }   
   
   MibeTixEnvironment           tgEnv;
   /**
    * Result bean for the replication IDs read per tenant and point of sale. Fields are null when
    * no value was set.
    */
   public class LastReplicationIds
   {
      private Integer salesInvId;
      private Integer purchaseInvId;
      private Integer stockDlnId;
      
      public Integer getSalesInvId()
      {
         return salesInvId;
      }
      public void setSalesInvId(Integer salesInvId)
      {
         this.salesInvId = salesInvId;
      }
      public Integer getStockDlnId()
      {
         return stockDlnId;
      }
      public void setStockDlnId(Integer stockDlnId)
      {
         this.stockDlnId = stockDlnId;
      }
      public Integer getPurchaseInvId()
      {
         return purchaseInvId;
      }
      public void setPurchaseInvId(Integer purchaseInvId)
      {
         this.purchaseInvId = purchaseInvId;
      }
   
   };
   
   /**
    * Writes a JSResult as JSON to the response. On failure it carries an error message instead of
    * data. The connection is always closed.
    */
   private void readLastReplicationIds(final HttpServletResponse response, final Integer tenantNo, final String posCd)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         JSResult jsResult = new JSResult();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         // The writer is obtained before the query, so later failures still answer with a JSON
         // body rather than an error page.
         PrintWriter w = response.getWriter();
         try
         {
            // Switches this connection to the tenant's database. If tenantNo has no planet
            // instance, this throws a NullPointerException, which the inner catch turns into the
            // error message.
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            LastReplicationIds ids = new LastReplicationIds();
            LastReplicationIds vr = planetWorker.readLastReplicationIds(connection, ids, tenantNo, posCd);
            jsResult.setData(vr);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         catch (TransactException e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         catch (Exception e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         // The same JSON is also echoed to stderr.
         System.err.println(gson.toJson(jsResult));
         w.println(gson.toJson(jsResult));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Inner failures are only logged, so the client then receives the JSON literal null instead of
    * a list.
    */
   private void readCustomerTreatmentsFromOtherPos(final HttpServletResponse response, final Integer tenantNo, final String masterCd,
         final String excludedPosCd, final Date dt)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      List<JsCustomerTreatment> planetTreatments = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         PrintWriter w = response.getWriter();
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            planetTreatments = planetWorker.readCustomerTreatmentsOfOtherPos(connection, tenantNo, masterCd, excludedPosCd, dt);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
         catch (TransactException e)
         {
            e.printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         // A null list from a failed read is written as "null".
         w.println(gson.toJson(planetTreatments));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * As with the other-POS read, any failure leaves the list null, and "null" is written.
    */
   private void readCustomerTreatment(final HttpServletResponse response, final Integer tenantNo, final String masterCd, final String posCd,
         final Integer customerTreatmentId)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      List<JsCustomerTreatment> planetTreatments = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         PrintWriter w = response.getWriter();
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            planetTreatments = planetWorker.readCustomerTreatment(connection, tenantNo, masterCd, posCd, customerTreatmentId);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
         catch (TransactException e)
         {
            e.printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         w.println(gson.toJson(planetTreatments));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * sSinkStockNo must parse as an integer. Otherwise NumberFormatException escapes, because only
    * SQL, naming and IO exceptions are caught here, and nothing is written.
    */
   private void readStockDlnHeaderList(final HttpServletResponse response, final Integer tenantNo, final String sSinkStockNo)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      SearchResultGeneric<StockDln> jsResult = new SearchResultGeneric<StockDln>();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
      try
      {
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");
         PrintWriter w = response.getWriter();

         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         // Parsing happens after the writer is obtained, so on a bad number the response headers
         // are set but no body is sent.
         Integer sinkStockNo = Integer.valueOf(sSinkStockNo);
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);

            ArrayList<StockDln> stockDlns = planetWorker.readStockDlnHeaderList(connection, tenantNo, sinkStockNo);
            jsResult.setData(stockDlns);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
            jsResult.setMessage("Error reading stock dln from planet");
         }
         w.println(gson.toJson(jsResult));
         w.flush();
      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Scores how well a reservation contact fits a linked contact, from 0 to 100. Only the first
    * non-null phone pairing is compared, in the order mobile/mobile, phone/phone, mobile/phone,
    * phone/mobile.
    */
   private int calculateScore(JSLinkedContact jsLinkedContact, JSContactReservationList cu)
   {
      // A master code match wins outright with 100, before any name, e-mail or phone field is
      // compared.
      if (matches(jsLinkedContact.getMasterCd(), cu.getMasterCd()))
         return 100;
      
      int score = 0;
      score += matches(jsLinkedContact.getFirstNm(), cu.getFirstNm(), 20);
      score += matches(jsLinkedContact.getLastNm(), cu.getLastNm(), 30);
      // First and last name both matching give 20 + 30 = 50, which is raised to 60. A further
      // e-mail match (90) then brings the sum to 150, which is clamped to 100.
      if (score == 50)
         score = 60;
      score += matches(jsLinkedContact.getEmail(), cu.getEmail(), 90);
      if (score >= 100)
         return 100;
      
      // Once the e-mail has not pushed the score to 100, the first phone pair with both sides
      // non-null decides the result alone: 90 on a match, otherwise 0. Any name score is dropped.
      // Name points only survive when no such pair exists.
      if (jsLinkedContact.getMobile() != null && cu.getMobile() != null)
         return matches(jsLinkedContact.getMobile(), cu.getMobile(), 90);
      else if (jsLinkedContact.getPhone() != null && cu.getPhone() != null)
         return matches(jsLinkedContact.getPhone(), cu.getPhone(), 90);
      else if (jsLinkedContact.getMobile() != null && cu.getPhone() != null)
         return matches(jsLinkedContact.getMobile(), cu.getPhone(), 90);
      else if (jsLinkedContact.getPhone() != null && cu.getMobile() != null)
         return matches(jsLinkedContact.getPhone(), cu.getMobile(), 90);
      return score;
   }
   
   /**
    * Returns value when the strings match in the sense of the two-argument overload, otherwise 0.
    */
   private int matches(String search, String term, int value)
   {
      if (matches(search, term))
         return value;
      else
         return 0;
   }
   private boolean matches(String search, String term)
   {
      if (term == null)
         return false;
      // A null on either side never matches, and an empty or blank term never matches.
      if (search == null)
         return false;
      term = term.toLowerCase();
      term = term.trim();
      search = search.toLowerCase();
      if (term.isEmpty())
         return false;

      // Substring test: true when the lowercased, trimmed term contains the lowercased search. The
      // search is not trimmed, so its surrounding blanks must occur in the term too, and a search
      // of "ann" matches "Joanna".
      if (term.indexOf(search) >= 0)
         return true;
      return false;
   }

   /**
    * Quotes a String. Quotes are replaced with &quot, Tags with &lt; etc.
    * 
    * @param s the string to quote
    * @return returns the quoted string
    */
   public String quoteString(String s)
   {
      if (s == null)
         return(null);

      StringBuffer result = null;

      int
         max = s.length();
      int
         i;

      int
         delta = 0;

      for (i = 0; i < max; i++) {

         char
            c = s.charAt(i);

         String
            replacement;
         replacement = null;

         if (c == '&')
            replacement = "&amp;";
         else if (c == '<')
            replacement = "&lt;";
         else if (c == '\r')
            replacement = "&#13;";
         else if (c == '\n')
            replacement = "&#10;";
         else if (c == '>')
            replacement = "&gt;";
         else if (c == '"')
            replacement = "&quot;";
         else if (c == '\'')
            replacement = "&apos;";

         if (replacement != null) {

            // The buffer is created only at the first character that needs escaping. Input with
            // nothing to escape is returned as the same instance.
            if (result == null)
               result = new StringBuffer(s);

            // The result buffer grows as earlier characters are replaced, so positions in s are
            // shifted by delta. For example, after one '&' (5 characters replacing 1), delta is 4.
            result.replace(i + delta, i + delta + 1, replacement);
            delta += replacement.length() - 1;
         }
      }

      if (result == null)
         return(s);
      else
         return(result.toString());
   }
}
