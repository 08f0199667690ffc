package net.rl.obj.json.servlet;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.taldatec.task.TaskInfo;

/**
 * Background tasks of the POS service (TSE tar export, backups), run one after another in the
 * order scheduled; their state (scheduled, running, done, failed: message) is the task list of
 * {@link net.taldatec.task.ITaskProvider}.
 */
class PosTasks {

  interface Job {
    void run() throws Exception;
  }

  private final Vector<TaskInfo> tasks;
  /**
   * One daemon thread, so jobs run one at a time in scheduling order and never keep the JVM alive.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "pos-tasks");
    t.setDaemon(true);
    return t;
  });

  PosTasks(Vector<TaskInfo> tasks) {
    this.tasks = tasks;
  }

  void schedule(String name, Job job) {
    TaskInfo scheduled = new TaskInfo(name, "scheduled", new Date(), null);
    tasks.add(scheduled);
    executor.execute(() -> {
      Date start = new Date();
      // The entry is swapped in place in the shared list. If it is no longer found, the new state
      // is appended instead.
      TaskInfo running = replace(scheduled, new TaskInfo(name, "running", start, null));
      String state = "done";
      try {
        job.run();
      } catch (Exception e) {
        e.printStackTrace();
        // A failing job never stops later jobs. Its message, or toString when the message is null,
        // becomes the task state.
        state = "failed: " + (e.getMessage() == null ? e.toString() : e.getMessage());
      }
      replace(running, new TaskInfo(name, state, start, new Date()));
    });
  }

  private TaskInfo replace(TaskInfo old, TaskInfo replacement) {
    // Locked on the list so that indexOf and set act on the same index while other threads add
    // tasks.
    synchronized (tasks) {
      int i = tasks.indexOf(old);
      if (i >= 0) {
        tasks.set(i, replacement);
      } else {
        tasks.add(replacement);
      }
    }
    return replacement;
  }

  void shutdown() {
    executor.shutdownNow();
  }
}
