/*
 * Answers HTTP requests from point-of-sale clients against a central per-tenant store of contacts,
 * customers, cards, vouchers and stock delivery notes. The service method reads the command
 * parameter. When tenant-no is present it requires a parseable HTTP Basic header, routes the
 * command to one private handler and records how long it took; without tenant-no only reqstat and
 * server-status are answered. Each handler finds the tenant's PlanetInstance through tgEnv, reads
 * JSON parameters with a Gson that carries the date deserializer, runs SQL itself or delegates to
 * PlanetWorker, and prints one result with a Gson that carries the date serializer. State shared
 * across requests is tgEnv and accesses, both filled in init, and the requestStatistics map, which
 * is guarded by synchronizing on it; init must finish before requests are served because it builds
 * tgEnv and prepares every tenant database.
 */
package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonWriter;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PlanetMainContact;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.EndPoint;
import de.mibetix.pos.planet.MibeTixEnvironment;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.endpoint.shop.ShopEndPoint;
import de.mibetix.pos.planet.endpoint.shop.VoucherShopData;
import de.mibetix.pos.worker.VoucherWorker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryGeneric;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.beans.GJSExternalVoucherUse;
import net.ixvavel.pos.beans.GJSPlanetContact;
import net.ixvavel.pos.beans.GJSSalesVoucherCard;
import net.ixvavel.pos.beans.GJSSalesVoucherCardsExt;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSContactReservationList;
import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.LastReplicationIds;
import net.mibetix.pos.beans.SalesCreditPointHistoryList;
import net.mibetix.pos.beans.VRCard;
import net.taldatec.rest.client.RestClient;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Servlet implementation class PlanetWebServlet
 *
 * Servlet for per-tenant planet data. Each handler takes a pooled connection, switches it with USE
 * to the tenant's database, writes one JSON answer and closes the connection in finally. Dates
 * travel as epoch milliseconds in both directions.
 */
