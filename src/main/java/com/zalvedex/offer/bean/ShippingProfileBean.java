package com.zalvedex.offer.bean;

import com.zalvedex.bean.ProfileBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * ShippingProfileBean holds a shipping address and the offers accepted for it.
 * 
 */
public class ShippingProfileBean extends ProfileBean implements Cloneable {

    /** The collection of accepted offers beans associated with this shipping profile. */
    private Collection acceptedOffers = null;

    /** The order subtotal for this shipping profile. */
    private double orderSubTotal = 0.0;

    /** Flag to detect whether the shipping profile is the same as the billing. */
    boolean isSameAsBilling = false;

    /** Default constructor. */
    public ShippingProfileBean() {
        super();
    }

    /**
     * Retrieves the collection of accepted offers beans associated with this shipping profile.
     * @return Collection The collection of accepted offers beans associated with this shipping profile
     */
    public Collection getAcceptedOffers() {
        return acceptedOffers;
    }

    /**
     * Sets the collection of accepted offers beans associated with this shipping profile.
     * @param inAcceptedOffers
     *            Collection - the collection of accepted offers beans to associate to this shipping profile.
     */
    public void setAcceptedOffers(Collection inAcceptedOffers) {
        // The reference is stored, not copied. clone() requires it to be
        // non-null.
        this.acceptedOffers = inAcceptedOffers;
    }

    /**
     * Retrieves the order subtotal for this shipping profile.
     * @return double The order subtotal for this shipping profile.
     */
    public double getOrderSubTotal() {
        return orderSubTotal;
    }

    /**
     * Sets the order subtotal for this shipping profile.
     * @param inOrderSubTotal double - the order subtotal to associate with this shipping profile.
     */
    public void setOrderSubTotal(double inOrderSubTotal) {
        this.orderSubTotal = inOrderSubTotal;
    }

    /**
     * Retrieve the flag indicating whether the shipping profile is the same as the billing.
     * @return boolean
     *            The flag indicating whether the shipping profile
     *            is the same as the billing. True if it is the same, false otherwise.
     */
    public boolean getIsSameAsBilling() {
        return isSameAsBilling;
    }

    /**
     * Sets the flag indicating whether the shipping profile is the same as the billing.
     * @param inIsSameAsBilling
     *            boolean - the flag value indicating whether the shipping profile is the same as the billing.
     */
    public void setIsSameAsBilling(boolean inIsSameAsBilling) {
        this.isSameAsBilling = inIsSameAsBilling;
    }

    /**
     * Returns a pretty-printed String representation of this shipping profile.
     * @return String The pretty printed String representation of this shipping profile.
     */
    public String toString() {
        OfferBean tempOffer = null;

        String tShippingProfile = "";

        String tPrefix = super.getPrefix();
        String tFirstName = super.getFirstName();
        String tMiddleName = super.getMiddleName();
        String tLastName = super.getLastName();
        String tSuffix = super.getSuffix();
        String tAddress1 = super.getAddress1();
        String tAddress2 = super.getAddress2();
        String tAddress3 = super.getAddress3();
        String tAddress4 = super.getAddress4();
        String tCity = super.getCity();
        String tState = super.getState();
        String tPostalCode = super.getPostalCode();
        super.getPhone();
        super.getProvince();
        super.getEmail();
        super.getEmailOptIn();
        String tCountry = super.getCountry();
        super.getCountryId();
        // Each of these values is read and formatted once, before the output string is assembled.
        String tIsSameAsBilling = String.valueOf(getIsSameAsBilling());

        String tOrderSubTotal = "";
        // A negative subtotal prints as an empty value. For example, -1.0 gives "order sub total:
        // " with nothing after it, while 0.0 prints "0.0".
        if (getOrderSubTotal() >= 0.0) {
            tOrderSubTotal = String.valueOf(getOrderSubTotal());
        }
        tShippingProfile = "name: ";
        // Null name parts are skipped rather than printed as "null". A missing prefix leaves the
        // first name preceded by a space, as in "name:  John".
        if (tPrefix != null) {
            tShippingProfile += tPrefix;
        }
        if (tFirstName != null) {
            tShippingProfile += " " + tFirstName;
        }
        if (tMiddleName != null) {
            tShippingProfile += " " + tMiddleName;
        }
        if (tLastName != null) {
            tShippingProfile += " " + tLastName;
        }
        if (tSuffix != null) {
            tShippingProfile += " " + tSuffix;
        }

        if (tAddress1 != null) {
            tShippingProfile += "\n" + "address1: " + tAddress1;
        }

        if (tAddress2 != null) {
            tShippingProfile += "\n" + "address2: " + tAddress2;
        }

        if (tAddress3 != null) {
            tShippingProfile += "\n" + "address3: " + tAddress3;
        }

        if (tAddress4 != null) {
            tShippingProfile += "\n" + "address4: " + tAddress4;
        }

        // This label is always written, even when city, state, postal code and country are all
        // null.
        tShippingProfile += "\n" + "city, state, zip, country: ";

        if (tCity != null) {
            tShippingProfile += tCity;
        }

        if (tState != null) {
            tShippingProfile += ", " + tState;
        }

        if (tPostalCode != null) {
            tShippingProfile += " " + tPostalCode;
        }

        if (tCountry != null) {
            tShippingProfile += ", " + tCountry;
        }

        tShippingProfile += "\n" + "is same as billing: " + tIsSameAsBilling;

        tShippingProfile += "\n" + "order sub total: " + tOrderSubTotal;

        tShippingProfile += "\n" + "offers: " + "\n";

        // A null acceptedOffers is treated as empty. An empty
        // collection leaves the "offers:" section blank.
        Iterator offerIterator = (this.acceptedOffers != null) ? this.acceptedOffers.iterator() : Collections.EMPTY_LIST.iterator();

        while (offerIterator.hasNext()) {
            tempOffer = (OfferBean) offerIterator.next();
            // Offers are appended in the collection's iteration order, each in its own toString()
            // format.
            tShippingProfile += tempOffer.toString();
        }

        return tShippingProfile;
    }

    /**
     * Performs a Deep Clone of ShippingProfileBean.
     * @return Cloned object ShippingProfileBean.
     */
    public Object clone() {
        Object clone = null;
        try {
            // super.clone() copies the ProfileBean fields shallowly. Only the accepted offers are
            // replaced below.
            clone = super.clone();
            ShippingProfileBean shippingProfile = (ShippingProfileBean) clone;
            // A LinkedHashSet keeps insertion order. Copies that are equal under the offer's
            // equals() collapse into one, and the original collection type is not kept.
            Collection clonedAcceptedOffers = new LinkedHashSet();
            Collection acceptedOffers = shippingProfile.getAcceptedOffers();
            // This iterates the collection still shared with this profile. It must be non-null, or
            // a NullPointerException is thrown.
            Iterator iterator = acceptedOffers.iterator();
            OfferBean tempOfferBean = null;
            while (iterator.hasNext()) {
                tempOfferBean = (OfferBean) iterator.next();
                // Each offer is cloned so the copy's offers can change without affecting this
                // profile. Every element must be an OfferBean, or the cast throws
                // ClassCastException.
                clonedAcceptedOffers.add(tempOfferBean.clone());
            }
            shippingProfile.setAcceptedOffers(clonedAcceptedOffers);
        } catch (CloneNotSupportedException e) {
        }
        // This returns null if super.clone() throws CloneNotSupportedException.
        return clone;
    }

}
