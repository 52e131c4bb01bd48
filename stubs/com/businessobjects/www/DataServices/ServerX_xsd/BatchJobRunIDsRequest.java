// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: asks for the runs of a job.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class BatchJobRunIDsRequest {
    private String jobName;
    private String repoName;

    public String getJobName() { return jobName; }
    public void setJobName(String jobName) { this.jobName = jobName; }
    public String getRepoName() { return repoName; }
    public void setRepoName(String repoName) { this.repoName = repoName; }
}
