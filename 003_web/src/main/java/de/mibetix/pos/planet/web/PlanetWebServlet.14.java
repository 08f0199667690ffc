package de.mibetix.pos.planet.web;

import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

public class PlanetWebServlet extends HttpServlet {
   protected class RequestStatistics {

      private long count;
      private long totalExec;
      private long minExec;
      private long maxExec;

      public void add(long exec) {
         this.count++;
         this.totalExec += exec;
         // The first sample seeds both min and max, since their zero defaults would otherwise make
         // min stick at 0.
         if (this.count == 1) {
            this.minExec = exec;
            this.maxExec = exec;
         } else {
            if (minExec > exec) minExec = exec;
            if (maxExec < exec) maxExec = exec;
         }
      }

      /**
       * Fields are [count, total, min, max, avg, spread]; e.g. times 10, 30, 20 give
       * [3,60,10,30,20,20]. The average uses integer division, so it is truncated.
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

   private TreeMap<String, RequestStatistics> requestStatistics = new TreeMap<String, PlanetWebServlet.RequestStatistics>();

   protected void addRequestStatistics(String tname, long startTs, long endTs) {
      // Every read and write of the map and its entries happens under this lock, so concurrent
      // requests never see a half-updated entry.
      synchronized (requestStatistics) {
         RequestStatistics ts = requestStatistics.get(tname);
         if (ts == null) {
            ts = new RequestStatistics();
            requestStatistics.put(tname, ts);
         }
         ts.add(endTs - startTs);
      }
   }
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
   MibeTixEnvironment tgEnv;

   public void writeRequestStatistics(PrintWriter w) {
      w.println("{");
      synchronized (requestStatistics) {
         // The first entry is preceded by a bare line break and later ones by a comma, giving no
         // trailing comma.
         String sep = "\r\n";
         // TreeMap iterates in key order, so names are written sorted. Names are inserted without
         // escaping, so a quote in a name breaks the JSON.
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
      super.init();
      String ennvironmentNm = this.getProperty("environment-nm", "");
      System.err.println("init " + ennvironmentNm);
      this.tgEnv = new MibeTixEnvironment(ennvironmentNm);
      this.initAccesses();
   }

   public Connection getConnection() throws SQLException, NamingException {
      // The data source is looked up through JNDI on every call; each returned connection must be
      // handed back via closeConnection.
      Context initCtx = new javax.naming.InitialContext();
      Context envCtx = (Context) initCtx.lookup("java:comp/env");
      DataSource ds = (DataSource) envCtx.lookup("jdbc/ds_pos_planet");
      return ds.getConnection();
   }

   public void closeConnection(Connection connection) {
      // Null is accepted, so this can run from a finally block even when getConnection failed.
      if (connection != null) {
         try {
            connection.close();
         } catch (SQLException ex) {
            ex.printStackTrace();
         }
      }
   }

}
