/*
 * Checks that an AceRequest is usable before validation: it must exist, carry an AceAddress, and
 * have at least one address line with non-whitespace text. Each failure throws AceException with
 * its own message, and success returns true, so false is never returned.
 */
package com.zalvedex.ace;

public class AceUtils {
  
  public static boolean validateAceRequest(AceRequest aceRequest) throws com.zalvedex.ace.AceException {
    
    if(aceRequest==null) {
      throw new com.zalvedex.ace.AceException("Ace Request null");
    }
    else {
      AceAddress aceAddress = aceRequest.getAceAddress();
      if(aceAddress==null) {
        throw new com.zalvedex.ace.AceException("AceAddress null in AceRequest");
      }
      else {
        
        if((aceAddress.getAddressLine1()==null) && (aceAddress.getAddressLine2()==null) && (aceAddress.getAddressLine3()==null) && (aceAddress.getAddressLine4()==null) && (aceAddress.getAddressLine5()==null) && (aceAddress.getAddressLine6()==null)) {
          throw new com.zalvedex.ace.AceException("AceAddress not set in AceRequest: At least one line of adddress must be set");
        }
        else if(isBlank(aceAddress.getAddressLine1()) && isBlank(aceAddress.getAddressLine2()) && isBlank(aceAddress.getAddressLine3()) && isBlank(aceAddress.getAddressLine4()) && isBlank(aceAddress.getAddressLine5()) && isBlank(aceAddress.getAddressLine6())) {
          throw new com.zalvedex.ace.AceException("AceAddress not set in AceRequest: At least one line of adddress must be set");
        }
        else return true;
      }
    }
  }
  
  // A missing line counts as empty
  private static boolean isBlank(String line) {
    return line==null || line.trim().length()==0;
  }
}
