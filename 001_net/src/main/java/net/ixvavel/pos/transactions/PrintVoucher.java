/*
 * Prints a single sales voucher as a formatted document on the POS's configured printer.
 * executeSql reads the voucher and the contact name from its first use, and adds the department's
 * currency symbol when one is found. It renders the voucher's XML through an XSL form located at
 * the forms-url property plus the voucher's form path, and sends the result to the selected print
 * service. It answers +ok on success and otherwise an -err message.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRSalesVoucher;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;
import org.xml.sax.SAXException;

public class PrintVoucher extends AbstractJsonSqlTransaction {

	private final static long	serialVersionUID	= 1L;
	private String				sessionHash;
	/**
	 * Identifies the voucher; both read helpers key on this field.
	 */
	private Integer				salesVoucherId;

	public Integer getSalesVoucherId() {
		return salesVoucherId;
	}

	public void setSalesVoucherId(Integer salesVoucherId) {
		this.salesVoucherId = salesVoucherId;
	}

	public boolean requiresSession() {
		return true;
	}

	/**
	 * Finds this POS's printer. The first pos_printers row with printer type 2 for the tenant
	 * (default 1) and the pos-cd property gives a name, which is matched case-insensitively
	 * against every print service the platform reports. Returns null when no row exists, the query
	 * fails or no service matches.
	 */
	private PrintService getSelectedPrintService(IResponder responder, Connection c) {
		PreparedStatement ps = null;
		ResultSet r = null;
		String p = null;
		try {
			String sql = "select p.printer_nm from pos_printers p where p.tenant_no=? and p.pos_cd=? and p.printer_type=?";
			ps = c.prepareStatement(sql);
			int pos = 1;
			ps.setInt(pos++, responder.getIntProperty("tenant-no", 1));
			ps.setString(pos++, responder.getProperty("pos-cd"));
			ps.setInt(pos++, 2);
			r = ps.executeQuery();

			if (r.next()) {
				p = r.getString(1);
			}
		}
		catch (SQLException ex) {
			ex.printStackTrace();
		}
		finally {
			// Both are closed here even when the query throws, before the name is used.
			this.close(r);
			this.close(ps);
		}
		if (p != null) {

			PrintService[] aps = PrintServiceLookup.lookupPrintServices(null, null);
			if (aps.length > 0) {
				for (int i = 0; i < aps.length; i++) {
					if (aps[i].getName().equalsIgnoreCase(p))
						return aps[i];
				}
				return null;
			}
		}

		return null;
	}

	/**
	 * Reads the voucher by tenant, the pos-cd property and the salesVoucherId field, and wraps it
	 * in a VRSalesVoucher; returns null if it is not found or on a TransactException.
	 */
	private VRSalesVoucher readSalesVoucher(IResponder response, Integer salesInvId) {
		TRead tr = new TRead();
		SalesVoucher sv = new SalesVoucher();
		sv.setTenantNo(response.getIntProperty("tenant-no", 0));
		sv.setPosCd(response.getProperty("pos-cd"));
		sv.setSalesVoucherId(salesVoucherId);
		tr.setKey(sv);
		tr.setRow(new SalesVoucher());
		try {
			Object r = response.executeAgent(tr);
			if (r == null)
				return null;
			else {
				VRSalesVoucher vr = new VRSalesVoucher();
				vr.setSalesVoucher((SalesVoucher) r);
				return vr;
			}
		}
		catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the name from the voucher use with id 1: the first name and a space when a first name
	 * is present, then the contact name. For example, first name F and contact name C give "F C",
	 * and no first name gives "C". Returns null if the use is not found or the read fails.
	 */
	private String readSalesVoucherContact(IResponder response, Integer salesInvId) {
		TRead tr = new TRead();
		SalesVoucherUse sv = new SalesVoucherUse();
		sv.setTenantNo(response.getIntProperty("tenant-no", 0));
		sv.setPosCd(response.getProperty("pos-cd"));
		sv.setSalesVoucherId(salesVoucherId);
		sv.setSalesVoucherUseId(1);
		tr.setKey(sv);
		tr.setRow(new SalesVoucherUse());

		try {
			Object r = response.executeAgent(tr);
			if (r == null)
				return null;
			SalesVoucherUse s = (SalesVoucherUse) r;
			String name = "";
			if (s.getCustomerFirstNm() != null)
				name = name + s.getCustomerFirstNm() + " ";
			name = name + s.getCustomerContactNm();

			return name;
		}
		catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}


	/**
	 * A voucher that is not found is answered as "-err sales voucher not found". A null print
	 * service fails inside printFO and is answered as "-err".
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		VRSalesVoucher vr = readSalesVoucher(response, salesVoucherId);
		if (vr == null) {
			response.respond("-err sales voucher not found");
			return;
		}
		PrintService ps = getSelectedPrintService(response, c);
		String name = readSalesVoucherContact(response, salesVoucherId);
		vr.setCustomerName(name);
		try {
			String url = vr.getSalesVoucher().getBuVoucherFormUrl();
			// A missing currency is not an error; the symbol is simply left unset.
			Currency departmentCurrency = readDepartmentCurrency(response);
			if (departmentCurrency != null)
				vr.setDepartmentCurrencySymbol(departmentCurrency.getCurrencySymbol());
			// The stylesheet location is the forms-url property followed directly by the voucher's
			// form URL, with no separator added.
			printFO(ps, vr.toXML().toString(), response.getProperty("forms-url") + url);
		}
		catch (Exception e1) {
			// Any failure while reading the currency, building the XML, transforming or printing
			// is answered as -err followed by the exception message.
			e1.printStackTrace();
			response.respond("-err " + e1.getMessage());
			return;
		}
		response.respond("+ok");
	}

	public void printFO(PrintService ps, String xml, String urlStrXslSource) throws IOException, TransformerException, PrintException, SAXException {
		printFO(ps, new StreamSource(new StringReader(xml)), new StreamSource(urlStrXslSource));
	}

	/**
	 * Runs the XSLT, streams its output through FOP into a pageable renderer, then prints that
	 * renderer on ps. The renderer override must be set on the user agent before newFop, and the
	 * transform must finish before printing, because the renderer holds the laid-out pages.
	 */
	public void printFO(PrintService ps, Source xmlSource, Source xslSource) throws IOException, TransformerException, PrintException, SAXException {
		// FOP factory resolving relative URIs against the working directory
		FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());
		DocPrintJob printJob = ps.createPrintJob();

		// Create a new renderer
		FOUserAgent userAgent = fopFactory.newFOUserAgent();
		PageableRenderer renderer = new PageableRenderer(userAgent);
		userAgent.setRendererOverride(renderer);
		Fop fop = fopFactory.newFop(userAgent);
		// Setup XSLT
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer(xslSource);
		// Make sure the XSL transformation's result is piped through to FOP
		Result res = new SAXResult(fop.getDefaultHandler());
		// Start the transformation and rendering process
		transformer.transform(xmlSource, res);
		// Print the document
		Doc doc = new SimpleDoc(renderer, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

		printJob.print(doc, null);

	}

	/**
	 * Reads the department currency for the tenant (default 1), company and department (default 0)
	 * from the responder's properties; returns null when it is not found or on a
	 * TransactException.
	 */
	private Currency readDepartmentCurrency(IResponder response) {
		TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
		tr.setTenantNo(response.getIntProperty("tenant-no", 1));
		tr.setCompanyNo(response.getIntProperty("company-no", 0));
		tr.setDepartmentNo(response.getIntProperty("department-no", 0));

		try {
			Object r = response.executeAgent(tr);
			if (r == null)
				return null;
			else {
				return (Currency) r;
			}
		}
		catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}
}
