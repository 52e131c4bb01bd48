/*
 * Builds order beans from raw form values, converts them into the order-pipeline model (Order,
 * OrderItemGroup, OrderItem, Profile, PaymentInfo, CreditCard), and stores, charges, cancels or
 * restores those orders. Submission runs submitOrders → submitOrder → insertOrder → getEpipeOrder,
 * then a commit, and then an optional card charge. The charge reloads the stored order by the id
 * that insertOrder wrote back onto the bean. Upsell paths insert a replacement order, commit,
 * charge it, then cancel either the original or the replacement and commit again. Status 9999 on
 * an OrderBean marks it as done, so the batch methods skip it on a later pass.
 */
package com.zalvedex.offer;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.CreditCardChargeHandler;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.commerce.payment.PaymentConstants;
import com.zalvedex.dao.BaseManager;
import com.zalvedex.offer.bean.BillingProfileBean;
import com.zalvedex.offer.bean.CreditCardBean;
import com.zalvedex.offer.bean.OfferBean;
import com.zalvedex.offer.bean.OrderBean;
import com.zalvedex.offer.bean.ShippingProfileBean;
import com.zalvedex.preferencecenter.PreferenceCenterManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.AddressType;
import com.zalvedex.profile.bean.Country;
import com.zalvedex.profile.bean.Subdivision;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.logging.LoggerImpl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stateless apart from the settings BaseManager provides, so one instance can serve many calls.
 * Beans are built with status 1111, cloned with 2222 by updateOrder, and set to 9999 once stored
 * or upsold.
 */
public class OrderManager extends BaseManager implements Serializable
{
    /**
     * Used both as the value getConfig returns and as the bundle argument of every LoggerImpl.log
     * call here.
     */
    private static final String BUNDLE_NAME = "resources.com.zalvedex.offer.OrderManager"; //$NON-NLS-1$

    /**
     * Property key whose value is parsed with Boolean.valueOf. Only the text "true", in any case,
     * turns on card charging after submit; a missing value leaves charging off.
     */
    private static final String CREDIT_CARD_AUTH_PROPERTY = "creditCardAuthorization";

    /**
     * Property key whose value is passed to CreditCardChargeHandler as the payment application
     * name.
     */
    private static final String PAYMENT_APPLICATION_NAME = "paymentApplicationName";

    /**
     * Default for the saveOptStatus flag in the overloads that omit it. When true, the buyer's
     * email opt-in choices are recorded along with the order.
     */
    private static final boolean DEFAULT_SAVE_OPT_STATUS = true;

    /**
     * Payment status code that markOrderPaid passes to OrderUtils.updatePaymentStatus.
     */
    private static final int FULLY_PAID_STATUS = 3;

    public OrderManager()
    {

    }

    /**
     * Overrides BaseManager's hook with the resource bundle name.
     */
    @Override
    public String getConfig()
    {
        return BUNDLE_NAME;
    }

    /**
     * Submits on a caller-owned connection with the default pipeline status and opt-in saving.
     * This variant commits or rolls back on that connection itself.
     */
    public boolean submitOrder(OrderBean inOrder, Connection conn) throws OrderException
    {
        return submitOrder(inOrder, Constants.EPIPE_ORDER_STATUS, conn);
    }

    public boolean submitOrder(OrderBean inOrder, int inOrderStatus, Connection conn) throws OrderException
    {
	return submitOrder(inOrder, inOrderStatus, conn, DEFAULT_SAVE_OPT_STATUS);
    }

    /**
     * Inserts the order, then ends the transaction on conn: commit on success, rollback otherwise.
     * A charge runs only when the payment type is card charge or auth-only and the auth property
     * is true. The charge happens after the commit, so a failed or denied charge does not remove
     * the stored order. chargeOrder may throw OrderException, which passes straight to the caller
     * here.
     */
    public boolean submitOrder(OrderBean inOrder, int inOrderStatus, Connection conn, boolean saveOptStatus)
	    throws OrderException
    {
	boolean success = false;
	// Read before insertOrder runs so the charge decision uses the payment type the order was
	// built with.
	int paymentTypeId = inOrder.getBillingProfile().getPaymentType();

	success = insertOrder(inOrder, inOrderStatus, conn, saveOptStatus);

	try
	{
	    if (success)
	    {
		conn.commit();
	    }
	    else
	    {
		conn.rollback();
	    }
	}
	catch (SQLException e)
	{
	    // A failed commit or rollback makes the whole submit report false, and the charge step is
	    // skipped.
	    success = false;
	    e.printStackTrace();
	}

	if (success)
	{
	    // Payment types 2 and 9 are charged to a credit card when authorization is enabled
	    if (paymentTypeId == BillingProfileBean.CREDIT_CARD_CHARGE || paymentTypeId == BillingProfileBean.CREDIT_CARD_AUTH_ONLY)
	    {

		// Read on every call, so a property change takes effect without a new manager instance.
		boolean chargeCard = Boolean.valueOf(this
			.getProperty(CREDIT_CARD_AUTH_PROPERTY)).booleanValue();

		if (chargeCard)
		{
		    success = chargeOrder(inOrder);
		}
	    }
	}
	return success;
    }

    public boolean submitOrder(OrderBean inOrder, boolean saveOptStatus) throws OrderException
    {
	return submitOrder(inOrder, Constants.EPIPE_ORDER_STATUS, saveOptStatus);
    }

    public boolean submitOrder(OrderBean inOrder, int inOrderStatus) throws OrderException
    {
	return submitOrder(inOrder, inOrderStatus, DEFAULT_SAVE_OPT_STATUS);
    }

