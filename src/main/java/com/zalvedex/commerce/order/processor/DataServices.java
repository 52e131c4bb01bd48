/*
 * Starts a Data Services batch job through its SOAP admin service, then follows that one run to
 * read its status and record counts. runBatchJob must be called first. It stores the request, the
 * service stub and the response, and every later call reuses that response's run id and repository
 * name. A caller then fetches run entries with getRunJobIds, passes them to getRunStatus, and
 * reads the counts with getMonitorLog. The job name, service url, wait time and the two marker
 * texts are plain properties and must be set before use.
 */
package com.zalvedex.commerce.order.processor;

import com.businessobjects.www.Batch_Job_AdminStub;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsRequest;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsResponseRun;
import com.businessobjects.www.DataServices.ServerX_xsd.MonitorLogRequest;
import com.businessobjects.www.DataServices.ServerX_xsd.MonitorLogResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.RunBatchJobRequest;
import com.businessobjects.www.DataServices_ServerLocator;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * This class executes the DQ job in Data Services
 *
 */
public class DataServices {

	/**
	 * Set by runBatchJob so later queries can copy its job and repository name; it is null until
	 * then, so the other methods fail if called first.
	 */
	RunBatchJobRequest runBatchJobRequest = null;

	Batch_Job_AdminStub ser = null;

	/**
	 * Holds the run id and repository name of the started run, which getRunStatus and
	 * getMonitorLog use to pick out that run.
	 */
	BatchJobResponse response = null;

	private String jobName;

	private String url;

	/**
	 * A wait in milliseconds kept as text and parsed with Long.valueOf each time it is used, so a
	 * non-numeric value raises NumberFormatException.
	 */
	private String maxWaitTime;

	/**
	 * Text searched for in each monitor log line to find the line that holds the valid record
	 * count; inValidRecordText is used the same way for the invalid count.
	 */
	private String validRecordText;

	private String inValidRecordText;

	public BatchJobResponse runBatchJob() throws ServiceException,
			RemoteException {

		System.out.println("Runbatchjob starts... url: " + getUrl());

		// get Data Services job service object
		DataServices_ServerLocator dsLocator = new DataServices_ServerLocator(
				getUrl());

		// A fresh request replaces any earlier one, so calling runBatchJob again points all later
		// queries at the new run.
		runBatchJobRequest = new RunBatchJobRequest();
		runBatchJobRequest.setJobName(getJobName());

		ser = (Batch_Job_AdminStub) dsLocator.getBatch_Job_Admin();
		response = ser.run_Batch_Job(runBatchJobRequest);
		return response;

	}

	/**
	 * Waits a fixed 30 seconds, not maxWaitTime, before asking the server for the job's run
	 * entries. maxWaitTime is parsed only for the log line, but a non-numeric value still fails
	 * here before the sleep.
	 */
	public BatchJobRunIDsResponseRun[] getRunJobIds()
			throws InterruptedException, RemoteException {

		BatchJobRunIDsRequest batchJobRunIDsRequest = new BatchJobRunIDsRequest();
		batchJobRunIDsRequest.setJobName(runBatchJobRequest.getJobName());
		batchJobRunIDsRequest.setRepoName(runBatchJobRequest.getRepoName());

		System.out
				.println("Going to sleep for 30000 millis... if it still doesnt get correct status.. going to wait for a maximum of "
						+ getMaxWaitTime());
		System.out.println("maxtime value converted to Long: "
				+ Long.valueOf(getMaxWaitTime()).longValue());

		Thread.sleep(30000L); // 30 seconds

		BatchJobRunIDsResponse runIDsResponse = ser
				.get_BatchJob_RunIDs(batchJobRunIDsRequest);
		return runIDsResponse.getRun();
	}

