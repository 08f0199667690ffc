/*
 * Loads one stock note (a draft, a booked stock note, a booked sales note or a booked purchase
 * note) and turns it either into a JSON response through execute or into an XML report string
 * through createXml. Both paths pick a reader by stockNoteType and convert the result into a
 * JSStockNote. For inventory process notes they also run ReadInventory. They then fill purchase
 * prices from a date-based price map keyed by tenant, company, department and item code. execute
 * also resolves EAN codes, applies the position filter and paging, and adds the department
 * currency. createXml renders every position as escaped XML instead. The private read helpers
 * build key beans from the responder's properties and turn transaction failures into null results.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.beans.PurchaseDlnPosition;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.SalesDlnPosition;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.ReadVRDStockDln;
import de.mibetix.pos.db.transactions.ReadVRPurchaseDln;
import de.mibetix.pos.db.transactions.ReadVRSalesDln;
import de.mibetix.pos.db.transactions.ReadVRStockDln;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TReadItemCdsByFilter;
import de.mibetix.pos.db.transactions.TReadItemPurchasePricesByDate;
import de.mibetix.pos.db.transactions.TReadLastItemPurchasePrices;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.JSStockNote;
import net.mibetix.pos.beans.JSStockNotePosition;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.pos.beans.VRPurchaseInv;
import net.mibetix.pos.beans.VRSalesDln;
import net.mibetix.pos.beans.VRStockDln;

/**
 * Fields are set by the JSON layer or by createXml before execute or createXml runs; one instance
 * keeps its state between calls, so createXml leaves ignorePaging set to true.
 */
public class LoadJSStockNote extends TRead implements IJsonTransaction, IReportTransaction {
  /**
   * Selects the source read by both entry points: DRAFT, BOOKED, BOOKED_SALES or BOOKED_PURCHASE;
   * execute treats null as DRAFT, and any other value leaves an empty JSStockNote.
   */
  private Integer stockNoteType;
  /**
   * Id of the note to read; the read helpers put it into the key bean's stock, sales or purchase
   * delivery note id.
   */
  private Integer stockNoteId;

  /**
   * Free text given to JSStockNote.applyPositionFilter in execute; null or whitespace-only means
   * no filtering.
   */
  private String positionFilter;
  /**
   * Requested page of positions, passed to Paging.getResultPaging together with the number of
   * matching positions.
   */
  private Paging positionPaging;
  /**
   * Null is read as false by execute; createXml sets it to true before doing anything else.
   */
  private Boolean ignorePaging;

  private String sessionHash;

  private static final long serialVersionUID = 1L;

  /**
   * The JSON layer must supply a session before this transaction runs.
   */
  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * Builds the report XML by the same loading steps as execute, but without filtering, paging, EAN
   * lookup or currency, and with price totals computed for every note type rather than only
   * inventory processes.
   */
  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    ignorePaging = true;
    // Both parameters must hold decimal integer strings; Integer.parseInt throws
    // NumberFormatException when a parameter is missing or not numeric, before anything is read.
    stockNoteType = Integer.parseInt((String) parameters.get("@NOTE_TYPE"));
    stockNoteId = Integer.parseInt((String) parameters.get("@NOTE_ID"));
    StringBuffer buf = new StringBuffer();

