/*
 * Groups the notes of one EcashTransaction by note id and attaches each note line to the note
 * whose id it carries.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class VREcashTransaction implements Serializable {

  private static final long                           serialVersionUID    = 1L;

  private EcashTransaction                            ecashTransaction;

  private LinkedHashMap<Integer, VREcashTransactionNote> ecashTransactionNotes = new LinkedHashMap<Integer, VREcashTransactionNote>();

  public void addNote(EcashTransactionNote note) {
    // The first note added for an id wins; later notes with the same id are ignored.
    VREcashTransactionNote vrNote = this.ecashTransactionNotes.get(note.getEcashTransactionNoteId());
    if (vrNote == null) {
      vrNote = new VREcashTransactionNote();
      vrNote.setEcashTransactionNote(note);
      this.ecashTransactionNotes.put(note.getEcashTransactionNoteId(),vrNote);
    }
  }
  
  /**
   * A line is dropped when its note has not been added yet, so addNote for a note must come before
   * its lines.
   */
  public void addNoteLine(EcashTransactionNoteLine noteLine) {
    VREcashTransactionNote vrNote = this.ecashTransactionNotes.get(noteLine.getEcashTransactionNoteId());
    if (vrNote != null) {
      vrNote.addNoteLine(noteLine);
    }
  }
  
  /**
   * Returns the live map, in note insertion order.
   */
  public LinkedHashMap<Integer, VREcashTransactionNote> getVrEcashTransactionNotes() {
    return this.ecashTransactionNotes;
  }

  public EcashTransaction getEcashTransaction() {
    return this.ecashTransaction;
  }

  public void setEcashTransaction(EcashTransaction ecashTransaction) {
    this.ecashTransaction = ecashTransaction;
  }
  

}
