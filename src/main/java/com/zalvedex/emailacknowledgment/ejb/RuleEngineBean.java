package com.zalvedex.emailacknowledgment.ejb;

import com.zalvedex.emailacknowledgment.common.AttributeName;
import com.zalvedex.emailacknowledgment.common.MalformedAttributeNameException;
import com.zalvedex.emailacknowledgment.processor.MarketingAttributeProcessor;
import com.zalvedex.emailacknowledgment.processor.OutcomeProcessor;
import com.zalvedex.emailacknowledgment.processor.PersonalizationRuleProcessor;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This SessionBean performs the core workflow of the Rule Engine by
 * taking the incoming Action Attributes, finding the list of
 * Marketing Attributes, running them past the associated Personalization Rules
 * and returning any Outcome Attributes generated from the applied rules.
 *
 */
public class RuleEngineBean implements SessionBean
{

    private static final String ACTION_ATTRIBUTES = "Action.Attributes";
    private static final Log log = LogFactory.getLog(RuleEngineBean.ruleEngineBeanClass == null ? (RuleEngineBean.ruleEngineBeanClass = classForName("com.zalvedex.emailacknowledgment.ejb.RuleEngineBean")) : RuleEngineBean.ruleEngineBeanClass);
    private SessionContext ctx;

    public RuleEngineBean()
    {
    }

    public void ejbCreate()
    {
    }

    /**
     * Accept a list of Action Attributes, and send back a list of Actions to be performed,
     * ground in the Outcome values generated from the attributes list when run against
     * any configured Personalization Rules for the Targeter Identifier found in the
     * Action Attributes.
     * 
     * @param ActionAttributes
     * @return actions
     */
    public Map applyRules(Map ActionAttributes)
    {
        HashMap outcomes = new HashMap();
        Integer TargeterId = null;
        // A malformed attribute name returns no outcomes. A missing targeterId gives a null
        // argument to Integer.valueOf, and a non-numeric one gives NumberFormatException; neither
        // is caught here.
        try
        {
            AttributeName targeterIdAttName = AttributeName.getInstance(ACTION_ATTRIBUTES, "name", "targeterId");
            TargeterId = Integer.valueOf((String)ActionAttributes.get(targeterIdAttName.getCanonicalName()));
        }
        catch(MalformedAttributeNameException e)
        {
            // Returning an empty map here lets the caller still send the email, but without
            // personalization.
            return outcomes;
        }
        MarketingAttributeProcessor marketingAttributeProcessor = new MarketingAttributeProcessor();
        ArrayList marketingAttributes = marketingAttributeProcessor.getMarketingAttributes(ActionAttributes);
        PersonalizationRuleProcessor personalizationRuleProcessor = new PersonalizationRuleProcessor();
        // Rules are chosen by the targeter id and tested against the marketing attributes taken
        // from the same action attributes.
        Map outcomeAttributes = personalizationRuleProcessor.run(TargeterId, marketingAttributes);
        OutcomeProcessor outcomeProcessor = new OutcomeProcessor();
        // The outcome attributes are post-processed in place before they are copied out, so any
        // changes made by process appear in the result.
        outcomeProcessor.process(outcomeAttributes);
        // The outcomes are copied into a new HashMap, so the result does not share the processor's
        // map.
        outcomes.putAll(outcomeAttributes);
        return outcomes;
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
        ctx = null;
    }

    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException
    {
        this.ctx = ctx;
    }

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }
    static Class ruleEngineBeanClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
