package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class is a pipeline step within an ePipe order processing pipeline.
 * It handles transferring all Orders from Atg, converting them to the
 * ePipe format, and entering them into the ePipe database.
 */

public class AtgToEpipeTransfer extends PipelineStepProcessor {
	/**
	 * These lists go straight into SQL IN clauses and are also compared with equals() in
	 * createOrder, so each type must be passed as exactly one of these constants.
	 */
	final static String ORDER_TYPE_MAGAZINE = "2,9";
	final static String ORDER_TYPE_PUBLICATION = "3,4,5,6,7,8";
	final static String ORDER_TYPE_PRODUCT = "1";	
	Database database;
	private boolean orderBuildFailed; // set when building an order of the current atg order hit a database error
	Connection connection;	
	/**
	 * Executing a new query on this statement closes the result set it returned before, so the
	 * result sets read while other queries run come from statements of their own.
	 */
	Statement statement; // general purpose statement, used for most contained sql.  Notable
						 // exception is createOrder in which a prepared statement is used
						 // that in turn needs as parameters results returned from this statement.		

	/**
	 * This is the standard method that this class implements - run()
	 */	
	public void run() {
		boolean success = true;
		boolean result = true;
		int orderCount = 0;
		int pipelineID = getPipelineID();
		int processingStatusId = getProcessingStatusID();
		int startStatusId = getStartStatusID();
		int endStatusId = getEndStatusID();
		int stepID = getStepID();
		ResultSet rsOrders;
		Order order;
		String sqlQuery;
		String atgOrderId;
			
		try {  
			// 100, 200 and 300 are the fulfillment channel ids that createOrder assigns to
			// product, publication and magazine orders, so these three calls cover every channel
			// this step can create.
			EpipeOrderStatusTools.markForProcessing(100, stepID, startStatusId, processingStatusId);
			EpipeOrderStatusTools.markForProcessing(200, stepID, startStatusId, processingStatusId);
			EpipeOrderStatusTools.markForProcessing(300, stepID, startStatusId, processingStatusId);			
			
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			Integer orderId = null;  // id of newly inserted order record
			sqlQuery = "SELECT DISTINCT atg_order_id FROM atg.dbo.RD_VW_OrderForTpd";
			statement = connection.createStatement();
			rsOrders = connection.createStatement().executeQuery(sqlQuery);
			
			// loop through all Atg orders to process
			while (rsOrders.next()) {
				result = true;
				orderBuildFailed = false;
				atgOrderId = rsOrders.getString("atg_order_id");				
				System.out.println("--------------------------------------------");
				System.out.println("Checking atg_order_id=" + atgOrderId + ", orders inserted=" + orderCount);

				// create possible Order of product type
				order = createOrder(atgOrderId, ORDER_TYPE_PRODUCT);
				if (order != null) {
					// If order consists only of Gift Wrapping, then ignore			
					if (!orderContainsGiftwrappingOnly(order)) {
						if (insertOrder(order)) {
							// A bad promotion key does not stop the order. It is inserted first,
							// so order.orderId exists when the error is recorded against it.
							if (!hasValidPromotionKeys(order)) {
								EpipeOrderStatusTools.createOrderError(
										order.orderId,
										"promo",
										"Bad Promotion Key",
										stepID);
							}
							System.out.println("Inserting ORDER_TYPE_PRODUCT");
							orderCount++;  // count product orders
						} else {
							result = false;
						}
					}
				}   	

				// create possible Order of magazine type
				order = createOrder(atgOrderId, ORDER_TYPE_MAGAZINE);
				if (order != null) {
					if (insertOrder(order)) {
						if (!hasValidPromotionKeys(order)) {
							EpipeOrderStatusTools.createOrderError(
									order.orderId,
									"promo",
									"Bad Promotion Key",
									stepID);
						}						
						orderCount++;  // count magazine orders
						System.out.println("Inserting ORDER_TYPE_MAGAZINE");
					} else {
						result = false;
					}
				}
				
				// create possible Order of publication type
				order = createOrder(atgOrderId, ORDER_TYPE_PUBLICATION);
				if (order != null) {
					if (insertOrder(order)) {
						if (!hasValidPromotionKeys(order)) {
							EpipeOrderStatusTools.createOrderError(
									order.orderId,
									"promo",
									"Bad Promotion Key",
									stepID);
						}
						orderCount++;  // count publication orders
						System.out.println("Inserting ORDER_TYPE_PUBLICATION");
					} else {
						result = false;
					}
				}

				if (orderBuildFailed) result = false;
				// update tpd attached markers
				if (result) {  // if everything went smoothly...
					sqlQuery = new StringBuffer()
					.append("update atg.dbo.dcspp_order set RD_TpdProcessed_TF = 1 where order_id = '")
					.append(escapeSql(atgOrderId))
					.append("'")
					.toString();                                    
					statement.executeUpdate(sqlQuery);
				}
				success = success && result;
			}
			
			// This runs only if no SQLException escaped the loop, so the marked orders are
			// completed only after the whole batch was read.
			EpipeOrderStatusTools.markForProcessingComplete(
					100, processingStatusId, startStatusId, endStatusId);
			EpipeOrderStatusTools.markForProcessingComplete(
					200, processingStatusId, startStatusId, endStatusId);
			EpipeOrderStatusTools.markForProcessingComplete(
					300, processingStatusId, startStatusId, endStatusId);			

			// write to log
			writeLog("run", new StringBuffer().append(orderCount).append(" orders transferred from Atg to ePipe").toString());		
			rsOrders.close();
			statement.close();
			database.dbClose();
		} catch(SQLException eSQL) {
			writeLog("run", eSQL.getMessage());
			success = false;
		}
		// write to log
		writeLog("run", new StringBuffer().append(orderCount).append(" orders transferred from Atg to ePipe").toString());	
		completed(success);
	}

