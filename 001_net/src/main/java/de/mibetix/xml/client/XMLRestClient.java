/*
 * Posts form-encoded parameters to one fixed URL and turns the XML reply into a flat attribute
 * map, an element tree or raw text. The init methods configure a shared HttpClientBuilder, and
 * every post call builds a new client from it, so they must run before the posts they should
 * affect; each call closes its client afterwards. Any failure, including a status other than 200,
 * reaches the caller as an IOException wrapping the cause.
 */
package de.mibetix.xml.client;

import java.io.EOFException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;
import org.apache.http.util.EntityUtils;

public class XMLRestClient {

  /**
   * Holds all configuration; calling an init method again replaces that setting for clients built
   * afterwards.
   */
  private final HttpClientBuilder builder = HttpClientBuilder.create();
  private String urlString;

  public XMLRestClient(String urlString) {
    this.urlString = urlString;
  }

  /**
   * With null credentials an empty provider is still installed, replacing any earlier one;
   * otherwise the username and password apply to any host, port and realm.
   */
  public void initDefaultCredentialsProvider(Credentials credentials) throws IOException {
    CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
    if (credentials != null) {
      credentialsProvider.setCredentials(
          AuthScope.ANY,
          new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword())
      );
    }
    this.builder.setDefaultCredentialsProvider(credentialsProvider);
  }

  /**
   * The given strategy decides which server certificates to accept; connections are limited to the
   * listed protocol versions with default cipher suites and the default hostname check. Checked
   * setup errors are rethrown as IOException.
   */
  public void initSSLSocketFactory(TrustStrategy trustStrategy) throws IOException {
    try {
      SSLContext context = SSLContexts.custom().loadTrustMaterial(
          null,
          trustStrategy
      ).build();

      SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
          context,
          new String[] { "TLSv1.2", "TLSv1.1", "TLSv1" },
          null,
          SSLConnectionSocketFactory.getDefaultHostnameVerifier()
      );
      this.builder.setSSLSocketFactory(sslSocketFactory);
    } catch (KeyManagementException kmex) {
      throw new IOException(kmex);
    } catch (NoSuchAlgorithmException nsaex) {
      throw new IOException(nsaex);
    } catch (KeyStoreException ksex) {
      throw new IOException(ksex);
    }
  }

  /**
   * A null timeout installs a config with the library's default timeouts; otherwise the three
   * values are copied from the timeout object as they come.
   */
  public void initDefaultRequestConfig(Timeout timeout) throws IOException {
    RequestConfig.Builder config = RequestConfig.custom();
    if (timeout != null) {
      config.setConnectTimeout(timeout.getConnectTimeout());
      config.setConnectionRequestTimeout(timeout.getConnectionRequestTimeout());
      config.setSocketTimeout(timeout.getSocketTimeout());
    }
    this.builder.setDefaultRequestConfig(config.build());
  }

  /**
   * Returns the flat attribute map built by XMLUtils.parse; the body must be parsed here, before
   * the finally block closes the response.
   */
  public LinkedHashMap<String, Object> post(List<NameValuePair> parameters) throws IOException {
    try {
      final Header[] headers = {
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.APPLICATION_XML.getMimeType()) };
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = null;
      CloseableHttpResponse response = null;
      try {
        client = builder.build();
        response = client.execute(method);
        // Any status other than 200, including other 2xx codes, is signalled with an EOFException,
        // which the outer catch wraps like every other failure.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
          throw new EOFException();
        }
        return XMLUtils.parse(response.getEntity().getContent());
      } finally {
        // The response is closed before the client; XMLUtils.close ignores null and close errors,
        // so the client is still closed when build or execute failed.
        XMLUtils.close(response);
        XMLUtils.close(client);
      }
    } catch (Exception cause) {
      // Also wraps IOExceptions, so callers always find the original failure as the cause.
      throw new IOException(cause);
    }
  }

  /**
   * Same request as post, but the reply becomes an element tree from XMLUtils.parseList.
   */
  public XMLElement postList(List<NameValuePair> parameters) throws IOException {
    try {
      final Header[] headers = {
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.APPLICATION_XML.getMimeType()) };
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = null;
      CloseableHttpResponse response = null;
      try {
        client = builder.build();
        response = client.execute(method);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
          throw new EOFException();
        }
        return XMLUtils.parseList(response.getEntity().getContent());
      } finally {
        XMLUtils.close(response);
        XMLUtils.close(client);
      }
    } catch (Exception cause) {
      throw new IOException(cause);
    }
  }

  /**
   * Same request as post, but returns the reply body as text without parsing it; the entity is
   * read in full before the response is closed.
   */
  public String postString(List<NameValuePair> parameters) throws IOException {
    try {
      final Header[] headers = {
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.APPLICATION_XML.getMimeType()) };
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = null;
      CloseableHttpResponse response = null;
      try {
        client = builder.build();
        response = client.execute(method);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
          throw new EOFException();
        }
        return EntityUtils.toString(response.getEntity());
      } finally {
        XMLUtils.close(response);
        XMLUtils.close(client);
      }
    } catch (Exception cause) {
      throw new IOException(cause);
    }
  }

}
