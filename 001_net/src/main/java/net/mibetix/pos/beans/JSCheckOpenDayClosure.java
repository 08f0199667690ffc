package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * check if there are open days in a timerange
 * contains boolean allDaysClosed and the firstDayOpen if exists
 */
public class JSCheckOpenDayClosure implements Serializable {

   /**
    * Result of checking a time range for days that are not yet closed.
    */
   private static final long serialVersionUID = 1L;

   /**
    * default true, is set to false if a unclosed day is set by setFirstDayOpen(Date)
    */
   private Boolean           allDaysClosed    = true;
   private Date              firstUnclosedDay;

   public Boolean getAllDaysClosed() {
      return allDaysClosed;
   }

   /**
    * Takes no argument and only resets the flag to true; firstUnclosedDay keeps whatever date it
    * already had.
    */
   public void setAllDaysClosed() {
      this.allDaysClosed = true;
   }

   public Date getFirstUnclosedDay() {
      return firstUnclosedDay;
   }

   /**
    * sets the first unclosed day and resets allDaysClosed to false
    * 
    * @param firstUnclosedDay
    */
   public void setFirstDayOpen(Date firstUnclosedDay) {
      // A null date still clears allDaysClosed, so the flag and the date can disagree.
      this.firstUnclosedDay = firstUnclosedDay;
      this.allDaysClosed = false;
   }

}
