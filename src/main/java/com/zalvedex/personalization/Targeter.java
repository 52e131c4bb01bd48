/*
 * Picks one outcome id for a targeter from a user's attributes. A subclass instance is set up in
 * steps: initializeTargeter loads the targeter's rules, setAttributesToMatch supplies
 * AttributeBean objects, and processRulesToAttributesMatch collects the outcome ids of the rules
 * that match. getOutcome then lets the subclass's outComeDerivingAlgorithm order those ids and
 * returns the first, or a default when none matched. destroyTargeter releases the lists and must
 * be called last.
 */
package com.zalvedex.personalization;

import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.personalization.bean.TargeterBean;
import com.zalvedex.personalization.bean.TargeterRuleBean;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;

/**
 * <p>Title: Targeter</p>
 * <p>Description: The abstract base class for determining the outcome for a campaign,
 * on the basis of the attributes of the user and rulesets for the
 * targeter outcomes.</p>
 */

public abstract class Targeter implements TargeterType {


    /**
     * Stays -1 until initializeTargeter runs; it appears only in log and exception messages.
     */
    private int targeterId = -1;
    /**
     * Null until initializeTargeter runs, and stays null if loading failed; both
     * processRulesToAttributesMatch and getOutcome check for that.
     */
    private TargeterBean targeterBean = null;
    private ArrayList attributesToMatch = null;
    private String logName = "com.zalvedex.personalization.Targeter";
    private ArrayList outComeList = null;
    /**
     * Built from logName during field initialization, so logName must stay declared above this
     * field.
     */
    private PropertiesBundle bundle =
        PropertiesBundle.getInstance(logName);

    public Targeter() {
        attributesToMatch = new ArrayList();
        outComeList = new ArrayList();
    }

    public void initializeTargeter(int tid) {

        targeterId = tid;
        // Load failures are logged and swallowed, leaving targeterBean null instead of throwing.
        targeterBean = getTargeterBean(tid);
    }

    private TargeterBean getTargeterBean(int tid) {

        TargeterBean targeterBean = null;
        try {
            targeterBean = TargeterManager.getTargeterBean(tid);
        } catch (Exception e) {
            LoggerImpl.log(logName, LoggerImpl.FINE,
                           new StringBuffer().append("getTargeterBean : Exception while getting TargeterBean for: ").
                           append(tid).toString());
            e.printStackTrace();
        }
        return targeterBean;
    }

    public void setAttributesToMatch(ArrayList aToMatch) {

        // Replaces the list by reference; it must not be null, because
        // processRulesToAttributesMatch calls size() on it first.
        this.attributesToMatch = aToMatch;
    }

    public void processRulesToAttributesMatch() throws
        TargeterException {
        ArrayList matchingTargeterRules = null;
        TargeterRuleBean targeterRuleBean = null;
        int ctr = -1;
        // An empty attribute list or a missing bean only logs, leaving outComeList untouched so
        // getOutcome falls back to a default.
        if (attributesToMatch.size() <= 0) {
            LoggerImpl.log(logName, LoggerImpl.FINE,
                           new StringBuffer().append("No attributes set to match rules with: ").
                           append(targeterId).toString());

        } else if (targeterBean == null) {
            LoggerImpl.log(logName, LoggerImpl.FINE,
                           new StringBuffer().append("Could not get TargeterBean for: ").
                           append(targeterId).toString());
        } else {
            try {
                LoggerImpl.log(logName, LoggerImpl.FINE,
                               new StringBuffer().append("processRulesToAttributesMatch: ").
                               append(attributesToMatch.size()).toString());
                // A targeter rule matches only when each rule in its rule set matches some
                // attribute.
                matchingTargeterRules = TargeterUtils.getMatchingTargeterRules(attributesToMatch,
                    targeterBean.getTargeterRules());
                LoggerImpl.log(logName, LoggerImpl.FINE,
                               new StringBuffer().append("Targeter Id: ").
                               append(targeterId).
                               append(" matching Targeter rules: ").append(
                    matchingTargeterRules.size()).toString());
                for (ctr = 0; ctr < matchingTargeterRules.size(); ctr++) {
                    targeterRuleBean = (TargeterRuleBean)
                        matchingTargeterRules.get(ctr);
                    // Ids are appended and never cleared here, so calling this method twice adds
                    // the same ids again; their order follows the iteration order of the
                    // targeter's rule set.
                    outComeList.add(targeterRuleBean.getOutcomeId());
                }
                LoggerImpl.log(logName, LoggerImpl.FINE,
                               new StringBuffer().append("Targeter Id: "). append(targeterId).
                               append(" OUTCOME LIST: ").append(outComeList.
                    size()).toString());
            } catch (Exception e) {
                LoggerImpl.log(logName, LoggerImpl.FINE,
                               new StringBuffer().append("Exception in processRulesToAttributesMatch: ").
                               append(targeterId).toString());
                e.printStackTrace();
                // Any failure, including a bad cast of a rule, surfaces as a TargeterException
                // that carries only the targeter id.
                throw new TargeterException(new StringBuffer().append("Exception in processRulesToAttributesMatch: ").
                                            append(targeterId).toString());
            }
        }
    }
    /*
     * This method acts as a factory method to return the outcomeid to be use
     */
    public Integer getOutcome() {

        Integer outcome = null;
        LoggerImpl.log(logName, LoggerImpl.FINE,
                       new StringBuffer().append("getOutcome: TARGETER : ").
                       append(targeterId).append(" outcomeList: ").append(
            outComeList.size()).toString());
        if (outComeList.size() > 0) {
            // The subclass may reorder the list in place; for matched ids [7, 9] the
            // first-in-sequence targeter returns 7, while the random targeter may return either.
            ArrayList processedList = outComeDerivingAlgorithm(outComeList);
            outcome = (Integer) processedList.get(0);
        } else if (targeterBean == null) {
            // no targeter bean available: fall back to a fixed outcome id
            outcome = new Integer(-221);
        } else {
            // The bean's configured default applies when the bean loaded but no rule matched.
            outcome = targeterBean.getDefaultOutcomeId();
        }
        return outcome;
    }

    public void destroyTargeter() {

        // After this, getOutcome throws NullPointerException on outComeList.size(), so call this
        // method last.
        attributesToMatch = null;
        outComeList = null;
    }
}
