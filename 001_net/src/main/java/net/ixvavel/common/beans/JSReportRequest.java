/*
 * Pairs a report name with the ordered list of parameters sent for it.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.Vector;

/** A report request: the report's name and its parameters. */
public class JSReportRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;
  /**
   * Starts empty, so the getter only returns null after setParameters(null). The setter stores the
   * list it is given.
   */
  private Vector<JSReportParameter> parameters = new Vector<JSReportParameter>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Vector<JSReportParameter> getParameters() {
    return parameters;
  }

  public void setParameters(Vector<JSReportParameter> parameters) {
    this.parameters = parameters;
  }

}
