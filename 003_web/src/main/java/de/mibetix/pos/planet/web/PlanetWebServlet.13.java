package de.mibetix.pos.planet.web;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlanetWebServlet extends HttpServlet {

	public static SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
	
	private class Credentials {
		private String uid;
		private String pwd;
		public Credentials(String uid, String pwd) {
			this.uid = uid;
			this.pwd = pwd;
		}
		public String getUid() {
			return uid;
		}
		public String getPwd() {
			return pwd;
		}
	}

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    	String msg = "";
    	Enumeration <String> en = request.getParameterNames();
    	while (en.hasMoreElements()) {
    		String n = en.nextElement();
    		msg += (n + " = " + request.getParameter(n) + " ");
    	}

    	String command = request.getParameter("command");
    	if (command == null) {
    		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    		return;
    	}
    	
    	Integer tenantNo = null;
    	
    	// tenant specific commands
    	if (request.getParameter("tenant-no") != null) {
    		tenantNo = new Integer (request.getParameter("tenant-no"));
        	if (tenantNo == null || tenantNo <= 0) {
        		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
        		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        		return;
        	}
    	
    	Credentials credentials = credentialsWithBasicAuthentication(request);
		if (credentials == null) {
    		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
    		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    		return;
		}
    	
		if (command != null) {

				
		    long startCommand = System.currentTimeMillis();
		    
			if (command.equals("get-contacts")) {

				try {
					this.getContacts(response, tenantNo);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}

			if (command.equals("get-main-contact")) {

				try {
					this.getMainContact(response, tenantNo, request.getParameter("customer-master-code")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			if (command.equals("store-main-contact")) {
				
				try {
					this.storeMainContact(response, tenantNo, request.getParameter("main-contact"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
		
			}
			

			if (command.equals("store-main-customer")) {
				
				try {
					String storeLinkedData_s = request.getParameter("store-linked-data");
					boolean storeLinkedData = false;
					if (storeLinkedData_s != null && "true".equalsIgnoreCase(storeLinkedData_s)) {
						storeLinkedData = true;
					}
					this.storeMainCustomer(response, tenantNo, request.getParameter("main-contact"), request.getParameter("main-customer-role"), storeLinkedData);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-main-customer-by-master-cd")) {
				
				try {
					this.getMainCustomerByMasterCd(response, tenantNo, request.getParameter("master-code"), request.getParameter("pos-cd"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			if (command.equals("get-planet-contacts")) {

				try {
					this.getPlanetContacts(response, tenantNo, request.getParameter("searchCustomer")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			if (command.equals("get-planet-contacts-for-pos-crs")) {

				try {
					this.getPlanetContactsForPosCRS(response, tenantNo, request.getParameter("searchCustomer")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return;
			}
			

			if (command.equals("get-planet-main-contacts")) {

				try {
					this.getPlanetMainContacts(response, tenantNo, request.getParameter("searchString")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			if (command.equals("get-planet-main-customers")) {

				try {
					
					String companyNo_s = request.getParameter("companyNo");
					int companyNo = -1;
					if (companyNo_s != null) {
						try {
							companyNo = new Integer (companyNo_s);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					this.getPlanetMainCustomer(response, tenantNo, companyNo, request.getParameter("posCd"), request.getParameter("filter"), request.getParameter("paging")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			

			if (command.equals("get-vouchers-used-in-other-pos")) {

				try {
					
					this.getVouchersUsedInOtherPos(response, tenantNo, request.getParameter("posCd"), request.getParameter("paging"), request.getParameter("filter")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			

			if (command.equals("get-voucher-value-and-state")) {

				try {
					
					this.getVoucherValueAndStatus(response, tenantNo, request.getParameter("voucher-cd")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			
			
			if (command.equals("get-voucher-value-and-state-with-uses")) {

				try {
					
					this.getVoucherValueAndStatusWithUses(response, tenantNo, request.getParameter("voucher-cd")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			if (command.equals("get-planet-card")) {

				try {
					
					String strict_s = request.getParameter("strict");
					boolean strict = false;
					if (strict_s != null && "true".equalsIgnoreCase(strict_s)) {
						strict = true;
					}
					
					this.getCardDetails(response, tenantNo, request.getParameter("card-no"), strict); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}

			if (command.equals("get-planet-cards-by-card-no")) {

				try {
					String strict_s = request.getParameter("strict");
					boolean strict = false;
					if (strict_s != null && "true".equalsIgnoreCase(strict_s)) {
						strict = true;
					}
					
					boolean checkExternalCardCdValidity = false;
					String checkExternalCardCdValidity_s = request.getParameter("checkExternalCardCdValidity");
					if (checkExternalCardCdValidity_s != null && "true".equalsIgnoreCase(checkExternalCardCdValidity_s)) {
						checkExternalCardCdValidity = true;
					}
					
					this.getCardsByCardNo(response, tenantNo, request.getParameter("posCd"), request.getParameter("card-no"), strict, checkExternalCardCdValidity);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}

			if (command.equals("get-cards-for-master")) {

				try {
					
					this.getPlanetCardsForCustomerMasterCd(response, tenantNo, request.getParameter("customer-master-code"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				return;
				
			}
			

			if (command.equals("get-cards-for-master-code")) {

				try {
					
					this.getCardsForCustomerMasterCd(response, tenantNo, request.getParameter("customer-master-code"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("store-contact-master")) {

				try {

					this.storeContactMaster(response, tenantNo, request.getParameter("contact-master")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
			}
			

			if (command.equals("create-card")) {

				try {
					
					this.createCard(response, tenantNo, request.getParameter("vrcard")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("insert-card-usage")) {

				try {
					
					this.insertCardUsage(response, tenantNo, request.getParameter("cardsUsage")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-points-for-card")) {

				try {
					
					this.getPointsForCard(response, tenantNo, request.getParameter("cardUid")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-open-payments-for-card")) {

				try {
					String day_s = request.getParameter("day");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date day = new Date ();
					if (day_s != null) {
						day = sdfDay.parse(day_s);
					}
					this.getOpenPaymentForCard(response, tenantNo, request.getParameter("cardCd"), day); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("insert-voucherCard")) {

				try {
					
					this.insertVoucherCard(response, tenantNo, request.getParameter("salesVoucherCard"), request.getParameter("salesVoucherCardUses"), request.getParameter("salesVoucherCardsExt"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			if (command.equals("read-voucherCard-by-voucherCardCd")) {

				try {
					
					this.readVoucherCardByVoucherCardCd(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
			}
			

			if (command.equals("add-voucherCardUses")) {

				try {
					
					this.addVoucherCardUses(response, tenantNo, request.getParameter("salesVoucherCardUses"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("read-current-voucherCard-value")) {

				try {
					
					this.readCurrentVoucherCardValue(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("read-voucherCard-by-voucherCardUid")) {

				try {
					
					this.readVoucherCardByVoucherCardUid(response, tenantNo, request.getParameter("salesVoucherCardUid"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("set-voucherCard-state-by-voucherCardUid")) {

				try {
					
					this.setVoucherCardStateByVoucherCardUid(response, tenantNo, request.getParameter("salesVoucherCardUid"), Integer.valueOf (request.getParameter("cardState")));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			
			
			if (command.equals("exists-voucherCardCd")) {

				try {
					
					this.existsVoucherCardCd(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			if (command.equals("search-salesVoucherCards")) {

				try {
					
					this.searchSalesVoucherCards(response, tenantNo, request.getParameter("paging"), request.getParameter("salesVoucherCardCd"), request.getParameter("customerFilter"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("loadSalesCreditBalanceListForUid")) {

				try {
					
					this.loadSalesCreditBalanceListForUid(response, tenantNo, request.getParameter("posCd"), request.getParameter("cardUid"), request.getParameter("paging"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("loadSalesInvForMasterCd")) {

				try {
					
					String fromDt_s = request.getParameter("fromDt");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date fromDt = new Date();
					if (fromDt_s != null) {
						fromDt = sdfDay.parse (fromDt_s);
					}
					String toDt_s = request.getParameter("toDt");
					Date toDt = new Date();
					if (toDt_s != null) {
						toDt = sdfDay.parse (toDt_s);
					}
					this.loadSalesInvsForMasterCd(response, tenantNo, request.getParameter("masterCode"), fromDt, toDt, request.getParameter("paging"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			

			if (command.equals("loadLimitTimeRangeForCard")) {

				try {
					
					this.loadLimitTimeRangeForCard(response, tenantNo, request.getParameter("cardUid"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("store-item")) {

				try {
					
					this.insertItem(response, tenantNo, request.getParameter("item"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-transfer-stock-dln-by-sink-stock")) {

				try {
					
					this.readStockDlnHeaderList(response, tenantNo, request.getParameter("sinkStockNo"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-stock-dln")) {

				try {
					
					this.readStockDln(response, tenantNo, request.getParameter("posCd"), request.getParameter("companyNo"), request.getParameter("departmentNo"), request.getParameter("stockDlnId"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-last-replication-ids")) {

				try {	
					this.readLastReplicationIds(response, tenantNo, request.getParameter("posCd"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			


			if (command.equals("get-customer-treatments-other-pos")) {

				try {
					
					String dt_s = request.getParameter("dt");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date dt = null;
					if (dt_s != null) {
						dt = sdfDay.parse(dt_s);
					}
					this.readCustomerTreatmentsFromOtherPos(response, tenantNo, request.getParameter("master-cd"), request.getParameter("posCd"), dt);

				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}

			if (command.equals("get-customer-treatment")) {

				try {
					
					String t_s = request.getParameter("customer-treatment-id");
					Integer treatmentId = null;
					if (t_s != null) {
						treatmentId = Integer.valueOf(t_s);
					}
					this.readCustomerTreatment(response, tenantNo, request.getParameter("master-cd"), request.getParameter("posCd"), treatmentId);
					
				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			

		}
		
		// unknown tenant command
		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		return;
    	}
    	
		if ("reqstat".equals(command)) {
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
	    	PrintWriter w = response.getWriter();
			this.writeRequestStatistics(w);
			w.flush();
			return;
		}
    	
    	if (command.equals("server-status")) {

    		response.addHeader("Cache-Control", "no-cache");
    		response.addHeader("access-control-allow-origin", "*");
   			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");

    		PrintWriter w = response.getWriter();
    		JsonWriter jw = new JsonWriter(w);
    		jw.setHtmlSafe(true);
    		jw.setIndent("\t");

    		jw.beginObject();
    		jw.endObject();
    		
    		jw.flush();
    		jw.close();
    		w.flush();

    		return;
    		
    	}

    	response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    }
    

}
