/*
 * Totals purchase invoice positions as net and gross sums per payment day and simple account code,
 * and emits them as purchase_accts XML. createXml checks the date range, fills a
 * TGetPurchasePositionWithAcctPDt transaction from the request parameters and hands it to a
 * PurchaseDataReader. The reader's constructor runs that transaction through the responder, with
 * the reader itself as the result listener. Each delivered position is added into a two-level
 * TreeMap keyed by day and then by account. createXml then walks these totals and writes one row
 * per pair, and printXml writes the returned string.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TGetPurchasePositionWithAcctPDt;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.mibetix.pos.beans.VRPurchaseInvPosition;

public class PurchaseSimpleAcct  implements IReportTransaction {

    private static final long serialVersionUID = 1L;
    private SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yyyy");

   /**
    * Holds the running net and gross sums for one day and account pair; each new pair gets its own
    * instance, so totals never mix.
    */
   private class PurchaseNetGross{
       private double netValue = 0;
       private double grossValue = 0;
       
       public PurchaseNetGross(){
       }
       
       /**
        * Adds both amounts to the sums, with Utils.coalesce substituting 0 for a null amount.
        * Example: calls with (10.0, 11.9) and (5.0, null) leave net 15.0 and gross 11.9.
        */
       public void addNetGross(Double netValue, Double grossValue){
           this.netValue += Utils.coalesce(netValue, new Double(0));
           this.grossValue += Utils.coalesce(grossValue, new Double(0));
       }
       
       public double getNetValue(){
           return netValue;
       }
       
       public double getGrossValue(){
           return grossValue;
       }
   }
   
   /**
    * 
    * 1. nach payment_dt gruppieren
    * 2. nach simple_acct_cd gruppieren
    * 3. je row summieren 
    * Achtung! neues objekt dafür erzeugen
    */
   
   private class PurchaseDataReader implements IAsyncResultListener{

       /*Key=date, valueTreeMap; TreeMap: Key=SimpleAcct,value=PurchaseNetGross*/
       TreeMap<Date, TreeMap<String, PurchaseNetGross>> dateAcctGrossNetValues = new TreeMap<Date, TreeMap<String, PurchaseNetGross>>();
       
       /**
        * The map is filled through processResult callbacks from this call; createXml reads it
        * right after construction.
        */
       public PurchaseDataReader(IResponder responder, AsyncTransaction trs) throws IOException, TransactException {
           responder.executeAgentAsync(trs, this);
       }


       @Override
       public boolean processResult(Serializable result) throws IOException {
           // Results of any other type are ignored; every path returns false.
           if ( result instanceof VRPurchaseInvPosition ){
               VRPurchaseInvPosition vrPip = (VRPurchaseInvPosition) result;
               
               // Keyed by the payment date without time of day, so entries of the same day share
               // one row.
               Date date = DateUtils.stripTime(vrPip.getPaymentTs());
               
               // The account code is a key of a naturally ordered TreeMap, so a null code would
               // make get and put throw NullPointerException.
               String simpleAcctCd = vrPip.getPurchaseInvPosition().getSimpleAcctCd();
               
               // Creates the inner map on the first position of a day, and below, the accumulator
               // on the first position of an account within that day.
               TreeMap<String, PurchaseNetGross> acctsNetGross = dateAcctGrossNetValues.get(date);
               if(acctsNetGross == null){
                   acctsNetGross = new TreeMap<String, PurchaseNetGross>();
                   dateAcctGrossNetValues.put(date, acctsNetGross);
               }
               
               PurchaseNetGross png = acctsNetGross.get(simpleAcctCd);
               if(png == null){
                   png = new PurchaseNetGross();
                   acctsNetGross.put(simpleAcctCd, png);
               }
               
               png.addNetGross(vrPip.getPurchaseInvPosition().getPositionNetPrice(), vrPip.getPurchaseInvPosition().getPositionGrossPrice());

           }
           return false;
       }


       public TreeMap<Date, TreeMap<String, PurchaseNetGross>> getPurchaseNetGrossValues(){
             return dateAcctGrossNetValues;
       }

    }
   


    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // DATE
        if (parameters.get("@DATE") == null)
            throw new TransactException(14, "no DATE");
        
        if (!(parameters.get("@DATE") instanceof Date))
           throw new TransactException(14, "DATE not of Type Date");
     
        // Both ends are stripped to midnight; with no @TODATE the range covers only the from day.
        Date fromDate =  DateUtils.stripTime((Date) parameters.get("@DATE")); 
       
        Date toDate;
        if(parameters.get("@TODATE") == null)
            toDate = fromDate;
        else {
            if (!(parameters.get("@TODATE") instanceof Date))
                throw new TransactException(14, "TODATE not of Type Date");
           
            toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
        }

        TGetPurchasePositionWithAcctPDt tr = new TGetPurchasePositionWithAcctPDt();
        tr.setDate(fromDate);
        tr.setToDate(toDate);
        // POS, tenant, company and department are passed through as given, without the checks the
        // dates get.
        tr.setPosCd((String) parameters.get("@POS_CD"));
        tr.setTenantNo((Integer) parameters.get("@TENANT_NO"));
        tr.setCompanyNo((Integer) parameters.get("@COMPANY_NO"));
        tr.setDepartmentNo((Integer) parameters.get("@DEPARTMENT_NO"));

            StringBuffer buf = new StringBuffer();
            try {
                PurchaseDataReader pdr = new PurchaseDataReader(response, tr);

                buf.append("<purchase_accts>\r\n");
                // TreeMap iteration yields days in ascending order and, within a day, account
                // codes in ascending string order, so the rows come out sorted.
                for(Date paymentDt : pdr.getPurchaseNetGrossValues().keySet()){
                    TreeMap<String, PurchaseNetGross> acctValues = pdr.getPurchaseNetGrossValues().get(paymentDt);
                    
                    for(String simpleAcctCd : acctValues.keySet()){
                            PurchaseNetGross png = acctValues.get(simpleAcctCd);
                        
                            buf.append("    <row>");
                            // Dates print as day.month.year through the instance formatter, and
                            // amounts use Java's default double text.
                            buf.append("    <payment_dt>" + sdfd.format(paymentDt) + "</payment_dt>\r\n");
                            buf.append("    <simpleAcctCd>" + simpleAcctCd + "</simpleAcctCd>\r\n");
                            buf.append("    <positionGrossValue>" + png.getGrossValue() + "</positionGrossValue>\r\n");
                            buf.append("    <positionNetValue>" + png.getNetValue() + "</positionNetValue>\r\n");
                            buf.append("</row>\r\n");
                    }
                }
                buf.append("</purchase_accts>\r\n");
            } catch (IOException e) {
                throw new TransactException(14, e);
            }
            return buf.toString();
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
            throws TransactException, IOException {
        xmlPrintWriter.print(createXml(response, parameters));
    }

}
