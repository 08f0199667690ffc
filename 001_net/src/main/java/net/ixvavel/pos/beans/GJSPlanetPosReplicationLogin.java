/*
 * Holds a serializable copy of the tenant number, POS code, user name and password of a
 * PlanetPosReplicationLogin, and copies these four fields to and from that type.
 * toJsPlanetPosReplicationLogin and setPlanetPosReplicationLoginValues fill a bean from a source
 * object, toPlanetPosReplicationLogin builds a new source-type object from the bean, and getKey
 * identifies the bean by three of the four fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetPosReplicationLogin;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPlanetPosReplicationLogin implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer tenantNo;
    private String posCd;
    private String userNm;
    private String password;

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Joins tenantNo, posCd and userNm with ";" and leaves out the password, so two logins that
     * differ only in password share a key. For example, 2, "K1" and "u7" give "2;K1;u7", and a
     * null part appears as "null".
     */
    public String getKey() {
        String key = "";
        key = key + this.getTenantNo();
        key = key + ";" + this.getPosCd();
        key = key + ";" + this.getUserNm();
        return key;
    }

    /**
     * A null source throws NullPointerException on the first getter call. Otherwise all four
     * fields, the password included, are copied unchanged into the new bean.
     */
    public static GJSPlanetPosReplicationLogin toJsPlanetPosReplicationLogin(PlanetPosReplicationLogin xPlanetPosReplicationLogin) {
        GJSPlanetPosReplicationLogin jsPlanetPosReplicationLogin = new GJSPlanetPosReplicationLogin();
        jsPlanetPosReplicationLogin.setTenantNo(xPlanetPosReplicationLogin.getTenantNo());
        jsPlanetPosReplicationLogin.setPosCd(xPlanetPosReplicationLogin.getPosCd());
        jsPlanetPosReplicationLogin.setUserNm(xPlanetPosReplicationLogin.getUserNm());
        jsPlanetPosReplicationLogin.setPassword(xPlanetPosReplicationLogin.getPassword());
        return jsPlanetPosReplicationLogin;
    }

    public void setPlanetPosReplicationLoginValues(PlanetPosReplicationLogin xPlanetPosReplicationLogin) {
        this.setTenantNo(xPlanetPosReplicationLogin.getTenantNo());
        this.setPosCd(xPlanetPosReplicationLogin.getPosCd());
        this.setUserNm(xPlanetPosReplicationLogin.getUserNm());
        this.setPassword(xPlanetPosReplicationLogin.getPassword());
    }

    public PlanetPosReplicationLogin toPlanetPosReplicationLogin() {
        PlanetPosReplicationLogin xPlanetPosReplicationLogin = new PlanetPosReplicationLogin();
        xPlanetPosReplicationLogin.setTenantNo(this.getTenantNo());
        xPlanetPosReplicationLogin.setPosCd(this.getPosCd());
        xPlanetPosReplicationLogin.setUserNm(this.getUserNm());
        xPlanetPosReplicationLogin.setPassword(this.getPassword());
        return xPlanetPosReplicationLogin;
    }

    /**
     * Has an empty body, like stringToDouble below: the bean has no Double field, so there is
     * nothing to convert.
     */
    public void doubleToString() {
    }

    public void stringToDouble() throws ParseException {
    }
}
