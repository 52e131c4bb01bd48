/*
 * validateAddress ignores its request and returns a new AddressServiceResponse on every call.
 */
package com.zalvedex.ace.service;

public class AddressService {
      public AddressServiceResponse validateAddress(AddressServiceRequest inRequest) {
            return new AddressServiceResponse();
      }    
}
