/*
 * Declares the single remote operation that turns an address service request into a response.
 */
package com.zalvedex.ace.service.skeleton;

public interface AddressService extends java.rmi.Remote {

    public com.zalvedex.ace.service.skeleton.AddressServiceResponse validateAddress(com.zalvedex.ace.service.skeleton.AddressServiceRequest addressServiceRequest) throws java.rmi.RemoteException;
}
