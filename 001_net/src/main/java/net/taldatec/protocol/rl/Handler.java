/*
 * Resolves rl: URLs to resources of the context class loader. install registers the package so
 * that the JDK looks up net.taldatec.protocol.rl.Handler for that scheme.
 */
package net.taldatec.protocol.rl;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of "rl:" URLs: rl:/path/name opens the resource path/name of the class path.
 */
public class Handler extends URLStreamHandler {

  /** Registers the "rl" scheme through java.protocol.handler.pkgs. */
  public static void install() {
    String pkg = "net.taldatec.protocol";
    String pkgs = System.getProperty("java.protocol.handler.pkgs");
    if (pkgs == null || pkgs.isEmpty()) {
      System.setProperty("java.protocol.handler.pkgs", pkg);
    } else if (!("|" + pkgs + "|").contains("|" + pkg + "|")) {
      System.setProperty("java.protocol.handler.pkgs", pkgs + "|" + pkg);
    }
  }

  @Override
  protected URLConnection openConnection(URL u) throws IOException {
    // getResource takes names without a leading slash, so rl:/img/a.png looks up img/a.png.
    String path = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
    URL r = Thread.currentThread().getContextClassLoader().getResource(path);
    if (r == null) {
      throw new IOException("no resource " + path);
    }
    return r.openConnection();
  }

}
