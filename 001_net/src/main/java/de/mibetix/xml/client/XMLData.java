/*
 * XMLData is an in-memory XML element tree in which each node holds a tag name, ordered attributes
 * and child nodes. Two static parse methods read an InputStream with SAX. One builds the whole
 * tree and returns its root; the other hands each row element, with its col children, to a
 * listener as soon as the row closes. Both close a non-null stream when they finish. Reflection
 * helpers copy bean getter values into child parameter tags and fill bean setters from a string
 * table, all sharing one synchronized date format; getChildKeyValuePairs turns such tags back into
 * that table.
 */
package de.mibetix.xml.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLData implements Serializable {
  
  public static final long serialVersionUID = 0;

  /**
   * Returns the live Vector itself, so callers that add or remove entries change this node's
   * children directly.
   */
  public Vector<XMLData> getChildren() {
    return this.children;
  }
  
  /**
   * Child elements in the order they were added, which for parsed input is document order.
   */
  private Vector<XMLData> children = new Vector<XMLData>();
  /**
   * LinkedHashMap keeps insertion order, so print writes attributes in the order they were set or
   * parsed.
   */
  private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
  private String qName;

  public XMLData(String qName) {
    this.qName = qName;
  }

  public LinkedHashMap<String, String> getAttributes() {
    return this.attributes;
  }

  public String getQName() {
    return this.qName;
  }

  /**
   * A null value removes the key, so the map never stores null values and getAttributeValue
   * returns null only for absent keys.
   */
  public void setAttribute(String key, String value) {
    if (value == null) {
      this.attributes.remove(key);
    }
    else {
      this.attributes.put(key, value);
    }
  }

  public String getAttributeValue(String key) {
    return this.attributes.get(key);
  }

  /**
   * Returns the child it was given so callers can add a node and set its attributes in one step,
   * as setObjectAsParameters does.
   */
  public XMLData addChild(XMLData child) {
    this.children.add(child);
    return child;
  }

  /**
   * A node without children is closed with "/>" on the same line; otherwise ">" ends the start
   * tag, children print recursively in order, and a matching end tag closes it. Attribute
   * formatting is left to XMLPrintWriter.printAttribute.
   */
  public void print(XMLPrintWriter out) throws IOException {
    out.print("<" + this.qName);
    Iterator<String> i = this.attributes.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();
      String value = this.attributes.get(key);
      out.printAttribute(key, value);
    }
    if (this.children.size() != 0) {
      out.println(">");
    }
    Iterator<XMLData> childIterator = this.children.iterator();
    while (childIterator.hasNext()) {
      XMLData child = childIterator.next();
      child.print(out);
    }
    if (this.children.size() == 0) {
      out.println("/>");
    }
    else {
      out.println("</" + this.qName + ">");
    }
  }

  /**
   * Uses the same layout as the XMLPrintWriter version, but writes each attribute straight to the
   * stream as key=value, with no quoting.
   */
  public void print(PrintStream out) throws IOException {
    out.print("<" + this.qName);
    Iterator<String> i = this.attributes.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();
      String value = this.attributes.get(key);
      out.print(key + "=" + value);
    }
    if (this.children.size() != 0) {
      out.println(">");
    }
    Iterator<XMLData> childIterator = this.children.iterator();
    while (childIterator.hasNext()) {
      XMLData child = childIterator.next();
      child.print(out);
    }
    if (this.children.size() == 0) {
      out.println("/>");
    }
    else {
      out.println("</" + this.qName + ">");
    }
  }

  /**
   * Handler to parse the response into a complete XMLData tree
   */
  private static class XMLDataHandler extends DefaultHandler {

    /**
     * Set by the first startElement, which sees an empty stack; stays null if no element was
     * parsed.
     */
    private XMLData root = null;
    /**
     * Stack of currently open elements; the last entry is the parent of the next element that
     * starts.
     */
    private Vector<XMLData> stack = new Vector<XMLData>();

    public XMLData getXMLData() {
      return this.root;
    }

    @Override
    public void endElement(String uri, String localname, String qname) {
      // Pops the element that just closed so its parent becomes the attachment point again; the
      // size check avoids removing from an empty stack.
      if (stack.size() > 0) {
        stack.remove(stack.size() - 1);
      }
    }

    @Override
    public void startElement(String uri, String localname, String qname, Attributes attributes) {
      XMLData parent = null;
      // An empty stack means this element is the document root.
      if (stack.size() > 0) {
        parent = stack.elementAt(stack.size() - 1);
      }
      XMLData element = new XMLData(qname);
      for (int i = 0; i < attributes.getLength(); i++) {
        element.setAttribute(attributes.getQName(i), attributes.getValue(i));
      }
      if (parent == null) {
        this.root = element;
      }
      else {
        parent.addChild(element);
      }
      parent = element;
      // Pushed so that nested elements attach here until its endElement pops it.
      stack.add(element);
    }
  }

  /**
   * Handler to parse the response row by row, passing each row to the listener
   */
  private static class XMLViewHandler extends DefaultHandler {

    /**
     * The row being built; it is null outside a row, so col elements that appear outside any row
     * are ignored.
     */
    private XMLData row = null;
    /**
     * Listener called synchronously, on the parsing thread and in document order, once per closed
     * row.
     */
    private IXMLAsyncResultListener l = null;

    public XMLViewHandler(IXMLAsyncResultListener l) {
      this.l = l;
    }

    @Override
    public void endElement(String uri, String localname, String qname) {
      // The listener gets the finished row, and then the reference is dropped so the next row
      // starts from a new node.
      if (qname.equals("row")) {
        this.l.processRow( row );
        this.row = null;
      }
    }

    @Override
    public void startElement(String uri, String localname, String qname, Attributes attributes) {
      // Only the tag name is kept for a row; its own attributes are not copied, unlike those of
      // its col children.
      if (qname.equals("row")) {
        this.row = new XMLData(qname);
      }
      else if (qname.equals("col") && this.row != null) {
        XMLData col = new XMLData(qname);
        for (int i = 0; i < attributes.getLength(); i++) {
          col.setAttribute(attributes.getQName(i), attributes.getValue(i));
        }
        this.row.addChild(col);
      }
    }
  }

  /**
   * Returns the root of the full tree, e.g. "<a><b x=\"1\"/></a>" yields node a with one child b
   * carrying x=1. Parse and configuration errors are printed and rethrown as IOException carrying
   * only the message. Any other exception is printed, and the method then returns null.
   */
  public static XMLData parse(InputStream in) throws IOException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // external entities are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      XMLDataHandler handler = new XMLDataHandler();
      InputSource inputSource = new InputSource(in);
      saxParser.parse(inputSource, handler);
      return handler.getXMLData();
    }
    catch (SAXParseException e) {
      e.printStackTrace();
      // Only the message survives; the original exception and its stack trace are printed here but
      // not chained into the IOException.
      throw new IOException(e.getMessage());
    }
    catch (ParserConfigurationException e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    catch (SAXException e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    catch (Exception e) {
      // Execution falls through to the final return, so the caller gets null instead of an
      // exception.
      e.printStackTrace();
    }
    finally {
      // Runs on success and on every failure path; an exception from close is printed and does not
      // replace the result or the exception already in flight.
      if (in != null) {
        try {
          in.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Streaming variant that keeps only the current row in memory and returns nothing, since results
   * reach the caller through the listener. Its error handling matches the tree-building parse.
   */
  public static void parse(InputStream in, IXMLAsyncResultListener l) throws IOException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // external entities are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      XMLViewHandler handler = new XMLViewHandler( l );
      InputSource inputSource = new InputSource(in);
      saxParser.parse(inputSource, handler);
    }
    catch (SAXParseException e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    catch (ParserConfigurationException e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    catch (SAXException e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    catch (Exception e) {
      // Any other exception is printed and not rethrown, so the caller sees a normal return even
      // though parsing stopped early.
      e.printStackTrace();
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Types are compared by class name, so primitive return types such as int (named "int") never
   * match, and getters returning them are skipped.
   */
  private static Class<?>[] knownTypes = new Class[] { Date.class, String.class, Double.class, Integer.class, Long.class, Short.class, Boolean.class };
  /**
   * One shared SimpleDateFormat is used by every static helper; SimpleDateFormat is not
   * thread-safe, so every use synchronizes on it. Example: "2020.01.31 13:05:09.007".
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

  /**
   * Adds one child tag per non-null getter value of a known type, named prefix + lower-cased property name.
   */
  public static void setObjectAsParameters(Object o, String tagName, String prefix, XMLData xmlData) {
    // getMethods includes inherited public methods; getClass also starts with "get" but returns
    // Class, which is not a known type, so it is skipped.
    Method[] methods = o.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      String name = methods[i].getName();
      if (name.startsWith("get")) {
        Class[] paramTypes = methods[i].getParameterTypes();
        if (paramTypes.length == 0) {
          boolean known = false;
          Class<?> rt = methods[i].getReturnType();
          if (rt != null) {
            for (int c = 0; c < knownTypes.length; c++) {
              if (knownTypes[c].getName().equals(rt.getName())) {
                known = true;
                break;
              }
            }
          }
          if (known) {
            // The name drops "get" and is lower-cased, e.g. prefix "p_" and getFirstName give
            // "p_firstname"; setObject derives the same key from setFirstName.
            String key = prefix + methods[i].getName().substring(3).toLowerCase();
            try {
              // If the getter throws, the exception is printed and that property is skipped while
              // the loop goes on.
              Object result = methods[i].invoke(o, null);
              if (result != null) {
                // A tag is created only for a non-null value, so null properties leave no trace in
                // the XML.
                XMLData parameter = xmlData.addChild(new XMLData(tagName));
                parameter.setAttribute("name", key);
                // Dates use the shared format; every other type uses toString, e.g. Double 1.5
                // gives "1.5".
                if (rt.getName().equals("java.util.Date")) {
                  synchronized (sdf) {
                    parameter.setAttribute("value", sdf.format((Date) result));
                  }
                }
                else {
                  parameter.setAttribute("value", result.toString());
                }
              }
            }
            catch (Exception ignore) {
              ignore.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Returns null both for an absent key and for text that the shared format cannot parse.
   */
  public static Date getDateParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        synchronized (sdf) {
          // Returning from inside the synchronized block releases the lock on sdf as the method
          // exits.
          return sdf.parse(s);
        }
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Same parsing as getDateParameter, applied to this node's own attribute.
   */
  public Date getDateAttribute(String key) {
    String s = getAttributeValue(key);
    if (s != null) {
      try {
        synchronized (sdf) {
          return sdf.parse(s);
        }
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static String getDateString(final Date date) {
    if(date == null) return null;
    synchronized (sdf) {
      return sdf.format(date);
    }
  }

  public static Boolean getBooleanParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        // This constructor does not throw; "true" in any letter case gives true, and any other
        // text gives false.
        return new Boolean(s);
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static Double getDoubleParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        // Text that is not a number gives null rather than an exception.
        return new Double(s);
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static Long getLongParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        // Non-numeric text and values outside the long range both raise NumberFormatException, so
        // either gives null.
        return new Long(s);
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static Integer getIntegerParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        return new Integer(s);
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static Short getShortParameter(Hashtable<String, String> parameters, String key) {
    String s = parameters.get(key);
    if (s != null) {
      try {
        // Values outside -32768..32767, e.g. "40000", fail to parse and give null.
        return new Short(s);
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static String getStringParameter(Hashtable<String, String> parameters, String key) {
    return parameters.get(key);
  }

  /**
   * Calls every single-argument setter of a known type with the parameter named prefix + lower-cased property name.
   */
  public static void setObject(Object o, String prefix, Hashtable<String, String> parameters) {
    // An absent or unparsable parameter still calls the setter with null, so missing keys clear a
    // property instead of leaving it unchanged. Setters with primitive parameters such as int
    // match no branch and are skipped.
    Method[] methods = o.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      String name = methods[i].getName();
      if (name.startsWith("set")) {
        Class[] paramTypes = methods[i].getParameterTypes();
        if (paramTypes.length == 1) {
          String key = prefix + methods[i].getName().substring(3).toLowerCase();
          Object[] args = null;
          if (paramTypes[0].getName().equals("java.lang.String")) {
            args = new Object[1];
            args[0] = getStringParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.lang.Integer")) {
            args = new Object[1];
            args[0] = getIntegerParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.lang.Double")) {
            args = new Object[1];
            args[0] = getDoubleParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.lang.Long")) {
            args = new Object[1];
            args[0] = getLongParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.util.Date")) {
            args = new Object[1];
            args[0] = getDateParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.lang.Short")) {
            args = new Object[1];
            args[0] = getShortParameter(parameters, key);
          }
          else if (paramTypes[0].getName().equals("java.lang.Boolean")) {
            args = new Object[1];
            args[0] = getBooleanParameter(parameters, key);
          }
          // args stays null only for parameter types outside the supported list, and those setters
          // are not called.
          if (args != null) {
            try {
              methods[i].invoke(o, args);
            }
            catch (Exception ignore) {
              ignore.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Builds a table from matching children, e.g. child param name="p_id" value="7" with
   * ("param","name","value") gives p_id=7. Tag names match case-insensitively, children lacking
   * either attribute are skipped, and a repeated key keeps the last value.
   */
  public Hashtable<String, String> getChildKeyValuePairs(String qname, String keyName, String valueName) {
    Hashtable<String, String> parameters = new Hashtable<String, String>();
    Iterator<XMLData> i = this.children.iterator();
    while (i.hasNext()) {
      XMLData child = i.next();
      if (child.getQName().equalsIgnoreCase(qname)) {
        String key = child.getAttributes().get(keyName);
        String value = child.getAttributes().get(valueName);
        if (key != null && value != null) {
          parameters.put(key, value);
        }
      }
    }
    return parameters;
  }

}