    // Stays an empty note when the note type matches none of the four branches below, so the rest
    // of the method renders a note without positions.
    JSStockNote jsStockNote = new JSStockNote();
    if (stockNoteType == null) {
      stockNoteType = JSStockNote.DRAFT;
    }
    // The note type is compared with == as an Integer against the constants.
    if (stockNoteType == JSStockNote.DRAFT) {
      VRDStockDln vr = readDStockInv(response, stockNoteId);
      jsStockNote = vr.getJSStockNote();
      // A null process state is read as 1000 so the comparison never unboxes null; only drafts of
      // an inventory process in the CREATE_DIFF state go through ReadInventory.
      if (Utils.coalesce(vr.getDStockDln().getInventoryProcessState(), 1000) == DStockDln.CREATE_DIFF
          && vr.getDStockDln().getStockDlnType() == DStockDln.INVENTORY_PROCESS) {

        // ReadInventory receives the loaded note plus the tenant, POS, company, department and
        // stock note id of the draft, and its agent result replaces the note.
        ReadInventory ri = new ReadInventory();
        ri.setJsStockNote(jsStockNote);
        ri.setTenantNo(vr.getDStockDln().getTenantNo());
        ri.setPosCd(vr.getDStockDln().getPosCd());
        ri.setCompanyNo(vr.getDStockDln().getCompanyNo());
        ri.setDepartmentNo(vr.getDStockDln().getDepartmentNo());
        ri.setStockDlnId(vr.getDStockDln().getStockDlnId());
        try {
          // If the agent throws TransactException the stack trace is printed and the note as read
          // by readDStockInv is kept.
          jsStockNote = (JSStockNote) response.executeAgent(ri);
        } catch (TransactException e1) {
          e1.printStackTrace();
        }

      }
    } else if (stockNoteType == JSStockNote.BOOKED) {
      // Booked notes of an inventory process go through ReadInventory whatever their process
      // state, unlike drafts.
      VRStockDln vr = readStockInv(response, stockNoteId);
      jsStockNote = vr.getJSStockNote();
      if (vr.getStockDln().getStockDlnType() == StockDln.INVENTORY_PROCESS) {

        ReadInventory ri = new ReadInventory();
        ri.setJsStockNote(jsStockNote);
        ri.setTenantNo(vr.getStockDln().getTenantNo());
        ri.setPosCd(vr.getStockDln().getPosCd());
        ri.setCompanyNo(vr.getStockDln().getCompanyNo());
        ri.setDepartmentNo(vr.getStockDln().getDepartmentNo());
        ri.setStockDlnId(vr.getStockDln().getStockDlnId());

        try {
          jsStockNote = (JSStockNote) response.executeAgent(ri);
        } catch (TransactException e1) {
          e1.printStackTrace();
        }

      }
    } else if (stockNoteType == JSStockNote.BOOKED_SALES) {
      // Sales and purchase notes are converted field by field, and each of their positions is
      // converted and appended in the key-set order of the map the read returned.
      VRSalesDln vr = readSalesDln(response, stockNoteId);
      jsStockNote = JSStockNote.stockDlnToJSStockNote(vr.getSalesDln());
      for (Integer id : vr.getSalesDlnPositions().keySet()) {
        SalesDlnPosition sdp = vr.getSalesDlnPositions().get(id);
        JSStockNotePosition jssnp = JSStockNotePosition.salesDlnPositionToJSStockNotePosition(sdp);
        jsStockNote.addPositions(jssnp);
      }
    } else if (stockNoteType == JSStockNote.BOOKED_PURCHASE) {
      VRPurchaseInv vr = readPurchaseDln(response, stockNoteId);
      jsStockNote = JSStockNote.stockDlnToJSStockNote(vr.getPurchaseDln());
      for (Integer id : vr.getPurchaseDlnPositions().keySet()) {
        PurchaseDlnPosition sdp = vr.getPurchaseDlnPositions().get(id);
        JSStockNotePosition jssnp = JSStockNotePosition.purchaseDlnPositionToJSStockNotePosition(sdp);
        jsStockNote.addPositions(jssnp);
      }
    }