	/**
	 * Doubles single quotes so the value can be embedded in a quoted sql literal.
	 */
	private static String escapeSql(String value) {
		// A null value stays null, and the caller then writes the text "null" into the query.
		if (value == null) return null;
		return value.replaceAll("'", "''");
	}

	/**
	 * Creates and returns an order with items
	 * specified by the productTypeIds specified.
	 */
	private Order createOrder(String atgOrderId, String productTypeIds) {
		// createOrder returns null when there is no matching row, when no shipping group was
		// found, or when a SQLException happened while building the order.
		boolean success = true;
		Order order = null;
		ResultSet rsOrders = null;
		ResultSet rsOrderItemGroups = null;
		ResultSet rsOrderItems = null;		
		Profile billingProfile;
		PaymentInfo paymentInfo;
		CreditCard creditCard;  
		String nameOnCard = null;
		String sqlQuery;
		PreparedStatement prepStatement = null;		
		boolean hasOrderItemGroups = false;

		try {
			// get the master order
			sqlQuery = new StringBuffer().append("SELECT * FROM atg.dbo.RD_VW_OrderForTpd WHERE atg_order_id = '")
			.append(escapeSql(atgOrderId)).append("' AND RD_product_type IN (").append(productTypeIds).append(")").toString();
			rsOrders = connection.createStatement().executeQuery(sqlQuery);
			if (rsOrders.next()) {

				// read master order info into local variables
				order = new Order();
				// The fulfillment channel follows the product type constant: magazine is 300,
				// publication 200 and product 100.
				if (productTypeIds.equals(ORDER_TYPE_MAGAZINE)) {
					order.setFulfillmentChannelId(300);	
				}				
				if (productTypeIds.equals(ORDER_TYPE_PUBLICATION)) {
					order.setFulfillmentChannelId(200);					
				}
				if (productTypeIds.equals(ORDER_TYPE_PRODUCT)) {
					order.setFulfillmentChannelId(100);					
				}				
				order.setPipelineStepId(this.getStepID());

				billingProfile = new Profile();
				paymentInfo = new PaymentInfo();
				String billFirstName = rsOrders.getString("bill_name_first");
				String billLastName = rsOrders.getString("bill_name_last");
				// The name on the card is "first last" with each part trimmed, for example " Ann "
				// and "Lee " give "Ann Lee". If the first name is present but the last name is
				// null, the result is just "Ann".
				if (billFirstName != null) {
					nameOnCard = new StringBuffer().append(billFirstName.trim()).append(" ").toString();
				}
				if (billLastName != null) {
					nameOnCard = new StringBuffer().append(nameOnCard).append(billLastName.trim()).toString();
				}
				if (nameOnCard != null) nameOnCard = nameOnCard.trim();

				billingProfile.setFirstName(billFirstName);
				String billMiddleName = rsOrders.getString("bill_name_middle");
				billingProfile.setMiddleName(billMiddleName);
				billingProfile.setLastName(billLastName);
				String billAddress1 = rsOrders.getString("bill_addr1");
				billingProfile.setAddress1(billAddress1);
				String billAddress2 = rsOrders.getString("bill_addr2");
				billingProfile.setAddress2(billAddress2);                                                
				String billCity = rsOrders.getString("bill_city");
				billingProfile.setCity(billCity);
				String billState = rsOrders.getString("bill_state");
				billingProfile.setState(billState);
				String billPostalCode = rsOrders.getString("bill_postal_code");
				billingProfile.setPostalCode(billPostalCode);
				String billCountry = rsOrders.getString("bill_country");
				billingProfile.setCountry(billCountry);
				String billPhone = rsOrders.getString("bill_phone");
				billingProfile.setPhone(billPhone);
				String billFax = rsOrders.getString("bill_fax");
				billingProfile.setFaxNumber(billFax);
				String billEmail = rsOrders.getString("bill_email");
				billingProfile.setEmail(billEmail);
				// Only a receive_email value of 1 sets "true". Any other value, including a SQL
				// NULL that getInt reads as 0, sets "false".
				if (rsOrders.getInt("receive_email") == 1) {
					billingProfile.setEmailOptOut("true");
				} else {
					billingProfile.setEmailOptOut("false");
				}

				billingProfile.setProvince(rsOrders.getString("bill_province"));

				// parse and set credit card data from master order
				creditCard = new CreditCard();
				// Only these four names map to a type id, compared without regard to case. Any
				// other card type leaves the id unset.
				if ("MasterCard".equalsIgnoreCase(rsOrders.getString("credit_card_type")))
					creditCard.setCreditCardTypeId(1);
				if ("Visa".equalsIgnoreCase(rsOrders.getString("credit_card_type")))
					creditCard.setCreditCardTypeId(2);
				if ("Discover".equalsIgnoreCase(rsOrders.getString("credit_card_type")))
					creditCard.setCreditCardTypeId(3);
				if ("American Express".equalsIgnoreCase(rsOrders.getString("credit_card_type")))
					creditCard.setCreditCardTypeId(4);
				creditCard.setNameOnCard(nameOnCard);
				creditCard.setExpMonth(rsOrders.getInt("expiration_month"));
				creditCard.setExpYear(rsOrders.getInt("expiration_year"));
				String ccNumber = rsOrders.getString("encrypted_cc_no");
				if (ccNumber != null) {
					ccNumber = decryptAtgText(ccNumber);
				}
				creditCard.setCardNumber(ccNumber);
				System.out.println("CC number = " + (ccNumber == null ? null : "****"));  // never log the card number

				// set billing info into payment
				if (productTypeIds.equals(ORDER_TYPE_MAGAZINE)) {
					paymentInfo.setPaymentTypeId(2);
				}				
				if (productTypeIds.equals(ORDER_TYPE_PUBLICATION)) {
					paymentInfo.setPaymentTypeId(2);					
				}
				if (productTypeIds.equals(ORDER_TYPE_PRODUCT)) {
					paymentInfo.setPaymentTypeId(3);					
				}
				paymentInfo.setBillingProfile(billingProfile);
				paymentInfo.setCreditCard(creditCard);
				// The pay status comes from the row's own product type: 9 for product (type 1),
				// and 1 for everything else.
				if (rsOrders.getInt("RD_product_type") == 1) {
					paymentInfo.setPayStatusId(9);
				} else {
					paymentInfo.setPayStatusId(1);
				}
				paymentInfo.setAuthorizingAgentId(1);
				order.setPaymentInfo(paymentInfo);

				// set order type (own or other)
				int orderTypeId = getOrderType(atgOrderId);
				order.setOrderType(orderTypeId);
				
				// set the order status
				order.setOrderStatus(1110);

				// set tracking id from the Atg tracking id
				String trackingId = rsOrders.getString("RD_TrkID");
				order.setTrackingId(trackingId);

				// set the Atg order id for reference to Atg
				order.setSourceOrderId(atgOrderId);

				// indicate that billing profile is not the same as shipping
				order.setBillingIsShipping(false);

				// write gift wrap message to comments
				String giftMessage = rsOrders.getString("RD_GiftwrapMsg");
				order.setComments(giftMessage);
				
				// get order item groups for master order
				// productTypeIds used to execute query
				sqlQuery = new StringBuffer()
				.append("SELECT ")
				.append("ISNULL(ship_name_first,'') as ship_name_first, ")
				.append("ISNULL(ship_name_middle,'') as ship_name_middle, ")
				.append("ISNULL(ship_name_last,'') as ship_name_last, ")
				.append("ISNULL(ship_addr1,'') as ship_addr1, ")
				.append("ISNULL(ship_addr2,'') as ship_addr2, ")
				.append("ISNULL(ship_city,'') as ship_city, ")
				.append("ISNULL(ship_state,'') as ship_state, ")
				.append("ISNULL(ship_postal_code,'') as ship_postal_code, ")
				.append("ISNULL(ship_country,'') as ship_country, ")
				.append("ISNULL(ship_phone,'') as ship_phone, ")
				.append("ISNULL(ship_fax,'') as ship_fax, ")
				.append("ISNULL(ship_email,'') as ship_email, ")
				.append("ISNULL(ship_province,'') as ship_province, ")
				.append("ISNULL(shipping_method,'') as shipping_method ")
				.append("FROM atg.dbo.RD_VW_OrderForTpd ")
				.append("WHERE atg_order_id = '").append(escapeSql(atgOrderId)).append("' ")
				.append("AND RD_product_type IN (").append(productTypeIds).append(") ")
				.append("GROUP BY ")
				.append("[ship_name_first], ")
				.append("[ship_name_middle], ")
				.append("[ship_name_last], ")
				.append("[ship_addr1], ")
				.append("[ship_addr2], ")
				.append("[ship_city], ")
				.append("[ship_state], ")
				.append("[ship_postal_code], ")
				.append("[ship_country], ")
				.append("[ship_phone], ")
				.append("[ship_fax], ")
				.append("[ship_email], ")
				.append("[ship_province], ")
				.append("[shipping_method]")
				.toString();
				rsOrderItemGroups = connection.createStatement().executeQuery(sqlQuery);
				// There is one OrderItemGroup for each distinct set of shipping address and
				// method.
				while (success && rsOrderItemGroups.next()) {
					hasOrderItemGroups = true;
					
					// get order items for master order for this order item group
					sqlQuery = new StringBuffer().append("SELECT *, OrderType=")
					.append(orderTypeId)
					.append(" FROM atg.dbo.RD_VW_OrderForTpd ")
					.append("WHERE ISNULL(ship_name_first,'') = ? ")
					.append("AND ISNULL(ship_name_middle,'') = ? ")
					.append("AND ISNULL(ship_name_last,'') = ? ")
					.append("AND ISNULL(ship_addr1,'') = ? ")
					.append("AND ISNULL(ship_addr2,'') = ? ")
					.append("AND ISNULL(ship_city,'') = ? ")
					.append("AND ISNULL(ship_state,'') = ? ")
					.append("AND ISNULL(ship_postal_code,'') = ? ")
					.append("AND ISNULL(ship_country,'') = ? ")
					.append("AND ISNULL(ship_phone,'') = ? ")
					.append("AND ISNULL(ship_fax,'') = ? ")
					.append("AND ISNULL(ship_email,'') = ? ")
					.append("AND ISNULL(ship_province,'') = ? ")
					.append("AND ISNULL(shipping_method,'') = ? ")					
					.append("AND atg_order_id = ? ")
					.append("AND RD_product_type IN (").append(productTypeIds).append(")")
					.toString();
					// Bind parameters are used here, so values taken from the group row are passed
					// as they are and need no quote escaping.
					prepStatement = connection.prepareStatement(sqlQuery);
					prepStatement.setString(1, rsOrderItemGroups.getString("ship_name_first"));
					prepStatement.setString(2, rsOrderItemGroups.getString("ship_name_middle"));
					prepStatement.setString(3, rsOrderItemGroups.getString("ship_name_last"));
					prepStatement.setString(4, rsOrderItemGroups.getString("ship_addr1"));
					prepStatement.setString(5, rsOrderItemGroups.getString("ship_addr2"));
					prepStatement.setString(6, rsOrderItemGroups.getString("ship_city"));
					prepStatement.setString(7, rsOrderItemGroups.getString("ship_state")); 
					prepStatement.setString(8, rsOrderItemGroups.getString("ship_postal_code"));
					prepStatement.setString(9, rsOrderItemGroups.getString("ship_country"));
					prepStatement.setString(10, rsOrderItemGroups.getString("ship_phone"));
					prepStatement.setString(11, rsOrderItemGroups.getString("ship_fax"));
					prepStatement.setString(12, rsOrderItemGroups.getString("ship_email"));
					prepStatement.setString(13, rsOrderItemGroups.getString("ship_province"));
					prepStatement.setString(14, rsOrderItemGroups.getString("shipping_method"));
					prepStatement.setString(15, atgOrderId);
					rsOrderItems = prepStatement.executeQuery();  // get order items

					OrderItemGroup orderItemGroup = null;
					orderItemGroup = this.createOrderItemGroup(rsOrderItems);
					rsOrderItems.close();

					// add order item group to order if it came back with items
					if (orderItemGroup != null) order.addOrderItemGroup(orderItemGroup);					
				}
				rsOrderItemGroups.close();                	
			}
			rsOrders.close();
		} catch (SQLException eSQL) {
			writeLog("createOrder", eSQL.getMessage());
			success = false;
			orderBuildFailed = true;
		}
		// An order without at least one shipping group is treated as not existing for this product
		// type.
		if (!hasOrderItemGroups || orderBuildFailed) order = null;
		return(order);
	}	
	
