/*
 * Reads and writes orders through JDBC, mostly through stored procedures. Inserting an order runs
 * the payment pieces first (billing profile, credit card, EBT, payment row), then the order row,
 * an optional return row, and each item group with its items. All of these run on one connection
 * with auto-commit off, so the whole set commits or rolls back together. Generated ids come back
 * through out parameters and are written onto the passed-in objects, where later steps read them.
 * Reads run in the reverse order, loading the order row, then payment details, then item groups,
 * because groups may reuse the billing profile. Most failures are printed and reported as false,
 * -1 or null instead of being thrown.
 */
package com.zalvedex.commerce.order;

import com.zalvedex.CryptClient.CreditCardInfo;
import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.logging.LoggerImpl;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 *   OrderHandler is used to perform queries against the Orders tables.
 */

public class OrderHandler {

	/**
	 * calculateOrderTotal uses these calculation method ids to pick a pricing rule: 1 selects
	 * promo key prices, and 2 or 5 select submitted prices first. Any other id, including the 0
	 * that getOrder stores for a NULL column, makes the total -1.
	 */
	public static final int PROMOKEY_PRECEDENCE = 1;
	public static final int SUBMITTED_PRICE_PRECEDENCE = 2;
	public static final int SUBMITTED_PRICE_PRECEDENCE_NON_OFFER = 5;
	/**
	 * Result codes for EBT order confirmation. confirmEBTInfo returns the procedure's code
	 * unchanged, and its own SQLException path also yields -1, which is the same value as
	 * EBT_ORDER_GUID_NOT_FOUND.
	 */
	public static final int EBT_ORDER_CONFIRMED = 0;
	public static final int EBT_ORDER_PREVIOUSLY_CONFIRMED = 1;
	public static final int EBT_ORDER_GUID_NOT_FOUND = -1;
	public static final int EBT_ORDER_ORDER_NOT_FOUND = -2;
	public static final int EBT_ORDER_CONFIRM_ERROR = -3;

	public OrderHandler() {
		super();
	}

	/**
	 * 	Method to make a double out of what might be a BigDecimal
	 */	
	public Double makeDouble(Object value) {
		// A Double is returned as is, and a BigDecimal from a numeric column becomes the nearest
		// double (19.99 becomes 19.99d). Null and any other type, such as an Integer, leave temp
		// null.
		Double temp = null;
	
		if (value instanceof Double) {
			temp = (Double) value;
		} else if (value instanceof java.math.BigDecimal) {
			temp = new Double(((BigDecimal) value).doubleValue());
		} else if (value == null) {
			temp = null;
		}
				
		return temp;
	}	

	public void logError(Exception e) {

	}

	/**
	 * A null order or a null order id returns null without touching the database; otherwise the
	 * int overload does the work.
	 */
	public String getNewOrderMap(Connection conn, Order order) throws SQLException {
		if ((order == null) || (order.getOrderId() == null))
			return null;
		else
			return getNewOrderMap(conn, order.getOrderId().intValue());
	}

	/**
	 * Asks sp_insert_guid_order_map to create a map id for the order and returns that string, or
	 * null if the procedure returns a negative code or throws. getOrderIdFromMapId and
	 * getEmailAddressFromMap later take this string back to the order.
	 */
	public String getNewOrderMap(Connection conn, int orderId) throws SQLException {

		String temp = null;
		CallableStatement getNewOrderMap = null;
		int ret_code = -1;
		
		try {
			// Parameter 1 is the procedure's return code and parameter 3 is the VARCHAR map id out
			// parameter, so only parameter 2 is set as input.
			getNewOrderMap = conn.prepareCall("{? = call sp_insert_guid_order_map (?, ?) }");
			getNewOrderMap.registerOutParameter(1, Types.INTEGER);
			getNewOrderMap.registerOutParameter(3, Types.VARCHAR);
			getNewOrderMap.setInt(2, orderId);
			getNewOrderMap.execute();
			
			ret_code = getNewOrderMap.getInt(1);
			
			// The out parameter is read only on a non-negative code, because a failed call may
			// leave it unset.
			if(ret_code >= 0) 
				temp = getNewOrderMap.getString(3);
			else 
				temp = null;

		} catch (SQLException e) {
			temp = null;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, getNewOrderMap);
		}

