package com.torteza.commerce.b2b.partnerAdministration.manager;

import com.torteza.commerce.b2b.partnerAdministration.bean.InvoiceBean;
import com.torteza.commerce.b2b.partnerAdministration.bean.OrderItemBean;
import com.torteza.commerce.b2b.partnerAdministration.exception.IdGenerationException;
import com.torteza.commerce.b2b.partnerAdministration.exception.InvoiceGenerationException;
import com.torteza.commerce.b2b.partnerAdministration.exception.NoAssociatedAccountException;
import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.torteza.commerce.b2b.partnerAdministration.text.InvoiceFormat;
import com.zalvedex.dao.QueryException;
import com.zalvedex.io.FileIO;
import com.zalvedex.messageservice.bean.BodyPart;
import com.zalvedex.util.logging.LoggerImpl;
import com.zalvedex.util.mailing.AttachmentFromString;
import com.zalvedex.util.mailing.Mailer;
import com.zalvedex.util.mailing.MailerException;
import com.zalvedex.util.mailing.MissingArgumentMailerException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 *
 * This class manage the billing process of a partner. It can do the following actions :
 * <li> Create a billing
 * <li> Send a billing via email
 *
 */

public class InvoiceManager extends BaseManager {

	private static final String BUNDLE_NAME = "com.torteza.commerce.b2b.partnerAdministration.manager.InvoiceManager";

	private static final String INVOICE_STATUS = "created";
	
	private static final String INVOICE_TEMPLATE_PATH = "invoiceTemplatePath";
	private static final String ITEM_TEMPLATE = "itemTemplate";
	private static final String INVOICE_TABLE = "invoice";
	
	private static final String SMTP_SERVER = "smtpServer";
	private static final String INVOICE_FILE_NAME = "invoiceFileName";
	private static final String MAIL_SUBJECT = "mailSubject";
	private static final String MAIL_BODY = "mailBody";
	private static final String MAIL_SENDER = "mailSender";
	
	/*************************************************
	 * 
	 * 	DB queries
	 * 
	 **************************************************/
	private static final String GET_NEXT_ID_SP	= "getNextID";
	private static final String GET_NEXT_ID_ATTRIBUTES_LIST	= "getNextIDAttributesList";
	private static final String GET_ACCOUNTS_FROM_PARTNER_ID_QUERY = "getAccountsFromPartnerId";
	private static final String GET_ACCOUNTS_FROM_PARTNER_ID_ATTRIBUTES_LIST = "getAccountsFromPartnerIdAttributesList";
	private static final String GET_ACCOUNT_DETAILS_QUERY = "getAccountDetails";
	private static final String GET_ACCOUNT_DETAILS_ATTRIBUTES_LIST = "getAccountDetailsAttributesList";
	private static final String GET_BALANCE_DUE_QUERY = "getBalanceDue";
	private static final String GET_BALANCE_DUE_ATTRIBUTES_LIST = "getBalanceDueAttributesList";
	private static final String ADD_NEW_INVOICE_DETAIL_QUERY = "addNewInvoiceDetail";
	private static final String ADD_NEW_INVOICE_QUERY = "addNewInvoice";
	
