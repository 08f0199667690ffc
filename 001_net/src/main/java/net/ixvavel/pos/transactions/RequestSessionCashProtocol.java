/*
 * Builds the cash count protocol of one POS session and drawer: the counted denominations and
 * their total, the cash the session's payment statistics expect, and the difference between the
 * two. execute answers a JSON request with the result object, while createXml and printXml render
 * the same result as XML. Both entry paths fill the context fields (tenant, POS code, company,
 * department, drawer), hand this transaction to the responder's agent and cast what comes back to
 * the type executeSQL returns. executeSQL either reads stored snapshots at level 0, or builds them
 * from the request's counts at level 1 and also stores them at level 2. The fields set by the
 * entry method are what executeSQL reads, so an instance carries the state of one request.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.PosSessionCashSnapshot;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TReadPaymentSessionStatistics;
import de.mibetix.pos.db.transactions.TStorePosSessionCashProtocol;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class RequestSessionCashProtocol extends TRead implements IJsonTransaction, IReportTransaction {

   private static final long serialVersionUID = 1L;

   private Integer posSessionId;

   /**
    * Selects what executeSQL does: null is treated as 0 and reads stored snapshots, 1 builds
    * snapshots from the request, 2 builds and stores them. A negative value matches neither
    * branch, so the protocol list stays empty and the counted sum is 0.
    */
   private Integer level;

   /**
    * Counted pieces keyed as "<number>_cent" or "<number>_euro", for example "50_cent" mapped to
    * 3; read at level 1 and above, and when null or empty the single amount in cashAmountDesc is
    * used instead.
    */
   private Hashtable<String,Integer> amountList;

   /**
    * Counted cash as text, parsed with DoubleUtils.parse with 0.0 as fallback; read only at level
    * 1 or above when amountList is null or empty.
    */
   private String cashAmountDesc;

   /**
    * Copied into the result only when level is not 0.
    */
   private String mode;

   private Boolean isPlanet;

   private Integer detailType;

   private String posCd;

   private Integer drawerNo;

   private Integer tenantNo;

   private String sessionHash;

   /**
    * Session and responder captured by execute; the level 2 store runs through them, so that path
    * relies on execute having set them.
    */
   private Session currentSession;

   private IResponder currentResponse;

   private Integer companyNo;

   private Integer departmentNo;

   public boolean requiresSession() {
      return true;
   }

   public String getSessionHash() {
      return this.sessionHash;
   }

   public void setSessionHash(String sessionHash) {
      this.sessionHash = sessionHash;
   }

   /**
    * Creates xml data.
    *
    * @param response {@link IResponder}
    * @param parameters {@link LinkedHashMap}<p>
    * uses following keys:<br>
    * <b>@POS_SESSION_ID</b>
    * <b>@COMPANY_NO</b>
    * <b>@DEPARTMENT_NO</b>
    * <b>@SESSION_DRAWER_NO</b>
    * @return xml data as {@link String}
    * @throws TransactException
    */
   public String createXml(IResponder response, LinkedHashMap<String,Object> parameters) throws TransactException  {
      this.isPlanet = response.getProperty("is-planet", new Boolean(false));
      tenantNo = response.getIntProperty("tenant-no", 1);
      this.posCd = response.getProperty("pos-cd");

      // On a planet setup a missing POS code ends rendering with an empty string; otherwise the
      // POS code is used as read, and executeSQL rejects it if it is null.
      if (this.isPlanet.booleanValue()) {
         if (this.posCd == null) {
            return "";
         }
      }
      else {
         this.posCd = response.getProperty("pos-cd");
      }

      // Unlike execute, all four values come from the caller's parameter map with no defaults; a
      // missing key leaves a null that executeSQL rejects, and a value that is not an Integer
      // fails the cast here.
      posSessionId = (Integer) parameters.get("@POS_SESSION_ID");
      drawerNo = (Integer) parameters.get("@SESSION_DRAWER_NO");
      companyNo = (Integer) parameters.get("@COMPANY_NO");
      departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");

      // Runs this transaction through the responder's agent; the cast expects the
      // JSSessionCashProtocolResult that executeSQL returns.
      JSSessionCashProtocolResult cashProtocolResult = (JSSessionCashProtocolResult)response.executeAgent(this);

      StringBuffer buf = new StringBuffer();
      buf.append("<cash_protocol>");
      buf.append("<sumCashProtocolDesc>"+cashProtocolResult.getSumCashProtocolDesc()+" </sumCashProtocolDesc>\r\n");
      buf.append("<cashProtocolDiffDesc>"+cashProtocolResult.getCashProtocolDiffDesc()+" </cashProtocolDiffDesc>\r\n");
      buf.append("<sumCashPosDesc>"+cashProtocolResult.getSumCashPosDesc()+" </sumCashPosDesc>\r\n");
      // The denomination block is written only when the result holds a protocol list, and its mode
      // element is always the fixed text modeCnt, not the mode field.
      if (cashProtocolResult.getCashProtocolList() != null) {
         Hashtable<String,Integer> protocolList = cashProtocolResult.getCashProtocolList();
         buf.append("<mode>modeCnt</mode>\r\n");
         buf.append("<cash_protocol_list>\r\n");
         // Denominations are written in a fixed order from 1 cent up to 500 euro; absent keys are
         // skipped and keys outside these fifteen never appear. A list holding only "50_cent"
         // mapped to 3 yields just <cent_50>3 </cent_50>.
         if (protocolList.containsKey("1_cent")) {
            buf.append("<cent_1>"+protocolList.get("1_cent")+" </cent_1>\r\n");
         }
         if (protocolList.containsKey("2_cent")) {
            buf.append("<cent_2>"+protocolList.get("2_cent")+" </cent_2>\r\n");
         }
         if (protocolList.containsKey("5_cent")) {
            buf.append("<cent_5>"+protocolList.get("5_cent")+" </cent_5>\r\n");
         }
         if (protocolList.containsKey("10_cent")) {
            buf.append("<cent_10>"+protocolList.get("10_cent")+" </cent_10>\r\n");
         }
         if (protocolList.containsKey("20_cent")) {
            buf.append("<cent_20>"+protocolList.get("20_cent")+" </cent_20>\r\n");
         }
         if (protocolList.containsKey("50_cent")) {
            buf.append("<cent_50>"+protocolList.get("50_cent")+" </cent_50>\r\n");
         }
         if (protocolList.containsKey("1_euro")) {
            buf.append("<euro_1>"+protocolList.get("1_euro")+" </euro_1>\r\n");
         }
         if (protocolList.containsKey("2_euro")) {
            buf.append("<euro_2>"+protocolList.get("2_euro")+" </euro_2>\r\n");
         }
         if (protocolList.containsKey("5_euro")) {
            buf.append("<euro_5>"+protocolList.get("5_euro")+" </euro_5>\r\n");
         }
         if (protocolList.containsKey("10_euro")) {
            buf.append("<euro_10>"+protocolList.get("10_euro")+" </euro_10>\r\n");
         }
         if (protocolList.containsKey("20_euro")) {
            buf.append("<euro_20>"+protocolList.get("20_euro")+" </euro_20>\r\n");
         }
         if (protocolList.containsKey("50_euro")) {
            buf.append("<euro_50>"+protocolList.get("50_euro")+" </euro_50>\r\n");
         }
         if (protocolList.containsKey("100_euro")) {
            buf.append("<euro_100>"+protocolList.get("100_euro")+" </euro_100>\r\n");
         }
         if (protocolList.containsKey("200_euro")) {
            buf.append("<euro_200>"+protocolList.get("200_euro")+" </euro_200>\r\n");
         }
         if (protocolList.containsKey("500_euro")) {
            buf.append("<euro_500>"+protocolList.get("500_euro")+" </euro_500>\r\n");
         }
         buf.append("</cash_protocol_list>\r\n");
      }
      buf.append("</cash_protocol>\r\n");

      return buf.toString();
   }

   /**
    * executes statement
    */
   public void execute(Session session, IResponder response) throws Exception {
      // Company and department come from responder properties with default 1 and the drawer from
      // the JSON session, while posSessionId, level, amountList, cashAmountDesc and mode must
      // already be set on this object.
      this.isPlanet = response.getProperty("is-planet", new Boolean(false));
      tenantNo = response.getIntProperty("tenant-no", 1);
      this.posCd = response.getProperty("pos-cd");

      companyNo = response.getIntProperty("company-no", 1);

      departmentNo = response.getIntProperty("department-no", 1);

      this.drawerNo = session.getDrawerNo();
      this.currentSession = session;
      this.currentResponse = response;

      // On a planet setup a missing POS code is answered with "-noPosCd" and nothing is read.
      if (this.isPlanet.booleanValue()) {
         if (this.posCd == null) {
            response.respond("-noPosCd");
            return;
         }
      }
      else {
         this.posCd = response.getProperty("pos-cd");
      }

      JSSessionCashProtocolResult cashProtocolResult = (JSSessionCashProtocolResult)response.executeAgent(this);
      // The result object itself is sent as the JSON answer.
      response.respond(cashProtocolResult);
   }

   /**
    * reads the cash protocol of the session, optionally storing it (level 2)
    */
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      PreparedStatement ps = null;

      // All six context values are checked before the try block, so these code 14 exceptions reach
      // the caller without being rewrapped.
      if (this.tenantNo == null) {
         throw new TransactException(14, "no tenantNo given");
      }
      if (this.posCd == null) {
         throw new TransactException(14, "no posCd given");
      }
      if (this.departmentNo == null) {
         throw new TransactException(14, "no departmentNo given");
      }
      if (this.companyNo == null) {
         throw new TransactException(14, "no companyNo given");
      }
      if (this.posSessionId == null) {
         throw new TransactException(14, "no posSessionId given");
      }
      if (this.drawerNo == null) {
         throw new TransactException(14, "no drawerNo given");
      }

      ResultSet r = null;
      JSSessionCashProtocolResult cashProtocolResult = new JSSessionCashProtocolResult();
      cashProtocolResult.setLevel(new Integer(-1));
      try {

         // A missing level is written back as 0, so getLevel returns 0 afterwards.
         if (this.level == null) {
            this.level = 0;
         }

         if (this.level.intValue() != 0) {
            cashProtocolResult.setMode(this.getMode());
         }

         if (this.posSessionId != null) {
            Vector<PosSessionCashSnapshot> protocolList = new Vector<PosSessionCashSnapshot>();


            // Level 0 loads the saved snapshot rows for this tenant, POS, session and drawer; the
            // column list and table name come from the cache's mapping for PosSessionCashSnapshot.
            if (this.level.intValue() == 0) {
               CacheTable ct = cache.getCacheTable(PosSessionCashSnapshot.class.getName());
               String sql = " select ";
               sql += ct.getColumnList(null);
               sql += " FROM " + ct.getTableName();
               sql += "  WHERE tenant_no = ? AND pos_cd = ? AND pos_session_id = ? AND drawer_no = ?";

               ps = connection.prepareStatement(sql);
               // qp advances in the same order as the four placeholders: tenant, POS code, session
               // id, drawer.
               int qp = 1;
               ps.setInt(qp++, this.tenantNo);
               ps.setString(qp++, this.posCd);
               ps.setInt(qp++, this.posSessionId);
               ps.setInt(qp++, this.drawerNo);

               r = ps.executeQuery();
               while ( r.next() ) {
                  PosSessionCashSnapshot pscp = new PosSessionCashSnapshot();
                  // Fills the bean from the row starting at column 1, matching the column list
                  // used in the select.
                  ct.getResult(pscp, r, 1);
                  protocolList.add(pscp);
               }
            }
            else if (this.level.intValue() >= 1)  {
               // Each counted denomination becomes a snapshot carrying the session's key fields;
               // entries whose count is null, zero or negative come back as null and are left out.
               // Hashtable enumeration order is unspecified, so protocolList need not follow the
               // request's order.
               if ((this.amountList != null) && (this.amountList.size() > 0)) {
                  Enumeration<String> keys = this.amountList.keys();
                  while ( keys.hasMoreElements() ) {
                     String key = keys.nextElement();
                     PosSessionCashSnapshot pscp = this.mapJsDataToPosSessionCashProtocol(key, this.amountList.get(key));
                     if (pscp != null) {
                        pscp.setTenantNo(this.tenantNo);
                        pscp.setPosCd(this.posCd);
                        pscp.setPosSessionId(this.posSessionId);
                        pscp.setDrawerNo(this.drawerNo);
                        protocolList.add(pscp);
                     }
                  }
               }
               else {
                  // Without counts, one snapshot carries only the total from cashAmountDesc and
                  // has no unit or count, so it adds to the sum but not to the denomination list.
                  PosSessionCashSnapshot pscp = new PosSessionCashSnapshot();
                  pscp.setTenantNo(this.tenantNo);
                  pscp.setPosCd(this.posCd);
                  pscp.setPosSessionId(this.posSessionId);
                  pscp.setDrawerNo(this.drawerNo);
                  pscp.setCashAmount(DoubleUtils.parse(this.cashAmountDesc, 0.0d));
                  protocolList.add(pscp);
               }

               // Level 2 also persists the list through TStorePosSessionCashProtocol, run by the
               // agent of the responder captured in execute; stored is flagged only when that call
               // returns without throwing.
               if (this.level.intValue() == 2) {
                  TStorePosSessionCashProtocol store = new TStorePosSessionCashProtocol();
                  store.setJsSession(this.currentSession);
                  store.setPosCd(this.posCd);
                  store.setTenantNo(this.tenantNo);
                  store.setCashProtocolList(protocolList);
                  store.setPosSessionId(this.posSessionId);
                  store.setDrawerNo(this.drawerNo);
                  this.currentResponse.executeAgent(store);
                  cashProtocolResult.setStored(new Boolean(true));
               }
            }

            // Every snapshot's cash amount is summed, including one without unit or count, while
            // only entries that have both go into the per-denomination map under the key built by
            // mapDataToJs.
            Double totalAmount = 0.0d;
            Iterator<PosSessionCashSnapshot> it = protocolList.iterator();
            while (it.hasNext()) {
               PosSessionCashSnapshot pscp = it.next();
               if ((pscp.getCashNoteUnit() != null) && (pscp.getCashNoteAmount() != null)) {
                  cashProtocolResult.addCashProtocol(this.mapDataToJs(pscp), pscp.getCashNoteAmount());
               }
               totalAmount = DoubleUtils.add(totalAmount, pscp.getCashAmount(), 100L);
            }

            cashProtocolResult.setSumCashProtocol(totalAmount);

            // Reads the PosSession row for the same four key fields; its key values and start
            // timestamp feed the statistics query below.
            CacheTable ctps = cache.getCacheTable(PosSession.class.getName());
            PosSession posSessionKey = new PosSession();
            posSessionKey.setTenantNo(this.tenantNo);
            posSessionKey.setPosCd(this.posCd);
            posSessionKey.setPosSessionId(this.posSessionId);
            posSessionKey.setDrawerNo(this.drawerNo);
            PosSession posSession = new PosSession();
            ctps.read( connection, posSessionKey, posSession );

            // The statistics transaction runs directly on this connection and cache rather than
            // through an agent.
            TReadPaymentSessionStatistics trSessionData = new TReadPaymentSessionStatistics();
            trSessionData.setPosCd(posSession.getPosCd());
            trSessionData.setDrawerNo(posSession.getDrawerNo());
            trSessionData.setCompanyNo(this.companyNo);
            trSessionData.setDepartmentNo(this.departmentNo);
            trSessionData.setPosSessionId(posSession.getPosSessionId());
            trSessionData.setTenantNo(posSession.getTenantNo());

            PaymentStatisticReport psr = (PaymentStatisticReport)trSessionData.executeSQL( connection, cache );

            // Expected cash is taken from the payment statistics for the session's start
            // timestamp.
            cashProtocolResult.setSumCashPos(psr.getDayCashEnd(posSession.getSessionStartTs()));

            // Difference is the counted sum minus the expected cash, so a positive value means
            // more cash was counted than expected.
            cashProtocolResult.setCashProtocolDiff( DoubleUtils.substract(cashProtocolResult.getSumCashProtocol(), cashProtocolResult.getSumCashPos(), 100L));
            cashProtocolResult.doubleToString();

            // Level is set only after every step has succeeded.
            cashProtocolResult.setLevel(this.level);
            return cashProtocolResult;
         } // else --> no posSessionId
      }
      catch (Exception tex) {
         // Any failure inside the block, including TransactExceptions from the nested
         // transactions, is rewrapped with code 14.
         throw new TransactException(14, tex);
      }
      finally {
         // Close errors are ignored so they cannot replace the result or the exception already
         // thrown.
         try { if (r != null) r.close(); } catch (Exception e) { }
         try { if (ps != null) ps.close(); } catch (Exception e) { }
      }

      return cashProtocolResult;
   }

   /**
    * Turns one request entry into a snapshot, or returns null to tell the caller to skip it. Keys
    * must contain an underscore and start with a number: "50_cent" splits into "50" and "cent" and
    * takes the cent branch, while "20_euro", or any suffix other than cent, uses 20 as the unit
    * directly. The cash amount is the unit multiplied by the count through DoubleUtils.
    */
   private PosSessionCashSnapshot mapJsDataToPosSessionCashProtocol(String key, Integer value) {
      if ((value == null) || (value.intValue() <= 0)) {
         return null;
      }
      PosSessionCashSnapshot pscp = null;
      String suffix = "euro";
      pscp = new PosSessionCashSnapshot();
      // key format: "<value>_cent" or "<value>_euro"
      String[] keyMap = key.split("_");
      if (keyMap[1].equals("cent")) {
         pscp.setCashNoteUnit(DoubleUtils.divide(new Double(keyMap[0]).doubleValue(), 100.0d, 100L));
      } else {
         pscp.setCashNoteUnit(new Double(keyMap[0]));
      }
      pscp.setCashNoteAmount(value);
      pscp.setCashAmount(DoubleUtils.multiply(pscp.getCashNoteUnit(), pscp.getCashNoteAmount().doubleValue(), 100L));

      return pscp;
   }

   /**
    * Builds the request key format from a snapshot: units below 1 are written in cents and others
    * as whole euros, so a unit of 0.05 times 100 gives "5_cent" and a unit of 20.0 gives
    * "20_euro".
    */
   private String mapDataToJs(PosSessionCashSnapshot pscp) {
      String suffix = "euro";
      int intValue;

      if (pscp.getCashNoteUnit().doubleValue() < 1d) {
         suffix = "cent";
         intValue = DoubleUtils.multiply(pscp.getCashNoteUnit(), 100.0d, 100L).intValue();
      } else {
         intValue = pscp.getCashNoteUnit().intValue();
      }

      return intValue+"_"+suffix;
   }

   /**
    * beans property method
    */
   public void setPosSessionId(Integer posSessionId) {
      this.posSessionId = posSessionId;
   }

   /**
    * beans property method
    */
   public Integer getLevel() {
      return level;
   }

   /**
    * beans property method
    */
   public void setLevel(Integer level) {
      this.level = level;
   }

   public Hashtable<String,Integer> getAmountList() {
      return amountList;
   }

   public void setAmountList(Hashtable<String,Integer> amountList) {
      this.amountList = amountList;
   }

   /**
    * beans property method
    */
   public String getMode() {
      return this.mode;
   }

   /**
    * beans property method
    */
   public void setMode(String mode) {
      this.mode = mode;
   }

   public Integer getCompanyNo() {
      return companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
   }

   public Integer getDepartmentNo() {
      return departmentNo;
   }

   public void setDepartmentNo(Integer departmentNo) {
      this.departmentNo = departmentNo;
   }

   public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
         throws TransactException, IOException {
      // Prints exactly the string createXml builds, which is empty when a planet setup has no POS
      // code.
      xmlPrintWriter.print(this.createXml(response, parameters));
   }

}
