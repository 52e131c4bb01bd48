/*
 * Builds invoices from the invoice form and mails them. The form's period dates are parsed and
 * copied, together with the contact and partner fields, into a partial InvoiceBean. InvoiceManager
 * turns that bean into a list of invoice texts. Each text is then sent separately, to a recipient
 * list that holds only the form's contact email.
 */
package com.torteza.commerce.b2b.partnerAdministration.action;

import com.torteza.commerce.b2b.partnerAdministration.bean.InvoiceBean;
import com.torteza.commerce.b2b.partnerAdministration.manager.InvoiceManager;
import com.zalvedex.util.logging.LoggerImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class InvoiceCreationAction extends Action {

	/**
	 * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
		DynaValidatorForm generateForm = (DynaValidatorForm) form;
		
		InvoiceBean partialInvoice = new InvoiceBean();
		partialInvoice.setStartDate(stringToDate((String)generateForm.get("startDate")));
		partialInvoice.setEndDate(stringToDate((String)generateForm.get("endDate")));
		partialInvoice.setContactName((String)generateForm.get("contactName"));
		partialInvoice.setContactPhoneNo((String)generateForm.get("contactPhoneNo"));
		partialInvoice.setContactFaxNo((String)generateForm.get("contactFaxNo"));
		partialInvoice.setContactEmail((String)generateForm.get("contactEmail"));
		partialInvoice.setPartnerName((String)generateForm.get("partnerName"));
		partialInvoice.setPartnerId((Integer)generateForm.get("partnerId"));
		partialInvoice.setPartnerContactName((String)generateForm.get("partnerContactName"));
		// The form field partnerAddress1 fills the bean's single partner address.
		partialInvoice.setPartnerAddress((String)generateForm.get("partnerAddress1"));
		partialInvoice.setPartnerCity((String)generateForm.get("partnerCity"));
		partialInvoice.setPartnerState((String)generateForm.get("partnerState"));
		partialInvoice.setPartnerZipCode((String)generateForm.get("partnerZipCode"));
		
		InvoiceManager invoiceManager = new InvoiceManager();
		// The elements are cast to String below, so createInvoice must return invoice texts; an
		// empty list sends nothing and still forwards to "success".
		ArrayList invoices = invoiceManager.createInvoice(partialInvoice);
		
		Iterator iterator = invoices.iterator();
		String text = "";
		ArrayList recipients = new ArrayList();

		// This one list is reused for every invoice, so every message goes to the same single
		// address.
		recipients.add(generateForm.get("contactEmail"));
		
		while (iterator.hasNext()) {
			text = (String) iterator.next();
			invoiceManager.sendInvoice(text, recipients);
		}
		
		
		return mapping.findForward("success");
	}

	/**
	 * Parses in the default locale's SHORT date style, so the accepted input form depends on the
	 * server locale. Lenient parsing rolls out-of-range fields into the next unit instead of
	 * rejecting them. A parse failure is logged and rethrown, which aborts the action before any
	 * invoice is created.
	 */
	private Date stringToDate(String date) throws ParseException{
		Date dDate = null;
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		dateFormat.setLenient(true);

		try{
			dDate = dateFormat.parse(date);
		}catch(ParseException pex){
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),"stringToDate(String)", pex);
			throw pex;
		}
	
		return dDate;
	}
	
}
