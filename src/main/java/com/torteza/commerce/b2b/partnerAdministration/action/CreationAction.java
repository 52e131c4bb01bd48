/*
 * Handles the coupon-generation form. It reads the batch and coupon fields from the validator form
 * and creates a named batch for the partner. It then inserts the requested number of coupon codes,
 * each tagged with the new batch id, and forwards to "success".
 */
package com.torteza.commerce.b2b.partnerAdministration.action;

import com.torteza.commerce.b2b.partnerAdministration.manager.CreationManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class CreationAction extends Action {

	/**
	 * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
		// The casts below require the form to declare howMany, maxUses, packageId and partnerId as
		// Integer and the other fields as String.
		DynaValidatorForm generateForm = (DynaValidatorForm) form;
		Integer howMany = (Integer)generateForm.get("howMany");
		String batchName = (String)generateForm.get("batchName");
	    String startDate  = (String)generateForm.get("startDate");
	    String endDate = (String)generateForm.get("endDate");
		Integer maxUses = (Integer)generateForm.get("maxUses");
	    Integer packageId = (Integer)generateForm.get("packageId");
	    Integer partnerId = (Integer)generateForm.get("partnerId");

	    CreationManager cm = new CreationManager();
		
		// The batch is created first because its id goes into every coupon row; a batch name that
		// already exists throws here, so no coupons are inserted.
		Integer batchId = cm.createBatch(batchName, partnerId);

	    cm.createCouponCodes(partnerId, packageId, howMany, startDate, endDate, maxUses, batchId);
	    
		return mapping.findForward("success");
	}
}
