/*
 * Joins a rule id and a rule set id into one value, the form RuleBean keeps beside its own two id
 * fields. equals, hashCode and toString all use both fields through the commons-lang builders.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RuleSetRuleCompositeId implements Serializable
{

   /** identifier field */
   private Integer ruleId;

   /** identifier field */
   private Integer ruleSetId;

   public java.lang.Integer getRuleId()
   {
      return this.ruleId;
   }

   public java.lang.Integer getRuleSetId()
   {
      return this.ruleSetId;
   }

   public void setRuleId(java.lang.Integer ruleId)
   {
      this.ruleId = ruleId;
   }

   public void setRuleSetId(java.lang.Integer ruleSetId)
   {
      this.ruleSetId = ruleSetId;
   }

   public String toString()
   {
      return new ToStringBuilder(this).append("ruleId", getRuleId()).append(
            "ruleSetId", getRuleSetId()).toString();
   }

   public boolean equals(Object other)
   {
      // instanceof is false for null, so equals(null) returns false with no separate check.
      if (!(other instanceof RuleSetRuleCompositeId))
         return false;
      RuleSetRuleCompositeId castOther = (RuleSetRuleCompositeId) other;
      // EqualsBuilder counts two nulls as equal and a null against a value as unequal, so the
      // result is the same from either side.
      return new EqualsBuilder().append(this.getRuleId(), castOther.getRuleId())
            .append(this.getRuleSetId(), castOther.getRuleSetId())
            .isEquals();
   }

   public int hashCode()
   {
      // Hashes both fields that equals compares, so equal ids always give equal hashes.
      return new HashCodeBuilder().append(getRuleId()).append(getRuleSetId())
            .toHashCode();
   }

}
