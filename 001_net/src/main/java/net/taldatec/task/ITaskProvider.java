package net.taldatec.task;

import java.util.Vector;

/**
 * Implemented by a responder that runs background tasks (backups, exports); lists their state.
 */
public interface ITaskProvider {

  /**
   * Each entry describes one task of this responder.
   */
  Vector<TaskInfo> getTaskStatusList();
}
