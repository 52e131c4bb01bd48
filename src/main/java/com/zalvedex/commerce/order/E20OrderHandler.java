/*
 * Writes orders and their related records to the database and reads them back, through stored
 * procedures and direct SQL on a JDBC Connection. On the write path insertOrder switches
 * auto-commit off and calls insertPaymentInfo, which inserts the billing profile, card and EBT
 * details. It then inserts the order row, the item groups with their items, the payment reference,
 * address details, marketing data and an optional return, and commits or rolls back at the end.
 * Helpers write generated keys back onto the objects passed in, so later steps read ids that
 * earlier ones assigned; most of them catch SQLException, print it and report failure through
 * false, null or a negative number. Reading runs getOrder, getPaymentInfo, getOrderItemGroups and
 * getOrderItems, and order totals follow one of two pricing rules picked by the order's
 * calculation method id.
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
 * Extends OrderHandler with the insert and load paths; retrieveCreditCardInfo still loads its
 * charge order through a plain OrderHandler instance.
 */
public class E20OrderHandler extends OrderHandler {

    /**
     * Calculation method ids tested by calculateOrderTotal: 1 prices items by their promo key,
     * while 2 and 5 both use an item's submitted price when set and fall back to the promo key
     * price; an order with another id, or none, totals -1.
     */
    public static final int PROMOKEY_PRECEDENCE = 1;
    public static final int SUBMITTED_PRICE_PRECEDENCE = 2;
    public static final int SUBMITTED_PRICE_PRECEDENCE_NON_OFFER = 5;
    /* Return codes */
    public static final int EBT_ORDER_CONFIRMED = 0;
    /**
     * Result codes for an EBT order confirmation; confirmEBTInfo hands back the stored procedure's
     * return code unchanged, so callers can compare its result with these values. A call that
     * throws SQLException also yields -1, the same number as EBT_ORDER_GUID_NOT_FOUND.
     */
    public static final int EBT_ORDER_PREVIOUSLY_CONFIRMED = 1;
    public static final int EBT_ORDER_GUID_NOT_FOUND = -1;
    public static final int EBT_ORDER_ORDER_NOT_FOUND = -2;
    public static final int EBT_ORDER_CONFIRM_ERROR = -3;

    // Converts a numeric column value (Double or BigDecimal) to a Double
    public Double makeDouble(Object value) {
        // Starting from null means a value of another type, such as an Integer, also comes back as
        // null instead of failing a cast.
        Double temp = null;
        if (value instanceof Double) {
            temp = (Double) value;
        } else if (value instanceof BigDecimal) {
            // BigDecimal is narrowed with doubleValue, so an exact decimal such as 0.10 becomes
            // the nearest binary double.
            temp = new Double(((BigDecimal) value).doubleValue());
        } else if (value == null) {
            temp = null;
        }
        return temp;
    }

    /**
     * A null order, or one without an id yet, gives null with no database call; otherwise the int
     * overload creates the map entry.
     */
    public String getNewOrderMap(Connection conn, Order order) throws SQLException{
        if (order != null && order.getOrderId()!=null) {
            return getNewOrderMap(conn, order.getOrderId().intValue());
        } else {
            return null;
        }

    }

    /**
     * Calls sp_insert_guid_order_map for the order id and returns the string the procedure puts in
     * its third parameter. A negative return code or a thrown SQLException gives null, so callers
     * test the result for null rather than catching the declared exception.
     */
    public String getNewOrderMap(Connection conn, int orderId) throws SQLException{
        String temp = null;
        CallableStatement getNewOrderMap = null;
        int ret_code = -1;

        try {
            // JDBC escape syntax: the leading ? is the procedure's return value, parameter 1, and
            // the two inside the brackets are parameters 2 and 3.
            getNewOrderMap = conn.prepareCall("{? = call sp_insert_guid_order_map (?, ?) }");
            getNewOrderMap.registerOutParameter(1, Types.INTEGER);
            // Output parameters must be registered before execute; parameter 3 carries the
            // generated map id back as text.
            getNewOrderMap.registerOutParameter(3, Types.VARCHAR);

            getNewOrderMap.setInt(2, orderId);

            getNewOrderMap.execute();

            ret_code = getNewOrderMap.getInt(1);
            // A return code of zero or above counts as success, and only then is the map id read.
            if (ret_code >=0 )
                temp = getNewOrderMap.getString(3);
            else
                temp = null;
        } catch (SQLException e) {
            // The exception is printed and swallowed, leaving temp null.
            e.printStackTrace();
        } finally {
            // Runs on both paths; no ResultSet is opened because the results come back through
            // output parameters.
            closeRSCallStatement(null, getNewOrderMap);
        }
        return temp;
    }

    /**
     * Runs sp_confirm_ebt_order for the map id and returns its return code; when the call throws,
     * the initial -1 is returned instead.
     */
    public int confirmEBTInfo(Connection conn, String orderMapId) throws SQLException {
        int ret_code = -1;
        CallableStatement confirmOrder = null;
        try {
            // One input at parameter 2 and the return value at parameter 1; nothing else comes
            // back.
            confirmOrder = conn.prepareCall("{ ? = call sp_confirm_ebt_order (?)}");
            confirmOrder.registerOutParameter(1,Types.INTEGER);
            confirmOrder.setString(2, orderMapId);
            confirmOrder.execute();
            ret_code = confirmOrder.getInt(1);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, confirmOrder);
        }

