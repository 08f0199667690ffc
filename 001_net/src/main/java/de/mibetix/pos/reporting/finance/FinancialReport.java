/*
 * Produces the XML for a cash-journal financial report over a date range. printXml checks the
 * request parameters, reads the business units that match the tenant, company, department, login
 * and POS code, and writes them as a list. It takes the client and consultant codes from the first
 * PosFinance row it can read, falling back to "00000". Then, for each business unit, it runs a
 * TReadFinance with the same dates and detail flags and writes one <point_of_sales> element whose
 * rows come from createRow. createXml returns null, so output goes only through the writer.
 */
package de.mibetix.pos.reporting.finance;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.PosFinance;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TReadBusinessunits;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.tools.DoubleUtils;

public class FinancialReport implements IReportTransaction {

	private static final long serialVersionUID = 1L;
	/**
	 * These formatters are shared by every createRow call on this instance and all format valueDt.
	 */
	private SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat sdfd_short = new SimpleDateFormat("dd.MM.");
	/**
	 * "dMM" gives the day without a leading zero followed by a two-digit month, so day 5 of month
	 * 3 prints as "503".
	 */
	private SimpleDateFormat sdfd2_short = new SimpleDateFormat("dMM");
	
    public FinancialReport() {
    }
 
    /**
     * Writes one <row> for a detail. The noteId, voucherCd and employee-name elements appear only
     * when set, and gross, net, tax and percent only when non-null. The main value is always
     * written and passed through DoubleUtils.round with 100, the same factor
     * AccountMappingDetail.add uses.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, AccountMappingDetail accountMappingDetail) throws IOException {

    	xmlPrintWriter.print("<row>\r\n");
		xmlPrintWriter.print("    <day_dt>" + sdfd.format(accountMappingDetail.getValueDt()) + "</day_dt>\r\n");
		xmlPrintWriter.print("    <day_dt_short>" + sdfd_short.format(accountMappingDetail.getValueDt()) + "</day_dt_short>\r\n");
		xmlPrintWriter.print("    <day_dt_short2>" + sdfd2_short.format(accountMappingDetail.getValueDt()) + "</day_dt_short2>\r\n");

		if(accountMappingDetail.getNoteId() != null)
		xmlPrintWriter.print("     <noteId>" + accountMappingDetail.getNoteId() + "</noteId>\r\n");
		if(accountMappingDetail.getVoucherCd() != null)
    	xmlPrintWriter.print("     <voucherCd>" + accountMappingDetail.getVoucherCd() + "</voucherCd>\r\n");
		if(accountMappingDetail.getOperatingEmployeeNames() != null)
    	xmlPrintWriter.print("     <additionalRowInfo>" + net.ixvavel.tools.Utils.quoteXML(accountMappingDetail.getOperatingEmployeeNames()) + "</additionalRowInfo>\r\n");  
    	
		Formatter formatter = new Formatter();
		xmlPrintWriter.print("    <payment_orig_unformated>" + DoubleUtils.round(accountMappingDetail.getValue(), 100) + "</payment_orig_unformated>\r\n");
		if(accountMappingDetail.getGrossValue() != null) {
			xmlPrintWriter.print("   <gross_value>  " + DoubleUtils.round(accountMappingDetail.getGrossValue(), 100) + "   </gross_value>  ");  
		}
		if(accountMappingDetail.getNetValue() != null)
			xmlPrintWriter.print("   <net_value>  " + DoubleUtils.round(accountMappingDetail.getNetValue(), 100) + "   </net_value>  ");  
		if(accountMappingDetail.getTaxValue() != null)
			xmlPrintWriter.print("   <tax_value>  " + DoubleUtils.round(accountMappingDetail.getTaxValue(), 100) + "   </tax_value>  ");  
		 
		if(accountMappingDetail.getTaxRate() != null)
			xmlPrintWriter.print("   <percent>  " + accountMappingDetail.getTaxRate() + "   </percent>  ");  
		
		
		// The direction value is 1 or 2, matching AccountMappingDetail.DIRECTION_IN and
		// DIRECTION_OUT.
		xmlPrintWriter.print("    <direction>" + accountMappingDetail.getDirection() + "</direction>\r\n");
		// A null account code is printed as "0", the constructor default of AccountMappingDetail.
		xmlPrintWriter.print("    <acct_cd>" + Utils.coalesce(accountMappingDetail.getAcctCd(), "0") + "</acct_cd>\r\n");

		// Only the description and employee names are XML-escaped here. The codes are written as they are.
		xmlPrintWriter.print("    <simple_acct_nm>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(accountMappingDetail.getDesc(), "")) + "</simple_acct_nm>\r\n");
		if(accountMappingDetail.getTaxHint() != null)
    	xmlPrintWriter.print("    <tax_hint>" + Utils.coalesce(accountMappingDetail.getTaxHint(), "") + "</tax_hint>\r\n");
		xmlPrintWriter.print("    <contra_acct_cd>" +Utils.coalesce(accountMappingDetail.getContraAcctCd(), "")+ "</contra_acct_cd>\r\n");

		// The currency is fixed to EUR for every row.
		xmlPrintWriter.print("    <currency_cd>EUR</currency_cd>\r\n");

		xmlPrintWriter.print("</row>\r\n");

    }
    

    /**
     * @see de.mibetix.pos.db.beans.IReportTransaction#createXml(net.rl.obj.json.transaction.IResponder, java.util.LinkedHashMap)
     */
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        return null;
    }

    /**
     * @see de.mibetix.pos.db.beans.IReportTransaction#printXml(net.rl.obj.json.transaction.IResponder, de.mibetix.xml.client.XMLPrintWriter, java.util.LinkedHashMap)
     */
    @SuppressWarnings("unchecked")
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {

        // The login name is required only when the responder reports "is-planet"; otherwise
        // userLoginNm stays null and is passed on that way to the business-unit read.
        boolean isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
        String userLoginNm = null;
        if (isPlanet) {
            userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
            if (userLoginNm == null) {
                throw new TransactException(14, "no userLoginNm");
            }
        }

        // DATE
        if (parameters.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        }
        if (!(parameters.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        }
        // Times are stripped so that the range covers whole days. When @TODATE is absent, toDate
        // equals fromDate and the report covers one day.
        Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
        Date toDate;
        if(parameters.get("@TODATE") == null) {
            toDate = fromDate; 
        } else { 
        	if (!(parameters.get("@TODATE") instanceof Date)) {
        		throw new TransactException(14, "TODATE not of Type Date");
        	}
        	toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
        	
        }
        
                // COMPANY_NO
        Integer companyNo = null;
        // The company is required and the department is optional, so a null departmentNo goes to
        // TReadBusinessunits unchanged. Every parameter error uses code 14.
        if (parameters.get("@COMPANY_NO") != null) {
            if (!(parameters.get("@COMPANY_NO") instanceof Integer)) {
                throw new TransactException(14, "COMPANY_NO not of Type Integer");
            }
            companyNo = (Integer) parameters.get("@COMPANY_NO");
        } else {
            throw new TransactException(14, "no COMPANY_NO");
        }
        
        // DEPARTMENT_NO
        Integer departmentNo = null;
        if (parameters.get("@DEPARTMENT_NO") != null) {
            if (!(parameters.get("@DEPARTMENT_NO") instanceof Integer)) {
                throw new TransactException(14, "DEPARTMENT_NO not of Type Integer");
            }
            departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
        }
        
        // Each detail flag defaults to false when absent, and a non-Boolean value raises
        // TransactException. These four flags match the parameters of
        // AccountMappingDetail.clearAccount.
        boolean siPositions = false;
        if (parameters.get("@ENABLE_SI_POSITIONS") != null) {
            if (!(parameters.get("@ENABLE_SI_POSITIONS") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_SI_POSITIONS not of Type Integer");
            }
             siPositions = ((Boolean) parameters.get("@ENABLE_SI_POSITIONS")).booleanValue();
        }
        
        boolean enableOperatingEmployeesPerPositions = false;
        if (parameters.get("@ENABLE_OE_PER_POSITION") != null) {
            if (!(parameters.get("@ENABLE_OE_PER_POSITION") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_OE_PER_POSITION not of Type Boolean");
            }
             enableOperatingEmployeesPerPositions = ((Boolean) parameters.get("@ENABLE_OE_PER_POSITION")).booleanValue();
        }
        
        boolean enableTipEmployeeDetails = false;
        if (parameters.get("@ENABLE_TIP_PER_EMPLOYEE") != null) {
            if (!(parameters.get("@ENABLE_TIP_PER_EMPLOYEE") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_TIP_PER_EMPLOYEE not of Type Boolean");
            }
             enableTipEmployeeDetails = ((Boolean) parameters.get("@ENABLE_TIP_PER_EMPLOYEE")).booleanValue();
        }
        boolean enableVoucherDetails = false;
        if (parameters.get("@ENABLE_VOUCHER_DETAIL") != null) {
            if (!(parameters.get("@ENABLE_VOUCHER_DETAIL") instanceof Boolean)) {
            	
                throw new TransactException(14, "ENABLE_VOUCHER_DETAIL not of Type Boolean");
            }
            enableVoucherDetails= ((Boolean) parameters.get("@ENABLE_VOUCHER_DETAIL")).booleanValue();
        }
        
        TReadBusinessunits treadBusinessunits = new TReadBusinessunits();
        treadBusinessunits.setTenantNo((Integer) parameters.get("@TENANT_NO"));
        treadBusinessunits.setCompanyNo(companyNo);
        treadBusinessunits.setDepartmentNo(departmentNo);
        treadBusinessunits.setLoginNm(userLoginNm);
        treadBusinessunits.setPosCd((String) parameters.get("@POS_CD"));

        // The units come back as a HashMap, so both loops below visit them in the same unspecified
        // order.
        HashMap<String, Businessunit> businessunits = (HashMap<String, Businessunit>) response.executeAgent(treadBusinessunits);
        PosFinance posFinanceData = null;
        
        if (businessunits != null) {
            xmlPrintWriter.print("<businessunits>\r\n");

            int cnt = 0;
            for (String buKey : businessunits.keySet()) {
                Businessunit bu = businessunits.get(buKey);
                // PosFinance is read until one read returns a row. A null result or a swallowed
                // exception leaves posFinanceData null, so the next unit tries again.
                if(posFinanceData == null) {
                	TRead trPosFinance = new TRead();
                	PosFinance posFKey = new PosFinance();
                	posFKey.setTenantNo(bu.getTenantNo());
                	posFKey.setPosCd(bu.getPosCdHint());
                	trPosFinance.setKey(posFKey);
                	trPosFinance.setRow(new PosFinance());
                	try { 
                		posFinanceData =  (PosFinance)response.executeAgent(trPosFinance);
                	} catch (Exception e) {
                		// nada
                	}
                }
                xmlPrintWriter.print("<businessunit>\r\n");
                xmlPrintWriter.print("<pos_cd_hint>" + net.ixvavel.tools.Utils.quoteXML(bu.getPosCdHint()) + "</pos_cd_hint>\r\n");
                xmlPrintWriter.print("<bu_nm_1>" + net.ixvavel.tools.Utils.quoteXML(bu.getBuNm1()) + "</bu_nm_1>\r\n");
                xmlPrintWriter.print("</businessunit>\r\n");


            }
            xmlPrintWriter.print("</businessunits>\r\n");

        }

        // These defaults stay in place when no PosFinance row was found or when its code fields
        // are null.
        String clientCd = "00000";
        String consultantCd = "00000";

        if(posFinanceData != null) {
	        if(posFinanceData.getClientCd() != null) 
	        	clientCd  = posFinanceData.getClientCd();
	        if(posFinanceData.getConsultantCd() != null) 
	        	consultantCd  = posFinanceData.getConsultantCd();
        }
        xmlPrintWriter.print("<client_cd>");
        xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(clientCd));
        xmlPrintWriter.println("</client_cd>");
        xmlPrintWriter.print("<consultant_cd>");
        xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(consultantCd));
        xmlPrintWriter.println("</consultant_cd>");

        xmlPrintWriter.print("<pos_cash_journal>\r\n");

        // Second pass over the same units, this time to fetch and print the finance data per point
        // of sale.
        if (businessunits != null) {
            for (String buKey : businessunits.keySet()) {
                Businessunit bu = businessunits.get(buKey);

                System.err.println("bu.getPosCdHint(): "
					+ bu.getPosCdHint());
                
                // Each unit gets its own finance read with the shared date range and flags, but
                // with its own tenant, company, department and POS code.
                TReadFinance tr = new TReadFinance();
                tr.setFromDate(fromDate);
                tr.setToDate(toDate);
                tr.setCompanyNo(bu.getCompanyNo());
                tr.setDepartmentNo(bu.getDepartmentNo());
                tr.setPosCd(bu.getPosCdHint());
                tr.setTenantNo(bu.getTenantNo());
                tr.setEnableSiPositions(siPositions);
                tr.setEnableOperatingEmployeesPerPosition(enableOperatingEmployeesPerPositions);
                tr.setEnableTipEmployeeDetails(enableTipEmployeeDetails);
                tr.setEnableVoucherDetails(enableVoucherDetails);
       
                FinanceResult psr = 
                	(FinanceResult) response.executeAgent(tr);

                // A <point_of_sales> element with an empty <data> is still written when the read
                // returns null or has no day map.
                xmlPrintWriter.println("<point_of_sales>");
                xmlPrintWriter.print("<pos_cd>");
                xmlPrintWriter.print(bu.getPosCdHint());
                xmlPrintWriter.println("</pos_cd>");
                if(psr != null && psr.getPosFinance() != null &&  psr.getPosFinance().getCostCenter1() != null) {
                	xmlPrintWriter.print("<cost_center_1>" + net.ixvavel.tools.Utils.quoteXML(psr.getPosFinance().getCostCenter1())+ "</cost_center_1>\r\n");
                }
                xmlPrintWriter.print("<data>");
                if(psr != null && psr.getDayAccountMap() != null) {
	            	// Days come in ascending order and details within a day in insertion order.
	            	for(Date dt : psr.getDayAccountMap().keySet()) {
	            		LinkedHashMap<String,AccountMappingDetail> linkedMap = psr.getDayAccountMap().get(dt);
	            		for(String key : linkedMap.keySet()) {
	            			AccountMappingDetail accountMappingDetail = linkedMap.get(key);
	            			
	            			// skip bookings whose account equals the contra account
	            			if(Utils.coalesce(accountMappingDetail.getAcctCd(), "0").equals(accountMappingDetail.getContraAcctCd()))
	            				continue;

	            			// A detail reaches this call only when its account code, with null
	            			// read as "0", differs from its contra code. A detail whose contra
	            			// code is null is therefore always printed.
	            			createRow(xmlPrintWriter, accountMappingDetail);
	            			
	            		}
	            	}
                }
				xmlPrintWriter.println("</data>");
                
                
                
                xmlPrintWriter.println("</point_of_sales>");

            }
        }
        
        xmlPrintWriter.println("</pos_cash_journal>");

    }

    /**
     * Selects every column of the PosFinance cache table for one tenant and POS code and maps only
     * the first row into a new PosFinance, or returns null when there is none. Any failure is
     * printed and wrapped as TransactException code 14. The result set and statement are closed in
     * finally, while the connection stays open for the caller.
     */
    private PosFinance getPosFinanceData(final Connection connection, final Cache cache, Integer tenantNo, String posCd) throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        CacheTable ctSimpleAcct = cache.getCacheTable(PosFinance.class.getName());
        try {

            String sql = " select ";
            sql += ctSimpleAcct.getColumnList("sa") + " ";
            sql += " from " + ctSimpleAcct.getTableName() + " sa ";

            sql += " WHERE tenant_no=? ";
            sql += "   AND pos_cd= ? ";

            ps = connection.prepareStatement(sql);

            // qp counts the parameter positions, so the order of the setters must match the order
            // of the placeholders in the SQL.
            int qp = 1;
            ps.setInt(qp++, tenantNo.intValue());
            ps.setString(qp++, posCd);
            r = ps.executeQuery();

            if (!r.next())
                return null;

            
            PosFinance posFinance = new PosFinance();
            ctSimpleAcct.getResult(posFinance, r, 1);
            return posFinance;

        } catch (Exception e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

}
