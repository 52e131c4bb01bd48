/*
 * Plain holder for one batch's display data (id, partner name, creation date and last deployment
 * environment). ListManager.getBatchInfo returns it, and DeploymentAction.refresh copies it into
 * the deployment form field by field.
 */
package com.torteza.commerce.b2b.partnerAdministration.bean;

public class BatchBean {
	private Integer batchId;
	/**
	 * The creation date and environment are kept as display strings; all fields start null until
	 * set.
	 */
	private String creationDate = null;
	private String partnerName	= null;
	private String lastDeploymentEnvironment = null;

	
	public String getCreationDate(){
		return this.creationDate;					
	}

	public void setCreationDate(String creationDate){
		this.creationDate= creationDate;					
	}
	
	public String getPartnerName(){
		return this.partnerName;					
	}

	public void setPartnerName(String partnerName){
		this.partnerName= partnerName;					
	}
	
	public String getLastDeploymentEnvironment(){
		return this.lastDeploymentEnvironment;					
	}

	public void setLastDeploymentEnvironment(String lastDeploymentEnvironment){
		this.lastDeploymentEnvironment= lastDeploymentEnvironment;					
	}
	
	public Integer getBatchId(){
		return this.batchId;					
	}

	public void setBatchId(Integer batchId){
		this.batchId= batchId;					
	}
}