@SuppressWarnings("serial")
public class PlanetWebServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Turns a JSON value into a Date by reading it as milliseconds since the epoch, and is
     * registered on every Gson built to read request parameters. getAsLong also accepts a numeric
     * string such as "1000", but text like a formatted date makes it throw, which aborts the whole
     * fromJson call.
     */
    protected class JsonDateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Example: the JSON value 1500 becomes a Date 1.5 seconds after the epoch, while a
            // missing element gives null instead of a Date.
            return (json == null) ? null : new Date(json.getAsLong());
        }

    }

    /**
     * Writes a Date as its epoch milliseconds, the mirror of JsonDateDeserializer, so a value that
     * is read and written back keeps the same number.
     */
    protected class JsonDateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // Example: a Date built from 1500 ms is emitted as the bare number 1500, not as a
            // quoted string.
            return (date == null) ? null : new JsonPrimitive(date.getTime());
        }

    }

    /**
     * Maps a user id to its Access entry, keeping insertion order. It is filled once by
     * initAccesses during init and only read afterwards, by hasAccess.
     */
    private LinkedHashMap<String, Access> accesses = new LinkedHashMap<String, Access>();

    public static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.YYYY HH:mm");

    public static SimpleDateFormat sdfJSon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

    /**
     * Day-only pattern, the same one the dispatcher builds locally when it parses the day, fromDt,
     * toDt and dt request parameters.
     */
    public static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Environment built in init from the environment-nm JNDI entry, through which handlers map a
     * tenant number to its PlanetInstance. A tenant number with no configured instance yields
     * null, and the handler's getDatabaseName call then throws a NullPointerException before its
     * first query.
     */
    MibeTixEnvironment tgEnv;

    /**
     * Immutable pair of user id and password, produced by credentialsWithBasicAuthentication and
     * compared field by field in hasAccess.
     */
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
        // Example: "12. Apples" yields "Apples" because the prefix "12" parses to a positive
        // number. "0. x", "-3. x" and "v1.2" come back unchanged, because their prefix is not
        // positive or not a number, and so does ".5", because a dot at index 0 fails the check
        // below.
        int i = cmpString.indexOf('.');
        if (i > 0) {
            String sub = cmpString.substring(0, i);
            try {
                // new Integer rejects surrounding spaces, so " 12. x" keeps its prefix; the
                // NumberFormatException is swallowed by the catch below and the input is returned
                // as it came.
                Integer num = new Integer(sub);
                if (num.intValue() > 0) {
                    // Only the text after the first dot is kept and trimmed, so later dots, as in
                    // "1. a.b", stay part of the result "a.b".
                    cmpString = cmpString.substring(i + 1).trim();
                }
            }
            catch (Exception ex) {
                // keine Zahl vorangestellt
            }
        }
        return cmpString;
    }

    /**
     * Pairs one set of credentials with the tenant numbers they may reach. The Vector is searched
     * with contains, which compares Integer values by equals, so boxing differences do not matter.
     */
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

    /**
     * Registers a single Access entry under its user id and grants it every tenant number
     * configured in tgEnv, which is why it has to run after tgEnv has been built.
     */
    private void initAccesses() {
        new DatabaseServers();

        try {
            TreeMap<Integer, PlanetInstance> planetInstances = this.tgEnv.getPlanetInstances().getPlanetInstances();
            Access access1 = new Access();
            access1.setCredentials("abc", "<password>");
            // The tenant numbers are the keys of a TreeMap, so they are added in ascending order.
            for (Integer instance : planetInstances.keySet()) {
                access1.addInstance(instance);
            }
            this.accesses.put(access1.getCredentials().getUid(), access1);
        }
        catch (Exception ex) {
            // A failure while reading the instances is only printed; accesses then stays empty and
            // hasAccess answers false for every caller.
            ex.printStackTrace();
        }

    }

    /**
     * Grants access only when all three hold: the user id is registered, the password equals the
     * stored one exactly and with case, and the tenant number is in that entry's list. Example: a
     * registered user asking for a tenant number missing from its list gets false. A null cred
     * throws a NullPointerException.
     */
    private boolean hasAccess(Credentials cred, Integer instanceNo) {
        Access access = this.accesses.get(cred.getUid());
        if ((access != null) && access.getCredentials().getPwd().equals(cred.getPwd()) && access.getInstances().contains(instanceNo)) {
            return true;
        }
        return false;
    }

    /**
     * Extracts user id and password from an Authorization header of the form "Basic <base64 of
     * id:password>". Returns null when the header is absent, names another scheme, or the decoded
     * text has no colon. Only UnsupportedEncodingException is handled here; a header holding just
     * "Basic", or a token that is not Base64, throws from nextToken or the decoder and reaches the
     * caller.
     */
    public Credentials credentialsWithBasicAuthentication(HttpServletRequest httpRequest) {
        final String authorization = httpRequest.getHeader("Authorization");

        if (authorization != null) {
            StringTokenizer st = new StringTokenizer(authorization);
            if (st.hasMoreTokens()) {
                String basic = st.nextToken();

                // We only handle HTTP Basic authentication
                if (basic.equalsIgnoreCase("Basic")) {
                    try {
                        // The token is decoded with the standard Base64 alphabet and read as
                        // UTF-8, so user ids and passwords outside ASCII survive.
                        String credentials1 = new String(Base64.getDecoder().decode(st.nextToken()), "UTF-8");

                        // Splitting at the first colon lets the password itself contain colons:
                        // decoded "id:a:b" gives user "id" and password "a:b". Both parts are
                        // trimmed, so surrounding spaces are lost.
                        int p = credentials1.indexOf(":");
                        if (p != -1) {
                            final String _username = credentials1.substring(0, p).trim();
                            final String _password = credentials1.substring(p + 1).trim();

                            return new Credentials(_username, _password);
                        }
                        else {
                            // No colon in the decoded text: the problem is logged and the method
                            // falls through to return null, which the dispatcher answers with 401.
                            this.log("Invalid authentication token");
                        }
                    }
                    catch (UnsupportedEncodingException e) {
                        this.log("Couldn't retrieve authentication", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a JNDI environment entry under java:comp/env and returns its toString value. It falls
     * back to defaultValue when the environment is not a Context, when the entry is null, or when
     * the lookup throws a NamingException, which includes a name that is not bound. A new
     * InitialContext is created on every call.
     */
    public String getProperty(String key, String defaultValue) {
        String res = null;

        try {
            Context initContext = new InitialContext();

            Object obj = initContext.lookup("java:comp/env");
            if (!(obj instanceof Context)) {
                return defaultValue;
            }

            Object val = ((Context) obj).lookup(key);
            if (val == null) {
                return defaultValue;
            }
            res = val.toString();
        }
        catch (NamingException ex) {
            ex.printStackTrace();
            res = defaultValue;
        }

        return res;
    }

   /**
    * Running duration statistics in milliseconds for one request name. It has no locking of its
    * own; in this class add and toJSon are only called while the lock on requestStatistics is
    * held.
    */
   protected class RequestStatistics {

      private long count;
      private long totalExec;
      private long minExec;
      private long maxExec;

      /**
       * The first sample sets both min and max, so the initial zeros never count as a minimum.
       * Example: samples 5, 3 and 9 leave count 3, total 17, min 3 and max 9.
       */
      public void add(long exec) {
         this.count++;
         this.totalExec += exec;
         if (this.count == 1) {
            this.minExec = exec;
            this.maxExec = exec;
         } else {
            if (minExec > exec) minExec = exec;
            if (maxExec < exec) maxExec = exec;
         }
      }

      /**
       * Renders six numbers as a JSON array, with the average computed by integer division.
       * Continuing the example it prints [3,17,3,9,5,6]: 17 / 3 truncates to 5 and the spread is 9
       * - 3. count is never zero here, because entries are created immediately before their first
       * add.
       */
      public String toJSon() {
         // count, total / min / max / avg / delta
         StringBuilder sb = new StringBuilder();
         sb.append("[")
           .append(count)
           .append(",")
           .append(totalExec)
           .append(",")
           .append(minExec)
           .append(",")
           .append(maxExec)
           .append(",")
           .append(totalExec / count)
           .append(",")
           .append(maxExec - minExec)
           .append("]");
         return sb.toString();
      }

   }

   /**
    * Statistics per request name, such as "get-contacts_7" for a command on tenant 7. A TreeMap
    * keeps the reqstat output sorted by name, and the map itself is the lock object for every read
    * and write.
    */
   private TreeMap<String, RequestStatistics> requestStatistics = new TreeMap<String, PlanetWebServlet.RequestStatistics>();

   /**
    * Records endTs - startTs under tname, creating the entry on first use. The get, create and add
    * steps happen under one lock, so two concurrent first requests cannot create two entries and
    * lose a sample.
    */
   protected void addRequestStatistics(String tname, long startTs, long endTs) {
      synchronized (requestStatistics) {
         RequestStatistics ts = requestStatistics.get(tname);
         if (ts == null) {
            ts = new RequestStatistics();
            requestStatistics.put(tname, ts);
         }
         ts.add(endTs - startTs);
      }
   }

   /**
    * Same as the two-timestamp variant, but for a duration the caller has already measured, in
    * milliseconds.
    */
   protected void addRequestStatistics(String tname, long time) {
      synchronized (requestStatistics) {
         RequestStatistics ts = requestStatistics.get(tname);
         if (ts == null) {
            ts = new RequestStatistics();
            requestStatistics.put(tname, ts);
         }
         ts.add(time);
      }
   }

   /**
    * Writes all statistics as one JSON object mapping each name to its array, holding the lock so
    * no entry is added while iterating. An empty map prints just an opening and a closing brace on
    * separate lines.
    */
   public void writeRequestStatistics(PrintWriter w) {
      w.println("{");
      synchronized (requestStatistics) {
         // The separator starts as a bare line break and becomes a comma plus line break after the
         // first entry, so no comma precedes the first member or follows the last.
         String sep = "\r\n";
         for (String tname : requestStatistics.keySet()) {
            RequestStatistics ts = requestStatistics.get(tname);
            w.print(sep + "\"" + tname + "\" : " + ts.toJSon());
            sep = ",\r\n";
         }
      }
      w.println("}");
   }

   /**
    * Servlet init()
    * 
    * @throws ServletException
    */
   @Override
   public void init() throws ServletException {
      // Startup order matters: tgEnv is built first because initAccesses and the database loop
      // below both read it. If anything in the database preparation throws, init fails with a
      // ServletException and the container does not put the servlet into service.
      super.init();
      // A missing environment-nm entry falls back to an empty name, which is passed on unchanged
      // to the environment constructor.
      String ennvironmentNm = this.getProperty("environment-nm", "");
      System.err.println("init " + ennvironmentNm);
      this.tgEnv = new MibeTixEnvironment(ennvironmentNm);
      this.initAccesses();
      // An empty planet database gets, per tenant database (schema), the tables of the catalog, then the seed script.
      Connection connection = null;
      try {
         // A single connection serves every tenant: each USE switches its current database, so the
         // USE and createSchema calls for one instance must stay together in the loop.
         connection = getConnection();
         DatabaseServers databaseServers = new DatabaseServers();
         PosCache cache = new PosCache();
         boolean created = false;
         for (PlanetInstance planetInstance : tgEnv.getPlanetInstances().getPlanetInstances().values()) {
            try {
               // Any SQLException from USE is taken as a missing database: a schema with the
               // instance's database name is created and then selected, so the following
               // createSchema call runs against that tenant's database.
               databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
            } catch (SQLException missing) {
               databaseServers.execute(connection, "CREATE SCHEMA " + planetInstance.getDatabaseName());
               databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
            }
            // The non-short-circuit |= still calls createSchema for every remaining instance after
            // one has reported true; written with || the later tenants would be skipped.
            created |= cache.createSchema(connection);
         }
         if (created) {
            // The seed script runs once, only if at least one createSchema call returned true, and
            // on the database selected last, that is the last instance in the iteration order of
            // the values.
            net.rl.obj.json.servlet.PosServlet.runScript(connection, getServletContext().getResourceAsStream("/WEB-INF/planet-seed.sql"));
         }
      } catch (Exception ex) {
         throw new ServletException("planet database not ready", ex);
      } finally {
         // The connection goes back to the pool even when preparation failed and init is about to
         // throw.
         closeConnection(connection);
      }
   }

   /**
    * Looks up the pooled data source under jdbc/ds_pos_planet on every call; the caller owns the
    * returned connection and must close it. The current database of a pooled connection is not
    * known here, which is why each handler issues USE before its first query.
    */
   public Connection getConnection() throws SQLException, NamingException {
      Context initCtx = new javax.naming.InitialContext();
      Context envCtx = (Context) initCtx.lookup("java:comp/env");
      DataSource ds = (DataSource) envCtx.lookup("jdbc/ds_pos_planet");
      return ds.getConnection();
   }

   /**
    * Tolerates null so finally blocks can call it even when getConnection failed. A failure on
    * close is printed rather than thrown, so it cannot replace an exception already in flight.
    */
   public void closeConnection(Connection connection) {
      if (connection != null) {
         try {
            connection.close();
         } catch (SQLException ex) {
            ex.printStackTrace();
         }
      }
   }

    /**
     * Overrides service rather than doGet or doPost, so every HTTP method reaches this dispatcher.
     * Requests with tenant-no are tenant commands; without it only reqstat and server-status are
     * accepted. Each branch catches and prints handler exceptions, so most branches still record
     * the duration and the client receives whatever the handler had already written, possibly
     * nothing.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    	String msg = "";
    	Enumeration <String> en = request.getParameterNames();
    	while (en.hasMoreElements()) {
    		String n = en.nextElement();
    		msg += (n + " = " + request.getParameter(n) + " ");
    	}

    	// Without a command the request is rejected with 400 before any tenant or credential
    	// check.
    	String command = request.getParameter("command");
    	if (command == null) {
    		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    		return;
    	}
    	
    	Integer tenantNo = null;
    	
    	// tenant specific commands
    	if (request.getParameter("tenant-no") != null) {
    		// new Integer throws NumberFormatException for a non-numeric tenant-no; it is not
    		// caught here and leaves service. Zero or negative numbers are answered with 401 and a
    		// Basic challenge, the same answer as a failed credential check below.
    		tenantNo = new Integer (request.getParameter("tenant-no"));
        	if (tenantNo == null || tenantNo <= 0) {
        		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
        		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        		return;
        	}
    	
    	// Every tenant command needs an Authorization header that
    	// credentialsWithBasicAuthentication can parse; otherwise the answer is 401 with a
    	// WWW-Authenticate challenge, which makes browsers ask for a login.
    	Credentials credentials = credentialsWithBasicAuthentication(request);
		if (credentials == null) {
    		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
    		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    		return;
		}
    	
		if (command != null) {

				
		    // Start time for the per-command statistic; each branch records its duration under
		    // "<command>_<tenant>", for example "get-contacts_7" for tenant 7.
		    long startCommand = System.currentTimeMillis();
		    
			// Every branch follows one pattern: call the handler inside try, print any exception,
			// record the elapsed time, then return so no later branch and no error response runs.
			if (command.equals("get-contacts")) {

				try {
					this.getContacts(response, tenantNo);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}

			// customer-master-code selects the main contact; a code without a row still gets an
			// answer, the unfilled contact object.
			if (command.equals("get-main-contact")) {

				try {
					this.getMainContact(response, tenantNo, request.getParameter("customer-master-code")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			// main-contact carries the contact as JSON; the handler inserts or updates it by
			// master code and answers with the new update counter.
			if (command.equals("store-main-contact")) {
				
				try {
					this.storeMainContact(response, tenantNo, request.getParameter("main-contact"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
		
			}
			

			// store-linked-data is true only for the literal "true" in any letter case; a missing
			// or any other value means false.
			if (command.equals("store-main-customer")) {
				
				try {
					String storeLinkedData_s = request.getParameter("store-linked-data");
					boolean storeLinkedData = false;
					if (storeLinkedData_s != null && "true".equalsIgnoreCase(storeLinkedData_s)) {
						storeLinkedData = true;
					}
					this.storeMainCustomer(response, tenantNo, request.getParameter("main-contact"), request.getParameter("main-customer-role"), storeLinkedData);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// master-code and pos-cd are passed through unchanged; an empty master code makes the
			// handler answer null without running a query.
			if (command.equals("get-main-customer-by-master-cd")) {
				
				try {
					this.getMainCustomerByMasterCd(response, tenantNo, request.getParameter("master-code"), request.getParameter("pos-cd"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			// searchCustomer holds a JSON search object, not plain text; the handler parses it
			// into name, phone, mobile, email, master code and free-text fields.
			if (command.equals("get-planet-contacts")) {

				try {
					this.getPlanetContacts(response, tenantNo, request.getParameter("searchCustomer")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			// Unlike most branches, this one returns without recording a request statistic, so the
			// command never appears in the reqstat output.
			if (command.equals("get-planet-contacts-for-pos-crs")) {

				try {
					this.getPlanetContactsForPosCRS(response, tenantNo, request.getParameter("searchCustomer")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return;
			}
			

			// searchString is matched as a substring of first name and last name written together
			// without a separator.
			if (command.equals("get-planet-main-contacts")) {

				try {
					this.getPlanetMainContacts(response, tenantNo, request.getParameter("searchString")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				
				return;
			}
			

			if (command.equals("get-planet-main-customers")) {

				try {
					
					// companyNo stays -1 when absent; a non-numeric value prints its parse error
					// and also leaves -1, so the request continues.
					String companyNo_s = request.getParameter("companyNo");
					int companyNo = -1;
					if (companyNo_s != null) {
						try {
							companyNo = new Integer (companyNo_s);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					this.getPlanetMainCustomer(response, tenantNo, companyNo, request.getParameter("posCd"), request.getParameter("filter"), request.getParameter("paging")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			

			// Paging and filter arrive as JSON strings and are parsed inside the handler; a
			// missing filter simply adds no conditions.
			if (command.equals("get-vouchers-used-in-other-pos")) {

				try {
					
					this.getVouchersUsedInOtherPos(response, tenantNo, request.getParameter("posCd"), request.getParameter("paging"), request.getParameter("filter")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			

			// voucher-cd is looked up first in external uses, then, if configured, in the shop,
			// and finally in local sales vouchers.
			if (command.equals("get-voucher-value-and-state")) {

				try {
					
					this.getVoucherValueAndStatus(response, tenantNo, request.getParameter("voucher-cd")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
			}
			
			
			// Same voucher code as the previous command, but the answer includes the voucher's
			// uses, collected by a VoucherWorker.
			if (command.equals("get-voucher-value-and-state-with-uses")) {

				try {
					
					this.getVoucherValueAndStatusWithUses(response, tenantNo, request.getParameter("voucher-cd")); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			if (command.equals("get-planet-card")) {

				try {
					
					// strict is true only for the literal "true" in any letter case; false turns
					// the card number into a loose prefix pattern inside the handler.
					String strict_s = request.getParameter("strict");
					boolean strict = false;
					if (strict_s != null && "true".equalsIgnoreCase(strict_s)) {
						strict = true;
					}
					
					this.getCardDetails(response, tenantNo, request.getParameter("card-no"), strict); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}

			if (command.equals("get-planet-cards-by-card-no")) {

				try {
					String strict_s = request.getParameter("strict");
					boolean strict = false;
					if (strict_s != null && "true".equalsIgnoreCase(strict_s)) {
						strict = true;
					}
					
					// checkExternalCardCdValidity is parsed the same way; the handler acts on it
					// only for tenant 20.
					boolean checkExternalCardCdValidity = false;
					String checkExternalCardCdValidity_s = request.getParameter("checkExternalCardCdValidity");
					if (checkExternalCardCdValidity_s != null && "true".equalsIgnoreCase(checkExternalCardCdValidity_s)) {
						checkExternalCardCdValidity = true;
					}
					
					this.getCardsByCardNo(response, tenantNo, request.getParameter("posCd"), request.getParameter("card-no"), strict, checkExternalCardCdValidity);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}

			// Like get-planet-contacts-for-pos-crs, this branch records no request statistic.
			if (command.equals("get-cards-for-master")) {

				try {
					
					this.getPlanetCardsForCustomerMasterCd(response, tenantNo, request.getParameter("customer-master-code"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				return;
				
			}
			

			// Returns the cards whose most recent usage names this master code as owner.
			if (command.equals("get-cards-for-master-code")) {

				try {
					
					this.getCardsForCustomerMasterCd(response, tenantNo, request.getParameter("customer-master-code"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// contact-master is a JSON object; the handler upserts it per tenant, POS code and
			// master code.
			if (command.equals("store-contact-master")) {

				try {

					this.storeContactMaster(response, tenantNo, request.getParameter("contact-master")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
			}
			

			// vrcard is a JSON card together with its first usage; a card with the same code whose
			// newest usage is not in state 2 blocks the creation.
			if (command.equals("create-card")) {

				try {
					
					this.createCard(response, tenantNo, request.getParameter("vrcard")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// cardsUsage is one JSON usage row, appended for the card uid it contains.
			if (command.equals("insert-card-usage")) {

				try {
					
					this.insertCardUsage(response, tenantNo, request.getParameter("cardsUsage")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// cardUid selects the card whose points are summed; the answer is a bare number.
			if (command.equals("get-points-for-card")) {

				try {
					
					this.getPointsForCard(response, tenantNo, request.getParameter("cardUid")); 
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("get-open-payments-for-card")) {

				try {
					// day defaults to now when absent. A value not in yyyy-MM-dd form throws
					// ParseException, which the catch below prints, so the handler is skipped and
					// the body stays empty.
					String day_s = request.getParameter("day");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date day = new Date ();
					if (day_s != null) {
						day = sdfDay.parse(day_s);
					}
					this.getOpenPaymentForCard(response, tenantNo, request.getParameter("cardCd"), day); 
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// Three JSON parameters, the card, its first use and its extension data, go to one
			// handler that inserts them in that order.
			if (command.equals("insert-voucherCard")) {

				try {
					
					this.insertVoucherCard(response, tenantNo, request.getParameter("salesVoucherCard"), request.getParameter("salesVoucherCardUses"), request.getParameter("salesVoucherCardsExt"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			// salesVoucherCardCd is the voucher card's code; the answer wraps the card with its
			// data in a result object.
			if (command.equals("read-voucherCard-by-voucherCardCd")) {

				try {
					
					this.readVoucherCardByVoucherCardCd(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
			}
			

			// salesVoucherCardUses is a single JSON use, despite the plural name, and is stored as
			// one row.
			if (command.equals("add-voucherCardUses")) {

				try {
					
					this.addVoucherCardUses(response, tenantNo, request.getParameter("salesVoucherCardUses"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// Reads the card by code like read-voucherCard-by-voucherCardCd but answers only its
			// current value.
			if (command.equals("read-current-voucherCard-value")) {

				try {
					
					this.readCurrentVoucherCardValue(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// Same read as by code, but keyed by the voucher card's uid.
			if (command.equals("read-voucherCard-by-voucherCardUid")) {

				try {
					
					this.readVoucherCardByVoucherCardUid(response, tenantNo, request.getParameter("salesVoucherCardUid"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("set-voucherCard-state-by-voucherCardUid")) {

				try {
					
					// Integer.valueOf throws for a missing or non-numeric cardState before the
					// handler runs; the catch below prints it and nothing is written.
					this.setVoucherCardStateByVoucherCardUid(response, tenantNo, request.getParameter("salesVoucherCardUid"), Integer.valueOf (request.getParameter("cardState")));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			
			
			// Answers whether a voucher card with this code exists, as a boolean inside a result
			// object.
			if (command.equals("exists-voucherCardCd")) {

				try {
					
					this.existsVoucherCardCd(response, tenantNo, request.getParameter("salesVoucherCardCd"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);
				
				return;
				
			}
			

			// paging is JSON; salesVoucherCardCd and customerFilter are passed to the worker as
			// plain strings.
			if (command.equals("search-salesVoucherCards")) {

				try {
					
					this.searchSalesVoucherCards(response, tenantNo, request.getParameter("paging"), request.getParameter("salesVoucherCardCd"), request.getParameter("customerFilter"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// posCd, cardUid and paging select one page of a card's point movements.
			if (command.equals("loadSalesCreditBalanceListForUid")) {

				try {
					
					this.loadSalesCreditBalanceListForUid(response, tenantNo, request.getParameter("posCd"), request.getParameter("cardUid"), request.getParameter("paging"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			if (command.equals("loadSalesInvForMasterCd")) {

				try {
					
					// fromDt and toDt default to the current instant when absent; a parsed value
					// is midnight at the start of that day in the server's default time zone.
					String fromDt_s = request.getParameter("fromDt");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date fromDt = new Date();
					if (fromDt_s != null) {
						fromDt = sdfDay.parse (fromDt_s);
					}
					String toDt_s = request.getParameter("toDt");
					Date toDt = new Date();
					if (toDt_s != null) {
						toDt = sdfDay.parse (toDt_s);
					}
					this.loadSalesInvsForMasterCd(response, tenantNo, request.getParameter("masterCd"), fromDt, toDt, request.getParameter("paging"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			

			// cardUid selects the card whose time ranges are read.
			if (command.equals("loadLimitTimeRangeForCard")) {

				try {
					
					this.loadLimitTimeRangeForCard(response, tenantNo, request.getParameter("cardUid"));
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// item is one JSON item stored through the worker; the answer carries what the worker
			// returned.
			if (command.equals("store-item")) {

				try {
					
					this.insertItem(response, tenantNo, request.getParameter("item"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// sinkStockNo must be numeric; the handler parses it itself.
			if (command.equals("get-transfer-stock-dln-by-sink-stock")) {

				try {
					
					this.readStockDlnHeaderList(response, tenantNo, request.getParameter("sinkStockNo"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// companyNo, departmentNo and stockDlnId arrive as strings and are parsed to integers
			// inside the handler.
			if (command.equals("get-stock-dln")) {

				try {
					
					this.readStockDln(response, tenantNo, request.getParameter("posCd"), request.getParameter("companyNo"), request.getParameter("departmentNo"), request.getParameter("stockDlnId"));

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;
				
			}
			

			// posCd selects whose replication ids are read.
			if (command.equals("get-last-replication-ids")) {

				try {	
					this.readLastReplicationIds(response, tenantNo, request.getParameter("posCd"));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			


			if (command.equals("get-customer-treatments-other-pos")) {

				try {
					
					// Unlike the other date parameters, dt stays null when absent instead of
					// defaulting to now.
					String dt_s = request.getParameter("dt");
					SimpleDateFormat sdfDay = new SimpleDateFormat ("yyyy-MM-dd");
					Date dt = null;
					if (dt_s != null) {
						dt = sdfDay.parse(dt_s);
					}
					this.readCustomerTreatmentsFromOtherPos(response, tenantNo, request.getParameter("master-cd"), request.getParameter("posCd"), dt);

				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}

			if (command.equals("get-customer-treatment")) {

				try {
					
					// customer-treatment-id stays null when absent; a non-numeric value throws, is
					// printed below and skips the handler.
					String t_s = request.getParameter("customer-treatment-id");
					Integer treatmentId = null;
					if (t_s != null) {
						treatmentId = Integer.valueOf(t_s);
					}
					this.readCustomerTreatment(response, tenantNo, request.getParameter("master-cd"), request.getParameter("posCd"), treatmentId);
					
				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
				long endCommand = System.currentTimeMillis();
				this.addRequestStatistics(command + "_"+tenantNo, startCommand, endCommand);

				return;

			}
			

		}
		
		// unknown tenant command
		response.addHeader("WWW-Authenticate", "Basic realm=\"Pandora\"");
		// A tenant-no request with an unknown command also receives 401 with a challenge, not 400.
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		return;
    	}
    	
		// Reached only without tenant-no: prints all collected statistics as JSON, and no
		// credentials are needed.
		if ("reqstat".equals(command)) {
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
	    	PrintWriter w = response.getWriter();
			this.writeRequestStatistics(w);
			w.flush();
			return;
		}
    	
    	// Liveness answer: an empty JSON object, readable from any origin because of the
    	// allow-origin header.
    	if (command.equals("server-status")) {

    		response.addHeader("Cache-Control", "no-cache");
    		response.addHeader("access-control-allow-origin", "*");
   			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");

    		PrintWriter w = response.getWriter();
    		JsonWriter jw = new JsonWriter(w);
    		jw.setHtmlSafe(true);
    		jw.setIndent("\t");

    		jw.beginObject();
    		jw.endObject();
    		
    		jw.flush();
    		jw.close();
    		w.flush();

    		return;
    		
    	}

    	// Any other command sent without tenant-no is a 400.
    	response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    }

	/**
	 * Lists the vouchers issued by posCd whose newest external use at another POS has state 3,
	 * each with its own uses and that external use, one page at a time. A count query sizes the
	 * paging, then the detail query is walked in order and cut into pages in Java, one page slot
	 * per distinct voucher rather than per row. Both statements bind in the same order: posCd,
	 * tenantNo, posCd, the to-date twice, the from-date twice, then one pattern per search word.
	 */
	private void getVouchersUsedInOtherPos(HttpServletResponse response,  final int tenantNo , final String posCd, String pagingString, String filterString) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		// Collects the paging and the vouchers of the page for the single JSON answer.
		SearchResultGeneric<JSSalesVoucherWithUse> searchResult = new SearchResultGeneric<JSSalesVoucherWithUse>();
		Connection connection = null;
		try {
			PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = getConnection();
			PreparedStatement statement = null;
			// Content type and no-cache header are set before any output, so they go out with the
			// first flush.
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet resultSet = null;
			PrintWriter writer = response.getWriter();
			// Insertion-ordered and keyed "tenant;pos;voucher id", so the answer keeps the voucher
			// order of the detail query.
			LinkedHashMap<String, JSSalesVoucherWithUse> data = new LinkedHashMap<String, JSSalesVoucherWithUse>();

			Paging paging = null;
			Object parsed;
			// Reads the paging with epoch-millisecond dates. A null pagingString makes fromJson
			// return null, so paging stays null and is still handed to Paging.getResultPaging.
			com.google.gson.Gson gsonTmp = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			parsed = gsonTmp.fromJson(pagingString, Paging.class);
			if (parsed != null && parsed instanceof Paging) {
				paging = (Paging) parsed;
			} else {
				System.err.println("Paging Not transferred into required Object");
			}
			HashMap<String, String> filter = new HashMap<String, String>();
			// A null or empty filterString leaves the empty map, so every get below returns null
			// and no date or word condition is added.
			Class<?> clazz = filter.getClass();
			parsed = gsonTmp.fromJson(filterString, clazz);
			if (parsed != null && parsed instanceof HashMap<?, ?>) {
				filter = (HashMap<String, String>) parsed;
			} else {
				System.err.println("HashMap<String, String> Not transferred into required Object");
			}

			Date toDate = null;
			Date fromDate = null;
			// dateTs and toDateTs are epoch milliseconds read through Double, so "1500" and
			// "1.5E3" both give 1500 ms; a value that cannot be read that way leaves the bound
			// unset instead of failing the request.
			if (filter.get("dateTs") != null) {
				try {
					fromDate = new Date(new Double(filter.get("dateTs")).longValue());
				} catch (Exception e) {
				}
			}
			if (filter.get("toDateTs") != null) {
				try {
					toDate = new Date(new Double(filter.get("toDateTs")).longValue());
				} catch (Exception e) {
				}
			}

			Vector<String> filterValues = null;
			// Search words: % signs are removed, so the words match literally apart from the
			// wildcards added at binding; the text is lower-cased, split on single spaces, and
			// empty pieces are dropped. Example: "Ab  12%" yields "ab" and "12", each becoming one
			// LIKE condition that must hold.
			if (filter.get("filterValue") != null && (!filter.get("filterValue").trim().isEmpty())) {
				String filterValue = filter.get("filterValue");
				filterValue = filterValue.replace("%", "").toLowerCase();
				String[] words = filterValue.split(" ");
				filterValues = new Vector<String>();
				for (int i = 0; i < words.length; i++) {
					String word = words[i].trim();
					if (!word.isEmpty()) {
						filterValues.add(word);
					}
				}
			}


			try {
				// Switches the connection to the tenant's database before both statements are
				// prepared.
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
				String sqlCnt = "SELECT count(*) ";
				String sqlSelect = "SELECT sv.tenant_no ";
				sqlSelect += "           , sv.pos_cd ";
				sqlSelect += "           , sv.sales_voucher_id ";
				sqlSelect += "           , sv.company_no ";
				sqlSelect += "           , sv.department_no ";
				sqlSelect += "           , sv.businessunit_no ";
				sqlSelect += "           , sv.sales_voucher_no ";
				sqlSelect += "           , sv.sales_voucher_cd ";
				sqlSelect += "           , sv.voucher_value ";
				sqlSelect += "           , svu.sales_voucher_use_id ";
				sqlSelect += "           , svu.sales_voucher_use_ts ";
				sqlSelect += "           , svu.used_by_external_pos_ref ";
				sqlSelect += "           , svu.used_pos_cd ";
				sqlSelect += "           , svu.used_sales_inv_id ";
				sqlSelect += "           , si.sales_inv_cd ";
				sqlSelect += "           , svu.customer_no ";
				sqlSelect += "           , svu.customer_first_nm ";
				sqlSelect += "           , svu.customer_contact_nm ";
				sqlSelect += "           , svu.voucher_state ";
				sqlSelect += "           , evuTmp.pos_cd";
				sqlSelect += "           , evuTmp.external_voucher_use_id";
				sqlSelect += "           , evuTmp.external_voucher_use_ts";
				sqlSelect += "           , evuTmp.external_voucher_value";
				sqlSelect += "           , evuTmp.external_voucher_cd";
				sqlSelect += "           , evuTmp.businessunit_nm";
				sqlSelect += "           , evuTmp.customer_first_nm";
				sqlSelect += "           , evuTmp.customer_contact_nm";
				sqlSelect += "           , evuTmp.voucher_state";

				String sqlFrom = "      FROM sales_vouchers sv ";

				String sqlJoinSVU = "      join sales_voucher_uses svu ";
				sqlJoinSVU += "      ON sv.tenant_no = svu.tenant_no \t ";
				sqlJoinSVU += "      AND sv.pos_cd = svu.pos_cd \t   ";
				sqlJoinSVU += "      AND sv.sales_voucher_id = svu.sales_voucher_id ";
				sqlJoinSVU += "      left join sales_invs si ";
				sqlJoinSVU += "      ON svu.tenant_no = si.tenant_no \t ";
				sqlJoinSVU += "      AND svu.used_pos_cd = si.pos_cd \t   ";
				sqlJoinSVU += "      AND svu.used_sales_inv_id = si.sales_inv_id ";

				// evuTmp keeps, per tenant, other POS and voucher code, only the external use with
				// the highest id, and only if that newest use has state 3; an older state-3 use
				// followed by a newer one in another state does not match.
				String sqlJoin = "      join (SELECT  ";
				sqlJoin += "                   evu.*  ";
				sqlJoin += "              FROM external_voucher_uses evu ";
				sqlJoin += "              join ( ";
				sqlJoin += "                 SELECT ";
				sqlJoin += "                        tenant_no  ";
				sqlJoin += "                      , pos_cd ";
				sqlJoin += "                      , external_voucher_cd ";
				sqlJoin += "                      ,max (external_voucher_use_id) max_external_voucher_use_id ";
				sqlJoin += "                 FROM  external_voucher_uses ";
				sqlJoin += "                   WHERE pos_cd  <> ? ";
				sqlJoin += "                 GROUP BY tenant_no, pos_cd, external_voucher_cd  ";
				sqlJoin += "                ) maxEvu ";
				sqlJoin += "              on evu.tenant_no = maxEvu.tenant_no ";
				sqlJoin += "              AND evu.pos_cd = maxEvu.pos_cd ";
				sqlJoin += "              AND evu.external_voucher_use_id = maxEvu.max_external_voucher_use_id ";
				sqlJoin += "            WHERE evu.voucher_state = 3 ";
				sqlJoin += "           ) evuTmp     ";
				sqlJoin += "       ON sv.tenant_no = evuTmp.tenant_no ";
				sqlJoin += "       AND sv.sales_voucher_cd  = evuTmp.external_voucher_cd ";
				// These two placeholders, tenant and posCd, follow the one inside the subquery, so
				// binding starts with posCd, then tenant, then posCd again.
				sqlJoin += "  where sv.tenant_no = ? AND sv.pos_cd = ? ";
				if (toDate != null) {
					// A voucher passes a bound when either its own issue day or the day of the
					// external use lies on the right side of it; the DATE casts compare whole days
					// only.
					sqlJoin += "  AND ( cast (sv.sales_voucher_ts as DATE) <= cast (? as DATE) or  cast (evuTmp.external_voucher_use_ts as DATE) <= cast (? as DATE))";
				}
				if (fromDate != null) {
					sqlJoin += "AND ( cast (sv.sales_voucher_ts as DATE) >= cast (? as DATE) or  cast (evuTmp.external_voucher_use_ts as DATE) >= cast (? as DATE))";
				}
				if (filterValues != null && filterValues.size() > 0) {
					for (int i = 1; i <= filterValues.size(); i++) {
						// One condition per word, all joined with AND: each word must appear in
						// code, first name or last name written with spaces between, concatenated
						// with + as this SQL dialect does.
						sqlJoin += " AND lower(sv.sales_voucher_cd + ' ' + coalesce(sv.customer_first_nm, '') + ' ' + coalesce(sv.customer_contact_nm, '')) like ?";
					}
				}


				// Ordering by POS and voucher id keeps all rows of one voucher adjacent, which the
				// paging loop depends on: it counts a voucher when its key first appears.
				String sqlOderBy = "      ORDER BY   sv.pos_cd,sv.sales_voucher_id,svu.sales_voucher_use_ts ";
				// The count statement uses only the external-use join, without sales_voucher_uses,
				// so numResults counts voucher and external-use pairs.
				statement = connection.prepareStatement(sqlCnt + sqlFrom + sqlJoin);
				int qp = 1;
				statement.setString(qp++, posCd);
				statement.setInt(qp++, tenantNo);
				statement.setString(qp++, posCd);
				if (toDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
				}
				if (fromDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
				}
				if (filterValues != null && filterValues.size() > 0) {
					for (int i = 0; i < filterValues.size(); i++) {
						statement.setString(qp++, "%" + filterValues.get(i) + "%");
					}
				}
				resultSet = statement.executeQuery();
				int numResults = 0;
				long st = System.currentTimeMillis();
				resultSet = statement.executeQuery();
				long elapsed = (System.currentTimeMillis() - st);
				if (resultSet.next()) {
					numResults = resultSet.getInt(1);
				}
				// The count statement and its result set are closed before the variables are
				// reused for the detail query; the finally block then closes only the last pair.
				databaseServers.close(statement);
				databaseServers.close(resultSet);
				// getResultPaging turns the total and the requested paging into the offset and
				// page size actually applied.
				Paging resultPaging = Paging.getResultPaging(numResults, paging);
				int offset = resultPaging.getOffset();
				int pageSize = resultPaging.getDataPerPage();
				searchResult.setPaging(resultPaging);
				int cnt = 0;

				// The detail statement adds the voucher columns, the join to uses and invoices,
				// and the ordering to the same conditions as the count.
				statement = connection.prepareStatement(sqlSelect + sqlFrom + sqlJoinSVU + sqlJoin + sqlOderBy);
				qp = 1;
				statement.setString(qp++, posCd);
				statement.setInt(qp++, tenantNo);
				statement.setString(qp++, posCd);
				
				if (toDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
				}
				if (fromDate != null) {
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
					statement.setTimestamp(qp++, new java.sql.Timestamp(fromDate.getTime()));
				}

				if (filterValues != null && filterValues.size() > 0) {
					for (String q:filterValues) {
						statement.setString(qp++, "%" + q + "%");
					}
				}
				resultSet = statement.executeQuery();
				int rp = 1;
				// Paging trace with offset 10 and page size 10: the first ten distinct vouchers
				// are stored in data but counted as skipped, and while cnt is still below the
				// offset their further rows are skipped too; vouchers 11 to 20 collect uses; the
				// 21st distinct voucher is stored and ends the loop. Stored vouchers with an empty
				// use list are left out when the answer is assembled.
				while (resultSet.next()) {
					rp = 1;
					JSSalesVoucherWithUse sv = new JSSalesVoucherWithUse();
					sv.setTenantNo(resultSet.getInt(rp++));
					sv.setPosCd(resultSet.getString(rp++));
					sv.setSalesVoucherId(resultSet.getInt(rp++));
					sv.setCompanyNo(resultSet.getInt(rp++));
					sv.setDepartmentNo(resultSet.getInt(rp++));
					sv.setBusinessunitNo(resultSet.getInt(rp++));
					sv.setSalesVoucherNo(resultSet.getInt(rp++));
					sv.setSalesVoucherCd(resultSet.getString(rp++));
					sv.setVoucherValue(resultSet.getDouble(rp++));
					// All rows of one voucher carry the same key; they differ only in their use
					// and external-use columns.
					String key = sv.getTenantNo() + ";" + sv.getPosCd() + ";" + sv.getSalesVoucherId();
					JSSalesVoucherWithUse jsSalesVoucherWithUse = data.get(key);
					if (jsSalesVoucherWithUse == null) {
						jsSalesVoucherWithUse = sv;
						data.put(key, jsSalesVoucherWithUse);
						if (cnt < offset) {
							cnt++;
							continue;
						}
						if (cnt >= (offset + pageSize)) {
							break;
						}
						cnt++;
					} else {
						if (cnt < offset) {
							continue;
						}
					}
					// Sales voucher use
					JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
					jsSalesVoucherUse.setTenantNo(sv.getTenantNo());
					// rp continues after the nine voucher columns, so this read order must match
					// the sqlSelect column order exactly.
					jsSalesVoucherUse.setSalesVoucherUseId(resultSet.getInt(rp++));
					jsSalesVoucherUse.setSalesVoucherUseTs(new Date(resultSet.getTimestamp(rp++).getTime()));
					jsSalesVoucherUse.setUsedByExternalPosRef(resultSet.getString(rp++));
					jsSalesVoucherUse.setUsedPosCd(resultSet.getString(rp++));
					jsSalesVoucherUse.setUsedSalesInvId(resultSet.getInt(rp++));
					jsSalesVoucherUse.setUsedSalesInvCd(resultSet.getString(rp++));
					jsSalesVoucherUse.setCustomerNo(resultSet.getInt(rp++));
					jsSalesVoucherUse.setCustomerFirstNm(resultSet.getString(rp++));
					jsSalesVoucherUse.setCustomerContactNm(resultSet.getString(rp++));
					jsSalesVoucherUse.setVoucherState(resultSet.getInt(rp++));
					jsSalesVoucherWithUse.addJSSalesVoucherUse(jsSalesVoucherUse);

					// external voucher use
					GJSExternalVoucherUse externalVoucherUse = new GJSExternalVoucherUse();
					// The external-use columns follow the ten use columns, still in sqlSelect
					// order.
					externalVoucherUse.setPosCd(resultSet.getString(rp++));
					externalVoucherUse.setExternalVoucherUseId(resultSet.getInt(rp++));
					externalVoucherUse.setExternalVoucherUseTs(new Date(resultSet.getTimestamp(rp++).getTime()));
					externalVoucherUse.setExternalVoucherValue(resultSet.getDouble(rp++));
					externalVoucherUse.setExternalVoucherCd(resultSet.getString(rp++));
					externalVoucherUse.setBusinessunitNm(resultSet.getString(rp++));
					externalVoucherUse.setCustomerFirstNm(resultSet.getString(rp++));
					externalVoucherUse.setCustomerContactNm(resultSet.getString(rp++));
					externalVoucherUse.setVoucherState(resultSet.getInt(rp++));
					
					// A voucher's rows all repeat external-use columns; only the first row's
					// external use is attached, and it is also converted into a use entry so it
					// shows up in the voucher's sorted history.
					if (jsSalesVoucherWithUse.getExternalVoucherUse() == null) {
						jsSalesVoucherWithUse.setExternalVoucherUse(externalVoucherUse);
						JSSalesVoucherUse salesVoucherUseForExternalVoucherUse = jsSalesVoucherWithUse.mapExternalVoucherUseToSalesVoucherUse(externalVoucherUse);
						jsSalesVoucherWithUse.addJSSalesVoucherUse(salesVoucherUseForExternalVoucherUse);						
					}
					
				}
			} finally {
				databaseServers.close(resultSet);
				databaseServers.close(statement);
			}
			// Vouchers are emitted in the order they were first seen in the detail query.
			for (String key : data.keySet()) {
				JSSalesVoucherWithUse jsSalesVoucherWithUse = data.get(key);
				if (jsSalesVoucherWithUse.getJsSalesVoucherUses().isEmpty()) continue; // outside the page
				// After sorting by timestamp the last entry is the newest, which becomes the
				// latest use.
				jsSalesVoucherWithUse.sortJsVoucherUsesByTs();
				jsSalesVoucherWithUse.setLatestSalesVoucherUse(jsSalesVoucherWithUse.getJsSalesVoucherUses().get(jsSalesVoucherWithUse.getJsSalesVoucherUses().size() - 1));
				searchResult.addData(jsSalesVoucherWithUse);
			}
			gsonTmp = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
			writer.println(gsonTmp.toJson(searchResult));
			writer.flush();

		} catch (SQLException e) {
			// Only SQLException is handled here, by printing; whatever was already flushed stays
			// the response. Other exceptions go back to the dispatcher.
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}

	/**
	 * Reports the state of one voucher code, choosing the source in this order: the newest
	 * uncancelled external use; if there is none and the tenant has shop validation, the shop's
	 * order data; otherwise the local voucher joined to its latest use, with the external use
	 * attached when one exists. Only the first resulting voucher is written, or the JSON literal
	 * null when none is found.
	 */
	private void getVoucherValueAndStatus(final HttpServletResponse response, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();
		
		System.err.println("getVoucherValueAndStatus: "+salesVoucherCd);
		
		Vector<JSSalesVoucherWithUse> vouchers = new Vector<JSSalesVoucherWithUse>();
		Connection connection = null;
		try {
			final PlanetInstance planetInstance = this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			
			ResultSet r = null;
			final PrintWriter w = response.getWriter();
			try {
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				// Returns null both when no external use exists and when its query failed, and
				// both cases lead into the shop branch.
				ExternalVoucherUse externalVoucherUse = getExternalVoucherValueAndStatus(connection, tenantNo, salesVoucherCd);
				GJSExternalVoucherUse jsExternalVoucherUse = null;
				
				boolean foundShopVoucher = false;
				if (externalVoucherUse != null) {
					jsExternalVoucherUse = new GJSExternalVoucherUse();
					jsExternalVoucherUse.setExternalVoucherUseValues(externalVoucherUse);
				}
				else {
					// no external use: ask the shop endpoint, if configured
					if (planetInstance.isShopVoucherValid()) {
						ShopEndPoint endPoint = planetInstance.getShopVoucherValidationEndPoint();
						// Codes that do not fit the endpoint's pattern skip the shop call and fall
						// through to the local query.
						if (endPoint.isAcceptablePattern(salesVoucherCd)) {
							try {
								VoucherShopData data = endPoint.getVoucherShopData(salesVoucherCd);
								// Without an order license the shop answer is ignored and the
								// local query runs.
								if (data.isOrderLicenseFound()) {
									// found in the shop
									JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
									SalesVoucher salesVoucher = new SalesVoucher();
									
									salesVoucher.setTenantNo(tenantNo);
									// Shop vouchers carry fixed values: POS code EXT and company,
									// department and business unit 1000.
									salesVoucher.setPosCd("EXT");
									salesVoucher.setCompanyNo(1000);
									salesVoucher.setDepartmentNo(1000);
									salesVoucher.setBusinessunitNo(1000);
									
									
									JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
									// A refunded order wins over a checked-out one; an order that
									// is neither leaves value and state unset on the returned
									// objects.
									if (data.isOrderRefunded()){
										jsSalesVoucherUse.setVoucherState(JSSalesVoucherUse.DISTRIBUTION_CANCELED);
									}
									else if (data.isOrderCheckedout()){
										salesVoucher.setVoucherValue(data.getOrderCheckoutPrice());
										jsSalesVoucherUse.setVoucherState(JSSalesVoucherUse.DISTRIBUTED);
									}			
									
									jsSalesVoucherWithUse.setSalesVoucherValues(salesVoucher);
									jsSalesVoucherWithUse.setLatestSalesVoucherUse(jsSalesVoucherUse);
									vouchers.add(jsSalesVoucherWithUse);
									foundShopVoucher = true;
								}
							}catch(Exception ex){
								// Shop failures are only printed; foundShopVoucher stays false, so
								// the local query still runs.
								ex.printStackTrace();
								
							}
						}
						
					}
				}
				
				// The local query requires is_latest = 1; coalesce turns the NULLs of a voucher
				// without any use into 0, so such vouchers are not returned although the join is a
				// left join.
				if (!foundShopVoucher){
					// query with the latest sales_voucher_use
					final String sql = "SELECT "
							+ "sv.tenant_no, "
							+ "sv.pos_cd, "
							+ "sv.sales_voucher_id, "
							+ "sv.company_no, "
							+ "sv.department_no, "
							+ "sv.businessunit_no, "
							+ "sv.sales_voucher_no, "
							+ "sv.sales_voucher_cd, "
							+ "sv.voucher_value, "
							+ "sv.voucher_type, "
							+ "svu.voucher_state " +
							"   FROM sales_vouchers sv  left join sales_voucher_uses svu "
							+ "     ON sv.tenant_no = svu.tenant_no" 
							+ "\t  AND sv.pos_cd = svu.pos_cd" 
							+ "\t  AND sv.sales_voucher_id = svu.sales_voucher_id "

							+ " where sv.tenant_no = ? AND "
							+ " sv.sales_voucher_cd = ? and coalesce(svu.is_latest,0) = 1 "
							+ " order by svu.sales_voucher_use_ts asc;";
					
					
					// Tenant is placeholder 1 and the voucher code placeholder 2.
					ps = connection.prepareStatement(sql);
					ps.setInt(1, tenantNo);
					ps.setString(2, salesVoucherCd);
					
	
	
					r = ps.executeQuery();
	
					int rp = 1;
					while (r.next()) {
						rp = 1;
						final JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
						final SalesVoucher salesVoucher = new SalesVoucher();
						salesVoucher.setTenantNo(r.getInt(rp++));
						salesVoucher.setPosCd(r.getString(rp++));
						salesVoucher.setSalesVoucherId(r.getInt(rp++));
						salesVoucher.setCompanyNo(r.getInt(rp++));
						salesVoucher.setDepartmentNo(r.getInt(rp++));
						salesVoucher.setBusinessunitNo(r.getInt(rp++));
						salesVoucher.setSalesVoucherNo(r.getInt(rp++));
						salesVoucher.setSalesVoucherCd(r.getString(rp++));
						salesVoucher.setVoucherValue(r.getDouble(rp++));
						// voucher_type is set only when the column is non-null, leaving the bean's
						// own default otherwise; rp advances either way to stay aligned with the
						// next column.
						if (r.getObject(rp) != null) {
							salesVoucher.setVoucherType(r.getInt(rp));
						}
						rp++;
			
						// The latest use carries only the voucher keys and the state; no other use
						// columns are selected.
						final JSSalesVoucherUse jsSalesVoucherUse = new JSSalesVoucherUse();
						jsSalesVoucherUse.setTenantNo(salesVoucher.getTenantNo());
						jsSalesVoucherUse.setPosCd(salesVoucher.getPosCd());
						jsSalesVoucherUse.setSalesVoucherId(salesVoucher.getSalesVoucherId());
						jsSalesVoucherUse.setVoucherState(r.getInt(rp++));
	
						
						jsSalesVoucherWithUse.setSalesVoucherValues(salesVoucher);
						jsSalesVoucherWithUse.setLatestSalesVoucherUse(jsSalesVoucherUse);
						// The same external use object is attached to every local row found.
						if (jsExternalVoucherUse != null){
							jsSalesVoucherWithUse.setExternalVoucherUse(jsExternalVoucherUse);
							
						}
						
						vouchers.add(jsSalesVoucherWithUse);
						
					}
										
					
					// An external use with no local voucher still gets an answer, wrapped in an
					// otherwise empty voucher.
					if (jsExternalVoucherUse != null && vouchers.size() == 0){
						JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
						jsSalesVoucherWithUse.setExternalVoucherUse(jsExternalVoucherUse);
						vouchers.add(jsSalesVoucherWithUse);
					}
					
				}

			} finally {
				databaseServers.close(r);
				databaseServers.close(ps);

			}
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();
			
		
			// Only the first voucher is written; without a match gson writes the literal null.
			if (vouchers.size() > 0) {
				w.println(gson.toJson(vouchers.get(0)));
			}
			else {
				w.println(gson.toJson(null));
			}
			w.flush();
			
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}

	}

	/**
	 * Returns the newest external use of a voucher code that is neither a cancellation record nor
	 * cancelled by one, or null when none exists or the query fails. A cancelled use is recognised
	 * by building "pos_cd;id" on both sides: a row at POS A with id 5 is excluded when any row of
	 * the tenant has POS A and cancel_for_external_voucher_use_id 5. Rows with a non-null cancel
	 * reference are cancellations themselves and are excluded as well.
	 */
	private ExternalVoucherUse getExternalVoucherValueAndStatus(Connection connection, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();
		ExternalVoucherUse lastExternalVoucherUse = null;
		PreparedStatement ps = null;

		ResultSet r = null;
		try {
			final String sql = "SELECT " + 
					"tenant_no " + 
					",pos_cd " + 
					",external_voucher_use_id" + 
					"\t  ,external_voucher_use_ts" + 
					"  ,cancel_reason" + 
					"  ,external_voucher_cd " + 
					"\t  ,used_pos_cd" + 
					"   ,used_drawer_no" + 
					"   ,used_pos_session_id" + 
					"      ,used_pos_payment_id" + 
					"     ,used_sales_inv_id" + 
					"    ,used_sales_inv_cd" + 
					"      ,cancel_for_external_voucher_use_id" + 
					"    ,customer_no" + 
					"     ,customer_salutation" + 
					"      ,customer_title" + 
					"   ,customer_first_nm" + 
					"     ,customer_contact_nm" + 
					"      ,customer_street" + 
					"     ,customer_country_cd" + 
					"  ,customer_postal_cd " + 
					"     ,customer_city" + 
					"   ,employee_no" + 
					"  ,employee_nm " + 
					"     ,voucher_state" + 
					" FROM external_voucher_uses sv  WHERE  " + 
					"pos_cd" + 
					"  +';' + cast(external_voucher_use_id as varchar(10)) not in( " + 
					"       SELECT " + 
					" pos_cd" + 
					"  +';' + cast(cancel_for_external_voucher_use_id as varchar(10)) " + 
					"        FROM external_voucher_uses where  tenant_no = ? AND cancel_for_external_voucher_use_id IS NOT NULL " + 
					") " + 
					" AND tenant_no = ? AND " + 
					" external_voucher_cd = ? " + 
					" and cancel_for_external_voucher_use_id is null order by external_voucher_use_ts desc";
			
		
			ps = connection.prepareStatement(sql);
		

			// The tenant is bound twice, for the subquery and the outer query, then the voucher
			// code.
			ps.setInt(1, tenantNo);
			ps.setInt(2, tenantNo);
			ps.setString(3, salesVoucherCd);

			r = ps.executeQuery();

			int rp = 1;
			// Sorted by timestamp descending, so only the first row is read and it is the newest
			// use.
			if (r.next()) {
				rp = 1;
				lastExternalVoucherUse = new ExternalVoucherUse();
				lastExternalVoucherUse.setTenantNo(r.getInt(rp++));
				lastExternalVoucherUse.setPosCd(r.getString(rp++));
				lastExternalVoucherUse.setExternalVoucherUseId(r.getInt(rp++));
				lastExternalVoucherUse.setExternalVoucherUseTs(new Date(r.getTimestamp(rp++).getTime()));
				lastExternalVoucherUse.setCancelReason(r.getString(rp++));
				lastExternalVoucherUse.setExternalVoucherCd(r.getString(rp++));
				lastExternalVoucherUse.setUsedPosCd(r.getString(rp++));
				lastExternalVoucherUse.setUsedDrawerNo(r.getInt(rp++));
			
				lastExternalVoucherUse.setUsedPosSessionId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedPosPaymentId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedSalesInvId(r.getInt(rp++));
				lastExternalVoucherUse.setUsedSalesInvCd(r.getString(rp++));
				// Always NULL in these rows because of the filter; getInt returns 0 for SQL NULL,
				// so the bean receives 0.
				lastExternalVoucherUse.setCancelForExternalVoucherUseId(r.getInt(rp++));
				
				lastExternalVoucherUse.setCustomerNo(r.getInt(rp++));
				lastExternalVoucherUse.setCustomerSalutation(r.getString(rp++));
				lastExternalVoucherUse.setCustomerTitle(r.getString(rp++));
				lastExternalVoucherUse.setCustomerFirstNm(r.getString(rp++));
				lastExternalVoucherUse.setCustomerContactNm(r.getString(rp++));
				
				lastExternalVoucherUse.setCustomerStreet(r.getString(rp++));
				lastExternalVoucherUse.setCustomerCountryCd(r.getString(rp++));
				lastExternalVoucherUse.setCustomerPostalCd(r.getString(rp++));
				lastExternalVoucherUse.setCustomerCity(r.getString(rp++));
				lastExternalVoucherUse.setEmployeeNo(r.getInt(rp++));
				
				lastExternalVoucherUse.setEmployeeNm(r.getString(rp++));
				lastExternalVoucherUse.setVoucherState(r.getInt(rp++));
				
								
			}

		} catch (final SQLException e) {
			// A query failure is printed and the method returns null, the same answer as no
			// external use at all.
			e.printStackTrace();

		} finally {
			databaseServers.close(r);
			databaseServers.close(ps);
		}

		return lastExternalVoucherUse;

		
	}

	/**
	 * Delegates the lookup to a VoucherWorker on the tenant-switched connection and writes the
	 * first voucher with its uses, or the JSON literal null when the list is empty.
	 */
	private void getVoucherValueAndStatusWithUses(final HttpServletResponse response, int tenantNo, final String salesVoucherCd) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();

		Vector<JSSalesVoucherWithUse> vouchers = new Vector<JSSalesVoucherWithUse>();

		Connection connection = null;
		try {
			final PlanetInstance planetInstance = this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			final PrintWriter w = response.getWriter();
			try {
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				
				VoucherWorker vw = new VoucherWorker(connection, null);
				vouchers = vw.getVoucherValueAndStatusWithUses(connection, tenantNo, salesVoucherCd, 1);
				
	

			} finally {
				databaseServers.close(r);
				databaseServers.close(ps);

			}
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();

			if (vouchers.size() > 0) {
				w.println(gson.toJson(vouchers.get(0)));
			}
			else {
				w.println(gson.toJson(null));
			}
			w.flush();
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}

	}

	/**
	 * Finds cards by code and attaches to each its most recent usage and the POS contact recorded
	 * on that usage. In strict mode the code is compared exactly, ignoring case; otherwise it
	 * becomes a prefix pattern in which dots, hyphens and spaces match any text.
	 */
	private void getCardDetails(final HttpServletResponse response, int tenantNo, final String cardCd, boolean strict) throws Exception {
		final DatabaseServers databaseServers = new DatabaseServers();

		JSCardList jsCardList = new JSCardList();


		Connection connection = null;
		try {
			final PlanetInstance planetInstance = this.tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;

			ResultSet rCardUsage = null;
			final PrintWriter w = response.getWriter();
			try {
				databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

				String sql = "SELECT tenant_no, card_uid, card_cd, condition_cd" 
							+ " FROM cards "
							+ " where tenant_no = ? ";

				String cardCdSearchString = cardCd;
				// Loose example: "12.34-5 6" becomes "12%34%5%6%", which matches "12-34-56-7" as
				// well as "12345678". A null code becomes "%" and so matches every card of the
				// tenant.
				if (!strict) {
					// loose search: separators become wildcards, prefix match
					if (cardCdSearchString == null) {
						cardCdSearchString = "";
					}
					cardCdSearchString = cardCdSearchString.toLowerCase();
					cardCdSearchString = cardCdSearchString.replaceAll("\\.", "%");
					cardCdSearchString = cardCdSearchString.replaceAll("-", "%");
					cardCdSearchString = cardCdSearchString.replaceAll(" ", "%");
					cardCdSearchString = cardCdSearchString+"%";
					
					
					sql = sql + " AND LOWER(card_cd) like  ? ";
				}
				else {
					
					// A null code stays null in strict mode; comparing with NULL is never true in
					// SQL, so no card is found.
					if (cardCdSearchString != null) {
						cardCdSearchString = cardCdSearchString.toLowerCase();
					}
					sql = sql + " AND LOWER(card_cd) =  ? ";
				}
				
				// Tenant is placeholder 1 and the code or pattern placeholder 2 in both modes.
				ps = connection.prepareStatement(sql);

				ps.setInt(1, tenantNo);
				ps.setString(2, cardCdSearchString);

				r = ps.executeQuery();
				
				
				// Picks the usage with the highest id for the card; tenant and uid are bound
				// twice, once for the subquery and once for the outer filter.
				String sqlCardUsage = "SELECT cu.tenant_no" + 
						"      ,cu.card_uid" + 
						"      ,cu.card_usage_id" + 
						"      ,cu.card_state" + 
						"      ,cu.cards_usage_ts" + 
						"      ,cu.valid_from" + 
						"      ,cu.valid_to" + 
						"      ,cu.owner_master_cd" + 
						"      ,cu.pos_cd" + 
						"      ,cu.customer_no," + 
						"   pc.contact_nm, pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile "+
						"  FROM cards_usage cu " + 
						" left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no"+ 
						" WHERE " + 
						"       cu.card_usage_id = (SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?)" + 
						" AND cu.tenant_no = ? and cu.card_uid =? ";
						
				// Prepared once and reused for every card, with clearParameters before each new
				// binding.
				psCardUsage = connection.prepareStatement(sqlCardUsage);
	
				int rp = 1;
				int rpCardUsage = 1;
				GJSPlanetContact planetContact = null;
				
				// Each card is added to the list before its usage is looked up, so cards without
				// any usage are listed too, just without usage and contact.
				while (r.next()) {
					rp = 1;
					final VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					final Card c = new Card();
					c.setTenantNo(r.getInt(rp++));
					c.setCardUid(r.getString(rp++));
					c.setCardCd(r.getString(rp++));
					c.setConditionCd(r.getString(rp++));
					
					vrCard.setCard(c);

					
					
					
					psCardUsage.clearParameters();
					psCardUsage.setInt(1, tenantNo);
					psCardUsage.setString(2, vrCard.getCard().getCardUid());
					psCardUsage.setInt(3, tenantNo);
					psCardUsage.setString(4, vrCard.getCard().getCardUid());
					
					rCardUsage = psCardUsage.executeQuery();

					// Only the single newest usage row is expected; a card without usages skips
					// this block.
					if (rCardUsage.next()) {
						rpCardUsage = 1;
						final CardsUsage cu = new CardsUsage();
						
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
						// valid_to is optional, whereas cards_usage_ts and valid_from are read
						// without a null check.
						if(rCardUsage.getTimestamp(rpCardUsage) != null){
							cu.setValidTo(new Date(rCardUsage.getTimestamp(rpCardUsage).getTime()));
						}
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
						cu.setPosCd(rCardUsage.getString(rpCardUsage++));
						cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
						// The contact comes from a left join, so when no contact row matches it
						// still carries POS code and customer number, with every name and address
						// field null.
						planetContact = new GJSPlanetContact();
						planetContact.setTenantNo(tenantNo);
						planetContact.setPosCd(cu.getPosCd());
						planetContact.setContactNo(cu.getCustomerNo());
						planetContact.setContactNm(rCardUsage.getString(rpCardUsage++));
						planetContact.setFirstNm(rCardUsage.getString(rpCardUsage++));
						planetContact.setStreet(rCardUsage.getString(rpCardUsage++));
						planetContact.setPostalCd(rCardUsage.getString(rpCardUsage++));
						planetContact.setCity(rCardUsage.getString(rpCardUsage++));
						planetContact.setEmail(rCardUsage.getString(rpCardUsage++));
						planetContact.setPhone(rCardUsage.getString(rpCardUsage++));
						planetContact.setMobile(rCardUsage.getString(rpCardUsage++));

					
						vrCard.setPlanetContact(planetContact);
					
						vrCard.setLastCardUsage(cu);
						
						
					}
					
					// Each card's usage result is closed inside the loop; the second close in
					// finally covers an exception thrown mid-loop, and closing an already closed
					// ResultSet has no effect in JDBC.
					databaseServers.close(rCardUsage);
	
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
				
			}
			
			
			final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new PlanetWebServlet.JsonDateSerializer()).create();
			
			
			w.println(gson.toJson(jsCardList));
			w.flush();
		} catch (final SQLException e) {
			e.printStackTrace();

		} finally {
			this.closeConnection(connection);
		}
		
	}

	/**
	 * Encodes one URL path segment. URLEncoder produces form encoding whose + for a space is
	 * turned into %20, while a literal + in the input was already encoded as %2B and is not
	 * touched. Example: "A 1/2" becomes "A%201%2F2". A segment of exactly "." or ".." becomes
	 * "%2E" or "%2E%2E", so it is not read as a path step. A null value is encoded as the text
	 * "null".
	 */
	private static String encodePathSegment(String value)
			throws UnsupportedEncodingException {
		String encoded = URLEncoder.encode(String.valueOf(value), "UTF-8")
				.replace("+", "%20");
		if (".".equals(encoded) || "..".equals(encoded)) {
			encoded = encoded.replace(".", "%2E");
		}
		return encoded;
	}

	/**
	 * Works like getCardDetails, but the usage row carries no contact; instead, when the usage
	 * names an owner master code, the main customer for that code as seen from posCd is attached.
	 * With checkExternalCardCdValidity on tenant 20, one extra entry describing the external
	 * validation of the raw card code is appended after the database matches.
	 */
	private void getCardsByCardNo(HttpServletResponse response, int tenantNo,
			String posCd, String cardCd, boolean strict,
			boolean checkExternalCardCdValidity) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		JSCardList jsCardList = new JSCardList();
		Connection connection = null;
		try {
			PlanetInstance planetInstance = tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");

			ResultSet r = null;
			ResultSet rCardUsage = null;
			PrintWriter w = response.getWriter();

			try {
				databaseServers.execute(connection, new StringBuilder("USE ")
						.append(planetInstance.getDatabaseName()).toString());

				String sql = "SELECT tenant_no, card_uid, card_cd, condition_cd FROM cards  where tenant_no = ? ";
				String cardCdSearchString = cardCd;
				// Same loose and strict transformation of the code as in getCardDetails, with the
				// same "%" result for a null code in loose mode.
				if (!strict) {
					if (cardCdSearchString == null) {
						cardCdSearchString = "";
					}
					cardCdSearchString = cardCdSearchString.toLowerCase();
					cardCdSearchString = cardCdSearchString.replaceAll("\\.",
							"%");
					cardCdSearchString = cardCdSearchString.replaceAll("-", "%");
					cardCdSearchString = cardCdSearchString.replaceAll(" ",
							"%");
					cardCdSearchString = new StringBuilder(cardCdSearchString)
							.append("%").toString();
					sql = new StringBuilder(sql).append(
							" AND LOWER(card_cd) like  ? ").toString();
				} else {
					if (cardCdSearchString != null) {
					cardCdSearchString = cardCdSearchString.toLowerCase();
					}
					sql = new StringBuilder(sql).append(
							" AND LOWER(card_cd) =  ? ").toString();
				}
				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, cardCdSearchString);
				r = ps.executeQuery();

				// Usage query without the contact join: only the usage's own columns up to
				// owner_master_cd are read.
				String sqlCardUsage = "SELECT cu.tenant_no "
						+ "     ,cu.card_uid "
						+ "     ,cu.card_usage_id "
						+ "     ,cu.card_state "
						+ "     ,cu.cards_usage_ts "
						+ "     ,cu.valid_from "
						+ "     ,cu.valid_to "
						+ "     ,cu.owner_master_cd"
						+ " FROM cards_usage cu "
						+ " WHERE cu.card_usage_id = "
						+ "(SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?) "
						+ "AND cu.tenant_no = ? and cu.card_uid =? ";
				psCardUsage = connection.prepareStatement(sqlCardUsage);

				int rp = 1;
				int rpCardUsage = 1;

				while (r.next()) {
					rp = 1;
					VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					Card c = new Card();
					c.setTenantNo(r.getInt(rp++));
					c.setCardUid(r.getString(rp++));
					c.setCardCd(r.getString(rp++));
					c.setConditionCd(r.getString(rp++));
					vrCard.setCard(c);

					psCardUsage.clearParameters();
					psCardUsage.setInt(1, tenantNo);
					psCardUsage.setString(2, vrCard.getCard().getCardUid());
					psCardUsage.setInt(3, tenantNo);
					psCardUsage.setString(4, vrCard.getCard().getCardUid());
					rCardUsage = psCardUsage.executeQuery();

					if (rCardUsage.next()) {
						rpCardUsage = 1;
						CardsUsage cu = new CardsUsage();
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						if (rCardUsage.getTimestamp(rpCardUsage) != null) {
							cu.setValidTo(new Date(rCardUsage.getTimestamp(
									rpCardUsage).getTime()));
						}
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));

						// Only usages that name an owner master code trigger the main-customer
						// lookup; a lookup returning null leaves the card without a main customer.
						if (!Utils.isEmptyOrNull(cu.getOwnerMasterCd())) {
							PlanetWorker planetWorker = new PlanetWorker(
									tenantNo);
							JSPlanetMainContact jsMainCustomer = planetWorker
									.getPlanetMainCustomer(connection,
											tenantNo, cu.getOwnerMasterCd(),
											posCd);
							if (jsMainCustomer != null) {
								vrCard.setJsPlanetMainContact(jsMainCustomer);
							}
						}

						vrCard.setLastCardUsage(cu);

					}
					databaseServers.close(rCardUsage);
				}

				// external card validation is only done for tenant 20
				if (checkExternalCardCdValidity && tenantNo == 20) {
					// This entry carries only the raw card code and the validity flag, never card
					// or usage data.
					VRCard vrCard = new VRCard();
					// The external check uses the card code as sent by the client, not the
					// transformed search string.
					vrCard.setCardCd(cardCd);
					// Without a configured validation endpoint the extra entry is appended with
					// only its card code set.
					if(planetInstance.isCardValid())
					{
						EndPoint endPoint = planetInstance.getCardValidationEndPoint();
						boolean cardExists = false;
						vrCard.setExternalInvalidCard(true); // treated as invalid until the external service confirms it
						try
						{
							// The request goes to the endpoint's base URL plus /contracts/ and the
							// encoded raw card code, with the endpoint's Authorization header.
							RestClient client = new RestClient(
								endPoint.getUrlString() + "/contracts/"
								+ encodePathSegment(cardCd));
							ArrayList<Header> headers = new ArrayList<Header>();
							headers.add(new BasicHeader("Authorization",
								endPoint.getAuthorization()));
							String data = client.loadString(headers);
							// Any non-null body counts as an existing card; an exception in the
							// call leaves cardExists false, so the entry stays marked invalid.
							cardExists = null != data;
							System.err.println(data);
						}
						catch(Exception cause)
						{
							cause.printStackTrace();
						}
						System.err
							.println(new StringBuilder("cardExists ").append(cardExists)
							.toString());
						if(cardExists)
						{
							vrCard.setExternalInvalidCard(false);
						}
					}
					// The validation entry is added after all database matches, so clients find it
					// last in the list.
					jsCardList.addCard(vrCard);
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsCardList));

			w.flush();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}

	/**
	 * sends back the planet main customer for the given masterCd
	 * 
	 * @param response
	 * @param tenantNo
	 * @param masterCd
	 * @param posCd
	 * @throws Exception
	 */
	private void getMainCustomerByMasterCd(HttpServletResponse response,
			int tenantNo, String masterCd, String posCd) throws Exception {
		// Writes the main customer for masterCd as seen from posCd, or the JSON literal null when
		// the code is empty or no customer is found. Only ClassNotFoundException and SQLException
		// are caught here; others, such as a NamingException from getConnection, propagate to the
		// dispatcher after the finally block has run.
		DatabaseServers databaseServers = new DatabaseServers();
		JSPlanetMainContact jsMainCustomer = null;
		Connection connection = null;
		try {
			PlanetInstance planetInstance = tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			PrintWriter w = response.getWriter();
			databaseServers.execute(connection, new StringBuilder("USE ")
					.append(planetInstance.getDatabaseName()).toString());

			if (!Utils.isEmptyOrNull(masterCd)) {
				PlanetWorker planetWorker = new PlanetWorker(tenantNo);
				jsMainCustomer = planetWorker.getPlanetMainCustomer(connection,
						tenantNo, masterCd, posCd);
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsMainCustomer));
			w.flush();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}

	}

	/**
	 * Marked deprecated. Reaches cards through the customer master: master rows of the tenant with
	 * this code, joined to every usage with the same POS code and customer number, then to the
	 * card. For each card it then attaches the newest usage and the contact recorded on it, as
	 * getCardDetails does.
	 */
	@Deprecated
	/**
	 * SQL to get card-information for customer-master_cd
	 * 
	 * Strange enough it goes via "pc.pos_cd = cu.pos_cd"
	 */
	private void getPlanetCardsForCustomerMasterCd(HttpServletResponse response, int tenantNo,
			String customerMasterCd) throws Exception {
		DatabaseServers databaseServers = new DatabaseServers();
		JSCardList jsCardList = new JSCardList();
		Connection connection = null;
		try {
			PlanetInstance planetInstance = tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);

			connection = getConnection();
			PreparedStatement ps = null;
			PreparedStatement psCardUsage = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");

			ResultSet r = null;
			ResultSet rCardUsage = null;
			PrintWriter w = response.getWriter();

			try {
				databaseServers.execute(connection, new StringBuilder("USE ")
						.append(planetInstance.getDatabaseName()).toString());

				// GROUP BY over the four card columns turns several matching usages of one card
				// into a single row.
				String sql = "SELECT  c.tenant_no, c.card_uid, c.card_cd, c.condition_cd "
						+ " FROM planet_customer_master pcm "
						+ " join cards_usage cu on pcm.tenant_no = cu.tenant_no AND pcm.pos_cd = cu.pos_cd AND pcm.customer_no = cu.customer_no "
						+ " join cards c on cu.tenant_no = c.tenant_no AND cu.card_uid = c.card_uid "
						+ " WHERE pcm.tenant_no = ? AND pcm.master_cd = ? "
						+ " GROUP BY c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";

				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, customerMasterCd);
				r = ps.executeQuery();

				String sqlCardUsage = "SELECT cu.tenant_no "
						+ "     ,cu.card_uid "
						+ "     ,cu.card_usage_id "
						+ "     ,cu.card_state "
						+ "     ,cu.cards_usage_ts "
						+ "     ,cu.valid_from "
						+ "     ,cu.valid_to "
						+ "     ,cu.owner_master_cd "
						+ "     ,cu.pos_cd "
						+ "     ,cu.customer_no, "
						+ "  pc.contact_nm, "
						+ "pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile "
						+ "  FROM cards_usage cu"
						+ "  left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no "
						+ "WHERE "
						+ "       cu.card_usage_id = (SELECT MAX (card_usage_id) FROM cards_usage where tenant_no = ? and card_uid =?) "
						+ "AND cu.tenant_no = ? and cu.card_uid =? ";
				psCardUsage = connection.prepareStatement(sqlCardUsage);

				int rp = 1;
				int rpCardUsage = 1;

				while (r.next()) {
					rp = 1;
					VRCard vrCard = new VRCard();
					jsCardList.addCard(vrCard);
					Card c = new Card();
					c.setTenantNo(r.getInt(rp++));
					c.setCardUid(r.getString(rp++));
					c.setCardCd(r.getString(rp++));
					c.setConditionCd(r.getString(rp++));
					vrCard.setCard(c);

					psCardUsage.clearParameters();
					psCardUsage.setInt(1, tenantNo);
					psCardUsage.setString(2, vrCard.getCard().getCardUid());
					psCardUsage.setInt(3, tenantNo);
					psCardUsage.setString(4, vrCard.getCard().getCardUid());
					rCardUsage = psCardUsage.executeQuery();

					if (rCardUsage.next()) {
						rpCardUsage = 1;
						CardsUsage cu = new CardsUsage();
						cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
						cu.setCardUid(rCardUsage.getString(rpCardUsage++));
						cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
						cu.setCardState(rCardUsage.getInt(rpCardUsage++));
						cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						cu.setValidFrom(new Date(rCardUsage.getTimestamp(
								rpCardUsage++).getTime()));
						if (rCardUsage.getTimestamp(rpCardUsage) != null) {
							cu.setValidTo(new Date(rCardUsage.getTimestamp(
									rpCardUsage).getTime()));
						}
						rpCardUsage++;
						cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
						cu.setPosCd(rCardUsage.getString(rpCardUsage++));
						cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
						
						GJSPlanetContact planetContact = new GJSPlanetContact();
						planetContact.setTenantNo(tenantNo);
						planetContact.setPosCd(cu.getPosCd());
						planetContact.setContactNo(cu.getCustomerNo());
						planetContact.setContactNm(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setFirstNm(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setStreet(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setPostalCd(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setCity(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setEmail(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setPhone(rCardUsage
								.getString(rpCardUsage++));
						planetContact.setMobile(rCardUsage
								.getString(rpCardUsage++));

						vrCard.setPlanetContact(planetContact);
						vrCard.setLastCardUsage(cu);

					}
					databaseServers.close(rCardUsage);
				}
			} finally {
				databaseServers.close(r);
				databaseServers.close(rCardUsage);
				databaseServers.close(ps);
				databaseServers.close(psCardUsage);
			}

			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new JsonDateSerializer()).create();

			w.println(gson.toJson(jsCardList));

			w.flush();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
	}

    /**
     * Lists the cards whose newest usage names customerMasterCd as owner, each with that usage and
     * the POS contact recorded on it. A card once owned by the master but later given to someone
     * else is not returned, because only the usage with the highest id per card is considered.
     */
    private void getCardsForCustomerMasterCd(HttpServletResponse response, int tenantNo, String customerMasterCd)
        throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();

        JSCardList jsCardList = new JSCardList();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();

            PreparedStatement ps = null;
            PreparedStatement psCardUsage = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            ResultSet rCardUsage = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

                String sql = "SELECT  c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";
                sql += "        from cards c ";
                sql += "        join cards_usage cardsUsage on cardsUsage.tenant_no = c.tenant_no AND cardsUsage.card_uid = c.card_uid ";
                sql += "\t\tJOIN   (SELECT tenant_no, card_uid, max(card_usage_id) max_card_usage_id ";
                sql += "\t\t            FROM cards_usage  ";
                // The max-id subquery runs over all tenants; the outer WHERE then limits the
                // result to the requested one.
                sql += "\t\t            GROUP BY  tenant_no, card_uid) cardsUsageMaxUsageId ";
                sql += "\t\t    on     cardsUsage.tenant_no = cardsUsageMaxUsageId.tenant_no ";
                sql += "\t\t    AND    cardsUsage.card_uid = cardsUsageMaxUsageId.card_uid ";
                sql += "\t\t    AND    cardsUsage.card_usage_id = cardsUsageMaxUsageId.max_card_usage_id ";
                sql += "       WHERE c.tenant_no = ? AND cardsUsage.owner_master_cd = ? ";
                sql += "    GROUP BY c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";

                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                ps.setString(2, customerMasterCd);

                r = ps.executeQuery();
                // The second query is the same newest-usage-with-contact lookup as in
                // getCardDetails, executed once per card.
                String sqlCardUsage = "SELECT cu.tenant_no ";
                sqlCardUsage += "     ,cu.card_uid ";
                sqlCardUsage += "     ,cu.card_usage_id ";
                sqlCardUsage += "     ,cu.card_state ";
                sqlCardUsage += "     ,cu.cards_usage_ts ";
                sqlCardUsage += "     ,cu.valid_from ";
                sqlCardUsage += "     ,cu.valid_to ";
                sqlCardUsage += "     ,cu.owner_master_cd ";
                sqlCardUsage += "     ,cu.pos_cd ";
                sqlCardUsage += "     ,cu.customer_no, ";
                sqlCardUsage += "  pc.contact_nm, pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile ";
                sqlCardUsage += "  FROM cards_usage cu ";
                sqlCardUsage += " left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no ";
                sqlCardUsage += "WHERE        ";
                sqlCardUsage += "cu.card_usage_id = (SELECT MAX (card_usage_id) ";
                sqlCardUsage += "FROM cards_usage where tenant_no = ? and card_uid =?) ";
                sqlCardUsage += "AND cu.tenant_no = ? and cu.card_uid =? ";
                psCardUsage = connection.prepareStatement(sqlCardUsage);

                // rp is assigned before each row read, and rpCardUsage is reset to 1 before each
                // usage row.
                int rp, rpCardUsage = 0;
                while (r.next()) {
                    rp = 1;

                    VRCard vrCard = new VRCard();
                    jsCardList.addCard(vrCard);
                    Card c = new Card();
                    c.setTenantNo(r.getInt(rp++));
                    c.setCardUid(r.getString(rp++));
                    c.setCardCd(r.getString(rp++));
                    c.setConditionCd(r.getString(rp++));
                    vrCard.setCard(c);
                    psCardUsage.clearParameters();
                    psCardUsage.setInt(1, tenantNo);
                    psCardUsage.setString(2, vrCard.getCard().getCardUid());
                    psCardUsage.setInt(3, tenantNo);
                    psCardUsage.setString(4, vrCard.getCard().getCardUid());
                    rCardUsage = psCardUsage.executeQuery();
                    if (rCardUsage.next()) {
                        rpCardUsage = 1;
                        CardsUsage cu = new CardsUsage();
                        cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
                        cu.setCardUid(rCardUsage.getString(rpCardUsage++));
                        cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
                        cu.setCardState(rCardUsage.getInt(rpCardUsage++));
                        cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
                        cu.setValidFrom(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
                        if (rCardUsage.getTimestamp(rpCardUsage) != null) {
                            cu.setValidTo(new Date(rCardUsage.getTimestamp(rpCardUsage).getTime()));
                        }
                        rpCardUsage++;
                        cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
                        cu.setPosCd(rCardUsage.getString(rpCardUsage++));
                        cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
                        GJSPlanetContact planetContact = new GJSPlanetContact();
                        planetContact.setTenantNo(tenantNo);
                        planetContact.setPosCd(cu.getPosCd());
                        planetContact.setContactNo(cu.getCustomerNo());
                        planetContact.setContactNm(rCardUsage.getString(rpCardUsage++));
                        planetContact.setFirstNm(rCardUsage.getString(rpCardUsage++));
                        planetContact.setStreet(rCardUsage.getString(rpCardUsage++));
                        planetContact.setPostalCd(rCardUsage.getString(rpCardUsage++));
                        planetContact.setCity(rCardUsage.getString(rpCardUsage++));
                        planetContact.setEmail(rCardUsage.getString(rpCardUsage++));
                        planetContact.setPhone(rCardUsage.getString(rpCardUsage++));
                        planetContact.setMobile(rCardUsage.getString(rpCardUsage++));
                        vrCard.setPlanetContact(planetContact);
                        vrCard.setLastCardUsage(cu);

                    }
                    databaseServers.close(rCardUsage);
                }

            } finally {
                databaseServers.close(r);
                databaseServers.close(rCardUsage);
                databaseServers.close(ps);
                databaseServers.close(psCardUsage);
            }

            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
            w.println(gson.toJson(jsCardList));
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    /**
     * Answers the literal text <Adresse/> once when the tenant has at least one planet_contacts
     * row whose contact_nm is not NULL, since LIKE '%' does not match NULL; otherwise the body is
     * empty.
     */
    private void getContacts(HttpServletResponse response, int tenantNo) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();

            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
                String sql = "select * from planet_contacts where tenant_no=? and contact_nm like'%'";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                r = ps.executeQuery();
                if (r.next()) {
                    w.println("<Adresse/>");
                    w.flush();
                }
            } finally {
                databaseServers.close(r);
                databaseServers.close(ps);
            }

            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    /**
     * Inserts or updates the main contact with the given master code and returns it with its new
     * update counter inside a store result. The counter is one more than the highest update_cnt
     * stored for this tenant and master code.
     */
    private void storeMainContact(HttpServletResponse response, int tenantNo, String parameter) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            Object o = null;
            JSPlanetMainContact jsMainPlanetContact = new JSPlanetMainContact();
            Class<?> c = Class.forName(JSPlanetMainContact.class.getName());

            o = gson.fromJson(parameter, c);

            JSStoreResult jsStoreResult = new JSStoreResult();

            if (o != null && o instanceof JSPlanetMainContact) {
                jsMainPlanetContact = (JSPlanetMainContact) o;
            } else {
                System.err.println("Not transferred into required Object");
            }

            PreparedStatement ps = null;
            PreparedStatement psUpdate = null;
            PreparedStatement psInsert = null;

            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;

            PrintWriter w = response.getWriter();

            try {
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

                // Only whether a row exists is used; the selected columns themselves are never
                // read.
                String sql = "select * from planet_main_contacts pmc ";
                sql += "where pmc.tenant_no=? and pmc.master_cd = ? ";


                ps = connection.prepareStatement(sql);
                ps.setInt(1, tenantNo);
                ps.setString(2, jsMainPlanetContact.getMasterCd());
                r = ps.executeQuery();


                int cp = 0;
                Long nextMainUpdateCnt = new Long(0);
                // An existing row for this tenant and master code leads to an update, otherwise an
                // insert.
                if (r.next()) {


                    // updateable PlanetMainContact available
                    // update it

                    String updateSQL = "UPDATE planet_main_contacts SET contact_nm = ? ";
                    updateSQL += "\t,first_nm = ? ";
                    updateSQL += "\t,title = ? ";
                    updateSQL += "\t,salutation = ? ";
                    updateSQL += "\t,street = ? ";
                    updateSQL += "\t,country_cd = ? ";
                    updateSQL += "\t,postal_cd = ? ";
                    updateSQL += "\t,city = ? ";
                    updateSQL += "\t,email = ? ";
                    updateSQL += "\t,phone = ? ";
                    updateSQL += "\t,mobile = ?";
                    updateSQL += "\t,update_cnt = ? ";
                    updateSQL += "where tenant_no = ? and master_cd = ?  ";

                    // Bind order follows the SET list, then tenant and master code in the WHERE
                    // clause.
                    psUpdate = connection.prepareStatement(updateSQL);


                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getContactNm());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getFirstNm());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getTitle());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getSalutation());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getStreet());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getCountryCd());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getPostalCd());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getCity());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getEmail());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getPhone());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getMobile());
                    // The counter is computed before the write: a stored maximum of 4 gives 5. For
                    // a master code without rows, MAX returns one NULL row, getLong reads 0 and
                    // the result is 1.
                    nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo, jsMainPlanetContact.getMasterCd());
                    cp++;
                    psUpdate.setLong(cp, nextMainUpdateCnt);
                    cp++;
                    psUpdate.setInt(cp, tenantNo);
                    cp++;
                    psUpdate.setString(cp, jsMainPlanetContact.getMasterCd());

                    psUpdate.executeUpdate();
                    databaseServers.close(psUpdate);

                } else {
                    cp = 0;
                    // no updateable PlanetMainContact available
                    // insert it
                    String insertSQL = "Insert into planet_main_contacts (tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile, update_cnt) ";
                    // Fourteen placeholders in column order, with the update counter last.
                    insertSQL += "VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?,?) ";

                    psInsert = connection.prepareStatement(insertSQL);
                    cp++;
                    psInsert.setInt(cp, tenantNo);
                    cp++;
                    psInsert.setString(cp, jsMainPlanetContact.getMasterCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getContactNm());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getFirstNm());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getTitle());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getSalutation());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getStreet());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getCountryCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getPostalCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getCity());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getEmail());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getPhone());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getMobile());
                    nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo, jsMainPlanetContact.getMasterCd());
                    cp++;
                    // setObject with a Long leaves the numeric type choice to the driver, matching
                    // setLong in the update branch.
                    psInsert.setObject(cp, nextMainUpdateCnt);
                    psInsert.executeUpdate();
                    databaseServers.close(psInsert);
                }

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

                // The returned contact carries the counter just written, so the client can keep
                // its copy in step with the stored row.
                jsMainPlanetContact.setUpdateCnt(nextMainUpdateCnt);
                jsStoreResult.setStoredObject(jsMainPlanetContact);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } catch (SQLException e) {
                // A failing SQL statement still gets a JSON answer, with stored false and a fixed
                // message; the outer catch only covers failures before the writer was obtained.
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing record on planet");

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } finally {
                databaseServers.close(r);
                databaseServers.close(psUpdate);
                databaseServers.close(psInsert);
                databaseServers.close(ps);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    /**
     * Stores a main contact and its customer role as one transaction: auto-commit is turned off,
     * the contact is upserted, the role is parsed, bound to the stored contact's master code and
     * upserted, and commit happens only when both succeed. The store result is written after the
     * connection is closed, so every path, including exceptions and a null upsert result, produces
     * JSON.
     */
    private void storeMainCustomer(HttpServletResponse response, int tenantNo, String parameter,
        String mainCustomerRoleString, boolean storeLinkedData) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();

        response.setContentType("application/json;charset=UTF-8");
        response.addHeader("cache-control", "no-cache");
        PrintWriter w = response.getWriter();

        JSStoreResult jsStoreResult = new JSStoreResult();
        // Starts as false, so any failure before the commit is reported as not stored.
        jsStoreResult.setStored(new Boolean(false));
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();
            // With auto-commit off both upserts belong to the one transaction ended by the commit
            // below.
            connection.setAutoCommit(false);

            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

            Object o = null;

            JSPlanetMainContact jsMainPlanetContact = new JSPlanetMainContact();
            Class<?> c = Class.forName(JSPlanetMainContact.class.getName());
            o = gson.fromJson(parameter, c);
            if (o != null && o instanceof JSPlanetMainContact) {
                jsMainPlanetContact = (JSPlanetMainContact) o;
            } else {
                System.err.println("Not transferred into required Object");
            }
            // The tenant database is selected after parsing, on the connection that already has
            // auto-commit turned off.
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            JSPlanetMainContact jsMainPlanetContactUpdated = planetWorker.upsertPlanetMainContact(connection,
                databaseServers, jsMainPlanetContact);
            if (jsMainPlanetContactUpdated != null) {
                JSPlanetMainCustomerRole jsMainPlanetCustomerRole = new JSPlanetMainCustomerRole();
                c = Class.forName(JSPlanetMainCustomerRole.class.getName());
                o = gson.fromJson(mainCustomerRoleString, c);
                if (o != null && o instanceof JSPlanetMainCustomerRole) {
                    jsMainPlanetCustomerRole = (JSPlanetMainCustomerRole) o;
                } else {
                    System.err.println("Not transferred into required Object");
                }
                // The role is tied to the master code of the stored contact, not to whatever code
                // the role JSON carried.
                jsMainPlanetCustomerRole.setMasterCd(jsMainPlanetContactUpdated.getMasterCd());
                JSPlanetMainCustomerRole jsMainPlanetCustomerRoleUpdated = planetWorker.upsertPlanetMainCustomerRole(
                    connection, databaseServers, jsMainPlanetCustomerRole, storeLinkedData);
                // The stored role is nested inside the returned contact, so one object answers
                // both writes.
                jsMainPlanetContactUpdated.setPlanetMainCustomerRole(jsMainPlanetCustomerRoleUpdated);
                jsStoreResult.setStoredObject(jsMainPlanetContactUpdated);
                jsStoreResult.setStored(true);
                connection.commit();
            } else {
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing record on planet. Result is null.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsStoreResult.setStored(false);
            jsStoreResult.setErrorMessage("Error storing record on planet");
        } finally {
            this.closeConnection(connection);
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
    }

	/**
	 * lädt alle Punktebewegungen für eine Karte
	 * @param response
	 * @param tenantNo
	 * @param posCd
	 * @param uid
	 * @param pagingString
	 * @throws Exception
	 */
	private void loadSalesCreditBalanceListForUid(HttpServletResponse response, int tenantNo, String posCd, String uid, String pagingString) throws Exception {
		
		// Always writes a result: paging is parsed first with epoch-millisecond dates,
		// PlanetWorker then supplies the point movements of the card uid as seen from posCd, and
		// any exception leaves the initial empty list with an error message. A paging string that
		// does not parse leaves paging null, which is passed on unchanged.
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		SalesCreditPointHistoryList  salesCreditPointHistoryResult = new SalesCreditPointHistoryList();
		
		PrintWriter w = response.getWriter();
		
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		Paging paging = null;
		Class<?> c = Class.forName(Paging.class.getName());
		Object o = gson.fromJson(pagingString, c);
		if (o != null && o instanceof Paging) {
			paging = (Paging) o;
		} else {
			System.err.println("Not transferred into required Object");
		}		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			salesCreditPointHistoryResult = planetWorker.getPlanetSalesCreditBalancesForCard(connection, tenantNo, posCd, uid, paging);
			
		} catch (Exception e) {	
			e.printStackTrace();
			 salesCreditPointHistoryResult.setMessage("Fehler beim Lesen der Punktehistorie von der Zentrale.");		
		} finally {
			closeConnection(connection);
		}

		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesCreditPointHistoryResult));
		w.flush();
	}

	/**
	 * lädt Bons für einen Master 
	 * @param response
	 * @param tenantNo
	 * @param masterCd
	 * @param fromDt
	 * @param toDt
	 * @param pagingString
	 * @throws Exception
	 */
	private void loadSalesInvsForMasterCd(HttpServletResponse response, int tenantNo, String masterCd, java.util.Date fromDt, java.util.Date toDt, String pagingString) throws Exception {
		
		// Same pattern as the points history: fromDt and toDt arrive already parsed by the
		// dispatcher, and any exception leaves the empty result with an error message.
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		SearchResultGeneric<JSNote> salesInvList  = new SearchResultGeneric<JSNote>();
		
		PrintWriter w = response.getWriter();
		
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		Paging paging = null;
		Class<?> c = Class.forName(Paging.class.getName());
		Object o = gson.fromJson(pagingString, c);
		if (o != null && o instanceof Paging) {
			paging = (Paging) o;
		} else {
			System.err.println("Not transferred into required Object");
		}		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			boolean loadSalesInvForWeb = false;
			// loadSalesInvForWeb is fixed to false for this command and passed on as given.
			salesInvList = planetWorker.getSalesInvsForMasterCd(connection, tenantNo, masterCd,fromDt, toDt, paging, loadSalesInvForWeb);
			
		} catch (Exception e) {			
			e.printStackTrace();
			 salesInvList.setMessage("Fehler beim Lesen der Bons von der Zentrale.");		
		} finally {
			closeConnection(connection);
		}

		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesInvList));
		w.flush();
	}

	/**
	 * Asks PlanetWorker for the time ranges of cardUid and writes them; on any exception the
	 * initial, empty time-range object is written instead.
	 */
	private void loadLimitTimeRangeForCard(HttpServletResponse response, int tenantNo, String cardUid) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		JSPlanetCardTimeRanges  salesInvList  = new JSPlanetCardTimeRanges ();
		
		PrintWriter w = response.getWriter();
		
		
	
		Connection connection = null;
		try {
			connection = this.getConnection();
			// DB holen
			PlanetInstance planetInstance  = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
			databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
			
			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			System.err.println("loadLimitTimeRangeForCard - cardUid " + cardUid);
			salesInvList =planetWorker.getLoadTimeRangeForCard(connection, tenantNo, cardUid );
			
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			closeConnection(connection);
		}
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(salesInvList));
		w.flush();
	}

	/**
	 * speichert einen Kontakt zu einem Masterkunden ab.
	 * 
	 * @param response
	 * @param tenantNo
	 * @param parameter
	 * @throws Exception
	 */
	private void storeContactMaster(HttpServletResponse response, int tenantNo, String parameter)
			throws Exception {

		// Inserts or updates the link between a master code and a POS contact number, keyed by
		// tenant, POS code and master code. The update counter is one more than the highest
		// update_cnt of the whole POS, not of this master code, so every write in that POS gets a
		// new, larger number. When an update changes the contact number, the two dependent
		// counters are reset to 0.
		DatabaseServers databaseServers = new DatabaseServers();

	
		// Daten lesen
		Connection connection = null;
		try {	
			
			PlanetInstance planetInstance = tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			// fuer JSON Datumsangaben über Longs
			Gson gson = new GsonBuilder().registerTypeAdapter(
					java.util.Date.class, new JsonDateDeserializer()).create();
			
			JSPlanetContactMaster jsPlanetContactMaster = new JSPlanetContactMaster();
			Class<?> c = Class.forName(JSPlanetContactMaster.class.getName());
			Object o = gson.fromJson(parameter, c);
			JSStoreResultGeneric<JSPlanetContactMaster> jsStoreResult = new JSStoreResultGeneric<JSPlanetContactMaster>();
			if (o != null && o instanceof JSPlanetContactMaster) {
				jsPlanetContactMaster = (JSPlanetContactMaster) o;
			} else {
				System.err.println("Not transferred into required Object");
			}
	
			PreparedStatement ps = null, psUpdate=null, psInsert=null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			PrintWriter w = response.getWriter();
			try {
				
				databaseServers.execute(connection,
						"USE " +  planetInstance.getDatabaseName());
				
				//--- select
				String sql = "select contact_no from planet_contact_master pmc "
					    + "where pmc.tenant_no=? and pmc.pos_cd = ? and pmc.master_cd = ? "
					     ;

				// Only contact_no is selected; whether it is present decides between update and
				// insert.
				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				ps.setString(2, jsPlanetContactMaster.getPosCd());
				ps.setString(3, jsPlanetContactMaster.getMasterCd());
				
				
				r = ps.executeQuery();
				Long nextUpdateCnt = new Long(0);
				Integer contactNo = null;
				// A row whose contact_no is NULL counts as missing and is handled by the insert
				// path.
				if (r.next()) {
					if (r.getObject(1) != null)
						contactNo = new Integer(r.getInt(1));
				}
			
				if (contactNo != null) {

					//----- update
					int cp = 0;
					String updateSQL = "UPDATE planet_contact_master SET contact_no  = ? "
							+"\t,update_cnt = ? " ;
					// The reset applies when the stored number differs from the incoming one,
					// including an incoming null, because Integer.equals is false for null.
					if (!contactNo.equals(jsPlanetContactMaster.getContactNo())) {
						// Änderung des Kontakts - update_cnt Hauptkontakt --> 0
						updateSQL += "\t,main_contact_update_cnt = 0 "
								+ "\t, main_customer_role_update_cnt = 0 ";
					}
					// The resets use literal zeros without placeholders, so deleted and the WHERE
					// key keep the same bind positions whether or not the resets are present.
					updateSQL += "\t,deleted = ? "
							+" where tenant_no = ? and pos_cd = ? and master_cd = ?  ";
					psUpdate =  connection.prepareStatement(updateSQL);
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getContactNo());
					
					
					// Example: when the POS's highest update_cnt is 41, this write gets 42.
					nextUpdateCnt = getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM planet_contact_master Where tenant_no = ? AND pos_cd = ? "
							, tenantNo,jsPlanetContactMaster.getPosCd());
					
					
					cp++;
					psUpdate.setLong(cp, nextUpdateCnt);
					cp++;
					// A null deleted flag counts as false; the flag is stored as 1 or 0.
					psUpdate.setObject(
							cp,
							Utils.coalesce(jsPlanetContactMaster.getDeleted(), new Boolean(false)).booleanValue() ? 1
									: 0);
					
					
					//---- Where
					cp++;
					// The WHERE key is bound in the same order as the select above: tenant, POS
					// code, master code.
					psUpdate.setInt(cp, tenantNo);
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getPosCd());
					cp++;
					psUpdate.setObject(cp, jsPlanetContactMaster.getMasterCd());
					
					psUpdate.executeUpdate();
					databaseServers.close( psUpdate);
				} else {
					
					
					//------- insert
					int cp = 0;
					// The insert takes main_contact_update_cnt from the client and does not set
					// main_customer_role_update_cnt.
					String insertSQL = "Insert into planet_contact_master ("
								 +"tenant_no, master_cd, pos_cd, contact_no, "
								+" update_cnt, main_contact_update_cnt, deleted ) VALUES "
								+"(?,  ?, ?, ?, ?, ?, ?) ";
					psInsert = connection.prepareStatement(insertSQL);
					cp++;
					psInsert.setInt(cp, tenantNo);
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getMasterCd());
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getPosCd());
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getContactNo());
					// Same POS-wide counter as in the update branch.
					nextUpdateCnt = getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM planet_contact_master Where tenant_no = ? and pos_cd = ? "
								, tenantNo,jsPlanetContactMaster.getPosCd());
					cp++;
					psInsert.setLong(cp, nextUpdateCnt);
					cp++;
					psInsert.setObject(cp, jsPlanetContactMaster.getMainContactUpdateCnt());
					cp++;
					psInsert.setObject(
							cp,
							Utils.coalesce(jsPlanetContactMaster.getDeleted(), new Boolean(false)).booleanValue() ? 1
									: 0);
					
						psInsert.executeUpdate();
					databaseServers.close(psInsert);
				}
				
				// store result
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				// The returned link carries the counter just written.
				jsPlanetContactMaster.setUpdateCnt(nextUpdateCnt);
				jsStoreResult.setData(jsPlanetContactMaster);
				jsStoreResult.setStored(true);
				w.println(gson.toJson(jsStoreResult));
				w.flush();
		
			} catch (SQLException e) {	
				e.printStackTrace();
				jsStoreResult.setStored(false);
				jsStoreResult.setErrorMessage("Error storing record on planet");
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				w.println(gson.toJson(jsStoreResult));
				w.flush();
			
			} finally {
				databaseServers.close(r);
				databaseServers.close(psUpdate);
				databaseServers.close(psInsert);
				databaseServers.close(ps);
				
			}
		} catch (SQLException e) {	
			e.printStackTrace();
			
		} finally {
			this.closeConnection(connection);
		}
				
		
	}

	/**
	 * Returns one more than the highest update_cnt of the tenant and master code: 4 gives 5, and
	 * no rows give 1, because MAX then yields a single NULL that getLong reads as 0.
	 */
	private Long getNextMainContactUpdateCnt(Connection connection,
			Integer tenantNo, String mastercode) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		final String sql = "SELECT MAX(update_cnt) FROM planet_main_contacts Where tenant_no = ? AND master_cd = ?";
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, mastercode);
			r = ps.executeQuery();
			Long nextId = new Long(1);
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * Returns the maximum selected by the caller's query plus one. The SQL must have exactly two
	 * placeholders, tenant number first and POS code second, and return the maximum in its first
	 * column.
	 */
	private Long getNextUpdateCnt(Connection connection, String sql,
			Integer tenantNo, String posCd) throws SQLException {

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			r = ps.executeQuery();
			Long nextId = new Long(1);
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	/**
	 * erzeugt eine neue Karte mit ihrer Kartennutzung.
	 * checkt auch, ob die Karte bereits existiert und legt sie dann nicht an.
	 * 
	 * @param response
	 * @param tenantNo
	 * @param parameter
	 * @throws Exception
	 */
	private void createCard(HttpServletResponse response, int tenantNo, String parameter)
			throws Exception {

		// Creates a card and its first usage unless a card with the same code exists whose newest
		// usage is not in state 2, a missing state counting as 0. Either way the answer is a store
		// result that echoes the card, with stored false and "Card exists" in the first case.
		DatabaseServers databaseServers = new DatabaseServers();

	
		// Daten lesen
		Connection connection = null;
		try {	
			
			PlanetInstance planetInstance = tgEnv
					.getPlanetInstances().getPlanetInstances().get(tenantNo);
			connection = this.getConnection();
			// fuer JSON Datumsangaben über Longs
			Gson gson = new GsonBuilder().registerTypeAdapter(
					java.util.Date.class, new JsonDateDeserializer()).create();
			
			VRCard vrCard = new VRCard();
			Class<?> c = Class.forName(VRCard.class.getName());
			Object o = gson.fromJson(parameter, c);
			JSStoreResult jsStoreResult = new JSStoreResult();
			if (o != null && o instanceof VRCard) {
				vrCard = (VRCard) o;
			} else {
				System.err.println("Not transferred into required Object");
			}
	
			PreparedStatement ps = null;
			response.setContentType("application/json;charset=UTF-8");
			response.addHeader("cache-control", "no-cache");
			ResultSet r = null;
			PrintWriter w = response.getWriter();
			try {
				
				databaseServers.execute(connection,
						"USE " +  planetInstance.getDatabaseName());
				
				//--- select
				String sql = "select * "
						+ "from cards pmc "
					    + "   join cards_usage cu "
					    + "    on pmc.tenant_no = cu.tenant_no and pmc.card_uid = cu.card_uid"
					    + "\t\t JOIN   (SELECT tenant_no, card_uid, max(card_usage_id) max_card_usage_id "
					    + "\t\t            FROM cards_usage  "
					    + "\t\t            GROUP BY  tenant_no, card_uid) cardsUsageMaxUsageId "
					    + "\t\t    on     cu.tenant_no = cardsUsageMaxUsageId.tenant_no "
					    + "\t\t    AND    cu.card_uid = cardsUsageMaxUsageId.card_uid "
					    + "\t\t    AND    cu.card_usage_id = cardsUsageMaxUsageId.max_card_usage_id "
					    + "where pmc.tenant_no=? and pmc.card_cd = ? and coalesce(cu.card_state,0) <> 2 "
					    ;

				// Each card of this code is joined to its newest usage only, so a card whose
				// newest usage has state 2 does not block a new one.
				ps = connection.prepareStatement(sql);
				ps.setInt(1, tenantNo);
				// The parsed parameter must contain a card; without one this line throws a
				// NullPointerException, which the SQL catch does not handle.
				ps.setString(2, vrCard.getCard().getCardCd());
				
				
				r = ps.executeQuery();
				String uid = null;
				if (r.next()) {
					jsStoreResult.setStored(false);
					jsStoreResult.setErrorMessage("Card exists");
					
				} else {
					
					PlanetWorker planetWorker = new PlanetWorker(tenantNo);
					// The card is inserted first so that the usage can be stored under the uid the
					// insert returns.
					vrCard.setCard(planetWorker.insertNewCard(connection, databaseServers, vrCard.getCard()));
					// insertCardsUsage takes the uid from the freshly inserted card, not from the
					// request.
					vrCard.setLastCardUsage( planetWorker.insertCardsUsage(connection, databaseServers, vrCard.getCard().getCardUid(),vrCard.getLastCardUsage()));
					jsStoreResult.setStored(true);
				}
				
		
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				
				jsStoreResult.setStoredObject(vrCard);
				// uid is never assigned, so the message code in the answer is always null.
				jsStoreResult.setMessageCd(uid);
				w.println(gson.toJson(jsStoreResult));
				w.flush();
		
			} catch (SQLException e) {	
				e.printStackTrace();
				jsStoreResult.setStored(false);
				jsStoreResult.setErrorMessage("Error storing card on planet");
				gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
				w.println(gson.toJson(jsStoreResult));
				w.flush();
			
			} finally {
				databaseServers.close(r);
				databaseServers.close(ps);
				
			}
		} catch (SQLException e) {	
			e.printStackTrace();
			
		} finally {
			this.closeConnection(connection);
		}
				
		
	}

	/**
	 * Writes the card's point sum as a bare JSON number; on SQLException the initial 0 is written.
	 * Other exceptions, such as a NamingException from getConnection, leave the method before
	 * anything is written.
	 */
	private void getPointsForCard(HttpServletResponse response, int tenantNo,
			String cardUid) throws Exception {
		
		DatabaseServers databaseServers = new DatabaseServers();	
		response.setContentType("application/json;charset=UTF-8");
		response.addHeader("cache-control", "no-cache");
		PrintWriter w = response.getWriter();
		Integer sumPoints = new Integer(0);
		Connection connection = null;
		try {
			PlanetInstance planetInstance  = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);		
			connection = this.getConnection();
			databaseServers.execute(connection,
					"USE " + planetInstance.getDatabaseName());

			PlanetWorker planetWorker = new PlanetWorker(tenantNo);
			sumPoints = planetWorker.getPlanetSumPointsForCard(connection,tenantNo, cardUid);
			
		} catch (SQLException e) {			
			e.printStackTrace();
		}finally {
			this.closeConnection(connection);
		}
		Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
		gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
		w.println(gson.toJson(sumPoints));
		w.flush();
	}

    /**
     * Writes the open amount and the amounts already paid on day for card code cardCd. Day and
     * code are placed in the result before any query, so even a failed request echoes them; an
     * SQLException also sets the error flag and its message.
     */
    private void getOpenPaymentForCard(HttpServletResponse response, int tenantNo, String cardCd, Date day) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        
        response.setContentType("application/json;charset=UTF-8");
        response.addHeader("cache-control", "no-cache");
        PrintWriter w = response.getWriter();
        
        JSResultGeneric<JSExternalCardsOpenValues> jsResult = new JSResultGeneric<JSExternalCardsOpenValues>();
        Connection connection = null;
        JSExternalCardsOpenValues jsExternalCardsOpenValue = new JSExternalCardsOpenValues();
        jsExternalCardsOpenValue.setDay(day);
        jsExternalCardsOpenValue.setCardCd(cardCd);
        jsResult.setData(jsExternalCardsOpenValue);
        try {

            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            // switch the connection to the tenant's database
            databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            // Two separate worker reads fill the result; only the second one is given the day.
            jsExternalCardsOpenValue.setOpenValue(planetWorker.getOpenPaymentsForCard(connection, tenantNo, cardCd)); 
            jsExternalCardsOpenValue.setPayedOpenValues(planetWorker.getAlreadyPayedPaymentsForCard(connection, tenantNo, cardCd, day)); 


        }
        catch (SQLException e) {
            e.printStackTrace();
            jsResult.setError(true);
            jsResult.setMessageCd(e.getMessage());
        } finally {
            closeConnection(connection);
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        gson =  new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
    }

    /**
     * Parses one usage row, appends it for the card uid contained in that row, and answers with
     * the stored usage. An SQL failure answers stored false with a fixed message and then returns.
     */
    private void insertCardUsage(HttpServletResponse response, int tenantNo, String parameter) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

              CardsUsage cardUsage = new CardsUsage();
              Class<?> cardUsageClass = Class.forName(CardsUsage.class.getName());
              Object parsed = gson.fromJson(parameter, cardUsageClass);
              
              JSStoreResult jsStoreResult = new JSStoreResult();
              if (parsed != null && parsed instanceof CardsUsage) {
                  cardUsage = (CardsUsage) parsed;
              } else {
                  System.err.println("Not transferred into required Object");
              }
          
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);
                // The uid comes from the parsed usage itself, and the worker's returned usage
                // replaces the parsed one in the answer.
                cardUsage = planetWorker.insertCardsUsage(connection, databaseServers, cardUsage.getCardUid(), cardUsage);
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsStoreResult.setStoredObject(cardUsage);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } catch (SQLException e) {
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing card on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
                return;
            } 
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Writes the main contact for the tenant and master code; without a matching row the freshly
     * constructed, unfilled contact is written rather than null.
     */
    private void getMainContact(HttpServletResponse response, int tenantNo, String customerMasterCode) throws IOException {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                final String sql = "select tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile "
                                + " from planet_main_contacts where tenant_no=? and master_cd = ?";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                ps.setString(2, customerMasterCode);
                r = ps.executeQuery();
                // Only the first matching row is read.
                if (r.next()) {
                    // cp walks the result columns in select order
                    int cp = 0;
                    cp++;
                    jsMainContact.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainContact.setMasterCd(r.getString(cp));
                    cp++;
                    jsMainContact.setContactNm(r.getString(cp));
                    cp++;
                    jsMainContact.setFirstNm(r.getString(cp));
                    cp++;
                    jsMainContact.setTitle(r.getString(cp));
                    cp++;
                    jsMainContact.setSalutation(r.getString(cp));
                    cp++;
                    jsMainContact.setStreet(r.getString(cp));
                    cp++;
                    jsMainContact.setCountryCd(r.getString(cp));
                    cp++;
                    jsMainContact.setPostalCd(r.getString(cp));
                    cp++;
                    jsMainContact.setCity(r.getString(cp));
                    cp++;
                    jsMainContact.setEmail(r.getString(cp));
                    cp++;
                    jsMainContact.setPhone(r.getString(cp));
                    cp++;
                    jsMainContact.setMobile(r.getString(cp));
                }

                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsMainContact));
                w.flush();
            } finally {
                databaseServers.close(r); 
                databaseServers.close(ps); 
            }
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } catch (NamingException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Returns every main contact whose first name followed directly by last name contains
     * searchString. Example: first name "ab" and last name "cd" give "abcd", so "bc" matches
     * across the two. A null searchString becomes the pattern "%null%".
     */
    private void getPlanetMainContacts(HttpServletResponse response, int tenantNo, String searchString) throws IOException {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            Vector<JSPlanetMainContact> list = new Vector<JSPlanetMainContact>();
            connection = getConnection();
            JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                final String sql = "select tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile "
                                + "  from planet_main_contacts "
                                + " where tenant_no=? and (coalesce(first_nm, '') + coalesce(contact_nm, '') ) like ?";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                // Wildcards are added on both sides; % or _ inside searchString keep their LIKE
                // meaning.
                ps.setString(2, "%" + searchString + "%");
                r = ps.executeQuery();
                // Each row gets a new bean, so the list entries are independent objects.
                while (r.next()) {
                    int cp = 0;
                    jsMainContact = new JSPlanetMainContact();
                    cp++;
                    jsMainContact.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainContact.setMasterCd(r.getString(cp));
                    cp++;
                    jsMainContact.setContactNm(r.getString(cp));
                    cp++;
                    jsMainContact.setFirstNm(r.getString(cp));
                    cp++;
                    jsMainContact.setTitle(r.getString(cp));
                    cp++;
                    jsMainContact.setSalutation(r.getString(cp));
                    cp++;
                    jsMainContact.setStreet(r.getString(cp));
                    cp++;
                    jsMainContact.setCountryCd(r.getString(cp));
                    cp++;
                    jsMainContact.setPostalCd(r.getString(cp));
                    cp++;
                    jsMainContact.setCity(r.getString(cp));
                    cp++;
                    jsMainContact.setEmail(r.getString(cp));
                    cp++;
                    jsMainContact.setPhone(r.getString(cp));
                    cp++;
                    jsMainContact.setMobile(r.getString(cp));
                    list.add(jsMainContact);
                }

                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(list));
                w.flush();
            } finally {
                databaseServers.close(r); 
                databaseServers.close(ps); 
            }
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } catch (NamingException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Pages through the tenant's main customers visible from posCd. The filter JSON chooses
     * archived or active roles, optional words, contact number and master code, and whether
     * contacts unknown to this POS are included. A count query sizes the paging, the ordered
     * select is skipped to the page in Java, and for each row kept the contact's active card codes
     * are joined into one string; each phase's timing goes into the request statistics.
     */
    private void getPlanetMainCustomer(HttpServletResponse response, int tenantNo, int companyNo, String posCd, String filterString, String pagingString) throws IOException {

        DatabaseServers databaseServers = new DatabaseServers();

        String environmentNm = getProperty("environment-nm", "");
        // This local environment shadows the field of the same name, and the instance lookup below
        // uses it, not the one built in init.
        MibeTixEnvironment tgEnv = new MibeTixEnvironment(environmentNm);

        Connection connection = null;
        try {

            SearchResultGeneric<JSPlanetMainContact> sr = new SearchResultGeneric<JSPlanetMainContact>();

            Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();

            // Filter
            HashMap<String, String> filter = new HashMap<String, String>();
            Class<?> c = filter.getClass();
            // The filter is parsed into a plain map; a null or empty string leaves it empty, so no
            // optional condition is added.
            Object o = gson.fromJson(filterString, c);
            if ((o != null) && (o instanceof HashMap)) {
                filter = (HashMap) o;
            } else {
                System.err.println("Not transferred into required Object");
            }

            // Paging
            Paging paging = null;
            // A null paging string leaves paging null, which getResultPaging receives as is.
            o = gson.fromJson(pagingString, Paging.class);
            if (o != null) {
                if (o instanceof Paging) {
                    paging = (Paging) o;
                } else {
                    System.err.println("Not transferred into required Object");
                }
            }

            String filterValue = "";
            String customerArchived = "";
            String contactNo = null;
            String sAllCompanyContacts = "";
            String masterCd = null;
            boolean allCompanyContacts = false;
            // Missing keys read as null; only filterValue is turned back into an empty string
            // afterwards.
            if (filter.size() > 0) {
                filterValue = filter.get("filterValue");
                customerArchived = filter.get("customerArchived");
                contactNo = filter.get("contactNo");
                sAllCompanyContacts = filter.get("allCompanyContacts");
                masterCd = filter.get("masterCd");
                if ((sAllCompanyContacts != null) && (sAllCompanyContacts.equalsIgnoreCase("true"))) {
                    allCompanyContacts = true;
                }
            }
            if (filterValue == null) {
                filterValue = "";
            }

            String customerRoleFilter = "";
            // Exactly one role state is listed: customerArchived exactly "true" selects
            // unselectable 1, anything else unselectable 0, with a missing role counted as 0.
            if ((customerArchived != null) && (customerArchived.equals("true"))) {
                customerRoleFilter = customerRoleFilter + " coalesce(pmCustomerRole.unselectable,0) = 1 ";
            } else {
                customerRoleFilter = customerRoleFilter + " coalesce(pmCustomerRole.unselectable,0) = 0 ";
            }

            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

            Vector<PlanetMainContact> planetMainContacts = new Vector<PlanetMainContact>();

            connection = getConnection();

            PreparedStatement ps = null;
            PreparedStatement psCardCds = null;

            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            ResultSet rCardCds = null;

            PrintWriter w = response.getWriter();
            try {

                // Same word splitting as in the voucher search: % removed, lower-cased, split on
                // single spaces, empty pieces dropped; an empty filter gives no words.
                String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");
                Vector<String> searchStringValues = new Vector<String>();
                for (int i = 0; i < aq.length; i++) {
                    String a = aq[i].trim();
                    if (!a.isEmpty()) {
                        searchStringValues.add(a);
                    }
                }

                String customer_group_join = String.valueOf("");

                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                PlanetWorker pw = new PlanetWorker(tenantNo);
                // Group names are loaded once per request and looked up per row by group number.
                HashMap<Integer, String> customerGroupNames = pw.getCustomerGroupNames(connection, databaseServers);

                String sqlCnt = "  select count(*) ";
                String sql = "";
                sql += "       select  pmContact.tenant_no ";
                sql += "             , pmContact.master_cd ";
                sql += "             , pmContact.contact_nm ";
                sql += "             , pmContact.first_nm ";
                sql += "             , pmContact.title ";
                sql += "             , pmContact.salutation ";
                sql += "             , pmContact.street ";
                sql += "             , pmContact.country_cd ";
                sql += "             , pmContact.postal_cd ";
                sql += "             , pmContact.city ";
                sql += "             , pmContact.email ";
                sql += "             , pmContact.phone ";
                sql += "             , pmContact.mobile ";
                sql += "             , pmCustomerRole.tenant_no ";
                sql += "             , pmCustomerRole.master_cd ";
                sql += "             , pmCustomerRole.birthday ";
                sql += "             , pmCustomerRole.comment ";
                sql += "             , pmCustomerRole.customer_group_no ";
                sql += "             , pmCustomerRole.group_role ";
                sql += "             , pmCustomerRole.imported ";
                sql += "             , pmCustomerRole.notes ";
                sql += "             , pmCustomerRole.unselectable ";
                sql += "             , pContactMaster.contact_no  ";

                String sqlBack = "";
                sqlBack += "         from planet_main_contacts pmContact ";
                sqlBack += "    left join planet_main_customer_roles pmCustomerRole ";
                sqlBack += "           ON pmContact.tenant_no = pmCustomerRole.tenant_no ";
                sqlBack += "          AND pmContact.master_cd = pmCustomerRole.master_cd ";
                sqlBack += "    left JOIN planet_contact_master pContactMaster ";
                sqlBack += "           ON pmContact.tenant_no = pContactMaster.tenant_no ";
                sqlBack += "          AND pmContact.master_cd = pContactMaster.master_cd ";
                // The POS code is the first placeholder of both statements, because it sits in
                // this join, before the tenant in the WHERE clause.
                sqlBack += "          AND pContactMaster.pos_cd = ? ";

                sqlBack += customer_group_join;

                // Customers whose role has group_role 1 are never listed; a missing role counts as
                // 0 and stays.
                sqlBack += "        where pmContact.tenant_no = ? and coalesce(pmCustomerRole.group_role,0) <> 1";

                String wsep = " and ";
                sqlBack += wsep + customerRoleFilter;

                // With allCompanyContacts true this condition is skipped, so contacts without a
                // link to this POS are listed too.
                if (!allCompanyContacts) {
                    // search only for contacts known in the contact master
                    sqlBack += wsep + "  pContactMaster.contact_no IS NOT NULL ";
                }

                for (String q : searchStringValues) {
                    // Each word must appear in last name, first name or the POS contact number
                    // written with spaces between; the cast lets a word match digits of the
                    // contact number.
                    sqlBack += wsep
                            + " lower(pmContact.contact_nm + ' ' + coalesce(pmContact.first_nm, '') + ' ' + coalesce(cast (pContactMaster.contact_no as varchar) ,'')  ) like ?";
                    wsep = " and ";
                }

                if (contactNo != null) {
                    // contactNo is bound as given, without added wildcards, so the client decides
                    // whether it matches exactly or by pattern.
                    sqlBack += " and coalesce(cast (pContactMaster.contact_no as varchar) ,'')  like ? ";
                }

                if (masterCd != null) {
                    sqlBack += " and pmContact.master_cd = ? ";
                }

                // Sorting by last and then first name makes the Java page cut stable between
                // requests with the same data.
                String sqlOrderBy = " ORDER BY  pmContact.contact_nm ASC, pmContact.first_nm ASC ";

                // card codes from cards usage
                String cardsSql = "";
                cardsSql += "SELECT distinct c.card_cd FROM cards c ";
                cardsSql += "         JOIN cards_usage cu";
                cardsSql += "\t\t ON cu.tenant_no = c.tenant_no";
                cardsSql += "\t\t AND cu.card_uid = c.card_uid";
                cardsSql += "\t\t  JOIN (SELECT tenant_no, card_uid,max(card_usage_id) max_card_usage_id  FROM cards_usage where tenant_no = ? AND owner_master_cd = ? GROUP BY tenant_no, card_uid) cu_max";
                cardsSql += "\t\t ON cu.tenant_no = cu_max.tenant_no";
                cardsSql += "\t\t AND cu.card_uid = cu_max.card_uid";
                cardsSql += "\t\t AND cu.card_usage_id = cu_max.max_card_usage_id";
                cardsSql += "\t\t WHERE c.tenant_no = ?";
                cardsSql += "\t\t And c.card_uid = cu.card_uid";
                cardsSql += "\t\t AND cu.owner_master_cd = ? ";
                // A card code counts only when the newest of the card's usages naming this owner
                // is not in state 2 and its valid_to day is today or later; a missing valid_to
                // falls back to today and therefore counts as valid.
                cardsSql += "\t\t AND coalesce(cu.card_state,0) <> 2 and coalesce(cast (valid_to as DATE), cast (? as DATE)) >= cast (? as DATE) ";

                // Prepared once and rebound for every contact on the page.
                psCardCds = connection.prepareStatement(cardsSql);

                // One instant is taken for the whole request, so every contact's validity check
                // uses the same today.
                java.util.Date today = new java.util.Date();

                ps = connection.prepareStatement(sqlCnt + sqlBack);
                // Binding order for both statements: POS code, tenant, one pattern per word, then
                // contactNo and masterCd when present.
                int qp = 1;
                ps.setString(qp++, posCd);
                ps.setInt(qp++, tenantNo);

                for (String q : searchStringValues) {
                    ps.setString(qp++, "%" + q + "%");
                }
                if (contactNo != null) {
                    ps.setString(qp++, contactNo);
                }
                if (masterCd != null) {
                    ps.setString(qp++, masterCd);
                }

                int numResults = 0;

                long cntStartTs = System.currentTimeMillis();
                r = ps.executeQuery();
                long cntEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_cnt_" + tenantNo, cntStartTs, cntEndTs);
                if (r.next()) {
                    numResults = r.getInt(1);
                }

                // The count statement and its result set are closed before the variables are
                // reused for the select.
                databaseServers.close(ps);
                databaseServers.close(r);

                // The select reuses the same condition text, so the binding below repeats the
                // count's order exactly.
                sql += " " + sqlBack + " " + sqlOrderBy;

                ps = connection.prepareStatement(sql);
                qp = 1;
                ps.setString(qp++, posCd);
                ps.setInt(qp++, tenantNo);

                for (String q : searchStringValues) {
                    ps.setString(qp++, "%" + q + "%");
                }
                if (contactNo != null) {
                    ps.setString(qp++, contactNo);
                }
                if (masterCd != null) {
                    ps.setString(qp++, masterCd);
                }

                long selectStartTs = System.currentTimeMillis();
                r = ps.executeQuery();
                long selectEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_select_" + tenantNo, selectStartTs, selectEndTs);

                // getResultPaging uses the count to produce the offset and page size applied in
                // the loop.
                Paging resultPaging = Paging.getResultPaging(numResults, paging);

                int offset = resultPaging.getOffset();
                int pageSize = resultPaging.getDataPerPage();

                sr.setPaging(resultPaging);
                int cnt = 0;

                int qpCardCds = 1;
                JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
                JSPlanetMainCustomerRole jsMainCustomerRole = new JSPlanetMainCustomerRole();

                long whileStartTs = System.currentTimeMillis();

                while (r.next()) {

                    // Page cut in Java: with offset 20 and page size 10, rows 1 to 20 are skipped,
                    // rows 21 to 30 are read, and row 31 ends the loop.
                    if (cnt < offset) {
                        cnt++;
                        continue;
                    }

                    if (cnt >= offset + pageSize) {
                        break;
                    }

                    cnt++;

                    int cp = 0;

                    jsMainContact = new JSPlanetMainContact();

                    cp++;
                    jsMainContact.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainContact.setMasterCd(r.getString(cp));
                    cp++;
                    jsMainContact.setContactNm(r.getString(cp));
                    cp++;
                    jsMainContact.setFirstNm(r.getString(cp));
                    cp++;
                    jsMainContact.setTitle(r.getString(cp));
                    cp++;
                    jsMainContact.setSalutation(r.getString(cp));
                    cp++;
                    jsMainContact.setStreet(r.getString(cp));
                    cp++;
                    jsMainContact.setCountryCd(r.getString(cp));
                    cp++;
                    jsMainContact.setPostalCd(r.getString(cp));
                    cp++;
                    jsMainContact.setCity(r.getString(cp));
                    cp++;
                    jsMainContact.setEmail(r.getString(cp));
                    cp++;
                    jsMainContact.setPhone(r.getString(cp));
                    cp++;
                    jsMainContact.setMobile(r.getString(cp));

                    jsMainCustomerRole = new JSPlanetMainCustomerRole();
                    cp++;
                    // The customer role columns follow the thirteen contact columns, starting at
                    // position 14.
                    jsMainCustomerRole.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainCustomerRole.setMasterCd(r.getString(cp));
                    cp++;
                    // A NULL birthday is left unset instead of being turned into a Date.
                    java.sql.Timestamp birthday = r.getTimestamp(cp);
                    if (birthday != null) {
                        jsMainCustomerRole.setBirthday(birthday);
                    }
                    cp++;
                    jsMainCustomerRole.setComment(r.getString(cp));
                    cp++;
                    // getInt reads a NULL group number as 0, so the name lookup below uses key 0
                    // for customers without a group.
                    jsMainCustomerRole.setCustomerGroupNo(r.getInt(cp));
                    cp++;
                    // Positions continue with 19 for group_role, 20 for imported, 21 for notes, 22
                    // for unselectable and 23 for the contact-master number; the mix of ++cp and
                    // cp++ keeps that sequence.
                    jsMainCustomerRole.setGroupRole((r.getInt(cp) == 1 ? new Boolean(true) : new Boolean(false)));
                    jsMainCustomerRole.setImported((r.getInt(++cp) == 1 ? new Boolean(true) : new Boolean(false)));
                    cp++;
                    jsMainCustomerRole.setNotes(r.getString(cp));
                    jsMainCustomerRole.setUnselectable((r.getInt(++cp) == 1 ? new Boolean(true) : new Boolean(false)));

                    cp++;
                    int contactMasterContactNo = r.getInt(cp);
                    // A NULL or zero contact number is not copied, so only contacts linked to this
                    // POS carry one.
                    if (contactMasterContactNo > 0) {
                        jsMainContact.setPosContactNoFromContactMaster(contactMasterContactNo);
                    }

                    // The role is attached only when the left join found a role row, recognised by
                    // its non-null master code.
                    if (jsMainCustomerRole.getMasterCd() != null) {
                        jsMainContact.setPlanetMainCustomerRole(jsMainCustomerRole);
                    }
                    if (customerGroupNames != null) {
                        if (jsMainCustomerRole.getCustomerGroupNo() != null) {
                            jsMainCustomerRole.setCustomerGroupNm(customerGroupNames.get(jsMainCustomerRole.getCustomerGroupNo()));
                        }
                    }

                    // set card codes for each contact
                    psCardCds.clearParameters();
                    // Tenant and master code are bound twice, for the newest-usage subquery and
                    // the outer filter, then today's timestamp twice for the validity check.
                    qpCardCds = 1;
                    psCardCds.setInt(qpCardCds++, jsMainContact.getTenantNo());
                    psCardCds.setString(qpCardCds++, jsMainContact.getMasterCd());

                    psCardCds.setInt(qpCardCds++, jsMainContact.getTenantNo());
                    psCardCds.setString(qpCardCds++, jsMainContact.getMasterCd());
                    psCardCds.setTimestamp(qpCardCds++, new java.sql.Timestamp(today.getTime()));
                    psCardCds.setTimestamp(qpCardCds++, new java.sql.Timestamp(today.getTime()));

                    long ts3 = System.currentTimeMillis();
                    rCardCds = psCardCds.executeQuery();
                    long ts4 = System.currentTimeMillis();
                    addRequestStatistics("getPlanetMainCustomer_selectCards_" + tenantNo, ts3, ts4);
                    String cardCds = "";
                    String sep = "";
                    while (rCardCds.next()) {
                        // Codes are joined with ", ", for example "A1, B2"; a contact without
                        // cards gets an empty string.
                        cardCds = cardCds + sep + rCardCds.getString(1);
                        sep = ", ";
                    }
                    databaseServers.close(rCardCds);
                    jsMainContact.setCardCds(cardCds);

                    SearchResultEntryGeneric<JSPlanetMainContact> sre = new SearchResultEntryGeneric<JSPlanetMainContact>();
                    sre.setUniqueId(jsMainContact.getMasterCd());
                    sr.addData(jsMainContact);
                }

                long whileEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_prepareData_" + tenantNo, whileStartTs, whileEndTs);
                gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
                String strJsMainContacts = gson.toJson(sr);
                w.println(strJsMainContacts);
                w.flush();

            } finally {
                databaseServers.close(r);
                databaseServers.close(ps);
                databaseServers.close(psCardCds);
                databaseServers.close(rCardCds);
            }
            w.flush();

        } catch (TransactException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NamingException e) {
            e.printStackTrace();
        } finally {
            closeConnection(connection);
        }

    }

   /**
    * Searches POS contacts linked to a customer master, preferring main-contact data where it
    * exists, and returns at most five entries with the best score first. Each filled field of the
    * search object adds one OR'ed condition, and every result row is scored against the search
    * object by calculateScore.
    */
   private void getPlanetContacts(HttpServletResponse response, int _tenantNo, String parameterStr) throws Exception {

      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;

      try {
         // The search object is parsed with epoch-millisecond dates; a parameter that does not
         // parse leaves an empty search object.
         Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
         JSLinkedContact planetCustomerSearch = new JSLinkedContact();

         Class<?> tOutClass = Class.forName(JSLinkedContact.class.getName());

         Object parsed = gson.fromJson(parameterStr, tOutClass);
         if (parsed != null && parsed instanceof JSLinkedContact) {
            planetCustomerSearch = (JSLinkedContact) parsed;
         }
         else {
            System.err.println("Not transferred into required Object");
         }

         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(_tenantNo);

         connection = getConnection();

         PreparedStatement ps = null;
         PreparedStatement psMaster = null;
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");
         PrintWriter writer = response.getWriter();

         ResultSet resultSet = null;
         ResultSet rMasterLocation = null;
         @SuppressWarnings("unused")
         int numRes = 0;
         try {
            databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());

            // All conditions are collected inside one pair of parentheses, so the OR'ed
            // alternatives stay grouped under the tenant filter.
            String searchSQL = "(";
            String sep = "";
            // values bound to the placeholders of searchSQL, in order
            List<String> searchParams = new ArrayList<String>();

            // First and last name together form one AND'ed condition, so both must match; either
            // one alone forms its own condition.
            if (planetCustomerSearch.getLastNm() != null) {
               if (planetCustomerSearch.getFirstNm() != null) {
                  searchSQL += sep + " (lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getLastNm().toLowerCase() + "%");
                  searchSQL += " AND ";
                  searchSQL += " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?)";
                  searchParams.add("%" + planetCustomerSearch.getFirstNm().toLowerCase() + "%");

                  sep = " or ";
               }
               else {
                  searchSQL += sep + " lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getLastNm().toLowerCase() + "%");
                  sep = " or ";
               }
            }
            else {
               if (planetCustomerSearch.getFirstNm() != null) {
                  searchSQL += sep + " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getFirstNm().toLowerCase() + "%");
                  sep = " or ";
               }
            }

            if (planetCustomerSearch.getPhone() != null) {
               searchSQL += sep + " lower(coalesce(pmc.phone,pc.phone)) LIKE ?";
               // Phone and mobile patterns get only a leading wildcard, so they match numbers
               // ending in the given digits; email and master code get none, so they match as
               // given unless the client includes %.
               searchParams.add("%" + planetCustomerSearch.getPhone().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getMobile() != null) {
               searchSQL += sep + " lower(coalesce(pmc.mobile, pc.mobile)) LIKE ?";
               searchParams.add("%" + planetCustomerSearch.getMobile().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getEmail() != null) {
               searchSQL += sep + " lower(coalesce(pmc.email, pc.email)) LIKE ?";
               searchParams.add(planetCustomerSearch.getEmail().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getMasterCd() != null) {
               searchSQL += sep + " lower(coalesce(pmc.master_cd, pcm2.master_cd)) LIKE ?";
               searchParams.add(planetCustomerSearch.getMasterCd().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getSearchText() != null && planetCustomerSearch.getSearchText().trim().length() > 0) {
               String fn = "lower(coalesce(coalesce(pmc.first_nm , pc.first_nm),''))";
               String cn = "lower(coalesce(pmc.contact_nm, pc.contact_nm))";
               String em = "lower(coalesce(pmc.email, pc.email))";
               // Spaces are removed before matching first name directly followed by last name, or
               // the email. Example: "ab cd" becomes "%abcd%".
               String v = "%" + planetCustomerSearch.getSearchText().toLowerCase().replaceAll(" ", "") + "%";
               searchSQL += sep + "((" + fn + "+" + cn + ") like ? or " + em + " like ?)";
               searchParams.add(v);
               searchParams.add(v);
            }

            searchSQL += ")";

            // Main contacts are joined on master code alone; isMain is 1 when one exists, and then
            // pos_nm is '-1', otherwise it carries the POS name.
            String sql = "SELECT distinct " + "\tcoalesce(pmc.contact_nm, pc.contact_nm) " + "\t,coalesce(pmc.first_nm , pc.first_nm) "
                  + "\t,coalesce(pmc.title, pc.title) " + "\t,coalesce(pmc.salutation, pc.salutation) "
                  + "\t,coalesce(pmc.street, pc.street) " + "\t,coalesce(pmc.country_cd, pc.country_cd) "
                  + "\t,coalesce(pmc.postal_cd, pc.postal_cd) " + "\t,coalesce(pmc.city, pc.city) "
                  + "\t,coalesce(pmc.email, pc.email) " + "\t,coalesce(pmc.phone,pc.phone) "
                  + "\t,coalesce(pmc.mobile, pc.mobile)   " + ",pcm2.master_cd    "
                  + ",case when pmc.master_cd is not null then 1 else 0 end as isMain " + "\t,case when pmc.master_cd is null then pos.pos_nm else '-1' end as pos_nm "
                  + "FROM planet_contacts pc " + "JOIN planet_customer_roles pcr ON pc.tenant_no = pcr.tenant_no " + "\tAND pc.pos_cd = pcr.pos_cd "
                  + "\tAND pc.contact_no = pcr.contact_no " + "JOIN planet_customer_master pcm2 ON pcr.tenant_no = pcm2.tenant_no "
                  + "\tAND pcr.pos_cd = pcm2.pos_cd " + "\tAND pcm2.contact_no = pcr.contact_no " + "\tAND pcm2.customer_no = pcr.customer_no "
                  + "\tand coalesce(pcm2.deleted, 0) = 0 " + "join points_of_sale pos on pc.tenant_no = pos.tenant_no and pc.pos_cd = pos.pos_cd "
                  + "LEFT OUTER JOIN planet_main_contacts pmc ON pmc.master_cd = pcm2.master_cd " + "where pcm2.tenant_no=? " + "and " + searchSQL;

            // Lists the POS names of all non-deleted master rows of one master code, used to
            // describe where a main contact is known.
            String sqlMasterLocation = "Select pos.pos_nm  " + "from planet_customer_master pcm  " + "join points_of_sale pos on pcm.tenant_no = pos.tenant_no and pcm.pos_cd = pos.pos_cd  "
                  + "where pcm.tenant_no = ? and pcm.master_cd = ? and coalesce(pcm.deleted, 0) = 0 ";

            ps = connection.prepareStatement(sql);

            // The tenant is placeholder 1; the search values follow from 2 on, in the order they
            // were added.
            ps.setInt(1, _tenantNo);
            for (int i = 0; i < searchParams.size(); i++) {
               ps.setString(i + 2, searchParams.get(i));
            }

            psMaster = connection.prepareStatement(sqlMasterLocation);

            resultSet = ps.executeQuery();

            TreeMap<Integer, SearchResultEntry> resultsByScore = new TreeMap<Integer, SearchResultEntry>();

            TreeMap<Integer, Vector<SearchResultEntry>> resultListByScore = new TreeMap<Integer, Vector<SearchResultEntry>>();

            while (resultSet.next()) {
               int columnPosition = 0;
               boolean main = false;
               JSContactReservationList cu = new JSContactReservationList();
               columnPosition++;
               cu.setLastNm(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setFirstNm(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setTitle(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setSalutation(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setStreet(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setCountryCd(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setPostalCd(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setCity(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setEmail(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setPhone(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setMobile(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setMasterCd(resultSet.getString(columnPosition));
               columnPosition++;
               // isMain at column 13 decides how the location is filled.
               main = resultSet.getInt(columnPosition) == 1;

               // For a main contact the location lists every POS with a non-deleted
               // customer-master row for that master code, joined with ", ".
               if (main) {
                  psMaster.setInt(1, _tenantNo);
                  psMaster.setString(2, cu.getMasterCd());
                  rMasterLocation = psMaster.executeQuery();

                  String seperator = "";
                  String posLocation = "";

                  while (rMasterLocation.next()) {
                     posLocation += seperator;
                     posLocation += rMasterLocation.getString(1);
                     seperator = ", ";
                  }

                  databaseServers.close(rMasterLocation);

                  cu.setPosLocation(posLocation);
               }
               else {
                  // Non-main rows take the POS name from column 14.
                  columnPosition++;
                  cu.setPosLocation(resultSet.getString(columnPosition));
               }

               cu.setScore(new Integer(calculateScore(planetCustomerSearch, cu)));

               SearchResultEntry sre = new SearchResultEntry();
               sre.setUniqueId(cu.getContactNo() + "." + cu.getPosCd());
               sre.setData(cu);
               sre.setComplete(new Boolean(true));

               resultsByScore.put(cu.getScore(), sre);

               // Scores are stored negated, so the ascending TreeMap visits the highest score
               // first; equal scores keep their query order in the Vector.
               Vector<SearchResultEntry> scoredList = resultListByScore.get((-cu.getScore().intValue()));
               if (scoredList == null) {
                  scoredList = new Vector<SearchResultEntry>();
                  resultListByScore.put((-cu.getScore().intValue()), scoredList);
               }

               scoredList.add(sre);
            }

            gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
            numRes = 0;
            SearchResult searchResult = new SearchResult();
            // Entries are collected until five are taken: the counter reaches 5 right after the
            // fifth add, which ends both loops.
            for (Integer key : resultListByScore.keySet()) {
               Vector<SearchResultEntry> scoredList = resultListByScore.get(key);
               for (SearchResultEntry sre : scoredList) {
                  searchResult.getData().add(sre);

                  numRes++;
                  if (numRes > 4) {
                     break;
                  }
               }

               if (numRes > 4) {
                  break;
               }
            }

            writer.println(gson.toJson(searchResult));
            writer.flush();

         }
         catch (SQLException sqle) {
            // Query and scoring failures are only printed; the writer is still flushed, possibly
            // with an empty body.
            sqle.printStackTrace();
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         finally {
            databaseServers.close(resultSet);
            databaseServers.close(ps);
            databaseServers.close(psMaster);
         }
         writer.flush();
      }
      catch (ClassNotFoundException e) {
         e.printStackTrace();
      }
      catch (SQLException e) {
         e.printStackTrace();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      finally {
         closeConnection(connection);
      }

   }

    /**
     * Same search as getPlanetContacts, but contacts are linked through planet_contact_master,
     * whose contact number must equal both the role's contact and customer numbers, and the main
     * customer's birthday and customer group are returned too.
     */
    private void getPlanetContactsForPosCRS(HttpServletResponse response, int tenantNo, String jObject) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSLinkedContact jsLinkedContact = new JSLinkedContact();
            Class c = Class.forName(JSLinkedContact.class.getName());
            Object o = gson.fromJson(jObject, c);
            if (o != null && o instanceof JSLinkedContact) {
                jsLinkedContact = (JSLinkedContact) o;
            }
            else {
                System.err.println("Not transferred into required Object");
            }
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            PreparedStatement ps = null;
            PreparedStatement psMaster = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            ResultSet r = null;
            ResultSet rMasterLocation = null;
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                String sql = "";
                String searchSQL = "(";
                String sep = "";
                // Values bound to the placeholders of searchSQL, in order
                List<String> searchParams = new ArrayList<String>();
                if (jsLinkedContact.getLastNm() != null) {
                    if (jsLinkedContact.getFirstNm() != null) {
                        searchSQL += sep + " (lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                        searchParams.add("%" + jsLinkedContact.getLastNm().toLowerCase() + "%");
                        searchSQL += " AND ";
                        searchSQL += " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?)";
                        searchParams.add("%" + jsLinkedContact.getFirstNm().toLowerCase() + "%");
                        sep = " or ";
                    }
                    else {
                        searchSQL += sep + " lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                        searchParams.add("%" + jsLinkedContact.getLastNm().toLowerCase() + "%");
                        sep = " or ";
                    }
                }
                else if (jsLinkedContact.getFirstNm() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?";
                    searchParams.add("%" + jsLinkedContact.getFirstNm().toLowerCase() + "%");
                    sep = " or ";
                }

                if (jsLinkedContact.getPhone() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.phone,pc.phone)) LIKE ?";
                    searchParams.add("%" + jsLinkedContact.getPhone().toLowerCase());
                    sep = " or ";
                }
                
                if (jsLinkedContact.getMobile() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.mobile, pc.mobile)) LIKE ?";
                    searchParams.add("%" + jsLinkedContact.getMobile().toLowerCase());
                    sep = " or ";
                }

                if (jsLinkedContact.getEmail() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.email, pc.email)) LIKE ?";
                    searchParams.add(jsLinkedContact.getEmail().toLowerCase());
                    sep = " or ";
                }

                if (jsLinkedContact.getMasterCd() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.master_cd, pcm2.master_cd)) LIKE ?";
                    searchParams.add(jsLinkedContact.getMasterCd().toLowerCase());
                    sep = " or ";
                }

                if (jsLinkedContact.getSearchText() != null && jsLinkedContact.getSearchText().trim().length() > 0) {
                	// Free text without blanks is matched against first name + last name and against the e-mail
                	final String fn="lower(coalesce(coalesce(pmc.first_nm , pc.first_nm),''))";
                	final String cn="lower(coalesce(pmc.contact_nm, pc.contact_nm))";
                	final String em="lower(coalesce(pmc.email, pc.email))";
                	final String v="%" + jsLinkedContact.getSearchText().toLowerCase().replaceAll(" ", "") + "%";
                	searchSQL += sep+"((" + fn + "+" + cn + ") like ? or " +em+" like ?)";
                	searchParams.add(v);
                	searchParams.add(v);
                }
                searchSQL += ")";

                // Columns 1 to 11 are contact fields, 12 the master code, 13 isMain, 14 the POS
                // name, 15 the birthday and 16 the customer group.
                sql = "SELECT distinct \t"
                        + "coalesce(pmc.contact_nm, pc.contact_nm) \t"
                        + ",coalesce(pmc.first_nm , pc.first_nm) \t"
                        + ",coalesce(pmc.title, pc.title) \t"
                        + ",coalesce(pmc.salutation, pc.salutation) \t"
                        + ",coalesce(pmc.street, pc.street) \t"
                        + ",coalesce(pmc.country_cd, pc.country_cd) \t"
                        + ",coalesce(pmc.postal_cd, pc.postal_cd) \t"
                        + ",coalesce(pmc.city, pc.city) \t"
                        + ",coalesce(pmc.email, pc.email) \t"
                        + ",coalesce(pmc.phone,pc.phone) \t"
                        + ",coalesce(pmc.mobile, pc.mobile) "
                        + "  ,pcm2.master_cd "
                        + "   ,case when pmc.master_cd is not null then 1 else 0 end as isMain \t"
                        + ",case when pmc.master_cd is null then pos.pos_nm else '-1' end as pos_nm "
                        + " ,mcr.birthday "
                        + ", mcr.customer_group_no "

				+ "FROM planet_contacts pc "
						+ "JOIN planet_customer_roles pcr "
				+ "ON pc.tenant_no = pcr.tenant_no " 
				+ "\tAND pc.pos_cd = pcr.pos_cd " 
				+ "\tAND pc.contact_no = pcr.contact_no "
						+ "JOIN planet_contact_master pcm2 "
				+ "ON pcr.tenant_no = pcm2.tenant_no "
				+ "\tAND pcr.pos_cd = pcm2.pos_cd "
				+ "\tAND pcm2.contact_no = pcr.contact_no "
				+ "\tAND pcm2.contact_no = pcr.customer_no "
				+ "\tand coalesce(pcm2.deleted, 0) = 0 " 

						+ "join points_of_sale pos on pc.tenant_no = pos.tenant_no "
						+ "and pc.pos_cd = pos.pos_cd "

				+ "LEFT OUTER JOIN planet_main_contacts pmc "
				+ "ON pmc.master_cd = pcm2.master_cd "
						+ "left JOIN planet_main_customer_roles mcr "
				+ "ON pmc.tenant_no = mcr.tenant_no " 
				+ " AND" + "\tpmc.master_cd = mcr.master_cd "
						+ "where pcm2.tenant_no=? " + "and " + searchSQL;

                String sqlMasterLocation = "Select pos.pos_nm " +
                		" from planet_customer_master pcm " +
                		" join points_of_sale pos on pcm.tenant_no = pos.tenant_no and pcm.pos_cd = pos.pos_cd " +
                		" where pcm.tenant_no = ? and pcm.master_cd = ? and coalesce(pcm.deleted, 0) = 0 ";
                
                ps = connection.prepareStatement(sql);
                int columnPosition = 0;
                // columnPosition first serves as the placeholder counter, tenant at 1 and the
                // search values after it, and is then reset for reading rows.
                ps.setInt(++columnPosition, tenantNo);
                for (String searchParam : searchParams) {
                    ps.setString(++columnPosition, searchParam);
                }
                columnPosition = 0;
                boolean main = false;

                psMaster = connection.prepareStatement(sqlMasterLocation);
                
                r = ps.executeQuery();
                
                // Sortiertes Ergebnis
                TreeMap<Integer, SearchResultEntry> resultsByScore = new TreeMap<Integer, SearchResultEntry>();
                
                // Ergebnisliste nach Score
                TreeMap<Integer, Vector<SearchResultEntry>> resultListByScore = new TreeMap<Integer, Vector<SearchResultEntry>>();
                while (r.next()) {
                    columnPosition = 0;
                    main = false;
                    JSContactReservationList cu = new JSContactReservationList();
                    cu.setLastNm(r.getString(++columnPosition));
                    cu.setFirstNm(r.getString(++columnPosition));

                    cu.setTitle(r.getString(++columnPosition));

                    cu.setSalutation(r.getString(++columnPosition));

                    cu.setStreet(r.getString(++columnPosition));

                    cu.setCountryCd(r.getString(++columnPosition));

                    cu.setPostalCd(r.getString(++columnPosition));

                    cu.setCity(r.getString(++columnPosition));

                    cu.setEmail(r.getString(++columnPosition));

                    cu.setPhone(r.getString(++columnPosition));
                    
                    cu.setMobile(r.getString(++columnPosition));
                    
                    cu.setMasterCd(r.getString(++columnPosition));
                    main = (1 == r.getInt(++columnPosition));

                    if (main) {                    	
                    	psMaster.setInt(1, tenantNo);
                        psMaster.setString(2, cu.getMasterCd());
                        rMasterLocation = psMaster.executeQuery();
                    	String seperator = "";
                    	String posLocation = "";
                    	while (rMasterLocation.next()) {
                    		posLocation +=  seperator + rMasterLocation.getString(1);
                    		seperator = ", ";
                    	}
                    	databaseServers.close(rMasterLocation);
                    	cu.setPosLocation(posLocation);
                    	// The pos_nm column is skipped for main contacts so that birthday and
                    	// group are read at positions 15 and 16.
                    	++columnPosition;
                    }
                    else {
                    	++columnPosition;
                    	cu.setPosLocation(r.getString(columnPosition));
                    }
                   
					// Birthday and group number are set only when non-null; both come from left
					// joins and are NULL when there is no main customer role.
					if (r.getObject(++columnPosition) != null) {
						cu.setBirthday(new java.util.Date((r.getTimestamp(
								columnPosition).getTime())));
					}
					if (r.getObject(++columnPosition) != null) {
						cu.setCustomerGroupNo(new Integer(
								r.getInt(columnPosition)));
					}

                    // The score combines name, email, master code and phone matches as
                    // calculateScore defines them.
                    cu.setScore(new Integer(calculateScore(jsLinkedContact, cu)));

                    SearchResultEntry sre = new SearchResultEntry();
                    sre.setUniqueId(cu.getContactNo() + "." + cu.getPosCd());
                    sre.setData(cu);
                    sre.setComplete(new Boolean(true));

                    // Ergebnisse nach Score und Objekt
                    resultsByScore.put(cu.getScore(), sre);
                    
                    // Ergebnisse nach Score
                    Vector<SearchResultEntry> scoredList = resultListByScore.get(-cu.getScore());	// Absteigend
                    if (scoredList == null) {
                    	scoredList = new Vector<SearchResultEntry>();
                    	resultListByScore.put(-cu.getScore(), scoredList);
                    	
                    }
                    scoredList.add(sre);
                }

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                
                int numRes = 0;

                // At most five entries, best score first
                SearchResult searchResult = new SearchResult();
                for (Integer key : resultListByScore.keySet()) {
                	Vector<SearchResultEntry> scoredList = resultListByScore.get(key);
                	for (SearchResultEntry sre : scoredList) {
                		searchResult.getData().add(sre);
                		if (++numRes > 4)
                			break;
                	}
                	if (numRes > 4)
                		break;
                }
                w.println(gson.toJson(searchResult));
                w.flush(); 
            }

            catch (SQLException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            finally {
            	databaseServers.close(r);
            	databaseServers.close(ps);
            	databaseServers.close(psMaster);
            }
            w.flush();
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Parses one voucher-card use, stores it through PlanetWorker and answers with the stored
     * object; an SQLException answers stored false with a fixed message.
     */
    private void addVoucherCardUses(HttpServletResponse response, Integer tenantNo, String jObject) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSStoreResult jsStoreResult = new JSStoreResult();
            SalesVoucherCardUse salesVoucherCardUse = new SalesVoucherCardUse();
            Class c = Class.forName(SalesVoucherCardUse.class.getName());
            Object o = gson.fromJson(jObject, c);
            if (o != null && o instanceof SalesVoucherCardUse) {
                salesVoucherCardUse = (SalesVoucherCardUse) o;
            }
            else {
                System.err.println("Not transferred into required Object");
            }
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
				PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				// The worker's returned use replaces the parsed one in the answer.
				salesVoucherCardUse = planetWorker.insertVoucherCardUses(
						connection, databaseServers, salesVoucherCardUse);
                
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsStoreResult.setStoredObject(salesVoucherCardUse);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            }
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Reads a voucher card by its code and answers it wrapped in a result object; on SQLException
     * the result carries an error message and no data.
     */
    private void readVoucherCardByVoucherCardCd(HttpServletResponse response, Integer tenantNo, String salesVoucherCardCd) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSResultGeneric<JSVRVoucherCard> jsResult = new JSResultGeneric<JSVRVoucherCard>();
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				JSVRVoucherCard vrVoucherCard = planetWorker
						.readSalesVoucherCardBySalesVoucherCardCd(connection,
								databaseServers, tenantNo, salesVoucherCardCd);
                
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsResult.setData(vrVoucherCard);
                w.println(gson.toJson(jsResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsResult));
                w.flush();
            }
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Sets the state of a voucher card's extension row and answers a bare JSON true, or false when
     * the update throws an SQLException.
     */
    private void setVoucherCardStateByVoucherCardUid(HttpServletResponse response, Integer tenantNo, String salesVoucherCardUid,
            Integer voucherState) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            Boolean jsResult = false;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				planetWorker.updateVoucherCardsExtState(connection,
						databaseServers, tenantNo, salesVoucherCardUid,
						voucherState);

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsResult = true;

                w.println(gson.toJson(jsResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsResult));
                w.flush();
            }
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

  /**
   * Same as the read by code, but keyed by the card's uid.
   */
  private void readVoucherCardByVoucherCardUid(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardUid
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<JSVRVoucherCard> jsResult = new JSResultGeneric<JSVRVoucherCard>();
 
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        
        JSVRVoucherCard vrVoucherCard = planetWorker.readSalesVoucherCardBySalesVoucherCardUid(connection, databaseServers, tenantNo, salesVoucherCardUid);
         
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        jsResult.setData(vrVoucherCard);
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }

  }

  /**
   * Delegates paging, code and customer filter to PlanetWorker. Any failure leaves the empty
   * result with a message, and the result is written after the connection is closed, so every path
   * answers JSON.
   */
  private void searchSalesVoucherCards(HttpServletResponse response, Integer tenantNo,
      String pagingString, // paging as json
      String salesVoucherCardCd
      , String customerFilter) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
    SearchResultGeneric<JSVRVoucherCard> jsResult = new SearchResultGeneric<JSVRVoucherCard>();
    response.setContentType("application/json;charset=UTF-8");
    response.addHeader("cache-control", "no-cache");
    PrintWriter w = response.getWriter();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Paging paging = null;
      Object o = gson.fromJson(pagingString, Paging.class);
      if (o != null && o instanceof Paging) {
        paging = (Paging) o;
      } else {
        System.err.println("Paging Not transferred into required Object");
      }
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        jsResult = planetWorker.searchSalesVoucherCards(connection, databaseServers, tenantNo, salesVoucherCardCd, customerFilter, paging);
      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setMessage("Error reading salesVoucherCards on planet");
      }

    } catch (Exception e) {
      e.printStackTrace();
      jsResult.setMessage("Error reading salesVoucherCards on planet");
    } finally {
      closeConnection(connection);
    }
    gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
    w.println(gson.toJson(jsResult));
    w.flush();
  }

  /**
   * Reads the voucher card by code and answers only its current value inside a result object.
   */
  private void readCurrentVoucherCardValue(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardCd
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<Double> jsResult = new JSResultGeneric<Double>();
 
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        
        JSVRVoucherCard vrVoucherCard = planetWorker.readSalesVoucherCardBySalesVoucherCardCd(connection, databaseServers, tenantNo, salesVoucherCardCd);
         
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        jsResult.setData(vrVoucherCard.getCurrentValue());
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Answers whether a voucher card with this code exists, wrapped in a result object.
   */
  private void existsVoucherCardCd(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String salesVoucherCardCd
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSResultGeneric<Boolean> jsResult = new JSResultGeneric<Boolean>();
 
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);

        Boolean exists = planetWorker.existsSalesVoucherCardCd(connection, databaseServers, tenantNo, salesVoucherCardCd);
         
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
 
        jsResult.setData(exists);
        w.println(gson.toJson(jsResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
        return;
      }

    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Inserts a voucher card, its first use and its extension data, each parsed from its own JSON
   * parameter, in that order through PlanetWorker. The answer combines the stored card and
   * extension with the card's initial value as its current value. A TransactException passes its
   * own message to the client, an SQLException a fixed one; both answer stored false.
   */
  private void insertVoucherCard(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String sSalesVoucherCard,
      final String sSalesVoucherCardUse,
      final String sSalesVoucherCardsExt
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSStoreResultGeneric<JSVRVoucherCard> jsStoreResult = new JSStoreResultGeneric<JSVRVoucherCard>();
      jsStoreResult.setStored(false);
      SalesVoucherCard salesVoucherCard = new SalesVoucherCard();
      Class<?> c = Class.forName(SalesVoucherCard.class.getName());
      // Each part is parsed on its own; one that does not parse keeps its empty bean and is still
      // handed to the insert.
      Object o = gson.fromJson(sSalesVoucherCard, c);
      if (o != null && o instanceof SalesVoucherCard) {
        salesVoucherCard = (SalesVoucherCard) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      SalesVoucherCardUse salesVoucherCardUse = new SalesVoucherCardUse();
      c = Class.forName(SalesVoucherCardUse.class.getName());
      o = gson.fromJson(sSalesVoucherCardUse, c);
      if (o != null && o instanceof SalesVoucherCardUse) {
        salesVoucherCardUse = (SalesVoucherCardUse) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      SalesVoucherCardsExt salesVoucherCardExt = new SalesVoucherCardsExt();
      c = Class.forName(SalesVoucherCardsExt.class.getName());
      o = gson.fromJson(sSalesVoucherCardsExt, c);
      if (o != null && o instanceof SalesVoucherCardsExt) {
        salesVoucherCardExt = (SalesVoucherCardsExt) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        // Each insert returns a bean that replaces the parsed one, and those returned beans form
        // the answer.
        salesVoucherCard = planetWorker.insertVoucherCard(connection, databaseServers, salesVoucherCard);
        salesVoucherCardUse = planetWorker.insertVoucherCardUses(connection, databaseServers, salesVoucherCardUse);
        salesVoucherCardExt = planetWorker.insertVoucherCardsExt(connection, databaseServers, salesVoucherCardExt);
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();

        JSVRVoucherCard vrVoucherCard = new JSVRVoucherCard();
        // The stored beans are converted to their JSON bean types before they are nested in the
        // answer.
        vrVoucherCard.setSalesVoucherCard(net.ixvavel.pos.beans.GJSSalesVoucherCard.toJsSalesVoucherCard(salesVoucherCard));
        vrVoucherCard.setSalesVoucherCardsExt(net.ixvavel.pos.beans.GJSSalesVoucherCardsExt.toJsSalesVoucherCardsExt(salesVoucherCardExt));
        // A newly inserted card reports its initial value as current value.
        vrVoucherCard.setCurrentValue(salesVoucherCard.getInitialVoucherCardValue());
        jsStoreResult.setStoredObject(vrVoucherCard);
        jsStoreResult.setStored(true);
        w.println(gson.toJson(jsStoreResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage("Error storing salesVoucherCard on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      } catch (TransactException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage(e.getMessage());
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Stores one item through PlanetWorker and answers the stored result; an SQLException answers
   * stored false with a fixed message.
   */
  private void insertItem(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      final String sItem
      ) throws Exception {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
      JSStoreResultGeneric<Item> jsStoreResult = new JSStoreResultGeneric<Item>();
      jsStoreResult.setStored(false);
      Item newItem = new Item();
      Class<?> c = Class.forName(Item.class.getName());
      Object o = gson.fromJson(sItem, c);
      if (o != null && o instanceof Item) {
        newItem = (Item) o;
      } else {
        System.err.println("Not transferred into required Object");
      }
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        jsStoreResult.setData(planetWorker.storeItem(connection, newItem));
        jsStoreResult.setStored(true);
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();

      } catch (SQLException e) {
        e.printStackTrace();
        jsStoreResult.setStored(false);
        jsStoreResult.setErrorMessage("Error storing item on planet");
        gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
        return;
      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

  /**
   * Reads one stock delivery note by POS, company, department and note id. The three numbers are
   * parsed before the writer is obtained, so a non-numeric value lands in the outer catch and
   * nothing is written; failures of the read itself still answer a result with an error message.
   */
  private void readStockDln(HttpServletResponse response, // servlet response
      final Integer tenantNo,
      String posCd, String sCompanyNo, String sDepartmentNo, String sStockDlnId) {
    DatabaseServers databaseServers = new DatabaseServers();
    Connection connection = null;
    try {
      PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
      connection = getConnection();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
      JSResult jsResult = new JSResult();
 
      Integer companyNo = Integer.valueOf(sCompanyNo);
      Integer departmentNo = Integer.valueOf(sDepartmentNo);
      Integer stockDlnId = Integer.valueOf(sStockDlnId);
      response.setContentType("application/json;charset=UTF-8");
      response.addHeader("cache-control", "no-cache");
      System.err.println(new StringBuilder("readStockDln  ").append(companyNo).append(" ").append(departmentNo)
          .append(" ").append(posCd).append(" ").append(stockDlnId).toString());
      PrintWriter w = response.getWriter();
      try {
        databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
        PlanetWorker planetWorker = new PlanetWorker(tenantNo);
        JSVRStockDln vr = planetWorker.readStockDln(connection, tenantNo, posCd, companyNo, departmentNo, stockDlnId);
        jsResult.setData(vr);
      } catch (SQLException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      } catch (TransactException e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      } catch (Exception e) {
        e.printStackTrace();
        jsResult.setErrorMessage("Error reading stock dln from planet");
      }
      w.println(gson.toJson(jsResult));
      w.flush();

    } catch (SQLException e) {
      e.printStackTrace();
    } catch (NamingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeConnection(connection);
    }
  }

   /**
    * Reads the last replication ids of posCd and answers them in a result object; the same JSON is
    * also printed to standard error. Read failures still produce an answer, carrying an error
    * message.
    */
   private void readLastReplicationIds(final HttpServletResponse response, final Integer tenantNo, final String posCd)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         JSResult jsResult = new JSResult();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         PrintWriter w = response.getWriter();
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            LastReplicationIds ids = new LastReplicationIds();
            // ids is an empty holder handed to the worker; the object the worker returns is what
            // gets answered.
            LastReplicationIds vr = planetWorker.readLastReplicationIds(connection, ids, tenantNo, posCd);
            jsResult.setData(vr);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         catch (TransactException e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         catch (Exception e)
         {
            e.printStackTrace();
            jsResult.setErrorMessage("Error reading readLastReplicationIds from planet");
         }
         System.err.println(gson.toJson(jsResult));
         w.println(gson.toJson(jsResult));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Answers the customer treatments of masterCd recorded at POS other than excludedPosCd, with dt
    * passed on as given; a failed read answers the JSON literal null.
    */
   private void readCustomerTreatmentsFromOtherPos(final HttpServletResponse response, final Integer tenantNo, final String masterCd,
         final String excludedPosCd, final Date dt)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      List<JsCustomerTreatment> planetTreatments = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         PrintWriter w = response.getWriter();
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            planetTreatments = planetWorker.readCustomerTreatmentsOfOtherPos(connection, tenantNo, masterCd, excludedPosCd, dt);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
         catch (TransactException e)
         {
            e.printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         w.println(gson.toJson(planetTreatments));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Answers the treatments PlanetWorker returns for master code, POS and treatment id; a null id
    * is passed on as is, and a failed read answers null.
    */
   private void readCustomerTreatment(final HttpServletResponse response, final Integer tenantNo, final String masterCd, final String posCd,
         final Integer customerTreatmentId)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      List<JsCustomerTreatment> planetTreatments = null;
      try
      {
         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");

         PrintWriter w = response.getWriter();
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            planetTreatments = planetWorker.readCustomerTreatment(connection, tenantNo, masterCd, posCd, customerTreatmentId);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
         }
         catch (TransactException e)
         {
            e.printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         w.println(gson.toJson(planetTreatments));
         w.flush();

      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Answers the stock delivery note headers for a sink stock number. A non-numeric number throws
    * NumberFormatException, which none of the catches here handles, so it reaches the dispatcher
    * after the connection has been closed.
    */
   private void readStockDlnHeaderList(final HttpServletResponse response, final Integer tenantNo, final String sSinkStockNo)
   {
      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;
      SearchResultGeneric<StockDln> jsResult = new SearchResultGeneric<StockDln>();
      Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
      try
      {
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");
         PrintWriter w = response.getWriter();

         PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

         connection = getConnection();
         Integer sinkStockNo = Integer.valueOf(sSinkStockNo);
         try
         {
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);

            ArrayList<StockDln> stockDlns = planetWorker.readStockDlnHeaderList(connection, tenantNo, sinkStockNo);
            jsResult.setData(stockDlns);
         }
         catch (SQLException e)
         {
            e.printStackTrace();
            jsResult.setMessage("Error reading stock dln from planet");
         }
         w.println(gson.toJson(jsResult));
         w.flush();
      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      catch (NamingException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      finally
      {
         closeConnection(connection);
      }
   }

   /**
    * Scores a result against the search. A master-code match gives 100. Otherwise first name adds
    * 20 and last name 30, both together counting 60, and an email match adds 90, capped at 100.
    * Below the cap, if search and row each hold a mobile or phone, the first available pair
    * (mobile with mobile, phone with phone, then the cross pairs) decides alone with 90 or 0,
    * replacing the name score. Example: both names match, no email, a non-matching mobile on both
    * sides: the result is 0, not 60.
    */
   private int calculateScore(JSLinkedContact jsLinkedContact, JSContactReservationList cu)
   {
      if (matches(jsLinkedContact.getMasterCd(), cu.getMasterCd()))
         return 100;
      
      int score = 0;
      score += matches(jsLinkedContact.getFirstNm(), cu.getFirstNm(), 20);
      score += matches(jsLinkedContact.getLastNm(), cu.getLastNm(), 30);
      // Example: first and last name both match, 20 + 30 = 50, which is raised to 60.
      if (score == 50)
         score = 60;
      score += matches(jsLinkedContact.getEmail(), cu.getEmail(), 90);
      // Example: both names plus email give 60 + 90 = 150, returned as 100.
      if (score >= 100)
         return 100;
      
      if (jsLinkedContact.getMobile() != null && cu.getMobile() != null)
         return matches(jsLinkedContact.getMobile(), cu.getMobile(), 90);
      else if (jsLinkedContact.getPhone() != null && cu.getPhone() != null)
         return matches(jsLinkedContact.getPhone(), cu.getPhone(), 90);
      else if (jsLinkedContact.getMobile() != null && cu.getPhone() != null)
         return matches(jsLinkedContact.getMobile(), cu.getPhone(), 90);
      else if (jsLinkedContact.getPhone() != null && cu.getMobile() != null)
         return matches(jsLinkedContact.getPhone(), cu.getMobile(), 90);
      return score;
   }

   /**
    * Converts a match into its weight, so the caller can add weights together.
    */
   private int matches(String search, String term, int value)
   {
      if (matches(search, term))
         return value;
      else
         return 0;
   }

   /**
    * Case-insensitive containment: term, the row's value, is lower-cased and trimmed, while search
    * is only lower-cased. Example: search "ab" matches term " xABy ". A null on either side, or a
    * blank term, is no match; an empty search matches any non-blank term.
    */
   private boolean matches(String search, String term)
   {
      if (term == null)
         return false;
      if (search == null)
         return false;
      term = term.toLowerCase();
      term = term.trim();
      search = search.toLowerCase();
      if (term.isEmpty())
         return false;

      if (term.indexOf(search) >= 0)
         return true;
      return false;
   }

   /**
    * Quotes a String. Quotes are replaced with &quot, Tags with &lt; etc.
    * 
    * @param s the string to quote
    * @return returns the quoted string
    */
   public String quoteString(String s)
   {
      // Escapes the characters & < > " ' and CR and LF as XML character entities. The buffer is
      // created only at the first replacement, so a string without such characters is returned as
      // the same instance.
      if (s == null)
         return(null);

      StringBuffer result = null;

      int
         max = s.length();
      int
         i;

      int
         delta = 0;

      for (i = 0; i < max; i++) {

         char
            c = s.charAt(i);

         String
            replacement;
         replacement = null;

         if (c == '&')
            replacement = "&amp;";
         else if (c == '<')
            replacement = "&lt;";
         else if (c == '\r')
            replacement = "&#13;";
         else if (c == '\n')
            replacement = "&#10;";
         else if (c == '>')
            replacement = "&gt;";
         else if (c == '"')
            replacement = "&quot;";
         else if (c == '\'')
            replacement = "&apos;";

         if (replacement != null) {

            if (result == null)
               result = new StringBuffer(s);

            // delta is how much longer the buffer has grown than the input, so i + delta is the
            // character's current position. Example: for "<&", "<" at index 0 becomes "&lt;" and
            // delta becomes 3; "&" at input index 1 then sits at 4 and becomes "&amp;", giving
            // "&lt;&amp;".
            result.replace(i + delta, i + delta + 1, replacement);
            delta += replacement.length() - 1;
         }
      }

      if (result == null)
         return(s);
      else
         return(result.toString());
   }

}
