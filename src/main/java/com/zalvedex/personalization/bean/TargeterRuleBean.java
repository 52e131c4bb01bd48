package com.zalvedex.personalization.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This PB is used to represent the association between a Targeter and a ruleset.
 A ruleset has an outcome associated with it. 
 The default outcome is assigned separately in the TargeterBean
 
 The order in which the rulesets of a targeter are evaluated is represented by 
 the ruleSeqNo field. 
 *
 */
public class TargeterRuleBean implements Serializable
{

   private Integer targeterId;
   /**
    * Gives the evaluation order of this targeter's rule sets. Together with targeterId it forms
    * the key.
    */
   private Integer ruleSeqNo;
   private Integer outcomeId;

   private RuleSetBean ruleSetBean = null;

   /**
    * Not part of equals or hashCode. Identity comes from targeterId and ruleSeqNo alone.
    */
   private TargeterRuleCompositeId targeterRuleCompositeId;

   /** ruleSetId is accepted but not stored */
   public TargeterRuleBean(Integer targeterId, Integer ruleSeqNo,
         Integer ruleSetId, Integer outcomeId)
   {
      this.targeterId = targeterId;
      this.ruleSeqNo = ruleSeqNo;
      this.outcomeId = outcomeId;
   }

   /** default constructor */
   public TargeterRuleBean()
   {
   }

   public Integer getTargeterId()
   {
      return targeterId;
   }

   public void setTargeterId(Integer targeterId)
   {
      this.targeterId = targeterId;
   }

   public Integer getRuleSeqNo()
   {
      return ruleSeqNo;
   }

   public void setRuleSeqNo(Integer ruleSeqNo)
   {
      this.ruleSeqNo = ruleSeqNo;
   }

   public Integer getOutcomeId()
   {
      return outcomeId;
   }

   public void setOutcomeId(Integer outcomeId)
   {
      this.outcomeId = outcomeId;
   }
   
   public String toString()
   {
      return new ToStringBuilder(this)
         .append("targeterId", getTargeterId())
         .append("ruleSeqNo", getRuleSeqNo())
         .toString();
   }
   
   /**
    * A null id on the other side matches anything, but a null id here only matches null. So
    * equality is not symmetric when ids are missing.
    */
   public boolean equals(Object o)
   {
      if (o == null)
         return false;
      
      if (o == this)
         return true;
      
      if (!(o instanceof TargeterRuleBean))
      {
         return false;
      }
      else
      {
         TargeterRuleBean trb = (TargeterRuleBean) o;
         // Compare targeterId
         if (trb.targeterId != null 
               && this.targeterId != null)
         {
            if (!this.targeterId.equals(trb.targeterId))
               return false;
         }
         else if (trb.targeterId != null 
               && this.targeterId == null)
         {
            return false;
         }
         
         // Compare ruleSeqNo
         if (trb.ruleSeqNo != null 
               && this.ruleSeqNo != null)
         {
            if (!this.ruleSeqNo.equals(trb.ruleSeqNo))
               return false;
         }
         else if (trb.ruleSeqNo != null 
               && this.ruleSeqNo == null)
         {
            return false;
         }
      }
      // all compare ok, return true
      return true;
   }
   
   /**
    * Adds the two ids, so targeter 2 with seq 7 collides with targeter 7 with seq 2. Equal objects
    * with the same non-null ids still get equal hashes.
    */
   public int hashCode()
   {
      int hash = 0;
      if (targeterId != null)
         hash += targeterId.hashCode();
      
      if (ruleSeqNo != null)
         hash += ruleSeqNo.hashCode();
      
      return hash;
   }
   
   public TargeterRuleCompositeId getTargeterRuleCompositeId()
   {
      return targeterRuleCompositeId;
   }

   public void setTargeterRuleCompositeId(TargeterRuleCompositeId id)
   {
      this.targeterRuleCompositeId = id;
   }

   public RuleSetBean getRuleSetBean()
   {
      return ruleSetBean;
   }
   
   public void setRuleSetBean(RuleSetBean ruleSetBean)
   {
      this.ruleSetBean = ruleSetBean;
   }   
}
