/*
 * Runs one address through AceAddressValidator from the command line and prints every field of the
 * resulting AceResponse to standard output. The address object is filled first and then passed to
 * validateAddress. The response getters are then read in sequence, with banner lines separating
 * the error status, the six output lines and the parsed address components. A failed validation
 * surfaces as an AceException, which is caught and printed in place of the report.
 */
package com.zalvedex.ace;

public class AceTest {
  
  public static void main(String[] args) {
    AceAddressValidator aceAddressValidator = new AceAddressValidator();
    AceAddress aceAddress = new AceAddress();
    
    try {
    
	    // Only the first two address lines are set; the other four keep whatever values the
	    // AceAddress object holds after construction.
	    aceAddress.setAddressLine1("123 Sample avenue");
	    aceAddress.setAddressLine2("00000123456");
	    
	    // All printing sits inside the try after this call, so when validateAddress throws an
	    // AceException nothing below runs and only the stack trace appears.
	    AceResponse aceResponse = aceAddressValidator.validateAddress(aceAddress);
	    
	    System.out.println("Read in java");
	    System.out.println("######################################################");
	    
	    // The error code and description are printed ahead of the address fields so a failed
	    // lookup can be read off the first lines of output.
	    System.out.println("Error Code: "+aceResponse.getAce_error_code());
	    System.out.println("Error Description: "+aceResponse.getAce_error_description());
	    System.out.println("######################################################");
	    
	    System.out.println("Output Line 1: "+aceResponse.getOutput_line1());
	    System.out.println("Output Line 2: "+aceResponse.getOutput_line2());
	    System.out.println("Output Line 3: "+aceResponse.getOutput_line3());
	    System.out.println("Output Line 4: "+aceResponse.getOutput_line4());
	    System.out.println("Output Line 5: "+aceResponse.getOutput_line5());
	    System.out.println("Output Line 6: "+aceResponse.getOutput_line6());
	    System.out.println("######################################################");
	    
	    System.out.println("Address: "+aceResponse.getAce_address());
	    System.out.println("Primary Range: "+aceResponse.getAce_range());
	    System.out.println("Primary Name: "+aceResponse.getAce_pname());
	    System.out.println("Pre Directional: "+aceResponse.getAce_predir());
	    
	    System.out.println("Pre Directional Long: "+aceResponse.getAce_predir_long());
	    System.out.println("Suffix: "+aceResponse.getAce_suffix());
	    System.out.println("Suffix Long: "+aceResponse.getAce_sfx_long());
	    System.out.println("Unit Designator: "+aceResponse.getAce_unit_desig());
	    System.out.println("Extraneous: "+aceResponse.getAce_extraneous());
	    
	    System.out.println("Urbanization: "+aceResponse.getAce_urb());
	    System.out.println("Firm Line: "+aceResponse.getAce_firmline());
	    System.out.println("Remainder: "+aceResponse.getAce_remainder());
	    System.out.println("City: "+aceResponse.getAce_city());
	    System.out.println("City Place: "+aceResponse.getAce_city_place());
	    
	    System.out.println("City LLIDX: "+aceResponse.getAce_city_llidx());
	    System.out.println("State: "+aceResponse.getAce_state());
	    System.out.println("Zip: "+aceResponse.getAce_zip());
	    System.out.println("Zip PLUS 4: "+aceResponse.getAce_zip4());
	    System.out.println("Cart: "+aceResponse.getAce_cart());
	    
	    System.out.println("DPBC: "+aceResponse.getAce_dpbc());
	    // Printed labels do not always follow getter names: the value labelled PMB comes from
	    // getAce_np_secaddr, so search by getter when tracing a line of output back to its field.
	    System.out.println("PMB: "+aceResponse.getAce_np_secaddr());
	    System.out.println("RDI Status: "+aceResponse.getAce_rdi());
	    System.out.println("DPV Status: "+aceResponse.getAce_dpv_status());
	    System.out.println("EWS Match: "+aceResponse.getAce_ews_match());
	    
	    System.out.println("Record Type: "+aceResponse.getAce_rec_type());
	    System.out.println("LOT: "+aceResponse.getAce_lot());
	    System.out.println("LOT Order: "+aceResponse.getAce_lot_order());
	    System.out.println("Match 5: "+aceResponse.getAce_match_5());
	    System.out.println("Match 9: "+aceResponse.getAce_match_9());
	    
	    System.out.println("County Code: "+aceResponse.getAce_county_code());
	    System.out.println("County : "+aceResponse.getAce_county());
	    System.out.println("LACS Code: "+aceResponse.getAce_lacscode());
	    System.out.println("Check Digit: "+aceResponse.getAce_checkdigit());
	    System.out.println("Error Code: "+aceResponse.getAce_error_code());
	    
	    System.out.println("Status Code: "+aceResponse.getAce_status_code());
	    System.out.println("DPV CMRA: "+aceResponse.getAce_dpv_cmra());
	    System.out.println("######################################################");
    }
    catch(AceException ae) {
      // The program still exits normally after printing the trace, so the exit status does not
      // reflect the failure.
      ae.printStackTrace();
    }
    
  }
}
