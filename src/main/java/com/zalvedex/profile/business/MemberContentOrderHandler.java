package com.zalvedex.profile.business;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.CreditCardChargeHandler;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.content.bean.Content;
import com.zalvedex.profile.ProfileConstants;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberBundle;
import com.zalvedex.profile.bean.MemberContent;
import com.zalvedex.profile.bean.MemberStatus;
import com.zalvedex.profile.bean.PhoneNumber;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.PaymentInfoManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Process Member content orders e.g. products which are fulfilled electronically
 * such as content/downloadables, etc.  This class hides the Member content order
 * processing complexities not required by the front end such as Payment processing,
 * Order management, etc.
 *
 */
public class MemberContentOrderHandler
{
	/**
	 * The OrderType for purchasing the content for yourself
	 */
	public static final int ORDER_TYPE_OWN = 1;
	/**
	 * The OrderType for purchasing the content as a gift for someone else.
	 */
	public static final int ORDER_TYPE_GIFT = 2;

	/**
	 * Payment type code stored on PaymentInfo; getPaymentInfo always sets this one, so only the
	 * SALE branch of its status mapping is reached.
	 */
	public final static int SALE = 2;

	/**
	 * Payment type code for a credit; its status id comes from CREDIT_STATUS_ID.
	 */
	public final static int CREDIT = 5;

	/**
	 * Payment type code for an authorization; its status id comes from AUTH_STATUS_ID.
	 */
	public final static int AUTH = 9;
	/**
	 * The status id associated with a payment of type SALE. Defaults to 1, but
	 * can be overridden
	 */
	public static int SALE_STATUS_ID = 1;
	/**
	 * The status id associated with a payment of type AUTH. Defaults to 1, but
	 * can be overridden
	 */
	public static int AUTH_STATUS_ID = 1;
	/**
	 * The status id associated with a payment of type CREDIT. Defaults to 11,
	 * but can be overridden
	 */
	public static int CREDIT_STATUS_ID = 11;
	/**
	 * The id assigned when the order is first placed
	 */
	public static int ORDER_PAYMENT_AWAITING = 10022;
	/**
	 * The id assigned when the credit card is authorized
	 */
	public static int ORDER_PAYMENT_PROCESSING = 10023;
	/**
	 * The id assigned when the payment is successfully completed
	 */
	public static int ORDER_PAYMENT_COMPLETE = 10024;

