/*
 * Gives code that holds only this interface access to a PlanetEngine.
 */
package de.mibetix.planet;

public interface IPlanetEngineProvider {

    public PlanetEngine getPlanetEngine();

}
