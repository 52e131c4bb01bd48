package com.zalvedex.personalization;

import com.zalvedex.personalization.bean.RuleBean;
import com.zalvedex.personalization.bean.RuleSetBean;
import com.zalvedex.personalization.bean.TargeterRuleBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Title: TargeterUtils</p>
 * <p>Description: Utility class to perform some generic targeter operations </p>
 */

public final class TargeterUtils {

    /**
    *<b>getMatchingTargeterRules</b> - This method is used to get list
    * of matching TargeterRules based on list of attributes and set of
    * targeter rules for a particular targeter.
    * @param attributes:- list of AttributeBean objects.
    * @param targeterRules:- set of TargeterRuleBean objects.
    * @return List of TargeterRuleBean - ArrayList of matching targeter rules.
    */

    public static ArrayList getMatchingTargeterRules(ArrayList attributes,
        Set targeterRules) {
        // A targeter rule matches only when every rule in its rule set matches some attribute.
        ArrayList matchingTargeterRules = new ArrayList();
        boolean rulesMatchWithAttribute = false;
        Iterator itTargeterRules = null;
        TargeterRuleBean targeterRuleBean = null;
        RuleSetBean ruleSetBean = null;
        Set rules = null;
        Iterator itRules = null;
        RuleBean ruleBean = null;
        // Null or empty rule sets give an empty result, not an error.
        if ((targeterRules != null) && (targeterRules.size() > 0)) {
            itTargeterRules = targeterRules.iterator();
            while (itTargeterRules.hasNext()) {
                targeterRuleBean = (TargeterRuleBean) itTargeterRules.next();
                ruleSetBean = targeterRuleBean.getRuleSetBean();
                // Reset per targeter rule; a rule set with no rules stays false and never matches.
                rulesMatchWithAttribute = false;
                rules = ruleSetBean.getRules();
                itRules = rules.iterator();
                while (itRules.hasNext()) {
                    ruleBean = (RuleBean) itRules.next();
                    rulesMatchWithAttribute = isRuleMatchingWithAttributes(ruleBean, attributes);
                    if (!rulesMatchWithAttribute) {
                        // Stops at the first failing rule, since one miss rejects the whole rule
                        // set.
                        break;
                    }
                }
                if (rulesMatchWithAttribute) {
                    matchingTargeterRules.add(targeterRuleBean);
                }
            }
        }
        return matchingTargeterRules;
    }

    /**
     *<b>isRuleMatchingWithAttributes</b> - This method is used to check
     * whether rules containing comparator are matching with attribute value or not.
     * @param rule:- the rule to check.
     * @param attributes:- list of AttributeBean objects.
     * @return  return boolean for successful/unsuccessful.
     */

    private static boolean isRuleMatchingWithAttributes(RuleBean rule, ArrayList attributes) {
        boolean isRuleMatchingWithAttributes = false;
        AttributeBean uAttributeBean = null;
        ArrayList objectsToCompare = new ArrayList();
        // Any attribute with the rule's id may satisfy it; with no matching attribute the result
        // is false.
        for (int x = 0; x < attributes.size(); x++) {
            uAttributeBean = (AttributeBean) attributes.get(x);
            if (uAttributeBean.getAttributeId() == rule.getMarketingAttributeId().intValue()) {
                // The rule value is parsed as obj1 and the attribute value as obj2, so comparator
                // 3 means rule value greater than attribute value.
                objectsToCompare = getObjects(uAttributeBean.getAttributeType(), rule.getRuleValue(),
                                              uAttributeBean.getAttributeValue());
                if (objectsToCompare.size() < 2) {
                    continue;
                }
                isRuleMatchingWithAttributes = validateRule(rule.getComparatorId(),
                    objectsToCompare.get(0), objectsToCompare.get(1));
                if (isRuleMatchingWithAttributes) {
                    break;
                }
            }
        }
        return isRuleMatchingWithAttributes;
    }

