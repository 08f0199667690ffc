/*
 * Keeps one EcashTransactionNote with its lines in first-insertion order and renders the lines as
 * EcashNote XML, either as a standalone document or appended to a caller's buffer.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.io.Serializable;
import java.util.LinkedHashMap;

import net.ixvavel.tools.Utils;

public class VREcashTransactionNote implements Serializable {

  private static final long                                  serialVersionUID = 1L;

  private EcashTransactionNote                               ecashTransactionNote;

  private LinkedHashMap<Integer, EcashTransactionNoteLine>   ecashTransactionNoteLines = new LinkedHashMap<Integer, EcashTransactionNoteLine>();

  public void addNoteLine(EcashTransactionNoteLine noteLine) {
      // Lines are keyed by line number; a repeated number replaces the earlier line in its
      // original position.
      this.ecashTransactionNoteLines.put(noteLine.getEcashTransactionNoteLineNo(),noteLine);
  }
  
  public EcashTransactionNote getEcashTransactionNote() {
    return this.ecashTransactionNote;
  }

  public void setEcashTransactionNote(EcashTransactionNote ecashTransactionNote) {
    this.ecashTransactionNote = ecashTransactionNote;
  }
  
  /**
   * Builds a fresh buffer that starts with the XML declaration. Each line becomes an EcashNoteLine
   * holding lineTxt, lineDecoration and whatever Utils.dumpFields appends for that line.
   */
  public StringBuffer toXML() {
	StringBuffer buf = new StringBuffer();
	
	buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buf.append("<EcashNote>\r\n");
    EcashTransactionNoteLine line;
    for (Integer lineNo : this.ecashTransactionNoteLines.keySet()) {
      line = this.ecashTransactionNoteLines.get(lineNo);
      buf.append("<EcashNoteLine>");
      buf.append("<lineTxt>");
      // A null text is written as a fixed whitespace placeholder, so the lineTxt element always
      // has content; other text goes through Utils.quoteXML.
      if (line.getLineTxt() == null) {
        buf.append(" \u2003 ");
      } else {
        buf.append(Utils.quoteXML(line.getLineTxt()));
      }
      buf.append("</lineTxt>");
      buf.append("<lineDecoration>");
      buf.append(line.getLineDecoration());
      buf.append("</lineDecoration>");
      Utils.dumpFields(buf, line);
      buf.append("</EcashNoteLine>");
    }
    buf.append("</EcashNote>\r\n");
	return buf;
  }
  
  /**
   * Writes the same markup as toXML but without the XML declaration, appending to the given buffer
   * and returning that same buffer.
   */
  public StringBuffer toXMLElement(StringBuffer buf) {
	    
	buf.append("<EcashNote>\r\n");
	EcashTransactionNoteLine line;
	for (Integer lineNo : this.ecashTransactionNoteLines.keySet()) {
	     line = this.ecashTransactionNoteLines.get(lineNo);
	     buf.append("<EcashNoteLine>");
	     buf.append("<lineTxt>");
	      if (line.getLineTxt() == null) {
	        buf.append(" \u2003 ");
	      } else {
	        buf.append(Utils.quoteXML(line.getLineTxt()));
	      }
	      buf.append("</lineTxt>");
	      buf.append("<lineDecoration>");
	      buf.append(line.getLineDecoration());
	      buf.append("</lineDecoration>");
	      Utils.dumpFields(buf, line);
	      buf.append("</EcashNoteLine>");
	  }
	  buf.append("</EcashNote>\r\n");
	
	return buf;
  }
}
