/*
 * Passes its stored-procedure call text to BaseBillingConverter and reports email template id
 * 1053; main creates one and calls run.
 */
package com.torteza.commerce.billing;

public class PfizerBillingConverter extends BaseBillingConverter {

	private static final String STORED_PROCEDURE_NAME = "move_pfizer_to_corporate_billing()";
	protected static final String TEMPLATE_ID = "1053";

	public PfizerBillingConverter() {
		super(STORED_PROCEDURE_NAME);
	}

	public static void main(String[] args) {
		PfizerBillingConverter pbc = new PfizerBillingConverter();
		pbc.run();
	}
	
	public String getEmailTemplateId() {
		return TEMPLATE_ID;
	}
}
