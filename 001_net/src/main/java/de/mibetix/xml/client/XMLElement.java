/*
 * Builds an element tree in memory: the constructor records the parent, but the parent does not
 * learn of the child until addChild is called on it, so both steps are needed; toString renders
 * the subtree recursively.
 */
package de.mibetix.xml.client;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One element of a parsed XML reply: qualified name, attributes in document order and child
 * elements (text content is not kept). toString() writes the element and its subtree as XML.
 */
public class XMLElement {

  private XMLElement parent;
  private String qName;
  /**
   * Insertion order is kept, so attributes print in the order they were set; setting an existing
   * key replaces its value in place.
   */
  private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
  private Vector<XMLElement> children = new Vector<XMLElement>();

  public XMLElement(XMLElement parent, String qName) {
    this.parent = parent;
    this.qName = qName;
  }

  public XMLElement getParent() {
    return this.parent;
  }

  public String getQname() {
    return this.qName;
  }

  public LinkedHashMap<String, String> getAttributes() {
    return this.attributes;
  }

  public void setAttribute(String key, String value) {
    this.attributes.put(key, value);
  }

  public Vector<XMLElement> getChildren() {
    return this.children;
  }

  public void addChild(XMLElement child) {
    this.children.add(child);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('<').append(this.qName);
    for (Map.Entry<String, String> a : this.attributes.entrySet()) {
      sb.append(' ').append(a.getKey()).append("=\"").append(XMLOnlineClient.quoteString(a.getValue())).append('"');
    }
    // Elements without children close themselves, e.g. name "a" with attribute x=1 gives <a
    // x="1"/>.
    if (this.children.isEmpty()) {
      return sb.append("/>").toString();
    }
    sb.append('>');
    // Each child renders its own subtree, so the output nests as deep as the tree.
    for (Iterator<XMLElement> i = this.children.iterator(); i.hasNext();) {
      sb.append(i.next().toString());
    }
    return sb.append("</").append(this.qName).append('>').toString();
  }
}
