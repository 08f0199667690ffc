/*
 * Writes XML text to either a PrintWriter or a PrintStream, escaping special characters in text
 * content and attribute values. Every output method checks which target was given and forwards to
 * it, so the escaping helpers behave the same for both.
 */
package de.mibetix.xml.client;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class XMLPrintWriter {

  private PrintWriter out;

  /**
   * Set only by the PrintStream constructor; when non-null it takes precedence over out in every
   * method.
   */
  private PrintStream ps;

  public XMLPrintWriter(PrintWriter out) {
    this.out = out;
  }

  public XMLPrintWriter(PrintStream ps) {
    this.ps = ps;
  }

  public void print(String string) throws IOException {
    if (ps != null) {
      ps.print(string);
    } else {
      out.print(string);
    }
  }

  public void println(String string) throws IOException {
    if (ps != null) {
      ps.println(string);
    } else {
      out.println(string);
    }
  }

  /**
   * Returns null for null, and the same instance when nothing needs escaping. Each replacement
   * lengthens the buffer, so plus holds the shift from input index to buffer index: for "a<b", '<'
   * at i=1 becomes "&lt;" and plus becomes 3, so 'b' at i=2 sits at buffer index 5.
   */
  public static String quoteString(String string) {
    if (string == null) {
      return null;
    }

    StringBuffer result = null;
    int l = string.length();
    int plus = 0;
    for (int i = 0; i < l; i++) {
      char c = string.charAt(i);
      String repl = null;
      if (c == '&') {
        repl = "&amp;";
      } else if (c == '<') {
        repl = "&lt;";
      } else if (c == '\r') {
        // Line breaks are written as character references, which XML parsers keep inside attribute
        // values instead of normalizing them to spaces.
        repl = "&#13;";
      } else if (c == '\n') {
        repl = "&#10;";
      } else if (c == '>') {
        repl = "&gt;";
      } else if (c == '\"') {
        repl = "&quot;";
      } else if (c == '\'') {
        repl = "&apos;";
      }
      if (repl != null) {
        if (result == null) {
          // copy lazily, only once a character actually needs escaping
          result = new StringBuffer(string);
        }
        result.replace(i + plus, i + plus + 1, repl);
        plus += repl.length() - 1;
      }
    }
    if (result == null) {
      return string;
    } else {
      return result.toString();
    }
  }

  public void printQuoted(String string) throws IOException {
    if (string == null) {
      return;
    }
    this.print(quoteString(string));
  }

  /**
   * Writes nothing for a null value; the tag name is written as given, only the content is
   * escaped, and a line break follows the closing tag.
   */
  public void printTagQuoted(String attributeName, String attributeValue) throws IOException {
    if (attributeValue != null) {
      this.print("<" + attributeName + ">");
      this.printQuoted(attributeValue);
      this.println("</" + attributeName + ">");
    }
  }
  
  /**
   * Skips null values and values whose text is empty or only whitespace; other values keep their
   * original spacing.
   */
  public void printAttribute(String attributeName, Object value) throws IOException {
    if (value != null) {
      if (value.toString().trim().equals("")) {
        return;
      }
      this.print(" " + attributeName + "=\"");
      this.printQuoted(value.toString());
      this.print("\"");
    }
  }
  
  /**
   * Unlike printAttribute, always writes the attribute, using an empty value for null.
   */
  public void printAttribute2(String attributeName, Object value) throws IOException {
      this.print(" " + attributeName + "=\"");
      this.printQuoted(value == null ? "" : value.toString());
      this.print("\"");
  }

  public void flush() {
    if (ps != null) {
      ps.flush();
    } else {
      out.flush();
    }
  }

  public void close() {
    if (ps != null) {
      ps.flush();
      ps.close();
    } else {
      out.flush();
      out.close();
    }
  }

}
