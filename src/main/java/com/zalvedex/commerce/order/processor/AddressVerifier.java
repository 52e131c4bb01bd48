package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * This pipeline step runs the "ePipeAddressVerifier" executable
 * as an external process.
 */
public class AddressVerifier extends PipelineStepProcessor
{

	/**
	 * Runs the external address verifier for this pipeline and sequence number.
	 */
	public void run()
	{
	    
		// Status IDs come from the pipeline step configuration; the order moves start ->
		// processing -> end in the database around the external run.
		int stepID = this.getStepID();
		int startStatusID = this.getStartStatusID();
		int processingStatusID = this.getProcessingStatusID();
		int endStatusID = this.getEndStatusID();
		int pipelineID = this.getPipelineID();
		int sequenceNo = this.getSequenceNo();

		String exex = "ePipeAddressVerifier.exe";

		String exexPath = "d:\\pw\\acelib\\"; //path to executable
		String execCommand = exexPath + exex + " " + String.valueOf(pipelineID)
			+ " " + String.valueOf(sequenceNo);

		// Every failure below only clears this flag, so each later step still runs and completed()
		// is always reached exactly once.
		boolean success = true;  //assume success from the start

		try
		{
			//Mark the order for processing changing its status from
			//startStatusID to processingStatusID
			if( !EpipeOrderStatusTools.markForProcessing(pipelineID, stepID, startStatusID,
											processingStatusID) )
			{
				writeLog("run", "Unable to markForProcessing");
				success = false;
			}

			//Now actually process the order
			try
			{
			    
				// Run the address verification executable.                       
				Process process 		= 		Runtime.getRuntime().exec(execCommand);                
				process.getOutputStream().close();
				drain(process.getInputStream());
				drain(process.getErrorStream());
				
				// Blocks this thread until the executable exits; a verifier that never exits
				// leaves the step hanging here.
				int processRetval 	= 		process.waitFor();
											
				// Only exit code zero counts as success; any non-zero code fails the step but the
				// order is still moved on below.
				if (processRetval != 0)
				{
					writeLog("run",
						"The external process failed to terminate normally.");
					success = false;
				}
			}
			catch(SecurityException e)
			{
				writeLog("run", "SecurityException: " + e.getMessage());
				success = false;
			}
			catch(IOException e)
			{
				writeLog("run", "IOException: " + e.getMessage());
				success = false;
			}
			catch(InterruptedException e)
			{
				writeLog("run", "InterruptedException: " + e.getMessage());
				success = false;
			}

			// Mark the order as complete changing its status from
			//processingStatusID to endStatusID
			if( !EpipeOrderStatusTools.markForProcessingComplete(pipelineID,
					processingStatusID, startStatusID, endStatusID) )
			{
				// markForProcessingComplete runs even when marking or the executable failed, so
				// the order does not stay in processingStatusID.
				writeLog("run", "Unable to markForProcessingComplete");
				success = false;
			}

		}
		catch(SQLException eSQL)
		{
			// An SQLException from either status update skips whatever remains in the outer block
			// and fails the step.
			writeLog("run", "SQLException: " + eSQL.getMessage());
			success = false;
		}

		//Report that this step has finished its work
		this.completed(success);
	}

	public void cancel()
	{
	}

	private static void drain(final InputStream in)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				byte[] buf = new byte[4096];
				try
				{
					while (in.read(buf) != -1)
					{
					}
				}
				catch (IOException e)
				{
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
