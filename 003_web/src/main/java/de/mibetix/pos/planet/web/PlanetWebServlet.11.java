package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.taldatec.transaction.TransactException;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.beans.GJSSalesVoucherCard;
import net.ixvavel.pos.beans.GJSSalesVoucherCardsExt;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.mibetix.pos.beans.JSVRVoucherCard;

public class PlanetWebServlet extends HttpServlet {

  MibeTixEnvironment tgEnv;

  /**
   * Reads a JSON number as epoch milliseconds, e.g. 1000 becomes one second after
   * 1970-01-01T00:00:00Z. A JSON string that parses as a number is read the same way.
   */
  protected class JsonDateDeserializer implements JsonDeserializer<Date> {

    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      return json == null ? null : new Date(json.getAsLong());
    }
  }

  /**
   * Writes a Date as a plain JSON number of epoch milliseconds, the same form JsonDateDeserializer
   * reads back.
   */
  protected class JsonDateSerializer implements JsonSerializer<Date> {

    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      return src == null ? null : new JsonPrimitive(Long.valueOf(src.getTime()));
    }
  }

 

  /**
   * Writes the voucher card found by its uid as a JSResultGeneric JSON body. A SQLException from
   * the lookup is reported in the body with an error message. A SQLException before the response
   * writer is obtained is only logged, and nothing is written.
   */
  private void readVoucherCardByVoucherCardUid(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardUid
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      // The tenant number selects the planet instance whose database name is used in the USE
      // statement below.
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<JSVRVoucherCard> jsResult = new JSResultGeneric<JSVRVoucherCard>();
 
      // The content type and charset must be set before getWriter, or the writer keeps the
      // container's default encoding.
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        // Switches the shared connection to the tenant's database. Every worker call below relies
        // on this, so it must run first.
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        
        JSVRVoucherCard vrVoucherCard = planetWorker.readSalesVoucherCardBySalesVoucherCardUid(connection, databaseServers, tenantNo, salesVoucherCardUid);
         
        // Requests are parsed with the deserializer and responses are written with the serializer,
        // so dates go out as epoch milliseconds.
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        jsResult.setData(vrVoucherCard);
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        // The finally block of the outer try still closes the connection after this return.
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }

  }

  /**
   * Searches voucher cards by code and customer filter, using paging sent as JSON. A JSON body is
   * always written, even when the lookup fails, because the writer is obtained before any database
   * work.
   */
  private void searchSalesVoucherCards(HttpServletResponse response, Integer tenantNo,
      String pagingString, // paging as json
      String salesVoucherCardCd
      , String customerFilter) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
    SearchResultGeneric<JSVRVoucherCard> jsResult = new SearchResultGeneric<JSVRVoucherCard>();
    response.setContentType("application/json;charset=UTF-8");
    response.addHeader("cache-control", "no-cache");
    PrintWriter w = response.getWriter();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Paging paging = null;
      // If the paging JSON cannot be read, paging stays null and is passed to the worker as null.
      Object o = gson.fromJson(pagingString, Paging.class);
      if (o != null && o instanceof Paging) {
        paging = (Paging) o;
      } else {
        System.err.println("Paging Not transferred into required Object");
      }
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        // The worker's result replaces the empty result created above. Only if the search throws
        // does the empty one carry the error message.
        jsResult = planetWorker.searchSalesVoucherCards(connection, databaseServers, tenantNo, salesVoucherCardCd, customerFilter, paging);
      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setMessage("Error reading salesVoucherCards on planet");
      }

    } catch (Exception e) {
      e.printStackTrace();
      jsResult.setMessage("Error reading salesVoucherCards on planet");
    } finally {
      closeConnection(connection);
    }
    // Runs after the finally block, so the connection is already closed when the response is
    // written.
    gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
    w.println(gson.toJson(jsResult));
    w.flush();
  }

  /**
   * Returns only the card's current value, looked up by card code, wrapped in a JSResultGeneric of
   * Double.
   */
  private void readCurrentVoucherCardValue(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardCd
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<Double> jsResult = new JSResultGeneric<Double>();
 
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        
        JSVRVoucherCard vrVoucherCard = planetWorker.readSalesVoucherCardBySalesVoucherCardCd(connection, databaseServers, tenantNo, salesVoucherCardCd);
         
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        // The current value is read from the card that the worker returned for this code.
        jsResult.setData(vrVoucherCard.getCurrentValue());
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Reports whether a voucher card with the given code exists for the tenant.
   */
  private void existsVoucherCardCd(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardCd
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<Boolean> jsResult = new JSResultGeneric<Boolean>();
 
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        Boolean exists = planetWorker.existsSalesVoucherCardCd(connection, databaseServers, tenantNo, salesVoucherCardCd);
         
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        jsResult.setData(exists);
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Stores a voucher card, its use and its extension, each sent as a separate JSON string. On
   * success it returns them as one JSVRVoucherCard with stored set to true.
   */
  private void insertVoucherCard(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String sSalesVoucherCard,
      final String sSalesVoucherCardUse,
      final String sSalesVoucherCardsExt
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSStoreResultGeneric<JSVRVoucherCard> jsStoreResult = new JSStoreResultGeneric<JSVRVoucherCard>();
      // Stored stays false unless all three inserts complete.
      jsStoreResult.setStored(false);
      // If a JSON string does not parse into the expected type, the freshly constructed empty bean
      // is inserted instead, and only a message is logged.
      SalesVoucherCard salesVoucherCard = new SalesVoucherCard();
      Class<?> c = Class.forName(SalesVoucherCard.class.getName());
      Object o = gson.fromJson(sSalesVoucherCard, c);
      if (o != null && o instanceof SalesVoucherCard) {
        salesVoucherCard = (SalesVoucherCard) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      SalesVoucherCardUse salesVoucherCardUse = new SalesVoucherCardUse();
      c = Class.forName(SalesVoucherCardUse.class.getName());
      o = gson.fromJson(sSalesVoucherCardUse, c);
      if (o != null && o instanceof SalesVoucherCardUse) {
        salesVoucherCardUse = (SalesVoucherCardUse) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      SalesVoucherCardsExt salesVoucherCardExt = new SalesVoucherCardsExt();
      c = Class.forName(SalesVoucherCardsExt.class.getName());
      o = gson.fromJson(sSalesVoucherCardsExt, c);
      if (o != null && o instanceof SalesVoucherCardsExt) {
        salesVoucherCardExt = (SalesVoucherCardsExt) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        // Inserts run in the order card, use, extension, and each one replaces the local bean with
        // what the worker returns. A SQLException or TransactException part way leaves the earlier
        // inserts as they are here, and no rollback is issued in this method.
        salesVoucherCard = planetWorker.insertVoucherCard(connection, databaseServers, salesVoucherCard);
        salesVoucherCardUse = planetWorker.insertVoucherCardUses(connection, databaseServers, salesVoucherCardUse);
        salesVoucherCardExt = planetWorker.insertVoucherCardsExt(connection, databaseServers, salesVoucherCardExt);
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();

        JSVRVoucherCard vrVoucherCard = new JSVRVoucherCard();
        vrVoucherCard.setSalesVoucherCard(net.ixvavel.pos.beans.GJSSalesVoucherCard.toJsSalesVoucherCard(salesVoucherCard));
        vrVoucherCard.setSalesVoucherCardsExt(net.ixvavel.pos.beans.GJSSalesVoucherCardsExt.toJsSalesVoucherCardsExt(salesVoucherCardExt));
        // A newly inserted card's current value is its initial value, e.g. an initial value of
        // 50.0 is reported as a current value of 50.0.
        vrVoucherCard.setCurrentValue(salesVoucherCard.getInitialVoucherCardValue());
        jsStoreResult.setStoredObject(vrVoucherCard);
        jsStoreResult.setStored(true);
        w.println(gson.toJson(jsStoreResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage("Error storing salesVoucherCard on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      } catch (TransactException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage(e.getMessage());
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Stores one item sent as JSON and returns the worker's result with stored set to true.
   */
  private void insertItem(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String sItem
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSStoreResultGeneric<Item> jsStoreResult = new JSStoreResultGeneric<Item>();
      jsStoreResult.setStored(false);
      // On a parse failure the empty Item is passed to storeItem.
      Item newItem = new Item();
      Class<?> c = Class.forName(Item.class.getName());
      Object o = gson.fromJson(sItem, c);
      if (o != null && o instanceof Item) {
        newItem = (Item) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        jsStoreResult.setData(planetWorker.storeItem(connection, newItem));
        jsStoreResult.setStored(true);
        w.println(gson.toJson(jsStoreResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage("Error storing item on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Reads a stock delivery note identified by POS code, company, department and note id. The
   * numeric ids arrive as strings.
   */
  private void readStockDln(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      String posCd, String sCompanyNo, String sDepartmentNo, String sStockDlnId) {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      // This Gson only serializes, since the request carries no JSON to parse.
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
      JSResult jsResult = new JSResult();
 
      // A non-numeric or null id throws NumberFormatException here, before the writer is obtained.
      // The outer catch then only logs it, and no body is written.
      Integer companyNo = Integer.valueOf(sCompanyNo);
      Integer departmentNo = Integer.valueOf(sDepartmentNo);
      Integer stockDlnId = Integer.valueOf(sStockDlnId);
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      System.err.println(new StringBuilder("readStockDln  ").append(companyNo).append(" ").append(departmentNo)
          .append(" ").append(posCd).append(" ").append(stockDlnId).toString());
      PrintWriter w = response.getWriter();
      // Every failure inside this block becomes the same error message, so the JSON body below is
      // written in every case.
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        JSVRStockDln vr = planetWorker.readStockDln(connection, tenantNo, posCd, companyNo, departmentNo, stockDlnId);
        jsResult.setData(vr);
      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      } catch (TransactException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      } catch (Exception e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      }
      w.println(gson.toJson(jsResult));
      w.flush();

    } catch (SQLException e) {
      e.printStackTrace();
    } catch (NamingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Holds the last sales invoice, purchase invoice and stock delivery note ids. Each field is null
   * until it is set.
   */
  public class LastReplicationIds {
    private Integer salesInvId;
    private Integer purchaseInvId;

    public Integer getSalesInvId() {
      return salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
      this.salesInvId = salesInvId;
    }

    private Integer stockDlnId;

    public Integer getStockDlnId() {
      return stockDlnId;
    }

    public void setStockDlnId(Integer stockDlnId) {
      this.stockDlnId = stockDlnId;
    }

    public Integer getPurchaseInvId() {
      return purchaseInvId;
    }

    public void setPurchaseInvId(Integer purchaseInvId) {
      this.purchaseInvId = purchaseInvId;
    }

  }
}
