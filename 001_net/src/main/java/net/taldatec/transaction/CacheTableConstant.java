package net.taldatec.transaction;

import java.io.Serializable;

/**
 * A named constant of a table from the catalog; type is "String" or "int".
 */
public class CacheTableConstant implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  /**
   * value is held as text even when type is "int".
   */
  private String type;
  private String value;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
