/*
 * JAX-RPC service view that reports the default endpoint address and hands out AddressService
 * proxies for that address or for a given URL.
 */
package com.zalvedex.ace.service.skeleton;

public interface AddressServiceService extends javax.xml.rpc.Service {

    public java.lang.String getAddressServiceAddress();

    public com.zalvedex.ace.service.skeleton.AddressService getAddressService() throws javax.xml.rpc.ServiceException;

    public com.zalvedex.ace.service.skeleton.AddressService getAddressService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
