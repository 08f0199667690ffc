/*
 * A contract for report transactions. One method builds the report as an XML string and the other
 * streams it to an XML print writer; both take the responder and an ordered parameter map.
 */
package de.mibetix.pos.db.beans;

import java.io.IOException;
import java.util.LinkedHashMap;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IResponder;

public interface IReportTransaction {
  
  public String createXml(IResponder response, LinkedHashMap<String, Object> params) throws TransactException ;

  public void printXml(IResponder response, XMLPrintWriter pw, LinkedHashMap<String, Object> params) throws TransactException, IOException;

}
