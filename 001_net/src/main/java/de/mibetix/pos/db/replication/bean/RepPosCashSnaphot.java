/*
 * Collects cash snapshot entries, keyed by snapshot id in insertion order, together with one
 * replication insert counter taken from the entries.
 */
package de.mibetix.pos.db.replication.bean;

import de.mibetix.pos.beans.PosCashSnapshot;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RepPosCashSnaphot implements Serializable {
   private static final long serialVersionUID = 1L;

   private LinkedHashMap<Integer, PosCashSnapshot> snapshotEntries;
   private Long repInsertCnt;

   public LinkedHashMap<Integer, PosCashSnapshot> getSnapshotEntries() {
      return snapshotEntries;
   }

   public void setSnapshotEntries(LinkedHashMap<Integer, PosCashSnapshot> snapshotEntries) {
      this.snapshotEntries = snapshotEntries;
   }

   public void addSnapshotEntry(PosCashSnapshot snapshotEntry) {
      // Each add overwrites the counter with the added entry's value, so the counter ends as the
      // last entry's value. For example, adding entries with counts 5 and then 7 leaves 7. A null
      // entry throws here, before the map changes.
      this.setRepInsertCnt(snapshotEntry.getRepInsertCnt());
      if (this.snapshotEntries == null)
         this.snapshotEntries = new LinkedHashMap<>();
      this.snapshotEntries.put(snapshotEntry.getPosCashSnapshotId(), snapshotEntry);
   }

   public Long getRepInsertCnt() {
      return repInsertCnt;
   }

   public void setRepInsertCnt(Long repInsertCnt) {
      this.repInsertCnt = repInsertCnt;
   }

}
