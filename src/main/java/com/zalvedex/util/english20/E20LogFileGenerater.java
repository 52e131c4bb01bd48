package com.zalvedex.util.english20;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Pipeline step that appends one summary entry per produced fulfillment file to a log file. It
 * reads its inputs from the pipeline property set, or from a test property set when runStandAlone
 * is true.
 */
public class E20LogFileGenerater extends PipelineStepProcessor {
	public boolean runStandAlone = false;
	PropertySet testPropertySet;
	
	public boolean getRunStandAlone() {
		return runStandAlone;
	}
	
	public void setRunStandAlone(boolean runStandAlone) {
		this.runStandAlone = runStandAlone;
	}
	
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}
	
	public void setTestPropertySet(PropertySet testPropertySet) {
		this.testPropertySet = testPropertySet;
	}

	/**
	 * Calling Parameters for Pipeline Processor
	 * <ul>
	 * <li>Number of lines written</li>
	 * <li>Name of the file that was produced</li>
	 * <li>Path of the log file to write to</li>
	 * <li>Name of log file to write to. Different pipelines may produce different log files, will pass in log file name.</li>
	 * </ul>
	 */
	public void run() {
		System.out.println("starting: " + this.getClass().getName());
		
		// Local Variables
		int linesInFile		= 0;
		String logFilePath = "";
		String logFileName	= "";
		String remotefilename = "";
		boolean success = false;
		FileWriter fstream = null;
		BufferedWriter out = null;
		
		if(!getRunStandAlone()){
			PropertySet ps = getPropertySet();
			// The value is parsed with Integer.parseInt, so a missing or non-numeric "linesInFile"
			// throws NumberFormatException before any file is opened.
			linesInFile	= Integer.parseInt(ps.getValue("linesInFile"));
			remotefilename	= ps.getValue("remotefilename");
			logFilePath		= ps.getValue("logFilePath");
			logFileName		= ps.getValue("logFileName");	
		}else{
			PropertySet ps = getTestPropertySet();
			linesInFile	= Integer.parseInt(ps.getValue("linesInFile"));
			remotefilename	= ps.getValue("remotefilename");
			logFilePath		= ps.getValue("logFilePath");
			logFileName		= ps.getValue("logFileName");
		}

		// the log file name is the path plus the file name
		try {
			try {
				// logFilePath is concatenated directly with the file name, so it must already end
				// with a separator. For example, "D:\\logs\\" plus "FTP_RU.log" gives
				// "D:\\logs\\FTP_RU.log".
				logFileName = logFilePath + logFileName;
				System.out.println("logfilename: " + logFileName); 
				// The second argument true opens the file in append mode, so each run adds to the
				// log instead of replacing it.
				fstream = new FileWriter(logFileName, true);
				out = new BufferedWriter(fstream);
				String orderCountStr = "\tCreated on: " + new Date();
				String linesWrittenStr = "\t" + linesInFile + " orders.";
				String outText = "Fulfillment Order File: " + remotefilename + orderCountStr + " contains " + linesWrittenStr;
				out.write(outText); 
				out.newLine(); 
				// Two newlines leave a blank line between successive entries.
				out.newLine();
				out.close();
				// success is set only after the write and close complete. Any IOException leaves
				// it false, and that false value is what gets reported to the pipeline.
				success = true;
			} finally {
				if (fstream != null) { fstream.close(); }
				if (out != null) { out.close(); }
			}
		} catch (IOException ioe) {
			System.out.println("IO Exception...");
			ioe.printStackTrace();
		}
		
		// In standalone mode completed() is not called, because no pipeline is waiting for the
		// result. The result is printed instead.
		if(!getRunStandAlone()){
			// Advise calling pipeline that we are done.
			completed(success);	
		}else{
			System.out.println("Success = " + success);
		}
	}
	

	/**
	 * Handles cancel from DOM. There is nothing for this object 
	 * to do, just report completion.   
	 */
	public void cancel() {
		completed(false);
	}
	
	/**
	 * Used for testing only.
	 * @param args Command line arguments.
	 */
	public static void main(String[] args) {		
		E20LogFileGenerater lfg = new E20LogFileGenerater();
		PropertySet ps = new PropertySet(205330);
		lfg.setRunStandAlone(true);
		// This key has a trailing space, so it does not match "remotefilename". The value actually
		// used is the one set at line 121.
		ps.setValue("remotefilename ", "testRemoteFileName");
		ps.setValue("linesInFile", "750");
		ps.setValue("logFileRequired", "true");
		ps.setValue("logFileName", "FTP_RU.log");
		ps.setValue("logFilePath", "D:\\ftproot\\international\\Russia\\");
		ps.setValue("remotefilename", "RussiaE20RU.20101117.txt");
		lfg.setTestPropertySet(ps);
		lfg.run();
	}
}
