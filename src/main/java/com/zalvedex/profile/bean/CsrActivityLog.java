package com.zalvedex.profile.bean;

/**
 * CsrActivityLog is an entity bean.
 * It holds data about any operation a CSR does as he services a member
 * It keeps track of the actions with any data of a member that he changes
 */
public class CsrActivityLog extends ActivityLog {
	
	private int csrActivityLogId;
	private int csrMemberId;
	private int csrApplicationId;

	public int getCsrActivityLogId() {
		return csrActivityLogId;
	}
	
	public void setCsrActivityLogId(int csrActivityLogId) {
		this.csrActivityLogId = csrActivityLogId;
	}
	
	public int getCsrMemberId() {
		return csrMemberId;
	}
	
	public void setCsrMemberId(int memberId) {
		this.csrMemberId = memberId;
	}
	
	public int getCsrApplicationId() {
		return csrApplicationId;
	}
	
	public void setCsrApplicationId(int csrApplicationId) {
		this.csrApplicationId = csrApplicationId;
	}
	
	/* Override methods present in the super class */
	
	public int getActivityLogId() {
		// Reads the CSR-specific field, so the inherited id and csrActivityLogId are always the
		// same value.
		return csrActivityLogId;
	}
	
	public void setActivityLogId(int id) {
		// Writes to the CSR-specific field, so setting either id changes both.
		this.csrActivityLogId = id;
	}
	
}
