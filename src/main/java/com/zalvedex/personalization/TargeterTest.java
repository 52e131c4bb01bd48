/*
 * Runs one targeting pass end to end: builds a single Boolean attribute, loads targeter 13 inside
 * a Hibernate transaction, matches it against the rules and prints the chosen outcome.
 */
package com.zalvedex.personalization;

import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.ArrayList;

/**
 *<p>Title: TargeterTest </p>
 * <p>Description: This class is used for testing
 * Targeter is working properly.
 * </p>
 */


public class TargeterTest  {

    public TargeterTest() {
    }

    public static void main(String[] args) {

        TargeterTest t = new TargeterTest();
        t.doTest();

    }

    public void doTest() {

        try {
            ArrayList uAttribs = new ArrayList();
            AttributeBean attributeBean = new AttributeBean();
            attributeBean.setAttributeId(1);
            // The type string selects how both the rule value and this value are parsed before
            // comparison; here both become Boolean.
            attributeBean.setAttributeType("java.lang.Boolean");
            attributeBean.setAttributeValue("false");
            uAttribs.add(attributeBean);
            HibernateUtil.beginTransaction();
            // The id picks the subclass through its stored Java class name; initializeTargeter
            // then loads the same bean again for its rules.
            Targeter tType = TargeterManager.getTargeterInstance(new
                Integer(13));
            tType.initializeTargeter(13);
            tType.setAttributesToMatch(uAttribs);
            tType.processRulesToAttributesMatch();
            System.out.println(new StringBuffer().append("OutCome: ").
                               append(tType.getOutcome()).toString());
            tType.destroyTargeter();
            HibernateUtil.closeSession();

        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Exception: ").
                               append(e.getMessage()).toString());
            e.printStackTrace();
        }

    }

}
