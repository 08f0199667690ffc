/*
 * Wraps Apache HttpClient for two uses: post sends a Gson-serialised object to baseUrl plus a path
 * and returns the status with the body, and loadString GETs baseUrl itself with caller headers.
 * The constructor configures one shared HttpClientBuilder. Each call builds a fresh client from it
 * and closes both client and response when done.
 */
package net.taldatec.rest.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * Small JSON/REST client: POSTs a Gson-serialised object with HTTP Basic authentication (e.g. a
 * PayTransaction to the pay service) or GETs a resource as a string.
 */
public class RestClient {

  private final String baseUrl;
  private final String authorization;
  private final HttpClientBuilder builder = HttpClientBuilder.create();

  public RestClient(String protocol, String host, int port, String user, String password)
      throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
    this.baseUrl = protocol + "://" + host + ":" + port;
    // Precomputed Basic credentials: user a with password b gives "Basic YTpi", the Base64 of
    // "a:b".
    this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    // Only for https does the builder get a socket factory whose trust strategy lets the server
    // present a self-signed certificate; other protocols use the builder's defaults.
    if ("https".equalsIgnoreCase(protocol)) {
      this.builder.setSSLSocketFactory(new SSLConnectionSocketFactory(
          SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build()));
    }
  }

  /**
   * Here url is used as it is, both as the GET target and as the prefix for post paths, and no
   * Authorization header is sent.
   */
  public RestClient(String url) {
    this.baseUrl = url;
    this.authorization = null;
  }

  /**
   * Posts body as JSON to path; the answer maps the HTTP status to the response body.
   */
  public LinkedHashMap<Integer, String> post(String path, Object body) throws IOException {
    // The JsonDate adapter makes Date fields go out as epoch milliseconds.
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();
    HttpPost post = new HttpPost(this.baseUrl + path);
    StringEntity entity = new StringEntity(gson.toJson(body), StandardCharsets.UTF_8);
    entity.setContentType("application/json");
    post.setEntity(entity);
    if (this.authorization != null) {
      post.setHeader("Authorization", this.authorization);
    }
    try (CloseableHttpClient client = this.builder.build(); CloseableHttpResponse response = client.execute(post)) {
      LinkedHashMap<Integer, String> result = new LinkedHashMap<Integer, String>();
      // Non-2xx statuses are returned, not thrown, so callers must check the single key of the
      // map; the body is null when the response has no entity.
      result.put(response.getStatusLine().getStatusCode(),
          response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
      return result;
    }
  }

  /**
   * GETs the url with the given headers; null when the answer is not 200 OK.
   */
  public String loadString(List<Header> headers) throws IOException {
    HttpGet get = new HttpGet(this.baseUrl);
    // headers must not be null; an empty list sends the GET with no extra headers.
    for (Header header : headers) {
      get.addHeader(header);
    }
    try (CloseableHttpClient client = this.builder.build(); CloseableHttpResponse response = client.execute(get)) {
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
        return null;
      }
      return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
    }
  }

}
