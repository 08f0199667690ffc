/*
 * Turns an XML catalog description into Catalog objects with their tables, columns, constants,
 * foreign keys and indices. parse builds a DOM, picks the catalog elements and passes each table
 * element to readTable, which reads its direct children in four passes by tag. The static helpers
 * turn attribute text into java.sql.Types codes, ints, flags or null, and input problems surface
 * as IOExceptions.
 */
package de.mibetix.catalog;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads catalogs from XML. The root is one catalog or a &lt;catalogs&gt; element holding several:
 * <pre>
 * &lt;catalog name="pos"&gt;
 *   &lt;table name="countries" replication=".."&gt;
 *     &lt;column name="tenant_no" type="INTEGER" primaryKey="true"/&gt;
 *     &lt;column name="country_nm" type="VARCHAR" length="255" precision="0" nullable="true"/&gt;
 *     &lt;constant name="KIND" value="1"/&gt;
 *     &lt;foreignKey name="fk_a" references="tenants" replication=".."&gt;
 *       &lt;column name="tenant_no" references="tenant_no"/&gt;&lt;/foreignKey&gt;
 *     &lt;index name="ix_a" unique="false"&gt;&lt;column name="country_nm" descending="false"/&gt;&lt;/index&gt;
 *   &lt;/table&gt;
 * &lt;/catalog&gt;
 * </pre>
 * type is a field name of java.sql.Types; missing flags are false, missing numbers 0.
 */
public class XmlCatalog {

  /**
   * Returns the catalogs keyed by name. A null stream (resource not found), malformed XML and
   * unknown types raise an IOException. The stream is closed.
   */
  public LinkedHashMap<String, Catalog> parse(InputStream in) throws IOException {
    // A null stream fails here, before any parsing or closing.
    if (in == null) {
      throw new IOException("catalog resource not found");
    }
    Element root;
    try {
      // Configuration and syntax errors are wrapped; read errors from the stream are IOExceptions
      // already and pass through.
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e);
    }
    finally {
      // Runs on success and failure alike, so callers never close the stream.
      in.close();
    }
    LinkedHashMap<String, Catalog> catalogs = new LinkedHashMap<String, Catalog>();
    // Any root other than catalog, not only catalogs, is treated as a container whose direct
    // catalog children are read; e.g. a root named foo with two catalog children yields two
    // catalogs.
    List<Element> list = root.getTagName().equals("catalog") ? List.of(root) : children(root, "catalog");
    for (Element c : list) {
      Catalog catalog = new Catalog(c.getAttribute("name"));
      for (Element t : children(c, "table")) {
        Table table = readTable(t);
        catalog.getTables().put(table.getName(), table);
      }
      catalogs.put(catalog.getName(), catalog);
    }
    return catalogs;
  }

  private Table readTable(Element t) throws IOException {
    Table table = new Table(t.getAttribute("name"), attribute(t, "replication"));
    // children looks only at direct children, so the column elements nested in foreignKey and
    // index are not taken as table columns.
    for (Element e : children(t, "column")) {
      String name = e.getAttribute("name");
      SqlType type = new SqlType(sqlType(e.getAttribute("type"), table.getName() + "." + name),
          number(e, "length"), number(e, "precision"));
      boolean nullable = flag(e, "nullable");
      table.getTableColumns().put(name, flag(e, "primaryKey") ? new PrimaryKeyColumn(name, type, nullable)
          : new TableColumn(name, type, nullable));
    }
    for (Element e : children(t, "constant")) {
      table.getConstants().put(e.getAttribute("name"), e.getAttribute("value"));
    }
    for (Element e : children(t, "foreignKey")) {
      ForeignKey fk = new ForeignKey(e.getAttribute("name"), e.getAttribute("references"), attribute(e, "replication"));
      for (Element c : children(e, "column")) {
        fk.getForeignKeyColumns().put(c.getAttribute("name"), new ForeignKeyColumn(c.getAttribute("name"), c.getAttribute("references")));
      }
      table.getForeignKeys().put(fk.getName(), fk);
    }
    for (Element e : children(t, "index")) {
      Index index = new Index(e.getAttribute("name"), flag(e, "unique"));
      for (Element c : children(e, "column")) {
        index.getIndexColumns().put(c.getAttribute("name"), new IndexColumn(c.getAttribute("name"), flag(c, "descending")));
      }
      table.getIndices().put(index.getName(), index);
    }
    return table;
  }

  /**
   * Trims and upper-cases the name, then reads the public int constant of that name from
   * java.sql.Types, e.g. ' varchar ' becomes VARCHAR and yields 12; a missing type attribute
   * arrives as an empty name and fails like an unknown one.
   */
  private static int sqlType(String name, String column) throws IOException {
    try {
      return Types.class.getField(name.trim().toUpperCase()).getInt(null);
    }
    catch (NoSuchFieldException | IllegalAccessException e) {
      throw new IOException("unknown SQL type '" + name + "' of column " + column);
    }
  }

  private static String attribute(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  /**
   * Only the text true, in any letter case, gives true; absent, empty or other text gives false.
   */
  private static boolean flag(Element e, String name) {
    return Boolean.parseBoolean(e.getAttribute(name));
  }

  /**
   * Absent gives 0; surrounding spaces are trimmed, so ' 255 ' is 255, while text or a value
   * beyond int range such as 3000000000 raises an IOException that names the attribute but not the
   * column.
   */
  private static int number(Element e, String name) throws IOException {
    try {
      return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name).trim()) : 0;
    }
    catch (NumberFormatException ex) {
      throw new IOException("bad " + name + " '" + e.getAttribute(name) + "'");
    }
  }

  /**
   * Collects direct child elements with the given tag in document order; text, comments and deeper
   * descendants are skipped.
   */
  private static List<Element> children(Element parent, String tag) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
        list.add((Element) n);
      }
    }
    return list;
  }
}
