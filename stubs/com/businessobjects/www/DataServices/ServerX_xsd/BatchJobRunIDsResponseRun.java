// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: one run of a job and its status.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class BatchJobRunIDsResponseRun {
    private long runID;
    private String status;

    public long getRunID() { return runID; }
    public void setRunID(long runID) { this.runID = runID; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
