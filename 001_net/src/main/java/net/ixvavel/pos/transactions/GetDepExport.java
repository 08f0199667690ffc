/*
 * Builds a downloadable signature export for one business unit's point of sale. executeSql looks
 * up that unit's pos_cd_hint and the machine_rd of its newest sales invoice, names the attachment
 * after the id taken from machine_rd, and then streams the body. createExport writes the body:
 * getSalesInvs gathers every non-blank JWS signature for that tenant and POS in invoice-id order,
 * and generateJsonforBelegElement writes each gathered group as a JSON object. The company,
 * department and business unit numbers must be set before executeSql runs.
 */
package net.ixvavel.pos.transactions;

import net.taldatec.util.SqlUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.CertificateJWSKompacts;

public class GetDepExport extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;

	/**
	 * Overwritten twice in executeSql: first by the "tenant-no" property, then by the tenant_no of
	 * the matched row.
	 */
	private Integer tenantNo;

	private Integer departmentNo;

	private Integer companyNo;

	private Integer businessunitNo;

	/**
	 * Filled from bu.pos_cd_hint and then used to select the invoices to export; if no row
	 * matches, it keeps whatever value was set before.
	 */
	private String posCd;
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void executeSql(final Session session, final IResponder response, final Connection connection) throws Exception {

		String pId = "";

		try {
			// Defaults to 1 when the property is absent, and is bound as the first query
			// parameter.
			this.tenantNo = response.getIntProperty("tenant-no", 1);
			// The max_si subquery keeps only the highest sales_inv_id per tenant and POS, so si is
			// that POS's latest invoice; because max_si is inner-joined on si's columns, a unit
			// whose POS has no invoice yields no row at all.
			String sql = "select bu.tenant_no,bu.pos_cd_hint,si.machine_rd\r\n";
			sql += "from businessunits bu\r\n";
			sql += "left join sales_invs si\r\n";
			sql += "on bu.tenant_no = si.tenant_no and bu.pos_cd_hint = si.pos_cd\r\n";
			sql += " join (\r\n";
			sql += "	select tenant_no,pos_cd, max(sales_inv_id) maxSalesInvId from sales_invs\r\n";
			sql += "	GROUP by tenant_no,pos_cd\r\n";
			sql += ") max_si  \r\n";
			sql += "on max_si.tenant_no = si.tenant_no and max_si.pos_cd = si.pos_cd and max_si.maxSalesInvId = si.sales_inv_id\r\n";

			sql += "where bu.tenant_no = ? AND bu.company_no = ? AND bu.department_no = ? AND bu.businessunit_no = ?   \r\n";

			String pcd = "";

			PreparedStatement ps = connection.prepareStatement(sql);
			int qp = 1;

			// These Integer fields are unboxed here, so a null value throws; the catch below
			// absorbs it and the export still runs.
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.departmentNo);
			ps.setInt(qp++, this.businessunitNo);

			ResultSet rs = ps.executeQuery();

			// Only the first row is read; with no row, pId stays "" and the file name ends in
			// "_DEP_.csv".
			if (rs.next()) {
				System.err.println(pcd);
				this.tenantNo = rs.getInt(1);
				this.posCd = rs.getString(2);
				pId = rs.getString(3);
				if (pId != null) {
					// the id used in the file name is the third "_"-separated part of machine_rd
					String[] arr = pId.split("_");
					// For example, machine_rd "A_B_C" gives pId "C"; a value with fewer than three
					// parts throws here and is absorbed by the catch.
					pId = arr[2];
				} else {
					pId = this.posCd;
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so the header and export below are still produced with
			// whatever values were read.
			e.printStackTrace();
		}

		final HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-disposition",
				"attachment; filename=" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + "_DEP_" + pId + ".csv");
		response.setHeader(header);
		OutputStream out = response.getResponseStream("application/csv");

		this.createExport(connection, this.tenantNo, this.posCd, out);
		out.flush();
	}

	public void createExport(final Connection connection, final Integer tenantNo, final String posCd, OutputStream out) {

		LinkedHashMap<String, CertificateJWSKompacts> certListe = getSalesInvs(connection, tenantNo, posCd);

		try {
			// Writes {"Belege-Gruppe": [ ... ]}, with the groups separated by ",\r\n"; a write
			// failure is printed and the rest of the output is skipped.
			out.write("{ \"Belege-Gruppe\": [\r\n".getBytes());
			String sep = "";
			for (String key : certListe.keySet()) {
				out.write(sep.getBytes());
				generateJsonforBelegElement(certListe.get(key), out);
				sep = ",\r\n";
			}

			out.write("]\r\n}\r\n".getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the groups keyed "0", "1", … in insertion order; if the query fails, it returns
	 * whatever was gathered so far, possibly nothing.
	 */
	private static LinkedHashMap<String, CertificateJWSKompacts> getSalesInvs(final Connection connection, final Integer tenantNo, final String posCd) {

		LinkedHashMap<String, CertificateJWSKompacts> certListe = new LinkedHashMap<String, CertificateJWSKompacts>();

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			String sql = "";

			sql += " select  si.sales_inv_id,si.jws_signature ";
			sql += " FROM  sales_invs si ";
			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			sql += " order BY si.sales_inv_id ASC ";

			ps = connection.prepareStatement(sql);

			int qp = 1;

			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);

			r = ps.executeQuery();
			CertificateJWSKompacts bElem = null;
			int cnt = 0;
			String jws_kompakt = null;
			while (r.next()) {
				// bElem is created only on the first row and never replaced, so every signature
				// lands in a single group keyed "0", and the map stays empty when no invoices
				// exist.
				if (bElem == null) {
					bElem = new CertificateJWSKompacts();
					certListe.put("" + cnt++, bElem);
				}
				jws_kompakt = r.getString(2);
				// Null or whitespace-only signatures are skipped, but the group is still created
				// for that row.
				if (jws_kompakt != null && !jws_kompakt.trim().isEmpty()) {
					bElem.addJwsCompact(new Integer(r.getInt(1)), jws_kompakt);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
		return certListe;
	}

	/**
	 * called to close the connection
	 */
	public void closeConnection(final Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (final SQLException e) { /* ignore */

			}
		}
	}

	/**
	 * The certificate and certificate-authority fields are always written empty; each signature
	 * becomes a quoted string, and the list closes with "]" and "}".
	 */
	private static void generateJsonforBelegElement(final CertificateJWSKompacts belegElement, OutputStream out) throws IOException {
		String sep = "";

		out.write("{\"Signaturzertifikat\": \"\",\r\n".getBytes());
		out.write("\"Zertifizierungsstellen\": [],\r\n".getBytes());
		out.write("\"Belege-kompakt\": [\r\n".getBytes());

		if (belegElement.getJwsCompactList() != null) {

			for (final Integer key : belegElement.getJwsCompactList().keySet()) {
				out.write(sep.getBytes());
				// The signature text is inserted between quotes as it is, with no escaping.
				out.write(
						("\"" + belegElement.getJwsCompactList().get(key) + "\"" + "\r\n")
								.getBytes());
				sep = ",";
				out.flush();
			}
		}

		out.write("]\r\n".getBytes());
		out.write("}\r\n".getBytes());

	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}
	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public Integer getDepartmentNo() {
		return this.departmentNo;
	}
	public void setDepartmentNo(final Integer departmentNo) {
		this.departmentNo = departmentNo;
	}
	public Integer getCompanyNo() {
		return this.companyNo;
	}
	public void setCompanyNo(final Integer companyNo) {
		this.companyNo = companyNo;
	}
	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}
	public void setBusinessunitNo(final Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(final String posCd) {
		this.posCd = posCd;
	}

}
