/*
 * Runs one pipeline step that marks orders as processing, starts a remote batch job through a
 * DataServices client, reads the run status and valid and invalid record counts, then marks the
 * orders complete and reports the result through completed(). Settings come from the pipeline's
 * property set, or from a test property set when runStandAlone is true, as main does. The
 * constructor opens the connection that run uses, and run closes the shared Database in its
 * finally block, so each instance is built for a single run.
 */
package com.zalvedex.commerce.order.processor;

import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsResponseRun;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.rpc.ServiceException;

public class DQXIPostalCleanser extends PipelineStepProcessor {

	PropertySet testPS;

	// 3 attemps for running the batch job
	public final static long WAIT_IN_MILLISECONDS = 180000L;
	public final static int RETRY_ATTEMPS = 3;

	public DQXIPostalCleanser() {
		super();
		// init must run before run, because it sets conn, the connection that both status-marking
		// calls use.
		init();
	}

	public PropertySet getTestPropertySet() {
		return testPS;
	}

	public void setTestPropertySet(PropertySet inPS) {
		testPS = inPS;
	}

	/**
	 * When true, run parses its IDs from strings in the test property set rather than calling the
	 * pipeline getters; a missing or non-numeric value throws NumberFormatException before any
	 * database work.
	 */
	public boolean runStandAlone = false;
	Connection conn;

	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}

	Database database = new Database();

	public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection inConn) {
		conn = inConn;
	}

	public void init() {
		database.dbInit();
		setConnection(database.getConnection());
	}

	@Override
	public void run() {

		PropertySet ps;
		int startStatusID;
		int processingStatusID;
		int endStatusID;
		int fulfillmentChannelID;
		int stepID;
		boolean success = true;

		if (!getRunStandAlone()) {
			ps = getPropertySet();

			startStatusID = getStartStatusID();
			processingStatusID = getProcessingStatusID();
			endStatusID = getEndStatusID();
			fulfillmentChannelID = getFulfillmentChannelID();
			stepID = getStepID();
		} else {
			ps = getTestPropertySet();

			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps
					.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps
					.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
		}

		// Declared outside the loop but replaced on every pass, so each attempt rereads jobName,
		// url and maxWaitTime from the property set.
		DataServices client = null;

		try {
			// ready to process

			success = EpipeOrderStatusTools.markForProcessing(conn,
					fulfillmentChannelID, stepID, startStatusID,
					processingStatusID);

			writeLog("run", "MarkForProcessing:" + success + " "
					+ fulfillmentChannelID + " " + stepID + " " + startStatusID
					+ " " + processingStatusID);

			int cntAttempts = 0;
			boolean retry;
			// Only a ServiceException sets retry and so earns another pass, up to
			// RETRY_ATTEMPS passes in all. A RemoteException or InterruptedException ends
			// the loop after that pass.
			do {
				cntAttempts++;
				retry = false;
				try {
					// setup all of the parameters for the webservice
					writeLog("run",
							"initializing data services.. jobname is: "
									+ ps.getValue("jobName"));
					client = new DataServices();
					client.setJobName(ps.getValue("jobName"));

					client.setUrl(ps.getValue("url"));
					client.setMaxWaitTime(ps.getValue("maxWaitTime"));

					client.runBatchJob();

					// getting the status of the run and the counts of
					// valid and invalid records from the monitor log

					BatchJobRunIDsResponseRun runIds[] = client.getRunJobIds();
					// The status is only logged and has no effect on success.
					String status = client.getRunStatus(runIds);

					writeLog("run", "Status of the job is: " + status);

					client.setValidRecordText(ps.getValue("validRecordsText"));
					client.setInValidRecordText(ps
							.getValue("inValidRecordsText"));
					String monitorLogResponse = client.getMonitorLog();
					// The invalid count is the text before the first underscore, and the valid
					// count is the text after the last one: a reply of "12_x_340" gives 12 invalid
					// and 340 valid. A reply with no underscore makes indexOf return -1, so
					// substring throws.
					String numberOfInvalidRecords = monitorLogResponse
							.substring(0, monitorLogResponse.indexOf("_"));
					String numberOfValidRecords = monitorLogResponse
							.substring(monitorLogResponse.lastIndexOf("_") + 1);

					writeLog("run",
							"Total number of valid records: "
									+ numberOfValidRecords
									+ " and total number of invalid records: "
									+ numberOfInvalidRecords);
					System.out
							.println("Total number of valid records: "
									+ numberOfValidRecords
									+ " Total number of invalid: "
									+ numberOfInvalidRecords);

					// If markForProcessing returned false, success stays false and the completion
					// call is skipped. The job still runs once.
					success = success
							&& EpipeOrderStatusTools.markForProcessingComplete(
									conn, fulfillmentChannelID,
									processingStatusID, startStatusID,
									endStatusID);
					System.out.println("it reached here....");
					writeLog("run", "MarkForProcessingComplete:" + success
							+ " " + fulfillmentChannelID + " "
							+ processingStatusID + " " + startStatusID + " "
							+ endStatusID);

					// Reached once at most, on the first pass that does not throw.
					completed(success);
				} catch (ServiceException ex) {
					if (cntAttempts < RETRY_ATTEMPS) {
						writeLog("run", "Attempt (" + cntAttempts
								+ ") was unsuccessful: " + ex.getMessage());
					} else {
						writeLog("run", "Caught SOAPException: "
								+ ex.getMessage());
						ex.printStackTrace();
						// completed(false) is reported only after the final failed attempt, so
						// earlier ServiceExceptions are just logged.
						completed(false);
					}
					retry = true;
				} catch (RemoteException ie) {
					writeLog("run",
							"Caught SOAPException: " + ie.getMessage());
					ie.printStackTrace();
					completed(false);
				} catch (InterruptedException ie) {
					writeLog("run", "Caught InterruptedException: "
							+ ie.getMessage());
					completed(false);
				}

			} while (retry && cntAttempts < RETRY_ATTEMPS);

		} catch (SQLException ex) {
			ex.printStackTrace();
			// A SQLException from either status call ends the step without retry, even mid-loop,
			// because this catch lies outside the do-while.
			completed(false);
		} finally {
			// Closing the shared Database here leaves conn unusable after run returns.
			database.dbClose();
		}

	}

	@Override
	public void cancel() {

	}

	/**
	 * stand alone run
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		DQXIPostalCleanser pc = new DQXIPostalCleanser();
		pc.setRunStandAlone(true);

		// Stores as strings the IDs that run parses with Integer.parseInt in stand-alone mode,
		// together with the job name, record-text keys and url that the client uses.
		PropertySet ps = new PropertySet(50);
		// job name
		ps.setValue("jobName", "DQM_POSTAL_ADDRESS_CLEANSER");
		ps.setValue("validRecordsText", "Map_Operation_Valid_TDB_PROFILE");
		ps.setValue("inValidRecordsText",
				"InvalidRecordsWriter_Writer_Query_TDB_ORDERERROR");
		ps.setValue("pipelineID", "100010");

		// url
		ps.setValue("url","http://dataservices.example:28080/DataServices/servlet/webservices?ver=2.1");
		ps.setValue("startStatusID", "1120");
		ps.setValue("processingStatusID", "110");
		ps.setValue("endStatusID", "200");
		ps.setValue("stepID", "101");
		ps.setValue("fulfillmentChannelID", "200");

		pc.setTestPropertySet(ps);
		// Uses the connection opened by the constructor; run opens no other connection.
		pc.run();

	}

}
