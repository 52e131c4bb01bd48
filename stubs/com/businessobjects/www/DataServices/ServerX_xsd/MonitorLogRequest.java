// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: asks for the monitor log of a run.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class MonitorLogRequest {
    private long runID;
    private String repoName;

    public long getRunID() { return runID; }
    public void setRunID(long runID) { this.runID = runID; }
    public String getRepoName() { return repoName; }
    public void setRepoName(String repoName) { this.repoName = repoName; }
}
