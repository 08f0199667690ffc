/*
 * Records which printer a point-of-sale terminal uses for a printer type by replacing its
 * PosPrinter row in the shared cache table. executeSql first deletes the row for this tenant,
 * pos-cd and type, then inserts a new row that carries printerNm, and answers "+ok". A failure in
 * either cache call leaves executeSql as an exception, so no answer is sent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosPrinter;

import java.sql.Connection;

import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class SetSelectedPrinter extends AbstractJsonSqlTransaction {
	  private static final long serialVersionUID = 1L;
	  private String sessionHash;
	  private String printerNm;
	  private Integer printerType;
	  
	  public boolean requiresSession() {
		    return true;
		  }
	  
	  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		PosPrinter posPrinter = new PosPrinter();
		// Tenant number falls back to 1 when the responder has no tenant-no property.
		posPrinter.setTenantNo(response.getIntProperty("tenant-no", 1));
		posPrinter.setPosCd(response.getProperty("pos-cd"));
		
		// A missing printerType falls back to 1, so a request without a type replaces the type-1
		// printer.
		posPrinter.setPrinterType(Utils.coalesce(printerType, new Integer(1)));
		response.getCache().getCacheTable(PosPrinter.class.getName()).delete(
				c, posPrinter);
		
		// printerNm is still unset when the bean goes to delete and is filled in only for the
		// insert.
		posPrinter.setPrinterNm(printerNm);
		
		response.getCache().getCacheTable(PosPrinter.class.getName()).insert(
				c, posPrinter, false);
		response.respond("+ok");
	  }
	  
	  public String getSessionHash() {
	    return this.sessionHash;
	  }
	  
	  public void setSessionHash(String sessionHash) {
	    this.sessionHash = sessionHash;
	  }

	  public String getPrinterNm() {
		return printerNm;
	  }
	  
	  public void setPrinterNm(String printerNm) {
		this.printerNm = printerNm;
	  }

	  public Integer getPrinterType() {
		return printerType;
	  }

	  public void setPrinterType(Integer printerType) {
		this.printerType = printerType;
	  }
}
