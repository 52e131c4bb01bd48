package com.zalvedex.util;

/** The <code>Pipeline</code> interface is the main interface for 
 * EpiPipeline processing objects. The EpiPipelineProcessor will call the 
 * interface methods to run the pipeline.
 * 
 */
public interface Pipeline {

	/**
	 *  Method to encapsulate the processing that occurs for each step of
	 *  the pipeline process. Not intended to be called directly. Instead,
	 *  runNextSequence and cancel methods will handle the indirect
	 *  invocation.
	 *  
	 *  This method also does the record status change required to put the
	 *  record in appropriate state for pickup in the next pipeline step.
	 */
	public void run();

	/**
	 *  This indirectly invokes the run() method and provides appropriate
	 * status changes.
	 */
	public void runNextSequence();

	/**
	 *  This method causes the pipeline to end at the current step.
	 */
	public void cancel();

	/**
	 *  Sets the primary key for the record in the APIPipeline table.
	 *  Primarly used to place the pipeline in the proper state.
	 * @param pId
	 */
	public void setPipelineID(int pId);

	/**
	 *  Returns the APIPipeline primary key.
	 * @return the APIPipeline primary key
	 */
	public int getPipelineID();

	/**
	 *  Returns the APIPipeline FulfillmentChannelID.
	 * @return the APIPipeline FulfillmentChannelID
	 */
	public int getFulfillmentChannelID();

	/**
	 * Method to set the APIPipeline status to at first the failed status,
	 * and if that has already been tried, then to go to a final error status.
	 *
	 */
	public void pipelineStepFailure();

	/**
	 * Method to set the APIPipeline record to a complete and final state.
	 *
	 */
	public void pipelineStepToEnd();

	/**
	 *  Returns the current pipeline step.
	 * @return the current pipeline step
	 */
	public int getSequenceNumber();

	/**
	 *  Sets the pipeline state to a particular step.
	 * @param seqNum
	 */
	public void setSequenceNumber(int seqNum);

	/**
	 *  Returns the name of the processor to be used for this step in
	 *  the pipeline process.
	 * @return name of processor to use for this step
	 */
	public String getProcessorName();

	/**
	 *  Returns the next step for this pipeline. Returns 0 if no next step
	 *  exists
	 * @return next step
	 */
	public int getNextSequenceNumber();

	/**
	 *  Returns the primary key for the reference table containing the components
	 *  of this pipeline.
	 * @return primary key for pipeline reference
	 */
	public int getStepID();

	/**
	 *  Returns the status we use for reference when beginning this step of
	 *  the pipeline.
	 * @return starting status for the current pipeline step
	 */
	public int getStartStatusID();

	/**
	 *  Returns the processing status we use for the current pipeline step to flag 
	 * processing
	 * @return processing status for the current step of the pipeline
	 */
	public int getProcessingStatusID();

	/**
	 *  Returns the status that will cause processing to cancel. This will be
	 *  mapped to the final status of the pipeline.
	 * @return terminator status for the pipeline.
	 */
	public int getEndStatusID();

	/**
	 *  Returns the name of the stored procedure that marks a record as
	 *  processing in the pipeline process pickup step.
	 * @return name of the stored procedure that marks a record as processing
	 */
	public String getMarkForProcessingSP();

	/**
	 *  Returns the name of the stored procedure that flags the pipeline step
	 *  as processed (either success or error)
	 * @return name of the stored procedure to use for marking a step complete at
	 *              completion of a step.
	 */
	public String getMarkCompletedSP();

	/**
	 *  Returns the base view from which the pipeline processor will pick
	 *  up records for processing
	 * @return name of the base view for this step of the pipeline
	 */
	public String getBaseViewName();

	/**
	 *  Returns the id field name in the base view specified that is used as
	 *  a join field to relation view.
	 *@return the name of the field used as join field
	 */
	public String getIDFieldName();
	
	/**
	 *  Returns the field in the base view that represents the pipeline status
	 * @return name of the field in the base view that represents pipeline status
	 */
	public String getStatusFieldName();
}
