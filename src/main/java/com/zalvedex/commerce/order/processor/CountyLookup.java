package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pipeline step that runs CountyLookup.exe with the pipeline ID and sequence number as arguments
 * and reports success from its exit code.
 */
public class CountyLookup extends PipelineStepProcessor {

  /**
  *  Required by abstract parent class.
  */
  public void run()
  {
  int stepID = getStepID();
  int startStatusID = getStartStatusID();
  int processingStatusID = getProcessingStatusID();
  int endStatusID = getEndStatusID();
  int pipelineID = getPipelineID();
  int sequenceNumber = getSequenceNo();
    String executable = "CountyLookup.exe";
    String exePath = "d:\\pw\\acelib\\";
    // The arguments are separated by spaces, e.g. pipeline 7 with sequence 3 gives
    // "d:\pw\acelib\CountyLookup.exe 7 3".
    String command = exePath+executable+" "+String.valueOf(pipelineID)+" "+String.valueOf(sequenceNumber);
		boolean success = true;

    try
	  {
      final Process process = Runtime.getRuntime().exec(command);
      // Both output streams are read until the process closes them, so it cannot block on a full pipe.
      Thread errorReader = new Thread() {
        public void run() { drain(process.getErrorStream()); }
      };
      errorReader.start();
      drain(process.getInputStream());
      int processRetval = process.waitFor();
      if (processRetval != 0)
      {
        writeLog("run", "The external process failed to terminate normally.");
        success = false;
      }

    } catch (SecurityException se)
    {
	// If a process cannot be executed because of a security
	// manager restriction
    writeLog("run", "SecurityException: " + se.getMessage() );
    success = false;
    } catch (IOException ioe) {
	// Thrown if the external process cannot be created.
	writeLog("run", "IOException: " + ioe.getMessage() );
    success = false;
	} catch (InterruptedException ire) {
    writeLog("run", "InterruptedException: " + ire.getMessage() );
    success = false;
	}
    completed(success);
  }

  public void cancel()
  {
  }

  private static void drain(InputStream in)
  {
    byte[] buffer = new byte[4096];
    try
    {
      while (in.read(buffer) != -1)
      {
      }
    } catch (IOException ioe) {
    }
  }
}