	/**
	 * Returns the status of the run whose id equals the rid from runBatchJob, or null if no run
	 * matches. If that status is neither "succeeded" nor "error", it sleeps maxWaitTime once and
	 * fetches the run's status again from the server, keeping the earlier value if that fetch
	 * fails.
	 */
	public String getRunStatus(BatchJobRunIDsResponseRun[] runIdsResponseRun)
			throws InterruptedException {
		String status = null;
		// The loop does not stop at the first match, so if several entries share the run id the
		// last one decides the result.
		for (int i = 0; i < runIdsResponseRun.length; i++) {
			if (runIdsResponseRun[i].getRunID() == response.getRid()) {
				status = runIdsResponseRun[i].getStatus();
				// A null status skips the wait and is returned as null. A "succeeded" or "error"
				// status, compared trimmed and case-insensitively, is returned at once.
				if (status != null) {
					if (!(status.trim().equalsIgnoreCase("succeeded") || (status
							.trim().equalsIgnoreCase("error")))) {

						System.out
								.println("Did not get correct status.. going to wait for a maximum of "
										+ getMaxWaitTime());

						// Waits once for the whole maxWaitTime, so "60000" sleeps one minute, then
						// reads the status one more time. A run still in progress after that is
						// returned with its non-terminal status.
						Thread.sleep(Long.valueOf(getMaxWaitTime())
								.longValue());
						status = getLatestStatus(runIdsResponseRun[i]);
					}
				}

				// Logs the status held in the array entry, so after a refresh it can differ from
				// the value being returned.
				System.out.println("Got the right status:>>"
						+ runIdsResponseRun[i].getStatus() + " for rid: "
						+ runIdsResponseRun[i].getRunID());

			} // end OF : if (runIdsResponseRun[i].getRunID() == response.getRid())
		} // for ends

		
		return status;
	}
	

	/**
	 * Repeats the run id query with the stored job and repository names and returns the status of
	 * the entry whose id matches run. A null array, no match or a RemoteException all fall back to
	 * run's earlier status, so this method throws no RemoteException.
	 */
	private String getLatestStatus(BatchJobRunIDsResponseRun run) {
		BatchJobRunIDsRequest batchJobRunIDsRequest = new BatchJobRunIDsRequest();
		batchJobRunIDsRequest.setJobName(runBatchJobRequest.getJobName());
		batchJobRunIDsRequest.setRepoName(runBatchJobRequest.getRepoName());
		try {
			BatchJobRunIDsResponseRun[] latest = ser.get_BatchJob_RunIDs(
					batchJobRunIDsRequest).getRun();
			if (latest != null) {
				for (int j = 0; j < latest.length; j++) {
					if (latest[j].getRunID() == run.getRunID()) {
						return latest[j].getStatus();
					}
				}
			}
		} catch (RemoteException e) {
			System.out.println("Could not fetch the status again: "
					+ e.getMessage());
		}
		return run.getStatus();
	}

	public String getMonitorLog() throws RemoteException {
		String monitorResponse = "";
		// Getting the monitoring log from server
		MonitorLogRequest monitorLogRequest = new MonitorLogRequest();
		monitorLogRequest.setRunID(response.getRid());
		monitorLogRequest.setRepoName(response.getRepoName());
		MonitorLogResponse monitorLogResponse = ser
				.get_Monitor_Log(monitorLogRequest);

		monitorResponse = monitorLogResponse.getMonitor();

		// For each marker only the last line containing it is kept. Because of indexOf(...) > 0, a
		// line whose trimmed text begins with the marker does not count.
		String[] strMonitorResponse = monitorResponse.split("\n");
		int responseLength = strMonitorResponse.length;
		String monitorValidRecordsLine = "";
		String monitorInValidRecordsLine = "";

		System.out.println("getValidRecordText: " + getValidRecordText());
		for (int i = 0; i < responseLength; i++) {
			if (strMonitorResponse[i] != null
					&& strMonitorResponse[i].trim().indexOf(
							getValidRecordText()) > 0) {
				monitorValidRecordsLine = strMonitorResponse[i];
			}
			if (strMonitorResponse[i] != null
					&& strMonitorResponse[i].trim().indexOf(
							getInValidRecordText()) > 0) {
				monitorInValidRecordsLine = strMonitorResponse[i];
			}
		} // end of for loop

		System.out.println("monitorValidRecordsLine:> "
				+ monitorValidRecordsLine);
		// The count is the third comma-separated field, so a matched line "a,b,120,c" yields
		// "120". If no line matched, the line stays empty, split gives one element and reading
		// index 2 throws ArrayIndexOutOfBoundsException.
		String[] strValidRecords = monitorValidRecordsLine.split(",");
		System.out.println("no. of valid records: " + strValidRecords[2]);

		System.out.println("monitorInValidRecordsLine:> "
				+ monitorInValidRecordsLine);
		// Fields are not trimmed, so "a, b, 120" yields " 120". With an invalid count "3" and a
		// valid count "120" the method returns "3_120", invalid first.
		String[] strInValidRecords = monitorInValidRecordsLine.split(",");

		System.out.println("no. of invalid records: " + strInValidRecords[2]);
		// strInValidRecords[2] returns invalid records count
		// strValidRecords[2] returns valid records count
		// the separator used is underscore
		return strInValidRecords[2] + "_" + strValidRecords[2];
	}

