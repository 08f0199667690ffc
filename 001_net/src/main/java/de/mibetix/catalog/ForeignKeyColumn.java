package de.mibetix.catalog;

import java.io.Serializable;

/**
 * A column of a foreign key and the column of the referenced table it points to.
 */
public class ForeignKeyColumn implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * Read from the references attribute of a column element inside a foreignKey element.
   */
  private String referencedName;

  public ForeignKeyColumn(String name, String referencedName) {
    this.name = name;
    this.referencedName = referencedName;
  }

  public String getName() {
    return name;
  }

  public String getReferencedName() {
    return referencedName;
  }
}
