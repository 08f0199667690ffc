/*
 * Opens the current day for this POS and for the session's drawer. executeSql takes tenant and POS
 * code from the responder and the drawer from the session, stores an OPEN POS day closure through
 * StoreJGSPosDayClosure, then reads today's drawer closure and stores it as OPEN through
 * StoreJSDrawerDayClosure. As an ITrustConsumer it keeps the provided trust provider and forwards
 * it only to the drawer store; it requests no signing itself.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.PosDayClosure;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.beans.GJSDrawerDayClosure;
import net.ixvavel.pos.beans.GJSPosDayClosure;

public class OpenDayAndDrawer extends AbstractJsonSqlTransaction implements ITrustConsumer {

	private static final long serialVersionUID = 1L;

	// set
	private String sessionHash;

	/**
	 * executeSql overwrites tenantNo, posCd and drawerNo from the responder and session, so values
	 * set through their setters are replaced.
	 */
	private Integer tenantNo;
	private String posCd;
	private Integer drawerNo;
	/**
	 * Not read by executeSql; the day used is always the current date without its time part.
	 */
	private Date day;
	private ITrustProvider trustProvider;

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		try {
			this.tenantNo = response.getIntProperty("tenant-no", 0);
			this.posCd = response.getProperty("pos-cd");
			this.drawerNo = session.getDrawerNo();
			
			// 1. open Day for this POS ********************************************************
	
			GJSPosDayClosure gJSPosDayClosure = new GJSPosDayClosure();		
			gJSPosDayClosure.setClosureDay(DateUtils.stripTime(new Date()));			
			gJSPosDayClosure.setPosCd(posCd);
			gJSPosDayClosure.setTenantNo(tenantNo);
			gJSPosDayClosure.setStatus(PosDayClosure.OPEN);  // open
			
			// store POSDayClosure
			StoreJGSPosDayClosure storeDayClosure = new StoreJGSPosDayClosure();
			// The POS closure is stored with action 1 without first reading whether one exists.
			storeDayClosure.setAction(1);
			storeDayClosure.setJsPosDayClosure(gJSPosDayClosure);
			storeDayClosure.setSessionHash(sessionHash);
			storeDayClosure.doExecute(session, response, c);
			
			// 2. open Day for this Drawer ********************************************************
			
			TRead tr = new TRead();
			DrawerDayClosure ddcKey = new DrawerDayClosure();
			ddcKey.setClosureDay(DateUtils.stripTime(new Date()));
			ddcKey.setPosCd(posCd);
			ddcKey.setTenantNo(tenantNo);
			ddcKey.setDrawerNo(drawerNo);			
			tr.setKey(ddcKey);

			DrawerDayClosure ddc = new DrawerDayClosure();
			tr.setRow(ddc);

			// A null result is taken as no drawer closure for today yet.
			ddc = (DrawerDayClosure) tr.executeSQL(c, response.getCache());
			
			GJSDrawerDayClosure gJsDrawerDayClosure = null;
			
			// Without an existing closure a new one is built with the same key fields as the read
			// and inserted (action 2); an existing one is updated (action 1).
			if(ddc == null){		
				gJsDrawerDayClosure = new GJSDrawerDayClosure();
				gJsDrawerDayClosure.setClosureDay(DateUtils.stripTime(new Date()));
				gJsDrawerDayClosure.setPosCd(posCd);
				gJsDrawerDayClosure.setTenantNo(tenantNo);
				gJsDrawerDayClosure.setDrawerNo(drawerNo);	
				gJsDrawerDayClosure.setStatus(GJSDrawerDayClosure.OPEN);  // open
			}else{
				gJsDrawerDayClosure = GJSDrawerDayClosure.toJsDrawerDayClosure(ddc);	
				gJsDrawerDayClosure.setStatus(GJSDrawerDayClosure.OPEN);  // open
			}
			
			//store DrawerDaysclosure
			StoreJSDrawerDayClosure storeDrawerDayClosure = new StoreJSDrawerDayClosure();
			storeDrawerDayClosure.setAction(ddc == null ? 2 : 1);
			storeDrawerDayClosure.setJsDrawerDayClosure(gJsDrawerDayClosure);
			storeDrawerDayClosure.setSessionHash(sessionHash);
			storeDrawerDayClosure.setTrustProvider(trustProvider);
			storeDrawerDayClosure.doExecute(session, response, c);
				
			response.respond("+ok");
		} catch (TransactException e) {
			e.printStackTrace();
			response.respond("-err");
		}
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String hash) {
		this.sessionHash = hash;
	}



	public Integer getDrawerNo() {
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void setTrustProvider(ITrustProvider trustProvider) {
		this.trustProvider = trustProvider;
	}

	@Override
	public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
		return false;
	}

	@Override
	public void clearTrustTseSigningRequests() {
	}

}
