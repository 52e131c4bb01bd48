/*
 * Remote contract: one operation validating an address request, throwing RemoteException on
 * failure.
 */
package com.zalvedex.ace.service.stubs;

public interface AddressService extends java.rmi.Remote {
    AddressServiceResponse validateAddress(AddressServiceRequest addressRequest) throws java.rmi.RemoteException;
}
