/*
 * Imports pipe-delimited curriculum order files from a fixed incoming directory, stores each order
 * in the order database and copies every stored order into one of two dated fulfillment files, one
 * for SUB and one for SC. run drives the work: it reads pipeline settings, opens both output
 * writers, parses each source file that is not yet archived with DelimitedParser, passes each
 * parsed order to insertOrder and, when that succeeds, writes it with writeOrderToFulfillmentFile
 * to the writer chosen by the source file's name prefix. After all files it records the source and
 * output file names in the property set and marks the pipeline's processing complete. The mo and
 * order fields are reassigned during run and hold only the latest parsed file and order.
 */
package com.zalvedex.ips;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.ips.bean.MagazineOrder;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.ips.bean.Partner;
import com.zalvedex.ips.parser.DelimitedParser;
import com.zalvedex.ips.parser.ParserException;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PropertySet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Extends IpsProcessor, which, directly or through its own superclasses, supplies the pipeline
 * settings, logging, database setup, file archiving and completion reporting that this class calls
 * without defining.
 */
public class PDCCurriculumFileProcessor extends IpsProcessor
{
	/**
	 * Used as the fulfillment channel id on every stored order, and by main as the id of its test
	 * property set.
	 */
	public static final int FULFILLMENT_PIPELINE_ID = 205100;
    /**
     * Payment type given to orders that carry a card number.
     */
    public static final int CREDIT_CARD_CHARGE_HERE = 2;
    /**
     * Pay status set only on the card path in insertOrder.
     */
    public static final int UNPAID_STATUS = 1;
    /**
     * Payment type used when an order has no usable card number.
     */
    public static final int BILL_ME_PAY_TYPE = 1;
    public static final int OWN_ORDER_TYPE_ID = 1;
    /**
     * Order calculation method id that insertOrder sets on every stored order.
     */
    public static final int SUBMITTED_PRICE_PRECEDENCE = 2;
    /**
     * insertOrder accepts only this product type and PDC_CURRICULUM_SC_PRODUCT_TYPE; any other
     * product type found for a promotion key makes it return false.
     */
    public static final int PDC_CURRICULUM_SUB_PRODUCT_TYPE = 75;
    public static final int PDC_CURRICULUM_SC_PRODUCT_TYPE = 65;

	/**
	 * Result of the most recent DelimitedParser.parse call; null when the parser returned no
	 * result for a file.
	 */
	private MagazineOrder mo;
	/**
	 * Holds the incoming, good and bad directories, which run sets to fixed paths on every call.
	 */
	private Partner partner;
	/**
	 * The order currently being inserted and written by run.
	 */
	private Order order;
	/**
	 * Property set read by run only in stand-alone mode; run calls getValue on it, so it has to be
	 * set before run in that mode.
	 */
	private PropertySet testPS;

	public PropertySet getTestPropertySet()
	{
		return testPS;
	}

