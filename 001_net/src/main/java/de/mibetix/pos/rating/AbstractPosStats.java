package de.mibetix.pos.rating;

/**
 * Stats of one point of sale, bound to its rating engine.
 */
public abstract class AbstractPosStats extends AbstractStats {

  /**
   * The engine whose point of sale these stats describe.
   */
  protected final PosRatingEngine posRatingEngine;

  public AbstractPosStats(PosRatingEngine posRatingEngine) {
    this.posRatingEngine = posRatingEngine;
  }

}