    /**
     *<b>validateRule</b> - This method is used to check whether
     * rules containing comparator are matching with the attribute
     * value or not.
     * Comparator ids: 1 not equal, 2 equal, 3 greater than, 4 less than.
     * @param ruleComparatorTypeId comparator type id
     * @param obj1 - First object to be compared
     * @param obj2 - The object to be compared
     * @return  return boolean for successful/unsuccessful.
    */
    public static boolean validateRule(int ruleComparatorTypeId, Object obj1, Object obj2) {
        boolean retValue = false;
        switch (ruleComparatorTypeId) {
        case 1:
            if (!obj1.equals(obj2)) {
                retValue = true;
            }
            break;
        case 2:
            if (obj1.equals(obj2)) {
                retValue = true;
            }
            break;
        case 3:
            // Ordering applies only when both values have the same numeric type; otherwise,
            // including Strings and Booleans, the result is false.
            if ((obj1 instanceof Integer) && (obj2 instanceof Integer)) {
                Integer int1 = (Integer) obj1;
                Integer int2 = (Integer) obj2;
                if (int1.compareTo(int2) > 0) {
                    retValue = true;
                }
                break;
            } else if ((obj1 instanceof Double) && (obj2 instanceof Double)) {
                Double double1 = (Double) obj1;
                Double double2 = (Double) obj2;
                if (double1.compareTo(double2) > 0) {
                    retValue = true;
                }
                break;
            } else if ((obj1 instanceof Float) && (obj2 instanceof Float)) {
                Float float1 = (Float) obj1;
                Float float2 = (Float) obj2;
                if (float1.compareTo(float2) > 0) {
                    retValue = true;
                }
            }
            break;
        case 4:
            if ((obj1 instanceof Integer) && (obj2 instanceof Integer)) {
                Integer int1 = (Integer) obj1;
                Integer int2 = (Integer) obj2;
                if (int1.compareTo(int2) < 0) {
                    retValue = true;
                }
                break;
            } else if ((obj1 instanceof Double) && (obj2 instanceof Double)) {
                Double double1 = (Double) obj1;
                Double double2 = (Double) obj2;
                if (double1.compareTo(double2) < 0) {
                    retValue = true;
                }
                break;
            } else if ((obj1 instanceof Float) && (obj2 instanceof Float)) {
                Float float1 = (Float) obj1;
                Float float2 = (Float) obj2;
                if (float1.compareTo(float2) < 0) {
                    retValue = true;
                }
            }
            break;
        // Unknown comparator ids never match.
        default:
            break;
        }
        return retValue;
    }

    /**
    *<b>getObjects</b> - This method is used to get the the actual objects which are compared
    * i.e. we need to convert the String to the Java object types
    * @param objectType String.
    * @param value1:- the data from Rule.
    * @param value2:- the data from attributes.
    * @return returns the ArrayList with actual objects.
    */

    public static ArrayList getObjects(String objectType, String value1, String value2) {
        ArrayList retVal = new ArrayList();
        Object o1, o2;
        o1 = o2 = null;
        try {
            // Type names must be the full Java class names; any other type leaves both values
            // null.
            if (objectType.equals("java.lang.String")) {
                o1 = new String(value1);
                o2 = new String(value2);

            } else if (objectType.equals("java.lang.Integer")) {
                o1 = new Integer(value1);
                o2 = new Integer(value2);
            } else if (objectType.equals("java.lang.Double")) {
                o1 = new Double(value1);
                o2 = new Double(value2);
            } else if (objectType.equals("java.lang.Float")) {
                o1 = new Float(value1);
                o2 = new Float(value2);
            } else if (objectType.equals("java.lang.Boolean")) {
                // Boolean parsing never fails: anything but "true", ignoring case, becomes false.
                o1 = new Boolean(value1);
                o2 = new Boolean(value2);
            }
            retVal.add(o1);
            retVal.add(o2);
        } catch (Exception e) {
            // We return the default array list in this case
        }
        return retVal;
    }

}
