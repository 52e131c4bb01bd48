package com.zalvedex.util;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;

public abstract class PipelineStepProcessor {
	private static final DecimalFormat LINE_FORMAT = new DecimalFormat("000");
	private Pipeline pipeline;
	private int stepID;
	private int sequenceNumber;
	private int startStatusID;
	private int processingStatusID;
	private int endStatusID;
	private int pipelineID;
	private int fulfillmentChannelID;
	private String processorName;
	private String baseViewName;
	private String markForProcessingSP;
	private String markCompletedSP;
	private String idFieldName;
	private String statusFieldName;
	private PropertySet propertySet;

	/**
	 * Derived classes must override this method.
	 */
	abstract public void run();
	/**
	 * Derived classes must override this method.
	 */
	abstract public void cancel();
	/**
	 * Called once the batch was processed.<br> On success the next step in
	 * the pipeline sequence is started, otherwise the pipeline is told of
	 * the failure.
	 */
	public void completed(boolean hasCompletedSuccessfully) {
		if (hasCompletedSuccessfully) {
			pipeline.runNextSequence();
		}
		else {
			pipeline.pipelineStepFailure();
		}
	}
	/**
	 * Called once the batch was processed and the entire pipeline is
	 * finished; on failure the pipeline is told of the failure instead.
	 */
	public void endPipeline(boolean hasCompletedSuccessfully) {
		if (hasCompletedSuccessfully) {
			pipeline.pipelineStepToEnd();
		}
		else {
			pipeline.pipelineStepFailure();
		}
	}
	/**
	 * Derived classes will call this method to write a log entry about the
	 * state of processing.
	 */
	public void writeLog(String callingMethod, String status) {
		ScheduleLogger.write("PipelineStepProcessor",
							 callingMethod,
							 processorName,
							 pipelineID,
							 sequenceNumber,
							 status);
	}
	/**
	 * Derived classes will call this method to write a log entry about the
	 * state of processing.
	 */
	public void writeLog(String callingMethod, String[] messages) {
		for (int i = 0; i < messages.length; i++) {
			// Lines are numbered from 1 and zero-padded to three digits by LINE_FORMAT, so the
			// second message logs as "002: ..."; numbers above 999 simply print with more digits.
			writeLog(callingMethod, LINE_FORMAT.format(i + 1) + ": " + messages[i]);
		}
	}
	/**
	 * Derived classes can call this method to log an exception
	 * @see #writeLog
	 */
	protected void logException(String method, Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		
		// The stack trace is split into lines so that each frame becomes its own log entry, with
		// the same "001: " numbering as the message-array overload.
		LineNumberReader reader = new LineNumberReader(new StringReader(stringWriter.toString()));
		String line = null;
		int i = 0;
		do {
			// Reset before each read so that a failed readLine leaves line null and ends the loop
			// instead of logging the previous line again.
			line = null;
			// The counter rises before the read, so the first line gets 1 and the numbering
			// matches writeLog(String, String[]).
			i++;
			try {
				line = reader.readLine();
			}
			catch (IOException e) {
				// don't worry about this one
			}
			if (line != null) {
				writeLog(method, LINE_FORMAT.format(i) + ": " + line);
			}
		} while (line != null);
	}
	/**
	 * Return the <code>Pipeline</code> this step belongs to.
	 */
	public Pipeline getChannelPipeline() {
		return pipeline;
	}
	/**
	 * Attach the <code>Pipeline</code> to this step and copy its settings.
	 */
	public void setChannelPipeline(Pipeline callerPipeline) {
		// Every cached value below is read from this pipeline once, here; later changes to the
		// pipeline are not seen until this method is called again.
		pipeline = callerPipeline;

		fulfillmentChannelID = pipeline.getFulfillmentChannelID();
		stepID = pipeline.getStepID();
		startStatusID = pipeline.getStartStatusID();
		processingStatusID = pipeline.getProcessingStatusID();
		endStatusID = pipeline.getEndStatusID();
		pipelineID = pipeline.getPipelineID();
		processorName = pipeline.getProcessorName();
		sequenceNumber = pipeline.getSequenceNumber();

		baseViewName = pipeline.getBaseViewName();
		markForProcessingSP = pipeline.getMarkForProcessingSP();
		markCompletedSP = pipeline.getMarkCompletedSP();

		idFieldName = pipeline.getIDFieldName();
		statusFieldName = pipeline.getStatusFieldName();
	}
	/**
	 * Populate the property set and return it.
	 */
	public PropertySet getPropertySet() {
		// A fresh PropertySet is built and read on every call, replacing the stored one, so
		// callers should keep the result rather than call repeatedly.
		propertySet = new PropertySet(pipelineID);
		propertySet.readPropertySet();

		return propertySet;
	}
	/**
	 * Populate the property set and return it.
	 */
	public PropertySet getPropertySet(Connection connection) throws SQLException {
		// Same as the no-argument form, but reads through the caller's connection; SQLException
		// from the read propagates to the caller.
		propertySet = new PropertySet(pipelineID);
		propertySet.readPropertySet(connection);

		return propertySet;
	}

	public int getPipelineID() {
		return pipelineID;
	}

	public int getFulfillmentChannelID() {
		return fulfillmentChannelID;
	}

	public int getStepID() {
		return stepID;
	}

	public int getStartStatusID() {
		return startStatusID;
	}

	public int getProcessingStatusID() {
		return processingStatusID;
	}

	public int getEndStatusID() {
		return endStatusID;
	}

	public int getSequenceNo() {
		return sequenceNumber;
	}

	public String getBaseViewName() {
		return baseViewName;
	}

	public String getMarkForProcessingSP() {
		return markForProcessingSP;
	}

	public String getMarkCompletedSP() {
		return markCompletedSP;
	}

	public String getIDFieldName() {
		return idFieldName;
	}

	public String getStatusFieldName() {
		return statusFieldName;
	}
}