	/**
	 * 
	 * Create an invoice foreach account of the partner.
	 *
	 * @param pInvoice The bean that holds the invoice header information.
	 * @return An arraylist of formated billings to email to partner.
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @throws IdGenerationException
	 * @throws NoAssociatedAccountException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws InvoiceGenerationException
	 * @see com.torteza.commerce.b2b.partnerAdministration.bean.InvoiceBean
	 */
	public ArrayList createInvoice(InvoiceBean pInvoice) throws QueryDestructionException, 
																QueryException, 
																IdGenerationException, 
																NoAssociatedAccountException, 
																FileNotFoundException, 
																IOException, 
																InvoiceGenerationException  {
		ArrayList accountIDs = getAccountIds(new Integer(pInvoice.getPartnerId()));
		ArrayList returnValues = new ArrayList();
		Iterator i = accountIDs.iterator();
		Integer accountId = null;
		Integer invoiceId = null;
		FileIO fileIO = new FileIO();
		
		while (i.hasNext()) {
			// Each account gets its own invoice id. The single pInvoice bean is reused and
			// overwritten on every pass, so only the formatted strings in returnValues keep each
			// account's data.
			invoiceId = getNextId(INVOICE_TABLE);
			pInvoice.setInvoiceId(invoiceId);
			accountId = (Integer) i.next();
			Calendar createDate = Calendar.getInstance();
			pInvoice.setCreateDate(createDate.getTime());
			// A copy of the Calendar is pushed 30 days ahead, so the due date is the create date plus
			// 30 days. For example, a create date of 1 March gives a due date of 31 March.
			Calendar dueDate = (Calendar) createDate.clone();
			dueDate.add(Calendar.DATE, 30);
			pInvoice.setDueDate(dueDate.getTime());
			pInvoice.setInvoiceStatus(INVOICE_STATUS);
			
			// Balance is read before the invoice row is inserted. The value is the stored balance
			// with its sign flipped; see getBalanceDue.
			pInvoice.setBalanceDue(getBalanceDue(accountId, pInvoice.getEndDate()));
			
			Object[] parameters = {invoiceId, accountId, createDate, pInvoice.getStartDate(), pInvoice.getEndDate(), INVOICE_STATUS};
			
			try {
				executeQuery(ADD_NEW_INVOICE_QUERY, 3, parameters, null);
			} catch (QueryDestructionException e) {
				log(LoggerImpl.SEVERE, getClass().getName(), "createInvoice(InvoiceBean)", e);
				throw e;
			} catch (QueryException e) {
				log(LoggerImpl.SEVERE, getClass().getName(), "createInvoice(InvoiceBean)", e);
				throw e;
			}
			
			//get the account details.
			double[] orderTotal = new double[1];
			// The total comes back through a one-element array because the return value is already
			// the list of items. getInvoiceDetails also inserts invoice_detail rows for this
			// invoice id, so it must run after the invoice row exists.
			pInvoice.setInvoiceDetails(getInvoiceDetails(accountId, pInvoice, orderTotal));
			pInvoice.setOrderTotal(orderTotal[0]);
			
			//create the formated invoice file
			StringBuffer template = fileIO.readFile(getAttribute(INVOICE_TEMPLATE_PATH));
			String itemTable = getAttribute(ITEM_TEMPLATE);
			
			InvoiceFormat invoiceFormat = new InvoiceFormat(template, itemTable, pInvoice);
			// One formatted invoice string per account, in the order getAccountIds returned them.
			returnValues.add(invoiceFormat.format());
		}
		
		return returnValues;
	}
	
	/**
	 * 
	 * Get the next value in the ID sequence of the param
	 *
	 * @param pTable
	 * @return the next ID value in the sequence of pTable
	 * @throws QueryDestructionException
	 * @throws IdGenerationException
	 * @throws QueryException
	 */
	private Integer getNextId(String pTable) throws QueryDestructionException, IdGenerationException, QueryException  {
		Collection queryResult = null;
		Object[] parameters = {pTable};
		
		try {
			queryResult = executeTransactionnalQuery(GET_NEXT_ID_SP, 5, parameters, GET_NEXT_ID_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextId()", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextId()", e);
			throw e;
		}
		
		// A null or empty result and a first row with no value both end in IdGenerationException,
		// so callers never get a null id.
		if (queryResult == null || queryResult.size() == 0) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextId(String)", "Cannot get next ID from the stored procedure.");
			throw new IdGenerationException("Cannot get next ID from the stored procedure.");
		}
		
