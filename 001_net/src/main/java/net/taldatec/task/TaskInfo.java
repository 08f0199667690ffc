package net.taldatec.task;

import java.io.Serializable;
import java.util.Date;

/**
 * State of one background task, sent to the client as JSON (Gson writes the fields).
 */
public class TaskInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Gson uses the field names as JSON keys, so renaming a field changes what the client receives.
   */
  private String taskNm;
  private String state;
  private Date startTs;
  private Date endTs;

  public TaskInfo(String taskNm, String state, Date startTs, Date endTs) {
    this.taskNm = taskNm;
    this.state = state;
    this.startTs = startTs;
    this.endTs = endTs;
  }
}
