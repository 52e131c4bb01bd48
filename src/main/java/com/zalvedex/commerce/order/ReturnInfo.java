package com.zalvedex.commerce.order;

/**
 * Encapsulates return information used during order submission.
 */
public class ReturnInfo {

	/**
	 * Order ID of the corresponding order
	 */
	private Integer orderId = null;
	
	/**
	 * Reason Code
	 */
	private int reasonCode;
	
	/**
	 * Constructor
	 *
	 */
	public ReturnInfo() {
	}	
	
	/**
	 * @param orderId
	 */
	public void setOrderId(Integer orderId){
		this.orderId = orderId;
	}
	
	/**
	 * @return order id
	 */
	public Integer getOrderId(){
		// Returns null until setOrderId is called.
		return orderId;
	}
	
	/**
	 * @param reasonCode
	 */
	public void setReasonCode(int reasonCode){
		this.reasonCode = reasonCode;
	}
	
	/**
	 * @return reason code
	 */
	public int getReasonCode(){
		// Zero when never set, as the field is a primitive int.
		return reasonCode;
	}
}
