/*
 * Picks up order files from an FTP drop directory, parses each one as XML, turns every order
 * element into an Order with billing, payment, item groups and items, and inserts it through
 * OrderHandler on one shared database connection. run marks the pipeline step as processing, walks
 * the directory, hands each file's order nodes to processOrderRequest, then moves the file to
 * good_files or, on a parse error, to bad_files, recording those directories in the property set.
 * Afterwards it closes the database, marks the step complete, writes the property set and reports
 * success through completed. The pipeline IDs and property set come either from the pipeline step
 * itself or, in stand-alone mode, from a test property set.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PromoFusionTransactionParser extends PipelineStepProcessor
{
	/**
	 * When true, run reads its pipeline, step and status IDs from the test property set instead of
	 * from the pipeline step's own getters.
	 */
	private boolean runStandAlone = false;
	public static int EXTEND_ORDER_TYPE = 4;
	public static int REPLACE_ORDER_TYPE = 3;
	
	/**
	* Stand Alone mode stuff
	*
	*/
	private PropertySet testPS;
	public boolean getRunStandAlone ()
	{
		return runStandAlone;
	}

	public void setRunStandAlone (boolean runStandAlone)
	{
		this.runStandAlone = runStandAlone;
	}
	public PropertySet getTestPropertySet()
	{
		return testPS;
	}

	public void setTestPropertySet(PropertySet testPS)
	{
		this.testPS = testPS;
	}
	/**
	 * Runs one pass over the drop directory. The status calls bracket the file loop:
	 * markForProcessing runs first, and markForProcessingComplete runs after the database is
	 * closed, whatever happened in the loop. A SQLException from either status call is only logged
	 * and does not change success.
	 */
	public void run()
	{
		PropertySet ps;
		int pipelineID, startStatusID, processingStatusID,
			 endStatusID, stepID;
		if (!getRunStandAlone())
		{
			ps = this.getPropertySet();
			pipelineID = this.getPipelineID();
			startStatusID = this.getStartStatusID();
			processingStatusID = this.getProcessingStatusID();
			endStatusID = this.getEndStatusID();
			stepID = this.getStepID();
		}
		else
		{
			// Each of the five keys must hold a decimal integer; otherwise parseInt throws before
			// any status is marked and nothing below runs.
			ps = this.getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue
																	("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
		}
		boolean success = true;
		try
		{
			com.zalvedex.util.EpipeOrderStatusTools.markForProcessing
									(pipelineID,
													stepID, startStatusID, processingStatusID);
		}
			catch (SQLException eSQL)
		{
			writeLog("run","SQLException: " + eSQL.getMessage());
			
		}
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;
		
		//orderrequest
		Element transactionList;
		NodeList orderList;
		
		//file shuffling
		File xmlFile [];
		Database database = null;

		try
		{

			//Initializing for db connections
				//Directory to hold incoming xml files
				File xmlDirectory = new File("d:/iftpsvc/kopl380652/users/ftp_promofusion/");	
				// listFiles gives null when the path is not a readable directory, in which case
				// the loop is skipped and the run still reports success; subdirectories in the
				// listing are passed over by the isFile check.
				xmlFile = xmlDirectory.listFiles();
				// One connection is opened for the whole pass and shared by every order of every
				// file; the finally block closes it even when an exception ends the loop.
				database = new Database();
				database.dbInit();		
				Connection conn = database.getConnection();
				  
				if(xmlFile !=null)
				{
					writeLog("run", "# files = " + xmlFile.length);

					for (int fileIndex = 0 ; fileIndex < xmlFile.length ; fileIndex++)
					{
						try
						{
							// The target in good_files keeps the incoming file's name; a clash
							// with a file already there is handled in the else branch below.
							File xmlGoodPath = new File ("d:/cstrans/ipbu/promofusion/" +
																"good_files/" +
																  xmlFile [fileIndex].getName());
							
							if(xmlFile [fileIndex].isFile())
							{
								dbf=DocumentBuilderFactory.newInstance();
								//Do not resolve external entities in incoming files
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								db=dbf.newDocumentBuilder();
								// A file that is not well-formed XML throws SAXException here and
								// is sent to bad_files below; an IOException instead escapes to
								// the outer handler and ends the whole pass, leaving this and
								// every later file in the drop directory.
								doc=db.parse(xmlFile[fileIndex]);
								transactionList = doc.getDocumentElement();

								// getElementsByTagName matches order elements at any depth under
								// the root, in document order; a file with none is still moved to
								// good_files.
								orderList = transactionList.getElementsByTagName("order");
								if(orderList.getLength()>0)
								{
									writeLog("run", "Processing " + orderList.getLength() + " order transactions");
									if (!processOrderRequest(conn, orderList , stepID,xmlFile[fileIndex].getName() ))
										success = false;
								}
								// The move to good_files happens after processOrderRequest
								// returns. Errors caught inside that method do not stop the file
								// from being filed as good, but they fail the step.
								if (!xmlGoodPath.exists())
								{
									xmlFile [fileIndex].renameTo(xmlGoodPath);

									writeLog("run", "File moved successfully, setting " +
															"properties for PGP encrypting the file");
									// goodfilepath is only set once a file has been filed; it is
									// saved with the other properties by writePropertySet at the
									// end of run.
									ps.setValue("goodfilepath",
									"d:/cstrans/ipbu/promofusion/good_files/");
								}
								else
								{
									// Numbering for the file already in good_files starts at 1.
									int tempSeq = 1;

									//Move the existing good file aside under a numbered name
									while (xmlGoodPath.exists())
									{
										// The numbered name drops the last four characters,
										// expecting a four-character extension such as .xml, and
										// appends an underscore and the sequence: an existing
										// promo.xml becomes promo_1.xml. If the rename fails, for
										// example because that numbered name is taken, tempSeq
										// rises and promo_2.xml is tried next. Once the old file
										// has moved, xmlGoodPath no longer exists and the loop
										// ends. A name shorter than four characters makes
										// substring throw, which the outer RuntimeException
										// handler turns into a failed run.
										if (xmlGoodPath.renameTo(new File ("d:/cstrans/ipbu/promofusion/" +
																"good_files/" +
																xmlFile [fileIndex].getName().substring(0,
														xmlFile [fileIndex].getName().length() -4) + "_" +
														String.valueOf(tempSeq)+".xml")))
										{
											writeLog("run", xmlGoodPath.getName() + " exists, " +
																		  "renaming file and setting properties for " +
																		  "PGP encrypting the file");
											ps.setValue("goodfilepath",
																	"d:/cstrans/ipbu/promofusion/good_files/");
										}
										tempSeq ++;
									}
									// Only after the older file has been moved aside does the
									// incoming file take the plain name, so the newest copy ends
									// up under the original name.
									xmlFile [fileIndex].renameTo(xmlGoodPath);
									writeLog("run", "File moved as " +
									xmlGoodPath.getName().substring(0, xmlFile[fileIndex].getName().
									length()-4) +  "_" + String.valueOf(tempSeq-1)+".xml");
								}
							}
						}
						catch(SAXException e)
						{
							// Unlike the good path, no check is made here for a same-named file
							// already in bad_files; the loop then carries on with the next file
							// and success is left as it was.
							File xmlBadPath = new File ("d:/cstrans/ipbu/promofusion/bad_files/" +
									xmlFile [fileIndex].getName());

									writeLog("run", "BAD FILE -- Preparing to move file " +
																		  xmlFile [fileIndex].getName());
									xmlFile [fileIndex].renameTo(xmlBadPath);
									writeLog("run", "File moved successfully, setting " +
																  "properties for PGP encrypting the BAD file");
									ps.setValue("badfilepath",
																 "d:/cstrans/ipbu/promofusion/bad_files/");
									writeLog("run", e.getMessage());
									e.printStackTrace();
						}
					}
				}
		}
		catch (ParserConfigurationException e)
		{
			// A parser that rejects either entity feature throws this on the first file and ends
			// the whole pass without moving any file.
			writeLog("run", e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			writeLog("run", e.getMessage());
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			// Missing or non-numeric fields inside processOrderRequest throw NumberFormatException
			// or NullPointerException, which that method does not catch; they land here, so the
			// current file stays in the drop directory and later files wait for the next run.
			writeLog("run", e.getMessage());
			e.printStackTrace();
			success = false;
		}
		finally
		{
			if(database != null)
				database.dbClose();
		}

		try
		{
			com.zalvedex.util.EpipeOrderStatusTools.markForProcessingComplete
								( pipelineID,
														processingStatusID,startStatusID,
														endStatusID);
		}
		catch (SQLException eSQL)
		{
			writeLog("run","SQLException: " + eSQL.getMessage());
		}
		// The success flag is cleared when a runtime error ends the run early or an order of a
		// file is not inserted; other errors logged above still report success.
		ps.writePropertySet();
		this.completed(success);
	}
	/**
	 * Builds one Order per order element and inserts it through a single OrderHandler on the
	 * caller's connection. A SQLException or ParseException ends the whole loop, so orders after
	 * the failing one in the same file are not inserted. Earlier ones stay inserted. Returns false
	 * when an order is not inserted.
	 */
	public boolean processOrderRequest(Connection conn , NodeList orderList,
				int stepID, String filename)
	{
		boolean success = true;
		//OrderRequest Lists starts
		ArrayList currentOrderItems;
		ArrayList currentOrderItemGroups;

		Node currentPaymentInfo;
		Node currentBillProfile;
		Node currentCreditCard;
		Node currentShipProfile;
		//OrderRequest Lists ends

		//OrderRequest objects starts
		OrderHandler myOrderHandler = new OrderHandler();
		Order myOrder ;
		Profile myBillingProfile;
		Profile tempShippingProfile;
		PaymentInfo myPaymentInfo;
		CreditCard myCreditCard ;

		OrderItemGroup tempItemGroup;
		OrderItem tempItem;
		ArrayList myOrderItemGroups;
		ArrayList myOrderItems;
		//OrderRequest objects ends
				double itemPrice,
				itemShipping,orderTotal;
				int itemQuantity;

		SimpleDateFormat SDF = new SimpleDateFormat();
		
		try
		{
			
				//******** Instantiate order for a new processing ******
				for(int i=0; i<orderList.getLength() ; i++)
				{
					// Every per-order object is rebuilt here so nothing carries over between
					// orders; myCreditCard is reset to null because an order without a card type
					// keeps none.
					myOrder = new Order();
					myBillingProfile = new Profile();
					myPaymentInfo = new PaymentInfo();
					myOrderItemGroups = new ArrayList();
					myCreditCard = null;
					currentPaymentInfo = XMLUtils.getChildNode(orderList.item(i),"paymentInfo");
					currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo,"billingProfile");
					currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo,"creditCard");

					//Order information
					if(CDSTextUtils.getOrderTypeId(XMLUtils.
							getNodeAttributeValue(orderList.item(i),"orderType"))
							 !=	null	)
					 {
							myOrder.setOrderType(CDSTextUtils.getOrderTypeId(XMLUtils.
							getNodeAttributeValue	(orderList.item(i),"orderType")));
					 }
					 myOrder.setTrackingId(XMLUtils.getChildValue(orderList.item(i),"trackingId"));
					 myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(orderList.item(i),
					 "sourceOrderId"));
					 
					 // stepID ties each inserted order to the pipeline step that read it.
					 myOrder.setPipelineStepId(stepID);

					 //***START BillingProfile
					 myBillingProfile.setIsBillProfile(true);
					 // Only the exact text true marks billing as shipping; True, yes or 1 leave
					 // the flag off, and each item group then needs its own shippingProfile.
					 if(XMLUtils.getNodeAttributeValue(currentBillProfile,"billingIsShipping")!=null && 
						XMLUtils.getNodeAttributeValue(currentBillProfile,"billingIsShipping").equals("true"))
					 {
						myBillingProfile.setIsShipProfile(true);
						myOrder.setBillingIsShipping(true);
					}
					else
					{
						myBillingProfile.setIsShipProfile(false);
					}

					myBillingProfile.setPrefix(XMLUtils.getChildValue(currentBillProfile,"prefix"));
					myBillingProfile.setFirstName(XMLUtils.getChildValue(currentBillProfile,"firstName"));
					myBillingProfile.setMiddleName(XMLUtils.getChildValue(currentBillProfile,"middleName"));
					myBillingProfile.setLastName(XMLUtils.getChildValue(currentBillProfile,"lastName"));
					myBillingProfile.setSuffix(XMLUtils.getChildValue(currentBillProfile,"suffix"));
					myBillingProfile.setAddress1(XMLUtils.getChildValue(currentBillProfile,"address1"));
					myBillingProfile.setAddress2(XMLUtils.getChildValue(currentBillProfile,"address2"));
					myBillingProfile.setAddress3(XMLUtils.getChildValue(currentBillProfile,"address3"));
					myBillingProfile.setCity(XMLUtils.getChildValue(currentBillProfile,"city"));
					myBillingProfile.setState(XMLUtils.getChildValue(currentBillProfile,"state"));
					myBillingProfile.setProvince(XMLUtils.getChildValue(currentBillProfile,"province"));
					myBillingProfile.setPostalCode(XMLUtils.getChildValue(currentBillProfile,"postalCode"));
					myBillingProfile.setCountry(XMLUtils.getChildValue(currentBillProfile,"countryCode"));
					// The country ID is looked up from the countryCode text just stored on the
					// profile.
					myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
					myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile,"phone"));
					myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile,"phoneExt"));
					myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile,"fax"));
					
					myBillingProfile.setEmail(XMLUtils.getNodeAttributeValue(XMLUtils.
											   getChildNode(currentBillProfile,"email"),"emailAddress"));
				
					myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.
											   getChildNode(currentBillProfile,"email"),"emailOptOut"),true);
					
					myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile,"gender"));
					// A birthDay that is absent or only whitespace is not passed on, so the
					// profile's birthday stays unset.
					if( ( XMLUtils.getChildValue(currentBillProfile,"birthDay") != null )
							&& ( ! XMLUtils.getChildValue(currentBillProfile,"birthDay").trim().equals("") ) )
					myBillingProfile.setBirthDay( XMLUtils.getChildValue(currentBillProfile,"birthDay") );
					myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile,"accountNumber"));
					//***END BillingProfile

					//***START PaymentInfo
					//Check if creditcard object has to be instantiated
					String creditCardTypeId = XMLUtils.getNodeAttributeValue(currentCreditCard,"creditCardTypeId");
					System.out.println("Inside PromoFusionTransactionParser creditCardTypeId " + creditCardTypeId);
					if( (creditCardTypeId != null ) && ( ! creditCardTypeId.trim().equals("") ) )
					{
						myCreditCard = new CreditCard();

						myCreditCard.setCreditCardTypeId(new Integer(XMLUtils.
													  getNodeAttributeValue(currentCreditCard,"creditCardTypeId")));
						myCreditCard.setNameOnCard(XMLUtils.getChildValue(currentCreditCard,"nameOnCard"));
						// expMonth and expYear are optional, but when present they must be
						// integers.
						if(XMLUtils.getChildValue(currentCreditCard,"expMonth")!=null)
							myCreditCard.setExpMonth(new Integer(XMLUtils.
														getChildValue(currentCreditCard,"expMonth")));
						if(XMLUtils.getChildValue(currentCreditCard,"expYear")!=null)
							myCreditCard.setExpYear(new Integer(XMLUtils.
														getChildValue(currentCreditCard,"expYear")));
						myCreditCard.setEncCardNumber(XMLUtils.getChildValue(currentCreditCard,"cardNumber"));
						myCreditCard.setKeyIndex(XMLUtils.getChildValue(currentCreditCard,"KeyIndex"));
						System.out.println("Inside PromoFusionTransactionParser KeyIndex " + XMLUtils.getChildValue(currentCreditCard,"KeyIndex"));
						
					}
					myPaymentInfo.setBillingProfile(myBillingProfile);
					myPaymentInfo.setCreditCard(myCreditCard);
					// paymentTypeId is required: a missing or non-numeric attribute throws
					// NumberFormatException, which ends run's whole pass through its
					// RuntimeException handler. Every order gets pay status 1.
					myPaymentInfo.setPaymentTypeId(new Integer(XMLUtils.
										 getNodeAttributeValue(currentPaymentInfo,"paymentTypeId")));
					myPaymentInfo.setPayStatusId(1);
					//***END PaymentInfo



					currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.
											getChildNode(orderList.item(i),
															"orderItemGroups"),"orderItemGroup");
					// orderTotal accumulates over all groups of the order and becomes both the
					// payment amount and the order amount.
					orderTotal=0.0;
					for(int j=0; j < currentOrderItemGroups.size(); j++)
					{

						myOrderItems = new ArrayList();
						tempItemGroup = new OrderItemGroup();
						currentOrderItems = XMLUtils.getChildNodes(XMLUtils.
										getChildNode((Node) currentOrderItemGroups.get(j),
														 "orderItems"),"orderItem");

						//If order billing is not same as shipping
						//then get shipping info into the temp shipping Profile'
						if(!myOrder.getBillingIsShipping())
						{
							tempShippingProfile = new Profile();
							currentShipProfile = XMLUtils.getChildNode
												  ((Node) currentOrderItemGroups.get(j), "shippingProfile");

							tempShippingProfile.setPrefix(XMLUtils.getChildValue(currentShipProfile,"prefix"));
							tempShippingProfile.setFirstName(XMLUtils.getChildValue(currentShipProfile,"firstName"));
							tempShippingProfile.setMiddleName(XMLUtils.getChildValue(currentShipProfile,"middleName"));
							tempShippingProfile.setLastName(XMLUtils.getChildValue(currentShipProfile,"lastName"));
							tempShippingProfile.setSuffix(XMLUtils.getChildValue(currentShipProfile,"suffix"));
							tempShippingProfile.setAddress1(XMLUtils.getChildValue(currentShipProfile,"address1"));
							tempShippingProfile.setAddress2(XMLUtils.getChildValue(currentShipProfile,"address2"));
							tempShippingProfile.setAddress3(XMLUtils.getChildValue(currentShipProfile,"address3"));
							tempShippingProfile.setCity(XMLUtils.getChildValue(currentShipProfile,"city"));
							tempShippingProfile.setState(XMLUtils.getChildValue(currentShipProfile,"state"));
							tempShippingProfile.setProvince(XMLUtils.getChildValue(currentShipProfile,"province"));
							tempShippingProfile.setPostalCode(XMLUtils.getChildValue(currentShipProfile,"postalCode"));
							tempShippingProfile.setCountry(XMLUtils.getChildValue(currentShipProfile,"countryCode"));
							tempShippingProfile.setCountryId(CDSTextUtils.getCountryId(tempShippingProfile.getCountry()));
							tempShippingProfile.setPhone(XMLUtils.getChildValue(currentShipProfile,"phone"));
							tempShippingProfile.setPhoneExt(XMLUtils.getChildValue(currentShipProfile,"phoneExt"));
							tempShippingProfile.setFaxNumber(XMLUtils.getChildValue(currentShipProfile,"fax"));
							tempShippingProfile.setGender( XMLUtils.getChildValue(currentShipProfile,"gender") );
							
							if( ( XMLUtils.getChildValue(currentShipProfile,"birthDay") != null )
								&& ( ! XMLUtils.getChildValue(currentShipProfile,"birthDay").trim().equals("") ) )
								tempShippingProfile.setBirthDay( XMLUtils.getChildValue(currentShipProfile,"birthDay") );

							tempItemGroup.setShippingProfile(tempShippingProfile);
						}
						else
						{
							//If the shipping is same as billing profile then set the same billing
							//profile as ship profile.
							tempItemGroup.setShippingProfile(myBillingProfile);
						}


							for (int k=0;k<currentOrderItems.size();k++)
							{
								tempItem = new OrderItem();

								// Each item with a recognized fulfillmentCode overwrites the
								// order's channel and resets its status from getStepStartStatusId
								// for that channel, so the last recognized item in the order
								// decides both; items with unknown codes leave them unchanged.
								if(CDSTextUtils.getFulfillmentChannelId(XMLUtils.
										getNodeAttributeValue((Node) currentOrderItems.get(k),
																	"fulfillmentCode"))
														!=null)
								{
									myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId(
										XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k),
													"fulfillmentCode")) );
									//Initialize
									myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId
																	(myOrder.getFulfillmentChannelId(),1));


								}


									// itemListNumber, quantity, itemPrice and shippingPrice are
									// required; a missing or malformed value throws
									// NumberFormatException or NullPointerException from the
									// wrapper constructors, which is not caught in this method.
									tempItem.setItemListNumber(new Integer(XMLUtils.
													getNodeAttributeValue((Node) currentOrderItems.get(k),
														"itemListNumber")));
									tempItem.setIsRenewal(XMLUtils.getNodeAttributeValue(
																			(Node) currentOrderItems.get(k),
																			"isRenewal"));
									tempItem.setPromoKey(XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																		 "promoKey"));
									tempItem.setOracleId(XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																		"oracleId"));
									tempItem.setQuantity(new Integer(
											XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																				  "quantity")));
									tempItem.setSubmittedPrice(new Double(
											XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																				   "itemPrice")));
									tempItem.setSubmittedShippingPrice(new Double(
											XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																				   "shippingPrice")));
									String magAbbr = XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																						"magabbr");
									// Items whose magabbr is HOL or FRH get a fixed product type
									// and also set the order's division, so the last such item
									// wins; all other items must carry a numeric productTypeId
									// attribute.
									if(magAbbr != null && magAbbr.equals("HOL")) {
										tempItem.setSubmittedProductTypeId(77);
										myOrder.setDivisionId(22358);
									} else if(magAbbr != null && magAbbr.equals("FRH")) {
										tempItem.setSubmittedProductTypeId(71);
										myOrder.setDivisionId(22380);
									} else {
										tempItem.setSubmittedProductTypeId(new Integer(
											XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k),
																				"productTypeId")));
									}
									// A missing or blank itemTerm becomes 0.
									if (
											(XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																		"itemTerm")!=null)
											&&
											(!XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																		"itemTerm").trim().equals(""))
										 )
										tempItem.setSubmittedTerm(new Integer(
												XMLUtils.getChildValue((Node) currentOrderItems.get(k),
																				 "itemTerm")));
									else
										tempItem.setSubmittedTerm(0);
									// Worked example: quantity 2, itemPrice 9.99 and shippingPrice
									// 1.50 add 2 * (9.99 + 1.50) = 22.98 to orderTotal; shipping
									// is counted per unit, not once per item line.
									itemPrice = tempItem.getSubmittedPrice();
									itemShipping = tempItem.getSubmittedShippingPrice();
									itemQuantity = tempItem.getQuantity();
									orderTotal= orderTotal + ( itemQuantity *
										(itemPrice + itemShipping ) );
										
									myOrderItems.add(tempItem);
							}//Loop for OrderItems ends
							tempItemGroup.setOrderItems(myOrderItems);
							myOrderItemGroups.add(tempItemGroup);


					}//Loop for OrderItemGroups ends
					// The same total goes on both payment and order; with no groups or no items it
					// stays 0.0.
					myPaymentInfo.setAmount(orderTotal);
					myOrder.setOrderAmount(orderTotal);
					myOrder.setOrderItemGroups(myOrderItemGroups);
					myOrder.setPaymentInfo(myPaymentInfo);
					// The comment records the source file name on each inserted order.
					myOrder.setComments("Inserted by PromoFusionTransactionParser - " + filename);
					myOrder.setOrderCalculationMethodId(2);
				
					// A false return marks the file as failed, but the loop carries on with the
					// next order; only exceptions stop it.
					if (!myOrderHandler.insertOrder(conn, myOrder))
						success = false;

				 }
		}
		catch (SQLException eSQL)
		{
			writeLog("run","SQLException: " + eSQL.getMessage());
			success = false;
		}
		catch(ParseException e)
		{
			writeLog("run", e.getMessage());
			e.printStackTrace();
			success = false;
		}

		return success;
	}
	
	/**
	 * Has no body, so a cancel request has no effect on a pass already under way in run.
	 */
	public void cancel() 
	{
	}
	
}
