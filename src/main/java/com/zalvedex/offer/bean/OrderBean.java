package com.zalvedex.offer.bean;

import com.zalvedex.bean.BaseBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The Order Bean represents an order.
 *
 */
public class OrderBean extends BaseBean implements Cloneable {

    /** This order is for own use. */
    public static final int OWN_ORDER = 1;

    /** This order is a gift. */
    public static final int GIFT_ORDER = 2;

    /** This order is a gift given by a subscribing donor. */
    public static final int SUBSCRIBING_DONOR = 5;

    /** This order is a renewal. */
    public static final int RENEWAL_ORDER = 10;

    /** This order is currently in the 'created' state. */
    public static final int CREATED_STATUS = 1111;

    /** This order is currently in the 'updated' state. */
    public static final int UPDATED_STATUS = 2222;

    /** This order is currently in the 'committed' state. */
    public static final int COMMITTED_STATUS = 9999;

    /** Default constructor. */
    public OrderBean() {
        // Fields keep their declared defaults: null references, zero ids and type/status, and an
        // E-Pipe order id of -1.
        super();
    }

    /** The BillingProfileBean that is associated with the order. */
    private BillingProfileBean billingProfile = null;

    /** The ShippingProfileBeans that are associated with the order. */
    private Collection shippingProfiles = null;

    /** The IP address of the client. */
    private String clientIpAddress = null;

    /** The tracking ID that is associated with the order. */
    private String trackingId = null;

    /** The ID of the offer package to which the order corresponds. */
    private int offerPackageId = 0;

    /** The order type. */
    private int orderType = 0;

    /** The order status. */
    private int orderStatus = 0;

    /** The offer package relation type. */
    private String offerPackageRelationType = null;

    /** The order total. */
    private double orderTotal = 0.0;

    /**
     * The order ID that will be returned by
     * E-Pipe once the order has been committed.
     */
    private int epipeOrderId = -1;

    /** LID variable. */
    private String lid;

    /** SID variable. */
    private String sid;

    /** TID variable. */
    private String tid;

    /** emailOptInRd. */
    private boolean emailOptInRd = false;

    /** emailOptInPartner. */
    private boolean emailOptInPartner = false;

    /**
     * Returns true if the user has opted in for an email from partners.
     * @return boolean true if the user has opted in for an email from partners.
     */
    public boolean getEmailOptInPartner() {
        return this.emailOptInPartner;
    }

    /**
     * Sets the optIn value for an email from partners to true or false.
     * @param emailOptInPartner - a boolean value sets the optInValue.
     */
    public void setEmailOptInPartner(boolean emailOptInPartner) {
        this.emailOptInPartner = emailOptInPartner;
    }

    /**
     * Returns true if the user has opted in for an email from Reader's Digest.
     * @return boolean true if the user has opted in for an email from RD.
     */
    public boolean getEmailOptInRd() {
        return this.emailOptInRd;
    }

    /**
     * Sets the optIn value for an email from Reader's Digest to true or false.
     * @param emailOptInRd - a boolean value sets the optInValue.
     */
    public void setEmailOptInRd(boolean emailOptInRd) {
        this.emailOptInRd = emailOptInRd;
    }

    /**
     * Retrieves the BillingProfileBean associated with the order.
     * @return BillingProfileBean The order's billing profile.
     */
    public BillingProfileBean getBillingProfile() {
        return billingProfile;
    }

    /**
     * Sets the BillingProfileBean associated with the order.
     * @param inBillingProfile BillingProfileBean
     */
    public void setBillingProfile(BillingProfileBean inBillingProfile) {
        // The reference is stored, not copied. clone() later expects it to be non-null.
        this.billingProfile = inBillingProfile;
    }

    /**
     * Retrieves a Collection of the ShippingProfileBeans associated with the order.
     * @return Collection The order's shipping profiles.
     */
    public Collection getShippingProfiles() {
        return shippingProfiles;
    }

    /**
     * Sets a Collection of the ShippingProfileBeans associated with the order.
     * @param inShippingProfiles shippingProfile
     */
    public void setShippingProfiles(Collection inShippingProfiles) {
        // The collection reference is stored, not copied, so later changes made by the caller show
        // up in this order. clone() expects ShippingProfileBean elements.
        this.shippingProfiles = inShippingProfiles;
    }

    /**
     * Retrieves the IP Address of the client.
     * @return String - The IP Address of the client.
     */
    public String getClientIpAddress() {
        return clientIpAddress;
    }

    /**
     * Sets the IP Address of the client.
     * @param clientIpAddress String
     */
    public void setClientIpAddress(String clientIpAddress) {
        this.clientIpAddress = clientIpAddress;
    }

    /**
     * Retrieves the tracking ID associated with the order.
     * @return String The tracking ID associated with the order.
     */
    public String getTrackingId() {
        return this.trackingId;
    }

    /**
     * Sets the tracking ID associated with the order.
     * @param inTrackingId String The tracking ID.
     */
    public void setTrackingId(String inTrackingId) {
        this.trackingId = inTrackingId;
    }

    /**
     * Retrieves the order type of the order.
     * @return int The order type associated with the order.
     */
    public int getOrderType() {
        return this.orderType;
    }

    /**
     * Sets the order type of the order.
     * @param inOrderType int The order type associated with the order.
     */
    public void setOrderType(int inOrderType) {
        // The value is stored as given. Nothing checks it against OWN_ORDER, GIFT_ORDER,
        // SUBSCRIBING_DONOR or RENEWAL_ORDER.
        this.orderType = inOrderType;
    }

