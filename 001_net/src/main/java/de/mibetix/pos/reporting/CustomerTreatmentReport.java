/*
 * Renders one customer treatment as an XML fragment for a report. printXml checks that
 * @CUSTOMER_NO and @CUSTOMER_TREATMENT_ID are Integers, takes the optional @OTHER_POS_CD, opens a
 * connection from the responder and wraps the text built by getCustomerTreatment in a data
 * element. getCustomerTreatment fills a ReadCustomerTreatmentsRequest, runs ReadCustomerTreatments
 * on the shared connection and turns each returned treatment, with its groups and fields, into
 * nested elements whose text is escaped with Utils.quoteXML. The connection is closed in
 * printXml's finally block, so the helper must not close it.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroup;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroupField;
import net.ixvavel.pos.transactions.customertreatments.read.impl.ReadCustomerTreatments;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadCustomerTreatmentsRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadCustomerTreatmentsResponse;
import net.ixvavel.tools.Utils;

public class CustomerTreatmentReport implements IReportTransaction {

  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    return null;
  }

  @Override
  public void printXml(final IResponder response, final XMLPrintWriter xmlPrintWriter, final LinkedHashMap<String, Object> parameters) throws TransactException,
      IOException {

    // Each parameter is checked for null before its type, so a missing key and a key of the wrong
    // type give different code 14 messages.
    Integer customerNo = null;
    Integer customerTreatmentId = null;
    if (parameters.get("@CUSTOMER_NO") == null) {
      throw new TransactException(14, "no CUSTOMER_NO");
    }
    if (!(parameters.get("@CUSTOMER_NO") instanceof Integer)) {
      throw new TransactException(14, "CUSTOMER_NO not of Type Integer");
    }
    customerNo = (Integer) parameters.get("@CUSTOMER_NO");

    for (String p : parameters.keySet()) {}

    if (parameters.get("@CUSTOMER_TREATMENT_ID") == null) {
      throw new TransactException(14, "no CUSTOMER_TREATMENT_ID");
    }
    if (!(parameters.get("@CUSTOMER_TREATMENT_ID") instanceof Integer)) {
      throw new TransactException(14, "CUSTOMER_TREATMENT_ID not of Type Integer");
    }
    customerTreatmentId = (Integer) parameters.get("@CUSTOMER_TREATMENT_ID");

    // Unlike the two numbers this key is optional; a missing key yields null and is passed as is
    // to setTreatmentPosCd, while a value that is not a String fails the cast with a
    // ClassCastException.
    final String otherPosCd = (String) parameters.get("@OTHER_POS_CD");

    Connection con = null;

    // The <data> wrapper is written only once the connection is open; if opening fails, the
    // exception is passed on to the caller as code 14.
    try {
      con = response.openConnection();
      xmlPrintWriter.print("<data>");
      xmlPrintWriter.print(getCustomerTreatment(response, con, customerNo, customerTreatmentId, otherPosCd));
      xmlPrintWriter.print("</data>");
    } catch (ClassNotFoundException e) {
      throw new TransactException(14, e);
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } catch (NamingException e) {
      throw new TransactException(14, e);
    } finally {
      // con is still null when openConnection threw, so there is nothing to close; a failing close
      // is only logged, so it cannot replace an exception already on its way out of the try block.
      if (con != null) {
        try {
          con.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Builds one <treatment> element per treatment that was read. Any exception while reading or
   * building is passed on to the caller.
   */
  private String getCustomerTreatment(IResponder response, final Connection con, final Integer customerNo, final Integer customerTreatmentId,
      final String treatmentPosCd) throws IOException, TransactException {

    // Returns only the treatment elements; the surrounding data element is written by printXml.
    ReadCustomerTreatmentsRequest request = null;
    ReadCustomerTreatmentsResponse resp = null;
    StringBuilder buffer = new StringBuilder();

    try {
      request = new ReadCustomerTreatmentsRequest();
      request.setContactNo(customerNo);
      request.setTreatmentPosCd(treatmentPosCd);
      request.setCustomerTreatmentId(customerTreatmentId);

      ReadCustomerTreatments read = new ReadCustomerTreatments();
      // The has-planet property, false when absent, is handed to readData unchanged along with the
      // cache, connection and PosContext.
      resp = read
          .readData(response.getCache(), con, PosContext.getInstance(response), request, response.getProperty("has-planet", Boolean.valueOf(false)));

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      // A response with no treatments produces an empty string, so printXml then writes just the
      // empty data wrapper.
      for (JsCustomerTreatment treatment : resp.getJsCustomerTreatments()) {
        buffer.append("<treatment>");

        buffer.append("<treatmentTs>");
        buffer.append(sdf.format(treatment.getTreatmentTs()));
        buffer.append("</treatmentTs>");

        buffer.append("<treatmentBuNm>");
        buffer.append(Utils.quoteXML(treatment.getBusinessunitNm()));
        buffer.append("</treatmentBuNm>");

        buffer.append("<treatmentGroups>");
        for (JsCustomerTreatmentGroup treatmentGroup : treatment.getJsCustomerTreatmentGroups()) {
          buffer.append("<treatmentGroup>");
          buffer.append("<treatmentGroupName>");
          buffer.append(Utils.quoteXML(treatmentGroup.getTreatmentGroupNm()));
          buffer.append("</treatmentGroupName>");
          buffer.append("<treatmentGroupComment>");
          // A null comment still yields an empty treatmentGroupComment element, so every group has
          // the same child elements.
          if (treatmentGroup.getComment() != null) {
            buffer.append(Utils.quoteXML(treatmentGroup.getComment()));
          }
          buffer.append("</treatmentGroupComment>");

          // The employee name counts only when it is non-null, non-empty and not the literal text
          // "null". With employee 7 "A" and operating employee 9 "B" the result is "7 A / 9 B";
          // without a usable employee name it is just "9 B".
          String employees = null;
          if (treatmentGroup.getEmployeeNm() != null && treatmentGroup.getEmployeeNm().length() != 0 && !treatmentGroup.getEmployeeNm().equals("null")) {
            employees = treatmentGroup.getEmployeeNo() + " " + treatmentGroup.getEmployeeNm();
          }
          if (employees != null) {
            employees += " / " + treatmentGroup.getOperatingEmployeeNo() + " " + treatmentGroup.getOperatingEmployeeNm();
          } else {
            employees = treatmentGroup.getOperatingEmployeeNo() + " " + treatmentGroup.getOperatingEmployeeNm();
          }

          buffer.append("<treatmentGroupEmployee>");
          buffer.append(Utils.quoteXML(employees));
          buffer.append("</treatmentGroupEmployee>");

          // The fields wrapper is written even when every field is skipped below, which leaves an
          // empty treatmentGroupFields element.
          buffer.append("<treatmentGroupFields>");

          for (JsCustomerTreatmentGroupField field : treatmentGroup.getJsCustomerTreatmentGroupFields()) {
            // Fields whose value is null or the literal text "null" are left out completely, name
            // included.
            if (field.getTreatmentGroupFieldValue() != null && !field.getTreatmentGroupFieldValue().equals("null")) {
              buffer.append("<field>");
              buffer.append("<fieldName>");
              buffer.append(Utils.quoteXML(field.getTreatmentGroupFieldNm()));
              buffer.append("</fieldName>");
              buffer.append("<fieldValue>");
              buffer.append(Utils.quoteXML(field.getTreatmentGroupFieldValue()));
              buffer.append("</fieldValue>");
              buffer.append("</field>");
            }
          }

          buffer.append("</treatmentGroupFields>");

          buffer.append("</treatmentGroup>");
        }
        buffer.append("</treatmentGroups>");

        buffer.append("</treatment>");
      }

    } catch (Exception e) {
      if (e instanceof TransactException) {
        throw (TransactException) e;
      }
      throw new IOException(e);
    }
    System.err.println(buffer.toString());
    return buffer.toString();
  }
}