        return ret_code;
    }

    /**
     * Resolves a map id to an order id through get_order_id_from_map. The result stays -1 when the
     * procedure returns a negative code or the call throws, which getOrder(Connection, Order,
     * String) treats as not found.
     */
    public int getOrderIdFromMapId(Connection conn, String orderMapId) throws SQLException {
        int orderId = -1;
        CallableStatement getOrderId = null;
        try {
            getOrderId = conn.prepareCall("{? = call get_order_id_from_map (?, ?)}");
            getOrderId.registerOutParameter(1,Types.INTEGER);
            // Parameter 3 is an INTEGER output holding the order id; it is read only after a
            // non-negative return code.
            getOrderId.registerOutParameter(3,Types.INTEGER);
            getOrderId.setString(2, orderMapId);

            getOrderId.execute();

            int ret_code = getOrderId.getInt(1);
            if (ret_code >= 0)
                orderId = getOrderId.getInt(3);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, getOrderId);
        }
        return orderId;
    }

    /**
     * Looks up the e-mail address stored for a map id through get_email_address_from_map; null
     * when the return code is negative or the call throws.
     */
    public String getEmailAddressFromMap(Connection conn, String orderMapId) throws SQLException{
        String temp = null;
        CallableStatement getEmail = null;
        try {
            getEmail = conn.prepareCall("{ ? = call get_email_address_from_map (?, ?)}");
            getEmail.registerOutParameter(1,Types.INTEGER);
            getEmail.registerOutParameter(3,Types.VARCHAR);
            getEmail.setString(2, orderMapId);
            getEmail.execute();
            int ret_code = getEmail.getInt(1);
            if (ret_code >=0)
                temp = getEmail.getString(3);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, getEmail);
        }
        return temp;
    }

    /**
     * Inserts the payment's EBT details through sp_insert_ebt_info, encrypting the account number
     * with CreditCardCrypt, and stores the generated id on the EBTInfo. Returns true when there is
     * nothing to insert, that is a null PaymentInfo or no EBTInfo, so insertPaymentInfo can chain
     * it with && for card-only payments.
     */
    public boolean insertEBTInfo(Connection conn, PaymentInfo paymentInfo) throws SQLException{
        boolean success = true;
        CallableStatement insertEBTInfo = null;

        if (paymentInfo != null) {
            EBTInfo ebtInfo = paymentInfo.getEBTInfo();

            if (ebtInfo != null) {
                try {
                    // Cleared before the database work so that a path that never reaches the
                    // return-code check reports failure.
                    success = false;

                    insertEBTInfo = conn.prepareCall("{? = call sp_insert_ebt_info (?, ?, ?, ?, ?, ?, ?, ?)}");

                    insertEBTInfo.registerOutParameter(1, Types.INTEGER);
                    // Parameter 9 returns the ebt_id the procedure assigned, while parameter 2
                    // sends the current id, which may be null.
                    insertEBTInfo.registerOutParameter(9, Types.INTEGER); // ebt_id

                    insertEBTInfo.setObject(2, ebtInfo.getEBTInfoId()); // ebt_id
                    insertEBTInfo.setString(3, ebtInfo.getCountryCode()); // country_code
                    insertEBTInfo.setString(4, ebtInfo.getBankAccountName()); // bank_account_name
                    // encrypt the bank_account_number
                    insertEBTInfo.setString(5, CreditCardCrypt.encryptText(ebtInfo.getBankAccountNumber())); // bank_account_number
                    insertEBTInfo.setString(6, ebtInfo.getBankName()); // bank_name
                    insertEBTInfo.setString(7, ebtInfo.getBankLocation()); // bank_location
                    insertEBTInfo.setString(8, ebtInfo.getBankCode()); // bank_code

                    insertEBTInfo.execute();

                    int ret_code = insertEBTInfo.getInt(1);
                    // Only a non-negative return code counts as a successful insert.
                    success = (ret_code >=0);

                    if (success){
                        // The generated id goes onto the EBTInfo held by the PaymentInfo;
                        // insertPaymentInfo reads it back from the order to fill the payment row's
                        // ebt_id.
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
     * Inserts the payment's credit card through sp_insert_creditCard_crypt and stores the
     * generated cc_id on the CreditCard. When a plain card number is present it builds the mask
     * and encrypts the number with PCICryptWrapper; expiry month and year are encrypted only if no
     * encrypted value is already set. A null PaymentInfo or a payment without a card returns true
     * with no insert.
     */
    public boolean insertCreditCardInfo(Connection conn, PaymentInfo paymentInfo) throws SQLException {
        LoggerImpl.log(LoggerImpl.INFO, "enter insertCreditCardInfo");
        CallableStatement insertCreditCard = null;
        // Stays true when there is no card, which lets insertPaymentInfo go on for payments that
        // carry only EBT details.
        boolean success = true;
        if (paymentInfo != null) {
            Profile profile = paymentInfo.getBillingProfile();
            Integer profileId;
            // A payment without a billing profile sends a null profile id to parameter 9.
            if (profile != null) {
                profileId = profile.getProfileId();
            } else {
                profileId = null;
            }
            CreditCard creditCard = paymentInfo.getCreditCard();

            if (creditCard != null) {
                LoggerImpl.log(LoggerImpl.INFO, "creditCard is not null");
                try {
                    // Encrypted values, mask and key index already on the card are the defaults;
                    // they pass through unchanged when no plain number is supplied.
                    String cardNumber = creditCard.getCardNumber();
                    String encCardNumber = creditCard.getEncCardNumber();
                    String encExpMonth = creditCard.getEncExpMonth();
                    String encExpYear = creditCard.getEncExpYear();
                    String cardMask = creditCard.getCardMask();
                    String keyIndex = creditCard.getKeyIndex();
                    CreditCardInfo ccInfo = new CreditCardInfo();

                    if (cardNumber != null) {
                        // The mask keeps the first two and last four characters, so
                        // 1234567890123456 becomes 12***********3456.
                        cardMask = maskString(cardNumber);

                        // The card's key index goes in and the key index returned with the cipher
                        // text replaces it, so both expiry fields below are encrypted, and
                        // key_index is stored, under the index that encrypted the number. A null
                        // result leaves the earlier values in place.
                        ccInfo = PCICryptWrapper.getInstance().encryptText(cardNumber, keyIndex);
                        if (ccInfo != null) {
                            encCardNumber = ccInfo.getEncText();
                            keyIndex = ccInfo.getKeyIndex();
                        }
                    }

                    // The month is encrypted from its text form, 7 becoming "7", with the key
                    // index chosen above; an encrypted month already on the card is kept.
                    if (encExpMonth == null) {
                        ccInfo = PCICryptWrapper.getInstance().encryptText(String.valueOf(creditCard.getExpMonth()), keyIndex);
                        if (ccInfo != null) {
                            encExpMonth = ccInfo.getEncText();
                        }
                    }

                    // Same rule as the month, so a card that arrives with both encrypted expiry
                    // values skips both encryption calls.
                    if (encExpYear == null) {
                        ccInfo = PCICryptWrapper.getInstance().encryptText(String.valueOf(creditCard.getExpYear()), keyIndex);
                        if (ccInfo != null) {
                            encExpYear = ccInfo.getEncText();
                        }
                    }


                    // Ten inputs after the return value; parameter 11 is an output returning the
                    // cc_id the procedure assigned.
                    insertCreditCard = conn.prepareCall("{? = call sp_insert_creditCard_crypt (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
                    insertCreditCard.registerOutParameter(1, Types.INTEGER);
                    insertCreditCard.registerOutParameter(11, Types.INTEGER); // cc_id
                    // Passed through setObject so that a card without an id yet can send null.
                    insertCreditCard.setObject(2, creditCard.getCreditCardId());
                    insertCreditCard.setInt(3, creditCard.getCreditCardTypeId());
                    insertCreditCard.setString(4, creditCard.getNameOnCard());
                    insertCreditCard.setString(5, encExpMonth);
                    insertCreditCard.setString(6, encExpYear);
                    insertCreditCard.setString(7, cardMask);
                    insertCreditCard.setString(8, encCardNumber);
                    insertCreditCard.setObject(9, profileId);
                    // The key index is stored with the row so the encrypted number can later be
                    // decrypted with it, as retrieveCreditCardInfo does.
                    insertCreditCard.setObject(10, keyIndex);

                    insertCreditCard.execute();
                    int ret_code = insertCreditCard.getInt(1);
                    success = (ret_code >= 0);
                    // The new id is stored on the card; insertPaymentInfo reads it back for the
                    // cc_id column of the payment row.
                    if (ret_code >= 0) {
                        Integer creditCardId = new Integer(insertCreditCard.getInt(11));
                        creditCard.setCreditCardId(creditCardId);
                    }

                } catch (SQLException e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    closeRSCallStatement(null, insertCreditCard);
                }
            }
        } else {
            // Without a PaymentInfo there is nothing to insert, which counts as success.
            success = true;
        }

        return success;

    }

    /**
     * Adds one row linking an order id to a transaction id in edm_order_chadd; returns false only
     * when the insert throws SQLException.
     */
    public boolean insertEdmOrderChadd(Connection conn, int orderId, int chaddTransactionId)throws SQLException {

        boolean success = true;
        PreparedStatement edmOrderStmt = null;
        StringBuffer edmOrderSQL = new StringBuffer();

        try {

            // The database..table form names edm_order_chadd in the epipe database with the
            // default owner.
            edmOrderSQL.append("insert into epipe..edm_order_chadd ");
            edmOrderSQL.append("(order_id, chadd_transaction_id) ");
            edmOrderSQL.append("values (?, ?)");

            edmOrderStmt = conn.prepareStatement(edmOrderSQL.toString());
            LoggerImpl.log(LoggerImpl.INFO, "going to insert edm_order_chadd  for orderId:" + orderId);
            edmOrderStmt.setInt(1, orderId);
            edmOrderStmt.setInt(2, chaddTransactionId);

            // No row count is checked, so success means only that no exception was thrown.
            edmOrderStmt.execute();

        } catch (SQLException e) {
            success = false;

            e.printStackTrace();
        } finally {
            closeRSPrepStatement(null, edmOrderStmt);
        }
        return success;
    }

    /**
     * Adds one row linking a sweeps profile id to a transaction id in edm_sweeps_chadd; returns
     * false only when the insert throws SQLException.
     */
    public boolean insertEdmSweepsChadd(Connection conn, int sweepsProfileId, int chaddTransactionId)throws SQLException {
        boolean success = true;
        PreparedStatement chaddProfStmt = null;
        StringBuffer chaddProfSQL = new StringBuffer();
        try {
            chaddProfSQL.append("insert into epipe..edm_sweeps_chadd ");
            chaddProfSQL.append("(sweeps_profile_id, chadd_transaction_id) ");
            chaddProfSQL.append("values (?, ?)");

            chaddProfStmt = conn.prepareStatement(chaddProfSQL.toString());
            LoggerImpl.log(LoggerImpl.INFO, "going to insert edm_sweeps_chadd  for sweepsProfileId:" + sweepsProfileId);


            chaddProfStmt.setInt(1, sweepsProfileId);
            chaddProfStmt.setInt(2, chaddTransactionId);

            chaddProfStmt.execute();

        } catch (SQLException e) {
            success = false;
            e.printStackTrace();

        } finally {
            closeRSPrepStatement(null, chaddProfStmt);
        }
        return success;
    }
    /**
     * Builds the mask stored with a card: the first two characters, eleven asterisks, then the
     * last four, whatever the input's length. The input must have at least four characters,
     * because substrings are taken up to index 2 and from length minus 4.
     */
    private String maskString(String pString) {
        // An empty string gives the placeholder "0" instead of a mask.
        if (pString == "" || pString.length() < 1) {
            return "0";
        }else{
            int len = pString.length();
            // numMask is the start of the last four characters; for a 16-character number it is
            // 12.
            int numMask = len - 4;
            return pString.substring(0,2) + "***********" + pString.substring(numMask);
        }
    }

    /**
     * Inserts a card copy into tdb_creditcard_e20_hk: the plain number is encrypted again with the
     * card's key index, while the expiry columns take the encrypted values already on the card.
     * The card must carry its id, since setInt unboxes it. A null card returns true with no
     * insert.
     */
    public boolean insertCreditCardHK(Connection conn, CreditCard creditCard) throws SQLException {
        boolean success = true;
        PreparedStatement insertCreditCard = null;

        if (creditCard != null) {

            try {

                insertCreditCard = conn.prepareStatement("insert into epipe..tdb_creditcard_e20_hk (cc_id, card_number, exp_month, exp_year) " + "values (?, ?, ?, ?) ");

                LoggerImpl.log(LoggerImpl.INFO, "going to insert creditCard.. " + creditCard.getCreditCardId());
                insertCreditCard.setInt(1, creditCard.getCreditCardId());
                CreditCardInfo ccInfo = PCICryptWrapper.getInstance().encryptText(creditCard.getCardNumber(), creditCard.getKeyIndex());
                // If encryption returns null the card_number column is written as NULL instead of
                // failing the insert.
                insertCreditCard.setString(2, ccInfo != null ? ccInfo.getEncText() : null);
                // Nothing is encrypted here, so the card's encrypted month and year must already
                // be filled in, as getCCInfo does; otherwise NULL is written.
                insertCreditCard.setString(3, creditCard.getEncExpMonth());
                insertCreditCard.setString(4, creditCard.getEncExpYear());

                insertCreditCard.execute();

            } catch (SQLException e) {
                success = false;
                e.printStackTrace();
            } finally {
                closeRSPrepStatement(null, insertCreditCard);
            }
        }

        return success;

    }


    /**
     * Makes sure the order has a PaymentInfo with a billing profile, inserts that profile, then
     * the card and EBT details, and finally the payment row through sp_insert_payment_info, whose
     * generated id is stored on the PaymentInfo. insertOrder then reads that payment id and
     * profile id. A PaymentInfo passed in must already hold a billing profile, because the flags
     * are set on it without a null check.
     */
    public boolean insertPaymentInfo(Connection conn, Order order) throws SQLException {
        boolean success = false;

        CallableStatement insertPaymentInfo = null;

        // The order must be non-null; it is dereferenced before any check.
        PaymentInfo paymentInfo = order.getPaymentInfo();
        Profile profile;

        if (paymentInfo != null) {
            profile = paymentInfo.getBillingProfile();

        } else {
            // An order without payment gets an empty PaymentInfo and Profile attached, so a
            // billing profile and payment row are still inserted for it.
            paymentInfo = new PaymentInfo();
            profile = new Profile();

            paymentInfo.setBillingProfile(profile);
            order.setPaymentInfo(paymentInfo);
        }

        // Flags are set as "Y"/"N" text; insertProfile reads them back as Boolean and turns them
        // into "Y"/"N" again for the procedure.
        profile.setIsBillProfile("Y");
        // When billing is shipping the same profile also serves as the shipping profile, and
        // insertOrderItemGroups then skips inserting group profiles.
        if (order.getBillingIsShipping()) {
            profile.setIsShipProfile("Y");
        } else {
            profile.setIsShipProfile("N");
        }

        // The profile goes in first because the payment row needs the bill_profile_id that
        // insertProfile writes back.
        success = insertProfile(conn, profile);

        try {

            if (success) {
                // The && chain skips the EBT insert once the card insert fails; both return true
                // when the payment has no such details.
                success = success && (insertCreditCardInfo(conn, paymentInfo));
                success = success && (insertEBTInfo(conn, paymentInfo));

                // Unboxes the id insertProfile just assigned.
                int billProfileId = profile.getProfileId();

                // Refetch paymentInfo to get the newly assigned creditCardId or ebtId if applicable
                paymentInfo = order.getPaymentInfo();

                CreditCard creditCard = paymentInfo.getCreditCard();
                EBTInfo ebtInfo = paymentInfo.getEBTInfo();

                Integer creditCardId = null;

                Integer ebtId = null;

                // A payment without a card or without EBT details leaves the matching id null for
                // setObject.
                if (creditCard != null) {
                    creditCardId = creditCard.getCreditCardId();
                }

                if (ebtInfo != null) {
                    ebtId = ebtInfo.getEBTInfoId();
                }

                // Eleven inputs plus the return value; parameter 10 is the output carrying the new
                // payment id, so the inputs skip from 9 to 11.
                insertPaymentInfo = conn.prepareCall("{? = call sp_insert_payment_info(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
                insertPaymentInfo.registerOutParameter(1, Types.INTEGER);
                insertPaymentInfo.registerOutParameter(10, Types.INTEGER);

                insertPaymentInfo.setObject(2, paymentInfo.getPaymentId()); // paymentId
                insertPaymentInfo.setInt(3, paymentInfo.getPaymentTypeId());
                insertPaymentInfo.setInt(4, billProfileId); // bill_profile_id
                insertPaymentInfo.setObject(5, creditCardId); // cc_id
                insertPaymentInfo.setInt(6, paymentInfo.getPayStatusId());
                insertPaymentInfo.setDouble(7, paymentInfo.getAmount()); // amount
                insertPaymentInfo.setInt(8, paymentInfo.getAuthorizingAgentId()); // authorizing_agent_id
                insertPaymentInfo.setString(9, paymentInfo.getAuthorizationCode()); // authorization_code
                insertPaymentInfo.setObject(11, ebtId); // ebt_id
                insertPaymentInfo.setObject(12, paymentInfo.getAuthorizationDate()); // auth_date

                insertPaymentInfo.execute();

                int ret_code = insertPaymentInfo.getInt(1);
                // The id is read either way but stored only when the return code is non-negative.
                int paymentId = insertPaymentInfo.getInt(10);
                // The stored id becomes parameter 3 of sp_insert_order in insertOrder.
                if (ret_code >=0 ) {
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
     * For each group, inserts its shipping profile unless billing is shipping, then the group row
     * through sp_insert_order_item_group, then its items and their optional marketing keys with
     * the group id the procedure returned. A failure turns success false and the && chains skip
     * the remaining inserts, though the loop still passes over the remaining groups; insertOrder
     * then rolls back.
     */
    public boolean insertOrderItemGroups(Connection conn, Order order) throws SQLException {

        boolean success = true;
        CallableStatement insertOrderItemGroup = null;

        // The order must carry a non-null group array; an empty array inserts nothing and returns
        // true.
        OrderItemGroup[] orderItemGroups = order.getOrderItemGroups();

        try {

            for (int i=0; i<orderItemGroups.length; i++) {
                Profile profile = orderItemGroups[i].getShippingProfile();

                // With billing as shipping, the group's profile is not inserted here and its
                // current profile id is sent as is.
                if (!order.getBillingIsShipping()) {
                    success = success && insertProfile(conn, profile);
                }

                // A failed profile insert skips this group's row and items.
                if (success) {
                    Integer profileId = profile.getProfileId();

                    Integer orderId = orderItemGroups[i].getOrderId();
                    Integer groupId = orderItemGroups[i].getGroupId();

                    // Prepared again per group, with parameter 7 as the output for the group id
                    // the procedure assigns.
                    insertOrderItemGroup = conn.prepareCall("{? = call sp_insert_order_item_group (?, ?, ?, ?, ?,?)}");
                    insertOrderItemGroup.registerOutParameter(1, Types.INTEGER);
                    insertOrderItemGroup.registerOutParameter(7, Types.INTEGER);

                    // The order id is taken from the group, not from the Order object.
                    insertOrderItemGroup.setObject(2, orderId);
                    insertOrderItemGroup.setObject(3, groupId);
                    insertOrderItemGroup.setInt(4, orderItemGroups[i].getShipStatus());
                    insertOrderItemGroup.setObject(5, profileId);
                    insertOrderItemGroup.setInt(6, orderItemGroups[i].getShippingMethodId());
                    insertOrderItemGroup.execute();

                    int ret_code = insertOrderItemGroup.getInt(1);
                    // A negative return code marks the whole order as failed, and the group's
                    // items are not inserted.
                    if (ret_code >=0 ) {
                        // Fetch the newly generated groupId
                        groupId = (Integer)insertOrderItemGroup.getObject(7);

                        // Items are stamped with the generated group id before their own insert so
                        // the item rows point at the new group.
                        OrderItem [] orderItems = orderItemGroups[i].getOrderItems();

                        if (orderItems != null) {
                            for (int j=0; j<orderItems.length; j++) {
                                orderItems[j].setGroupId(groupId);
                                // insertOrderItem writes the assigned item list number back before
                                // the marketing key insert, which sends that number.
                                success = success && insertOrderItem(conn, orderItems[j]);
                                // Only items carrying MarketingKeyData get an e20 row;
                                // insertOrderItemMarketingKey reads that data without a null
                                // check.
                                if (orderItems[j].getMarketingKeyData() != null) {
                                    success = success && insertOrderItemMarketingKey(conn, orderItems[j]);
                                }
                            }
                        }
                    }else{
                        success = false;
                    }
                }
            }
        } catch (SQLException e) {
            success = false;

            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, insertOrderItemGroup);
        }

        return success;

    }

    /**
     * Inserts the order's payment reference and installment terms into tdb_order_ipg. Nothing is
     * written, and true is returned, when the order has no PaymentReference or its id is null or
     * blank.
     */
    public boolean insertPaymentRefernce(Connection conn, Order order) throws SQLException{
        boolean success = true;
        PreparedStatement pmtRef = null;
        String paymentReferenceId = null;
        PaymentReference paymentReference = null;
        paymentReference = order.getPaymentReference();

        if (order != null && paymentReference != null) {
            paymentReferenceId = paymentReference.getPaymentReferenceId();

            if (paymentReferenceId != null && !paymentReferenceId.trim().equals("")) {
                try {

                    // Installment count, interval and amount go through setObject so they can be
                    // null.
                    pmtRef = conn.prepareStatement("insert into epipe..tdb_order_ipg (order_id, ipg_id, auth_code, number_installments, installment_interval, installment_interval_unit_of_measure, " + "installment_amount, installment_currency_code) values (?, ?, ?, ?, ?, ?, ?, ?) ");

                    LoggerImpl.log(LoggerImpl.INFO, "going to insert paymentReference.. " + paymentReferenceId + " for orderid:" + order.getOrderId().intValue());
                    // Needs the order id sp_insert_order assigned; setInt unboxes it.
                    pmtRef.setInt(1, order.getOrderId());
                    pmtRef.setString(2, paymentReferenceId);
                    pmtRef.setString(3, paymentReference.getAuthCode());
                    pmtRef.setObject(4, paymentReference.getNumberInstallments());
                    pmtRef.setObject(5, paymentReference.getInstallmentInterval());
                    pmtRef.setString(6, paymentReference.getInstallmentIntervalUnitOfMeasure());
                    pmtRef.setObject(7, paymentReference.getInstallmentAmount());
                    pmtRef.setString(8, paymentReference.getInstallmentCurrencyCode());
                    pmtRef.execute();
                } catch (SQLException e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    closeRSPrepStatement(null, pmtRef);
                }
            }

        }

        return success;

    }

    /**
     * Inserts address details for the order's billing profile, using the order's marketing source
     * for the cross-reference lookup. Nothing is inserted unless the order has a billing profile,
     * AddressDetails and OrderMarketingData.
     */
    public boolean insertAddressDetails(Connection conn, Order order) throws SQLException {
        boolean success = true;
        PreparedStatement addrDet = null;

        Integer billProfileId = null;
        Integer shipProfileId = null;
        Profile billProfile = null;

        // The billing profile is found through the payment info; an order without either skips the
        // insert.
        if (order.getPaymentInfo() != null && order.getPaymentInfo().getBillingProfile() != null)
            billProfile = order.getPaymentInfo().getBillingProfile();

        if (order != null && billProfile != null) {
            AddressDetails addressDetails = order.getAddressDetails();
            OrderMarketingData marketingData = order.getOrderMarketingData();
            billProfileId = billProfile.getProfileId();

            if (addressDetails != null && marketingData != null) {

                getProfileXref(billProfile.getEmail(),billProfile.getCountry(),marketingData.getSource(),addressDetails);

                // The four-argument overload does the insert, passing the marketing source as the
                // site id for the lookup.
                insertAddressDetails(conn, addressDetails, billProfile, marketingData.getSource());

            }

        }

        return success;
    }

    /**
     * Fills the cross-reference on the AddressDetails through getProfileXref, then writes one row
     * into tdb_profile_addrdetail for the billing profile. A null billing profile or null
     * AddressDetails returns true with no insert; false comes only from an SQLException during the
     * insert.
     */
    public boolean insertAddressDetails(Connection conn, AddressDetails addressDetails, Profile billProfile, String source) throws SQLException {
        boolean success = true;
        PreparedStatement addrDet = null;
        StringBuffer addrDetSQL = new StringBuffer();
        Integer billProfileId = null;
        if (billProfile != null){

             billProfileId = billProfile.getProfileId();

        if (addressDetails != null) {

            getProfileXref(billProfile.getEmail(), billProfile.getCountry(), source, addressDetails);

            try {

                addrDetSQL.append("insert into epipe..tdb_profile_addrdetail ");
                addrDetSQL.append("(profile_id, address_detail, salutation, email_channel_id, xref_txt, match_type, language)");
                addrDetSQL.append("values (?, ?, ?, ?, ?, ?, ?) ");

                addrDet = conn.prepareStatement(addrDetSQL.toString());

                LoggerImpl.log(LoggerImpl.INFO, "going to insert addressDetails  for profileId:" + billProfileId.intValue());
                // The profile must already have its id from insertProfile; setInt unboxes it, as
                // the log line above does.
                addrDet.setInt(1, billProfileId);
                addrDet.setString(2, addressDetails.getAddressDetail());
                addrDet.setString(3, addressDetails.getSalutation());
                // Channel id and match type are written as ints; the match type is the 0, 1 or 2
                // that getProfileXref just stored.
                addrDet.setInt(4, addressDetails.getEmailChannelId());
                addrDet.setString(5, addressDetails.getXref());
                addrDet.setInt(6, addressDetails.getMatchType());
                addrDet.setString(7, addressDetails.getLanguage());

                addrDet.execute();

            } catch (SQLException e) {
                success = false;
                e.printStackTrace();
            } finally {
                closeRSPrepStatement(null, addrDet);
            }

        }
        }
        return success;

    }

    /**
     * Finds a cross-reference for an e-mail address and records how it was found: first by the
     * details' e-mail channel id (match type 1), then by country and site id (match type 2). When
     * neither lookup finds one, xref stays null and the match type 0. The result, null included,
     * is written onto the AddressDetails and the match type is returned; null details give 0 with
     * no lookup.
     */
    public int getProfileXref(String emailAddress, String country, String siteId, AddressDetails addressDetails) {
        int matchType = 0;
        String xref = null;

        if (addressDetails != null) {

            int channelId = addressDetails.getEmailChannelId();

            xref = OrderUtils.getXrefForChannelId(channelId, emailAddress);
            System.out.println("Inside getProfileXref after getXrefForChannelId xref " + xref) ;

            if (xref != null) {
                matchType = 1;
            } else {
                // Reached only when the channel lookup returned null.
                xref = OrderUtils.getXrefForSiteId(country, siteId, emailAddress);
                System.out.println("Inside getProfileXref after getXrefForSiteId xref " +  xref);
                if (xref != null) {
                    matchType = 2;
                }
            }

            // Overwrites an xref already on the details, even with null.
            addressDetails.setXref(xref);
            addressDetails.setMatchType(matchType);

        }
        return matchType;
    }

    /**
     * Inserts one tdb_order_marketing_data row for the order when it has marketing data with an
     * order date or non-blank marketing text; otherwise nothing is written and true is returned.
     */
    public boolean insertOrderMarketingData(Connection conn, Order order) throws SQLException{
        boolean success = true;
        PreparedStatement insertOrderMarketingData = null;
        StringBuffer insertOrderMarketingDataSQL = new StringBuffer();

        String marketingData = null;
        Date orderDate = null;
        Integer orderId = null;

        if (order != null) {
            orderId = order.getOrderId();

            OrderMarketingData orderMarketingData = order.getOrderMarketingData();
            if (orderMarketingData != null) {
                marketingData = orderMarketingData.getMarketingData();
                orderDate = orderMarketingData.getOrderDate();

                // An order date alone is enough; marketing text of only spaces does not count.
                if (orderDate != null || (marketingData != null && !marketingData.trim().equals(""))) {

                    try {
                        insertOrderMarketingDataSQL.append("insert into epipe..tdb_order_marketing_data ");
                        insertOrderMarketingDataSQL.append("(order_id, marketing_data, order_date, source, ship_type, idbarcode, " );
                        insertOrderMarketingDataSQL.append("transactiontype, survey_response, tops_transact_code, event_id, unique_record_linking_id) ");
                        insertOrderMarketingDataSQL.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

                        insertOrderMarketingData = conn.prepareStatement(insertOrderMarketingDataSQL.toString());
                        // Needs the order id sp_insert_order assigned; intValue and setInt unbox
                        // it.
                        LoggerImpl.log(LoggerImpl.INFO, "going to insert marketingData  for orderId:" + orderId.intValue());

                        insertOrderMarketingData.setInt(1, orderId);

                        insertOrderMarketingData.setString(2, marketingData);
                        insertOrderMarketingData.setObject(3, orderDate);
                        insertOrderMarketingData.setString(4, orderMarketingData.getSource());
                        // Ship type and the transaction code go through setObject so they can be
                        // null.
                        insertOrderMarketingData.setObject(5, orderMarketingData.getShipType());
                        insertOrderMarketingData.setString(6, orderMarketingData.getIdbarcode());
                        insertOrderMarketingData.setString(7, orderMarketingData.getTransactionType());
                        insertOrderMarketingData.setString(8, orderMarketingData.getSurveyResponse());
                        insertOrderMarketingData.setObject(9, orderMarketingData.getTopsTransactCode());
                        insertOrderMarketingData.setString(10, orderMarketingData.getEventId());
                        insertOrderMarketingData.setString(11, orderMarketingData.getUniqueRecordLinkingId());


                        insertOrderMarketingData.execute();

                    } catch (SQLException e) {
                        success = false;
                        e.printStackTrace();
                    } finally {
                        closeRSPrepStatement(null, insertOrderMarketingData);
                    }

                }

            }

        }

        return success;

    }

    /**
     * Inserts one item through sp_insert_order_items and writes the item list number the procedure
     * returns back onto the item. The result is true when the return code is non-negative; an
     * SQLException gives false.
     */
    public boolean insertOrderItem(Connection conn, OrderItem orderItem) throws SQLException{
        boolean success = false;
        CallableStatement insertOrderItem = null;

        try {
            insertOrderItem = conn.prepareCall("{ ? = call sp_insert_order_items (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }");
            insertOrderItem.registerOutParameter(1, Types.INTEGER);
            // Parameter 10 is the output for the item list number, while parameter 4 sends the
            // current one, possibly null.
            insertOrderItem.registerOutParameter(10, Types.INTEGER);

            insertOrderItem.setObject(2, orderItem.getOrderId());
            insertOrderItem.setObject(3, orderItem.getGroupId());
            insertOrderItem.setObject(4, orderItem.getItemListNumber());
            insertOrderItem.setString(5, orderItem.getPromoKey());
            insertOrderItem.setString(6, orderItem.getOracleId());

            Integer productId;

            try {
                // The product id is kept as text on the item; a null or non-numeric value such as
                // "ABC" makes the Integer constructor throw NumberFormatException, and the column
                // gets null instead.
                productId = new Integer(orderItem.getProductId());
            } catch (NumberFormatException nfe) {
                productId = null;
            }

            insertOrderItem.setObject(7, productId);

            // A missing status is sent as 0.
            if (orderItem.getStatusId() != null)
                insertOrderItem.setInt(8, orderItem.getStatusId().intValue());
            else
                insertOrderItem.setInt(8, 0);

            // A missing quantity is sent as 1, the same default the order total methods use.
            if (orderItem.getQuantity() != null)
                insertOrderItem.setInt(9, orderItem.getQuantity().intValue());
            else
                insertOrderItem.setInt(9, 1);
            insertOrderItem.setObject(11,orderItem.getSubmittedPrice());

            if (orderItem.getIsRenewal() != null && orderItem.getIsRenewal())
                insertOrderItem.setString(12, "Y");
            else
                insertOrderItem.setString(12, "N"); /* not a renewal or not set */

            insertOrderItem.setObject(13,orderItem.getSubmittedProductTypeId());
            insertOrderItem.setObject(14,orderItem.getSubmittedTerm());
            insertOrderItem.setString(15,orderItem.getSpecialInstructionCode());
            insertOrderItem.setObject(16,orderItem.getSubmittedInstallmentPlanId());
            insertOrderItem.setObject(17,orderItem.getSubmittedShippingPrice());
            insertOrderItem.execute();

            int ret_code = insertOrderItem.getInt(1);  // return code
            int seqNo = insertOrderItem.getInt(10);

            // The returned number is copied onto the item whatever the return code.
            orderItem.setItemListNumber(seqNo);
            success = (ret_code >= 0);
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, insertOrderItem);
        }

        return success;
    }

    /**
     * Writes the item's marketing key data through sp_insert_order_items_e20, keyed by order id,
     * group id and item list number. The item must carry MarketingKeyData, which
     * insertOrderItemGroups checks before calling. The result is true once execute returns; an
     * SQLException gives false.
     */
    public boolean insertOrderItemMarketingKey(Connection conn, OrderItem orderItem) throws SQLException {
        boolean success = false;
        CallableStatement insertOrderItemMarketingKey = null;

        try {
            insertOrderItemMarketingKey = conn.prepareCall("{ ? = call sp_insert_order_items_e20 (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }");
            insertOrderItemMarketingKey.registerOutParameter(1, Types.INTEGER);

            insertOrderItemMarketingKey.setObject(2, orderItem.getOrderId());
            insertOrderItemMarketingKey.setObject(3, orderItem.getGroupId());
            insertOrderItemMarketingKey.setObject(4, orderItem.getItemListNumber());
            insertOrderItemMarketingKey.setString(5, orderItem.getPromoKey());

            LoggerImpl.log(LoggerImpl.INFO, "orderItem.getProductId() in insertOrderItemMarketingKey.. " + orderItem.getProductId());
            String productId = orderItem.getProductId();

            // A null or blank product id goes in as a VARCHAR NULL; otherwise the text is sent
            // unchanged.
            if (productId != null && !productId.trim().equals("")) {
                insertOrderItemMarketingKey.setString(6, orderItem.getProductId());
            } else {
                insertOrderItemMarketingKey.setNull(6, Types.VARCHAR);
            }

            MarketingKeyData marketingKeyData = orderItem.getMarketingKeyData();

            insertOrderItemMarketingKey.setString(7, marketingKeyData.getProductTitle());
            // Savings, percentage, amount charged and tax go through setObject so null amounts are
            // allowed.
            insertOrderItemMarketingKey.setObject(8, marketingKeyData.getSavings());
            insertOrderItemMarketingKey.setObject(9, marketingKeyData.getSavingsPercentage());
            insertOrderItemMarketingKey.setObject(10, marketingKeyData.getAmountCharged());
            insertOrderItemMarketingKey.setObject(11, marketingKeyData.getShopTax());
            insertOrderItemMarketingKey.setString(12, marketingKeyData.getProductShortCode());
            insertOrderItemMarketingKey.setString(13, marketingKeyData.getProductType());

            insertOrderItemMarketingKey.execute();

            int ret_code = insertOrderItemMarketingKey.getInt(1);  // return code
            success = true;
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, insertOrderItemMarketingKey);
        }

        return success;
    }

    /**
     * Inserts a profile through sp_insert_single_profile and stores the id returned in parameter
     * 26 on the object. The profile must be non-null, since its flags are read before the try
     * block. Returns true only when execute succeeds and the return code is non-negative.
     */
    public boolean insertProfile(Connection conn, Profile profile) throws SQLException {
        boolean success = false;
        CallableStatement insertProfile = null;

        Boolean isBill = profile.getIsBillProfile();
        Boolean isShip = profile.getIsShipProfile();

        String isBillString = null;
        String isShipString = null;

        // Boolean flags become "Y" or "N"; an unset flag stays null and is sent as a null string.
        if (isBill != null) {
            if (isBill.booleanValue()) {
                isBillString = "Y";
            } else {
                isBillString = "N";
            }
        }
        if (isShip != null) {
            if (isShip.booleanValue()) {
                isShipString = "Y";
            } else {
                isShipString = "N";
            }
        }

        try {

            // Twenty-nine parameters after the return value; parameter 26 is the output for the
            // assigned profile id, so inputs run 2 to 25 and 27 to 30.
            insertProfile = conn.prepareCall("{ ? = call sp_insert_single_profile (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }");
            insertProfile.registerOutParameter(1, Types.INTEGER);
            insertProfile.registerOutParameter(26, Types.INTEGER);

            // The current id may be null for a profile not yet stored.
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

            // A missing country id is sent as a NUMERIC NULL rather than 0.
            if (profile.getCountryId() != null) {
                insertProfile.setInt(23, profile.getCountryId().intValue());
            } else {
                insertProfile.setNull(23, Types.NUMERIC);
            }

            insertProfile.setString(24, isBillString);
            insertProfile.setString(25, isShipString);
            insertProfile.setString(27,profile.getAddress4());
            insertProfile.setString(28,profile.getMobilePhone());
            // User type code and user data are sent as a pair: if either is null, both columns get
            // NULL.
            if (profile.getTypeUserCode() != null && profile.getUserData() != null) {
                insertProfile.setString(29, profile.getTypeUserCode());
                insertProfile.setString(30,profile.getUserData());
            } else {
                insertProfile.setNull(29, Types.VARCHAR);
                insertProfile.setNull(30,Types.VARCHAR);
            }

            insertProfile.execute();

            // Set once execute returns, then narrowed by the return code.
            success=true;
            int ret_code = insertProfile.getInt(1);
            success = (success && (ret_code >= 0));
            if (success) {
                // The assigned id is written back so callers such as insertPaymentInfo and
                // insertSweepsRegistration can reference it.
                int newProfileId = insertProfile.getInt(26);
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
     * Opens its own Database connection, runs the full insert with commit enabled, then closes the
     * connection with dbClose. An exception is printed and the result stays false.
     */
    public boolean insertOrder(Order order) {
        boolean insertOrderStatus = false;
        Connection conn = null;
        Database connDatabase = null;

        try{
        connDatabase = new Database();
        connDatabase.dbInit();

        conn = connDatabase.getConnection();
        insertOrderStatus = insertOrder(conn, order);
        }catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if (connDatabase != null) {
                connDatabase.dbClose();
                if (conn != null) {
                    conn = null;
                }
            }
        }
        return insertOrderStatus;
    }

    /**
     * Commits on success; the three-argument form leaves the commit to the caller.
     */
    public boolean insertOrder(Connection conn, Order order) {
        return insertOrder(conn, order, true);
    }

    /**
     * Inserts an order and its parts inside one transaction on conn. On success the transaction is
     * committed only when autoCommit is true, so a caller passing false must commit itself, while
     * a false result rolls back here either way. An SQLException or NumberFormatException rolls
     * back and returns false from the finally block.
     */
    public boolean insertOrder(Connection conn, Order order, boolean autoCommit) {
        CallableStatement insertOrder = null;
        boolean rollback = false;
        boolean success = false;

        try {
            // Turns off auto-commit on the caller's connection so the inserts below join one
            // transaction; the connection stays in manual-commit mode after return.
            conn.setAutoCommit(false);

            // Read before the inserts to derive a division from the first item; the groups are
            // read from the order again after sp_insert_order.
            OrderItemGroup[] orderItemGroups = order.getOrderItemGroups();

            Integer orderId = order.getOrderId();
            int orderTypeId = order.getOrderType();
            int fulfillmentChannelId = order.getFulfillmentChannelId();
            String trackingId = order.getTrackingId();

            order.getLastErrorCode();
            String sourceOrderId = order.getSourceOrderId();
            double orderAmount = order.getOrderAmount();
            String comments = order.getComments();
            Integer pipelineStepId = order.getPipelineStepId();

            Integer orderStatus = order.getOrderStatus();
            Integer calculationMethodId = order.getOrderCalculationMethodId();
            String clientIPAddress = order.getClientIPAddress();
            Integer divisionId = order.getDivisionId();
            // Without a division, derive it from the product type of the first item
            if ((divisionId == null || divisionId.intValue() <= 0) &&
                orderItemGroups.length > 0)
            {
                // The first group must hold an item array; an empty one leaves the division unset.
                OrderItem[] orderItems = orderItemGroups[0].getOrderItems();
                if (orderItems.length > 0) {
                    Integer productId = orderItems[0].getSubmittedProductTypeId();
                    if (productId != null) {
                        // OrderUtils maps the first item's submitted product type to a division; a
                        // result of 0 or less leaves divisionId as it was.
                        int productDivision = OrderUtils.getDivisionId(conn, productId.intValue());
                        if (productDivision > 0)
                            divisionId = new Integer(productDivision);
                    }
                }
            }
            String merchantMessage = order.getMerchantMessage();
            Integer offerPackageId = order.getOfferPackageId();
            Integer optStatusTransactionId = order.getOptStatusTransactionId();

            boolean billingIsShipping = order.getBillingIsShipping();

            PaymentInfo paymentInfo = order.getPaymentInfo();

            // Payment goes first: it inserts the billing profile and assigns the payment id the
            // order row references.
            success = insertPaymentInfo(conn, order);
            // Read again because insertPaymentInfo may have attached a new PaymentInfo to an order
            // that had none.
            paymentInfo = order.getPaymentInfo();

            if (success) {
            // When billing is shipping, the billing profile id becomes the order's shipping
            // profile id.
            Integer billingProfileId = paymentInfo.getBillingProfile().getProfileId();
                if (order.getBillingIsShipping()) {
                    order.setShippingProfileId(billingProfileId);
                }
            }
            // Eighteen parameters after the return value; parameters 13 and 14 are outputs, so
            // inputs run 2 to 12 and 15 to 19.
            insertOrder = conn.prepareCall("{? = call sp_insert_order (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            insertOrder.registerOutParameter(1, Types.INTEGER);

            /* if this goes through ... then set the orderId of the original order */
            insertOrder.registerOutParameter(13, Types.INTEGER);
            // Parameter 14 returns the calculation method id, which is copied onto the order after
            // the call.
            insertOrder.registerOutParameter(14, Types.INTEGER);

            // The order's current id, possibly null, is sent; the id to use afterwards comes back
            // in parameter 13.
            insertOrder.setObject(2, orderId);
            insertOrder.setObject(3, paymentInfo.getPaymentId()); /* paymentId is assigned by insertPaymentInfo */
            insertOrder.setInt(4, fulfillmentChannelId);
            insertOrder.setInt(5, orderTypeId);
            insertOrder.setObject(6, pipelineStepId);
            insertOrder.setString(7, trackingId);
            insertOrder.setString(8, sourceOrderId);
            insertOrder.setString(9, comments);
            insertOrder.setDouble(10, orderAmount);
            insertOrder.setObject(11, orderStatus);
            insertOrder.setObject(12, calculationMethodId);
            insertOrder.setString(15,clientIPAddress);
            insertOrder.setObject(16,divisionId);
            insertOrder.setString(17,merchantMessage);
            insertOrder.setObject(18,offerPackageId);
            insertOrder.setObject(19,optStatusTransactionId);

             insertOrder.execute();

            int ret_code = insertOrder.getInt(1);

            if (ret_code >=0 ) {
                // Stored on the order before the following inserts, which read it for the payment
                // reference, marketing data and return rows.
                order.setOrderId(insertOrder.getInt(13));
                order.setOrderCalculationMethodId(insertOrder.getInt(14));
                orderItemGroups = order.getOrderItemGroups();
                success = success && (ret_code >= 0);
            } else {
                success = false;
            }

            // Stays true for orders without return info, so they pass the final && chain.
            boolean returnSuccess = true;
            // The return row is inserted before the groups; its result joins the && chain below.
            if ( (order.getReturnInfo()) != null) {
                returnSuccess = insertReturn(conn, order);
            }
            // Evaluated left to right: the first false skips the later inserts, and the
            // transaction is rolled back.
            success = (success && insertOrderItemGroups(conn, order) && insertPaymentRefernce(conn, order) &&
                       insertAddressDetails(conn, order) && insertOrderMarketingData(conn, order) && returnSuccess);

            if (success) {
                // With autoCommit false a successful run leaves the transaction open for the
                // caller.
                if (autoCommit) {
                    conn.commit();
                }
            } else {
                conn.rollback();
            }

        } catch (SQLException e) {
            // Sets rollback so the finally block undoes the transaction and returns false.
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } catch (NumberFormatException e) {
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } finally {
            if (rollback) {
                try {
                    if (conn != null) {
                        conn.rollback();
                    }

                    // A return in finally replaces the method's result and ends the call.
                    return false;
                    
                } catch (SQLException e) {
                     e.printStackTrace();
                     return false;
                }
            } else {
                // On the normal path the statement is closed here.
                closeRSCallStatement(null, insertOrder);
            }

        }

        return success;
    }

    /**
     * Inserts a sweeps registration: the billing profile, its address details, an optional chadd
     * profile with its link row, and then the edm_sweeps_registration row. Auto-commit is switched
     * off and no commit is issued here, so the caller must commit; an SQLException or
     * NumberFormatException rolls back and returns false. A null registration returns true with
     * nothing written.
     */
    public boolean insertSweepsRegistration(Connection conn, SweepsRegistration sweepsReg) throws SQLException
    {

        boolean success = true;
        boolean rollback = false;
        PreparedStatement insertSweepsRegistrationData = null;
        StringBuffer insertSweepsRegistrationDataSQL = new StringBuffer();

        String marketingData = null;
        Date orderDate = null;
        Integer orderId = null;

        try {

            conn.setAutoCommit(false);

            if (sweepsReg != null) {
                // Ensure profiles are inserted with call to insertProfile
                success = (insertProfile(conn,sweepsReg.getBillingProfile()) &&
                                insertAddressDetails(conn,
                                                     sweepsReg.getAddressDetails(),
                                                     sweepsReg.getBillingProfile(),
                                                     sweepsReg.getSource()));

                // Insert jnt table call to insertEdmSweepsChaddHu
                if (sweepsReg.getChaddProfile() != null) {

                     // The link row needs both profile ids, which the two insertProfile calls have
                     // just set; the && chain skips the rest after the first failure.
                     success = success &&
                     (insertProfile(conn,sweepsReg.getChaddProfile()) &&
                      insertEdmSweepsChaddHu(conn,
                                             sweepsReg.getBillingProfile().getProfileId().intValue(),
                                             sweepsReg.getChaddProfile().getProfileId().intValue()));


                }
                // A failed profile, address or link insert skips the registration row and returns
                // false, without a rollback here.
                if (success) {
                // Now you should finally be ready to insert SweepsRegistration object

                    insertSweepsRegistrationDataSQL.append("insert into epipe..edm_sweeps_registration ");
                    // Nineteen columns, matched by position to the setters below.
                    insertSweepsRegistrationDataSQL.append("(sweeps_id, profile_id, fulfillment_pipeline_id, pipeline_step_id, order_status, last_error_cd, create_date, modify_date, source, ");
                    insertSweepsRegistrationDataSQL.append("marketing_key, product_code, registration_date, survey_response, idbarcode, edm_order_id, client_ip_address, comments, ");
                    insertSweepsRegistrationDataSQL.append("event_id, unique_record_linking_id) ");
                    insertSweepsRegistrationDataSQL.append("values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

                    insertSweepsRegistrationData = conn.prepareStatement(insertSweepsRegistrationDataSQL.toString());
                    LoggerImpl.log(LoggerImpl.INFO, "going to insert SweepsRegistration " + sweepsReg.getSweepsId());
                    insertSweepsRegistrationData.setInt(1, sweepsReg.getSweepsId());
                    // Uses the profile id that insertProfile assigned above.
                    insertSweepsRegistrationData.setInt(2, sweepsReg.getBillingProfile().getProfileId().intValue());
                    insertSweepsRegistrationData.setInt(3,sweepsReg.getFulfillmentPipelineId());
                    insertSweepsRegistrationData.setInt(4,sweepsReg.getPipelineStepId());
                    insertSweepsRegistrationData.setInt(5,sweepsReg.getOrderStatus());
                    insertSweepsRegistrationData.setString(6,sweepsReg.getLastErrorCd());
                    insertSweepsRegistrationData.setObject(7,sweepsReg.getCreateDate());
                    insertSweepsRegistrationData.setObject(8,sweepsReg.getModifyDate());
                    insertSweepsRegistrationData.setString(9, sweepsReg.getSource());
                    insertSweepsRegistrationData.setString(10, sweepsReg.getMarketingKey());
                    insertSweepsRegistrationData.setString(11, sweepsReg.getProductCode());
                    insertSweepsRegistrationData.setObject(12, sweepsReg.getRegistrationDate());
                    insertSweepsRegistrationData.setString(13, sweepsReg.getSurveyResponse());
                    insertSweepsRegistrationData.setString(14, sweepsReg.getIdbarcode());
                    insertSweepsRegistrationData.setString(15, sweepsReg.getEdmOrderId());
                    insertSweepsRegistrationData.setString(16,sweepsReg.getIpAddress());
                    insertSweepsRegistrationData.setString(17,sweepsReg.getComments());
                    insertSweepsRegistrationData.setString(18,sweepsReg.getEventId());
                    insertSweepsRegistrationData.setString(19,sweepsReg.getUniqueRecordLinkingId());

                    insertSweepsRegistrationData.execute();

                    // No row count is checked; the earlier && results were already true to reach
                    // this point.
                    success = true;

                }
            }

        } catch (SQLException e) {
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } catch (NumberFormatException e) {
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } finally {
            if (rollback) {
                try {
                    if (conn!=null) {
                        conn.rollback();
                    }

                    return false;
                } catch (SQLException e) {
                     e.printStackTrace();
                     return false;
                }
            } else {
                closeRSPrepStatement(null, insertSweepsRegistrationData);
            }

        }

        return success;

   }

    /**
     * Inserts the old profile, then the change-of-address record through
     * sp_insert_change_of_address, committing or rolling back the pair as one transaction. On
     * success the transaction id returned in parameter 9 is stored on the ChangeOfAddress.
     * Exceptions roll back and return false.
     */
    public boolean insertChangeOfAddress(Connection conn, ChangeOfAddress changeOfAddress) {

        boolean success = true;
        boolean rollback = false;
        CallableStatement insertChangeOfAddressStmt = null;

        try {

            // Unlike insertOrder, this method commits or rolls back itself on every path.
            conn.setAutoCommit(false);

            // Insert the old profile first
            success = (success &&  insertProfile(conn, changeOfAddress.getOldProfile()));

            // A failed old-profile insert skips the procedure call and goes straight to rollback.
            if (success) {

                insertChangeOfAddressStmt = conn.prepareCall("{? = call sp_insert_change_of_address (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
                insertChangeOfAddressStmt.registerOutParameter(1, Types.INTEGER);
                insertChangeOfAddressStmt.registerOutParameter(9, Types.INTEGER); // transactionId is actually an output

                insertChangeOfAddressStmt.setObject(2, changeOfAddress.getTransactionId());
                insertChangeOfAddressStmt.setObject(3, changeOfAddress.getPipelineStepId());
                insertChangeOfAddressStmt.setObject(4, changeOfAddress.getTransactionStatus());
                // The new profile id is taken from the ChangeOfAddress as given; only the old
                // profile is inserted here.
                insertChangeOfAddressStmt.setObject(5, changeOfAddress.getNewProfileId());
                insertChangeOfAddressStmt.setObject(6, changeOfAddress.getOldProfileId());
                insertChangeOfAddressStmt.setObject(7, changeOfAddress.getFulfillmentPipelineId());
                insertChangeOfAddressStmt.setObject(8, changeOfAddress.getEffectiveDate());
                insertChangeOfAddressStmt.setString(10, changeOfAddress.getTrackingId());
                insertChangeOfAddressStmt.setString(11, changeOfAddress.getReason());
                insertChangeOfAddressStmt.setObject(12, changeOfAddress.getProductTypeId());
                insertChangeOfAddressStmt.setObject(13,changeOfAddress.getOptStatusTransactionId());
                insertChangeOfAddressStmt.execute();

                int ret_code = insertChangeOfAddressStmt.getInt(1);
                success = success && (ret_code >= 0);
            }

            // success is true only when the procedure ran, so the statement read below is
            // non-null.
            if (success) {
                changeOfAddress.setTransactionId(insertChangeOfAddressStmt.getInt(9));
                conn.commit();
            } else {
                conn.rollback();
            }

        } catch (SQLException e) {
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } catch (NumberFormatException e) {
            success = false;
            rollback = true;
            e.printStackTrace();
            logError(e);
        } finally {
            if (rollback) {
                try {
                    if (conn!=null) {
                        conn.rollback();
                    }

                    return false;
                } catch (SQLException e) {
                     e.printStackTrace();
                     return false;
                }
            } else {
                // closeRSPrepStatement accepts the CallableStatement because CallableStatement
                // extends PreparedStatement.
                closeRSPrepStatement(null, insertChangeOfAddressStmt);
            }

        }

        return success;
    }

    public void logError(Exception e) {
        return;
    }

    /**
     * Adds one edm_sweeps_chadd_hu row linking the registrant's profile to the chadd profile;
     * returns false only when the insert throws SQLException.
     */
    public boolean insertEdmSweepsChaddHu(Connection conn, int sweepsProfileId, int chaddProfileId) throws SQLException {
        boolean success = true;

        PreparedStatement chaddProfStmt = null;
        StringBuffer chaddProfSQL = new StringBuffer();

        try {

            chaddProfSQL.append("insert into epipe..edm_sweeps_chadd_hu ");
            chaddProfSQL.append("(sweeps_profile_id, chadd_profile_id) ");
            chaddProfSQL.append("values (?, ?)");

            chaddProfStmt = conn.prepareStatement(chaddProfSQL.toString());
            LoggerImpl.log(LoggerImpl.INFO, "going to insert edm_sweeps_chadd_hu  for sweepsProfileId:" + sweepsProfileId);

            chaddProfStmt.setInt(1, sweepsProfileId);
            chaddProfStmt.setInt(2, chaddProfileId);

            chaddProfStmt.execute();

        } catch (SQLException e) {
            success = false;
            e.printStackTrace();

        } finally {
            closeRSPrepStatement(null, chaddProfStmt);
        }

        return success;
    }

    /**
     * Records an order's return reason through insert_return_info. The order must carry an id and
     * ReturnInfo, both dereferenced inside the try. True when the procedure returns zero or more;
     * an SQLException counts as -1 and gives false.
     */
    public boolean insertReturn(Connection conn, Order order) throws SQLException {

        int returnCode = 0;
        CallableStatement statement = null;

        try {
            // This procedure is called with database and owner in its name, unlike the other calls
            // here.
            statement = conn.prepareCall("{? = call epipe.dbo.insert_return_info (?, ?)}");
            statement.registerOutParameter(1, Types.INTEGER);

            int orderId = order.getOrderId().intValue();
            int reasonCode = order.getReturnInfo().getReasonCode();

            statement.setInt(2,orderId);
            statement.setInt(3,reasonCode);

            statement.execute();

            returnCode = statement.getInt(1);

        } catch (SQLException e) {
            returnCode = -1;
            e.printStackTrace();
        } finally {
            closeRSCallStatement(null, statement);
        }

        if (returnCode >=0 ) {
            return true;
        } else
            return false;
    }
    /**
     * Loads a profile by its id on a connection of its own, closed afterwards; an SQLException is
     * printed and gives false.
     */
    public boolean getProfileInfo(Profile profile) throws SQLException{
         boolean profileInfoStatus = false;
         Connection conn = null;
         Database connDatabase = null;

         try {
             connDatabase = new Database();
             connDatabase.dbInit();

             conn = connDatabase.getConnection();
             profileInfoStatus = getProfileInfo(conn, profile);

         } catch (SQLException ex ) {
             ex.printStackTrace();

         }finally {
             if (connDatabase != null) {
                 connDatabase.dbClose();
                 if (conn != null) {
                     conn = null;
                 }
             }
         }
         return profileInfoStatus;
    }

    /**
     * Fills an existing Profile from the TDB_Profile row with its id. Returns false when the
     * profile or its id is null, when no row matches or on SQLException; an unmatched profile
     * keeps its fields.
     */
    public boolean getProfileInfo(Connection conn, Profile profile) throws SQLException{
        boolean success = false;
        PreparedStatement getProfileInfo = null;
        ResultSet rs = null;

        success = (profile != null && profile.getProfileId() != null );

        if (success) {
            try {
                Integer profileId = profile.getProfileId();

                getProfileInfo = conn.prepareStatement("select profile_id, address_type, country_id, prefix, first_name, " +
                                                       "last_name, middle_name, suffix, address1, address2, address3, address4, " +
                                                       "city, state_cd, province, postal_code, " +
                                                       "phone, email, is_bill_address, is_ship_address, gender, date_of_birth, " +
                                                       "dsp_profile_id as dps_profile_id, account_number, opt_status, create_date, fax, mobile_phone " +
                                                       "from TDB_Profile where profile_id = ? ");
                getProfileInfo.setInt(1, profileId.intValue());
                rs = getProfileInfo.executeQuery();

                if (rs.next()) {
                    // getInt returns 0 for a NULL country_id, so a profile without a country comes
                    // back with 0, not null.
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
                    // The Y/N text columns go to the String setters, the same form
                    // insertPaymentInfo uses to set these flags.
                    profile.setIsBillProfile(rs.getString("is_bill_address"));
                    profile.setIsShipProfile(rs.getString("is_ship_address"));
                    profile.setGender(rs.getString("gender"));
                    // The cast holds because JDBC date and timestamp values are subclasses of
                    // java.util.Date; a NULL column stays null.
                    profile.setBirthDay((java.util.Date)rs.getObject("date_of_birth"));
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
     * Decrypts with CreditCardCrypt, the helper insertEBTInfo encrypts bank account numbers with;
     * conn is not used.
     */
    public String decryptText(Connection conn, String encryptedText) throws SQLException {
        return CreditCardCrypt.decryptText(encryptedText);
    }

    /**
     * Decrypts with PCICryptWrapper under the given key index, the wrapper insertCreditCardInfo
     * encrypts card data with.
     */
    public String decryptText(String encryptedText, String keyIndex) throws SQLException {
        return PCICryptWrapper.getInstance().decryptText(encryptedText, keyIndex);
    }
    /**
     * Fills an EBTInfo from TDB_EBTInfo by its id, decrypting the bank account number. A null
     * EBTInfo or id returns true with nothing loaded, unlike getProfileInfo; a missing row or
     * SQLException gives false.
     */
    public boolean getEBTInfo(Connection conn, EBTInfo ebtInfo) throws SQLException {
        boolean success = true;
        PreparedStatement getEBTInfo = null;
        ResultSet rs = null;

        if (ebtInfo != null && ebtInfo.getEBTInfoId() != null) {
            try {

                getEBTInfo = conn.prepareStatement("select ebt_id, country_code, bank_account_name, bank_account_number, bank_location, bank_code " +
                                                   "from TDB_EBTInfo where ebtInfoId = ?");

                getEBTInfo.setInt(1,ebtInfo.getEBTInfoId().intValue());

                rs = getEBTInfo.executeQuery();

                if (rs.next()) {
                    ebtInfo.setCountryCode(rs.getString("country_code"));
                    ebtInfo.setBankAccountName(rs.getString("bank_account_name"));
                    // Decrypted through the CreditCardCrypt overload, the counterpart of the
                    // encryption in insertEBTInfo.
                    ebtInfo.setBankAccountNumber(decryptText(conn,rs.getString("bank_account_number")));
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
     * Fills a CreditCard from TDB_CreditCard by cc_id. The card number stays encrypted on the
     * object alongside its key index and mask; retrieveCreditCardInfo decrypts it. A null card or
     * id returns true with nothing loaded; a missing row or SQLException gives false.
     */
    public boolean getCCInfo(Connection conn, CreditCard creditCard) throws SQLException {
        boolean success = true;
        PreparedStatement getCCInfo = null;
        ResultSet rs = null;

        if (creditCard != null && creditCard.getCreditCardId() != null) {
            try {
                getCCInfo = conn.prepareStatement("select cc_id, cc_type_id, name_on_card, exp_month, exp_year, card_number, card_mask, key_index, enc_exp_month, enc_exp_year " +
                                                  "from TDB_CreditCard where cc_id = ? ");
                getCCInfo.setInt(1,creditCard.getCreditCardId().intValue());
                rs = getCCInfo.executeQuery();

                if (rs.next()) {
                    // Columns are read by position in the select list, 2 being cc_type_id through
                    // 10 being enc_exp_year; cc_id in column 1 is already on the card.
                    creditCard.setCreditCardTypeId(rs.getInt(2));
                    creditCard.setNameOnCard(rs.getString(3));
                    // Plain expiry month and year come from the int columns, where getInt turns
                    // NULL into 0.
                    creditCard.setExpMonth(rs.getInt(4));
                    creditCard.setExpYear(rs.getInt(5));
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
     * Rebuilds a PaymentInfo whose id is already set: reads TDB_PaymentInfo, loads the card and
     * EBT details when their ids are present, then the billing profile. A payment without a
     * billing profile id, a missing row or a failed sub-load returns false, which stops getOrder.
     */
    public boolean getPaymentInfo(Connection conn, Order order) throws SQLException {
        ResultSet rs = null;

        boolean success = false;
        PreparedStatement getPaymentInfo = null;

        PaymentInfo paymentInfo = order.getPaymentInfo();

        // The order must be non-null; without a PaymentInfo or payment id nothing is read.
        success = (paymentInfo != null && paymentInfo.getPaymentId() != null);

        if (success) {

            try {
                Integer paymentId = paymentInfo.getPaymentId();
                getPaymentInfo = conn.prepareStatement("select payment_id, payment_type_id, bill_profile_id, cc_id, pay_status_id, amount, " +
                                                       "authorizing_agent_id, authorization_code, ebt_id, auth_date from TDB_PaymentInfo where payment_id = ?");

                getPaymentInfo.setInt(1, paymentId.intValue());
                rs = getPaymentInfo.executeQuery();

                if (rs.next()) {
                    Profile billProfile = new Profile();
                    CreditCard creditCard = new CreditCard();
                    EBTInfo ebtInfo = new EBTInfo();


                    paymentInfo.setPaymentTypeId(rs.getInt(2));
                    // getObject keeps NULL ids as null, so an absent card, EBT record or billing
                    // profile is told apart from id 0.
                    Integer billProfileId = (Integer)rs.getObject(3);

                    Integer ccId = (Integer)rs.getObject(4);

                    Integer ebtInfoId = (Integer)rs.getObject("ebt_id");
                    paymentInfo.setPayStatusId(rs.getInt(5));
                    paymentInfo.setAmount(rs.getDouble(6));
                    paymentInfo.setAuthorizingAgentId(rs.getInt(7));
                    paymentInfo.setAuthorizationCode(rs.getString(8));
                    paymentInfo.setAuthorizationDate(rs.getDate("auth_date"));

                    // The card is attached only when it loaded.
                    if (ccId != null) {
                        creditCard.setCreditCardId(ccId);
                        success = getCCInfo(conn, creditCard);
                        if (success) {
                            paymentInfo.setCreditCard(creditCard);
                        }
                    }
                    // Each load runs only if the previous ones succeeded.
                    if (success && ebtInfoId != null) {
                        ebtInfo.setEBTInfoId(ebtInfoId);
                        success = getEBTInfo(conn, ebtInfo);
                        if (success) {
                            paymentInfo.setEBTInfo(ebtInfo);
                        }
                    }
                    if (success && billProfileId != null) {
                        billProfile = new Profile();
                        billProfile.setProfileId(billProfileId);
                        success = getProfileInfo(conn, billProfile);

                        if (success) {
                            paymentInfo.setBillingProfile(billProfile);
                        }
                    } else {
                        // Reached when an earlier load failed or bill_profile_id is NULL, so a
                        // billing profile is required.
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
     * Reads every TDB_OrderItems row for the group's order and group id and appends a new
     * OrderItem per row with addOrderItem. Returns true even when no row matches; false for a
     * group lacking either id or on SQLException.
     */
    public boolean getOrderItems(Connection conn, OrderItemGroup orderItemGroup) throws SQLException {
        PreparedStatement getOrderItems = null;
        ResultSet rs = null;
        boolean success = false;

        success = (orderItemGroup != null && orderItemGroup.getOrderId() != null
                   && orderItemGroup.getGroupId() != null);

        if (success) {
            try {

                int orderId = orderItemGroup.getOrderId().intValue();
                int groupId = orderItemGroup.getGroupId().intValue();

                getOrderItems = conn.prepareStatement("select order_id, group_id, item_list_number, promo_key, oracle_id, product_id, " +
                                                      "status_id, quantity, submitted_price, is_renewal, submitted_product_type_id, " +
                                                      "submitted_term, special_instruct_cd, submitted_installment_plan_id, submitted_shipping_price from TDB_OrderItems where order_id = ? and group_id = ?");
                getOrderItems.setInt(1, orderId);
                getOrderItems.setInt(2, groupId);

                rs = getOrderItems.executeQuery();

                while (rs.next()) {
                    OrderItem orderItem = new OrderItem();

                    orderItem.setOrderId(orderId);
                    orderItem.setGroupId(groupId);
                    orderItem.setItemListNumber(rs.getInt(3));
                    orderItem.setPromoKey(rs.getString(4));
                    orderItem.setOracleId(rs.getString(5));

                    // getInt returns 0 for NULL, so wasNull right after it tells a real 0 from a
                    // missing value; the same check follows for product type, term and installment
                    // plan.
                    int productId = rs.getInt(6);
                    if (rs.wasNull())
                         orderItem.setProductId(null);
                    else
                        orderItem.setProductId(Integer.toString(productId));

                    orderItem.setStatusId((Integer)rs.getObject(7));
                    orderItem.setQuantity((Integer)rs.getObject(8));

                    // makeDouble accepts the Double or BigDecimal a driver may return for a
                    // numeric price column.
                    orderItem.setSubmittedPrice(makeDouble(rs.getObject(9)));

                    orderItem.setSubmittedShippingPrice(makeDouble(rs.getObject("submitted_shipping_price")));

                    // is_renewal is passed as text, while insertOrderItem reads it back as a
                    // Boolean.
                    orderItem.setIsRenewal(rs.getString(10));

                    int productTypeId = rs.getInt(11);
                    if (rs.wasNull())
                     orderItem.setSubmittedProductTypeId(null);
                    else
                     orderItem.setSubmittedProductTypeId(productTypeId);

                    int submittedTerm = rs.getInt(12);
                    if (rs.wasNull())
                     orderItem.setSubmittedTerm((Integer) null);
                    else
                     orderItem.setSubmittedTerm(submittedTerm);

                    int submittedInstallmentPlanId = rs.getInt("submitted_installment_plan_id");
                    if (rs.wasNull())
                        orderItem.setSubmittedInstallmentPlanId((Integer) null);
                    else
                        orderItem.setSubmittedInstallmentPlanId(submittedInstallmentPlanId);

                    // Column 13 is special_instruct_cd in the select list.
                    orderItem.setSpecialInstructionCode(rs.getString(13));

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
     * Reads TDB_OrderItemGroup rows for the order, gives each group its shipping profile and
     * items, and adds it to the order. After a profile or item load fails, success stays false,
     * later rows are read but not added, and the result is false.
     */
    public boolean getOrderItemGroups(Connection conn, Order order) throws SQLException {
        boolean success = false;
        ResultSet rs = null;
        PreparedStatement getOrderItemGroups = null;

        // Needs a non-null order with an id.
        success = (order != null && order.getOrderId() != null);

        if (success) {
            try {
                Integer orderId = order.getOrderId();

                getOrderItemGroups = conn.prepareStatement("select order_id, group_id, ship_status_id, ship_profile_id, shipping_method_id " +
                                                           "from TDB_OrderItemGroup where order_id = ? ");

                getOrderItemGroups.setInt(1, orderId.intValue());
                rs = getOrderItemGroups.executeQuery();


                while (rs.next()) {
                    OrderItemGroup orderItemGroup = new OrderItemGroup();

                    orderItemGroup.setOrderId(orderId);
                    orderItemGroup.setGroupId((Integer)rs.getObject(2));
                    orderItemGroup.setShipStatus(rs.getInt(3));

                    Profile shippingProfile = new Profile();
                    // The row's ship_profile_id is used only when billing is not shipping; getInt
                    // turns NULL into 0.
                    shippingProfile.setProfileId(rs.getInt(4));

                    if (order.getBillingIsShipping()) {
                        // Take the billing profile from the payment info
                        orderItemGroup.setShippingProfile(order.getPaymentInfo().getBillingProfile());
                    } else {
                        // Loads the shipping profile from TDB_Profile; a failure stops further
                        // groups from being added.
                        success = (success && getProfileInfo(conn, shippingProfile));
                        if (success) {
                            orderItemGroup.setShippingProfile(shippingProfile);
                        }
                    }

                    orderItemGroup.setShippingMethodId(rs.getInt(5));
                    // Items are loaded for the group before it joins the order.
                    success = (success && getOrderItems(conn, orderItemGroup));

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
     * Loads an order on a connection of its own, closed afterwards; exceptions are printed and
     * give false.
     */
    public boolean getOrder(Order order, int orderId) {
        boolean orderStatus = false;
        Connection conn = null;
        Database connDatabase = null;

        try {
            connDatabase = new Database();
            connDatabase.dbInit();
            conn = connDatabase.getConnection();
            orderStatus = getOrder(conn, order, orderId);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connDatabase != null) {
                connDatabase.dbClose();
                if (conn != null) {
                    conn = null;
                }
            }
        }
        return orderStatus;
    }


    /**
     * Sums price times quantity over the order's items, taking each item's submitted price when
     * set and otherwise its promo key price from OrderUtils, and adds shipping when
     * includeShipping is set. A missing product price makes the total -1 and stops both loops,
     * while a shipping price of -1 is left out. For example, price 10.0, quantity 2 and shipping
     * 1.5 add 10.0 × 2 + 1.5 × 2 = 23.0.
     */
    public double calculateOrderTotalSubmittedPricePrecedence(Connection conn , Order order, boolean includeShipping) {
        double temp = 0.0;
        int quantity;

        OrderItemGroup[] orderItemGroup = order.getOrderItemGroups();
        int i=0;

        // Checking temp != -1 in both loop conditions ends the walk at the first unpriced item.
        for (int j=0; j<orderItemGroup.length && temp!=-1; j++) {

            OrderItem [] orderItems = orderItemGroup[j].getOrderItems();

            for ( ; i<orderItems.length && temp!=-1; i++) {

                double itemPrice;

                if (orderItems[i].getSubmittedPrice()==null) {
                    itemPrice = OrderUtils.getPrice(conn, orderItems[i].getPromoKey());
                } else {
                    itemPrice = orderItems[i].getSubmittedPrice();
                }

                if (itemPrice!=-1) {
                    quantity = 1;

                    // A null, zero or negative quantity counts as 1.
                    if (orderItems[i].getQuantity() != null && orderItems[i].getQuantity().intValue() > 0) {
                        quantity = orderItems[i].getQuantity().intValue();
                    }

                    temp += (itemPrice * quantity);

                    if (includeShipping) {
                        double itemShippingPrice;

                        if (orderItems[i].getSubmittedShippingPrice()==null) {
                            itemShippingPrice = OrderUtils.getShippingPrice(conn, orderItems[i].getPromoKey());
                        } else {
                            itemShippingPrice = orderItems[i].getSubmittedShippingPrice();
                        }

                        // Unlike the promo key method, an unknown shipping price leaves the total
                        // unchanged.
                        if (itemShippingPrice!=-1) {
                            temp += (itemShippingPrice*quantity);
                        }
                    }
                } else {
                    temp = -1;
                }
            }
            // i is declared outside the loops, so it is set back to 0 before the next group.
            i=0; // reset
       }

        return temp;

    }

    /**
     * Sums promo key price times quantity from OrderUtils over the order's items, ignoring
     * submitted prices, and with includeShipping adds the promo key's shipping price times
     * quantity. Either lookup returning -1 makes the result -1 and stops the loops. With price
     * 5.0, shipping 2.0 and quantity 3, an item adds 15.0 + 6.0 = 21.0.
     */
    public double calculateOrderTotalPromokeyPrecedence(Connection conn, Order order, boolean includeShipping) {
        double temp = 0.0;
        int quantity;

        OrderItemGroup[] orderItemGroup = order.getOrderItemGroups();
        int i=0;

        for (int j=0; j<orderItemGroup.length && temp!=-1; j++) {

            OrderItem [] orderItems = orderItemGroup[j].getOrderItems();

            for (i=0; i<orderItems.length && temp!=-1; i++) {
                double itemPrice = OrderUtils.getPrice(conn, orderItems[i].getPromoKey());

                if (itemPrice!=-1) {
                    quantity = 1;

                    if (orderItems[i].getQuantity() != null && orderItems[i].getQuantity().intValue() > 0) {
                        quantity = orderItems[i].getQuantity().intValue();
                    }

                    temp += (itemPrice * quantity);

                    if (includeShipping) {
                        double itemShippingPrice = OrderUtils.getShippingPrice(conn, orderItems[i].getPromoKey());

                        if (itemShippingPrice!=-1) {
                            temp += (itemShippingPrice*quantity);
                        } else {
                            // Here a missing shipping price fails the whole total.
                            temp = -1;
                        }
                    }
                } else {
                    temp = -1;
                }
             }
            i=0; // reset
       }

        return temp;

    }
    /**
     * Opens its own Database connection for the price lookups; 0.0 comes back if setup throws
     * before a total is computed.
     */
    public double calculateOrderTotal(Order order, boolean includeShipping) {
        double orderTotal = 0.0;
        Connection conn = null;
        Database connDatabase = null;

        try {
            connDatabase = new Database();
            connDatabase.dbInit();
            conn = connDatabase.getConnection();
            orderTotal = calculateOrderTotal(conn, order, includeShipping);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connDatabase != null) {
                connDatabase.dbClose();
                if (conn != null) {
                    conn = null;
                }
            }
        }
        return orderTotal;

    }
    /**
     * Dispatches on the order's calculation method id: 1 uses promo key pricing, 2 or 5
     * submitted-price pricing, and another id, or none, returns -1.0.
     */
    public double calculateOrderTotal(Connection conn, Order order, boolean includeShipping) {

        double temp = -1.0;
        int calculationMethodId = -1;

        if (order.getOrderCalculationMethodId()!=null)
            calculationMethodId = order.getOrderCalculationMethodId().intValue();

        if (calculationMethodId == PROMOKEY_PRECEDENCE) {
            temp = calculateOrderTotalPromokeyPrecedence(conn, order, includeShipping);

        } else if ( (calculationMethodId == SUBMITTED_PRICE_PRECEDENCE) ||
                   (calculationMethodId == SUBMITTED_PRICE_PRECEDENCE_NON_OFFER)) {
            temp = calculateOrderTotalSubmittedPricePrecedence(conn,order, includeShipping);
        }

        return temp;
    }

    /**
     * Translates the map id into an order id first; a negative id, including the -1 from a failed
     * lookup, returns false without loading.
     */
    public boolean getOrder(Connection conn, Order order, String mapId) {
        int orderId=-1;
        try {
            orderId = getOrderIdFromMapId(conn, mapId);
        } catch (SQLException e) {e.printStackTrace(); }
        if (orderId >= 0 )
            return getOrder(conn, order, orderId);
        else
            return false;
    }

    /**
     * Loads the TDB_Order row into the order, then its payment and its item groups, and returns
     * true only when all three succeed. A null conn returns false. The new PaymentInfo is attached
     * even when no order row exists.
     */
    public boolean getOrder(Connection conn, Order order, int orderId) {
        ResultSet rs = null;
        PreparedStatement getOrderInfo = null;
        boolean success = false;
        PaymentInfo paymentInfo = new PaymentInfo();

        if (conn != null) {
            try {

                // prepareCall with a plain select works because CallableStatement is a
                // PreparedStatement.
                getOrderInfo = conn.prepareCall("select order_id, payment_id, fulfillment_pipeline_id, order_type_id, pipeline_step_id, " +
                                                "order_status, last_error_cd, tracking_id, source_order_id, create_date, modify_date, comments, " +
                                                "order_amount, calculation_method_id, client_ip_address, " +
                                                "division_id, merchant_message, offer_package_id, opt_status_transaction_id " +
                                        "from TDB_Order where order_id = ?");

                getOrderInfo.setInt(1, orderId);

                rs = getOrderInfo.executeQuery();

                if (rs.next()) {
                    order.setOrderId(new Integer(orderId));
                    // Only the payment id is set here; getPaymentInfo fills the rest from it.
                    paymentInfo.setPaymentId((Integer)rs.getObject(2));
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
                    // A NULL calculation_method_id reads as 0, which calculateOrderTotal does not
                    // recognise, so that order totals -1.
                    order.setOrderCalculationMethodId(rs.getInt(14));
                    order.setClientIPAddress(rs.getString("client_ip_address"));
                    order.setMerchantMessage(rs.getString("merchant_message"));
                    // wasNull after getInt separates a NULL column from 0, so these three optional
                    // ids come back null.
                    order.setDivisionId(rs.getInt("division_id"));
                    if (rs.wasNull())
                        order.setDivisionId((Integer) null);
                    order.setOfferPackageId(rs.getInt("offer_package_id"));
                    if (rs.wasNull())
                        order.setOfferPackageId((Integer) null);
                    order.setOptStatusTransactionId(rs.getInt("opt_status_transaction_id"));
                    if (rs.wasNull())
                        order.setOptStatusTransactionId((Integer) null);
                    success=true;
                } else {
                    success = false;
                }

                // getPaymentInfo reads the payment id from the order, so the PaymentInfo is
                // attached first.
                order.setPaymentInfo(paymentInfo);
                // The payment loads before the groups because getOrderItemGroups takes the billing
                // profile from it when billing is shipping.
                success = (success && getPaymentInfo(conn,order));
                success = (success && getOrderItemGroups(conn, order));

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
     * Copies payment and card details of an earlier charge order onto the caller's objects,
     * decrypting the stored card number with its key index. The result is the load's outcome; when
     * the charge order has no card, only the authorization code and payment type are copied and
     * true is still returned.
     */
    public boolean retrieveCreditCardInfo(Connection conn, int chargeOrderId, Order myOrder,
                                          CreditCard myCreditCard, PaymentInfo myPaymentInfo) {

        CreditCard chargeOrderCreditCard = null;
        // A plain OrderHandler, not this subclass, loads the charge order.
        OrderHandler orderHandler = new OrderHandler();
        Order chargeOrder = new Order();

        boolean success = false;

        success = orderHandler.getOrder(conn, chargeOrder, chargeOrderId);

        if (success) {
            PaymentInfo chargePaymentInfo  = chargeOrder.getPaymentInfo();

            myPaymentInfo.setAuthorizationCode(chargePaymentInfo.getAuthorizationCode());
            myPaymentInfo.setPaymentTypeId(chargePaymentInfo.getPaymentTypeId());

            chargeOrderCreditCard = chargePaymentInfo.getCreditCard();

            if (chargeOrderCreditCard != null) {
                myCreditCard.setCreditCardTypeId(chargeOrderCreditCard.getCreditCardTypeId());
                myCreditCard.setNameOnCard(chargeOrderCreditCard.getNameOnCard());
                myCreditCard.setExpMonth(chargeOrderCreditCard.getExpMonth());
                myCreditCard.setExpYear(chargeOrderCreditCard.getExpYear());
               
                String keyIndex = chargeOrderCreditCard.getKeyIndex();
                // The encrypted number and key index come from the stored card; the plain result
                // goes onto myCreditCard.
                String decryptCardNumber = PCICryptWrapper.getInstance().decryptText(chargeOrderCreditCard.getEncCardNumber(), keyIndex);
                myCreditCard.setCardNumber(decryptCardNumber);
                myCreditCard.setCardMask(chargeOrderCreditCard.getCardMask());
                myCreditCard.setKeyIndex(chargeOrderCreditCard.getKeyIndex());
                myCreditCard.setEncExpMonth(chargeOrderCreditCard.getEncExpMonth());
                myCreditCard.setEncExpYear(chargeOrderCreditCard.getEncExpYear());

                

                // Division and merchant message are copied only when the charge order had a card.
                myOrder.setDivisionId(chargeOrder.getDivisionId());
                myOrder.setMerchantMessage(chargeOrder.getMerchantMessage());
            }
        }

        return success;
    }

    /**
     * Closes the result set and then the statement, each in its own try, so a failure closing one
     * still closes the other; null arguments are skipped and errors are printed, not thrown.
     */
    public void closeRSPrepStatement(ResultSet results, PreparedStatement statement) {
        try {
            if (results != null) {
                results.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            results = null;
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                statement = null;
            }
        }
    }

    /**
     * Same steps as closeRSPrepStatement, for a CallableStatement.
     */
    public void closeRSCallStatement(ResultSet results, CallableStatement statement) {
        try {
            if (results != null) {
                results.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            results = null;
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                statement = null;
            }
        }
    }

}