	/** 
	 * Builds an order item group from the specified order item rows,
	 * or returns null if there are no rows.
	 */
	private OrderItemGroup createOrderItemGroup(ResultSet rsOrderItems) {
		Profile shipProfile = null;
		int i = 0;
		boolean hasItems = false;
		OrderItemGroup orderItemGroup = new OrderItemGroup();
		try {
			while (rsOrderItems.next()) {
				hasItems = true;
				if (shipProfile == null) {
					System.out.println("Creating OrderItemGroup");
					shipProfile = new Profile();
					
					// bind shipping info to shipping profile
					String shipFirstName = rsOrderItems.getString("ship_name_first");
					shipProfile.setFirstName(shipFirstName);
					String shipMiddleName = rsOrderItems.getString("ship_name_middle");
					shipProfile.setMiddleName(shipMiddleName);
					String shipLastName = rsOrderItems.getString("ship_name_last");
					shipProfile.setLastName(shipLastName);
					String shipAddress1 = rsOrderItems.getString("ship_addr1");
					shipProfile.setAddress1(shipAddress1);
					String shipAddress2 = rsOrderItems.getString("ship_addr2");
					shipProfile.setAddress2(shipAddress2);
					String shipCity = rsOrderItems.getString("ship_city");
					shipProfile.setCity(shipCity);
					String shipState = rsOrderItems.getString("ship_state");
					shipProfile.setState(shipState);
					String shipPostalCode = rsOrderItems.getString("ship_postal_code");
					shipProfile.setPostalCode(shipPostalCode);
					String shipCountry = rsOrderItems.getString("ship_country");
					shipProfile.setCountry(shipCountry);
					String shipPhone = rsOrderItems.getString("ship_phone");
					shipProfile.setPhone(shipPhone);
					String shipFax = rsOrderItems.getString("ship_fax");
					shipProfile.setFaxNumber(shipFax);
					String shipEmail = rsOrderItems.getString("ship_email");
					shipProfile.setEmail(shipEmail);
					String shipProvince = rsOrderItems.getString("ship_province");
					shipProfile.setProvince(shipProvince);
	
					// bind profile to order item group
					orderItemGroup.setShippingProfile(shipProfile);
				}

				OrderItem orderItem = new OrderItem();                    	
				System.out.println("Creating OrderItem");
				
				// bind to OrderItem object
				int orderTypeId = rsOrderItems.getInt("OrderType");
				String productSkuId = rsOrderItems.getString("sku_id");
				System.out.println("Product sku_id=" + productSkuId);
				int productTypeId = rsOrderItems.getInt("RD_product_type");
				String promoKey = this.getPromotionKey(
						rsOrderItems.getString("RD_TrkID"), productTypeId,
						orderTypeId == 1, productSkuId);
				orderItem.setPromoKey(promoKey);
				// The oracle id is looked up after the promotion key, because for non-product
				// types it is found through that key.
				String oracleId = this.getOracleId(promoKey, productTypeId, productSkuId);
				orderItem.setOracleId(oracleId);
				orderItem.setStatusId(1);
				orderItem.setQuantity(rsOrderItems.getInt("quantity"));

				orderItemGroup.addOrderItem(orderItem);                	
				i++;
				System.out.println(i + "  items added");
			}
		} catch (SQLException eSQL) {
			writeLog("createOrderItemGroup", eSQL.getMessage());
			orderBuildFailed = true;
		}
		if (!hasItems) orderItemGroup = null;
		return orderItemGroup;
	}