    /**
     * Retrieves the order status.
     * @return int the order status.
     */
    public int getOrderStatus() {
        return this.orderStatus;
    }

    /**
     * Sets the order status.
     * @param inOrderStatus int - the order's status to be set
     */
    public void setOrderStatus(int inOrderStatus) {
        // The value is stored as given. Nothing checks it against CREATED_STATUS, UPDATED_STATUS
        // or COMMITTED_STATUS, and the order of those states is not enforced here.
        this.orderStatus = inOrderStatus;
    }

    /**
     * Retrieves the offer package relation type of the order.
     * @return String - the offerPackageRelationType of the order.
     */
    public String getOfferPackageRelationType() {
        return this.offerPackageRelationType;
    }

    /**
     * Sets the offer package relation type of the order.
     * @param inOfferPackageRelationType String
     */
    public void setOfferPackageRelationType(String inOfferPackageRelationType) {
        this.offerPackageRelationType = inOfferPackageRelationType;
    }

    /**
     * Retrieves the order total of the order.
     * @return double -
     * the order total of the order.
     */
    public double getOrderTotal() {
        return this.orderTotal;
    }

    /**
     * Sets the order total of the order.
     * @param inOrderTotal double
     */
    public void setOrderTotal(double inOrderTotal) {
        this.orderTotal = inOrderTotal;
    }

    /**
     * Retrieves the offer package ID of the order.
     * @return int - the offer package ID of the order.
     */
    public int getOfferPackageId() {
        return this.offerPackageId;
    }

    /**
     * Sets the offer package ID of the order.
     * @param inOfferPackageId int
     */
    public void setOfferPackageId(int inOfferPackageId) {
        this.offerPackageId = inOfferPackageId;
    }

    /**
     * Retrieves the order ID that will be returned by E-Pipe once
     * the order has been committed for the order.
     * @return int The order ID that will be returned by
     * E-Pipe once the order has been committed.
     */
    public int getEpipeOrderId() {
        // The value stays -1 until setEpipeOrderId is called. A value of -1 therefore means that
        // no E-Pipe id has been recorded.
        return this.epipeOrderId;
    }

    /**
     * Sets the order ID that will be returned by E-Pipe once
     * the order has been committed for the order.
     * @param inEpipeOrderId int The order ID that will be returned by
     * E-Pipe once the order has been committed.
     */
    public void setEpipeOrderId(int inEpipeOrderId) {
        this.epipeOrderId = inEpipeOrderId;
    }

    /**
     * @return the lid
     */
    public String getLid() {
        return lid;
    }

    /**
     * @param lid the lid to set
     */
    public void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * @return the sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * @param sid the sid to set
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Returns this OrderBean as a pretty printed String.
     * @return String representation of this OrderBean
     */
    public String toString() {
        String orderString = "";

        // Null string fields print as "null". Numeric fields print their raw values: for example,
        // an uncommitted order shows "Epipe Order Id: -1".
        orderString += "Offer Package Id: " + getOfferPackageId() + "\n";
        orderString += "Order Type: " + getOrderType() + "\n";
        orderString += "Order Status: " + getOrderStatus() + "\n";
        orderString += "Offer Package Id: " + getOfferPackageId() + "\n";
        orderString += "Offer Package Relation Type: " + getOfferPackageRelationType() + "\n";
        orderString += "Order Total: " + getOrderTotal() + "\n";
        orderString += "Epipe Order Id: " + getEpipeOrderId() + "\n";

        return orderString;
    }

    /**
     * Performs a Deep Clone of OrderBean.
     * @return Cloned object OrderBean.
     */
    public Object clone() {
        Object clone = null;
        try {
            // super.clone() makes a shallow copy, so the clone still shares the billing profile
            // and the shipping profile collection until the steps below replace them.
            clone = super.clone();
            // The cast holds because Object.clone() returns an instance of the runtime class of
            // this object.
            OrderBean order = (OrderBean) clone;
            // The billing profile is copied so that edits to the clone's billing data do not reach
            // this order. This throws NullPointerException if no billing profile has been set.
            BillingProfileBean billingProfile = (BillingProfileBean) order.getBillingProfile().clone();
            order.setBillingProfile(billingProfile);
            // A LinkedHashSet keeps the source's iteration order. Whatever Collection type was set
            // before, the clone always holds a LinkedHashSet. Copies that compare equal under the
            // profile's equals() collapse into one entry.
            Collection clonedShippingProfiles = new LinkedHashSet();
            // This reads the collection from the shallow copy, which is still this order's own
            // collection. It must be non-null, or iterator() throws NullPointerException.
            Collection shippingProfiles = order.getShippingProfiles();
            ShippingProfileBean tempShippingProfile = null;
            Iterator iterator = shippingProfiles.iterator();
            while (iterator.hasNext()) {
                // Every element must be a ShippingProfileBean, or the cast throws
                // ClassCastException.
                tempShippingProfile = (ShippingProfileBean) iterator.next();
                // Each profile is copied in turn, and each copy clones its own accepted offers. So
                // no mutable object is shared between the two orders.
                clonedShippingProfiles.add(tempShippingProfile.clone());
            }
            // The copied set replaces the shared reference only on the clone. This order keeps its
            // original collection.
            order.setShippingProfiles(clonedShippingProfiles);
        } catch (CloneNotSupportedException e) {
        }
        // If super.clone() throws CloneNotSupportedException, the exception is swallowed and the
        // method returns null.
        return clone;
    }

}
