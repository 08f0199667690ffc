/*
 * Produces a per-item stock report as XML rows for one point of sale, over an inclusive range of
 * days and for one stock document type. printXml checks the request parameters, opens a connection
 * from the responder and passes everything to getData. getData builds the SQL through getSqlStock,
 * binds its placeholders in the order the SQL text introduces them, and streams the result through
 * ReportDatasetReader. The fields isPlanet and stockType are overwritten on every printXml call,
 * so an instance holds only the values of its latest request. An optional supplier number limits
 * the items to those listed for that supplier, except when the responder reports is-planet.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

public class ProductStockConsumption implements IReportTransaction {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private static final int STOCK_TYPE_PURCHASE  = 2; // 2	WE	Wareneingang
    private static final int STOCK_TYPE_INVENTORY = 3; // 3	IN	Inventur
    private static final int STOCK_TYPE_CABINET   = 4; // 4   VS  Vitrine gesamt
    private static final int STOCK_TYPE_OTHER     = 5; // 5 	SO	Sonstiger Korrekturbeleg
    
    boolean isPlanet;
     
    private int stockType = 0;
    
    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
         // This report builds no string here; output comes only through printXml, which writes
         // straight to the given writer.
         return null;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {

        isPlanet = response.getProperty("is-planet", new Boolean(false));
        
        if (parameters.get("@DATE") == null)
            throw new TransactException(14, "no DATE");

        if (!(parameters.get("@DATE") instanceof Date))
            throw new TransactException(14, "DATE not of Type Date");
        
        // Time of day is removed so the range compares whole days; without @TODATE the range is
        // this single day.
        Date fromDate =  DateUtils.stripTime((Date) parameters.get("@DATE")); 
        
        Date toDate;
        if(parameters.get("@TODATE") == null)
            toDate = fromDate;
        else {
            if (!(parameters.get("@TODATE") instanceof Date))
                throw new TransactException(14, "TODATE not of Type Date");
            
            
            toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
        }
    
        if (parameters.get("@POS_CD") == null)
            throw new TransactException(14, "no POS_CD");

        String posCd = (String) parameters.get("@POS_CD");

        Integer supplierNo = null;
        // The supplier filter applies only outside is-planet mode; a null supplierNo makes
        // getSqlStock leave out the supplier join and getData skip its four extra bindings.
        if ( !isPlanet && parameters.containsKey("@I_SUPPLIER_NO") ) {
        	supplierNo = ((Integer) parameters.get("@I_SUPPLIER_NO")).intValue();
        }
        
        if (parameters.containsKey("@STOCK_TYPE")) {
        	stockType = (Integer) parameters.get("@STOCK_TYPE");
        } else {
        	stockType = 0;
        }
        // A missing @STOCK_TYPE or an explicit 0 is rejected here; other values outside 2..5 pass
        // this check and become type 0 in the query.
        if (stockType == 0) {
        	throw new TransactException(14, "no employeeMode");
        }            

        Connection c = null;
        try {
            c = response.openConnection();
            // Falls back to tenant 1 when the responder has no tenant-no property.
            Integer tenantNo = response.getIntProperty("tenant-no", 1);    // TODO mehrere Mandanten darstellen

            getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, stockType, supplierNo, isPlanet);

        } catch (ClassNotFoundException e1) {
            throw new TransactException(14, e1);
        } catch (SQLException e1) {
            throw new TransactException(14, e1);
        } catch (NamingException e2) {
            throw new TransactException(14, e2);
        } finally {
            // The connection is closed whether getData succeeded or threw; a failure on close is
            // only printed, so it does not replace the exception already in flight.
            if ( c != null ) {
                try {
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String posCd,
            Date fromDt, Date toDt, int stockType, Integer supplierNo, boolean isPlanet) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            int stockDlnType = getStockDlnType(stockType);
            
            String sql = getSqlStock(stockDlnType, supplierNo);
            
            ps = c.prepareStatement(sql);

            // Placeholders are bound by position: tenant, POS code, from day, to day and document
            // type for the inner query. Only when a supplier is given, the same number follows
            // four times, for the supplier subquery's select, where and group by and for the final
            // where clause. Any placeholder added to getSqlStock needs a matching set call here at
            // the same position.
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
                  ps.setInt(qp++, getStockDlnType(stockType));
            
            if (supplierNo != null) {
                ps.setInt(qp++, supplierNo);
                ps.setInt(qp++, supplierNo);
                ps.setInt(qp++, supplierNo);
                ps.setInt(qp++, supplierNo);
            }

            rs = ps.executeQuery();
            // The reader's constructor walks the whole result set and writes each row as a row
            // element with lowercased column names as child elements, so the output is complete
            // when this returns.
            new de.mibetix.pos.reporting.ReportDatasetReader(xmlPrintWriter, rs);
            
        } catch (SQLException e) {
            throw new TransactException(14, "SQL error", e);
        } catch (SecurityException e) {
            throw new TransactException(14, " error", e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(14, " error", e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(rs);
        }
    }

    /**
     * An inner query sums item amounts per tenant, company, department and item for the chosen
     * document type and days, and keeps the latest document timestamp. An optional join keeps only
     * one supplier's items. Rows are ordered by amount descending, then by item name.
     */
    private String getSqlStock(int stockDlnType, Integer supplierNo){
        String sql = "";
        
            sql += "\tSELECT\tr_table.item_cd r_item_cd, ";
            sql += "\tr_table.item_nm r_item_nm, ";
            sql += "\t\tr_table.amount r_amount, ";
            sql += "\t\tr_table.max_stock_dln_ts r_max_stock_dln_ts ";
            sql += "\t\tFROM ";
            sql += "\t\t\t(SELECT\t ";
            sql += "\t\t\t\t\tsdp.tenant_no,  ";
            sql += "\t\t\t\t\tsdp.company_no,  ";
            sql += "\t\t\t\t\tsdp.department_no,  ";
            sql += "\t\t\t\t\tsdp.item_cd item_cd,  ";
            sql += "\t\t\t\t\ti.item_nm item_nm, ";
        // The sign convention depends on the document type. For the cabinet type, positions with
        // direction_type 2 count positive and all others negative; for the other types this is
        // reversed. Example: a direction-2 position of 5 and another position of 3 sum to 2 for
        // the cabinet type and to -2 otherwise.
        if(stockDlnType == STOCK_TYPE_CABINET){ 
            sql += "\t\t\t\tSUM(CASE WHEN sdp.direction_type = 2 then amount ELSE -amount END) amount, ";
        }else{
            sql += "\t\t\t\tSUM(CASE WHEN sdp.direction_type = 2 then -amount ELSE amount END) amount, ";
        }
            sql += "\t\t\t\t\tmax(sd.stock_dln_ts) max_stock_dln_ts ";
            sql += "\t\t\tFROM ";
            
            sql += "\t\t\t\t\tstock_dln_positions sdp ";
            sql += "\t\t\tJOIN\tstock_dlns sd ";
            sql += "\t\t\tON\t\tsdp.tenant_no = sd.tenant_no AND sdp.pos_cd = sd.pos_cd\tAND sdp.stock_dln_id = sd.stock_dln_id \t  ";
            sql += "\t\t\tJOIN\titems i ";
            sql += "\t\t\tON\t\tsdp.tenant_no = i.tenant_no AND sdp.company_no = i.company_no AND sdp.department_no = i.department_no AND sdp.item_cd = i.item_cd ";
            sql += "\t\t\tWHERE\tsdp.tenant_no = ? ";
            sql += "\t\t\tAND\t\tsdp.pos_cd = ? ";
            // Both the document timestamp and the bound values are cast to DATE, so documents from
            // any time of day on the first and last days are included.
            sql += "\t\t\tAND\t\tcast (sd.stock_dln_ts as DATE) >= cast (? as DATE) AND  cast (sd.stock_dln_ts as DATE) <= cast (? as DATE)  ";
            sql += "\t\t\tAND\t\tsd.stock_dln_type = ? ";
            sql += "\t\t\tGROUP BY\t ";
            sql += "\t\t\t\t\t\tsdp.tenant_no,  ";
            sql += "\t\t\t\t\t\tsdp.company_no,  ";
            sql += "\t\t\t\t\t\tsdp.department_no,  ";
            sql += "\t\t\t\t\t\tsdp.item_cd,  ";
            sql += "\t\t\t\t\t\ti.item_nm ";
            sql += "\t\t\t) r_table ";
        
        if (supplierNo != null) {
            // only items delivered by the given supplier
            sql += "\t\t\tleft JOIN ";
            sql += "\t\t\t\t( \tSELECT \ttenant_no ";
            sql += "\t\t\t  \t\t\t,company_no ";
            sql += "\t\t\t\t\t\t,department_no ";
            sql += "\t\t\t\t\t\t,item_cd ";
            sql += "\t\t\t\t\t\t,coalesce(? , -100) hasSupplier ";
            sql += "\t\t\t\tFROM \titem_suppliers ";
            sql += "\t\t\t\tWHERE \tcontact_no = coalesce(? , -100) ";
            sql += "\t\t\t\tGROUP BY  ";
            sql += "\t\t\t\t\t\ttenant_no ";
            sql += "\t\t\t  \t\t\t,company_no ";
            sql += "\t\t\t\t\t\t,department_no ";
            sql += "\t\t\t\t\t\t,item_cd ";
            sql += "\t\t\t\t\t\t,coalesce(? , -100) ";
            sql += "\t\t\t) itemsWithSupplier ";
            sql += "\t\t\ton \t\titemsWithSupplier.tenant_no = r_table.tenant_no  ";
            sql += "\t\t\tAND\titemsWithSupplier.company_no = r_table.company_no  ";
            sql += "\t\t\tAND\titemsWithSupplier.department_no = r_table.department_no  ";
            sql += "\t\t\tAND\titemsWithSupplier.item_cd = r_table.item_cd  ";
            // The left join plus this condition keeps only matched items: an unmatched item has a
            // null hasSupplier, which is coalesced to -100 and equals the bound supplier number
            // only if that number is itself -100.
            sql += "\t\t\tWHERE ( coalesce(itemsWithSupplier.hasSupplier , -100) = coalesce(? , -100)) ";
        }
        
        sql += "\t\tORDER BY r_table.amount desc,r_table.item_nm\t ";
        
        return sql;
    }

    /**
     * Maps 2, 3, 4 and 5 to themselves and anything else to 0; a 0 makes the query match only
     * documents stored with stock_dln_type 0.
     */
    private int getStockDlnType(int stockType) {
        int stockDlnType = 0;
        switch ( stockType ) {
            case STOCK_TYPE_PURCHASE :
                stockDlnType = STOCK_TYPE_PURCHASE;
                break;
            case STOCK_TYPE_INVENTORY :
                stockDlnType =  STOCK_TYPE_INVENTORY;
                break;
            case STOCK_TYPE_CABINET :
                stockDlnType =  STOCK_TYPE_CABINET;
                break;
            case STOCK_TYPE_OTHER :
                stockDlnType =  STOCK_TYPE_OTHER;
                break;
            default:
                stockDlnType = 0;
        }
        return stockDlnType;
    }
    

}
