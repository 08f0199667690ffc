package de.mibetix.pos.planet.web;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public class PlanetWebServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected class JsonDateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Dates are read as epoch milliseconds; a JSON null or non-numeric value is not
            // handled here and getAsLong decides what happens.
            return (json == null) ? null : new Date(json.getAsLong());
        }

    }

    protected class JsonDateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // Mirror of JsonDateDeserializer: a Date is written as its epoch-millisecond long, so
            // both sides must agree on this numeric form.
            return (date == null) ? null : new JsonPrimitive(date.getTime());
        }

    }

    private LinkedHashMap<String, Access> accesses = new LinkedHashMap<String, Access>();

    public static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.YYYY HH:mm");

    public static SimpleDateFormat sdfJSon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

    public static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

    MibeTixEnvironment tgEnv;

    private class Credentials {
        private String uid;
        private String pwd;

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

    }

    /**
     * Löscht ein führendes "nn." im String damit sortierungen nach "nn. ..." eingehalten werden
     */
    private String getCompareString(String cmpString) {
        int i = cmpString.indexOf('.');
        // i > 0 requires at least one character before the dot; a string starting with "." is
        // returned as is.
        if (i > 0) {
            String sub = cmpString.substring(0, i);
            try {
                // Only a positive integer prefix is stripped, so "3. Foo" becomes "Foo" while "0.
                // Foo" and "abc. Foo" stay unchanged.
                Integer num = new Integer(sub);
                if (num.intValue() > 0) {
                    cmpString = cmpString.substring(i + 1).trim();
                }
            }
            catch (Exception ex) {
                // keine Zahl vorangestellt
            }
        }
        return cmpString;
    }

    private class Access {
        private Credentials credentials;
        private Vector<Integer> instances = new Vector<Integer>();

        public Credentials getCredentials() {
            return this.credentials;
        }

        public void setCredentials(String username, String pwd) {
            this.credentials = new Credentials(username, pwd);
        }

        public void addInstance(Integer instance) {
            this.instances.add(instance);
        }

        public Vector<Integer> getInstances() {
            return this.instances;
        }

    }

    private void initAccesses() {
        new DatabaseServers();

        try {
            TreeMap<Integer, PlanetInstance> planetInstances = this.tgEnv.getPlanetInstances().getPlanetInstances();
            Access access1 = new Access();
            access1.setCredentials("abc", "<password>");
            // Every known planet instance number is granted to this single access entry.
            for (Integer instance : planetInstances.keySet()) {
                access1.addInstance(instance);
            }
            // Keyed by uid, so a later entry with the same uid replaces this one.
            this.accesses.put(access1.getCredentials().getUid(), access1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private boolean hasAccess(Credentials cred, Integer instanceNo) {
        // Lookup is by user id only; the password and the instance number must both match the
        // stored entry, otherwise access is denied.
        Access access = this.accesses.get(cred.getUid());
        if ((access != null) && access.getCredentials().getPwd().equals(cred.getPwd()) && access.getInstances().contains(instanceNo)) {
            return true;
        }
        return false;
    }

    public Credentials credentialsWithBasicAuthentication(HttpServletRequest httpRequest) {
        final String authorization = httpRequest.getHeader("Authorization");

        if (authorization != null) {
            StringTokenizer st = new StringTokenizer(authorization);
            if (st.hasMoreTokens()) {
                String basic = st.nextToken();

                // We only handle HTTP Basic authentication
                if (basic.equalsIgnoreCase("Basic")) {
                    try {
                        // The token after "Basic" is Base64 of "user:password"; a missing token or
                        // invalid Base64 throws an unchecked exception that is not caught here.
                        String credentials1 = new String(Base64.getDecoder().decode(st.nextToken()), "UTF-8");

                        // Splits at the first colon, so a password may itself contain colons, e.g.
                        // "u:a:b" gives user "u" and password "a:b".
                        int p = credentials1.indexOf(":");
                        if (p != -1) {
                            final String _username = credentials1.substring(0, p).trim();
                            final String _password = credentials1.substring(p + 1).trim();

                            return new Credentials(_username, _password);
                        }
                        else {
                            this.log("Invalid authentication token");
                        }
                    }
                    catch (UnsupportedEncodingException e) {
                        this.log("Couldn't retrieve authentication", e);
                    }
                }
            }
        }
        // Null means no usable Basic credentials were found; callers must handle it before calling
        // hasAccess.
        return null;
    }

    public String getProperty(String key, String defaultValue) {
        String res = null;

        try {
            Context initContext = new InitialContext();

            // Properties come from the JNDI environment naming context; any naming failure or
            // non-Context result falls back to defaultValue.
            Object obj = initContext.lookup("java:comp/env");
            if (!(obj instanceof Context)) {
                return defaultValue;
            }

            Object val = ((Context) obj).lookup(key);
            if (val == null) {
                return defaultValue;
            }
            // A found value is returned through toString, whatever its bound type.
            res = val.toString();
        }
        catch (NamingException ex) {
            ex.printStackTrace();
            res = defaultValue;
        }

        return res;
    }

}
