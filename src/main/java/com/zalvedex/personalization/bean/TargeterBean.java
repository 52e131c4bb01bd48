/*
 * Describes a targeter: its id, a type id with an optional TargeterTypeBean, the id of the default
 * outcome, and a raw Set of rule associations. targeterTypeId and the type bean's own id are set
 * independently, and nothing keeps them in step. toString prints only targeterId.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * When targeting occurs, targeting rules will select the approriate outcome.
 * 
 * TargeterType is a key implementation element. It names the implementation
 * class which will handle the targetting work for this targeter.
 * 
 * 
 */
public class TargeterBean implements Serializable
{
   private Integer targeterId;
   private Integer targeterTypeId;
   private Integer defaultOutcomeId;

   private TargeterTypeBean targeterTypeBean;

   /**
    * Starts as null rather than empty, so callers must check for null before iterating. The raw
    * Set type does not check element types.
    */
   private Set targeterRules = null; // set<TargeterRuleBean>

   /** full constructor */
   public TargeterBean(Integer targeterTypeId, Integer defaultOutcomeId)
   {
      // targeterId, the type bean and the rule set are left unset here; targeterId stays null
      // until setTargeterId is called.
      this.targeterTypeId = targeterTypeId;
      this.defaultOutcomeId = defaultOutcomeId;
   }

   /** default constructor */
   public TargeterBean()
   {
   }

   public Integer getTargeterTypeId()
   {
      return targeterTypeId;
   }

   public void setTargeterTypeId(Integer targeter)
   {
      this.targeterTypeId = targeter;
   }

   public Integer getDefaultOutcomeId()
   {
      return defaultOutcomeId;
   }

   public void setDefaultOutcomeId(Integer outcome)
   {
      this.defaultOutcomeId = outcome;
   }

   public String toString()
   {
      return new ToStringBuilder(this).append("id", getTargeterId())
            .toString();
   }

   public TargeterTypeBean getTargeterTypeBean()
   {
      return targeterTypeBean;
   }

   public void setTargeterTypeBean(TargeterTypeBean targeterTypeBean)
   {
      this.targeterTypeBean = targeterTypeBean;
   }

   public Integer getTargeterId()
   {
      return targeterId;
   }

   public void setTargeterId(Integer targeterId)
   {
      this.targeterId = targeterId;
   }

   public Set getTargeterRules()
   {
      return targeterRules;
   }

   public void setTargeterRules(Set targeterRules)
   {
      this.targeterRules = targeterRules;
   }

}