		Iterator i = queryResult.iterator();
		if (i.hasNext())
		{
			ArrayList IdValues = (ArrayList) i.next();
			// The first column of the first row is read as a BigDecimal and narrowed with
			// intValue. Values above Integer.MAX_VALUE would wrap around.
			BigDecimal nextId = (BigDecimal) IdValues.get(0);
			return new Integer(nextId.intValue());
		}
		else
		{
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextId(String)", "Cannot get next ID from the stored procedure.");
			throw new IdGenerationException("Cannot get next ID from the stored procedure.");
		}
	}
	
	/**
	 * 
	 * Get the account ids associated to partner pPartnerId.
	 *
	 * @param pPartnerId
	 * @return A list of account ids that are associated to pPartnerId
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @throws NoAssociatedAccountException
	 */
	private ArrayList getAccountIds(Integer pPartnerId) throws QueryDestructionException, QueryException, NoAssociatedAccountException {
		ArrayList accountIds = new ArrayList();
		Collection queryResult = null;
		Object[] parameters = {pPartnerId};
		
		try {
			queryResult = executeQuery(GET_ACCOUNTS_FROM_PARTNER_ID_QUERY, 0, parameters, GET_ACCOUNTS_FROM_PARTNER_ID_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getAccountIds(Integer)", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getAccountIds(Integer)", e);
			throw e;
		}
		
		// A partner with no accounts is an error, so createInvoice never returns an empty list for
		// that reason.
		if (queryResult == null || queryResult.size() == 0) {
			throw new NoAssociatedAccountException("There was no account associated to the partner ID " + String.valueOf(pPartnerId));
		}
		
		Iterator i = queryResult.iterator();
		while (i.hasNext()) {
			ArrayList accountValues = (ArrayList) i.next();			
			accountIds.add(accountValues.get(0));
		}
		return accountIds;
	}
	
	/**
	 * 
	 * Get the details for a given account for a period delimited by the param date.
	 *
	 * @param pAccountId
	 * @param pInvoice
	 * @param pRetTotal An array where the method return the total price of the account ordered items.
	 * @return An ArrayList filled with OrderItemBean.
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @throws IdGenerationException
	 */
	private ArrayList getInvoiceDetails(Integer pAccountId, InvoiceBean pInvoice, double[] pRetTotal) throws QueryDestructionException, QueryException, IdGenerationException {
		ArrayList accountDetails = new ArrayList();
		Collection queryResult = null;
		Object[] parameters = {pAccountId, pInvoice.getStartDate(), pInvoice.getEndDate()};
		// The total starts at zero, so an account with no rows gets an empty list and a total of
		// 0.
		pRetTotal[0] = 0;
		
		//this query return one row per operation. An operation can be an item purchase, an item free, an item returned, etc.
		//all these operation for one item are represented by this query by multiple rows.
		try {
			queryResult = executeQuery(GET_ACCOUNT_DETAILS_QUERY, 0, parameters, GET_ACCOUNT_DETAILS_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getInvoiceDetails(Integer, Integer)", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getInvoiceDetails(Integer, Integer)", e);
			throw e;
		}
		
		if (queryResult == null || queryResult.size() == 0) {
			return accountDetails;
		}
		
		Iterator i = queryResult.iterator();
		ArrayList accountDetailsValues = new ArrayList();
		OrderItemBean item = null;
		String compareKey = "";
		
		// Rows are grouped by consecutive equal keys in column 0, so the query must return rows
		// ordered by that key. Rows with the same key that are not next to each other become
		// separate items. For example, keys A, A, B give A with quantity 2 and B with quantity 1.
		// An empty key in column 0 would be treated as the first row again.
		while (i.hasNext()) {
			accountDetailsValues = (ArrayList) i.next();
			
			//initialize the first iteration.
			if (compareKey.length()== 0) {
				compareKey = (String) accountDetailsValues.get(0);
				item = new OrderItemBean();
				item.setPromotionKey(compareKey);
				item.setDescription((String) accountDetailsValues.get(1));
				// The stored amount is negated to give a positive unit price. For example, -9.99
				// becomes 9.99. Only the first row of each group sets the price.
				item.setUnitPrice(((BigDecimal) accountDetailsValues.get(4)).doubleValue() *-1);
				item.setQuantity(1);
			} else if (compareKey.compareTo((String) accountDetailsValues.get(0)) == 0) {
				//same promotion as the previous row: one more unit
				item.setQuantity(item.getQuantity() + 1);
			} else {
				//a new promotion starts: save the current item
				accountDetails.add(item);
				//add the new order in the invoice_detail table
				insertInvoiceDetail(new Integer(pInvoice.getInvoiceId()), (Integer) accountDetailsValues.get(3), (Integer) accountDetailsValues.get(2));
				pRetTotal[0] = pRetTotal[0] + item.getNetAmount();
				
				compareKey = (String) accountDetailsValues.get(0);
				item = new OrderItemBean();
				item.setPromotionKey(compareKey);
				item.setDescription((String) accountDetailsValues.get(1));
				item.setUnitPrice(((BigDecimal) accountDetailsValues.get(4)).doubleValue() *-1);
				item.setQuantity(1);
			}
		}
		//save last item of the list.
		accountDetails.add(item);
		//add the last new order in the invoice_detail table
		insertInvoiceDetail(new Integer(pInvoice.getInvoiceId()), (Integer) accountDetailsValues.get(3), (Integer) accountDetailsValues.get(2));
		pRetTotal[0] = pRetTotal[0] + item.getNetAmount();
		
		return accountDetails;
	}
	
	/**
	 * 
	 * Insert the invoice details as explained in the private method getInvoiceDetails
	 *
	 * @param pInvoiceId
	 * @param pAccountDetailId
	 * @param pAccountId
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @throws IdGenerationException
	 */
	private void insertInvoiceDetail(Integer pInvoiceId, Integer pAccountDetailId, Integer pAccountId) throws QueryDestructionException, QueryException, IdGenerationException {
		Integer invoiceDetailId = getNextId("invoice_detail");
		Object[] parameters = {pInvoiceId, invoiceDetailId, pAccountId, pAccountDetailId};
		try {
			executeQuery(ADD_NEW_INVOICE_DETAIL_QUERY, 3, parameters, null);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "insertInvoiceDetail(Integer, Integer, Integer)", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "insertInvoiceDetail(Integer, Integer, Integer)", e);
			throw e;
		}
	}
	
	/**
	 * 
	 * Get the last balance due of a given account.
	 * 
	 * @param pAccountId
	 * @param pEndDate
	 * @return the last balance due of the account pAccountId
	 * @throws QueryDestructionException
	 * @throws QueryException
	 */
	private double getBalanceDue(Integer pAccountId, Date pEndDate) throws QueryDestructionException, QueryException {
		Collection queryResult = null;
		Object[] parameters = {pAccountId, pEndDate};
		double balanceDue = 0;
		
		try {
			queryResult = executeQuery(GET_BALANCE_DUE_QUERY, 0, parameters, GET_BALANCE_DUE_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBalanceDue(Integer, Date)", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBalanceDue(Integer, Date)", e);
			throw e;
		}
		
		if (queryResult == null) {
			return balanceDue;
		}
		
		Iterator i = queryResult.iterator();
		ArrayList balanceDueValue = new ArrayList();
		if (i.hasNext()) {
			balanceDueValue = (ArrayList) i.next();			
			balanceDue = ((BigDecimal) balanceDueValue.get(0)).doubleValue();
		}
		// Sign is flipped on return. If there are no rows the result is 0, and 0 * -1 is -0.0.
		return (balanceDue * -1);
	}
	
	
	/* (non-Javadoc)
	 * @see com.torteza.commerce.b2b.partnerAdministration.manager.BaseManager#getConfig()
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}
	
	/**
	 * 
	 * Send an invoice to a list of email addresses.
	 *
	 * @param pInvoice A formated invoice.
	 * @param pDestinations An arraylist of email addresses.
	 * @throws MailerException
	 * @throws MissingArgumentMailerException
	 */
	public void sendInvoice(String pInvoice, ArrayList pDestinations) throws MailerException, MissingArgumentMailerException {
		Mailer mailer = new Mailer();
		mailer.setFrom(getAttribute(MAIL_SENDER));
		mailer.setSubject(getAttribute(MAIL_SUBJECT));
		mailer.setToList(pDestinations);
		mailer.setServer(getAttribute(SMTP_SERVER));
		
		BodyPart body = new BodyPart();
		body.setBody(getAttribute(MAIL_BODY));
		body.setCreationDate(new java.sql.Date(System.currentTimeMillis()));
		body.setBodyPartType("text/html");
		mailer.addBody(body);
		
		AttachmentFromString attachment = new AttachmentFromString("text/html");
		StringBuffer attachmentName = new StringBuffer(getAttribute(INVOICE_FILE_NAME));
		// The date is inserted before the first dot. For example, "invoice.html" becomes
		// "invoice_03_15_2024.html". A name with no dot gives index -1, and insert then throws
		// StringIndexOutOfBoundsException.
		int index = attachmentName.indexOf(".");
		attachmentName.insert(index, "_" + dateToString(new Date(System.currentTimeMillis())));
		attachment.setFileName(attachmentName.toString());
		attachment.setText(pInvoice);
		mailer.addAttachment(attachment);
		mailer.send();
	}
	
	/**
	 * 
	 * Format a date to be compatible with a file name format.
	 * 
	 * @param date 
	 * @return A simple string
	 */
	private String dateToString(Date date) {
		if (date != null) {
			// Underscores are used instead of slashes so that the date can sit inside a file name.
			SimpleDateFormat dateFormat = new SimpleDateFormat ("MM_dd_yyyy");
			dateFormat.setLenient(true);
			return dateFormat.format(date);
		}
		return "";
	}

}
