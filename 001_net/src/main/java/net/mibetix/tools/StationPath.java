/*
 * Holds the owner, site and station codes of a station and joins them into one slash-separated
 * path. The three values are set once in the constructor and have no setters. toStationPath and
 * toString build the same text and return null if any code is null.
 */
package net.mibetix.tools;

import java.io.Serializable;

/**
 * A container class to hold a station path (ownerCd/siteCd/stationCd)
 * 
 */
public class StationPath implements Serializable {

    private static final long serialVersionUID = 1L;
    private String ownerCd;
    private String siteCd;
    private String stationCd;

    public StationPath(String ownerCd, String siteCd, String stationCd) {
        this.ownerCd = ownerCd;
        this.siteCd = siteCd;
        this.stationCd = stationCd;
    }

    /**
     * @return Returns the ownerCd.
     */
    public String getOwnerCd() {
        return this.ownerCd;
    }

    /**
     * @return Returns the siteCd.
     */
    public String getSiteCd() {
        return this.siteCd;
    }

    /**
     * @return Returns the stationCd.
     */
    public String getStationCd() {
        return this.stationCd;
    }

    /**
     * Joins the three codes as owner/site/station, e.g. "A", "B", "C" gives "A/B/C"; empty codes
     * are kept, so "A", "", "C" gives "A//C".
     */
    public String toStationPath() {
        if (this.ownerCd == null) return null;
        if (this.siteCd == null) return null;
        if (this.stationCd == null) return null;

        String stationPath = this.ownerCd;
        stationPath += "/";
        if (this.siteCd != null) {
            stationPath += this.siteCd;
        }
        stationPath += "/";
        if (this.stationCd != null) {
            stationPath += this.stationCd;
        }
        return stationPath;
    }

    /**
     * Produces the same text as toStationPath, including null when any code is null.
     */
    public String toString() {
        if (this.ownerCd == null) return null;
        if (this.siteCd == null) return null;
        if (this.stationCd == null) return null;

        String stationPath = this.ownerCd;
        stationPath += "/";
        if (this.siteCd != null) {
            stationPath += this.siteCd;
        }
        stationPath += "/";
        if (this.stationCd != null) {
            stationPath += this.stationCd;
        }
        return stationPath;
    }
}
