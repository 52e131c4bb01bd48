// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: the monitor log of a run.
package com.businessobjects.www.DataServices.ServerX_xsd;

public class MonitorLogResponse {
    private String monitor;

    public String getMonitor() { return monitor; }
    public void setMonitor(String monitor) { this.monitor = monitor; }
}
