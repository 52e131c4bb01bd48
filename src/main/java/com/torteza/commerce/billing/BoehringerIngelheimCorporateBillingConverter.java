/*
 * A conversion step that runs its fixed stored procedure through the inherited run(). Because the
 * template id is null, no confirmation emails are sent. main runs the step once as a standalone
 * job.
 */
package com.torteza.commerce.billing;

public class BoehringerIngelheimCorporateBillingConverter extends BaseBillingConverter {
    
    private static final String STORED_PROCEDURE_NAME = "move_boehringer_to_corp_billing()";
    protected static final String TEMPLATE_ID = null;
    
    public BoehringerIngelheimCorporateBillingConverter() {
        super(STORED_PROCEDURE_NAME);
    }
    
    public static void main(String[] args) {
    	BoehringerIngelheimCorporateBillingConverter bicbc = new BoehringerIngelheimCorporateBillingConverter();
    	bicbc.run();
    }
    
    public String getEmailTemplateId(){ return TEMPLATE_ID;
    }

}
