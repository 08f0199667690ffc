/*
 * Writes the stored JWS compact signatures for the responder's tenant and POS to a JSON file.
 * execute reads tenant-no and pos-cd into fields, then runs itself as an agent so that executeSQL
 * can query sales_invs with those fields. The returned map is written to a file with a timestamp
 * in its name under backup-dir/JWS. The response stream gets only a short status text, while the
 * file holds the export.
 */
package net.ixvavel.pos.transactions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.CertificateJWSKompacts;

public class IssueExport extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private Integer tenantNo;
	private String posCd;

	public IssueExport() {
		super.setClient(false);
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		// These values overwrite anything set through setPosCd; a missing tenant-no becomes 0.
		this.tenantNo = response.getIntProperty("tenant-no", 0);
		this.posCd = response.getProperty("pos-cd");

		@SuppressWarnings("unchecked")
		LinkedHashMap<String, CertificateJWSKompacts> certListe = (LinkedHashMap<String, CertificateJWSKompacts>) response.executeAgent(this);
		String path = response.getProperty("backup-dir", "");

		// An empty backup-dir becomes just the separator, so the JWS directory is then resolved
		// from the filesystem root.
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		/** Sub-DIR fuer die Signatur Kompakts */
		String subDir = "JWS";
		// For example, tenant 3 and POS "K1" give jws_3_K1_<epoch millis>.json; a null posCd puts
		// "null" into the name.
		String exportFileNm = "jws_" + this.tenantNo + "_" + this.posCd + "_" + (new Date()).getTime() + ".json";
		File newDir = new File(path + subDir);
		/** Dir erstellen sofern es das Dir noch nicht gibt */
		newDir.mkdirs();
		File file = new File(newDir, exportFileNm);

		FileOutputStream fos = null;
		// The response stream is taken before the file is opened so that the error branch can
		// still write to it.
		OutputStream outStream = response.getResponseStream("application/text");
		BufferedWriter out = null;

		try {
			fos = new FileOutputStream(file);
			out = new BufferedWriter(new OutputStreamWriter(fos));

			out.write("{ \"Belege-Gruppe\": [\r\n");

			// sep is empty before the first group and ",\r\n" after it, so the array never ends
			// with a trailing comma.
			String sep = "";

			// getSalesInvs creates at most one entry, under key "0". With no rows, the output is
			// an empty Belege-Gruppe array.
			for (String key : certListe.keySet()) {

				CertificateJWSKompacts belegElement = certListe.get(key);

				out.write(sep);
				this.generateJsonforBelegElement(belegElement, out);
				sep = ",\r\n";
				out.flush();
			}

			out.write("]\r\n}\r\n");
			out.flush();

			outStream.write("export done".getBytes());
			outStream.flush();
						
		}
		catch (Exception Ex) {
			
			// The client receives the error text and the exception is rethrown. The finally block
			// still closes the writers, and any partly written file stays on disk.
			outStream.write("export had an error".getBytes());
			outStream.flush();
			Ex.printStackTrace();
			throw Ex;			
		}
		finally {

			// Closing the BufferedWriter also closes fos through the OutputStreamWriter. Errors
			// while closing are ignored.
			if (out != null) {

				try {

					out.close();
				}
				catch (IOException ex) {

				}
				out = null;
			}

			if (fos != null) {

				try {

					fos.close();
				}
				catch (IOException ex) {

				}
				fos = null;
			}
		}
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		LinkedHashMap<String, CertificateJWSKompacts> belegListe;

		// The map is returned as the agent result; LinkedHashMap is Serializable.
		belegListe = this.getSalesInvs(connection, cache);
		return belegListe;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	private LinkedHashMap<String, CertificateJWSKompacts> getSalesInvs(Connection connection, Cache cache) throws TransactException {
		// A LinkedHashMap keeps insertion order, so groups are written in the order they were
		// added.
		LinkedHashMap<String, CertificateJWSKompacts> certListe = new LinkedHashMap<>();
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = " select  si.sales_inv_id,si.jws_signature ";
			sql += " FROM  sales_invs si ";
			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			// Rows come back in ascending sales_inv_id order.
			sql += " order BY si.sales_inv_id ASC ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			r = ps.executeQuery();
			CertificateJWSKompacts bElem = null;
			int cnt = 0;
			String jws_kompakt = null;
			while (r.next()) {
				// A single CertificateJWSKompacts is created on the first row and every later row
				// adds to it.
				if (bElem == null) {
					bElem = new CertificateJWSKompacts();
					certListe.put(cnt++ + "", bElem);
				}
				jws_kompakt = r.getString(2);
				// Rows with a null or blank signature are skipped, so unsigned invoices do not
				// appear in the export.
				if (jws_kompakt != null && !(jws_kompakt.trim().isEmpty())) {
					bElem.addJwsCompact(new Integer(r.getInt(1)), jws_kompakt);
				}
			}
			return certListe;
		}
		catch (Exception ex) {

			ex.printStackTrace();
			// Any failure becomes TransactException code 14; the finally block closes the result
			// set before the statement.
			throw new TransactException(14, ex);
		}
		finally {
			close(r);
			close(ps);
		}
	}

	/**
	 * SQLException on close is swallowed so cleanup never masks the main outcome.
	 */
	protected void close(PreparedStatement ps) {

		if (ps != null) {
			try {
				ps.close();
			}
			catch (SQLException ex) {
			}
		}
	}

	protected void close(ResultSet r) {

		if (r != null) {

			try {

				r.close();
			}
			catch (SQLException ex) {

			}
		}
	}

	private void generateJsonforBelegElement(CertificateJWSKompacts belegElement, BufferedWriter out) throws IOException {

		// The signature certificate is written as an empty string and the certificate authorities
		// as an empty array. Each compact is quoted exactly as stored, with no escaping.
		out.write("{" + "\"Signaturzertifikat\": \"" + "" + "\",\r\n");
		out.write("\"Zertifizierungsstellen\": [],\r\n");

		out.write("\"Belege-kompakt\": [\r\n");

		String sep = "";

		if (belegElement.getJwsCompactList() != null) {

			for (Integer key : belegElement.getJwsCompactList().keySet()) {

				out.write(sep);
				out.write("\"" + belegElement.getJwsCompactList().get(key) + "\"\r\n");
				// Inside a group the compacts are separated by ",", while the groups themselves
				// use ",\r\n".
				sep = ",";
				out.flush();
			}
		}
		out.write("]\r\n");
		out.write("}\r\n");	 
	}
}