	/**
	 * A standalone run of the same steps done inline, with a fixed job name and only a 3-second
	 * wait. It searches for no marker texts: it takes the last log line as the valid line and the
	 * third from last as the invalid one, so a log of fewer than three lines throws.
	 */
	public static void main(String[] args) throws Exception {
		DataServices ds = new DataServices();
		System.out.println("starts..." + ds.getUrl());

		// get Data Services job service object
		DataServices_ServerLocator dsLocator = new DataServices_ServerLocator(
				ds.getUrl());

		RunBatchJobRequest runBatchJobRequest = new RunBatchJobRequest();
		runBatchJobRequest.setJobName("DQM_CDS_mag_orders_cleanser");

		Batch_Job_AdminStub ser = (Batch_Job_AdminStub) dsLocator
				.getBatch_Job_Admin();
		BatchJobResponse response = ser.run_Batch_Job(runBatchJobRequest);

		BatchJobRunIDsRequest batchJobRunIDsRequest = new BatchJobRunIDsRequest();
		batchJobRunIDsRequest.setJobName(runBatchJobRequest.getJobName());
		batchJobRunIDsRequest.setRepoName(runBatchJobRequest.getRepoName());
		Thread.sleep(3000L); // 3 seconds
		BatchJobRunIDsResponse runIDsResponse = ser
				.get_BatchJob_RunIDs(batchJobRunIDsRequest);

		BatchJobRunIDsResponseRun[] runIdsResponseRun = runIDsResponse.getRun();

		for (int i = 0; i < runIdsResponseRun.length; i++) {
			if (runIdsResponseRun[i].getRunID() == response.getRid()) {
				System.out.println("Got the right status:>>"
						+ runIdsResponseRun[i].getStatus() + " for rid: "
						+ runIdsResponseRun[i].getRunID());
			}
		}

		// Now Getting the monitoring log from server
		MonitorLogRequest monitorLogRequest = new MonitorLogRequest();
		monitorLogRequest.setRunID(response.getRid());
		monitorLogRequest.setRepoName(response.getRepoName());
		MonitorLogResponse monitorLogResponse = ser
				.get_Monitor_Log(monitorLogRequest);

		String monitorResponse = monitorLogResponse.getMonitor();
		System.out.println("monitorResponse: " + monitorResponse);

		String[] strMonitorResponse = monitorResponse.split("\n");
		int responseLength = strMonitorResponse.length;
		String monitorValidRecordsLine = strMonitorResponse[responseLength - 1];
		String[] strValidRecords = monitorValidRecordsLine.split(",");
		System.out.println("strValidRecords.length: " + strValidRecords.length);
		System.out.println("no. of valid records: " + strValidRecords[2]);

		String monitorInValidRecordsLine = strMonitorResponse[responseLength - 3];
		System.out.println("monitorValidRecordsLine:> "
				+ monitorValidRecordsLine);
		System.out.println("monitorInValidRecordsLine:> "
				+ monitorInValidRecordsLine);

	} // main() ends

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMaxWaitTime() {
		return maxWaitTime;
	}

	public void setMaxWaitTime(String maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	public String getValidRecordText() {
		return validRecordText;
	}

	public void setValidRecordText(String validRecordText) {
		this.validRecordText = validRecordText;
	}

	public String getInValidRecordText() {
		return inValidRecordText;
	}

	public void setInValidRecordText(String inValidRecordText) {
		this.inValidRecordText = inValidRecordText;
	}

	
}
