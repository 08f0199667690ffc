/*
 * Gives the POS transaction code its fiscal signing and export through the servlet it is built
 * with, which supplies the database connection, settings, Gson and task runner. Signing posts the
 * data to the TSE synchronously and throws unless the parsed answer has code 0. A TAR export is
 * only queued here; the queued job downloads into a .part file and renames it when the download is
 * complete.
 */
package net.rl.obj.json.servlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TseResponse;

/**
 * The TSE (fiscal signature unit) of this POS, reached over HTTP at the setting tse-url (see the
 * stand-in stubs.tse.TseServer): &lt;tse-url&gt;/transact?posNm=&amp;type= with the data to sign as
 * body answers the {@link TseResponse} as JSON (dates as epoch millis); &lt;tse-url&gt;/export?posNm=
 * answers the TAR export, which a background task writes to &lt;dir&gt;/&lt;posNm&gt;/. Without tse-url
 * nothing is signed (a null response leaves a payment unsigned).
 */
public class PosTrustProvider implements ITrustProvider, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Not serialized, so a deserialized copy holds null here while every method reads through it.
   */
  private final transient PosServlet servlet;

  public PosTrustProvider(PosServlet servlet) {
    this.servlet = servlet;
  }

  /** The name of this POS (points_of_sale.pos_nm of the settings tenant-no and pos-cd), null when it has none. */
  @Override
  public String getPosNm() {
    try (Connection c = servlet.getConnection(); PreparedStatement ps = c.prepareStatement("SELECT pos_nm FROM points_of_sale WHERE tenant_no = ? AND pos_cd = ?")) {
      // An unset tenant-no queries tenant 0.
      ps.setInt(1, servlet.getIntProperty("tenant-no", 0));
      ps.setString(2, servlet.getProperty("pos-cd"));
      try (ResultSet r = ps.executeQuery()) {
        // Only the first matching row counts; no row gives null.
        return r.next() ? r.getString(1) : null;
      }
    } catch (SQLException e) {
      // A database error is printed and reported as null, the same as a POS without a name.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public <T> String objectToJson(T o, Class<T> cls) {
    return servlet.getGson().toJson(o, cls);
  }

  private String tseUrl() {
    String url = servlet.getProperty("tse-url");
    return url == null || url.trim().isEmpty() ? null : url.trim().replaceAll("/+$", "");
  }

  private static String enc(String s) {
    // A null value is sent as the text "null" rather than failing.
    return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
  }

  private HttpURLConnection open(String url, String pathAndQuery) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url + pathAndQuery).openConnection();
    c.setConnectTimeout(10000);
    // A TSE that does not answer fails the call after 10 s to connect or 60 s to read.
    c.setReadTimeout(60000);
    return c;
  }

  @Override
  public TseResponse tseTransact(String posNm, String jsonData, String tseTransactType) throws Exception {
    String url = tseUrl();
    if (url == null) {
      // Without a TSE no request is made and the caller gets null.
      return null;
    }
    HttpURLConnection c = open(url, "/transact?posNm=" + enc(posNm) + "&type=" + enc(tseTransactType));
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    try (OutputStream out = c.getOutputStream()) {
      out.write(jsonData.getBytes(StandardCharsets.UTF_8));
    }
    String answer;
    // HttpURLConnection throws here for an error status, so such a TSE answer surfaces as an
    // IOException.
    try (InputStream in = c.getInputStream()) {
      answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    TseResponse r = servlet.getGson().fromJson(answer, TseResponse.class);
    // An empty body parses to null, and a missing or non-zero code also ends up in this exception,
    // which carries the raw answer.
    if (r == null || r.getCode() == null || r.getCode().intValue() != 0) {
      throw new Exception("TSE refused " + tseTransactType + " of " + posNm + ": " + answer);
    }
    return r;
  }

  @Override
  public void scheduleCreateTseTarTask(String posNm, String dir) {
    servlet.getTaskRunner().schedule("tse-tar-export " + posNm, () -> {
      String url = tseUrl();
      // Checked when the job runs, not when it is scheduled, so the failure belongs to the task,
      // not the caller.
      if (url == null || dir == null) {
        throw new Exception("no tse-url or tse-backup-dir");
      }
      File target = new File(dir, posNm);
      target.mkdirs();
      // The timestamp goes down to milliseconds, so repeated exports of one POS get distinct
      // names.
      File tar = new File(target, posNm + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".tar");
      HttpURLConnection c = open(url, "/export?posNm=" + enc(posNm));
      File part = new File(target, tar.getName() + ".part");
      try (InputStream in = c.getInputStream()) {
        // A broken download leaves only the .part file, never a partial .tar; a leftover .part of
        // the same name is overwritten.
        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      // Without options this move fails if the .tar already exists.
      Files.move(part.toPath(), tar.toPath());
    });
  }

}