	/**
	 * Inserts the order into ePipe and returns true if it received an order id.
	 */
	private boolean insertOrder(Order order) {
		Integer orderId = null;
		OrderHandler orderHandler = new OrderHandler();
		PaymentInfo paymentInfo = null;
		
		if (order != null) {
			if (orderHandler.insertOrder(order)) {
				orderId = order.getOrderId();						
				System.out.println("Inserted OrderId=" + orderId);
				
				// report status in log
				paymentInfo = order.getPaymentInfo();
				System.out.println("paymentInfo.getPayStatusId()=" + paymentInfo.getPayStatusId());
			}
		}
		return(orderId != null);
	}
	
	/**
	 * Returns true if the specified order consists
	 * only of ePipe products for Gift Wrapping.
	 */
	private boolean orderContainsGiftwrappingOnly(Order order) {
		boolean result = false;
		String productId = null;
		OrderItemGroup[] orderItemGroup = null;
		
		if (order != null) {
			orderItemGroup = order.getOrderItemGroups();
			if (orderItemGroup != null && orderItemGroup.length == 1) {
				OrderItem[] orderItem = orderItemGroup[0].getOrderItems();
				if (orderItem.length == 1) {
					productId = orderItem[0].getProductId();
					// if item consists of a single product and that product is a gift wrapping
					// product then this is a gift wrapping order, i.e. product 99123I or 99124I
					result = (productId != null && (productId.equals("99123I") || productId.equals("99124I")));
				}
			}
		}
		return result;
	}

