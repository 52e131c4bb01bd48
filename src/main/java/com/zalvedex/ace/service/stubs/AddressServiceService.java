/*
 * JAX-RPC service contract giving the endpoint address and address-port stubs, default or at a
 * given URL.
 */
package com.zalvedex.ace.service.stubs;

public interface AddressServiceService extends javax.xml.rpc.Service {
    String getAddressServiceAddress();

    AddressService getAddressService() throws javax.xml.rpc.ServiceException;

    AddressService getAddressService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
