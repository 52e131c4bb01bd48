/*
 * Passes its stored-procedure call text to the BaseBillingConverter constructor and reports email
 * template id 1093; main creates one and calls run.
 */
package com.torteza.commerce.billing;

public class EfundraisingPersonalBillingConverter extends BaseBillingConverter {

	private static final String STORED_PROCEDURE_NAME = "move_efundraising_to_regular_billing()";
	protected static final String TEMPLATE_ID = "1093";

	public EfundraisingPersonalBillingConverter() {
		super(STORED_PROCEDURE_NAME);
	}
	
	public static void main(String[] args) {
		EfundraisingPersonalBillingConverter epbc = new EfundraisingPersonalBillingConverter();
		epbc.run();
	}

	public String getEmailTemplateId() {
		return TEMPLATE_ID;
	}
}
