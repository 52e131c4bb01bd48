/*
 * Serves the batch deployment page as a Struts LookupDispatchAction. The label of the submitted
 * button is looked up in the message resources, and its key is mapped through getKeyMethodMap to
 * one of three methods, which then runs. Refresh reloads the batch's details into the form; the
 * two deploy methods pass the batch id and an environment constant to DeploymentManager. All three
 * take batchId from the same form field.
 */
package com.torteza.commerce.b2b.partnerAdministration.action;

import com.torteza.commerce.b2b.partnerAdministration.bean.BatchBean;
import com.torteza.commerce.b2b.partnerAdministration.manager.DeploymentManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.ListManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.LookupDispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class DeploymentAction extends LookupDispatchAction {

	/**
	 * Loads the batch named by the form's batchId and copies its id, partner name, creation date
	 * and last deployment environment back into the form, so the "refresh" view shows current
	 * values.
	 */
	public ActionForward refresh (
								ActionMapping mapping, 
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
								throws Exception {
									DynaValidatorForm deployForm = (DynaValidatorForm)form;
									Integer batchId = (Integer) deployForm.get("batchId");

									ListManager listManager = new ListManager();
									
									BatchBean batchBean = listManager.getBatchInfo(batchId);
									
									deployForm.set("batchId", batchBean.getBatchId());
									deployForm.set("partnerName", batchBean.getPartnerName());
									deployForm.set("creationDate", batchBean.getCreationDate());
									deployForm.set("lastEnvironment", batchBean.getLastDeploymentEnvironment());									

				      				return mapping.findForward("refresh");	 
								 }

    /**
     * Passes DeploymentManager.STAGING as the target. Any exception from the manager propagates
     * out of the action, so the "success" forward is reached only when the call returns normally.
     */
    public ActionForward deployToStaging (
                                ActionMapping mapping, 
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws Exception {
                                    DynaValidatorForm deployForm = (DynaValidatorForm)form;
                                    Integer batchId = (Integer) deployForm.get("batchId");
                                                                        
                                    DeploymentManager dm = new DeploymentManager();
                                    
                                    dm.deployToNextEnvironment(batchId, new Integer(DeploymentManager.STAGING));

                                    return mapping.findForward("success");
                                 }
	
    /**
     * Same flow as deployToStaging, with DeploymentManager.PRODUCTION as the target environment.
     */
    public ActionForward deployToProduction (
                                ActionMapping mapping, 
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws Exception {
                                    DynaValidatorForm deployForm = (DynaValidatorForm)form;
                                    Integer batchId = (Integer) deployForm.get("batchId");
                                                                        
                                    DeploymentManager dm = new DeploymentManager();

                                    dm.deployToNextEnvironment(batchId, new Integer(DeploymentManager.PRODUCTION));

                                    return mapping.findForward("success");
                                 }

	/**
	 * Each key must equal the message-resource key of a submit button's label, and each value must
	 * name a public method of this class with the execute signature. A button whose key is absent
	 * here cannot be dispatched.
	 */
	protected Map getKeyMethodMap() {
		Map map = new HashMap();

		map.put("button.deployToStaging", "deployToStaging");
		map.put("button.deployToProduction", "deployToProduction");
		map.put("button.refresh", "refresh");		
		return map;
	}
}
