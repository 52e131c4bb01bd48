/*
 * Server-side implementation of the address validation operation. validateAddress takes the
 * address out of the request and checks the caller's credentials. It then replaces null address
 * lines with empty strings, runs AceAddressValidator, and copies the validator's result into the
 * skeleton response type. The outcome is reported as a result code on the returned response.
 */
package com.zalvedex.ace.service.skeleton;

import com.zalvedex.ace.AceAddressValidator;
import com.zalvedex.ace.AceException;
import com.zalvedex.ace.service.AddressServiceAuthenticator;
import com.zalvedex.ace.service.AddressServiceValidationException;

public class AddressServiceSoapBindingImpl implements com.zalvedex.ace.service.skeleton.AddressService{

	/**
	 * Changes the given address in place and needs it non-null; lines already set, including empty
	 * ones, are left as they are.
	 */
	public void cleanAddress(AceAddress addr) {
		if (addr.getAddressLine1()==null) {
			addr.setAddressLine1("");
		}
		if (addr.getAddressLine2()==null) {
			addr.setAddressLine2("");
		}
		if (addr.getAddressLine3()==null) {
			addr.setAddressLine3("");
		}
		if (addr.getAddressLine4()==null) {
			addr.setAddressLine4("");
		}
		if (addr.getAddressLine5()==null) {
			addr.setAddressLine5("");
		}
		if (addr.getAddressLine6()==null) {
			addr.setAddressLine6("");
		}
	}

	/**
	 * Null input yields an empty response object rather than null; otherwise each field listed
	 * below is copied from the validator's result.
	 */
	public AceResponse convertResponse(com.zalvedex.ace.AceResponse resp){
		AceResponse temp = new AceResponse();
		if (resp!=null) {
			temp.setAce_address(resp.getAce_address());
			temp.setAce_cart(resp.getAce_cart());
			temp.setAce_checkdigit(resp.getAce_checkdigit());
			temp.setAce_city(resp.getAce_city());
			temp.setAce_city_llidx(resp.getAce_city_llidx());
			temp.setAce_city_place(resp.getAce_city_place());
			temp.setAce_county(resp.getAce_county());
			temp.setAce_dpbc(resp.getAce_dpbc());
			temp.setAce_dpv_cmra(resp.getAce_dpv_cmra());
			temp.setAce_dpv_status(resp.getAce_dpv_status());
			temp.setAce_error_code(resp.getAce_error_code());
			temp.setAce_ews_match(resp.getAce_ews_match());
			temp.setAce_extraneous(resp.getAce_extraneous());
			temp.setAce_firmline(resp.getAce_firmline());
			temp.setAce_lacscode(resp.getAce_lacscode());
			temp.setAce_lot(resp.getAce_lot());
			temp.setAce_lot_order(resp.getAce_lot_order());
			temp.setAce_match_5(resp.getAce_match_5());
			temp.setAce_match_9(resp.getAce_match_9());
			temp.setAce_np_secaddr(resp.getAce_np_secaddr());
			temp.setAce_pname(resp.getAce_pname());
			temp.setAce_postdir(resp.getAce_postdir());
			temp.setAce_postdir_long(resp.getAce_postdir_long());
			temp.setAce_predir(resp.getAce_predir());
			temp.setAce_predir_long(resp.getAce_predir_long());
			temp.setAce_range(resp.getAce_range());
			temp.setAce_rdi(resp.getAce_rdi());
			temp.setAce_rec_type(resp.getAce_rec_type());
			temp.setAce_remainder(resp.getAce_remainder());
			temp.setAce_sfx_long(resp.getAce_sfx_long());
			temp.setAce_state(resp.getAce_state());
			temp.setAce_status_code(resp.getAce_status_code());
			temp.setAce_suffix(resp.getAce_suffix());
			temp.setAce_unit_desig(resp.getAce_unit_desig());
			temp.setAce_urb(resp.getAce_urb());
			temp.setAce_zip(resp.getAce_zip());
			temp.setAce_zip4(resp.getAce_zip4());
			temp.setOutput_line1(resp.getOutput_line1());
			temp.setOutput_line2(resp.getOutput_line2());
			temp.setOutput_line3(resp.getOutput_line3());
			temp.setOutput_line4(resp.getOutput_line4());
			temp.setOutput_line5(resp.getOutput_line5());
			temp.setOutput_line6(resp.getOutput_line6());
			temp.setAce_error_description(resp.getAce_error_description());
		}
		return temp;
	}
	

    /**
     * Result codes: 0 means validated, -4 no address or failed validation, -5 user not allowed.
     * The -2 and -3 codes set earlier are always overwritten by one of these.
     */
    public AddressServiceResponse validateAddress(com.zalvedex.ace.service.skeleton.AddressServiceRequest in0) throws java.rmi.RemoteException {
		boolean success = false;
		com.zalvedex.ace.AceResponse aceResponse = null;
		AddressServiceResponse response = new AddressServiceResponse();
		AceResponse skelResponse = null;
		AddressServiceAuthenticator authenticator = new AddressServiceAuthenticator();
		boolean allowUser = false;

		AceAddress aceAddress = null;
		// A request without an address part leaves aceAddress null, which later gives the
		// validation-failed code if the user is allowed.
		if (in0.getAddressRequest()!=null) {
			aceAddress = in0.getAddressRequest().getAceAddress();
		}
		else {
			response.setResultCode(com.zalvedex.ace.service.AddressServiceResponse.NULL_ACE_REQUEST);
		}
		
		try {
			// If authentication throws, allowUser keeps its false default, so the request falls
			// through to the authentication-failed branch.
			allowUser = authenticator.allowUser(in0.getUserId(),in0.getPassword());
		}
		catch (AddressServiceValidationException e) {
			e.printStackTrace();
			response.setResultCode(com.zalvedex.ace.service.AddressServiceResponse.AUTHENTICATION_EXCEPTION);
		}
		
		if (allowUser) {
			if (aceAddress!=null){
				AceAddressValidator addressValidator = new AceAddressValidator();
				try {
					// Set before the call, so reaching the result-code step without an exception
					// means success; the catch sets it back to false.
					success = true;
					// This also alters the address object held inside the caller's request.
					cleanAddress(aceAddress);
					aceResponse=addressValidator.validateAddress(aceAddress);
					// If validation throws, the result code is -4 (address validation failed).
					skelResponse = convertResponse(aceResponse);
				}catch(AceException e) {
					e.printStackTrace();
					success = false;
				}
				
				// After a validator exception skelResponse is still null, so the response carries
				// no address part.
				response.setAddressResponse(skelResponse);
				response.setResultCode(success ? com.zalvedex.ace.service.AddressServiceResponse.SUCCESS : com.zalvedex.ace.service.AddressServiceResponse.ADDRESS_VALIDATION_FAILED);
			}else {
				response.setResultCode(com.zalvedex.ace.service.AddressServiceResponse.ADDRESS_VALIDATION_FAILED);
			}
		}else {
			// Reached both when the credentials are rejected and when the authenticator throws.
			response.setResultCode(com.zalvedex.ace.service.AddressServiceResponse.AUTHENTICATION_FAILED);
		}
		
        return response;
    }

}
