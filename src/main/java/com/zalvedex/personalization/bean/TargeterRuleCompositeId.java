/*
 * Joins a targeter id and a rule sequence number into one key value. equals, hashCode and toString
 * are all built from both fields through the commons-lang builders.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TargeterRuleCompositeId implements Serializable
{

   /** identifier field */
   private Integer ruleSeqNo;

   /** identifier field */
   private Integer targeterId;

   public java.lang.Integer getRuleSeqNo()
   {
      return this.ruleSeqNo;
   }

   public java.lang.Integer getTargeterId()
   {
      return this.targeterId;
   }

   public void setRuleSeqNo(java.lang.Integer ruleSeqNo)
   {
      this.ruleSeqNo = ruleSeqNo;
   }

   public void setTargeterId(java.lang.Integer targeterId)
   {
      this.targeterId = targeterId;
   }

   public String toString()
   {
      return new ToStringBuilder(this)
         .append("targeterId", getTargeterId())
         .append("ruleSeqNo", getRuleSeqNo())
         .toString();
   }
   
   public boolean equals(Object other)
   {
      // A null argument fails the instanceof test, so the method returns false.
      if ( !(other instanceof TargeterRuleCompositeId) ) return false;
      TargeterRuleCompositeId castOther = (TargeterRuleCompositeId) other;
      // EqualsBuilder matches a null only with another null, so a key whose targeterId is null
      // never equals a key whose targeterId is set.
      return new EqualsBuilder()
         .append(this.getTargeterId(), castOther.getTargeterId() )
         .append(this.getRuleSeqNo(), castOther.getRuleSeqNo() )
         .isEquals();
   }

   public int hashCode()
   {
      // Hashes the same two fields that equals compares, so equal keys always hash alike. Because
      // the field order feeds the hash, targeterId 1 with ruleSeqNo 2 usually hashes differently
      // from the reverse.
      return new HashCodeBuilder()
         .append(getTargeterId())
         .append(getRuleSeqNo()) 
         .toHashCode();
   }

}
