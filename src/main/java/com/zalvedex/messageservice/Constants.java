/*
 * Shared defaults for new messages, and the status names used as keys into the history status map
 * while a message is delivered.
 */
package com.zalvedex.messageservice;

public class Constants {
	public static final int MESSAGE_STATUS_DEFAULT = 1;
	public static final int MESSAGE_TYPE_DEFAULT = 2;

    public static final String STATUS_AWAITING = "awaiting";
	public static final String STATUS_IN_PROGRESS = "inProgress";
	public static final String STATUS_COMPLETE = "complete";
	public static final String STATUS_FAILED = "failed";
	
	public static final Integer STATUS_CODE_COMPLETE = new Integer(200);
	public static final Integer STATUS_CODE_FAILED = new Integer(300);
}
