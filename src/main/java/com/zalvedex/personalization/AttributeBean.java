package com.zalvedex.personalization;

import java.io.Serializable;

/**
 *<p>Title: AttributeBean Class   </p>
 *<p>Description: This class serves as a Bean for handling details of a
 * user attribute , which is used as input for targeter </p>
 */


public class AttributeBean implements Serializable {

    /**
     * The id is matched against a rule's marketing attribute id; the type names the Java class the
     * value and the rule value are parsed into.
     */
    private int attributeId;
    private String attributeType;
    private String attributeValue;

    public int getAttributeId() {
        return attributeId;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeId(int aid) {
        this.attributeId = aid;
    }

    public void setAttributeType(String atype) {

        this.attributeType = atype;
    }

    public void setAttributeValue(String avalue) {

        this.attributeValue = avalue;
    }
}
