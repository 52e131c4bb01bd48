/*
 * Loads the native AceWrapper library once, when the class is first initialized, and carries a
 * request and response pair through getters, setters and the native validateAddress, which takes a
 * wrapper argument.
 */
package com.zalvedex.ace;

public class AceWrapper  {
	static {
		System.loadLibrary("AceWrapper");
	}
	private AceRequest aceRequest = null;
	private AceResponse aceResponse = null;
			
	public native void validateAddress(AceWrapper aceWrapper);
	
	public AceRequest getAceRequest() {
		return aceRequest;
	}

	public void setAceRequest(AceRequest aceRequest) {
		this.aceRequest = aceRequest;
	}

	public AceResponse getAceResponse() {
		return aceResponse;
	}

	public void setAceResponse(AceResponse aceResponse) {
		this.aceResponse = aceResponse;
	}
}
