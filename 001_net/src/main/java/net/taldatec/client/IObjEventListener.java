package net.taldatec.client;

/**
 * Receives the events of an {@link HttpObjClient} on the event dispatch thread.
 */
public interface IObjEventListener {

  /**
   * Whether this listener wants the given event; a filter ahead of processObjEvent.
   */
  public boolean hasInterestIn(ObjEvent e);

  public void processObjEvent(ObjEvent e);

}
