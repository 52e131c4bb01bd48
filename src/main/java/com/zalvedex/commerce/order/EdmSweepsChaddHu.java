/*
 * Holds two int profile ids that default to 0 until set, with plain getters and setters.
 */
package com.zalvedex.commerce.order;

public class EdmSweepsChaddHu {
    private int sweepsProfileId;
    private int chaddProfileId;
    
    public EdmSweepsChaddHu() {
    }

	public int getSweepsProfileId() {
		return sweepsProfileId;
	}

	public void setSweepsProfileId(int sweepsProfileId) {
		this.sweepsProfileId = sweepsProfileId;
	}

	public int getChaddProfileId() {
		return chaddProfileId;
	}

	public void setChaddProfileId(int chaddProfileId) {
		this.chaddProfileId = chaddProfileId;
	}
}
