/*
 * Parses the raw response text into order id, status, error code and error message by cutting out
 * the text between each pair of tags, and keeps the raw text as well. All parsing happens once, in
 * the constructor; the getters only return the stored strings.
 */
package com.zalvedex.cybercash;

public class CyberCashProcessingResult {

	private String orderId ="";
	private String orderStatus = "";
	private String errorCode = "";
	private String errorMessage = "";
	private String sourceReturn = "";

    public CyberCashProcessingResult(String ccresult) {

		this.setCyberCashReturn(ccresult);
	}

	private void setCyberCashReturn(String ccresult) {

		sourceReturn = ccresult;

        // Each field takes the text from the end of its opening tag up to its closing tag,
        // skipping the opening tag's length. For example, "<ORDER_ID>42</ORDER_ID>" gives start
        // 0+10=10 and end 12, so "42". A missing tag sets the field to "Order Failed". ccresult
        // must be non-null, or indexOf throws.
        if (ccresult.indexOf("<ORDER_STATUS>") >= 0 && ccresult.indexOf("</ORDER_STATUS>") >= 13) {
		    orderStatus = ccresult.substring((ccresult.indexOf("<ORDER_STATUS>")  + 14), ccresult.indexOf("</ORDER_STATUS>"));
        } else {
        	orderStatus = "Order Failed";
        }

        if (ccresult.indexOf("<ORDER_ID>") >= 0 && ccresult.indexOf("</ORDER_ID>") >= 10) {
		    orderId = ccresult.substring((ccresult.indexOf("<ORDER_ID>")  + 10), ccresult.indexOf("</ORDER_ID>"));
        } else {
        	orderId = "Order Failed";
        }

        if (ccresult.indexOf("<ERROR_CODE>") >= 0 && ccresult.indexOf("</ERROR_CODE>") >= 12) {
		    errorCode = ccresult.substring((ccresult.indexOf("<ERROR_CODE>")  + 12), ccresult.indexOf("</ERROR_CODE>"));
        } else {
        	errorCode = "Order Failed";
        }

        if (ccresult.indexOf("<ERROR_MESSAGE>") >= 0 && ccresult.indexOf("</ERROR_MESSAGE>") >= 15) {
		    errorMessage = ccresult.substring((ccresult.indexOf("<ERROR_MESSAGE>")  + 15), ccresult.indexOf("</ERROR_MESSAGE>"));
		} else {
        	errorMessage = "Order Failed";
		}
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSourceReturnValue() {
		return sourceReturn;
	}

}
