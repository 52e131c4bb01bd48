/*
 * Passes its stored-procedure call text to the BaseBillingConverter constructor and reports email
 * template id 1092; main creates one and calls run.
 */
package com.torteza.commerce.billing;

public class EfundraisingCorporateBillingConverter extends BaseBillingConverter {

	private static final String STORED_PROCEDURE_NAME = "move_efundraising_to_corp_billing()";
	protected static final String TEMPLATE_ID = "1092";

	public EfundraisingCorporateBillingConverter() {
		super(STORED_PROCEDURE_NAME);
	}	
	
	public static void main(String[] args) {
		EfundraisingCorporateBillingConverter ecbc = new EfundraisingCorporateBillingConverter();
		ecbc.run();
	}

	public String getEmailTemplateId() {
		return TEMPLATE_ID;
	}	
}