		return temp;	
	}
	
	/**
	 * Returns sp_confirm_ebt_order's integer code for the given map id without interpreting it. An
	 * SQLException is printed and turned into -1, so this method never lets that exception reach
	 * the caller even though it declares it.
	 */
	public int confirmEBTInfo(Connection conn, String orderMapId) throws SQLException {

		int ret_code = -1;
		
		CallableStatement confirmOrder = null;
		
		try {
			confirmOrder = conn.prepareCall("{ ? = call sp_confirm_ebt_order (?)}");
			confirmOrder.registerOutParameter(1, Types.INTEGER);
			confirmOrder.setString(2, orderMapId);
			confirmOrder.execute();
			
			ret_code = confirmOrder.getInt(1);
			
		} catch (SQLException e) {
			ret_code = -1;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, confirmOrder);
		}
		
		return ret_code;
	}
	
	/**
	 * Resolves a map id to its order id through get_order_id_from_map. The result is -1 when the
	 * procedure's code is negative or the call throws, which is why getOrder(conn, order, mapId)
	 * treats any negative value as not found.
	 */
	public int getOrderIdFromMapId(Connection conn, String orderMapId) throws SQLException {
		int orderId = -1;
		CallableStatement getOrderId = null;

		try {
			getOrderId = conn.prepareCall("{? = call get_order_id_from_map (?, ?)}");
			getOrderId.registerOutParameter(1, Types.INTEGER);
			getOrderId.registerOutParameter(3, Types.INTEGER);
			getOrderId.setString(2, orderMapId);
			getOrderId.execute();
			// The order id in out parameter 3 is read only when the return code is 0 or more;
			// otherwise orderId keeps its -1 default.
			int ret_code = getOrderId.getInt(1);
			
			if (ret_code >= 0) 
				orderId = getOrderId.getInt(3);
			
		} catch (SQLException e) {
			e.printStackTrace();
			orderId = -1;
		} finally {
			closeRSCallStatement(null, getOrderId);
		}
		return orderId;

	}

	/**
	 * Looks up the email address tied to a map id. The result is null when the return code is
	 * negative or the call throws, and otherwise it is the VARCHAR from out parameter 3.
	 */
	public String getEmailAddressFromMap(Connection conn, String orderMapId) throws SQLException {

		String temp = null;
		CallableStatement getEmail = null;
		
		try {
			getEmail = conn.prepareCall("{ ? = call get_email_address_from_map (?, ?)}");
			getEmail.registerOutParameter(1, Types.INTEGER);
			getEmail.registerOutParameter(3, Types.VARCHAR);
			getEmail.setString(2, orderMapId);
			getEmail.execute();
			
			int ret_code = getEmail.getInt(1);
			if (ret_code >= 0) 
				temp = getEmail.getString(3);

		} catch (SQLException e) {
			temp = null;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, getEmail);
		}

		return temp;
	}
	
	/**
	 * Inserts or updates the EBT row for the payment and writes the generated id back onto the
	 * EBTInfo. It returns true when there is nothing to write (null payment or null EBT info), so
	 * insertPaymentInfo can chain it unconditionally.
	 */
	public boolean insertEBTInfo(Connection conn, PaymentInfo paymentInfo) throws SQLException {

		boolean success = true;
		EBTInfo ebtInfo;
		CallableStatement insertEBTInfo = null;

		if (paymentInfo != null) {

			ebtInfo = paymentInfo.getEBTInfo();

			if (ebtInfo != null) {

				try {
					// success is reset to false only once an insert is actually attempted; the
					// true default covers the nothing-to-insert cases.
					success = false;

					insertEBTInfo = conn.prepareCall("{? = call sp_insert_ebt_info (?, ?, ?, ?, ?, ?, ?, ?)}");
					insertEBTInfo.registerOutParameter(1, Types.INTEGER);
					insertEBTInfo.registerOutParameter(9, Types.INTEGER);

					insertEBTInfo.setObject(2, ebtInfo.getEBTInfoId());
					insertEBTInfo.setString(3, ebtInfo.getCountryCode());
					insertEBTInfo.setString(4, ebtInfo.getBankAccountName());
					// The bank account number is stored through CreditCardCrypt; getEBTInfo
					// reverses it through decryptText(conn, ...), which uses the same helper.
					insertEBTInfo.setString(5, CreditCardCrypt.encryptText(ebtInfo.getBankAccountNumber()));
					insertEBTInfo.setString(6, ebtInfo.getBankName());
					insertEBTInfo.setString(7, ebtInfo.getBankLocation());
					insertEBTInfo.setString(8, ebtInfo.getBankCode());

					insertEBTInfo.execute();

					int ret_code = insertEBTInfo.getInt(1);

					success = (ret_code >= 0);

					if (success) {
						// The id from out parameter 9 is written onto ebtInfo because
						// insertPaymentInfo reads getEBTInfoId afterwards to link the payment row
						// to it.
						Integer ebtId = new Integer(insertEBTInfo.getInt(9));
						ebtInfo.setEBTInfoId(ebtId);
					}

				} catch (SQLException e) {
					success = false;
					e.printStackTrace();
				} finally {
					closeRSCallStatement(null, insertEBTInfo);
				}
			}
		}
		return success;
	}

	/**
	 * Writes the payment's credit card through sp_insert_creditCard_crypt, linking it to the
	 * billing profile id and storing only the encrypted and masked forms. The new card id is set
	 * on the CreditCard for insertPaymentInfo to link. A null paymentInfo or a null card returns
	 * true, so callers can chain it safely.
	 */
	public boolean insertCreditCardInfo(Connection conn, PaymentInfo paymentInfo) throws SQLException {

		LoggerImpl.log(LoggerImpl.INFO, "enter insertCreditCardInfo");

		CallableStatement insertCreditCard = null;
		CreditCard creditCard;
		Profile profile;
		Integer profileId;
		boolean success = true;

		if (paymentInfo != null) {
			profile = paymentInfo.getBillingProfile();
			
			if (profile != null)
				profileId = profile.getProfileId();
			else
				profileId = null;
				
			creditCard = paymentInfo.getCreditCard();

			try {
				if (creditCard != null) {
					LoggerImpl.log(LoggerImpl.INFO, "creditCard is not null");

					// The stored encrypted values, mask and key index are kept as defaults. A card
					// loaded by getCCInfo has no plain number, so these pass through unchanged and
					// are written again as they are.
					String cardNumber = creditCard.getCardNumber();
					String encCardNumber = creditCard.getEncCardNumber();
					String encExpMonth = creditCard.getEncExpMonth();
					String encExpYear = creditCard.getEncExpYear();
					String cardMask = creditCard.getCardMask();
					String keyIndex = creditCard.getKeyIndex();
					CreditCardInfo ccInfo = new CreditCardInfo();
					
					// the credit card number needs to be encrypted first so
					// use that key index for everything
					if (cardNumber != null) {
						// With a plain number present, the mask is recomputed and the number is
						// encrypted under the current key index. The index that comes back
						// replaces keyIndex, so the expiry fields below use the same key.
						cardMask = maskString(cardNumber);
						ccInfo =
							PCICryptWrapper.getInstance().encryptText(
								cardNumber,
								keyIndex);
						if (ccInfo != null) {
							encCardNumber = ccInfo.getEncText();
							keyIndex = ccInfo.getKeyIndex();
						}
					}
					// encrypt the rest
					if (encExpMonth == null) {
						// The expiry month and year are encrypted only when no encrypted form is
						// present, using the key index settled above. If the wrapper returns null,
						// the field stays null and goes to the procedure that way.
						ccInfo =
							PCICryptWrapper.getInstance().encryptText(
								String.valueOf(creditCard.getExpMonth()),
								keyIndex);
						if (ccInfo != null) {
							encExpMonth = ccInfo.getEncText();
						}
					}
					if (encExpYear == null) {
						ccInfo =
							PCICryptWrapper.getInstance().encryptText(
								String.valueOf(creditCard.getExpYear()),
								keyIndex);
						if (ccInfo != null) {
							encExpYear = ccInfo.getEncText();
						}
					}

                    // Parameter 1 is the return code and parameter 11 the card id out parameter.
                    // Parameters 2 to 10 carry the existing card id (null for a new card), the
                    // type, the name, the encrypted expiry, the mask, the encrypted number, the
                    // profile id and the key index.
                    insertCreditCard = conn.prepareCall("{? = call sp_insert_creditCard_crypt (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

					insertCreditCard.registerOutParameter(1, Types.INTEGER);
					insertCreditCard.registerOutParameter(11, Types.INTEGER);
					insertCreditCard.setObject(2, creditCard.getCreditCardId());
					insertCreditCard.setInt(3, creditCard.getCreditCardTypeId());
					insertCreditCard.setString(
						4,
						creditCard.getNameOnCard());
					insertCreditCard.setString(
						5,
						encExpMonth);
					insertCreditCard.setString(
						6,
						encExpYear);
					insertCreditCard.setString(
						7,
						cardMask);
					insertCreditCard.setString(
						8,
						encCardNumber);
					// profileId is null when the payment has no billing profile, and setObject
					// passes it as SQL NULL.
					insertCreditCard.setObject(9, profileId);
					insertCreditCard.setObject(10, keyIndex);

					insertCreditCard.execute();

					int ret_code = insertCreditCard.getInt(1);

					success = (ret_code >= 0);

					// The generated id is copied onto the card only on a non-negative code.
					// insertPaymentInfo then reads it to set the payment row's card reference.
					if (ret_code >= 0) {
						Integer creditCardId = new Integer(insertCreditCard.getInt(11));
						creditCard.setCreditCardId(creditCardId);
					}
				}
			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSCallStatement(null, insertCreditCard);
			}

		} else {
			// A missing paymentInfo counts as success, because there is no card to store.
			success = true;
		}

		return success;
	}

	
	
	/**
	 * Returns "0" for an empty string; otherwise it keeps the first two and last four characters
	 * around a fixed run of eleven asterisks. It is only called with a non-null card number.
	 */
	private String maskString(String pString) {

		if ((pString == "") || pString.length() < 1) {
			return "0";
		} else {
			int len = pString.length();

			// numMask is the start of the last four characters: for a 16-character
			// "1234567890123456", numMask is 12 and the result is "12***********3456".
			int numMask = len - 4;

			String ccMasked =
				pString.substring(0, 2)
					+ "***********"
					+ pString.substring(numMask);

			return ccMasked;
		}
	}


	/**
	 * Writes the order's payment: the billing profile first, then the card and EBT rows, then the
	 * payment row that references all three ids. The new payment id is set on the PaymentInfo,
	 * which insertOrder passes to sp_insert_order. The order must not be null.
	 */
	public boolean insertPaymentInfo(Connection conn, Order order) throws SQLException {

		PaymentInfo paymentInfo;
		Profile profile;
		boolean success = false;
		CallableStatement insertPaymentInfo = null;

		// When the order has no payment info, an empty PaymentInfo with an empty billing Profile
		// is created and attached to the order. This lets the profile insert and the payment row
		// still run, and gives later readers of order.getPaymentInfo() a non-null object.
		paymentInfo = order.getPaymentInfo();

		if (paymentInfo != null) {
			profile = paymentInfo.getBillingProfile();
		} else {
			paymentInfo = new PaymentInfo();
			profile = new Profile();

			paymentInfo.setBillingProfile(profile);
			order.setPaymentInfo(paymentInfo);

		}

		// The billing profile is always flagged as billing. It is also flagged as shipping exactly
		// when the order ships to its billing address, and insertProfile turns these flags into
		// "Y" or "N".
		profile.setIsBillProfile("Y");

		 if (order.getBillingIsShipping()) {
		 	profile.setIsShipProfile("Y");
		 }
		 else {
		 	profile.setIsShipProfile("N");
		 }


		 // The profile is inserted first because its generated id is needed both by the card row
		 // and by parameter 4 of the payment row.
		 success = insertProfile(conn, profile);

		try {
			if (success) {
				// These short-circuit: if the card insert fails, the EBT insert is skipped. The
				// payment row below is still executed, but success stays false, so insertOrder
				// rolls everything back.
				success = success && insertCreditCardInfo(conn, paymentInfo);
				success = success && insertEBTInfo(conn, paymentInfo);
				
				// Unboxes the id that insertProfile just set; it is only reached when
				// insertProfile succeeded.
				int billProfileId = profile.getProfileId();
				
				// The payment info is reread from the order, which holds the same object whether
				// it came from the caller or was created above.
				paymentInfo = order.getPaymentInfo();
				
				CreditCard creditCard = paymentInfo.getCreditCard();
				EBTInfo ebtInfo = paymentInfo.getEBTInfo();
				Integer creditCardId = null;
				Integer ebtId = null;
				
				if (creditCard != null) {
					creditCardId = creditCard.getCreditCardId();
				}
				
				if (ebtInfo != null) {
					ebtId = ebtInfo.getEBTInfoId();
				}
				
				
				// Parameter 1 is the return code and parameter 10 the new payment id out
				// parameter. The EBT id and the authorization date sit after it, in parameters 11
				// and 12.
				insertPaymentInfo = conn.prepareCall("{? = call sp_insert_payment_info(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

				insertPaymentInfo.registerOutParameter(1, Types.INTEGER);
				insertPaymentInfo.registerOutParameter(10, Types.INTEGER);
				insertPaymentInfo.setObject(2, paymentInfo.getPaymentId());
				insertPaymentInfo.setInt(3, paymentInfo.getPaymentTypeId());
				insertPaymentInfo.setInt(4, billProfileId);
				insertPaymentInfo.setObject(5, creditCardId);
				insertPaymentInfo.setInt(6, paymentInfo.getPayStatusId());
				insertPaymentInfo.setDouble(7, paymentInfo.getAmount());
				insertPaymentInfo.setInt(8, paymentInfo.getAuthorizingAgentId());
				insertPaymentInfo.setString(9, paymentInfo.getAuthorizationCode());
				insertPaymentInfo.setObject(11, ebtId);
				insertPaymentInfo.setObject(12, paymentInfo.getAuthorizationDate());

				insertPaymentInfo.execute();

				int ret_code = insertPaymentInfo.getInt(1);
				int paymentId = insertPaymentInfo.getInt(10);

				// A negative code overrides any earlier success. The payment id is set only on
				// success, so on failure the order row is written with whatever payment id was
				// already there.
				if (ret_code >= 0) {
					paymentInfo.setPaymentId(new Integer(paymentId));
				} else {
					success = false;
				}
			}

		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, insertPaymentInfo);
		}

		return success;
	}

	/**
	 * Inserts each item group of the order with sp_insert_order_item_group, and then each item of
	 * that group, stamped with the group id the procedure returns. Once any step fails, success
	 * stays false and the remaining groups and items are skipped. Any exception, including a
	 * NumberFormatException from an item's product id, becomes false.
	 */
	public boolean insertOrderItemGroups(Connection conn, Order order) throws SQLException {

		boolean success = true;

		Profile profile;

		OrderItemGroup[] orderItemGroups;

		OrderItem[] orderItems;

		CallableStatement insertOrderItemGroup = null;

		orderItemGroups = order.getOrderItemGroups();

		try {
			for (int i = 0; i < orderItemGroups.length; i++) {

				profile = orderItemGroups[i].getShippingProfile();

				// A separate shipping profile is inserted only when billing and shipping differ.
				// Otherwise the group's shipping profile is used as it stands, so it must already
				// carry a profile id.
				if (!order.getBillingIsShipping()) {
					success = success && insertProfile(conn, profile);
				}
				
				System.out.println("\n\n\n ******* insert Order itm group before order items success "+success);
				if (success) {
					// When the profile was just inserted, profileId is the id insertProfile wrote
					// back; otherwise it is whatever id the profile already had.
					Integer profileId = profile.getProfileId();
					Integer orderId = orderItemGroups[i].getOrderId();
					Integer groupId = orderItemGroups[i].getGroupId();
					insertOrderItemGroup = conn.prepareCall("{? = call sp_insert_order_item_group (?, ?, ?, ?, ?,?)}");

					insertOrderItemGroup.registerOutParameter(1, Types.INTEGER);
					insertOrderItemGroup.registerOutParameter(7, Types.INTEGER);
					insertOrderItemGroup.setObject(2, orderId);
					insertOrderItemGroup.setObject(3, groupId);
					insertOrderItemGroup.setInt(4, orderItemGroups[i].getShipStatus());
					insertOrderItemGroup.setObject(5, profileId);
					insertOrderItemGroup.setInt(6, orderItemGroups[i].getShippingMethodId());

					insertOrderItemGroup.execute();

					int ret_code = insertOrderItemGroup.getInt(1);
					System.out.println("\n\n\n ******* insert Order itm group ret_code "+ ret_code);
					if (ret_code >= 0) {
						// Out parameter 7 holds the group id the procedure assigned. Every item in
						// the group is given this id before it is inserted, so the item rows
						// reference the right group.
						groupId = (Integer) insertOrderItemGroup.getObject(7);

						orderItems = orderItemGroups[i].getOrderItems();

						if (orderItems != null) {
							// The && chain stops inserting the remaining items after the first
							// failure, although the loop itself keeps running.
							for (int j = 0; j < orderItems.length; j++) {
								orderItems[j].setGroupId(groupId);
								success = success && insertOrderItem(conn, orderItems[j]);
								
							}
						}
						
						System.out.println("\n\n\n ******* insert Order itm group in  ret_code success "+ success);
					} else {
						success = false;
					}
				}
			}
		} catch (Exception e) {
			// Exception rather than SQLException is caught here, so a null group array, a null
			// shipping profile or a bad product id also ends up as false.
			success = false;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, insertOrderItemGroup);
		}

		return success;
	}

	/**
	 * Inserts one order item through sp_insert_order_items and writes the procedure's sequence
	 * number back as the item list number. Nullable wrapper fields get defaults where the
	 * procedure takes an int.
	 */
	public boolean insertOrderItem(Connection conn, OrderItem orderItem) throws SQLException {

		boolean success = false;
		CallableStatement insertOrderItem = null;

		try {
			insertOrderItem = conn.prepareCall("{ ? = call sp_insert_order_items (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }");

			insertOrderItem.registerOutParameter(1, Types.INTEGER);
			insertOrderItem.registerOutParameter(10, Types.INTEGER);

			insertOrderItem.setObject(2, orderItem.getOrderId());
			insertOrderItem.setObject(3, orderItem.getGroupId());
			insertOrderItem.setObject(4, orderItem.getItemListNumber());
			insertOrderItem.setString(5, orderItem.getPromoKey());
			insertOrderItem.setString(6, orderItem.getOracleId());

			String productId = orderItem.getProductId();
			// A null or blank product id is sent as SQL NULL; otherwise it is parsed as an int. A
			// non-numeric id such as "A12" throws NumberFormatException, which the catch below
			// turns into false.
			if (productId == null || productId.trim().equals("")) {
				insertOrderItem.setNull(7, Types.INTEGER);
			} else {
				insertOrderItem.setInt(7, Integer.parseInt(orderItem.getProductId()));
			}

			// A missing status is sent as 0.
			if (orderItem.getStatusId() != null)
				insertOrderItem.setInt(8, orderItem.getStatusId().intValue());
			else
				insertOrderItem.setInt(8, 0);

			// A missing quantity is sent as 1, the same default the total calculations use for
			// null or non-positive quantities.
			if (orderItem.getQuantity() != null) {
				insertOrderItem.setInt(9, orderItem.getQuantity().intValue());
			} else
				insertOrderItem.setInt(9, 1);

			insertOrderItem.setObject(11, orderItem.getSubmittedPrice());

			// Only Boolean.TRUE maps to "Y"; null and false both map to "N".
			if (orderItem.getIsRenewal() != null && orderItem.getIsRenewal().booleanValue() == true)
				insertOrderItem.setString(12, "Y");
			else
				insertOrderItem.setString(12, "N");

			insertOrderItem.setObject(13, orderItem.getSubmittedProductTypeId());
			insertOrderItem.setObject(14, orderItem.getSubmittedTerm());
			insertOrderItem.setString(15, orderItem.getSpecialInstructionCode());
			insertOrderItem.setObject(16, orderItem.getSubmittedInstallmentPlanId());
			insertOrderItem.setObject(17, orderItem.getSubmittedShippingPrice());

			insertOrderItem.execute();

			// A negative return code from the procedure is reported as failure.
			int ret_code = insertOrderItem.getInt(1);
			// The sequence number from out parameter 10 is copied onto the item before the return
			// code is checked, so it is set even when the insert reports failure.
			int seqNo = insertOrderItem.getInt(10);
			orderItem.setItemListNumber(seqNo);
			success = (ret_code >= 0);

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, insertOrderItem);
		}

		return success;
	}

	/**
	 * Inserts or updates one profile through sp_insert_single_profile and writes the generated id
	 * back onto the profile. insertPaymentInfo and insertOrderItemGroups rely on that id, so they
	 * read it only after this returns true. The profile must not be null.
	 */
	public boolean insertProfile(Connection conn, Profile profile) throws SQLException {

		boolean success = false;
		CallableStatement insertProfile = null;
		Boolean isBill = profile.getIsBillProfile();
		Boolean isShip = profile.getIsShipProfile();
		String isBillString = null;
		String isShipString = null;
		
		// The tri-state flags become "Y", "N", or null when unset, and a null string reaches the
		// procedure as SQL NULL.
		if (isBill != null) {
			if (isBill.booleanValue() == true)
				isBillString = "Y";
			else
				isBillString = "N";
		}

		if (isShip != null) {
			if (isShip.booleanValue() == true)
				isShipString = "Y";
			else
				isShipString = "N";
		}

		try {
			insertProfile = conn.prepareCall("{ ? = call sp_insert_single_profile (?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?) }");

			insertProfile.registerOutParameter(1, Types.INTEGER);
			// Out parameter 26 sits between the inputs: parameters 2 to 25 and 27 to 30 are
			// inputs, and 26 receives the profile id.
			insertProfile.registerOutParameter(26, Types.INTEGER);
			
			insertProfile.setObject(2, profile.getProfileId());
			insertProfile.setString(3, profile.getPrefix());
			insertProfile.setString(4, profile.getFirstName());
			insertProfile.setString(5, profile.getMiddleName());
			insertProfile.setString(6, profile.getLastName());
			insertProfile.setString(7, profile.getSuffix());
			insertProfile.setString(8, profile.getAddress1());
			insertProfile.setString(9, profile.getAddress2());
			insertProfile.setString(10, profile.getAddress3());
			insertProfile.setString(11, profile.getCity());
			insertProfile.setString(12, profile.getState());
			insertProfile.setString(13, profile.getProvince());
			insertProfile.setString(14, profile.getPostalCode());
			insertProfile.setString(15, profile.getPhoneWithExt());
			insertProfile.setString(16, profile.getFaxNumber());
			insertProfile.setString(17, profile.getEmail());
			insertProfile.setString(18, profile.getGender());
			insertProfile.setObject(19, profile.getBirthDay());
 			insertProfile.setString(20, profile.getAccountNumber());
 			insertProfile.setString(21, profile.getDPSProfileId());
			insertProfile.setString(22, profile.getEmailOptOut());
			
			// A null country id is sent as a NUMERIC NULL instead of being unboxed, because
			// unboxing a null would throw.
			if(profile.getCountryId() != null)
				insertProfile.setInt(23, profile.getCountryId().intValue());
  			else 
  				insertProfile.setNull(23, Types.NUMERIC);
  				
 			insertProfile.setString(24, isBillString);
 			insertProfile.setString(25, isShipString);
 			insertProfile.setString(27, profile.getAddress4());
 			insertProfile.setString(28, profile.getMobilePhone());
 			// The user type code and the user data are sent only as a pair. If either is null,
 			// both are sent as NULL.
 			if (profile.getTypeUserCode() != null && profile.getUserData() != null) {
 			insertProfile.setString(29, profile.getTypeUserCode());
 			insertProfile.setString(30, profile.getUserData());
 			} else {
 			insertProfile.setNull(29, Types.VARCHAR);
 			insertProfile.setNull(30, Types.VARCHAR);
 			}
			insertProfile.execute();

			success = true;

			int ret_code = insertProfile.getInt(1);

			success = success && (ret_code >= 0);
			int newProfileId;
			// The new id is read only when the return code is non-negative, so a failed insert
			// leaves the profile's old id in place.
			if (success) {
				newProfileId = insertProfile.getInt(26);
				profile.setProfileId(newProfileId);
			}
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, insertProfile);
		}

		return success;
	}

	/**
	 * Opens its own connection through Database, runs the committing three-argument insert, and
	 * closes the connection in finally. Any exception, checked or not, is printed and reported as
	 * false.
	 */
	public boolean insertOrder(Order order) {

		boolean insertOrderStatus = false;
		Connection conn = null;

		Database connDatabase = null;
		
		try {
			//Create the datasource instance and get a connection
			connDatabase = new Database();
			connDatabase.dbInit();
			
			conn = connDatabase.getConnection();
			insertOrderStatus =  insertOrder(conn, order);
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			//close all jdbc resources
			if(connDatabase != null) {
				// dbClose is the only close step here. conn is never closed directly, and setting
				// it to null only drops the local reference.
				connDatabase.dbClose();
				if (conn != null) {
					conn = null;	// Make eligible for garbage collection
				}
			}
		}

                return insertOrderStatus;		
	}

	/**
	 * Commits on success, because autoCommit is true.
	 */
	public boolean insertOrder(Connection conn, Order order) {
		return insertOrder(conn, order, true);
	}

	/**
	 * Inserts the whole order as one transaction on conn. Auto-commit is turned off and never
	 * restored, so the caller's connection stays in manual-commit mode afterwards. With autoCommit
	 * false a successful run is left uncommitted for the caller to commit; a failure is always
	 * rolled back here. The order's id and calculation method id are overwritten with the values
	 * the procedure returns.
	 */
	public boolean insertOrder(Connection conn, Order order, boolean autoCommit) {
		CallableStatement insertOrder = null;

		boolean rollback = false;
		boolean success = false;
		try {
			// Turning off auto-commit first means the payment, order, return and item rows written
			// below become visible together or not at all.
			conn.setAutoCommit(false);
			System.out.println("****************Inside Insert Order...**************");
			OrderItemGroup[] orderItemGroups;

			Integer orderId;
			Integer pipelineStepId;
			Integer orderStatus;
			Integer calculationMethodId;
			Integer divisionId;
			Integer productId;
			String clientIPAddress;
			String merchantMessage;
			int orderTypeId;
			int fulfillmentChannelId;
			String trackingId;
			String sourceOrderId;
			String comments;
			double orderAmount;
			PaymentInfo paymentInfo;

			orderItemGroups = order.getOrderItemGroups();

			orderId = order.getOrderId();

			orderTypeId = order.getOrderType();
			fulfillmentChannelId = order.getFulfillmentChannelId();
			trackingId = order.getTrackingId();
			order.getLastErrorCode();
			sourceOrderId = order.getSourceOrderId();
			orderAmount = order.getOrderAmount();
			comments = order.getComments();

			pipelineStepId = order.getPipelineStepId();
			orderStatus = order.getOrderStatus();

			calculationMethodId = order.getOrderCalculationMethodId();
			clientIPAddress = order.getClientIPAddress();
			divisionId = order.getDivisionId();
			// A missing or non-positive division is derived from the first item of the first
			// group. For example, with division 0 and a first item whose submitted product type is
			// 7, a lookup that returns 3 sets the division to 3; a lookup result of 0 or less
			// keeps the original value. This assumes a non-null group array and non-null item
			// arrays.
			if ((divisionId == null) || (divisionId.intValue() <= 0)) {
				if (orderItemGroups.length > 0) {
					OrderItem[] orderItems = orderItemGroups[0].getOrderItems();
					if (orderItems.length > 0) {
						productId = orderItems[0].getSubmittedProductTypeId();
						if (productId != null) {
							// This lookup runs on the same connection and inside the same open
							// transaction as the inserts that follow.
							int productDivision = OrderUtils.getDivisionId(conn, productId.intValue());
							if (productDivision > 0) {
								divisionId = new Integer(productDivision);
							}
						}
					}
				}

			}

			System.out.println("****************Inside Insert Order...after setting division**************"+divisionId);
			merchantMessage = order.getMerchantMessage();
			Integer offerPackageId = order.getOfferPackageId();
			Integer optStatusTransactionId = order.getOptStatusTransactionId();			

			order.getBillingIsShipping();

			paymentInfo = order.getPaymentInfo();

			// The payment must be written before the order row, because the order row stores the
			// payment id and insertPaymentInfo may replace the order's PaymentInfo.
			success = insertPaymentInfo(conn, order);
			paymentInfo = order.getPaymentInfo();

			System.out.println("****************Inside Insert Order...success after getting the insertPaymentInfo**************"+success);

			if (success) {
				Integer billingProfileId = paymentInfo.getBillingProfile().getProfileId();

				// When billing is shipping, the billing profile id just generated becomes the
				// order's shipping profile id.
				if (order.getBillingIsShipping()) {
					order.setShippingProfileId(billingProfileId);
				}
			}

			// Parameter 1 is the return code, and parameters 13 and 14 are out parameters for the
			// order id and the calculation method id; every other placeholder from 2 to 19 is an
			// input. The order row is executed even when the payment step failed, and the rollback
			// below discards it.
			insertOrder = conn.prepareCall("{? = call sp_insert_order (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

			insertOrder.registerOutParameter(1, Types.INTEGER);
			insertOrder.registerOutParameter(13, Types.INTEGER);
			insertOrder.registerOutParameter(14, Types.INTEGER);

			insertOrder.setObject(2, orderId);

			insertOrder.setObject(3, paymentInfo.getPaymentId());
			insertOrder.setInt(4, fulfillmentChannelId);
			insertOrder.setInt(5, orderTypeId);
			insertOrder.setObject(6, pipelineStepId);
			insertOrder.setString(7, trackingId);
			insertOrder.setString(8, sourceOrderId);
			insertOrder.setString(9, comments);
			insertOrder.setDouble(10, orderAmount);
			insertOrder.setObject(11, orderStatus);
			insertOrder.setObject(12, calculationMethodId);
			
			insertOrder.setString(15, clientIPAddress);
			insertOrder.setObject(16, divisionId);
		    	insertOrder.setString(17, merchantMessage);
		    	insertOrder.setObject(18, offerPackageId);
		    	insertOrder.setObject(19, optStatusTransactionId);
			insertOrder.execute();

			int ret_code = insertOrder.getInt(1);
			
			// The order id from out parameter 13 is copied onto the order here. insertReturn and
			// insertOrderItemGroups run after this point and read it from the order.
			if (success && ret_code >= 0) {
				order.setOrderId(insertOrder.getInt(13));
				order.setOrderCalculationMethodId(insertOrder.getInt(14));
				orderItemGroups = order.getOrderItemGroups();
				success = true;
			} else {
				success = false;
			}

			boolean returnSuccess = true;

			System.out.println("****************Inside Insert Order...before order.getReurnInfo()**************"+success);

			if (order.getReturnInfo() != null) { // inserting return information
				returnSuccess = insertReturn(conn, order);
			}

			System.out.println("****************Inside Insert Order...after insertReturn returnSuccess**************"+returnSuccess);

			// The item groups are inserted only if everything before them succeeded, while the
			// return result is combined afterwards. A failed return insert therefore still causes
			// a rollback, but the groups have already been written by then.
			success = success && insertOrderItemGroups(conn, order) && returnSuccess;

			if (success) {
				// With autoCommit false the work stays pending, so the caller must commit, or roll
				// back, on this same connection.
				if (autoCommit)
					conn.commit(); // explicitly commit all inserts and updates made by this transaction
			} else {
				conn.rollback();
			}
		} catch (SQLException e) {
			success = false;
			rollback = true;
			e.printStackTrace();
			logError(e);	
		} catch(NumberFormatException e) {		
			success = false;
			rollback = true;
			e.printStackTrace();
			logError(e);
		} finally {
			// After an SQLException or a NumberFormatException the transaction is rolled back and
			// false is returned from finally. Any other exception skips the rollback, closes the
			// statement and propagates.
			if (rollback) {
				try {
					if (conn != null)
						conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				return false;
			} else {
				closeRSCallStatement(null, insertOrder);
			}
			
		}

		return success;
		
	}

	/**
	 * The return row is written with the order id already set by sp_insert_order. An SQLException
	 * sets returnCode to -1, so it reports false.
	 */
	public boolean insertReturn(Connection conn, Order order) throws SQLException {
		
		int returnCode = 0;
		CallableStatement statement = null;
		
		try {
			statement = conn.prepareCall("{? = call epipe.dbo.insert_return_info (?, ?)}");
			
			statement.registerOutParameter(1, Types.INTEGER);
			
			// The order id is unboxed from the order, so this must run after insertOrder has set
			// it. A null id or a null return info throws a NullPointerException, which the
			// SQLException catch below does not handle.
			int orderId = order.getOrderId();
			int reasonCode = order.getReturnInfo().getReasonCode();
			
			statement.setInt(2, orderId);
			statement.setInt(3, reasonCode);
			
			statement.execute();
			
			returnCode = statement.getInt(1);
			
		} catch (SQLException e) {
			returnCode = -1;
			e.printStackTrace();
		} finally {
			closeRSCallStatement(null, statement);
		}
		
		
		// The return code of the epipe.dbo.insert_return_info call is treated like the other
		// procedures here: zero or more means success.
		if (returnCode >= 0)
			return true;
		else 
			return false;
	}

	/**
	 * Opens its own connection through Database, loads the profile through the two-argument
	 * overload, and closes the connection. Only SQLException is caught here; other exceptions
	 * propagate after the finally block runs.
	 */
	public boolean getProfileInfo(Profile profile) throws SQLException {

		boolean profileInfoStatus = false;
		Connection conn = null;
		Database connDatabase = null;
		
		try {
			//Create the datasource instance and get a connection
			connDatabase = new Database();
			connDatabase.dbInit();
			
			conn = connDatabase.getConnection();
			profileInfoStatus = getProfileInfo(conn, profile);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			//close all jdbc resources
			if(connDatabase != null) {
				connDatabase.dbClose();
				if (conn != null) {
					conn = null;	// Make eligible for garbage collection
				}
			}
		}
		return profileInfoStatus;
	}

	/**
	 * Fills the given profile from TDB_Profile, using its profile id. The result is false when the
	 * profile or its id is null, when no row matches, or when the query throws. On a missing row
	 * the profile is left unchanged.
	 */
	public boolean getProfileInfo(Connection conn, Profile profile)  throws SQLException {
		boolean success = false;
		PreparedStatement getProfileInfo = null;
		ResultSet rs = null;

		// The id check comes first so that a profile without an id never reaches setInt, which
		// would fail unboxing a null Integer.
		success = (profile != null) && (profile.getProfileId() != null);

		if (success) {
			try {
				Integer profileId = profile.getProfileId();
				// The stored dsp_profile_id column is aliased to dps_profile_id, which is the
				// label the getString call below reads.
				getProfileInfo =
					conn.prepareStatement(
                        "select profile_id, address_type, country_id, prefix, first_name, last_name, middle_name, suffix, address1, address2, address3, address4, city, state_cd, province, postal_code, phone, email, is_bill_address, is_ship_address, gender, date_of_birth, dsp_profile_id as dps_profile_id, account_number, opt_status, create_date, fax, mobile_phone from TDB_Profile where profile_id = ? ");
				getProfileInfo.setInt(1, profileId);

				rs = getProfileInfo.executeQuery();

				if (rs.next()) {
					
					// getInt returns 0 for a NULL country_id, so a missing country comes back as
					// 0, not null.
					profile.setCountryId(rs.getInt("country_id"));
					profile.setPrefix(rs.getString("prefix"));
					profile.setFirstName(rs.getString("first_name"));
					profile.setLastName(rs.getString("last_name"));
					profile.setMiddleName(rs.getString("middle_name"));
					profile.setSuffix(rs.getString("suffix"));
					profile.setAddress1(rs.getString("address1"));
					profile.setAddress2(rs.getString("address2"));
					profile.setAddress3(rs.getString("address3"));
					profile.setAddress4(rs.getString("address4"));
					profile.setCity(rs.getString("city"));
					profile.setState(rs.getString("state_cd"));
					profile.setProvince(rs.getString("province"));
					profile.setPostalCode(rs.getString("postal_code"));
					profile.setPhone(rs.getString("phone"));
					profile.setEmail(rs.getString("email"));
					profile.setIsBillProfile(rs.getString("is_bill_address"));
					profile.setIsShipProfile(rs.getString("is_ship_address"));
					profile.setGender(rs.getString("gender"));
					// The date-of-birth cast assumes the driver returns a java.util.Date subclass,
					// such as java.sql.Date or Timestamp, for this column.
					profile.setBirthDay((Date) rs.getObject("date_of_birth"));
					
					profile.setDPSProfileId(rs.getString("dps_profile_id"));
					profile.setAccountNumber(rs.getString("account_number"));
					profile.setEmailOptOut(rs.getString("opt_status"));
					profile.setCreateDate(rs.getDate("create_date"));
                                        profile.setFaxNumber(rs.getString("fax"));
                                        profile.setMobilePhone(rs.getString("mobile_phone"));
				} else {
					success = false;
				}
			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getProfileInfo);
			}
		}

		return success;
	}

	/**
	 * conn is not used; the text is decrypted with CreditCardCrypt, the counterpart of the
	 * encryption in insertEBTInfo.
	 */
	public String decryptText(Connection conn, String encryptedText)  throws SQLException {

		return CreditCardCrypt.decryptText(encryptedText);
	}

	/**
	 * Decrypts a value stored by insertCreditCardInfo, which needs the same key index that
	 * encryption returned; getCCInfo loads that index along with the card.
	 */
	public String decryptText(String encryptedText, String keyIndex)  throws SQLException {
			String temp = PCICryptWrapper.getInstance().decryptText(encryptedText,keyIndex);

			return temp;
		}

	/**
	 * Loads an EBT row by id and decrypts the bank account number. Unlike getProfileInfo, a null
	 * EBTInfo or a null id returns true with nothing loaded; only a missing row or an SQLException
	 * yields false.
	 */
	public boolean getEBTInfo(Connection conn, EBTInfo ebtInfo)  throws SQLException {
		boolean success = true;
		PreparedStatement getEBTInfo = null;
		ResultSet rs = null;

		if ((ebtInfo != null) && ebtInfo.getEBTInfoId() != null) {

			try {
				getEBTInfo =
					conn.prepareStatement(
                                                        "select ebt_id, country_code, bank_account_name, " +
                                                        "bank_account_number, bank_location, bank_code " +
                                                        "from TDB_EBTInfo " +
							"where ebt_id = ?");
				getEBTInfo.setInt(1, ebtInfo.getEBTInfoId().intValue());
				rs = getEBTInfo.executeQuery();

				if (rs.next()) {

					ebtInfo.setCountryCode(rs.getString("country_code"));
					ebtInfo.setBankAccountName(rs.getString("bank_account_name"));
					// The stored account number is decrypted on read, so ebtInfo holds the plain
					// number, just as insertEBTInfo expects before it encrypts it again.
					ebtInfo.setBankAccountNumber(decryptText(conn, rs.getString("bank_account_number")));
					ebtInfo.setBankLocation(rs.getString("bank_location"));
                                        ebtInfo.setBankCode(rs.getString("bank_code"));

				} else {
					success = false;
				}
			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getEBTInfo);
			}
		}
		return success;
	}

	/**
	 * Loads a card by id using column positions that follow the select list. A null card or a null
	 * id returns true with nothing loaded.
	 */
	public boolean getCCInfo(Connection conn, CreditCard creditCard)  throws SQLException {
		boolean success = true;
		PreparedStatement getCCInfo = null;
		ResultSet rs = null;

		if ((creditCard != null) && creditCard.getCreditCardId() != null) {
			try {
				getCCInfo =
					conn.prepareStatement(
						"select cc_id, cc_type_id, name_on_card, exp_month, exp_year, card_number, card_mask, key_index, enc_exp_month, enc_exp_year "
							+ "from TDB_CreditCard where cc_id = ? ");
				getCCInfo.setInt(1, creditCard.getCreditCardId().intValue());

				rs = getCCInfo.executeQuery();

				if (rs.next()) {
					// Indexes 2 to 10 match cc_type_id through enc_exp_year in the select; index
					// 1, cc_id, is already on the card.
					creditCard.setCreditCardTypeId(rs.getInt(2));
					creditCard.setNameOnCard(rs.getString(3));
					creditCard.setExpMonth(rs.getInt(4));
					creditCard.setExpYear(rs.getInt(5));
					// card_number is stored encrypted and goes into encCardNumber. The plain
					// number is never set, so a reloaded card passes its encrypted values straight
					// through insertCreditCardInfo.
					creditCard.setEncCardNumber(rs.getString(6));
					creditCard.setCardMask(rs.getString(7));
					creditCard.setKeyIndex(rs.getString(8));
					creditCard.setEncExpMonth(rs.getString(9));
					creditCard.setEncExpYear(rs.getString(10));

				} else {
					success = false;
				}

			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getCCInfo);
			}
		}
		return success;
	}

	/**
	 * Loads the payment row for order.getPaymentInfo().getPaymentId(), then its card, its EBT info
	 * and its billing profile, in that order. Each later step runs only if the earlier ones
	 * succeeded. A payment without a billing profile id is reported as false, even though the
	 * other fields were already filled in.
	 */
	public boolean getPaymentInfo(Connection conn, Order order)  throws SQLException {

		PreparedStatement getPaymentInfo = null;
		ResultSet rs = null;
		PaymentInfo paymentInfo;
		boolean success = false;

		paymentInfo = order.getPaymentInfo();

		// Both the payment info and its id must be present; otherwise the result is false and no
		// query is run.
		success = (paymentInfo != null) && (paymentInfo.getPaymentId() != null);

		if (success) {
			try {
				Integer paymentId = paymentInfo.getPaymentId();

				getPaymentInfo = conn.prepareStatement("select payment_id, payment_type_id, bill_profile_id, "
											+ "cc_id, pay_status_id, amount, authorizing_agent_id, "
											+ "authorization_code, ebt_id, auth_date from TDB_PaymentInfo where payment_id = ?");
				getPaymentInfo.setInt(1, paymentId.intValue());
				rs = getPaymentInfo.executeQuery();

				if (rs.next()) {
					// Fresh card and EBT objects are filled and attached only when their load
					// succeeds, so a failed load does not leave a half-filled object on the
					// payment.
					Profile billProfile = new Profile();
					CreditCard creditCard = new CreditCard();
					EBTInfo ebtInfo = new EBTInfo();

					paymentInfo.setPaymentTypeId(rs.getInt(2));

					// These casts assume the driver returns Integer for these id columns; a NULL
					// column gives null, which skips that lookup.
					Integer billProfileId = (Integer) rs.getObject(3);
					Integer ccId = (Integer) rs.getObject(4);
					Integer ebtInfoId = (Integer) rs.getObject("ebt_id");
					paymentInfo.setPayStatusId(rs.getInt(5));
					paymentInfo.setAmount(rs.getDouble(6));
					paymentInfo.setAuthorizingAgentId(rs.getInt(7));
					paymentInfo.setAuthorizationCode(rs.getString(8));
					paymentInfo.setAuthorizationDate(rs.getDate("auth_date"));

					// A payment with no card is allowed. success then keeps its true value from
					// the check above.
					if (ccId != null) {
						creditCard.setCreditCardId(ccId);

						success = getCCInfo(conn, creditCard);
						if (success)
							paymentInfo.setCreditCard(creditCard);
					}

					if (success && (ebtInfoId != null)) {

						ebtInfo.setEBTInfoId(ebtInfoId);

						success = getEBTInfo(conn, ebtInfo);

						if (success)
							paymentInfo.setEBTInfo(ebtInfo);
					}

					if (success && (billProfileId != null)) {
						billProfile = new Profile();
						billProfile.setProfileId((billProfileId));
						success = getProfileInfo(conn, billProfile);
						if (success)
							paymentInfo.setBillingProfile(billProfile);
					} else {
						// This branch is reached both when an earlier step failed and when
						// bill_profile_id is NULL, so a payment without a billing profile is
						// treated as failure.
						success = false;
					}
				} else {
					success = false;
				}

			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getPaymentInfo);
			}
		}
		return success;
	}

	/**
	 * Appends one OrderItem to the group for each TDB_OrderItems row with the group's order and
	 * group ids. It requires both ids and returns true even when no rows match. Existing items in
	 * the group are kept, because this method only adds.
	 */
	public boolean getOrderItems(Connection conn, OrderItemGroup orderItemGroup)  throws SQLException {

		PreparedStatement getOrderItems = null;

		ResultSet rs = null;

		OrderItem orderItem;
		boolean success = false;

		success = (orderItemGroup != null)
			&& (orderItemGroup.getOrderId() != null)
			&& (orderItemGroup.getGroupId() != null);

		if (success) {
			try {
				int orderId = orderItemGroup.getOrderId().intValue();
				int groupId = orderItemGroup.getGroupId().intValue();

				getOrderItems = conn.prepareStatement("select order_id, group_id, item_list_number, promo_key, oracle_id, product_id, "
												+ "status_id, quantity, submitted_price, is_renewal, "
												+ "submitted_product_type_id, submitted_term, special_instruct_cd, submitted_installment_plan_id, "
                                                + "submitted_shipping_price "
                                                + "from TDB_OrderItems where order_id = ? and group_id = ?");

				getOrderItems.setInt(1, orderId);
				getOrderItems.setInt(2, groupId);
				rs = getOrderItems.executeQuery();

				while (rs.next()) {
					orderItem = new OrderItem();
					orderItem.setOrderId(orderId);
					orderItem.setGroupId(groupId);
					orderItem.setItemListNumber(rs.getInt(3));
					orderItem.setPromoKey(rs.getString(4));
					orderItem.setOracleId(rs.getString(5));

					// For nullable int columns, getInt returns 0 for NULL, so wasNull is checked
					// right after each read to tell a real 0 from a missing value. For example, a
					// NULL product_id becomes a null product id instead of "0".
					int productId = rs.getInt(6);

					if (rs.wasNull()) {
						orderItem.setProductId(null);
					} else {
						orderItem.setProductId(Integer.toString(productId));
					}

					orderItem.setStatusId((Integer) rs.getObject(7));
					orderItem.setQuantity((Integer) rs.getObject(8));

					// Prices can arrive as BigDecimal from numeric columns, and makeDouble
					// converts them; a NULL price stays null, which the submitted-price total then
					// treats as a signal to look the price up by promo key.
					orderItem.setSubmittedPrice(makeDouble(rs.getObject(9)));
					orderItem.setSubmittedShippingPrice(makeDouble(rs.getObject("submitted_shipping_price")));
					orderItem.setIsRenewal(rs.getString(10));

					int productTypeId = rs.getInt(11);
					if (rs.wasNull()) {
						orderItem.setSubmittedProductTypeId(null);
					} else {
						orderItem.setSubmittedProductTypeId(productTypeId);
					}

					int submittedTerm = rs.getInt(12);
					if (rs.wasNull()) {
						orderItem.setSubmittedTerm((Integer) null);
					} else {
						orderItem.setSubmittedTerm(submittedTerm);
					}

					int submittedInstallmentPlanId = rs.getInt("submitted_installment_plan_id");
					if (rs.wasNull()) {
						orderItem.setSubmittedInstallmentPlanId((Integer) null);
					} else {
						orderItem.setSubmittedInstallmentPlanId(submittedInstallmentPlanId);
					}

					orderItem.setSpecialInstructionCode(rs.getString(13));

					// Each item is added as soon as its row is read; on an SQLException the items
					// read so far stay in the group.
					orderItemGroup.addOrderItem(orderItem);
				}

			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getOrderItems);
			}
		}
		return success;

	}

	/**
	 * Reads the order's item groups and, for each one, its shipping profile and its items, then
	 * adds each fully loaded group to the order. Once any step fails, later rows are still read
	 * but no more groups are added. No rows at all still counts as success.
	 */
	public boolean getOrderItemGroups(Connection conn, Order order)  throws SQLException {
		boolean success = false;

		ResultSet rs = null;
		PreparedStatement getOrderItemGroups = null;
		Integer orderId;

		OrderItemGroup orderItemGroup;
		Profile shippingProfile;

		success = (order != null) && (order.getOrderId() != null);

		if (success) {
			try {
				orderId = order.getOrderId();

				getOrderItemGroups = conn.prepareStatement(
					"select order_id, group_id, ship_status_id, ship_profile_id, shipping_method_id "
						+ "from TDB_OrderItemGroup where order_id = ? ");

				getOrderItemGroups.setInt(1, orderId.intValue());
				rs = getOrderItemGroups.executeQuery();

				while (rs.next()) {
					orderItemGroup = new OrderItemGroup();

					orderItemGroup.setOrderId(orderId);
					orderItemGroup.setGroupId((Integer) rs.getObject(2));
					orderItemGroup.setShipStatus(rs.getInt(3));
					shippingProfile = new Profile();
					// getInt gives 0 for a NULL ship_profile_id. That 0 is then looked up only
					// when billing and shipping differ, and such a lookup finds no row and fails.
					shippingProfile.setProfileId(rs.getInt(4));

					// When the order ships to the billing address, the group reuses the billing
					// profile object from the payment info, so getPaymentInfo must have filled it
					// before this runs, as getOrder does.
					if (order.getBillingIsShipping()) {
						orderItemGroup.setShippingProfile(order.getPaymentInfo().getBillingProfile());
					} else {
						success = success && getProfileInfo(conn, shippingProfile);

						if (success) {
							orderItemGroup.setShippingProfile(shippingProfile);
						}
					}

					orderItemGroup.setShippingMethodId(rs.getInt(5));

					// The items are loaded only while everything so far has succeeded; a group is
					// added to the order only when its profile and items both loaded.
					success = success && getOrderItems(conn, orderItemGroup);

					if (success) {
						order.addOrderItemGroup(orderItemGroup);
					}
				}
			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getOrderItemGroups);
			}
		}

		return success;
	}

	/**
	 * Opens its own connection through Database, loads the order by id, and closes the connection.
	 * Any exception is printed and reported as false.
	 */
	public boolean getOrder(Order order, int orderId) {
		boolean orderStatus = false;
		Connection conn = null;
		Database connDatabase = null;
		
		try {
			//Create the datasource instance and get a connection
			connDatabase = new Database();
			connDatabase.dbInit();
			
			conn = connDatabase.getConnection();
			orderStatus = getOrder(conn, order, orderId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			//close all jdbc resources
			if(connDatabase != null) {
				connDatabase.dbClose();
				if (conn != null) {
					conn = null;	// Make eligible for garbage collection
				}
			}
		}
		
		return orderStatus;
	}

    /**
     *  calculate order totals by looking up the price for each item. Submitted price precedence,
     *  if submitted price is not set then we look up the price by promokey
     */
    public double calculateOrderTotalSubmittedPricePrecedence(Connection conn, Order order, boolean includeShipping) {
        // Walks every item; a submitted price wins and a null one is looked up by promo key, and a
        // price of -1 ends the whole walk with a total of -1. A quantity that is null or not above
        // zero counts as 1. For example, a submitted price of 10.0 with quantity 2 and a submitted
        // shipping price of 1.5 adds 10.0*2 + 1.5*2 = 23.0.
        double temp = 0;
        OrderItemGroup[] orderItemGroup = order.getOrderItemGroups();
        int i = 0;
        // Both loop conditions test temp, so once an item sets it to -1, no further items or
        // groups are read.
        for (int j = 0; j < orderItemGroup.length && (temp != -1); j++) {
            OrderItem[] orderItems = orderItemGroup[j].getOrderItems();
            for (i = 0; i < orderItems.length && (temp != -1); i++) {
                double itemPrice;
                
                if (orderItems[i].getSubmittedPrice() == null) {
                    itemPrice = OrderUtils.getPrice(conn, orderItems[i].getPromoKey());
                } else {
                    itemPrice = orderItems[i].getSubmittedPrice();
                }
                
                if (itemPrice != -1) {
                    int quantity = 1;
                    if (orderItems[i].getQuantity() != null && orderItems[i].getQuantity() > 0) {
                        quantity = orderItems[i].getQuantity();
                    }
                    temp = temp + itemPrice * quantity;                        
                    if (includeShipping) {
                        Double itemShippingPrice = orderItems[i].getSubmittedShippingPrice();
                        // A missing submitted shipping price falls back to the promo key lookup.
                        // Auto-unboxing the lookup result into the Double here, and comparing it
                        // with -1 below, assumes the lookup returns a number, not null.
                        if (itemShippingPrice == null) {
                            itemShippingPrice = OrderUtils.getShippingPrice(conn, orderItems[i].getPromoKey());
                        }
                        // A shipping price of -1 is skipped here, so the item's price still counts
                        // and the walk continues. In the promo key rule, the same case fails the
                        // whole total.
                        if (itemShippingPrice != -1) {
                            temp = temp + (itemShippingPrice * quantity);
                        }
                    }
                } else {
                    temp = -1;
                }                
            }
            i = 0;
        }
        return temp;
    }
    
    // calculate order totals by looking up the price for each item and their shipping if needed.
    // promokey precedence
    public double calculateOrderTotalPromokeyPrecedence(Connection conn, Order order, boolean includeShipping) {
        // Prices every item by its promo key alone, ignoring any submitted price. A quantity that
        // is null or not above zero counts as 1, and -1 from either the price or, with shipping
        // included, the shipping lookup stops the walk with a total of -1. For example, a price of
        // 5.0 and shipping of 2.0 at quantity 3 add 21.0.
        double temp = 0;
            
        OrderItemGroup[] orderItemGroup = order.getOrderItemGroups();
        int i = 0;
        for (int j = 0; j < orderItemGroup.length && (temp != -1); j++) {
            OrderItem[] orderItems = orderItemGroup[j].getOrderItems();
            for (i = 0; i < orderItems.length && (temp != -1); i++) {
                double itemPrice = OrderUtils.getPrice(conn, orderItems[i].getPromoKey());
                
                if (itemPrice != -1) {
                    int quantity = 1;
                    if (orderItems[i].getQuantity() != null && orderItems[i].getQuantity() > 0) {
                        quantity = orderItems[i].getQuantity();
                    }
                    temp = temp + itemPrice * quantity;
                    if (includeShipping) {
                        double itemShippingPrice = OrderUtils.getShippingPrice(conn, orderItems[i].getPromoKey());
                        if (itemShippingPrice != -1) {
                            temp = temp + (itemShippingPrice * quantity);
                        } else {
                            temp = -1;
                        }
                    }
                } else {
                    temp = -1;
                }

            }
            i = 0;
        }
        return temp;
    }

	/**
	 * Opens its own connection through Database, computes the total with the connection overload,
	 * and closes it. An exception leaves orderTotal at 0, which a caller cannot tell apart from a
	 * real zero total.
	 */
	public double calculateOrderTotal(Order order, boolean includeShipping) {
        double orderTotal = 0;
        Connection conn = null;
        
        Database connDatabase = null;
        
        try {
            //Create the datasource instance and get a connection
            connDatabase = new Database();
            connDatabase.dbInit();
            
            conn = connDatabase.getConnection();
         orderTotal = calculateOrderTotal(conn, order, includeShipping);   
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            //close all jdbc resources
            if(connDatabase != null) {
                connDatabase.dbClose();
                if (conn != null) {
                    conn = null;    // Make eligible for garbage collection
                }
            }
        }
        return orderTotal;
    }
        
	// calculate order totals by looking up the price for each item and their shipping if needed.
    
    public double calculateOrderTotal(Connection conn, Order order, boolean includeShipping) {
        // The total starts at -1, so an order whose calculation method id is null, 0 or any id
        // other than the three constants comes back as -1 without any price being looked up.
        int calculationMethodId;
        double temp = -1;
        
        calculationMethodId = -1;
        if (order.getOrderCalculationMethodId() != null) {
            calculationMethodId = order.getOrderCalculationMethodId().intValue();
        }

        // 1 selects pure promo key pricing; 2 and 5 both select submitted-price precedence.
        if (calculationMethodId == OrderHandler.PROMOKEY_PRECEDENCE) {
            temp = calculateOrderTotalPromokeyPrecedence(conn, order, includeShipping);
        } else if (calculationMethodId == OrderHandler.SUBMITTED_PRICE_PRECEDENCE || 
               calculationMethodId == OrderHandler.SUBMITTED_PRICE_PRECEDENCE_NON_OFFER) {
            temp = calculateOrderTotalSubmittedPricePrecedence(conn, order, includeShipping);
        }
        
        return temp;
    }

    /**
     * Resolves the map id to an order id and loads the order. Any negative id, from a failed
     * lookup or a procedure error, returns false without reading the order.
     */
    public boolean getOrder(Connection conn, Order order, String mapId) {
    	int orderId = -1;
		
    	try {
    		orderId = getOrderIdFromMapId(conn,mapId);
    	} catch(SQLException e) {
    		e.printStackTrace();
    	}
    	
    	if(orderId >= 0)
    		return getOrder(conn, order, orderId);
    	else
    		return false;
    }
    
	/**
	 * Loads the order row into order, then its payment and its item groups on the same connection.
	 * It returns false for a null connection, a missing row or any failed step. The payment must
	 * come before the groups, because groups that ship to the billing address reuse the loaded
	 * billing profile.
	 */
	public boolean getOrder(Connection conn, Order order, int orderId) {
		ResultSet rs = null;
		PreparedStatement getOrderInfo = null;

		boolean success = false;
		PaymentInfo paymentInfo = new PaymentInfo();

		if (conn != null) {
			try {
				// A CallableStatement is used here only as a PreparedStatement for a plain select,
				// which is why closeRSPrepStatement accepts it below.
				getOrderInfo =
					conn.prepareCall(
                        "select order_id, payment_id, fulfillment_pipeline_id, order_type_id, pipeline_step_id, " +
                        "order_status, last_error_cd, tracking_id, source_order_id, create_date, modify_date, " +
                        "comments, order_amount, calculation_method_id, client_ip_address, division_id, " +
                        "merchant_message, offer_package_id, opt_status_transaction_id from TDB_Order where order_id = ?");

				getOrderInfo.setInt(1, orderId);

				rs = getOrderInfo.executeQuery();

				// The assignment stores whether a row exists. When none does, success is false and
				// the payment and group loads below are skipped by the && chain.
				if (success = rs.next()) {
					order.setOrderId(new Integer(orderId));

					paymentInfo.setPaymentId((Integer) rs.getObject(2));

					order.setFulfillmentChannelId(rs.getInt(3));
					order.setOrderType(rs.getInt(4));
					order.setPipelineStepId(rs.getInt(5));
					order.setOrderStatus(rs.getInt(6));
					order.setLastErrorCode(rs.getString(7));
					order.setTrackingId(rs.getString(8));
					order.setSourceOrderId(rs.getString(9));
					order.setCreateDate(rs.getDate(10));
					order.setModifyDate(rs.getDate(11));
					order.setComments(rs.getString(12));
					order.setOrderAmount(rs.getDouble(13));
					// getInt turns a NULL calculation_method_id into 0, which calculateOrderTotal
					// treats as no known method and answers with -1.
					order.setOrderCalculationMethodId(rs.getInt(14));
					order.setClientIPAddress(rs.getString("client_ip_address"));
					order.setMerchantMessage(rs.getString("merchant_message"));
					// The same getInt-then-wasNull pattern keeps a NULL division, offer package or
					// opt status transaction id as null instead of 0.
					order.setDivisionId(rs.getInt("division_id"));
					if (rs.wasNull()) {
						order.setDivisionId((Integer) null);
					}
					order.setOfferPackageId(rs.getInt("offer_package_id"));
					if (rs.wasNull()) {
						order.setOfferPackageId((Integer) null);
					}
					order.setOptStatusTransactionId(rs.getInt("opt_status_transaction_id"));
					if (rs.wasNull()) {
						order.setOptStatusTransactionId((Integer) null);
					}		
				} else {
					success = false;
				}

				// The placeholder PaymentInfo carrying only the payment id is attached even when
				// no row was found. getPaymentInfo fills it in place using that id.
				order.setPaymentInfo(paymentInfo);
				success = success && getPaymentInfo(conn, order);
				success = success && getOrderItemGroups(conn, order);

			} catch (SQLException e) {
				success = false;
				e.printStackTrace();
			} finally {
				closeRSPrepStatement(rs, getOrderInfo);
			}
		}

		return success;
	}


	/**
	 * Closes the result set and then the statement, each only when non-null. A failure on either
	 * is printed and not rethrown, and the nested finally closes the statement even when closing
	 * the result set throws.
	 */
	public void closeRSPrepStatement(ResultSet results, PreparedStatement statement) {
		
		try {
			if(results != null) 
				results.close();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			results = null;
			try {
				if(statement != null) 
					statement.close();
				
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				statement = null;
			}
		}
	}
	
	/**
	 * Same close sequence as closeRSPrepStatement, for callable statements. Every stored-procedure
	 * method here calls it from finally with a null result set.
	 */
	public void closeRSCallStatement(ResultSet results, CallableStatement statement) {
		
		try {
			if(results != null) 
				results.close();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			results = null;
			try {
				if(statement != null) 
					statement.close();
				
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				statement = null;
			}
		}
	}


}
