/*
 * Sorts structured request keys into a result map used to build an email. Each key is parsed as an
 * AttributeName, and only the Email.Attributes and Template.Attributes domains are used; keys in
 * any other domain are ignored. Inside a domain, the "name" key property picks the slot.
 * Recipient, from and replyTo values gather into lists, and template parameters gather into a
 * nested map. Any other name stores its value directly. Malformed keys are logged and skipped, so
 * one bad key never stops the rest.
 */
package com.zalvedex.emailacknowledgment.processor;

import com.zalvedex.emailacknowledgment.common.AttributeName;
import com.zalvedex.emailacknowledgment.common.MalformedAttributeNameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailAttributeProcessor {
    /**
     * Values of the name property that are collected into lists; each plural constant is the
     * result key holding that list.
     */
    private static final String RECIPENT = "recipient";
    private static final String RECIPENTS = "recipients";
    private static final String FROM = "from";
    private static final String FROMS = "froms";
    private static final String REPLYTO = "replyTo";
    private static final String REPLIES = "replies";
    /**
     * Both the name matched in the template domain and the result key of the nested parameter map.
     */
    private static final String PARAMETERS = "parameters";
    private static final String EMAIL_ATTRIBUTES = "Email.Attributes";
    private static final String TEMPLATE_ATTRIBUTES = "Template.Attributes";

    private static final Log log = LogFactory.getLog(EmailAttributeProcessor.class);

    /**
     * Processes an Attribute map containing attributes to be used in forming an Email.
     * This map contains name value pairs where the name contains information (that the Processor understands)
     * as to what domain an attribute belongs and its scope in the context of that domain. 
     */
    @SuppressWarnings("unchecked")
    public Map execute(Map requestAttributes) {
        String key;
        String value;

        Map results = new HashMap();

        //get the set of request attributes
        Set keys = requestAttributes.keySet();

        //iterate over the set...
        Iterator keysIterator = keys.iterator();
        while (keysIterator.hasNext()) {

            key = (String) keysIterator.next();

            //now get the value corresponding to this key
            value = (String) requestAttributes.get(key);

            // A null key is skipped rather than parsed.
            if (key != null) {
                try {
                    // Parsing can throw MalformedAttributeNameException, which is caught below so
                    // the loop goes on to the next key.
                    AttributeName aName = new AttributeName(key);

                    if (EMAIL_ATTRIBUTES.equals(aName.getDomain())) {
                        String attributeName = aName.getKeyProperty("name");
                        if (RECIPENT.equals(attributeName)) {
                            // The list is created on first use and re-put each time; values are
                            // appended in map iteration order, and a null value is added as is.
                            List recipents = (List) results.get(RECIPENTS);
                            if (recipents == null) {
                                recipents = new ArrayList();
                            }
                            recipents.add(value);
                            results.put(RECIPENTS, recipents);
                        } else if (FROM.equals(attributeName)) {
                            List froms = (List) results.get(FROMS);
                            if (froms == null) {
                                froms = new ArrayList();
                            }
                            froms.add(value);
                            results.put(FROMS, froms);
                        } else if (REPLYTO.equals(attributeName)) {
                            List replies = (List) results.get(REPLIES);
                            if (replies == null) {
                                replies = new ArrayList();
                            }
                            replies.add(value);
                            results.put(REPLIES, replies);
                        } else {
                            // A key with no name property is dropped. Otherwise the value is
                            // stored under that name, and a later key with the same name
                            // overwrites it.
                            if (attributeName != null) {
                                results.put(attributeName, value);
                            }
                        }
                    } else if (TEMPLATE_ATTRIBUTES.equals(aName.getDomain())) {
                        String attributeName = aName.getKeyProperty("name");
                        if (PARAMETERS.equals(attributeName)) {
                            // A key such as Template.Attributes:name=parameters,parameterName=body
                            // with value "Hi" yields results.parameters = {body=Hi}.
                            // OutcomeProcessor builds keys in this form.
                            String parameterName = aName.getKeyProperty("parameterName");
                            // Parameter keys without a parameterName are dropped entirely.
                            if (parameterName != null) {
                                Map parameters = (Map) results.get(PARAMETERS);
                                if (parameters == null) {
                                    parameters = new HashMap();
                                }
                                parameters.put(parameterName, value);
                                results.put(PARAMETERS, parameters);
                            }
                        } else {
                            // For example, OutcomeProcessor's Template.Attributes:name=templateId
                            // key ends up as results.templateId.
                            if (attributeName != null) {
                                results.put(attributeName, value);
                            }
                        }
                    }

                } catch (MalformedAttributeNameException e) {
                    // Only the message is logged, and the key contributes nothing to the results.
                    log.error(e.getMessage());
                    // carry on...
                }
            }
        }

        // Returns an empty map, not null, when no key matches either domain.
        return results;
    }
}
