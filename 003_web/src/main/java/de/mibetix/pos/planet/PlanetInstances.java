package de.mibetix.pos.planet;

import java.util.TreeMap;

/**
 * The planet instances of an environment, keyed by tenant number.
 */
public class PlanetInstances {

  /**
   * The getter returns this map itself, so callers fill and change it directly; it iterates in
   * ascending tenant number.
   */
  private final TreeMap<Integer, PlanetInstance> planetInstances = new TreeMap<Integer, PlanetInstance>();

  public TreeMap<Integer, PlanetInstance> getPlanetInstances() {
    return planetInstances;
  }
}
