// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves. No Data Services job server runs here: each
// run of a batch job is recorded with a new run id and ends with the status "error" and an empty
// monitor log, as a server without that job would report.
package com.businessobjects.www;

import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsRequest;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.BatchJobRunIDsResponseRun;
import com.businessobjects.www.DataServices.ServerX_xsd.MonitorLogRequest;
import com.businessobjects.www.DataServices.ServerX_xsd.MonitorLogResponse;
import com.businessobjects.www.DataServices.ServerX_xsd.RunBatchJobRequest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class Batch_Job_AdminStub {
    private static final List<String[]> runs = new ArrayList<String[]>();
    private final String url;

    Batch_Job_AdminStub(String url) {
        this.url = url;
    }

    public BatchJobResponse run_Batch_Job(RunBatchJobRequest request) throws RemoteException {
        if (request.getJobName() == null)
            throw new RemoteException("no job name for " + url);
        BatchJobResponse response = new BatchJobResponse();
        synchronized (runs) {
            runs.add(new String[] {request.getJobName(), request.getRepoName(), "error"});
            response.setRid(runs.size());
        }
        response.setRepoName(request.getRepoName());
        return response;
    }

    public BatchJobRunIDsResponse get_BatchJob_RunIDs(BatchJobRunIDsRequest request) throws RemoteException {
        List<BatchJobRunIDsResponseRun> found = new ArrayList<BatchJobRunIDsResponseRun>();
        synchronized (runs) {
            for (int i = 0; i < runs.size(); i++) {
                // Ignores the request's repository and the URL: runs of the job name in any
                // repository are listed, while the server searches only the named repository.
                if (runs.get(i)[0].equals(request.getJobName())) {
                    BatchJobRunIDsResponseRun run = new BatchJobRunIDsResponseRun();
                    run.setRunID(i + 1);
                    run.setStatus(runs.get(i)[2]);
                    found.add(run);
                }
            }
        }
        BatchJobRunIDsResponse response = new BatchJobRunIDsResponse();
        response.setRun(found.toArray(new BatchJobRunIDsResponseRun[0]));
        return response;
    }

    public MonitorLogResponse get_Monitor_Log(MonitorLogRequest request) throws RemoteException {
        synchronized (runs) {
            if (request.getRunID() < 1 || request.getRunID() > runs.size())
                throw new RemoteException("no run " + request.getRunID());
        }
        MonitorLogResponse response = new MonitorLogResponse();
        response.setMonitor("");
        return response;
    }
}
