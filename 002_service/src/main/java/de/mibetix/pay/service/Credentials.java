/*
 * Takes a user and password out of an HTTP Basic Authorization header and checks a pair against
 * two entries of the web application's JNDI environment. hasAccess compares the pair passed to it,
 * not this object's own fields, with the looked-up values.
 */
package de.mibetix.pay.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * User and password of an HTTP Basic request; access is granted when they equal the JNDI entries
 * pay-user and pay-password of the pay service.
 */
public class Credentials {

    private final String uid;
    private final String pwd;

    public Credentials(String uid, String pwd) {
        this.uid = uid;
        this.pwd = pwd;
    }

    public String getUid() {
        return this.uid;
    }

    public String getPwd() {
        return this.pwd;
    }

    /**
     * Null when the request carries no usable Basic authorization.
     */
    public static Credentials credentialsWithBasicAuthentication(HttpServletRequest req) {
        String authorization = req.getHeader("Authorization");
        // The scheme is matched case-insensitively over six characters, "Basic " including the
        // space; a missing header gives null.
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String s;
        try {
            s = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Splitting at the first colon lets the password contain colons: "pos:a:b" gives user
        // "pos" and password "a:b".
        int p = s.indexOf(':');
        return p == -1 ? null : new Credentials(s.substring(0, p), s.substring(p + 1));
    }

    public boolean hasAccess(Credentials c) {
        try {
            Context env = (Context) new InitialContext().lookup("java:comp/env");
            Object user = env.lookup("pay-user");
            Object password = env.lookup("pay-password");
            // A missing entry or any naming failure denies access.
            return user != null && password != null && user.toString().equals(c.getUid()) && password.toString().equals(c.getPwd());
        } catch (NamingException e) {
            return false;
        }
    }

}