	/**
	 * This method calls the ATG stored procedure atg.dbo.rd_decryptcc to decrypt
	 * encrypted values, using the general purpose statement.
	 *  
	 * @param encryptedText
	 */
	private String decryptAtgText(String encryptedText) {
		String decryptedText = null;
		String sqlQuery = new StringBuffer().append("exec atg.dbo.rd_decryptcc '").append(escapeSql(encryptedText)).append("'").toString();
		ResultSet resultSet = null;
		try {
			resultSet = statement.executeQuery(sqlQuery);
			if (resultSet.next()) {
				decryptedText = resultSet.getString("cc_num");
			}
			resultSet.close();
		} catch (SQLException eSQL) {
			writeLog("decryptAtgText", eSQL.getMessage());
		}
		return decryptedText;
	}

	/**
	 * getOrderType()
	 * This method determines whether an order is Own or Other
	 * 
	 */
	public int getOrderType(String atgOrderId) {
		ResultSet rs = null;
		String sqlQuery;
		String billFirstName = "", billMiddleName = "", billLastName = "", billAddress1 = "", billPostalCode = "", billCountry = "";
		String shipFirstName = "", shipMiddleName = "", shipLastName = "", shipAddress1 = "", shipPostalCode = "", shipCountry = "";
		sqlQuery = new StringBuffer().append("SELECT * FROM atg.dbo.RD_VW_OrderForTpd WHERE atg_order_id = '").append(escapeSql(atgOrderId)).append("'").toString();
		try {
			rs = statement.executeQuery(sqlQuery);
			if (rs.next()) {
				billFirstName = rs.getString("bill_name_first");
				if (rs.wasNull()) billFirstName = "";
				else billFirstName = billFirstName.trim();
				billMiddleName = rs.getString("bill_name_middle");
				if (rs.wasNull()) billMiddleName = "";
				else billMiddleName = billMiddleName.trim();
				billLastName = rs.getString("bill_name_last");
				if (rs.wasNull()) billLastName = "";
				else billLastName = billLastName.trim();
				billAddress1 = rs.getString("bill_addr1");
				if (rs.wasNull()) billAddress1 = "";
				else billAddress1 = billAddress1.trim();
				billPostalCode = rs.getString("bill_postal_code");
				if (rs.wasNull()) billPostalCode = "";
				else billPostalCode = billPostalCode.trim();
				billCountry = rs.getString("bill_country");
				if (rs.wasNull()) billCountry = "";
				else billCountry = billCountry.trim();
				
				shipFirstName = rs.getString("ship_name_first");
				if (rs.wasNull()) shipFirstName = "";
				else shipFirstName = shipFirstName.trim();
				shipMiddleName = rs.getString("ship_name_middle");
				if (rs.wasNull()) shipMiddleName = "";
				else shipMiddleName = shipMiddleName.trim();
				shipLastName = rs.getString("ship_name_last");
				if (rs.wasNull()) shipLastName = "";
				else shipLastName = shipLastName.trim();
				shipAddress1 = rs.getString("ship_addr1");
				if (rs.wasNull()) shipAddress1 = "";
				else shipAddress1 = shipAddress1.trim();
				shipPostalCode = rs.getString("ship_postal_code");
				if (rs.wasNull()) shipPostalCode = "";
				else shipPostalCode = shipPostalCode.trim();
				shipCountry = rs.getString("ship_country");
				if (rs.wasNull()) shipCountry = "";
				else shipCountry = shipCountry.trim();
				
				rs.close();
			}
		} catch (SQLException eSQL) {
			writeLog("getOrderType", eSQL.getMessage());
		}
		if (billFirstName.equals(shipFirstName) && billMiddleName.equals(shipMiddleName) && billLastName.equals(shipLastName) && billAddress1.equals(shipAddress1) && billPostalCode.equals(shipPostalCode) && billCountry.equals(shipCountry)) {
			return(1);  // Own
		} else {
			return(2);  // Other
		}
	}	

