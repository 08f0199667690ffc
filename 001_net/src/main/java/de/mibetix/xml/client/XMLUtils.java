/*
 * Parses XML response streams with SAX into either a flat map of attributes or a tree of
 * XMLElement nodes, and closes resources quietly. Both parse methods configure the parser the same
 * way and use a private handler that collects results during parsing; parser and SAX errors
 * surface as IOException, while other exceptions become an error result instead of being thrown.
 */
package de.mibetix.xml.client;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtils {

  /**
   * Keys are element name, a dot and attribute name, so an element user with id="7" yields
   * "user.id" mapped to "7"; element text is ignored, and a repeated key overwrites its value
   * while keeping its first position in the map.
   */
  public static LinkedHashMap<String, Object> parse(InputStream stream) throws IOException {
    LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs from the response
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = factory.newSAXParser();
      XMLDataHandler handler = new XMLDataHandler();
      InputSource inputSource = new InputSource(stream);
      saxParser.parse(inputSource, handler);
      result = handler.getResult();
    } catch (SAXParseException e) {
      throw new IOException(e);
    } catch (ParserConfigurationException e) {
      throw new IOException(e);
    } catch (SAXException e) {
      throw new IOException(e);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      result = new LinkedHashMap<String, Object>();
      result.put("error.code", "-8");
      result.put("error.message", "" + e);
    }
    return result;

  }

  private static class XMLDataHandler extends DefaultHandler {

    private LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();

    public LinkedHashMap<String, Object> getResult() {
      return result;
    }

    public void startElement(String uri, String localname, String qName, Attributes atts) {
      for (int i = 0; i < atts.getLength(); i++) {
        String key = "" + qName + "." + atts.getQName(i);
        String value = atts.getValue(i);
        result.put(key, value);
      }
    }

    public void endElement(String uri, String localname, String name) {
    }

  }

  /**
   * Returns the first element started, the document root, with nested elements attached as
   * children in document order; text content is not kept.
   */
  public static XMLElement parseList(InputStream stream) throws IOException {
    XMLElement root = null;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs from the response
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = factory.newSAXParser();
      XMLElementHandler handler = new XMLElementHandler();
      InputSource inputSource = new InputSource(stream);
      saxParser.parse(inputSource, handler);
      root = handler.getRoot();
    } catch (SAXParseException e) {
      throw new IOException(e);
    } catch (ParserConfigurationException e) {
      throw new IOException(e);
    } catch (SAXException e) {
      throw new IOException(e);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Other exceptions yield a single "error" element carrying the code and the exception text
      // as attributes.
      e.printStackTrace();
      root = new XMLElement(null, "error");
      root.setAttribute("code", "-8");
      root.setAttribute("message", "" + e);
    }
    return root;

  }

  private static class XMLElementHandler extends DefaultHandler {

    private XMLElement root = null;
    /**
     * The element most recently opened and not yet closed; each new element becomes its child.
     */
    private XMLElement current = null;

    public XMLElement getRoot() {
      return root;
    }

    public void startElement(String uri, String localname, String qName, Attributes atts) {
      XMLElement parent = current;
      this.current = new XMLElement(parent, qName);
      for (int i = 0; i < atts.getLength(); i++) {
        current.setAttribute(atts.getQName(i), atts.getValue(i));
      }
      if (parent != null) {
        parent.addChild(current);
      }
      if (root == null) {
        root = current;
      }
    }

    /**
     * Steps back out to the enclosing element, so the next start tag is attached at the right
     * level.
     */
    public void endElement(String uri, String localname, String name) {
      current = current.getParent();
    }

  }
  
  /**
   * Ignores null and swallows IOException, so cleanup in finally blocks goes on to the next
   * resource.
   */
  public static void close(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignore) {
        // nothing
      }
    }
  }

}
