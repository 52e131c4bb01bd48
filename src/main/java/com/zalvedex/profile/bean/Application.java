/*
 * Holds one application's id, name, description and country, plus three raw sets of bundles,
 * contact reasons and payment methods that callers read and replace whole through the getters and
 * setters. Only bundles also has add and remove helpers. addBundle creates that set lazily, so it
 * may be null until a setter or the first add runs.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Application  implements Serializable{
    private int applicationId;
    private String name;
    private String description;
    private Country country;
    private Set bundles;
    private Set contactReasons;
    private Set paymentMethods;

    public Set getBundles() {
        return bundles;
    }

    public void setBundles(Set bundles) {
        this.bundles = bundles;
    }


    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates an empty HashSet on first use, so adding works even when no set was ever assigned.
     * Duplicates are dropped according to Bundle's equals.
     */
    public void addBundle(Bundle bundle){
        if (bundles == null){
            bundles = new HashSet();
        }
        bundles.add(bundle);
    }
    /**
     * Unlike addBundle, this and removeAllBundles need the set to exist already, or they throw
     * NullPointerException.
     */
    public void removeBundle(Bundle bundle){
        bundles.remove(bundle);
    }

    public void removeAllBundles(){
        bundles.clear();
    }

    public Set getContactReasons() {
        return contactReasons;
    }

    public void setContactReasons(Set contactReasons) {
        this.contactReasons = contactReasons;
    }

    public Set getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(Set paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

}
