package com.zalvedex.emailacknowledgment.common;

import java.io.Serializable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The name of a request attribute, such as "Template.Attributes:name=parameters,parameterName=FIRST":
 * a domain, then key=value properties. It has the syntax of a JMX object name and is parsed as one.
 */
public class AttributeName implements Serializable {

    private ObjectName name;

    public AttributeName(String name) throws MalformedAttributeNameException {
        try {
            this.name = new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            // Only the message is kept; the JMX exception is not attached as cause.
            throw new MalformedAttributeNameException(e.getMessage());
        }
    }

    private AttributeName(ObjectName name) {
        this.name = name;
    }

    public static AttributeName getInstance(String domain, String key, String value) throws MalformedAttributeNameException {
        try {
            // Exactly one key property. A value with a comma, colon or equals sign is rejected
            // unless quoted.
            return new AttributeName(new ObjectName(domain, key, value));
        } catch (MalformedObjectNameException e) {
            throw new MalformedAttributeNameException(e.getMessage());
        }
    }

    public String getDomain() {
        return name.getDomain();
    }

    public String getKeyProperty(String key) {
        // Returns null when the key is absent.
        return name.getKeyProperty(key);
    }

    /**
     * Keys come out sorted, so "d:b=2,a=1" and "d:a=1,b=2" give the same canonical string.
     */
    public String getCanonicalName() {
        return name.getCanonicalName();
    }

    public String toString() {
        return name.toString();
    }
}