    // Prices valid at the note's timestamp (now, when it is null) for the department named by the
    // responder's properties; each position's item code is looked up in this map.
    HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = loadItemPurchasePricesByDate(response, jsStockNote.getStockDlnTs());
    for (JSStockNotePosition jsStockPos : jsStockNote.getPositions()) {
      // The key is built as "tenant;company;department;itemCd", each number defaulting to 1, for
      // example "1;1;1;4711", and must match the key format of the map returned by
      // TReadItemPurchasePricesByDate.
      String key = response.getIntProperty("tenant-no", 1) + ";" + response.getIntProperty("company-no", 1) + ";"
          + response.getIntProperty("department-no", 1) + ";" + jsStockPos.getItemCd();
      PurchaseItemPrice pip = lastItemPurchasePrices.get(key);
      double purchaseItemPrice = 0d;
      if (pip != null) {
        // No price entry, or a price entry with a null net price, both give a purchase price of 0.
        purchaseItemPrice = Utils.coalesce(pip.getItemNetPrice(), new Double(0d));
      }
      jsStockPos.setItemPurchasePrice(purchaseItemPrice);

      // A null amount counts as 0, and an amount whose direction is OUT is negated; a null
      // direction counts as IN.
      double amount = Utils.coalesce(jsStockPos.getAmount(), new Double(0d));
      if (Utils.coalesce(jsStockPos.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.OUT) {
        amount = -amount;
      }
      // The total is price times (current calculated amount + signed amount); for example price
      // 2.5, calc amount 10 and an OUT amount of 3 give 2.5 × (10 − 3) = 17.5 before any rounding
      // DoubleUtils applies with its 100 argument.
      jsStockPos.setItemPurchaseTotalPrice(DoubleUtils.multiply(purchaseItemPrice, DoubleUtils.add(Utils.coalesce(jsStockPos.getCurrentCalcAmount(), new Double(0d)), amount, 100), 100));
      // The difference total uses the diff amount alone, for example price 2.5 and diff −4 give
      // −10.
      double diffAmmount = Utils.coalesce(jsStockPos.getDiffAmount(), 0d);
      jsStockPos.setItemPurchaseTotalPriceDiff(DoubleUtils.multiply(purchaseItemPrice, diffAmmount, 100));

    }

    // Runs only after every price field has been set, so the string forms hold the computed
    // totals.
    jsStockNote.convertAllDoubleToString();

    buf.append("<stockNote>\r\n");
    // Each filter element lists the names of the note's filter entries joined by ", " with a
    // trailing separator, for example suppliers A and B give "A, B, "; the element stays empty
    // when the list is null.
    buf.append("<supplierFilter>");
    {
      String filter = "";
      if (jsStockNote.getSupplierFilter() != null) {
        for (SupplierStockDlnFilterElement s : jsStockNote.getSupplierFilter()) {
          filter += s.getSupplierNm() + ", ";
        }
        buf.append(replaceHtml(filter));
      }
    }
    buf.append("</supplierFilter>");

    buf.append("<purchaseGroupFilter>");
    {
      String filter = "";
      if (jsStockNote.getPurchaseGroupFilter() != null) {
        for (ItemPurchaseStockDlnFilterElement s : jsStockNote.getPurchaseGroupFilter()) {
          filter += s.getItemPurchaseGroupNm() + ", ";
        }
        buf.append(replaceHtml(filter));
      }
    }
    buf.append("</purchaseGroupFilter>");

    buf.append("<itemGroupFilter>");
    {
      String filter = "";
      if (jsStockNote.getItemGroupFilter() != null) {
        for (ItemGroupStockDlnFilterElement s : jsStockNote.getItemGroupFilter()) {
          filter += s.getItemGroupNm() + ", ";
        }
        buf.append(replaceHtml(filter));
      }
    }
    buf.append("</itemGroupFilter>");
    // The header tags depend on the note's own stock delivery note type, not on stockNoteType;
    // CABINET notes get only a name tag.
    if (jsStockNote.getStockDlnType() == StockDln.SALES) {

      buf.append("<name>Verkauf</name>\r\n");
      buf.append("<noteId>" + jsStockNote.getStockDlnId() + "</noteId>\r\n");
      buf.append("<custNm>" + replaceHtml(jsStockNote.getCustomerNm()) + "</custNm>\r\n");
    } else if (jsStockNote.getStockDlnType() == StockDln.PURCHASE) {
      buf.append("<name>Einkauf</name>\r\n");
      buf.append("<noteId>" + jsStockNote.getStockDlnId() + "</noteId>\r\n");
      buf.append("<purchaseNoteId>" + jsStockNote.getPurchaseDlnCd() + "</purchaseNoteId>\r\n");
      buf.append("<supplierNm>" + replaceHtml(jsStockNote.getSupplierNm()) + "</supplierNm>\r\n");
    } else if (jsStockNote.getStockDlnType() == StockDln.INVENTORY) {
      buf.append("<name>Korrektur</name>\r\n");
      buf.append("<noteId>" + jsStockNote.getStockDlnId() + "</noteId>\r\n");
      buf.append("<employeeNm>" + replaceHtml(jsStockNote.getEmployeeNm()) + "</employeeNm>\r\n");

      if (jsStockNote.getStockRevisionTypeNo() != null) {
        buf.append("<stockRevisionTypeNo>" + jsStockNote.getStockRevisionTypeNo() + "</stockRevisionTypeNo>\r\n");
      } else {
        buf.append("<stockRevisionTypeNo></stockRevisionTypeNo>\r\n");
      }
      if (jsStockNote.getStockRevisionTypeNm() != null) {
        buf.append("<stockRevisionTypeNm>" + jsStockNote.getStockRevisionTypeNm() + "</stockRevisionTypeNm>\r\n");
      } else {
        buf.append("<stockRevisionTypeNm></stockRevisionTypeNm>\r\n");
      }
    } else if (jsStockNote.getStockDlnType() == StockDln.CABINET) {
      buf.append("<name>Eigenverbrauch</name>\r\n");
    } else if (jsStockNote.getStockDlnType() == StockDln.OTHER) {
      buf.append("<name>Umbuchen</name>\r\n");
      buf.append("<noteId>" + jsStockNote.getStockDlnId() + "</noteId>\r\n");
      buf.append("<comment>" + replaceHtml(jsStockNote.getStockDlnComment()) + "</comment>\r\n");
      buf.append("<sinkStockNm>" + replaceHtml(jsStockNote.getSinkStockNm()) + "</sinkStockNm>\r\n");
      buf.append("<usage>" + jsStockNote.getStockDlnUsage() + "</usage>\r\n");

    } else if (jsStockNote.getStockDlnType() == StockDln.INVENTORY_PROCESS) {
      buf.append("<name>Inventur</name>\r\n");
      buf.append("<noteId>" + jsStockNote.getStockDlnId() + "</noteId>\r\n");
      buf.append("<inventoryName>" + jsStockNote.getInventoryProcessNm() + "</inventoryName>\r\n");
      buf.append("<employeeNm>" + replaceHtml(jsStockNote.getEmployeeNm()) + "</employeeNm>\r\n");
      buf.append("<inventoryProcessState>" + jsStockNote.getInventoryProcessState() + "</inventoryProcessState>\r\n");
      // START and CREATE_DIFF share one label; any unknown state gives an empty label.
      String statusNm = "";
      switch (jsStockNote.getInventoryProcessState()) {
      case StockDln.CREATED:
        statusNm = "Erstellt";
        break;
      case StockDln.START:
        statusNm = "Aktiv";
        break;
      case StockDln.CREATE_DIFF:
        statusNm = "Aktiv";
        break;
      case StockDln.CLOSED:
        statusNm = "Abgeschlossen";
        break;
      default:
        statusNm = "";
      }

      buf.append("<inventoryProcessStateNm>" + statusNm + "</inventoryProcessStateNm>\r\n");
    }

    // Formats the timestamp as day.month.year hours:minutes; a null timestamp gives an empty date
    // element.
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    buf.append("<date>" + (jsStockNote.getStockDlnTs() != null ? sdf.format(jsStockNote.getStockDlnTs()) : "") + "</date>\r\n");
    buf.append("<stockNm>" + replaceHtml(jsStockNote.getStockNm()) + "</stockNm>\r\n");
    buf.append("<dlnType>" + jsStockNote.getStockDlnType() + "</dlnType>\r\n");
    List<JSStockNotePosition> positionList = jsStockNote.getPositions();
    // Counts every position, including those skipped below as hidden.
    buf.append("<poscount>" + positionList.size() + "</poscount>\r\n");
    buf.append("<positions>\r\n");
    // Only BOOKED notes hide positions; for BOOKED notes JSStockNotePosition.hidePosition decides
    // per position based on the note type.
    boolean ignoreHidePosition = true;
    if (stockNoteType == JSStockNote.BOOKED) {
      ignoreHidePosition = false;
    }

    for (JSStockNotePosition p : positionList) {
      if (!ignoreHidePosition && p.hidePosition(jsStockNote.getStockDlnType())) {
        continue;
      }
      buf.append("<row>\r\n");
      // Null totals are written as 0.0, so each row carries both price elements.
      buf.append("<itemPurchaseTotalPrice>" + Utils.coalesce(p.getItemPurchaseTotalPrice(), new Double(0d)) + "</itemPurchaseTotalPrice>\r\n");
      buf.append("<itemPurchaseTotalPriceDiff>" + Utils.coalesce(p.getItemPurchaseTotalPriceDiff(), new Double(0d)) + "</itemPurchaseTotalPriceDiff>\r\n");
      buf.append("<articleNo>" + p.getItemCd() + "</articleNo>\r\n");
      buf.append("<articleNm>" + replaceHtml(p.getItemNm()) + "</articleNm>\r\n");
      buf.append("<price>" + p.getPositionGrossPriceDesc() + "</price>\r\n");
      if (jsStockNote.getStockDlnType() == StockDln.INVENTORY_PROCESS) {
        if (p.getStockRevisionTypeNo() != null) {
          buf.append("<stockRevisionTypeNo>" + p.getStockRevisionTypeNo() + "</stockRevisionTypeNo>\r\n");
        } else {
          buf.append("<stockRevisionTypeNo></stockRevisionTypeNo>\r\n");
        }
        if (p.getStockRevisionTypeNm() != null) {
          buf.append("<stockRevisionTypeNm>" + p.getStockRevisionTypeNm() + "</stockRevisionTypeNm>\r\n");
        } else {
          buf.append("<stockRevisionTypeNm></stockRevisionTypeNm>\r\n");
        }

        if (p.getInventoryProcessAmount() != null) {
          // Inventory and calculated amounts are truncated to whole numbers, for example 2.7 is
          // written as 2.
          buf.append("<inventoryProcessAmount>" + p.getInventoryProcessAmount().intValue() + "</inventoryProcessAmount>\r\n");
        }
        if (p.getCurrentCalcAmount() != null) {
          buf.append("<currentCalcAmount>" + p.getCurrentCalcAmount().intValue() + "</currentCalcAmount>\r\n");
        }
        if (p.getAmount() != null) {
          // The amount is written signed, for example 3 with direction OUT becomes -3.0; a null
          // direction counts as IN.
          double amount = Utils.coalesce(p.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.IN ? p.getAmount().doubleValue() : -p.getAmount().doubleValue();
          buf.append("<amount>" + amount + "</amount>\r\n");
        }
        if (p.getItemPurchasePrice() != null) {
          buf.append("<itemPurchasePrice>" + p.getItemPurchasePrice() + "</itemPurchasePrice>\r\n");
        }
      } else if (jsStockNote.getStockDlnType() == StockDln.INVENTORY) {
        if (p.getItemPurchasePrice() != null) {
          buf.append("<itemPurchasePrice>" + p.getItemPurchasePrice() + "</itemPurchasePrice>\r\n");
        }

        if (p.getAmount() != null) {
          double amount = Utils.coalesce(p.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.IN ? p.getAmount().doubleValue() : -p.getAmount().doubleValue();
          buf.append("<amount>" + amount + "</amount>\r\n");
        }
      } else if (jsStockNote.getStockDlnType() == StockDln.OTHER) {
        if (p.getItemPurchasePrice() != null) {
          buf.append("<itemPurchasePrice>" + p.getItemPurchasePrice() + "</itemPurchasePrice>\r\n");
        }

        if (p.getAmount() != null) {
          double amount = Utils.coalesce(p.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.IN ? p.getAmount().doubleValue() : -p.getAmount().doubleValue();
          buf.append("<amount>" + amount + "</amount>\r\n");
        }
      } else {
        if (p.getAmount() != null) {
          double amount = Utils.coalesce(p.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.IN ? p.getAmount().doubleValue() : -p.getAmount().doubleValue();
          buf.append("<amount>" + amount + "</amount>\r\n");
        }
      }
      buf.append("</row>\r\n");
    }
    buf.append("</positions>\r\n");
    buf.append("</stockNote>\r\n");
    return buf.toString();
  }

  /**
   * Escapes text for XML; null gives an empty string, so callers can pass nullable bean fields
   * directly.
   */
  private String replaceHtml(String s) {
    String replaceS = s;
    if (replaceS != null) {
      // The ampersand must be replaced first, otherwise the & of each entity added later would
      // itself be escaped; for example "A&B<1>" becomes "A&amp;B&lt;1&gt;". None of these
      // characters is a regex metacharacter, so replaceAll matches them literally.
      replaceS = replaceS.replaceAll("&", "&amp;");
      replaceS = replaceS.replaceAll("<", "&lt;");
      replaceS = replaceS.replaceAll(">", "&gt;");
      replaceS = replaceS.replaceAll("'", "&#39;");
      replaceS = replaceS.replaceAll("\"", "&quot;");
      replaceS = replaceS.replaceAll("@", "&#64;");
      replaceS = replaceS.replaceAll("%", "&#37;");
      return replaceS;
    }
    return "";
  }

  /**
   * JSON entry point: loads the note like createXml, then resolves EANs and prices for inventory
   * processes, filters and pages the positions, adds currency data and sends the note through
   * response.respond.
   */
  @Override
  public void execute(Session session, IResponder response) throws Exception {
    // Without an explicit value, paging is applied.
    if (ignorePaging == null) {
      ignorePaging = new Boolean(false);
    }
    JSStockNote jsStockNote = new JSStockNote();
    if (stockNoteType == null) {
      stockNoteType = JSStockNote.DRAFT;
    }
    if (stockNoteType == JSStockNote.DRAFT) {
      VRDStockDln vr = readDStockInv(response, stockNoteId);
      jsStockNote = vr.getJSStockNote();
      if (Utils.coalesce(vr.getDStockDln().getInventoryProcessState(), 1000) == DStockDln.CREATE_DIFF
          && vr.getDStockDln().getStockDlnType() == DStockDln.INVENTORY_PROCESS) {

        ReadInventory ri = new ReadInventory();
        ri.setJsStockNote(jsStockNote);
        ri.setTenantNo(vr.getDStockDln().getTenantNo());
        ri.setPosCd(vr.getDStockDln().getPosCd());
        ri.setCompanyNo(vr.getDStockDln().getCompanyNo());
        ri.setDepartmentNo(vr.getDStockDln().getDepartmentNo());
        ri.setStockDlnId(vr.getDStockDln().getStockDlnId());
        try {
          jsStockNote = (JSStockNote) response.executeAgent(ri);
        } catch (TransactException e1) {
          e1.printStackTrace();
        }

      }
    } else if (stockNoteType == JSStockNote.BOOKED) {
      VRStockDln vr = readStockInv(response, stockNoteId);
      jsStockNote = vr.getJSStockNote();
      if (vr.getStockDln().getStockDlnType() == StockDln.INVENTORY_PROCESS) {

        ReadInventory ri = new ReadInventory();
        ri.setJsStockNote(jsStockNote);
        ri.setTenantNo(vr.getStockDln().getTenantNo());
        ri.setPosCd(vr.getStockDln().getPosCd());
        ri.setCompanyNo(vr.getStockDln().getCompanyNo());
        ri.setDepartmentNo(vr.getStockDln().getDepartmentNo());
        ri.setStockDlnId(vr.getStockDln().getStockDlnId());

        try {
          jsStockNote = (JSStockNote) response.executeAgent(ri);
        } catch (TransactException e1) {
          e1.printStackTrace();
        }

      }
    } else if (stockNoteType == JSStockNote.BOOKED_SALES) {
      VRSalesDln vr = readSalesDln(response, stockNoteId);
      jsStockNote = JSStockNote.stockDlnToJSStockNote(vr.getSalesDln());
      for (Integer id : vr.getSalesDlnPositions().keySet()) {
        SalesDlnPosition sdp = vr.getSalesDlnPositions().get(id);
        JSStockNotePosition jssnp = JSStockNotePosition.salesDlnPositionToJSStockNotePosition(sdp);
        jsStockNote.addPositions(jssnp);
      }
    } else if (stockNoteType == JSStockNote.BOOKED_PURCHASE) {
      VRPurchaseInv vr = readPurchaseDln(response, stockNoteId);
      jsStockNote = JSStockNote.stockDlnToJSStockNote(vr.getPurchaseDln());
      for (Integer id : vr.getPurchaseDlnPositions().keySet()) {
        PurchaseDlnPosition sdp = vr.getPurchaseDlnPositions().get(id);
        JSStockNotePosition jssnp = JSStockNotePosition.purchaseDlnPositionToJSStockNotePosition(sdp);
        jsStockNote.addPositions(jssnp);
      }
    }

    // Price totals and EAN codes are filled only for inventory process notes; other note types
    // keep the prices their conversion produced.
    if (jsStockNote.getStockDlnType() == StockDln.INVENTORY_PROCESS) {
      HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = loadItemPurchasePricesByDate(response, jsStockNote.getStockDlnTs());
      PosRatingEngine ratingEngine = null;
      // EAN lookup needs a rating engine; without one, EANs stay as loaded and only prices are
      // set.
      if (response instanceof IRatingEngineProvider) {
        ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      }

      for (JSStockNotePosition jsStockPos : jsStockNote.getPositions()) {
        // replace old JSStockNotePosition.itemEan/itemEan2 value with IRatingEngine
        // values
        if (ratingEngine != null) {
          // The rating engine is asked first; only when it has no item for the code is the item
          // row read directly.
          Item item = ratingEngine.getItem(jsStockPos.getItemCd());
          if (item != null) {
            jsStockPos.setEan(item.getItemEan());
            jsStockPos.setEan2(item.getItemEan2());
          } else {
            // The direct read keys the item by the PosContext tenant, company and department plus
            // the item code; any exception, including a null result, leaves the EANs unchanged.
            try {
              PosContext posContext = PosContext.getInstance(response);
              Item keyItem = new Item();
              keyItem.setTenantNo(posContext.getTenantNo());
              keyItem.setCompanyNo(posContext.getCompanyNo());
              keyItem.setDepartmentNo(posContext.getDepartmentNo());
              keyItem.setItemCd(jsStockPos.getItemCd());

              TRead tr = new TRead();
              tr.setKey(keyItem);
              tr.setRow(new Item());
              tr.setClient(false);
              Item i = (Item) response.executeAgent(tr);
              jsStockPos.setEan(i.getItemEan());
              jsStockPos.setEan2(i.getItemEan2());
            } catch (Exception e) {
              // ignore
            }
          }
        }

        // set price
        String key = response.getIntProperty("tenant-no", 1) + ";" + response.getIntProperty("company-no", 1) + ";"
            + response.getIntProperty("department-no", 1) + ";" + jsStockPos.getItemCd();
        // Same price key and same 0 fallback as in createXml; unlike createXml, no difference
        // total is computed here.
        PurchaseItemPrice pip = lastItemPurchasePrices.get(key);
        double purchaseItemPrice = 0d;
        if (pip != null) {
          purchaseItemPrice = Utils.coalesce(pip.getItemNetPrice(), new Double(0d));
        }
        jsStockPos.setItemPurchasePrice(purchaseItemPrice);

        // Signed amount as in createXml: the total is price × (current calc amount + amount,
        // negated when the direction is OUT).
        double amount = Utils.coalesce(jsStockPos.getAmount(), new Double(0d));
        if (Utils.coalesce(jsStockPos.getDirectionType(), DStockDlnPosition.IN) == DStockDlnPosition.OUT) {
          amount = -amount;
        }
        jsStockPos.setItemPurchaseTotalPrice(DoubleUtils.multiply(purchaseItemPrice, DoubleUtils.add(Utils.coalesce(jsStockPos.getCurrentCalcAmount(), new Double(0d)), amount, 100), 100));

      }

    }

    // position filter
    int numResults = 0;

    // Same hiding rule as createXml: only BOOKED notes drop positions that hidePosition reports as
    // hidden.
    boolean ignoreHidePosition = true;
    if (stockNoteType == JSStockNote.BOOKED) {
      ignoreHidePosition = false;
    }

    // Without a filter, the result count is the number of positions, or for BOOKED notes the
    // number of visible ones; it stays 0 when the note has no position list.
    if (positionFilter == null || positionFilter.trim().isEmpty()) {
      if (jsStockNote.getPositions() != null) {
        numResults = jsStockNote.getPositions().size();

        // Counts visible positions so that the paging totals match the positions the loop below
        // keeps.
        if (!ignoreHidePosition) {
          int numResultCnt = 0;
          for (JSStockNotePosition jsStockPos : jsStockNote.getPositions()) {
            if (!jsStockPos.hidePosition(jsStockNote.getStockDlnType())) {
              numResultCnt++;
            }
          }
          numResults = numResultCnt;
        }

      }
    } else {
      // apply filter
      numResults = jsStockNote.applyPositionFilter(positionFilter, ignoreHidePosition);
      // The search state starts as found and is changed below only when an inventory process note
      // has no match.
      jsStockNote.setInventoryItemSearchState(JSStockNote.INVENTORY_ITEM_FOUND);

      // check if there is a barcode or name which is not in the list.
      if (numResults == 0) {
        // With zero matches, inventory process notes search the item master data for the filter
        // text; for other note types the state stays found.
        PosContext posContext = PosContext.getInstance(response);
        if (jsStockNote.getStockDlnType() == StockDln.INVENTORY_PROCESS) {
          // The item lookup uses the PosContext tenant, company and department, not the responder
          // properties used for prices.
          ArrayList<Item> itemList = readItemCdsInItemList(response, posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo(), positionFilter);

          // Matching items that are not positions of this note are returned to the client as
          // JSItems with the state NOT_IN_LIST; no match at all gives NOT_AVAILABLE.
          if (itemList != null && itemList.size() > 0) {
            jsStockNote.setInventoryItemSearchState(JSStockNote.INVENTORY_ITEM_NOT_IN_LIST);
            // barcode found return json to frontend
            ArrayList<JSItem> jsItemList = new ArrayList<JSItem>();
            for (Item item : itemList) {
              jsItemList.add(JSItem.toJsItem(item));
            }
            jsStockNote.setMatchedItemCdsNotInDraftList(jsItemList);
          } else {
            // no barcode found in itemdb, no result
            jsStockNote.setInventoryItemSearchState(JSStockNote.INVENTORY_ITEM_NOT_AVAILABLE);
          }
        }

      }
    }

    // The number of matching positions and the requested paging give the offset and page size used
    // below, and the same Paging is returned to the client.
    Paging resultPaging = Paging.getResultPaging(numResults, positionPaging, ignorePaging);
    int offset = resultPaging.getOffset();
    int pageSize = resultPaging.getDataPerPage();
    jsStockNote.setPositionPaging(resultPaging);
    int cnt = 0;
    List<JSStockNotePosition> pagingPositions = new ArrayList<JSStockNotePosition>();
    if (jsStockNote.getPositions() != null) {
      for (JSStockNotePosition jsStockPos : jsStockNote.getPositions()) {
        // A position counts only if it is visible and its filter flag is null or true, so the loop
        // counts the same positions as numResults.
        if ((ignoreHidePosition || !jsStockPos.hidePosition(jsStockNote.getStockDlnType()))
            && (jsStockPos.getMatchesPositionFilter() == null || jsStockPos.getMatchesPositionFilter())) {

          // Skips the first offset counted positions and stops once offset + pageSize have been
          // counted; for example offset 20 and page size 10 keep counted positions 20 to 29.
          if (cnt < offset) {
            cnt++;
            continue;
          }
          if (cnt >= offset + pageSize) {
            break;
          }
          cnt++;
          pagingPositions.add(jsStockPos);

        }
      }
    }
    // Replaces the full list with the page, so the client receives only that page's positions.
    jsStockNote.setPositions(pagingPositions);

    // A missing currency or a failed read leaves the note's currency fields as they were.
    Currency departmentCurrency = readDepartmentCurrency(response);
    if (departmentCurrency != null) {
      jsStockNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
      jsStockNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
      jsStockNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
    }
    // Converted after paging and pricing so the string forms reflect the final page.
    jsStockNote.convertAllDoubleToString();
    response.respond(jsStockNote);
  }

  /**
   * Returns the agent's item list for the filter text; the unchecked cast relies on
   * TReadItemCdsByFilter returning an ArrayList of Item.
   */
  @SuppressWarnings("unchecked")
  private ArrayList<Item> readItemCdsInItemList(IResponder response, Integer tenantNo, Integer companyNo, Integer departmentNo, String filter) throws TransactException {
    TReadItemCdsByFilter tr = new TReadItemCdsByFilter();
    tr.setTenantNo(tenantNo);
    tr.setCompanyNo(companyNo);
    tr.setDepartmentNo(departmentNo);
    tr.setItemFilter(filter);
    return (ArrayList<Item>) response.executeAgent(tr);
  }

  /**
   * Reads the latest purchase prices for the department from the responder properties (each
   * defaulting to 1); the empty map created first is replaced by the agent's result.
   */
  @SuppressWarnings("unchecked")
  public HashMap<String, PurchaseItemPrice> loadLastItemPurchasePrices(IResponder response) throws TransactException {
    HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = new HashMap<String, PurchaseItemPrice>();

    TReadLastItemPurchasePrices tr = new TReadLastItemPurchasePrices();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));
    lastItemPurchasePrices = (HashMap<String, PurchaseItemPrice>) response.executeAgent(tr);

    return lastItemPurchasePrices;
  }

  /**
   * A null timestamp means the current time; the result map is keyed like the lookups in createXml
   * and execute.
   */
  @SuppressWarnings("unchecked")
  public HashMap<String, PurchaseItemPrice> loadItemPurchasePricesByDate(IResponder response, Date priceTs) throws TransactException {
    if (priceTs == null) {
      priceTs = new Date();
    }
    HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = new HashMap<String, PurchaseItemPrice>();

    TReadItemPurchasePricesByDate tr = new TReadItemPurchasePricesByDate();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));
    tr.setPriceTs(priceTs);
    lastItemPurchasePrices = (HashMap<String, PurchaseItemPrice>) response.executeAgent(tr);

    return lastItemPurchasePrices;
  }