	/**
	 * getDefaultTrackingId()
	 * This method returns the default tracking ID based on product type
	 * 
	 */
	public String getDefaultTrackingId(int atgProductType) {
		String defaultTrackingId = null;
		
		switch(atgProductType) {
		case 1:
			defaultTrackingId = "";
			break;
		case 2:
			defaultTrackingId = "rdcom_store_default";
			break;
		case 3:
			defaultTrackingId = "rdcom_store_aww_default";
			break;
		case 4:
			defaultTrackingId = "rdcom_store_fh_default";
			break;
		case 5:
			defaultTrackingId = "rdcom_store_nc_default";
			break;
		case 6:
			defaultTrackingId = "rdcom_store_lt_default";
			break;
		case 7:
			defaultTrackingId = "rdcom_store_sel_default";
			break;
		case 8:						
			defaultTrackingId = "rdcom_store_walk_default";
			break;
		case 9:
			defaultTrackingId = "rdcom_store_rdg_default";
		default:           
			break;
		}	
		return(defaultTrackingId);
	}	

	/**
	 * This method get the Promotion Key based on Tracking ID, Product Type, Order Type, and SKU
	 */
	public String getPromotionKey(String trackingId, int atgProductType, boolean isOrderTypeOwn, String productSkuId) {
		String promoKey = "";
		String defaultTrackingId = null;
		ResultSet resultSet = null;
		String paymentTypeCode, sqlQuery;
		
		System.out.println("Attempting to get promo_key. trackingId=" + trackingId + ", atgProductType=" + atgProductType + ", isOrderTypeOwn=" + isOrderTypeOwn);
		
		// if signified product type is product, as opposed to magazine or publication 
		if (atgProductType == 1) {

			// payment type code: po for own orders, pd for others
			if (isOrderTypeOwn) { 
				paymentTypeCode = "po";
			} else {                
				paymentTypeCode = "pd";
			}

			// A blank or null tracking id skips the tracking lookup entirely.
			if (trackingId != null && !trackingId.trim().equals("")) {
				sqlQuery = new StringBuffer()
				.append("SELECT ISNULL(ttp.promo_key, '') AS promo_key, ISNULL(od.affiliate_id, '') AS affiliate_id ")
				.append("FROM atg.dbo.RDM_TrackingToPromo ttp, ")
				.append("atg.dbo.RDM_PaymentType pt, ")
				.append("atg.dbo.RDM_OfferDetail od ")
				.append("WHERE ttp.tracking_id = '").append(escapeSql(trackingId)).append("' ")
				.append("AND ttp.payment_type_id = ")
				.append("pt.payment_type_id ")
				.append("AND ttp.promo_key = od.promo_key ")
				.append("AND pt.code = '").append(paymentTypeCode).append("'")
				.toString();
				try {
					resultSet = statement.executeQuery(sqlQuery);
					if (resultSet.next()) {
						promoKey = resultSet.getString("promo_key");
						resultSet.getString("affiliate_id");
					}
				} catch (SQLException eSQL) {
					writeLog("getPromotionKey", eSQL.getMessage());
				}
			}                	
 
			// if there was no valid promo key derived from RDM then 
			// use entry in sku_xref_tbl defined by the tpd to translate from sku
			if (promoKey != null && promoKey.trim().equals("")) {
				sqlQuery = new StringBuffer()
				.append("SELECT ISNULL(promo_key, '') AS promo_key ")
				.append("FROM cstrans.dbo.tdb_oracle_sku_xref_tbl ")
				.append("WHERE sku = '").append(escapeSql(productSkuId)).append("'")
				.toString();
				try {
					resultSet = statement.executeQuery(sqlQuery);
					if (resultSet.next()) {
						promoKey = resultSet.getString("promo_key");
					}
				} catch (SQLException eSQL) {
					writeLog("getPromotionKey", eSQL.getMessage());
				}
			}                

		} else { // product type is magazine or publication
			if (isOrderTypeOwn) { 
				paymentTypeCode = "po";
			} else {                
				paymentTypeCode = "pd";
			}

			if (trackingId != null && !trackingId.trim().equals("")) {
				sqlQuery = new StringBuffer()
				.append("SELECT ISNULL(ttp.promo_key, '') AS promo_key, ISNULL(od.affiliate_id, '') AS affiliate_id ")
				.append("FROM atg.dbo.RDM_TrackingToPromo ttp, ")
				.append("atg.dbo.RDM_PaymentType pt, ")
				.append("atg.dbo.RDM_OfferDetail od ")
				.append("WHERE ttp.tracking_id = '").append(escapeSql(trackingId)).append("' ")
				.append("AND ttp.payment_type_id = ")
				.append("pt.payment_type_id ")
				.append("AND ttp.promo_key = od.promo_key ")
				.append("AND pt.code = '").append(paymentTypeCode).append("'")
				.toString();
				try {
					resultSet = statement.executeQuery(sqlQuery);
					if (resultSet.next()) {
						promoKey = resultSet.getString("promo_key");
						resultSet.getString("affiliate_id");
					}
				} catch (SQLException eSQL) {
					writeLog("getPromotionKey", eSQL.getMessage());
				}
			}
			
			// derive default tracking id based on product
			defaultTrackingId = getDefaultTrackingId(atgProductType);
	
			// If a valid promo_key was not found for the tracking_id that came into this 
			// method, (i.e., is still "")...
			if (promoKey.trim().equals("")) {
				sqlQuery = new StringBuffer()
				.append("SELECT ISNULL(ttp.promo_key, '') as promo_key, ISNULL(od.affiliate_id, '') as affiliate_id ")
				.append("FROM atg.dbo.RDM_TrackingToPromo ttp, ")
				.append("atg.dbo.RDM_PaymentType pt, ")
				.append("atg.dbo.RDM_OfferDetail od ")
				.append("WHERE ttp.tracking_id = '").append(defaultTrackingId).append("' ")
				.append("AND ttp.payment_type_id = ")
				.append("pt.payment_type_id ")
				.append("AND ttp.promo_key = od.promo_key ")
				.append("AND pt.code = '").append(paymentTypeCode).append("'")
				.toString();
				try {
					resultSet = statement.executeQuery(sqlQuery);
					// if resultSet has a value then get it.
					if (resultSet.next()) {
						promoKey  = resultSet.getString("promo_key").trim();
						resultSet.getString("affiliate_id");
					}
				} catch (SQLException eSQL) {
					writeLog("getPromotionKey", eSQL.getMessage());
				}
			}
		}
		System.out.println("promoKey=" + promoKey);
		return(promoKey);
	}	
	
