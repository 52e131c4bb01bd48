/*
 * Defines integer status codes as constants and holds no state or behavior. Codes 1 through 7 run
 * in sequence from receipt to delivery, and the remaining codes come in blocks of a hundred, each
 * with an awaiting, processing and completed value at offsets 0, 10 and 20.
 */
package com.zalvedex.commerce.order;

/**
 * This class encapsulates the various status codes used in an order
 */
public class OrderStatus {

	public static final int RECEIPT = 1;
	public static final int PROCESSING_VALIDATION = 2;
	public static final int ACCEPTED = 3;
	public static final int PROCESSING_EXTRACTION = 4;
	public static final int EXTRACTED = 5;
	public static final int PROCESSING_DELIVERY = 6;
	public static final int DELIVERED = 7;

	/**
	 * Within a block the steps are ten apart, so 300, 310 and 320 are the awaiting, processing and
	 * completed codes for address validation.
	 */
	public static final int AWAITING_CYBERCASH_VALIDATION = 100;
	public static final int PROCESSING_CYBERCASH_VALIDATION = 110;
	public static final int CYBERCASH_VALIDATION_COMPLETED = 120;

	public static final int AWAITING_CYBERCASH_NOTIFICATION = 200;
	public static final int PROCESSING_CYBERCASH_NOTIFICATION = 210;
	public static final int CYBERCASH_NOTIFICATIONS_COMPLETED = 220;

	public static final int AWAITING_ADDRESS_VALIDATION = 300;
	public static final int PROCESSING_ADDRESS_VALIDATION = 310;
	public static final int ADDRESS_VALIDATION_COMPLETE = 320;

	public static final int AWAITING_PROFANITY_CHECKING = 400;
	public static final int PROCESSING_PROFANITY_CHECKING = 410;
	public static final int PROFANITY_PROCESSING_COMPLETED = 420;

}
