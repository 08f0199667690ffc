package de.mibetix.planet;

import de.mibetix.pos.beans.Businessunit;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Makes the protected rights lookups of AbstractPlanetRater public to PlanetEngine without
 * changing their behaviour.
 */
class PlanetRater extends AbstractPlanetRater {

    /**
     * Create a new PlanetRater with the given engine
     * 
     * @param posRatingEngine
     *            the PlanetEngine to use
     */
    public PlanetRater(PlanetEngine posRatingEngine) {
        super(posRatingEngine);
    }

    /**
     * get the permissions of a user
     *
     * @param loginNm
     *            loginNm of the user
     */
    @Override
    public Hashtable<String, Integer> getUserPermissions(String loginNm) {
        return super.getUserPermissions(loginNm);
    }

    /**
     * @param loginNm
     * @return
     */
    @Override
    public Hashtable<Integer, Integer> getUserCompanyRights(String loginNm) {
        return super.getUserCompanyRights(loginNm);
    }

    /**
     * @param loginNm
     * @return
     */
    @Override
    public Hashtable<String, Businessunit> getUserBusinessunitRights(String loginNm) {
        return super.getUserBusinessunitRights(loginNm);
    }

    /**
     * process all Transactions, especially interested on table changes
     * 
     */
    @Override
    public void processTransaction(Serializable o) {
        // Kept as a pure delegate; every Transaction still reloads the engine.
        super.processTransaction(o);
    }
}