	/**
	 * Returns the oracle id based on the
	 * specified promotion key and sku.
	 * 
	 */
	public String getOracleId(String promoKey, int productTypeId, String productSkuId) {
		String oracleId = null;
		ResultSet resultSet = null;
		String sqlQuery;		
		
		if (productTypeId == 1) {
			sqlQuery = new StringBuffer()
			.append("SELECT ISNULL(oracle_id, '') AS oracle_id ")
			.append("FROM cstrans.dbo.tdb_oracle_sku_xref_tbl ")
			.append("WHERE sku = '").append(escapeSql(productSkuId)).append("'")
			.toString();
			try {
				resultSet = statement.executeQuery(sqlQuery);
				if (resultSet.next()) {
					oracleId = resultSet.getString("oracle_id");
				}
			} catch (SQLException eSQL) {
				writeLog("getOracleId", eSQL.getMessage());
			}			
		} else {
			if (promoKey != null) {			
				sqlQuery = new StringBuffer()
				.append("SELECT oracle_id ")
				.append("FROM atg.dbo.RDM_OfferDetail ")
				.append("where promo_key = '")
				.append(escapeSql(promoKey))
				.append("'")
				.toString();
				try {
					resultSet = statement.executeQuery(sqlQuery);
					if (resultSet.next()) {
						oracleId = resultSet.getString("oracle_id");
					}
				} catch (SQLException eSQL) {
					writeLog("getOracleId", eSQL.getMessage());
				}
			}	
		}
		System.out.println("oracleId=" + oracleId);
		return oracleId;
	}	
	
	/**
	 * This method returns true if subject order has
	 * one or more items and all its items have a
	 * promotion key.
	 */
	public boolean hasValidPromotionKeys(Order order) {
		OrderItemGroup[] orderItemGroup = order.getOrderItemGroups();
		boolean isValid = false;
		groups:
		for (int i = 0; i < orderItemGroup.length; i++) {
			OrderItem[] orderItem = orderItemGroup[i].getOrderItems();
			for (int j = 0; j < orderItem.length; j++) {
				isValid = true;
				String promoKey = orderItem[j].getPromoKey();
				if (promoKey == null || promoKey.trim().equals("")) {
					isValid = false;
					break groups;
				}			
			}
		}
		System.out.println("hasValidPromotionKeys returned: " + isValid);
		return isValid;
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void cancel() {
	}
	
}
