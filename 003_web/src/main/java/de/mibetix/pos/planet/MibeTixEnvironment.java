package de.mibetix.pos.planet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.mibetix.pos.planet.endpoint.shop.ShopEndPoint;

/**
 * The planet environment named by the setting "environment-nm". It is read from the classpath
 * resource planet/&lt;environment-nm&gt;.properties, which lists one planet instance per tenant:
 * <pre>
 * tenant.&lt;no&gt;.database=&lt;database (schema) switched to with USE&gt;
 * tenant.&lt;no&gt;.card-validation.url / .authorization            (optional, card-contract service)
 * tenant.&lt;no&gt;.shop-voucher.url / .authorization / .pattern     (optional, outside voucher shop)
 * </pre>
 * The database server itself is the JNDI DataSource jdbc/ds_pos_planet.
 */
public class MibeTixEnvironment {

  /**
   * Only tenant.<no>.database keys create an instance; the other keys are read through them.
   */
  private static final Pattern TENANT_DATABASE = Pattern.compile("tenant\\.(\\d+)\\.database");

  private final PlanetInstances planetInstances = new PlanetInstances();

  public MibeTixEnvironment(String environmentNm) {
    // The leading slash makes the name absolute on the classpath rather than relative to this
    // package.
    String resource = "/planet/" + environmentNm + ".properties";
    Properties p = new Properties();
    try (InputStream in = MibeTixEnvironment.class.getResourceAsStream(resource)) {
      if (in == null) {
        throw new IllegalStateException("planet environment not found: " + resource);
      }
      // Read as UTF-8, not as the ISO-8859-1 that Properties.load(InputStream) assumes.
      p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException ex) {
      throw new IllegalStateException("planet environment not readable: " + resource, ex);
    }
    for (String key : p.stringPropertyNames()) {
      Matcher m = TENANT_DATABASE.matcher(key);
      // A tenant without a database key gets no instance, even when its endpoints are listed.
      if (m.matches()) {
        String t = "tenant." + m.group(1) + ".";
        EndPoint card = null;
        // The URL alone decides whether an endpoint exists; a missing authorization or pattern is
        // passed as null.
        if (p.getProperty(t + "card-validation.url") != null) {
          card = new EndPoint(p.getProperty(t + "card-validation.url"), p.getProperty(t + "card-validation.authorization"));
        }
        ShopEndPoint shop = null;
        if (p.getProperty(t + "shop-voucher.url") != null) {
          shop = new ShopEndPoint(p.getProperty(t + "shop-voucher.url"), p.getProperty(t + "shop-voucher.authorization"),
              p.getProperty(t + "shop-voucher.pattern"));
        }
        // Keyed by tenant number, with the database name trimmed; a number beyond int range throws
        // NumberFormatException.
        planetInstances.getPlanetInstances().put(Integer.valueOf(m.group(1)),
            new PlanetInstance(p.getProperty(key).trim(), card, shop));
      }
    }
  }

  public PlanetInstances getPlanetInstances() {
    return planetInstances;
  }
}
