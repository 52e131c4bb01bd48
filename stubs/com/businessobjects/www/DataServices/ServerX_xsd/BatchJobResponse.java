// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: the run id and repository of a started batch job.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class BatchJobResponse {
    private long rid;
    private String repoName;

    public long getRid() { return rid; }
    public void setRid(long rid) { this.rid = rid; }
    public String getRepoName() { return repoName; }
    public void setRepoName(String repoName) { this.repoName = repoName; }
}
