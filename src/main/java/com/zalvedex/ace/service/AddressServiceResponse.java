/*
 * Serializable result envelope holding an integer result code and the AceResponse from address
 * validation. The constants give the meaning of resultCode: zero is success and each kind of
 * failure has its own negative value.
 */
package com.zalvedex.ace.service;

import com.zalvedex.ace.AceResponse;

import java.io.Serializable;

public class AddressServiceResponse implements Serializable {
      
      public static final int SUCCESS = 0;
      public static final int NULL_ACE_REQUEST = -2;
      public static final int AUTHENTICATION_EXCEPTION = -3;
      public static final int ADDRESS_VALIDATION_FAILED = -4;
      public static final int AUTHENTICATION_FAILED = -5;
      
      private int resultCode;
      /**
       * This field is package-private, so classes in this package can set it without the setter.
       */
      AceResponse addressResponse;
      
      
      public int getResultCode() {
            return resultCode;
      }
      
      public void setResultCode(int inCode) {
            resultCode = inCode;
      }
      
      public AceResponse getAddressResponse() {
            return addressResponse;
      }
      
      public void setAddressResponse(AceResponse inResponse) {
            addressResponse = inResponse;
      }
      
}
