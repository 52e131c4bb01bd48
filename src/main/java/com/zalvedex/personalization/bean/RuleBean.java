/*
 * Holds one rule: the ids of the rule, its rule set, the marketing attribute and the comparator,
 * plus the string value the attribute is compared against. equals, hashCode and toString use only
 * ruleId and ruleSetId. The other fields and the separate RuleSetRuleCompositeId play no part in
 * them.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A Rule refers to a marketing attribute and a comparator, and holds the value
 * the attribute is compared against. Equality is based on ruleId and ruleSetId.
 * 
 */

public class RuleBean implements Serializable
{
   private Integer ruleId;
   private Integer ruleSetId;
   private Integer marketingAttributeId;
   private Integer comparatorId;
   private String ruleValue;
   /** identifier field */
   private RuleSetRuleCompositeId ruleSetRuleCompositeId;

   /**
    * Sets every field except the composite id, which stays null until setRuleSetRuleCompositeId is
    * called.
    */
   public RuleBean(Integer ruleId, Integer ruleSetId,
         Integer marketingAttributeId, Integer comparatorId, String ruleValue)
   {
      this.ruleId = ruleId;
      this.ruleSetId = ruleSetId;
      this.marketingAttributeId = marketingAttributeId;
      this.comparatorId = comparatorId;
      this.ruleValue = ruleValue;
   }

   public RuleBean()
   {
   }
   /**
    * Fills only the two fields that equals and hashCode read, which is enough for lookups;
    * attribute, comparator and value stay null.
    */
   public RuleBean(Integer ruleId, Integer ruleSetId)
   {
      this.ruleId = ruleId;
      this.ruleSetId = ruleSetId;
   }

   public Integer getRuleId()
   {
      return ruleId;
   }

   public void setRuleId(Integer ruleId)
   {
      this.ruleId = ruleId;
   }

   public Integer getRuleSetId()
   {
      return ruleSetId;
   }

   public void setRuleSetId(Integer ruleSetId)
   {
      this.ruleSetId = ruleSetId;
   }

   public Integer getMarketingAttributeId()
   {
      return marketingAttributeId;
   }

   public void setMarketingAttributeId(Integer marketingAttributeId)
   {
      this.marketingAttributeId = marketingAttributeId;
   }

   public Integer getComparatorId()
   {
      return comparatorId;
   }

   public void setComparatorId(Integer comparatorId)
   {
      this.comparatorId = comparatorId;
   }

   public String getRuleValue()
   {
      return ruleValue;
   }

   public void setRuleValue(String ruleValue)
   {
      this.ruleValue = ruleValue;
   }

   public String toString()
   {
      return new ToStringBuilder(this).append("ruleId", getRuleId()).append(
            "ruleSetId", getRuleSetId()).toString();
   }

   public boolean equals(Object o)
   {
      if (o == null)
      {
         return false;
      }

      if (o == this)
      {
         return true;
      }

      if (!(o instanceof RuleBean))
      {
         return false;
      }
      else
      {
         // For each id, a null in the argument accepts any value here, while a null here matches
         // only a null argument. For example, this.ruleId 5 against rb.ruleId null passes, but the
         // reverse returns false.
         RuleBean rb = (RuleBean) o;
         // Evaluate ruleId
         if (rb.ruleId != null && this.ruleId != null)
         {
            if (!this.ruleId.equals(rb.ruleId))
            {
               return false;
            }
         }
         else if (rb.ruleId != null && this.ruleId == null)
         {
            return false;
         }

         // Evaluate ruleSetId
         if (rb.ruleSetId != null && this.ruleSetId != null)
         {
            if (!this.ruleSetId.equals(rb.ruleSetId))
            {
               return false;
            }
         }
         else if (rb.ruleSetId != null && this.ruleSetId == null)
         {
            return false;
         }
      }
      // All conditions pass, return true
      return true;
   }

   /**
    * Adds the two Integer hashes, and a null field adds 0. An Integer hashes to its own value, so
    * ruleId 3 with ruleSetId 4 gives 7, the same as ruleId 4 with ruleSetId 3.
    */
   public int hashCode()
   {
      int hash = 0;
      if (ruleId != null)
      {
         hash += ruleId.hashCode();
      }
      if (ruleSetId != null)
      {
         hash += ruleSetId.hashCode();
      }
      return hash;
   }
   /**
    * The composite id is stored apart from ruleId and ruleSetId, so setting either side leaves the
    * other unchanged.
    */
   public RuleSetRuleCompositeId getRuleSetRuleCompositeId()
   {
      return ruleSetRuleCompositeId;
   }
   public void setRuleSetRuleCompositeId(RuleSetRuleCompositeId id)
   {
      ruleSetRuleCompositeId = id;
   }
}
