package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Note statistic of one day in a payment statistic report.
 */
public class DayNotesStatistik implements Serializable {

  /**
   * The fixed serialVersionUID keeps serialized instances readable across builds.
   */
  private static final long serialVersionUID = 1L;
}
