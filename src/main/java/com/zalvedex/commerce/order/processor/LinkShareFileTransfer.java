/*
 * Runs an external batch script on the file named by the localpath and localfilename properties.
 * It logs each line the script prints and reports success only when the script exits with zero.
 * run builds the command line and passes the result of runProcess to completed. runProcess
 * launches the script, reads its output, and then waits for it to exit.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LinkShareFileTransfer extends PipelineStepProcessor {

  public LinkShareFileTransfer() {
    super();
  }

  public void run() {
    this.getStepID();
    this.getStartStatusID();
    this.getProcessingStatusID();
    this.getEndStatusID();
    this.getPipelineID();
    this.getSequenceNo();

    boolean rcRunProcess = true;
    boolean success = true;

    PropertySet propertySet = this.getPropertySet();
    String fileName = propertySet.getValue("localfilename");
    String filePath = propertySet.getValue("localpath");
    String executable = "d:\\linkshare\\rd_lstrans.bat";
    String command = executable + " "+ filePath + fileName;
    writeLog("run", "Executing Dos command: " + command);
    rcRunProcess = this.runProcess(command);
    success = success && rcRunProcess;

    this.completed(success);
  }

  /**
   * Returns false when the process cannot start, exits non-zero, or the wait is interrupted.
   * Standard output is read to the end before waitFor, so the script cannot block on a full output
   * pipe.
   */
  public boolean runProcess(String command) {
    boolean success = true;
    try {

      // Split at white space as Runtime.exec splits it. The error stream is discarded, so that
      // no unread pipe can fill and block the script.
      Process p = new ProcessBuilder(command.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();

      String str;
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

      while ((null != (str = br.readLine()))) {
        writeLog("runProcess", "rd_lstrans.bat returned: " + str);
      }
      br.close();

      int processRetval;
      try {
        processRetval = p.waitFor();
        if (processRetval != 0) {
          // Error
          writeLog("runProcess", "The external process failed to terminate normally.");
          success = false;

        }
      }
      catch (InterruptedException ie) {
        writeLog("runProcess", "InterruptedException: " + ie.getMessage());
        success = false;
      }
      // Reached after the exit code has been read or the wait was interrupted; it is skipped when
      // reading the output throws an IOException.
      p.destroy();
    }
    catch (SecurityException e) {
      writeLog("runProcess", "SecurityException: " + e.getMessage());
      success = false;
    }
    catch (IOException e) {
      writeLog("runProcess", "IOException: " + e.getMessage());
      success = false;
    }
    return success;
  }

  public void cancel() {
  }
}
