package de.mibetix.planet;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.rating.IServletProvider;

import java.util.Hashtable;

/**
 * Engine bound to one tenant; all its tables are read with that tenant number.
 */
public class PlanetEngine extends AbstractPlanetEngine {

    private Integer tenantNo;

    /**
     * Constructor for PlanetEngine.
     * 
     * @param servlet
     * @param tenantNo
     */
    public PlanetEngine(IServletProvider servlet, Integer tenantNo) {
        super(servlet);
        this.tenantNo = tenantNo;
    }

    /**
     * get the permissions of a user
     * 
     * @param loginNm
     *        loginNm of the user
     * @return Hashtable of permissions
     */
    public Hashtable<String, Integer> getUserPermissions(String loginNm) {
        // Casts to PlanetRater, which createRater always returns; after the engine has stopped
        // getRater() gives null and this call fails.
        PlanetRater planetRater = (PlanetRater) this.getRater();
        return planetRater.getUserPermissions(loginNm);
    }

    /**
     * get the companies of a user
     * 
     * @param loginNm
     *        loginNm of the user
     * @return Hashtable of companies
     */
    public Hashtable<Integer, Integer> getUserCompanyRights(String loginNm) {
        PlanetRater planetRater = (PlanetRater) this.getRater();
        return planetRater.getUserCompanyRights(loginNm);
    }

    /**
     * get the businessunits of a user
     * 
     * @param loginNm
     *        loginNm of the user
     * @return Hashtable of businessunits
     */
    public Hashtable<String, Businessunit> getUserBusinessunitRights(String loginNm) {
        PlanetRater planetRater = (PlanetRater) this.getRater();
        return planetRater.getUserBusinessunitRights(loginNm);
    }

    @Override
    protected AbstractRater createRater() {
        return new PlanetRater(this);
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }
}
