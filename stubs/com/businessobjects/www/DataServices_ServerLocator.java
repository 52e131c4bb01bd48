// Stand-in for the SAP BusinessObjects Data Services web-service client (Axis 1 stubs generated
// from the server's WSDL), which no registry serves: the service locator for the server at a URL.
package com.businessobjects.www;

import javax.xml.rpc.ServiceException;

public class DataServices_ServerLocator {
    private final String url;

    public DataServices_ServerLocator(String url) {
        this.url = url;
    }

    public Batch_Job_AdminStub getBatch_Job_Admin() throws ServiceException {
        if (url == null)
            throw new ServiceException("no Data Services URL");
        return new Batch_Job_AdminStub(url);
    }
}