	public void setTestPropertySet(PropertySet inPS)
	{
		this.testPS = inPS;
	}

	
	/**
	 * Processes every file in the incoming directory in one pass. The pass may end early when an
	 * IOException or ParserException arises. After any such ending, the property set is still
	 * written, processing is marked complete and, outside stand-alone mode, completion is
	 * reported.
	 */
	public void run() 
    {
		File currFile = null;
		String fulfillDir = null;
		File fulfillFileSub = null;
		String fulfillFileNameSub = null;
		File fulfillFileSC = null;
		String fulfillFileNameSC = null;
		FileOutputStream fosSub = null;
		OutputStreamWriter oswSub = null;
		BufferedWriter bfwSub = null;
		FileOutputStream fosSC = null;
		OutputStreamWriter oswSC = null;
		BufferedWriter bfwSC = null;
		// These flags let the finally block close only a writer whose normal close was not
		// reached.
		boolean subFileClosed = false;
		boolean SCFileClosed = false;
		// Each matching file name is appended with a leading space, so two SUB files give "
		// SUB_a.txt SUB_b.txt".
		StringBuffer sourceFilesSUB = new StringBuffer();
		StringBuffer sourceFilesSC = new StringBuffer();
		ArrayList errors = null;
		PropertySet ps;
		int processingStatusId;
		int startStatusId;
		int endStatusId;
		int pipelineId;		
		int stepId;

    	// In pipeline mode the settings come from the inherited getters; in stand-alone mode they
    	// are parsed from the test property set.
    	if (!getRunStandAlone())
      	{
			ps = getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			// The returned fulfillment channel id is discarded; stored orders use
			// FULFILLMENT_PIPELINE_ID instead.
			getFulfillmentChannelID();
			stepId = getStepID();
    	}
    	else
    	{
    		ps = getTestPropertySet();
			// A value that is not an integer makes parseInt throw NumberFormatException, which run
			// does not catch, so the run ends before any file is opened.
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		initEpipeDatabase();
		Connection epipeConnection = getEpipeConnection();
		partner = new Partner();
		// The good and bad directories end in a slash because run appends file names to them
		// directly.
		partner.setSourceFileDirectory("d:/cstrans/ipbu/14fourcurr/incoming");
		partner.setGoodFileDirectory("d:/cstrans/ipbu/14fourcurr/good_files/");
		partner.setBadFileDirectory("d:/cstrans/ipbu/14fourcurr/bad_files/");

		try 
		{
			fulfillDir = "d:/cstrans/ipbu/14fourcurr/fulfillment/";
			
			// Prepare filepath/filename for the SUB file
			SimpleDateFormat format = new SimpleDateFormat("MMddyyyy");
			Date date = new Date();
			String strDate = format.format(date);
			fulfillFileSub = new File((new StringBuffer().append(fulfillDir).append("fulfill_").append("SUB").append("_").append(strDate).append(".txt")).toString());
			// If fulfill_SUB_<date>.txt and fulfill_SUB_<date>_1.txt both exist, the loop tries
			// _1, finds it taken, then tries _2 and stops there; seqNo then holds 3.
			if (fulfillFileSub.exists()) // ensure we don't overwrite an exiting file
			{
				int seqNo = 1;
				while (fulfillFileSub.exists()) 
				{
				    fulfillFileSub = new File((new StringBuffer().append(fulfillDir).append("fulfill_").append("SUB").append("_").append(strDate).append("_").append(String.valueOf(seqNo)).append(".txt")).toString());
					seqNo++;
				}
			}
			fulfillFileNameSub = fulfillFileSub.getName();
			// Opening the stream creates the file, so both fulfillment files exist after a run
			// even when no order is written to them.
			fosSub = new FileOutputStream(fulfillFileSub);
			oswSub = new OutputStreamWriter(fosSub);
			bfwSub = new BufferedWriter(oswSub);
						
			// Prepare filepath/filename for the SC file
			fulfillFileSC = new File((new StringBuffer().append(fulfillDir).append("fulfill_").append("SC").append("_").append(strDate).append(".txt")).toString());
			if (fulfillFileSC.exists()) // ensure we don't overwrite an exiting file
			{
				int seqNo = 1;
				while (fulfillFileSC.exists()) 
				{
					fulfillFileSC = new File((new StringBuffer().append(fulfillDir).append("fulfill_").append("SC").append("_").append(strDate).append("_").append(String.valueOf(seqNo)).append(".txt")).toString());
					seqNo++;
				}
			}
			fulfillFileNameSC = fulfillFileSC.getName();
			fosSC = new FileOutputStream(fulfillFileSC);
			oswSC = new OutputStreamWriter(fosSC);
			bfwSC = new BufferedWriter(oswSC);
			
			File sourceFileDirectory = new File(partner.getSourceFileDirectory());
			// listFiles returns null when the path is not a readable directory; that case, like an
			// empty directory, takes the else branch that writes the no-orders line.
			File[] currFiles = sourceFileDirectory.listFiles();
			if (currFiles != null)
				writeLog("run", (new StringBuffer().append("# files = ").append(currFiles.length)).toString());

			if (currFiles != null && currFiles.length != 0) 
			{
				for (int i = 0; i < currFiles.length; i++) 
				{
					File fileToArchiveAsGood = new File((new StringBuffer().append(partner.getGoodFileDirectory()).append(currFiles[i].getName())).toString());
					File fileToArchiveAsBad = new File((new StringBuffer().append(partner.getBadFileDirectory()).append(currFiles[i].getName())).toString());

					// Subdirectories are skipped without being logged or moved.
					if (currFiles[i].isFile()) 
					{
						currFile = currFiles[i];
						// Get space delimited string of order source files names
						if (currFile.getName().startsWith("SUB"))
							sourceFilesSUB.append((new StringBuffer().append(" ").append(currFile.getName())).toString());
						else if (currFile.getName().startsWith("SC"))
							sourceFilesSC.append((new StringBuffer().append(" ").append(currFile.getName())).toString());
							
						// An already archived file is moved to the bad directory inside this check
						// and skipped here, but its name has already been added to the source file
						// list above.
						if (!alreadyProcessedFileInDirectory(partner, currFile))
						{
							mo = DelimitedParser.parse(currFile.getAbsolutePath(), "\\|", "Delimited");
							
							if (mo != null)
							{
								Iterator iterator= mo.getOrders().iterator();
								while (iterator.hasNext())
								{
									boolean success = false;
									order = (Order) iterator.next();
									
									// Each order is inserted on its own; a failure is logged and
									// the loop goes on with the next order of the same file.
									success = insertOrder(epipeConnection, order, pipelineId, processingStatusId, stepId, startStatusId, endStatusId);
									if (success)
									{
										// A file whose name starts with neither SUB nor SC still
										// has its orders inserted, but they go to neither
										// fulfillment file.
										if (currFile.getName().startsWith("SUB"))
											writeOrderToFulfillmentFile(order, bfwSub);
										else if (currFile.getName().startsWith("SC"))
											writeOrderToFulfillmentFile(order, bfwSC);
									}
									else
										writeLog("run", (new StringBuffer().append("Error: inserting order for file ").append(currFile.getName()).append(" order: ").append(order.getCustomer().getBillFirstName()).append("|").append(order.getCustomer().getBillLastName()).append("|").append(order.getCustomer().getBillEmailAddress())).toString());
								}
								writeLog("run", (new StringBuffer().append("Preparing to move file ").append(currFile.getName())).toString());
								// The file counts as good once parsing succeeded, even when some
								// of its orders failed to insert.
								moveFileToGoodDirectory(currFile, partner, null);
							}
							else
							{
								// A null parse result sends the file to the bad directory without
								// inserting anything.
								moveFileToBadDirectory(currFile, partner, null);
								writeLog("run", (new StringBuffer().append("Could not get MagazineOrder object from file : ").append(currFile.getName())).toString());
							}
						}
					}
				}
			} 	
			else
			{
				String msg = "No Curriculum Orders received";
				bfwSub.write(msg);
				bfwSub.newLine();
				bfwSC.write(msg);
				bfwSC.newLine();
			}
				
			// Flushing and closing here, then setting the flag and nulling the writer, keeps the
			// finally block from closing the same writer a second time.
			bfwSub.flush();
			bfwSub.close();
			subFileClosed = true;
			bfwSub = null;
			bfwSC.flush();
			bfwSC.close();
			SCFileClosed = true;
			bfwSC = null;
			
		} 
		catch (IOException e) 
		{
			// An IOException ends the file loop, so later files stay in the incoming directory for
			// a later run.
			writeLog("run", (new StringBuffer().append("Error - IOException: ").append(e.getMessage())).toString());
			e.printStackTrace();
		} 
		catch (ParserException pex) 
		{ 
			 // currFile is the last file assigned in the loop, the one being handled when the
			 // exception arose; it is moved to the bad directory and the remaining files are not
			 // processed in this run.
			 moveFileToBadDirectory(currFile, partner, null);
			 writeLog("run", (new StringBuffer().append("Error - ParserException: ").append(pex.getMessage())).toString());
		}
		finally
		{
			// The database is closed before markForProcessingComplete, which takes no connection
			// argument.
			epipeDB.dbClose();
			if (!subFileClosed && bfwSub != null)
			{
				try
				{
					bfwSub.close();
				}
				catch (IOException e)
				{
					writeLog("run", (new StringBuffer().append("Error - Failed to close output file: ").append(e.getMessage())).toString());
					e.printStackTrace();
				}
			}
			if (!SCFileClosed && bfwSC != null)
			{
				try
				{
					bfwSC.close();
				}
				catch (IOException e)
				{
					writeLog("run", (new StringBuffer().append("Error - Failed to close output file: ").append(e.getMessage())).toString());
					e.printStackTrace();
				}
			}
			writeLog("processFiles", "END PROCESSING FILES");
		}
    	
		// This runs after the finally block even when an exception cut the run short, so the
		// output file names may still be null if opening failed.
		ps.setValue("sourceFilesSUB", sourceFilesSUB.toString());		
		ps.setValue("sourceFilesSC", sourceFilesSC.toString());		
		ps.setValue("fulfillDir", fulfillDir);
		ps.setValue("fulfillFileNameSub", fulfillFileNameSub);		
		ps.setValue("fulfillFileNameSC", fulfillFileNameSC);
		// Writes the five values just set so that the property set carries the source and output
		// file names.
		ps.writePropertySet();
					
	    try
	    {
			// Finish processing for our pipeline
			EpipeOrderStatusTools.markForProcessingComplete(pipelineId, processingStatusId, startStatusId, endStatusId);
	    }
	    catch (SQLException eSQL)
	    {
			// A failure here is only logged; completion is still reported below.
			writeLog("run", (new StringBuffer().append("SQLException: ").append(eSQL.getMessage())).toString());
	    }

		// Stand-alone runs from main do not report completion.
		if (!getRunStandAlone())
			completed(true); // report successful completion
    }
	
	
	/**
	 * Turns one parsed order into a database order and stores it through OrderHandler. Returns
	 * false, after logging, when the promotion key maps to a product type other than the two
	 * curriculum types or when the price is not numeric; otherwise it returns what
	 * orderHandler.insertOrder returns. The connection is only passed on, never closed here.
	 */
	public boolean insertOrder(Connection epipeConnection, Order currOrder, int pipelineId, int processingStatusId, int stepId, int startStatusId, int endStatusId)
	{
		boolean success = false;
	    String promokey = currOrder.getMagInfo().getPromotionKey();
	    
		System.out.println((new StringBuffer().append("Inside insertOrder epipeConnection ").append(epipeConnection)).toString());
		System.out.println((new StringBuffer().append("Inside insertOrder promokey ").append(promokey)).toString());

		// The product type comes from the database by promotion key, not from the file.
		int productTypeId = OrderUtils.getProductTypeId(epipeConnection, promokey);
	    
		System.out.println((new StringBuffer().append("Inside insertOrder productTypeId ").append(productTypeId)).toString());
	    
		// A product type of 75 or 65 passes; any other value, such as 40, is logged with the
		// promotion key and rejected before any order object is filled.
		if (productTypeId != PDC_CURRICULUM_SUB_PRODUCT_TYPE && productTypeId != PDC_CURRICULUM_SC_PRODUCT_TYPE)
		{
			writeLog("insertOrder", (new StringBuffer().append("Error: invalid order data: promokey: ").append(promokey).append(" product: ").append(String.valueOf(productTypeId))).toString());
			return false;
		}
	    
	    Profile shipProfile = null;
	    OrderHandler orderHandler = new OrderHandler();
	    com.zalvedex.commerce.order.Order dbOrder = new com.zalvedex.commerce.order.Order();
	    PaymentInfo paymentInfo = new PaymentInfo();
	    
	    // set recipient name and address fields ********************************
	    Profile billProfile = new Profile();
	    // Need to handle case that only full name field has data
	    String billFullName = currOrder.getCustomer().getBillFullName();
	    
	    // Split the full name into first and last name when it is present
	    
	    if (billFullName != null && !billFullName.trim().equals(""))
	    {
	    	// CDSTextUtils splits the full name into the first and last names; the separate first
	    	// and last name fields are used only when the full name is null or blank.
	    	billProfile.setFirstName(CDSTextUtils.getFirstName(billFullName));
	    	billProfile.setLastName(CDSTextUtils.getLastName(billFullName));
	    }
	    else
	    {
		    billProfile.setFirstName(currOrder.getCustomer().getBillFirstName());
		    billProfile.setLastName(currOrder.getCustomer().getBillLastName());
	    }
	    billProfile.setAddress1(currOrder.getCustomer().getBillStreet1());
	    billProfile.setAddress2(currOrder.getCustomer().getBillStreet2());
	    billProfile.setCity(currOrder.getCustomer().getBillCity());
	    billProfile.setState(currOrder.getCustomer().getBillState());
	    // The country is always set to "1", whatever country the file gives.
	    billProfile.setCountry("1");
	    billProfile.setPostalCode(currOrder.getCustomer().getBillZipCode());
	    billProfile.setEmail(currOrder.getCustomer().getBillEmailAddress());
	    // The bill promotable value is passed as the email opt-out value without conversion.
	    billProfile.setEmailOptOut(currOrder.getCustomer().getBillPromotable());
	    billProfile.setIsBillProfile(true);
	    billProfile.setIsShipProfile(true);
	    // Billing and shipping share one profile object, matching setBillingIsShipping(true)
	    // below.
	    shipProfile = billProfile;

	    dbOrder.setBillingIsShipping(true);
	    
	    // set recipient name and address fields ********************************
	    
	    paymentInfo.setBillingProfile(billProfile);
	    
	    // A price that is not numeric makes Double.valueOf throw NumberFormatException. The order
	    // is then logged and rejected, so run continues with the next order.
	    Double orderPrice;
	    try
	    {
	    	orderPrice = Double.valueOf(currOrder.getMagInfo().getPrice());
	    }
	    catch (NumberFormatException nfe)
	    {
	    	writeLog("insertOrder", (new StringBuffer().append("Error: invalid order data: promokey: ").append(promokey).append(" price: ").append(currOrder.getMagInfo().getPrice())).toString());
	    	return false;
	    }
	    
	    String creditCardNumber = currOrder.getCustomer().getCreditCardNumber();
		// The plain card number field is preferred. The encrypted number is used only when the
		// plain one is null; a plain number goes to the card as such, and the order handler
		// stores it encrypted.
		if (creditCardNumber == null)
		{
			creditCardNumber = currOrder.getCustomer().getEncCardNumber();
		}
	    // A card number that is null, empty or only spaces, such as "   ", sends the order down
	    // the bill-me path.
	    if (creditCardNumber != null && !creditCardNumber.trim().equals(""))
	    {
		    CreditCard creditCard = new CreditCard();
		    creditCard.setCardNumber(currOrder.getCustomer().getCreditCardNumber());
		    creditCard.setEncCardNumber(currOrder.getCustomer().getEncCardNumber());
		    creditCard.setNameOnCard(currOrder.getCustomer().getCreditCardName());
		    String expString = currOrder.getCustomer().getCreditCardExpDate();
			String keyIndex = currOrder.getCustomer().getKeyIndex();
			// The expiry date is decrypted with the order's key index before being split into year
			// and month.
			expString = PCICryptWrapper.getInstance().decryptText(expString, keyIndex);
		    creditCard.setExpYear(CDSTextUtils.getYearFromDateString(expString));
		    creditCard.setExpMonth(CDSTextUtils.getMonthFromDateString(expString));
		    creditCard.setCreditCardTypeId(CDSTextUtils.convertCCType(currOrder.getCustomer().getCreditCardType()));
		    paymentInfo.setCreditCard(creditCard);
		    paymentInfo.setPaymentTypeId(CREDIT_CARD_CHARGE_HERE);
		    paymentInfo.setPayStatusId(UNPAID_STATUS);
		    // Status and amount are set only here, so bill-me orders carry just their payment type
		    // in the payment info.
		    paymentInfo.setAmount(orderPrice);
	    }
	    else
	    {
	    	paymentInfo.setPaymentTypeId(BILL_ME_PAY_TYPE);
	    }
	    dbOrder.setPaymentInfo(paymentInfo);
	    
	    OrderItemGroup orderItemGroup = new OrderItemGroup();
	    orderItemGroup.setShippingProfile(shipProfile);
	    OrderItem orderItem = new OrderItem();
	    orderItem.setPromoKey(promokey);
	    // The id stored on the item is looked up by promotion key in the database, while the
	    // fulfillment file writes the id parsed from the order.
	    orderItem.setOracleId(OrderUtils.getOracleId(epipeConnection, promokey));
	    // The stored quantity is always 1, while the fulfillment file writes the order's own
	    // quantity.
	    orderItem.setQuantity(1);
	    orderItem.setSubmittedPrice(orderPrice);
	    orderItem.setSubmittedProductTypeId(productTypeId);
	    orderItemGroup.addOrderItem(orderItem);
	    dbOrder.addOrderItemGroup(orderItemGroup);
	    dbOrder.setOrderType(OWN_ORDER_TYPE_ID);
	    dbOrder.setFulfillmentChannelId(FULFILLMENT_PIPELINE_ID);
	    dbOrder.setOrderStatus(processingStatusId);
	    dbOrder.setPipelineStepId(stepId);
	    dbOrder.setOrderAmount(orderPrice);
	    dbOrder.setOrderCalculationMethodId(SUBMITTED_PRICE_PRECEDENCE);
	    // The division is looked up from the product type found above.
	    dbOrder.setDivisionId(OrderUtils.getDivisionId(epipeConnection, productTypeId));
	    success = orderHandler.insertOrder(epipeConnection, dbOrder);
	    return success;
	}
	
	/**
	 * Writes one line per order: 35 fields each followed by a pipe, three empty fields, the card
	 * type, and the quantity last without a trailing pipe. A null value in any field appears as
	 * the text null, since StringBuffer appends null that way.
	 */
	private void writeOrderToFulfillmentFile(Order currOrder, BufferedWriter bfw) 
                         throws IOException 
	{
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillFullName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillTitle()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillFirstName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillMiddleName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillLastName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillSuffix()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillStreet1()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillStreet2()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillApt()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillCity()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillState()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillZipCode()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillCountry()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillPhone()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillEmailAddress()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getBillPromotable()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipFullName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipTitle()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipFirstName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipMiddleName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipLastName()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipSuffix()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipStreet1()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipStreet2()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipApt()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipCity()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipState()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipZipCode()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getShipCountry()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getLanguage()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getMagInfo().getPromotionKey()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getMagInfo().getDescription()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getMagInfo().getPrice()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getDateOfPurchase()).append("|")).toString());
	    bfw.write ((new StringBuffer().append(currOrder.getMagInfo().getOracleId()).append("|")).toString());
	    bfw.write ((new StringBuffer().append("|")).append("|")
	    					.append("|").toString()); // three empty fields
	    bfw.write ((new StringBuffer().append(currOrder.getCustomer().getCreditCardType()).append("|")).toString());
	    // Last field of the line, written without a trailing pipe before the line break.
	    bfw.write(currOrder.getQuantity());
	    bfw.newLine();
	}	
	
	/**
	 * Returns true when a file of the same name exists in the good or the bad archive directory,
	 * and in that case moves the incoming file to the bad directory with the reason. When both
	 * archives hold it, the reason is "already_processed_in_good_diralready_processed_in_bad_dir",
	 * the two texts joined with no separator.
	 */
	private boolean alreadyProcessedFileInDirectory(Partner partner, File file)
	{
		boolean processed = false;
		String msg = null;

		// The path is joined with a backslash after the directory name.
		File existsInGoodDirectory = new File((new StringBuffer().append(partner.getGoodFileDirectory()).append("\\").append(file.getName())).toString());
		if (existsInGoodDirectory.exists())
		{
			processed = true;
			msg = "already_processed_in_good_dir";
			writeLog("alreadyProcessedFileInDirectory", (new StringBuffer().append(" File name : ").append(file.getName()).append("Invalid File: File already in good archive")).toString());
		}
		File existsInBadDirectory = new File((new StringBuffer().append(partner.getBadFileDirectory())).append("\\").append(file.getName()).toString());
		if (existsInBadDirectory.exists())
		{
			processed = true;
			if (msg != null)
				msg = (new StringBuffer().append(msg).append("already_processed_in_bad_dir")).toString();
			else
				msg = "already_processed_in_bad_dir";
			writeLog("alreadyProcessedFileInDirectory", (new StringBuffer().append(" File name : ").append(file.getName()).append("Invalid File: File already in bad archive")).toString());
		}
		// The move happens only when at least one archive holds the file; otherwise the file stays
		// for run to parse.
		if (processed)
			moveFileToBadDirectory(file, partner, msg);

		return processed;
	}
	
	/**
	 * Runs the processor in stand-alone mode with fixed test settings, so run reads its ids from
	 * this property set instead of the pipeline getters.
	 */
	public static void main(String[] args) 
	{
		System.out.println("Starting...");
	    
	    PDCCurriculumFileProcessor ipsProcessor = new PDCCurriculumFileProcessor();
		ipsProcessor.setRunStandAlone(true);
		// The property set is built with the pipeline id; run later writes the source and output
		// file names into it.
		PropertySet ps = new PropertySet(PDCCurriculumFileProcessor.FULFILLMENT_PIPELINE_ID);
		ps.setValue("startStatusID", "1");
	    ps.setValue("processingStatusID", "2");
	    ps.setValue("endStatusID", "3"); 
	    
	    // pipelineID, the three status ids, stepID and fulfillmentChannelID must all be present
	    // here, because run parses each with Integer.parseInt in stand-alone mode.
	    ps.setValue("pipelineID", "205100");
	    ps.setValue("stepID", "1");
	    ps.setValue("fulfillmentPipelineID", "205100");  	    
	    ps.setValue("fulfillmentChannelID", "205100");

	    ipsProcessor.setTestPropertySet(ps);
	    // run calls initEpipeDatabase again itself, so the database is set up twice in this path.
	    ipsProcessor.initEpipeDatabase();
	    ipsProcessor.run();
	    
	    
	    System.out.println("Finished");
	}
}
