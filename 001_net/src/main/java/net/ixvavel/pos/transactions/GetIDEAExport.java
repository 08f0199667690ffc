/*
 * Builds a zip export of purchase and sales invoices with their payments, and streams it to the
 * client as a download. executeSql drives the whole flow. It first copies two descriptor files,
 * fetched from the forms-url base, into the archive. It then calls the four private query methods
 * in turn, turns each returned Vector into semicolon-separated CSV and writes it as its own entry.
 * The archive is built in a temporary file, closed, read back and written to the response stream
 * with an attachment header. The query methods share only the connection, and each maps result
 * columns by position onto a bean.
 */
package net.ixvavel.pos.transactions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.CSVSerializer;
import net.mibetix.pos.beans.IDEAPurchaseInv;
import net.mibetix.pos.beans.IDEAPurchaseInvPayment;
import net.mibetix.pos.beans.IDEASalesInv;
import net.mibetix.pos.beans.IDEASalesInvPayment;

public class GetIDEAExport extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;


  public String getSessionHash() {
    return null;
  }

  public void setSessionHash(String sessionHash) {

  }

  /**
   * No session is needed, so the export runs without a session hash; the getter above always
   * yields null and the setter discards its argument.
   */
  public boolean requiresSession() {
    return false;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    SimpleDateFormat sdf = new SimpleDateFormat("DD.MM.YYYY");
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN); 
    DecimalFormat df = (DecimalFormat) nf;

    // The archive goes to a temporary file rather than straight to the response, so that it is
    // complete, central directory included, before it is read back and sent.
    File zipTemp = File.createTempFile("idea", ".zip");
    
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipTemp));
    
    // Both descriptor files are downloaded from this configured base by appending a file path to
    // it.
    String customerSpecificUrl = response.getProperty("forms-url", "");
    String indexURL = customerSpecificUrl + "/index.xml";
    // The entry must be opened before the copied bytes are written so that they land in index.xml,
    // and closeEntry must follow before the next putNextEntry.
    zip.putNextEntry(new ZipEntry("index.xml"));

    BufferedInputStream in = new BufferedInputStream(new URL(indexURL).openStream());
    byte dataBuffer[] = new byte[1024];
    int bytesRead;
    // read returns the number of bytes that arrived, up to 1024, or -1 at end of stream. Writing
    // only bytesRead bytes keeps a short final chunk from adding leftover buffer content; a
    // 2500-byte file is copied as 1024, 1024 and 452.
    while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
      zip.write(dataBuffer, 0, bytesRead);
    }

    zip.closeEntry();
    in.close();
    
    
    // The DTD is copied exactly as index.xml was, under the same entry name it has on the server.
    String dndURL = customerSpecificUrl + "/gdpdu-01-08-2002.dtd";
    zip.putNextEntry(new ZipEntry("gdpdu-01-08-2002.dtd"));
    
    in = new BufferedInputStream(new URL(dndURL).openStream());
    dataBuffer = new byte[1024];
    bytesRead = -1;
    while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
      zip.write(dataBuffer, 0, bytesRead);
    }

    zip.closeEntry();
    in.close();
    
    // One row per invoice position and matching payment; see getPurchaseInvs for how credit notes
    // become negative.
    Vector<IDEAPurchaseInv> purchaseInvs = this.getPurchaseInvs(c, response);
    CSVSerializer csvSerializer = new CSVSerializer();
    // Property names of IDEAPurchaseInv in the order getPurchaseInvs fills them, including the
    // spelling ammount used by setAmmount; they go to CSVSerializer together with the delimiter
    // ';'.
    String[] sortTable = new String[]{"id","invoiceDate","createdDate","type","positionNumber","itemCode", "itemName", "accountCode", "accountName", "ammount"};
    String csv = csvSerializer.toCSV( ";", purchaseInvs.toArray(), sortTable );
    
    zip.putNextEntry(new ZipEntry("PurchaseInvs.csv"));
    // getBytes uses the platform default charset, so characters such as the Ü in Überweisung are
    // encoded according to the running JVM.
    zip.write(csv.getBytes());
    zip.closeEntry();
    
    Vector<IDEAPurchaseInvPayment> purchaseInvPayments = this.getPurchaseInvPayments(c, response);
    // Names follow the setters in getPurchaseInvPayments, where direction holds the Eingang or
    // Ausgang label and type the payment-kind label.
    String[] paymentSortTable = new String[]{"id","invoiceDate","direction","paymentDate","payment","change","type"};
    csv = csvSerializer.toCSV( ";", purchaseInvPayments.toArray(), paymentSortTable );
    zip.putNextEntry(new ZipEntry("PurchaseInvPayments.csv"));
    zip.write(csv.getBytes());
    zip.closeEntry();
    
    
    Vector<IDEASalesInv> salesInvs = this.getSalesInvs(c, response);
    // Property names follow the twelve setters called per row in getSalesInvs.
    String[] salesInvSortTable = new String[]{"id","timestamp","code","type","contactNo","firstName", "lastName", "contactGroup", "positionNo", "itemCd", "item", "ammount"};
    csv = csvSerializer.toCSV( ";", salesInvs.toArray(), salesInvSortTable );
    zip.putNextEntry(new ZipEntry("SalesInvs.csv"));
    zip.write(csv.getBytes());
    zip.closeEntry();
    
    Vector<IDEASalesInvPayment> salesInvPayments = this.getSalesInvPayments(c, response);
    // Same layout as the purchase payments, with the sales invoice code added as third field.
    String[] salesInvPaymentSortTable = new String[]{"id","timestamp","code","direction","paymentDate","payment","change","type"};
    csv = csvSerializer.toCSV( ";", salesInvPayments.toArray(), salesInvPaymentSortTable );
    zip.putNextEntry(new ZipEntry("SalesInvPayments.csv"));
    zip.write(csv.getBytes());
    zip.closeEntry();
    
    // Closing the zip writes its central directory and closes the file stream; only after this is
    // the temp file a complete archive.
    zip.close();
    
    
    OutputStream out = response.getResponseStream("application/zip");

    HashMap<String, String> header = new HashMap<String, String>();
    // The pattern yields twelve digits for year, month, day, hour and minute, followed by the
    // quoted literal _IDEA.zip, so every export gets a timestamped file name.
    header.put( "Content-disposition", "attachment; filename="+(new SimpleDateFormat("yyyyMMddHHmm'_IDEA.zip'")).format(new Date()));
    response.setHeader(header);
   
    // The temp file is read into one array sized by available() and written to the response in a
    // single call; the stream is then flushed and closed.
    FileInputStream inputStream = new FileInputStream(zipTemp);
    int x = inputStream.available();
    byte b[]=new byte[x];
    inputStream.read(b);
    inputStream.close();
    out.write(b);

    out.flush();
    out.close();
      
    
  }

  /**
   * Loads purchase invoice positions with their account and payment date. The inner join with
   * pos_payments leaves out invoices without a payment and repeats a position once per payment.
   */
  private Vector<IDEAPurchaseInv> getPurchaseInvs(Connection c, IResponder response) throws ParseException{
    Vector<IDEAPurchaseInv> purchaseInvs = new Vector<IDEAPurchaseInv>();
    
      // Columns are read by position, so the SELECT order must match the setter order below; the
      // German aliases play no part in the mapping. Type 2 is labelled GS and its gross price
      // negated, so 19.99 becomes -19.99, while type 1 or NULL gives AG with the price unchanged.
      // The LEFT JOIN keeps positions whose account code has no simple_accounts row, and account
      // code and name then fall back to ''.
      String sql = "SELECT si.purchase_inv_id Id\r\n" + 
          "     , CAST (si.purchase_inv_ts AS DATE) Rechnungsdatum\r\n" + 
          "	 , CAST (pp.payment_ts AS DATE) ErstellungsDatum\r\n" + 
          "	 , CASE WHEN coalesce(si.purchase_inv_type,1) =2  THEN 'GS' ELSE 'AG' END Typ\r\n" + 
          "	\r\n" + 
          "	 , sip.purchase_inv_position_id PositionsNr\r\n" + 
          "	 , CASE WHEN sip.item_cd IS NULL THEN '' ELSE sip.item_cd  END ArtikelNr\r\n" + 
          "	 , CASE WHEN sip.item_nm IS NULL THEN '' ELSE sip.item_nm  END Artikel\r\n" + 
          "	 , coalesce(sip.simple_acct_cd,'') interneKontoNummer\r\n" + 
          "	 , coalesce(sa.simple_acct_nm,'') KontoName\r\n" + 
          "	 , CASE WHEN coalesce(si.purchase_inv_type,1) =2  THEN -sip.position_gross_price ELSE sip.position_gross_price END Betrag\r\n" + 
          "FROM   purchase_invs si\r\n" + 
          "JOIN   purchase_inv_positions sip\r\n" + 
          "ON     si.tenant_no = sip.tenant_no \r\n" + 
          "AND    si.purchase_inv_id = sip.purchase_inv_id\r\n" + 
          "LEFT JOIN   simple_accounts sa\r\n" + 
          "       ON   sa.tenant_no = sip.tenant_no\r\n" + 
          "	  AND   sa.simple_acct_cd  = sip.simple_acct_cd \r\n" + 
          "JOIN   pos_payments pp\r\n" + 
          "ON     si.tenant_no = pp.tenant_no \r\n" + 
          "AND    si.pos_cd = pp.pos_cd\r\n" + 
          "AND    si.purchase_inv_id = pp.purchase_inv_id";

      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
        ps = c.prepareStatement(sql);
        rs = ps.executeQuery();
        while (rs.next()) {
          // Reset for each row and advanced by every getter call, so columns 1 to 10 map onto the
          // setters in order.
          int columnIndex = 1;
          IDEAPurchaseInv purchaseInv = new IDEAPurchaseInv();
          
          // getInt returns 0 for SQL NULL, so a missing id or position number becomes 0 rather
          // than null.
          purchaseInv.setId(new Integer(rs.getInt(columnIndex++)));
          purchaseInv.setInvoiceDate(rs.getDate(columnIndex++));
          purchaseInv.setCreatedDate(rs.getDate(columnIndex++));
          purchaseInv.setType(rs.getString(columnIndex++));
          purchaseInv.setPositionNumber(new Integer(rs.getInt(columnIndex++)));
          purchaseInv.setItemCode(rs.getString(columnIndex++));
          purchaseInv.setItemName(rs.getString(columnIndex++));
          purchaseInv.setAccountCode(rs.getString(columnIndex++));
          purchaseInv.setAccountName(rs.getString(columnIndex++));
          purchaseInv.setAmmount(rs.getDouble(columnIndex++));
          
          purchaseInvs.add(purchaseInv);
          
        }
        return purchaseInvs;
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        // Runs in finally, so the statement and result set are handed to the inherited close
        // helper on success and on SQLException alike.
        close(ps);
        close(rs);
      }
      // Reached only when an SQLException was caught and its trace printed; the rows read before
      // the failure are returned instead of an exception.
      return purchaseInvs;
    }

    /**
     * Loads one row per payment booked against a purchase invoice, joined on tenant, point of sale
     * and invoice id, with the same error handling as getPurchaseInvs.
     */
    private Vector<IDEAPurchaseInvPayment> getPurchaseInvPayments(Connection c, IResponder response){
      Vector<IDEAPurchaseInvPayment> purchaseInvPayments = new Vector<IDEAPurchaseInvPayment>();
      
      // Direction 2 negates the payment and keeps the change positive; direction 1 or NULL keeps
      // the payment and negates the change, so a payment of 50.00 with change 5.50 yields 50.00
      // and -5.50. Payment types 1, 2, 4, 5, 6, 8, 9 and 10 get labels, and any other value, 3, 7
      // or NULL among them, yields ''. The Code line is commented out inside the SQL, so the
      // result has seven columns.
      String sql = "\r\n" + 
          "SELECT si.purchase_inv_id Id\r\n" + 
          "     , CAST(purchase_inv_ts AS DATE) Rechnungsdatum\r\n" + 
          "	  --, si.sales_inv_cd Code\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) = 1  THEN 'Eingang' ELSE 'Ausgang' END Typ\r\n" + 
          "	 , CAST( pp.payment_ts AS DATE) ZahlungsDatum\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) =2  THEN -pp.payment ELSE pp.payment END Zahlung\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) =2  THEN pp.payment_change ELSE -pp.payment_change END Wechselgeld\r\n" + 
          "	 , CASE \r\n" + 
          "	    WHEN pp.payment_type =1  THEN 'BAR' \r\n" + 
          "		ELSE CASE WHEN pp.payment_type =2  THEN 'Gutschein' \r\n" + 
          "		     ELSE CASE WHEN pp.payment_type =4  THEN 'EC' \r\n" + 
          "		          ELSE CASE WHEN pp.payment_type =5  THEN 'Kreditkarte' \r\n" + 
          "		               ELSE CASE WHEN pp.payment_type =6  THEN 'Nachlass' \r\n" + 
          "		                    ELSE CASE WHEN pp.payment_type =8  THEN 'Überweisung' \r\n" + 
          "		                         ELSE CASE WHEN pp.payment_type =9  THEN 'Auslagen' \r\n" + 
          "		                              ELSE CASE WHEN pp.payment_type =10  THEN 'Punktenachlass' \r\n" + 
          "		                                   ELSE ''\r\n" + 
          "			                               END  \r\n" + 
          "			                          END  \r\n" + 
          "			                     END  \r\n" + 
          "			                END  \r\n" + 
          "			           END  \r\n" + 
          "			      END   \r\n" + 
          "			 END   \r\n" + 
          "	   END Art\r\n" + 
          "\r\n" + 
          "FROM   purchase_invs si\r\n" + 
          "JOIN   pos_payments pp\r\n" + 
          "ON     si.tenant_no = pp.tenant_no \r\n" + 
          "AND    si.pos_cd = pp.pos_cd\r\n" + 
          "AND    si.purchase_inv_id = pp.purchase_inv_id";

      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
        ps = c.prepareStatement(sql);
        rs = ps.executeQuery();
        while (rs.next()) {
          int columnIndex = 1;
          IDEAPurchaseInvPayment purchaseInvpayment = new IDEAPurchaseInvPayment();
          
          // Seven columns in SELECT order; direction receives the Eingang or Ausgang text, not the
          // number.
          purchaseInvpayment.setId(rs.getInt(columnIndex++));
          purchaseInvpayment.setInvoiceDate(rs.getDate(columnIndex++));
          purchaseInvpayment.setDirection(rs.getString(columnIndex++));
          purchaseInvpayment.setPaymentDate(rs.getDate(columnIndex++));
          purchaseInvpayment.setPayment(rs.getDouble(columnIndex++));
          purchaseInvpayment.setChange(rs.getDouble(columnIndex++));
          purchaseInvpayment.setType(rs.getString(columnIndex++));
          
          purchaseInvPayments.add(purchaseInvpayment);
          
        }
        return purchaseInvPayments;
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        close(ps);
        close(rs);
      }
      return purchaseInvPayments;
    }
    

    /**
     * Loads each sales invoice position with its customer data, joined only with the positions on
     * tenant and invoice id. Type 2 becomes GS with a negated gross price, and every other type,
     * NULL included, becomes RE.
     */
    private Vector<IDEASalesInv> getSalesInvs(Connection c, IResponder response) {
      Vector<IDEASalesInv> salesInvs = new Vector<IDEASalesInv>();
      
      String sql = "SELECT si.sales_inv_id Id\r\n" + 
          "     , CAST(sales_inv_ts AS DATE) Zeitstempel\r\n" + 
          "	 , si.sales_inv_cd Code\r\n" + 
          "	 , CASE WHEN coalesce(si.sales_inv_type,1) =2  THEN 'GS' ELSE 'RE' END Typ\r\n" + 
          "	 , si.customer_no KundenNr\r\n" + 
          "	 , customer_first_nm Vorname\r\n" + 
          "	 , customer_contact_nm Nachname\r\n" + 
          "	 , si.customer_group_nm KundenGruppe\r\n" + 
          "	 , sip.sales_inv_position_id PositionsNr\r\n" + 
          "	 , sip.item_cd ArtikelNr\r\n" + 
          "	 , sip.item_nm Artikel\r\n" + 
          "	 , CASE WHEN coalesce(si.sales_inv_type,1) =2  THEN -sip.position_gross_price ELSE sip.position_gross_price END Betrag\r\n" + 
          "FROM   sales_invs si\r\n" + 
          "JOIN   sales_inv_positions sip\r\n" + 
          "ON     si.tenant_no = sip.tenant_no \r\n" + 
          "AND    si.sales_inv_id = sip.sales_inv_id";
      
      PreparedStatement ps = null;
      ResultSet rs = null;
      
      try {
        ps = c.prepareStatement(sql);
        rs = ps.executeQuery();
        while (rs.next()) {
          int columnIndex = 1;
          IDEASalesInv salesInv = new IDEASalesInv();
          
          salesInv.setId(rs.getInt(columnIndex++));
          salesInv.setTimestamp(rs.getDate(columnIndex++));
          salesInv.setCode(rs.getString(columnIndex++));
          salesInv.setType(rs.getString(columnIndex++));
          // A NULL customer_no reads as 0 through getInt.
          salesInv.setContactNo(rs.getInt(columnIndex++));
          salesInv.setFirstName(rs.getString(columnIndex++));
          salesInv.setLastName(rs.getString(columnIndex++));
          salesInv.setContactGroup(rs.getString(columnIndex++));
          salesInv.setPositionNo(rs.getInt(columnIndex++));
          salesInv.setItemCd(rs.getString(columnIndex++));
          salesInv.setItem(rs.getString(columnIndex++));
          salesInv.setAmmount(rs.getDouble(columnIndex++));
          
          
          salesInvs.add(salesInv);
          
        }
        return salesInvs;
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        close(ps);
        close(rs);
      }
      return salesInvs;
    }
    
    /**
     * Maps payments onto sales invoices the same way getPurchaseInvPayments does for purchases,
     * with the invoice code as third column. The payment date column has no alias, which does not
     * matter because columns are read by position.
     */
    private Vector<IDEASalesInvPayment> getSalesInvPayments(Connection c, IResponder response) {
      Vector<IDEASalesInvPayment> salesInvPayments = new Vector<IDEASalesInvPayment>();
      
      String sql = "\r\n" + 
          "SELECT si.sales_inv_id Id\r\n" + 
          "     , CAST(sales_inv_ts AS DATE) Zeitstempel\r\n" + 
          "	 , si.sales_inv_cd Code\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) = 1  THEN 'Eingang' ELSE 'Ausgang' END Typ\r\n" + 
          "	 , CAST(pp.payment_ts AS DATE)\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) =2  THEN -pp.payment ELSE pp.payment END Zahlung\r\n" + 
          "	 , CASE WHEN coalesce(pp.payment_direction,1) =2  THEN pp.payment_change ELSE -pp.payment_change END Wechselgeld\r\n" + 
          "	 , CASE \r\n" + 
          "	    WHEN pp.payment_type =1  THEN 'BAR' \r\n" + 
          "		ELSE CASE WHEN pp.payment_type =2  THEN 'Gutschein' \r\n" + 
          "		     ELSE CASE WHEN pp.payment_type =4  THEN 'EC' \r\n" + 
          "		          ELSE CASE WHEN pp.payment_type =5  THEN 'Kreditkarte' \r\n" + 
          "		               ELSE CASE WHEN pp.payment_type =6  THEN 'Nachlass' \r\n" + 
          "		                    ELSE CASE WHEN pp.payment_type =8  THEN 'Überweisung' \r\n" + 
          "		                         ELSE CASE WHEN pp.payment_type =9  THEN 'Auslagen' \r\n" + 
          "		                              ELSE CASE WHEN pp.payment_type =10  THEN 'Punktenachlass' \r\n" + 
          "		                                   ELSE ''\r\n" + 
          "			                               END  \r\n" + 
          "			                          END  \r\n" + 
          "			                     END  \r\n" + 
          "			                END  \r\n" + 
          "			           END  \r\n" + 
          "			      END   \r\n" + 
          "			 END   \r\n" + 
          "	   END Art\r\n" + 
          "\r\n" + 
          "FROM   sales_invs si\r\n" + 
          "JOIN   pos_payments pp\r\n" + 
          "ON     si.tenant_no = pp.tenant_no \r\n" + 
          "AND    si.pos_cd = pp.pos_cd\r\n" + 
          "AND    si.sales_inv_id = pp.sales_inv_id";

      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
        ps = c.prepareStatement(sql);
        rs = ps.executeQuery();
        while (rs.next()) {
          int columnIndex = 1;
          IDEASalesInvPayment salesInvPayment = new IDEASalesInvPayment();
          
          // Eight columns in SELECT order; the payment date is the unaliased fifth column.
          salesInvPayment.setId(rs.getInt(columnIndex++));
          salesInvPayment.setTimestamp(rs.getDate(columnIndex++));
          salesInvPayment.setCode(rs.getString(columnIndex++));
          salesInvPayment.setDirection(rs.getString(columnIndex++));
          salesInvPayment.setPaymentDate(rs.getDate(columnIndex++));
          salesInvPayment.setPayment(rs.getDouble(columnIndex++));
          salesInvPayment.setChange(rs.getDouble(columnIndex++));
          salesInvPayment.setType(rs.getString(columnIndex++));
          
          salesInvPayments.add(salesInvPayment);
          
        }
        return salesInvPayments;
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        close(ps);
        close(rs);
      }
      // Reached only after a caught SQLException; the rows read before the failure are returned.
      return salesInvPayments;
    }
}
