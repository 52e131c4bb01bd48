/*
 * Links one Application to one ContactReason, keeping both direct references and a composite id
 * object for the same pair. Nothing here derives the id's fields from the direct references, so
 * the two are set independently.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class ApplicationContactReason  implements Serializable {

    /**
     * These fields are package-private and start null, so code in this package can read or write
     * them without the accessors.
     */
    ApplicationContactReasonCompositeId applicationContactReasonCompositeId = null;
    ContactReason contactReason = null;
    Application application = null;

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

    public ApplicationContactReasonCompositeId getApplicationContactReasonCompositeId() {
        return applicationContactReasonCompositeId;
    }

    public void setApplicationContactReasonCompositeId(ApplicationContactReasonCompositeId contactReasonApplicationCompositeId) {
        this.applicationContactReasonCompositeId = contactReasonApplicationCompositeId;
    }
}
