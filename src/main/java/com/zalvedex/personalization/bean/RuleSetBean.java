/*
 * Groups rules under a rule set id. The raw rules Set starts as null and is stored and returned by
 * reference, so callers share one collection. toString prints only the id.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A RuleSet is a composite object containing a set of rules.
 * 
 */

public class RuleSetBean implements Serializable
{
   private Integer ruleSetId;
   private Set rules;

   public String toString()
   {
      return new ToStringBuilder(this).append("id", getRuleSetId())
            .toString();
   }

   public Integer getRuleSetId()
   {
      return ruleSetId;
   }

   public void setRuleSetId(Integer ruleSetId)
   {
      this.ruleSetId = ruleSetId;
   }

   public Set getRules()
   {
      return rules;
   }

   public void setRules(Set rules)
   {
      this.rules = rules;
   }
}
