/*
 * Groups one EcashTransactionNote with its lines, kept by line number in insertion order, plus a
 * replication insert counter, as one serializable object.
 */
package de.mibetix.pos.db.replication.bean;

import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RepEcashTransactionNote implements Serializable {
   private static final long serialVersionUID = 1L;

   private Long repInsertCnt;

   private EcashTransactionNote ecashTransactionNote;

   private LinkedHashMap<Integer, EcashTransactionNoteLine> ecashTransactionNoteLines;

   public EcashTransactionNote getEcashTransactionNote() {
      return ecashTransactionNote;
   }

   public void setEcashTransactionNote(EcashTransactionNote ecashTransactionNote) {
      this.ecashTransactionNote = ecashTransactionNote;
   }

   public LinkedHashMap<Integer, EcashTransactionNoteLine> getEcashTransactionNoteLines() {
      return ecashTransactionNoteLines;
   }

   public void setEcashTransactionNoteLines(LinkedHashMap<Integer, EcashTransactionNoteLine> ecashTransactionNoteLines) {
      this.ecashTransactionNoteLines = ecashTransactionNoteLines;
   }

   /**
    * Creates the map on first use and keys each line by its own line number. Adding a line whose
    * number is already used replaces the earlier line but keeps that number's original position. A
    * null line throws NullPointerException. repInsertCnt is not touched here and must be set
    * through its setter.
    */
   public void addEcashTransactionNoteLine(EcashTransactionNoteLine ecashTransactionNoteLine) {
      if (this.ecashTransactionNoteLines == null)
         this.ecashTransactionNoteLines = new LinkedHashMap<>();
      this.ecashTransactionNoteLines.put(ecashTransactionNoteLine.getEcashTransactionNoteLineNo(), ecashTransactionNoteLine);

   }

   public Long getRepInsertCnt() {
      return repInsertCnt;
   }

   public void setRepInsertCnt(Long repInsertCnt) {
      this.repInsertCnt = repInsertCnt;
   }

}
