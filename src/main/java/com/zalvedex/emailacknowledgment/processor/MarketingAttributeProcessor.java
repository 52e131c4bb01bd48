package com.zalvedex.emailacknowledgment.processor;

import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.emailacknowledgment.common.AttributeName;
import com.zalvedex.emailacknowledgment.common.MalformedAttributeNameException;
import com.zalvedex.personalization.AttributeBean;
import com.zalvedex.personalization.bean.MarketingAttributeBean;
import com.zalvedex.personalization.dao.MarketingAttributeManager;
import com.zalvedex.personalization.dao.MarketingAttributeManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the list of AttributeBeans that a targeter matches against, from Marketing attribute keys
 * and attribute sets defined in the properties bundle.
 */
public class MarketingAttributeProcessor {

    private static final String BUNDLE_NAME = "com.zalvedex.emailacknowledgment.processor.MarketingAttributeProcessor";
    private static final String MARKETING_ATTRIBUTES = "Marketing.Attributes";
    private static final String MARKETING_ATTRIBUTE_SET = "Marketing.AttributeSet";
    private static final Log log = LogFactory.getLog(MarketingAttributeProcessor.class);
    private static PropertiesBundle properties =
            PropertiesBundle.getInstance(BUNDLE_NAME);

    /**
     * Processes an Attribute map containing attributes used by the Personalization Engine to match a Targeter.
     * This map contains name value pairs where name contains information (that the Processor understands
     * as to what domain an attribute belongs and its scope in the context of that domain.
     * If one or more of the keys match Marketing.etc then that entity, be it an attributeSet
     * or an Attribute, must be retrieved (along with its value if given).
     * The syntax it can take is
     * Marketing.Attributes:name=attributeName(value=someValue ie the actual user input data for that attribute)
     * <p/>
     * Marketing.AttributeSet:name=setName ie set of multiple Marketing.Attributes defined in property file
     * <p/>
     * Every attribute set key in the map is handled, along with every other key.
     */
    @SuppressWarnings("unchecked")
    public ArrayList getMarketingAttributes(Map requestAttributes) {

        String key;
        String value;
        ArrayList results = new ArrayList();

        //get the set of request attributes
        Set keys = requestAttributes.keySet();

        //iterate over the set...
        Iterator keysIterator = keys.iterator();
        // One manager is shared across all keys in this call.
        MarketingAttributeManager mgr = new MarketingAttributeManager();

        while (keysIterator.hasNext()) {

            key = (String) keysIterator.next();
            //now get the value corresponding to this key
            value = (String) requestAttributes.get(key);

            if (key != null) {

                try {
                    AttributeName aName = new AttributeName(key);

                    // An attribute set expands to several beans. Their names come from a
                    // comma-separated property, and each value from that name's ".value" property,
                    // not from the request.
                    if (MARKETING_ATTRIBUTE_SET.equals(aName.getDomain())) {

                        // get the keyvalue of name, which should be the name of the attribute set
                        // This is used to get the value
                        // e.g. Marketing.AttributeSet.RenewalUpgrade-auto=auto,home
                        String attributeSet = properties.getProperty(MARKETING_ATTRIBUTE_SET + "." + aName.getKeyProperty("name"));
                        // set could be null if user has not entered the properties names correctly.
                        if (attributeSet != null) {
                            StringTokenizer st = new StringTokenizer(attributeSet, ",");
                            MarketingAttributeBean attr = null;
                            AttributeBean bean = null;
                            while (st.hasMoreElements()) {
                                String el = (String) st.nextElement();
                                // get each attribute and set value
                                // add to attributesToMatch
                                attr = mgr.getMarketingAttribute(el);
                                // Set members that are not found are skipped, and the rest of the
                                // set is still added.
                                if (attr != null) {
                                    bean = new AttributeBean();
                                    bean.setAttributeId(attr.getMarketingAttributeId());
                                    bean.setAttributeType(attr.getValueType().getJavaClassName());
                                    // value of attrib is this
                                    bean.setAttributeValue(properties.getProperty(el + ".value"));
                                    results.add(bean);
                                }
                            }
                        }
                        // Later keys are still processed after a set key, whatever the map order.
                    } else if (MARKETING_ATTRIBUTES.equals(aName.getDomain())) {
                        // get the keyvalue of name, which should be the name of the Attribute
                        // e.g. Marketing.Attributes.isSmoker=true
                        // The value is 'true'
                        MarketingAttributeBean attr = mgr.getMarketingAttribute(aName.getKeyProperty("name"));
                        // Attributes that are not found are skipped, as in the set branch.
                        if (attr == null) {
                            continue;
                        }
                        AttributeBean bean = new AttributeBean();
                        bean.setAttributeId(attr.getMarketingAttributeId());
                        bean.setAttributeType(attr.getValueType().getJavaClassName());
                        // value of attrib is this

                        // @TODO
                        // correct place to do this??
                        bean.setAttributeValue(value);
                        results.add(bean);
                    }
                } catch (MalformedAttributeNameException e) {
                    log.error(e.getMessage());
                    // carry on...
                } catch (MarketingAttributeManagerException e) {
                    log.error(e.getMessage());
                    // carry on...
                }
            }
        }
        return results;
    }
}
