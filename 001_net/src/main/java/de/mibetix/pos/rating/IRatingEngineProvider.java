package de.mibetix.pos.rating;

/**
 * A responder of a satellite POS that gives access to its running rating engine.
 */
public interface IRatingEngineProvider {

  /**
   * Answers the engine already running for this POS.
   */
  public PosRatingEngine getRatingEngine();

}