    /**
     * Opens its own Database and connection for one order and always releases them in finally. Any
     * exception, including an OrderException from the conversion or the charge, is caught, logged
     * under the "SQLException" label, and turned into a false return. Callers therefore see a
     * failed charge and a database error the same way.
     */
    public boolean submitOrder(OrderBean inOrder, int inOrderStatus, boolean saveOptStatus)
	    throws OrderException
    {
	Database db = null;
	boolean success = false;
	Connection conn = null;
	try
	{
	    // dbInit must come before getConnection; the connection is taken from the initialised
	    // Database.
	    db = new Database();
	    db.dbInit();

	    conn = db.getConnection();
	    success = submitOrder(inOrder, inOrderStatus, conn, saveOptStatus);
	}
	catch (Exception sqle)
	{
	    success = false;
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
		    "submitOrder(OrderBean inOrder, int inOrderStatus,boolean saveOptStatus)", "SQLException:  "
			    + sqle.getMessage());
	    return success;
	}
	finally
	{
	    closeDBConnection(null, null, db, conn);
	}
	return success;
    }

    /**
     * Uses the pipeline status and saves opt-in. The upsell methods use this form with their own
     * connection, whose auto-commit they have switched off.
     */
    private boolean insertOrder(OrderBean inOrder, Connection conn) throws OrderException
    {
	return insertOrder(inOrder, Constants.EPIPE_ORDER_STATUS, conn, DEFAULT_SAVE_OPT_STATUS);
    }

    /**
     * Converts the bean, records the opt-in transaction, then inserts through OrderHandler without
     * committing. Committing stays with the caller. On success, the new pipeline order id is
     * copied onto inOrder. Later calls depend on that id: chargeOrder(OrderBean) reloads by it,
     * and the upsell code uses it to cancel the new order if the charge fails.
     */
    private boolean insertOrder(OrderBean inOrder, int inOrderStatus, Connection conn,
            boolean saveOptStatus) throws OrderException
    {
        boolean success = false;
        OrderHandler epipeOrderHandler = new OrderHandler();
        // getEpipeOrder must run before insertOptStatusTransaction, which reads the billing email
        // from the converted order's payment info. It also throws OrderException when no
        // fulfillment channel is found, so nothing is inserted in that case.
        Order epipeOrder = getEpipeOrder(inOrder, inOrderStatus);
        boolean autoCommit = false;

        // Reset the order id before inserting
        epipeOrder.setOrderId(null);

        // Set OptStatusTransactionId before inserting Order
        epipeOrder.setOptStatusTransactionId(insertOptStatusTransaction(epipeOrder, inOrder, saveOptStatus));

        // autoCommit is false, so the insert stays in the open transaction until the caller
        // commits or rolls back.
        success = epipeOrderHandler.insertOrder(conn, epipeOrder, autoCommit);

        if (success)
        {
            // Overwrites any earlier id on the bean. For an upsold bean, the previous id must be
            // captured before this call to refer to the original order afterwards.
            inOrder.setEpipeOrderId(epipeOrder.getOrderId());
        }

        return success;
    }

    /**
     * Records the buyer's email preferences through PreferenceCenterManager and returns its
     * transaction id as an Integer, or null. The four checked profile and preference exceptions
     * are only logged, so a preference failure never blocks the order insert; the order is then
     * stored with a null opt transaction id.
     */
    private Integer insertOptStatusTransaction(Order epipeOrder, OrderBean inOrder, boolean saveOptStatus)
    {

        Integer retVal = null;

        try
        {
            PreferenceCenterManager preferenceCenterManager = new PreferenceCenterManager();

            List preferenceListName = new ArrayList();
            List optList = new ArrayList();

            // The two name and value lists are parallel: index i of optList is the choice for
            // index i of preferenceListName. With saveOptStatus false, both lists stay empty but
            // updateOptPreference is still called with the email, ids and address.
            if (saveOptStatus)
            {
                String emailOptIn = inOrder.getBillingProfile().getEmailOptIn();
                // The bean stores opt-ins as text (see getBillingProfile). Only "true", in any
                // case, counts as opted in; null or any other text counts as opted out. For
                // example, "TRUE" gives true and "yes" gives false.
                boolean optInValue = (emailOptIn != null && emailOptIn.equalsIgnoreCase("true")) ? true : false;
                preferenceListName.add("RdOffers");
                optList.add(new Boolean(optInValue));
                preferenceListName.add("ChangeOne");
                optList.add(new Boolean(optInValue));

                String emailOptInPartners = inOrder.getBillingProfile().getEmailOptInPartners();
                boolean optInValuePartners = (emailOptInPartners != null && emailOptInPartners
                        .equalsIgnoreCase("true")) ? true : false;
                preferenceListName.add("PartnerOffers");
                optList.add(new Boolean(optInValuePartners));
            }

            // Billing email
            String emailAddress = epipeOrder.getPaymentInfo().getBillingProfile().getEmail();

            String tid = inOrder.getTid();
            // lid and sid arrive as strings on the bean and are converted with the preference
            // manager's own helper before being boxed for the call.
            int lid = PreferenceCenterManager.convertStringIDToIntID(inOrder.getLid());
            int sid = PreferenceCenterManager.convertStringIDToIntID(inOrder.getSid());

            Address address = getRegistrationProfileAddressFromBillingProfile(inOrder.getBillingProfile());

            Long optTransId = preferenceCenterManager.updateOptPreference(emailAddress, preferenceListName,
                    optList, tid, new Integer(sid), new Integer(lid), address);

            if (optTransId != null)
            {
                // intValue keeps only the low 32 bits of the Long id returned.
                retVal = new Integer(optTransId.intValue());
            }
        }
        catch (ProfileManagerException pme)
        {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "insertOptStatusTransaction", pme);
        }
        catch (ProfileException e)
        {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "insertOptStatusTransaction", e);
        }
        catch (PreferenceException pe)
        {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "insertOptStatusTransaction", pe);
        }
        catch (DuplicateEmailException exp)
        {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "insertOptStatusTransaction", exp);
        }

        return retVal;
    }

    /**
     * Builds a registration Address from billing fields for the preference update. The country is
     * always looked up by the code "US", and the subdivision by that country's code, a dash, and
     * the state or province. The prefix is copied into the title, the effective date is the
     * current time, and the address type is fetched by id 8. A ProfileManagerException from the
     * lookups propagates to insertOptStatusTransaction, which logs it.
     */
    private Address getRegistrationProfileAddressFromBillingProfile(BillingProfileBean billingProfile) throws ProfileManagerException
    {
	Address address = new Address();
	address.setFirstName(billingProfile.getFirstName());
	address.setLastName(billingProfile.getLastName());
	address.setAddress1(billingProfile.getAddress1());
	address.setAddress2(billingProfile.getAddress2());
	address.setAddress3(billingProfile.getAddress3());
	address.setAddress4(billingProfile.getAddress4());
	address.setCity(billingProfile.getCity());
	AddressManager addressManager = new AddressManager();

	Country country = AddressManager.getCountryForCode("US");

	String subdivisionCode = null;

	// State wins over province when both are set. If both are null, string concatenation makes the
	// lookup key end in "-null".
	if (billingProfile.getState() != null)
	{
	    subdivisionCode = billingProfile.getState();
	}
	else if (billingProfile.getProvince() != null)
	{
	    subdivisionCode = billingProfile.getProvince();
	}

	Subdivision subdivision = AddressManager.getSubdivisionForCode(country.getCountryCode() + "-"
		+ subdivisionCode);

	address.setSubdivision(subdivision);
	address.setCountry(country);
	address.setPostalCode(billingProfile.getPostalCode());
	address.setMiddleName(billingProfile.getMiddleName());
	address.setTitle(billingProfile.getPrefix());
	address.setEffectiveDate(new Date());
	AddressType addressType = addressManager.getAddressType(8);
	address.setType(addressType);

	return address;
    }

    /**
     * Batch submit with opt-in saving on.
     */
    public Collection submitOrders(Collection inOrders) throws OrderException
    {
	return submitOrders(inOrders, DEFAULT_SAVE_OPT_STATUS);
    }

    /**
     * Submits each not-yet-done order on its own connection and transaction, in iteration order,
     * marking each with 9999 once stored. The first failure throws OrderException. Orders already
     * stored keep their 9999 mark and stay committed, so passing the same collection again resumes
     * with the rest. A null collection throws; an empty one is returned as is. The same collection
     * instance is returned, with statuses changed in place.
     */
    public Collection submitOrders(Collection inOrders, boolean saveOptStatus) throws OrderException
    {
        boolean success = true;
        OrderBean tempOrder = null;
        Iterator orderIterator = null;

        if (inOrders != null)
        {
            orderIterator = inOrders.iterator();

            while (orderIterator.hasNext())
            {

                tempOrder = (OrderBean) orderIterator.next();

                // Verify the order is not already submitted
                if (tempOrder.getOrderStatus() != 9999)
                {

                    // This overload catches all exceptions and reports them as false, so database
                    // and charge problems both reach the throw below.
                    success = submitOrder(tempOrder, saveOptStatus);
                    if (!success)
                    {
                        throw new OrderException("Unable to insert all orders");
                    }

                    tempOrder.setOrderStatus(9999);
                }
                else
                {
                    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(), "submitOrders(Collection,boolean)",
                                   "Skipping order that has already been committed. > "
                                           + tempOrder.getOfferPackageRelationType());
                }
            }
            return inOrders;
        }
        else
        {
            throw new OrderException("Order collection is empty");
        }
    }

    /**
     * Assembles a billing profile from form values. The opt-in booleans are stored as the text
     * "true" or "false", which insertOptStatusTransaction later compares case-insensitively. A
     * paymentType that is null or not a decimal integer throws NumberFormatException from
     * Integer.parseInt, unlike getCreditCard, which wraps that error.
     */
    public BillingProfileBean getBillingProfile(String firstName, String lastName,
	    String address1, String address2, String city, String state, String postalCode,
	    String email, boolean emailOptIn, boolean emailOptInPartners, String paymentType, CreditCardBean creditCard)
    {
	BillingProfileBean billingProfile = new BillingProfileBean();
	billingProfile.setFirstName(firstName);
	billingProfile.setLastName(lastName);
	billingProfile.setAddress1(address1);
	billingProfile.setAddress2(address2);
	billingProfile.setCity(city);
	billingProfile.setState(state);
	billingProfile.setPostalCode(postalCode);
	billingProfile.setEmail(email);
	billingProfile.setEmailOptIn(String.valueOf(emailOptIn));
	billingProfile.setPaymentType(Integer.parseInt(paymentType));
	billingProfile.setCreditCard(creditCard);
	billingProfile.setEmailOptInPartners(String.valueOf(emailOptInPartners));
	return billingProfile;
    }

    /**
     * Parses the card type and expiry month and year as integers. Any NumberFormatException is
     * rethrown as OrderException carrying the parser's message. The card number and security code
     * are kept as strings.
     */
    public CreditCardBean getCreditCard(String creditCardType, String nameOnCard, String expMonth,
	    String expYear, String cardNumber, String securityCode) throws OrderException
    {
	CreditCardBean creditCard = new CreditCardBean();
	try
	{
	    creditCard.setCreditCardType(Integer.parseInt(creditCardType));
	    creditCard.setNameOnCard(nameOnCard);
	    creditCard.setExpMonth(Integer.parseInt(expMonth));
	    creditCard.setExpYear(Integer.parseInt(expYear));
	    creditCard.setCardNumber(cardNumber);
	    creditCard.setSecurityCode(securityCode);
	    return creditCard;
	}
	catch (NumberFormatException nfe)
	{
	    throw new OrderException("Error parsing credit card data: " + nfe.getMessage());
	}
    }

    /**
     * Builds a shipping profile for a separate recipient. The subtotal is computed now from
     * acceptedOffers, so changing that collection later needs updateShippingProfile to refresh it.
     */
    public ShippingProfileBean getShippingProfile(String firstName, String lastName, String address1,
	    String address2, String city, String state, String postalCode, Collection acceptedOffers)
    {
	ShippingProfileBean shippingProfile = new ShippingProfileBean();
	shippingProfile.setFirstName(firstName);
	shippingProfile.setLastName(lastName);
	shippingProfile.setAddress1(address1);
	shippingProfile.setAddress2(address2);
	shippingProfile.setCity(city);
	shippingProfile.setState(state);
	shippingProfile.setPostalCode(postalCode);
	shippingProfile.setAcceptedOffers(acceptedOffers);
	shippingProfile.setOrderSubTotal(calculateOrderSubTotal(acceptedOffers));
	return shippingProfile;
    }

    /**
     * Copies the billing name and address into a new shipping profile flagged as same-as-billing.
     * Only the basic fields are copied: no address3, address4, middle name or country. The flag
     * matters later: for order type 5, getEpipeOrderItems tags every item of such a profile with
     * SUB_DONOR.
     */
    public ShippingProfileBean getShippingProfile(BillingProfileBean billingProfile,
	    Collection acceptedOffers)
    {
	ShippingProfileBean shippingProfile = new ShippingProfileBean();
	shippingProfile.setIsSameAsBilling(true);
	shippingProfile.setFirstName(billingProfile.getFirstName());
	shippingProfile.setLastName(billingProfile.getLastName());
	shippingProfile.setAddress1(billingProfile.getAddress1());
	shippingProfile.setAddress2(billingProfile.getAddress2());
	shippingProfile.setCity(billingProfile.getCity());
	shippingProfile.setState(billingProfile.getState());
	shippingProfile.setPostalCode(billingProfile.getPostalCode());
	shippingProfile.setAcceptedOffers(acceptedOffers);
	shippingProfile.setOrderSubTotal(calculateOrderSubTotal(acceptedOffers));
	return shippingProfile;
    }
    
    /**
     * Like the eight-argument form, but sets the same-as-billing flag when recipientCode equals
     * Constants.RECIPIENT_IS_BILLING_CODE, even though the address comes from the arguments.
     */
    public ShippingProfileBean getShippingProfile(String firstName, String lastName, String address1,
            String address2, String city, String state, String postalCode, Collection acceptedOffers, int recipientCode)
    {
        ShippingProfileBean shippingProfile = new ShippingProfileBean();
        if(recipientCode==Constants.RECIPIENT_IS_BILLING_CODE)
        {
            shippingProfile.setIsSameAsBilling(true);
        }        
        shippingProfile.setFirstName(firstName);
        shippingProfile.setLastName(lastName);
        shippingProfile.setAddress1(address1);
        shippingProfile.setAddress2(address2);
        shippingProfile.setCity(city);
        shippingProfile.setState(state);
        shippingProfile.setPostalCode(postalCode);
        shippingProfile.setAcceptedOffers(acceptedOffers);
        shippingProfile.setOrderSubTotal(calculateOrderSubTotal(acceptedOffers));
        return shippingProfile;
    }

    /**
     * Creates a new order with status 1111. Its total is the sum of the shipping profiles' stored
     * subtotals, so profiles must already hold their subtotals, which every getShippingProfile
     * form sets.
     */
    public OrderBean getOrder(BillingProfileBean billingProfile, Collection shippingProfiles,
	    int orderType, String currentOfferPackageRelationType, String trackingId, String clientIpAddress)
    {
	OrderBean order = new OrderBean();
	order.setOrderStatus(1111);
	order.setBillingProfile(billingProfile);
	order.setShippingProfiles(shippingProfiles);
	order.setOrderType(orderType);
	order.setOfferPackageRelationType(currentOfferPackageRelationType);
	order.setTrackingId(trackingId);
	order.setClientIpAddress(clientIpAddress);
	order.setOrderTotal(calculateOrderTotal(shippingProfiles));
	return order;
    }

    /**
     * Same as the six-argument form, plus the offer package id, which getEpipeOrder passes on to
     * the pipeline order.
     */
    public OrderBean getOrder(BillingProfileBean billingProfile, Collection shippingProfiles, int orderType,
            String currentOfferPackageRelationType, String trackingId, String clientIpAddress, int offerPackageId)
    {
        OrderBean order = new OrderBean();
        order.setOrderStatus(1111);
        order.setBillingProfile(billingProfile);
        order.setShippingProfiles(shippingProfiles);
        order.setOrderType(orderType);
        order.setOfferPackageRelationType(currentOfferPackageRelationType);
        order.setTrackingId(trackingId);
        order.setOfferPackageId(offerPackageId);
        order.setClientIpAddress(clientIpAddress);
        order.setOrderTotal(calculateOrderTotal(shippingProfiles));
        return order;
    }

    /**
     * Works on a clone, so the caller's current profile is left untouched. Only the payment type
     * and card are replaced. A non-numeric paymentType throws NumberFormatException.
     */
    public BillingProfileBean updateBillingProfile(BillingProfileBean currentBillingProfile,
	    String paymentType, CreditCardBean creditCard)
    {
	BillingProfileBean updatedBillingProfile = (BillingProfileBean) currentBillingProfile.clone();
	updatedBillingProfile.setPaymentType(Integer.parseInt(paymentType));
	updatedBillingProfile.setCreditCard(creditCard);
	return updatedBillingProfile;
    }

    /**
     * Replaces the offers on a clone and recomputes its subtotal from them.
     */
    public ShippingProfileBean updateShippingProfile(ShippingProfileBean currentShippingProfile,
	    Collection acceptedOffers)
    {
	ShippingProfileBean updatedShippingProfile = (ShippingProfileBean) currentShippingProfile.clone();
	updatedShippingProfile.setAcceptedOffers(acceptedOffers);
	updatedShippingProfile.setOrderSubTotal(calculateOrderSubTotal(acceptedOffers));
	return updatedShippingProfile;
    }

    /**
     * Requires currentShippingProfiles to be a LinkedHashSet; any other Collection fails the cast
     * with ClassCastException. Every clone receives the same acceptedOffers instance and therefore
     * the same subtotal. For two profiles and offers totalling 12.50, each clone gets 12.50, so
     * calculateOrderTotal over the result gives 25.00.
     */
    public Collection updateShippingProfiles(Collection currentShippingProfiles,
	    Collection acceptedOffers)
    {
	LinkedHashSet updatedShippingProfiles = new LinkedHashSet();
	LinkedHashSet shippingProfiles = (LinkedHashSet) currentShippingProfiles;
	Iterator profileIterator = shippingProfiles.iterator();
	ShippingProfileBean tempShippingProfile = null;
	ShippingProfileBean clonedShippingProfile = null;
	while (profileIterator.hasNext())
	{
	    tempShippingProfile = (ShippingProfileBean) profileIterator.next();
	    clonedShippingProfile = (ShippingProfileBean) tempShippingProfile.clone();
	    clonedShippingProfile.setAcceptedOffers(acceptedOffers);
	    clonedShippingProfile.setOrderSubTotal(calculateOrderSubTotal(acceptedOffers));
	    updatedShippingProfiles.add(clonedShippingProfile);
	}

	return updatedShippingProfiles;
    }

    /**
     * Clones the order and replaces its profiles, type and relation type. The total is
     * recalculated from the new profiles; the epipe order id, tracking id and IP address are kept
     * from the clone.
     */
    public OrderBean updateOrder(OrderBean currentOrder, BillingProfileBean billingProfile,
	    Collection shippingProfiles, int orderType, String currentOfferPackageRelationType)
    {
	OrderBean updatedOrder = (OrderBean) currentOrder.clone();
	// Orders that have been updated get the update status
	updatedOrder.setOrderStatus(2222);
	updatedOrder.setBillingProfile(billingProfile);
	updatedOrder.setShippingProfiles(shippingProfiles);
	updatedOrder.setOrderType(orderType);
	updatedOrder.setOfferPackageRelationType(currentOfferPackageRelationType);
	updatedOrder.setOrderTotal(calculateOrderTotal(shippingProfiles));
	return updatedOrder;
    }

    /**
     * This method will charge a customer's credit card as part of the order.
     * 
     * @param inOrder
     * @return
     * @throws OrderException
     */
    protected boolean chargeOrder(OrderBean inOrder) throws OrderException
    {
	boolean success = false;
	OrderHandler epipeOrderHandler = new OrderHandler();
	Order epipeOrder = new Order();
	success = epipeOrderHandler.getOrder(epipeOrder, inOrder.getEpipeOrderId());
	if (success)
	{
	    success = chargeOrder(epipeOrder);
	}

	return success;
    }

    /**
     * This method will charge a credit card account
     * 
     * @param epipeOrder
     * @return
     * @throws OrderException
     */
    protected boolean chargeOrder(Order epipeOrder) throws OrderException
    {

	boolean success = false;
	CreditCardChargeHandler chargeHandler = new CreditCardChargeHandler();
	ArrayList errors = null;

	success = chargeHandler.chargeOrder(epipeOrder, this.getProperty(PAYMENT_APPLICATION_NAME),
		PaymentConstants.AVS_ZIPONLY);
	if (chargeHandler.getErrors() != null && !chargeHandler.getErrors().isEmpty())
	{
	    success = false;
	    errors = chargeHandler.getErrors();

	    // The throw leaves the loop on its first pass, so only the first error is logged and
	    // carried as the exception message. Upsell callers check that message for a leading
	    // "Denied".
	    for (int i = 0; i < errors.size(); i++)
	    {
		LoggerImpl.log(BUNDLE_NAME, LoggerImpl.WARNING, getClass().getName(),
			"chargeOrder(Order)", "Error while charging card > " + errors.get(i));
		throw new OrderException((String) errors.get(i));
	    }
	}
	return success;
    }

    /**
     * Sums price plus shipping and handling over all offers. For example, offers of 10.00+2.50 and
     * 5.00+0.00 give 17.50. An empty collection gives 0; a null one throws NullPointerException.
     */
    protected double calculateOrderSubTotal(Collection acceptedOffers)
    {
	double subTotal = 0;
	Iterator offerIterator = null;
	OfferBean tempOffer = null;
	offerIterator = acceptedOffers.iterator();

	while (offerIterator.hasNext())
	{
	    tempOffer = (OfferBean) offerIterator.next();
	    subTotal += tempOffer.getPrice() + tempOffer.getShippingAndHandling();
	}

	return subTotal;
    }

    /**
     * Adds up the subtotals already stored on each profile; it does not re-read the offers. For
     * profiles holding 17.50 and 8.00 the total is 25.50.
     */
    protected double calculateOrderTotal(Collection shippingProfiles)
    {
	double total = 0;
	Iterator profileIterator = null;
	ShippingProfileBean tempShippingProfile = null;
	profileIterator = shippingProfiles.iterator();
	while (profileIterator.hasNext())
	{
	    tempShippingProfile = (ShippingProfileBean) profileIterator.next();
	    total += tempShippingProfile.getOrderSubTotal();
	}

	return total;
    }

    /**
     * This method converts an order into an Epipe order
     * 
     * @param inOrder
     * @return
     */
    protected Order getEpipeOrder(OrderBean inOrder) throws OrderException
    {
	return getEpipeOrder(inOrder, Constants.EPIPE_ORDER_STATUS);
    }

    /**
     * Maps the bean onto a pipeline Order: payment info, one item group per shipping profile,
     * order type, tracking and package ids, client IP, fulfillment channel, calculation method 2,
     * the given status, the pipeline step, and the bean's total. The fulfillment channel lookup
     * throws OrderException if the first offer has none.
     */
    protected Order getEpipeOrder(OrderBean inOrder, int inOrderStatus) throws OrderException
    {
	Order epipeOrder = null;
	epipeOrder = new Order();

	// If we have an epipe order id then set the order id.
	if (inOrder.getEpipeOrderId() > 0)
	{
	    epipeOrder.setOrderId(inOrder.getEpipeOrderId());
	}
	epipeOrder.setPaymentInfo(getEpipePaymentInfo(inOrder));
	epipeOrder.setOrderItemGroups((ArrayList) getEpipeOrderItemGroups(inOrder));

	// Renewal orders (type 10) are submitted as type 1 with every item flagged as a renewal.
	ArrayList orderItemGroups = epipeOrder.getOrderItemGroupArrayList();
	OrderItemGroup tempItemGroup = null;
	ArrayList orderItems = null;
	OrderItem tempItem = null;
	if (inOrder.getOrderType() == 10)
	{
	    // The renewal flag is set on the items already attached to the order, because
	    // orderItemGroups refers to the order's own list.
	    epipeOrder.setOrderType(1);
	    for (int i = 0; i < orderItemGroups.size(); i++)
	    {
		tempItemGroup = (OrderItemGroup) orderItemGroups.get(i);
		orderItems = tempItemGroup.getOrderItemArrayList();
		for (int j = 0; j < orderItems.size(); j++)
		{
		    tempItem = (OrderItem) orderItems.get(j);
		    tempItem.setIsRenewal(true);
		}
	    }
	}
	else
	{
	    epipeOrder.setOrderType(inOrder.getOrderType());
	}

	epipeOrder.setTrackingId(inOrder.getTrackingId());
        epipeOrder.setOfferPackageId(inOrder.getOfferPackageId());
	epipeOrder.setClientIPAddress(inOrder.getClientIpAddress());
	epipeOrder.setFulfillmentChannelId(getFulfillmentChannelId(inOrder));
	epipeOrder.setOrderCalculationMethodId(2);
	epipeOrder.setOrderStatus(inOrderStatus);
	epipeOrder.setPipelineStepId(Constants.EPIPE_PIPELINE_STEP_ID);
	epipeOrder.setOrderAmount(inOrder.getOrderTotal());

	// The division id comes only from the first item of the first group, through OrderUtils. It is
	// set only when positive, so orders with no items, or with an unmapped product type, keep the
	// Order's default.
	int divisionId = 0;
	if (orderItemGroups.size() > 0)
	{
	    tempItemGroup = (OrderItemGroup) orderItemGroups.get(0);
	    orderItems = tempItemGroup.getOrderItemArrayList();
	    if (orderItems.size() > 0)
	    {
		tempItem = (OrderItem) orderItems.get(0);
		divisionId = OrderUtils.getDivisionId(tempItem
			.getSubmittedProductTypeId());
	    }

	}

	if (divisionId > 0)
	{
	    epipeOrder.setDivisionId(divisionId);
	}
	
	// Blank or null merchant messages are not set, so only real text reaches the order.
	String merchantMessage = getCreditCardMerchantMessage(inOrder);
	if(merchantMessage != null && !merchantMessage.trim().equals(""))
	{
	    epipeOrder.setMerchantMessage(merchantMessage);
	}

	return epipeOrder;
    }

    /**
     * This method converts a collection of shipping profiles to a collection
     * of epipe OrderItemGroups, one group per shipping profile.
     * 
     * @param inOrder
     * @return
     */
    protected Collection getEpipeOrderItemGroups(OrderBean inOrder)
    {
	LinkedHashSet shippingProfiles = null;
	ArrayList epipeOrderItemGroups = null;
	OrderItemGroup tempEpipeItemGroup = null;
	ShippingProfileBean tempShippingProfile = null;
	Iterator profileIterator = null;
	epipeOrderItemGroups = new ArrayList();
	shippingProfiles = (LinkedHashSet) inOrder.getShippingProfiles();
	profileIterator = shippingProfiles.iterator();
	while (profileIterator.hasNext())
	{
	    tempShippingProfile = (ShippingProfileBean) profileIterator.next();

	    // Create a new item group
	    tempEpipeItemGroup = new OrderItemGroup();
	    // Getting order items for the shipping profile
	    tempEpipeItemGroup.setOrderItems((ArrayList) getEpipeOrderItems(tempShippingProfile,
		    inOrder));
	    // Getting the shipping profiles for the shipping profile
	    tempEpipeItemGroup.setShippingProfile(getEpipeProfile(tempShippingProfile));
	    epipeOrderItemGroups.add(tempEpipeItemGroup);
	}

	return epipeOrderItemGroups;
    }


    /**
     * This method converts the accepted offers of a shipping profile into epipe OrderItems.
     * 
     * @param shippingProfile
     * @param orderBean
     * @return
     */
    protected Collection getEpipeOrderItems(ShippingProfileBean shippingProfile, OrderBean orderBean)
    {
	LinkedHashSet acceptedOffers = null;
	ArrayList epipeOrderItems = null;
	OrderItem tempEpipeItem = null;
	OfferBean tempOffer = null;
	Iterator offerIterator = null;
	int offerCount = 0;
	acceptedOffers = (LinkedHashSet) shippingProfile.getAcceptedOffers();
	offerIterator = acceptedOffers.iterator();
	epipeOrderItems = new ArrayList();

	while (offerIterator.hasNext())
	{
	    offerCount++;
	    tempOffer = (OfferBean) offerIterator.next();
	    tempEpipeItem = new OrderItem();
	    tempEpipeItem.setItemListNumber(offerCount);
	    tempEpipeItem.setOracleId(tempOffer.getProductNumber());
	    tempEpipeItem.setPromoKey(tempOffer.getPromotionKey());
	    tempEpipeItem.setQuantity(tempOffer.getQuantity());
	    tempEpipeItem.setSubmittedPrice(tempOffer.getPrice());
	    tempEpipeItem.setSubmittedShippingPrice(tempOffer.getShippingAndHandling());
	    tempEpipeItem.setSubmittedTerm(tempOffer.getTerm());
	    tempEpipeItem.setSubmittedProductTypeId(tempOffer.getProductId());
	    if(shippingProfile.getIsSameAsBilling() && orderBean.getOrderType() == 5)
	    {
	        tempEpipeItem.setSpecialInstructionCode("SUB_DONOR");
	    }
	    epipeOrderItems.add(tempEpipeItem);
	}

	return epipeOrderItems;
    }

    /**
     * This method converts a shipping profile bean into an epipe profile.
     * 
     * @param inShippingProfile
     * @return
     */
    protected Profile getEpipeProfile(ShippingProfileBean inShippingProfile)
    {
	Profile epipeProfile = null;
	epipeProfile = new Profile();
	epipeProfile.setIsShipProfile(true);
	epipeProfile.setPrefix(inShippingProfile.getPrefix());
	epipeProfile.setFirstName(inShippingProfile.getFirstName());
	epipeProfile.setMiddleName(inShippingProfile.getMiddleName());
	epipeProfile.setLastName(inShippingProfile.getLastName());
	epipeProfile.setSuffix(inShippingProfile.getSuffix());
	epipeProfile.setAddress1(inShippingProfile.getAddress1());
	epipeProfile.setAddress2(inShippingProfile.getAddress2());
	epipeProfile.setAddress3(inShippingProfile.getAddress3());
	epipeProfile.setAddress4(inShippingProfile.getAddress4());
	epipeProfile.setCity(inShippingProfile.getCity());
	epipeProfile.setState(inShippingProfile.getState());
	epipeProfile.setPostalCode(inShippingProfile.getPostalCode());
	epipeProfile.setCountry(inShippingProfile.getCountry());
	epipeProfile.setCountryId(inShippingProfile.getCountryId());
	// Shipping profile does not need billing email.
	return epipeProfile;
    }

    /**
     * This method converts BillingProfileBean to a Profile object
     * 
     * @param inBillingProfile
     * @return
     */
    protected Profile getEpipeProfile(BillingProfileBean inBillingProfile)
    {
	Profile epipeProfile = null;
	epipeProfile = new Profile();
	epipeProfile.setIsBillProfile(true);
	epipeProfile.setPrefix(inBillingProfile.getPrefix());
	epipeProfile.setFirstName(inBillingProfile.getFirstName());
	epipeProfile.setMiddleName(inBillingProfile.getMiddleName());
	epipeProfile.setLastName(inBillingProfile.getLastName());
	epipeProfile.setSuffix(inBillingProfile.getSuffix());
	epipeProfile.setAddress1(inBillingProfile.getAddress1());
	epipeProfile.setAddress2(inBillingProfile.getAddress2());
	epipeProfile.setAddress3(inBillingProfile.getAddress3());
	epipeProfile.setAddress4(inBillingProfile.getAddress4());
	epipeProfile.setCity(inBillingProfile.getCity());
	epipeProfile.setState(inBillingProfile.getState());
	epipeProfile.setPostalCode(inBillingProfile.getPostalCode());
	epipeProfile.setCountry(inBillingProfile.getCountry());
	epipeProfile.setCountryId(inBillingProfile.getCountryId());
	epipeProfile.setEmail(inBillingProfile.getEmail());
	epipeProfile.setPhone(inBillingProfile.getPhone());
	return epipeProfile;
    }

    /**
     * This method converts the CreditCardBean into an epipe CreditCard.
     * 
     * @param inCreditCard
     * @return
     */
    protected CreditCard getEpipeCreditCard(CreditCardBean inCreditCard)
    {
	CreditCard epipeCreditCard = null;
	epipeCreditCard = new CreditCard();
	epipeCreditCard.setCreditCardTypeId(inCreditCard.getCreditCardType());
	epipeCreditCard.setNameOnCard(inCreditCard.getNameOnCard());
	epipeCreditCard.setCardNumber(inCreditCard.getCardNumber());
	epipeCreditCard.setExpMonth(inCreditCard.getExpMonth());
	epipeCreditCard.setExpYear(inCreditCard.getExpYear());
	epipeCreditCard.setSecurityCode(inCreditCard.getSecurityCode());
	return epipeCreditCard;
    }

    /**
     * This method converts an order's payment information into a epipe
     * PaymentInfo object.
     * 
     * @param inOrder
     * @return
     */
    protected PaymentInfo getEpipePaymentInfo(OrderBean inOrder)
    {
	PaymentInfo epipePaymentInfo = null;
	epipePaymentInfo = new PaymentInfo();
	// Set the billingProfile
	epipePaymentInfo.setBillingProfile(getEpipeProfile(inOrder.getBillingProfile()));
	// Set paymentTypeId
	epipePaymentInfo.setPaymentTypeId(inOrder.getBillingProfile().getPaymentType());
	if (inOrder.getBillingProfile().getCreditCard() != null)
	{
	    epipePaymentInfo.setCreditCard(getEpipeCreditCard(inOrder.getBillingProfile()
		    .getCreditCard()));
	}
	return epipePaymentInfo;
    }

    /**
     * This method returns the fulfillment channel id to be set at the order
     * level.
     * 
     * @param inOrder
     * @return
     */
    protected int getFulfillmentChannelId(OrderBean inOrder) throws OrderException
    {

	int fulfillmentChannelId = 0;
	Collection shippingProfiles = null;
	Collection acceptedOffers = null;
	Iterator profileIterator = null;
	Iterator offerIterator = null;
	ShippingProfileBean tempShippingProfile = null;
	OfferBean tempOffer = null;

	shippingProfiles = inOrder.getShippingProfiles();
	profileIterator = shippingProfiles.iterator();
	if (profileIterator.hasNext())
	{
	    tempShippingProfile = (ShippingProfileBean) profileIterator.next();
	    acceptedOffers = tempShippingProfile.getAcceptedOffers();
	    offerIterator = acceptedOffers.iterator();
	    if (offerIterator.hasNext())
	    {
		tempOffer = (OfferBean) offerIterator.next();
		fulfillmentChannelId = tempOffer.getFulfillmentSystemId();
	    }

	}
	if (fulfillmentChannelId == 0)
	{
	    throw new OrderException("Fulfillment Channel could not be found for offer.");
	}
	return fulfillmentChannelId;
    }
    
    /**
     * Reads the merchant message from the same first offer of the first profile as
     * getFulfillmentChannelId. It returns null when there are no profiles or offers.
     */
    protected String getCreditCardMerchantMessage(OrderBean inOrder) 
    {
	String creditCardMerchantMessage = null;
	Collection shippingProfiles = null;
	Collection acceptedOffers = null;
	Iterator profileIterator = null;
	Iterator offerIterator = null;
	ShippingProfileBean tempShippingProfile = null;
	OfferBean tempOffer = null;

	shippingProfiles = inOrder.getShippingProfiles();
	profileIterator = shippingProfiles.iterator();
	if (profileIterator.hasNext())
	{
	    tempShippingProfile = (ShippingProfileBean) profileIterator.next();
	    acceptedOffers = tempShippingProfile.getAcceptedOffers();
	    offerIterator = acceptedOffers.iterator();
	    if (offerIterator.hasNext())
	    {
		tempOffer = (OfferBean) offerIterator.next();
		creditCardMerchantMessage = tempOffer.getCreditCardMerchantMessage();
	    }

	}
	
	return creditCardMerchantMessage;
    }

    /**
     * This method returns the division id for an order, which is in turn
     * determined by the productTypeId of an order item
     * 
     * @param inOrderItem
     * @return
     */
    protected int getCreditCardDivisionId(OrderItem inOrderItem)
    {
	int creditCardDivisionId = 0;
	int productTypeId = inOrderItem.getSubmittedProductTypeId();
	System.out.println("Inside getCreditCardDivisionId productTypeId " + productTypeId);
	creditCardDivisionId = OrderUtils.getDivisionId(productTypeId);
	System.out.println("Inside getCreditCardDivisionId creditCardDivisionId "
		+ creditCardDivisionId);
	return creditCardDivisionId;
    }

    /**
     * Method cancelEpipeOrder.
     * 
     * @param orderId
     * @param conn
     * @return boolean
     */
    public boolean cancelEpipeOrder(int orderId, Connection conn)
    {

	boolean success = false;

	success = EpipeOrderStatusTools.updateOrderStatus(conn, orderId, Constants.EPIPE_ORDER_CANCEL_STATUS);
	return success;
    }

    /**
     * Method restoreEpipeOrder.
     * 
     * @param orderId
     * @param conn
     * @return boolean
     */
    public boolean restoreEpipeOrder(int orderId, Connection conn)
    {

	boolean success = false;

	success = EpipeOrderStatusTools.updateOrderStatus(conn, orderId, Constants.EPIPE_ORDER_STATUS);
	return success;
    }

    /**
     * Method upsellOrders.
     * 
     * @param inOrders
     * @param upsellType
     * @return boolean
     * @throws OrderException
     */
    public boolean upsellOrders(Collection inOrders, int upsellType) throws OrderException
    {

	boolean success = false;
	Database db = null;
	Connection conn = null;
	ArrayList orders = new ArrayList();
	OrderBean order1 = null;
	OrderBean order2 = null;
	// Copied into a list so orders can be taken by position; fewer than two orders with
	// UPSELL_GIFT_PLUS_OWN throws IndexOutOfBoundsException.
	orders.addAll(inOrders);
	int epipeOrder1Id = 0;
	int epipeOrder2Id = 0;

	try
	{
	    db = new Database();
	    db.dbInit();

	    conn = db.getConnection();
	    conn.setAutoCommit(false);

	    if (upsellType == Constants.UPSELL_GIFT_PLUS_OWN)
	    {
		order1 = (OrderBean) orders.get(0);
		order2 = (OrderBean) orders.get(1);
		// Both ids are captured before insertOrder replaces order1's id. After the insert,
		// epipeOrder1Id still names the original row, while order1.getEpipeOrderId() names the new
		// one.
		epipeOrder1Id = order1.getEpipeOrderId();
		epipeOrder2Id = order2.getEpipeOrderId();

		// Cancel order 2 first, then insert order 1
		success = cancelEpipeOrder(epipeOrder2Id, conn);

		if (success)
		{
		    success = insertOrder(order1, conn);
		}

		if (success)
		{
		    // Committed before charging because chargeOrder reloads the new order by id through
		    // OrderHandler and needs to find it stored.
		    conn.commit();

		    success = chargeOrder(order1);

		    if (success)
		    {
			order1.setOrderStatus(9999);
			// After a good charge, the original order is cancelled, so only the new, paid row
			// stays active.
			cancelEpipeOrder(epipeOrder1Id, conn);
		    }
		    else
		    {
			cancelEpipeOrder(order1.getEpipeOrderId(), conn);
			restoreEpipeOrder(epipeOrder2Id, conn);
		    }
		    // Makes the cancel or restore changes from the branch above durable.
		    conn.commit();
		}
		else
		{
		    conn.rollback();
		}
	    }
	    if (upsellType == Constants.UPSELL_GIFT)
	    {

		order1 = (OrderBean) orders.get(0);
		epipeOrder1Id = order1.getEpipeOrderId();
		success = insertOrder(order1, conn);

		if (success)
		{
		    conn.commit();

		    success = chargeOrder(order1);

		    if (success)
		    {
			order1.setOrderStatus(9999);
			cancelEpipeOrder(epipeOrder1Id, conn);
		    }
		    else
		    {
			cancelEpipeOrder(order1.getEpipeOrderId(), conn);
		    }
		    conn.commit();
		}
		else
		{
		    conn.rollback();
		}
	    }

	}
	catch (SQLException e)
	{
	    success = false;
	    e.printStackTrace();
	}
	catch (OrderException e)
	{

	    // Only errors whose message starts with "Denied", such as a declined card from
	    // chargeOrder, get compensating work. The new row is cancelled and, when a second order id
	    // was captured, that order is restored before commit. epipeOrder2Id stays 0 on the
	    // UPSELL_GIFT path, so no restore happens there. Every OrderException is rethrown after
	    // this handling.
	    if (e.getMessage().trim().startsWith("Denied"))
	    {
		System.out.println("Cancelling order " + order1.getEpipeOrderId());
		cancelEpipeOrder(order1.getEpipeOrderId(), conn);
		if (epipeOrder2Id > 0)
		{
		    System.out.println("Restoring order " + (epipeOrder2Id));
		    restoreEpipeOrder(epipeOrder2Id, conn);
		}

		try
		{
		    conn.commit();
		}
		catch (SQLException e2)
		{
		    e2.printStackTrace();
		}

	    }
	    throw e;
	}
	finally
	{
	    closeDBConnection(null, null, db, conn);
	}
	return success;
    }

    /**
     * Single-order form of upsellOrders, acting only for UPSELL_CANCEL_CREATE_CHARGE. The order is
     * inserted as a new row, committed, and charged. The row the bean pointed to before is
     * cancelled on success; the new row is cancelled on failure.
     */
    public boolean upsellOrder(OrderBean inOrder, int upsellType) throws OrderException
    {

	boolean success = false;
	Database db = null;
	Connection conn = null;

	// Captured before insertOrder overwrites the bean's id, so it names the order being replaced.
	int epipeOrderId = inOrder.getEpipeOrderId();

	try
	{
	    db = new Database();
	    db.dbInit();

	    conn = db.getConnection();
	    conn.setAutoCommit(false);

	    if (upsellType == Constants.UPSELL_CANCEL_CREATE_CHARGE)
	    {
		success = insertOrder(inOrder, conn);
		if (success)
		{
		    conn.commit();

		    success = chargeOrder(inOrder);

		    if (success)
		    {
			inOrder.setOrderStatus(9999);
			cancelEpipeOrder(epipeOrderId, conn);
		    }
		    else
		    {
			cancelEpipeOrder(inOrder.getEpipeOrderId(), conn);
		    }
		    conn.commit();
		}
		else
		{
		    conn.rollback();
		}
	    }

	}
	catch (SQLException e)
	{
	    success = false;
	    e.printStackTrace();
	}
	catch (OrderException e)
	{
	    // A denied charge cancels the newly inserted row, whose id is now on the bean, before the
	    // exception is rethrown. The cancel is not committed here, unlike in upsellOrders.
	    if (e.getMessage().trim().startsWith("Denied"))
	    {
		System.out.println("Cancelling order " + inOrder.getEpipeOrderId());
		cancelEpipeOrder(inOrder.getEpipeOrderId(), conn);
	    }
	    throw e;
	}
	finally
	{
	    closeDBConnection(null, null, db, conn);
	}

	return success;
    }

    /**
     * Checks whether the order is valid for upsell, then updates the database
     * and returns success (true) or failure (false)
     * 
     * @param inOrder
     * @return result (true if order successfully updated)
     * @throws OrderException
     */
    public boolean updateOrder(OrderBean inOrder) throws OrderException
    {
	boolean success = false;
	Connection conn = null;
	Database db = null;
	Order epipeOrder = null;
	try
	{
	    db = new Database();
	    db.dbInit();

	    conn = db.getConnection();
	    conn.setAutoCommit(false);

	    success = true;

	    // First: check that the order is valid for upsell
	    success = OrderUtils.isOrderValidForUpsell(conn, inOrder.getEpipeOrderId(), Constants.EPIPE_ORDER_STATUS);

	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Order is valid for upsell: " + success
			    + " : " + inOrder.getEpipeOrderId());
	    if (success)
	    {
		epipeOrder = getEpipeOrder(inOrder);

		LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
			"updateOrder(OrderBean inOrder)", "Converted order: " + epipeOrder);
		if (epipeOrder != null)
		    {
			// keep the existing order id
			epipeOrder.setOrderId(inOrder.getEpipeOrderId());
			success = true;
		    }
		else
		{
		    success = false;
		}
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Converted to epipe order: " + success
			    + " : " + inOrder.getEpipeOrderId());
	    if (!success)
	    {
		// The finally block still releases the connection on this early return.
		return false;
	    }
	    // No credit card validation is run; the check list is always empty
	    ArrayList checkCreditCard = new ArrayList();

	    if (checkCreditCard.size() == 0)
	    {
		success = true;
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Credit Card Check: " + success + " : "
			    + epipeOrder.getOrderId());
	    // Insert customer payment info into insert payment info utility,
            // then update order and orderDetails
	    if (success)
	    {
		OrderUtils.insertPaymentInfoForOrder(conn, epipeOrder);
	    }

	    if (success)
	    {
		// Needs a card on the billing profile: getEpipePaymentInfo leaves the card null otherwise,
		// and this call would then throw NullPointerException.
		OrderUtils.updateOrderWithPaymentInfo(conn, epipeOrder.getOrderId(), epipeOrder
			.getPaymentInfo().getCreditCard().getCreditCardId());
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Insert Payment Info: " + success + " : "
			    + epipeOrder.getOrderId());
	    ArrayList orderItemGroups = epipeOrder.getOrderItemGroupArrayList();
	    OrderItemGroup orderItemGroup = null;
	    OrderItem orderItem = null;
	    HashMap orderDetailsMap = null;
	    String promotionKey = null; // Also serves as a check to make sure
            // we are getting one
	    Double price = null;

	    for (int ctr = 0; ctr < orderItemGroups.size(); ctr++)
	    {
		orderItemGroup = (OrderItemGroup) orderItemGroups.get(ctr);
		ArrayList orderItemList = orderItemGroup.getOrderItemArrayList();
		for (int ctr2 = 0; ctr2 < orderItemList.size(); ctr2++)
		{
		    orderItem = (OrderItem) orderItemList.get(ctr2);
		    orderDetailsMap = new HashMap();
		    // The promotion key is overwritten on each item, so after the loops it holds the last
		    // item's key. An order with no items leaves it null, and the check below then fails
		    // the upsell.
		    promotionKey = orderItem.getPromoKey();
		    price = orderItem.getSubmittedPrice();
		    orderDetailsMap.put("promotionkey", promotionKey);
		    orderDetailsMap.put("price", price);

		    if (success)
		    {
			// Once one detail update fails, the rest are skipped but still logged with success
			// false.
			success = OrderUtils.updateOrderDetails(conn, orderItem.getOrderId(),
				orderDetailsMap);
		    }
		    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
			    "updateOrder(OrderBean inOrder)",
			    "Insert Order Details: " + success + " : "
				    + orderItem.getOrderId());
		}
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Promotion Key: " + promotionKey + " : "
			    + epipeOrder.getOrderId());

	    // Without a promotion key the upsell fails
	    if (promotionKey == null)
	    {
		success = false;
	    }
	    // Last charge order
	    if (success)
	    {
		conn.commit();
		System.out.print("Commited the info : Charging Begin");
		success = chargeOrder(epipeOrder);
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Charge Order: " + success + " : "
			    + epipeOrder.getOrderId());
	    // Update pipeline id to fulfillment Pipeline

	    int fullFillmentPipelineId = getFulfillmentChannelId(inOrder);
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Fullfillment pipeline id: "
			    + fullFillmentPipelineId + " : " + epipeOrder.getOrderId());
	    if (success)
	    {
		success = OrderUtils.updateFulfillmentPipelineId(conn, epipeOrder.getOrderId(),
			fullFillmentPipelineId);
	    }
	    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
		    "updateOrder(OrderBean inOrder)", "Update pipeline id: " + success + " : "
			    + epipeOrder.getOrderId());
	    // If successful, commit; else rollback
	    if (success)
	    {
		LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
			"updateOrder(OrderBean inOrder)", "Commiting upsell: " + success + " : "
				+ epipeOrder.getOrderId());
		// Marked as done before the final commit, so updateOrders will skip this bean on a later
		// pass.
		inOrder.setOrderStatus(9999);
		conn.commit();
	    }
	    else
	    {
		LoggerImpl.log(BUNDLE_NAME, LoggerImpl.INFO, getClass().getName(),
			"updateOrder(OrderBean inOrder)", "Rollback upsell: " + success + " : "
				+ epipeOrder.getOrderId());
		conn.rollback();
	    }

	}
	catch (SQLException e)
	{
	    success = false;
	    e.printStackTrace();
	}
	finally
	{
	    closeDBConnection(null, null, db, conn);
	}

	return success;
    }

    /**
     * Batch form of updateOrder that mirrors submitOrders. Beans already marked 9999 are skipped,
     * and the first false result throws, leaving earlier upsells committed and marked. A null
     * collection throws OrderException; the same collection is returned with statuses changed in
     * place.
     */
    public Collection updateOrders(Collection inOrders) throws OrderException
    {
	boolean success = true;
	OrderBean tempOrder = null;
	Iterator orderIterator = null;
	if (inOrders != null)
	{
	    orderIterator = inOrders.iterator();

	    while (orderIterator.hasNext())
	    {
		tempOrder = (OrderBean) orderIterator.next();
                // Verify the order is not already submitted
		if (tempOrder.getOrderStatus() != 9999)
		{
		    // An OrderException raised inside updateOrder, such as a denied charge, also stops the
		    // batch, with its own message.
		    success = updateOrder(tempOrder);
		    if (!success)
		    {
			throw new OrderException("Unable to insert all orders");
		    }
		    tempOrder.setOrderStatus(9999);
		}
		else
		{
		    LoggerImpl.log(
			    BUNDLE_NAME,
			    LoggerImpl.INFO,
			    getClass().getName(),
			    "submitOrders(Collection)",
			    "Skipping order that has already been committed. > "
				    + tempOrder.getOfferPackageRelationType());
		}
	    }
	    return inOrders;
	}
	else
	{
	    throw new OrderException("Order collection is empty");
	}

    }

    /**
     * Sets the stored order's payment status to FULLY_PAID_STATUS, keyed by the bean's epipe order
     * id. It returns whatever OrderUtils reports.
     */
    public boolean markOrderPaid(OrderBean inOrder)
    {
	return OrderUtils.updatePaymentStatus(inOrder.getEpipeOrderId(), FULLY_PAID_STATUS);
    }

    /**
     * Looks up the upsell order id for an original order id through OrderUtils.
     */
    public int getUpsellOrderId(int pOriginalOrderId)
    {
	return OrderUtils.getUpsellOrderId(pOriginalOrderId);
    }

    /**
     * Closes all SQL objects and the database connection.
     * 
     * @param results
     * 
     * @param statement
     * 
     * @param dBase
     *                the Database object whose connection is to be
     *                closed.
     * 
     * @param conn
     */
    public static void closeDBConnection(ResultSet results, PreparedStatement statement,
	    Database dBase, Connection conn)
    {
	// Each close sits in its own try, so a failure closing the result set still lets the statement
	// close and the Database be released.
	try
	{
	    if (results != null)
		results.close();
	}
	catch (SQLException ex)
	{
	    ex.printStackTrace();
	}
	finally
	{
	    results = null;
	    try
	    {
		if (statement != null)
		    statement.close();
	    }
	    catch (SQLException ex)
	    {
		ex.printStackTrace();
	    }
	    finally
	    {
		statement = null;
		// The connection is released through dBase.dbClose. When dBase is null, conn is not closed
		// here. Setting the parameters to null changes only local copies, never the caller's
		// variables.
		if (dBase != null)
		{
		    dBase.dbClose();
		    if (conn != null)
		    {
			conn = null;
		    }
		}
	    }
	}
    }
}
