package de.mibetix.pos.reporting;

import de.mibetix.pos.reporting.bv.TReportResultSetHandler;

import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.LinkedHashMap;

import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;

/**
 * arbeitet Resultset ab und schreibt jede Zeile als XML
 * 
 */
public class ReportDatasetReader implements IAsyncResultListener {

    /**
     * Writer for one row element per result; column names become lowercased tags.
     */
    private XMLPrintWriter w;
    private boolean logging = false;

    /**
     * @param w Output Writer
     * @param rs RecordSet, welches mittels {@link ReportDatasetReader#processResult(Serializable)}
     * abgearbeitet wird. Im jeweiligen Result die Spaltennamen Lowercase.
     * @throws IOException
     * @throws TransactException
     */
    public ReportDatasetReader(XMLPrintWriter w, ResultSet rs) throws IOException, TransactException {
        // The handler reads the whole result set inside this constructor, calling processResult
        // once per row.
        this.w = w;
        // Resultset auslesen und Callback verwenden
        new TReportResultSetHandler(rs, this);
    }

    public ReportDatasetReader(XMLPrintWriter w, ResultSet rs, boolean logging) throws IOException, TransactException {
        this.w = w;
        this.logging = logging;
        // Resultset auslesen und Callback verwenden
        new TReportResultSetHandler(rs, this);
    }

    /**
     * wird vom {@link TReportResultSetHandler} direkt aufgerufen
     * 
     * @return false
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean processResult(Serializable result) throws IOException {
        // Each result is a map of column name to string value; its insertion order sets the tag
        // order.
        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) result;
        w.println("<row>");
        
        if ( logging  ){
            System.err.println("<row>");
        }
        
        for (String key : map.keySet()) {
            String value = map.get(key);
            if ( logging  ){
                System.err.println("<" + key.toLowerCase() + ">" + XMLPrintWriter.quoteString(value) + "</" + key.toLowerCase() + ">");
            }
            // Values are quoted, but keys are only lowercased, so column aliases must be valid XML
            // names.
            w.println("<" + key.toLowerCase() + ">" + XMLPrintWriter.quoteString(value) + "</" + key.toLowerCase() + ">");
        }
        w.println("</row>");
        if ( logging  ){
            System.err.println("</row>");
        }
        // Returns false for every row.
        return false;
    }
}