  /**
   * Returns the department's currency, or null when the agent returns nothing or throws
   * TransactException (its stack trace is printed).
   */
  private Currency readDepartmentCurrency(IResponder response) {
    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      } else {
        return (Currency) r;
      }
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }

  }

  /**
   * The key bean uses tenant and company defaulting to 0 plus the pos-cd property, unlike the
   * price reads that default to 1; a null result or TransactException gives null.
   */
  private VRSalesDln readSalesDln(IResponder response, Integer salesDlnId) {
    ReadVRSalesDln tr = new ReadVRSalesDln();
    SalesDln si = new SalesDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setSalesDlnId(salesDlnId);
    tr.setKey(si);
    tr.setRow(new SalesDln());
    try {
      // execute transaction with own agent code
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      } else {
        return (VRSalesDln) r;
      }
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  /**
   * Same keying and null handling as readSalesDln, for purchase delivery notes.
   */
  private VRPurchaseInv readPurchaseDln(IResponder response, Integer purchaseDlnId) {
    ReadVRPurchaseDln tr = new ReadVRPurchaseDln();
    PurchaseDln si = new PurchaseDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setPurchaseDlnId(purchaseDlnId);
    tr.setKey(si);
    tr.setRow(new PurchaseDln());
    try {
      // execute transaction with own agent code
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      } else {
        return (VRPurchaseInv) r;
      }
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  /**
   * Same keying and null handling as readSalesDln, for booked stock delivery notes.
   */
  private VRStockDln readStockInv(IResponder response, Integer stockInvId) {
    ReadVRStockDln tr = new ReadVRStockDln();
    StockDln si = new StockDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setStockDlnId(stockInvId);
    tr.setKey(si);
    tr.setRow(new StockDln());
    try {
      // execute transaction with own agent code
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      } else {
        return (VRStockDln) r;
      }
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  /**
   * Same keying and null handling as readSalesDln, for draft stock delivery notes read through
   * ReadVRDStockDln.
   */
  private VRDStockDln readDStockInv(IResponder response, Integer stockInvId) {
    ReadVRDStockDln tr = new ReadVRDStockDln();
    DStockDln si = new DStockDln();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setStockDlnId(stockInvId);
    tr.setKey(si);
    tr.setRow(new DStockDln());
    try {
      // execute transaction with own agent code
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      } else {
        return (VRDStockDln) r;
      }
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  /**
   * Null-tolerant close that drops any SQLException.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
      ;
    }
  }

  /**
   * Null-tolerant close for result sets that drops any SQLException.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
      ;
    }
  }

  public Integer getStockNoteId() {
    return stockNoteId;
  }

  public void setStockNoteId(Integer stockNoteId) {
    this.stockNoteId = stockNoteId;
  }

  public Integer getStockNoteType() {
    return stockNoteType;
  }

  public void setStockNoteType(Integer stockNoteType) {
    this.stockNoteType = stockNoteType;
  }

  public String getPositionFilter() {
    return positionFilter;
  }

  public void setPositionFilter(String positionFilter) {
    this.positionFilter = positionFilter;
  }

  public Paging getPositionPaging() {
    return positionPaging;
  }

  public void setPositionPaging(Paging positionPaging) {
    this.positionPaging = positionPaging;
  }

  /**
   * Report output is exactly the string built by createXml.
   */
  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    xmlPrintWriter.print(createXml(response, parameters));
  }
}
