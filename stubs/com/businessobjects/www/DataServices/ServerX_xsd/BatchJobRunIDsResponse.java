// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: the runs of a job.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class BatchJobRunIDsResponse {
    private BatchJobRunIDsResponseRun[] run;

    public BatchJobRunIDsResponseRun[] getRun() { return run; }
    public void setRun(BatchJobRunIDsResponseRun[] run) { this.run = run; }
}
