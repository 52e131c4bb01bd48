package com.zalvedex.ace;

import com.zalvedex.dao.PropertiesBundle;

/**
 * Utility class that calls AceWrapper to validate the Address via Ace.
 */
public class AceAddressValidator{

	/**
	 * The bundle and the paths read from it are loaded once per class and shared by every
	 * validator instance.
	 */
	private static PropertiesBundle bundle = PropertiesBundle.getInstance("com.zalvedex.ace.AceAddressValidator");
	private static AcePaths acePaths = new AcePaths(bundle);
	/**
	 * Each validator keeps one request and one response, so repeated calls reuse and overwrite the
	 * same response object.
	 */
	AceRequest aceRequest = null;
	AceResponseImpl aceResponse = null;

	public AceAddressValidator(){
		aceRequest = new AceRequest();
		aceRequest.setAcePaths(acePaths);
		aceResponse = new AceResponseImpl();
	}

  /**
   *
   * @param aceAddress address to validate
   * @return AceResponse
   * @throws AceException if the request is not valid
   */
	public AceResponse validateAddress(AceAddress aceAddress) throws AceException {
		// The address is set on the request before validation, because the request check reads it.
		getAceRequest().setAceAddress(aceAddress);
		
		try {
		  AceUtils.validateAceRequest(aceRequest);
    }
    catch (AceException e) {
      // The failure is rewrapped in a new AceException with the same message, and the original
      // kept as its cause.
      throw new AceException(e.getMessage(), e);
    }
		
		AceWrapper aceWrapper = new AceWrapper();
		aceWrapper.setAceRequest(getAceRequest());
		aceWrapper.setAceResponse(aceResponse);
		// The wrapper is passed to its own validateAddress and fills the shared aceResponse that
		// is returned below.
		aceWrapper.validateAddress(aceWrapper);
		return aceResponse;
	}

	public AceRequest getAceRequest() {
		return this.aceRequest;
	}



}
