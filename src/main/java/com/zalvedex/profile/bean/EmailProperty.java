/*
 * Plain holder pairing an e-mail property's numeric id with its name. It defines no equals or
 * hashCode, so instances compare by identity.
 */
package com.zalvedex.profile.bean;

public class EmailProperty {

    private int emailPropertyId;
    private String emailPropertyName;


    /**
     * @return email property id
     */
    public int getEmailPropertyId() {
        return emailPropertyId;
    }

    public void setEmailPropertyId(int emailPropertyId) {
        this.emailPropertyId = emailPropertyId;
    }

    /**
     * @return Email Property name
     */
    public String getEmailPropertyName() {
        return emailPropertyName;
    }

    public void setEmailPropertyName(String emailPropertyName) {
        this.emailPropertyName = emailPropertyName;
    }


}
