/*
 * Serves a JSON request for a booked sales delivery note. execute puts the session's company
 * number on the key, passes itself to the responder's agent and sends back the result. executeSQL
 * then reads the header, the positions and the work records through the shared read helper, each
 * filtered by the key's tenant, POS and note id, and assembles them into one VRSalesDln.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.SalesDlnPosWorkRecord;
import de.mibetix.pos.beans.SalesDlnPosition;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRSalesDln;

/**
 * Reads a booked sales delivery note with its positions and their work records; null when the
 * note does not exist.
 */
public class ReadVRSalesDln extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionhash) {
		this.sessionHash = sessionhash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void execute(Session ses, IResponder res) throws Exception {
		SalesDln salesDln = (SalesDln) this.getKey();
		// Overwrites any company number the client put on the key with the "company-no" property,
		// before the agent runs executeSQL.
		salesDln.setCompanyNo(res.getIntProperty("company-no", 0));
		Object retObj = res.executeAgent(this);
		res.respond(retObj);
	}

	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		SalesDln key = (SalesDln) this.getKey();
		Vector<TRow> dlns = read(con, cache, SalesDln.class, key, null);
		// Without a header, no positions or work records are read at all; if there are several
		// header rows, only the first is used.
		if (dlns.isEmpty()) {
			return null;
		}
		VRSalesDln vr = new VRSalesDln();
		vr.setSalesDln((SalesDln) dlns.firstElement());
		for (TRow row : read(con, cache, SalesDlnPosition.class, key, "sales_dln_position_id")) {
			vr.addSalesDlnPosition((SalesDlnPosition) row);
		}
		// Sorting by position id and then by record id hands over the work records grouped by
		// position and in record order.
		for (TRow row : read(con, cache, SalesDlnPosWorkRecord.class, key, "sales_dln_position_id, sales_dln_pos_rec_id")) {
			vr.addSalesDlnPosWorkRecord((SalesDlnPosWorkRecord) row);
		}
		return vr;
	}

	private Vector<TRow> read(Connection con, Cache cache, Class<? extends TRow> rowClass, SalesDln key, String orderBy)
			throws TransactException {
		Vector<TRow> rows = new Vector<TRow>();
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			CacheTable ct = cache.getCacheTable(rowClass.getName());
			// The order-by text is appended as raw SQL, so only fixed column lists such as the two
			// passed by executeSQL belong in it.
			ps = con.prepareStatement("select " + ct.getColumnList("t") + " from " + ct.getTableName()
					+ " t where t.tenant_no=? and t.pos_cd=? and t.sales_dln_id=?" + (orderBy == null ? "" : " order by " + orderBy));
			// Unboxing a null tenant number or note id throws inside the try block, so that case
			// also ends as TransactException 14.
			ps.setInt(1, key.getTenantNo());
			ps.setString(2, key.getPosCd());
			ps.setInt(3, key.getSalesDlnId());
			r = ps.executeQuery();
			while (r.next()) {
				// Each row class needs a no-argument constructor; getResult then fills the new row
				// from the result set, starting at column 1.
				TRow row = rowClass.getDeclaredConstructor().newInstance();
				ct.getResult(row, r, 1);
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			throw new TransactException(14, e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

}