	/**
	 * Utility method used to retrieve the profile information necessary to submit
	 * a downloadable content order.  Since the user may or may not be logged in
	 * (member or non-member) this method will retrieve the billing address and
	 * return it for use during payment processing.
	 *
	 * @param p A com.zalvedex.profile.Profile instance to retrieve the contact information from
	 *
	 * @return A Profile instance from which to get contact information
	 * @throws ProfileException A wrapper class for possible errors during data
	 * retrieval
	 */
	public static Profile getOrderProfile(com.zalvedex.profile.Profile p) throws ProfileException
	{
		try
		{
			// A new ProfileManager per call; this method keeps no state between orders.
			ProfileManager pm = new ProfileManager();
			Email email = pm.getEmail(p);
			// Retrieve the billing address
			Address billingAddress = pm.getAddress(p, 5);
			// Save out the contact information
			Profile orderProfile = new Profile();
			// Every contact field comes from the billing address (type 5), so a profile with no
			// such address will fail here rather than fall back to another address.
			orderProfile.setFirstName(billingAddress.getFirstName());
			orderProfile.setLastName(billingAddress.getLastName());
			orderProfile.setAddress1(billingAddress.getAddress1());
			orderProfile.setAddress2(billingAddress.getAddress2());
			orderProfile.setCity(billingAddress.getCity());
			// The state is taken from the subdivision's first name field, so an address without a
			// subdivision cannot produce an order profile.
			orderProfile.setState(billingAddress.getSubdivision().getName1());
			orderProfile.setPostalCode(billingAddress.getPostalCode());
			orderProfile.setEmail(email.getEmailAddress());
			// Only the first phone number the set's iterator yields is used; if the set is
			// unordered, which number that is may vary.
			if (!p.getMember().getPhoneNumbers().isEmpty())
			{
				orderProfile
						.setPhone(((PhoneNumber) p.getMember().getPhoneNumbers().iterator().next()).getPhoneNumber());
			}
			// The same profile serves for billing and shipping, matching
			// setBillingIsShipping(true) on the order.
			orderProfile.setIsBillProfile(true);
			orderProfile.setIsShipProfile(true);

			return orderProfile;
		}
		catch (ProfileException pe)
		{
			// The exception is logged and rethrown unchanged so callers still see the original
			// ProfileException.
			LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "getOrderProfile()", pe);
			throw pe;
		}
	}

	/**
	 * Utility method used to create an OrderItem instance for content that has
	 * been purchased.
	 *
	 * @param content A Content instance which is associated with the submitted
	 * OrderItem
	 *
	 * @return OrderItem the OrderItem instance
	 */
	public static OrderItem getOrderItem(Content content)
	{
		OrderItem oi = new OrderItem();
		// The price is converted to double here, so totals built from it carry floating-point
		// rounding.
		oi.setSubmittedPrice(content.getPrice().doubleValue());
		// Product id is the content id as a string; a bundle and a content item with the same
		// numeric id give the same product id.
		oi.setProductId(String.valueOf(content.getContentId()));
		// Electronic content is always sold as a single unit with no shipping charge.
		oi.setQuantity(1);
		oi.setSubmittedShippingPrice(0);

		return oi;
	}

	/**
	 * Utility method used to create an OrderItem instance for bundle that has
	 * been purchased.
	 *
	 * @param bundle A Bundle instance which is associated with the submitted
	 * OrderItem
	 *
	 * @return OrderItem the OrderItem instance
	 */
	public static OrderItem getOrderItem(Bundle bundle)
	{
		OrderItem oi = new OrderItem();
		oi.setSubmittedPrice(bundle.getPrice().doubleValue());
		oi.setProductId(String.valueOf(bundle.getBundleId()));
		// Same fixed quantity of one and zero shipping as for content items.
		oi.setQuantity(1);
		oi.setSubmittedShippingPrice(0);

		return oi;
	}

	/**
	 * Utility method for creating an Order instance. This method will gather all
	 * the necessary information required to process/fullfill a Member content order.
	 *
	 * @param clientAddress The remote address, e.g. the address of the remote
	 * client submitting the order.  This is used by the OrderHandler
	 *
	 * @param oi The OrderItem The OrderItem associated with the order
	 *
	 * @param p The profile from which the billing and shipping information is taken
	 * @return the Order instance
	 * @throws ProfileException if there is an issue getting the order profile
	 * @throws ProfileManagerException if there is an issue getting the payment information
	 */
	public static Order getOrder(String clientAddress, OrderItem oi, com.zalvedex.profile.Profile p)
			throws ProfileException, ProfileManagerException {

        // Retrieve the profile information
		Profile profile = MemberContentOrderHandler.getOrderProfile(p);
        // Create new order items group
		OrderItemGroup oig = new OrderItemGroup();
		// Each order built here has exactly one group holding exactly one item.
		oig.addOrderItem(oi);
		// The order profile must be fetched before this point because it is used both as the
		// shipping profile and as the billing profile inside getPaymentInfo.
		oig.setShippingProfile(profile);
        // Retrieve the PaymentInfo instance associated with this order
		PaymentInfo payInfo = MemberContentOrderHandler.getPaymentInfo(profile, 1);
        // get the order instance
		com.zalvedex.commerce.order.Order order = new com.zalvedex.commerce.order.Order();
		// Passed through to the OrderHandler; no validation is done on it here.
		order.setClientIPAddress(clientAddress);
		order.addOrderItemGroup(oig);
		order.setPaymentInfo(payInfo);
        // set the order status
		order.setOrderStatus(ORDER_PAYMENT_AWAITING);
        // set the order type
		order.setOrderType(ORDER_TYPE_OWN);
        // calculate the order amount
		order.setOrderAmount(MemberContentOrderHandler.calculateOrderAmount(oig));
        // set the comments ***NOTE:  This should be defined using a constant or
        // an externally defined property
		order.setComments("The Family Handyman : Gated Content Purchase");
		// Keep this true while the same profile is used for both shipping and billing above.
		order.setBillingIsShipping(true);
		// Calculation method and division ids are fixed here, so every order gets the same values.
		order.setOrderCalculationMethodId(new Integer(2));
		order.setDivisionId(749564);

		return order;
	}

	/**
	 * This utility method will retrieve the required PaymentInfo instance
	 * necessary for accepting a card payment. This method will return a PaymentInfo
	 * instance necessary for submitting a payment to a payment processor.  The
	 * status id, used to determine the payment status is retrieved from local
	 * constants that can either be defaulted or changed if required.
	 *
	 * @param profile The billing address profile information
	 * @param authorizationProfileId Id used to look up the associated CreditCard
	 * instance.
	 *
	 * @return PaymentInfo The payment information
	 *
	 * @throws ProfileManagerException A Wrapper class for data access related
	 * errors encountered
	 */
	public static PaymentInfo getPaymentInfo(Profile profile, int authorizationProfileId)
			throws ProfileManagerException
	{
		// Only ProfileManagerException is caught; any other exception from decryption or lookup
		// passes through without being logged here.
		try
		{
			// Get the payment information manager instance
			PaymentInfoManager manager = PaymentInfoManager.getInstance();
			// Get the commerce payment information
			com.zalvedex.profile.bean.PaymentInfo paymentInfo = manager.getPaymentInfo(authorizationProfileId);
			// Now populate the commerce credit card instance
			CreditCard card = new CreditCard();
			// The stored card number is decrypted into the commerce card, so this CreditCard holds
			// the card number in clear text.
			card.setCardNumber(com.zalvedex.util.CreditCardCrypt.decryptText(paymentInfo.getCardNumber()));
			card.setNameOnCard(paymentInfo.getNameOnCard());
			card.setExpMonth(paymentInfo.getExpiryMonth());
			card.setExpYear(paymentInfo.getExpiryYear());
			// The card type id is the payment method id of the stored payment info.
			card.setCreditCardTypeId(paymentInfo.getPaymentMethod().getPaymentMethodId());
			// Now create the commerce payment information object
			PaymentInfo payInfo = new PaymentInfo();
			payInfo.setCreditCard(card);
			// the payment is processed as a sale
			payInfo.setPaymentTypeId(SALE);
			payInfo.setBillingProfile(profile);
			// A type not listed here leaves the pay status unset.
			if (CREDIT == payInfo.getPaymentTypeId())
			{
				payInfo.setPayStatusId(CREDIT_STATUS_ID);
			}
			else if (AUTH == payInfo.getPaymentTypeId())
			{
				payInfo.setPayStatusId(AUTH_STATUS_ID);
			}
			else if (SALE == payInfo.getPaymentTypeId())
			{
				payInfo.setPayStatusId(SALE_STATUS_ID);
			}

			return payInfo;
		}
		catch (ProfileManagerException pme)
		{
			// Only a fixed message is logged; the cause is kept by rethrowing the same exception.
			LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "getPaymentInfo()",
					"Failed to retrieve com.zalvedex.profile.bean.PaymentInfo bean");
			throw pme;
		}
	}

	/**
	 * Tally up the total dollar amount of an order in order to submit it to
	 * the payment processor for authorization
	 *
	 * @param oig The OrderItemGroup instance containing one or more OrderItems
	 * to be purchased
	 *
	 * @return double the order amount
	 */
	public static double calculateOrderAmount(OrderItemGroup oig)
	{
		// Sums price plus shipping for each item, e.g. items 4.99 and 9.99 with 0 shipping give
		// 14.98 (as a double, possibly with rounding error). An empty group gives 0.
		double amount = 0;
		List items = oig.getOrderItemArrayList();
		Iterator in = items.iterator();
		OrderItem item = null;
		while (in.hasNext())
		{
			item = (OrderItem) in.next();
			amount += item.getSubmittedPrice();
			amount += item.getSubmittedShippingPrice(); // should be a
			// calculated value
		}

		return amount;
	}

	/**
	 * This method extracts the appropriate information necessary to insert
	 * an Order instance into the database. The order instance contains all the
	 * information necessary for fullfillment purposes.
	 *
	 * @param order The Order instance to encapsulate the payment information
	 * necessary for the credit card transaction
	 *
	 * @throws MemberContentException A Wrapper class for application related
	 * errors encountered
	 */
	public static void insertOrder(Order order) throws MemberContentException
	{
		// Insert the order in the database
		OrderHandler handler = new OrderHandler();
		// OrderHandler signals failure by returning false rather than throwing, so the result is
		// turned into an exception here.
		if (!handler.insertOrder(order))
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "insertOrder()",
					"Failed to insert new order into database.");
			throw new MemberContentException("insertOrder() : Failed to insert new order into database.");
		}
	}

	/**
	 * This method extracts the appropriate information from the Order instance
	 * necessary to create a CreditCardPayment instance. The CreditCardPayment
	 * instance contains all the information necessary for charging payment to a
	 * credit card.
	 *
	 * @param order The Order instance to encapsulate the payment information
	 * necessary for the credit card transaction
	 *
	 * @param projectName The project name passed on to the CreditCardChargeHandler
	 *
	 * @throws CreditCardChargeException A Wrapper class for application related
	 * errors encountered
	 */
	public static void chargeCard(Order order, String projectName) throws CreditCardChargeException
	{
		// Create the credit card payment instance
		CreditCardChargeHandler handler = new CreditCardChargeHandler();
		// Now invoke the payment processor
		if (!handler.chargeOrder(order, projectName))
		{
			// Handler errors are joined as " : err1 : err2" for the log only; the thrown exception
			// carries a fixed message.
			List errors = null;
			StringBuffer buffer = new StringBuffer();
			// A null or empty error list still yields a log line with nothing after "Errors ".
			if ((errors = handler.getErrors()) != null && !errors.isEmpty())
			{
				Iterator iter = errors.iterator();
				while (iter.hasNext())
				{
					buffer.append(" : " + iter.next());
				}
			}
			LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "chargeCard()",
					"Failed to charge credit card, CreditCardChargeHandler Errors " + buffer.toString());
			throw new CreditCardChargeException("chargeCard() : Failed to charge credit card.");

		}
	}

	/**
	 * Utility method for saving the purchased item information to the member profile
	 *
	 * @param m Member
	 * @param b Bundle
	 * @throws MemberContentException
	 */
	public static void saveMemberOrder(Member m, Bundle b) throws MemberContentException {
        try {
		  // Only rethrows; behaves exactly like calling saveMemberBundle directly.
		  saveMemberBundle(m,b);
        } catch (MemberContentException e) {
          throw e;
        }
    }

	/**
	 * Utility method for saving the purchased item information to the member profile
	 *
	 * @param m Member
	 * @param c Content
	 * @throws MemberContentException
	 */
	public static void saveMemberOrder(Member m, Content c) throws MemberContentException {
        try {
		  // Only rethrows; behaves exactly like calling saveMemberContent directly.
		  saveMemberContent(m,c);
        } catch (MemberContentException e) {
          throw e;
        }
    }

    /**
     * Records a bundle purchase on the member, valid for one year and set to auto-renew; throws if
     * either argument is null or saving fails.
     */
    public static void saveMemberBundle(Member member, Bundle bundle) throws MemberContentException {
        if (member != null && bundle != null) {
            try {
                // get status for the bundle
                MemberStatus memberStatus = new MemberStatus();
                // Status id 1 is assigned to every new member bundle.
                memberStatus.setMemberStatusId(ProfileConstants.ACTIVE_BUNDLE_STATUS);
                // create a new member bundle instance
                MemberBundle mb = new MemberBundle();
                mb.setBundle(bundle);
                mb.setMember(member);
                // set the purchase date (today's date)
                Date today = new Date();
                mb.setCreateDate(today);
                // set the expiration date to default to one year from
                // the purchase date
                Calendar calendar = Calendar.getInstance();
                // One calendar year from now, e.g. a purchase on March 15 expires on March 15 of
                // the next year.
                calendar.add(Calendar.YEAR, 1);
                Date oneYearFromToday = calendar.getTime();
                mb.setExpiryDate(oneYearFromToday);
                // The update date is set to the expiry date, not to the purchase date.
                mb.setUpdateDate(oneYearFromToday);
                mb.setAutoRenew(true);
                mb.setMemberStatus(memberStatus);
                // need to add the member bundle to default it into the current member
                member.addMemberBundle(mb);
                // create a new MemberManager instance
                MemberManager memberManager = new MemberManager();
                // Save the member bundle
                memberManager.saveMemberBundle(mb);
            } catch (ProfileManagerException e) {
                LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "saveMemberBundle()",
                        "Failed save the members bundle");
                throw new MemberContentException("saveMemberBundle() : Failed to save the members bundle");
            }
        } else {
            LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "saveMemberBundle()",
                    "Failed save the members bundle, Member or Bundle was NULL");
            throw new MemberContentException("saveMemberBundle() : Failed save the members " +
                    "bundle, Member or Bundle was NULL");
        }
    }

    /**
     * Records purchased content on the member by member id and content id; throws if either
     * argument is null or saving fails.
     */
    public static void saveMemberContent(Member member, Content content) throws MemberContentException {
        if (member != null && content != null) {
            try {
                // create a new member content instance
                MemberContent mc = new MemberContent();
                // This assumes getKey() on a new MemberContent returns a usable key object.
                mc.getKey().setMemberId(member.getMemberId());
                mc.getKey().setContentId(content.getContentId());
                // need to add the member content to default it into the current member
                member.addMemberContent(mc);
                // create a new MemberManager instance
                MemberManager memberManager = new MemberManager();
                // Save the member content
                memberManager.saveMemberContent(mc);
            } catch (ProfileManagerException e) {
                // The logged method name reads saveMemberBundle() although this is
                // saveMemberContent; search logs accordingly.
                LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "saveMemberBundle()",
                        "Failed save the members content");
                throw new MemberContentException("saveMemberContent() : Failed save the members content");
            }
        } else {
            LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "saveMemberBundle()",
                    "Failed save the members content, Member or Content was NULL");
            throw new MemberContentException("saveMemberContent() : Failed save the members " +
                    "content, Member or Content was NULL");
        }
    }

    /**
     * changes the auto renew flag of a MemberBundle for a certain member.
     * The flag is set to true if a new subscription is purchased, also this flag is used to
     * cancel a bundle, so if a member wants to cancel they don't get renewed
     *
     * @param member
     * @param bundleId the id of the bundle we want to set the auto renew flag for
     * @param autoRenew true if we want to be renewed for that bundle, false if we want to cancel the bundle.
     * @throws com.zalvedex.profile.business.MemberContentException if member doesn't have the bundle subscribed, or if other database error occurs
     *
     */
    public static void changeAutoRenewSubscription(Member member, int bundleId, boolean autoRenew) throws MemberContentException {
        try {
            // The bundle is looked up only among the member's loaded bundles, not in the database.
            MemberBundle mb = MemberContentHandler.getMemberBundle(member.getMemberBundles(), bundleId);
            // A member not holding this bundle gets an exception instead of a silent no-op.
            if (mb != null) {
                mb.setAutoRenew(autoRenew);
                // create a new MemberManager instance
                MemberManager memberManager = new MemberManager();
                memberManager.saveMemberBundle(mb);
            } else {
                LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "changeAutoRenewSubscription()",
                        "Member id=" + member.getMemberId() + "tried to change autoRenew to a bundle " +
                                "(id=" + bundleId + ", " + autoRenew + ") they are not subscribed to.");
                throw new MemberContentException("Bundle not found");
            }
        } catch (ProfileManagerException e) {
            // The logged method name reads cancelSubscription() for failures in this method.
            LoggerImpl.log(LoggerImpl.SEVERE, "MemberContentOrderHandler", "cancelSubscription()",
                    "Failed to change auto renew for a MemberBundle subscription");
            throw new MemberContentException(e);
        }
    }

}
