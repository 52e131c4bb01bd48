/*
 * Identifies an application-to-contact-reason link by the pair of objects, giving it equality and
 * a hash so it can serve as a key.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class ApplicationContactReasonCompositeId implements Serializable{

    private ContactReason contactReason = null;
    private Application application = null;


    public Application getApplication() {
        return application;
    }
    public void setApplication(Application application) {
        this.application = application;
    }
    public ContactReason getContactReason() {
        return contactReason;
    }
    public void setContactReason(ContactReason contactReason) {
        this.contactReason = contactReason;
    }

    public boolean equals(Object o){

        if (o == this){
            return true;
        }

        if (!(o instanceof ApplicationContactReasonCompositeId)) {
            return false;
        }

        ApplicationContactReasonCompositeId cra = (ApplicationContactReasonCompositeId)o;

        // Compares references, not ids, so two keys match only when both point to the very same
        // ContactReason and Application instances. A null argument fails the instanceof test and
        // returns false.
        return (cra.getContactReason() == contactReason) && (cra.getApplication() == application);
    }

    /**
     * Needs both fields set, since it reads their ids. Example: contact reason 2 and application 3
     * give 37*17+2 = 631, then 37*631+3 = 23350.
     */
    public int hashCode(){
        int result = 17;

        result=37 *result + contactReason.getContactReasonId();
        result=37 *result + application.getApplicationId();

        return result;
    }
}
