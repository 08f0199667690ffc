/*
 * Builds a date_list XML element with one date element per calendar day from @DATE up to and
 * including @TODATE, each formatted as dd.MM.yyyy and followed by a CRLF. printXml just prints
 * what createXml returns.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class DateList implements IReportTransaction {

  private static final long    serialVersionUID = 1L;

  /**
   * Instance field, so every call on the same object shares this formatter.
   */
  private SimpleDateFormat     sdfd             = new SimpleDateFormat("dd.MM.yyyy");

  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {

    if (parameters.get("@DATE") == null) {
      throw new TransactException(14, "no DATE");
    }
    if (!(parameters.get("@DATE") instanceof Date)) {
      throw new TransactException(14, "DATE not of Type Date");
    }
    Date fromDt = DateUtils.stripTime((Date) parameters.get("@DATE"));

    Date toDt = null;
    // Without @TODATE the range is that single day, and the list holds exactly one date.
    if (parameters.get("@TODATE") == null) {
      toDt = fromDt;
    } else {
      if (!(parameters.get("@TODATE") instanceof Date)) {
        throw new TransactException(14, "TODATE not of Type Date");
      }
      toDt = DateUtils.stripTime((Date) parameters.get("@TODATE"));
    }

    Calendar cal = Calendar.getInstance();
    cal.setTime(fromDt);
    Date dt = DateUtils.stripTime(cal.getTime());

    StringBuffer buf = new StringBuffer();
    buf.append("<date_list>\r\n");
    // The end day is inclusive; when @TODATE lies before @DATE the loop never runs and only the
    // empty wrapper is returned.
    while (!dt.after(toDt)) {
      buf.append("    <date>" + this.sdfd.format(dt) + "</date>\r\n");
      // Stepping with Calendar.add moves to the next calendar day and carries over month and year
      // ends, instead of adding a fixed number of milliseconds.
      cal.add(Calendar.DAY_OF_YEAR, 1);
      dt = cal.getTime();
    }
    buf.append("</date_list>\r\n");

    return buf.toString();
  }

  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    xmlPrintWriter.print(createXml(response, parameters));
  }

}
