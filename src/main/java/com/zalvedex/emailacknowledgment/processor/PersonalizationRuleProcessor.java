package com.zalvedex.emailacknowledgment.processor;

import com.zalvedex.personalization.Targeter;
import com.zalvedex.personalization.TargeterException;
import com.zalvedex.personalization.TargeterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PersonalizationRuleProcessor {

    private static final Log log = LogFactory.getLog(PersonalizationRuleProcessor.class);

    /**
     * Given a targeter id and its associated attributes, pass them both
     * to the personalization engine for processing.
     * If not null, get the associated outcome and add its outcomeId to the results map.
     */
    public Map run(Integer targeterId, ArrayList attributes) {

        HashMap results = new HashMap();

        if (targeterId == null || attributes == null) {
            return null;
        }

        Targeter tType = null;
        try {
            tType = TargeterManager.getTargeterInstance(targeterId);
            tType.initializeTargeter(targeterId);
            tType.setAttributesToMatch(attributes);
            tType.processRulesToAttributesMatch();
            if (tType.getOutcome() != null) {
                // The outcome is stored as a String, which is the form OutcomeProcessor.process
                // parses back with Integer.valueOf.
                results.put("outcomeId", tType.getOutcome().toString());
            }
        } catch (TargeterException e) {
            log.error("targeter exception", e);
            return results;
        }
        return results;
    }
}
