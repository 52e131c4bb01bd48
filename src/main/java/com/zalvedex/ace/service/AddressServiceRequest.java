/*
 * Serializable request envelope that pairs a caller's user id and password with the AceRequest
 * holding the address to validate. It only stores and returns the three values, with no checks, so
 * any of them may be null.
 */
package com.zalvedex.ace.service;

import com.zalvedex.ace.AceRequest;

import java.io.Serializable;

public class AddressServiceRequest implements Serializable {
      
      private String userId;
      private String password;
      private AceRequest addressRequest;
      
      public String getUserId() {
            return userId;
      }
      
      public void setUserId(String inId) {
            userId = inId;
      }
      
      public String getPassword() {
            return password;
      }
      
      public void setPassword(String inPassword) {
            password = inPassword;
      }
      
      public AceRequest getAddressRequest() {
            return addressRequest;
      }
      
      public void setAddressRequest(AceRequest inRequest) {
            addressRequest = inRequest;
      }
}
