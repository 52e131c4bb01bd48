package com.zalvedex.commerce.order;

/**
 * 
 * PaymentReference
 * 
 *
 */
public class PaymentReference {
	
	/**
	 * id of payment reference
	 */
	public String paymentReferenceId;
	
	/**
	 * the authorization code received as response to authorization request 
	 */
	private String authCode;
	
	/**
	 * number of installments for recurring charges
	 */
	
	private Integer numberInstallments;
	
	/**
	 * recurring charge relative interval in which to charge subsequent installment
	 */
	private Integer installmentInterval;
	
	/**
	 * recurring charge units of measure associated with installment interval
	 */
	private String installmentIntervalUnitOfMeasure;
	
	/**
	 * installment amount for recurring charges
	 */
	private Double installmentAmount;
	
	/**
	 * currency code of the recurring installment amount
	 */
	private String installmentCurrencyCode;
	
	/**
	 * Constructor
	 * 
	 */
	 public PaymentReference(){
		
		}
	/**
	 * gets the Payment Reference Id
	 * 
	 */
	public String getPaymentReferenceId(){
		// Same field that setPaymentReference writes; the two setters are interchangeable.
		return paymentReferenceId;
	}
	
	/**
	 * set the payment reference Id
	 * @param inReferenceId the payment reference id associated with this payment reference
	 */
	public void setPaymentReferenceId(String inReferenceId){
		paymentReferenceId = inReferenceId;
	}
	
	/**
	 * gets the authorization code
	 * 
	 */
	public String getAuthCode(){
		return authCode;
	}
	
	/**
	 * set the payment authorization code
	 * @param inAuthCode the authorization code associated with this payment
	 */
	public void setAuthCode(String inAuthCode){
		authCode = inAuthCode;
	}
	
    /**
     * Returns null when the count was never set, which the int default of the other classes would
     * not allow.
     */
    public Integer getNumberInstallments(){
        return numberInstallments;
    }
    public void setNumberInstallments(Integer numInst){
        numberInstallments = numInst;
    }

    public void setNumberInstallments(int numInst){
        // Boxes the primitive; the Integer overload can reset the count to null.
        numberInstallments = new Integer(numInst);
    }
	public Integer getInstallmentInterval(){
		return installmentInterval;
	}
	public void setInstallmentInterval(Integer installInterval){
		installmentInterval = installInterval;
	}
	
	public void setInstallmentInterval(int installInterval){
		// Boxes the primitive interval; its meaning depends on installmentIntervalUnitOfMeasure,
		// which is set separately.
		installmentInterval = new Integer(installInterval);
	}
	public String getInstallmentIntervalUnitOfMeasure(){
		return installmentIntervalUnitOfMeasure;
	}
	
	/**
	 * Stored as given with no check that it pairs with an interval value.
	 */
	public void setInstallmentIntervalUnitOfMeasure(String installIntervalUoM){
		installmentIntervalUnitOfMeasure = installIntervalUoM;
	}
	
	public Double getInstallmentAmount(){
		return installmentAmount;
	}
	public void setInstallmentAmount(Double installmentAmt){
		installmentAmount = installmentAmt;
	}
	
    public void setInstallmentAmount(double installmentAmt){
        // Boxes the primitive; currency is held apart in installmentCurrencyCode and not checked
        // here.
        installmentAmount = new Double(installmentAmt);
    }

	public String getInstallmentCurrencyCode(){
		return installmentCurrencyCode;
	}
	public void setInstallmentCurrencyCode(String installmentCurrencyCd){
		this.installmentCurrencyCode = installmentCurrencyCd;
	}
	
	/**
	 * Writes paymentReferenceId, the same field as setPaymentReferenceId.
	 */
	public void setPaymentReference(String payRef){
		paymentReferenceId = payRef;
	}

}
