/*
 * Pipeline step that logs the active thread count of the pipeline's parent thread group, lists
 * that group on standard output, then reports success.
 */
package com.zalvedex.util;

/**
 * Responsible for doing various administrative duties.
 **/


public class AdminPipelineStepProcessor extends PipelineStepProcessor {
  public void run() {
    boolean     success = true;

    ThreadGroup parentThreadGroup = ((ChannelPipeline)(getChannelPipeline())).getParentThreadGroup();

    writeLog("run", "Active Threads: " + parentThreadGroup.activeCount());

    parentThreadGroup.list();

    completed(success);
  }

  public void cancel() {}
}
