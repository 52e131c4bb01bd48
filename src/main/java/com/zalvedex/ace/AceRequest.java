/*
 * Pairs an address with the ace file paths; AceAddressValidator sets the paths once when built and
 * replaces the address on each validateAddress call.
 */
package com.zalvedex.ace;

import java.io.Serializable;

public class AceRequest implements Serializable {

	private AcePaths acePaths;
	private AceAddress aceAddress;

	public AceAddress getAceAddress() {
		return aceAddress;
	}

	public void setAceAddress(AceAddress aceAddress) {
		this.aceAddress = aceAddress;
	}

	public AcePaths getAcePaths() {
		return acePaths;
	}

	public void setAcePaths(AcePaths acePaths) {
		this.acePaths = acePaths;
	}

	

}
